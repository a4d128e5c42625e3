/*
 * Provides the Swing actions for reactive-transport simulations: dialogs that edit the globals
 * held in the document's IT2React data, commands that write the input files, legacy-model imports,
 * and commands that launch a run. updateEnabled switches these actions on or off from the MOPR1
 * global, the presence of a mesh and the simulator version. writeInputFiles is the shared path for
 * the write and run commands. Each of those commands first sets the static PetraPrefs.isT2React_v4
 * flag, then writes, and run commands go on to find the executable, delete old CSV output, choose
 * a worker and open a RunToughFrame. All actions read the current document through
 * Application.getApp() rather than holding one.
 */
package obvalio.gui.react;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.eos.ECO2N;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.ThermoDB;
import obvalio.eos.react.ThermoDBParser;
import obvalio.gui.Actions;
import obvalio.gui.ActionsTough;
import obvalio.gui.Intl;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.RunToughFrame;
import obvalio.gui.ToughDoc;
import obvalio.gui.ToughReact2Worker;
import obvalio.gui.ToughWorker;
import obvalio.gui.ToughWriter;
import obvalio.gui.WarningDialogThatRemembers;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiUtil;
import thunderheadeng.io.CopyFile;
import thunderheadeng.io.FilenameManager;

public class T2ReactActions extends ActionsTough
	{
	// Constructor
	public T2ReactActions(ToughDoc doc)
		{
		// The superclass receives the document; the action fields below are built during
		// construction as instance initialisers.
		super(doc);
		}

	// Update the enabled state of all actions
	public void updateEnabled(ObvaLioDoc doc)
		{
		// Update TOUGH actions
		super.updateEnabled(doc);
		// The cast assumes the application document is always a ToughDoc; any other type throws
		// ClassCastException.
		ToughDoc inputdoc =(ToughDoc) doc;
		
		// Try and get the T2React data from the database
		IT2React t2r = inputdoc.getEOS().getT2React();
		// With no reactive data the method returns after the superclass update, so the actions
		// below keep whatever enabled state they already had.
		if (t2r == null)
			return;  // Bail. Something's wrong..
		
		// Editing items are only enabled when MOPR1 is zero
		boolean enabled =t2r.getGlobals().getInt("T2REACT_ReactConstants_MOPR1").intValue() == 0;
		EDIT_SOLN_PARAMS .setEnabled(enabled);
		EDIT_OUTPUT_OPTS .setEnabled(enabled);
		EDIT_RESTART_OPTS.setEnabled(enabled);
		EDIT_THERMO_DB   .setEnabled(true   );
		EDIT_CHEM_COMPS  .setEnabled(enabled);
		EDIT_ZONES       .setEnabled(enabled);
		
		// Enable other menu items
		boolean hasMeshData =getToughDoc().getMesh() != null;
		// The version 4 write and run commands need both a mesh and data that ReactUtil reports as
		// version 3.
		boolean t2react_v3 =ReactUtil.isT2React_v3(t2r);

		WRITE_INPUT_FILES  .setEnabled(hasMeshData);
		WRITE_INPUT_FILES_4.setEnabled(hasMeshData && t2react_v3);
		RUN_TOUGH_REACT.setEnabled(hasMeshData);
		RUN_TOUGH_REACT_4.setEnabled(hasMeshData && t2react_v3);
		
		ObvaLio psim = ((ObvaLio) Application.getApp());
		// The run menu follows the same mesh test as the run actions, so without a mesh no run can
		// be started from the menu.
		psim.t2reactRunMenu.setEnabled(inputdoc.getMesh() != null);
		return;
		}

	// Get the document
	public static ToughDoc getToughDoc()
		{
		// Reads the application's current document on every call, so a document swap is picked up
		// at once.
		return (ToughDoc) Application.getApp().getDocument();
		}
		
	// Format file name so that it will fit into a small space
	public static String elideFileNameString(String filename)
		{
		// Find the first backslash and the second to last one
		int slash1 = filename.indexOf('\\');
		// Only backslash separators are recognised, so a path without one, for example a
		// forward-slash path, comes back unchanged.
		if (slash1 == -1)
			return filename;
		// For a path starting with two backslashes, the root part is extended to the next
		// backslash, so the server segment is kept whole.
		if (filename.charAt(slash1 + 1) == '\\')
			slash1 = filename.indexOf('\\', slash1 + 2);
		// After the loop, slashnext is -1, slashlast is the final backslash and slashlast2 is the
		// one before it, so the tail from slashlast2 holds the last directory and the file name.
		int slashlast2 = slash1;
		int slashlast = slash1;
		int slashnext = slash1;
		do {
			slashlast2 = slashlast;
			slashlast = slashnext;
			slashnext = filename.indexOf('\\', slashnext + 1);
		} while (slashnext != -1);

		// Create elided version of file name
		if (slash1 != slashlast2 && filename.length() >= 25) {
			StringBuffer strbuf =new StringBuffer(filename.substring(0, slash1 + 1));
			strbuf.append("...");
			strbuf.append(filename.substring(slashlast2, filename.length()));
			return strbuf.toString();
		} else
			return filename;
		}
		
	// Delete the CSV data files before a simulation
	private static void deleteCSVfiles(File inputFile)
		{
		// List of CSV files to delete
		List<File> csvFiles =new ArrayList<File>();
		// Every name below is resolved in the directory that holds the simulation file, which is
		// where a run writes its output.
		String dirname =inputFile.getParent() + File.separator;
		csvFiles.add(new File(dirname + "coft.csv"));
		csvFiles.add(new File(dirname + "foft.csv"));
		csvFiles.add(new File(dirname + "goft.csv"));
		csvFiles.add(new File(dirname + "mesh.csv"));
		csvFiles.add(new File(dirname + "react.csv"));
		csvFiles.add(new File(dirname + "conn.csv"));
		csvFiles.add(new File(dirname + "coft.csv.bin"));
		csvFiles.add(new File(dirname + "foft.csv.bin"));
		csvFiles.add(new File(dirname + "goft.csv.bin"));
		csvFiles.add(new File(dirname + "mesh.csv.bin"));
		csvFiles.add(new File(dirname + "react.csv.bin"));
		csvFiles.add(new File(dirname + "conn.csv.bin"));
		
		// Delete each CSV file
		for (File f : csvFiles)
			if (f.exists())
				f.delete();
		// The result of delete is not checked, so a file that cannot be removed is left in place
		// without any report.
		return;
		}
		
	// Return the full path to the T2React executable
	private static String getReactEXE(IEOS eos)
		{
		// Find the version of T2React required
		IT2React t2r =eos.getT2React();
		// This assert runs only when assertions are enabled; without it a missing reactive data
		// set fails on the next line.
		assert t2r != null;
		// The simulator version stored in the globals selects which executable PetraPrefs returns.
		Integer ver =t2r.getGlobals().getInt("T2REACT_SimulatorVersion");

		// Get the name (and full path) of the T2React executable
		File toughreact;
		try {
			toughreact =PetraPrefs.getT2ReactExe(eos, ver);
			} catch (IOException e)
				{
				guiUtil.showError(ObvaLio.getApp(), Intl.intl("Error"),
					null, e);
				// A null return, after the error dialog, tells the run actions to skip starting a
				// worker.
				return null;
				}
		try {
			return toughreact.getCanonicalPath();
		} catch (IOException e) {
			// If the canonical form cannot be resolved, the absolute path is the fallback, so a
			// path is still returned once the file object exists.
			return toughreact.getAbsolutePath();
			}
		}
		
		/**
		 * Any title containing "Existing", such as "Use Existing Input Files", means reuse. The
		 * empty string used by the plain actions means new files, and a null name throws.
		 */
		public static boolean isNewInput(String simName)
			{
			if (simName.contains("Existing"))
				return false;
			else
				return true;
			}
		
		/**
		 * True only when flow.inp, solute.inp and chemical.inp all exist in the directory of the
		 * given file; a single missing file means false.
		 */
		public static boolean isInputExists (File inputFile)
			{	
			String newpath =inputFile.getParent() + File.separator + "flow.inp";
			String path =inputFile.getParent() + File.separator + "solute.inp";
			String path2 =inputFile.getParent() + File.separator + "chemical.inp";
						
			File flowFile =new File(newpath);
			File soluteFile =new File(path);
			File chemicalFile =new File(path2);
			
			if (flowFile.exists() && soluteFile.exists() && chemicalFile.exists())
				return true;
			else
				return false;
			}
		
	// Write input files for T2React
	public static boolean writeInputFiles(boolean doShowSuccess, String simName)
		{
		// The rest of the method assumes the document has reactive data; t2r is used without a
		// null test.
		ObvaLio psim =(ObvaLio) Application.getApp();
		ToughDoc inputdoc =getToughDoc();
		IT2React t2r =inputdoc.getEOS().getT2React();
		Attributes cst =t2r.getGlobals();
		boolean inputCO =inputdoc.getEOS() instanceof ECO2N;
		boolean isNew =true;
		
		// Get/verify the name of the current simulation file
		FilenameManager filenames =psim.getFilenameManager();
        T2ReactActions actions =(T2ReactActions) inputdoc.getActions();
		// The same saved simulation name is read again by the run actions, and its directory
		// receives every file written here.
		String simulation =filenames.getFilename("sim", 2, 0);
		// An unsaved simulation has no directory to write to, so the write stops with false and no
		// file is created.
		if (simulation == null) {
			JOptionPane.showMessageDialog(psim.getActiveFrame(),
				"You must save your current simulation\nbefore attempting to write input files.",
				"File Write Failed", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		// Put together messages describing created files
		StringBuilder msg =new StringBuilder();

		// Names of the T2React input files
		File simulationInput =new File(simulation);
		String filename;
		String filename2;
		String filename3;
		filename =simulationInput.getParent() + File.separator + "flow.inp";
		filename2 =simulationInput.getParent() + File.separator + "solute.inp";
		filename3 =simulationInput.getParent() + File.separator + "chemical.inp";
		
		
		// Reuse existing input files if requested, unless they are missing
		if (!isNewInput(simName))
			{
			isNew =false;
			// If reuse was requested but any of the three input files is missing, the user chooses
			// between writing new ones and stopping. Choosing Yes switches the rest of the method
			// to the new-file path.
			if (!isInputExists(simulationInput))
			{
				int selectedChoice;
				selectedChoice =JOptionPane.showConfirmDialog((Application.getApp()).getMainFrame(),
					"Input files do not exist. Continue and create new input files?", "Create new input files?",
					JOptionPane.YES_NO_OPTION);
		
				if (selectedChoice != JOptionPane.YES_OPTION)
					return false;
				isNew =true;
				}
			}
				
			// The static flag on ToughWriter is set before any file is written, so the flow writer
			// sees whether this is a new-input pass.
			ToughWriter.createNewInput =isNew;
		// The flow file is written only for new input, and the document is then saved through the
		// SAVE action.
		if (isNew)
			{
			// Write the T2React flow file
			inputdoc.writeToughFile(filename, false);
			msg.append(elideFileNameString(filename) + "\n");
	        inputdoc.getActions().SAVE.actionPerformed(null);
			}
			
		// Write CO2TAB
		if (inputCO) 
			{
			// The EOS test is for ECO2N only. When writeCO2TAB fails it returns null, and the
			// message then lists an empty line for that file.
			File co2tab =writeCO2TAB(psim, t2r, simulationInput, isNew);
			
			String co2tabname;
			if (co2tab == null) {
				co2tabname = "";
			} else {
				co2tabname = co2tab.getPath();
			}
			elideFileNameString(co2tabname);
			msg.append(elideFileNameString(co2tabname) + "\n");
			}

		// The remaining files are only written when MOPR1 is zero
		if (cst.getInt("T2REACT_ReactConstants_MOPR1").intValue() != 0)
			return true;

		// Verify that a legal thermodynamic database is defined
		String db_txt =cst.getString("T2REACT_ReactConstants_THERMO_STR");
		// The stored database text must pass the parser's validation; otherwise nothing further is
		// written and the caller gets false.
		if (!ThermoDBParser.validate(db_txt)) {
			JOptionPane.showMessageDialog(psim.getActiveFrame(),
				"Invalid Thermodynamic Database",
				"File Write Failed", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		String thermofile =simulationInput.getParent() + File.separator + "thermodb.txt";
			
		// Write T2React solute and chemical files
		if (isNew)
			{
			// Solute and chemical files are rewritten only for new input; in reuse mode the files
			// already on disk stay as they are.
			t2r.writeSOLUTE(filename2, inputdoc);
		
			msg.append(elideFileNameString(filename2) + "\n");
			t2r.writeCHEM(filename3, inputdoc);
			msg.append(elideFileNameString(filename3) + "\n");
			}
			
		// Write the thermodynamic database if missing or new input is requested
		if ((!new File(thermofile).exists() || isNew) && writeStringToFile(thermofile, db_txt))
			msg.append(elideFileNameString(thermofile) + "\n");
			
		// Write restart files
		if (cst.getInt("T2REACT_ReactConstants_Restart").intValue() != 0) 
			{	
		
			// Restart files are written whenever the Restart global is nonzero, even in reuse
			// mode, and each overwrites any INCON or inchem file already in that directory.
			String incon_file =simulationInput.getParent() + File.separator + "INCON";
			if(writeStringToFile(incon_file, cst.getString("T2REACT_ReactConstants_INCON_Data")))
				msg.append(elideFileNameString(incon_file) + "\n");
			
			String inchem_file =simulationInput.getParent() + File.separator + "inchem";
			if(writeStringToFile(inchem_file, cst.getString("T2REACT_ReactConstants_INCHEM_Data")))
				msg.append(elideFileNameString(inchem_file) + "\n");
			}


		// Show Success Message, when user writes input file, and hide success message, when running simulation.
		if (!doShowSuccess)
			return true;
		// The message lists one elided path per file that was written.
		JOptionPane.showMessageDialog(psim.getActiveFrame(), msg.toString(),
				"File Write Success", JOptionPane.INFORMATION_MESSAGE);
		
		return true;
		}
		
	// Write out data to disk
	public static boolean writeStringToFile(String filename, String data)
		{
		FileWriter writer =null;
		try {
			// FileWriter replaces any existing file and encodes with the platform default charset.
			writer =new FileWriter(filename);
			writer.write(data);
			// The true result is decided here, before the finally block closes the writer; an
			// error while closing is only printed.
			return true;
		} catch (IOException ex) {
			// Write errors are printed and reported as false; no dialog is shown from here.
			ex.printStackTrace();
			return false;
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (Throwable ex) {
				ex.printStackTrace();
				}
		}
		}
		
	// Write CO2TAB
	public static File writeCO2TAB(ObvaLio psim, IT2React t2r,
		File co2inp, boolean isNew)
		{
		try {
			int ver =t2r.getGlobals().getInt("T2REACT_SimulatorVersion");
			// The source CO2TAB comes from the resources for the stored simulator version. The
			// copy goes next to the given simulation file.
			File resource =PetraPrefs.resolveT2ReactResource(ver, "CO2TAB");
			File destination =new File(co2inp.getParentFile(), "CO2TAB");
			// An existing CO2TAB is kept unless new input is requested; in both cases the
			// destination file is returned.
			if (!destination.exists() || isNew) {
				destination.createNewFile();
				CopyFile.copy(resource, destination);
			}
			return destination;
		} catch (IOException e) {
			guiUtil.showError(psim, Intl.intl("Error"),
					Intl.intl("Could not copy CO2TAB"), e);
			// On a copy failure the error dialog is shown and null is returned, and
			// writeInputFiles still goes on.
			return null;
        	}
 		}

	// Edit T2React solution parameters
	private static class EditSolutionParams extends AbstractAction
		{
		// Constructor
		public EditSolutionParams()
			{
			super("Solution Parameters...");
			putValue(MNEMONIC_KEY, new Integer('S'));
			putValue(SHORT_DESCRIPTION, "Solution Parameters");
			putValue(LONG_DESCRIPTION, "Edit global T2React solution parameters.");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			ToughDoc doc =(ToughDoc) Application.getApp().getDocument();

			IEOS eos =doc.getEOS();
			SolnParamPanelFactory factory;
			// The version 3 test comes before the version 2 test, so globals that pass both get
			// the version 3 panels. Missing reactive data, or data matching neither version, falls
			// back to the base factory.
			if (eos.getT2React() == null) {
				factory =new SolnParamPanelFactory(eos);
			} else if (ReactUtil.isT2React_v3(eos.getT2React().getGlobals())) {
				factory =new obvalio.gui.react.v3.SolnParamPanelFactory(eos);
			} else if (ReactUtil.isT2React_v2(eos.getT2React().getGlobals())) {
				factory =new obvalio.gui.react.v2.SolnParamPanelFactory(eos);
			} else {
				factory =new SolnParamPanelFactory(eos);
			}
			SolnParamDlg dlg =new SolnParamDlg(parent, factory);
			// Only a doModal result of 1 marks the document modified and saves the dialog data;
			// any other result skips both.
			if (dlg.doModal() == 1) {
				ObvaLio.document().setModified();
				dlg.saveData();
				}
			return;
			}
		}

	// Edit T2React output options
	private static class EditOutputOptions extends AbstractAction
		{
		// Constructor
		public EditOutputOptions()
			{
			super("Output Options...");
			putValue(MNEMONIC_KEY, new Integer('O'));
			putValue(SHORT_DESCRIPTION, "Output Options");
			putValue(LONG_DESCRIPTION, "Edit global T2React output options.");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			IEOS eos =((ToughDoc) Application.getApp().getDocument()).getEOS();

			// Show the output option dialog
			OutputParamDlg dlg =new OutputParamDlg(parent, eos);
			// As with the other editors, the document is marked modified and the dialog saves only
			// when doModal returns 1.
			if (dlg.doModal() == 1) {
				ObvaLio.document().setModified();
				dlg.saveData();
				}
			return;
			}
		}

	// Edit T2REACT_THERMO global properties
	private static class EditThermoDB extends AbstractAction
		{
		// Constructor
		public EditThermoDB()
			{
			super("Thermodynamic Database...");
			putValue(MNEMONIC_KEY, new Integer('O'));
			putValue(SHORT_DESCRIPTION, "Edit Thermodynamic DB");
			putValue(LONG_DESCRIPTION,
				"Change the thermodynamic database used in this simulation.");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			IEOS eos =((ToughDoc) Application.getApp().getDocument()).getEOS();

			// Show the dialog allowing the user to change the thermo DB
			ThermoDBDlg dlg =new ThermoDBDlg(parent, eos);
			// Only a result of 1 marks the document modified and stores the dialog's database
			// choice.
			if (dlg.doModal() == 1) {
				ObvaLio.document().setModified();
				dlg.saveData();
				}
			return;
			}
		}

	// Edit T2R_CHEM_COMPS global properties
	private static class EditChemComponents extends AbstractAction
		{
		// Constructor
		public EditChemComponents()
			{
			super("Chemical Components...");
			putValue(MNEMONIC_KEY, new Integer('O'));
			putValue(SHORT_DESCRIPTION, "Chemical Components");
			putValue(LONG_DESCRIPTION, "Manage species, complexes, minerals, and solutions.");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			IEOS eos =((ToughDoc) Application.getApp().getDocument()).getEOS();

			// Get the thermodynamic database for this simulation, and verify non-null
			ThermoDB db =ThermoDBParser.load(
				eos.getT2React().getGlobals().getString("T2REACT_ReactConstants_THERMO_STR"));
			if (db == null) {
				JOptionPane.showMessageDialog(parent,
					"Chemical components not found.\nPlease load a thermodynamic database.",
					"Error", JOptionPane.ERROR_MESSAGE);
				return;
				}

			// Show the chemical components dialog
			ChemCompsDlg dlg =new ChemCompsDlg(parent, eos, db);
			// The dialog can still report that it has no database after construction; in that case
			// the action ends without showing it.
			if (dlg.isDBNull())
				return;  // Oops! failed
			// Accepted changes mark the document modified before the dialog stores its data.
			if (dlg.doModal() == 1) {
				ObvaLio.document().setModified();
				dlg.saveData();
				}
			return;
			}
		}

	// Edit T2REACT_ZONE global properties
	private static class EditZones extends AbstractAction
		{
		// Constructor
		public EditZones()
			{
			super("Zone Data...");
			putValue(MNEMONIC_KEY, new Integer('O'));
			putValue(SHORT_DESCRIPTION, "Zone Data");
			putValue(LONG_DESCRIPTION, "Manage the various zones used in this simulation");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			IEOS eos =((ToughDoc) Application.getApp().getDocument()).getEOS();

			ZoneDlg dlg =new ZoneDlg(parent, eos);
			// Zone edits are saved only when the dialog returns 1.
			if (dlg.doModal() == 1) {
				ObvaLio.document().setModified();
				dlg.saveData();
				}
			return;
			}
		}

	// Write REACT input files
	private static class WriteInputFiles extends AbstractAction
		{
		// Constructor
		public WriteInputFiles()
			{
			super("Write REACT Input Files");
			putValue(MNEMONIC_KEY, new Integer('S'));
			putValue(SHORT_DESCRIPTION, "Write REACT Input Files");
			putValue(LONG_DESCRIPTION,
				"Write ToughREACT input files: flow.inp, solute.inp, chemical.inp");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// The version flag is cleared before writing. The empty simulation name makes
			// isNewInput true, so this command always writes new input files.
			PetraPrefs.isT2React_v4 = false;
			T2ReactActions.writeInputFiles(true, "");
			}
		}
		
		private static class WriteInputFiles4 extends AbstractAction
		{
		// Constructor
		public WriteInputFiles4()
			{
			super("Write REACT 4 Input Files");
			putValue(MNEMONIC_KEY, new Integer('S'));
			putValue(SHORT_DESCRIPTION, "Write REACT 4 Input Files");
			putValue(LONG_DESCRIPTION,
				"Write ToughREACT 4 input files: flow.inp, solute.inp, chemical.inp");
			}

		public void actionPerformed(ActionEvent e)
			{
			// The same write path as the plain command, but with the version 4 flag set first.
			PetraPrefs.isT2React_v4 = true;
			T2ReactActions.writeInputFiles(true, "");
			}
		}

	// Import a legacy TOUGHREACT model
	private static class React2ImportCmd extends Actions.ObvaLioAction
		{
		// Constructor
		public React2ImportCmd()
			{
			super("Import TOUGHREACT as V2.0...");
			putValue(SHORT_DESCRIPTION, "Import Legacy TOUGHREACT");
			putValue(LONG_DESCRIPTION, "Import an existing TOUGHREACT 1.2 model as a v2.0 file");
			}

		// Execute the command
		public void run()
			{
			// If the user cancels the save prompt for the current document, the import is not
			// started.
			if (!ObvaLio.getApp().checkSaveFile(true))
				return;  // User has cancelled
			ObvaLio.document();
			FilenameManager filenames =ObvaLio.instance().getFilenameManager();
			// The file name read here is passed unchanged to the importer.
			String simulation =filenames.getFilename("sim", 0, 0);

			// Import the toughreact model
			Actions.importReactAs20(simulation);
			return;
			}
		}
		private static class React3ImportCmd extends Actions.ObvaLioAction
		{
		// Constructor
		public React3ImportCmd()
			{
			super("Import TOUGHREACT as V3.32..");
			putValue(SHORT_DESCRIPTION, "Import Legacy TOUGHREACT");
			putValue(LONG_DESCRIPTION, "Import an existing TOUGHREACT model as a v2.1 file");
			}

		// Execute the command
		public void run()
			{
			// Same cancel check as the version 2 import; only the importer called afterwards
			// differs.
			if (!ObvaLio.getApp().checkSaveFile(true))
				return;  // User has cancelled
			ObvaLio.document();
			FilenameManager filenames =ObvaLio.instance().getFilenameManager();
			String simulation =filenames.getFilename("sim", 0, 0);

			// Import the toughreact model
			Actions.importReactAs30(simulation);
			return;
			}
		}

		// Run TOUGHREACT 4
		private static class RunToughReact4 extends AbstractAction
		{
		/**
		 * The title doubles as the run mode: a title containing "Existing" reuses input files and
		 * the empty default writes new ones.
		 */
		public final String d_simName;
		
		public RunToughReact4()
			{
			super("Run T2React 4", Actions.getIcon("obvalio/gui/graphics/run16_4A.png"));
			putValue(MNEMONIC_KEY, new Integer('R'));
			putValue(SHORT_DESCRIPTION, "Run T2React 4");
			putValue(LONG_DESCRIPTION, "Run the TOUGHREACT 4 simulation.");
			d_simName ="";
			}
			
		public RunToughReact4(String title)
			{
			super(title, Actions.getIcon("obvalio/gui/graphics/run16_4A.png"));
			putValue(MNEMONIC_KEY, new Integer('R'));
			putValue(SHORT_DESCRIPTION, "Run T2React 4");
			putValue(LONG_DESCRIPTION, "Run the TOUGHREACT 4 simulation.");
			d_simName = title;
			}
		

		public void actionPerformed(ActionEvent e)
			{
			// The version 4 flag is set before the files are written. This action does no element
			// or connection limit check.
			PetraPrefs.isT2React_v4 = true;
			ObvaLio psim =ObvaLio.instance();
			ToughDoc inputdoc =getToughDoc();
			Properties prefs =psim.getPrefs();
			JFrame parent =psim.getActiveFrame();
			
			// Write input files without showing the success message; no run without them
			if (!T2ReactActions.writeInputFiles(false, d_simName))
				return;
			
			// Get the name (and full path) of the T2React executable
			String filename =psim.getFilenameManager().getFilename("sim", 2, 0);
			// The simulation name is read again after writing; if none is available the run is
			// skipped.
			if (filename == null)
				return;
			File datafile =new File(filename);
			String toughreact =getReactEXE(inputdoc.getEOS());
			String output =datafile.getParent() + File.separator + "flow.out";
			String exportName = datafile.getParent() + File.separator + "iter.out";
			String EOSname =inputdoc.getEOS().getEOSName();

			// Actually run the file
			if (toughreact != null) {
				// Old CSV and .bin output is removed before the new process is created.
				deleteCSVfiles(datafile);
				ToughWorker simrunner;
				// Version 2 or 3 data gets the worker that also takes the iter.out path. Other
				// data gets the plain ToughWorker with the flow.out path only.
				if (ReactUtil.isT2React_v2(inputdoc.getEOS().getT2React().getGlobals())
						|| ReactUtil.isT2React_v3(inputdoc.getEOS().getT2React().getGlobals())) {
					simrunner = new ToughReact2Worker(toughreact, datafile.getPath(),
						output, exportName, inputdoc.getEOS());
				} else {
					simrunner = new ToughWorker(toughreact, datafile.getPath(),
						output, inputdoc.getEOS());
				}
				RunToughFrame runFrame =new RunToughFrame(simrunner, "T2REACT", EOSname);
				runFrame.setIconImage(new ImageIcon(
					getClass().getResource("/obvalio/gui/graphics/run16.png")).getImage());
				runFrame.setVisible(true);
				}
			return;
			}
		}
	


	// Run TOUGHREACT
	private static class RunToughReact extends AbstractAction
		{
		/**
		 * Same meaning as in the version 4 action: "Existing" in the title selects reuse of input
		 * files.
		 */
		public final String d_simName;
		
		public RunToughReact()
			{
			super("Run T2React...", Actions.getIcon("obvalio/gui/graphics/run16.png"));
			putValue(MNEMONIC_KEY, new Integer('R'));
			putValue(SHORT_DESCRIPTION, "Run T2React");
			putValue(LONG_DESCRIPTION, "Run the TOUGHREACT simulation.");
			d_simName ="";
			}
		
		public RunToughReact(String title)
			{
			super(title, Actions.getIcon("obvalio/gui/graphics/run16.png"));
			putValue(MNEMONIC_KEY, new Integer('R'));
			putValue(SHORT_DESCRIPTION, "Run T2React");
			putValue(LONG_DESCRIPTION, "Run the TOUGHREACT simulation.");
			d_simName = title;
			}
			
		// Warn when the model exceeds the TOUGHREACT element or connection limits
		public boolean checkLimits(Properties prefs, JFrame parent, ToughDoc inputdoc,
			IEOS eos)
			{
			// Fixed limits of 8000 active elements and 20000 connections; the dialogs warn that a
			// custom build may allow more.
			final int MNEL = 8000;
			final int MNCON = 20000;
			int MAXNEL = MNEL;
			int MAXNCN = MNCON;
			
			int nel =inputdoc.getNumberOfActiveElements();
			int ncon =inputdoc.getNumberOfConnections();
			String simcode ="TOUGHREACT";
			boolean dontCare =true;
			
			// Example: with 9000 active elements, 8000 < 9000 opens the remembered warning keyed
			// "maxnel". If maybeShow returns false, the method returns false before the connection
			// check.
			if(MAXNEL < nel)
				{
				dontCare &= WarningDialogThatRemembers.maybeShow(parent,
					"<html><b>Element Limit Exceeded (MNEL)</b><br /><br />"
					+ simcode + " has a limit of <b>" + MAXNEL + "</b> active cells.<br />"
					+ "The current model contains <b>" + nel + "</b> active cells.<br />"
					+ "However, if you have a custom version<br />"
					+ "of " + simcode + " this may not be a problem.", "maxnel", prefs);
				}
				
			if (!dontCare)
				return false;
				
			if(MAXNCN < ncon)
				{
				// The connection warning uses the key "maxncon", so it is remembered apart from
				// the element warning.
				dontCare &= WarningDialogThatRemembers.maybeShow(parent,
					"<html><b>Connection Limit Exceeded (MNCON)</b><br /><br />"
					+ simcode + " has a limit of <b>" + MAXNCN + "</b> connections.<br />"
					+ "The current model contains <b>" + ncon + "</b> connections.<br />"
					+ "However, if you have a custom version<br />"
					+ "of " + simcode + " this may not be a problem.", "maxncon", prefs);
				}
				if (!dontCare)
				return false;
			
			return dontCare;
			}

		public void actionPerformed(ActionEvent e)
			{
			ObvaLio psim =ObvaLio.instance();
			ToughDoc inputdoc =getToughDoc();
			Properties prefs =psim.getPrefs();
			JFrame parent =psim.getActiveFrame();
			// The flag is cleared before writing, so the writer and PetraPrefs see a non-version-4
			// run.
			PetraPrefs.isT2React_v4 = false;

			// Write input files without showing the success message; no run without them
			if (!T2ReactActions.writeInputFiles(false, d_simName))
				return;
			
			
			// Get the name (and full path) of the T2React executable
			String filename =psim.getFilenameManager().getFilename("sim", 2, 0);
			if (filename == null)
				return;
			File datafile =new File(filename);
			String toughreact =getReactEXE(inputdoc.getEOS());
			String output =datafile.getParent() + File.separator + "flow.out";
			String exportName = datafile.getParent() + File.separator + "iter.out";
			String EOSname =inputdoc.getEOS().getEOSName();

			// Actually run the file
			if (toughreact != null) {
				// Output files from an earlier run in the same directory are deleted before the
				// worker starts.
				deleteCSVfiles(datafile);
				ToughWorker simrunner;
				// The worker choice matches the version 4 action: version 2 or 3 data gets the
				// ToughReact2Worker with iter.out, and anything else gets ToughWorker.
				if (ReactUtil.isT2React_v2(inputdoc.getEOS().getT2React().getGlobals())
						|| ReactUtil.isT2React_v3(inputdoc.getEOS().getT2React().getGlobals())) {
					simrunner = new ToughReact2Worker(toughreact, datafile.getPath(),
						output, exportName, inputdoc.getEOS());
				} else {
					simrunner = new ToughWorker(toughreact, datafile.getPath(),
						output, inputdoc.getEOS());
				}
				RunToughFrame runFrame =new RunToughFrame(simrunner, "T2REACT", EOSname);
				runFrame.setIconImage(new ImageIcon(
					getClass().getResource("/obvalio/gui/graphics/run16.png")).getImage());
				runFrame.setVisible(true);
				}
			return;
			}
		}
		


	// Declare the various actions for this application
	final public Action RUN_TOUGH_REACT =new RunToughReact(),
		RUN_TOUGH_REACT_4 =new RunToughReact4(),
		EDIT_SOLN_PARAMS =new EditSolutionParams(),
		EDIT_OUTPUT_OPTS =new EditOutputOptions(),
		EDIT_RESTART_OPTS =new EditRestartOptions(),
		EDIT_THERMO_DB =new EditThermoDB(),
		EDIT_CHEM_COMPS =new EditChemComponents(),
		EDIT_ZONES =new EditZones(),
		WRITE_INPUT_FILES =new WriteInputFiles(),
		WRITE_INPUT_FILES_4 =new WriteInputFiles4(),
		IMPORT_REACT_2 =new React2ImportCmd(),	//Import
		IMPORT_REACT_3 =new React3ImportCmd();  //Import
		
	
	/**
	 * These titled actions carry their title as the run mode. The "Use Existing Input Files" ones
	 * reuse input files and the "Create New Input Files" ones rewrite them. The TOUGH2_MP and
	 * TOUGH3 entries are plain RunToughReact instances, so they run the same non-version-4 path.
	 */
	final public Action RUN_TOUGH_REACT_NEW =new RunToughReact("Create New Input Files"),
		RUN_TOUGH_REACT_OLD =new RunToughReact("Use Existing Input Files"),
		RUN_TOUGH_REACT_4_NEW =new RunToughReact4("Create New Input Files"), 
		RUN_TOUGH_REACT_4_OLD =new RunToughReact4("Use Existing Input Files"),		
		RUN_TOUGH2_MP_NEW =new RunToughReact("Create New Input Files"), 
		RUN_TOUGH2_MP_OLD =new RunToughReact("Use Existing Input Files"),
		RUN_TOUGH3_NEW =new RunToughReact("Create New Input Files"), 
		RUN_TOUGH3_OLD =new RunToughReact("Use Existing Input Files");	
		
			// Edit T2React restart options
	private static class EditRestartOptions extends AbstractAction
		{
		// Constructor
		public EditRestartOptions()
			{
			super("Restart Options...");
			putValue(MNEMONIC_KEY, new Integer('E'));
			putValue(SHORT_DESCRIPTION, "Restart Options");
			putValue(LONG_DESCRIPTION, "Load SAVE and savechem to restart a simulation.");
			}

		// Execute the command
		public void actionPerformed(ActionEvent e)
			{
			// Get the current parent frame and input document
			JFrame parent =Application.getApp().getMainFrame();
			ToughDoc doc =(ToughDoc) Application.getApp().getDocument();

			// Show the restart option dialog
			IEOS eos =doc.getEOS();
			// The restart dialog edits the restart globals; the INCON and inchem files are written
			// later, by writeInputFiles.
			RestartOptsDlg dlg =new RestartOptsDlg(parent, eos);
			// Unlike the other editors, this marks the document it already holds as modified, then
			// lets the dialog save.
			if (dlg.doModal() == 1) {
				doc.setModified();
				dlg.saveData();
				}
			return;
			}
		}
	}
