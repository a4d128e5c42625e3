// Stand-in for thunderheadeng.gui.guiError (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** An error whose message is meant for the user. */
public interface guiError {
    String getMessage();
}
