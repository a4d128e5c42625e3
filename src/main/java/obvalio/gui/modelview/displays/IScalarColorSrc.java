package obvalio.gui.modelview.displays;

import obvalio.gui.ObvaLioDoc;
import obvalio.unitsystem.UnitInfo;

/**
 * Color source that provides metadata for coloring mesh, eg range and unit info. 
 * 
 */
public interface IScalarColorSrc extends IColorSrc {
    /**
     * Gets unit info for data.
     */
    public UnitInfo getUnitInfo(ObvaLioDoc doc);
    
    /**
     * Gets the range of data values with sensitivity to active data. 
     * @return A (min, max) array. Empty array, not null, if no data to 
     * display so that gui components can handle n/a situations gracefully.
     */
    public double[] getDataRange(ObvaLioDoc doc, boolean onlyActive);
    
    /**
     * Gets whether the color data is discrete. Eg region (index), tracer (0 
     * or 1), or permeability direction (enumeration).
     */
    public boolean isDiscrete(ObvaLioDoc doc, boolean onlyActive);
}
