/*
 * Collects the string keys under which iTOUGH settings are stored in an iTOUGHData tree, the
 * time-unit codes, and the Swing actions behind the iTOUGH menu. Each action gets the running
 * application and its current document, then opens a dialog or wizard on the document's
 * iTOUGHData. The dialog-based actions write back only when the dialog returns 1. The parameter
 * and observation commands append a node-list entry before their wizard opens, and they remove it
 * again on any other result, so a cancelled wizard leaves no entry behind. getMenu puts the shared
 * static actions together into one menu.
 */
package obvalio.itough;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.ref.SoftReference;

import javax.swing.AbstractAction;
import javax.swing.Action;

import obvalio.gui.ObvaLio;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.CmdMenu;

/**
 * namespace for iTOUGH classes and keys
 * 
 */
public class iTOUGH {

	
	//
	// data keys related to root iTOUGH node 
	//
	
	public static final String name                 = "iTOUGH.name";
	public static final String type                 = "iTOUGH.type";
	public static final String type2                = "iTOUGH.type2";
	
	/// root parent node
	public static final String PARAMETER            = "iTOUGH.PARAMETER";
	/**
	 * PARAMETER and OBSERVATION serve as node-list keys for AddParameterCmd and AddObservationCmd.
	 * OBSERVATION also serves as a context path name where CalibrationTimesCmd looks up TIME_cal.
	 */
	public static final String OBSERVATION          = "iTOUGH.OBSERVATION";
	public static final String COMPUTATION          = "iTOUGH.COMPUTATION";
	
	/// definition attributes for parent node entries
	public static final String ABSOLUTE             = "iTOUGH.ABSOLUTE";
	public static final String CAPILLARY            = "iTOUGH.CAPILLARY";
	public static final String INITIAL              = "iTOUGH.INITIAL";
	public static final String POROSITY            = "iTOUGH.POROSITY";
	public static final String RATE                 = "iTOUGH.RATE";
	public static final String RATE_cells           = "iTOUGH.RATE_cells";
	public static final String RELATIVE             = "iTOUGH.RELATIVE";
	public static final String CONCENTRATION             = "iTOUGH.CONCENTRATION";
	
	public static final String FLOW                 = "iTOUGH.FLOW";
	public static final String FLOW_cells           = "iTOUGH.FLOW_cells";
	public static final String FLOW_type            = "iTOUGH.FLOW_type";
	public static final String FLOW_heat            = "iTOUGH.FLOW_heat";
	public static final String FLOW_liquid          = "iTOUGH.FLOW_liquid";
	public static final String FLOW_gas          = "iTOUGH.FLOW_gas";
	
	public static final String PRESSURE             = "iTOUGH.PRESSURE";
	public static final String SATURATION           = "iTOUGH.SATURATION";
	public static final String TEMPERATURE          = "iTOUGH.TEMPERATURE";
	
	public static final String TIME                 = "iTOUGH.TIME";
	public static final String TIME_cal             = "iTOUGH.TIME_cal";
	public static final String TIME_cal_value       = "iTOUGH.TIME_cal_value";
	public static final String TIME_cal_timeUnit    = "iTOUGH.TIME_cal_timeUnit";
	public static final String TIME_cal_equal       = "iTOUGH.TIME_cal_equal";
	public static final String TIME_user            = "iTOUGH.TIME_user";
	public static final String TIME_user_values     = "iTOUGH.TIME_user_values";
	
	//
	// current global options
	//
	
	public static final String CONVERGE             = "iTOUGH.CONVERGE";
	public static final String ERROR                = "iTOUGH.ERROR";
	public static final String JACOBIAN             = "iTOUGH.JACOBIAN";
	public static final String OPTION               = "iTOUGH.OPTION";
	public static final String OUTPUT               = "iTOUGH.OUTPUT";
	public static final String MATERIAL             = "iTOUGH.MATERIAL";
	public static final String MATERIAL_mats        = "iTOUGH.MATERIAL_mats";
	public static final String SOURCE               = "iTOUGH.SOURCE";
	public static final String ELEMENT              = "iTOUGH.ELEMENT";
	public static final String CONNECTION           = "iTOUGH.CONNECTION";
	
	/// connection attributes
	public static final String CONNECTION_one       = "iTOUGH.CONNECTION_one";     
	public static final String CONNECTION_two       = "iTOUGH.CONNECTION_two";     
	
