/*
 * A Swing panel that edits an EOS2's diffusion mode and coefficients and, when the document check
 * passes, the four EOS2Battistelli options. The constructor copies the current coefficients, TEXP
 * and BE into fields and builds the widgets. The edit button opens a modal dialog that replaces
 * those copies only when the dialog is accepted. Nothing reaches the EOS or the attributes until
 * saveData writes the mode, the coefficients, TEXP and BE, and the extended parameters.
 */
package obvalio.eos;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/*
 * EOS2OptionsPanel is a panel for changing EOS Options, such as for EOS2 to
 * turn on various diffusion options.
 */
public class EOS2OptionsPanel extends SavePanel {
	/**
	 * Read in the constructor and written back in saveData.
	 */
	private Attributes d_attr;
	private EOS2 d_eos;
	/** Whether or not diffusion is enabled **/
	private guiCheckBox d_molDiffCB;
	private JButton d_editMolDiff;
	/** The diffusion variables. **/
	private double[][] d_diffCoefs;
	/**
	 * Loaded from the TOUGH_TEXP and TOUGH_BE attributes and written back under the same keys.
	 */
	private double d_texp;
	private double d_be;
	private int d_numComponents;
	private int d_numPhases;

	// Additional options for the extended EOS2
	private guiCheckBox d_ie2CB;
	/**
	 * These extended widgets stay null unless the ToughDoc check on the attributes passed during
	 * construction.
	 */
	private guiRadioButton d_ie3Plank;
	private guiRadioButton d_ie3Peng;
	private guiCheckBox d_ie4CB;
	private guiCheckBox d_fe8CB;

