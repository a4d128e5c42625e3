/*
 * Shows and edits the ECO2N options, which live partly in the equation-of-state object and partly
 * in the attribute set. The constructor reads the current values into the controls: the thermal
 * mode, permeability model and values (params 0, 5 and 6), combo indices (params 1 to 4),
 * diffusion factors, and the TOUGH_TEXP and TOUGH_BE attributes. Two listeners keep the enabled
 * state of the fields in step with the chosen permeability model and the diffusion check box.
 * saveData writes everything back, and it must store param 0 before it reads that param to decide
 * which of params 5 and 6 to save.
 */
package obvalio.eos;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

/**
 *	Panel for displaying options for ECO2N.
 */
public class ECO2NOptionsPanel extends SavePanel
{
	/**
	 * Backs the numbered parameters through getParam and setParam, and holds the TOUGH_TEXP and
	 * TOUGH_BE values directly.
	 */
	private Attributes d_attr;
	/**
	 * Supplies the counts that size this panel, and receives the mode and diffusion factors in
	 * saveData.
	 */
	private ECO2N d_eos;
	/**
	 * These buttons share one ButtonGroup, and the constructor always selects one of them, so
	 * saveData always resets the mode.
	 */
	private guiRadioButton d_waniRB, d_waiRB;

	// permeability dependence components
	private guiRadioButton d_permNone, d_permGamma, d_permFractures,
		d_permTubes;
	// permeability parameters
	private guiDoubleField d_gammaGamma;
	/**
	 * The fracture model's two values, saved as param 5 (phi) and param 6 (G).
	 */
	private guiDoubleField d_fracPhi, d_fracGamma;
	private guiDoubleField d_tubePhi, d_tubeGamma;

	// labels for the permeability field
	private guiLabel d_gLabel;
	private guiLabel d_fracPhiLabel, d_fracGammaLabel;
	private guiLabel d_tubePhiLabel, d_tubeGammaLabel;

	// molecular diffusion
	private guiCheckBox d_molDiffCB;
	/**
	 * Opens EditDiffusionDialogTough, and is enabled only while the molecular diffusion box is
	 * checked.
	 */
	private JButton d_editMolDiff;
	// molecular diffusion coefficients
	private double[][] d_diffCoefs;
	/**
	 * Working copy of TOUGH_TEXP, edited through the dialog and written back only in saveData.
	 */
	private double d_texp;
	private double d_be;
	private int d_numComponents;
	private int d_numPhases;

	/**
	 *	Data for the options combo boxes.
	 */
	String[] d_wsOpts = {"Spycher and Pruess", "Evaporation Model"};
	/**
	 * The selected position in d_wsOpts is saved as param 1, so reordering that array changes what
	 * gets stored.
	 */
	guiComboBox d_wsBox;
	String[] d_bdOpts = {"Garcia's Correlation", "Independent"};
	guiComboBox d_bdBox;
	String[] d_thpOpts = {"Full Dependence", "Vapor Pressure Independent",
		"No Salinity Dependence"};
	guiComboBox d_thpBox;
	/**
	 * The position in this list is saved as param 4, and existing param values rely on this order.
	 */
	String[] d_brineOpts = { "Lorenz et al.", "Michaelides", "Miller"};
	guiComboBox d_brineBox;

