package obvalio.gui;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Utility class to create a Collection out of an Iterable.  This is useful for
 * comboboxes and lists which are backed by collections.
 */
public class IterableCollection<T> extends AbstractCollection<T> {
    private final Iterable<T> d_it;
    /**
     * -1 means the size has not been counted yet.
     */
    private int d_size = -1;
    
    /**
     * Creates a new collection based on the specified iterable.
     * @param it Source data.
     */
    public IterableCollection(Iterable<T> it) {
        d_it = it;
    }
    
    @Override
    public Iterator<T> iterator() {
        return d_it.iterator();
    }
    
    @Override
    public int size() {
        // The size is counted once by walking the iterator and then cached. Items the source
        // yields later are not reflected in the count.
        if (d_size == -1) {
            d_size = 0;
            for (Iterator<T> iter = iterator(); iter.hasNext(); ) {
                ++d_size;
                iter.next();
            }
        }
        return d_size;
    }
    
}
