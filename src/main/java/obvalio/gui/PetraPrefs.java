/*
 * Declares the application's typed preferences with their keys and defaults, and finds the
 * simulator executables and data files stored under the install directory. A static block fills
 * one map from lookup keys to Windows-style relative paths. Each key is built from a simulator
 * group, an EOS or resource name and an optional bitness prefix, so every executable gets both a
 * 32-bit and a 64-bit entry. The public getters rebuild the same key from the EOS name and
 * Version.is64Bit(), and resolveResourceFile turns it into an existing File or throws IOException.
 * The remaining helpers read fallback string prefs, wrap double prefs as UnitDouble, look for
 * TOUGH3 executables and read Swing button groups.
 */
package obvalio.gui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.Unit;

import obvalio.eos.EOS1;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.ModelBackup;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Prefs;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

public class PetraPrefs extends Prefs {

	/**
	 * Starts false and is read on every resolveResourceFile call, so setting it changes all later
	 * path lookups, not just TOUGHREACT ones.
	 */
	public static boolean isT2React_v4 = false;
	
	// Global prefs.
	public static final TypedProp<String>  LICENSE_DIR 	   		  = new TypedProp<String>("ObvaLio.licenseDir", defLicenseDir());
	public static final TypedProp<String>  LICENSE_SERVER  		  = new TypedProp<String>("ObvaLio.licenseServer", "");
	public static final TypedProp<Boolean> CHECK_FOR_UPDATES 	  = new TypedProp<Boolean>("CheckForUpdates", true);
	public static final TypedProp<Boolean> BACKUP_AUTOSAVE 		  = new TypedProp<Boolean>("Backup.autosave", true);
	public static final TypedProp<Boolean> BACKUP_BACKUPONOPEN 	  = new TypedProp<Boolean>("Backup.backupOnOpen", true);
	/**
	 * The default is ModelBackup's autosave period converted to NonSI.MINUTE, so this pref's
	 * number is a count of minutes.
	 */
	public static final TypedProp<Double>  BACKUP_AUTOSAVE_INTERVAL = new TypedProp<Double>("Backup.autosave.interval", 
	                                                                                ModelBackup.DEF_AUTOSAVE_PERIOD.getValue(NonSI.MINUTE));
	public static final TypedProp<String>  VIDEO_ADAPTER = new TypedProp<String>("System.videoAdapter", "");
	public static final TypedProp<Integer> ADAPTER_VERSION = new TypedProp<Integer>("System.videoAdapter.version", -1);
	public static final TypedProp<Boolean> INTEL_WARNING_SHOWN = new TypedProp<Boolean>("System.intelWarningShown", false);
	public static final TypedProp<Boolean> USEVERTEXBUFFERS = new SafeModeProp("UseVertexBuffers", false, false);
	public static final TypedProp<Boolean> SHAREDISPCONTEXT = new SafeModeProp("ShareDisplayContext", true, false);
	public static final TypedProp<Boolean> SCENE_SHADERS = new SafeModeProp("ModelView.scene.shaders", true, false); 

	

	public static final int MAXMPPROC_NUMPROCESSORS = 0;
	public static final int MAXMPPROC_NUMPROCESSORS_MINUS_ONE = -1;
	/**
	 * Defaults to MAXMPPROC_NUMPROCESSORS, which is 0; the other named value above is -1.
	 */
	public static final TypedProp<Integer> PREF_MAXMPPROCESSES = new TypedProp<Integer>("MaxMPProcesses", 
	                                                                                    MAXMPPROC_NUMPROCESSORS);

	//Mpi port
	public static final TypedProp<Integer> MPIPORT = new TypedProp<Integer>("Mpi.port", 52600);
	//Mpich channel
	public static final TypedProp<String> MPICHANNEL = new TypedProp<String>("Mpi.channel", "shm");

	public static final String EXE_WRAPPER_LOC  
			= "exewrap.exe"; 

