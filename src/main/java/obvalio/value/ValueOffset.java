/*
 * Wraps a base value and maps each result through (val + offset)*multiplier at any dimensionality.
 * Applying another offset merges into one pair instead of nesting wrappers. rewrap hands the
 * offset back to the replacement base value, so that value's type decides the form of the result.
 */
package obvalio.value;

import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.transform.TransformUtil;
import thunderheadeng.util.theUtil;

public class ValueOffset extends AValue implements IValueWrapper {
	private static final long serialVersionUID = 103393L;
	private final Value d_baseValue;
	private final double d_offset;
	private final double d_multiplier;
	
	public ValueOffset(Value baseValue, double offset, double multiplier) {
		d_baseValue = baseValue;
		d_offset = offset;
		d_multiplier = multiplier;
	}
	
	public boolean equals(Object o) {
		return o instanceof ValueOffset && ((ValueOffset)o).d_offset == d_offset && ((ValueOffset)o).d_multiplier == d_multiplier && ((ValueOffset)o).d_baseValue.equals(d_baseValue);
	}
	
	public int hashCode() {
		return 213647 + d_baseValue.hashCode() + theUtil.hashCode(d_offset) + theUtil.hashCode(d_multiplier);
	}
	
	public Value getBaseValue() {
		return d_baseValue;
	}
	
	public Value[] getWrappedValues() {
		return new Value[] {d_baseValue};
	}
	
	public Value rewrap(Value[] values) {
		assert values.length == 1;
		return values[0].offset(d_offset, d_multiplier);
	}
	
	public double getOffset() {
		return d_offset;
	}
	
	public double getMultiplier() {
		return d_multiplier;
	}
	
	public double getValue() {
		return offset(d_baseValue.getValue());
	}
	
	public double getValue(double x) {
		return offset(d_baseValue.getValue(x));
	}
	
	public double getValue(double x, double y) {
		return offset(d_baseValue.getValue(x, y));
	}
	
	public double getValue(double x, double y, double z) {
		return offset(d_baseValue.getValue(x, y, z));
	}
	
	public ValueOffset offset(double offset, double multiplier) {
		// Merges two steps into one: ((v+o1)*m1 + o2)*m2 equals (v + o1 + o2*m2/(m1*m2))*m1*m2.
		// Example: o1=1, m1=2, o2=3, m2=1 gives m=2 and o=2.5, and v=0 yields 5 both ways.
		double m = d_multiplier*multiplier;
		double o = d_offset + offset*multiplier/m;
		return new ValueOffset(d_baseValue, o, m);
	}
	
	private double offset(double val) {
		return offset(val, d_offset, d_multiplier);
	}
	
	public static double offset(double val, double offset, double mult) {
		return (val+offset)*mult;
	}
	
	@Override
	public double[] getRange() {
		double[] range = d_baseValue.getRange();
		// A negative multiplier maps the base bounds in reverse, so they are swapped back.
		if (d_multiplier < 0) {
			return new double[] {offset(range[1]), offset(range[0])};
		}
		return new double[] {offset(range[0]), offset(range[1])};
	}

	@Override
	public IGeom getGeometry() {
		// Scales the base geometry in z by the multiplier and translates it in z by the offset,
		// leaving x and y untouched.
		return d_baseValue.getGeometry().transform(TransformUtil.scale(1.0, 1.0, getMultiplier()).concatenate(TransformUtil.translate(0.0, 0.0, getOffset())).getInfo(), 0);
	}
	
}
