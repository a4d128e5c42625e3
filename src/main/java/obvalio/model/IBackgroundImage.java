package obvalio.model;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * Minimal interface for a background image
 */
public interface IBackgroundImage {

  /** @return the anchor (origin) point in the model */
  Point3d getAnchorModel();

  /**
   * @return the width/height of the image
   */
  Point2d getExtent();

  /**
   * @return the opacity between 1(opaque) and 0(invisible)
   */
  float getOpacity();

  /**
   * @return true if this image is currently visible
   */
  boolean isVisible();

  /**
   * @return the id (filename or db connection string, e.g.) of the backing background image source
   */
  String getID();

  /**
   * Redeclared public so callers holding only the interface can copy an image.
   */
  public Object clone();
}
