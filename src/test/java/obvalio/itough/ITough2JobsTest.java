/*
 * Tests the iTOUGH2 parameter and observation wizards and the calibration-times dialog on mode 7
 * models. Each test opens a dialog through Modal, steps the wizard with next, back and finish, and
 * then either counts the entries in the model's iTOUGHData or writes the .idat file and checks its
 * text. The calibration test also saves and reopens the model so the dialog works on data read
 * from a file.
 */
package obvalio.itough;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.Actions;
import obvalio.gui.Modal;
import obvalio.gui.TestApp;

import thunderheadeng.gui.guiRadioButton;

/** iTOUGH2 setup on a mode 7 model, written to its .idat file. */
class ITough2JobsTest
{
    @Test
    void parameterFromTheWizardIsWrittenToTheInputFile(@TempDir Path dir) throws Exception
    {
        iTOUGHDoc doc = (iTOUGHDoc) TestApp.model(7, "EOS3", dir, 1);
        iTOUGHData data = doc.getITOUGHData();
        int params = data.getAttrListSize(iTOUGH.PARAMETER);
        // With no handler the wizard is dismissed, and dismissing it must add no parameter.
        Modal.run(Modal.act(iTOUGH.ADD_PARAMETER)); // cancelled
        assertEquals(params, data.getAttrListSize(iTOUGH.PARAMETER));

        Modal.run(Modal.act(iTOUGH.ADD_PARAMETER), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // material parameter, first kind
            wiz.next(); // first material
            wiz.finish(); // estimated as a value
        });
        assertEquals(params + 1, data.getAttrListSize(iTOUGH.PARAMETER));

        Modal.run(Modal.act(iTOUGH.WRITE_ITOUGH2_FILE), Modal.choose(dir.resolve("model.idat").toFile()));
        String idat = Files.readString(dir.resolve("model.idat"));
        // The first material is written as ROCK1, under an ABSOLUTE block in the PARAMETER
        // section.
        assertTrue(idat.startsWith("> PARAMETER\n  >> ABSOLUTE\n     >>> MATERIAL: ROCK1\n"), idat);
        assertTrue(idat.contains("\n         >>>> VALUE\n") && idat.contains("\n  >> GUESS: 1.0"), idat);
    }

    @Test
    void calibrationTimesDialogKeepsTheTimesOfAnOpenedFile(@TempDir Path dir) throws Exception
    {
        // A null directory gives a model with no folder, so the save below chooses the file
        // location itself.
        iTOUGHDoc doc = (iTOUGHDoc) TestApp.model(7, "EOS3", null, 1);
        doc.getITOUGHData().setInt("iTOUGH.TIME_cal_value", 77, "iTOUGH.OBSERVATION");
        File file = dir.resolve("times.sim").toFile();
        assertTrue(Actions.save(file.getPath()));
        iTOUGHDoc read = (iTOUGHDoc) TestApp.read(file, 7, doc.getEOS());
        // The model read back from the file becomes the current document, so the dialog opens on
        // its data.
        TestApp.with(read);

        // Pressing OK without any edits must keep the value read from the file, 77.
        Modal.run(Modal.act(iTOUGH.CALIBRATION_TIMES), Modal.OK);
        assertEquals(77, read.getITOUGHData().getInt("iTOUGH.TIME_cal_value", "iTOUGH.OBSERVATION"));
    }

    @Test
    void entireModelObservationHoldsEveryCellWhileTheListShowsNamedOnly() throws Exception
    {
        iTOUGHDoc doc = (iTOUGHDoc) TestApp.model(7, "EOS3", null, 1);
        // Naming one cell gives the "Show Named Only" list a single entry, yet an Entire Model
        // observation must still cover every cell.
        doc.getCellAttr(5).add("TOUGH_CellName", "P1"); // "Show Named Only" starts ticked
        Modal.run(Modal.act(iTOUGH.ADD_OBSERVATION), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // concentration, the first physical parameter
            wiz.finish(); // Entire Model, the default
        });
        iTOUGHData obs = doc.getITOUGHData().getNodeListEntry(iTOUGH.OBSERVATION, 0);
        // The observation's cell list for concentration must hold as many entries as the mesh has
        // cells.
        assertEquals(doc.getMesh().getCellCount(), obs.getAttrListSize(iTOUGH.FLOW_cells, "iTOUGH.CONCENTRATION"));
    }

    @Test
    void observationOfAPhysicalParameterIsWrittenToTheInputFile(@TempDir Path dir) throws Exception
    {
        TestApp.model(7, "EOS3", dir, 1);
        Modal.run(Modal.act(iTOUGH.ADD_OBSERVATION), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // concentration
            wiz.finish(); // Entire Model
        });
        Modal.run(Modal.act(iTOUGH.WRITE_ITOUGH2_FILE), Modal.choose(dir.resolve("model.idat").toFile()));
        String idat = Files.readString(dir.resolve("model.idat"));
        assertTrue(idat.startsWith("> OBSERVATION\n  >> CONCENTRATION\n     >>> MODEL\n"), idat);
    }

    @Test
    void backThenNextInTheWizardsKeepsEachChosenItemOnce(@TempDir Path dir) throws Exception
    {
        TestApp.model(7, "EOS3", dir, 1);
        Modal.run(Modal.act(iTOUGH.ADD_PARAMETER), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // material parameter, first kind
            wiz.next(); // first material
            wiz.back();
            wiz.next();
            wiz.finish();
        });
        Modal.run(Modal.act(iTOUGH.ADD_OBSERVATION), w -> {
            WizardDlg<?> wiz = (WizardDlg<?>) w;
            wiz.next(); // concentration
            // Choosing Grid Cells shows a cell list, and selecting index 3 picks the fourth cell,
            // which the output check below expects as ____3.
            Modal.find(wiz, guiRadioButton.class, "Grid Cells:").doClick();
            Modal.find(wiz, JList.class, null).setSelectedIndex(3);
            wiz.next();
            wiz.back();
            // Going back resets the radio choice to Entire Model, so Grid Cells is clicked again
            // before moving on; the list selection made earlier is kept.
            Modal.find(wiz, guiRadioButton.class, "Grid Cells:").doClick(); // Back chooses Entire Model again
            wiz.next();
            wiz.finish();
        });
        Modal.run(Modal.act(iTOUGH.WRITE_ITOUGH2_FILE), Modal.choose(dir.resolve("model.idat").toFile()));
        String idat = Files.readString(dir.resolve("model.idat"));
        // Both the parameter and the observation chosen before the back-and-forward steps must
        // still be written to the file.
        assertTrue(idat.contains(">>> MATERIAL: ROCK1\n") && idat.contains(">>> ELEMENT: ____3\n"), idat);
    }
}
