/*
 * Lets the user pick a thermodynamic database file, keeping both its path and its full text as
 * dialog state that starts from, and is written back to, the T2React global attributes. init loads
 * the stored path and text, and updateTFs reflects them: the file name in a read-only field, with
 * View enabled only when text is present. Browse reads a chosen file, checks its text with
 * ThermoDBParser and only then replaces both values; View opens the stored text in a
 * TextViewerDlg. Nothing reaches the attributes until a caller invokes saveData.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.ThermoDBParser;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

/**
 * A dialog interface for loading the thermodynamic database text file.
 *
 */
public class ThermoDBDlg extends guiDialog {

    private guiTextField d_dbField;
    private JFrame d_parent;
    private IEOS d_eos;
    /**
     * Full database text; an empty string means nothing is loaded.
     */
    private String d_strThermoDb;
    /**
     * Path of the loaded file, displayed only by its last name component.
     */
    private String d_fnThermoDb;
    private JButton d_view;

    public ThermoDBDlg(JFrame parent, IEOS eos) {
        super(parent, "Thermodynamic Database", 9);

        d_eos = eos;

        getDialogPane().setLayout(new BorderLayout());
        getDialogPane().add(createDlgPanel(), BorderLayout.CENTER);

        init();
    }

    private guiPanel createDlgPanel() {
        guiPanel panel = new guiPanel();
        panel.setLayout(new GridBagLayout());

        guiLabel dbLabel = new guiLabel("Thermodynamic DB:");
        JButton browse = new JButton(new BrowseAction());
        d_view = new JButton(new ViewAction());

        d_dbField = new guiTextField();
        d_dbField.setFocusable(false);
        d_dbField.setEditable(false);
        d_dbField.setBorder(null);

        GridBagUtil.add(panel, dbLabel,   0, 0, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(panel, d_dbField, 1, 0, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(panel, browse,    2, 0, 1, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(panel, d_view,    3, 0, 1, 1, 0, 0, 6, GridBagConstraints.NONE, 0, 0.0, 0.0, GridBagConstraints.WEST);

        return panel;
    }

    private void init() {
        Attributes attributes = d_eos.getT2React().getGlobals();
        d_fnThermoDb = attributes.getString("T2REACT_ReactConstants_THERMO_IN");
        d_strThermoDb = attributes.getString("T2REACT_ReactConstants_THERMO_STR");

        updateTFs();
    }

    /**
     * Loaded state is decided by the text rather than the path, which must be non-null since
     * isEmpty is called on it; for a path such as dir/thermo.dat the field shows only thermo.dat
     * in bold green, while the empty case shows a placeholder in the field's disabled colour and a
     * plain font.
     */
    private void updateTFs() {
        Color color = new Color(50, 100, 50);
        Font font = d_dbField.getFont().deriveFont(Font.BOLD);
        Color disabledColor = d_dbField.getDisabledTextColor();
        Font disabledFont = font.deriveFont(Font.PLAIN);

        boolean dbFieldEnabled = !d_strThermoDb.isEmpty();
        if (dbFieldEnabled) {
            d_dbField.setForeground(color);
            d_dbField.setFont(font);

            String s = new File(d_fnThermoDb).getName();
            d_dbField.setText(s);
        } else {
            d_dbField.setText("<not loaded>");
            d_dbField.setForeground(disabledColor);
            d_dbField.setFont(disabledFont);
        }

        // View only has something to display when text is present, so it follows the same test as
        // the field.
        d_view.setEnabled(dbFieldEnabled);
    }

    /**
     * Writes path and text together so they stay paired in the attributes, even when Browse was
     * never used and both keep the values init loaded.
     */
    public void saveData() {
        Attributes attributes = d_eos.getT2React().getGlobals();
        attributes.add("T2REACT_ReactConstants_THERMO_IN", d_fnThermoDb);
        attributes.add("T2REACT_ReactConstants_THERMO_STR", d_strThermoDb);
    }

    private class ViewAction extends AbstractAction {
        public ViewAction() {
            super("View");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            IT2React tough = d_eos.getT2React();
            assert tough != null;

            TextViewerDlg dlg = new TextViewerDlg(d_parent, "Thermodynamic Database: " + d_fnThermoDb, d_strThermoDb, 20, 80);
            dlg.doModal();
        }
    }

    private class BrowseAction extends AbstractAction {
        public BrowseAction() {
            super("Browse...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            guiFileChooser chooser = new guiFileChooser("DAT", "Thermodynamic Database");
            // Starts browsing from the location of the current database path.
            chooser.setCurrentDirectory(new File(d_fnThermoDb));
            int result = chooser.showOpenDialog(ThermoDBDlg.this);
            if (result == guiFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                String s = ReactUtil.readFileToString(file, d_parent);
                // Both values change only when validation passes, so a rejected file leaves the
                // previous path, text and display as they were.
                if (ThermoDBParser.validate(s)) {
                    d_fnThermoDb = file.getPath();
                    d_strThermoDb = s;
                    updateTFs();
                } else {
                    showMessageBox("Not a valid thermodynamic database:\n" + file.getName());
                }
            }
        }
    }
}
