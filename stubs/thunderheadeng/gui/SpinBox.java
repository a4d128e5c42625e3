// Stand-in for thunderheadeng.gui.SpinBox (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

import thunderheadeng.util.IntVR;

/** Integer spinner between min and max; action listeners hear each change of value. */
public class SpinBox extends JPanel {

    private final JSpinner d_spinner;
    private final List<ActionListener> d_listeners = new ArrayList<>();
    private IntVR d_range;
    private int d_last;

    public SpinBox(int value, int min, int max) {
        this(value, min, max, 3);
    }

    public SpinBox(int value, int min, int max, int columns) {
        super(new BorderLayout());
        d_spinner = new JSpinner(new SpinnerNumberModel(value, min, Math.max(min, max), 1));
        ((JSpinner.DefaultEditor) d_spinner.getEditor()).getTextField().setColumns(columns);
        add(d_spinner, BorderLayout.CENTER);
        d_last = value;
        d_spinner.addChangeListener(e -> changed());
    }

    private void changed() {
        int v = getValue();
        if (d_range != null && !d_range.contains(v)) {
            d_spinner.setValue(d_last);
            return;
        }
        d_last = v;
        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "value");
        for (ActionListener l : new ArrayList<>(d_listeners))
            l.actionPerformed(evt);
    }

    public void addActionListener(ActionListener l) {
        d_listeners.add(l);
    }

    public int getValue() {
        return ((Number) d_spinner.getValue()).intValue();
    }

    public void setValue(int value) {
        d_spinner.setValue(value);
    }

    /** Values outside range are refused; the box keeps its previous value. */
    public void setValueRange(IntVR range) {
        d_range = range;
        SpinnerNumberModel m = (SpinnerNumberModel) d_spinner.getModel();
        m.setMinimum(null);
        m.setMaximum(null);
    }

    /** With auto validate on, each valid keystroke is taken at once. */
    public void setAutoValidate(boolean auto) {
        JFormattedTextField tf = ((JSpinner.DefaultEditor) d_spinner.getEditor()).getTextField();
        ((DefaultFormatter) tf.getFormatter()).setCommitsOnValidEdit(auto);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        d_spinner.setEnabled(enabled);
    }
}
