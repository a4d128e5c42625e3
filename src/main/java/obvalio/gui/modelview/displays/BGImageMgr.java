/*
 * Keeps at most one background-image display in the main scene of the model view given at
 * construction. updateBGImage reads the image settings from the document's default attributes and
 * builds a display only when the named file exists. setBackgroundImg takes the old display out of
 * the scene and puts the new one in. Visibility combines the view's background-image filter with
 * the image model's own visible flag, and it is refreshed when that filter changes.
 */
package obvalio.gui.modelview.displays;

import java.io.File;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.model.BackgroundImage;

import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.util.Events;

/**
 * Updates the background image from the model. 
 */
public class BGImageMgr extends ADispMgr {
    /** 
     * Filter to allow to turn off visibility.
     * @see ModelView#getFilters() 
     */
    public static class BGImageFilter { }

    private final ModelView d_mv;
    private BGImageDisp d_backgroundActor;

    public BGImageMgr(ModelView mv) {
        d_mv = mv;
        d_backgroundActor = null;
    }

    public void setBackgroundImg(BackgroundImage bgImg) {
        // The old display must leave the scene before the field is replaced, or it would stay
        // rendered with no reference left to remove it.
        removeFromScene(d_mv);
        d_backgroundActor = null;
        if (bgImg != null) {
            d_backgroundActor = new BGImageDisp(bgImg);
        }
        addToScene(d_mv);
        updateVis();
    }

    private void updateVis() {
        if (d_backgroundActor == null) {
            return;
        }

        boolean vis = d_mv.isVisible(BGImageFilter.class);
        // Both the view filter and the image model's flag must allow display.
        d_backgroundActor.setVisible(vis && d_backgroundActor.getSelectionObj().isVisible());
    }

    // IDispMgr
    @Override
    public void addToScene(ModelView mv) {
        if (d_backgroundActor != null) {
            // The mv argument is ignored here and in removeFromScene; the view stored at
            // construction is used.
            d_mv.getMainScene().addObjects(new IDisplayable[]{d_backgroundActor});
        }
    }

    @Override
    public void removeFromScene(ModelView mv) {
        if (d_backgroundActor != null) {
            d_mv.getMainScene().removeObjects(new IDisplayable[]{d_backgroundActor});
        }
    }

    @Override
    public void update(ModelView modelView, Events events) {
        // updates based on filters
        if (modelView.filterChanged(events, BGImageFilter.class)) {
            // Filter changes only toggle visibility; the display itself is rebuilt only through
            // updateBGImage.
            updateVis();
        }
    }

    @Override
    public void update(ModelView modelView, ObvaLioDoc doc) {
        // no action required.
    }

    // helpers
    /**
     * Updates the background image renderer from the model and adds it to
     * the view.
     */
    public void updateBGImage(ObvaLioDoc doc) {
        BackgroundImage bgImg = getBGImageFromModel(doc);
        setBackgroundImg(bgImg);
    }

    /**
     * Gets the background image properties from the model, if any.
     */
    public static BackgroundImage getBGImageFromModel(ObvaLioDoc doc) {
        BackgroundImage bgImg = null;
        Attributes defs = doc.getDefaultAttributes();
        if (defs.isDefined("BACKGROUND_IMAGE_FILE")) {
            String imgFile = defs.getString("BACKGROUND_IMAGE_FILE");
            File f = new File(imgFile);
            // A defined but nonexistent file yields null, so setBackgroundImg then just removes
            // the current display.
            if (f.exists()) {
                bgImg = new BackgroundImage(defs);
            }
        }
        return bgImg;
    }
}
