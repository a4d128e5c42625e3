package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvalio.gui.resultsview.ResultsModel;
import obvalio.model.Labels;

/** Job 42: the Labels dialog turns its table rows into the model's labels, edits keep them all. */
class LabelsJobTest
{
    private static void edit(Consumer<JTable> fill) throws Exception
    {
        ResultsModel.answering(() -> Actions.VIEW_LABELS.actionPerformed(null), w -> {
            if (w instanceof LabelsDlg) {
                LabelsDlg dlg = (LabelsDlg) w;
                fill.accept(table(dlg));
                dlg.getButton(1).doClick();
            }
        });
    }

    private static JTable table(java.awt.Container c)
    {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTable)
                return (JTable) k;
            if (k instanceof java.awt.Container && table((java.awt.Container) k) != null)
                return table((java.awt.Container) k);
        }
        return null;
    }

    @Test
    void tableRowsBecomeLabels(@TempDir Path dir) throws Exception
    {
        ResultsModel m = new ResultsModel(dir);
        edit(t -> {
            List<Object[]> rows = List.of(new Object[] { 10.0, 20.0, -5.0, "Well A" },
                    new Object[] { 50.0, 60.0, 0.0, "Spring" });
            for (int r = 0; r < rows.size(); r++)
                for (int c = 0; c < 4; c++)
                    t.setValueAt(rows.get(r)[c], r, c);
        });
        assertEquals(2, m.doc.getLabels().size());
        Labels.Entry a = Labels.getLabel(m.doc, 0);
        assertEquals("Well A", a.text);
        assertEquals(-5.0, a.z);

        edit(t -> t.setValueAt("Outlet", 1, 3));
        assertEquals(2, m.doc.getLabels().size());
        assertEquals("Well A", Labels.getLabel(m.doc, 0).text);
        assertEquals("Outlet", Labels.getLabel(m.doc, 1).text);
        assertEquals(60.0, Labels.getLabel(m.doc, 1).y);
    }
}
