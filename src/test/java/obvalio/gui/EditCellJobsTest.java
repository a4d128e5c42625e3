/*
 * Exercises the cell and region editing actions on a selection through Modal, reading back the
 * attributes and EOS boundary data they set. The inject helper fills the water/steam part of the
 * cell dialog's source panel for both the refused and the accepted run, and the last test writes
 * the model out to read its GENER line.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.SSPanel;
import obvalio.gui.grideditor.EditCellDialogTough;
import obvalio.mesh.ICell;

import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiMultiStateCheckBox;

/**
 * Print flags set in the cell dialog, a fixed state refused for a source cell, all sources
 * removed, then the fixed state taken; a region's dialog accepted; confining-bed boundary conditions
 * kept on the document; a water injection entered in the cell dialog (a negative rate refused) reaches
 * the GENER section.
 */
class EditCellJobsTest
{
    @Test
    void printFlagsSourcesAndCellState() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        ICell c0 = doc.getMesh().getCell(0), c1 = doc.getMesh().getCell(1);
        Attributes a0 = doc.getAttributes(c0), a1 = doc.getAttributes(c1);
        // Both cells are selected, so each action applies to both.
        doc.getSelection().add(c0);
        doc.getSelection().add(c1);

        Modal print = Modal.run(Modal.act(at.EDIT_PRINT_OPTIONS), Modal.ok(EditCellDialogTough.class,
                d -> Modal.find(d.getDialogPane(), guiMultiStateCheckBox.class, "Print Time Dependent Flow").doClick()));
        assertEquals(List.of(), print.problems);
        // The box sets bit 0 of TOUGH_PrintCell; masking with 1 ignores any other print bits.
        assertEquals(1, a0.getInt("TOUGH_PrintCell") & 1);
        assertEquals(1, a1.getInt("TOUGH_PrintCell") & 1);

        IEOS eos = doc.getEOS();
        Attributes rate = new Attributes(null);
        rate.add("TOUGH_GX", 0.5);
        // A component-0 rate of 0.5 makes cell 0 a source.
        eos.setCompBCAttr(a0, 0, rate);
        Modal refused = Modal.run(Modal.act(at.STATE_FIXED));
        assertTrue(refused.messages.get(0).startsWith("Cannot set cell state"), refused.messages.toString());
        // Cell 1 has no source yet stays unfixed too: the refusal covers the whole selection.
        assertFalse(a1.isDefined("TOUGH_FixedThermo"));

        // CLEAR_SS asks for confirmation; OK removes the source from the selected cells.
        Modal.run(Modal.act(at.CLEAR_SS), Modal.option(JOptionPane.OK_OPTION));
        assertFalse(eos.isCompBCDefined(a0, 0));
        Modal.run(Modal.act(at.STATE_FIXED));
        assertTrue(a0.getBool("TOUGH_FixedThermo") && a1.getBool("TOUGH_FixedThermo"));

        doc.getSelection().clear();
        doc.getSelection().add(doc.getModelMgr().getLayerRegions().iterator().next());
        // Clearing the flag first means isModified is true only if accepting the region dialog
        // changed the document.
        doc.clearModified();
        Modal region = Modal.run(Modal.act(at.EDIT_REGION), Modal.ok(guiDialog.class, d -> {}));
        assertEquals(List.of(), region.problems);
        assertTrue(doc.isModified());

        // Ticking heat exchange must store TOUGH_MOP15 as 1, and the dialog's double field must
        // land in TOUGH_BedT on the default attributes.
        Modal bc = Modal.run(Modal.act(TestApp.menuAction("Properties", "Boundary Conditions...")),
                Modal.ok(guiDialog.class, d -> {
                    Modal.find(d.getDialogPane(), guiCheckBox.class, "Enable Heat Exchange").doClick();
                    Modal.find(d.getDialogPane(), guiDoubleField.class, null).setValue(35.0);
                }));
        assertEquals(List.of(), bc.problems);
        assertEquals(1, doc.getDefaultAttributes().getInt("TOUGH_MOP15"));
        assertEquals(35.0, doc.getDefaultAttributes().getDouble("TOUGH_BedT"));
    }

    /** Checks the water/steam injection of the cell dialog and enters its rate and enthalpy. */
    private static void inject(EditCellDialogTough d, String rate)
    {
        SSPanel ss = Modal.find(d.getDialogPane(), SSPanel.class, null);
        guiCheckBox water = Modal.find(ss, guiCheckBox.class, " Water/Steam");
        water.doClick();
        // The value fields sit in the component right after the checkbox in the panel's z-order;
        // field 0 takes the rate and field 2 the enthalpy.
        List<ValueField> f = Modal.all((Container) ss.getComponent(ss.getComponentZOrder(water) + 1), ValueField.class,
                null);
        f.get(0).setText(rate);
        f.get(2).setText("500000");
    }

    @Test
    void injectionEnteredInTheCellDialogIsWrittenToGener(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        Attributes a0 = doc.getAttributes(doc.getMesh().getCell(0));
        doc.getSelection().add(doc.getMesh().getCell(0));

        // The negative rate brings up a message, dismissed with OK, and component 3 stays without
        // data.
        Modal refused = Modal.run(Modal.act(at.EDIT_SOURCE_SINK),
                Modal.ok(EditCellDialogTough.class, d -> inject(d, "-1")), Modal.option(JOptionPane.OK_OPTION));
        assertEquals(List.of("Mass and injection rates must be positive."), refused.messages);
        assertFalse(doc.getEOS().isCompBCDefined(a0, 3));

        Modal m = Modal.run(Modal.act(at.EDIT_SOURCE_SINK), Modal.ok(EditCellDialogTough.class, d -> inject(d, "3")));
        assertEquals(List.of(), m.problems);
        // The accepted rate is stored on component 3 under TOUGH_GX, the same key set by hand in
        // the first test.
        assertEquals(3.0, doc.getEOS().getCompBCAttr(a0, 3).getDouble("TOUGH_GX"));

        File dat = dir.resolve("model.dat").toFile();
        Modal.run(Modal.act(at.WRITE_TOUGH2_FILE), Modal.choose(dat));
        List<String> gener = ToughInputJobsTest.section(Files.readAllLines(dat.toPath()), "GENER");
        // One injecting cell gives exactly one GENER line.
        assertEquals(1, gener.size());
        String g = gener.get(0);
        // The line is fixed-width: characters 35 to 38 hold COM1, 40 to 49 the rate and 50 to 59
        // the enthalpy, each read back as entered.
        assertEquals("COM1", g.substring(35, 39));
        assertEquals(3.0, Double.parseDouble(g.substring(40, 50)));
        assertEquals(500000.0, Double.parseDouble(g.substring(50, 60)));
    }
}
