package obvalio.value;

import java.io.Serializable;

/*
 * Simple abstract value implementation.  Basically is implements
 * the offset and lerp methods.
 */

public abstract class AValue implements Value, Serializable {
	private static final long serialVersionUID = 1L;

	public Value lerp(Value other, double alpha) {
		// Endpoint alphas return an operand itself instead of wrapping it, so alpha 0 gives this
		// and alpha 1 gives other.
		if(alpha == 0.0)  return this;
		else if(alpha == 1.0)  return other;
		return new ValueLerp(this, other, alpha);
	}

	public Value offset(double bottomValue, double defaultScale) {
		return new ValueOffset(this, bottomValue, defaultScale);
	}
}
