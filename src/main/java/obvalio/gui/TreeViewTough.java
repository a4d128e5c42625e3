/*
 * Extends the model tree for a TOUGH document with an extra cells group after the standard ones.
 * Each extra cell is named by its TOUGH_CellName attribute, with a fixed label when that attribute
 * is missing or empty.
 */
package obvalio.gui;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import obvalio.mesh.ExtraCell;

/**
 * Model tree of a TOUGH document: adds the extra cells group.
 */
public class TreeViewTough extends TreeView
{
    /**
     * An identity marker like the base class's group markers, so expansion and selection of this
     * group survive rebuilds.
     */
    public static final Object EXTRA_CELLS_NODE = new Object()
    {
        @Override
        public String toString()
        {
            return "Extra Cells";
        }
    };

    public TreeViewTough(ToughDoc doc, JTree tree)
    {
        super(doc, tree);
    }

    @Override
    protected void buildTree(DefaultMutableTreeNode root)
    {
        super.buildTree(root);
        // The extra cells are copied into a new list, which addGroup then reads.
        addGroup(root, EXTRA_CELLS_NODE, new ArrayList<Object>(((ToughDoc)d_doc).getExtraCells()));
    }

    @Override
    protected String nameOf(Object o)
    {
        if (o instanceof ExtraCell) {
            String name = d_doc.getAttributes(o).getString("TOUGH_CellName");
            // Cells without a name all share the label "Extra Cell".
            return name == null || name.isEmpty() ? "Extra Cell" : name;
        }
        return super.nameOf(o);
    }
}