	/** Flag for "user exe required". */
	public static final TypedProp<Boolean> WARN_USER_EXE_REQUIRED 
		= new TypedProp<Boolean>("Warning.UserExeReq", true);


	/**
	 * The user's default Simulator and EOS.
	 */
	public static final TypedProp<String>  DEF_SIM = new TypedProp<String>("DefaultSimulator", ObvaLioOptions.getSimulatorName(1));
	/**
	 * These simulator and EOS prefs share the same defaults, getSimulatorName(1) and
	 * EOS1.getName(), so getString(pKey1, pKey2) still returns those defaults when neither key has
	 * a stored value.
	 */
	public static final TypedProp<String>  DEF_SIM_2014 = new TypedProp<String>("DefaultSimulator2014", ObvaLioOptions.getSimulatorName(1));
	public static final TypedProp<String>  DEF_EOS = new TypedProp<String>("EOS", EOS1.getName());
	public static final TypedProp<String>  DEF_EOS_2014 = new TypedProp<String>("EOS2014", EOS1.getName());
	public static final TypedProp<String>  DEF_SIM_SAFE = new TypedProp<String>("DefaultSimulatorSafe", ObvaLioOptions.getSimulatorName(1));
	public static final TypedProp<String>  DEF_EOS_SAFE = new TypedProp<String>("DefaultEOSSafe", EOS1.getName());
	public static final TypedProp<String>  DEF_VOC_FILENAME = new TypedProp<String>("VOC_FILE", "voc.dat");


	/**
	 * Base key for the MPI entries; mpiKey adds "exe64." in front of it for the 64-bit entry.
	 */
	private static final String KEY_MPI = "Mpi.location";
	private static final String KEY_Tough2	= "Tough2";
	private static final String KEY_Tough2_v21 = "Tough_v21";
	private static final String KEY_TOUGH2MP = "TOUGH2MP";
	private static final String KEY_ToughFx = "ToughFx";
	private static final String KEY_T2React_v20 = "T2React_v20";
	private static final String KEY_T2React_v30 = "T2React_v30";
	private static final String KEY_T2React_v40 = "T2React_v40";
	private static final String KEY_T2React	= "T2React";
	private static final String KEY_T2React_v10 = "T2React_v10";
	private static final String KEY_T2React_Pit = "T2React_Pit";
	
	private static final String KEY_HRS = "HRS";
	private static final String KEY_MIX3HRS = "MIX3HRS";
	
	/*Creating two versions of TOUGH2/TOUGHFx for 32 and 64 bit machines*/	
	private static final String TOUGH32 =  "tough32";	
	/**
	 * These are path prefixes, joined to the stored location with File.separator. They are not key
	 * prefixes: eosKey marks 64-bit keys with "tough64." instead.
	 */
	private static final String TOUGH64 = "tough64";
	//resource keys
	public static final String ThermoDB = "ThermoDB";
	/**
	 * gcecontam and CO2TAB are passed to mapBinRes in place of an EOS name, so they get the same
	 * group.name key form and 32/64-bit entries as executables.
	 */
	public static final String gcecontam = "gcecontam";
	public static final String CO2TAB = "CO2TAB";
	
	public static final String TOUGH2 = "Tough2";
	

	//  Tough3 related keys

	public static final String TOUGH3_DIR = "\\Tough64\\Tough3\\";
	/**
	 * TOUGH3_DIR starts and ends with a backslash, so it is appended straight after the install
	 * directory and before an executable name; callers then swap the backslashes for
	 * File.separatorChar.
	 */
	public static final String TOUGH3 = "Tough3";
	public static final String TOUGH3_EXE = "Tough3Exe";
	public static final String TOUGH3_INFILE = "Tough3Infile";
	
	//  Key for the inputfile creation option when TOUGH3 is the current simulator
	public static String[] TOUGH3_INPUT_FILES =  new String[] {"Create new input files", "Use existing input files"}; //TODO: intl
	
	public static String[] LOAD_CELL_FLOWS = new String[] {"By Cell ID", "By Name"};
	public static String LOAD_CELL_TYPE = "LoadCellType"; 
	