	/**
	 *	Constructor
	 *
	 *	@param attr the attributes
	 *	@param eos the equation of state for ECO2N
	 */
	public ECO2NOptionsPanel(Attributes attr, ECO2N eos)
	{
		d_attr = attr;
		d_eos = eos;

		setLayout(new GridBagLayout());

		GridBagUtil.add(this, new guiLabel("ECO2N: Water, NaCl, CO2"), 0, 0, 3, 1,
			12, 12, 5, 12, 0, 0.0, 0.0, 17);

		d_waniRB = new guiRadioButton("Non-Isothermal");
		d_waiRB = new guiRadioButton("Isothermal");
		GridBagUtil.add(this, d_waniRB, 0, 1, 2, 1, 0, 24, 5, 12, 0, 0.0, 0.0,
			17);
		GridBagUtil.add(this, d_waiRB, 0, 2, 2, 1, 0, 24, 5, 12, 0, 0.0, 0.0,
			17);
		ButtonGroup waniBG = new ButtonGroup();
		waniBG.add(d_waniRB);
		waniBG.add(d_waiRB);
		// Non-isothermal is chosen when there are more equations than components; for example,
		// NK=3 and NEQ=4 gives non-isothermal, while NEQ=3 gives isothermal.
		if (d_eos.getNEQ() > d_eos.getNK())
			d_waniRB.setSelected(true);
		else
			d_waiRB.setSelected(true);

		// permeability dependence option components
		GridBagUtil.add(this,
			new guiLabel("Dependence of Permeability on Pore Space:"), 0, 5, 3, 1,
			0, 24, 5, 0, 0, 0.0, 0.0, 17);

		d_permNone = new guiRadioButton("None");
		GridBagUtil.add(this, d_permNone, 0, 6, 2, 1, 0, 36, 5, 0, 0, 0.0, 0.0,
			17);

		d_permGamma = new guiRadioButton("Gamma");
		d_gammaGamma = new guiDoubleField();
		d_gammaGamma.setValueRange(DoubleVR.above(0.0, true));
		d_gLabel = new guiLabel("g= ");
		GridBagUtil.add(this, d_permGamma, 0, 7, 2, 1, 0, 36, 5, 0, 0, 0.0, 0.0,
			17);
		GridBagUtil.add(this, d_gLabel, 1, 7, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 13);
		GridBagUtil.add(this, d_gammaGamma, 2, 7, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0,
			17);

		d_permFractures = new guiRadioButton("Fractures in Series");
		d_fracPhi = new guiDoubleField();
		d_fracPhi.setValueRange(DoubleVR.above(0.0, true));
		d_fracGamma = new guiDoubleField();
		d_fracGamma.setValueRange(DoubleVR.above(0.0, true));
		d_fracPhiLabel = new guiLabel("phi= ");
		d_fracGammaLabel = new guiLabel("G= ");
		GridBagUtil.add(this, d_permFractures, 0, 8, 2, 1, 0, 36, 5, 0, 0, 0.0,
			0.0, 17);
		GridBagUtil.add(this, d_fracPhiLabel, 1, 8, 1, 1, 0, 0, 5, 0, 0, 0.0,
			0.0, 13);
		GridBagUtil.add(this, d_fracPhi, 2, 8, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_fracGammaLabel, 3, 8, 1, 1, 0, 0, 5, 0, 0, 0.0,
			0.0, 13);
		GridBagUtil.add(this, d_fracGamma, 4, 8, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0,
			17);

		d_permTubes = new guiRadioButton("Tubes in Series");
		d_tubePhi = new guiDoubleField();
		d_tubePhi.setValueRange(DoubleVR.above(0.0, true));
		d_tubeGamma = new guiDoubleField();
		d_tubeGamma.setValueRange(DoubleVR.above(0.0, true));
		d_tubePhiLabel = new guiLabel("phi= ");
		d_tubeGammaLabel = new guiLabel("G= ");
		GridBagUtil.add(this, d_permTubes, 0, 9, 2, 1, 0, 36, 5, 0, 0, 0.0, 0.0,
			17);
		GridBagUtil.add(this, d_tubePhiLabel, 1, 9, 1, 1, 0, 0, 5, 0, 0, 0.0,
			0.0, 13);
		GridBagUtil.add(this, d_tubePhi, 2, 9, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, 17);
		GridBagUtil.add(this, d_tubeGammaLabel, 3, 9, 1, 1, 0, 0, 5, 0, 0, 0.0,
			0.0, 13);
		GridBagUtil.add(this, d_tubeGamma, 4, 9, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0,
			17);

		ButtonGroup pdbg = new ButtonGroup();
		pdbg.add(d_permNone);
		pdbg.add(d_permGamma);
		pdbg.add(d_permFractures);
		pdbg.add(d_permTubes);

		// One listener serves all four buttons and tells them apart by their source.
		RadioListener radioL = new RadioListener();
		d_permNone.addActionListener(radioL);
		d_permGamma.addActionListener(radioL);
		d_permFractures.addActionListener(radioL);
		d_permTubes.addActionListener(radioL);

		// make sure appropriate radio button gets selected
		switch ((int)eos.getParam(attr, 0))
		{
			// Param 0 selects the model. doClick is used instead of setSelected so that
			// RadioListener runs and enables the matching fields; a value outside 0 to 3 leaves no
			// button selected and no listener call.
			case 0:
				d_permNone.doClick();
				break;
			case 1:
				// The values are filled in before the click, taking param 5 as the first value and
				// param 6 as the second.
				d_gammaGamma.setValue(eos.getParam(attr, 5));
				d_permGamma.doClick();
				break;
			case 2:
				d_fracPhi.setValue(eos.getParam(attr, 5));
				d_fracGamma.setValue(eos.getParam(attr, 6));
				d_permFractures.doClick();
				break;
			case 3:
				d_tubePhi.setValue(eos.getParam(attr, 5));
				d_tubeGamma.setValue(eos.getParam(attr, 6));
				d_permTubes.doClick();
		}

		// water solubility
		guiLabel wsLab = new guiLabel("Water Solubility in CO2:");
		d_wsBox = new guiComboBox(d_wsOpts);
		GridBagUtil.add(this, wsLab, 0, 10, 2, 1, 0, 24, 5, 0, 0, 1.0, 1.0, 17);
		GridBagUtil.add(this, d_wsBox, 2, 10, 3, 1, 0, 0, 5, 12, 0, 1.0, 1.0,
			17);
		// The stored param is truncated to an int and used directly as the list position, so it
		// must fall inside d_wsOpts.
		d_wsBox.setSelectedIndex((int)eos.getParam(attr, 1));

		// brine density (in CO2)
		guiLabel bdLab = new guiLabel("Brine Density in CO2:");
		d_bdBox = new guiComboBox(d_bdOpts);
		GridBagUtil.add(this, bdLab, 0, 11, 2, 1, 0, 24, 5, 0, 0, 1.0, 1.0, 17);
		GridBagUtil.add(this, d_bdBox, 2, 11, 3, 1, 0, 0, 5, 5, 0, 1.0, 1.0, 17);
		d_bdBox.setSelectedIndex((int)eos.getParam(attr, 2));

		// property dependence on salinity
		guiLabel thpLab = new guiLabel("Property Dependence on Salinity:");
		d_thpBox = new guiComboBox(d_thpOpts);
		GridBagUtil.add(this, thpLab, 0, 12, 2, 1, 0, 24, 5, 0, 0, 1.0, 1.0, 17);
		GridBagUtil.add(this, d_thpBox, 2, 12, 3, 1, 0, 0, 5, 12, 0, 1.0, 1.0,
			17);
		d_thpBox.setSelectedIndex((int)eos.getParam(attr, 3));

		// brine enthalpy correlation
		guiLabel brineEn = new guiLabel("Brine Enthalpy Correlation:");
		d_brineBox = new guiComboBox(d_brineOpts);
		GridBagUtil.add(this, brineEn, 0, 13, 2, 1, 0, 24, 5, 0, 0, 1.0, 1.0,
			17);
		GridBagUtil.add(this, d_brineBox, 2, 13, 3, 1, 0, 0, 5, 5, 0, 1.0, 1.0,
			17);
		d_brineBox.setSelectedIndex((int)eos.getParam(attr, 4));

		// molecular diffusion check box
		d_molDiffCB = new guiCheckBox("Molecular Diffusion");
		// Component and phase counts come from the eos, so the coefficient grid matches what
		// setDiffuseFactor expects in saveData.
		d_numComponents = d_eos.getNK();
		d_numPhases = d_eos.getNPH();
		d_diffCoefs = new double[d_numComponents][d_numPhases];
		// The inner bound uses row 0, so every row has NPH entries; with zero components the outer
		// loop never runs and row 0 is never read.
		for (int i = 0; i < d_diffCoefs.length; i++)
			for (int j = 0; j < d_diffCoefs[0].length; j++)
				d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
		d_texp = d_attr.getDouble("TOUGH_TEXP");
		d_be = d_attr.getDouble("TOUGH_BE");
		d_editMolDiff = new JButton("Edit COEFs...");
		d_editMolDiff.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The dialog's owner is the nearest JFrame above this panel, which is null if the
				// panel is not inside one.
				JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(
					JFrame.class, ECO2NOptionsPanel.this);
				EditDiffusionDialogTough dlg = new EditDiffusionDialogTough(
					frame, d_eos, d_numComponents);
				// set the TOUGH fields
				dlg.setTEXP(d_texp);
				dlg.setBE(d_be);
				// The dialog starts from the working copies, and only an accepted dialog replaces
				// them, so cancelling keeps earlier edits.
				dlg.setDiffusionCoefs(d_diffCoefs);
				if (dlg.doModal())
				{
					d_texp = dlg.getTEXP();
					d_be = dlg.getBE();
					d_diffCoefs = dlg.getDiffusionCoefs();
				}
			}
		});
		GridBagUtil.add(this, d_molDiffCB, 0, 14, 1, 1, 0, 22, 17, 0, 0, 0.0,
			0.0, 17);
		GridBagUtil.add(this, d_editMolDiff, 2, 14, 1, 1, 0, 0, 17, 0, 2, 0.0,
			0.0, 17);

		// 8 secondary parameters means molecular diffusion is on
		if (d_eos.getNB() == 8)
		{
			// The check box and button start in a consistent state; the listener is attached only
			// afterwards, so this setSelected fires no event.
			d_molDiffCB.setSelected(true);
			d_editMolDiff.setEnabled(true);
		}
		else
		{
			d_molDiffCB.setSelected(false);
			d_editMolDiff.setEnabled(false);
		}
		d_molDiffCB.addItemListener(new MolecularListener());

		GridBagUtil.addGlue(this);
	}

	/**
	 * Copies the panel state into the eos and attributes, and is meant to be called once the user
	 * has finished editing.
	 */
	public void saveData()
	{
		// save options now

		// isothermal or non-isothermal mode
		if (d_waniRB.isSelected())
			d_eos.setMode(1);
		else if (d_waiRB.isSelected())
			d_eos.setMode(0);

		// molecular diffusion
		if (d_molDiffCB.isSelected())
		{
			// Mode 0 is isothermal and 1 non-isothermal, and diffusion shifts them to 2 and 3. For
			// example, non-isothermal with diffusion gives setMode(1) and then setMode(3). Because
			// the mode was just reset to 0 or 1, clearing the box removes diffusion.
			switch (d_eos.getMode())
			{
				case 0:
					d_eos.setMode(2);
					break;
				case 1:
					d_eos.setMode(3);
					break;
			}
		}

		// save diffusion coefficients that may or may not have been edited
		for (int i = 0; i < d_diffCoefs.length; i++)
			for (int j = 0; j < d_diffCoefs[0].length; j++)
				d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);

		// save TOUGH specific options
		d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
		// TEXP and BE are saved even when molecular diffusion is unchecked, so their values carry
		// over if it is turned back on.
		d_attr.add("TOUGH_BE", Double.valueOf(d_be));

		// set permeability dependence options now
		if (d_permNone.isSelected())
			d_eos.setParam(d_attr, 0, 0.0);
		else if (d_permGamma.isSelected())
			d_eos.setParam(d_attr, 0, 1.0);
		else if (d_permFractures.isSelected())
			d_eos.setParam(d_attr, 0, 2.0);
		else if (d_permTubes.isSelected())
			d_eos.setParam(d_attr, 0, 3.0);
		// now set water solubility properties
		d_eos.setParam(d_attr, 1, d_wsBox.getSelectedIndex());
		// brine density
		d_eos.setParam(d_attr, 2, d_bdBox.getSelectedIndex());
		// property dependence on salinity
		d_eos.setParam(d_attr, 3, d_thpBox.getSelectedIndex());
		//  brine enthalpy correlation
		d_eos.setParam(d_attr, 4, d_brineBox.getSelectedIndex());
		// permeability dependence values
		switch ((int)d_eos.getParam(d_attr, 0))
		{
			// This switch reads the param 0 just written above, which is why the model must be
			// stored first; case 0 writes nothing, leaving params 5 and 6 unchanged.
			case 1:
				d_eos.setParam(d_attr, 5,
					(Double)d_gammaGamma.getValue());
				break;
			case 2:
				d_eos.setParam(d_attr, 5,
					(Double)d_fracPhi.getValue());
				d_eos.setParam(d_attr, 6,
					(Double)d_fracGamma.getValue());
				break;
			case 3:
				d_eos.setParam(d_attr, 5,
					(Double)d_tubePhi.getValue());
				d_eos.setParam(d_attr, 6,
					(Double)d_tubeGamma.getValue());
				break;
		}
	}

	/**
	 * Enables only the value fields and labels of the clicked model and disables the rest; None
	 * disables all ten.
	 */
	private class RadioListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The source is compared by identity with the four buttons, so any other source
			// changes nothing.
			Object source = e.getSource();

			if (source == d_permNone)
			{
				d_gammaGamma.setEnabled(false);
				d_gLabel.setEnabled(false);
				d_fracPhi.setEnabled(false);
				d_fracGamma.setEnabled(false);
				d_fracPhiLabel.setEnabled(false);
				d_fracGammaLabel.setEnabled(false);
				d_tubePhi.setEnabled(false);
				d_tubeGamma.setEnabled(false);
				d_tubePhiLabel.setEnabled(false);
				d_tubeGammaLabel.setEnabled(false);
			}
			else if (source == d_permGamma)
			{
				d_gammaGamma.setEnabled(true);
				d_gLabel.setEnabled(true);
				d_fracPhi.setEnabled(false);
				d_fracGamma.setEnabled(false);
				d_fracPhiLabel.setEnabled(false);
				d_fracGammaLabel.setEnabled(false);
				d_tubePhi.setEnabled(false);
				d_tubeGamma.setEnabled(false);
				d_tubePhiLabel.setEnabled(false);
				d_tubeGammaLabel.setEnabled(false);
			}
			else if (source == d_permFractures)
			{
				d_gammaGamma.setEnabled(false);
				d_gLabel.setEnabled(false);
				d_fracPhi.setEnabled(true);
				d_fracGamma.setEnabled(true);
				d_fracPhiLabel.setEnabled(true);
				d_fracGammaLabel.setEnabled(true);
				d_tubePhi.setEnabled(false);
				d_tubeGamma.setEnabled(false);
				d_tubePhiLabel.setEnabled(false);
				d_tubeGammaLabel.setEnabled(false);
			}
			else if (source == d_permTubes)
			{
				d_gammaGamma.setEnabled(false);
				d_gLabel.setEnabled(false);
				d_fracPhi.setEnabled(false);
				d_fracGamma.setEnabled(false);
				d_fracPhiLabel.setEnabled(false);
				d_fracGammaLabel.setEnabled(false);
				d_tubePhi.setEnabled(true);
				d_tubeGamma.setEnabled(true);
				d_tubePhiLabel.setEnabled(true);
				d_tubeGammaLabel.setEnabled(true);
			}
		}
	}

