package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import thunderheadeng.gui.guiDialog;

/**
 * Test driver: runs a command on the event thread and answers, in order, the modal dialogs it
 * opens. A dialog with no answer left, or one still open after its answer, is closed (cancelled),
 * so a command never waits on a user. Option-pane texts are kept in messages.
 */
final class Modal
{
    final List<String> messages = new ArrayList<>();
    final List<String> problems = new ArrayList<>();
    private final Deque<Consumer<Window>> d_answers;
    private final Set<Window> d_seen = new HashSet<>();

    private Modal(List<Consumer<Window>> answers)
    {
        d_answers = new ArrayDeque<>(answers);
    }

    @SafeVarargs
    static Modal run(Runnable command, Consumer<Window>... answers) throws Exception
    {
        Modal m = new Modal(Arrays.asList(answers));
        long end = System.currentTimeMillis() + 30000;
        SwingUtilities.invokeAndWait(() -> {
            Timer t = new Timer(40, e -> m.tick(System.currentTimeMillis() > end));
            t.setCoalesce(false);
            t.start();
            try {
                command.run();
            }
            finally {
                t.stop();
            }
        });
        return m;
    }

    static Runnable act(javax.swing.Action action)
    {
        return () -> action.actionPerformed(null);
    }

    /** Fills a dialog of the given type, then presses its OK button. */
    static <D extends guiDialog> Consumer<Window> ok(Class<D> type, Consumer<D> fill)
    {
        return w -> {
            fill.accept(type.cast(w));
            ((guiDialog) w).getButton(1).doClick();
        };
    }

    /** Answers an option pane with one of its values, e.g. JOptionPane.YES_OPTION. */
    static Consumer<Window> option(int value)
    {
        return w -> pane(w).setValue(value);
    }

    /** The first component of the type under root whose toString contains text (e.g. its label). */
    static <T extends Component> T find(Container root, Class<T> type, String text)
    {
        for (Component k : root.getComponents()) {
            if (type.isInstance(k) && (text == null || k.toString().contains("text=" + text))) return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static JOptionPane pane(Component c)
    {
        if (c instanceof JOptionPane) return (JOptionPane) c;
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                JOptionPane p = pane(k);
                if (p != null) return p;
            }
        }
        return null;
    }

    private void tick(boolean late)
    {
        Window[] ws = Window.getWindows();
        for (int i = ws.length - 1; i >= 0; i--) {
            Window w = ws[i];
            if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal()) continue;
            JOptionPane p = pane(w);
            if (d_seen.add(w)) {
                if (p != null) messages.add(String.valueOf(p.getMessage()));
                if (!late && !d_answers.isEmpty()) {
                    try {
                        d_answers.poll().accept(w);
                    }
                    catch (RuntimeException | AssertionError e) {
                        problems.add(e.toString());
                    }
                    return;
                }
            }
            else if (p == null) {
                problems.add("still open: " + ((Dialog) w).getTitle());
            }
            if (w.isShowing()) {
                if (p != null) p.setValue(JOptionPane.CLOSED_OPTION);
                w.setVisible(false);
            }
            return;
        }
    }
}
