/*
 * Keeps the face coloring of the results mesh in step with a colorblock plot. Events that touch
 * ColorblockPlot data push the plot's color source to the mesh display and the core view. A change
 * to ColorblockPlotFilter visibility either applies the plot colors or restores the default face
 * color source, and then shows or hides the mesh faces. The scene and document hooks do nothing
 * here.
 */
package obvalio.gui.resultsview.displays;

import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.ADispMgr;
import obvalio.gui.modelview.displays.ColorSources;
import obvalio.gui.modelview.displays.IColorSrc;
import obvalio.gui.resultsview.ResultsView;
import obvalio.gui.resultsview.data.ColorblockPlot;

import thunderheadeng.util.Events;

public class ColorblockPlotDisp extends ADispMgr {
    
    /**
     * Serves as a marker type only, used as the key when asking the view for filter visibility.
     */
    public static class ColorblockPlotFilter {
    }
    
    private final ResultsView d_rv;
    
    public ColorblockPlotDisp(ResultsView rv) {
        d_rv = rv;
    }
    
    @Override
    public void addToScene(ModelView mv) {
    }
    
    @Override
    public void removeFromScene(ModelView mv) {
    }
    
    @Override
    public void update(ModelView mv, ObvaLioDoc doc) {
    }
    
    @Override
    public void update(ModelView mv, Events events) {
        // The data check and the filter check are independent, so one event batch can trigger
        // both.
        if ( events.isAffected(ColorblockPlot.class) ) {
            this.updateData();
        }
        
        if ( mv.filterChanged(events, ColorblockPlotFilter.class) ) {
            this.updateVis();
        }
    }
    
    private boolean isVisible() {
        return d_rv.getCore().isVisible(ColorblockPlotFilter.class);
    }
    
    
    protected void updateVis() {
        final boolean isVisible = this.isVisible();
        
        if ( isVisible ) {
            this.updateData();
        } else {
            // When the plot is hidden, the default source is restored so the faces do not keep the
            // plot colors.
            d_rv.getCore().setColorSource(ColorSources.DEF_FACE_COLOR_SRC);
        }
        
        d_rv.getMeshDisplay().setFacesVisible(d_rv.getCore(), isVisible);
    }
    
    protected void updateData() {
        // While the plot is hidden, data events change nothing; the colors are picked up when
        // updateVis next finds it visible.
        if ( this.isVisible() ) {
            final ColorblockPlot cbp = d_rv.getColorblockPlot();
            final IColorSrc colorSrc = cbp.getMeshColorSource();
            d_rv.getMeshDisplay().setColorSource(this.d_rv.getCore(), colorSrc);
            d_rv.getCore().setColorSource(colorSrc);
        }
    }
}
