/*
 * Drives a VTK contour filter that extracts isosurfaces, with the levels given either as a count
 * of evenly spaced values over the ScalarProps range or as an explicit set. Every change goes
 * through changedEvt, which marks the filter stale and broadcasts; contour values are written into
 * the filter lazily, only when getFilter is called. The contour choice is saved and restored in
 * Attributes under ISOSURFS_CONTOURS and defaults to six levels.
 */
package obvalio.gui.resultsview.data;

import java.io.Serializable;
import java.util.Set;

import obvalio.core.Attributes;
import obvalio.gui.modelview.util.ScalarProps;
import obvalio.gui.resultsview.ResultsKeys;

import vtk.vtkContourFilter;
import vtk.vtkDataSet;

public class Isosurf extends ResultsObj {
	
	public interface IContours extends Serializable {
		boolean isEmpty();
	}
	
	public static class ContourRange implements IContours {
		private static final long serialVersionUID = 1L;
		public final int count;
		public ContourRange(int countIn) {
			count = countIn;
		}
		/**
		 * Equal when the counts match, which lets setContours skip redundant events.
		 */
		public boolean equals(Object obj) {
			return obj == this || (obj instanceof ContourRange && ((ContourRange)obj).count == count);
		}
		@Override
		public boolean isEmpty() {
			return count == 0;
		}
	}
	
	public static class ContourList implements IContours {
		private static final long serialVersionUID = 1L;
		public final Set<Double> vals;
		public ContourList(Set<Double> valsIn) {
			vals = valsIn;
		}
		/**
		 * Equal when the sets hold the same values, regardless of iteration order.
		 */
		public boolean equals(Object obj) {
			return obj == this || (obj instanceof ContourList && ((ContourList)obj).vals.equals(vals));
		}
		@Override
		public boolean isEmpty() {
			return vals.isEmpty();
		}
	}
	
	//--- fields ---//
	
	private final vtkContourFilter d_isoFilter;
	private ScalarProps d_scalarProps;
	private IContours d_contours;
	private boolean d_vtkDirty = true;
	
	public Isosurf(ScalarProps scalarProps) {
		d_isoFilter = new vtkContourFilter(); 
		d_scalarProps = scalarProps;
		d_contours = new ContourRange(6);
	}

	public void loadAttributeSet(Attributes attrSet, ScalarProps scalarProps) {
		setContours((IContours)attrSet.get(ResultsKeys.ISOSURFS_CONTOURS));
		setScalarProps(scalarProps);
	}
	
	public Attributes saveAttributeSet() {
		Attributes attrSet = new Attributes(null);
		attrSet.add(ResultsKeys.ISOSURFS_CONTOURS, getContours());
		return attrSet;
	}
	
	@Override
	public void changedEvt(Object...args) {
		// Marking the filter dirty before notifying means any listener that calls getFilter gets
		// regenerated contour values.
		d_vtkDirty = true;
		super.changedEvt(args);
	}
	
	public void setGridData(vtkDataSet gridData) {
		d_isoFilter.SetInputData(gridData);
		changedEvt();
	}
	
	public vtkContourFilter getFilter() {
		updateVtkData();
		return d_isoFilter;
	}
	
	public void setContours(IContours contours) {
		if (d_contours.equals(contours)) {
			return;
		}
		d_contours = contours;
		changedEvt();
	}
	
	public IContours getContours() {
		return d_contours;
	}
	
	public ScalarProps getScalarProps() {
		return d_scalarProps;
	}
	
	private void setScalarProps(ScalarProps scalarProps) {
		// Replacing the props doesn't mark the filter stale; the new range is used at the next
		// regeneration.
		d_scalarProps = scalarProps;
	}
	
	public void update() {
		changedEvt();
	}

	private void updateVtkData() {
		if (!d_vtkDirty) {
			return;
		}
		
		if (d_contours instanceof ContourRange) {
			int count = ((ContourRange)d_contours).count;
			double epsilon = getIsoEpsilon(d_scalarProps.getMin(), d_scalarProps.getMax());
			// GenerateValues includes both ends, so count+2 levels leave count interior ones: min
			// 0, max 70 and count 6 give 0, 10, ..., 70, with surfaces at 10 to 60; a count of 0
			// clears all contours.
			int num = (count == 0 ? 0 : count + 2);
			System.out.println("Generating " + num + " "+ d_scalarProps.getMin() + " "+ d_scalarProps.getMax());
			d_isoFilter.GenerateValues(num, d_scalarProps.getMin() - epsilon, d_scalarProps.getMax() + epsilon);
		}
		else if (d_contours instanceof ContourList) {
			Set<Double> contours = ((ContourList)d_contours).vals;
			int ix = 0;
			// Contour indices follow the set's iteration order.
			d_isoFilter.SetNumberOfContours(contours.size());
			for (double requested : contours) {
				d_isoFilter.SetValue(ix++, requested);
			}
		}
		
		d_vtkDirty = false;
	}
	
	// VTK can be fussy about generating isosurfaces when the data holds (nearly) a single
	// value -- it wants an actual range.
	//
	// So this is a rough guess as to when you need to widen the range of your values a little.
	private double getIsoEpsilon(double min, double max) {
		double avg = (min+max)/2;
		double delta = (max-min);
		double ZERO = 1.0e-25;
		double REL_DELTA_MIN = 1.0e-6;
		// Examples: min=max=5 gives delta/avg 0, below 1e-6, so epsilon is 5e-6; min=max=0 has avg
		// under ZERO and delta under 1e-6, so epsilon is 1e-6; min 0, max 70 needs none.
		if (Math.abs(avg) < ZERO) {
			// Special handling for value around zero
			if (Math.abs(delta) < REL_DELTA_MIN) {
				return REL_DELTA_MIN;
			}
			return 0.0;
		}
		if (delta/avg < REL_DELTA_MIN) {
			return Math.abs(avg)*REL_DELTA_MIN;
		}
		return 0.0;
	}
	
}
