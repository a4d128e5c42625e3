/*
 * Defines the mesh contract: cell count and grid sizes, cells by index and id, vertices, box
 * searches, filtered iteration over cells and connections, adjacency queries, bounds, and picking
 * through IPickable.
 */
package obvalio.mesh;

import java.util.List;
import java.util.function.Predicate;

import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IPickable;

/**
 * TODO serialization
 */
public interface IMesh extends IPickable {
    public int getCellCount();
    public int getNz();
    public int getNx();
    public int getNy();

    public ICell getCell(int ix);
    public int getId(ICell cell);
    public Point3d getVert(int ix);
    public List<ICell> findCells(ITest<AABox> containTest);

    public Iterable<ICell> getCells(Predicate<ICell> flt);
    public Iterable<ICell> getCells();

    public Iterable<IConnection> getConnections(IConnectionFilter flt);
    
    public boolean areConnected(ICell cell1, ICell cell2);
    public ICell getConnectedCell(ICell cell, int axis);
    
    public AABox getBounds();

    /**
     * The encoder turns cell indices into element names and back; setEncoder replaces it.
     */
    public ElemEncoder getEncoder();
    public void setEncoder(ElemEncoder e);
}
