// Stand-in for thunderheadeng.gui.Trackable (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** Work whose progress can be shown: getCurrent() of getTotal() done. */
public interface Trackable {

    int getTotal();

    int getCurrent();
}
