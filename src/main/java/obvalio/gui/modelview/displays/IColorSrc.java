package obvalio.gui.modelview.displays;

import java.awt.Color;

import obvalio.gui.modelview.ModelView;

/**
 * Interface for a source of colors for presenting geometry objects. 
 * 
 */
public interface IColorSrc {
    /** notavail color */
    final static public Color NA_COLOR = new Color(181, 181, 181); 

    /**
     * Gets name of this instance, eg for combos.
     */
    public String getName();

    /**
     * Gets the color to display for the object.
     */
    public Color get(ModelView mv, Object obj);

    /**
     * Gets the String representation of the color interpretation, for presenting
     * in the colorbar. Eg material name, or nonlinear parameter
     */
    public String toString(ModelView mv, Object obj);
}
