/*
 * Shows the document's objects as a two-level Swing tree: a root, one group node per kind and a
 * leaf per object, each holding the object as its user object. buildTree fills the groups, and
 * subclasses override it and nameOf to add kinds. rebuild runs on every document update; selection
 * changes from the application's events only resync the highlighted paths. d_syncing is raised
 * whenever the tree is changed in code, so the tree's selection listener does not send that change
 * back to the document as a user selection. close detaches all listeners and replaces the model.
 */
package obvalio.gui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import obvalio.core.Attributes;
import obvalio.model.InternalBoundary;
import obvalio.model.Layer;
import obvalio.model.Material;
import obvalio.model.StatRegion;
import obvalio.model.Well;

import thunderheadeng.gui.Document;
import thunderheadeng.gui.View;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

/**
 * The model tree: one group node each for layers, materials, wells, statistics regions and
 * internal boundaries, with the document's objects below. Tree and document selections follow
 * each other; a group node selects its marker object.
 */
public class TreeView implements View, IEventObserver
{
    /**
     * Shared static markers keep their identity across rebuilds, so group expansion and a group's
     * selection can be matched by the user object.
     */
    public static final Object LAYER_NODE = new Marker("Layers");
    public static final Object MATERIAL_NODE = new Marker("Materials");
    public static final Object WELL_NODE = new Marker("Wells");
    public static final Object STATS_NODE = new Marker("Statistics Regions");
    public static final Object INTERNAL_BOUNDARY_NODE = new Marker("Internal Boundaries");

    protected final ObvaLioDoc d_doc;
    private final JTree d_tree;
    private final DefaultMutableTreeNode d_root = new DefaultMutableTreeNode("Model");
    /**
     * True while rebuild or syncSelection change the tree, so the selection listener ignores the
     * events they cause.
     */
    private boolean d_syncing;

