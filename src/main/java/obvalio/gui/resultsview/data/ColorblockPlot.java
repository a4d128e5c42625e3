/*
 * Supplies per-cell colours for one variable at one timestep of a Data3D. The colour source is an
 * immutable snapshot of that pair; update, or setSource with a new pair, replaces it and then
 * fires changedEvt so listeners can fetch the new one from getMeshColorSource. Each lookup maps a
 * mesh cell to its id, reads the cell value and turns it into a colour through the ScalarProps
 * lookup table.
 */
package obvalio.gui.resultsview.data;

import java.awt.Color;

import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.IColorSrc;
import obvalio.gui.modelview.util.ScalarProps;
import obvalio.mesh.ICell;
import obvalio.results.Data3D;

import thunderheadeng.util.Global;

public class ColorblockPlot extends ResultsObj {

	private final Data3D d_results;
	private final ScalarProps d_scalarProps;
	private int d_varIndex;
	private int d_timestep;
	
	private ColorblockColorSrc d_colorSrc;
	
	public ColorblockPlot(ScalarProps scalarProps, Data3D results) {
		d_results = results;
		d_scalarProps = scalarProps;
		d_varIndex = 0;
		d_timestep = 0;
		
		d_colorSrc = new ColorblockColorSrc(d_results, d_scalarProps, d_varIndex, d_timestep);
	}
	
	public void update() {
		updateColorSource();
	}
	
	public void setSource(int timestep, int varIndex) {
		// The same timestep and variable means no new source and no change event.
		if (d_varIndex == varIndex && d_timestep == timestep) {
			// nothing changed
			return;
		}
		d_varIndex = varIndex;
		d_timestep = timestep;
		updateColorSource();
	}
	
	private void updateColorSource() {
		d_colorSrc = new ColorblockColorSrc(d_results, d_scalarProps, d_varIndex, d_timestep);
		changedEvt();
	}
	
	public IColorSrc getMeshColorSource() {
		return d_colorSrc;
	}
	
	private static class ColorblockColorSrc implements IColorSrc {

		private final Data3D d_results;
		private final ScalarProps d_scalarProps;
		private final int d_variable, d_timestep;
		
		public ColorblockColorSrc(Data3D results, ScalarProps scalarProps, int variable, int timestep) {
			d_results = results;
			d_scalarProps = scalarProps;
			d_variable = variable;
			d_timestep = timestep;
		}
		
		public String getName() {
			return d_results.varIndexToName(d_variable);
		}
		
		// note: also used by toString
		protected double getValue(ModelView view, Object obj) {
			// Objects that aren't cells, and cells that aren't mesh cells, yield NaN, which
			// toString turns into empty text.
			if (!(obj instanceof ICell)) {
				return Double.NaN;
			}
			ICell cell = (ICell)obj;
			if (!cell.isMeshCell()) {
				return Double.NaN;
			}
			// Data3D values are indexed by mesh id, not by the cell object.
			int meshInd = d_results.getMesh().getId(cell);
			return d_results.getCellValue(meshInd, d_timestep, d_variable);
		}
		
		public Color get(ModelView view, Object obj) {
			double val = getValue(view, obj);
			return (Color)d_scalarProps.getLookupTable().get(val);
		}
		
		public String toString(ModelView view, Object obj) {
			double val = getValue(view, obj);
			if (Double.isNaN(val)) {
				return "";
			}
			else {
				return Global.format(val);
			}
		}
		
	}
	
}
