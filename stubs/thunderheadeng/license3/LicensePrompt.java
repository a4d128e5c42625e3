// Stand-in for thunderheadeng.license3.LicensePrompt (library absent): with no licence held there is nothing to renew.
package thunderheadeng.license3;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

import thunderheadeng.gui.SplashScreen;

/** Stand-in: the renewal prompt warns of a licence about to expire; the stand-in holds none. */
public class LicensePrompt {

    public static void checkRenewPrompt(JFrame frame, LicenseManager lm, String appName,
        String host, ImageIcon icon, Action licenseAction, int daysWarning, SplashScreen splash,
        String version)
    {
    }
}
