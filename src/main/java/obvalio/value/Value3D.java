/*
 * Base for values of x, y and z: the shorter getValue forms call the three-argument form, which
 * subclasses supply, passing zero for each missing coordinate.
 */
package obvalio.value;

public abstract class Value3D extends AValue {
	private static final long serialVersionUID = 1L;

	////////////////////////////////////////////////////////////////////////////////
	// AValue Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public double getValue() { return getValue( 0, 0, 0 ); }

	@Override
	public double getValue( double x ) { return getValue( x, 0, 0 ); }

	@Override
	public double getValue( double x, double y ) { return getValue( x, y, 0 ); }
}
