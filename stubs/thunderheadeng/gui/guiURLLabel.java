// Stand-in for thunderheadeng.gui.guiURLLabel (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/** Label showing a link; a click opens it in the desktop browser where there is one. */
public class guiURLLabel extends JLabel {

    public guiURLLabel(String url) {
        super("<html><a href=\"" + url + "\">" + url + "</a></html>");
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    if (Desktop.isDesktopSupported())
                        Desktop.getDesktop().browse(new URI(url));
                } catch (Exception ex) {
                    guiDialog.showInvalidEntryMessage(guiURLLabel.this, "Cannot open " + url);
                }
            }
        });
    }
}
