/*
 * Loads a whole TOUGH2 output file into a ToughResults object. readData parses mesh and connection
 * counts and the EOS name from the header text, picks a result-set reader matching the document's
 * EOS, reads meta data, then reads each result set after a DELTEX line, adding its cell values and
 * any flux values. File size and the file pointer serve as the total and progress for load
 * tracking, and the elapsed time printed after the last set is kept for getSimulationTime. The
 * file stays open until releaseData.
 */
package obvalio.results;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import obvalio.eos.ECO2N;
import obvalio.eos.IEOS;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ElemEncoder;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiError;
import thunderheadeng.io.SearchableFile;

public class ToughResultsReader implements TrackableResultsReader {
	private SearchableFile d_file;
	private long d_fileSize;
	private ToughResults d_results;
	
	private ToughDoc d_doc;
	
	private ResultSetReaderFactory d_rsrFactory;
	
	private long d_dataOffset;
	
	private int d_connDataOffset;
		
	private int[] d_connColumnWidths;
	
	private String MESH_HAS_STR; //        MESH HAS
	private String NUM_CONNECTIONS_STR; //        ACTIVE) AND
	private String EOS_STR; //        *                    EOS
	private String WRITE_FILE_SAVE_AFTER_STR; //        WRITE FILE *SAVE* AFTER
	private static final int[] CONN_COL_WIDTHS_1 = {7, 7, 4, 13, 13, 13, 13, 13, 13};
	
	public ToughResultsReader() {}
	
	public ToughResultsReader(String filename, ToughDoc document) throws FileNotFoundException {
		d_doc = document;
		
		d_rsrFactory = new RSRFactory();		
		d_file = new SearchableFile(filename, "r");
		
		File tough2File = new File(filename);
		// File length is read once and reported by getTotal as the progress total.
		d_fileSize = tough2File.length();
		
		// set up search strings
		MESH_HAS_STR = "MESH HAS";
		NUM_CONNECTIONS_STR = "ACTIVE) AND";
		EOS_STR = "*                    EOS";
		WRITE_FILE_SAVE_AFTER_STR = "WRITE FILE *SAVE* AFTER";
	}
	
	protected SearchableFile getFile() {
		return d_file;
	}
	
