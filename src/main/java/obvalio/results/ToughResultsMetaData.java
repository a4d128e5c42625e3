/*
 * Holds what one scan of a TOUGH2 output file learned about its layout (cell and connection
 * counts, valid cell names, variable names with flux columns appended after the cell columns,
 * connection end names and the tokenizer that parsed the data lines) and finds the start of each
 * later result set. The kdata print-control value decides, through static tests, whether flux data
 * and primary-variable changes are printed.
 */
package obvalio.results;

import java.io.IOException;

import obvalio.results.tokenizer.Tokenizer;

import thunderheadeng.io.SearchableFile;

public class ToughResultsMetaData {
	private int d_numCells;
	private int d_numFixedCells;
	private int d_numMincPerMain;
	private String[] d_toughNames;
	private String[] d_varNames;
	private int d_kdata;
	private int d_numConnections;
	private String[] d_cell1Names;
	private String[] d_cell2Names;
	/**
	 * Positions of the flux variables within the combined variable list; null when no flux header
	 * was read, which getNumFluxVariables reports as zero.
	 */
	private int[] d_fluxVarIndicies;
	private Tokenizer d_tokenizer;
	
	public ToughResultsMetaData(int numCells, int numFixed, int numMincPerMain, String[] toughNames, String[] varNames, int kdata, int numConnections, String[] cell1Names, String[] cell2Names, int[] fluxVarIndicies, Tokenizer tokenizer) {
		d_numCells = numCells;
		d_numFixedCells = numFixed;
		d_numMincPerMain = numMincPerMain;
		d_toughNames = toughNames;
		d_varNames = varNames;
		d_kdata = kdata;
		d_numConnections = numConnections;
		d_cell1Names = cell1Names;
		d_cell2Names = cell2Names;
		d_fluxVarIndicies = fluxVarIndicies;
		d_tokenizer = tokenizer;
	}
	
	public int getNumCells() {
		return d_numCells;
	}
	
	public int getNumMincLevels() {
		return d_numMincPerMain;
	}
	
	public String[] getToughNames() {
		return d_toughNames;
	}
	
	public int getNumVariables() {
		return d_varNames.length;
	}
	
	public String[] getVariableNames() {
		return d_varNames;
	}
	
	public void setVariableNames(String[] varNames) {
		d_varNames = varNames;
	}
	
	public int getKdata() {
		return d_kdata;
	}
	
	public boolean hasFluxData() {
		return fluxData(d_kdata);
	}
	
	/**
	 * Flux data is expected for kdata 2, 3, 12 or 13; by printEachIter, 12 and 13 are the
	 * per-iteration forms of 2 and 3.
	 */
	public static boolean fluxData(int kdata) {
		return (kdata == 2 || kdata == 3 || kdata == 12 || kdata == 13);
	}
	
	public static boolean priVarChanges(int kdata) {
		return (kdata == 3 || kdata == 13);
	}
	
	/**
	 * Returns true if the simulation is set to print data at each iteration.
	 */
	public static boolean printEachIter(int kdata) {
		return kdata >= 10;
	}
	
	public int getNumConnections() {
		return d_numConnections;
	}
	
	public int[] getFluxVariableIndicies() {
		return d_fluxVarIndicies;
	}
	
	public int getNumFluxVariables() {
		if(d_fluxVarIndicies == null) {
			return 0;
		}
		
		return d_fluxVarIndicies.length;
	}
	
	public Tokenizer getTokenizer() {
		return d_tokenizer;
	}
	
	/**
	 * Searches repeatedly for DELTEX and accepts only a match whose next byte is a line separator,
	 * leaving the pointer just past that byte so readData can read the time next; a match followed
	 * by other text is skipped. Returns false when no such match remains or a read fails.
	 */
	public boolean seekNextResultSet(SearchableFile file) {
		String searchFor = "DELTEX";
		long atLineStart = file.findString(searchFor, false);
		
		byte readChar;
		
		while(atLineStart >= 0L) {
			try {
				file.seek(atLineStart + searchFor.length());
				readChar = file.readByte();
				
				// a match followed by a line separator precedes the next data set
				if(readChar == '\r' || readChar == '\n') {
					break;
				}
			} catch(IOException e) {
				return false;
			}
			
			atLineStart = file.findString(searchFor, false);
		}
		
		if(atLineStart < 0) {
			return false;
		}
		
		return true;
	}
	
	public String[] getCell1Names() {
		return d_cell1Names;
	}
	
	public String[] getCell2Names() {
		return d_cell2Names;
	}
	
	public int getNumFixedCells() {
		return d_numFixedCells;
	}
}
