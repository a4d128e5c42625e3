package obvalio.gui;

import static obvalio.gui.ToughInputJobsTest.choose;
import static obvalio.gui.ToughInputJobsTest.find;
import static obvalio.gui.ToughInputJobsTest.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;

import thunderheadeng.gui.guiDialog;

/** Jobs 19-21: cell data to and from files of other programs. */
class CellDataJobsTest
{
    private static void pressOk(Window w)
    {
        ((guiDialog) w).getButton(1).doClick();
    }

    @Test
    void meshDataWrittenThenEditedIsLoadedBack(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(1, "EOS3", dir);
        ActionsTough at = (ActionsTough) doc.getActions();
        File xyz = dir.resolve("model.xyz").toFile();
        Modal w = Modal.run(() -> at.WRITE_GRID_DATA.actionPerformed(null), choose(xyz));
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

        Modal r = Modal.run(() -> at.LOAD_GEOMODEL_DATA.actionPerformed(null), choose(xyz),
                CellDataJobsTest::pressOk);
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
        ToughDoc doc = model(1, "EOS3", dir);
        ObvaLioIo.save(dir.resolve("model.sim").toFile(), doc, 1);
        Path xyzg = Files.write(dir.resolve("upscaled model.txt"), Arrays.asList("1 2 3 4"));
        ImportCellMatsDialog[] dlg = new ImportCellMatsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dlg[0] = new ImportCellMatsDialog(null, doc);
            find(dlg[0], JTextField.class).setText(xyzg.toString());
        });
        List<String> shown = new ArrayList<>();
        SwingUtilities.invokeLater(() -> button(dlg[0], "Save").doClick());
        long end = System.currentTimeMillis() + 30000;
        while (shown.size() < 3 && System.currentTimeMillis() < end) {
            for (Window win : Window.getWindows()) {
                JOptionPane p = win instanceof JDialog && win.isShowing() ? find(win, JOptionPane.class) : null;
                if (p == null || p.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
                shown.add(String.valueOf(p.getMessage()));
                SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.YES_OPTION));
            }
            Thread.sleep(50);
        }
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
        ToughDoc doc = model(1, "EOS3", dir);
        Path grdecl = Files.write(dir.resolve("model.GRDECL"), Arrays.asList("-- porosity", "DIMENS", "10 10 2 /",
                "", "PORO", "0.21 99*0.2", "100*0.3 /"));
        Modal m = Modal.run(() -> ((ActionsTough) doc.getActions()).LOAD_PETREL_DATA.actionPerformed(null),
                choose(grdecl.toFile()), w -> {
                    checkBox(w, "Porosity").setSelected(true);
                    pressOk(w);
                });
        assertTrue(m.problems.isEmpty() && m.messages.isEmpty(), m.problems + " " + m.messages);
        // rows run north to south in the file: its first value is the last row's first cell
        assertEquals(0.21, doc.getCellAttr(90).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.2, doc.getCellAttr(0).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertEquals(0.3, doc.getCellAttr(100).getValue("TOUGH_PORX").getValue(), 1e-12);
        assertTrue(doc.getCellAttr(100).getBool("TOUGH_PORX_FLAG"));
    }

    private static AbstractButton checkBox(java.awt.Container c, String text)
    {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JCheckBox && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof java.awt.Container) {
                AbstractButton b = checkBox((java.awt.Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static AbstractButton button(java.awt.Container c, String text)
    {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
            if (k instanceof java.awt.Container) {
                AbstractButton b = button((java.awt.Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
