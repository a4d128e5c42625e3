// Stand-in for thunderheadeng.gui.guiMultiStateCheckBox (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JCheckBox;

/**
 * Check box with states 0 (off), 1 (on) and 2 (mixed, e.g. cells that differ). In mode 0 a click
 * toggles between off and on; in mode 1 it steps through all three states.
 */
public class guiMultiStateCheckBox extends JCheckBox {

    private int d_state;
    private int d_mode;
    boolean d_modified;

    public guiMultiStateCheckBox(String text) {
        super(text);
        addActionListener(e -> {
            d_modified = true;
            if (d_mode == 1)
                setState((d_state + 1) % 3);
            else
                d_state = isSelected() ? 1 : 0;
        });
    }

    public void setMode(int mode) {
        d_mode = mode;
    }

    public int getState() {
        return d_state;
    }

    public void setState(int state) {
        super.setSelected(state == 1);
        getModel().setArmed(state == 2);
        d_state = state;
    }

    @Override
    public void setSelected(boolean b) {
        super.setSelected(b);
        d_state = b ? 1 : 0;
    }

    public boolean isModified() {
        return d_modified;
    }
}
