/*
 * Shows a tree beside an editor panel for the selected node. The factory builds each editor the
 * first time its node is selected, and the panel caches it by tree path. Validation and saving run
 * over every cached editor. Saving also refreshes the model, drops every cached editor except the
 * current one, and restores the selection. When an editor is larger than any shown before and the
 * panel sits in a guiDialog, the dialog is repacked.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;

public class TreeEditorPanel extends SavePanel implements TreeSelectionListener
{
	private IRefreshableTreeModel	d_model;
	private IEditorFactory		d_factory;
	private JTree			d_tree;
	/**
	 * Editors keyed by TreePath, created on first selection and kept until saveData, so unsaved
	 * edits survive switching nodes.
	 */
	private Hashtable		d_openEditors;
	private JScrollPane		d_sp;
	/**
	 * Path of the editor on screen. showEditor reads it to remove the old editor, which is why
	 * valueChanged sets it only after showing the new one.
	 */
	private Object			d_currentKey;
	/**
	 * Largest editor size seen so far, starting at 300 by 300.
	 */
	private Dimension		d_space;
	
	public TreeEditorPanel(IRefreshableTreeModel model, IEditorFactory factory)
	{
		d_model = model;
		d_factory = factory;
		d_openEditors = new Hashtable();
		
		d_tree = new JTree(model);
		d_tree.addTreeSelectionListener(this);
		d_tree.setRootVisible(false);
		d_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		d_tree.setShowsRootHandles(true);
		((DefaultTreeCellRenderer)d_tree.getCellRenderer()).setLeafIcon(null);
		((DefaultTreeCellRenderer)d_tree.getCellRenderer()).setOpenIcon(null);
		((DefaultTreeCellRenderer)d_tree.getCellRenderer()).setClosedIcon(null);
    
		d_tree.putClientProperty("JTree.lineStyle", "Angled");
    
		d_sp = new JScrollPane(d_tree);
		d_sp.setPreferredSize(new Dimension(150, 300));
    
		d_space = new Dimension(300, 300);
		Component space = Box.createRigidArea(d_space);
    
		setLayout(new GridBagLayout());
		GridBagUtil.add(this, d_sp, 0, 0, 1,1,0,0, 0, 12, 3, 0.0, 1.0);
		GridBagUtil.add(this, space, 1, 0, 1,1,0,0, 0, 0);
    
		d_model.refresh();
		
		// The root is hidden, so row 0 is its first child. Selecting it fires valueChanged and
		// shows the first editor.
		d_tree.setSelectionRow(0);
	}

	public boolean validateData(boolean ignoreNull, boolean popup)
	{
		if (! super.validateData(ignoreNull, popup) ) return false;

		// Stops at the first cached editor that fails.
		for (SavePanel sp : (Collection<SavePanel>) d_openEditors.values() )
		{
			if (! sp.validateData(ignoreNull, popup) ) return false;
		}
		return true;
	}
  
	public void saveData()
	{
		// save each edited editor
		for (SavePanel sp : (Collection<SavePanel>) d_openEditors.values() )
		{
			sp.saveData();
		}

		// Dropping the other editors makes those nodes build fresh panels from the just-saved data
		// when next selected.
		Vector keys = new Vector(d_openEditors.keySet() );
		keys.remove(d_currentKey);  // remove current from this list
		for (int i = 0; i < keys.size(); i++)
		{
			d_openEditors.remove(keys.get(i) );
		}
    
		TreePath sel = d_tree.getSelectionPath();
		// update tree-model
		d_model.refresh();
		// If the refresh left nothing selected, this tries the old path and then each ancestor.
		// For root/A/B it tries root/A/B, then root/A, then root, stopping once something is
		// selected.
		while (sel != null && d_tree.getSelectionCount() == 0)
		{
			d_tree.setSelectionPath(sel);
			sel = sel.getParentPath();
		}
	}
  
	// TreeSelectionListener method
	public void valueChanged(TreeSelectionEvent tse)
	{
		if (d_openEditors.containsKey(tse.getPath() ) )
		{
			showEditor((SavePanel)d_openEditors.get(tse.getPath() ) );
		}
		else
		{
			SavePanel sp = d_factory.getPanelFor(tse.getPath() );
			d_openEditors.put(tse.getPath(), sp);
			showEditor(sp);
		}
		d_currentKey = tse.getPath();
	}

	public void showEditor(SavePanel sp)
	{
		if (d_currentKey != null)
		{
			remove((Component)d_openEditors.get(d_currentKey) );
		}
		GridBagUtil.add(this, sp, 1, 0, 1,1,0,0, 0, 0, 1, 1.0, 1.0);
		Dimension dim = sp.getPreferredSize();
		
		guiDialog frame = (guiDialog)SwingUtilities.getAncestorOfClass(guiDialog.class, this);
		
		// The size only grows. With 300 by 300 and an editor of 350 by 200, it becomes 350 by 300
		// and the dialog is packed. Without a guiDialog ancestor the panel just revalidates.
		if (frame != null && (dim.width > d_space.width || dim.height > d_space.height) )
		{
			d_space.width = Math.max(d_space.width, dim.width);
			d_space.height = Math.max(d_space.height, dim.height);
			frame.pack();
		}
		else
		{
			revalidate();
		}
		repaint();
	}
}
