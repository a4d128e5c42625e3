package obvalio.value;

/**
 * A value that wraps other values and can be rebuilt around
 * a new set of wrapped values.
 */
public interface IValueWrapper extends Value {
	public Value[] getWrappedValues();
	public Value rewrap(Value[] newValues);
}
