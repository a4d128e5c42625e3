/*
 * Builds the Swing actions that the view menu and toolbars share for one model view, and keeps
 * their check marks in step with the view. Most state lives in the core ModelView: filter
 * visibility, display mode, camera, saved views and scale. The actions write to it when chosen,
 * and update(Events) or update(Document) read it back. The inner command constructors register
 * themselves in d_toggles, d_filterCmds and d_loadCmds. Those lists are field initializers, so
 * they exist before the constructor body creates the commands. The previous and next view buttons
 * follow MVViewHistory through a listener that close removes.
 */
package obvalio.gui.modelview;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.gui.BGImageDlg;
import obvalio.gui.BGImagePnl;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.guiUtil;
import obvalio.gui.modelview.displays.BGImageMgr;
import obvalio.gui.modelview.displays.LabelDisp;
import obvalio.gui.modelview.displays.MeshDisp;
import obvalio.gui.modelview.displays.ModelDisp;
import obvalio.gui.modelview.displays.WellDisp;
import obvalio.unitsystem.CustomizedUS;

import thunderheadeng.gui.Document;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.nativebuffered.Camera;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.OrthoCamera;
import thunderheadeng.util.Events;

/**
 * View menu and toolbar actions over one model view: display modes, filter toggles, cameras,
 * saved views, view history, view scale, background image and units.
 */
public class MVActions
{
    public final SelectableAction VIEW_BOUNDARY;
    public final SelectableAction SHOW_LAYERS;
    public final SelectableAction VIEW_GRID;
    public final SelectableAction VIEW_BOUNDARY_EDGES;
    public final SelectableAction SHOW_WELLS;
    public final SelectableAction SHOW_BG_IMAGES;
    public final SelectableAction VIEW_FACES;
    public final SelectableAction SHOW_DISABLED_CELLS;
    public final SelectableAction SHOW_LABELS;
    public final SelectableAction VIEW_PERSPECTIVE;
    public final Action VIEW_TOP, VIEW_FRONT, VIEW_SIDE;
    public final Action UNITSYSTEM_ACTIONS;
    public final Action SAVE_VIEW1_CMD, SAVE_VIEW2_CMD, SAVE_VIEW3_CMD, SAVE_VIEW4_CMD;
    public final Action LOAD_VIEW1_CMD, LOAD_VIEW2_CMD, LOAD_VIEW3_CMD, LOAD_VIEW4_CMD;
    public final Action EDIT_VIEW_SCALE;
    public final Action EDIT_BG_IMAGE;
    public final Action FILL_VIEW_CMD;
    public final Action RESET_VIEW_CMD;

    private final IModelView d_mv;
    private final MVViewHistory d_history;
    private final Action d_prevView, d_nextView;
    /**
     * Toggle commands whose state is read through getState; update copies each state back into its
     * check mark.
     */
    private final List<MVToggleCmd> d_toggles = new ArrayList<>();
    /**
     * Filter commands owned here; update refreshes only those whose filter class changed.
     */
    private final List<BoolFilterCmd> d_filterCmds = new ArrayList<>();
    /**
     * Load commands only, so they can be enabled when their slot holds a saved view.
     */
    private final List<ViewSlotCmd> d_loadCmds = new ArrayList<>();
    private final MVViewHistory.Listener d_historyListener;

