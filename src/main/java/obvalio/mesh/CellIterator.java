package obvalio.mesh;

import java.util.Iterator;
import java.util.function.Predicate;

/**
 * Use to iterate over only a subset of the cells.
 * 
 */
public class CellIterator implements Iterator<ICell> {

    private IMesh d_mesh;
    private Predicate<ICell> d_filter;
    /**
     * d_nextCell is a lookahead: null means the iteration is exhausted, and hasNext only tests it.
     */
    private Integer d_nextId;
    private ICell d_nextCell;
    
    public CellIterator(IMesh mesh, Predicate<ICell> filter) {
        d_mesh = mesh;
        d_filter = filter;
        d_nextId = 0;
        d_nextCell = null;
        // Primes the lookahead so hasNext is correct before the first call to next.
        updateNext();
    }
    
    private void updateNext() {
        // The cell count is re-read on each step. Ids run from 0 to count - 1 and each is visited
        // at most once.
        while (d_nextId < d_mesh.getCellCount()) {
            d_nextCell = d_mesh.getCell(d_nextId);
            ++d_nextId;
            /*
             * A null filter indicates all cells should be included.
             */
            if (d_filter == null) return;
            /*
             * When filter returns true, the cell should be included - we've found
             * our next cell.
             */
            if (d_filter.test(d_nextCell)) return;
        }
        /*
         * If we get here we're exhausted.
         */
        d_nextCell = null;
    }
    
    @Override
    public boolean hasNext() {
        return (d_nextCell != null);
    }

    @Override
    public ICell next() {
        ICell rval = d_nextCell;
        // Advances before returning so the lookahead is ready for the following hasNext.
        updateNext();
        return rval;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("CellIterator.remove()");
    }

}
