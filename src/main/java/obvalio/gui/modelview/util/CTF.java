/*
 * Provides color curves that map a fraction t in [0, 1] to red, green and blue intensities in [0,
 * 1]: a piecewise-linear rainbow and a gray ramp, both shared as static instances.
 */
package obvalio.gui.modelview.util;

public class CTF {

    public static IColorCurves CC_RAINBOW = new Rainbow();

    public static IColorCurves CC_GRAYSCALE = new Grayscale();

    // Linear interpolation of the value between (t0, v0) and (t1, v1) at t.
    private static double lerp(final double t, final double t0, final double v0, final double t1, final double v1) {
        // The assertion requires t inside [t0, t1]. Example: lerp(0.5, 0, 2, 1, 4) = 2 + 0.5 * 2 =
        // 3.
        assert t0 <= t && t <= t1;
        return v0 + (t - t0) / (t1 - t0) * (v1 - v0);
    }

    public static interface IColorCurves {
        public double r(double t);

        public double g(double t);

        public double b(double t);
    }

    private static class Grayscale implements IColorCurves {

        private double squeeze(double t, final double min, final double max) {
            // Maps t linearly into [min, max]; with 0.1..0.9, t = 0 gives 0.1 and t = 1 gives 0.9,
            // so the ramp never reaches pure black or white, and all three channels are equal.
            return t * (max - min) + min;
        }

        @Override
        public double b(double t) {
            return squeeze(t, 0.1, 0.9);
        }

        @Override
        public double g(double t) {
            return squeeze(t, 0.1, 0.9);
        }

        @Override
        public double r(double t) {
            return squeeze(t, 0.1, 0.9);
        }

    }

    /**
     * Each channel is a chain of constant and lerp pieces. Where two pieces share an endpoint,
     * both give the same value there, and the first matching test wins. The ramp runs from (0, 0,
     * 0.65) at t = 0 through about (0.58, 1, 0.58) at t = 0.5 to (0.65, 0, 0) at t = 1.
     */
    private static class Rainbow implements IColorCurves {

        @Override
        public double b(double t) {
            assert 0 <= t;
            assert t <= 1;

            if (0 <= t && t <= 0.086957)
                return lerp(t, 0, 0.65, 0.086957, 1.0);
            if (0.086957 <= t && t <= 0.391304)
                return 1.0;
            if (0.391304 <= t && t <= 0.652174)
                return lerp(t, 0.391304, 1.0, 0.652174, 0.0);
            if (0.652174 <= t && t <= 1.0)
                return 0.0;

            // Only reached for t outside [0, 1] when assertions are disabled.
            return Double.NaN;
        }

        @Override
        public double g(double t) {
            assert 0 <= t;
            assert t <= 1;

            if (0 <= t && t <= 0.086957)
                return 0;
            if (0.086957 <= t && t <= 0.347826)
                return lerp(t, 0.086957, 0, 0.347826, 1.0);
            if (0.347826 <= t && t <= 0.652174)
                return 1.0;
            if (0.652174 <= t && t <= 0.913043)
                return lerp(t, 0.652174, 1.0, 0.913043, 0.0);
            if (0.913043 <= t && t <= 1.0)
                return 0;

            return Double.NaN;
        }

        @Override
        public double r(double t) {
            assert 0 <= t;
            assert t <= 1;

            if (0 <= t && t <= 0.347826)
                return 0;
            if (0.347826 <= t && t <= 0.608696)
                return lerp(t, 0.347826, 0, 0.608696, 1.0);
            if (0.608696 <= t && t <= 0.913043)
                return 1.0;
            if (0.913043 <= t && t <= 1.0)
                return lerp(t, 0.913043, 1.0, 1.0, 0.65);

            return Double.NaN;
        }
    }
}
