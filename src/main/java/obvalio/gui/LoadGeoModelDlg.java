/*
 * Shows a dialog for importing a geomodel file. It displays the file's absolute path read-only and
 * offers seven checkboxes, all checked at first, that choose which imported cell properties to
 * apply. After the dialog closes, the caller reads the choices through getApplyOptions.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class LoadGeoModelDlg extends guiDialog
{
	private final File d_file;
	private final JCheckBox cbVol = new JCheckBox("Volume Factor", true);
	private final JCheckBox cbPMX = new JCheckBox("Perm. Modifier (PMX)", true);
	private final JCheckBox cbPOR = new JCheckBox("Porosity (PORX)", true);
	private final JCheckBox cbMAT = new JCheckBox("Material", true);
	private final JCheckBox cbACT = new JCheckBox("Active ", true);
	private final JCheckBox cbFIX = new JCheckBox("Fixed flag", true);
	private final JCheckBox cbNAME = new JCheckBox("Cell Name", true);
	
	public LoadGeoModelDlg(JFrame parent, File file)
	{
		super(parent, "Import GeoModel", 9);
		
		d_file = file;
		
		guiPanel pnl = getDialogPane();
		pnl.setLayout(new GridBagLayout());
		int row = 0;
		
		GridBagUtil.add(pnl, new guiLabel("File to import:"), 0, row++, 1, 1, 12, 12, 6, 12, 0, 0.0, 17.0);
		
		// A 48-column, non-editable text field shows the path for reference only; the user cannot
		// change the file here.
		JTextField textField = new JTextField(file.getAbsolutePath(), 48);
		textField.setEditable(false);
		GridBagUtil.add(pnl, textField, 0, row++, 1, 1, 0, 12, 12, 12, 0, 0.0, 17.0);
		
		GridBagUtil.add(pnl, new guiLabel("Apply the following properties:"), 0, row++, 1, 1, 0, 12, 6, 12, 0, 0.0, 17.0);
		
		GridBagUtil.add(pnl, cbVol,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbPMX,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbPOR,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbMAT,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbACT,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbFIX,		0, row++, 1, 1, 0, 12, 0, 12, 0, 0.0, 17.0);
		GridBagUtil.add(pnl, cbNAME,	0, row++, 1, 1, 0, 12, 12, 12, 0, 0.0, 17.0);
		
	}
	
	/**
	 * Returns the choices in fixed positions: volume factor, PMX, PORX, material, active, fixed
	 * flag, then cell name. Callers index by position, so reordering these entries changes which
	 * property each flag controls.
	 */
	public boolean[] getApplyOptions()
	{
		return new boolean[] { 
				cbVol.isSelected(),
				cbPMX.isSelected(),
				cbPOR.isSelected(),
				cbMAT.isSelected(),
				cbACT.isSelected(),
				cbFIX.isSelected(),
				cbNAME.isSelected()
		};
		
	}
	
}
