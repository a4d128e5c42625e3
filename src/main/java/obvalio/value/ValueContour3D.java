/*
 * Represents a value over 3D space as a stack of 2D contour layers, each tied to a z level, and
 * interpolates linearly between neighbouring layers. The Builder groups points by z in a sorted
 * map and builds one layer per level, so the layers come out in ascending z. getValue needs that
 * order for its binary search. As a wrapper, it exposes its layers through getWrappedValues, and
 * rewrap rebuilds a new instance that keeps each layer's original z in the same order.
 */
package obvalio.value;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;

public class ValueContour3D extends Value3D implements IValueWrapper {
	private static final long serialVersionUID = 103393L;
	private final String d_name;
	/**
	 * Must be sorted by ascending z, because getValue binary-searches it; the constructor does not
	 * check this.
	 */
	private final Contour[] d_contours;
	
	public ValueContour3D(String name, Contour[] contours) {
		d_name = name;
		d_contours = contours;
	}
	
	public String getName() {
		return d_name;
	}
	
	public ValueContour2D[] getContourValues() {
		ValueContour2D[] ds = new ValueContour2D[d_contours.length];
		for (int i=0; i<d_contours.length; i++) {
			ds[i] = d_contours[i].contour;
		}
		return ds;
	}
	
	public Value[] getWrappedValues() {
		Value[] values = new Value[d_contours.length];
		for (int i=0; i<d_contours.length; i++) {
			values[i] = d_contours[i].contour;
		}
		return values;
	}
	public Value rewrap(Value[] values) {
		assert values.length == d_contours.length;
		Contour[] contours = new Contour[values.length];
		for (int i=0; i<contours.length; i++) {
			contours[i] = new Contour(d_contours[i].z, (ValueContour2D) values[i]);
		}
		return new ValueContour3D(d_name, contours);
	}
	
	/**
	 * Combines the layers' own ranges; with no layers the result stays {Double.MAX_VALUE,
	 * -Double.MAX_VALUE}.
	 */
	public double[] getRange() {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (Contour c : d_contours) {
			double[] range = c.contour.getRange();
			if (range[0] < min) min = range[0];
			if (range[1] > max) max = range[1];
		}
		return new double[] {min, max};
	}
	
	public double getValue(double x, double y, double z) {
		if (d_contours.length == 0) {
			assert false;
			return 0.;
		}
		// Arrays.binarySearch calls each Contour's compareTo with the boxed z, so it matches on
		// level rather than on layer identity.
		int binarySearch = Arrays.binarySearch(d_contours, z);
		if (binarySearch >= 0) {
			return d_contours[binarySearch].contour.getValue(x, y);
		} else {
			int insertPoint = -binarySearch-1;
			// Below the lowest level or above the highest, the nearest layer's value is used
			// unchanged instead of extrapolating.
			if (insertPoint == 0) {
				return d_contours[0].contour.getValue(x, y);
			} else if (insertPoint == d_contours.length) {
				return d_contours[d_contours.length-1].contour.getValue(x, y);
			} else {
				Contour c0 = d_contours[insertPoint-1];
				Contour c1 = d_contours[insertPoint];
				double y0 = c0.contour.getValue(x, y);
				double y1 = c1.contour.getValue(x, y);
				// Example: a layer at z=0 gives 10 and a layer at z=2 gives 20; a query at z=1
				// gets insertPoint 1 and m=5, so it returns 15.
				double m = (y1 - y0) / (c1.z - c0.z); 
				return y0 + (z - c0.z)*m;
			}
		}
	}

	public ValueContour3D offset(double offset, double multiplier) {
		Contour[] contours = new Contour[d_contours.length];
		for (int i=0; i<d_contours.length; i++) {
			contours[i] = d_contours[i].offset(offset, multiplier);
		}
		return new ValueContour3D(d_name, contours);
	}
	
	public String toString() {
		int sepIndex = d_name.lastIndexOf(File.separator);
		// Drops any leading directory from the name so that only the final path segment is shown.
		String name = 0 <= sepIndex ? d_name.substring(sepIndex+1) : d_name;
		// With more than one level only the count is reported; a single level reports the min and
		// max over its point values.
		if (1 < d_contours.length) {
			return String.format("%s: levels=%s", name, d_contours.length);
		} else {
			double min = Double.MAX_VALUE;
			double max = -Double.MAX_VALUE;
			double[] pointValues = d_contours[0].contour.getPointValues();
			for (double pointVal : pointValues) {
				min = Math.min(min, pointVal);
				max = Math.max(max, pointVal);
			}
			return String.format("%s: min=%.1f, max=%.1f, points=%d", name, min, max, pointValues.length);
		}
	}
	
	/**
	 * Returns null when the reader throws; the message goes to standard error.
	 */
	public static ValueContour3D readFile(String filepath) {
		Contour3DReader reader = new Contour3DReader();
		try {
			return reader.readFile(filepath);
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return null;
		}
	}

	@Override
	public IGeom getGeometry() {
		List<IGeom> list = new ArrayList<>(d_contours.length);
		for (Contour c : d_contours) {
			list.add(c.contour.getGeometry());
		}
		return new GeomGroup(list);
	}
	
	/**
	 * Compares against a bare Double rather than another Contour, which is what the binary search
	 * over the level array needs.
	 */
	public static class Contour implements Comparable<Double>, Serializable {
		private static final long serialVersionUID = 103393L;
		public final double z;
		public final ValueContour2D contour;
		public Contour(double z, ValueContour2D contour) {
			this.z = z;
			this.contour = contour;
		}
		public int compareTo(Double o) {
			return Double.compare(z, o);
		}
		/**
		 * Only the contour values move; the level z stays where it is.
		 */
		public Contour offset(double offset, double multiplier) {
			return new Contour(z, contour.offset(offset, multiplier));
		}
	}
	
	public static class Builder {
		/**
		 * The TreeMap keeps levels in ascending z, which gives build its sorted order; an equal z
		 * always reaches the same layer builder.
		 */
		private final Map<Double, ValueContour2D.Builder> d_layers;
		
		public Builder() {
			d_layers = new TreeMap<>();
		}
		
		public void addPoints(double z, Point2dValue... pts) {
			ValueContour2D.Builder layer = d_layers.get(z);
			if (layer == null) {
				layer = new ValueContour2D.Builder();
				d_layers.put(z, layer);
			}
			layer.addPoints(pts);
		}
		
		public ValueContour3D build(String name) {
			List<Contour> contours = new ArrayList<>(d_layers.size());
			for (Map.Entry<Double, ValueContour2D.Builder> entry : d_layers.entrySet()) {
				ValueContour2D contour = entry.getValue().build(name);
				// A layer whose builder returns null is left out, so the result can have fewer
				// levels than were added.
				if (contour == null) continue; // skip unbuildable layers
				contours.add(new Contour(entry.getKey(), contour));
			}
			// Returns null when no layer could be built, so callers never get an empty stack.
			return contours.isEmpty() ? null : new ValueContour3D(name, contours.toArray(new Contour[contours.size()]));
		}
	}
	
}
