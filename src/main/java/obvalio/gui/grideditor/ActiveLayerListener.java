/*
 * Notified with the previous and new index when the active layer changes.
 */
package obvalio.gui.grideditor;

public interface ActiveLayerListener
{
    public void layerChanged(int oldlayer, int newlayer);
}