	//
	// methods section
	//
	
	public static final String MODEL    = "iTOUGH.MODEL";
	
	// levenburg-marquardt
	public static final String ADJUST   = "iTOUGH.ADJUST";
	public static final String CONSECUTIVE = "iTOUGH.CONSECUTIVE";
	public static final String CONSECUTIVE_maxiter1 = "iTOUGH.CONSECUTIVE_max_iter1";
	public static final String DELTFACT = "iTOUGH.DELTFACT";
	public static final String INCOMPLETE = "iTOUGH.INCOMPLETE";
	public static final String ITERATION = "iTOUGH.ITERATION";
	public static final String ITERATION_maxIter = "iTOUGH.ITERATION_maxIter";
	public static final String LEVENBERG = "iTOUGH.LEVENBERG";
	public static final String MARQUARDT = "iTOUGH.MARQUARDT";
	public static final String REDUCTION = "iTOUGH.REDUCTION";
	public static final String REDUCTION_max_red = "iTOUGH.REDUCTION_max_red";
	
	public static final String SIMULATION = "iTOUGH.SIMULATION";
	public static final String SIMULATION_mtough2 = "SIMULATION_mtough2";
	
	public static final String STEP = "iTOUGH.STEP";
	public static final String STEP_msize = "iTOUGH.STEP_msize";
	public static final String STEP_unscaled = "iTOUGH.STEP_unscaled";
	public static final String UPHILL = "iTOUGH.UPHILL";
	
	public static final String WARNING = "iTOUGH.WARNING";
	
	// FOSM
	public static final String ALPHA = "iTOUGH.ALPHA";
	public static final String EMPIRICAL = "iTOUGH.EMPIRICAL";
	public static final String FISHER = "iTOUGH.FISHER";
	public static final String FOSM = "iTOUGH.FOSM";
	public static final String HESSIAN = "iTOUGH.HESSIAN";
	public static final String LINEARITY = "iTOUGH.LINEARITY";
	public static final String LINEARITY_alphaPct = "iTOUGH.LINEARITY_alphaPct";
	public static final String MONTE_CARLO = "iTOUGH.MONTE_CARLO";
	public static final String POSTERIORI = "iTOUGH.POSTERIORI";
	public static final String PRIORI = "iTOUGH.PRIORI";

	// method derivative
	public static final String CENTERED = "iTOUGH.CENTERED";
	public static final String FORWARD = "iTOUGH.FORWARD";
	public static final String PERTURB = "iTOUGH.PERTURB";
	public static final String PERTURB_value = "iTOUGH.PERTURB_value";

	// regression
	public static final String ANDREWS = "iTOUGH.ANDREWS";
	public static final String ANDREWS_c = "iTOUGH.ANDREWS_c";
	public static final String CAUCHY = "iTOUGH.CAUCHY";
	public static final String GAUSS_NEWTON = "iTOUGH.GAUSS_NEWTON";
	public static final String L1_ESTIMATOR = "iTOUGH.L1_ESTIMATOR";
	public static final String LEAST_SQUARES = "iTOUGH.LEAST_SQUARES";
	public static final String LEVENBERG_MARQUARDT = "iTOUGH.LEVENBERG_MARQUARDT";
	public static final String PVM = "iTOUGH.PVM";
	public static final String PVM_jacobian = "iTOUGH.PVM_jacobian";
	public static final String PVM_sleep = "iTOUGH.PVM_sleep";
	public static final String PVM_isleep = "iTOUGH.PVM_isleep";
	public static final String PVM_hosts = "iTOUGH.PVM_hosts";
	public static final String QUADRATIC_LINEAR = "iTOUGH.QUADRATIC_LINEAR";
	public static final String QUADRATIC_LINEAR_c = "iTOUGH.QUADRATIC_LINEAR_c";
	public static final String SELECT = "iTOUGH.SELECT";
	
	public static final String SIMPLEX = "iTOUGH.SIMPLEX";
	public static final String STEADY_STATE = "iTOUGH.STEADY_STATE";


	//
	//  "additional print options"
	//
	
