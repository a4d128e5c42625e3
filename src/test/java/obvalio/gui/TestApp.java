package obvalio.gui;

import java.lang.reflect.Proxy;

import javax.swing.JMenu;

import obvalio.gui.modelview.IModelView;
import obvalio.model.ModelMgr;

import thunderheadeng.geometry.AABox;

/** The program instance without a window, holding a document as setDocument would. */
final class TestApp extends ObvaLio
{
    static TestApp with(ObvaLioDoc doc)
    {
        TestApp app = new TestApp();
        app.d_document = doc;
        if (doc instanceof ToughDoc) { // the menus, as setDocument builds them (this holds the recent-files menu)
            IModelView view = (IModelView) Proxy.newProxyInstance(IModelView.class.getClassLoader(),
                    new Class<?>[] { IModelView.class }, (p, m, a) -> m.getReturnType() == JMenu.class ? new JMenu() : null);
            app.createMenuTough(getDocumentMode(doc), (ToughDoc) doc, view);
        }
        return app;
    }

    /** The program's document: a new EOS3 model 100 x 100 x 20 m, with a hexahedral mesh if asked. */
    static ToughDoc model(boolean meshed)
    {
        ToughDoc doc = (ToughDoc) Actions.newModel(1, EOSInfo.eosIDFor("EOS3"), new AABox(0, 0, -20, 100, 100, 0));
        with(doc);
        if (meshed) {
            ModelMgr mgr = doc.getModelMgr();
            MeshCreatorHexahedral creator = new MeshCreatorHexahedral();
            creator.init(null, mgr.getBounds());
            doc.setMesh(creator.getMesh(mgr.getBounds(), null, mgr.getAllLayers()));
        }
        return doc;
    }
}
