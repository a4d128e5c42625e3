// Stand-in for thunderheadeng.geometry.objs.node.IGeomNode (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.node;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.util.IPropertySet;

/** Geometry with its local element sets. */
public interface IGeomNode extends IGeom {
    IGeom getLocalGeom();

    IPropertySet getLocalElements();

    IGeomNode applyLocalElements(IPropertySet elems);
}
