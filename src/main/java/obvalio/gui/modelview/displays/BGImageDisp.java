/*
 * Wraps a background image model in a raster quad. The constructor and update() copy the model's
 * image, local-to-world transform and opacity into the raster object. When the image anchor lies
 * near the top or bottom z face of the model bounds, the transform gets a small z shift that
 * pushes the quad just outside that face.
 */
package obvalio.gui.modelview.displays;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import obvalio.gui.ObvaLio;
import obvalio.model.BackgroundImage;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util;
import thunderheadeng.image.IImage;
import thunderheadeng.image.Image;
import thunderheadeng.scene3d.nativebuffered.NativeImageMgr;
import thunderheadeng.scene3d.nativebuffered.RasterObj;

/**
 * Displays an image using a simple quad with world-local transform. Attaches
 * itself to a selection object, enabling selection of the image.
 *
 */
public class BGImageDisp extends RasterObj {
    private final BackgroundImage d_bgImage;

    public BGImageDisp(BackgroundImage image) {
        d_bgImage = image;

        update();
    }

    // selection
    public BackgroundImage getSelectionObj() {
        return d_bgImage;
    }

    public void setVisSel(boolean isVisible, boolean isSelected) {
        setVisible(isVisible);
        setSelected(isSelected);
    }

    // image
    private IImage getBaseImg() {
        return getImage() != null ? getImage().getBaseImage() : null;
    }

    public void update() {
        Image img = d_bgImage.getImage();
        if (img != null) {
            // The native image is rebuilt only when the model's image object differs by reference
            // from the one already wrapped.
            if (img != getBaseImg()) {
                setImage(NativeImageMgr.getImage(img));
            }
        } else {
            setImage(null);
        }

        Matrix4d lwXform = d_bgImage.getLWTransform();
        // offset in z to enable viewing outside of box.
        AABox bb = ObvaLio.document().getModelMgr().getBounds();
        // This is the diagonal length of the model bounds, and both the snap band and the offset
        // scale with it.
        double size = bb.getMin().distance(bb.getMax());
        Point3d location = d_bgImage.getAnchorModel();

        double zoffset = 0.;

        double eps = 0.0025;
        // Example: a diagonal of 1000 gives a band of ±2.5 around max z, so an anchor at maxZ + 1
        // lifts the quad by 2.5, while one near min z lowers it by 2.5. Max z is tested first.
        if (bb.getMaxZ() - size * eps < location.z
                && location.z < bb.getMaxZ() + size * eps) {
            zoffset = size * eps;
        } else if (bb.getMinZ() - size * eps < location.z
                && location.z < bb.getMinZ() + size * eps) {
            zoffset = -size * eps;
        }

        if (zoffset != 0.) {
            Matrix4d trans = Util.translateMat(0, 0, zoffset);
            // The translation is premultiplied, so the shift is applied after the image's own
            // transform, along world z.
            trans.mul(lwXform);
            lwXform = trans;
        }
        setTransform(lwXform);

        // opacity
        setOpacity(d_bgImage.getOpacity());
    }
}
