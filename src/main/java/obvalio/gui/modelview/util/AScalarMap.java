/*
 * Base class that keeps a scalar range and a linear or logarithmic scale, and turns a value into a
 * fraction t of that range clamped to [0, 1]; subclasses build get on top of getT.
 */
package obvalio.gui.modelview.util;

public abstract class AScalarMap<T> implements IScalarMap<T> {

    // State
    private ScalarMapScale d_scale;

    /**
     * Cached 1/(max-min), or 1/(ln max - ln min) for LOG10; only markKeysDirty updates it, and
     * both range and scale setters call it after a change.
     */
    private double d_invRangeLen;
    private double d_min;
    private double d_max;

    public AScalarMap() {
        this(ScalarMapScale.LINEAR, 0, 1);
    }

    public AScalarMap(ScalarMapScale scale, double min, double max) {
        d_scale = scale;
        d_min = min;
        d_max = max;
    }

    @Override
    public double[] getRange() {
        return new double[] { d_min, d_max };
    }

    public void setRange(double min, double max) {
        if (min == d_min && max == d_max) {
            return;
        }

        d_min = min;
        d_max = max;
        markKeysDirty();
    }

    public ScalarMapScale getScale() {
        return d_scale;
    }

    public void setScale(ScalarMapScale scale) {
        if (d_scale == scale) {
            return;
        }
        d_scale = scale;
        markKeysDirty();
    }

    protected void markKeysDirty() {
        d_invRangeLen = (d_scale == ScalarMapScale.LINEAR) ? 1 / (d_max - d_min) : 1 / (Math.log(d_max) - Math.log(d_min));
    }

    public double getT(double x) {
        double t;

        // Equal bounds return 0 instead of dividing by a zero-length range.
        if (d_min == d_max) {
            return 0;
        }

        switch (d_scale) {
        case LINEAR:
            // Example: range 0..10 and x = 2.5 gives 2.5 * 0.1 = 0.25.
            t = (x - d_min) * d_invRangeLen;
            break;
        case LOG10:
            // ln(x/min) over ln(max/min) gives the same fraction as base-10 logs would. Example:
            // range 1..100 and x = 10 gives ln 10 / ln 100 = 0.5.
            t = Math.log(x / d_min) * d_invRangeLen;
            break;
        default:
            return Double.NaN;
        }

        // Values outside the range clamp to the end fractions, e.g. x = 12 on 0..10 gives 1.
        if (t < 0) {
            return 0;
        }
        if (t > 1) {
            return 1;
        }
        return t;
    }

}
