// Stand-in for thunderheadeng.gui.View (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

/** A view of a Document; the document calls update when its content changes. */
public interface View {

    void update(Document doc);

    /** Returns false to refuse closing. */
    boolean close();
}