    public MVActions(IModelView mv)
    {
        d_mv = mv;
        // The history follows the core view's camera; the perspective, direction and slot commands
        // feed it captures.
        d_history = new MVViewHistory(mv.getCore());

        VIEW_BOUNDARY = new ModeCmd("View Boundary", KeyEvent.VK_B, "Show the model boundary and layers",
            "boundary16.png", ModelView.VisMode.LAYERS_WITH_BOUNDARY);
        SHOW_LAYERS = new ModeCmd("View Layers", KeyEvent.VK_L, "Show the model layers",
            "layers16.png", ModelView.VisMode.LAYERS_NO_BOUNDARY);
        VIEW_GRID = new ModeCmd("View Mesh", KeyEvent.VK_M, "Show the mesh cells",
            "3dgrid_smooth16.gif", ModelView.VisMode.MESH);
        // Called only after all three mode commands exist, because syncModes reads each of them.
        syncModes();

        VIEW_BOUNDARY_EDGES = ownFilter(new BoolFilterCmd(mv, "Show Boundary Edges", KeyEvent.VK_E,
            "Show/Hide Boundary Edges", "Show/hide the edges of the model boundary.", ModelDisp.EdgesFltr.class));
        SHOW_WELLS = ownFilter(new BoolFilterCmd(mv, "Show Wells", KeyEvent.VK_W, "Show/Hide Wells",
            "Show/hide the wells.", "well16.gif", WellDisp.WellFilter.class));
        SHOW_BG_IMAGES = ownFilter(new BoolFilterCmd(mv, "Show Background Image", KeyEvent.VK_I,
            "Show/Hide Background Image", "Show/hide the background image.", BGImageMgr.BGImageFilter.class));
        SHOW_DISABLED_CELLS = ownFilter(new BoolFilterCmd(mv, "Show Disabled Cells", KeyEvent.VK_D,
            "Show/Hide Disabled Cells", "Show/hide the cells that are not active.", MeshDisp.DisabledCellFilter.class));
        SHOW_LABELS = ownFilter(new BoolFilterCmd(mv, "Show Labels", KeyEvent.VK_A, "Show/Hide Labels",
            "Show/hide the labels.", LabelDisp.LabelFilter.class));
        // A toggle with no filter class; its state is the mesh display's face visibility, and it
        // reads as off and ignores changes when the view has no mesh display.
        VIEW_FACES = new MVToggleCmd(mv, "Show Cell Faces", KeyEvent.VK_F, "Show/Hide Cell Faces",
            "Show/hide the faces of the mesh cells.", null)
        {
            protected boolean getState(ModelView view)
            {
                MeshDisp disp = view.findDisplayMgr(MeshDisp.class);
                return disp != null && disp.getFacesVisible();
            }

            protected void setState(ModelView view, boolean state)
            {
                MeshDisp disp = view.findDisplayMgr(MeshDisp.class);
                if (disp != null)
                    disp.setFacesVisible(view, state);
            }
        };
        // Only sets the check mark; it does not call setState.
        VIEW_FACES.setSelected(true);
        VIEW_PERSPECTIVE = new PerspectiveCmd();

        // The last argument indexes the core's reset directions: 0 for top, 1 for front and 2 for
        // side.
        VIEW_TOP = new DirectionCmd("Top View", KeyEvent.VK_T, 0);
        VIEW_FRONT = new DirectionCmd("Front View", KeyEvent.VK_F, 1);
        VIEW_SIDE = new DirectionCmd("Side View", KeyEvent.VK_S, 2);
        UNITSYSTEM_ACTIONS = new UnitsCmd();

        SAVE_VIEW1_CMD = new ViewSlotCmd(1, true);
        SAVE_VIEW2_CMD = new ViewSlotCmd(2, true);
        SAVE_VIEW3_CMD = new ViewSlotCmd(3, true);
        SAVE_VIEW4_CMD = new ViewSlotCmd(4, true);
        LOAD_VIEW1_CMD = new ViewSlotCmd(1, false);
        LOAD_VIEW2_CMD = new ViewSlotCmd(2, false);
        LOAD_VIEW3_CMD = new ViewSlotCmd(3, false);
        LOAD_VIEW4_CMD = new ViewSlotCmd(4, false);
        // Enables only the load commands whose slots already hold a view, for example one restored
        // with the document.
        updateViewSlots();

        EDIT_VIEW_SCALE = new ViewScaleCmd();
        EDIT_BG_IMAGE = new BGImageCmd();
        FILL_VIEW_CMD = new MVCmd(mv, "Fill View", null)
        {
            public void run()
            {
                imv().resetViewSoft(false);
            }
        };
        RESET_VIEW_CMD = new MVCmd(mv, "Reset View", null)
        {
            public void run()
            {
                imv().resetView(false);
            }
        };

        d_prevView = new MVCmd(mv, "Previous View", "back16.gif")
        {
            public void run()
            {
                // Steps through the history with the same 0.2 value the direction and slot
                // commands pass to their camera animations.
                d_history.previous(0.2);
            }
        };
        d_nextView = new MVCmd(mv, "Next View", "forward16.gif")
        {
            public void run()
            {
                d_history.next(0.2);
            }
        };
        d_historyListener = h -> {
            d_prevView.setEnabled(h.hasPrevious());
            d_nextView.setEnabled(h.hasNext());
        };
        d_history.addListener(d_historyListener);
        // Called once by hand so the previous and next buttons start with the correct enabled
        // state.
        d_historyListener.viewChanged(d_history);
    }

