package obvalio.gui.modelview.util;

/**
 * Map a bounded scalar interval to some value in a discrete set of values.
 */
public interface IScalarTable<T> extends IScalarMap<T> {
    /**
     * Number of discrete entries the interval is split into.
     */
    public int getNumValues();

    /**
     * Return the value corresponding to index i in {0, ..., getNumValues()-1}
     */
    public T getValue(int i);
}