	public static final String BENCHMARK = "iTOUGH.BENCHMARK";
	public static final String CHARACTERISTIC = "iTOUGH.CHARACTERISTIC";
	public static final String COVARIANCE = "iTOUGH.COVARIANCE";
	public static final String FORMAT = "iTOUGH.FORMAT";
	public static final String NEW_OUTPUT = "iTOUGH.NEW_OUTPUT";
	public static final String OBJECTIVE = "iTOUGH.OBJECTIVE";
	public static final String PERFORMANCE = "iTOUGH.PERFORMANCE";
	public static final String PLOTTING = "iTOUGH.PLOTTING";
	public static final String PLOTTING_niter = "iTOUGH.PLOTTING_niter";
	public static final String SENSITIVITY = "iTOUGH.SENSITIVITY";
	
	/// time unit for parent node or parameter type
	public static final String TIME_UNIT               = "iTOUGH.TIME_UNIT";
	/**
	 * Integer codes for TIME_UNIT run upward from seconds (1) to years (7), so comparing two codes
	 * also compares the units by length.
	 */
	public static final int    TIME_UNIT_valSeconds   = 1;
	public static final int    TIME_UNIT_valMinute    = 2;
	public static final int    TIME_UNIT_valHour      = 3;
	public static final int    TIME_UNIT_valDay       = 4;
	public static final int    TIME_UNIT_valWeek      = 5;
	public static final int    TIME_UNIT_valMonth     = 6;
	public static final int    TIME_UNIT_valYear      = 7;
	
	public static final String UPDATE               = "iTOUGH.UPDATE"; 

	public static final String RESIDUAL               = "iTOUGH.RESIDUAL"; 
	public static final String VERSION                = "iTOUGH.VERSION"; 
	public static final String VALUE                  = "iTOUGH.VALUE";
	
	//
	// parameter list attributes
	//
	
	public static final String FACTOR                   = "iTOUGH.FACTOR";
	public static final String FACTOR_value             = "iTOUGH.FACTOR_value";
	public static final String LOGARITHM                = "iTOUGH.LOGARITHM";
	public static final String LOGNORMAL                = "iTOUGH.LOGNORMAL";
	public static final String GUESS                    = "iTOUGH.GUESS";
	public static final String DEVIATION                = "iTOUGH.DEVIATION";
	public static final String DEVIATION_value          = "iTOUGH.DEVIATION_value";
	public static final String DEVIATION_noise          = "iTOUGH.DEVIATION_noise";
	public static final String PRIOR                    = "iTOUGH.PRIOR";
	public static final String PRIOR_value              = "iTOUGH.PRIOR_value";
	public static final String VARIATION                = "iTOUGH.VARIATION";
	public static final String VARIATION_value          = "iTOUGH.VARIATION_value";
	public static final String WEIGHT                   = "iTOUGH.WEIGHT";
	public static final String WEIGHT_value             = "iTOUGH.WEIGHT_value";
	public static final String RANGE                    = "iTOUGH.RANGE";
	public static final String RANGE_min                = "iTOUGH.RANGE_min";
	public static final String RANGE_max                = "iTOUGH.RANGE_max";
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// file section
	//
	
	public static final String DATA               = "iTOUGH.DATA";
	public static final String DATA_timeUnit      = "iTOUGH.DATA_timeUnit";
	public static final String DATA_file          = "iTOUGH.DATA_file";
	public static final String DATA_file_value    = "iTOUGH.DATA_file_value";
	public static final String DATA_text          = "iTOUGH.DATA_text";
	public static final String DATA_text_value    = "iTOUGH.DATA_text_value";
	
	public static final String HEADER             = "iTOUGH.HEADER";
	public static final String HEADER_value       = "iTOUGH.HEADER_value";
	public static final String COLUMN             = "iTOUGH.COLUMN";
	public static final String COLUMN_value1      = "iTOUGH.COLUMN_value1";
	public static final String COLUMN_value2      = "iTOUGH.COLUMN_value2";
	public static final String COLUMN_stdDev      = "iTOUGH.COLUMN_stdDev";
	public static final String COLUMN_stdDev_value  = "iTOUGH.COLUMN_stdDev_value";
	
	public static final String RESTART             = "iTOUGH.RESTART";
	public static final String RESTART_value       = "iTOUGH.RESTART_value";
	public static final String RESTART_timeUnit    = "iTOUGH.RESTART_timeUnit";
	public static final String RESTART_text        = "iTOUGH.RESTART_text";

	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// application commands
	//
	
