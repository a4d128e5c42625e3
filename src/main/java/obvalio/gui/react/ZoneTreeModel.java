/*
 * A Swing tree model with a fixed root holding one category node per zone type; each category's
 * children are zone-name strings. refresh syncs every category with the zones the react model
 * reports for that type index. It first removes children whose names match no current zone, then
 * appends names not yet present, and fires the matching removal and insertion events with
 * ascending indices. The surface-adsorption category is kept up to date but never added under the
 * root.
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
import obvalio.eos.react.Zone;

public class ZoneTreeModel extends DefaultTreeModel implements IRefreshableTreeModel {
	public static final String STR_INIT_WATER = "Water (Initial)";
	public static final String STR_BC_WATER = "Water (Boundary)";
	public static final String STR_MINERAL = "Mineral";
	public static final String STR_GAS = "Gas";
	public static final String STR_PERM_POR = "Permeability Porosity";
	public static final String STR_SURFACE = "Surface Adsorbtion";
	public static final String STR_LINEARKD = "Linear Kd";
	public static final String STR_CATION = "Cation Exchange";
	/**
	 * Field initializers run after the super constructor call, so getRoot here returns the "Root"
	 * node passed to super.
	 */
	private DefaultMutableTreeNode d_root = (DefaultMutableTreeNode) getRoot();
	private IT2React d_react;
	private DefaultMutableTreeNode d_types[];

	public ZoneTreeModel(IT2React react) {
		super(new DefaultMutableTreeNode("Root"));
		d_react = react;

		// Each array position is the zone type index passed to getZones in refresh, so these
		// assignments map each type to its label.
		d_types = new DefaultMutableTreeNode[Zone.TYPE_NUM];
		d_types[0] = new TypeNode(STR_INIT_WATER);
		d_types[1] = new TypeNode(STR_BC_WATER);

		d_types[2] = new TypeNode(STR_MINERAL);
		d_types[3] = new TypeNode(STR_GAS);

		d_types[4] = new TypeNode(STR_PERM_POR);
		d_types[5] = new TypeNode(STR_SURFACE);
		d_types[6] = new TypeNode(STR_LINEARKD);
		d_types[7] = new TypeNode(STR_CATION);

		// the surface adsorption node is not shown
		for (int i = 0; i < d_types.length; i++) {
			if (i == 5)
				continue;
			d_root.add(d_types[i]);
		}
	}

	@Override
	public void refresh() {
		for (int i = 0; i < d_types.length; i++) {
			removeNodes(d_types[i], d_react.getZones(i));
			addNodes(d_types[i], d_react.getZones(i));

		}
	}

	public void removeNodes(DefaultMutableTreeNode node, List<Attributes> allZones) {
		Vector nodes = new Vector();
		Vector indices = new Vector();

		// Walks children from last to first, so removing one does not shift the unvisited ones; i
		// is therefore still the child's original index.
		for (int i = node.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode toRemove = (DefaultMutableTreeNode) node.getChildAt(i);

			if (!attrContains(allZones, toRemove.getUserObject().toString())) {
				// Inserting at the front keeps both lists in ascending index order, which matches
				// the node order the removal event expects.
				nodes.add(0, toRemove);
				indices.add(0, Integer.valueOf(node.getIndex(toRemove)));
				node.remove(toRemove);
			}
		}
		Object[] removedNodes = nodes.toArray();
		int removedIndices[] = new int[indices.size()];
		for (int i = 0; i < indices.size(); i++) {
			removedIndices[i] = ((Integer) indices.get(i)).intValue();
		}
		Arrays.sort(removedIndices);

		// Fires one event for all removals; with nothing removed, both arrays are empty.
		nodesWereRemoved(node, removedIndices, removedNodes);
	}

	public void addNodes(DefaultMutableTreeNode node, List<Attributes> allZones) {
		Vector addedNodes = new Vector();
		DefaultMutableTreeNode newNode = null;
		for (int i = 0; i < allZones.size(); i++) {
			// Matching is by zone name against the child's user object, so a renamed zone is
			// removed above and added here as a new node.
			if (!treeContains(node, allZones.get(i).getString("T2REACT_Zone_ZONE_NAME"))) {
				newNode = new DefaultMutableTreeNode(allZones.get(i).getString("T2REACT_Zone_ZONE_NAME"));
				addedNodes.add(newNode);
				// New nodes are appended after the existing children, so their indices are read
				// only after every append and then sorted for the insertion event.
				node.add(newNode);
			}
		}
		int addedIndices[] = new int[addedNodes.size()];
		for (int i = 0; i < addedNodes.size(); i++) {
			addedIndices[i] = node.getIndex((TreeNode) addedNodes.get(i));
		}

		Arrays.sort(addedIndices);
		nodesWereInserted(node, addedIndices);
	}

	private boolean attrContains(List<Attributes> allZones, String zoneName) {
		for (int i = 0; i < allZones.size(); i++) {
			if (allZones.get(i).getString("T2REACT_Zone_ZONE_NAME").equals(zoneName)) {
				return true;
			}
		}
		return false;
	}

	private boolean treeContains(DefaultMutableTreeNode parent, String name) {
		DefaultMutableTreeNode toCheck = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			toCheck = (DefaultMutableTreeNode) parent.getChildAt(i);
			if (toCheck.getUserObject().equals(name)) {
				return true;
			}
		}
		return false;
	}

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
