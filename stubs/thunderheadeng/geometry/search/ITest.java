// Stand-in for thunderheadeng.geometry.search.ITest (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.search;

public interface ITest<T> {
    Containment test(T box);
}
