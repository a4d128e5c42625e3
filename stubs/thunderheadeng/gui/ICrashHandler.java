// Stand-in for thunderheadeng.gui.ICrashHandler (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.List;

/** The program's part of crash handling. */
public interface ICrashHandler {

    /** Folder for the crash log, or null to use the temporary folder. */
    String getLogFileDir();

    /** Releases what the program holds; may add lines to the crash log. */
    void cleanup(Application app, List<String> logInfo);
}
