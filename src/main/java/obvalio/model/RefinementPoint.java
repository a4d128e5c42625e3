/*
 * Wraps the attributes of a refinement point.
 */
package obvalio.model;

import obvalio.core.Attributes;

/**
 * A refinement point
 */
public class RefinementPoint extends WrapperObj {

  public RefinementPoint(Attributes attributes) {
    super(attributes);
  }
}
