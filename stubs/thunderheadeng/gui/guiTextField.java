// Stand-in for thunderheadeng.gui.guiTextField (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** Text field; with range checking on, the entry must have between min and max characters. */
public class guiTextField extends guiField {

    private int d_minChars = 0;
    private int d_maxChars = Integer.MAX_VALUE;
    private boolean d_rangeCheck;

    public guiTextField() {
    }

    public guiTextField(String text) {
        setTextQuietly(text);
    }

    public String getValue() {
        return getText();
    }

    public void setValue(String text) {
        setTextQuietly(text);
    }

    public void setMinChars(int n) {
        d_minChars = n;
    }

    public void setMaxChars(int n) {
        d_maxChars = n;
    }

    public void setRangeCheck(boolean check) {
        d_rangeCheck = check;
    }

    @Override
    protected String check(String text) {
        if (!d_rangeCheck)
            return null;
        if (text.length() < d_minChars)
            return d_minChars == 1 ? "An entry is required."
                    : "The entry must have at least " + d_minChars + " characters.";
        if (getText().length() > d_maxChars)
            return "The entry must have at most " + d_maxChars + " characters.";
        return null;
    }
}
