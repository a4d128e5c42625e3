package obvalio.gui.modelview.displays;

import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;

import thunderheadeng.util.Events;

/** 
 * Interface for update of graphical objects from the document.
 *
 */
public interface IDispMgr {
    /**
     * Updates the display colors for actors in the specified model view. Does 
     * not update geometries.
     */
    public void updateColors(ModelView modelView);

    /**
     * Updates the transform of the objects.
     */
    public void updateTransform(ModelView modelView);

    /** 
     * Updates the display of objects based on document change events. Must
     * always ask for the latest doc to update from.
     */
    public void update(ModelView modelView, Events events);
    
    /**
     * Completely updates the display of objects in the model view from the
     * document. 
     * 
     * @param modelView Modelview that documents are being done for.
     * @param doc Document to update from. Must use this instead of calling
     * {@link ObvaLio#document() } to ensure update from correct document.
     */
    public void update(ModelView modelView, ObvaLioDoc doc);

    /**
     * Adds to the model view.
     */
    public void addToScene(ModelView modelView);

    /**
     * Removes from the model view.
     */
    public void removeFromScene(ModelView modelView);
}