    private BoolFilterCmd ownFilter(BoolFilterCmd cmd)
    {
        d_filterCmds.add(cmd);
        return cmd;
    }

    public IModelView getModelView()
    {
        return d_mv;
    }

    public MVViewHistory getViewHistory()
    {
        return d_history;
    }

    public void close()
    {
        // The listener is removed before the history is closed, so no callback reaches these
        // actions afterwards.
        d_history.removeListener(d_historyListener);
        d_history.close();
    }

    /**
     * Brings the check states in line with filter changes made elsewhere.
     */
    public void update(Events events)
    {
        ModelView core = d_mv.getCore();
        for (BoolFilterCmd cmd : d_filterCmds) {
            // Check marks change only when this event batch touched the filter, so user toggles
            // are not overwritten by unrelated events.
            if (core.filterChanged(events, cmd.d_filter))
                cmd.setSelected(core.isVisible(cmd.d_filter));
        }
        // The three display modes come from the mesh and layer-side filters, so a change to either
        // may change which mode is checked.
        if (core.filterChanged(events, MeshDisp.Filter.class)
            || core.filterChanged(events, ModelDisp.LayerSidesFltr.class))
            syncModes();
        // Iterates over a copy, so a toggle created during an update cannot break the loop with a
        // concurrent modification.
        for (MVToggleCmd cmd : new ArrayList<>(d_toggles))
            cmd.update(events);
        VIEW_PERSPECTIVE.setSelected(core.getCamera().isPerspective());
    }

    /**
     * After a document change, every check mark and slot is refreshed from the view, without
     * checking what changed.
     */
    public void update(Document doc)
    {
        ModelView core = d_mv.getCore();
        for (BoolFilterCmd cmd : d_filterCmds)
            cmd.setSelected(core.isVisible(cmd.d_filter));
        syncModes();
        for (MVToggleCmd cmd : d_toggles)
            cmd.setSelected(cmd.getState(core));
        VIEW_PERSPECTIVE.setSelected(core.getCamera().isPerspective());
        updateViewSlots();
    }

    private void syncModes()
    {
        ModelView.VisMode mode = d_mv.getCore().getVisMode();
        for (SelectableAction a : new SelectableAction[] { VIEW_BOUNDARY, SHOW_LAYERS, VIEW_GRID })
            a.setSelected(((ModeCmd)a).d_mode == mode);
    }

    private void updateViewSlots()
    {
        SavedViews views = d_mv.getCore().getSavedViews();
        for (ViewSlotCmd cmd : d_loadCmds)
            cmd.setEnabled(views.isViewDefined(cmd.d_key));
    }

    public JToolBar createCamToolbar(StatusBarTips tips)
    {
        return newToolBar(false, createToggleButton(VIEW_PERSPECTIVE, tips), button(VIEW_TOP, tips),
            button(VIEW_FRONT, tips), button(VIEW_SIDE, tips), button(FILL_VIEW_CMD, tips),
            button(RESET_VIEW_CMD, tips));
    }

    public JToolBar createNavToolbar(StatusBarTips tips)
    {
        ToolManager tm = d_mv.getCore().getTools();
        List<Component> comps = new ArrayList<>();
        // History buttons come first, followed by the view's navigation tools as the tool
        // manager's buttons, so the tools stay exclusive.
        comps.add(button(d_prevView, tips));
        comps.add(button(d_nextView, tips));
        for (CursorTool tool : d_mv.getCore().getNavTools())
            comps.add(tm.getToolbarButton(tool));
        return newToolBar(false, comps.toArray(new Component[0]));
    }

