// Stand-in for thunderheadeng.gui.guiFrame (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Frame showing one view; the window's close box runs the close command when one is set. */
public class guiFrame extends JFrame {

    private View d_view;
    private ActionListener d_closeCmd;

    public guiFrame() {
        this("");
    }

    public guiFrame(String title) {
        super(title);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (d_closeCmd != null)
                    d_closeCmd.actionPerformed(new ActionEvent(guiFrame.this, ActionEvent.ACTION_PERFORMED, "close"));
                else
                    close();
            }
        });
    }

    public void setView(View view) {
        d_view = view;
    }

    public View getView() {
        return d_view;
    }

    public void setCloseCommand(ActionListener cmd) {
        d_closeCmd = cmd;
    }

    /** Closes and disposes the frame. */
    public boolean close() {
        setVisible(false);
        dispose();
        return true;
    }

    public void center() {
        setLocationRelativeTo(null);
    }

    /** Sizes the frame to a fraction of the screen in each direction. */
    public void setSize(double fraction) {
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        setSize((int) (s.width * fraction), (int) (s.height * fraction));
    }
}
