/*
 * Edits and graphs the ten parameters of a hysteretic relative permeability function. Each
 * parameter lives in its own numeric field, which both shows and stores it. setRP and getRP map
 * parameter indices 1 to 10 onto those fields, and getEditor builds a panel that places the same
 * fields beside a MiniGraph fed by getSamples. RP(9) and RP(10) are also shown as radio-button
 * pairs; those buttons exist only after a panel has been built, and setRP and the two listeners
 * keep button choice and field value in step. Every field reports focus changes to the graph, and
 * setRP refreshes it after each write.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class RPHysteretic extends ARPFunc {
	/**
	 * Parameter indices used by setRP and getRP; they match the RP(n) numbers in the editor
	 * labels, from RP(1) for the liquid m value to RP(10) for the gas m value.
	 */
	private static final int RP_MLIQ = 1;
	private static final int RP_SLR = 2;
	private static final int RP_SGRMAX = 3;
	private static final int RP_GAMMA = 4;
	private static final int RP_KRGMAX = 5;
	private static final int RP_KRGFIT = 6;
	private static final int RP_KRLFAC = 7;
	private static final int RP_KRGFAC = 8;
	private static final int RP_KRLHYS = 9;
	private static final int RP_MGAS = 10;

	/**
	 * Fields built with DoubleVR.between(0.0, 1.0, ...) carry a 0-to-1 range, while the others are
	 * built with only a default and take any double.
	 */
	private guiDoubleField d_mLiq = new guiDoubleField(0.917);
	private guiDoubleField d_slr = new guiDoubleField(0.2,
			DoubleVR.between(0.0, 1.0, true, true));
	private guiDoubleField d_sgrMax = new guiDoubleField(0.2, DoubleVR
			.between(0.0, 1.0, true, true));
	private guiDoubleField d_gamma = new guiDoubleField(0.333, DoubleVR
			.between(0.0, 1.0, true, true));
	private guiDoubleField d_krgMax = new guiDoubleField(1.0, DoubleVR
			.between(0.0, 1.0, true, true));
	private guiDoubleField d_krgFit = new guiDoubleField(0.0);
	private guiDoubleField d_krlFac = new guiDoubleField(0.97);
	private guiDoubleField d_krgFac = new guiDoubleField(0.0);
	private guiDoubleField d_krlHys = new guiDoubleField(0.0, DoubleVR.between(
			0.0, 1.0, true, true));
	/**
	 * A value of zero stands for "same as m_liq", as set by the radio pair and
	 * GasSameRadioListener.
	 */
	private guiDoubleField d_mGas = new guiDoubleField(0.0);
	/**
	 * Assigned only inside RPHystereticPanel, so these four stay null until getEditor has built a
	 * panel, and setRP checks for that before touching them.
	 */
	private guiRadioButton d_rp9_zeroRB;
	private guiRadioButton d_rp9_oneRB;
	private guiRadioButton d_mGasSameRB;
	private guiRadioButton d_mGasUserRB;
	private MiniGraph d_graph = new MiniGraph(this);

	public RPHysteretic() {
		// The default passes a parameter count of 12 to the base class, which is more than the ten
		// indices this class maps.
		this(12);
	}

	public RPHysteretic(int numRP) {
		super("Hysteretic Model", numRP);
		// The graph listens for focus changes on every parameter field, so moving focus off any
		// field reaches the graph.
		d_mLiq.addFocusListener(d_graph);
		d_slr.addFocusListener(d_graph);
		d_sgrMax.addFocusListener(d_graph);
		d_gamma.addFocusListener(d_graph);
		d_krgMax.addFocusListener(d_graph);
		d_krgFit.addFocusListener(d_graph);
		d_krlFac.addFocusListener(d_graph);
		d_krgFac.addFocusListener(d_graph);
		d_krlHys.addFocusListener(d_graph);
		d_mGas.addFocusListener(d_graph);
	}

	/**
	 * Returns one series of 100 points at x = 0.00, 0.01, ..., 0.99, each paired with rpLiqAt at
	 * that liquid saturation; x never reaches 1.0 because i stops at 99.
	 */
	public Point2D[][] getSamples() {
		double delta = 0.01;
		Point2D[][] results = new Point2D[1][100];
		for (int i = 0; i < 100; ++i) {
			results[0][i] = new Point2D.Double(i * delta,
					rpLiqAt(i * delta));
		}
		return results;
	}

	/**
	 * Reads all ten parameters fresh from the fields on every call, so each sample reflects
	 * whatever the fields hold at that moment.
	 */
	private double rpLiqAt(double sSat) {
		double l_m = (Double) d_mLiq.getValue();
		double s_lr = (Double) d_slr.getValue();
		double s_gr_max = (Double) d_sgrMax.getValue();
		double gamma = (Double) d_gamma.getValue();
		double k_rg_max = (Double) d_krgMax.getValue();
		double krgft = (Double) d_krgFit.getValue();
		double krlfc = (Double) d_krlFac.getValue();
		double krgfc = (Double) d_krgFac.getValue();
		double k_rl_hys = (Double) d_krlHys.getValue();
		double m_gas = (Double) d_mGas.getValue();

		// Intermediate parameters only; the hysteretic liquid curve is not
		// evaluated, so every sample is zero.
		double Bkrgfit;
		if (k_rg_max <= 0 || k_rg_max >= 1.0)
			Bkrgfit = 1.0;
		else {
			Bkrgfit = -gamma * k_rg_max / (1 - s_lr);
			double krgExt;
			if (krgft > 0) {
				krgExt = 1.0 - krgft * krgfc * s_lr;
			} else {
				krgExt = krgft;
			}
		}
		double B_krlfac;
		if (krlfc <= 0 || krlfc >= 1.0)
			B_krlfac = 1.0;
		else
			B_krlfac = krlfc;
		double B_mGas;
		if (m_gas > 0)
			B_mGas = m_gas;
		else
			B_mGas = l_m;

		double Sle = (sSat - s_lr) / (1 - s_lr);
		return 0.0;
	}

	private double rpGasAt(double sSat) {
		return 0.0;
	}

	private double getSs(double Sl) {
		return (Sl - getRP(RP_SLR))
				/ (getRP(RP_SGRMAX) - getRP(RP_SLR));
	}

	private double getSh(double Sl) {
		return (Sl - getRP(RP_SLR))
				/ (1 - getRP(RP_SLR) - getRP(RP_GAMMA));
	}

	public guiPanel getEditor(IEOS eos) {
		return new RPHystereticPanel();
	}

	/**
	 * Writes parameter i into its field; an index outside 1 to 10 changes nothing but still falls
	 * through to the graph refresh at the end.
	 */
	public void setRP(int i, double d) {
		switch (i) {
		case RP_MLIQ:
			d_mLiq.setValue(d);
			break;
		case RP_SLR:
			d_slr.setValue(d);
			break;
		case RP_SGRMAX:
			d_sgrMax.setValue(d);
			break;
		case RP_GAMMA:
			d_gamma.setValue(d);
			break;
		case RP_KRGMAX:
			d_krgMax.setValue(d);
			break;
		case RP_KRGFIT:
			d_krgFit.setValue(d);
			break;
		case RP_KRLFAC:
			d_krlFac.setValue(d);
			break;
		case RP_KRGFAC:
			d_krgFac.setValue(d);
			break;
		case RP_KRLHYS:
			d_krlHys.setValue(d);
			// Before any panel exists the buttons are null, so only the field is set; the break
			// still reaches the graph refresh below.
			if (d_rp9_zeroRB == null)
				break;
			// The button is chosen from the value read back from the field rather than from d.
			// Zero selects the "On for krl" button, and any other value selects "Off".
			if ((Double) d_krlHys.getValue() == 0.0)
				d_rp9_zeroRB.setSelected(true);
			else
				d_rp9_oneRB.setSelected(true);
			break;
		case RP_MGAS:
			d_mGas.setValue(d);
			if (d_mGasSameRB == null)
				break;
			// Same pattern for m_gas: zero selects "Same as m_liq", and anything else selects
			// "User Defined".
			if ((Double) d_mGas.getValue() == 0.0)
				d_mGasSameRB.setSelected(true);
			else
				d_mGasUserRB.setSelected(true);
			break;
		}
		d_graph.update();
	}

	/**
	 * Reads parameter i back from its field; any index outside 1 to 10 yields 0.0.
	 */
	public double getRP(int i) {
		switch (i) {
		case RP_MLIQ:
			return (Double) d_mLiq.getValue();
		case RP_SLR:
			return (Double) d_slr.getValue();
		case RP_SGRMAX:
			return (Double) d_sgrMax.getValue();
		case RP_GAMMA:
			return (Double) d_gamma.getValue();
		case RP_KRGMAX:
			return (Double) d_krgMax.getValue();
		case RP_KRGFIT:
			return (Double) d_krgFit.getValue();
		case RP_KRLFAC:
			return (Double) d_krlFac.getValue();
		case RP_KRGFAC:
			return (Double) d_krgFac.getValue();
		case RP_KRLHYS:
			return (Double) d_krlHys.getValue();
		case RP_MGAS:
			return (Double) d_mGas.getValue();
		}

		return 0.0;
	}

	/**
	 * A new panel is built on every getEditor call, and it overwrites the outer class's four
	 * radio-button fields, so setRP then drives the newest panel's buttons. Swing moves a
	 * component to its latest parent, so the shared parameter fields and graph end up in that
	 * newest panel.
	 */
	private class RPHystereticPanel extends guiPanel {

		public RPHystereticPanel() {
			super();
			String note = "<html><font size=\"+0\" face=\"Times New Roman\">For details see: <i>User's Guide for Hysteretic Capillary Pressure and Relative</i>";
			String note2 = "<html><font size=\"+0\" face=\"Times New Roman\"><i>Permeability Functions in iTOUGH2</i>, Christine Doughty,";
			String note3 = "<html><font size=\"+0\" face=\"Times New Roman\">LBNL-2483E.";
			String notes = "<html><font size=\"+0\" face=\"Times New Roman\">Hysteresis is not supported by the TOUGH2 executables packaged with ObvaLio.<br>This option is supported by iTOUGH2 and TOUGH3.</i>";
			String notes2 = "<html><font size=\"+0\" face=\"Times New Roman\">For details see: <i>User's Guide for Hysteretic Capillary Pressure and Relative</i> <br> <i>Permeability Functions in iTOUGH2</i>, Christine Doughty, LBNL-2483E.<br><br>";
			String htmlPrefix = "<html><font size=\"+0\" face=\"Times New Roman\">";

			guiLabel mLiqLB = new guiLabel(
					"<html>m<sub>liq</sub><sup> </sup> - RP(1):</html>");
			guiLabel slrLB = new guiLabel(
					"<html>S<sub>lr</sub><sup> </sup> - RP(2):</html>");
			guiLabel sgrMaxLB = new guiLabel(
					"<html>S<sub>gr_max</sub><sup> </sup> - RP(3):</html>");
			guiLabel gammaLB = new guiLabel(
					"<html>&gamma;<sub> </sub><sup> </sup> - RP(4):</html>");
			guiLabel krgMaxLB = new guiLabel(
					"<html>k<sub>rg_max</sub><sup> </sup> - RP(5):</html>");
			guiLabel krgFitLB = new guiLabel(
					"<html>k<sub>rg</sub><sup> </sup> fit - RP(6):</html>");
			guiLabel krlFacLB = new guiLabel(
					"<html>k<sub>rl</sub><sup> </sup> factor - RP(7):</html>");
			guiLabel krgFacLB = new guiLabel(
					"<html>k<sub>rg</sub><sup> </sup> extension - RP(8):</html>");
			guiLabel krlHysLB = new guiLabel(
					"<html>k<sub>rl</sub><sup> </sup> hysteresis  (no effect on P<sub>c</sub> or k<sub>rg</sub>) - RP(9): </html>");
			guiLabel mGasLB = new guiLabel(
					"<html>m<sub>gas</sub><sup> </sup> - RP(10):</html>");
			d_rp9_zeroRB = new guiRadioButton("<html>On for k<sub>rl</sub><sup> </sup></html>");
			d_rp9_oneRB = new guiRadioButton("<html>Off for k<sub>rl</sub><sup> </sup></html>");
			d_mGasSameRB = new guiRadioButton("<html>Same as m<sub>liq</sub><sup> </sup></html>");
			d_mGasUserRB = new guiRadioButton("User Defined");

			// Layout: notes fill rows 0 to 2 across four columns, and labels with their fields sit
			// in columns 0 and 1 of rows 3 to 10. The graph starts at column 2 and spans rows 3 to
			// 9, and the RP(9) and RP(10) controls fill rows 11 to 13.
			setLayout(new GridBagLayout());
			GridBagUtil.add(this, new guiLabel(notes), 0, 0, 4, 1, 0, 0,
					6, 12);
			GridBagUtil.add(this, new guiLabel(notes2), 0, 1, 4, 1, 0,
					0, 6, 12);
			GridBagUtil.add(this, new guiLabel(htmlPrefix), 0, 2, 4, 1, 0,
					0, 6, 12);
			GridBagUtil.add(this, mLiqLB, 0, 3, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_mLiq, 1, 3, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, slrLB, 0, 4, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_slr, 1, 4, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, sgrMaxLB, 0, 5, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_sgrMax, 1, 5, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, gammaLB, 0, 6, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_gamma, 1, 6, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, krgMaxLB, 0, 7, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_krgMax, 1, 7, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, krgFitLB, 0, 8, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_krgFit, 1, 8, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, krlFacLB, 0, 9, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_krlFac, 1, 9, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, krgFacLB, 0, 10, 1, 1, 0, 0,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_krgFac, 1, 10, 1, 1, 0, 0,
					11, 12);
			GridBagUtil.add(this, krlHysLB, 0, 11, 2, 1, 0, 0, 0,
					12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_rp9_zeroRB, 0, 12, 1, 1, 0, 12, 0,
					12);
			GridBagUtil.add(this, d_rp9_oneRB, 0, 13, 1, 1, 0, 12, 0,
					12);
			// The m_gas block sits to the right of the RP(9) block, with its label and both
			// buttons in column 2 and the value field in column 3 beside "User Defined".
			GridBagUtil.add(this, mGasLB, 2, 11, 1, 1, 0, 12, 0,
					12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_mGasSameRB, 2, 12, 1, 1, 0, 24, 2,
					12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_mGasUserRB, 2, 13, 1, 1, 3, 24, 11,
							12, 0, 1.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_mGas, 3, 13, 1, 1, 0, 0, 0,
					12, 0, 1.0, 0.0, GridBagConstraints.WEST);

			GridBagUtil.add(this, d_graph, 2, 3, 3, 7, 0, 12,
					12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

			// group the radio buttons
			ButtonGroup rdLiqKRL = new ButtonGroup();
			// Grouping makes each pair exclusive, so selecting one button clears its partner.
			rdLiqKRL.add(d_rp9_zeroRB);
			rdLiqKRL.add(d_rp9_oneRB);
			ButtonGroup rdMGas = new ButtonGroup();
			rdMGas.add(d_mGasSameRB);
			rdMGas.add(d_mGasUserRB);

			// select the radio buttons matching the current values
			if ((Double) d_krlHys.getValue() == 0.0)
				d_rp9_zeroRB.setSelected(true);
			else
				d_rp9_oneRB.setSelected(true);
			// Clicks on either RP(9) button are turned into the stored RP(9) value by
			// HysteresisListener.
			HysteresisListener hlHyst = new HysteresisListener();
			d_rp9_zeroRB.addActionListener(hlHyst);
			d_rp9_oneRB.addActionListener(hlHyst);

			if ((Double) d_mGas.getValue() == 0.0)
				d_mGasSameRB.setSelected(true);
			else
				d_mGasUserRB.setSelected(true);
			// For m_gas, choosing "Same" clears the value to 0.0 and disables the field, while
			// "User Defined" enables it for typing.
			GasSameRadioListener lGS = new GasSameRadioListener();
			d_mGasSameRB.addActionListener(lGS);
			d_mGasUserRB.addActionListener(lGS);

			GridBagUtil.addGlue(this);
			// Refreshes once the panel is assembled so the graph reflects the current field
			// values.
			d_graph.update();
		}

	}

	private class GasSameRadioListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			// Checks the event source by identity; any other source, such as the "User Defined"
			// button, only re-enables the field and keeps its value.
			if (ae.getSource() == d_mGasSameRB) {
				d_mGas.setEnabled(false);
				d_mGas.setValue(0.0);
			} else
				d_mGas.setEnabled(true);
		}
	}

	private class HysteresisListener implements ActionListener {

		public void actionPerformed(ActionEvent ae) {
			// "On for krl" stores 0.0 and "Off for krl" stores 1.0, matching the rule setRP uses
			// to pick a button from the value.
			if (ae.getSource() == d_rp9_zeroRB) {
				d_krlHys.setValue(0.0);
			} else {
				d_krlHys.setValue(1.0);
			}
		}
	}

}
