/*
 * Adds setters to a scalar table so its scale, range, size and entries can be changed.
 */
package obvalio.gui.modelview.util;

public interface IVisScalarTable<T> extends IScalarTable<T> {
    public void setScale(ScalarMapScale scale);

    public void setRange(double min, double max);

    public void setNumValues(int n);

    public void setValue(int i, T value);
}
