/*
 * Wraps a geologic layer's attributes: name, color as a hex string, base surface, layer
 * thicknesses, an optional image and the regions whose attributes sit under this layer's
 * attributes.
 */
package obvalio.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.value.Value;

/**
 * Defines a geologic layer in the model. Has a name, a color and a base surface (perhaps).
 */
public class Layer extends WrapperObj {

  public static final Color COLOR_DEFAULT = new Color(0x00bd995b);

  public Layer(Attributes attributes) {
    super(attributes);
  }

  public void setName(String name) {
    getAttributes().add("Name", name);
  }

  public String getName() {
    return getAttributes().getString("Name");
  }

  public void setColor(Color c) {
    // Each channel is padded to two characters with blanks, which are then turned into zeros, so
    // red 10 becomes "0a" and the color reads like "#0aff00".
    getAttributes().add("Color",
        String.format("#%2s%2s%2s", Integer.toHexString(c.getRed()), Integer.toHexString(c.getGreen()),
            Integer.toHexString(c.getBlue())).replace(' ', '0'));
  }

  public Color getColor() {
    return Color.decode(getAttributes().getString("Color"));
  }

  /**
   * @return the top surface of the layer
   */
  public Value getTop(ObvaLioDoc doc) {
    return getTop(doc.getModelMgr());
  }

  public Value getTop(ModelMgr modelMgr) {
    int index = modelMgr.getLayerIndex(this);
    assert index >= 0;
    // The first layer takes its top from the first layer bound; any other layer uses the base of
    // the layer above it.
    return (index == 0) ? modelMgr.getLayerBounds()[0] : modelMgr.getLayer(index - 1).getBase();
  }

  public Value getBase() {
    // Returns null when no base surface has been stored.
    return getAttributes().isDefined("LayerBottom") ? (Value) getAttributes().get("LayerBottom") : null;
  }

  public void setBase(ModelMgr modelMgr, Value base) {
    modelMgr.updateLayer(this, base);
  }

  public void setDz(double[] dz) {
    // The thicknesses are stored as a count plus one key per index, so getDz rebuilds the array in
    // the same order.
    getAttributes().add("LayerDzNum", dz.length);
    for(int z = 0; z < dz.length; ++z) {
      getAttributes().add("LayerDz_" + z, dz[z]);
    }
  }

  public double[] getDz() {
    final int num = getAttributes().getInt("LayerDzNum");
    double[] dz = new double[num];
    for(int z = 0; z < num; ++z) {
      dz[z] = getAttributes().getDouble("LayerDz_" + z);
    }
    return dz;
  }

  public BackgroundImage getImage() {
    // A new wrapper is made over the nested image attributes on each call.
    return getAttributes().isDefined("LayerImage") ? new BackgroundImage(
        (Attributes) getAttributes().get("LayerImage")) : null;
  }

  public List<LayerRegion> getRegions(ObvaLioDoc doc) {
    return getRegions(doc.getModelMgr());
  }

  public List<LayerRegion> getRegions(ModelMgr modelMgr) {
    List<LayerRegion> regions = new ArrayList<LayerRegion>();
    for(LayerRegion r : modelMgr.getLayerRegions()) {
      // Regions belong to this layer when their parent is this very attributes object, compared by
      // identity.
      if( r.getAttributes().getParent() == getAttributes()) regions.add(r);
    }
    return regions;
  }
}
