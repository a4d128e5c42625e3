/*
 * Supplies a two-row input panel for the base dialog: a name field that defaults to one past the
 * count of existing names, and a combo of those names to base the new material on.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

public class NewMaterialDialogTetrad extends NewMaterialDialog {
    public NewMaterialDialogTetrad(JFrame parent, Vector names) {
        super (parent, names); 
    }

    public guiPanel createDataPanel () {

     guiPanel dataPanel = new guiPanel();
     dataPanel.setLayout(new GridBagLayout());

     // Compute preferred width (but height can be whatever)
     int preferredWidth = new guiComboBox(d_names).getPreferredSize().width;

     // name:
     GridBagUtil.add(dataPanel,
     				 new JLabel("Name:"),
     				 0, 0, 1, 1,
     				 0, 0, 5, 12, 0, 0.0, 0.0, 17);
     d_nameField = new guiTextField();
     // With three existing names the default becomes Material 4.
     d_nameField.setValue("Material " + (d_names.size() + 1));
     d_nameField.setHorizontalAlignment(SwingConstants.LEFT);
     Dimension fielddim = d_nameField.getPreferredSize();
	 // Giving the name field the combo's width lines up both rows; its height stays at the field's
	 // own preferred height.
	 d_nameField.setPreferredSize(new Dimension(preferredWidth, fielddim.height));
     GridBagUtil.add(dataPanel,
     				 d_nameField,
     				 1, 0, 1, 1,
     				 0, 0, 5, 0, 0, 1.0, 0.0, 17);
     // With range checking on, the name must have at least one character.
     d_nameField.setMinChars(1);
     d_nameField.setRangeCheck(true);

     // based on:
     GridBagUtil.add(dataPanel,
     				 new JLabel("Based on:"),
     				 0, 2, 1, 1,
     				 0, 0, 5, 12, 0, 1.0, 0.0, 17);
     // The combo lists the same names in the same order, so its selected index is what
     // getBaseMaterial returns.
     d_materialCombo = new guiComboBox(d_names);
     GridBagUtil.add(dataPanel,
     				 d_materialCombo,
     				 1, 2, 1, 1,
     				 0, 0, 5, 0, 0, 1.0, 0.0, 17);

     return dataPanel;
    }
}
