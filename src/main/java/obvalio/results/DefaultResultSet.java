package obvalio.results;

/**
 * This class holds the standard results structure for a single timestep of data
 * for a PSID-sample mesh.
 */
public class DefaultResultSet implements ResultSet {
	private double d_time;
	/**
	 * Storage is cell-major, d_data[cell][var], while setValue and getValue take the variable
	 * index first.
	 */
	private double d_data[][];

	/**
	 * Constructor.
	 * 
	 * @param time The timestep of the results.
	 * @param nv The number of variables for which data is present.
	 * @param nc The number of cells for which data is present.
	 */
	public DefaultResultSet(double time, int nv, int nc) {

		d_time = time;
		// Every value starts at 0.0 until set.
		d_data = new double[nc][];
		for (int c = 0; c < nc; ++c) {
			d_data[c] = new double[nv];
		}
	}

	/**
	 * Gets the time of the data. See {@link obvalio.results.ResultSet
	 * #getTimeStep()}.
	 */
	public double getTimeStep() {
		return d_time;
	}

	/**
	 * Gets the number of cells. See {@link obvalio.results.ResultSet
	 * #getNumCells()}.
	 */
	public int getNumCells() {
		return d_data.length;
	}

	/**
	 * Gets the number of variables. See {@link obvalio.results.ResultSet
	 * #getNumVariables()}.
	 */
	public int getNumVariables() {
		// With zero cells this reports zero variables, even when nv was positive.
		if (d_data.length < 1) return 0;
		return d_data[0].length;
	}

	/**
	 * Sets a variable value. See {@link obvalio.results.ResultSet
	 * #setValue(int, int, double)}.
	 */
	public void setValue(int varIndex, int cellIndex, double value) {
		d_data[cellIndex][varIndex] = value;
	}

	/**
	 * Gets a variable value. See {@link obvalio.results.ResultSet
	 * #getValue(int, int)}.
	 */
	public double getValue(int varIndex, int cellIndex) {
		return d_data[cellIndex][varIndex];
	}

	/**
	 * See {@link obvalio.results.ResultSet
	 * #getCellValues(int)}.
	 */
	public double[] getCellValues(int cellIndex) {
		
		double[] values = new double[d_data[cellIndex].length];
		// A copy is returned, so callers cannot alter the stored row.
		System.arraycopy(d_data[cellIndex], 0, values, 0, d_data[cellIndex].length);
		return values;
	}

	/**
	 * See {@link obvalio.results.ResultSet
	 * #getVariableValues(int)}.
	 */
	public double[] getVariableValues(int variableIndex) {
		
		int nc = getNumCells();
		double[] values = new double[nc];
		for (int c = 0; c < nc; ++c) {
			// The column is gathered into a new array on every call.
			values[c] = d_data[c][variableIndex]; 
		}
		return values;
	}
	
	/**
	 * Prints the data to standard output for debugging. Not part of the
	 * interface.
	 */
	public void print() {
		if (d_data == null || d_data.length < 1) {
			System.out.println("No data.");
			return;
		}
		System.out.println("[" + d_data[0].length + " cols," + d_data.length + " rows]");
		for (int r = 0; r < d_data.length; ++r) {
			for (int c = 0; c < d_data[r].length; ++c) {
				System.out.print("[" + c + "," + r + "]" + d_data[r][c] + "\t");
			}
			System.out.println();
		}
	}
	
}
