package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Help menu reports a missing manual, checks for updates (against a file on this machine)
 * and shows the About dialog with the program's revision.
 */
class HelpJobsTest
{
    /**
     * Every label from every dialog, in order, kept so the test can poll the update dialog's last
     * label after that dialog has been disposed.
     */
    private static final List<JLabel> labels = new ArrayList<>();

    /** Runs the Help menu item; returns "title: texts" of each dialog it opened (then closed). */
    private static List<String> run(JMenu menu, String item) throws Exception
    {
        List<String> seen = new ArrayList<>();
        // The item is found by its text in the menu's popup and its action is run directly, so the
        // menu is never shown. The one answer handles the first dialog, and any second dialog
        // would be closed unanswered.
        Modal.run(Modal.act(Modal.find(menu.getPopupMenu(), JMenuItem.class, item).getAction()), w -> {
            StringBuilder sb = new StringBuilder(((Dialog) w).getTitle() + ":");
            labels.addAll(Modal.all(w, JLabel.class, null));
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
        // The menu is created on the event thread, and the one-element array carries it out of the
        // lambda.
        SwingUtilities.invokeAndWait(() -> menu[0] = ObvaLio.getApp().createSharedHelpMenu());

        assertEquals(List.of("ObvaLio Manual: File not found: ObvaLioManual.pdf"), run(menu[0], "ObvaLio Manual"));

        Path json = Files.createTempFile("obvalio-version", ".json");
        Files.writeString(json, "{\"product\": \"ObvaLio\", \"version\": \"2099.1.1\"}");
        // Points the update check at the temp file through a file URI, so no network is involved.
        System.setProperty("thunderheadeng.versionUrl", json.toUri().toString());
        List<String> updates = run(menu[0], "Check For Updates...");
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).startsWith("Check For Updates: ObvaLio version 2025.2.1231"), updates.get(0));
        JLabel result = labels.get(labels.size() - 1);
        // The result label starts out with "Checking" and changes later, so this polls up to 100 x
        // 50 ms = 5 s for the final text.
        for (int i = 0; i < 100 && result.getText().startsWith("Checking"); i++)
            Thread.sleep(50);
        assertEquals("Version 2099.1.1 is available.", result.getText());

        List<String> about = run(menu[0], "About...");
        assertEquals(1, about.size());
        assertTrue(about.get(0).startsWith(Version.FULL_NAME + ":"), about.get(0));
        assertTrue(about.get(0).contains("Revision: 2025.2.1231"), about.get(0));
    }
}
