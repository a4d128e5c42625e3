package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.model.ModelMgr;

import thunderheadeng.geometry.AABox;

/**
 * Jobs 27-29 and 35: runs of TOUGH2, HydrateResSim, TOUGH2-MP, TOUGH3 and the CSV converters up to
 * the launch of the absent outside program.
 */
public class RunToughJobsTest
{
    /** A window-less program (no views, menus or recent files) whose document is doc. */
    public static ObvaLioDoc use(ObvaLioDoc doc)
    {
        new ObvaLio() {
            {
                d_document = doc;
            }

            @Override
            public void usedFile(String filename) {}

            @Override
            public void setDocument(ObvaLioDoc doc) {
                d_document = doc;
            }
        };
        return doc;
    }

    /**
     * A model of 10 x 10 x 4 hexahedral cells, saved as dir/model.sim, as the program's document.
     * Built on the EDT: a TOUGHREACT document reports there that its default database is not installed.
     */
    public static ToughDoc savedModel(int mode, String eos, Path dir) throws Exception
    {
        ObvaLioDoc[] made = new ObvaLioDoc[1];
        Dialogs.run(() -> made[0] = Actions.newModel(mode, EOSInfo.eosIDFor(eos), new AABox(0, 0, -40, 40, 40, 0)),
                null);
        ObvaLioDoc doc = use(made[0]);
        ModelMgr mgr = doc.getModelMgr();
        MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
        creator.init(null, mgr.getBounds());
        doc.setMesh(creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers()));
        assertTrue(Actions.save(dir.resolve("model.sim").toString()));
        return (ToughDoc) doc;
    }

    @Test
    void runTough2AndHydrateResSimReportTheMissingSimulator(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = savedModel(1, "EOS3", dir);
        List<String> shown = Dialogs.run(((ActionsTough) doc.getActions()).RUN_TOUGH2_NEW, null);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("Error: Error Running") && shown.get(0).contains("EOS3.exe"), shown.get(0));
        assertFalse(new File(dir.toFile(), "model.dat").exists());

        ToughWorker worker = new ToughWorker("/opt/tough/eos3", dir.resolve("model.dat").toString(),
                dir.resolve("model.out").toString(), doc.getEOS());
        assertEquals(Arrays.asList("/opt/tough/eos3"), worker.constructProcessBuilder().command());
        assertEquals(dir.toFile(), worker.getWorkingDir());

        doc = savedModel(6, "HYDRATE", dir);
        shown = Dialogs.run(((ActionsTough) doc.getActions()).RUN_TOUGHFX, null);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).contains("HydrateResSim") && shown.get(0).contains("hrs.exe"), shown.get(0));
    }

    @Test
    void runTough2MPFromItsMenuUsesTheMPSimulatorAndLauncher(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = savedModel(1, "EOS3", dir);
        List<String> shown = Dialogs.run(((ActionsTough) doc.getActions()).RUN_TOUGH2MP_NEW, null);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).contains("tough2-mp-eos3.exe"), shown.get(0));
        assertFalse(new File(dir.toFile(), "INFILE").exists());
        assertFalse(new File(dir.toFile(), "model.dat").exists());

        ToughMPWorker worker = new ToughMPWorker("/opt/exewrap", "/opt/mpiexec", "/opt/tough2mp",
                dir.resolve("INFILE").toString(), dir.resolve("OUTPUT").toString(), doc.getEOS(), 4, 8676, "auto");
        List<String> cmd = worker.constructProcessBuilder().command();
        assertEquals(Arrays.asList("/opt/exewrap", "/opt/mpiexec", "-port", "8676", "-priority", "1:3", "-channel",
                "auto", "-n", "4", "-env", "theng_license"), cmd.subList(0, 12));
        assertEquals("/opt/tough2mp", cmd.get(cmd.size() - 1));
        assertEquals(dir.toFile(), worker.getWorkingDir());
    }

    @Test
    void runTough3EnablesOutpuAndReportsMissingExecutables(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = savedModel(1, "EOS3", dir);
        assertFalse(PetraPrefs.tough3Exists());
        List<String> shown = Dialogs.run(((ActionsTough) doc.getActions()).RUN_TOUGH3, JOptionPane.YES_OPTION);
        assertEquals(2, shown.size(), shown.toString());
        assertTrue(shown.get(1).contains("No TOUGH3 executables found"), shown.get(1));
        assertTrue(doc.getDefaultAttributes().getBool("TOUGH3_OUTPU_FLAG"));
        assertFalse(new File(dir.toFile(), "INFILE").exists());

        assertTrue(new File(dir.toFile(), "tough3_eos1.exe").createNewFile());
        assertTrue(new File(dir.toFile(), "notes.txt").createNewFile());
        File[] exes = Tough3ExeDlg.getFileList(dir.toString());
        assertEquals(1, exes.length);
        assertEquals("tough3_eos1.exe", exes[0].getName());
    }

    @Test
    void csvConverterReportsItsMissingProgram(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = savedModel(23, "EOS3", dir);
        ActionsTough at = (ActionsTough) doc.getActions();
        assertTrue(((javax.swing.Action) at.CSV_CONV).isEnabled());
        List<String> shown = Dialogs.run(at.CSV_CONV, null);
        assertEquals(Arrays.asList("Missing executable: CSVConverter.exe not in " + System.getProperty("user.dir")),
                shown);
        shown = Dialogs.run(at.CSV_CONV_TOUGH3, null);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("Missing executable: Tough3CSVConverter.exe"), shown.get(0));
    }
}