	public static String TOUGHREACT_VERSION_12 = " 1.2";
	public static String TOUGHREACT_VERSION_20 = " 2.0";
	public static String TOUGHREACT_VERSION_3 = " 3";
	public static String TOUGHREACT_VERSION_4 = " 4";


	// RESOURCES
	// key -> resource name
	private static final Map<String, String> s_resPaths = new HashMap<String, String>();

	static {
		
		// Static initialisers run in textual order, so s_resPaths must be declared and created
		// above this block or every put would fail. Example: with N = EOSInfo.nameForEOS(0), this
		// call stores "Tough2.N" as tough32 + File.separator + "TOUGH2\EOS1.exe" and
		// "tough64.Tough2.N" as the same path under tough64. A later call with the same group and
		// name replaces the earlier path.
		mapBinRes(KEY_Tough2, 0, "TOUGH2\\EOS1.exe");
		mapBinRes(KEY_Tough2, 1, "TOUGH2\\EOS2.exe");
		mapBinRes(KEY_Tough2, 2, "TOUGH2\\EOS3.exe");
		mapBinRes(KEY_Tough2, 3, "TOUGH2\\EOS4.exe");
		mapBinRes(KEY_Tough2, 4, "TOUGH2\\EOS5.exe");
		mapBinRes(KEY_Tough2, 5, "TOUGH2\\EOS7.exe");
		mapBinRes(KEY_Tough2, 15, "TOUGH2\\EOS8.exe");
		mapBinRes(KEY_Tough2, 8, "TOUGH2\\EOS9.exe");
		mapBinRes(KEY_Tough2, 6, "TOUGH2\\EOS7R.exe");
		mapBinRes(KEY_Tough2, 7, "TOUGH2\\EOS7C.exe");
		mapBinRes(KEY_Tough2, 10, "TOUGH2\\T2VOC.exe");
		mapBinRes(KEY_Tough2, 11, "TOUGH2\\TMVOC.exe");
		// The String overload skips EOSInfo, so the literal "gcecontam" becomes the name part of
		// the key.
		mapBinRes(KEY_Tough2, gcecontam, "TOUGH2\\gcecontam.exe");
		mapBinRes(KEY_Tough2, 9, "TOUGH2\\EWASG.exe");
		mapBinRes(KEY_Tough2, 12, "TOUGH2\\ECO2N.exe");
		mapBinRes(KEY_Tough2, CO2TAB, "TOUGH2\\CO2TAB");

		mapBinRes(KEY_Tough2_v21, 0, "TOUGH2_v21\\EOS1.exe");
		mapBinRes(KEY_Tough2_v21, 1, "TOUGH2_v21\\EOS2.exe");
		mapBinRes(KEY_Tough2_v21, 2, "TOUGH2_v21\\EOS3.exe");
		mapBinRes(KEY_Tough2_v21, 3, "TOUGH2_v21\\EOS4.exe");
		mapBinRes(KEY_Tough2_v21, 4, "TOUGH2_v21\\EOS5.exe");
		mapBinRes(KEY_Tough2_v21, 5, "TOUGH2_v21\\EOS7.exe");
		mapBinRes(KEY_Tough2_v21, 15, "TOUGH2_v21\\EOS8.exe");
		mapBinRes(KEY_Tough2_v21, 8, "TOUGH2_v21\\EOS9.exe");
		mapBinRes(KEY_Tough2_v21, 6, "TOUGH2_v21\\EOS7R.exe");
		mapBinRes(KEY_Tough2_v21, 10, "TOUGH2_v21\\T2VOC.exe");
		mapBinRes(KEY_Tough2_v21, 11, "TOUGH2_v21\\EMVOC.exe");
		mapBinRes(KEY_Tough2_v21, gcecontam, "TOUGH2_v21\\gcecontam.exe");
		mapBinRes(KEY_Tough2_v21, 9, "TOUGH2_v21\\EWASG.exe");
		mapBinRes(KEY_Tough2_v21, 12, "TOUGH2_v21\\ECO2N.exe");
		mapBinRes(KEY_Tough2_v21, 14, "TOUGH2_v21\\ECO2M.exe");
		mapBinRes(KEY_Tough2_v21, CO2TAB, "TOUGH2_v21\\CO2TAB.exe");

		mapBinRes(KEY_TOUGH2MP, 0, "TOUGH2MP\\tough2-mp-eos1.exe");
		mapBinRes(KEY_TOUGH2MP, 1, "TOUGH2MP\\tough2-mp-eos2.exe");
		mapBinRes(KEY_TOUGH2MP, 2, "TOUGH2MP\\tough2-mp-eos3.exe");
		mapBinRes(KEY_TOUGH2MP, 3, "TOUGH2MP\\tough2-mp-eos4.exe");
		mapBinRes(KEY_TOUGH2MP, 4, "TOUGH2MP\\tough2-mp-eos5.exe");
		mapBinRes(KEY_TOUGH2MP, 5, "TOUGH2MP\\tough2-mp-eos7.exe");
		mapBinRes(KEY_TOUGH2MP, 6, "TOUGH2MP\\tough2-mp-eos7R.exe");
		mapBinRes(KEY_TOUGH2MP, 15, "TOUGH2MP\\tough2-mp-eos8.exe");
		mapBinRes(KEY_TOUGH2MP, 8, "TOUGH2MP\\tough2-mp-eos9.exe");
		mapBinRes(KEY_TOUGH2MP, 12, "TOUGH2MP\\tough2-mp-eco2n.exe");
		mapBinRes(KEY_TOUGH2MP, 9, "TOUGH2MP\\tough2-mp-ewasg.exe");
		mapBinRes(KEY_TOUGH2MP, 11, "TOUGH2MP\\tough2-mp-tmvoc.exe");

		// HRS and MIX3HRS both use index 13 but sit in different groups, so their keys never
		// collide; getToughFxExe picks one of the two groups.
		mapBinRes(KEY_HRS, 13, "HydrateResSim\\hrs.exe");
		mapBinRes(KEY_MIX3HRS, 13, "HydrateResSim\\mix3hrs.exe");

		mapBinRes(KEY_T2React_v20, 0, "treact_v2\\tr-eos1.exe");
		mapBinRes(KEY_T2React_v20, 1, "treact_v2\\tr-eos2.exe");
		mapBinRes(KEY_T2React_v20, 2, "treact_v2\\tr-eos3.exe");
		mapBinRes(KEY_T2React_v20, 3, "treact_v2\\tr-eos4.exe");
		mapBinRes(KEY_T2React_v20, 5, "treact_v2\\tr-eos7.exe");
		mapBinRes(KEY_T2React_v20, 8, "treact_v2\\tr-eos9.exe");
		mapBinRes(KEY_T2React_v20, 12, "treact_v2\\tr-eco2n.exe");
		mapBinRes(KEY_T2React_v20, CO2TAB, "treact_v2\\CO2TAB");
		// mapResource stores a bare file name under "T2React_v20.ThermoDB", with no bitness prefix
		// and no tough32/tough64 folder. getT2ReactResource reads it through resKey.
		mapResource(KEY_T2React_v20, ThermoDB, "thermXu4.dat");

		mapBinRes(KEY_T2React_v30, 0, "treact_v3\\tr-eos1.exe");
		mapBinRes(KEY_T2React_v30, 1, "treact_v3\\tr-eos2.exe");
		mapBinRes(KEY_T2React_v30, 2, "treact_v3\\tr-eos3.exe");
		mapBinRes(KEY_T2React_v30, 3, "treact_v3\\tr-eos4.exe");
		mapBinRes(KEY_T2React_v30, 5, "treact_v3\\tr-eos7.exe");
		mapBinRes(KEY_T2React_v30, 8, "treact_v3\\tr-eos9.exe");
		mapBinRes(KEY_T2React_v30, 12, "treact_v3\\tr-eco2n.exe");
		mapBinRes(KEY_T2React_v30, CO2TAB, "treact_v3\\CO2TAB");
		mapResource(KEY_T2React_v30, ThermoDB, "thermXu4.dat");
		
		mapBinRes(KEY_T2React_v40, 0, "treact_v4\\tr-eos1.exe");
		mapBinRes(KEY_T2React_v40, 1, "treact_v4\\tr-eos2.exe");
		mapBinRes(KEY_T2React_v40, 2, "treact_v4\\tr-eos3.exe");
		mapBinRes(KEY_T2React_v40, 3, "treact_v4\\tr-eos4.exe");
		mapBinRes(KEY_T2React_v40, 5, "treact_v4\\tr-eos7.exe");
		mapBinRes(KEY_T2React_v40, 8, "treact_v4\\tr-eos9.exe");
		mapBinRes(KEY_T2React_v40, 12, "treact_v4\\tr-eco2n.exe");
		mapBinRes(KEY_T2React_v40, CO2TAB, "treact_v4\\CO2TAB");
		mapResource(KEY_T2React_v40, ThermoDB, "thermXu4.dat");
		
		mapBinRes(KEY_T2React_Pit, 0, "treactPit\\eos1p.exe");
		mapBinRes(KEY_T2React_Pit, 1, "treactPit\\eos2p.exe");
		mapBinRes(KEY_T2React_Pit, 2, "treactPit\\eos3p.exe");
		mapBinRes(KEY_T2React_Pit, 3, "treactPit\\eos4p.exe");
		mapBinRes(KEY_T2React_Pit, 5, "treactPit\\eos7p.exe");
		mapBinRes(KEY_T2React_Pit, 8, "treactPit\\eos9p.exe");
		mapBinRes(KEY_T2React_Pit, CO2TAB, "treactPit\\CO2TAB");
		mapResource(KEY_T2React_Pit, ThermoDB, "thermXu4.dat");
		
		mapBinRes(KEY_T2React, 0, "t2react\\treact_eos1.exe");
		mapBinRes(KEY_T2React, 1, "t2react\\treact_eos2.exe");
		mapBinRes(KEY_T2React, 2, "t2react\\treact_eos3.exe");
		mapBinRes(KEY_T2React, 3, "t2react\\treact_eos4.exe");
		mapBinRes(KEY_T2React, 8, "t2react\\treact_eos9.exe");
		mapBinRes(KEY_T2React, 12, "t2react\\treact_eco2n.exe");
		mapBinRes(KEY_T2React, CO2TAB, "t2react\\CO2TAB");
		mapResource(KEY_T2React, ThermoDB, "thermXu4.dat");

		mapBinRes(KEY_T2React_v10, 0, "t2react_v10\\treact_eos1.exe");
		mapBinRes(KEY_T2React_v10, 1, "t2react_v10\\treact_eos2.exe");
		mapBinRes(KEY_T2React_v10, 2, "t2react_v10\\treact_eos3.exe");
		mapBinRes(KEY_T2React_v10, 3, "t2react_v10\\treact_eos4.exe");
		mapBinRes(KEY_T2React_v10, 8, "t2react_v10\\treact_eos9.exe");
		mapBinRes(KEY_T2React_v10, 12, "t2react_v10\\treact_eco2.exe");
		mapBinRes(KEY_T2React_v10, CO2TAB, "t2react_v10\\CO2TAB");
		mapResource(KEY_T2React_v10, ThermoDB, "thermXu4.dat");

		// These entries go straight into the map without mapBinRes, so they use the mpiKey form;
		// their backslashes are converted only when resolveResourceFile reads them.
		s_resPaths.put(mpiKey(false), TOUGH32+"\\tough2mp\\mpiexec.exe");
		s_resPaths.put(mpiKey(true), TOUGH64+"\\tough2mp\\mpiexec.exe");

	}
	
