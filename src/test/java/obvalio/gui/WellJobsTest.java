/*
 * Exercises the TOUGH well actions (add, edit, write, load) through Modal and reads the results
 * back from the wells' Attributes. addWell answers the Add Well dialog with a two-point path.
 * editFlow selects one well, opens Edit Well, runs a filler, presses the dialog's button 1,
 * answers any later windows, and returns the deliverability attributes the EOS keeps for the well.
 * The per-cell tests build a mesh so the well has intersected cells. The unit test swaps the
 * global unit system and restores SI in finally.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.SSPanel;
import obvalio.model.Well;
import obvalio.unitsystem.UnitSystem;

import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.TeciProps;

/**
 * Add a well, refuse a second of the same name, edit it, write the .wel file and load it
 * back with another well and a malformed one.
 */
class WellJobsTest
{
    /**
     * Fills the name field and the first two coordinate rows, (10, 20, -2) and (12, 20, -15). The
     * added well's open interval is therefore expected to run from -15 up to -2.
     */
    private static Modal addWell(ActionsTough at, String name) throws Exception
    {
        return Modal.run(Modal.act(at.ADD_WELL), Modal.ok(AddWellDlgTough.class, d -> {
            Modal.find(d.getDialogPane(), guiTextField.class, null).setText(name);
            TableModel m = d.getModel();
            double[][] rows = { { 10, 20, -2 }, { 12, 20, -15 } };
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 3; c++)
                    m.setValueAt(rows[r][c], r, c);
        }));
    }

    @Test
    void wellIsAddedEditedWrittenAndReadBack(@TempDir Path dir) throws Exception
    {
        // nz = 0 gives a model without a mesh; these checks need none.
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ActionsTough at = (ActionsTough) doc.getActions();

        assertEquals(List.of(), addWell(at, "W1").problems);
        assertEquals(1, doc.getWells().size());
        Attributes well = doc.getWells().get(0);
        assertEquals(2, well.getInt("TOUGH_WellNumCoords"));
        assertEquals(-2.0, well.getDouble("TOUGH_WellMaxZOpen"));
        assertEquals(-15.0, well.getDouble("TOUGH_WellMinZOpen"));
        assertTrue(doc.isModified());

        // Adding the same name again must be refused with an "already in use" message, and the
        // well count stays 1.
        Modal dup = addWell(at, "W1");
        assertTrue(dup.messages.get(0).contains("already in use"), dup.messages.toString());
        assertEquals(1, doc.getWells().size());

        doc.getSelection().add(new Well(well));
        // Ticking the check box sets TOUGH_PrintCell to 1, which the reloaded copy must keep.
        Modal edit = Modal.run(Modal.act(at.EDIT_WELL), Modal.ok(EditWellDialogTough.class,
                d -> Modal.find(d.getDialogPane(), guiCheckBox.class, "Print Time Dependent").doClick()));
        assertEquals(List.of(), edit.problems);
        assertEquals(1, well.getInt("TOUGH_PrintCell"));

        Path wel = dir.resolve("wells.wel");
        // The chooser is given "wells" without an extension, and the action writes wells.wel,
        // which the next line reads.
        assertEquals(List.of(), Modal.run(Modal.act(at.WRITE_WELL_DATA), Modal.choose(dir.resolve("wells").toFile())).problems);
        assertTrue(Files.readString(wel).contains("name          \"W1\""));
        // Appends W2, a valid two-point well, and W3 with a single point, which the import must
        // drop and name in its summary.
        Files.writeString(wel, "[well]\nname = W2\n[coordinates]\n1 2 -1\n1 2 -9\n[well]\nname = W3\n[coordinates]\n5 5 -1\n",
                StandardOpenOption.APPEND);
        String[] summary = new String[1];
        // The last handler reads the text area of the window shown after loading, then hides that
        // window.
        Modal load = Modal.run(Modal.act(at.LOAD_WELL_DATA), Modal.choose(wel.toFile()), w -> {
            summary[0] = Modal.find(w, JTextArea.class, null).getText();
            w.setVisible(false);
        });
        assertEquals(List.of(), load.problems);
        assertEquals("Import Summary", load.titles.get(1));
        assertTrue(summary[0].contains("at least two points"), summary[0]);
        // Three wells: the first W1, the reloaded W1 renamed W1-1 since its name is taken, and W2.
        // W3 is dropped.
        assertEquals(3, doc.getWells().size());
        assertEquals("W2", doc.getWells().get(2).getString("TOUGH_WellName"));
        Attributes read = doc.getWells().get(1);
        assertEquals("W1-1", read.getString("TOUGH_WellName"));
        assertEquals(1, read.getInt("TOUGH_PrintCell"));
        // X1 is the x of the second written point (12), so the coordinates come back indexed from
        // 0.
        assertEquals(12.0, read.getDouble("TOUGH_WellX1"));
        assertEquals(-15.0, read.getDouble("TOUGH_WellMinZOpen"));
    }

    /** A well dropped for having one point leaves its z out of the next well's default open interval. */
    @Test
    void droppedWellDoesNotWidenTheNextWellsOpenInterval(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ActionsTough at = (ActionsTough) doc.getActions();
        // W3 lies at z 10, above the model top at 0, and W4 spans -1..-9. Dropping W3 must leave
        // W4's top open z at -1 rather than 10.
        Path wel = Files.writeString(dir.resolve("wells.wel"),
                "[well]\nname = W3\n[coordinates]\n5 5 10\n[well]\nname = W4\n[coordinates]\n1 2 -1\n1 2 -9\n");
        Modal load = Modal.run(Modal.act(at.LOAD_WELL_DATA), Modal.choose(wel.toFile()), w -> w.setVisible(false));
        assertEquals(List.of(), load.problems);
        assertEquals("W4", doc.getWells().get(0).getString("TOUGH_WellName"));
        assertEquals(-1.0, doc.getWells().get(0).getDouble("TOUGH_WellMaxZOpen"));
    }

    /** Opens the editor of the well's per-cell deliverability values. */
    private static void editCells(Container d)
    {
        // Only an Edit... button whose parent is an SSPanel is clicked; other Edit... buttons in
        // the dialog are left alone.
        for (JButton b : Modal.all(d, JButton.class, "Edit..."))
            if (b.getParent() instanceof SSPanel) b.doClick();
    }

    /** The well's deliverability set after its Flow tab is edited (fill) and the dialog accepted. */
    @SafeVarargs
    private static Attributes editFlow(ToughDoc doc, Attributes well, Consumer<guiDialog> fill,
            Consumer<Window>... more) throws Exception
    {
        // Clearing first makes this well the only selection, so Edit Well edits just it.
        doc.getSelection().clear();
        doc.getSelection().add(new Well(well));
        List<Consumer<Window>> answers = new ArrayList<>();
        answers.add(w -> {
            fill.accept((guiDialog) w);
            ((guiDialog) w).getButton(1).doClick();
        });
        // Later handlers answer the windows the filler opens, such as the per-cell table dialog.
        answers.addAll(List.of(more));
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).EDIT_WELL), answers.toArray(new Consumer[0]));
        assertEquals(List.of(), m.problems);
        IEOS eos = doc.getEOS();
        // The deliverability set sits in the well under the EOS's DELV well type and is looked up
        // through the EOS.
        return eos.getCompBCAttr(well, eos.parseWellType("DELV"));
    }

    /** A well on deliverability switched to its intersected cells keeps the values entered per cell. */
    @Test
    void wellSwitchedToPerCellDeliverabilityKeepsTheCellValues() throws Exception
    {
        // nz = 2 builds a two-layer mesh, so the well crosses cells that can hold per-cell values.
        ToughDoc doc = TestApp.model(1, "EOS3", null, 2);
        assertEquals(List.of(), addWell((ActionsTough) doc.getActions(), "W1").problems);
        Attributes well = doc.getWells().get(0);
        Attributes byWell = editFlow(doc, well, d -> {
            // On the first edit the deliverability panel must start off; ticking the check box
            // stores a by-well specification.
            assertFalse(Modal.find(d, SSPanel.class, null).isSSOn());
            Modal.find(d, guiCheckBox.class, " Well on Deliv.:").doClick();
        });
        assertEquals("TOUGH_DELIVERABILITY_BYWELL", byWell.getString("TOUGH_DELIVERABILITY_SPEC"));

        Attributes byCell = editFlow(doc, well, d -> {
            Modal.find(d, JTabbedPane.class, null).setSelectedIndex(2); // Flow
            // Of all the combo boxes, only the one whose first item is "By Well" is switched to
            // per-cell.
            for (guiComboBox<?> by : Modal.all(d, guiComboBox.class, null))
                if ("By Well".equals(by.getItemAt(0))) {
                    by.showPopup(); // as the user picks it
                    by.setSelectedItem("By Intersected Cells");
                    by.hidePopup();
                }
            editCells(d);
        }, Modal.ok(guiDialog.class, e -> {
            JTable t = Modal.find(e, JTable.class, null);
            for (int r = 0; r < t.getRowCount(); r++) {
                // Columns 4 and 5 of every row are the values stored as each cell's TOUGH_EX and
                // TOUGH_GX.
                t.setValueAt(3.0E5, r, 4);
                t.setValueAt(2.0E-12, r, 5);
            }
        }));
        assertEquals("TOUGH_DELIVERABILITY_BYCELL", byCell.getString("TOUGH_DELIVERABILITY_SPEC"));
        int cells = well.getInt("TOUGH_WellNumCells");
        assertTrue(cells > 0);
        // The per-cell set holds one entry for each cell the well intersects.
        assertEquals(cells, byCell.getInt("TOUGH_WellNumCells"));
        Attributes cell = byCell.getAttr("TOUGH_DELIVERABILITY_CELL_ID0");
        assertEquals(3.0E5, cell.getDouble("TOUGH_EX"), 1e-6);
        assertEquals(2.0E-12, cell.getDouble("TOUGH_GX"), 1e-24);

        doc.getSelection().clear();
        doc.getSelection().add(new Well(well));
        // Edits the per-cell table and then presses Cancel on the well dialog, so the 4.0E5 must
        // not be stored and the first cell stays at 3.0E5.
        Modal cancel = Modal.run(Modal.act(((ActionsTough) doc.getActions()).EDIT_WELL), w -> {
            editCells(w);
            ((guiDialog) w).getButton(8).doClick(); // Cancel
        }, Modal.ok(guiDialog.class, e -> Modal.find(e, JTable.class, null).setValueAt(4.0E5, 0, 4)));
        assertEquals(List.of(), cancel.problems);
        assertEquals(3.0E5, byCell.getAttr("TOUGH_DELIVERABILITY_CELL_ID0").getDouble("TOUGH_EX"), 1e-6);

        // The same edit, now accepted, must replace the first cell's value.
        Attributes edited = editFlow(doc, well, WellJobsTest::editCells,
                Modal.ok(guiDialog.class, e -> Modal.find(e, JTable.class, null).setValueAt(4.0E5, 0, 4)));
        assertEquals(4.0E5, edited.getAttr("TOUGH_DELIVERABILITY_CELL_ID0").getDouble("TOUGH_EX"), 1e-6);
    }

    /** Pressures entered per cell in psi are kept in pascals and shown again in psi. */
    @Test
    void perCellDeliverabilityPressureIsConvertedFromTheDisplayUnits() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 2);
        TeciProps psi = new TeciProps();
        psi.setProperty("Application.unitSystem.presssure", "psi");
        UnitSystem.loadPreferences(psi); // pressures in psi, as the preferences may hold them
        try {
            assertEquals(List.of(), addWell((ActionsTough) doc.getActions(), "W1").problems);
            Attributes well = doc.getWells().get(0);
            Attributes byCell = editFlow(doc, well, d -> {
                Modal.find(d, JTabbedPane.class, null).setSelectedIndex(2); // Flow
                Modal.find(d, guiCheckBox.class, " Well on Deliv.:").doClick();
                for (guiComboBox<?> by : Modal.all(d, guiComboBox.class, null))
                    if ("By Well".equals(by.getItemAt(0))) by.setSelectedItem("By Intersected Cells");
                editCells(d);
            }, Modal.ok(guiDialog.class, e -> Modal.find(e, JTable.class, null).setValueAt(100.0, 0, 4)));
            // 100 psi times 6894.757293 Pa per psi is 689475.7293 Pa, so the value is kept in SI.
            assertEquals(689475.7293, byCell.getAttr("TOUGH_DELIVERABILITY_CELL_ID0").getDouble("TOUGH_EX"), 1e-3);

            double[] shown = new double[1];
            editFlow(doc, well, WellJobsTest::editCells, Modal.ok(guiDialog.class,
                    e -> shown[0] = (Double) Modal.find(e, JTable.class, null).getValueAt(0, 4)));
            // Reopening must show the stored pascals converted back to 100 psi.
            assertEquals(100.0, shown[0], 1e-9);
        }
        finally {
            // UnitSystem preferences are global, so they are reset even when an assertion fails,
            // keeping later tests in SI.
            UnitSystem.loadPreferences(new TeciProps()); // the default (SI) units
        }
    }
}
