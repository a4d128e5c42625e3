/*
 * Base for a modal new-material dialog. The constructor stores the existing material names, calls
 * the subclass's createDataPanel for the input panel, and packs that panel into a guiDialog.
 * doModal then centers and shows the dialog, and the getters read the fields the subclass created.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JFrame;

import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

abstract public class NewMaterialDialog implements NewMaterialInterface {
    private guiPanel d_dataPanel;
    private guiDialog d_dialog;
    protected guiTextField d_nameField;
    protected guiTextField d_descriptionField;
    protected guiComboBox d_materialCombo;
    protected List<String> d_names;

    public NewMaterialDialog(JFrame parent, List<String> names) {
     // d_names must be set before createDataPanel runs, since subclasses read it there, and that
     // call happens before any subclass constructor body.
     d_names = names;
     d_dialog = new guiDialog(parent, "New Material", 9);
     ((Container) d_dialog.getDialogPane()).add(createDataPanel());
     d_dialog.pack();
    }

    public boolean doModal() {
     // Center our dialog on the screen
     Dimension dsize = Toolkit.getDefaultToolkit().getScreenSize();
     Dimension panel = d_dialog.getSize();
     // Offsets half the packed dialog size from the screen's midpoint.
     d_dialog.setLocation(dsize.width / 2 - panel.width / 2, dsize.height / 2 - panel.height / 2);

     // Do the modal thing
     int result = d_dialog.doModal();

     // Return true for OK, false otherwise
     return (result == 1);
    }

    public String getName() {
     return d_nameField.getText();
    }
    public String getDescription() {
    	String description = d_descriptionField.getText();
    	return (description == null) ? "" : description;
    }
    public int getBaseMaterial() {
     return d_materialCombo.getSelectedIndex();
    }
}