	/**
	 * Helper-Method for MPI key. Differentiates between the 32 and
	 * 64 bit MPI locations.
	 * 
	 * @return  "Mpi.location", prefixed with "exe64." for 64 bit.
	 */
	private static String mpiKey(boolean pIs64) {
		// Example: false gives "Mpi.location" and true gives "exe64.Mpi.location", the two keys
		// the static block stores.
		StringBuilder tBuffer = new StringBuilder();
		if(pIs64) {
			tBuffer.append("exe64.");
		}
		tBuffer.append(KEY_MPI);
		return tBuffer.toString();
	}
		
	/** Resolves the MPI executable. */
	public static File resolveMpi() throws IOException {
		// Only one of the two MPI entries is ever looked up, chosen by the bitness the application
		// runs with.
		return resolveResourceFile(mpiKey(Version.is64Bit()));
	}
	
	/**
	 * Turns the numeric index into the EOS name through EOSInfo, so keys built here match getters
	 * that pass IEOS.getEOSName().
	 */
	private static void mapBinRes(String pGroup, int pEosIndex, String pWinLoc) {
		String eosName = EOSInfo.nameForEOS(pEosIndex);
		mapBinRes(pGroup, eosName, pWinLoc);
	}

	private static void mapBinRes(String pGroup, String pEos, String pWinLoc) {
		// Registers the same relative location twice, once per bitness, so lookups never need to
		// know which bitness was mapped.
		boolean[] bitVals = new boolean[] {false,true};
		String path;
		String key;
		for(boolean is64 : bitVals) {
			key = eosKey(pGroup, pEos, is64);
			// Example: with is64 true and pWinLoc "TOUGH2\EOS1.exe", the path becomes "tough64" +
			// File.separator + "TOUGH2\EOS1.exe". The inner backslash is left as written.
			path = ((is64) ? TOUGH64 : TOUGH32) + File.separator + pWinLoc;
			s_resPaths.put(key, path);
		}
	}

