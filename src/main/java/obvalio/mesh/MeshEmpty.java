/*
 * Implements a mesh with no cells. Counts and grid sizes are zero, searches and iterations yield
 * nothing, picking collects nothing, and setEncoder stores nothing. getCell, getId and getVert
 * need an existing cell or vertex, so they throw UnsupportedOperationException instead of
 * returning a value.
 */
package obvalio.mesh;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;

/**
 * An empty placeholder mesh for use as needed.
 * 
 */
public class MeshEmpty implements IMesh {

    @Override
    public AABox getBounds() {
        return new AABox();
    }

    @Override
    public ICell getCell(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getCellCount() {
        return 0;
    }

    @Override
    public int getNz() {
        return 0;
    }

    @Override
    public int getNx() {
        return 0;
    }

    @Override
    public int getNy() {
        return 0;
    }

    @Override
    public List<ICell> findCells(ITest<AABox> x) {
        return Collections.emptyList();
    }

    @Override
    public boolean areConnected(ICell cell1, ICell cell2) {
        return false;
    }

    @Override
    public ICell getConnectedCell(ICell cell, int axis) {
        // No cell has neighbours here, so the result is null for every cell and axis.
        return null;
    }

    @Override
    public Iterable<ICell> getCells(Predicate<ICell> flt) {
        // The filter is never used, since there are no cells to test.
        return new EmptyIterable<ICell>();
    }

    @Override
    public Iterable<ICell> getCells() {
        return new EmptyIterable<ICell>();
    }

    @Override
    public Iterable<IConnection> getConnections(IConnectionFilter flt) {
        return new EmptyIterable<IConnection>();
    }

    @Override
    public int getId(ICell cell) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Point3d getVert(int ix) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not declared by IMesh; it returns a new zero-length array on each call.
     */
    public Point3d[] getVerts() {
        return new Point3d[0];
    }

    @Override
    public void getAll(Consumer<Object> result, IIsectFilter filter) {}

    @Override
    public void pickBox(IBoxCollector collector, IIsectFilter filter,
            ConvexHull hull) {}

    @Override
    public void pickPoints(IIsectCollector collector, IIsectFilter filter,
            Point3d pt1, Point3d pt2, Vector3d orientation,
            ITest<AABox> pickTest) {}
    
    /**
     * Each iterator() call returns a new iterator that is already exhausted.
     */
    private class EmptyIterable<T> implements Iterable<T> {

        @Override
        public Iterator<T> iterator() {
            return new EmptyIterator<T>();
        }
    }
        
    private class EmptyIterator<T> implements Iterator<T> {

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public T next() {
            // Throws UnsupportedOperationException rather than NoSuchElementException, so callers
            // must check hasNext first.
            throw new UnsupportedOperationException();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public ElemEncoder getEncoder() {
        // Returns a new AlphaNumericEncoder on each call, using the default A3I2 format with zeros
        // written as spaces; setEncoder keeps nothing, so two calls give distinct objects.
        return new AlphaNumericEncoder();
    }

    @Override
    public void setEncoder(ElemEncoder e) {}

}
