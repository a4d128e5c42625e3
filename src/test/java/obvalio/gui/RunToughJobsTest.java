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

/**
 * Jobs 27-29 and 35: runs of TOUGH2, TOUGH2-MP, TOUGH3 and the CSV converter up to the launch of the
 * absent outside program.
 */
class RunToughJobsTest
{
    @Test
    void runTough2ReportsTheMissingSimulator(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        List<String> shown = Modal.run(((ActionsTough) doc.getActions()).RUN_TOUGH2_NEW).messages;
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("Error Running") && shown.get(0).contains("EOS3.exe"), shown.get(0));
        assertFalse(new File(dir.toFile(), "model.dat").exists());

        ToughWorker worker = new ToughWorker("/opt/tough/eos3", dir.resolve("model.dat").toString(),
                dir.resolve("model.out").toString(), doc.getEOS());
        assertEquals(Arrays.asList("/opt/tough/eos3"), worker.constructProcessBuilder().command());
        assertEquals(dir.toFile(), worker.getWorkingDir());
    }

    @Test
    void runTough2MPFromItsMenuUsesTheMPSimulatorAndLauncher(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        List<String> shown = Modal.run(((ActionsTough) doc.getActions()).RUN_TOUGH2MP_NEW).messages;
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
        ToughDoc doc = TestApp.model(1, "EOS3", dir, 1);
        assertFalse(PetraPrefs.tough3Exists());
        List<String> shown = Modal.run(((ActionsTough) doc.getActions()).RUN_TOUGH3,
                Modal.option(JOptionPane.YES_OPTION)).messages;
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
        ToughDoc doc = TestApp.model(23, "EOS3", dir, 1);
        ActionsTough at = (ActionsTough) doc.getActions();
        assertTrue(((javax.swing.Action) at.CSV_CONV).isEnabled());
        Modal m = Modal.run(at.CSV_CONV);
        assertEquals(Arrays.asList("Missing executable"), m.titles);
        assertEquals(Arrays.asList("CSVConverter.exe not in " + System.getProperty("user.dir")), m.messages);
    }
}