	private static void mapResource(String pGroup, String pRsrc, String pWinLoc) {
		// Has no bitness prefix, so one entry serves both 32-bit and 64-bit runs.
		String key = resKey(pGroup, pRsrc);
		s_resPaths.put(key, pWinLoc);
	}

	
	/**
	 * A convenience method to get the install directory for TOUGH3 along with 
	 * an executable of choice
	 * 
	 * @param exeName
	 *            Maps to the executable name which should be used to return
	 *            the File Object corresponding to the installpath
	 */
	public static File getTough3ExeName(String exeName) throws IOException {
		
		// Builds the path without checking that it exists. Example: install dir "C:\App" and
		// exeName "t3.exe" give "C:\App\Tough64\Tough3\t3.exe" once separators are normalised.
		String installDir = ObvaLio.getApp().getInstallDir() ;
		File t3Exe= new File((installDir+TOUGH3_DIR+exeName).replace('\\', File.separatorChar));
		return t3Exe;
	}
	
	// HELPER METHODS

	/** Resolves the file mapped to the key, as given or relative to the install directory. */
	private static File resolveResourceFile(String pKey) throws IOException {
		// An unmapped key stops here with IOException, before any file-system access.
		String path = s_resPaths.get(pKey);
		if(path == null) {
			String msg =  String.format(Intl.intl("No path mapped to key: %s"), pKey);
			throw new IOException(msg);
		}
		// This flag affects every later lookup. The whole path is lower-cased, and any 64-bit path
		// naming treact_v3 is redirected to treact_v4. t2reactKey has no case for version 40, so
		// asking for version 30 with this flag set is how the v4 entries are reached.
		path = path.replace('\\', File.separatorChar);
		if (isT2React_v4)
			path = path.toLowerCase().replace("tough64"+File.separator+"treact_v3", "tough64"+File.separator+"treact_v4");
		// A relative path given to File resolves against the working directory, so a file found
		// there wins over the same path under the install directory.
		File f = new File(path);
		if(f.exists() && f.isFile()) {
			return f;
		}
		else {
			// Second try: the same path, relative to the install directory.
			File rf = new File(ObvaLio.getApp().getInstallDir(), path);
			if(rf.exists() && rf.isFile()) {
				return rf;
			}
			else {
				// The message holds the converted, and possibly lower-cased, path, not the key.
				throw new FileNotFoundException(path);
			}
		}
	}
	/** Get a resource name without checking for existence. */
	private static String getResource(String pKey) {
		// Returns null for an unmapped key. It does no separator conversion, no isT2React_v4
		// rewrite and no existence check.
		return s_resPaths.get(pKey);
	}


