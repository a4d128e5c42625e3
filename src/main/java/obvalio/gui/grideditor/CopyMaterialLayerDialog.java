/*
 * Dialog that asks for a source and a target mesh layer for copying materials, each limited to 1
 * through the mesh's layer count. Validation rejects equal layers, and callers read the chosen
 * numbers through getFromLayer and getToLayer.
 */
package obvalio.gui.grideditor;

import java.awt.GridBagLayout;

import javax.swing.JFrame;

import obvalio.mesh.ILayeredMesh;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.SpinBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class CopyMaterialLayerDialog extends guiDialog
{
	private ILayeredMesh d_lmesh;
	private SpinBox d_fromLayer;
	private SpinBox d_toLayer;
	
    public CopyMaterialLayerDialog(JFrame owner, ILayeredMesh lmesh)
	{
		super(owner, "Copy Materials from Mesh Layer", 9);
		// Must be set before getNumLayers is called below, since that reads the mesh.
		d_lmesh = lmesh;
		
        // Both boxes start at layer 1, so on a 3-layer mesh an untouched dialog fails validation
        // until one box is changed.
        int min = 1, start = 1, max = getNumLayers();
		d_fromLayer = new SpinBox(start, min, max, 4);
		d_toLayer = new SpinBox(start, min, max, 4);
		
		guiPanel contentPane = super.getDialogPane();
		contentPane.setLayout(new GridBagLayout());
		GridBagUtil.add(contentPane, new guiLabel("Copy Materials"), 0,0,2,1,0,0,12,0);
		GridBagUtil.add(contentPane, new guiLabel("From Layer:"), 0,1,1,1,0,18,6,12,0,0.0,0.0,17);
		GridBagUtil.add(contentPane, new guiLabel("To Layer:"), 0,2,1,1,0,18,0,12,0,0.0,0.0,17);
		GridBagUtil.add(contentPane, d_fromLayer, 1,1,1,1,0,0,6,12,0,0.0,0.0);
        GridBagUtil.add(contentPane, d_toLayer, 1,2,1,1,0,0,0,12,0,1.0,1.0);
	}
	
	
	public boolean validateData(boolean show_error, boolean fmt_ok)
	{
		if (!super.validateData(show_error, fmt_ok))
			return false;
		
		// Runs only after the base checks pass; equal values show a message and return false.
		if (d_fromLayer.getValue() == d_toLayer.getValue())
		{	
			super.showMessageBox("Please specify a \"To\" layer\n" +
						"different than the \"From\" layer.");
			return false;
		}
		return true;
	}
	
    private int getNumLayers()
    {
        return d_lmesh.getNumLayers();
    }

	public int getToLayer()
	{	return d_toLayer.getValue();
	}

	public int getFromLayer()
	{
		return d_fromLayer.getValue();
	}
}
