/*
 * Registers a recording view on a bare document and checks that updateViews calls it with that
 * document, that getView finds it by class, and that after removeAndCloseAllViews it is closed, no
 * longer found and no longer updated.
 */
package obvalio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import thunderheadeng.gui.Document;
import thunderheadeng.gui.View;

/** A change to a model document reaches the views registered on it, and closed views hear no more. */
class DocumentViewsTest
{
    /**
     * Counts update calls and keeps the last document passed; close always agrees to close.
     */
    private static class RecordingView implements View
    {
        int updates;
        Document last;
        boolean closed;

        @Override
        public void update(Document doc)
        {
            updates++;
            last = doc;
        }

        @Override
        public boolean close()
        {
            closed = true;
            return true;
        }
    }

    @Test
    void documentChangeReachesRegisteredViews()
    {
        ToughDoc doc = new ToughDoc();
        RecordingView view = new RecordingView();
        doc.addView(view);

        doc.updateViews();

        assertEquals(1, view.updates);
        assertSame(doc, view.last);
        assertSame(view, doc.getView(RecordingView.class).get());

        doc.removeAndCloseAllViews();
        // The count staying at 1 shows the closed view was also unregistered.
        doc.updateViews();

        assertTrue(view.closed);
        assertEquals(1, view.updates);
        assertTrue(doc.getView(RecordingView.class).isEmpty());
    }
}