    public JToolBar createFilterToolbar(StatusBarTips tips)
    {
        return newToolBar(false, createToggleButton(VIEW_BOUNDARY_EDGES, tips),
            createToggleButton(VIEW_FACES, tips), createToggleButton(SHOW_WELLS, tips),
            createToggleButton(SHOW_DISABLED_CELLS, tips), createToggleButton(SHOW_LABELS, tips));
    }

    /**
     * Buttons of the four mesh-selection tools: X slice, Y slice, layer and column.
     */
    public JToolBar createCellToolbar(boolean floatable, CursorTool x, CursorTool y, CursorTool layer,
        CursorTool col)
    {
        ToolManager tm = d_mv.getCore().getTools();
        return newToolBar(floatable, tm.getToolbarButton(x), tm.getToolbarButton(y),
            tm.getToolbarButton(layer), tm.getToolbarButton(col));
    }

    public JToolBar newToolBar(boolean floatable, Component... comps)
    {
        JToolBar bar = new JToolBar();
        bar.setFloatable(floatable);
        for (Component c : comps)
            bar.add(c);
        // Rollover and no focus keep clicks on the toolbar from taking keyboard focus away from
        // the view.
        bar.setRollover(true);
        Utils.noToolBarFocus(bar);
        return bar;
    }

    /**
     * A toggle button that follows the action's selected state; it shows only the icon when there
     * is one. tips may be null.
     */
    public static JToggleButton createToggleButton(SelectableAction action, StatusBarTips tips)
    {
        JToggleButton btn = new JToggleButton(action);
        // A missing icon, or one of zero width, leaves the button showing the action's name.
        if (hasIcon(btn.getIcon()))
            btn.setText("");
        guiUtil.attachActionListener(btn, action);
        if (tips != null)
            tips.addTrigger(btn);
        return btn;
    }

    private static Component button(Action action, StatusBarTips tips)
    {
        javax.swing.JButton btn = new javax.swing.JButton(action);
        if (hasIcon(btn.getIcon()))
            btn.setText("");
        if (tips != null)
            tips.addTrigger(btn);
        return btn;
    }

    private static boolean hasIcon(Icon icon)
    {
        // An icon with zero width counts as missing, so a resource that fails to load falls back
        // to the action name.
        return icon != null && icon.getIconWidth() > 0;
    }

    /** Null when the file is not among the resources, so the action shows its name instead. */
    private static Icon icon(String file)
    {
        Icon icon = file == null ? null : guiUtil.loadObvalioIcon(file);
        return hasIcon(icon) ? icon : null;
    }

    private static void describe(Action a, int mnemonic, String shortDesc, String longDesc, String iconFile)
    {
        // Zero means no mnemonic; the key is left unset rather than stored as 0.
        if (mnemonic != 0)
            a.putValue(Action.MNEMONIC_KEY, mnemonic);
        a.putValue(Action.SHORT_DESCRIPTION, shortDesc);
        a.putValue(Action.LONG_DESCRIPTION, longDesc);
        Icon icon = icon(iconFile);
        if (icon != null)
            a.putValue(Action.SMALL_ICON, icon);
    }

    /**
     * Base of the plain view commands; actionPerformed calls run.
     */
    public abstract static class MVCmd extends AbstractAction
    {
        private final IModelView d_view;

        public MVCmd(IModelView mv, String name, String iconFile)
        {
            super(name);
            d_view = mv;
            // The name doubles as both short and long description for these plain commands.
            describe(this, 0, name, name, iconFile);
        }

        protected IModelView imv()
        {
            return d_view;
        }

        protected ModelView mv()
        {
            return d_view.getCore();
        }

        public abstract void run();

        @Override
        public void actionPerformed(ActionEvent e)
        {
            run();
        }
    }

    /** An action whose on/off state is kept under SELECTED_KEY, as check items and toggle buttons read it. */
    public abstract static class CheckCmd extends AbstractAction implements SelectableAction
    {
        protected CheckCmd(String name)
        {
            super(name);
        }

