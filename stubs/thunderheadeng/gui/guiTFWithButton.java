// Stand-in for thunderheadeng.gui.guiTFWithButton (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field with a "..." button beside it; the button runs the button command. */
public class guiTFWithButton extends JPanel {

    /** Browses for a file and puts the chosen path into the target field. */
    public static class BrowseFileCmd implements ActionListener {
        protected final JTextField d_target;
        protected final guiFileChooser d_chooser;

        public BrowseFileCmd(JTextField target, guiFileChooser chooser) {
            d_target = target;
            d_chooser = chooser;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (d_chooser.showOpenDialog(d_target) == guiFileChooser.APPROVE_OPTION)
                commitFilename();
        }

        public void commitFilename() {
            d_target.setText(d_chooser.getFilename());
        }
    }

    private final guiTextField d_field;
    private final JButton d_button = new JButton("...");
    private ActionListener d_cmd;

    public guiTFWithButton() {
        this("");
    }

    public guiTFWithButton(String text) {
        super(new BorderLayout(4, 0));
        d_field = new guiTextField(text);
        add(d_field, BorderLayout.CENTER);
        add(d_button, BorderLayout.EAST);
    }

    public guiTextField getTextField() {
        return d_field;
    }

    public void setButtonCommand(ActionListener cmd) {
        if (d_cmd != null)
            d_button.removeActionListener(d_cmd);
        d_cmd = cmd;
        d_button.addActionListener(cmd);
    }

    public boolean isModified() {
        return d_field.isModified();
    }

    public boolean validateData(boolean showErrors, boolean takeFocus) {
        return d_field.validateData(showErrors, takeFocus);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        d_field.setEnabled(enabled);
        d_button.setEnabled(enabled);
    }
}
