package obvalio.gui.modelview.util;

/**
 * Maps a scalar onto a value of type T.
 */
public interface IScalarMap<T> {
    /**
     * Return the range of the map
     *
     * @return [ min, max ]
     */
    public double[] getRange();

    /**
     * Return the value corresponding to x
     */
    public T get(double x);

}
