/*
 * Static helpers for Data3D providers. optimizeVarData makes equal array entries share one
 * instance, the print methods write a provider's variable list or one variable's history to
 * standard output, and getUnitPatterns compiles its regular expressions once and caches them.
 */
package obvalio.results;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Data3DUtil {
	/**
	 * Replaces each element that equals an earlier element with that earlier
	 * instance, so that equal data share a single instance.
	 */
	public static void optimizeVarData(Object[] data) {

		// investigate data for usable optimizations
		BitSet used = new BitSet(data.length);
		// Example: [A, B, A2, B2], where A equals A2 and B equals B2, becomes [A, B, A, B]. The
		// BitSet marks slots already replaced, so they are never used again as a source or
		// compared again.
		for (int i = 0; i < data.length; ++i)
		{
			if (!used.get(i))
			{
				Object commonData = data[i];
				for (int j = i + 1; j < data.length; ++j)
				{
					if (!used.get(j))
					{
						if (commonData.equals(data[j]))
						{
							data[j] = commonData;
							used.set(j);
						}
					}
				}
			}
		}

	}

	public static void printVars(Data3D data)
	{
		int numVars = data.getNumVariables();

		System.out.printf("Data3D instance (%s) contains %d vars:\n",
			data.getClass().getName(), numVars);

		for (int vi = 0; vi < numVars; ++vi)
		{
			String name = data.varIndexToName(vi);
			// Checks that each name maps back to its own index, but only when assertions are
			// enabled.
			assert (vi == data.varNameToIndex(name));
			System.out.printf("\t%2d: %s\n", vi, name);
		}
	}

	public static void printVarData(Data3D data, String varName)
	{
		int vi = data.varNameToIndex(varName);
		System.out.printf("Data3D instance (%s), variable %s (%d) data:\n",
			data.getClass().getName(), varName, vi);

		double[] times = data.getTimes(vi);

		int[] varPSIDs = data.getCellIDs(vi);
		// Only the first cell's history is printed, so the variable needs at least one cell ID.
		double[] vals = data.getCellHistory(varPSIDs[0], vi);
		System.out.printf("Times and vals array sizes: (ntimes=%d, nvals=%d)\n",
			times.length, vals.length);

		for (int ti = 0; ti < times.length; ++ti)
		{
			System.out.printf("\t%1.3f\t%1.3f\n", times[ti], vals[ti]);
		}
	}

	public static void printVarData(Data3D data, int vi)
	{
		String varName = data.varIndexToName(vi);
		System.out.printf("Data3D instance (%s), variable %s (%d) data:\n",
			data.getClass().getName(), varName, vi);

		double[] times = data.getTimes(vi);

		int[] varPSIDs = data.getCellIDs(vi);
		double[] vals = data.getCellHistory(varPSIDs[0], vi);
		System.out.printf("Times and vals array sizes: (ntimes=%d, nvals=%d)\n",
			times.length, vals.length);

		for (int ti = 0; ti < times.length; ++ti)
		{
			System.out.printf("\t%1.3f\t%1.3f\n", times[ti], vals[ti]);
		}
	}

	private static List<java.util.regex.Pattern> s_unitPatterns = null;

	public static List<java.util.regex.Pattern> getUnitPatterns()
	{
		// The first call compiles and stores the list, and later calls return that same list.
		if (s_unitPatterns == null)
			s_unitPatterns = generateUnitPatterns();
		return s_unitPatterns;
	}

	// ----------------------------------------------------------
	/**
	 * Generates the unit patterns.
	 * 
	 * @return List of Pattern instances.
	 */
	private static List<java.util.regex.Pattern> generateUnitPatterns()
	{
		final String regexStrs[] = new String[] {
			"(?![\\(\\)]+).*\\(((?!\\)).+)\\)",
			"\\s*per\\s*(.+)"
		};

		List<java.util.regex.Pattern> patterns = new ArrayList<java.util.regex.Pattern>();

		for (String str : regexStrs)
		{
			try
			{
				patterns.add(java.util.regex.Pattern.compile(str));
			}
			catch (PatternSyntaxException e)
			{
				e.printStackTrace();
				// If any expression fails to compile, an empty list is returned rather than a
				// partial one, and getUnitPatterns caches that empty list.
				return Collections.emptyList();
			}
		}

		return patterns;
	}
}
