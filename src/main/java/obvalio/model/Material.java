/*
 * Gives named access to a material's attributes.
 */
package obvalio.model;

import obvalio.core.Attributes;

/**
 * Convenience class for accessing material properties
 */
public class Material extends WrapperObj {

  public Material(Attributes attributes) {
    super(attributes);
  }

  public void setName(String name) {
    // The name is always written under the TOUGH key.
    getAttributes().add("TOUGH_MATNAME", name);
  }

  public String getName() {
    final Attributes at = getAttributes();
    // "Name" is checked before the TOUGH key, so it wins when both are set.
    for(final String id : new String[] { "Name", "TOUGH_MATNAME" }) {
      if( at.isDefined(id)) return at.getString(id);
    }
    assert false;
    return null;
  }
}
