// Stand-in for thunderheadeng.geometry.objs.elem.AInfiniteElems (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.objs.elem;

/** Base of element generators that give a value for any point; getDefVal is the fallback value. */
public abstract class AInfiniteElems<T> {
    protected abstract T getDefVal();
}
