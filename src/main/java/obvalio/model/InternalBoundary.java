/*
 * Wraps the attributes of an internal boundary, reading its name and geometry from them while
 * changes to the geometry go through the model manager.
 */
package obvalio.model;

import obvalio.core.Attributes;

import thunderheadeng.geometry.objs.IGeom;

/**
 * An internal boundary object
 */
public class InternalBoundary extends WrapperObj {

  public InternalBoundary() {
    this(new Attributes(null));
  }

  public InternalBoundary(Attributes attributes) {
    super(attributes);
  }

  public String getName() {
    return getAttributes().getString("Name");
  }

  public IGeom getGeometry() {
    Attributes at = getAttributes();
    // Returns null when no geometry has been stored.
    return at.isDefined("IntBoundaryGeom") ? (IGeom) at.get("IntBoundaryGeom") : null;
  }

  public void setGeometry(ModelMgr modelMgr, IGeom geom) {
    // The geometry is not written here; the model manager does the update.
    modelMgr.updateIntBnd(this, geom);
  }

  public void setName(String name) {
    getAttributes().add("Name", name);
  }
}
