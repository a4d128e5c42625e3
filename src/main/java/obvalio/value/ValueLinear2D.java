/*
 * Gives a plane over 2D: the value is the constant plus x times the x slope plus y times the y
 * slope. Offsetting scales every coefficient, which keeps the result linear.
 */
package obvalio.value;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.util.theUtil;

public class ValueLinear2D extends Value2D {
	private static final long serialVersionUID = 103969L;
	private final double d_val;
	private final double d_dx;
	private final double d_dy;
	
	public ValueLinear2D(double val, double dx, double dy) {
		d_val = val;
		d_dx = dx;
		d_dy = dy;
	}
	
	public boolean equals(Object o) {
		return o instanceof ValueLinear2D && ((ValueLinear2D)o).d_val == d_val && ((ValueLinear2D)o).d_dx == d_dx && ((ValueLinear2D)o).d_dy == d_dy;
	}
	
	public int hashCode() {
		return 147450 + theUtil.hashCode(d_val) + theUtil.hashCode(d_dx) + theUtil.hashCode(d_dy);
	}

	public double getConstant() {
		return d_val;
	}
	
	public double getSlopeX() {
		return d_dx;
	}
	
	public double getSlopeY() {
		return d_dy;
	}
	
	public double getValue(double x, double y) {
		return d_val + x*d_dx + y*d_dy;
	}
	
	/**
	 * The range is a single point only when both slopes are within 1e-9 of zero per theUtil.eq0;
	 * any slope makes it unbounded.
	 */
	public double[] getRange() {
		if (theUtil.eq0(d_dx, 1e-9) && theUtil.eq0(d_dy, 1e-9)) {
			return new double[] {d_val, d_val};
		} else {
			return new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
		}
	}
	
	public ValueLinear2D offset(double offset, double multiplier) {
		// Follows (v + offset)*multiplier: val=2, dx=1 with offset 3 and multiplier 2 gives a
		// constant of 10 and an x slope of 2.
		double a = multiplier*(d_val + offset);
		double dx = multiplier*d_dx;
		double dy = multiplier*d_dy;
		return new ValueLinear2D(a, dx, dy);
	}
	
	@Override
	public IGeom getGeometry() {
		Plane3d plane = new Plane3d(getSlopeX(), getSlopeY(), -1., getConstant());
		return new PlanarSurface(plane);
	}

}