	public static final Action OPTIONS         = new OptionsCmd();
	/**
	 * These action objects are created once, when the class is initialized, so the dialog caches
	 * and the first-use flag they hold are shared by every menu built from them.
	 */
	public static final Action PRINT_OPTIONS   = new OutputControlsCmd();
	public static final Action ADD_PARAMETER   = new AddParameterCmd();
	public static final Action ADD_OBSERVATION   = new AddObservationCmd();
	public static final Action CALIBRATION_TIMES = new CalibrationTimesCmd();
	
	public static final Action WRITE_ITOUGH2_FILE = new WriteInputFileCmd();
	
	/// options command
	public static class OptionsCmd extends AbstractAction {
		
		/**
		 * The soft reference keeps the dialog for reuse while memory allows. The JVM may clear it
		 * under memory pressure, after which get() returns null and a new dialog is built.
		 */
		private SoftReference<OptionsDlg> d_refDlg;
		
		public OptionsCmd() {
			super("Options...", null);
			// The reference starts empty, so the first actionPerformed sees null and builds the
			// dialog.
			d_refDlg = new SoftReference<OptionsDlg>(null);
		}	
		
		public void actionPerformed(ActionEvent e) {
			// The casts require the running application to be an ObvaLio and its document an
			// iTOUGHDoc; anything else throws ClassCastException.
			ObvaLio app =  (ObvaLio)Application.getApp();
			iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
			
			OptionsDlg dlg = d_refDlg.get();
			// The dialog is also rebuilt when the cached one belongs to a different main frame, so
			// the modal dialog is always owned by the current frame.
			if (dlg == null || dlg.getOwner() != app.getMainFrame()) {
				dlg = new OptionsDlg(app.getMainFrame());
				d_refDlg = new SoftReference<OptionsDlg>(dlg);
			}
			// init runs on every opening, even for a reused dialog, so it shows the data as stored
			// now rather than the values from its last showing.
			dlg.init(doc.getITOUGHData());
			// Only a return of 1 commits. Any other result discards the edits and leaves the
			// document data as it was.
			if (dlg.doModal() == 1) {dlg.commit(doc.getITOUGHData());}
		}
	}
	
	/// print options (output controls)
	public static class OutputControlsCmd extends AbstractAction {
		
		private SoftReference<PrintOptionsDlg> d_refDlg;
		
		public OutputControlsCmd() {
			super("Print Options...", null);
			d_refDlg = new SoftReference<PrintOptionsDlg>(null);
		}	
		
		public void actionPerformed(ActionEvent e) {
			ObvaLio app =  (ObvaLio)Application.getApp();
			iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
			
			// Same caching and rebuild rules as in OptionsCmd, applied to the print options
			// dialog.
			PrintOptionsDlg dlg = d_refDlg.get();
			if (dlg == null || dlg.getOwner() != app.getMainFrame()) {
				dlg = new PrintOptionsDlg(app.getMainFrame());
				d_refDlg = new SoftReference<PrintOptionsDlg>(dlg);
			}
			dlg.init(doc.getITOUGHData());
			if (dlg.doModal() == 1) {dlg.commit(doc.getITOUGHData());}
		}
	}
	
	/// add observation
	public static class AddObservationCmd extends AbstractAction {
		public AddObservationCmd() {
			super("Add Observation...", null);	
		}	
		public void actionPerformed(ActionEvent evt) {
			ObvaLio app =  (ObvaLio)Application.getApp();
			iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
			
			iTOUGHData itoughData = doc.getITOUGHData();
			// The size is read before the entry is added, so it equals the index the new entry
			// will get. Example: with two observations stored, index is 2, addNodeListEntry fills
			// OBSERVATION[2] and raises the count to 3.
			int index = itoughData.getAttrListSize(iTOUGH.OBSERVATION);
			// The returned iTOUGHData is a view whose root is the new entry itself, so the wizard
			// writes straight into the document's tree.
			iTOUGHData obsData = itoughData.addNodeListEntry(OBSERVATION);
			AddObservationWizard wiz = new AddObservationWizard(app.getMainFrame());
			wiz.init(obsData);
			
			if (wiz.doModal() != 1) {
				// Any result other than 1 drops the entry at the remembered index and lowers the
				// count. In the example above, entry 2 is removed and the count returns to 2.
				itoughData.removeNodeEntry(OBSERVATION, index);
			}
			// Views are refreshed on both outcomes, accepted or cancelled.
			doc.updateViews();
		}
	}
	
