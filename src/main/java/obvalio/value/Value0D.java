package obvalio.value;

/**
 * Subclasses supply getValue() alone for position; range and geometry remain theirs to implement.
 */
public abstract class Value0D extends AValue {
	private static final long serialVersionUID = 1L;

	/**
	 * A value that does not depend on position: every point
	 * gives the same result as getValue().
	 */
	public double getValue(double x) { return getValue(); }
	public double getValue(double x, double y) { return getValue(); }
	public double getValue(double x, double y, double z) { return getValue(); }
}
