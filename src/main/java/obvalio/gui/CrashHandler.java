package obvalio.gui;

import java.io.File;
import java.util.List;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.ICrashHandler;

/**
 * Handler for application-specific needs in case of a crash.
 */
public class CrashHandler implements ICrashHandler {

	/**
	 * Single shared handler instance.
	 */
	public final static CrashHandler INSTANCE = new CrashHandler();

	/**
	 * @return log file directory or <code>null</code> if not valid.
	 */
	public String getLogFileDir() {
		// The log directory is the folder of the open document. It is null while the document has
		// no file name.
		String docFile = ObvaLio.getApp().getFilename();
		if (docFile != null) {
			return new File(docFile).getParent();
		}
		return null;
	}

	@Override
	public void cleanup(Application app, List<String> logInfo) {
		ObvaLio ps = ObvaLio.getApp();
		if (ps == null || ps.getBackup() == null) {
			// no backup means no autosave
			return;
		}

		// Autosave is cancelled and its path logged, so the crash report names the file to
		// recover.
		String autosave = ps.getBackup().cancelAutosave();
		if (autosave != null) {
			logInfo.add("Autosave File: "+autosave);
		}

		// Reached only when a backup exists. The early return above also skips closing the license
		// manager.
		if (ps.getLicenseManager() != null) {
			ps.getLicenseManager().closeLM();
		}

	}
}
