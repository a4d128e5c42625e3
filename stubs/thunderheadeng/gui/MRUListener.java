// Stand-in for thunderheadeng.gui.MRUListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** Told when an entry of an MRUMenu is chosen; returns true if the file was opened. */
public interface MRUListener {

    boolean itemSelected(int index, String item);
}