	// TOUGH2

	/** Returns the TOUGH2 executable for the given EOS. */
	public static File getTough2Exe(IEOS pEos) throws IOException {
		// pEos must be non-null, because getEOSName() is called on it. The key is group.name, with
		// "tough64." in front on 64-bit.
		return resolveResourceFile(eosKey(KEY_Tough2, pEos.getEOSName(), Version.is64Bit()));
	}

	/** Returns the TOUGH2 v21 executable for the given EOS. */
	public static File getToughv21Exe(IEOS pEos) throws IOException {
		return resolveResourceFile(eosKey(KEY_Tough2_v21, pEos.getEOSName(), Version.is64Bit()));
	}
	
	
	/**
	 * pResource takes the name part of the key, for example gcecontam or CO2TAB, both of which the
	 * static block maps under KEY_Tough2.
	 */
	public static File resolveTough2Resource(String pResource) throws IOException {
		return resolveResourceFile(eosKey(KEY_Tough2, pResource, Version.is64Bit()));
	}

	/** Returns the TOUGH2MP executable for the given EOS. */
	public static File getTough2MPExe(IEOS pEos) throws IOException {
		return resolveResourceFile(eosKey(KEY_TOUGH2MP, pEos.getEOSName(), Version.is64Bit()));
	}

	// TOUGHFx
	/** Returns the HydrateResSim executable for the given hydrate EOS. */
	public static File getToughFxExe(IEOS pEos) throws IOException {
		// pEos must be a HYDRATE, or the cast throws ClassCastException. isMix3State() picks
		// between the MIX3HRS and HRS groups.
		if (((HYDRATE) pEos).isMix3State())
			return resolveResourceFile(eosKey(KEY_MIX3HRS, pEos.getEOSName(), Version.is64Bit()));
		else
			return resolveResourceFile(eosKey(KEY_HRS, pEos.getEOSName(), Version.is64Bit()));
	}

