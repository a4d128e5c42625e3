/*
 * Reports whether a data set carries flux data: it must implement IFluxData3D and have at least
 * one flux variable index; null indices count as none.
 */
package obvalio.results;

public class FluxUtil {
	public static boolean hasFluxData(Data3D data3d) {
		if (data3d instanceof IFluxData3D) {
			if (((IFluxData3D) data3d).getFluxVarIndices() == null)
				return false;
			return ((IFluxData3D) data3d).getFluxVarIndices().length > 0;
		} else
			return false;
	}
}
