/*
 * Subclasses the shared license activation dialog. The constructor fills in this program's name,
 * icon, preference keys and a background color. validateData adds a check that the open document's
 * simulator mode is licensed.
 */
package obvalio.gui;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ActivationDlg extends thunderheadeng.license3.ActivationDlg
{
    public ActivationDlg(JFrame frame, ObvaLioLM mgr)
    {
        super(frame,
              mgr,
              "ObvaLio",
              guiUtil.loadObvalioIcon("obvalio_icon.png"),
              ObvaLio.getApp().getPrefs(),
              PetraPrefs.LICENSE_DIR,
              PetraPrefs.LICENSE_SERVER,
              new Color(0.61F,
                        0.76F,
                        0.93F
              ));
    }

    /**
     * Runs after the base checks pass. It looks up the product feature for the open document's
     * mode and tries to acquire it; a mode of -1 means none and skips the check. If acquiring
     * fails, an OK/Cancel prompt appears: OK (0) still returns true, anything else returns false.
     */
    public boolean validateData(boolean verbose, boolean fatal)
    {
        if(!super.validateData(verbose, fatal))
        {
            return false;
        }

        ObvaLio app = ObvaLio.getApp();
        int mode = -1;
        if(app != null)
        {
            int default_mode = ObvaLio.getDocumentMode(app.getDocument());
            if(default_mode != -1)
            {
                // ask user: do you want to add the license for the current sim mode?
                // get feature name from mode
                ObvaLioLM lm = app.getLicenseManager();
                String feature = lm.getProductName(default_mode);
                
                if(!lm.acquireLicense(feature))
                {
                    if(0 != JOptionPane.showConfirmDialog(this,
                                   String.format("Current simulator mode is not licensed: %s", feature),
                                   "License Not Found",
                                   JOptionPane.OK_CANCEL_OPTION))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }
}
