// Stand-in for thunderheadeng.geometry.objs.elem.ElementMesh (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.elem;

/** Element values mapped onto a mesh's primitives. */
public class ElementMesh<T> {
    public enum Mapping {
        PER_PRIM_VERTEX
    }

    public ElementMesh(Mapping mapping, T[] values, int[] indices, int vertsPerPrim) {
    }
}
