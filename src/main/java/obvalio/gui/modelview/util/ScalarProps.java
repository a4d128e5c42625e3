/*
 * Visualization properties whose attributes are saved nested under one key and whose color count
 * is clamped to a fixed range.
 */
package obvalio.gui.modelview.util;

import obvalio.core.Attributes;

public class ScalarProps extends VisualizationProps {

    public static final int MIN_COLORS = 2;
    public static final int MAX_COLORS = 256;

    public ScalarProps(boolean vtk) {
        super(vtk);
    }

    @Override
    public void loadAttributeSet(Attributes atts) {
        // Reads the nested set written by saveAttributeSet.
        super.loadAttributeSet(atts.getAttr("RESULTS_visualizationprops"));
    }

    @Override
    public Attributes saveAttributeSet() {
        Attributes atts = new Attributes(null);
        atts.add("RESULTS_visualizationprops", super.saveAttributeSet());
        return atts;
    }

    @Override
    public void setNumberOfColors(int n) {
        // Clamps to [2, 256]: e.g. 1 becomes 2 and 1000 becomes 256.
        super.setNumberOfColors(Math.min(Math.max(n, MIN_COLORS), MAX_COLORS));
    }
}
