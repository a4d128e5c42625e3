package obvalio.gui.grideditor;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

import obvalio.legacy.grid.Cell;

/**
 * A CellSelectionModel allows the programmer to explicitly "select" cell in 
 * the ILayeredMesh.  In a presentation layer, those cells should be given 
 * some kind of visual cue that shows they are selected.
 * <p/>
 * When a CellSelectionModel changes, it fires an ItemChange event.  Listeners
 * can act on this event as needed.
 */
public class CellSelectionModel implements ItemSelectable
{
    /**
     * Keyed by cell.getPeerObj(), so two Cell objects with the same peer value count as one
     * selection. The later add replaces the earlier one.
     */
    private CellHash d_cells;   // hash of cells, for quick lookup
	private EventListenerList d_listners;
	
    public CellSelectionModel()
    {
		d_cells = new CellHash();
		d_listners = new EventListenerList();
    }
	
	
	// ------------------------ public methods ------------------------

    /** 
     * Selects a cell.
     *
     * @param cell Cell to select.
     * @param append If false, selection is cleared before cell is selected.
     */
    public void selectCell(Cell cell, boolean append)
    {
        // Appending a cell that is already selected fires SELECTED again.
        if (append)
            d_cells.add(cell);
        else
        {
            // Selection is cleared first.
            d_cells.clear();
            // Reached after clear() has fired DESELECTED for every old cell, including this one if
            // it was selected. SELECTED for the cell follows.
            d_cells.add(cell);
        }
    }

    public void clearSelection()
    {
        d_cells.clear();
    }
    
    /**
     * Deselects this cell.
     */
    public void deselectCell(Cell cell)
    {
        // Fires DESELECTED even when the cell was not selected.
        d_cells.removeCell(cell);
    }
    
    /**
     * Returns the number of selected cells.
     */
    public int getNumSelectedCells()
    {
        return d_cells.size();
    }
	
	public boolean isEmpty()
	{
		return getNumSelectedCells() == 0;
	}

    /**
     * Tests membership of the given cell in the set of selected cells.
     */
    public boolean isSelected(Cell cell)
    {
        return d_cells.containsCell(cell);
    }    

    /**
     * Returns the entire collection of cells in this cell selection model.
     */
    public Collection<Cell> getCells()
    {
        // Live view of the table, not a copy. Its order follows the hash table, not selection
        // order.
        return d_cells.values();
    }
    
    /**
     * Returns an enumeration of Cell objects.  Ideally, you should use 
     * the getCells() method instead.
     */
    public Enumeration getEnumeration()
    {
        return d_cells.elements();
    }
    
    /**
     * Returns a Vector of Cell objects.  You should use the 
     * getCells() method instead.
     */
    public Vector getCellVector()
    {
        // Snapshot; later selection changes do not affect it.
        return new Vector(d_cells.values());
    }
	
	
    //---------------- ItemSelectable interface ---------------- 
	
	/**
	 * Adds a listener for ItemChanged events.
	 */
	public void addItemListener(java.awt.event.ItemListener listener)
	{
		d_listners.add(ItemListener.class, listener);
	}
	
	public Object[] getSelectedObjects()
	{
		// Never null; an empty array when nothing is selected.
		return getCellVector().toArray();
	}
	
	/**
	 * Removes a listener for ItemChanged events.
	 */
	public void removeItemListener(java.awt.event.ItemListener listener)
	{
        d_listners.remove(ItemListener.class, listener);
	}
	

	// ------------------------ protected methods ------------------------

    protected void fireCellSelectionChanged(Cell cell, boolean selected)
    {
        int state = selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED;
        ItemEvent ev = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, cell, state);
        fireItemChangedEvent(ev);
    }
    
    /**
     * Notifies all registered item listeners of the event.
     */
    protected void fireItemChangedEvent(ItemEvent event)
    {
        EventListener[] listeners = d_listners.getListeners(ItemListener.class);
        if (listeners == null) return;
         
        for (int i = 0; i < listeners.length; i++)
            ((ItemListener)listeners[i]).itemStateChanged(event);
    }
	
	
    // ------------------------ hash of cells ------------------------
	
    private class CellHash extends Hashtable<Long, Cell>
	{
		/**
		 * The put happens before the event, so listeners already see the cell as selected.
		 */
		public void add(Cell cell)
		{
            // Use the cell's "peer object" as the unique key.
			super.put(new Long(cell.getPeerObj()), cell);
            
            // Fire a notification.
            fireCellSelectionChanged(cell, true);
		}
		
        /**
         * Values are copied before clearing, so every removed cell still gets a DESELECTED event.
         * Listeners called from that loop see an empty selection.
         */
        public void clear()
        {
            // Clear the cell collection.
            Object[] cells = super.values().toArray();
            super.clear();

            // Fire notification.
            for (int i=0; i<cells.length; i++)
				fireCellSelectionChanged((Cell)cells[i], false);
        }
        
		public boolean containsCell(Cell cell)
		{
			return super.containsKey(new Long(cell.getPeerObj()));
		}
		
		public void removeCell(Cell cell)
		{
			// The removal happens before the event, so listeners see the cell as deselected.
			super.remove(new Long(cell.getPeerObj()));
            
            // Fire notification.
            fireCellSelectionChanged(cell, false);
		}
	}
}