	/// add parameter
	public static class AddParameterCmd extends AbstractAction {
		public AddParameterCmd() {
			super("Add Parameter...", null);	
		}	
		public void actionPerformed(ActionEvent evt) {
			ObvaLio app =  (ObvaLio)Application.getApp();
			iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
			
			iTOUGHData itoughData = doc.getITOUGHData();
			// Same add-then-roll-back pattern as AddObservationCmd, applied to the PARAMETER list.
			int index = itoughData.getAttrListSize(iTOUGH.PARAMETER);
			iTOUGHData paramData = itoughData.addNodeListEntry(PARAMETER);
			AddParamWizard wiz = new AddParamWizard(app.getMainFrame());
			wiz.init(paramData);
			
			if (wiz.doModal() != 1) {
				itoughData.removeNodeEntry(PARAMETER, index);
			}
			doc.updateViews();
		}
	}
	
	/// calibration times
	public static class CalibrationTimesCmd extends AbstractAction {
		/**
		 * This flag is never reset once cleared, and the action is a single static instance. Every
		 * opening shows the document's stored times; defaults are shown only on first use for a
		 * document that stores no times.
		 */
		private boolean d_first = true;
		public CalibrationTimesCmd() { super("Calibration Times..."); }
		
		public void actionPerformed(ActionEvent evt) {
			ObvaLio app =  (ObvaLio)Application.getApp();
			iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
			
			iTOUGHData itoughData = doc.getITOUGHData();
			// Unlike the options dialogs, a new dialog is built on every opening, so no dialog
			// state carries over between openings.
			CalibrationTimesDlg dlg = new CalibrationTimesDlg(app.getMainFrame());
			
			// On first use with no times stored in the document, the dialog is filled from a
			// freshly defaulted iTOUGHData, so the user starts from default times. That temporary
			// data is only read, and an accepted dialog still saves into the document.
			if (d_first && !itoughData.isDefined("iTOUGH.TIME_cal", "iTOUGH.OBSERVATION")) {
				// The isDefined check resolves the OBSERVATION context through getCtx, which adds
				// an empty OBSERVATION node to the document data if none exists yet.
				iTOUGHData tmpData = new iTOUGHData();
				doc.initToDefault(tmpData);
				dlg.init(tmpData);
			} else {
				dlg.init(itoughData);
			}
			
			if (dlg.doModal() == 1) {
				// save targets the document data, not tmpData, so the defaults shown on first use
				// are stored in the document once the dialog is accepted.
				dlg.save(itoughData);
				// Only an accepted dialog ends the first-use state, so cancelling keeps showing
				// defaults next time where no times are stored.
				d_first = false;
			}
		}
	}
	
	/// write input file
	public static class WriteInputFileCmd extends AbstractAction {
		public WriteInputFileCmd() {
			super("Write iTOUGH2 File...", null);		
		}	
		public void actionPerformed(ActionEvent evt) {
			ObvaLio app =  (ObvaLio)Application.getApp();
			
			// A null filename skips all writing.
			String filename = app.getFilenameManager().getFilename("idat", 0, 1);
			if (filename != null) {
				iTOUGHDoc doc = (iTOUGHDoc) app.getDocument();
				iTOUGH2InputFile.write(doc, System.out);
				PrintStream os = null;
				try {
					// PrintStream(String) creates or truncates the named file. If the file can't
					// be opened, the FileNotFoundException is caught, its stack trace is printed,
					// and the command ends.
					os = new PrintStream(filename);
					iTOUGH2InputFile.write(doc, os);	
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// os stays null when the constructor threw, hence the check before close.
					if (os != null) os.close();
				}
			}
		}	
	}
	
	/// returns menu
	public static CmdMenu getMenu(Application app) {
		// Each call builds a new menu, but its items are the shared static actions, so all menus
		// built here share one dialog cache per command.
		CmdMenu menu = new CmdMenu("iTOUGH");
		menu.add(ADD_PARAMETER);
		menu.add(ADD_OBSERVATION);
		menu.add(CALIBRATION_TIMES);
		menu.addSeparator();
		menu.add(OPTIONS);
		menu.add(PRINT_OPTIONS);
		return menu;
	}
	
}
