// Stand-in for thunderheadeng.gui.guiIntField (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import thunderheadeng.util.IntVR;

/** Field for an int; an empty, non-integer or out-of-range entry is refused. */
public class guiIntField extends guiField {

    private IntVR d_range;

    /** Starts at 0, so a field read before it is set gives a number. */
    public guiIntField() {
        setValue(0);
    }

    public guiIntField(int value) {
        setValue(value);
    }

    public guiIntField(Integer value) {
        setValue(value);
    }

    public guiIntField(IntVR range) {
        d_range = range;
    }

    public void setValueRange(IntVR range) {
        d_range = range;
    }

    public void setValue(int value) {
        setTextQuietly(String.valueOf(value));
    }

    public void setValue(Integer value) {
        setTextQuietly(value == null ? "" : String.valueOf(value));
    }

    /** The entered integer, or null when the entry is empty or not an integer. */
    public Integer getValue() {
        try {
            return Integer.valueOf(getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected String check(String text) {
        if (text.isEmpty())
            return "A value is required.";
        Integer v = getValue();
        if (v == null)
            return "\"" + text + "\" is not a valid whole number.";
        if (d_range != null && !d_range.contains(v))
            return "The value " + text + " is out of range: it must be " + d_range + ".";
        return null;
    }
}
