package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import obvalio.model.Labels;

/** The Labels dialog turns its table rows into the model's labels, edits keep them all. */
class LabelsJobTest
{
    /**
     * Runs View Labels, lets fill edit the dialog's first JTable, then presses OK.
     */
    private static void edit(Consumer<JTable> fill) throws Exception
    {
        Modal.run(Modal.act(Actions.VIEW_LABELS),
                Modal.ok(LabelsDlg.class, d -> fill.accept(Modal.find(d, JTable.class, null))));
    }

    @Test
    void tableRowsBecomeLabels() throws Exception
    {
        ToughDoc doc = TestApp.model(1, "EOS3", null, 1);
        TestApp.view();
        edit(t -> {
            List<Object[]> rows = List.of(new Object[] { 10.0, 20.0, -5.0, "Well A" },
                    new Object[] { 50.0, 60.0, 0.0, "Spring" });
            for (int r = 0; r < rows.size(); r++)
                for (int c = 0; c < 4; c++)
                    t.setValueAt(rows.get(r)[c], r, c);
        });
        assertEquals(2, doc.getLabels().size());
        Labels.Entry a = Labels.getLabel(doc, 0);
        assertEquals("Well A", a.text);
        assertEquals(-5.0, a.z);

        // Column 3 is the text column, and row 1's y of 60.0 must survive the edit.
        edit(t -> t.setValueAt("Outlet", 1, 3));
        assertEquals(2, doc.getLabels().size());
        assertEquals("Well A", Labels.getLabel(doc, 0).text);
        assertEquals("Outlet", Labels.getLabel(doc, 1).text);
        assertEquals(60.0, Labels.getLabel(doc, 1).y);
    }
}
