/*
 * Hosts a tree editor over the IT2React zones in a dialog titled Geochemical Zones. Pressing Apply
 * saves every cached editor. It then checks the document's default attributes, each layer region
 * and, if a mesh exists, each cell, resetting any zone reference to a zone that is no longer
 * present.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.Zone;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ICell;
import obvalio.model.LayerRegion;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiDialog;

public class ZoneDlg extends guiDialog
{
	private TreeEditorPanel	d_treeEditor;
	private IT2React	d_react;
  
	public ZoneDlg(JFrame frame, IEOS eos)
	{
		super(frame, "Geochemical Zones", 11);
		
		d_react = eos.getT2React();
    
		ZonePanelFactory factory = new ZonePanelFactory(d_react);
		ZoneTreeModel model = new ZoneTreeModel(d_react);
    
		d_treeEditor = new TreeEditorPanel(model, factory);
    
		getDialogPane().setLayout(new BorderLayout() );
		getDialogPane().add(d_treeEditor, "Center");
    
		addDlgListener(new ApplyListener() );
	}
		
	public void saveData()
	{
		d_treeEditor.saveData();

		// re-validate all attribute sets against current chem/zone list
		validateAttributeSets( (ToughDoc)Application.getApp().getDocument() );
	}
	
	private void validateAttributeSets(ToughDoc doc)
	{
		validate(doc.getDefaultAttributes() );
		for (LayerRegion lr : doc.getModelMgr().getLayerRegions() )
		{
			validate(lr.getAttributes() );
		}
		// Without a mesh there are no cell attributes to check.
		if (doc.getMesh() == null) return;
		for (ICell cell : doc.getMesh().getCells() )
		{
			validate(doc.getAttributes(cell) );
		}
	}

	// resets zone references that no longer exist to the null zone
	private void validate(Attributes attr)
	{
		// Each zone type has its own key. Only references that are not already the null attribute
		// are looked up, so a cell still pointing at a zone removed in this dialog gets reset.
		for (int ztype = 0; ztype < Zone.TYPE_NUM; ztype++)
		{
			List l = d_react.getZones(ztype);
			String key = Zone.constForZone(ztype);
			Attributes zonemap = (Attributes)attr.get(key);
			if (! zonemap.equals(d_react.getNullAttr() ) )
			{
				if (! l.contains(zonemap) )
				{
					attr.add(key, d_react.getNullAttr() );
				}
			}
		}
	}

	private class ApplyListener extends AbstractDlgListener
	{
		public void applyPressed()
		{
			ZoneDlg.this.saveData();
		}
	}
}
