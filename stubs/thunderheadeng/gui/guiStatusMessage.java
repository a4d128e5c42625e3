// Stand-in for thunderheadeng.gui.guiStatusMessage (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** The status bar's message slot, handed to the views that show messages in it. */
public class guiStatusMessage {
}
