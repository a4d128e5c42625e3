/*
 * A dialog titled with the given string, plus a helper that lists the files in a directory whose
 * names end in ".exe".
 */
package obvalio.gui;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFrame;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.guiDialog;

public class Tough3ExeDlg extends guiDialog {

	public Tough3ExeDlg(JFrame frame, String exe) {
		super(frame, exe, 72);
	}

	@Override
	public int doModal() {
		return super.doModal();
	}

	/**
	 * File.listFiles returns null when the path is not a readable directory, and this method
	 * passes that null on. The suffix match is case-sensitive.
	 */
	public static File[] getFileList(String dirPath) {
		File dir = new File(dirPath);
		File[] fileList = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept (File dir, String filename) {
				return filename.endsWith(".exe");
			}
		});
		return fileList;
	}

	private class ApplyListener extends AbstractDlgListener {
		public void applyPressed() {
			System.out.println("Listener");
		}
	}
}