	// TOUGHREACT

	/** Returns the T2React executable for the given EOS. */
	public static File getT2ReactExe(IEOS pEos, int version) throws IOException {
		// version goes through t2reactKey. An unknown version yields an empty group, so the key is
		// not mapped and resolveResourceFile throws IOException.
		return resolveResourceFile(eosKey(t2reactKey(version), pEos.getEOSName(), Version.is64Bit()));
	}

	/** Returns the provided t2react resource. */
	public static File resolveT2ReactResource(int version, String pRsrc) throws IOException {
		// Uses the eosKey form, so it finds entries stored by mapBinRes, such as CO2TAB, with the
		// bitness prefix.
		return resolveResourceFile(eosKey(t2reactKey(version), pRsrc, Version.is64Bit()));
	}
	/** Returns the provided t2react resource. */
	public static String getT2ReactResource(int version, String pRsrc) {
		// Uses the resKey form, so it finds entries stored by mapResource, such as ThermoDB, and
		// returns the unchecked stored name or null.
		return getResource(resKey(t2reactKey(version), pRsrc));
	}
	
	/** Returns the key of the right ToughReact version */
	private static String t2reactKey(int version){
		// Example: 20 returns "T2React_v20", and 12 returns the unversioned "T2React" group.
		switch(version){
			case 10: return KEY_T2React_v10;
			case 12: return KEY_T2React;
			case 13: return KEY_T2React_Pit;
			case 20: return KEY_T2React_v20;
			case 30: return KEY_T2React_v30;
			// The assert fires only when assertions are enabled. Otherwise the empty group gives
			// keys like ".name", which no entry uses.
			default: assert false; return "";
		}
	}
	// KEY GENERATION

