/*
 * Contract for new-material dialogs: build the input panel, show it modally, read back the
 * results.
 */
package obvalio.gui;

import thunderheadeng.gui.guiPanel;

public interface NewMaterialInterface {
    public boolean doModal();
    public String getName();
    public String getDescription();
    public int getBaseMaterial();
    public guiPanel createDataPanel();
}
