package obvalio.gui.modelview.displays;

import java.awt.Color;
import java.util.Collection;

import obvalio.gui.ObvaLioDoc;

import thunderheadeng.util.Pair;

/** 
 * A colorsrc that furnishes all the colors that it has.
 * Use to have unique colors for properties like material.
 * 
 */
public interface IDiscreteColorSrc extends IColorSrc {
    /**
     * Gets the colors that this color src may display in the most recent display.
     */
    public Collection<Pair<Color, String>> getColors(ObvaLioDoc doc, boolean forceUpdate);
}
