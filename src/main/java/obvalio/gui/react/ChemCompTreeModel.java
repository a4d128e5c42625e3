/*
 * Builds a Swing tree model with a fixed root, one branch node per component type, and one leaf
 * per chemical component name taken from IT2React. refresh brings each branch in line with
 * d_react.getChemComps for its index. It first removes leaves whose name is gone and then appends
 * leaves for new names, firing the matching DefaultTreeModel events so views update. Leaves hold
 * only the name string, and all matching is by name.
 */
package obvalio.gui.react;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;

/**
 *  <b>Purpose:</b> ChemCompTreeModel holds the chemical components of a
 *                  reactive simulation, grouped by component type.
 */
public class ChemCompTreeModel extends DefaultTreeModel
    implements IRefreshableTreeModel {

    /**
     * Type node labels; ChemCompPanelFactory matches node labels against these constants by
     * reference.
     */
    public static final String STR_PRIMARY = "Primary Species";
    public static final String STR_AQ_COMPLEX = "Aq. Complexes";
    public static final String STR_MINERAL = "Minerals";
    public static final String STR_GAS = "Gaseous Species";
	public static final String	STR_SURF_COMPLEX = "Surface Complexes";

    /**
     * Field initializers run after super(...), so this holds the "Root" node passed to the
     * superclass constructor.
     */
    private DefaultMutableTreeNode d_root
        = (DefaultMutableTreeNode)getRoot();
    private IT2React     d_react;

    /**
     * Array position i is the type index passed to getChemComps in refresh, so the order here must
     * follow that index.
     */
    private DefaultMutableTreeNode[] d_types;
    public ChemCompTreeModel(IT2React react) {
        super(new DefaultMutableTreeNode("Root"));
        d_react = react;
        d_types = new DefaultMutableTreeNode[4];
        d_types[0] = new TypeNode(STR_PRIMARY);
        d_types[1] = new TypeNode(STR_AQ_COMPLEX);
        d_types[2] = new TypeNode(STR_MINERAL);
        d_types[3] = new TypeNode(STR_GAS);

        for (int i=0; i<d_types.length; i++)
            d_root.add(d_types[i]);
    }

    @Override
    public void refresh() {
        for (int i=0; i<d_types.length; i++) {
            // Removal runs before insertion so the indices reported for new nodes refer to the
            // tree after removal.
            removeNodes(d_types[i], d_react.getChemComps(i));
            addNodes(d_types[i], d_react.getChemComps(i));
        }
    }

    public void removeNodes(DefaultMutableTreeNode type, List v) {
        //remove nodes whose component is no longer in the list
        Vector nodes = new Vector();
        Vector positions = new Vector();

        for (int i=0; i<type.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)type.getChildAt(i);
            if (!attrContains(v, n.getUserObject().toString())) {
                nodes.add(n);
                // Recovers the child's index from before any removal: its current index plus the
                // number already removed. Example: from children A,B,C,D with B and D gone, B
                // gives 1 + 0 = 1 and D then gives 2 + 1 = 3.
                positions.add(Integer.valueOf(type.getIndex(n) + nodes.size() - 1));
                type.remove(n);
                // Step back, because removing n shifts the next child into slot i.
                i--;
            }
        }

        Object[] tNodes = nodes.toArray();
        int[] tPositions = new int[positions.size()];
        for (int i=0;i<positions.size();i++) {
            tPositions[i] = ((Integer)positions.get(i)).intValue();
        }
        Arrays.sort(tPositions);

        // Fired once with all removed indices in ascending order, the order nodesWereRemoved
        // expects.
        nodesWereRemoved(type,tPositions,tNodes);
    }

    public void addNodes(DefaultMutableTreeNode type, List v) {
        //add nodes for components that are not yet in the tree
        Vector nodes = new Vector();
        DefaultMutableTreeNode n = null;
        for (int i=0; i<v.size(); i++) {
            // Checks the tree as it grows, so a name listed twice gets only one node.
            if (!treeContains(type, ((Attributes)v.get(i)).getString("T2REACT_ChemComp_NAME"))) {
                n = new DefaultMutableTreeNode(((Attributes)v.get(i)).getString("T2REACT_ChemComp_NAME"));
                nodes.add(n);
                // New nodes are appended at the end, so after refresh the tree order can differ
                // from the list order.
                type.add(n);
            }
        }
        int[] positions = new int[nodes.size()];
        for (int i=0;i<positions.length;i++)
            positions[i] = type.getIndex((TreeNode)nodes.get(i));

        Arrays.sort(positions);
        nodesWereInserted(type,positions);
    }

    private boolean attrContains(List v, String name) {
        for (int i=0; i<v.size(); i++) {
            if (((Attributes)v.get(i)).getString("T2REACT_ChemComp_NAME").equals(name))
                return true;
        }
        return false;
    }

    private boolean treeContains(DefaultMutableTreeNode treePrim, String name) {
        DefaultMutableTreeNode n = null;
        for (int i=0; i<treePrim.getChildCount(); i++) {
            if (((DefaultMutableTreeNode)treePrim.getChildAt(i)).getUserObject().equals(name))
                return true;
        }
        return false;
    }

    /**
     * Reports itself as a non-leaf so a type with no components still shows as a branch.
     */
    private class TypeNode extends DefaultMutableTreeNode {
        public TypeNode(String name) {
            super(name);
        }
        @Override
        public boolean isLeaf() {
            return false;
        }
    }

}
