/*
 * Keeps a back and forward history of view settings (offsets, overall zoom and per-axis zooms) as
 * a doubly linked list with a cursor at the current entry. Pan, zoom and reset calls build a new
 * record from the current one and pass it to add. add either appends after the cursor or, during a
 * continuous operation, overwrites the current record. back and forward move the cursor and enable
 * each Swing action only when a move in that direction is possible. The constructor leaves one
 * default record, so the getters have a current entry.
 */
package obvalio.gui.grideditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class EditXYZViewHistory
{
	/**
	 * First record; its prev is null, and hasPrev compares against it.
	 */
	private ViewRecord d_head;
	private ViewRecord d_current;
	private BackAction d_backAction;
	private ForwardAction d_forwardAction;

	// While d_logging == true, every add() call will generate a new entry in 
	// the view history log list.  While d_logging == false, the current entry
	// in the view history list is simply updated.  This feature is useful for
	// view updates that happen continuously as the user pans or zooms.  For
	// the continuous operations, we want only a single entry in the history.
	private boolean d_logging;

    /**
     * One history entry; the six values are public and set changes them in place, which is how
     * continuous updates overwrite an entry.
     */
    public class ViewRecord
    {
        public double offsetX;
        public double offsetY;
        public double zoom;
        public double zoomX;
        public double zoomY;
        public double zoomZ;

		private ViewRecord d_next;
		private ViewRecord d_prev;

        public ViewRecord(double offsetX, double offsetY, double zoom,
                          double zoomX, double zoomY, double zoomZ)
        {
			set(offsetX, offsetY, zoom, zoomX, zoomY, zoomZ);
        }

        public void set(double offsetX, double offsetY, double zoom,
                          double zoomX, double zoomY, double zoomZ)
        {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.zoom = zoom;
            this.zoomX = zoomX;
            this.zoomY = zoomY;
            this.zoomZ = zoomZ;
        }
		
		void setPrev(ViewRecord prev)
		{
			d_prev = prev;
		}
		
		ViewRecord getPrev()
		{
			return d_prev;
		}
		
		void setNext(ViewRecord next)
		{
			d_next = next;
		}
		
		ViewRecord getNext()
		{
			return d_next;
		}
    }


    public EditXYZViewHistory()
    {
		// The actions must exist before clearHistory, which disables them.
		d_backAction = new BackAction();
		d_forwardAction = new ForwardAction();
		d_logging = true;
		clearHistory();
    }

    public double getOffsetX() { return d_current.offsetX; }
	public double getOffsetY() { return d_current.offsetY; }
	public double getZoom() { return d_current.zoom; }
	public double getZoomX() { return d_current.zoomX; }
	public double getZoomY() { return d_current.zoomY; }
	public double getZoomZ() { return d_current.zoomZ; }
	
	public void startContinuous()
	{
		// Duplicates the current view as a new entry before logging stops, so a drag then updates
		// that copy and back returns to the view from before the drag.
		add(getOffsetX(), getOffsetY(), getZoom(), getZoomX(), getZoomY(), getZoomZ());
		d_logging = false;
	}
	
	public void stopContinuous()
	{
		d_logging = true;
	}

    public void shiftOffsets(double width, double height)
	{
		add(getOffsetX() + width, getOffsetY() + height, getZoom(),
			getZoomX(), getZoomY(), getZoomZ());
	}
	
    public void zoom(double ox, double oy, double scale)
	{
		System.out.println("Zoom: "+ox+" "+oy+" "+scale);
		// Offsets are added and zoom is multiplied: zoom 2 with scale 1.5 becomes 3, while the
		// axis zooms are unchanged.
		add(getOffsetX() + ox, getOffsetY() + oy, getZoom() * scale,
			getZoomX(), getZoomY(), getZoomZ());
	}
	
    public void resetView()
	{
		// Resets the offsets and the overall zoom but keeps the per-axis zooms.
		add(0, 0, 1, getZoomX(), getZoomY(), getZoomZ());
	}

	public boolean hasPrev()
	{
		return d_current != null && d_current != d_head;
	}
	
	public boolean hasNext()
	{
		return d_current != null && d_current.getNext() != null;
	}
		
	public void add(double xo, double yo, double zoom, double sx, double sy, double sz)
    {
		// Overwriting the current record leaves the action states untouched.
		if (!d_logging && d_current != null)
		{
			d_current.set(xo, yo, zoom, sx, sy, sz);
		}
		else if (d_head == null)
		{
			// Reached only after clearHistory; a single entry leaves both actions disabled.
			d_head = new ViewRecord(xo, yo, zoom, sx, sy, sz);
			d_current = d_head;
		}
		else
		{
			// Add a new record, make it the new current.
			ViewRecord z = new ViewRecord(xo, yo, zoom, sx, sy, sz);
    	
			z.setPrev(d_current);
			// Linking the new record after the cursor drops any records that were ahead of it, so
			// going back and then panning discards the forward history.
			d_current.setNext(z);
			d_current = z;
	    	
			// We must have at least two elements at this point.
			d_backAction.setEnabled(true);
			// The new record is the last one, so there is nothing to go forward to.
			d_forwardAction.setEnabled(false);
		}
    }
	
	
	public void back()
	{
		if (hasPrev())
		{
			d_current = d_current.getPrev();
			d_forwardAction.setEnabled(true);
	    	
			// Only the head has no prev, so back is disabled once the first entry is reached.
			if (d_current.getPrev() == null)
				d_backAction.setEnabled(false);
		}
	}
	
	public void forward()
	{
		if (hasNext())
		{
			d_current = d_current.getNext();
			d_backAction.setEnabled(true);
	    	
			if (d_current.getNext() == null)
				d_forwardAction.setEnabled(false);
		}
	}
	
    public void clearHistory()
    {
		d_head = null;
		d_current = null;
		d_backAction.setEnabled(false);
		d_forwardAction.setEnabled(false);
		// Whatever the logging state, add with no current entry creates the head.
		add(0, 0, 1, 1, 1, 1);
    }
	
	public Action getPrevAction()
	{
		return d_backAction;
	}
	
	public Action getNextAction()
	{
		return d_forwardAction;
	}
	
	/**
	 * Calls forward; starts disabled until back enables it.
	 */
	public class ForwardAction extends AbstractAction
	{
        public ForwardAction()
		{
            super("Forward",
				  new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Forward16.gif")));
            putValue(MNEMONIC_KEY, KeyEvent.VK_F);
            putValue(SHORT_DESCRIPTION, "Next View");
            putValue(LONG_DESCRIPTION, "Show the next view.");
			setEnabled(false);
        }

        public void actionPerformed(ActionEvent event)
        {
			forward();
        }
	}
	
	/**
	 * Calls back; starts disabled until add creates a second entry.
	 */
	public class BackAction extends AbstractAction
	{
        public BackAction()
		{
            super("Back",
				  new ImageIcon(ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Back16.gif")));
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
            putValue(SHORT_DESCRIPTION, "Previous View");
            putValue(LONG_DESCRIPTION, "Show the previous view.");
			setEnabled(false);
        }

        public void actionPerformed(ActionEvent event)
        {
			back();
        }
	}	
	
}
