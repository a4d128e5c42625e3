package obvalio.gui.grideditor;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;

/**
 * Simple progress dlg
 */
public class ProgressDlg extends JDialog {
    // A task to perform while displaying this progress dlg //
    private Runnable _task = null;

    // Display labels //
    private guiLabel _lblNote = new guiLabel();
    private guiLabel _lblDescription = new guiLabel();
    private JProgressBar _progBar;

    // Min and max values //
    private int _min = 0, _max = 100;

    // The start time (for computing the ETA) //
    private long _start;


    /** Creates a progress dlg */
    public ProgressDlg(Frame parent) {
        // Modal, so a visible dialog blocks input to the parent until it is hidden.
        super(parent, true);
        _progBar = new JProgressBar(_min, _max);
        // -1 means no progress has been reported yet. The first setProgress call records the start
        // time.
        _start = -1L;

        // The user cannot close it. It is hidden only when setProgress reaches the maximum.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());

        _lblDescription.setFont(_lblDescription.getFont().deriveFont(Font.BOLD));
        GridBagUtil.add(cp, _lblDescription, 0, 0, 1, 1, 12, 12, 6, 12);
        GridBagUtil.add(cp, _lblNote, 0, 1, 1, 1, 0, 12, 6, 12);
        GridBagUtil.add(cp, _progBar, 0, 2, 1, 1, 0, 12, 12, 12, 2, 1.0, 0.0);

        // Center on the parent's frame //
        setLocationRelativeTo(parent);
    }


    /** Sets the minimum/maximum values for the progress bar */
    public void setMin(int min) {
        // setProgress computes its ratio from _min and _max, so they must track the bar. It also
        // divides by max - min, so the two must differ.
        _min = min;
        _progBar.setMinimum(min);
    }

    public void setMax(int max) {
        _max = max;
        _progBar.setMaximum(max);
    }

    /** Update the display notes ... */
    public void setNote(String note) {
        _lblNote.setText(note);
    }

    public void setDescription(String desc) {
        _lblDescription.setText(desc);
    }

    /** Set the dialog progress value (shows the dialog once the estimated remaining time exceeds 400 ms) */
    public void setProgress(int progress) {
        // Sets the progress of this bar //
        _progBar.setValue(progress);

        // Computes the ratio for this progress //
        double ratio = (double)(progress - _min) / (_max - _min);

        // Computes the ETA //
        if (_start == -1)
            _start = System.currentTimeMillis();

        // A zero ratio would divide by zero in the ETA, and the dialog is neither shown nor
        // hidden.
        if (ratio == 0)
            return;

        // Remaining time is the remaining fraction over the done fraction, times elapsed time. 25%
        // done after 200 ms gives 0.75 / 0.25 * 200 = 600 ms, so the dialog is shown.
        long eta = (long)((1 - ratio) / ratio * (System.currentTimeMillis() - _start));

        // If the eta is higher than 400 milliseconds, show the dialog! //
        if (eta > 400L && !isVisible()) {
            // Showing is posted to the event queue, so setProgress returns without waiting for it.
            // The dialog is at least 200 px wide.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    pack();
                    if (getWidth() < 200)
                        setSize(200, getHeight());
                    setLocationRelativeTo(getOwner());
                    setVisible(true);
                }
            });
        }

        // Hides the dialog if we are done//
        if (ratio == 1) {
            // ratio is exactly 1 only when progress equals the maximum.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    setVisible(false);
                }
            });
        }
    }

    private static class GBC extends GridBagConstraints {}
}
