/*
 * Collects the settings for a new model: a simulator mode and EOS from a ModeEosPanel, and six
 * default bounds fields laid out as min/max pairs for X, Y and Z. initFromPrefs loads the last
 * mode and EOS from PetraPrefs, and saveToPrefs writes them back under the same keys, so the two
 * round-trip. validateData runs the base checks, then a license check for the chosen mode, an
 * optional warning dialog, and finally per-axis bounds checks. getDefaultModelBounds turns the
 * same six fields into an AABox.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.vecmath.Point3d;

import thunderheadeng.geometry.AABox;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * Dialog to gather information required to create a new ObvaLio model.
 */
public class NewModelDlg extends guiDialog {
	/**
	 * Holds the mode and EOS selection; getSimulatorMode, getEOS and both preference methods read
	 * or write through it.
	 */
	private ModeEosPanel d_modeEosPanel;
	/**
	 * Six fields ordered X min, X max, Y min, Y max, Z min, Z max: even indices are minimums and
	 * odd indices maximums, which getDefaultModelBounds and validateData rely on.
	 */
	private guiDoubleField d_fldBounds[];
	/**
	 * Used in validateData to map the chosen mode to a product name and acquire its license.
	 */
	private ObvaLioLM d_lm;

	/**
	 * Constructs the dialog and it's components.
	 * 
	 * @param frame Parent {@link JFrame} for the dialog.
	 * @param lm the current {@link ObvaLioLM}
	 */
	public NewModelDlg(JFrame frame, ObvaLioLM lm) {
		super(frame, "New Model", 9);
		d_lm = lm;
		ObvaLio app = (ObvaLio)(Application.getApp());
		guiPanel pnl = super.getDialogPane();
		pnl.setLayout(new GridBagLayout());

		// Mode EOS panel
		d_modeEosPanel = new ModeEosPanel(lm);
		GridBagUtil.add(pnl, d_modeEosPanel, 0, 0, 1, 1, 0, 0,
				0, 0, 0, 0.0, 0.0, 17);

		// Add model bounds separator
		TitleSeparator sep = new TitleSeparator("Model Bounds (Default):");

		// Create bounds labels and fields
		guiLabel[] lbls = new guiLabel[6];
		lbls[0] = new guiLabel("X Min:");
		lbls[1] = new guiLabel("X Max:");
		lbls[2] = new guiLabel("Y Min:");
		lbls[3] = new guiLabel("Y Max:");
		lbls[4] = new guiLabel("Z Min:");
		lbls[5] = new guiLabel("Z Max:");

		// The defaults give a box from (0, 0, -10) to (100, 100, 0), which passes the bounds
		// checks in validateData.
		d_fldBounds = new guiDoubleField[6];
		d_fldBounds[0] = new guiDoubleField(0.0);
		d_fldBounds[1] = new guiDoubleField(100.0);
		d_fldBounds[2] = new guiDoubleField(0.0);
		d_fldBounds[3] = new guiDoubleField(100.0);
		d_fldBounds[4] = new guiDoubleField(-10.0);
		d_fldBounds[5] = new guiDoubleField(0.0);

		// Add bounds panel
		guiPanel pbnds = new guiPanel(new GridBagLayout());
		// Each row pairs a label and field for one axis across columns 0 to 3; row advances only
		// when the max field is added.
		int row = 0;
		GridBagUtil.add(pbnds, lbls[0], 0, row, 1, 1, 0, 0,
				6, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[0], 1, row, 1, 1, 0, 0,
				6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, lbls[1], 2, row, 1, 1, 0, 0,
				6, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[1], 3, row++, 1, 1, 0, 0,
				6, 0, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, lbls[2], 0, row, 1, 1, 0, 0,
				6, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[2], 1, row, 1, 1, 0, 0,
				6, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, lbls[3], 2, row, 1, 1, 0, 0,
				6, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[3], 3, row++, 1, 1, 0, 0,
				6, 0, 0, 0.0, 0.0, 17);
		
		GridBagUtil.add(pbnds, lbls[4], 0, row, 1, 1, 0, 0,
				0, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[4], 1, row, 1, 1, 0, 0,
				0, 12, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, lbls[5], 2, row, 1, 1, 0, 0,
				0, 4, 0, 0.0, 0.0, 17);
		GridBagUtil.add(pbnds, d_fldBounds[5], 3, row++, 1, 1, 0, 0,
				0, 0, 0, 0.0, 0.0, 17);

		// In the outer panel the mode panel sits at row 0, and these two calls put the separator
		// at row 3 and the bounds panel at row 4.
		row = 3;
		GridBagUtil.add(pnl, sep, 0, row++, 2, 1, 0, 0,
				12, 0, 2, 1.0, 0.0, 17);

		GridBagUtil.add(pnl, pbnds, 0, row++, 2, 1, 0, 0,
				12, 0, 0, 0.0, 0.0, 17);
	}

	public void initFromPrefs(ObvaLio app) {
		// default to the last simulator and EOS used.
		int simMode = ObvaLioOptions.getModeFromName(PetraPrefs.getString(PetraPrefs.DEF_SIM_2014, PetraPrefs.DEF_SIM));
		// Only an unknown simulator name triggers the fallback below; the EOS value is replaced
		// only together with the mode.
		int eos = EOSInfo.eosIDFor(PetraPrefs.getString(PetraPrefs.DEF_EOS_2014, PetraPrefs.DEF_EOS));
		
		// unknown simulator name: fall back to the safe-mode preferences.
		if (simMode == -1) {
			simMode = ObvaLioOptions.getModeFromName(PetraPrefs.getString(PetraPrefs.DEF_SIM_SAFE));
			eos = EOSInfo.eosIDFor(PetraPrefs.getString(PetraPrefs.DEF_EOS_SAFE));
		}
		
		d_modeEosPanel.setMode(simMode);
		d_modeEosPanel.setEos(eos);
	}

