// Stand-in for thunderheadeng.geometry.search.IResult (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.search;

public interface IResult<T> {
    void mark(T item, Containment c);
}
