// Stand-in for thunderheadeng.gui.IEditor (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.util.Observer;

/** Edits values of type T in a panel: init shows them, preview/commit apply the edits. */
public interface IEditor<T> {

    void init(T value);

    /** Applies the edits to target and returns the result. */
    T commit(T target);

    /** The result commit would give, without keeping it. */
    T preview(T value);

    guiPanel getEditorPanel();

    boolean isModified();

    void addObserver(Observer o);

    void removeObserver(Observer o);
}
