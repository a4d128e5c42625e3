package obvalio.gui.managers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import thunderheadeng.gui.DlgListener;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiAction;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

/**
 * Central manager dialog that will contain a list of managed objects, an editor
 * for that object, and a set of action buttons.  The definitions of managed
 * objects, editor, and button actions are outside of the scope of this object.
 *
 * @param <T> the object type managed.
 */
public class ManagerDlg<T> extends guiDialog implements ListSelectionListener, DlgListener, Observer, ActionListener {

    private final JFrame d_owner;

    // combo panel for manager editing
    private final guiPanel d_mgrEdPanel;

    // button panel
    private final guiPanel d_actPanel;

    // panel that holds the main editor and preview
    private final guiPanel d_edPanel;

    // cell renderer for record list
    private final ListCellRenderer d_ren;

    // general key where the associated guiAction stores the key stroke
    public final static String KEY = "KEY";

    // object manager supporting the model
    private IManager<T> d_mgr;

    // protected list of records
    private RecordList d_recs;

    // main panel editor
    private IEditor<T> d_editor;

    // manager-relevant panel editor
    private IEditor<IManager<T>> d_mgrEditor;

    // reference to the record preview
    private IPreview d_preview;

    // temporary copy of the record from the editor in case of FDS preview issues
    private T d_tempRecord;

    // indicates view is programaticlaly populating the editor panel
    private boolean d_previewLock = false;

    // current editor index (relative to the list)
    protected int d_edix;

    /**
     * Creates a manager dialog
     */
    protected ManagerDlg(JFrame owner, String title) {
        // No preview panel is used; update() and initItem() skip all preview work when the preview
        // is null.
        this(owner, title, null);
    }

    /**
     * Created a manager dialog with preview
     */
    protected ManagerDlg(JFrame owner, String title, IPreview pv) {
        super(owner, title, 11);
        d_owner = owner;
        d_mgr = null;
        d_editor = null;
        d_mgrEditor = null;
        d_ren = new ManagedListCellRen();
        d_recs = new RecordList();
        // The dialog hears both user clicks and programmatic RecordList.select calls through this
        // listener, and valueChanged below handles both.
        d_recs.addListener(this);
        d_tempRecord = null;
        d_preview = pv;
        d_edix = -1;

        // Escape and the window close box are both routed to CloseListener, which reports status
        // 16 through fireButtonPressed, the same status the close button reports in
        // actionPerformed.
        addDlgListener(this);
        CloseListener dl = new CloseListener();

        // unregister escape button to dispose
        KeyStroke escapeStroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0);
        // Unregister it from guiDlg pane
        getRootPane().unregisterKeyboardAction(escapeStroke);
        // Register escapestroke with custom action listener
        getRootPane().registerKeyboardAction(dl, escapeStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // With DO_NOTHING_ON_CLOSE and the base cancel listener removed, closing the window never
        // hides the dialog directly; it only fires the close status.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        removeWindowListener(super.d_cancelListener);
        addWindowListener(dl);

        Container pane = getDialogPane();
        pane.setLayout(new BorderLayout());
        d_mgrEdPanel = new guiPanel(new GridBagLayout());
        guiPanel listPan = new guiPanel(new GridBagLayout());
        d_edPanel = new guiPanel(new GridBagLayout());
        pane.add(d_mgrEdPanel, BorderLayout.NORTH);
        pane.add(listPan, BorderLayout.WEST);
        pane.add(d_edPanel, BorderLayout.CENTER);
        d_actPanel = new guiPanel(new GridBagLayout());

        int row = 0;
        // d_mgrEdPanel - nothing added formally
        GridBagUtil.add(d_actPanel, Box.createGlue(),
                0, 100, 1, 1, 0, 0, 0, 0, 0,
                1.0, 1.0);

        // listPan
        int gap = 12;
        // The record list takes all spare height; the action buttons below it get weighty 0.0 and
        // keep their preferred height.
        GridBagUtil.add(listPan, d_recs, 0, row++, 1, 1, 0, 0,
                gap, gap, GridBagConstraints.BOTH, 1.0, 1.0);
        GridBagUtil.add(listPan, d_actPanel, 0, row++, 1, 1, 0, 0,
                0, gap, GridBagConstraints.BOTH, 1.0, 0.0);

        // d_edPanel is added after editor
    }

