package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test aid: runs a command on the EDT and answers the message boxes it shows, recording their texts. */
public final class Dialogs
{
    private Dialogs() {}

    /**
     * Runs cmd on the EDT and answers each dialog it shows: a file chooser takes a File, an input box a
     * String, a message box any other value (null closes it); a Consumer handles any dialog itself.
     * Returns "title: message" of each.
     */
    @SuppressWarnings("unchecked")
    public static List<String> run(Runnable cmd, Object answer) throws Exception
    {
        List<String> seen = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        Throwable[] failure = new Throwable[1];
        SwingUtilities.invokeLater(() -> {
            try {
                cmd.run();
            }
            catch (Throwable t) {
                failure[0] = t;
            }
            finally {
                done.set(true);
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!done.get() && System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (!(w instanceof JDialog) || !w.isShowing()) continue;
                JOptionPane pane = find((JDialog) w, JOptionPane.class);
                seen.add(((JDialog) w).getTitle() + ": " + (pane == null ? "" : String.valueOf(pane.getMessage())));
                JFileChooser chooser = find((JDialog) w, JFileChooser.class);
                if (answer instanceof Consumer) {
                    SwingUtilities.invokeLater(() -> ((Consumer<JDialog>) answer).accept((JDialog) w));
                }
                else if (chooser != null && answer instanceof File) {
                    SwingUtilities.invokeLater(() -> {
                        chooser.setSelectedFile((File) answer);
                        chooser.approveSelection();
                    });
                }
                else if (pane != null && answer instanceof String) {
                    SwingUtilities.invokeLater(() -> {
                        pane.setInputValue(answer);
                        pane.setValue(JOptionPane.OK_OPTION);
                    });
                }
                else if (pane != null && answer != null) SwingUtilities.invokeLater(() -> pane.setValue(answer));
                else SwingUtilities.invokeLater(w::dispose);
                while (w.isShowing() && System.currentTimeMillis() < end) Thread.sleep(20);
            }
            Thread.sleep(20);
        }
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw new AssertionError(failure[0]);
        if (!done.get()) throw new AssertionError("command did not end; dialogs " + seen);
        return seen;
    }

    /** The buttons inside c labelled text, in layout order. */
    public static List<AbstractButton> buttons(Container c, String text)
    {
        List<AbstractButton> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) found.add((AbstractButton) k);
            if (k instanceof Container) found.addAll(buttons((Container) k, text));
        }
        return found;
    }

    /** The first component of the type inside c. */
    public static <T extends Component> T find(Container c, Class<T> type)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) return type.cast(k);
            if (k instanceof Container) {
                T p = find((Container) k, type);
                if (p != null) return p;
            }
        }
        return null;
    }
}
