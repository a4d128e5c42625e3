package obvalio.gui.managers;

import thunderheadeng.gui.guiPanel;

/**
 * Preview for use with managers
 *
 * @param <T> the record type
 *
 */
public interface IPreview<T> {

    /**
     * Enables or disables the preview
     * @see guiPanel#setEnabled(boolean)
     */
    void setEnabled(boolean isEnabled);

    /**
     * Sets the record to the preview
     * @param record the data record
     * @param isPreview when true - the record is a FDS preview based upon the state
     * of the Editor
     */
    void setRecord(T record, boolean isPreview);

    /**
     * {@return the guiPanel inheriting this IPreview interface}
     */
    guiPanel getPanel();
}
