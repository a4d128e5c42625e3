package obvalio.results;

import obvalio.mesh.IMesh;

/**
 * Presents a Data3D with its first timesteps skipped by a fixed offset.
 */
public class DataOffset extends AbstractData3D
{

	private final Data3D			d_data;
	/**
	 * When false, dispose leaves the delegate alive for other users.
	 */
	private final boolean			d_ownsData;

	private final int				d_timeIxOffset;

	// ----------------------------------------------------------
	/**
	 * Constructor.
	 * 
	 * @param data The delegate data.
	 * @param ownsData Whether disposing this instance disposes the delegate.
	 * @param timeIxOffset The number of leading timesteps to skip.
	 */
	public DataOffset(Data3D data, boolean ownsData, int timeIxOffset)
	{
		d_data = data;
		d_ownsData = ownsData;
		assert(timeIxOffset >= 0);
		d_timeIxOffset = timeIxOffset;
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#dispose()
	 */
	public void dispose()
	{
		if (d_ownsData)
			d_data.dispose();
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getCellValue(int, int, int)
	 */
	public double getCellValue(int cellID, int timeIx, int varIx)
	{
		// Indices are shifted by the offset. With an offset of 2, timestep 0 reads delegate
		// timestep 2.
		return d_data.getCellValue(cellID, timeIx + d_timeIxOffset, varIx);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#setMesh(obvalio.mesh.IMesh)
	 */
	public void setMesh(IMesh mesh)
	{
		d_data.setMesh(mesh);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getMesh()
	 */
	public IMesh getMesh()
	{
		return d_data.getMesh();
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumCells(int)
	 */
	public int getNumCells(int varIx)
	{
		return d_data.getNumCells(varIx);
	}
	
	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getCellIDs(int)
	 */
	public int[] getCellIDs(int varIx)
	{
		// Cells and variables pass through unchanged, and only the time axis is shifted.
		return d_data.getCellIDs(varIx);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumTimesteps(int)
	 */
	public int getNumTimesteps(int varIx)
	{
		// The count clamps at 0 when the offset exceeds it. For example, 5 steps with an offset of
		// 7 give 0.
		return Math.max(0, d_data.getNumTimesteps(varIx) - d_timeIxOffset);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getTimes(int)
	 */
	public double[] getTimes(int varIx)
	{
		double[] allTimes = d_data.getTimes(varIx);
		// This returns a new array with the same clamp, so an offset past the end yields an empty
		// array.
		double[] times = new double[Math.max(0, allTimes.length - d_timeIxOffset)];
		for (int i = 0; i < times.length; ++i)
			times[i] = allTimes[i + d_timeIxOffset];
		return times;
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumVariables()
	 */
	public int getNumVariables()
	{
		return d_data.getNumVariables();
	}

	// ----------------------------------------------------------
	/**
	 * Gets the variable name for the index provided.
	 * 
	 * @param idx The index of the variable.
	 * @return The variable name if the index is valid.
	 */
	public String varIndexToName(int idx)
	{
		return d_data.varIndexToName(idx);
	}

	// ----------------------------------------------------------
	/**
	 * @param name The variable name.
	 * @return The index of the variable, or -1 if not found.
	 */
	public int varNameToIndex(String name)
	{
		return d_data.varNameToIndex(name);
	}

}
