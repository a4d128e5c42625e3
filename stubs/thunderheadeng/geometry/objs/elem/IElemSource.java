// Stand-in for thunderheadeng.geometry.objs.elem.IElemSource (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.elem;

/** A source of per-vertex elements of kind T. */
public interface IElemSource<T> {
}
