/*
 * Builds the scalar range dialog on the event thread over props bounded 0 to 10, types into its
 * two double fields and checks validateData and saveData. Text that does not parse as a number
 * fails validation, and so does an empty field. Valid entries of max 25 and min -5 are then
 * written back as the props' max and min.
 */
package obvalio.gui.modelview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import obvalio.gui.modelview.util.VisualizationProps;
import thunderheadeng.gui.guiDoubleField;

/** The scalar range dialog refuses a bad bound and saves good ones into the props. */
class EditScalarPropsDlgTest
{
    @Test
    void refusesBadBoundAndSavesGoodOnes() throws Exception
    {
        // The dialog is created, used and disposed entirely on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            VisualizationProps props = new VisualizationProps(false);
            props.setDisplayBounds(0.0, 10.0);
            EditScalarPropsDlg dlg = new EditScalarPropsDlg(null, props);
            dlg.loadData(props);
            List<guiDoubleField> flds = new ArrayList<>();
            for (Component c : dlg.getDialogPane().getComponents())
                if (c instanceof guiDoubleField)
                    flds.add((guiDoubleField) c);
            // The fields are taken in their order in the dialog pane, max first and then min.
            guiDoubleField max = flds.get(0), min = flds.get(1);

            // 1O, with a letter O, is not a number, so the field holds no value.
            max.setText("1O");
            assertNull(max.getValue());
            assertFalse(dlg.validateData(false, false));
            // An empty field is refused the same way.
            max.setText("");
            assertFalse(dlg.validateData(false, false));

            max.setText("25");
            min.setText("-5");
            assertTrue(dlg.validateData(false, false));
            dlg.saveData(props);
            assertEquals(-5.0, props.getMin());
            assertEquals(25.0, props.getMax());
            dlg.dispose();
        });
    }
}
