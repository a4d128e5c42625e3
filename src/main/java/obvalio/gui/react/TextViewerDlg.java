/*
 * Shows a block of text read-only in a dialog sized by the given rows and columns, with scrolling.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import thunderheadeng.gui.guiDialog;

public class TextViewerDlg extends guiDialog {

    public TextViewerDlg(JFrame parent, String title, String text, int rows, int cols) {
        super(parent, title, 1);

        JTextArea textArea = new JTextArea(text, rows, cols);
        textArea.setEditable(false);
        // The vertical bar is always shown; the horizontal one appears only when a line is wider
        // than the view.
        JScrollPane scrollPane = new JScrollPane(textArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        Container area = getDialogPane();
        area.setLayout(new BorderLayout());
        area.add(scrollPane, BorderLayout.CENTER);
    }
}
