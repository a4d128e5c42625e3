// Stand-in for thunderheadeng.gui.colorscheme.ColorChangedListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

/** Told when the current colors of a ColorMgr change. */
public interface ColorChangedListener {

    void colorChanged(ColorChangedEvent e);
}
