// Stand-in for thunderheadeng.gui.SplashScreen (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/** A borderless window with the start-up image, shown centred until hideSplash(). */
public class SplashScreen extends JWindow {

    public SplashScreen(URL image) {
        JLabel label = image == null ? new JLabel() : new JLabel(new ImageIcon(image));
        getContentPane().add(label, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void hideSplash() {
        setVisible(false);
        dispose();
    }
}
