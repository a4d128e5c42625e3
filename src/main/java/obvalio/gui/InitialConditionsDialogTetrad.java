/*
 * Builds a modal "Initial Conditions" dialog on the given frame for the given document. The
 * constructor reads the document's legacy attribute set, records whether dual porosity is on, and
 * places an empty InitialDataPanel in the centre of the dialog pane before packing it.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.value.EditValue;

import thunderheadeng.gui.guiDialog;

public class InitialConditionsDialogTetrad {
    
    private JFrame d_frame;
    private ObvaLioDoc d_petraMod;
    private boolean d_dualPorosity;
    private AttributeSet d_attr;
    private InitialDataPanel d_initialDataPanel;
    private guiDialog d_dialog;
    private boolean ok = false;
    private EditValue d_press;
    private EditValue d_temp;
    private EditValue d_gas;
    private EditValue d_pressFr;
    private EditValue d_tempFr;
    private EditValue d_gasFr;

    public InitialConditionsDialogTetrad(JFrame frame, ObvaLioDoc petraMod) {
        d_frame = frame;
        d_petraMod = petraMod;

        d_attr = d_petraMod.getLegacyAttrs();

        // Any nonzero dual-porosity value from the attributes counts as dual porosity; only 0
        // leaves it off.
        if (TetradConstants.getDualPorosity(d_attr) == 0) {
            d_dualPorosity = false;
        } else {
            d_dualPorosity = true;
        }

        d_dialog = new guiDialog(frame, "Initial Conditions", 9);

        Container content = d_dialog.getDialogPane();
        content.setLayout(new BorderLayout());

        d_initialDataPanel = new InitialDataPanel();
        content.add(d_initialDataPanel, BorderLayout.CENTER);

        // Sizes the dialog to the preferred size of the panel just added.
        d_dialog.pack();
    }

    public boolean doModal() {
        return true;
    }
    
    public class InitialDataPanel extends JPanel {
    }
}
