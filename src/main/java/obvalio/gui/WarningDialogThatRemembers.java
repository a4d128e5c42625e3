/*
 * Shows a warning with an icon, a message and a "do not show again" check box, unless the given
 * Properties already hold "true" under the key. The user's choice is written back into that same
 * Properties object only when OK is pressed, so saving it is left to the caller. maybeShow returns
 * true when the dialog is skipped or OK is pressed, and false otherwise.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

import thunderheadeng.gui.DlgListener;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;

/**
 * A dialog that remembers.... "Do not show this dialog again" property is 
 * stored in a properties box.
 */
public class WarningDialogThatRemembers
{
    public static boolean maybeShow(JFrame f, String message,
                                    String propertyKey, Properties props)
    {
        // Check the properties box for the propertyKey.  If the property 
        // has a value set to "true", then return true.
        // Otherwise, show the dialog.
        String str = props.getProperty(propertyKey);
        // Boolean.parseBoolean ignores case, so "TRUE" also suppresses the dialog; a missing key
        // or any other text, such as "yes", shows it.
        if (str != null && Boolean.parseBoolean(str))
            return true;

        // Show the dialog.
        URL imageURL = ClassLoader.getSystemResource(
                                "obvalio/gui/graphics/windows-warning.png");
        ImageIcon icon = new ImageIcon(imageURL);
        guiDialog dlg = new guiDialog(f, "Warning", 9);
        Container contentPane = dlg.getDialogPane();
        contentPane.setLayout(new GridBagLayout());
        // DlgResult records only OK presses; cancel, close and the other buttons leave ok false.
        DlgResult dlgResult = new DlgResult();
        dlg.addDlgListener(dlgResult);
        final guiCheckBox dontShowCheckBox = new guiCheckBox(
                                        "Do not show this warning again.");
        final guiLabel label0 = new guiLabel(message);
        GridBagUtil.add(contentPane, new JLabel(icon), 0,0, 1,1, 0,0,0, 12);
        GridBagUtil.add(contentPane, label0, 1,0, 1,1, 0,0,0, 0);
        GridBagUtil.add(contentPane, dontShowCheckBox, 0,1, 2,1, 12,
                        0,0,0);
        dlg.pack();
        dlg.setLocationRelativeTo(f);
        // The result is read as soon as setVisible returns, so ok reflects whatever was pressed
        // before that point.
        dlg.setVisible(true);

        // Update the properties box with "dontShowAgain"
        if (dlgResult.ok)
            props.setProperty(propertyKey, Boolean.toString(dontShowCheckBox.isSelected()));

        // Cancel or close leaves props untouched and returns false; OK stores the check box state,
        // so an unticked box writes "false" and the warning shows next time.
        return dlgResult.ok;
    }

    /**
     * Listener whose only effect is setting ok to true when OK is pressed.
     */
    private static class DlgResult implements DlgListener
    {
        public boolean ok = false;
        public DlgResult() {}
        public void applyPressed() {}
        public void cancelPressed() {}
        public void closePressed() {}
        public void helpPressed() {}
        public void resetPressed() {}
        public void runPressed() {}
        public void okPressed() { ok = true; }
    };

    /*------------------------ main ------------------------*/
    public static void main(String[] args) throws Throwable
    {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        Properties props = new Properties();
        // Starting with "false" forces the dialog to appear; the printed value is what OK stored
        // with or without the tick, or "false" unchanged after cancel.
        props.setProperty("hello", Boolean.toString(false));
        maybeShow(null, "Hello, World!", "hello", props);
        System.out.println(props.getProperty("hello"));
    }
}