	private static String eosKey(String pGroup, String pEos, boolean is64) {
				
		// Example: ("Tough2", "N", true) gives "tough64.Tough2.N"; with false it gives "Tough2.N".
		StringBuilder tBuffer = new StringBuilder();
		if(is64) {
			tBuffer.append("tough64.");
		}

		tBuffer.append(pGroup).append('.').append(pEos);
		return tBuffer.toString();
	}

	private static String resKey(String pGroup, String pRsrc) {
		// Example: ("T2React_v20", "ThermoDB") gives "T2React_v20.ThermoDB".
		return pGroup + '.' + pRsrc;
	}


	/**
	 * Get the default license-file directory.
	 * 
	 * We use a simple heuristic: On Windows operating systems, this is
	 * "<all users>\Application Data\PetraSim\license".
	 */
	private static String defLicenseDir() {
		// Runs during class initialisation, because LICENSE_DIR's default calls it. Example: with
		// ALLUSERSPROFILE unset and user.home "/home/u", it returns "/home/u/Application
		// Data/ObvaLio/license".
		String fs = File.separator;
		String licDir;
		// Where ALLUSERSPROFILE is unset (not Windows), the user's home folder stands in.
		licDir  = System.getenv().getOrDefault("ALLUSERSPROFILE", System.getProperty("user.home"));
		licDir += fs + "Application Data";
		licDir += fs + "ObvaLio";
		licDir += fs + "license";
		return licDir;
	}


	/**
	 * A null from getDouble becomes a null result rather than a UnitDouble; otherwise the raw
	 * number is tagged with the given units, with no conversion.
	 */
	public static UnitDouble getUnitDouble(TypedProp<Double> p, Unit units) {
		Double d = getDouble(p);
		return d == null
		       ? null
		       : new UnitDouble(d,  units);
	}
	
	/**
	 * We need this to return a String. Simulator names are Strings, so this is the way.
	 * Return a String prop, or another String prop if no value was found for that key.
	 */
	public static String getString(TypedProp<String> pKey1, TypedProp<String> pKey2) {
		// The value read for pKey2 becomes the default for pKey1's key. Example: if pKey1 has no
		// stored value and pKey2 reads "X", the result is "X".
		TeciProps props = instance();
		String dfltStr = props.getString(pKey2);
		String val = props.getString(pKey1.key.toString(), dfltStr);
		return val;
	}
	
	public static boolean tough3Exists() {
		// check if any tough3 executables exist in the installdirectory
		ObvaLio app=(ObvaLio)Application.getApp();
		// Same directory that getTough3ExeName uses, with backslashes swapped for the platform
		// separator.
		String dirStr=(app.getInstallDir()+TOUGH3_DIR).replace('\\', File.separatorChar);
		File[] fileList=Tough3ExeDlg.getFileList(dirStr);
		// A null or empty listing from getFileList both count as no TOUGH3 executable.
		if (fileList!=null && fileList.length>0)
			return true;
		else
			return false;
	}
	
	/**
	 * returns the text string of the ButtonGroup's selected button
	 */
	public static String getSelectedButtonText(ButtonGroup pGroup) {
	    // ButtonGroup allows at most one selected button, so the first selected one found is the
	    // answer.
	    for (Enumeration e=pGroup.getElements(); e.hasMoreElements();) {
	        AbstractButton b = (AbstractButton)e.nextElement();
	        if (b.isSelected()) {
	            return b.getText();
	        }
	    }
	    // Reached when the group is empty or nothing is selected.
	    return null;
	}
	

	public static String doEncode(int pId) {
		// Delegates through the current ToughDoc's mesh encoder, so a document with a mesh must be
		// loaded before this is called.
		return ToughDoc.getToughDoc().getMesh().getEncoder().encodeWithZeros(pId);
	}
	

}
