/*
 * Dialog that collects an image file path and a quality level for a screenshot of the given view.
 * setInitialProperties fills in a default path and the chooser's image filters, buildPanel lays
 * out the controls, and the Browse button copies the chosen file into the text field. validateData
 * checks and normalizes the path and stores it in d_filename. takeShot then passes that path and
 * the quality to the view when the view is an IModelView, so it relies on validateData having
 * succeeded first.
 */
package obvalio.gui.modelview;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.View;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.io.ExampleFileFilter;

public class ScreenshotDialog extends guiDialog
{
	private final Application d_petra;
	private final View d_view;
	private final guiFileChooser d_chooser;
	private final guiPanel d_dlgPanel;
	private final guiTextField d_field;
	private final JButton d_button;
	private final guiLabel d_lcLabel;
	private final guiLabel d_pqLabel;
	private final guiComboBox d_box;

	private String d_filename;

	private String d_extension;

	public ScreenshotDialog(JFrame frame, Application petra, View view)
	{
		super(frame, "Screenshot Properties", 9);

		d_petra = petra;
		d_view = view;
		d_dlgPanel = getDialogPane();
		d_dlgPanel.setLayout(new GridBagLayout());

		d_field = new guiTextField("");
		d_button = new JButton("Browse...");
		d_lcLabel = new guiLabel("File:");
		d_pqLabel = new guiLabel("Quality:");
		d_box = new guiComboBox();
		d_chooser = new guiFileChooser();
		// Overwrite confirmation happens in validateData instead, so a path typed by hand is
		// checked as well.
		d_chooser.setPromptOverwrite(false);

		setInitialProperties();
		d_button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int retval = d_chooser.showSaveDialog(Application.getApp().getActiveFrame());
				if(retval == JFileChooser.APPROVE_OPTION) {
					String filename = d_chooser.getSelectedFile().getAbsolutePath();
					d_field.setText(filename);
					d_field.setToolTipText(filename);
				}
			}
		});

		buildPanel();
	}

	@Override
	public boolean validateData(boolean interactive, boolean saveMode)
	{
		d_filename = d_field.getText();

		// A name with no dot, such as "shot", is rejected, while "shot.PNG" yields the extension
		// ".png".
		int i = d_filename.lastIndexOf(".");
		if(i == -1) {
			super.showMessageBox("Filename requires an extension, such as \".png\"");
			return false;
		}

		d_extension = d_filename.substring(i).toLowerCase();

		File chosen = new File(d_filename);
		// The file-type check is left to the chooser's accept-all filter. Only the lowercased
		// extension appears in the error message.
		FileFilter filter = d_chooser.getAcceptAllFileFilter();
		if(!filter.accept(chosen)) {
			super.showMessageBox("\"" + d_extension + "\" is not a recognized image type.");
			return false;
		}

		File dir = chosen.getParentFile();
		// A bare name such as "snapshot.png" has no parent. It is placed in the working directory
		// with a backslash separator, and dir stays null, so the existence check below is skipped.
		if(dir == null) {
			if(Application.getApp().getWorkingDir() != null) {
				chosen = new File(Application.getApp().getWorkingDir() + "\\" + chosen.getName());
				d_filename = chosen.toString();
				d_field.setText(chosen.toString());
				d_field.setToolTipText(chosen.toString());
			}
		}

		if(dir != null && !dir.exists()) {
			super.showMessageBox("\"" + dir.toString() + "\"" + "\n" + "is not a valid file path.");
			return false;
		}

		if(chosen.exists()) {
			int choice = JOptionPane.showOptionDialog(this, "File already exists. Overwrite?", "Overwrite existing file?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
			// Option 0 is Yes. Choosing No or closing the prompt keeps the dialog open.
			if(choice != 0) return false;
		}

		return true;
	}

	private void buildPanel()
	{

		int row = 0;
		GridBagUtil.add(d_dlgPanel, d_lcLabel, 0, row, 1, 1, 0, 0, 6, 6, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

		GridBagUtil.add(d_dlgPanel, d_field, 1, row, 2, 1, 0, 0, 6, 6, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		// This call advances row, so the quality controls go on the second row.
		GridBagUtil.add(d_dlgPanel, d_button, 3, row++, 1, 1, 0, 0, 6, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

		GridBagUtil.add(d_dlgPanel, d_pqLabel, 0, row, 1, 1, 0, 0, 0, 6, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		GridBagUtil.add(d_dlgPanel, d_box, 1, row, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);

		GridBagUtil.addGlue(d_dlgPanel);

	}

	private void setInitialProperties()
	{

		int hf = d_field.getPreferredSize().height;
		// Fixes the field width at 200 pixels while keeping its natural height.
		Dimension fd = new Dimension(200, hf);
		d_field.setPreferredSize(fd);

		d_field.setEditable(true);

		String dir = d_petra.getWorkingDir();
		File file = null;
		// An empty or missing working directory falls back to the install directory, both for the
		// default path and for the chooser's starting folder.
		if (dir != null && !dir.equals("")) {
			d_field.setText(dir + "\\" + "snapshot.png");
			file = new File(dir);
		} else {
			file = new File(d_petra.getInstallDir());
			d_field.setText(file.getAbsolutePath() + "\\" + "snapshot.png");
		}
		d_field.setToolTipText(d_field.getText());
		d_chooser.setCurrentDirectory(file);

		ExampleFileFilter bmpFilter = new ExampleFileFilter("bmp", "BMP File");
		ExampleFileFilter jpegFilter = new ExampleFileFilter("jpeg", "JPEG File");
		jpegFilter.addExtension("jpg");
		ExampleFileFilter pngFilter = new ExampleFileFilter("png", "PNG File");
		ExampleFileFilter tifFilter = new ExampleFileFilter("tif", "TIF File");
		tifFilter.addExtension("tiff");

		d_chooser.addChoosableFileFilter(bmpFilter);
		d_chooser.addChoosableFileFilter(jpegFilter);
		d_chooser.addChoosableFileFilter(pngFilter);
		d_chooser.addChoosableFileFilter(tifFilter);
		// Hides the chooser's all-files entry, leaving the four image filters added above.
		d_chooser.setAcceptAllFileFilterUsed(false);
		d_chooser.setAllSupportedTypesFilterEnabled(true);

		d_box.addItem("LOW (Screen)");
		d_box.addItem("MEDIUM (2x)");
		d_box.addItem("HIGH (4x)");

	}

	public void takeShot()
	{
		// Maps the selected item to a level: LOW gives 1, MEDIUM gives 2 and HIGH gives 3. With
		// nothing selected, getSelectedIndex returns -1, so the level is 0.
		int quality = d_box.getSelectedIndex() + 1;
		if(d_view instanceof IModelView) {
			((IModelView) d_view).takeScreenshot(d_filename, quality);
		}
	}

}
