/*
 * Places a supplied BGImagePnl in a non-resizable dialog. init loads the panel from the model box
 * and attributes, and save writes the panel's values back into the given attributes.
 */
package obvalio.gui;

import javax.swing.JFrame;

import obvalio.core.Attributes;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.guiDialog;

public class BGImageDlg extends guiDialog {

    private final BGImagePnl d_bgPnl;

    public BGImageDlg(JFrame parent, String title, BGImagePnl pnl) {

        super(parent, title, 9);
        d_bgPnl = pnl;
        getDialogPane().add(d_bgPnl);
        this.setResizable(false);
    }

    public void init(AABox modelBox, Attributes modelAttrs) {
        d_bgPnl.loadValues(modelBox, modelAttrs);
    }

    public void save(Attributes modelAttrs) {
        d_bgPnl.saveValues(modelAttrs);
    }

}
