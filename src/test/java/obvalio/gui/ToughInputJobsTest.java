package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.mesh.IMesh;
import obvalio.model.ModelMgr;

import thunderheadeng.geometry.AABox;

/** Job 26: the TOUGH2, TOUGH2-MP and HydrateResSim input files written for a meshed model. */
class ToughInputJobsTest
{
    /** A model of 10 x 10 x 2 cells, made as New and Create Mesh make it, held by the program. */
    static ToughDoc model(int mode, String eos, Path dir)
    {
        ToughDoc doc = (ToughDoc) Actions.newModel(mode, EOSInfo.eosIDFor(eos), new AABox(0, 0, -20, 200, 100, 0));
        TestApp.with(doc).getFilenameManager().setFilename(ObvaLioDoc.SIM, dir.resolve("model.sim").toString());
        ModelMgr mgr = doc.getModelMgr();
        mgr.getLayer(0).setDz(new double[] { 0.5, 0.5 });
        MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
        creator.init(null, mgr.getBounds());
        IMesh mesh = creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers());
        doc.setMesh(mesh);
        return doc;
    }

    /** Answers a file dialog with this file. */
    static Consumer<Window> choose(File file)
    {
        return w -> {
            JFileChooser fc = find(w, JFileChooser.class);
            fc.setSelectedFile(file);
            fc.approveSelection();
        };
    }

    static <T> T find(Component c, Class<T> type)
    {
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                T t = find(k, type);
                if (t != null) return t;
            }
        return null;
    }

    /** Lines of the section that starts with header, up to the blank line that ends it. */
    static List<String> section(List<String> lines, String header)
    {
        int from = 0;
        while (!lines.get(from).startsWith(header)) from++;
        int to = from + 1;
        while (!lines.get(to).trim().isEmpty()) to++;
        return lines.subList(from + 1, to);
    }

    @Test
    void writtenFileHasOneElementPerCellAndOneConnectionPerInnerFace(@TempDir Path dir) throws Exception
    {
        ToughDoc doc = model(1, "EOS3", dir);
        File dat = dir.resolve("model.dat").toFile();
        Modal m = Modal.run(() -> ((ActionsTough) doc.getActions()).WRITE_TOUGH2_FILE.actionPerformed(null),
                choose(dat));
        assertTrue(m.problems.isEmpty(), m.problems.toString());

        List<String> lines = Files.readAllLines(dat.toPath());
        assertTrue(lines.get(0).startsWith("TOUGH2 Analysis"), lines.get(0));
        assertEquals("ENDCY", lines.get(lines.size() - 1).trim());
        assertEquals(200, section(lines, "ELEME").size());
        // 10 x 10 x 2 cells: 9*10*2 + 10*9*2 + 10*10*1 shared faces
        assertEquals(460, section(lines, "CONNE").size());
        assertEquals(doc.getNumberOfActiveElements(), section(lines, "ELEME").size());

        File infile = dir.resolve("INFILE").toFile();
        assertTrue(doc.writeToughFile(infile.getPath(), true));
        assertEquals(460, section(Files.readAllLines(infile.toPath()), "CONNE").size());
        ToughDoc hydrate = model(6, "HYDRATE", dir);
        assertTrue(hydrate.writeToughFile(infile.getPath(), false));
        assertEquals(200, section(Files.readAllLines(infile.toPath()), "ELEME").size());
    }
}
