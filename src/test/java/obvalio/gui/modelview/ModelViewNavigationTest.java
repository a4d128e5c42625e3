/*
 * Moves the camera of a rendering view over a saved one-layer model through its View menu. A view
 * stored in slot 1 must bring the camera back after another preset has moved it. The saved views
 * are then exported to a file. A second model in a subfolder gets a fresh view with nothing under
 * F1, and importing the file puts the stored position there.
 */
package obvalio.gui.modelview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.Actions;
import obvalio.gui.Modal;
import obvalio.gui.TestApp;

import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.guiStatusBar;

/** The View menu saves and restores a camera view, and saved views travel through a file. */
class ModelViewNavigationTest
{
    /**
     * Depth-first search of the menu tree for the item with the given text. Items inside submenus
     * are found through the recursive call.
     */
    private static JMenuItem item(JMenu menu, String text)
    {
        for (Component c : menu.getMenuComponents()) {
            // On a hit in a submenu the recursive search runs twice, once to test and once to
            // return the item.
            if (c instanceof JMenu && item((JMenu) c, text) != null)
                return item((JMenu) c, text);
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        }
        // null when no item at any depth matches, in which case click fails when it calls doClick.
        return null;
    }

    /** Clicks the item and waits out the camera's move (0.2 s). */
    private static void click(JMenu menu, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> item(menu, text).doClick());
        // Sleeps 500 ms, longer than the move, so the position read next is the final one.
        Thread.sleep(500);
    }

    private static Point3d position(ModelView core) throws Exception
    {
        Point3d[] p = new Point3d[1];
        // The camera is read on the event thread, where the menu clicks moved it.
        SwingUtilities.invokeAndWait(() -> p[0] = core.getCamera().getPosition());
        return p[0];
    }

    @Test
    void savedViewIsRestoredAndCarriedToAnotherModel(@TempDir Path dir) throws Exception
    {
        TestApp.model(1, "EOS3", dir, 1);
        DefaultModelView view = (DefaultModelView) TestApp.view();
        ModelView core = view.getCore();
        JMenu[] menu = new JMenu[1];
        SwingUtilities.invokeAndWait(() -> menu[0] = view.createViewMenu(new StatusBarTips(new guiStatusBar(), 0)));
        click(menu[0], "Front View");
        click(menu[0], "Save View 1");
        Point3d saved = position(core);

        click(menu[0], "Top View");
        // Top View moves the camera away from the saved spot, so the reload below has something to
        // undo.
        assertNotEquals(saved, position(core));
        click(menu[0], "Load View 1");
        assertTrue(saved.epsilonEquals(position(core), 1e-6), position(core) + " vs " + saved);

        File views = dir.resolve("views.views").toFile();
        Modal.run(Modal.act(Actions.EXPORT_SAVED_VIEWS), Modal.choose(views));
        // A second model in a fresh subfolder gives the program a new document, and TestApp.view
        // gives it a new view with empty saved views.
        TestApp.model(1, "EOS3", Files.createDirectory(dir.resolve("b")), 1);
        ModelView core2 = TestApp.view().getCore();
        // Slot 1 of the saved views is keyed by VK_F1, and an empty slot reads null.
        assertEquals(null, core2.getSavedViews().getView(KeyEvent.VK_F1));
        Modal.run(Modal.act(Actions.IMPORT_SAVED_VIEWS), Modal.choose(views));
        assertTrue(saved.epsilonEquals(core2.getSavedViews().getView(KeyEvent.VK_F1).loc, 1e-6));
    }
}
