package obvalio.gui.resultsview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import obvalio.gui.Actions;
import obvalio.gui.EOSInfo;
import obvalio.gui.MeshCreatorHexahedral;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.LegendView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.tough.ModelViewTough;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.ModelMgr;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.guiStatusMessage;

/**
 * Test aid: a 100 x 100 x 20 model with a 10 x 10 x 1 hexahedral mesh, saved as dir/model.sim, held by the
 * program instance with its model view, and result CSV files written beside it.
 */
public final class ResultsModel
{
    public final ObvaLio app;
    public final ObvaLioDoc doc;
    public final IMesh mesh;
    public final Path dir;

    public ResultsModel(Path dirIn) throws Exception
    {
        dir = dirIn;
        new ObvaLio();
        doc = Actions.newModel(1, EOSInfo.eosIDFor("EOS3"), new AABox(0, 0, -20, 100, 100, 0));
        app = new ObvaLio() {{ d_document = doc; }};
        ModelMgr mgr = doc.getModelMgr();
        MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
        creator.init(null, mgr.getBounds());
        mesh = creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers());
        doc.setMesh(mesh);
        SwingUtilities.invokeAndWait(() -> {
            ModelView mv = new ModelView(null, app.getColorManager(), true, new guiStatusMessage());
            ModelViewTough view = new ModelViewTough(doc, mv,
                    new LegendView(mv.getRenderComp(), mv.getBackground(), mv.getDisplayProps()));
            doc.addView(view);
            app.setActiveView(view);
        });
        String sim = dir.resolve("model.sim").toString();
        app.setFilename(sim);
        app.getFilenameManager().setFilename("sim", sim);
        doc.updateFilenames(app.getFilenameManager(), sim);
    }

    public String name(ICell c)
    {
        return mesh.getEncoder().encodeTOUGH(mesh.getId(c));
    }

    /** mesh.csv at times 0 and 10: P = 1e5 + x, T = 20 + t + z of the cell centre. */
    public void writeMeshCsv() throws IOException
    {
        try (PrintWriter w = new PrintWriter(dir.resolve("mesh.csv").toFile())) {
            w.println("TIME, ELEM, INDEX, P, T");
            for (int t = 0; t <= 10; t += 10)
                for (ICell c : mesh.getCells())
                    w.printf("%d, %s, %d, %s, %s%n", t, name(c), mesh.getId(c) + 1, 1e5 + c.getNode().x,
                            20 + t + c.getNode().z);
        }
    }

    public static <W extends Window> W showing(Class<W> type)
    {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    /** Runs cmd on the EDT, answering every file chooser it opens with file. */
    public static void choosing(File file, Runnable cmd) throws Exception
    {
        answering(cmd, w -> {
            JFileChooser fc = chooser(w);
            if (fc != null) {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
    }

    /** Runs cmd on the EDT, handing each modal dialog it shows to answer. */
    public static void answering(Runnable cmd, Consumer<Window> answer) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            Timer t = new Timer(50, e -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        answer.accept(w);
            });
            t.start();
            try {
                cmd.run();
            }
            finally {
                t.stop();
            }
        });
    }

    private static JFileChooser chooser(Container c)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser)
                return (JFileChooser) k;
            if (k instanceof Container && chooser((Container) k) != null)
                return chooser((Container) k);
        }
        return null;
    }
}
