package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.resultsview.ResultsModel;

/**
 * Job 44: the Help menu reports a missing manual, and shows the update check (no network here) and
 * About dialogs with the program's revision.
 */
class HelpJobsTest
{
    /** Runs the Help menu item; returns "title: texts" of each dialog it opened (then closed). */
    private static List<String> run(JMenu menu, String item) throws Exception
    {
        List<String> seen = new ArrayList<>();
        ResultsModel.answering(() -> {
            for (Component c : menu.getMenuComponents())
                if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()))
                    ((JMenuItem) c).getAction().actionPerformed(null);
        }, w -> {
            StringBuilder sb = new StringBuilder(((JDialog) w).getTitle() + ":");
            texts(w, sb);
            seen.add(sb.toString());
            w.dispose();
        });
        return seen;
    }

    private static void texts(Container c, StringBuilder sb)
    {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane)
                sb.append(' ').append(((JOptionPane) k).getMessage());
            else if (k instanceof JLabel && ((JLabel) k).getText() != null)
                sb.append(' ').append(((JLabel) k).getText());
            else if (k instanceof Container)
                texts((Container) k, sb);
        }
    }

    @Test
    void helpMenuReportsMissingManualAndShowsVersionDialogs(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        JMenu[] menu = new JMenu[1];
        SwingUtilities.invokeAndWait(() -> menu[0] = m.app.createSharedHelpMenu());

        assertEquals(List.of("ObvaLio Manual: File not found: ObvaLioManual.pdf"), run(menu[0], "ObvaLio Manual"));

        List<String> updates = run(menu[0], "Check For Updates...");
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).startsWith("Check For Updates: ObvaLio version 2025.2.1231"), updates.get(0));

        List<String> about = run(menu[0], "About...");
        assertEquals(1, about.size());
        assertTrue(about.get(0).startsWith(Version.FULL_NAME + ":"), about.get(0));
        assertTrue(about.get(0).contains("Revision: 2025.2.1231"), about.get(0));
    }
}
