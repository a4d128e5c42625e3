/*
 * Reads a background image's picture, anchor, size, opacity and visibility from model attributes,
 * and combines them into a local-to-world transform that places the image rectangle in the model.
 */
package obvalio.model;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.objs.Quad;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.image.Image;

/**
 * A background image backed by model attributes
 */
public class BackgroundImage extends WrapperObj implements Cloneable, IBackgroundImage {

  public BackgroundImage(Attributes attributes) {
    super(attributes);
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    }
    catch(CloneNotSupportedException ex) {
      return null;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if( !(obj instanceof BackgroundImage)) return false;
    return super.equals(obj);
  }

  public Quad getGeom() {
    final Image image = getImage();
    final double w = image.getWidth();
    final double h = image.getHeight();
    // The rectangle spans the image in pixel units and is mapped into the model by getLWTransform.
    return new Quad(new Point3d(0, 0, 0), new Point3d(w, 0, 0), new Point3d(w, h, 0), new Point3d(0, h, 0))
        .transform(new TransformInfo(getLWTransform()), 0);
  }

  /**
   * @return the bounds of the transformed image
   */
  public AABox getBounds() {
    return getGeom().getBoundingBox(new AABox());
  }

  /**
   * Get the transform from local (image) to world
   */
  public Matrix4d getLWTransform() {
    final Matrix4d mat = new Matrix4d();
    mat.setIdentity();
    final Image image = getImage();
    final double w = image.getWidth();
    final double h = image.getHeight();
    final Point2d extent = getExtent();
    // A zero pixel width or height falls back to scale 1 instead of dividing by zero.
    final double spx = (w == 0) ? 1 : extent.x/w;
    final double spy = (h == 0) ? 1 : extent.y/h;
    // rotate not supported
    final Point3d anchor = getAnchorModel();
    mat.setTranslation(new Vector3d(anchor.x, anchor.y, anchor.z));
    // The translation is set first and the scale multiplied in on the right, so a pixel point is
    // scaled and then shifted by the anchor; with a 200 x 100 image, a 50 x 25 extent and anchor
    // (10, 20, 0), pixel (200, 100) lands at (60, 45, 0).
    mat.mul(Util.scaleMat(spx, spy, 1));
    return mat;
  }

  public Image getImage() {
    return (Image) getAttributes().get("BACKGROUND_IMAGE_DATA");
  }

  // from IBackgroundImage

  @Override
  public String getID() {
    return getAttributes().getString("BACKGROUND_IMAGE_FILE");
  }

  @Override
  public Point3d getAnchorModel() {
    final Attributes at = getAttributes();
    return new Point3d(at.getDouble("BACKGROUND_IMAGE_ORIGIN_X"), at.getDouble("BACKGROUND_IMAGE_ORIGIN_Y"),
        at.getDouble("BACKGROUND_IMAGE_Z"));
  }

  @Override
  public Point2d getExtent() {
    return new Point2d(new Point2d(getAttributes().getDouble("BACKGROUND_IMAGE_WIDTH"),
        getAttributes().getDouble("BACKGROUND_IMAGE_HEIGHT")));
  }

  @Override
  public float getOpacity() {
    // The stored transparency is a percentage, so 30 gives an opacity of 0.7.
    return 1.0f - (float) getAttributes().getInt("BACKGROUND_TRANSPARANCY")/100.0f;
  }

  @Override
  public boolean isVisible() {
    return getAttributes().getBool("BACKGROUND_VISIBLE");
  }
}
