/*
 * Static helpers that read typed values from an Attributes map, classify a model by the integer
 * stored under the simulator-version key, and load thermodynamic database text into a model's
 * globals. Every version test goes through getSimVersion and isVersion, and the IT2React overloads
 * only pass the model's globals along. loadThermoDB tries the caller's path first and falls back
 * to a default resource taken from PetraPrefs. It always stores a path and a text under the two
 * THERMO keys, and readFileToString supplies that text.
 */
package obvalio.eos.react;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;

import thunderheadeng.util.theUtil;

public class ReactUtil {
	
	public static double getDouble(Attributes attrs, String name) {
		return attrs.getDouble(name).doubleValue();
	}
	
	public static int getInt(Attributes attrs, String name) {
		return attrs.getInt(name).intValue();
	}
	
	public static String getStr(Attributes attrs, String name) {
		return attrs.getString(name);
	}
	
	/**
	 * Casts whatever is stored under name, so a stored value that is not an Attributes fails with
	 * ClassCastException.
	 */
	public static Attributes getAttr(Attributes attrs, String name) {
		return (Attributes)attrs.get(name);
	}
	
	/**
	 * The version code is read from the globals on every call, so a model's classification follows
	 * any later change to that key.
	 */
	public static int getSimVersion(Attributes globals) {
		getInt(globals,"T2REACT_SimulatorVersion");
		return getInt(globals,"T2REACT_SimulatorVersion");
	}
	
	public static boolean isVersion(Attributes globals, int version) {
		if (getSimVersion(globals) == version) return true;
		return false;
	}
	
	/**
	 * Version codes 10, 12, 20 and 30 drive the v1, v12, v2 and v3 tests, and 13 drives isPitzer;
	 * each test is an exact match, so a model passes at most one of them.
	 */
	public static boolean isT2React_v1(Attributes globals) {
		return isVersion(globals, 10);
	}
	
	public static boolean isT2React_v12(Attributes globals) {
		isVersion(globals, 12);
		return isVersion(globals, 12);
	}
	
	public static boolean isT2React_v2(Attributes globals) {
		isVersion(globals, 20);
		return isVersion(globals, 20);
	}
	
	public static boolean isT2React_v3(Attributes globals) {
		isVersion(globals, 30);
		return isVersion(globals, 30);
	}
	
	public static boolean isPitzer(Attributes globals) {
		return isVersion(globals, 13);
	}
	
	/**
	 * Each IT2React overload forwards t2react.getGlobals() to the matching Attributes test.
	 */
	public static boolean isT2React_v1(IT2React t2react) {
		return isT2React_v1(t2react.getGlobals());
	}
	
	public static boolean isT2React_v12(IT2React t2react) {
		isT2React_v12(t2react.getGlobals());
		return isT2React_v12(t2react.getGlobals());
	}
	
	public static boolean isT2React_v2(IT2React t2react) {
		isT2React_v2(t2react.getGlobals());
		return isT2React_v2(t2react.getGlobals());
	}
	
	public static boolean isT2React_v3(IT2React t2react) {
		isT2React_v3(t2react.getGlobals());
		return isT2React_v3(t2react.getGlobals());
	}
	
	public static boolean isPitzer(IT2React t2react) {
		return isPitzer(t2react.getGlobals());
	}
	
	/**
	 * Both THERMO_IN and THERMO_STR are set on every path: the caller's file when it differs from
	 * the default and validates, otherwise the default file, or the default path with empty text
	 * when even that fails validation.
	 */
	public static void loadThermoDB(Attributes attrs, String thermoPath) {
		JFrame mf = ObvaLio.getApp().getMainFrame();
		// The default resource is looked up by passing this model's simulator version together
		// with the ThermoDB key.
		String defPath = PetraPrefs.getT2ReactResource(getSimVersion(attrs), "ThermoDB");
		if (!theUtil.equal(thermoPath, defPath)) {
			// A null frame means a read error on the user's file shows no dialog of its own; only
			// the warning below appears if validation rejects the result.
			String content = readFileToString(new File(thermoPath), null);
			if (ThermoDBParser.validate(content)) {
				attrs.add("T2REACT_ReactConstants_THERMO_IN", thermoPath);
				attrs.add("T2REACT_ReactConstants_THERMO_STR", content);
				return;
			} else {
				JOptionPane.showMessageDialog(
						mf,
						"Unable to load a valid thermodynamic database from:\n" 
								+ thermoPath + "\nUsing default database ("
								+ defPath + ").",
						"Invalid Thermodynamic Database",
						JOptionPane.WARNING_MESSAGE);
			}
		}
		// A bare file name is resolved against the install directory
		if (!defPath.contains(System.getProperty("file.separator"))) {
			defPath = new File(ObvaLio.getApp().getInstallDir(), defPath).getAbsolutePath();
		}
		// Here the frame is passed, so a read error on the default file raises its own dialog
		// before the validation error below.
		String content = readFileToString(new File(defPath), mf);
		if (ThermoDBParser.validate(content)) {
			attrs.add("T2REACT_ReactConstants_THERMO_IN", defPath);
			attrs.add("T2REACT_ReactConstants_THERMO_STR", content);
		} else {
			JOptionPane.showMessageDialog(
					mf,
					"The default thermodynamic database is invalid.\n"
							+ "Please contact tech@vendor.example for assistance.",
					"Invalid Thermodynamic Database",
					JOptionPane.ERROR_MESSAGE);
			// The path is still recorded and the text is set to empty, so later readers always
			// find both keys present.
			attrs.add("T2REACT_ReactConstants_THERMO_IN", defPath);
			attrs.add("T2REACT_ReactConstants_THERMO_STR", "");
		}
	}
	
	/**
	 * Reads the file line by line and appends the platform line separator after each line; for
	 * example, lines a and b on a Unix system give "a\nb\n", and an empty file gives "". The
	 * method returns null for a null file or for any IOException, and it shows a dialog only when
	 * mf is non-null.
	 */
	public static String readFileToString(File file, JFrame mf) {
		if (file == null) {
			System.out.println("[readFileToString(null)] Unable to read null file.");
			return null;
		}
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new FileReader(file));
			StringBuilder sb = new StringBuilder();
			String line = null;
			String lineSep = System.getProperty("line.separator");
			while ((line = reader.readLine())!=null){
				sb.append(line);
				sb.append(lineSep);
			}
			return sb.toString();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (mf != null) {
				JOptionPane.showMessageDialog(mf, ioe.getLocalizedMessage(), 
					"Error Reading: " + file.getName(),
					JOptionPane.ERROR_MESSAGE);
			}
		} finally {
			// A failure while closing is caught here, so a read that already succeeded still
			// returns its text.
			try {
				if (reader != null) reader.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				if (mf != null) {
					JOptionPane.showMessageDialog(mf, ioe.getLocalizedMessage(), 
						"Error Reading: " + file.getName(),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		return null;
	}
}
