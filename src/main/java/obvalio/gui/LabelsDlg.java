/*
 * Edits the document's text labels in a four-column table of X, Y, Z and Name. The constructor
 * fills one table row per document label. When the dialog closes with choice 1, the table replaces
 * all existing labels. Validation runs the superclass checks first and then rejects any blank
 * cell.
 */
package obvalio.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.table.TableModel;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.model.Labels;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

/**
 * Dialog for editing the document's text labels.
 */
public class LabelsDlg extends guiDialog {
    private guiTableEditor d_editor;
    /**
     * Read once when the dialog is created, so an application document must already exist.
     */
    private Attributes d_attr = ((ObvaLioDoc) Application.getApp().getDocument()).
            getGlobalAttributes();
    
    public LabelsDlg(JFrame frame) {
        super(frame, "Labels", 9);
        
        Container c = getDialogPane();
        c.setLayout(new GridBagLayout());
        
        guiTable t = guiTableUtil.fixedColumnTable(new String[]{"X", "Y", "Z", "Name"},
            new Class[]{Double.class, Double.class, Double.class, String.class});
        d_editor = new guiTableEditor(t, 30);
        d_editor.setPreferredSize(new Dimension(400, d_editor.getMinimumSize().height));
        
        GridBagUtil.add(c, d_editor, 0, 0, 1, 1,
                0, 0, 0, 0,
                0, 1.0, 1.0, 18);
        
        loadData();
    }
    
    private void loadData() {
        TableModel model = d_editor.getTable().getModel();
        // Row i of the table receives label i, so table order matches the document's label order.
        for (int i = 0; i < ObvaLio.document().getLabels().size(); ++i) {
            Labels.Entry e = Labels.getLabel(ObvaLio.document(), i);
            model.setValueAt(e.x, i, 0);
            model.setValueAt(e.y, i, 1);
            model.setValueAt(e.z, i, 2);
            model.setValueAt(e.text, i, 3);
        }
    }
    
    @Override
    public int doModal() {
        int choice = super.doModal();
        // Only choice 1 writes the table back; any other choice leaves the labels as they were.
        if (choice == 1) {
            saveData();
        }
        return choice;
    }
    
    private void saveData() {
        if (d_editor.getTable().isModified()) {
            // The last table row is left out of the copy, so a table with 4 rows yields labels
            // from rows 0 to 2.
            int rows = d_editor.getTable().getRowCount() - 1;
            // Clearing first makes the table a full replacement rather than an append, so deleted
            // rows disappear from the document.
            Labels.clear(ObvaLio.document());
            for (int i = 0; i < rows; i++) {
                // The unboxing casts rely on validateData having rejected null cells.
                double x = (Double) d_editor.getTable().getValueAt(i, 0);
                double y = (Double) d_editor.getTable().getValueAt(i, 1);
                double z = (Double) d_editor.getTable().getValueAt(i, 2);
                String label = (String) d_editor.getTable().getValueAt(i, 3);
                new Point3d(x, y, z);
                Labels.addLabel(ObvaLio.document(), label, x, y, z);
            }
        }
        // Runs whenever OK is chosen, so the document is flagged modified even if the table was
        // not edited.
        ObvaLio.document().setModified();
    }
    
    @Override
    public boolean validateData(boolean quiet, boolean userInitiated) {
        if (!super.validateData(quiet, userInitiated)) {
            return false;
        }
        guiTable table = d_editor.getTable();
        // A single empty cell anywhere in the model fails validation, and the dialog stays open
        // after the message.
        if (guiTableUtil.containsNull(table.getModel())) {
            showMessageBox("Error: Blank cell values are not permitted.");
            requestFocusHack();
            return false;
        }
        return true;
    }
}