	public void saveToPrefs(ObvaLio app) {
		// Writes to the same keys initFromPrefs reads first, so the next dialog starts with these
		// choices.
		PetraPrefs.set(PetraPrefs.DEF_SIM_2014, ObvaLioOptions.getSimulatorName(getSimulatorMode()));
		PetraPrefs.set(PetraPrefs.DEF_EOS_2014, EOSInfo.nameForEOS(getEOS()));
	}

	/**
	 * Returns the simulator mode selected by the user.
	 * 
	 * @return the simulator mode selected by the user.
	 */
	public int getSimulatorMode() {
		return d_modeEosPanel.getMode();
	}

	/**
	 * Returns the EOS type selected by the user.
	 * 
	 * @return the EOS type selected by the user.
	 */
	public int getEOS() {
		return d_modeEosPanel.getEos();
	}

	/**
	 * Returns the default model bounds entered by the user
	 * 
	 * @return the default model bounds entered by the user
	 */
	public AABox getDefaultModelBounds() {
		// Each getValue result is cast to Double, so the fields must hold Double values; minimums
		// come from indices 0, 2, 4 and maximums from 1, 3, 5.
		Point3d ptMin = new Point3d( ((Double)d_fldBounds[0].getValue()).doubleValue(),
									 ((Double)d_fldBounds[2].getValue()).doubleValue(),
									 ((Double)d_fldBounds[4].getValue()).doubleValue());

		Point3d ptMax = new Point3d( ((Double)d_fldBounds[1].getValue()).doubleValue(),
									 ((Double)d_fldBounds[3].getValue()).doubleValue(),
									 ((Double)d_fldBounds[5].getValue()).doubleValue());

		return new AABox(ptMin, ptMax);
	}

	@Override
	public boolean validateData(boolean checkWrite,
			boolean showSimpleErrorMessage) 
	{
		if (!super.validateData(checkWrite, showSimpleErrorMessage)) {
			return false;
		}
		
		// The license check runs before the warning, so an unlicensed mode fails without the
		// warning ever appearing.
		String prodID = d_lm.getProductName(getSimulatorMode());

		if (!d_lm.acquireLicense(prodID)) {
			JOptionPane.showMessageDialog(this, "This mode is not licensed. Contact Northfield Software to obtain a license.",
					"Access Denied", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		boolean warnUser = ObvaLio.getApp().getPrefs().getBoolean(PetraPrefs.WARN_USER_EXE_REQUIRED);
		// The warning below appears only when the preference is on and the mode is not one of
		// these values.
		List<Integer> hasEXE = Arrays.asList(1, 3, 4);
		
		// if the mode doesn't require a user-specified EXE, skip the warning.
		if (warnUser && !hasEXE.contains(getSimulatorMode())) {
			String wntTitle = "Simulator Required";
			String wntText = "<html>This mode requires user-supplied simulator EXEs.<br/>" +
							 "See User Manual <b>Appendix B: ObvaLio Simulator EXE Locations</b>";
			// This branch runs only when warnUser is true, so the box always starts unchecked.
			guiCheckBox chkWarn = new guiCheckBox("Do not show this warning again.", !warnUser);
			
			guiDialog dlgWarn = new guiDialog(this, wntTitle, 9);
			GridBagHelper helper = new GridBagHelper(dlgWarn.getDialogPane());
			helper.addFilledRow(new guiLabel(wntText));
			helper.addFilledRow(Box.createVerticalStrut(0));
			helper.addFilledRow(chkWarn);
			helper.finalizeRows();
			
			int rtn = dlgWarn.doModal();
			// Any result other than 1 fails validation without touching the preference; otherwise
			// a ticked box stores false for WARN_USER_EXE_REQUIRED.
			if (rtn != 1) {
				return false;
			}
			
			// if they don't want to see this anymore, save the preference.
			PreferencesDlg.setPref(PetraPrefs.WARN_USER_EXE_REQUIRED, !chkWarn.isSelected());
		}
		
		double min, max;
		min = ((Double)d_fldBounds[0].getValue()).doubleValue();
		max = ((Double)d_fldBounds[1].getValue()).doubleValue();
		// Equal values also fail, e.g. Z min 0 with Z max 0 is rejected, so every axis needs a
		// positive extent; checking stops at the first failing axis.
		if (min >= max) {
			showInvalidEntryMessage(this, "X Min must be less than X Max.");
			return false;
		}
		
		min = ((Double)d_fldBounds[2].getValue()).doubleValue();
		max = ((Double)d_fldBounds[3].getValue()).doubleValue();
		if (min >= max) {
			showInvalidEntryMessage(this, "Y Min must be less than Y Max.");
			return false;
		}
		
		min = ((Double)d_fldBounds[4].getValue()).doubleValue();
		max = ((Double)d_fldBounds[5].getValue()).doubleValue();
		if (min >= max) {
			showInvalidEntryMessage(this, "Z Min must be less than Z Max.");
			return false;
		}
		
		return true;
	}
}
