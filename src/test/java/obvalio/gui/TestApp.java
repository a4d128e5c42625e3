package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import obvalio.eos.IEOS;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.LegendView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.tough.ModelViewTough;
import obvalio.mesh.IMesh;
import obvalio.model.ModelMgr;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.guiStatusMessage;

/** Test aid: the program instance without a window, holding a document as setDocument would. */
public final class TestApp extends ObvaLio
{
    public static TestApp with(ObvaLioDoc doc)
    {
        return with(new TestApp(), doc);
    }

    private static TestApp with(TestApp app, ObvaLioDoc doc)
    {
        app.d_document = doc;
        if (doc instanceof ToughDoc) { // the menus, as setDocument builds them (this holds the recent-files menu)
            IModelView view = (IModelView) Proxy.newProxyInstance(IModelView.class.getClassLoader(), new Class<?>[] {
                IModelView.class }, (p, m, a) -> m.getReturnType() == JMenu.class ? new JMenu() : null);
            app.createMenuTough(getDocumentMode(doc), (ToughDoc) doc, view);
        }
        return app;
    }

    /**
     * The program's document as New makes it: a model of the mode and EOS, 100 x 100 x 20 m; with nz > 0
     * a 10 x 10 x nz hexahedral mesh as Create Mesh makes it; saved as dir/model.sim if dir is given.
     */
    public static ToughDoc model(int mode, String eos, Path dir, int nz) throws Exception
    {
        ObvaLioDoc[] made = new ObvaLioDoc[1];
        TestApp app = new TestApp(); // the program exists before its documents (a TOUGHREACT one reports through its window)
        // on the EDT: a TOUGHREACT document reports there when its default database is missing or invalid
        Modal.run(() -> made[0] = Actions.newModel(mode, EOSInfo.eosIDFor(eos), new AABox(0, 0, -20, 100, 100, 0)));
        ToughDoc doc = (ToughDoc) made[0];
        with(app, doc); // the program that made it, holding its file types
        if (nz > 1) {
            double[] dz = new double[nz];
            Arrays.fill(dz, 1.0 / nz);
            doc.getModelMgr().getLayer(0).setDz(dz);
        }
        if (nz > 0) mesh(doc);
        if (dir != null) assertTrue(Actions.save(dir.resolve("model.sim").toString()));
        return doc;
    }

    /** A saved .sim file read into a new document of its mode, as opening reads it past the licence check. */
    public static ObvaLioDoc read(File file, int mode, IEOS eos) throws Exception
    {
        try (InputStream in = new FileInputStream(file)) {
            while (in.read() != '\n') { } // the stream version line
            ObvaLioIo.PSInputStream ps = new ObvaLioIo.PSInputStream(new GZIPInputStream(in));
            assertEquals(mode, ps.readInt());
            ObvaLioDoc read = ObvaLio.newDocument(mode, eos);
            assertEquals(read.getClass().getName(), ps.readUTF());
            read.load(file, ps, null);
            return read;
        }
    }

    /** A hexahedral mesh of the model's layers, as Create Mesh makes it by default. */
    public static IMesh mesh(ObvaLioDoc doc)
    {
        ModelMgr mgr = doc.getModelMgr();
        MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
        creator.init(null, mgr.getBounds());
        IMesh mesh = creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers());
        doc.setMesh(mesh);
        return mesh;
    }

    /** The action of a menu's item, as createMenuTough joins them for the program's document. */
    public static Action menuAction(String menu, String item) throws Exception
    {
        ObvaLio app = getApp();
        Action[] found = new Action[1];
        SwingUtilities.invokeAndWait(() -> {
            IModelView view = (IModelView) Proxy.newProxyInstance(IModelView.class.getClassLoader(), new Class<?>[] {
                IModelView.class }, (p, m, a) -> m.getReturnType() == JMenu.class ? new JMenu() : null);
            JMenuBar bar = app.createMenuTough(getDocumentMode(app.getDocument()), (ToughDoc) app.getDocument(), view);
            for (int i = 0; i < bar.getMenuCount() && found[0] == null; i++)
                if (bar.getMenu(i).getText().equals(menu))
                    found[0] = Modal.find(bar.getMenu(i).getPopupMenu(), JMenuItem.class, item).getAction();
        });
        return found[0];
    }

    /** The model view (VTK) of the program's document, made its active view. */
    public static IModelView view() throws Exception
    {
        ObvaLio app = getApp();
        ModelViewTough[] view = new ModelViewTough[1];
        SwingUtilities.invokeAndWait(() -> {
            ModelView mv = new ModelView(null, app.getColorManager(), true, new guiStatusMessage());
            view[0] = new ModelViewTough(app.getDocument(), mv,
                    new LegendView(mv.getRenderComp(), mv.getBackground(), mv.getDisplayProps()));
            app.getDocument().addView(view[0]);
            app.setActiveView(view[0]);
        });
        return view[0];
    }
}
