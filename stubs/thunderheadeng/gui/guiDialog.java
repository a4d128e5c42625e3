// Stand-in for thunderheadeng.gui.guiDialog (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Modal dialog with a dialog pane and a row of buttons chosen by flag bits (1 OK, 2 Apply,
 * 4 Reset, 8 Cancel, 16 Close, 32 Help, 64 Run). doModal() returns the code of the button that
 * closed it; OK closes only when validateData(true, true) passes.
 */
public class guiDialog extends JDialog {

    private static final int OK = 1, APPLY = 2, RESET = 4, CANCEL = 8, CLOSE = 16, HELP = 32, RUN = 64;
    private static final Map<Integer, String> LABELS = new LinkedHashMap<>();
    static {
        LABELS.put(RUN, "Run");
        LABELS.put(OK, "OK");
        LABELS.put(APPLY, "Apply");
        LABELS.put(RESET, "Reset");
        LABELS.put(CANCEL, "Cancel");
        LABELS.put(CLOSE, "Close");
        LABELS.put(HELP, "Help");
    }

    protected int d_status = CANCEL;
    protected final WindowListener d_cancelListener = new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
            pressed(CANCEL);
        }
    };
    private final guiPanel d_dialogPane = new guiPanel(new BorderLayout());
    private final JPanel d_buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final Map<Integer, JButton> d_buttons = new HashMap<>();
    private final List<DlgListener> d_listeners = new ArrayList<>();

    public guiDialog(Window owner, String title, int buttons) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        cp.add(d_dialogPane, BorderLayout.CENTER);
        cp.add(d_buttonBar, BorderLayout.SOUTH);
        for (int code : LABELS.keySet()) {
            if ((buttons & code) != 0)
                d_buttonBar.add(getButton(code));
        }
        if (d_buttons.containsKey(OK))
            getRootPane().setDefaultButton(d_buttons.get(OK));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(d_cancelListener);
        getRootPane().registerKeyboardAction(e -> pressed(CANCEL),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public guiPanel getDialogPane() {
        return d_dialogPane;
    }

    public void setDialogComponent(Component c) {
        d_dialogPane.removeAll();
        d_dialogPane.setLayout(new BorderLayout());
        d_dialogPane.add(c, BorderLayout.CENTER);
    }

    /** The button for a code; made on first request if the flags did not include it. */
    public JButton getButton(int code) {
        return d_buttons.computeIfAbsent(code, c -> {
            JButton b = new JButton(LABELS.getOrDefault(c, String.valueOf(c)));
            b.addActionListener(e -> pressed(c));
            return b;
        });
    }

    public void setButtons(JComponent[] buttons) {
        d_buttonBar.removeAll();
        for (JComponent b : buttons)
            d_buttonBar.add(b);
        d_buttonBar.revalidate();
    }

    public void addDlgListener(DlgListener l) {
        d_listeners.add(l);
    }

    /** Shows the dialog and waits; returns the code of the button that closed it (8 when cancelled). */
    public int doModal() {
        d_status = CANCEL;
        if (!isDisplayable()) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        setModal(true);
        setVisible(true);
        return d_status;
    }

    public void doModeless() {
        if (!isDisplayable()) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        setModal(false);
        setVisible(true);
    }

    public void endModal(int status) {
        d_status = status;
        setVisible(false);
    }

    private void pressed(int code) {
        if ((code == OK || code == APPLY) && !validateData(true, true))
            return;
        d_status = code;
        fireButtonPressed(code);
        if (code == OK || code == CANCEL || code == CLOSE || code == RUN)
            setVisible(false);
    }

    /** Tells the listeners that the button with this code was pressed. */
    protected void fireButtonPressed(int code) {
        for (DlgListener l : new ArrayList<>(d_listeners)) {
            switch (code) {
                case OK: l.okPressed(); break;
                case APPLY: l.applyPressed(); break;
                case RESET: l.resetPressed(); break;
                case CANCEL: l.cancelPressed(); break;
                case CLOSE: l.closePressed(); break;
                case HELP: l.helpPressed(); break;
                case RUN: l.runPressed(); break;
                default: break;
            }
        }
    }

    /** Checks every enabled field in the dialog pane; stops at the first refused one. */
    public boolean validateData(boolean showErrors, boolean takeFocus) {
        return guiPanel.validateChildren(d_dialogPane, new HashMap<>(), showErrors, takeFocus);
    }

    public boolean isModified() {
        return d_dialogPane.isModified();
    }

    public void showMessageBox(String msg) {
        showInvalidEntryMessage(this, msg);
    }

    public static void showInvalidEntryMessage(Object parent, String msg) {
        Component c = parent instanceof Component ? (Component) parent : null;
        JOptionPane.showMessageDialog(c, msg, "Invalid Entry", JOptionPane.WARNING_MESSAGE);
    }

    public void requestFocusHack() {
        SwingUtilities.invokeLater(() -> {
            toFront();
            requestFocus();
        });
    }

    public void beginWaitCursor(boolean wait) {
        setCursor(Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void endWaitCursor() {
        setCursor(Cursor.getDefaultCursor());
    }
}