    /**
     * Handler for close button
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Same status code as CloseListener, so the close button, Escape and the window close box
        // all take one path.
        d_status = 16;
        fireButtonPressed(d_status);
    }

    /**
     * {@return the list}
     */
    public RecordList getList() {
        return d_recs;
    }

    /**
     * {@return the editor}
     */
    public IEditor<T> getEditor() {
        return d_editor;
    }

    /**
     * Pre-save - handles dialog popups
     *
     * @return true if ready to save.  false otherwise
     */
    protected final boolean preSave() {
        // Requires init() to have set the editor. showConfirmDialog returns 0 for yes and 1 for
        // no; anything else, such as cancel or closing the prompt, is treated as cancel.
        if (d_editor.isModified()) {
            // prompt for data commit
            int status = showConfirm();

            if (status == 1) // no save - reset edited value
            {
                // Discards the edits by reloading the editor from the stored record at d_edix.
                Object o = getList().getItem(d_edix);
                initItem((T) o);
            } else if (status == 0) // yes save
            {

                if (!handleYes()) // need to exit as save failed
                {
                    return false;
                }
            } else // cancel save
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles editor swap
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // do nothing if still adjusting
        if (e.getValueIsAdjusting()) {
            return;
        }

        // now have the final selected item
        beginWaitCursor(true);
        try {
            Object o;
            int sel = getList().getSelectedIx();

            // no need to worry about anything
            if (d_edix == sel) {
                return;
            }

            // need to confirm if current editor is in original state
            if (d_edix > -1 && d_edix < d_mgr.size()
                    && d_editor.isModified()) {
                int status = showConfirm();
                boolean fail = false;

                switch (status) {
                    // yes save
                    case 0:
                        // need to exit as save faile
                        if (!handleYes()) {
                            fail = true;
                        } else {
                            sel = getList().getSelectedIx();
                        }
                        break;

                    // reset edited value
                    case 1:
                        // "No" falls through to handleNo below, which loads the new selection and
                        // drops the edits.
                        break;

                    // cancel save
                    default:
                        fail = true;
                }

                // On a failed save or a cancel, the list selection returns to the record still
                // being edited and the editor keeps its changes.
                if (fail) {
                    handleCancel();
                    return;
                }

                handleNo(sel);
                d_edix = sel;
            } // reset selection, current is modified
            // current not initial value
            else if (sel > -1) {
                // The editor is unmodified or the index is stale, so the new selection loads
                // without asking.
                d_edix = sel; // set to legal selection
                handleNo(sel);
            } else // index is illegal
            {
                // Nothing is selected (-1), so the editor is cleared and disabled.
                d_edix = sel; // set to illegal selection
                initItem(null);
            }
        } finally {
            endWaitCursor();
        }
    }

    /**
     * Handle 'yes' to saving
     *
     * @return true if save good. False if invalid data in the editor.
     */
    protected boolean handleYes() {
        // Save current editor contents to current item before reset
        Object item = getList().getItem(d_edix);

        // make sure we don't update the preview
        d_previewLock = true;
        // The lock keeps editor notifications raised during validation from scheduling a preview
        // update.
        boolean valid = d_editor.getEditorPanel().validateData(true, true);
        d_previewLock = false;

        // set select selected editor on failure
        if (!valid) {
            // Reselects the edited record so the list matches the editor; the re-entrant
            // valueChanged returns at its equal-index check.
            d_recs.select(d_edix);
            return false;
        }

        // The item was read before validation, so the commit targets the record at d_edix even if
        // the list selection has moved.
        commit((T) item);
        return true;
    }

    /**
     * Handle 'no' to saving
     *
     * @param sel the new selected index
     */
    protected void handleNo(int sel) {
        Object item;
        // An index of -1 loads null, which disables the editor.
        d_edix = sel;

        if (d_edix > -1) {
            item = getList().getItem(d_edix);
        } else {
            item = null;
        }

        initItem((T) item);
    }

    /**
     * Handle 'cancel' to saving
     */
    protected void handleCancel() {
        // need to set current selection to what was previously selected
        d_recs.select(d_edix);
    }

    /**
     * Shows a sav dialog
     *
     * @return the Save button dialog result
     */
    public int showConfirm() {
        // d_edix must be a valid list index here, because getItem throws for -1.
        Object item = getList().getItem(d_edix);
        return JOptionPane.showConfirmDialog(this,
                String.format("Save changes to: %s?",
                        d_mgr.describeObject((T) item)));
    }

    /**
     * Triggers manager - ok pressed handler
     */
    public void okPressed() {
        applyPressed();
    }

    /**
     * Support reset button
     */
    public void resetPressed() {
    }

    /**
     * Support help button
     */
    public void helpPressed() {
    }

    /**
     * Support run button
     */
    public void runPressed() {
    }

    /**
     * Support cancel button
     */
    public void cancelPressed() {
    }

    /**
     * Triggers manager - close pressed handler
     */
    public void closePressed() {
        beginWaitCursor(true);
        try {
            if (d_editor.isModified()) {
                int status = showConfirm();

                switch (status) {
                    // yes save
                    case 0:
                        // need to exit as save faile
                        if (!handleYes()) {
                            // The save failed validation, so the dialog stays open on the record
                            // in error.
                            handleCancel();
                        } else {
                            // Reloads the editor from the record that was just committed, before
                            // hiding.
                            handleNo(d_edix);
                            setVisible(false);
                        }
                        break;

                    // reset edited value
                    case 1:
                        handleNo(d_edix);
                        setVisible(false);
                        break;

                    // cancel save
                    default:
                        // Cancel, or closing the prompt, keeps the dialog open with the edits
                        // intact.
                        handleCancel();
                }
            } else {
                setVisible(false);
            }
        } finally {
            endWaitCursor();
        }
    }

    /**
     * @param data the data editor to commit.
     */
    private void commit(T data) {
        // pause views from updating models
        d_mgr.pauseUpdates();

        // commit the data
        d_editor.commit(data);

        // update the referenced data
        if (d_preview != null) {
            // isPreview is false, so the preview now shows the committed record rather than an
            // editor-derived copy.
            d_preview.setRecord(data, false);
        }

        // resume views
        d_mgr.resumeUpdates();

        // force update to view
        getList().updateModelView(d_mgr);
    }

    /**
     * Triggers manager - apply pressed handler
     */
    public void applyPressed() {
        beginWaitCursor(true);
        try {
            // pause views from updating models
            d_mgr.pauseUpdates();

            // need to upload current position if it has changed
            if (d_editor.isModified()) {
                Object data;
                // The record is taken from the current list selection, not from d_edix.
                int sel = getList().getSelectedIx();
                data = getList().getItem(sel);
                commit((T) data);
                // Repaint so the renderer re-reads the editor's modified flag for the italic row
                // font.
                getList().repaint();
            }

            // The manager-level editor is optional and commits to the manager itself, not to a
            // record.
            if (d_mgrEditor != null
                    && d_mgrEditor.isModified()) {
                d_mgrEditor.commit(d_mgr);
            }

            // resume views
            d_mgr.resumeUpdates();
        } finally {
            endWaitCursor();
        }
    }

    /**
     * Support validation
     *
     * @return true is data validates. false if not.
     * @param showNotice when true - notice of error is shown
     * @param selectError when true - field in error is selected.
     */
    @Override
    public boolean validateData(boolean showNotice, boolean selectError) {
        // The lock keeps validation from scheduling previews. The && short-circuits: when the main
        // editor fails, the manager editor is not validated and shows no notice. A missing manager
        // editor counts as valid.
        beginWaitCursor(true);

        // make sure we don't update the preview
        d_previewLock = true;

        // set select selected editor on failure
        boolean ok = d_editor.getEditorPanel().validateData(showNotice,
                selectError) && (d_mgrEditor == null || d_mgrEditor.getEditorPanel().
                validateData(showNotice, selectError));

        d_previewLock = false;
        endWaitCursor();
        return ok;
    }

    /**
     * Configure the dialog.
     *
     * @param mgr the manager
     * @param editor the main editor
     * @param actions button actions
     */
    protected void init(IManager<T> mgr,
            IEditor<T> editor, Action[] actions) {
        init(mgr, editor, actions, null);
    }

    /**
     * Configure the dialog.
     *
     * @param mgr the manager
     * @param editor the main editor
     * @param actions button actions
     * @param initSel the initial selection
     */
    protected void init(IManager<T> mgr,
            IEditor<T> editor, Action[] actions,
            T initSel) {
        init(mgr, editor, null, actions, initSel);
    }

    /**
     * Configure the dialog.
     *
     * @param mgr the manager
     * @param editor the main editor
     * @param mgrEd the manager editor panel
     * @param actions button actions
     */
    protected void init(IManager<T> mgr,
            IEditor<T> editor, IEditor<IManager<T>> mgrEd, Action[] actions) {
        init(mgr, editor, mgrEd, actions, null);
    }

    /**
     * Configure the dialog.
     *
     * @param mgr the manager
     * @param editor the main editor
     * @param mgrEd the manager-relevant panel in the editor pane
     * @param actions button actions
     * @param initSel the initial selection
     */
    protected void init(IManager<T> mgr,
            IEditor<T> editor, IEditor<IManager<T>> mgrEd, Action[] actions,
            T initSel) {
        // remove update connectivitiy to current editor - if applicable
        if (d_editor != null) {
            // Drops the observer from any previous editor so that a repeated init leaves no stale
            // observer behind.
            d_editor.removeObserver(this);
        }

        d_mgr = mgr;
        d_editor = editor;
        d_mgrEditor = mgrEd;

        // set the model
        d_recs.setModel(mgr, d_ren);

        // initialize any manager type
        if (d_mgrEditor != null) {
            d_mgrEditor.init(d_mgr);
        }

        // set the index to null
        d_edix = -1;

        // set to first record if present
        if (d_mgr.size() > 0) {
            // Because d_edix was reset to -1, this select always reaches valueChanged as a change
            // and loads record 0 into the new editor without a save prompt, even if setModel
            // already left row 0 selected.
            d_recs.select(0);
        }

        // clear and assemble action panel
        d_actPanel.removeAll();
        // Each action becomes a button. An action holding a KeyStroke under KEY is also bound on
        // the list, so its key works while the list has focus.
        for (int i = 0; i < actions.length; i++) {
            // add binding to list if present
            KeyStroke key = (KeyStroke) actions[i].getValue(KEY);

            // add binding if not null
            if (key != null) {
                String bindingName = "released";

                // add binding to listbox input map
                d_recs.d_list.getInputMap().put(key,
                        bindingName);

                // add binding to list box action map
                d_recs.d_list.getActionMap().put(bindingName,
                        actions[i]);
            }

            // create button and add to panel
            JButton jb = new JButton(actions[i]);

            int top = i == actions.length - 1 ? 0 : 6;
            GridBagUtil.add(d_actPanel, jb, 0, i, 1, 1, 0, 0,
                    top, 0, GridBagConstraints.HORIZONTAL,
                    1.0, 0.0);
        }

        // add manager editor
        d_mgrEdPanel.removeAll();
        if (d_mgrEditor != null) {
            GridBagUtil.add(d_mgrEdPanel,
                    d_mgrEditor.getEditorPanel(),
                    0, 0, 1, 1, 0, 0, 12, 0,
                    GridBagConstraints.BOTH,
                    1.0, 1.0, GridBagConstraints.NORTHWEST);
        }

        // add editor to panel
        d_edPanel.removeAll();
        GridBagUtil.add(d_edPanel, d_editor.getEditorPanel(),
                0, 0, 1, 1, 0, 0, 0, 0,
                GridBagConstraints.BOTH,
                1.0, 1.0, GridBagConstraints.NORTHWEST);
        // The preview sits below the editor and grows only horizontally.
        if (d_preview != null) {
            GridBagUtil.add(d_edPanel,
                    d_preview.getPanel(),
                    0, 1, 1, 1, 12, 0, 0, 0,
                    GridBagConstraints.HORIZONTAL,
                    1.0, 0.0, GridBagConstraints.NORTHWEST);
        }

        // Editor changes now reach update(), which schedules previews and repaints the list.
        d_editor.addObserver(this);
        // Packs after all panels are filled so the dialog sizes itself to the new editor.
        pack();

        // initSel overrides the default first-record selection, and the lookup is by value.
        if (initSel != null) {
            getList().select(initSel);
        }
    }

    /**
     * callback when the editor is modified
     */
    @Override
    public void update(Observable o, Object arg) {
        // Preview work needs a preview panel and a working copy from initItem. d_previewLock
        // blocks changes raised while the dialog itself fills or validates the editor.
        if (d_preview != null && d_tempRecord != null && !d_previewLock) {
            // Runs the preview on the event thread after the current change notification has
            // returned.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    beginWaitCursor(true);
                    try {
                        // get updated temporary copy
                        Object data = d_editor.preview(d_tempRecord);

                        // 'data' isn't null if update was succesful
                        if (data != null) {
                            // set record to preview panel
                            d_preview.setRecord(data, true);
                            // The result becomes the next working copy, so each preview starts
                            // from the last successful one.
                            d_tempRecord = (T) data;
                        }
                    } catch (Throwable t) {
                        // Any preview failure, errors included, is only logged so it cannot escape
                        // into the event queue, and the preview keeps its last record.
                        System.err.println("[2293fa] FDS Preview Failed: "
                                + t.getMessage());
                    } finally {
                        endWaitCursor();
                    }
                }
            });
        }
        // update the record list as well
        d_recs.repaint();
    }

    /**
     * {@return the collection of items to be considered in the list}
     */
    protected Collection<T> getModelColl(IManager<T> mgr) {
        return mgr.getOrdered();
    }

    /**
     * Initializes the editor with item
     *
     * @param item to initialize editor with, null to 'un-initialize'.
     */
    protected void initItem(T item) {
        // The lock stops editor notifications fired by init from scheduling previews against the
        // old working copy.
        d_previewLock = true;
        d_editor.getEditorPanel().setEnabled(item != null);
        d_editor.init(item);
        d_previewLock = false;
        if (d_preview != null) {
            d_preview.setEnabled(item != null);
            if (item != null) {
                // The preview gets a copy from the manager rather than the listed record itself.
                d_tempRecord = d_mgr.copy(item);
                d_preview.setRecord(d_tempRecord, false);
            }
        }
    }

    /**
     * Tool to laod selections
     */
    public class RecordList extends guiPanel implements ListSelectionListener {

        // list 
        private final JList d_list;

        // scroll panel
        private final JScrollPane d_jsp;

        // listeners for selection events
        private final List d_listeners;

        // supresses notify on model updates
        private boolean d_suppressNotify;

        /**
         * Creates empty record list
         */
        public RecordList() {
            d_list = new JList();
            d_list.addListSelectionListener(this);
            // With single selection, getSelectedIx identifies the one record being edited.
            d_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            d_jsp = new JScrollPane(d_list);
            d_jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            setLayout(new BorderLayout());
            d_jsp.setPreferredSize(new Dimension(120, 180));
            add(d_jsp, BorderLayout.CENTER);
            d_suppressNotify = false;

            d_listeners = new ArrayList();
        }

        /**
         * {@return the selected index of the list}
         */
        public int getSelectedIx() {
            return d_list.getSelectedIndex();
        }

        /**
         * {@return the item at the given index}
         *
         * @param ix the index
         */
        public T getItem(int ix) {
            // An out-of-range index, including -1, throws from the list model.
            return (T) d_list.getModel().getElementAt(ix);
        }

        /**
         * Programmatically selects the index
         *
         * @param ix the index
         */
        public void select(int ix) {
            // setSelectedIndex notifies only if the selection changes; valueChanged() then
            // notifies again regardless, so listeners can see two events for one call.
            d_list.setSelectedIndex(ix);
            valueChanged();
        }

        /**
         * Programmatically selects the index
         *
         * @param item to select
         */
        public void select(T item) {
            d_list.setSelectedValue(item, true);
            valueChanged();
        }

        /**
         * Populates collection
         *
         * @param mgr the model for the manager
         * @param ren the list cell renderer
         */
        public void setModel(IManager<T> mgr, ListCellRenderer ren) {
            d_list.setCellRenderer(ren);
            // A fresh model is created every time; updateModelView casts the model to
            // DefaultListModel.
            d_list.setModel(new DefaultListModel());
            updateModelView(mgr);
        }

        /**
         * Matches model to view while trying to keep 'superficial' information
         * the same.
         *
         * @param mgr the manager containing the data
         */
        public void updateModelView(IManager<T> mgr) {
            // grab the selected before
            DefaultListModel model = (DefaultListModel) d_list.getModel();
            Object selected = d_list.getSelectedValue();
            int scrollPos = d_jsp.getVerticalScrollBar().getValue();

            // suppress propogation to updating 
            d_suppressNotify = true;

            // reload the model
            model.clear();
            // Listeners are muted while the model is cleared and refilled, so the dialog neither
            // prompts nor swaps editors for these passing selection changes.
            Collection<T> sorted = getModelColl(mgr);
            for (T t : sorted) {
                model.addElement(t);
            }

            // resume notification
            d_suppressNotify = false;

            // Keeps the old scroll position unless the list got shorter: an old position of 300
            // with a new maximum of 200 gives 200.
            int vscroll = Math.min(scrollPos,
                    d_jsp.getVerticalScrollBar().getMaximum());
            d_jsp.getVerticalScrollBar().setValue(vscroll);
            // Matching uses equals. The restore runs after notification is back on, so the dialog
            // does see it. A missing record, or no earlier selection, falls back to row 0.
            if (model.contains(selected)) {
                d_list.setSelectedValue(selected, false);
            } else {
                d_list.setSelectedIndex(0);
            }
        }

        /**
         * Adds listener
         *
         * @param listener to add
         */
        public void addListener(ListSelectionListener listener) {
            d_listeners.add(listener);
        }

        /**
         * Removes listener
         *
         * @param listener to remove
         */
        public void removeListener(Object listener) {
            d_listeners.remove(listener);
        }

        /**
         * Programmatically selects the index
         */
        private void valueChanged() {
            int ix = d_list.getSelectedIndex();
            // A synthetic event with this list as source, first and last index ix, and not
            // adjusting, so the dialog handles it at once.
            valueChanged(new ListSelectionEvent(this,
                    ix, ix, false));
        }

        /**
         * Callback for list selections
         *
         * @param e the selection event
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // While suppressed, events are dropped, not queued.
            if (d_suppressNotify) {
                return;
            }

            for (ListSelectionListener l : (List<ListSelectionListener>) d_listeners) {
                l.valueChanged(e);
            }
        }

        /**
         * {@return the number of items in the list}
         */
        public int getNumItems() {
            return d_list.getModel().getSize();
        }
    }

    /**
     * Cell renderer for the list box
     */
    private class ManagedListCellRen extends DefaultListCellRenderer {

        private Font d_italic = new Font("SansSerif", Font.ITALIC, 11);

        private Font d_plain = new Font("SansSerif", Font.PLAIN, 11);

        public ManagedListCellRen() {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list,
                    d_mgr.describeObject((T) value), index,
                    isSelected, cellHasFocus);

            // Italic marks the row being edited while the editor holds unsaved changes.
            if (index == d_edix && d_editor.isModified()) {
                c.setFont(d_italic);
            } else {
                c.setFont(d_plain);
            }

            return c;
        }
    }

    /**
     * Close listener supporting
     *
     */
    private class CloseListener extends WindowAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            close();
        }

        @Override
        public void windowClosing(WindowEvent e) {
            close();
        }

        private void close() {
            d_status = 16;
            fireButtonPressed(d_status);
        }
    }

    /**
     * Delete action
     */
    protected class DeleteAction extends ManagerAction {

        public DeleteAction() {
            super("Delete...");

            // add key bindings to list
            putValue(KEY,
                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true));
        }

        @Override
        public void run() {
            int currix = getList().getSelectedIx();
            if (currix < 0) {
                return;
            }
            Object delItem = getList().getItem(currix);

            // clear edited state so editor doesn't ask to save
            d_editor.getEditorPanel().setModified(false);

            // delete now unwanted item
            d_mgr.delete((T) delItem);
            // The editor was marked unmodified first because this reload and the select below both
            // notify the dialog, which would otherwise prompt to save the deleted record.
            getList().updateModelView(d_mgr);

            // select next index - or first in case of second to last
            int ix = currix - 1 < 0 && d_mgr.size() > 0
                    ? 0 : currix - 1;
            // Examples: deleting row 3 selects row 2; deleting row 0 with records left selects row
            // 0; deleting the only record gives -1, and the dialog clears the editor.
            getList().select(ix);

            // for final deletion where currix == ix, init editor
            if (currix == ix) {
                // currix equals ix only for row 0 with records left. The dialog's d_edix is
                // already 0, so valueChanged returns early and the editor would still show the
                // deleted record.
                initItem(getList().getItem(ix));
            }
        }
    }

    /**
     * Basic manager action
     */
    abstract public class ManagerAction extends guiAction implements Runnable {

        public ManagerAction(String name) {
            super(name);
        }

        public ManagerAction(String name, Icon icon) {
            super(name, icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Subclasses put their work in run(); the wait cursor is always ended, even if run
            // throws.
            beginWaitCursor();
            try {
                run();
            } finally {
                endWaitCursor();
            }
        }
    }
}
