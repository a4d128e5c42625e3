/*
 * Defines a 3D value from a 1D table read along one chosen axis, ignoring the other two
 * coordinates. Between entries it interpolates linearly, and outside the table it holds the first
 * or last value.
 */
package obvalio.value;

import java.util.Arrays;

import thunderheadeng.geometry.objs.IGeom;

public class ValueTable1D extends Value3D {
	private static final long serialVersionUID = 100699L;
	public enum Axis {X, Y, Z}
	private final Axis d_localXAxis;
	/**
	 * Must be in ascending order, because getValue binary-searches it; the constructor only
	 * asserts equal, non-zero lengths.
	 */
	private final double[] d_x;
	private final double[] d_value;
	
	public ValueTable1D(Axis localXAxis, double[] x, double[] values) {
		assert x.length > 0 && x.length == values.length;
		d_localXAxis = localXAxis;
		d_x = x;
		d_value = values;
	}
	
	public double[] getX() {
		return d_x;
	}
	
	public Axis getLocalXAxis() {
		return d_localXAxis;
	}
	
	public int getNumPoints() {
		return d_x.length;
	}
	
	public double getX(int i) {
		assert i >= 0 && i < d_value.length;
		return d_x[i];
	}
	
	public double getY(int i) {
		assert i >= 0 && i < d_value.length;
		return d_value[i];
	}
	
	public double[] getRange() {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (double y : d_value) {
			if (y < min) min = y;
			if (y > max) max = y;
		}
		return new double[] {min, max};
	}

	public double getValue(double x, double y, double z) {
		double localX;
		switch (d_localXAxis) {
			// Falling through to X makes any unmatched axis read the x coordinate.
			default:
			case X:
				localX = x;
				break;
			case Y:
				localX = y;
				break;
			case Z:
				localX = z;
				break;
		}
		int binarySearch = Arrays.binarySearch(d_x, localX);
		if (binarySearch >= 0) {
			return d_value[binarySearch];
		} else {
			int insertPoint = -binarySearch-1;
			// Queries before the first entry or after the last are clamped to the end values.
			if (insertPoint == 0) {
				return d_value[0];
			} else if (insertPoint == d_value.length) {
				return d_value[d_value.length-1];
			} else {
				double y0 = d_value[insertPoint-1];
				double y1 = d_value[insertPoint];
				double x0 = d_x[insertPoint-1];
				double x1 = d_x[insertPoint];
				double m = (y1 - y0) / (x1 - x0); 
				// Example: x={0,10} and values={0,5} with localX=4 gives m=0.5 and returns 2.
				return y0 + (localX - x0)*m;
			}
		}
	}

	@Override
	public IGeom getGeometry() {
		return null;
	}

}
