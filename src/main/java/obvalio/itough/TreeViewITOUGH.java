/*
 * Specializes the TOUGH tree view for an iTOUGHDoc, handing the document and JTree to the
 * superclass, and declares icon and node fields for parameters and observations.
 */
package obvalio.itough;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import obvalio.gui.TreeViewTough;

public class TreeViewITOUGH extends TreeViewTough
{
	private Icon d_icoParam;
	private DefaultMutableTreeNode d_nodeParams;
	
	private Icon d_icoObservation;
	private DefaultMutableTreeNode d_nodeObservations;

	
	public TreeViewITOUGH( iTOUGHDoc doc, JTree tree )
	{
		super( doc, tree );
	}
	
}
