/*
 * Blends two values with a fixed factor t, computing val1 + (val2 - val1)*t at whatever
 * dimensionality is queried. Equality and hashing depend on t and both inner values.
 */
package obvalio.value;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.util.theUtil;

public class ValueLerp extends AValue implements IValueWrapper {
	private static final long serialVersionUID = 1L;
	private final Value d_val1;
	private final Value d_val2;
	private final double d_t;

	public ValueLerp(Value val1, Value val2, double t) {
		d_val1 = val1;
		d_val2 = val2;
		d_t = t;
	}
	
	public boolean equals(Object o) {
		return o instanceof ValueLerp && ((ValueLerp)o).d_t == d_t && ((ValueLerp)o).d_val1.equals(d_val1) && ((ValueLerp)o).d_val2.equals(d_val2);
	}
	
	public int hashCode() {
		return 16772899 + theUtil.hashCode(d_t) + d_val1.hashCode() + d_val2.hashCode();
	}

	public Value[] getWrappedValues() {
		return new Value[] {d_val1, d_val2};
	}
	
	/**
	 * Rebuilds through the first value's lerp, so that value's type decides the form of the
	 * result.
	 */
	public Value rewrap(Value[] values) {
		return values[0].lerp(values[1], d_t);
	}

	public double getValue() {
		return lerp(d_val1.getValue(), d_val2.getValue(), d_t);
	}
	
	public double getValue(double x) {
		return lerp(d_val1.getValue(x), d_val2.getValue(x), d_t);
	}
	
	public double getValue(double x, double y) {
		return lerp(d_val1.getValue(x, y), d_val2.getValue(x, y), d_t);
	}
	
	public double getValue(double x, double y, double z) {
		return lerp(d_val1.getValue(x, y, z), d_val2.getValue(x, y, z), d_t);
	}
	
	public static double lerp(double val1, double val2, double t) {
		// Example: val1=2, val2=6, t=0.25 gives 2 + 4*0.25 = 3; t outside 0..1 extrapolates.
		return val1 + (val2 - val1)*t;
	}

	@Override
	public double[] getRange() {
		double[] range1 = d_val1.getRange();
		double[] range2 = d_val2.getRange();
		// An infinite bound on either side stays unbounded, because lerping infinities could give
		// NaN or the wrong sign.
		double rangeLO = Double.isInfinite(range1[0]) || Double.isInfinite(range2[0]) ? Double.NEGATIVE_INFINITY : lerp(range1[0], range2[0], d_t);
		double rangeHI = Double.isInfinite(range1[1]) || Double.isInfinite(range2[1]) ? Double.POSITIVE_INFINITY : lerp(range1[1], range2[1], d_t);
		return new double[] {rangeLO, rangeHI};
	}

	@Override
	public IGeom getGeometry() {
		return null;
	}
}
