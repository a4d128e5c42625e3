/*
 * Builds a window around a CellResultsView, with File and View menus whose items are bound to
 * commands the view supplies. The constructor creates the view before the menu bar because
 * createMenuBar reads d_view and the project document to choose its items. Compare-file items
 * appear only for a TetradDoc project, and the all-cells and named-cells choice only for a
 * ToughDoc project.
 */
package obvalio.gui;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import obvalio.results.Data3D;

import thunderheadeng.gui.CmdCheckBoxMenuItem;
import thunderheadeng.gui.CmdMenu;
import thunderheadeng.gui.CmdMenuItem;
import thunderheadeng.gui.guiFrame;

public class CellResultsFrame extends guiFrame {

	// Instance of the view
	private CellResultsView d_view;
	
	// project
	private ObvaLioDoc d_doc;

	/**
	 * Create a new view frame
	 * 
	 */
	public CellResultsFrame(ObvaLioDoc proj, Data3D results, Map<Integer,String> elemNames) throws IOException
	{
		// Create the view
		d_doc = proj;
		d_view = new CellResultsView(d_doc, results, 1, elemNames);
		getContentPane().add(d_view);
				
		// Create the menu bar
		setJMenuBar(this.createMenuBar());

		// size frame
		this.setSize(2.0 / 3.0);
		center();
	}
	private JMenuBar createMenuBar()
	{
		// Declare local variables
		JMenuBar menuBar;
		CmdMenu fileMenu;
		CmdMenuItem item;
		CmdCheckBoxMenuItem cbItem;

		menuBar = new JMenuBar();
		fileMenu = new CmdMenu("File");
		fileMenu.setMnemonic('F');
		// With no view, the File menu holds only Close and no View menu is built.
		if (d_view != null)
		{
			// TETRAD stuff
			if (d_doc instanceof TetradDoc)
			{
				item = new CmdMenuItem(d_view.getOpenCompareFileCmd());
				item.setMnemonic('O');
				fileMenu.add(item);
				
				item = new CmdMenuItem(d_view.getCloseCompareFileCmd());
				item.setMnemonic('C');
				fileMenu.add(item);
			}
			
			// add standard items
			item = new CmdMenuItem(d_view.getWriteFileCmd());
			item.setMnemonic('W');
			fileMenu.add(item);
			
			// add separator
			fileMenu.add(new JSeparator());
		}
		// Added outside the view check, so the frame can always be closed from the menu.
		fileMenu.add(new CloseAction());

		// View menu
		CmdMenu viewMenu = null;
		if (d_view != null)
		{
			viewMenu = new CmdMenu("View");
			viewMenu.setMnemonic('V');
			if (d_doc instanceof ToughDoc)
			{
				JRadioButtonMenuItem allCellsItem = new JRadioButtonMenuItem(d_view.getAllCellsAction());
				viewMenu.add(allCellsItem);
				JRadioButtonMenuItem namedCellsItem = new JRadioButtonMenuItem(d_view.getNamedPrintedCellsAction());
				viewMenu.add(namedCellsItem);
				// Named cells starts selected; the ButtonGroup lets only one of the two items be
				// selected, so choosing one clears the other.
				namedCellsItem.setSelected(true);
				ButtonGroup bg = new ButtonGroup();
				bg.add(allCellsItem);
				bg.add(namedCellsItem);
				viewMenu.addSeparator();
			}
			
			item = new CmdMenuItem(d_view.getRangeCmd());
			item.setMnemonic('R');
			viewMenu.add(item);
	
			// Add absolute values menu
			cbItem = new CmdCheckBoxMenuItem(d_view.getABSCmd());
			// The check-box item shows the on or off state of the view's absolute-values command.
			cbItem.setMnemonic('A');
			viewMenu.add(cbItem);
		}

		// Add menus to menu bar
		menuBar.add(fileMenu);
		// viewMenu is non-null exactly when d_view is non-null, so this guard keeps a null menu
		// off the bar.
		if (d_view != null) menuBar.add(viewMenu);

		return menuBar;
	}

	/**
	 * Class that defines the close method
	 * 
	 */
	private class CloseAction extends AbstractAction
	{
		/**
		 * Default constructor
		 * 
		 */
		public CloseAction()
		{
			// Sets the menu text; choosing the item calls the frame's close.
			super("Close");
		}
		
		/**
		 * Run this method when action performed
		 * 
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Close
			close();
		}
	}
}
