// Stand-in for thunderheadeng.geometry.objs.node.GeomNodeUtil (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.node;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.elem.Elements;
import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.util.IPropertySet;

public final class GeomNodeUtil {
    private static final class Node implements IGeomNode {
        private static final long serialVersionUID = 1L;
        private final IGeom d_geom;
        private final transient IPropertySet d_elems;

        Node(IGeom geom, IPropertySet elems) {
            d_geom = geom;
            d_elems = elems;
        }

        @Override
        public IGeom getLocalGeom() {
            return d_geom;
        }

        @Override
        public IPropertySet getLocalElements() {
            return d_elems == null ? Elements.NONE : d_elems;
        }

        @Override
        public IGeomNode applyLocalElements(IPropertySet elems) {
            return new Node(d_geom, elems);
        }

        @Override
        public AABox getBoundingBox(AABox box) {
            return d_geom.getBoundingBox(box);
        }

        @Override
        public int getNumPrims(int mask) {
            return d_geom.getNumPrims(mask);
        }

        @Override
        public IGeom transform(TransformInfo ti, int flags) {
            return new Node(d_geom.transform(ti, flags), d_elems);
        }
    }

    public static IGeomNode newNode(IGeom geom) {
        return newNode(geom, Elements.NONE);
    }

    public static IGeomNode newNode(IGeom geom, IPropertySet elems) {
        return new Node(geom, elems);
    }
}
