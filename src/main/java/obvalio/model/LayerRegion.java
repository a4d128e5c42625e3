package obvalio.model;

import java.util.List;

import obvalio.core.Attributes;

import thunderheadeng.nmt.Region;

/**
 * A region within a given layer (whose attributes are the parent of the region's attributes).
 * Its model regions are looked up through the ModelMgr.
 */
public class LayerRegion extends WrapperObj {

  public LayerRegion(Attributes attributes) {
    super(attributes);
  }

  public Layer getParentLayer() {
    Attributes at = getAttributes();
    Attributes layerAt = at.getParent();
    // A new wrapper is built on every call; the shared state is the parent attributes.
    return new Layer(layerAt);
  }

  public List<Region> getModelRegions(ModelMgr modelMgr) {
    return modelMgr.getModelRegions(this);
  }

  public String getName() {
    return getAttributes().getString("Name");
  }

  public void setName(String name) {
    getAttributes().add("Name", name);
  }
}