	public EOS2OptionsPanel(Attributes attr, EOS2 eos) {
		d_attr = attr;
		d_eos = eos;

		// Create the GUI.
		this.setLayout(new GridBagLayout());

		GridBagUtil.add(this, new guiLabel("EOS2: Water and CO2"), 0, 0, 1, 1,
				12, 12, 12, 12, 0, 0.0, 0.0);

		// The title sits at row 0; each later widget takes the next row, and the glue at column 2
		// with weights 1.0 absorbs spare space.
		int row = 1;
		d_molDiffCB = new guiCheckBox("Molecular Diffusion");
		GridBagUtil.add(this, d_molDiffCB, 0, row, 1, 1,
				0, 48, 12, 12, 0, 0.0, 0.0);

		// Create the diffusion options.
		d_numComponents = EOS2.MAX_NK;
		d_numPhases = EOS2.MAX_NPH;
		// Working copy, so dialog edits touch the EOS only when saveData runs.
		d_diffCoefs = new double[d_numComponents][d_numPhases];
		for (int i=0; i<d_diffCoefs.length; ++i)
			for (int j=0; j<d_diffCoefs[0].length; ++j)
				d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
		d_texp = d_attr.getDouble("TOUGH_TEXP");
		d_be = d_attr.getDouble("TOUGH_BE");

		// Edit the coefficients in a dialog.
		d_editMolDiff = new JButton("Edit COEFs...");
		// getAncestorOfClass returns null when the panel is not inside a JFrame, and that null
		// then becomes the dialog owner.
		d_editMolDiff.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JFrame frame = (JFrame)
						SwingUtilities.getAncestorOfClass(JFrame.class,
												EOS2OptionsPanel.this);
				EditDiffusionDialogTough dialog = new EditDiffusionDialogTough(
										frame, d_eos, d_numComponents);

				dialog.setTEXP(d_texp);
				dialog.setBE(d_be);
				dialog.setDiffusionCoefs(d_diffCoefs);

				// A dialog that is not accepted leaves the working copies untouched.
				if (dialog.doModal()) {
					d_texp = dialog.getTEXP();
					d_be = dialog.getBE();
					d_diffCoefs = dialog.getDiffusionCoefs();
				}
			}
		});

		// Listen for molecular diffusion.
		d_molDiffCB.addItemListener(new MolecularListener());

		// Add components.
		GridBagUtil.add(this, d_editMolDiff, 1, row++,
				1, 1,
				0, 0, 11, 12, 0, 0.0, 0.0);



		// Additional TOUGH options for the extended EOS2
		if (ToughDoc.isAlfredoCode(d_attr)) {
			// The cast assumes the EOS is an EOS2Battistelli whenever the check holds.
			EOS2Battistelli battistelli = (EOS2Battistelli)d_eos;

			d_ie2CB = new guiCheckBox(
					"Allow aqueous phase density dependence on dissolved CO2");
			// Ticked for any value above 0.
			d_ie2CB.setSelected(battistelli.getParam(d_attr, EOS2Battistelli.PARAM_IE_2)
					> 0.0);

			guiLabel co2DensityLabel = new guiLabel("Density of CO2:");
			d_ie3Plank = new guiRadioButton(
					"Plank-Kuprianoff by Sutton (1976)");
			d_ie3Peng = new guiRadioButton(
					"Peng and Robinson cubic EOS (1976)");

			new guiButtonGroup(new AbstractButton[] { d_ie3Plank, d_ie3Peng });

			// IE3 equal to 0 selects Plank-Kuprianoff; any other value selects Peng-Robinson.
			if (((int)battistelli.getParam(d_attr, EOS2Battistelli.PARAM_IE_3)) == 0)
				d_ie3Plank.setSelected(true);
			else
				d_ie3Peng.setSelected(true);

			d_ie4CB = new guiCheckBox(
					"Allow Poynting correction for CO2");
			// Ticked only for exactly 1.0, unlike IE2 and FE8, which accept any value above 0.
			d_ie4CB.setSelected(battistelli.getParam(d_attr, EOS2Battistelli.PARAM_IE_4)
					== 1.0);

			d_fe8CB = new guiCheckBox(
					"Allow computation of nonexisting phase properties");
			d_fe8CB.setSelected(battistelli.getParam(d_attr, EOS2Battistelli.PARAM_FE_8)
					> 0.0);

			// Add these components.
			GridBagUtil.add(this, d_ie2CB,
					0, row++, 1, 1,
					0, 48, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, co2DensityLabel,
					0, row++, 1, 1,
					0, 48, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			// A left inset of 60 instead of 48 nests the two radio buttons under their label.
			GridBagUtil.add(this, d_ie3Plank,
					0, row++, 1, 1,
					0, 60, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, d_ie3Peng,
					0, row++, 1, 1,
					0, 60, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, d_ie4CB,
					0, row++, 1, 1,
					0, 48, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);

			GridBagUtil.add(this, d_fe8CB,
					0, row++, 1, 1,
					0, 48, 11, 12, 0, 0.0, 0.0,
					GridBagConstraints.WEST);
		}

		// Just add a filler component.
		GridBagUtil.add(this, Box.createGlue(),
				2, row, 1, 1,
				0, 0, 0, 0, 0, 1.0, 1.0);

		// Enable or disable the editing of values.
		d_editMolDiff.setEnabled(
		d_eos.getNB() == 8);
		// The initial state follows getNB() == 8, which means MODE_DIFFUSION. If this changes the
		// checkbox, the listener fires and reapplies the same enabled state.
		d_molDiffCB.setSelected(d_editMolDiff.isEnabled());

	}


	/**
	 * The mode comes from the checkbox. The coefficients, TEXP and BE are written even when
	 * diffusion is off.
	 */
	@Override
	public void saveData() {
		if (d_molDiffCB.isSelected())
			d_eos.setMode(EOS2.MODE_DIFFUSION);
		else
			d_eos.setMode(EOS2.MODE_NO_DIFFUSION);

		// Get the diffusivity values.
		for (int i=0; i<d_diffCoefs.length; ++i)
			for (int j=0; j<d_diffCoefs[0].length; ++j)
				d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);

		d_attr.add("TOUGH_TEXP", d_texp);
		d_attr.add("TOUGH_BE", d_be);


		// Extended EOS2 parameters.
		if (d_eos instanceof EOS2Battistelli)
		{
			EOS2Battistelli eos = (EOS2Battistelli)d_eos;
			int intVal;

			// Checkboxes become 1 or 0. IE3 maps Plank to 0 and Peng to 1, the reverse of how the
			// radio buttons were chosen from it.
			intVal = d_ie2CB.isSelected() ? 1 : 0;
			eos.setParam(d_attr, EOS2Battistelli.PARAM_IE_2, intVal);

			intVal = d_ie3Plank.isSelected() ? 0 : 1;
			eos.setParam(d_attr, EOS2Battistelli.PARAM_IE_3, intVal);

			intVal = d_ie4CB.isSelected() ? 1 : 0;
			eos.setParam(d_attr, EOS2Battistelli.PARAM_IE_4, intVal);

			intVal = d_fe8CB.isSelected() ? 1 : 0;
			eos.setParam(d_attr, EOS2Battistelli.PARAM_FE_8, intVal);
		}
	}


	/**
	 * A listener for the molecular diffusion editor.
	 */
	private class MolecularListener implements ItemListener {
		/**
		 * When the molecules checkbox is clicked, enable editing of the edit
		 * button.
		 */
		@Override
		public void itemStateChanged(ItemEvent ev) {
			// The edit button mirrors the checkbox; unticking keeps the edited coefficients.
			JCheckBox cb = (JCheckBox)ev.getSource();

			if (cb.isSelected())
				d_editMolDiff.setEnabled(true);
			else
				d_editMolDiff.setEnabled(false);
		}
	}
}
