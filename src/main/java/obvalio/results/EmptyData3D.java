package obvalio.results;

import obvalio.mesh.IMesh;

/**
 * EmptyData3D provides an implementation of {@link Data3D} that represents no
 * data. It may be used as a stand-in to satisfy clients requiring a non-null
 * {@link Data3D} reference.
 */
public class EmptyData3D implements Data3D {

	public boolean isEmpty() {
		return true;
	}

	public double[] getCellHistory(int cellID, int varIndex) {
		return new double[0];
	}

	public void dispose() {
		// no op
	}

	public int[] getCellIDs(int varIndex) {
		return new int[0];
	}

	public String getCellName(int cellIndex) {
		return null;
	}

	public double getCellValue(int cellID, int timestep, int varIndex) {
		// Every cell, timestep and variable reads as NaN rather than throwing.
		return Double.NaN;
	}

	public double[] getCellValues(int timestep, int varIndex) {
		return new double[0];
	}

	public int getNumCells(int varIndex) {
		return 0;
	}

	@Override
	public int getNumTimesteps(int varIndex) {
		return 0;
	}

	public int getNumVariables() {
		return 0;
	}

	@Override
	public double[] getTimes(int varIndex) {
		return new double[0];
	}

	public String varIndexToName(int idx) {
		// Every index maps to null, and every name maps to -1, as for invalid input elsewhere.
		return null;
	}

	public void setMesh(IMesh mesh) {
		// no op
	}

	public IMesh getMesh() {
		// setMesh discards its argument, so this is always null.
		return null;
	}

	@Override
	public int varNameToIndex(String name) {
		return -1;
	}
	
}