//---- INNER CLASSES ---------------------------------------------------------

	/**
	 *	Combo Box list renderer that uses guiLabels.
	 */
	private class ComboRenderer extends guiLabel implements ListCellRenderer
	{
		/**
		 * Opaque is needed so that the background colours set in the renderer are actually
		 * painted.
		 */
		public ComboRenderer()
		{
			setOpaque(true);
		}
		
		public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
		{
			// Each list value must be a guiLabel. Its text is copied, and its enabled flag decides
			// whether the entry follows the list's selection colours or is drawn gray on the
			// normal background even when selected.
			setText(((guiLabel)value).getText());
			
			if (((guiLabel)value).isEnabled())
			{
				setForeground(isSelected ? list.getSelectionForeground() :
					list.getForeground());
				setBackground(isSelected ? list.getSelectionBackground() :
					list.getBackground());
			}
			else
			{
				setForeground(Color.gray);
				setBackground(list.getBackground());
			}
			// The same renderer instance is reconfigured and returned for every cell.
			return this;
		}
	}

	/**
	 *	Enables the edit button only while molecular diffusion is checked.
	 */
	private class MolecularListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent ie)
		{
			// The cast holds because this listener is attached only to d_molDiffCB.
			JCheckBox cb = (JCheckBox)ie.getSource();
			if (cb.isSelected())
				d_editMolDiff.setEnabled(true);
			else
				d_editMolDiff.setEnabled(false);
		}
	}
}
