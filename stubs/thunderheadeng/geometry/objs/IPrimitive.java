// Stand-in for thunderheadeng.geometry.objs.IPrimitive (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import thunderheadeng.geometry.objs.transform.TransformInfo;

/** A single primitive (face, line, point set). */
public interface IPrimitive extends IGeom {
    @Override
    IPrimitive transform(TransformInfo ti, int flags);
}
