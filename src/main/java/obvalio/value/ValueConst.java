/*
 * A value that is one constant number everywhere. Its blending, offsetting, range, geometry,
 * equality and hashing all work from that single stored number, so any derived value is again a
 * ValueConst.
 */
package obvalio.value;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.util.theUtil;

public class ValueConst extends Value0D {
	private static final long serialVersionUID = 103969L;

	/**
	 * The only state; getValue with no arguments returns it, and every other operation here builds
	 * on it.
	 */
	private final double d_const;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////////////////////
	public ValueConst( double constant ) {
		d_const = constant;
	}

	////////////////////////////////////////////////////////////////////////////////
	// ValueConst Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public double getValue() { return d_const; }

	////////////////////////////////////////////////////////////////////////////////
	// Object Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString() {
		return String.format( "ValueConst[d_value=%1.2f]", d_const );
	}

	@Override
	public Value lerp( Value v, double blend ) {
		// Only two constants at an intermediate blend are folded into a new constant here; a blend
		// of exactly 0 or 1, or a partner of any other type, is left to the superclass.
		if ( blend == 0 || blend == 1 || !( v instanceof ValueConst ) ) {
			return super.lerp( v, blend );
		} else {
			double vconst = ((ValueConst) v).d_const;
			return new ValueConst( ValueLerp.lerp( d_const, vconst, blend ) );
		}
	}

	@Override
	public ValueConst offset( double dz, double starttime ) {
		// Offsetting a constant gives another constant, so the narrower return type is kept.
		return new ValueConst( ValueOffset.offset( d_const, dz, starttime ) );
	}

	@Override
	public double[] getRange() {
		// A constant's range is degenerate: min and max are the same number, e.g. {5.0, 5.0} for a
		// constant of 5.
		return new double[] { d_const, d_const };
	}

	@Override
	public IGeom getGeometry() {
		Plane3d plane = new Plane3d( 0, 0, 1, -d_const );
		return new PlanarSurface( plane );
	}

	@Override
	public boolean equals( Object obj ) {
		if ( obj instanceof ValueConst == false ) {
			return false;
		}

		ValueConst v = (ValueConst) obj;
		// Compares with ==, so 0.0 and -0.0 count as equal, and a NaN constant is never equal to
		// anything, itself included.
		return v.d_const == d_const;
	}

	@Override
	public int hashCode() {
		int result = 10039181;
		result += theUtil.hashCode( d_const );
		return result;
	}
}