	@Override
	public void releaseData() {
		try {
			d_file.close();
		} catch(IOException e) {}
	}
	
	
	@Override
	public Data3D readData() throws IOException {
		SearchableFile file = getFile();
		
		// Thread.interrupted also clears the flag, so a cancelled load returns null only once per
		// check.
		if(Thread.interrupted()) {
			return null;
		}
		
		/*
		 * It may be possible that a new version of TOUGH2 will modify the header, in which case the following
		 * statements will fail.
		 */
		
		String findResult = file.findStringAfter(MESH_HAS_STR, true);
		
		// ABORT
		if(findResult == null) {
			Application.getApp().error(new NoResultsData());
			return null;
		}
		
		int numTotalCells = Integer.parseInt(findResult);
		d_numTotalCells = numTotalCells;
		
		// The integer after the next '(' is parsed; numCells is the first MESH HAS count less this
		// value.
		int numFixedCells = Integer.parseInt(file.findStringAfter("(", false));
		
		int numCells = d_numTotalCells - numFixedCells;
		
		findResult = file.findStringAfter(NUM_CONNECTIONS_STR, false);
		
		int numConnections = Integer.parseInt(findResult);
		
		if(d_doc.isMincEnabled()) {
			d_numTotalCells = Integer.parseInt(file.findStringAfter(MESH_HAS_STR, false));
			// The second MESH HAS count includes MINC subcells. Example: first count 100, '('
			// value 40, numCells 60, second count 220 gives (220 - 60) / 40 - 1 = 3 levels;
			// integer division drops any remainder.
			d_numMincLevels = (d_numTotalCells - numCells) / (numFixedCells) - 1;
		}
		
		findResult = file.findStringAfter(EOS_STR, true);
		
		String eosName = null;
		
		if(findResult != null) {
			String eosCode;
			
			// A result starting "3:" gives EOS3; otherwise its first two characters follow "EOS".
			if(findResult.charAt(1) == ':') {
				eosCode = findResult.substring(0, 1);
			} else {
				eosCode = findResult.substring(0, 2);
			}
			
			eosName = "EOS" + eosCode;
		} else if(file.findString("*                    EVOC", true) >= 0) {
			eosName = "T2VOC";
		} else if(file.findString("*                EMVOC", true) >= 0) {
			eosName = "TMVOC";
		} else if(file.findString("**************************   EOS9", true) >= 0) {
			eosName = "EOS9";
		} else if(file.findString("*                         EOS7", true) >= 0) {
			eosName = "EOS7";
		} else if(file.findString("*           EWASG", true) >= 0) {
			eosName = "EWASG";
		} else if(file.findString("*            ECO2", true) >= 0 || file.findString("ECO2:", true) >= 0) {
			eosName = "ECO2";
		}  else if(file.findString("TOUGH-Fx/HYDRATE", true) >= 0) {
			eosName = "HYDRATE";
		} else {
			
			// put the file pointer back so other methods can work
			file.seek(0);
		}
		
		if("ECO2".equals(eosName)) {
			eosName = ECO2N.getName();
		}
		
		if(!d_doc.getEOS().getEOSName().equals(eosName)) {
			// The error is reported but loading goes on with the document's EOS.
			Application.getApp().error(new EOSMismatch(eosName));
		}
		
		ToughResultSetReader reader = d_rsrFactory.createReader(d_doc.getEOS(), d_doc.getMesh().getEncoder());
		
		// read meta data
		ToughResultsMetaData metaData = reader.getMetaData(file, numTotalCells, numCells, d_numMincLevels, d_doc.getKDATA(), numConnections);
		
		d_results = new ToughResults(metaData, d_doc);
		
		if(Thread.interrupted()) {
			return null;
		}
		
		// Meta data reading leaves the pointer elsewhere; rewinding lets the DELTEX search find
		// the first result set.
		file.seek(0);
		
		boolean readResultSets = metaData.seekNextResultSet(file);
		
		long lastSetEnd = 0L;
		
		while(readResultSets) {
			ResultSet resultSet = reader.readData(file, metaData);
			if(resultSet == null) {
				// A set that cannot be parsed ends the loop; sets already added are kept.
				break;
			}
			int tsIndex = d_results.addResultSet(resultSet);
			
			ResultSet fluxSet = reader.getFluxData();
			
			if(fluxSet != null) {
				d_results.addFluxSet(tsIndex, fluxSet);
			}
			
			// Remembered so the elapsed-time search starts after the last complete set rather than
			// at the file start.
			lastSetEnd = file.getFilePointer();
			
			readResultSets = metaData.seekNextResultSet(file);
		}
		
		boolean foundVariable = false;
		
		for(int i = 0; i < d_results.getNumVariables(); i++) {
			if(d_results.getNumTimesteps(i) >= 1) {
				foundVariable = true;
				break;
			}
		}
		
		if(!foundVariable) {
			// The error is shown but the results object is still returned.
			Application.getApp().error(new NoResultsData());
		}		
		
		// look for the elapsed time after the last result set read
		file.seek(lastSetEnd);
		
		findResult = file.findStringAfter("ELAPSED TIME = ", false);
		
		if(findResult != null) {
			try {
				d_elapsedTime = Double.parseDouble(findResult);
			} catch(NumberFormatException e) {
				// ignore if not valid
			}
		}
		
		return d_results;
	}
	
	private double d_elapsedTime;
	
	public double getSimulationTime() {
		return d_elapsedTime;
	}
	
	public int getNumMincLevels() {
		return d_numMincLevels;
	}
	
	private int d_numMincLevels;
	private int d_numTotalCells;
	private String[] d_connDataHeaders;
	
	class NoResultsData implements guiError {
		public String getMessage() {
			return "No results data was found in the output file.";
		}
	}
	
	class EOSMismatch implements guiError {
		String d_msg;
		
		public EOSMismatch(String warnEOS) {
			// A null EOS name means none was recognised, giving a warning message instead of a
			// mismatch.
			d_msg = "EOS " + (warnEOS == null ? "Warning" : "Mismatch") + ":";
			
			if(warnEOS == null) {
				d_msg += " Couldn't find or interpret the EOS specified in the output file.";
			} else {
				d_msg += " Document EOS is " + d_doc.getEOS().getEOSName() + " but output file specifies " + warnEOS + ".";
			}
		}
		
		public String getMessage() {
			return d_msg;
		}
	}
	
	@Override
	public int getTotal() {
		return (int) d_fileSize;
	}
	
	@Override
	public int getCurrent() {
		try {
			return (int) d_file.getFilePointer();
		} catch(IOException e) {
			return 0;
		}
	}
	
	/**
	 * T2VOC and TMVOC documents get their own reader subclasses; every other EOS uses the generic
	 * reader.
	 */
	private static class RSRFactory implements ResultSetReaderFactory {
		@Override
		public ToughResultSetReader createReader(IEOS eos, ElemEncoder encoder) {
			if(eos instanceof T2VOC) {
				return (new T2VOCResultSetReader(encoder));
			} else if(eos instanceof TMVOC) {
				return (new TMVOCResultSetReader(encoder));
			} else {
				return new ToughResultSetReader(encoder);
			}
		}
	}
}
