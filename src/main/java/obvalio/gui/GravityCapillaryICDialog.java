/*
 * Collects gravity-capillary equilibrium inputs in a modal dialog and turns them into an
 * initial-conditions file by running an external tool. The three panel constructors build the
 * widgets and assign the shared d_ fields, seeding them from the document's default attributes.
 * When the dialog is accepted, saveAndRun validates the input, writes every value back under the
 * same attribute keys the panels read, and calls writeData. writeData builds a temporary input
 * file: a header line, three point lines and the table rows, followed by the document's own input
 * file. It then pipes that file into the gcecontam executable and moves the INCON.gce file the
 * tool produces to the chosen path.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DecimalFormat;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.util.DoubleVR;

/**
 * The panel classes fill the fields below during construction, so every field is non-null only
 * after the constructor has built all three panels.
 */
public class GravityCapillaryICDialog extends guiDialog
{
	// declare data fields

	private guiPanel d_wtPanel;
	private guiPanel d_conPanel;
	private guiPanel d_writePanel;
	/**
	 * Holds the nine point fields. RadioListener enables it only while the sloping option is
	 * chosen.
	 */
	private guiPanel d_3PtsPanel;

	/**
	 * Both buttons share one ButtonGroup. Whichever is selected decides whether writeData writes
	 * d_wtelev or the three points.
	 */
	private guiRadioButton d_wtConstantRadio;
	private guiRadioButton d_wt3PointRadio;

	/**
	 * getValue is cast to Double wherever these fields are read, and to Serializable when they are
	 * stored as attributes.
	 */
	private guiDoubleField d_gselev;
	private guiDoubleField d_temp;
	private guiDoubleField d_patm;
	private guiDoubleField d_wtelev;
	private guiDoubleField d_x1;
	private guiDoubleField d_y1;
	private guiDoubleField d_z1;
	private guiDoubleField d_x2;
	private guiDoubleField d_y2;
	private guiDoubleField d_z2;
	private guiDoubleField d_x3;
	private guiDoubleField d_y3;
	private guiDoubleField d_z3;

	private guiLabel d_wtElevLabel;

	private JButton d_writeFile;

	private JFrame d_frame;
	/**
	 * Table with seven Double columns, one row per cylinder, created by ContaminationPanel. The
	 * column order 0 to 6 matches the indices used in writeData, saveAndRun and the attribute
	 * loader.
	 */
	private guiTableEditor d_editor;

	/**
	 * Not editable, so its text changes only through BrowseAction. validateData rejects an empty
	 * value.
	 */
	private guiTextField d_fileField;

	/**
	 * Water Table goes in the first tab and Initial Contamination in the second, with the
	 * output-file row below both. pack runs last, so the size comes from the finished panels.
	 */
	public GravityCapillaryICDialog(JFrame frame)
	{
		super(frame, "Gravity-Capillary Equilibrium", 9);
		d_frame = frame;

		JTabbedPane tabs = new JTabbedPane();
		Container panel = getDialogPane();
		panel.setLayout(new BorderLayout());
		tabs.addTab("Water Table", new WaterTablePanel());
		tabs.addTab("Initial Contamination", new ContaminationPanel());

		panel.add(tabs, BorderLayout.CENTER);
		panel.add(new WritePanel(), BorderLayout.SOUTH);

		setResizable(true);
		pack();

	}

	/**
	 * A result of 1 means the dialog was accepted. The document is marked modified before
	 * saveAndRun, and saveAndRun may still return without writing anything if validation fails.
	 */
	public int doModal()
	{
		int result = super.doModal();

		if (result == 1)
		{
			ObvaLio.document().setModified();

			saveAndRun();
		}
		return result;
	}

