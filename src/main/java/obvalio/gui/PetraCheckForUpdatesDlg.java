/*
 * Check-for-updates dialog that places an icon beside the version panel and moves the
 * check-on-start box into the button row.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.Box;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.VersionUtilLegacy;

public class PetraCheckForUpdatesDlg extends VersionUtilLegacy.ACheckForUpdatesDlg {

    public PetraCheckForUpdatesDlg(Window w, boolean checkOnStart) {
        super(w, "Check For Updates", checkOnStart);
    }
    
    protected void init(boolean checkOnStart) {
        // The version panel is built from the application's license manager, a version string and
        // a URL version source, and it fills the inherited d_updates field.
        d_updates = VersionUtilLegacy.buildPanel(ObvaLio.getApp().getLicenseManager(),
                "2025.2.1231",
                new VersionUtilLegacy.URLVersionSource("http://www.software-vendor.example/obvalio-version.json", "ObvaLio"));
        
        // Reflects the caller's setting in the inherited check box.
        d_checkOnStartCB.setSelected(checkOnStart);
        
        guiPanel dialogPane = getDialogPane();
        dialogPane.setLayout(new GridBagLayout());
        
        int row = 0;
        GridBagUtil.add(dialogPane, new guiLabel(guiUtil.loadObvalioIcon("petra_vert.png")), 0, row, 1, 1, 0, 0, 0, 18, 0,0.0, 0.0, GridBagConstraints.NORTHWEST);
        GridBagUtil.add(dialogPane, d_updates, 1, row++, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH,0.0, 0.0, GridBagConstraints.NORTHWEST);
        GridBagUtil.addGlue(dialogPane);

        // remove the default button panel
        
        getContentPane().remove(getButtonPanel());
        
        //add custom button layout with the check on start checkbox to the left
        
        guiPanel mainButtonPnl = new guiPanel(new GridBagLayout());
        
        // Button row: check box on the left, stretching glue in the middle, and on the right the
        // original button panel, after it has been removed from the content pane.
        GridBagUtil.add(mainButtonPnl, d_checkOnStartCB, 0,0,1,1,
                6, // top
                12, // left
                0, 12, // bottom right
                0, 0.0, 0.0);
        // A horizontal weight of 1.0 lets the glue take all spare width, which pushes the buttons
        // to the right edge.
        GridBagUtil.add(mainButtonPnl, Box.createGlue(), 1,0,1,1,
                0, 0, 0, 0, 2,1.0, 0.0);
        GridBagUtil.add(mainButtonPnl, getButtonPanel(), 2,0,1,1,
                0, 12, // left
                0, 0, 0, 0.0, 0.0);
        getContentPane().add(mainButtonPnl, BorderLayout.SOUTH);


    }
	
}
