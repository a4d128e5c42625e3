package obvalio.results;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import thunderheadeng.util.theUtil;

/**
 * Combines Data3D providers that hold the same variables and timesteps, each
 * cell's data coming from the first provider that contains the cell.
 * 
 * In the current implementation there is not anything enforced about the
 * variable names across the providers, but one will obviously have to assume
 * that any provider of a variable can provide its data.
 */
public class Data3DSplit extends AbstractData3D
{

	private final Data3D[]			d_datas;
	/**
	 * One map per variable, from PSID to the first provider that lists it.
	 */
	private final Map<Integer, Data3D>[]	d_cellLocs;

	// ----------------------------------------------------------
	/**
	 * Constructor.
	 * <p>
	 * 
	 * @throws IllegalArgumentException If any of the data providers have
	 *         differing numbers of variables, or if their variables don't all
	 *         have the same timesteps under an index.
	 */
	@SuppressWarnings("unchecked")
	public Data3DSplit(Collection<Data3D> datas) throws IllegalArgumentException
	{

		// An empty collection fails with ArrayIndexOutOfBoundsException at datas[0] in checkData
		// when assertions are off.
		assert (datas.size() > 0);

		d_datas = datas.toArray(new Data3D[datas.size()]);

		// This must pass before mapping. Variable count, times and names are afterwards read from
		// the first provider alone, which is valid only if all providers agree.
		checkData(d_datas);

		// put data in the variable cell mapping

		int numVars = getNumVariables();
		d_cellLocs = new Map[numVars];

		for (int vi = 0; vi < numVars; ++vi)
		{
			// Collection iteration order decides which provider supplies a cell that several
			// providers list.
			Map<Integer, Data3D> varLocs = mapCells(d_datas, vi);
			d_cellLocs[vi] = varLocs;
		}

		// share equal cell mappings between variables
		Data3DUtil.optimizeVarData(d_cellLocs);

	}

	// ----------------------------------------------------------
	/**
	 * Maps each cell ID of a variable to the first data instance providing it.
	 * 
	 * @param datas The array of Data3D.
	 * @param vi The variable index.
	 * @return The map of cell IDs to their data instances.
	 */
	private static Map<Integer, Data3D> mapCells(Data3D[] datas, int vi)
	{

		// produce a table of cell ids to their data instances
		Map<Integer, Data3D> map = (new HashMap<Integer, Data3D>());

		for (Data3D data : datas)
		{
			int[] psids = data.getCellIDs(vi);
			for (int psid : psids)
			{
				// Only the first provider that lists a PSID keeps it. Later duplicates are
				// ignored.
				if (!map.containsKey(psid))
				{
					map.put(psid, data);
				}
			}
		}

		return map;

	}

	// ----------------------------------------------------------
	/**
	 * Checks the data for this class, ensuring that each of the datas has the
	 * same variables and timesteps for them.
	 * 
	 * @param datas The array of Data3D.
	 * @throws IllegalArgumentException if any of the criteria is not met.
	 */
	public static void checkData(final Data3D[] datas)
		throws IllegalArgumentException
	{

		// ensure number of variables is the same
		int numVars = datas[0].getNumVariables();
		for (int i = 1; i < datas.length; ++i)
		{
			if (datas[i].getNumVariables() != numVars)
				throw new IllegalArgumentException(
					"Data do not contain the same number of variables.");
		}

		// ensure that the timesteps for each vars are the same
		for (int vi = 0; vi < numVars; ++vi)
		{
			double[] times = datas[0].getTimes(vi);
			for (int i = 1; i < datas.length; ++i)
			{
				// Arrays.equals compares exact doubles and lengths, so times that differ only by
				// rounding are rejected.
				if (!Arrays.equals(times, datas[i].getTimes(vi)))
				{
					// The message numbers variables from 1, while vi is 0-based.
					throw new IllegalArgumentException(String.format(
						"Data do not contain the same timesteps for variable %d.", vi + 1));
				}
			}
		}

	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#dispose()
	 */
	public void dispose()
	{
		for (Data3D data : d_datas)
			data.dispose();
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumCells(int)
	 */
	public int getNumCells(int varIx)
	{
		return d_cellLocs[varIx].size();
	}
	
	// ----------------------------------------------------------
	/**
	 * Gets the Data3D instance that stores a cell's data.
	 */
	private Data3D getData(int cellID, int varIx)
	{
		return d_cellLocs[varIx].get(cellID);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getCellIDs(int)
	 */
	public int[] getCellIDs(int varIx)
	{
		// The ID order follows HashMap key iteration, not provider order.
		return theUtil.toIntArray(d_cellLocs[varIx].keySet());
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getCellValue(int, int, int)
	 */
	public double getCellValue(int cellID, int timeIx, int varIx)
	{
		Data3D provider = getData(cellID, varIx);
		// A cell listed by no provider reads as NaN rather than throwing.
		if (provider == null)
			return Double.NaN;
		// varIx is passed unchanged because all providers share one variable indexing.
		return provider.getCellValue(cellID, timeIx, varIx);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getCellHistory(int, int)
	 */
	public double[] getCellHistory(int cellID, int varIx)
	{
		// The history length follows the first provider's times, which checkData made equal across
		// providers.
		double[] times = getTimes(varIx);
		double[] histData = new double[times.length];
		Data3D provider = getData(cellID, varIx);
		if (provider == null)
		{
			Arrays.fill(histData, Double.NaN);
		}
		else
		{
			for (int ti = 0; ti < times.length; ++ti)
			{
				histData[ti] = provider.getCellValue(cellID, ti, varIx);
			}
		}
		return histData;
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumTimesteps(int)
	 */
	public int getNumTimesteps(int varIx)
	{
		return d_datas[0].getNumTimesteps(varIx);
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getNumVariables()
	 */
	public int getNumVariables()
	{
		return d_datas[0].getNumVariables();
	}

	// ----------------------------------------------------------
	/**
	 * @see obvalio.results.Data3D#getTimes(int)
	 */
	public double[] getTimes(int varIx)
	{
		return d_datas[0].getTimes(varIx);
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
		return d_datas[0].varIndexToName(idx);
	}

	// ----------------------------------------------------------
	/**
	 * @param name The variable name.
	 * @return The index of the variable, or -1 if not found.
	 */
	public int varNameToIndex(String name)
	{
		return d_datas[0].varNameToIndex(name);
	}

}
