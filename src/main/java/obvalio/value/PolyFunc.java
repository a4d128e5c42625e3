/*
 * Wraps a coefficient array without copying it, so changes to the array show through
 * getCoefficients and getCoeff.
 */
package obvalio.value;

import java.io.Serializable;

public class PolyFunc implements Serializable{
	private static final long serialVersionUID = 1L;

	private final double[] d_coefficients;

	public PolyFunc(double[] coeffs) {
		d_coefficients = coeffs;
	}

	public double[] getCoefficients() {return d_coefficients;}
	public int getSize() {return d_coefficients.length;}
	public double getCoeff(int i) {return d_coefficients[i];}
}
