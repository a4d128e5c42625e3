package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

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
        Modal.run(Modal.act(Modal.find(menu.getPopupMenu(), JMenuItem.class, item).getAction()), w -> {
            StringBuilder sb = new StringBuilder(((Dialog) w).getTitle() + ":");
            for (JLabel l : Modal.all(w, JLabel.class, null))
                if (l.getText() != null) sb.append(' ').append(l.getText());
            seen.add(sb.toString());
            w.dispose();
        });
        return seen;
    }

    @Test
    void helpMenuReportsMissingManualAndShowsVersionDialogs() throws Exception
    {
        TestApp.model(1, "EOS3", null, 0);
        TestApp.view();
        JMenu[] menu = new JMenu[1];
        SwingUtilities.invokeAndWait(() -> menu[0] = ObvaLio.getApp().createSharedHelpMenu());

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
