// Stand-in for thunderheadeng.gui.guiDoubleField (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import thunderheadeng.util.DoubleVR;

/** Field for a double; an empty (unless allowed) or non-numeric or out-of-range entry is refused. */
public class guiDoubleField extends guiField {

    private DoubleVR d_range;
    private boolean d_emptyAllowed;
    private final Map<String, Double> d_special = new LinkedHashMap<>();

    public guiDoubleField() {
    }

    public guiDoubleField(double value) {
        setValue(value);
    }

    public guiDoubleField(Double value) {
        setValue(value);
    }

    public guiDoubleField(DoubleVR range) {
        d_range = range;
    }

    public guiDoubleField(double value, DoubleVR range) {
        d_range = range;
        setValue(value);
    }

    public void setValueRange(DoubleVR range) {
        d_range = range;
    }

    public void setEmptyAllowed(boolean allowed) {
        d_emptyAllowed = allowed;
    }

    public boolean getEmptyAllowed() {
        return d_emptyAllowed;
    }

    /** An entry spelled text stands for value (which may be null). */
    public void addSpecialValue(String text, Double value) {
        d_special.put(text.trim().toLowerCase(), value);
    }

    public boolean isEmpty() {
        return getText().trim().isEmpty();
    }

    public void setValue(double value) {
        setTextQuietly(format(value));
    }

    public void setValue(Double value) {
        setTextQuietly(value == null ? "" : format(value));
    }

    /** The entered number, or null when the entry is empty or not a valid number. */
    public Double getValue() {
        String t = getText().trim();
        if (d_special.containsKey(t.toLowerCase()))
            return d_special.get(t.toLowerCase());
        try {
            double v = Double.parseDouble(t);
            return Double.isFinite(v) ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String check(String text) {
        if (d_special.containsKey(text.toLowerCase()))
            return null;
        if (text.isEmpty())
            return d_emptyAllowed ? null : "A value is required.";
        Double v = getValue();
        if (v == null)
            return "\"" + text + "\" is not a valid number.";
        if (d_range != null && !d_range.contains(v))
            return "The value " + text + " is out of range: it must be " + d_range + ".";
        return null;
    }

    static String format(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15)
            return String.valueOf((long) v);
        return String.valueOf(v);
    }
}
