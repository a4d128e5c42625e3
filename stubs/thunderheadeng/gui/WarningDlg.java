// Stand-in for thunderheadeng.gui.WarningDlg (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import thunderheadeng.util.WarningReport;

/** Lists the warnings of a report under a heading, with a Close button. */
public class WarningDlg extends guiDialog {

    private static final int CLOSE = 16;

    private WarningDlg(Component parent, String title, String heading, String report) {
        super(parent instanceof Window ? (Window)parent
            : parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, CLOSE);
        JLabel head = new JLabel(heading);
        head.setFont(head.getFont().deriveFont(Font.BOLD));
        head.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JTextArea text = new JTextArea(report);
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane scroll = new JScrollPane(text);
        scroll.setPreferredSize(new Dimension(640, 320));
        getDialogPane().add(head, BorderLayout.NORTH);
        getDialogPane().add(scroll, BorderLayout.CENTER);
    }

    public static WarningDlg create(Component parent, String title, String heading,
        WarningReport<?> report)
    {
        return new WarningDlg(parent, title, heading, report.prepareReport());
    }
}