        public boolean isSelected()
        {
            // A missing or null SELECTED_KEY reads as unchecked.
            return Boolean.TRUE.equals(getValue(SELECTED_KEY));
        }

        public void setSelected(boolean selected)
        {
            putValue(SELECTED_KEY, selected);
        }
    }

    /**
     * A check command whose state lives in the view; getState reads it and setState applies a new
     * state when the user toggles the command.
     */
    public abstract class MVToggleCmd extends CheckCmd
    {
        private final IModelView d_view;

        public MVToggleCmd(IModelView mv, String name, int mnemonic, String shortDesc, String longDesc,
            String iconFile)
        {
            super(name);
            d_view = mv;
            describe(this, mnemonic, shortDesc, longDesc, iconFile);
            putValue(SELECTED_KEY, Boolean.FALSE);
            d_toggles.add(this);
        }

        protected IModelView imv()
        {
            return d_view;
        }

        protected ModelView mv()
        {
            return d_view.getCore();
        }

        protected abstract boolean getState(ModelView mv);

        protected abstract void setState(ModelView mv, boolean state);

        /** The check state was already flipped by the menu item or button. */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            setState(mv(), isSelected());
            // Repaints here because setState only changes view settings.
            mv().repaint();
        }

        public void update(Events events)
        {
            setSelected(getState(mv()));
        }
    }

    /**
     * A check command that shows or hides everything under one view filter class.
     */
    public class BoolFilterCmd extends CheckCmd
    {
        private final IModelView d_view;
        private final Class<?> d_filter;

        public BoolFilterCmd(IModelView mv, String name, int mnemonic, String shortDesc, String longDesc,
            Class<?> filter)
        {
            this(mv, name, mnemonic, shortDesc, longDesc, null, filter);
        }

        public BoolFilterCmd(IModelView mv, String name, int mnemonic, String shortDesc, String longDesc,
            String iconFile, Class<?> filter)
        {
            super(name);
            d_view = mv;
            d_filter = filter;
            describe(this, mnemonic, shortDesc, longDesc, iconFile);
            // The initial check mark comes from the view's current filter visibility, not a fixed
            // default.
            putValue(SELECTED_KEY, mv.getCore().isVisible(filter));
        }

        public IModelView getModelView()
        {
            return d_view;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The check mark was already flipped by Swing, so its new value is the requested
            // visibility.
            d_view.getCore().setVisible(d_filter, isSelected());
        }
    }

    /**
     * One of the three exclusive display modes; choosing it sets the mesh and layer filters.
     */
    private class ModeCmd extends CheckCmd
    {
        private final ModelView.VisMode d_mode;

        ModeCmd(String name, int mnemonic, String desc, String iconFile, ModelView.VisMode mode)
        {
            super(name);
            d_mode = mode;
            describe(this, mnemonic, name, desc, iconFile);
            putValue(SELECTED_KEY, Boolean.FALSE);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Mesh turns on only the mesh filter; Layers with boundary turns on the layer sides
            // and dividers; Layers without boundary keeps only the dividers.
            ModelView core = d_mv.getCore();
            boolean mesh = d_mode == ModelView.VisMode.MESH;
            // The three filter changes are made between pauseEvents and resumeEvents, so observers
            // are not notified of each one in turn.
            ObvaLio.getApp().pauseEvents();
            core.setVisible(MeshDisp.Filter.class, mesh);
            core.setVisible(ModelDisp.LayerSidesFltr.class, d_mode == ModelView.VisMode.LAYERS_WITH_BOUNDARY);
            core.setVisible(ModelDisp.LayerDivsFltr.class, !mesh);
            ObvaLio.getApp().resumeEvents();
            // Updated directly rather than through update, because the other two mode commands
            // must be unchecked now.
            syncModes();
            core.repaint();
        }
    }

    private class PerspectiveCmd extends CheckCmd
    {
        PerspectiveCmd()
        {
            super("Perspective View");
            describe(this, KeyEvent.VK_P, "Perspective View", "Switch between perspective and orthographic views.",
                "perspective16.gif");
            // Starts checked when the view's current camera is already a perspective one.
            putValue(SELECTED_KEY, d_mv.getCore().getCamera().isPerspective());
        }

        /**
         * The new camera keeps the position, reference and up vector, and shows the same height of
         * the scene at the reference point.
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ModelView core = d_mv.getCore();
            Camera cur = core.getCamera();
            boolean persp = isSelected();
            // Choosing the projection that is already active does nothing and records no history
            // entry.
            if (cur.isPerspective() == persp)
                return;
            Camera next = core.getCamera(persp ? ModelView.CAM_PERSP : ModelView.CAM_ORTHO);
            Point3d ref = new Point3d(cur.getReference());
            Vector3d back = new Vector3d(cur.getPosition());
            back.sub(ref);
            // The visible height at the current viewing distance is what the new camera must
            // match.
            double height = cur.getWorldHeightAt(back.length());
            if (next instanceof OrthoCamera)
                ((OrthoCamera)next).setWorldHeight(height);
            else if (back.length() > 0)
                back.scale(height / next.getWorldHeightAt(1) / back.length());
            Point3d pos = new Point3d(ref);
            pos.add(back);
            next.setReference(ref);
            next.setPosition(pos);
            next.setUpVector(new Vector3d(cur.getUpVector()));
            core.setMainCamera(next);
            core.repaint();
            // The switch is not animated, so it is recorded in the history directly.
            d_history.captureView();
        }
    }

    /** Looks along one of the view's reset directions, animated from the current camera. */
    private class DirectionCmd extends AbstractAction
    {
        private final int d_dir;

        DirectionCmd(String name, int mnemonic, int dir)
        {
            super(name);
            d_dir = dir;
            describe(this, mnemonic, name, name, null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ModelView core = d_mv.getCore();
            // Stops any running animation first, so the captured start is where the camera really
            // is.
            core.stopAnimatingCamera();
            CameraRecord start = core.getCamera().capture();
            // The reset is applied only to capture the target record; the animation then runs from
            // the old camera to it.
            core.resetCamera(core.getResetDirs()[d_dir]);
            CameraRecord stop = core.getCamera().capture();
            core.startAnimatingCamera(start, stop, 0.2, d_history.getCaptureTask());
        }
    }

    /** Saves the camera and view scale under F1-F4, or restores them. */
    private class ViewSlotCmd extends AbstractAction
    {
        private final int d_key;
        private final boolean d_save;

        ViewSlotCmd(int slot, boolean save)
        {
            super((save ? "Save View " : "Load View ") + slot);
            // Slot 1 maps to F1 and slot 4 to F4. The key code is also the slot's id in
            // SavedViews, so the save and load commands of a slot share it.
            d_key = KeyEvent.VK_F1 + slot - 1;
            d_save = save;
            // Saving uses Ctrl plus the function key; loading uses the bare key.
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(d_key, save ? InputEvent.CTRL_DOWN_MASK : 0));
            if (!save)
                d_loadCmds.add(this);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ModelView core = d_mv.getCore();
            SavedViews views = core.getSavedViews();
            if (d_save) {
                // The scale is copied, so later scale changes do not alter the stored record.
                views.createRecord(d_key, core.getCamera(), new Point3d(core.getScale()));
                updateViewSlots();
                return;
            }
            CameraRecord rec = views.getView(d_key);
            // An empty slot does nothing; its load command is normally disabled anyway.
            if (rec == null)
                return;
            Tuple3d scale = views.getScale(d_key);
            // The scale is restored before the camera, so the camera lands on the model at its
            // saved stretch.
            if (scale != null)
                core.setScale(scale.x, scale.y, scale.z);
            // The record's frustum shows which projection it was saved with; a record is only
            // animated into a camera of the same kind.
            boolean ortho = rec.frustum instanceof OrthoCamera.FrustumRecord;
            if (ortho == (core.getCamera() instanceof OrthoCamera)) {
                core.animateCamera(rec, 0.2, d_history.getCaptureTask());
            } else {
                // A change of projection switches cameras at once instead of animating, then
                // records the result in the history.
                Camera cam = core.getCamera(ortho ? ModelView.CAM_ORTHO : ModelView.CAM_PERSP);
                cam.apply(rec);
                core.setMainCamera(cam);
                core.repaint();
                d_history.captureView();
            }
        }
    }

    /** Edits the X, Y and Z drawing scale of the model; every factor must be positive. */
    private class ViewScaleCmd extends AbstractAction
    {
        ViewScaleCmd()
        {
            super("View Scale...");
            describe(this, KeyEvent.VK_V, "View Scale", "Stretch the model display along X, Y or Z.", null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ModelView core = d_mv.getCore();
            Tuple3d s = core.getScale();
            JTextField[] fields = {
                new JTextField(Double.toString(s.x), 8),
                new JTextField(Double.toString(s.y), 8),
                new JTextField(Double.toString(s.z), 8) };
            JPanel panel = new JPanel(new GridLayout(3, 2, 6, 6));
            String[] names = { "X Scale:", "Y Scale:", "Z Scale:" };
            for (int i = 0; i < 3; i++) {
                panel.add(new JLabel(names[i]));
                panel.add(fields[i]);
            }
            Component parent = d_mv.getCore().asComponent();
            // The same fields are shown again after an invalid entry, so the user's text is kept
            // until it parses or the dialog is cancelled.
            while (JOptionPane.showConfirmDialog(parent, panel, "View Scale", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
            {
                // Nothing is applied unless all three values are valid.
                double[] v = parseScales(fields);
                if (v == null) {
                    JOptionPane.showMessageDialog(parent, "Each scale must be a number greater than zero.",
                        "Invalid Entry", JOptionPane.ERROR_MESSAGE);
                    continue;
                }
                core.setScale(v[0], v[1], v[2]);
                core.repaint();
                return;
            }
        }
    }

    /**
     * Returns null at the first field that is not a finite positive number.
     */
    private static double[] parseScales(JTextField[] fields)
    {
        double[] v = new double[fields.length];
        for (int i = 0; i < fields.length; i++) {
            try {
                v[i] = Double.parseDouble(fields[i].getText().trim());
            } catch (NumberFormatException ex) {
                return null;
            }
            // The negated comparison also rejects NaN, which parses without error: "NaN", "0",
            // "-2" and "Infinity" all return null.
            if (!(v[i] > 0) || Double.isInfinite(v[i]))
                return null;
        }
        return v;
    }

    /** Edits the document's background image and shows the result. */
    private class BGImageCmd extends AbstractAction
    {
        BGImageCmd()
        {
            super("Background Image...");
            describe(this, KeyEvent.VK_G, "Background Image", "Set the image drawn behind the model.", null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            ModelView core = d_mv.getCore();
            ObvaLioDoc doc = core.getDocument();
            // Does nothing when the view is not showing a document.
            if (doc == null)
                return;
            Attributes defs = doc.getDefaultAttributes();
            BGImagePnl pnl = new BGImagePnl();
            BGImageDlg dlg = new BGImageDlg(ObvaLio.getApp().getMainFrame(), "Background Image", pnl);
            dlg.init(core.getModelBounds(), defs);
            // The dialog is shown again while it returns 1 and the panel fails validation; any
            // other result ends without changes.
            while (dlg.doModal() == 1) {
                if (pnl.validateData(true, true)) {
                    // The settings are stored in the document's default attributes, then the
                    // display manager, when present, reloads the image from the document.
                    dlg.save(defs);
                    BGImageMgr mgr = core.findDisplayMgr(BGImageMgr.class);
                    if (mgr != null)
                        mgr.updateBGImage(doc);
                    doc.setModified();
                    core.repaint();
                    return;
                }
            }
        }
    }

    /** Chooses the units shown for each quantity. */
    private class UnitsCmd extends AbstractAction
    {
        UnitsCmd()
        {
            super("Units...");
            describe(this, KeyEvent.VK_U, "Units", "Choose the display units.", null);
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            CustomizedUS.CustomizeUSPanel pnl = new CustomizedUS.CustomizeUSPanel();
            // The unit system is changed only on OK; cancelling discards the panel's choices.
            if (JOptionPane.showConfirmDialog(d_mv.getCore().asComponent(), pnl, "Units",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
                pnl.updateUnitSystem();
        }
    }
}
