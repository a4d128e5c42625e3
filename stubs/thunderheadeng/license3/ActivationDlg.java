// Stand-in for thunderheadeng.license3.ActivationDlg (library absent): shows the licence dialog; activation ALWAYS fails.
package thunderheadeng.license3;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.TypedProp;

/**
 * Stand-in activation dialog: the user names a licence folder or a licence server, OK stores the
 * choice in the preferences and asks the LicenseManager, which never finds a licence, so OK is
 * refused and only Cancel closes the dialog.
 */
public class ActivationDlg extends guiDialog {

    /** Where licences are looked for: "file", "server" or "not_set" (both). */
    public static final TypedProp<String> PROP_LOCATION =
        new TypedProp<String>("License.location", "not_set");

    private static final int OK = 1, CANCEL = 8;

    private final LicenseManager d_lm;
    private final TeciProps d_props;
    private final TypedProp<String> d_dirProp;
    private final TypedProp<String> d_serverProp;
    private final JRadioButton d_fileRB = new JRadioButton("Licence folder:");
    private final JRadioButton d_serverRB = new JRadioButton("Licence server:");
    private final JTextField d_dirField = new JTextField(30);
    private final JTextField d_serverField = new JTextField(30);

    public ActivationDlg(JFrame frame, LicenseManager lm, String product, ImageIcon icon,
        TeciProps props, TypedProp<String> dirProp, TypedProp<String> serverProp, Color bg)
    {
        super(frame, product + " Activation", OK | CANCEL);
        d_lm = lm;
        d_props = props;
        d_dirProp = dirProp;
        d_serverProp = serverProp;

        ButtonGroup group = new ButtonGroup();
        group.add(d_fileRB);
        group.add(d_serverRB);
        d_dirField.setText(props.get(dirProp));
        d_serverField.setText(props.get(serverProp));
        (("server".equals(props.get(PROP_LOCATION))) ? d_serverRB : d_fileRB).setSelected(true);

        guiPanel pane = getDialogPane();
        pane.setBackground(bg);
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(6, 8, 6, 8);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 3;
        pane.add(new JLabel(icon), c);
        c.gridheight = 1;
        c.gridx = 1;
        c.gridwidth = 2;
        pane.add(new JLabel("No licence was found for " + product + "."), c);
        c.gridwidth = 1;
        c.gridy = 1;
        pane.add(d_fileRB, c);
        c.gridx = 2;
        pane.add(d_dirField, c);
        c.gridx = 1;
        c.gridy = 2;
        pane.add(d_serverRB, c);
        c.gridx = 2;
        pane.add(d_serverField, c);
        d_fileRB.setOpaque(false);
        d_serverRB.setOpaque(false);
    }

    /** Saves the chosen location, then asks the licence manager, which finds no licence. */
    @Override
    public boolean validateData(boolean verbose, boolean fatal) {
        if (!super.validateData(verbose, fatal)) return false;
        d_props.set(PROP_LOCATION, d_serverRB.isSelected() ? "server" : "file");
        d_props.set(d_dirProp, d_dirField.getText().trim());
        d_props.set(d_serverProp, d_serverRB.isSelected() ? d_serverField.getText().trim() : "");
        if (!d_lm.startFromPrefs(d_props, d_dirProp, d_serverProp)) {
            if (verbose) showMessageBox("No valid licence was found at the given location.");
            return false;
        }
        return true;
    }
}
