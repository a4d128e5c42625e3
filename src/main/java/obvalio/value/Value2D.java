/*
 * Base for values of x and y only: the zero-, one- and three-argument getValue forms all call the
 * two-argument form, which subclasses supply, passing zero for each missing coordinate and
 * dropping z.
 */
package obvalio.value;

public abstract class Value2D extends AValue {
	private static final long serialVersionUID = 1L;

	////////////////////////////////////////////////////////////////////////////////
	// AValue Methods
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public double getValue() { return getValue( 0, 0 ); }

	@Override
	public double getValue( double x ) { return getValue( x, 0 ); }

	@Override
	public double getValue( double x, double y, double z ) { return getValue( x, y ); }
}
