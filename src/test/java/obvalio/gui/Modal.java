/*
 * Runs a command on the event thread while a 40 ms Swing timer polls for modal dialogs, handing
 * each newly seen one the next queued answer. The answer queue, the set of seen windows and the
 * titles, messages and problems lists are shared by run and tick, and every call to tick is made
 * on the event thread. A dialog seen again on a later tick is closed, so an unanswered dialog
 * never blocks the command. Static helpers build answers for dialogs, option panes, input boxes
 * and file choosers, and search component trees by type and text.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import thunderheadeng.gui.guiDialog;

/**
 * Test driver: runs a command on the event thread and answers, in order, the modal dialogs it
 * opens. A dialog with no answer left, or one still open after its answer, is closed (cancelled),
 * so a command never waits on a user; answers left when it returns go to dialogs its threads open
 * (for up to 30 s). Titles and option-pane texts are kept.
 */
public final class Modal
{
    /**
     * Title of each modal dialog the first time it is seen, in order of appearance.
     */
    public final List<String> titles = new ArrayList<>();
    /**
     * Message of the option pane in each newly seen dialog, as text.
     */
    public final List<String> messages = new ArrayList<>();
    /**
     * Exceptions and assertion failures thrown by answers, plus non-option-pane dialogs still open
     * a tick after being answered; the tests expect it to be empty.
     */
    public final List<String> problems = new ArrayList<>();
    /** Presses OK on a guiDialog as it is. */
    public static final Consumer<Window> OK = ok(guiDialog.class, d -> {});
    /**
     * Answers still to give, taken from the front, one per new dialog.
     */
    private final Deque<Consumer<Window>> d_answers;
    /**
     * Dialogs already recorded; a dialog in here is closed rather than answered again.
     */
    private final Set<Window> d_seen = new HashSet<>();

    private Modal(List<Consumer<Window>> answers)
    {
        d_answers = new ArrayDeque<>(answers);
    }

    @SafeVarargs
    public static Modal run(Runnable command, Consumer<Window>... answers) throws Exception
    {
        Modal m = new Modal(Arrays.asList(answers));
        // A single 30 s deadline covers both the command and the wait that follows; once it
        // passes, tick only records and closes.
        long end = System.currentTimeMillis() + 30000;
        SwingUtilities.invokeAndWait(() -> {
            // While the command blocks in a modal dialog, that dialog's own event loop keeps
            // firing this timer, and that is how the dialog gets answered. With coalescing off,
            // each firing is delivered separately instead of being merged.
            Timer t = new Timer(40, e -> m.tick(System.currentTimeMillis() > end));
            t.setCoalesce(false);
            t.start();
            try {
                command.run();
            }
            finally {
                // The timer stops even if the command throws, so it cannot act on dialogs of a
                // later run.
                t.stop();
            }
        });
        // This loop only continues while answers are left, so a command that needed all of its
        // answers returns at once.
        while (!m.d_answers.isEmpty() && System.currentTimeMillis() < end) { // dialogs the command left to a thread
            Thread.sleep(40);
            SwingUtilities.invokeAndWait(() -> m.tick(false));
        }
        return m;
    }

    public static Runnable act(Action action)
    {
        // The action is invoked with a null event.
        return () -> action.actionPerformed(null);
    }

    /** Fills a dialog of the given type, then presses its OK button. */
    public static <D extends guiDialog> Consumer<Window> ok(Class<D> type, Consumer<D> fill)
    {
        return w -> {
            // type.cast throws ClassCastException when the dialog is of another type; tick records
            // that, and on its next pass reports the dialog as still open and closes it. Button 1
            // is taken as OK.
            fill.accept(type.cast(w));
            ((guiDialog) w).getButton(1).doClick();
        };
    }

    /** Answers an option pane with one of its values, e.g. JOptionPane.YES_OPTION. */
    public static Consumer<Window> option(int value)
    {
        return w -> find(w, JOptionPane.class, null).setValue(value);
    }

    /** Answers an input box with text. */
    public static Consumer<Window> input(String text)
    {
        return w -> {
            JOptionPane p = find(w, JOptionPane.class, null);
            p.setInputValue(text);
            p.setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Answers a file dialog with file. */
    public static Consumer<Window> choose(File file)
    {
        return w -> {
            JFileChooser fc = find(w, JFileChooser.class, null);
            fc.setSelectedFile(file);
            fc.approveSelection();
        };
    }

    /** The components of the type under root; text, if given, starts a label or names an action. */
    public static <T extends Component> List<T> all(Container root, Class<T> type, String text)
    {
        List<T> out = new ArrayList<>();
        for (Component k : root.getComponents()) {
            // A matching component is still searched into, so the results come in depth-first
            // order, each parent before its children.
            if (type.isInstance(k) && (text == null || named(k, text))) out.add(type.cast(k));
            if (k instanceof Container) out.addAll(all((Container) k, type, text));
        }
        return out;
    }

    public static <T extends Component> T find(Container root, Class<T> type, String text)
    {
        List<T> found = all(root, type, text);
        // The first match in that depth-first order, or null when there is none.
        return found.isEmpty() ? null : found.get(0);
    }

    /** The showing window of the type, or null. */
    public static <W extends Window> W showing(Class<W> type)
    {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    /** Disposes of every window (after a test). */
    public static void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** Waits for the processes that the program started (a converter after a run) to end. */
    public static void settle() throws Exception
    {
        // Waits on each child process in turn for up to 30 s; a child still running after that
        // makes get throw a TimeoutException.
        for (ProcessHandle p : ProcessHandle.current().children().toList())
            p.onExit().get(30, java.util.concurrent.TimeUnit.SECONDS);
    }

    private static boolean named(Component k, String text)
    {
        // A label is matched by the start of its text; a button is matched either by the start of
        // its text or exactly by its action's NAME.
        String s = k instanceof JLabel ? ((JLabel) k).getText() : null;
        if (k instanceof AbstractButton) {
            AbstractButton b = (AbstractButton) k;
            s = b.getText();
            if (b.getAction() != null && text.equals(b.getAction().getValue(Action.NAME))) return true;
        }
        return s != null && s.startsWith(text);
    }

    private void tick(boolean late)
    {
        Window[] ws = Window.getWindows();
        // Scans from the end of Window.getWindows() and acts on at most one showing modal dialog
        // per tick.
        for (int i = ws.length - 1; i >= 0; i--) {
            Window w = ws[i];
            if (!(w instanceof Dialog) || !w.isShowing() || !((Dialog) w).isModal()) continue;
            JOptionPane p = find(w, JOptionPane.class, null);
            // On first sighting the title and message are recorded, then the next answer is given
            // unless the run is late or no answers remain. The return leaves the dialog for that
            // answer to close.
            if (d_seen.add(w)) {
                titles.add(((Dialog) w).getTitle());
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
                // A dialog without an option pane that is still showing after the tick that first
                // saw it counts as a problem; option panes are closed without being reported.
                problems.add("still open: " + ((Dialog) w).getTitle());
            }
            if (w.isShowing()) {
                // CLOSED_OPTION makes the pane report a close, and hiding the dialog ends its
                // modal wait.
                if (p != null) p.setValue(JOptionPane.CLOSED_OPTION);
                w.setVisible(false);
            }
            return;
        }
    }
}
