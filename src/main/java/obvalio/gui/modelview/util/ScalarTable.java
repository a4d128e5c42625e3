/*
 * Discrete lookup table that splits the mapped range into equal parts in t and returns the value
 * stored for the part a scalar falls in.
 */
package obvalio.gui.modelview.util;

public class ScalarTable<T> extends AScalarMap<T> implements IVisScalarTable<T> {

    // State
    private Object[] d_vals;

    public ScalarTable() {
        this(2, ScalarMapScale.LINEAR, 0, 1);
    }

    public ScalarTable(int n, ScalarMapScale scale, double min, double max) {
        super(scale, min, max);
        d_vals = new Object[n];
        // Sets the cached inverse range length that getT needs.
        markKeysDirty();
    }

    @Override
    public void setNumValues(int n) {
        if (n == d_vals.length) {
            return;
        }

        // Resizing discards all stored values; entries read as null until set again.
        d_vals = new Object[n];
    }

    @Override
    public int getNumValues() {
        return d_vals.length;
    }

    @Override
    public T getValue(int i) {
        return (T) d_vals[i];
    }

    @Override
    public void setValue(int i, T value) {
        d_vals[i] = value;
    }

    @Override
    public T get(double x) {
        int i = lookupIndex(x);
        return (T) d_vals[i];
    }

    protected int lookupIndex(double x) {
        double t = getT(x);
        // t = 1 would index one past the end, so it maps to the last entry. Example: with 256
        // entries, t = 0.25 gives index 64 and t = 1 gives 255.
        if (t == 1) {
            return Math.max(0, d_vals.length - 1);
        }
        return (int) (t * d_vals.length);
    }
}
