// Stand-in for thunderheadeng.gui.Document (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import thunderheadeng.util.Events;

/**
 * A document with its views. updateViews() posts a change through the document's Events, and
 * every registered view is updated when that change is delivered.
 */
public class Document {

    private static final Object VIEWS_CHANGED = new Object();

    private final List<View> d_views = new ArrayList<>();
    private final Events d_events = new Events();

    public Document() {
        d_events.addObserver(events -> {
            if (events.getEvents(Document.class).hasChangedObjs(VIEWS_CHANGED)) {
                for (View view : new ArrayList<>(d_views)) {
                    view.update(this);
                }
            }
        });
    }

    public void addView(View view) {
        if (!d_views.contains(view)) d_views.add(view);
    }

    public void removeView(View view) {
        d_views.remove(view);
    }

    public Collection<View> getViews() {
        return Collections.unmodifiableList(d_views);
    }

    /** Closes each view and forgets them all. */
    public void removeAndCloseAllViews() {
        for (View view : new ArrayList<>(d_views)) {
            view.close();
        }
        d_views.clear();
    }

    public void updateViews() {
        d_events.changed(this, VIEWS_CHANGED);
    }
}