    private final TreeSelectionListener d_selListener = new TreeSelectionListener()
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // User selections in the tree are passed on with an empty point and no options; the
            // shown code reads no position for this case.
            if (!d_syncing)
                SelectionLogic.handleSelectionMultiple(d_tree, new Point(), 0, getSelectedObjects());
        }
    };

    private final MouseAdapter d_mouse = new MouseAdapter()
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            // The popup trigger is checked on both press and release because Swing platforms
            // report it on different ones.
            popup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            popup(e);
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            // Only a double left click on an actual row opens the editor; a double click on blank
            // space is ignored.
            if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1
                && d_tree.getPathForLocation(e.getX(), e.getY()) != null)
                SelectionLogic.handleSelectionMultiple(d_tree, e.getPoint(), SelectionLogic.OPT_EDIT,
                    getSelectedObjects());
        }

        private void popup(MouseEvent e)
        {
            if (!e.isPopupTrigger())
                return;
            TreePath path = d_tree.getPathForLocation(e.getX(), e.getY());
            if (path == null)
                return;
            // Right-clicking an unselected row replaces the selection with it; right-clicking a
            // selected row keeps a multiple selection for the menu.
            if (!d_tree.isPathSelected(path))
                d_tree.setSelectionPath(path);
            SelectionLogic.handleSelectionMultiple(d_tree, e.getPoint(), SelectionLogic.OPT_SHOW_META,
                getSelectedObjects());
        }
    };

    public TreeView(ObvaLioDoc doc, JTree tree)
    {
        d_doc = doc;
        d_tree = tree;
        // The model must be in place before rebuild, which fills d_root and reloads this model.
        d_tree.setModel(new DefaultTreeModel(d_root));
        d_tree.addTreeSelectionListener(d_selListener);
        d_tree.addMouseListener(d_mouse);
        rebuild();
        // Registers for application events only after the first build, so update(Events) always
        // finds a populated tree.
        ObvaLio.getApp().getEvents().addObserver(this);
    }

    /**
     * Adds the group nodes and their objects under root; subclasses add further groups.
     */
    protected void buildTree(DefaultMutableTreeNode root)
    {
        List<Object> objs = new ArrayList<>();
        for (Layer layer : d_doc.getModelMgr().getLayers())
            objs.add(layer);
        addGroup(root, LAYER_NODE, objs);

        objs = new ArrayList<>();
        for (Attributes a : d_doc.getMaterials())
            objs.add(new Material(a));
        addGroup(root, MATERIAL_NODE, objs);

        objs = new ArrayList<>();
        for (Attributes a : d_doc.getWells())
            objs.add(new Well(a));
        addGroup(root, WELL_NODE, objs);

        objs = new ArrayList<>();
        for (Attributes a : d_doc.getStatRegions())
            objs.add(new StatRegion(a));
        addGroup(root, STATS_NODE, objs);

        objs = new ArrayList<>();
        for (InternalBoundary b : d_doc.getModelMgr().getInternalBoundaries())
            objs.add(b);
        addGroup(root, INTERNAL_BOUNDARY_NODE, objs);
    }

    protected void addGroup(DefaultMutableTreeNode root, Object marker, List<?> objs)
    {
        // The group node is labelled with the marker's name, and each leaf with nameOf of its
        // object.
        DefaultMutableTreeNode group = new Node(marker, marker.toString());
        for (Object o : objs)
            group.add(new Node(o, nameOf(o)));
        root.add(group);
    }

    protected String nameOf(Object o)
    {
        if (o instanceof Layer)
            return ((Layer)o).getName();
        if (o instanceof Material)
            return ((Material)o).getName();
        if (o instanceof Well)
            return ((Well)o).getName();
        if (o instanceof StatRegion)
            return ((StatRegion)o).getName();
        if (o instanceof InternalBoundary)
            return ((InternalBoundary)o).getName();
        // Falls back to the object's own string for kinds that subclasses add without overriding
        // this method.
        return String.valueOf(o);
    }

    /** Rebuilds the nodes, keeping expanded groups expanded, then shows the document selection. */
    private void rebuild()
    {
        // Expanded groups are remembered by marker, because the group nodes themselves are
        // replaced below.
        Set<Object> expanded = new HashSet<>();
        for (int i = 0; i < d_root.getChildCount(); i++) {
            DefaultMutableTreeNode group = (DefaultMutableTreeNode)d_root.getChildAt(i);
            if (d_tree.isExpanded(new TreePath(group.getPath())))
                expanded.add(group.getUserObject());
        }
        d_syncing = true;
        d_root.removeAllChildren();
        buildTree(d_root);
        ((DefaultTreeModel)d_tree.getModel()).reload();
        for (int i = 0; i < d_root.getChildCount(); i++) {
            DefaultMutableTreeNode group = (DefaultMutableTreeNode)d_root.getChildAt(i);
            if (expanded.contains(group.getUserObject()))
                d_tree.expandPath(new TreePath(group.getPath()));
        }
        d_syncing = false;
        // Called after d_syncing is cleared because syncSelection raises and clears the flag
        // itself.
        syncSelection();
    }

    private void syncSelection()
    {
        List<TreePath> paths = new ArrayList<>();
        // The depth-first walk also visits group nodes, so a marker in the document selection
        // highlights its group.
        for (Object n : Collections.list(d_root.depthFirstEnumeration())) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)n;
            // Matches depend on the selection's contains, so wrappers built in buildTree match
            // only when the selection accepts them as equal.
            if (node != d_root && d_doc.getSelection().contains(node.getUserObject()))
                paths.add(new TreePath(node.getPath()));
        }
        d_syncing = true;
        // An empty array clears the tree selection when nothing in the document selection appears
        // in the tree.
        d_tree.setSelectionPaths(paths.toArray(new TreePath[0]));
        d_syncing = false;
    }

    private List<Object> getSelectedObjects()
    {
        List<Object> objs = new ArrayList<>();
        TreePath[] paths = d_tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath p : paths) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();
                // The root holds a plain label and is never reported as a selected object.
                if (node != d_root)
                    objs.add(node.getUserObject());
            }
        }
        return objs;
    }

    @Override
    public void update(Document doc)
    {
        rebuild();
    }

    @Override
    public void update(Events events)
    {
        // Only selection changes are handled here; structural changes arrive through
        // update(Document), which rebuilds.
        if (events.hasChangedObjs(ObvaLio.SELECTION))
            syncSelection();
    }

    @Override
    public boolean close()
    {
        ObvaLio.getApp().getEvents().removeObserver(this);
        d_tree.removeTreeSelectionListener(d_selListener);
        d_tree.removeMouseListener(d_mouse);
        // An empty model drops the references to the document's objects held by the old nodes.
        d_tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Model")));
        return true;
    }

    /** Identity object standing for a group node in the selection. */
    private static final class Marker
    {
        private final String d_name;

        Marker(String name)
        {
            d_name = name;
        }

        @Override
        public String toString()
        {
            return d_name;
        }
    }

    /** A tree node that shows a given label for its object. */
    private static final class Node extends DefaultMutableTreeNode
    {
        private final String d_label;

        Node(Object obj, String label)
        {
            super(obj);
            d_label = label;
        }

        @Override
        public String toString()
        {
            return d_label;
        }
    }
}
