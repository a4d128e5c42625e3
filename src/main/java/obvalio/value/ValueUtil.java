/*
 * Rebuilds a value tree with every ValueContour2D boundary extended, recursing through wrappers
 * and returning other values as they are.
 */
package obvalio.value;

public class ValueUtil {
	public static Value extendBoundary(Value value, double lo_x, double lo_y, double hi_x, double hi_y) {
		if (value instanceof ValueContour2D) {
			return ((ValueContour2D)value).extendBoundary(lo_x, lo_y, hi_x, hi_y);
		} else if (value instanceof IValueWrapper) {
			IValueWrapper wrapper = (IValueWrapper) value;
			Value[] wrappedValues = wrapper.getWrappedValues();
			for (int i=0; i<wrappedValues.length; i++) {
				wrappedValues[i] = extendBoundary(wrappedValues[i], lo_x, lo_y, hi_x, hi_y);
				// A null from any branch aborts the whole rebuild and returns null.
				if (wrappedValues[i] == null) return null;
			}
			// The wrapper gets back the array it handed out, with its entries replaced in place.
			return wrapper.rewrap(wrappedValues);
		} else {
			return value;
		}
	}
}
