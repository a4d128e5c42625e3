// Stand-in for thunderheadeng.gui.TrackableSwingWorker (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread. get() waits
 * for the result; interrupt() interrupts the thread.
 */
public abstract class TrackableSwingWorker implements Trackable {

    private Thread d_thread;
    private Object d_value;
    private boolean d_finished;

    /** The work, run on the worker thread; its result is returned by get(). */
    public abstract Object construct();

    /** Called on the event dispatch thread after construct() returns. */
    public void finished() {
    }

    public synchronized void start() {
        if (d_thread != null) return;
        d_thread = new Thread(() -> {
            Object value = null;
            try {
                value = construct();
            } finally {
                synchronized (TrackableSwingWorker.this) {
                    d_value = value;
                    d_finished = true;
                    TrackableSwingWorker.this.notifyAll();
                }
                SwingUtilities.invokeLater(this::finished);
            }
        }, getClass().getSimpleName());
        d_thread.start();
    }

    public synchronized boolean isFinished() {
        return d_finished;
    }

    public void interrupt() {
        Thread t;
        synchronized (this) {
            t = d_thread;
        }
        if (t != null) t.interrupt();
    }

    /** Waits for construct() to return; null if the wait is interrupted or the worker never started. */
    public synchronized Object get() {
        while (d_thread != null && !d_finished) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return d_value;
    }
}
