// Stand-in for thunderheadeng.gui.ValueField (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.function.Function;
import java.util.function.Predicate;

import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

/**
 * Field for a typed value (made by ValueFields). An empty entry is refused unless nulls are
 * allowed; text that does not parse, or a value outside the filter, is refused with a message.
 */
public class ValueField<T> extends guiField {

    private final Function<String, T> d_parse;
    private final Function<T, String> d_format;
    private Predicate<T> d_filter;
    private String d_filterText;
    private boolean d_nullAllowed;

    /** parse throws NumberFormatException on bad text. */
    ValueField(Function<String, T> parse, Function<T, String> format, Predicate<T> filter,
            String filterText) {
        d_parse = parse;
        d_format = format;
        d_filter = filter;
        d_filterText = filterText;
    }

    public void setValue(T value) {
        setTextQuietly(value == null ? "" : d_format.apply(value));
    }

    /** The entered value, or null when the entry is empty or does not parse. */
    public T getValue() {
        String t = getText().trim();
        if (t.isEmpty())
            return null;
        try {
            return d_parse.apply(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public void setFilter(UnitDoubleVR vr) {
        d_filter = v -> vr.contains((UnitDouble) v);
        d_filterText = vr.toString();
    }

    public void setNullAllowed(boolean allowed) {
        d_nullAllowed = allowed;
    }

    public boolean getNullAllowed() {
        return d_nullAllowed;
    }

    @Override
    protected String check(String text) {
        if (text.isEmpty())
            return d_nullAllowed ? null : "A value is required.";
        T v = getValue();
        if (v == null)
            return "\"" + text + "\" is not a valid number.";
        if (d_filter != null && !d_filter.test(v))
            return "The value " + text + " is out of range: it must be " + d_filterText + ".";
        return null;
    }
}
