package obvalio.value;

import java.io.Serializable;

import thunderheadeng.geometry.objs.IGeom;

/**
 * Values are saved through Java serialization, so every field of an implementation must itself be
 * serializable.
 */
public interface Value
	extends Serializable
{
	/**
	 * These methods compute a value at a particular point in space.
	 *    *getValue() ...
	 *          returns the value anywhere.
	 *    *getValue(double x) ...
	 *    *getValue(double x, double y) ...
	 *    *getValue(double x, double y, double z) ...
	 *          return the value at the point (x, y, z).
	 */
	public double getValue();
	/**
	 * The shorter overloads take only the leading coordinates; a value that ignores position, such
	 * as Value0D, returns getValue() from each.
	 */
	public double getValue(double x);
	public double getValue(double x, double y);
	public double getValue(double x, double y, double z);

	/**
	 * Returns the range of values this might possibly take;
	 * [0] is min and [1] is max.
	 */
	public double[] getRange();

	/**
	 * Gets a new value by linearly interpolating ("lerp") between
	 * this value and the provided value.
	 */
	public Value lerp(Value other, double alpha);

	/**
	 * Gets a new value offset by the bottom value and scaled
	 * by the given scale.
	 */
	public Value offset(double bottom_value, double default_scale);

	/**
	 * Returns the geometry associated with this value.
	 */
	public IGeom getGeometry();
}
