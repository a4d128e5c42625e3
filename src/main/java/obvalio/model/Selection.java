package obvalio.model;

import java.util.Collection;
import java.util.Set;

import obvalio.gui.ObvaLio;

import thunderheadeng.util.SetMetrics;

/**
 * The set of selected objects.
 */
public class Selection extends SetMetrics
{
    /**
     * Fires a change event only when membership actually changes, so adding an already-selected
     * object stays silent.
     */
    public Selection() {super(false);}
    
    /**
     * Extend the selection.
     * @param obj the object
     * @return true iff it wasn't already in the selected set
     */
    public boolean select(Object obj) {return add(obj);}
    
    @Override
    public boolean add(Object obj) {
        final boolean toReturn = super.add(obj);
        if (toReturn) changed(obj);
        return toReturn;
    }
    
    /**
     * Remove an object from the selected set.
     * @param obj the object
     * @return true iff it was already in the selected set
     */
    public boolean deselect(Object obj) {return remove(obj);}
    
    @Override
    public boolean remove(Object obj) {
        final boolean toReturn = super.remove(obj);
        if (toReturn) changed(obj);
        return toReturn;
    }
    
    /**
     * Goes through remove() so each removed object fires its own event; objects not in the
     * selection are skipped.
     */
    public boolean removeAll(Collection<?> c) {
        boolean change = false;
        for (Object obj : c) change |= remove(obj);
        return change;
    }
    
    @Override
    public void clear() {
        // Taken before super.clear() empties the set; a single event then covers the former
        // members, and it fires even if nothing was selected.
        final Set<Object> changed = filter(Object.class);
        super.clear();
        ObvaLio.getApp().getEvents().changed(changed, ObvaLio.SELECTION);
    }
    
    /**
     * Fire a change event.
     * @param obj the object for which something changed
     */
    protected void changed(Object obj) {ObvaLio.getApp().getEvents().changed(obj, ObvaLio.SELECTION);}
}
