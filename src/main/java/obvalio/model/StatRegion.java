/*
 * Wraps a statistics region's attribute record, renaming it and resolving its stored cell ids
 * against a mesh. Renaming clears derived cell names, stores the new name, asks the document to
 * rebuild the region at its list index when a mesh is loaded, then refreshes views.
 */
package obvalio.model;

import java.util.ArrayList;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.GridHelpersTough;
import obvalio.gui.ObvaLio;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

/**
 * A statistics region.
 */
public class StatRegion extends WrapperObj
{
    public StatRegion(final Attributes attr) {super(attr);}
    
    public String getName() {return super.getAttributes().getString("TOUGH_StatisticsRegionName");}
    
    public void setName(final String name) {
        // Renaming to the current name returns before any cleanup or refresh.
        if (name.equals(getAttributes().getString("TOUGH_StatisticsRegionName"))) return;
        GridHelpersTough.deleteStatCellNames(getAttributes());
        getAttributes().add("TOUGH_StatisticsRegionName", name);
        if (ObvaLio.document().getMesh() != null) {
            final int i = ObvaLio.document().getStatRegions().indexOf(getAttributes());
            if (i >= 0) ObvaLio.document().updateStatRegion(i);
        }
        ObvaLio.document().updateViews();
    }
    
    public List<ICell> getCells(final IMesh mesh, final boolean open) {
        final int numCells = getAttributes().getInt("TOUGH_StatisticsNumCells");
        final List<ICell> cells = new ArrayList<>(numCells);
        for (int i = 0; i < numCells; ++i) {
            // Ids come from numbered keys starting at 0; ids with no cell are skipped, so the list
            // can be shorter than the count.
            final ICell c = mesh.getCell(getAttributes().getInt("TOUGH_StatisticsCellId"+i));
            if (c != null) cells.add(c);
        }
        return cells;
    }
}
