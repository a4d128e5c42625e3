package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;

/** Jobs 19-21: cell data to and from files of other programs. */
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
        assertEquals(201, lines.size());
        assertTrue(lines.get(0).startsWith("Cell Number,  Cell ID,  X,  Y,  Z, Volume Factor"));

        // cell 6 (index 5) gets porosity 0.33 and the name WELL1
        String[] f = lines.get(6).split(", ", -1);
        double porosity5 = Double.parseDouble(lines.get(5).split(", ")[7]);
        assertEquals("6", f[0]);
        f[7] = "0.33";
        f[11] = "WELL1";
        lines.set(6, String.join(", ", f));
        Files.write(xyz.toPath(), lines);

        Modal r = Modal.run(Modal.act(at.LOAD_GEOMODEL_DATA), Modal.choose(xyz), Modal.OK);
        assertEquals(1, r.messages.size(), r.messages.toString());
        assertTrue(r.messages.get(0).contains("Rows: 200 | Updated: 200"), r.messages.get(0));
        Attributes cell = doc.getCellAttr(5);
        assertEquals(0.33, cell.getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals("WELL1", cell.getString("TOUGH_CellName"));
        assertEquals(porosity5, doc.getCellAttr(4).getValue("TOUGH_PORX").getValue(), 1e-12);
    }

    @Test
    void converterImportWritesItsInputsAndReportsTheMissingConverter(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        Path xyzg = Files.write(dir.resolve("upscaled model.txt"), Arrays.asList("1 2 3 4"));
        ImportCellMatsDialog[] dlg = new ImportCellMatsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new ImportCellMatsDialog(null, doc);
            Modal.find(dlg[0], JTextField.class, null).setText(xyzg.toString());
        });
        List<String> shown = Modal.run(() -> Modal.find(dlg[0], JButton.class, "Save").doClick(),
                Modal.option(JOptionPane.YES_OPTION), Modal.option(JOptionPane.YES_OPTION),
                Modal.option(JOptionPane.YES_OPTION)).messages;
        assertEquals(3, shown.size(), shown.toString());
        assertTrue(shown.get(0).contains("Do you want to proceed?"));
        assertTrue(shown.get(1).startsWith("Converter.exe not found in:"), shown.get(1));
        assertEquals("Converter exited with code -1.", shown.get(2));

        assertEquals(201, Files.readAllLines(dir.resolve("ObvaLio_Mesh.xyz")).size());
        assertTrue(Files.readAllLines(dir.resolve("Lookup.txt")).size() > 0);
        List<String> input = Files.readAllLines(dir.resolve("Converter_Input.txt"));
        assertTrue(input.contains("XYZG_FILE=" + dir.resolve("upscaled_model.txt")), input.toString());
        assertTrue(input.contains("REPLACE=MATERIAL"), input.toString());
        SwingUtilities.invokeAndWait(dlg[0]::dispose);
    }

    @Test
    void petrelPorosityIsSetOnTheMatchingCells(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 2);
        Path grdecl = Files.write(dir.resolve("model.GRDECL"), Arrays.asList("-- porosity", "DIMENS", "10 10 2 /",
                "INCLUDE", "'poro.inc'/"));
        Files.write(dir.resolve("poro.inc"), Arrays.asList("PORO", "0.21 99*0.2", "99*0.3 0.35/"));
        Modal m = Modal.run(Modal.act(((ActionsTough) doc.getActions()).LOAD_PETREL_DATA),
                Modal.choose(grdecl.toFile()), Modal.ok(LoadPetrelDlg.class,
                        d -> Modal.find(d, JCheckBox.class, "Porosity").setSelected(true)));
        assertTrue(m.problems.isEmpty() && m.messages.isEmpty(), m.problems + " " + m.messages);
        // rows run north to south in the file: its first value is the last row's first cell
        assertEquals(0.21, doc.getCellAttr(90).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.2, doc.getCellAttr(0).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.3, doc.getCellAttr(100).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.35, doc.getCellAttr(109).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertTrue(doc.getCellAttr(100).getBool("TOUGH_PORX_FLAG"));
    }
}
