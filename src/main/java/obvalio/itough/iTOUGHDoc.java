/*
 * Extends the TOUGH document with a tree of iTOUGH2 settings held in d_data, and registers the
 * "idat" input file type with the application's filename manager. The tree sits in the base
 * document's default attributes under the key "iTOUGH2" only while a store or load runs. store
 * inserts the tree before delegating and removes it afterwards. Both load paths delegate first and
 * then take the tree back out in postLoad. The constructor fills d_data with default option values
 * through initToDefault.
 */
package obvalio.itough;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.gui.ObvaLio;
import obvalio.gui.ToughDoc;

import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;

public class iTOUGHDoc extends ToughDoc {

	public static final String iTOUGH2_INPUT = "idat";

	private iTOUGHData d_data = new iTOUGHData();

	public iTOUGHDoc(IEOS eos) {
		super(eos);

		// Defaults are written before any load, so a loaded file with no "iTOUGH2" entry leaves
		// these values in place.
		initToDefault(d_data);

		ObvaLio.instance().getFilenameManager().addFileType(iTOUGH2_INPUT, new ExampleFileFilter(iTOUGH2_INPUT, "iTOUGH2 Input File"));
	}

	public iTOUGHData getITOUGHData() {
		return d_data;
	}

	@Override
	public void updateFilenames(FilenameManager manager, String name) {
		super.updateFilenames(manager, name);
		// The iTOUGH2 input file takes the same name as the base files, with its extension
		// replaced by "idat".
		manager.setFilename(iTOUGH2_INPUT, FilenameManager.changeExtension(name, iTOUGH2_INPUT));
	}

	@Override
	public void store(File file, ObjectOutputStream out) throws IOException {
		Attributes da = getDefaultAttributes();
		// The tree is added before super.store so that it is written along with the default
		// attributes, and it is removed afterwards so those attributes end up as they were.
		da.add("iTOUGH2", d_data.getRoot());

		super.store(file, out);

		da.remove("iTOUGH2");
	}

	@Override
	public void load(File file, ObjectInputStream in, WarningReport<Warning> warnings) throws IOException, ClassNotFoundException {
		// postLoad must run after the base load, because the base load is what fills the default
		// attributes that postLoad reads.
		super.load(file, in, warnings);

		postLoad();
	}

	@Override
	public void loadLegacy(String fileName, WarningReport<Warning> warnings) throws IOException {
		super.loadLegacy(fileName, warnings);

		postLoad();
	}

	/**
	 * Both load paths end here. If the base load has left a saved tree under "iTOUGH2", it becomes
	 * d_data's root; the key is removed so only d_data holds it.
	 */
	private void postLoad() {
		Attributes da = getDefaultAttributes();
		// A value under "iTOUGH2" that is not an Attributes throws ClassCastException here.
		Attributes root = (Attributes)da.get("iTOUGH2");
		if (root != null) {
			d_data.setRoot(root);
		}
		da.remove("iTOUGH2");
	}

	/**
	 * Each setter gets a key, a default value and one of four string arrays, and each array is
	 * reused for one block of keys. Of LEVENBERG_MARQUARDT, GAUSS_NEWTON and SIMPLEX, only the
	 * first starts true. Of the five flags from LEAST_SQUARES to QUADRATIC_LINEAR, only
	 * LEAST_SQUARES does.
	 */
	public void initToDefault(iTOUGHData data) {
		String[] obs = { "iTOUGH.OBSERVATION" };

		data.setBool("iTOUGH.TIME_cal", false, obs);
		data.setInt("iTOUGH.TIME_cal_value", 50, obs);
		data.setInt("iTOUGH.TIME_cal_timeUnit", 1, obs);
		data.setBool("iTOUGH.TIME_cal_equal", true, obs);

		data.setBool("iTOUGH.TIME_user", false, obs);
		data.setString("iTOUGH.TIME_user_values", "", obs);

		String[] optOpt = { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

		data.setBool("iTOUGH.FORWARD", false, optOpt);

		data.setBool("iTOUGH.LEVENBERG_MARQUARDT", true, optOpt);
		data.setBool("iTOUGH.GAUSS_NEWTON", false, optOpt);
		data.setBool("iTOUGH.SIMPLEX", false, optOpt);

		data.setBool("iTOUGH.LEAST_SQUARES", true, optOpt);
		data.setBool("iTOUGH.CAUCHY", false, optOpt);
		data.setBool("iTOUGH.L1_ESTIMATOR", false, optOpt);
		data.setBool("iTOUGH.ANDREWS", false, optOpt);
		data.setDouble("iTOUGH.ANDREWS_c", 2.1, optOpt);
		data.setBool("iTOUGH.QUADRATIC_LINEAR", false, optOpt);
		data.setDouble("iTOUGH.QUADRATIC_LINEAR_c", 1.0, optOpt);

		data.setBool("iTOUGH.PVM", false, optOpt);
		data.setBool("iTOUGH.PVM_jacobian", false, optOpt);
		data.setBool("iTOUGH.PVM_sleep", false, optOpt);
		data.setDouble("iTOUGH.PVM_isleep", 1.0, optOpt);
		data.setString("iTOUGH.PVM_hosts", "", optOpt);

		String[] optOut = { "iTOUGH.COMPUTATION", "iTOUGH.OUTPUT" };

		data.setBool("iTOUGH.PLOTTING", false, optOut);
		data.setInt("iTOUGH.PLOTTING_niter", 1, optOut);
		data.setInt("iTOUGH.TIME_UNIT", 1, optOut);

		data.setBool("iTOUGH.CHARACTERISTIC", false, optOut);
		data.setBool("iTOUGH.OBJECTIVE", false, optOut);
		data.setBool("iTOUGH.COVARIANCE", false, optOut);
		data.setBool("iTOUGH.JACOBIAN", false, optOut);
		data.setBool("iTOUGH.SENSITIVITY", false, optOut);
		data.setBool("iTOUGH.RESIDUAL", false, optOut);
		data.setBool("iTOUGH.BENCHMARK", true, optOut);

		String[] optCon = { "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE" };

		data.setBool("iTOUGH.WARNING", false, optCon);
		data.setBool("iTOUGH.ITERATION", true, optCon);
		data.setInt("iTOUGH.ITERATION_maxIter", 10, optCon);
		data.setBool("iTOUGH.SIMULATION", true, optCon);
		data.setInt("SIMULATION_mtough2", 500, optCon);
		data.setInt("iTOUGH.INCOMPLETE", 5, optCon);
		data.setBool("iTOUGH.STEP", false, optCon);
		data.setDouble("iTOUGH.STEP_msize", 1.0, optCon);
		data.setBool("iTOUGH.STEP_unscaled", false, optCon);
		data.setInt("iTOUGH.UPHILL", 10, optCon);
		data.setDouble("iTOUGH.LEVENBERG", 1.0E-3, optCon);
		data.setDouble("iTOUGH.MARQUARDT", 10.0, optCon);
	}
}
