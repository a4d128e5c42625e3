package obvalio.gui.grideditor;

import java.awt.event.ItemEvent;

import obvalio.legacy.grid.GridLine;

/**
 * Cell Selection Model for grid editor //
 */
public class SelectionModel extends CellSelectionModel {
    // The selected grid line //
    private GridLine d_selectedLine;

    public SelectionModel() {
        // Fires a deselect event with a null line, so listeners see one event during construction.
        deselectGridLine();
    }

    /** Deselects the
     selected grid line */
    public void deselectGridLine() {
        // Fires even when no line was selected, with the item being null.
        GridLine oldLine = d_selectedLine;
        d_selectedLine = null;
        fireGridLineSelectionChanged(oldLine, false);
    }


    /** Selects a grid line */
    public void selectGridLine(GridLine line) {
        // A previously selected line is replaced without a separate deselect event.
        d_selectedLine = line;
        fireGridLineSelectionChanged(d_selectedLine, true);
    }

    /** Clears selection */
    public void clearSelection() {
        // Cell selection is cleared first, then the grid line.
        super.clearSelection();
        deselectGridLine();
    }

    /** Returns true when a grid line is selected */
    public boolean isGridLineSelected() {
        return (d_selectedLine != null);
    }

    /** Returns the selected grid line */
    public GridLine getSelectedLine() {
        return d_selectedLine;
    }

    /** Returns true when nothing is selected */
    public boolean isEmpty() {
        return (super.isEmpty() && !isGridLineSelected());
    }

    /** Returns the selected grid line orientation */
    public int getOrientation() {
        // This and the next two getters require a selected line; with none they throw
        // NullPointerException.
        return d_selectedLine.getOrientation();
    }

    /** Returns the selected index for the grid line (along the column) */
    public int getIndex() {
        return d_selectedLine.getIndex();
    }

    /** Returns the selected index along the orientation */
    public int getColumn() {
        return d_selectedLine.getColumn();
    }

    /** Fire an event about the grid line selection change */
    protected void fireGridLineSelectionChanged(GridLine line, boolean selected) {
        // ITEM_FIRST has the same value as ITEM_STATE_CHANGED, the id item listeners expect.
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_FIRST, line, selected ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        fireItemChangedEvent(event);
    }
}
