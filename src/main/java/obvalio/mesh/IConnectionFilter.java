package obvalio.mesh;

/**
 * Only the cell pair is seen. A filter that must treat both orders alike has to check both orders
 * itself.
 */
public interface IConnectionFilter {
    /**
     * Accept or reject a connection based on its neighbours. 
     * <p>
     * The order of the neighbours is as given in {@link IConnection#getCellA()} and 
     * {@link IConnection#getCellB()}. Accept returns true to indicate that a connection 
     * with the specified cells should be included.
     * @param a
     * @param b
     * @return true to include a connection, false to omit it
     */
    boolean accept(ICell a, ICell b);
}
