// Stand-in for thunderheadeng.geometry.objs.EmptyGeom (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.transform.TransformInfo;

public final class EmptyGeom implements IGeom {
    private static final long serialVersionUID = 1L;
    public static final IGeom INSTANCE = new EmptyGeom();

    private EmptyGeom() {
    }

    @Override
    public AABox getBoundingBox(AABox box) {
        return box;
    }

    @Override
    public IGeom transform(TransformInfo ti, int flags) {
        return this;
    }

    private Object readResolve() {
        return INSTANCE;
    }
}
