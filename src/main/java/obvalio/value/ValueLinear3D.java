/*
 * Gives a linear field over 3D: the value is the constant plus each coordinate times its slope.
 * Offsetting scales the constant after the shift and scales every slope, and the geometry is a
 * PlanarSurface built from the same four coefficients.
 */
package obvalio.value;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.util.theUtil;

public class ValueLinear3D extends Value3D {
	private static final long serialVersionUID = 103969L;
	private final double d_val;
	private final double d_dx;
	private final double d_dy;
	private final double d_dz;
	
	public ValueLinear3D(double val, double dx, double dy, double dz) {
		d_val = val;
		d_dx = dx;
		d_dy = dy;
		d_dz = dz;
	}
	
	public boolean equals(Object o) {
		return o instanceof ValueLinear3D && ((ValueLinear3D)o).d_val == d_val && ((ValueLinear3D)o).d_dx == d_dx && ((ValueLinear3D)o).d_dy == d_dy && ((ValueLinear3D)o).d_dz == d_dz;
	}
	
	public int hashCode() {
		// Uses the same seed as ValueLinear2D; equals still tells the two apart through its
		// instanceof check.
		return 147450 + theUtil.hashCode(d_val) + theUtil.hashCode(d_dx) + theUtil.hashCode(d_dy) + theUtil.hashCode(d_dz);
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
	
	public double getSlopeZ() {
		return d_dz;
	}
	
	public double getValue(double x, double y, double z) {
		return d_val + x*d_dx + y*d_dy + z*d_dz;
	}
	
	public double[] getRange() {
		// All three slopes must pass theUtil.eq0 with tolerance 1e-9 for the range to collapse to
		// the constant; otherwise it is unbounded.
		if (theUtil.eq0(d_dx, 1e-9) && theUtil.eq0(d_dy, 1e-9) && theUtil.eq0(d_dz, 1e-9)) {
			return new double[] {d_val, d_val};
		} else {
			return new double[] {Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY};
		}
	}
	
	public ValueLinear3D offset(double offset, double multiplier) {
		// The offset is added before the multiplier is applied, matching ValueOffset's
		// (val+offset)*mult, so both forms agree for the same offset and multiplier.
		double a = multiplier*(d_val + offset);
		double dx = multiplier*d_dx;
		double dy = multiplier*d_dy;
		double dz = multiplier*d_dz;
		return new ValueLinear3D(a, dx, dy, dz);
	}
	
	@Override
	public IGeom getGeometry() {
		Plane3d plane = new Plane3d(getSlopeX(), getSlopeY(), getSlopeZ(), getConstant());
		return new PlanarSurface(plane);
	}

}
