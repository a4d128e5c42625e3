/*
 * Exercises the well workflow on an unmeshed model through the real dialogs. addWell fills the Add
 * Well dialog with a name and a two-point path. The well's open interval then spans those points'
 * z values. The first test checks that a duplicate name is refused, edits the well, writes a .wel
 * file, appends two hand-written wells and loads the file back. The second loads a file whose
 * first well has a single point and checks that this point's z does not reach the next well's
 * interval.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.model.Well;

import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiTextField;

/**
 * Add a well, refuse a second of the same name, edit it, write the .wel file and load it
 * back with another well and a malformed one.
 */
class WellJobsTest
{
    private static Modal addWell(ActionsTough at, String name) throws Exception
    {
        return Modal.run(Modal.act(at.ADD_WELL), Modal.ok(AddWellDlgTough.class, d -> {
            Modal.find(d.getDialogPane(), guiTextField.class, null).setText(name);
            TableModel m = d.getModel();
            // Two points as x, y, z, the top one first. The open interval comes out as their z
            // range, -2 down to -15.
            double[][] rows = { { 10, 20, -2 }, { 12, 20, -15 } };
            // Cells go straight into the dialog's table model. Column 0 is x, since the second
            // row's 12 later reads back as TOUGH_WellX1.
            for (int r = 0; r < 2; r++)
                for (int c = 0; c < 3; c++)
                    m.setValueAt(rows[r][c], r, c);
        }));
    }

    @Test
    void wellIsAddedEditedWrittenAndReadBack(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ActionsTough at = (ActionsTough) doc.getActions();

        assertEquals(List.of(), addWell(at, "W1").problems);
        assertEquals(1, doc.getWells().size());
        Attributes well = doc.getWells().get(0);
        assertEquals(2, well.getInt("TOUGH_WellNumCoords"));
        assertEquals(-2.0, well.getDouble("TOUGH_WellMaxZOpen"));
        assertEquals(-15.0, well.getDouble("TOUGH_WellMinZOpen"));
        assertTrue(doc.isModified());

        // Adding the same name again shows a message and leaves the list at one well.
        Modal dup = addWell(at, "W1");
        assertTrue(dup.messages.get(0).contains("already in use"), dup.messages.toString());
        assertEquals(1, doc.getWells().size());

        // EDIT_WELL edits the selected well, so the well is selected first.
        doc.getSelection().add(new Well(well));
        Modal edit = Modal.run(Modal.act(at.EDIT_WELL), Modal.ok(EditWellDialogTough.class,
                d -> Modal.find(d.getDialogPane(), guiCheckBox.class, "Print Time Dependent").doClick()));
        assertEquals(List.of(), edit.problems);
        assertEquals(1, well.getInt("TOUGH_PrintCell"));

        Path wel = dir.resolve("wells.wel");
        // The chooser is answered with dir/wells without an extension. The written file is read
        // back at wells.wel.
        assertEquals(List.of(), Modal.run(Modal.act(at.WRITE_WELL_DATA), Modal.choose(dir.resolve("wells").toFile())).problems);
        assertTrue(Files.readString(wel).contains("name          \"W1\""));
        // Appends two hand-written wells: W2 with two points and W3 with a single point, which the
        // import refuses.
        Files.writeString(wel, "[well]\nname = W2\n[coordinates]\n1 2 -1\n1 2 -9\n[well]\nname = W3\n[coordinates]\n5 5 -1\n",
                StandardOpenOption.APPEND);
        String[] summary = new String[1];
        // The third handler receives the summary window, copies its text area and hides it.
        Modal load = Modal.run(Modal.act(at.LOAD_WELL_DATA), Modal.choose(wel.toFile()), w -> {
            summary[0] = Modal.find(w, JTextArea.class, null).getText();
            w.setVisible(false);
        });
        assertEquals(List.of(), load.problems);
        // The summary is the second titled window the load shows.
        assertEquals("Import Summary", load.titles.get(1));
        assertTrue(summary[0].contains("at least two points"), summary[0]);
        // Three wells: the original W1, its copy read back from the file, and W2. W3 is dropped.
        assertEquals(3, doc.getWells().size());
        assertEquals("W2", doc.getWells().get(2).getString("TOUGH_WellName"));
        Attributes read = doc.getWells().get(1);
        // The read-back W1 clashes with the existing name and becomes W1-1. It keeps the print
        // flag set by the edit, and its x of 12 and min z of -15 come from the second point.
        assertEquals("W1-1", read.getString("TOUGH_WellName"));
        assertEquals(1, read.getInt("TOUGH_PrintCell"));
        assertEquals(12.0, read.getDouble("TOUGH_WellX1"));
        assertEquals(-15.0, read.getDouble("TOUGH_WellMinZOpen"));
    }

    /** A well dropped for having one point leaves its z out of the next well's default open interval. */
    @Test
    void droppedWellDoesNotWidenTheNextWellsOpenInterval(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 0);
        ActionsTough at = (ActionsTough) doc.getActions();
        // W3's only point is at z = 10, above both of W4's points at -1 and -9.
        Path wel = Files.writeString(dir.resolve("wells.wel"),
                "[well]\nname = W3\n[coordinates]\n5 5 10\n[well]\nname = W4\n[coordinates]\n1 2 -1\n1 2 -9\n");
        Modal load = Modal.run(Modal.act(at.LOAD_WELL_DATA), Modal.choose(wel.toFile()), w -> w.setVisible(false));
        assertEquals(List.of(), load.problems);
        assertEquals("W4", doc.getWells().get(0).getString("TOUGH_WellName"));
        // W4's top open z is its own -1, not W3's 10.
        assertEquals(-1.0, doc.getWells().get(0).getDouble("TOUGH_WellMaxZOpen"));
    }
}
