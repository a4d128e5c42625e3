// Stand-in for thunderheadeng.gui.DlgListener (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** Told which button of a guiDialog was pressed. */
public interface DlgListener {

    void okPressed();

    void applyPressed();

    void resetPressed();

    void cancelPressed();

    void closePressed();

    void helpPressed();

    void runPressed();
}
