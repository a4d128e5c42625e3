/*
 * Base display manager: recoloring falls back to a full update from the model view's current
 * document, and transform updates do nothing.
 */
package obvalio.gui.modelview.displays;

import obvalio.gui.modelview.ModelView;

/** Default implementation */
public abstract class ADispMgr implements IDispMgr {
    @Override
    public void updateColors(ModelView modelView) {
        update(modelView, modelView.getDocument());
    }

    @Override
    public void updateTransform(ModelView modelView) {
        // default, no transform
    }
}
