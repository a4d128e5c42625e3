package obvalio.gui;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.vecmath.Point2d;

import obvalio.core.Attributes;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.Layer;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

/** A simple widget for choosing and creating different types of meshes. */
public class CreateMeshDlg extends guiDialog
{

	protected guiComboBox<String>		d_cbType;
	protected IMeshCreator[]	d_creators;
	/**
	 * Stays "Regular" until the item listener first fires. It is not read back from the combo.
	 */
	public String d_selectedMeshType = "Regular";	// the currently selected mesh type
	
	public CreateMeshDlg(JFrame parent, IMeshCreator... creators)
	{
		super(parent, "Create Mesh", 9);

		d_creators = creators;
		
		d_cbType = new guiComboBox<>();
		final CardLayout cardLayout = new CardLayout();
		final guiPanel cardPanel = new guiPanel(cardLayout);
		// Each creator's name is both its card key and its combo item, so names must be distinct.
		// Combo index i corresponds to d_creators[i].
		for (IMeshCreator creator : d_creators)
		{
			cardPanel.add(creator.getPanel(), creator.getName());
			d_cbType.add(creator.getName());
		}
		// Item events fire for both deselection and selection. Both events store the currently
		// selected item, so the result is the same.
		d_cbType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event)
			{
				cardLayout.show(cardPanel, (String)d_cbType.getSelectedItem());
				d_selectedMeshType = (String)d_cbType.getSelectedItem();	// keep track of the selected mesh type
			}
		});
		
		Container dp = getDialogPane();
		dp.setLayout(new GridBagLayout());
		GridBagUtil.add(dp, new guiLabel("Mesh Type:"), 0, 0, 1, 1, 0, 0,
			11, 11, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(dp, d_cbType, 1, 0, 1, 1, 0, 0, 11, 0);
		GridBagUtil.add(dp, new guiSeparator(), 0, 1, 3, 1, 0, 0, 11, 0);
		GridBagUtil.add(dp, cardPanel, 0, 2, 3, 1, 0, 0, 11, 0);
		GridBagUtil.add(dp, new guiLabel("Note: Z-divisions are set by layer."), 
			0, 3, 3, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
		
	}

    // Implemented to warn the user if data would be lost if create a new mesh.
    @Override
    public boolean validateData(boolean showMsg, boolean requireData)
    {
        // Base validation runs first, so the prompts below appear only for otherwise valid input.
        if (!super.validateData(showMsg, requireData)) {
            // current validation failed
            return false;
        }
        
        // Test if data exists in the current mesh.
        ObvaLio app = ObvaLio.getApp();
        // With no app, document or mesh there is nothing to lose, so the new mesh is accepted.
        if (app == null) {
            return true;
        }
        ObvaLioDoc doc = app.getDocument();
        if (doc == null) {
            return true;
        }
        IMesh mesh = doc.getMesh();
        if (mesh == null) {
            return true;
        }
        
        boolean found = false;
        // Stops at the first cell with non-empty attributes. Cells with null attributes are
        // treated as holding no data.
        for (ICell c : mesh.getCells()) {
            Attributes attrs = doc.getAttributes(c);
            if (attrs != null && !attrs.isEmpty()) {
                found = true;
                break;
            }
        }
        
        if (found) {
            int ans = JOptionPane.showConfirmDialog(this,
                "Cell data exists in the current mesh.\n"
                + "Creating a new mesh will reset cell data.\n"
                + "Continue?",
                "Data Loss Warning",
				JOptionPane.OK_CANCEL_OPTION);
            // Any answer other than OK, including closing the prompt, rejects the new mesh.
            if (ans != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        // This check is independent of the cell-data prompt, so the user may see both prompts in
        // turn.
        if (doc.getStatRegions().size() > 0) {
            int ans = JOptionPane.showConfirmDialog(this,
                "Statistics regions exist in the current mesh.\n"
                + "Creating a new mesh will remove existing statistics.\n"
                + "Continue?",
                "Data Loss Warning",
				JOptionPane.OK_CANCEL_OPTION);
            if (ans != JOptionPane.OK_OPTION) {
                return false;
            }
        }
        
        return true;
    }
	
	/** Initializes the child creators based on previous mesh configuration and 
	 * document data.
	 * @param mesh previous mesh, if any
	 * @param geom the geometry to be meshed.
	 */
	public void init(IMesh mesh, AABox geom)
	{

		// Every creator is initialized before the selection is chosen, so each panel reflects the
		// previous mesh.
		for (IMeshCreator creator : d_creators)
		{
			creator.init(mesh, geom);
		}
		
		// If several creators match the mesh, the last one wins. If none matches, the selection
		// stays as it was.
		for (IMeshCreator creator : d_creators)
		{
			if (creator.isType(mesh)) 
				d_cbType.setSelectedItem(creator.getName());
		}
	}
	
	/**
	 * Initializes the mesh create dialog for a given creator type.
	 * @param name the creator name as returned by 
	 * {@link IMeshCreator#getName()}.
	 */
	public void initType(String name)
	{
		d_cbType.setSelectedItem(name);
	}
	
	/**
	 * Gets the currently selected mesh creator and delegates the mesh creation.
	 * @param geom the geometry to be meshed
	 * @param layers the model layers
	 * @return the created mesh
	 */
	public IMesh getMesh(AABox geom, List<Point2d> minCellSizes, List<Layer> layers)
	{
		// Relies on the combo index matching the order of d_creators.
		int cretIdx = d_cbType.getSelectedIndex();
		return d_creators[cretIdx].getMesh(geom, minCellSizes, layers);
	}
	
}