	private void writeData(String filename) throws IOException
	{

		// The generated header goes into this temp file, which is later fed to the external tool's
		// standard input.
		File infile = File.createTempFile("obvalio_", null);
		FileOutputStream fos = new FileOutputStream(infile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		PrintWriter pw = new PrintWriter(bos);

		// A sloping water table writes 0 here; the three points below carry its shape instead.
		double wtelev = 0;
		if (d_wtConstantRadio.isSelected())
			wtelev = ((Double) d_wtelev.getValue()).doubleValue();

		// Header order is ground elevation, water table elevation, temperature and pressure, then
		// a literal trailing 0, all separated by single spaces.
		pw.println(formatDouble(((Double) d_gselev.getValue()).doubleValue()) + " "
				+ formatDouble(wtelev)
				+ " "
				+ formatDouble(((Double) d_temp.getValue()).doubleValue())
				+ " "
				+ formatDouble(((Double) d_patm.getValue()).doubleValue())
				+ " 0");

		// a constant water table needs no slope points, so zeros are written
		if (d_wtConstantRadio.isSelected())
		{
			pw.println("        0.        0.        0.");
			pw.println("        0.        0.        0.");
			pw.println("        0.        0.        0.");
		} else
		{
			// Each line is one point as x y z, in the order point 1, point 2, point 3.
			pw.println(formatDouble(((Double) d_x1.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_y1.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_z1.getValue()).doubleValue()));
			pw.println(formatDouble(((Double) d_x2.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_y2.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_z2.getValue()).doubleValue()));
			pw.println(formatDouble(((Double) d_x3.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_y3.getValue()).doubleValue())
					+ " "
					+ formatDouble(((Double) d_z3.getValue()).doubleValue()));
		}
		TableModel model = d_editor.getTable().getModel();

		int rows = model.getRowCount();

		// The row count comes first so the reader knows how many cylinder lines follow. An empty
		// table writes 0 and no rows.
		pw.println(rows);

		for (int i = 0; i < rows; i++)
		{
			// Cells are printed with plain double-to-string conversion rather than formatDouble,
			// and every line ends with a trailing space.
			pw.print(guiTableUtil.getDouble(model, i, 0) + " ");
			pw.print(guiTableUtil.getDouble(model, i, 1) + " ");
			pw.print(guiTableUtil.getDouble(model, i, 2) + " ");
			pw.print(guiTableUtil.getDouble(model, i, 3) + " ");
			pw.print(guiTableUtil.getDouble(model, i, 4) + " ");
			pw.print(guiTableUtil.getDouble(model, i, 5) + " ");
			pw.println(guiTableUtil.getDouble(model, i, 6) + " ");
		}

		// The flush must come before transferTo. The channel writes straight to fos and bypasses
		// the PrintWriter's buffers, so without it the appended content would land before the
		// buffered header.
		pw.flush();
		ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
		File gcefile = File.createTempFile("obvalio_", null);
		// The document's input file goes to a second temp file, only so that it can be copied onto
		// the end of the header and then deleted.
		doc.writeToughFile(gcefile.getAbsolutePath(), false);

		// append the TOUGH input file to the generated header
		FileInputStream fis = new FileInputStream(gcefile);
		// transferTo writes at fos's current position, which is just past the flushed header.
		fis.getChannel().transferTo(0, fis.getChannel().size(),
				fos.getChannel());
		fis.close();
		gcefile.delete();

		// Closing the PrintWriter also closes fos, so the input file is complete before it is
		// reopened as pis.
		pw.close();

		File outfile = new File(filename);
		// The tool's standard output is captured here and discarded at the end.
		File planfile = File.createTempFile("obvalio_", null);
		String executablePath = PetraPrefs.resolveTough2Resource("gcecontam")
				.getCanonicalPath();

		// The tool runs in the output file's directory, because that is where it leaves INCON.gce.
		// For a bare filename with no parent, getParentFile is null, so the process runs in the
		// JVM's current directory; the later new File(null, "INCON.gce") resolves against that
		// same directory.
		Process p = Runtime.getRuntime().exec(new String[] { executablePath }, null,
				outfile.getParentFile());

		// The error stream is handed to Pipe on its own thread, together with System.err.
		Pipe errpipe = new Pipe(p.getErrorStream(), System.err);
		Thread t1 = new Thread(errpipe);
		t1.start();

		// Output, error and input are each serviced on separate threads at the same time, so no
		// single pipe has to be drained before the others.
		FileOutputStream pos = new FileOutputStream(planfile);
		RedirectOutput ro = new RedirectOutput(p, pos);
		ro.start();

		FileInputStream pis = new FileInputStream(infile);
		RedirectInput ri = new RedirectInput(p, pis);
		ri.start();

		try
		{
			// After the process exits, the error and output threads are joined so that planfile is
			// fully written before pos is closed. The input thread is not joined.
			p.waitFor();
			t1.join();
			ro.join();
		} catch (InterruptedException e)
		{
		}
		// the tool writes INCON.gce into its working directory
		File newfile = new File(outfile.getParentFile(), "INCON.gce");
		// An existing output file is removed only when the tool actually produced INCON.gce. If no
		// INCON.gce exists, the old output file stays and renameTo has nothing to move.
		if (newfile.exists() && outfile.exists())
			outfile.delete();

		newfile.renameTo(outfile);
		// Cleanup: both streams are closed, then both temp files are deleted.
		pos.close();
		pis.close();
		infile.delete();
		planfile.delete();
	}

	/**
	 * Gives one integer digit, one to seven fraction digits and an exponent. For example, 1234.5
	 * becomes "1.2345E3", 0.001 becomes "1.0E-3" and 0 becomes "0.0E0".
	 */
	private String formatDouble(double d)
	{
		return new DecimalFormat("0.0######E0").format(d);
	}

	/**
	 * Checks run in order: the superclass fields and ranges, then blank table cells, then the
	 * filename. The first failure shows a message, calls requestFocusHack and returns false, so
	 * later checks are skipped.
	 */
	public boolean validateData(boolean validateFields, boolean validateRanges)
	{
		if (!super.validateData(validateFields, validateRanges))
			return false;

		// Verify no null values in contamination cylinders
		if (guiTableUtil.containsNull(d_editor.getTable().getModel()))
		{
			showMessageBox("Error: Blank cell values are not permitted."
					+ "\nPlease enter all data for each contamination cylinder");
			requestFocusHack();
			return false;
		}

		if (d_fileField.getValue().equals(""))
		{
			showMessageBox("Please enter a valid filename");
			requestFocusHack();
			return false;
		}

		return true;
	}

	/**
	 * Attributes are stored before writeData runs, so the entered values persist even when
	 * generating the file fails.
	 */
	public void saveAndRun()
	{
		if (!validateData(true, true))
			return;

		Attributes prefs = ObvaLio.getApp().getDocument()
				.getDefaultAttributes();

		// Keys must match the ones read in WaterTablePanel and get3PtsPanel, or the values will
		// not return the next time the dialog opens.
		prefs.add("TOUGH_GceGselev", (Serializable) d_gselev.getValue());
		prefs.add("TOUGH_GceTemp", (Serializable) d_temp.getValue());
		prefs.add("TOUGH_GcePatm", (Serializable) d_patm.getValue());
		// Stored as Integer 1 or 0. WaterTablePanel compares against 1 to choose which radio
		// button to click.
		if (d_wtConstantRadio.isSelected())
			prefs.add("TOUGH_GCeWtConstant", new Integer(1));
		else
			prefs.add("TOUGH_GCeWtConstant", new Integer(0));
		// The elevation is kept even in sloping mode, so switching back restores it.
		prefs.add("TOUGH_GceWtelev", (Serializable) d_wtelev.getValue());
		prefs.add("TOUGH_GceX1", (Serializable) d_x1.getValue());
		prefs.add("TOUGH_GceY1", (Serializable) d_y1.getValue());
		prefs.add("TOUGH_GceZ1", (Serializable) d_z1.getValue());
		prefs.add("TOUGH_GceX2", (Serializable) d_x2.getValue());
		prefs.add("TOUGH_GceY2", (Serializable) d_y2.getValue());
		prefs.add("TOUGH_GceZ2", (Serializable) d_z2.getValue());
		prefs.add("TOUGH_GceX3", (Serializable) d_x3.getValue());
		prefs.add("TOUGH_GceY3", (Serializable) d_y3.getValue());
		prefs.add("TOUGH_GceZ3", (Serializable) d_z3.getValue());

		int rows = d_editor.getTable().getModel().getRowCount();
		TableModel model = d_editor.getTable().getModel();

		// The count bounds the loop in ContaminationPanel. Keys left over from an earlier, larger
		// table, such as index 5 after the table shrinks to 3 rows, are therefore never read.
		prefs.add("TOUGH_GceNcyl", new Integer(rows));

		for (int i = 0; i < rows; i++)
		{
			// Per-row keys are the base name plus the row index, for example TOUGH_GceXcyl0 for
			// column 0 of the first row.
			prefs.add("TOUGH_GceXcyl" + i, new Double(guiTableUtil.getDouble(
					model, i, 0)));
			prefs.add("TOUGH_GceYcyl" + i, new Double(guiTableUtil.getDouble(
					model, i, 1)));
			prefs.add("TOUGH_GceZcyl" + i, new Double(guiTableUtil.getDouble(
					model, i, 2)));
			prefs.add("TOUGH_GceRadius" + i, new Double(guiTableUtil
					.getDouble(model, i, 3)));
			prefs.add("TOUGH_GceThick" + i, new Double(guiTableUtil.getDouble(
					model, i, 4)));
			prefs.add("TOUGH_GceCmassf" + i, new Double(guiTableUtil.getDouble(
					model, i, 5)));
			prefs.add("TOUGH_GceExpcorr" + i, new Double(guiTableUtil
					.getDouble(model, i, 6)));
		}

		try
		{
			// Any IOException from writing, running or copying ends up in one error dialog, and
			// the dialog itself stays as it was.
			File filename = new File(d_fileField.getValue());
			writeData(filename.getPath());
		} catch (IOException e)
		{
			guiUtil.showError(this, "Error",
					"Error: Problem generating initial conditions", e);
		}

	}

	/**
	 * Copies the process's standard output line by line into the given stream, rewriting line
	 * endings with println. It flushes when the stream ends but does not close the target;
	 * writeData closes it after joining this thread.
	 */
	class RedirectOutput extends Thread
	{
		private InputStream d_procOutput;
		private OutputStream d_output;

		public RedirectOutput(Process proc, OutputStream output)
		{
			d_procOutput = proc.getInputStream();
			d_output = output;
		}

		/**
		 * readLine returns null only at end of stream, which comes after the process closes its
		 * output.
		 */
		public void run()
		{
			String line;

			InputStreamReader isr = new InputStreamReader(d_procOutput);
			BufferedReader pReader = new BufferedReader(isr);

			PrintWriter pWriter = new PrintWriter(d_output);

			try
			{
				while ((line = pReader.readLine()) != null)
				{
					pWriter.println(line);
				}
				pWriter.flush();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends each line of the given stream to the process's standard input, in order. It flushes
	 * once after the last line.
	 */
	class RedirectInput extends Thread
	{
		private OutputStream d_procInput;
		private InputStream d_input;

		public RedirectInput(Process proc, InputStream input)
		{
			d_procInput = proc.getOutputStream();
			d_input = input;
		}

		public void run()
		{
			String line;

			InputStreamReader isr = new InputStreamReader(d_input);
			BufferedReader pReader = new BufferedReader(isr);

			PrintWriter pWriter = new PrintWriter(d_procInput);

			try
			{
				while ((line = pReader.readLine()) != null)
				{
					pWriter.println(line);
				}
				pWriter.flush();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a save dialog that starts at the path currently shown. A return of 0 copies the chosen
	 * path into d_fileField, and any other return leaves the field unchanged.
	 */
	private class BrowseAction extends AbstractAction
	{
		public BrowseAction()
		{
			super("Browse...");
		}

		public void actionPerformed(ActionEvent e)
		{
			guiFileChooser chooser = new guiFileChooser();

			// show currently selected file in dialog
			chooser.setSelectedFile(new File(d_fileField.getText()));
			if (chooser.showSaveDialog(GravityCapillaryICDialog.this) == 0)
			{
				d_fileField.setText(chooser.getSelectedFile().getPath());
			}
		}
	}

	/**
	 * Shared by both radio buttons. The constant choice enables the elevation field and label and
	 * disables the points panel; the sloping choice does the reverse.
	 */
	private class RadioListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			if (event.getSource() == d_wtConstantRadio)
			{
				d_wtelev.setEnabled(true);
				d_wtElevLabel.setEnabled(true);
				d_3PtsPanel.setEnabled(false);
			} else
			{
				d_wtelev.setEnabled(false);
				d_wtElevLabel.setEnabled(false);
				d_3PtsPanel.setEnabled(true);
			}
		}
	}

	/**
	 * The filename field is sized from the label's preferred width and from the browse button's
	 * height minus 2. The weight of 1.0 lets the field take up extra horizontal space.
	 */
	private class WritePanel extends guiPanel
	{
		public WritePanel()
		{
			setLayout(new GridBagLayout());

			d_writePanel = new guiPanel();
			d_writePanel.setLayout(new GridBagLayout());

			guiLabel fileLabel = new guiLabel("Output File Name:");
			JButton browseButton = new JButton(new BrowseAction());
			d_fileField = new guiTextField();
			d_fileField.setEditable(false);
			d_fileField
					.setPreferredSize(new Dimension(fileLabel
							.getPreferredSize().width, browseButton
							.getPreferredSize().height - 2));

			GridBagUtil.add(d_writePanel, fileLabel, 0, 0, 1, 1, 0, 0, 6, 12,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_writePanel, d_fileField, 1, 0, 1, 1, 0, 0, 6, 12,
					GridBagConstraints.HORIZONTAL, 1.0, 0.0,
					GridBagConstraints.WEST);
			GridBagUtil.add(d_writePanel, browseButton, 2, 0, 1, 1, 0, 0, 6, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

			GridBagUtil.add(this, d_writePanel, 0, 0, 1, 1, 12, 0, 0, 0,
					GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		}
	}

	/**
	 * Column headers map in order to x, y, z, radius, thickness, mass fraction and the correction
	 * exponent, matching the per-row attribute keys.
	 */
	private class ContaminationPanel extends guiPanel
	{
		public ContaminationPanel()
		{
			setLayout(new GridBagLayout());

			d_conPanel = new guiPanel();
			d_conPanel.setLayout(new GridBagLayout());

			guiLabel note = new guiLabel("This option not yet implemented.");
			GridBagUtil.add(d_conPanel, note, 0, 1, 3, 1, 0, 12, 6, 12,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

			String[] columnNames =
			{ "X", "Y", "Z", "r", "t", "<html>C<sub>mass</sub></html>",
					"<html>Exp<sub>corr</sub></html>" };
			Class[] columnTypes =
			{ Double.class, Double.class, Double.class, Double.class,
					Double.class, Double.class, Double.class };
			d_editor = new guiTableEditor(guiTableUtil.fixedColumnTable(
					columnNames, columnTypes), 30);

			// Set initial values for editor from att
			Attributes att = ObvaLio.getApp().getDocument()
					.getDefaultAttributes();

			guiDefaultTableModel model = (guiDefaultTableModel) d_editor
					.getTable().getModel();
			// The row count comes from TOUGH_GceNcyl, and each row i is filled from the keys saved
			// with that index.
			int rows = att.getInt("TOUGH_GceNcyl");

			for (int i = 0; i < rows; i++)
			{
				model.setValueAt(att.get("TOUGH_GceXcyl" + i), i, 0);
				model.setValueAt(att.get("TOUGH_GceYcyl" + i), i, 1);
				model.setValueAt(att.get("TOUGH_GceZcyl" + i), i, 2);
				model.setValueAt(att.get("TOUGH_GceRadius" + i), i, 3);
				model.setValueAt(att.get("TOUGH_GceThick" + i), i, 4);
				model.setValueAt(att.get("TOUGH_GceCmassf" + i), i, 5);
				model.setValueAt(att.get("TOUGH_GceExpcorr" + i), i, 6);
			}
			d_editor.setPreferredSize(new Dimension(500, 300));

			GridBagUtil.add(d_conPanel, d_editor, 0, 2, 2, 1, 12, 12, 12, 12,
					GridBagConstraints.HORIZONTAL, 1.0, 1.0,
					GridBagConstraints.NORTHWEST);

			GridBagUtil.add(this, d_conPanel, 0, 0, 1, 1, 0, 0, 0, 0,
					GridBagConstraints.HORIZONTAL, 1.0, 1.0,
					GridBagConstraints.NORTHWEST);
		}

	}

	/**
	 * Every field starts from the default attribute with the same key that saveAndRun writes.
	 */
	private class WaterTablePanel extends guiPanel
	{
		public WaterTablePanel()
		{
			setLayout(new GridBagLayout());

			Attributes att = ObvaLio.getApp().getDocument()
					.getDefaultAttributes();

			d_wtPanel = new guiPanel();
			d_wtPanel.setLayout(new GridBagLayout());

			guiLabel gselevLabel = new guiLabel("Ground Surface Elevation (m):");
			d_gselev = new guiDoubleField(att.getDouble("TOUGH_GceGselev")
					.doubleValue());

			guiLabel tempLabel = new guiLabel("Temperature (C):");
			d_temp = new guiDoubleField(att.getDouble("TOUGH_GceTemp")
					.doubleValue());
			// Temperature is limited to between 0 and 400, and pressure to between 0 and 1e6. The
			// superclass validateData checks these when ranges are requested.
			d_temp.setValueRange(DoubleVR.between(0.0, 400.0, true, true));

			guiLabel patmLabel = new guiLabel("Atmospheric Pressure (Pa):");
			d_patm = new guiDoubleField(att.getDouble("TOUGH_GcePatm")
					.doubleValue());
			d_patm.setValueRange(DoubleVR.between(0.0, 1e6, true, true));

			TitleSeparator sepWT = new TitleSeparator("Water Table Data");

			GridBagUtil.add(d_wtPanel, sepWT, 0, 0, 6, 1, 12, 12, 6, 12);

			GridBagUtil.add(d_wtPanel, gselevLabel, 0, 1, 1, 1, 0, 12, 5, 12,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_gselev, 1, 1, 1, 1, 0, 0, 5, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

			GridBagUtil.add(d_wtPanel, tempLabel, 0, 2, 1, 1, 0, 12, 5, 12,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_temp, 1, 2, 1, 1, 0, 0, 5, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

			GridBagUtil.add(d_wtPanel, patmLabel, 0, 3, 1, 1, 0, 12, 5, 12,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_patm, 1, 3, 1, 1, 0, 0, 5, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

			guiLabel wt = new guiLabel("Water Table Level:");
			d_wtConstantRadio = new guiRadioButton("Constant (m)");
			d_wt3PointRadio = new guiRadioButton("Sloping by Three Points (m)");

			ButtonGroup bgroup = new ButtonGroup();
			bgroup.add(d_wtConstantRadio);
			bgroup.add(d_wt3PointRadio);

			RadioListener radioListener = new RadioListener();
			d_wtConstantRadio.addActionListener(radioListener);
			d_wt3PointRadio.addActionListener(radioListener);

			d_wtElevLabel = new guiLabel("Elevation:");
			// The points panel and d_wtelev must exist before the radio button is clicked below,
			// because RadioListener touches both.
			d_3PtsPanel = get3PtsPanel();
			d_wtelev = new guiDoubleField(att.getDouble("TOUGH_GceWtelev")
					.doubleValue());

			GridBagUtil.add(d_wtPanel, wt, 0, 4, 1, 1, 0, 12, 6, 12);
			GridBagUtil.add(d_wtPanel, d_wtConstantRadio, 0, 5, 1, 1, 0, 18, 6,
					12);
			GridBagUtil.add(d_wtPanel, d_wtElevLabel, 0, 6, 1, 1, 0, 36, 6, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_wtelev, 1, 6, 1, 1, 0, 0, 6, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_wt3PointRadio, 0, 7, 1, 1, 0, 18, 6, 0,
					GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(d_wtPanel, d_3PtsPanel, 0, 8, 2, 1, 0, 0, 0, 0);

			// doClick fires RadioListener, so the enabled state of the elevation field and the
			// points panel matches the stored mode from the start.
			if (att.getInt("TOUGH_GCeWtConstant").intValue() == 1)
				d_wtConstantRadio.doClick();
			else
				d_wt3PointRadio.doClick();

			GridBagUtil.add(this, d_wtPanel, 0, 0, 1, 1, 0, 0, 0, 0,
					GridBagConstraints.NONE, 1.0, 1.0,
					GridBagConstraints.NORTHWEST);
		}

		/**
		 * Assigns the nine point fields as a side effect and returns a panel that lays them out as
		 * three rows of label and field pairs, one row per point.
		 */
		private guiPanel get3PtsPanel()
		{
			guiPanel panel = new guiPanel(new GridBagLayout());
			guiLabel x1Label = new guiLabel("X1:");
			guiLabel y1Label = new guiLabel("Y1:");
			guiLabel z1Label = new guiLabel("Z1:");

			guiLabel x2Label = new guiLabel("X2:");
			guiLabel y2Label = new guiLabel("Y2:");
			guiLabel z2Label = new guiLabel("Z2:");

			guiLabel x3Label = new guiLabel("X3:");
			guiLabel y3Label = new guiLabel("Y3:");
			guiLabel z3Label = new guiLabel("Z3:");

			Attributes att = ObvaLio.getApp().getDocument()
					.getDefaultAttributes();

			d_x1 = new guiDoubleField(att.getDouble("TOUGH_GceX1")
					.doubleValue());
			d_y1 = new guiDoubleField(att.getDouble("TOUGH_GceY1")
					.doubleValue());
			d_z1 = new guiDoubleField(att.getDouble("TOUGH_GceZ1")
					.doubleValue());
			d_x2 = new guiDoubleField(att.getDouble("TOUGH_GceX2")
					.doubleValue());
			d_y2 = new guiDoubleField(att.getDouble("TOUGH_GceY2")
					.doubleValue());
			d_z2 = new guiDoubleField(att.getDouble("TOUGH_GceZ2")
					.doubleValue());
			d_x3 = new guiDoubleField(att.getDouble("TOUGH_GceX3")
					.doubleValue());
			d_y3 = new guiDoubleField(att.getDouble("TOUGH_GceY3")
					.doubleValue());
			d_z3 = new guiDoubleField(att.getDouble("TOUGH_GceZ3")
					.doubleValue());

			// The grid rows 8 to 10 belong to this inner panel only. The leading inset of 36
			// indents the points under the sloping radio button.
			GridBagUtil.add(panel, x1Label, 0, 8, 1, 1, 0, 36, 5, 11);
			GridBagUtil.add(panel, d_x1, 1, 8, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, y1Label, 2, 8, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, d_y1, 3, 8, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, z1Label, 4, 8, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, d_z1, 5, 8, 1, 1, 0, 0, 5, 12);

			GridBagUtil.add(panel, x2Label, 0, 9, 1, 1, 0, 36, 5, 11);
			GridBagUtil.add(panel, d_x2, 1, 9, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, y2Label, 2, 9, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, d_y2, 3, 9, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, z2Label, 4, 9, 1, 1, 0, 0, 5, 11);
			GridBagUtil.add(panel, d_z2, 5, 9, 1, 1, 0, 0, 5, 12);

			GridBagUtil.add(panel, x3Label, 0, 10, 1, 1, 0, 36, 11, 11);
			GridBagUtil.add(panel, d_x3, 1, 10, 1, 1, 0, 0, 11, 11);
			GridBagUtil.add(panel, y3Label, 2, 10, 1, 1, 0, 0, 11, 11);
			GridBagUtil.add(panel, d_y3, 3, 10, 1, 1, 0, 0, 11, 11);
			GridBagUtil.add(panel, z3Label, 4, 10, 1, 1, 0, 0, 11, 11);
			GridBagUtil.add(panel, d_z3, 5, 10, 1, 1, 0, 0, 11, 12);

			return panel;
		}
	}

}
