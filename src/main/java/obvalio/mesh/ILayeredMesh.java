package obvalio.mesh;

import java.util.function.Predicate;

public interface ILayeredMesh extends IMesh {
    public int getNumLayers();
    public int getNumColumns();
    public Iterable<ICell> getLayer(int layer, Predicate<ICell> flt);
    public Iterable<ICell> getColumn(int column, Predicate<ICell> flt);
    /**
     * Unlike getLayer, this takes no filter.
     */
    public Iterable<ICell> getLayerAll(int layer);
    public int layerOf(ICell cell);
    public int columnOf(ICell cell);
    /**
     * 
     * @param layer layer index
     * @param column column index
     * @return cell specified by layer & column
     */
    public ICell getCell(int layer, int column);

    /**
     * Narrowed return type: every cell of a layered mesh is an ILayeredCell.
     */
    @Override
    public ILayeredCell getCell(int i);
}
