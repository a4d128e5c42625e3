package obvalio.gui;

/**
 * Passthrough for display text; callers wrap strings in intl() and receive them as given.
 */
public class Intl {

    public Intl() {
    }

    /**
     * Returns the given string unchanged.
     *
     * @param s String to internationalize.
     */
    public static final String intl(String s) {
        return s;
    }
    
}
