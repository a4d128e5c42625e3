/*
 * Chooses linear or base-10 logarithmic spacing of a scalar map's range.
 */
package obvalio.gui.modelview.util;

public enum ScalarMapScale {
    LINEAR,
    LOG10;
}
