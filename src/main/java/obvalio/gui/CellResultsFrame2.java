package obvalio.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSeparator;

import obvalio.mesh.ElemEncoder;
import obvalio.results.Data3D;

import thunderheadeng.gui.CmdCheckBoxMenuItem;
import thunderheadeng.gui.CmdMenu;
import thunderheadeng.gui.CmdMenuItem;
import thunderheadeng.gui.guiFrame;

/**
 * Frame that titles itself from the view mode and hosts a CellResultsView2 with File and View
 * menus.
 */
public class CellResultsFrame2 extends guiFrame
{

	/**
	 * Create a results frame for the given mode
	 */
	public CellResultsFrame2(Data3D mainResults, Data3D compareResults,
			Map<Integer, String> elemNames, CellResultsView2.Mode mode,
			ElemEncoder encoder)
	{
		// set title by mode
		switch (mode)
		{
		// There is no default case, so a mode not listed here leaves the title unset.
		case SS:
			this.setTitle("Source/Sink History");
			break;
		case CELL:
			this.setTitle("Cell Time History");
			break;
		case CONN:
			this.setTitle("Connection Results");
			break;
		case LINE:
			this.setTitle("Line Plot");
			break;
		case WELL:
			this.setTitle("Well Results");
			break;
		case STAT:
			this.setTitle("Statistics Region Results");
			break;
		}

		// The view must exist before createMenuBar, which reads its commands.
		d_view = new CellResultsView2(mainResults, compareResults, elemNames, mode, encoder);
		setView(d_view);
		getContentPane().add(d_view);

		// Create the menu bar
		setJMenuBar(this.createMenuBar());

		// from application grab size of main frame
		JFrame frame = ObvaLio.getApp().getMainFrame();
		Dimension d = frame.getSize();
		// Sized to 90% of the main frame; for example, a 1000x800 main frame gives 900x720. This
		// requires the application's main frame to exist.
		this.setSize(new Dimension((int) (d.width * .9), (int) (d.height * .9)));

		// locate relative to main frame
		this.setLocationRelativeTo(frame);
	}

	/**
	 * set default variable
	 */
	public void setSelectedVar(int ix)
	{
		// set in display panel
		d_view.setSelectedVar(ix);
	}

	/**
	 * set default style
	 */
	public void setMarkStyle(int style)
	{
		d_view.setMarkStyle(style);
	}
	/**
	 *  set default time
	 */
	public void setSelectedTime(int ixTime)
	{
		d_view.setSelectedTime(ixTime);
	}
	
	/**
	 * Creates the menu bar
	 * 
	 */
	private JMenuBar createMenuBar()
	{
		// Declare local variables
		JMenuBar menuBar;
		CmdMenu fileMenu;
		CmdMenuItem item;

		menuBar = new JMenuBar();
		fileMenu = new CmdMenu("File");
		fileMenu.setMnemonic('F');

		item = new CmdMenuItem(d_view.getWriteFileCmd());
		item.setMnemonic('W');
		fileMenu.add(item);

		// add separator
		fileMenu.add(new JSeparator());
		fileMenu.add(new CloseAction());

		// View menu
		CmdMenu viewMenu = new CmdMenu("View");
		viewMenu.setMnemonic('V');

		// The item is created before its action because getFilterCmd takes the item itself.
		JCheckBoxMenuItem filterItem = new JCheckBoxMenuItem();
		filterItem.setAction(d_view.getFilterCmd(filterItem));
		// Set after setAction because setting an action reconfigures the item's properties from
		// it, including the mnemonic.
		filterItem.setMnemonic('F');
		viewMenu.add(filterItem);

		item = new CmdMenuItem(d_view.getRangeCmd());
		item.setMnemonic('R');
		viewMenu.add(item);

		// Add absolute values menu
		CmdCheckBoxMenuItem cbItem = new CmdCheckBoxMenuItem(d_view.getABSCmd());
		cbItem.setMnemonic('A');
		viewMenu.add(cbItem);

		// Add menus to menu bar
		menuBar.add(fileMenu);
		menuBar.add(viewMenu);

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

	// Instance of the view
	private CellResultsView2 d_view;

}
