/*
 * Checks the cell-data file actions on a 200-cell model in a temp directory: grid data written,
 * edited and loaded back; point files averaged per cell into porosity or material; an existing
 * file left alone; and porosity read from a GRDECL deck. Modal.run takes the step that opens a
 * dialog, then answers for each dialog in turn, and returns the messages and problems shown.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;

/** Cell data to and from files of other programs. */
class CellDataJobsTest
{
    @Test
    void meshDataWrittenThenEditedIsLoadedBack(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        ActionsTough at = (ActionsTough) doc.getActions();
        File xyz = dir.resolve("model.xyz").toFile();
        Modal w = Modal.run(Modal.act(at.WRITE_GRID_DATA), Modal.choose(xyz));
        assertTrue(w.problems.isEmpty(), w.problems.toString());
        List<String> lines = Files.readAllLines(xyz.toPath());
        // One header line plus one row per cell, so 201 lines means 200 cells.
        assertEquals(201, lines.size());
        assertTrue(lines.get(0).startsWith("Cell Number,  Cell ID,  X,  Y,  Z, Volume Factor"));

        // cell 6 (index 5) gets porosity 0.33 and the name WELL1
        String[] f = lines.get(6).split(", ", -1);
        // Limit -1 keeps trailing empty strings, so columns 7 and 11 exist even on rows whose last
        // fields are blank.
        assertEquals("", lines.get(5).split(", ", -1)[7]); // porosity of the material: left empty
        // The header comes first, so list index 6 holds cell number 6, which the document stores
        // at index 5.
        assertEquals("6", f[0]);
        f[7] = "0.33";
        f[11] = "WELL1";
        lines.set(6, String.join(", ", f));
        Files.write(xyz.toPath(), lines);

        Modal r = Modal.run(Modal.act(at.LOAD_GEOMODEL_DATA), Modal.choose(xyz), Modal.OK);
        assertEquals(1, r.messages.size(), r.messages.toString());
        // The count covers all 200 rows, not only the edited one.
        assertTrue(r.messages.get(0).contains("Rows: 200 | Updated: 200"), r.messages.get(0));
        Attributes cell = doc.getCellAttr(5);
        assertEquals(0.33, cell.getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals("WELL1", cell.getString("TOUGH_CellName"));
        // Cell number 5 kept a blank porosity column, so loading must leave its per-cell porosity
        // flag off.
        assertFalse(doc.getCellAttr(4).getBool("TOUGH_PORX_FLAG"));
    }

    @Test
    void convertedPointsGiveTheCellsTheirMeanPorosityAndMaterial(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        Attributes rock = doc.getMaterials().get(0);
        // Named SAND with code 2, the new material is what a code of 2 in a points file selects.
        Attributes sand = doc.createMaterial(rock);
        sand.add("TOUGH_MATNAME", "SAND");
        sand.add("TOUGH_MATCODE", 2.0);
        doc.getMaterials().add(sand);
        ImportCellMatsDialog[] dlg = new ImportCellMatsDialog[1];
        SwingUtilities.invokeAndWait(() -> dlg[0] = new ImportCellMatsDialog(null, doc));
        Runnable save = () -> Modal.find(dlg[0], JButton.class, "Save").doClick();
        // Save with no path entered only shows this prompt.
        assertEquals(List.of("Please select an XYZG text file."), Modal.run(save).messages);

        // two points each near cell 1 (5, 5, -15) and cell 2 (15, 5, -15)
        Path xyzg = Files.write(dir.resolve("upscaled model.txt"), Arrays.asList("x y z porosity", "4 4 -14 0.2",
                "6 6 -16 0.3", "14 5 -15 0.1", "16 5 -15 0.2"));
        SwingUtilities.invokeAndWait(() -> {
            Modal.find(dlg[0], JTextField.class, null).setText(xyzg.toString());
            Modal.find(dlg[0], JRadioButton.class, "Porosity").setSelected(true);
        });
        // Save raises two more dialogs, answered in order with YES and option 0; the last message
        // confirms the update.
        List<String> shown = Modal.run(save, Modal.option(JOptionPane.YES_OPTION), Modal.option(0)).messages;
        assertEquals("Saved: model updated from converter output.", shown.get(shown.size() - 1), shown.toString());
        // Worked numbers: cell 1 receives 0.2 and 0.3, mean 0.25; cell 2 receives 0.1 and 0.2,
        // mean 0.15.
        assertEquals(0.25, doc.getCellAttr(0).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.15, doc.getCellAttr(1).getValue("TOUGH_PORX").getValue(), 1e-12);
        // Cell 3 gets no point, so its porosity flag stays off.
        assertFalse(doc.getCellAttr(2).getBool("TOUGH_PORX_FLAG"));

        // Here the last field is a material code and there is no header line. Cell 1 receives
        // codes 2, 2 and 0 and must end up SAND, so the lone 0 does not prevail.
        Path codes = Files.write(dir.resolve("codes.txt"), Arrays.asList("4 4 -14 2", "6 6 -16 2", "5 5 -15 0"));
        SwingUtilities.invokeAndWait(() -> {
            Modal.find(dlg[0], JTextField.class, null).setText(codes.toString());
            Modal.find(dlg[0], JRadioButton.class, "Materials").setSelected(true);
        });
        Modal.run(save, Modal.option(JOptionPane.YES_OPTION), Modal.option(0));
        assertSame(sand, doc.getCellAttr(0).get("Material"));
        assertSame(rock, doc.getCellAttr(1).get("Material"));
        SwingUtilities.invokeAndWait(dlg[0]::dispose);
    }

    @Test
    void aFileAlreadyNamedLikeTheRenamedPointsFileIsKept(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        // This file holds the points file's name with its space turned into an underscore; after
        // the import it must still read kept.
        Path other = Files.write(dir.resolve("upscaled_model.txt"), Arrays.asList("kept"));
        Path xyzg = Files.write(dir.resolve("upscaled model.txt"), Arrays.asList("x y z porosity", "4 4 -14 0.2"));
        ImportCellMatsDialog[] dlg = new ImportCellMatsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new ImportCellMatsDialog(null, doc);
            Modal.find(dlg[0], JTextField.class, null).setText(xyzg.toString());
            Modal.find(dlg[0], JRadioButton.class, "Porosity").setSelected(true);
        });
        Modal.run(() -> Modal.find(dlg[0], JButton.class, "Save").doClick(), Modal.option(JOptionPane.YES_OPTION),
                Modal.option(0));
        assertEquals(List.of("kept"), Files.readAllLines(other));
        assertEquals(0.2, doc.getCellAttr(0).getValue("TOUGH_PORX").getValue(), 1e-12);
        SwingUtilities.invokeAndWait(dlg[0]::dispose);
    }

    @Test
    void petrelPorosityIsSetOnTheMatchingCells(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        // DIMENS 10 10 2 matches the model's 200 cells; the values themselves sit in the included
        // poro.inc beside the deck.
        Path grdecl = Files.write(dir.resolve("model.GRDECL"), Arrays.asList("-- porosity", "DIMENS", "10 10 2 /",
                "INCLUDE", "'poro.inc'/"));
        // N*v repeats v N times, so 1 + 99 + 99 + 1 gives the 200 values.
        Files.write(dir.resolve("poro.inc"), Arrays.asList("PORO", "0.21 99*0.2", "99*0.3 0.35/"));
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).LOAD_PETREL_DATA),
                Modal.choose(grdecl.toFile()), Modal.ok(LoadPetrelDlg.class,
                        d -> Modal.find(d, JCheckBox.class, "Porosity").setSelected(true)));
        assertTrue(m.problems.isEmpty() && m.messages.isEmpty(), m.problems + " " + m.messages);
        // rows run north to south in the file: its first value is the last row's first cell
        assertEquals(0.21, doc.getCellAttr(90).getValue("TOUGH_PORX").getValue(), 1e-12);
        // Worked: index 0 is the first cell of the last file row, file position 90, inside the
        // 99*0.2 run.
        assertEquals(0.2, doc.getCellAttr(0).getValue("TOUGH_PORX").getValue(), 1e-12);
        // Index 100 opens the second layer at file position 100 + 90 = 190, in the 99*0.3 run.
        assertEquals(0.3, doc.getCellAttr(100).getValue("TOUGH_PORX").getValue(), 1e-12);
        // Index 109 is file position 190 + 9 = 199, the last value.
        assertEquals(0.35, doc.getCellAttr(109).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertTrue(doc.getCellAttr(100).getBool("TOUGH_PORX_FLAG"));
    }
}
