package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.modelview.IModelView;
import obvalio.model.Layer;

import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.guiStatusBar;

import vtk.vtkObject;

/**
 * Launch and script: the default TOUGH2 model with its actions, views, menus and view toolbar,
 * built from the program's classes as its constructor and setDocument join them (the licence check refuses).
 */
class ObvaLioStartTest
{
    @Test
    void defaultModelGetsItsActionsViewsAndMenus() throws Exception
    {
        ToughDoc doc = (ToughDoc) ObvaLio.newDocument(1, EOSInfo.createEOS(EOSInfo.eosIDFor("EOS3"), true));
        ObvaLio app = TestApp.with(doc);
        IModelView view = TestApp.view();
        SwingUtilities.invokeAndWait(() -> {
            // The constructor turns on VTK's collector thread; the test still ends.
            vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector().SetScheduleTime(10, TimeUnit.SECONDS);
            vtkObject.JAVA_OBJECT_MANAGER.getAutoGarbageCollector().SetAutoGarbageCollection(true);
            JTree tree = new JTree();
            doc.addView(new TreeViewTough(doc, tree));
            doc.update();

            assertEquals(1, ObvaLio.getDocumentMode(doc));
            assertTrue(doc.getActions() instanceof ActionsTough);
            assertEquals(6, tree.getModel().getChildCount(tree.getModel().getRoot()));
            assertEquals(Arrays.asList(new Point2d(0, 0), new Point2d(100, 0), new Point2d(100, 100),
                new Point2d(0, 100)), doc.getModelMgr().getBoundary());
            List<String> layers = new ArrayList<>();
            for (Layer layer : doc.getModelMgr().getLayers()) layers.add(layer.getName());
            assertEquals(Arrays.asList("Default"), layers);

            JMenuBar menus = app.createMenuTough(1, doc, view);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < menus.getMenuCount(); i++) names.add(menus.getMenu(i).getText());
            assertEquals(Arrays.asList("File", "Edit", "Model", "Properties", "Analysis", "Results",
                "View", "Help"), names);
            assertTrue(view.createNorthToolbar(new StatusBarTips(new guiStatusBar(new double[] {-1.0}), 0))
                .getComponentCount() > 0);
        });
    }

    /** A script that cannot be read or parsed ends with its error code. */
    @Test
    void scriptStopsWithAnErrorCode(@TempDir Path dir) throws Exception
    {
        assertEquals(ScriptApi.ERR_READ, ScriptApi.runScript(null, dir.resolve("missing.txt").toString()));
        Path script = dir.resolve("script.txt");
        Files.write(script, Arrays.asList("# comment", "", "frobnicate now"));
        assertEquals(ScriptApi.ERR_SYNTAX, ScriptApi.runScript(null, script.toString()));
    }
}
