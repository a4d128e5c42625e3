/*
 * Checked exception with a fixed message, raised when a load is canceled.
 */
package obvalio.results;

public class CanceledException extends Exception {

    public CanceledException() {
        super("Operation Canceled");
    }
}
