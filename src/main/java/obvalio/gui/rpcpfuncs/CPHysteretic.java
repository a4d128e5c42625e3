/*
 * Holds thirteen numeric model parameters, indexed 1 to 13, in shared input fields, and builds a
 * Swing editor panel that lays them out with radio-button groups for the mode-like parameters.
 * setCP and getCP translate between index numbers and the fields. For parameters 6, 7, 8, 9, 12
 * and 13 they also keep the radio buttons in step: setCP picks a button from the stored value, and
 * getCP reads several of those parameters from the selected button rather than the field. The
 * radio buttons are created only by the panel constructor, so getEditor must run before setCP or
 * getCP touches those indexes. A small graph fed by getSamples is redrawn after every setCP.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class CPHysteretic extends ACPFunc
{
	/**
	 * These defaults are what a new panel shows before any setCP. cp6 and cp7 start equal to cp1
	 * and cp3, so "Same as" is selected. cp8 is 0.98, which is nonzero, so Power Law is selected.
	 * cp9, cp12 and cp13 start at 0, which selects Set to Zero, On and Exponential.
	 */
	private guiDoubleField	d_cp1	= new guiDoubleField(0.412);
	private guiDoubleField	d_cp2	= new guiDoubleField(0.03);
	private guiDoubleField	d_cp3	= new guiDoubleField(4000.0);
	private guiDoubleField	d_cp4	= new guiDoubleField(400000.0);
	/**
	 * Unlike the other fields, this one carries a value range built by DoubleVR.below with the
	 * bound 1.0.
	 */
	private guiDoubleField	d_cp5	= new guiDoubleField(1.0,DoubleVR.below(1.0,true));
	private guiDoubleField	d_cp6	= new guiDoubleField(0.412);
	private guiDoubleField	d_cp7	= new guiDoubleField(4000.0);
	private guiDoubleField	d_cp8	= new guiDoubleField(0.98);
	private guiDoubleField	d_cp9	= new guiDoubleField(0.0);
	private guiDoubleField	d_cp10	= new guiDoubleField(1e-6);
	private guiDoubleField	d_cp11	= new guiDoubleField(0.02);
	private guiDoubleField	d_cp12	= new guiDoubleField(0.0);
	private guiDoubleField	d_cp13	= new guiDoubleField(0.0);
	
	/**
	 * These stay null until a CPHystereticPanel is constructed, because only the panel assigns
	 * them. Each new panel replaces them with fresh buttons.
	 */
	private guiRadioButton	d_cp6SameRB;
	private guiRadioButton	d_cp6UserRB;
	private guiRadioButton	d_cp7SameRB;
	private guiRadioButton	d_cp7UserRB;
	private guiRadioButton	d_cp8NoExtRB;
	private guiRadioButton	d_cp8PowerExtRB;
	private guiRadioButton	d_cp9_0RB;
	private guiRadioButton	d_cp9_1RB;
	private guiRadioButton	d_cp9_2RB;
	
	private guiRadioButton	d_cp12HysOnRB;
	private guiRadioButton	d_cp12HysOffRB;
	private guiRadioButton	d_cp13ExpoRB;
	private guiRadioButton	d_cp13PowrRB;
	
	/**
	 * A single graph instance is shared by the outer model and every panel it builds, and it reads
	 * its curve back through this object.
	 */
	private MiniGraph		d_graph			= new MiniGraph(this);
	
	public CPHysteretic()
	{
		this(12);
	}
	
	public CPHysteretic(int type)
	{
		super("Hysteretic Model", type);
		
		// Registering the graph on every field lets it receive focus events whenever any parameter
		// is entered or left.
		d_cp1.addFocusListener(d_graph);
		d_cp2.addFocusListener(d_graph);
		d_cp3.addFocusListener(d_graph);
		d_cp4.addFocusListener(d_graph);
		d_cp5.addFocusListener(d_graph);
		d_cp6.addFocusListener(d_graph);
		d_cp7.addFocusListener(d_graph);
		d_cp8.addFocusListener(d_graph);
		d_cp9.addFocusListener(d_graph);
		d_cp10.addFocusListener(d_graph);
		d_cp11.addFocusListener(d_graph);
		d_cp12.addFocusListener(d_graph);
		d_cp13.addFocusListener(d_graph);
	}

	/**
	 * Returns one curve of 100 points whose x values run 0.01, 0.02, ... up to 100 × 0.01 = 1.0.
	 * Each y value comes from cpAt.
	 */
	public Point2D[][] getSamples()
	{
		double step=0.01;
		Point2D[][] results = new Point2D[1][100];
		// Starting i at 1 keeps x = 0 out of the samples and lets the last point land on 1.0.
		for (int i = 1; i <= 100; i++)
			results[0][i - 1] = new Point2D.Double(i * step, cpAt(i * step));
		return results;
	}
	
	// no curve is computed for this model, every sample is zero
	private double cpAt(double d)
	{
		return 0.0;
	}

	/**
	 * Builds a new panel on each call, and its constructor reassigns the shared radio-button
	 * fields.
	 */
	public guiPanel getEditor(IEOS eos)
	{
		return new CPHystereticPanel();
	}

	/**
	 * Stores the value, then derives the radio-button state from what the field holds. Indexes
	 * 6–9, 12 and 13 dereference radio buttons, so a panel must exist first. An index outside 1–13
	 * changes nothing but still redraws the graph.
	 */
	public void setCP(int index, double value)
	{
		switch (index)
		{
			case 1:
				d_cp1.setValue(value);
				break;
			case 2:
				d_cp2.setValue(value);
				break;
			case 3:
				d_cp3.setValue(value);
				break;
			case 4:
				d_cp4.setValue(value);
				break;
			case 5:
				d_cp5.setValue(value);
				break;
			case 6:
				d_cp6.setValue(value);
				// Compares against cp1 exactly with double equality. With cp1 at 0.412, setCP(6,
				// 0.412) selects Same and locks the field, while 0.4120001 selects User Defined.
				if (((Double)d_cp6.getValue()).doubleValue()==
					((Double)d_cp1.getValue()).doubleValue())
				{
					d_cp6SameRB.setSelected(true);
					d_cp6.setEnabled(false);
				}
				else
				{
					d_cp6UserRB.setSelected(true);
					d_cp6.setEnabled(true);
				}
				break;
			case 7:
				d_cp7.setValue(value);
				if (((Double)d_cp7.getValue()).doubleValue()==
					((Double)d_cp3.getValue()).doubleValue())
				{
					d_cp7SameRB.setSelected(true);
					d_cp7.setEnabled(false);
				}
				else
				{
					d_cp7UserRB.setSelected(true);
					d_cp7.setEnabled(true);
				}
				break;
			case 8:
				d_cp8.setValue(value);
				// A value of 0 means no extension and disables the field, and any other value
				// selects Power Law.
				if (((Double)d_cp8.getValue()).doubleValue()==0.0)
				{
					d_cp8NoExtRB.setSelected(true);
					d_cp8.setEnabled(false);
				}
				else
				{
					d_cp8PowerExtRB.setSelected(true);
					d_cp8.setEnabled(true);
				}
				break;
			case 9:
				d_cp9.setValue(value);
				// Only exactly 0.0 and 1.0 map to their own buttons. Any other value, such as 2.0
				// or 0.5, selects the imbibition option, and getCP(9) will then report 2.0.
				if (((Double)d_cp9.getValue()).doubleValue()==0.0)
				{
					d_cp9_0RB.setSelected(true);
				}
				else if (((Double)d_cp9.getValue()).doubleValue()==1.0)
				{
					d_cp9_1RB.setSelected(true);
				}
				else
				{
					d_cp9_2RB.setSelected(true);
					
				}
				break;
			case 10:
				d_cp10.setValue(value);
				break;
			case 11:
				d_cp11.setValue(value);
				break;
			case 12:
				d_cp12.setValue(value);
				// A value of 0 selects On, and any nonzero value selects Off.
				if (((Double)d_cp12.getValue()).doubleValue()==0.0)
				{
					d_cp12HysOnRB.setSelected(true);
				}
				else
				{
					d_cp12HysOffRB.setSelected(true);
				}
				break;
			case 13:
				d_cp13.setValue(value);
				// A value of 0 selects Exponential and disables the field, and nonzero selects
				// Power Law.
				if (((Double)d_cp13.getValue()).doubleValue()==0.0)
				{
					d_cp13ExpoRB.setSelected(true);
					d_cp13.setEnabled(false);
				}
				else
				{
					d_cp13PowrRB.setSelected(true);
					d_cp13.setEnabled(true);
				}
				break;

		}
		// Runs after every index, including unknown ones, so the graph always reflects the latest
		// call.
		d_graph.update();
	}
	
	/**
	 * Plain fields are returned as stored. Parameters 8, 9, 12 and 13 are decided first by the
	 * selected radio button, so they need a built panel.
	 */
	public double getCP(int index)
	{
		switch (index)
		{
			case 1:
				return ((Double)d_cp1.getValue()).doubleValue();
			case 2:
				return ((Double)d_cp2.getValue()).doubleValue();
			case 3:
				return ((Double)d_cp3.getValue()).doubleValue();
			case 4:
				return ((Double)d_cp4.getValue()).doubleValue();
			case 5:
				return ((Double)d_cp5.getValue()).doubleValue();
			case 6:
				return ((Double)d_cp6.getValue()).doubleValue();
			case 7:
				return ((Double)d_cp7.getValue()).doubleValue();
			case 8:
				// With No Extension selected this returns 0 even if the disabled field still holds
				// an older number such as 0.98.
				if (d_cp8NoExtRB.isSelected()) return 0.0;
				return ((Double)d_cp8.getValue()).doubleValue();
			case 9:
				// Only 0.0, 1.0 or 2.0 can come back, whatever number the field holds.
				if (d_cp9_0RB.isSelected()) return 0.0;
				if (d_cp9_1RB.isSelected()) return 1.0;
				return 2.0;
			case 10:
				return ((Double)d_cp10.getValue()).doubleValue();
			case 11:
				return ((Double)d_cp11.getValue()).doubleValue();
			case 12:
				// The On/Off button decides the result, not the cp12 field.
				if (d_cp12HysOnRB.isSelected()) return 0.0;
				else return 1.0;
			case 13:
				if (d_cp13ExpoRB.isSelected()) return 0.0;
				else return ((Double)d_cp13.getValue()).doubleValue();
			// Indexes outside 1–13 read as 0.0 rather than failing.
			default:
				return 0.0;
		}
	}
	
	/**
	 * An inner, non-static class, so it writes the outer instance's radio-button fields and reads
	 * the same input fields that setCP and getCP use.
	 */
	private class CPHystereticPanel extends guiPanel
	{
		private guiLabel d_cp1LB;
		private guiLabel d_cp2LB;
		private guiLabel d_cp3LB;
		private guiLabel d_cp4LB;
		private guiLabel d_cp5LB;
		private guiLabel d_cp6LB;
		private guiLabel d_cp7LB;
		private guiLabel d_cp8LB;
		private guiLabel d_cp9LB;
		private guiLabel d_cp10LB;
		private guiLabel d_cp11LB;
		private guiLabel d_cp12LB;
		private guiLabel d_cp13LB;
		
		public CPHystereticPanel()
		{
			this.setLayout(new GridBagLayout());
			String s1="<html><font size=\"+0\" face=\"Times New Roman\">For details see: <i>User's Guide for Hysteretic Capillary Pressure and</i>";
			String s2 = "<html><font size=\"+0\" face=\"Times New Roman\"><i>Relative Permeability Functions in iTOUGH2</i>, Christine Doughty,";
			String s3 = "<html><font size=\"+0\" face=\"Times New Roman\">LBNL-2483E.";
			String s4 ="<html><font size=\"+0\" face=\"Times New Roman\">Hysteresis is not supported by the TOUGH2 executables packaged with ObvaLio.<br>This option is supported by iTOUGH2 and TOUGH3.</i>";
			String s5 = "<html><font size=\"+0\" face=\"Times New Roman\">For details see: <i>User's Guide for Hysteretic Capillary Pressure and Relative</i> <br> <i>Permeability Functions in iTOUGH2</i>, Christine Doughty, LBNL-2483E.<br><br>";
			String s6 = "<html><font size=\"+0\" face=\"Times New Roman\">";
			d_cp1LB = new guiLabel("<html>m<sub> </sub><sup>d</sup> - CP(1):</html>");
			d_cp2LB = new guiLabel("<html>S<sub>lmin</sub><sup> </sup>  - CP(2):</html>");
			d_cp3LB = new guiLabel("<html>P<sub>0</sub><sup>d</sup> - CP(3):</html>");
			d_cp4LB = new guiLabel("<html>P<sub>cmax</sub><sup> </sup> - CP(4):</html>");
			d_cp5LB = new guiLabel("<html>Scale<sub>p</sub><sup> </sup> - CP(5):</html>");
			d_cp6LB = new guiLabel("<html>m<sub> </sub><sup>w</sup> - CP(6):</html>");
			d_cp7LB = new guiLabel("<html>P<sub>0</sub><sup>w</sup> - CP(7):</html>");
			d_cp8LB = new guiLabel("<html>P<sub>c</sub> extension for S<sub>l</sub>&gt; S<sub>lmin</sub><sup>*</sup>  - CP(8):</html>");
			d_cp9LB = new guiLabel("<html>Negative Radicand Flag<sub> </sub><sup> </sup> - CP(9):</html>");
			d_cp10LB = new guiLabel("<html>&Delta;S Threshhold<sub> </sub><sup> </sup> - CP(10):</html>");
			d_cp11LB = new guiLabel("<html>S<sub>gr</sub><sup>&Delta;</sup> - CP(11):</html>");
			d_cp12LB = new guiLabel("<html>Hystersis for P<sub>c</sub><sup> </sup> - CP(12):</html>");
			d_cp13LB = new guiLabel("<html>P<sub>c</sub><sup> </sup> extension for S<sub>l</sub>&lt; S<sub>lmin</sub> - CP(13):</html>");

			
			
			d_cp6SameRB = new guiRadioButton("<html>Same as m<sub> </sub><sup>d</sup></html>");
			d_cp6UserRB = new guiRadioButton("User Defined");
			d_cp7SameRB = new guiRadioButton("<html>Same as P<sub>0</sub><sup>d</sup></html>");
			d_cp7UserRB = new guiRadioButton("User Defined");
			d_cp8NoExtRB = new guiRadioButton("No Extension");
			d_cp8PowerExtRB = new guiRadioButton("<html>Power Law at S<sub>l</sub><sup>*</sup>");
			d_cp9_0RB = new guiRadioButton("<html>Set to Zero<sub> </sub><sup> </sup>");
			d_cp9_1RB = new guiRadioButton("<html>Use value at S<sub>l</sub><sup>23</sup>");
			d_cp9_2RB = new guiRadioButton("<html>Use Imbibition Curve<sub> </sub><sup> </sup>");
			d_cp12HysOnRB = new guiRadioButton("On");
			d_cp12HysOffRB = new guiRadioButton("Off");
			d_cp13ExpoRB = new guiRadioButton("<html>Exponential<sub> </sub><sup> </sup>");
			d_cp13PowrRB = new guiRadioButton("<html>Power Law<sub> </sub><sup> </sup>");
			
			int ht = 6;
			int lf = 12;
			
			int br = 24;
			int btnva = 3;
			int parht=4;
			
			// The three header labels take grid rows 0–2.
			int logrow = 0;
			
			GridBagUtil.add(this, new guiLabel(s4), 0, logrow++, 4, 1, 0, 0, ht, lf);
			GridBagUtil.add(this, new guiLabel(s5), 0, logrow++, 4, 1, 0, 0, ht, lf);
			GridBagUtil.add(this, new guiLabel(s6), 0, logrow++, 4, 1, 0, 0, ht, lf);
			// Parameter rows start at 4, and each label/field pair shares a row. cp1–cp5 fill rows
			// 4–8, leaving parht at 9.
			GridBagUtil.add(this, d_cp1LB, 0, parht, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp1, 1, parht++, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp2LB, 0, parht, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp2, 1, parht++, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp3LB, 0, parht, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp3, 1, parht++, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp4LB, 0, parht, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp4, 1, parht++, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp5LB, 0, parht, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp5, 1, parht++, 1, 1, 0, 0, ht, lf, 0, 0.0, 0.0, 17);

			// The radicand label lands on row 9 and its three options on rows 10–12, which leaves
			// parht at 13.
			GridBagUtil.add(this, d_cp9LB, 0, parht++, 2, 1, 0, 0, 0, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp9_0RB, 0, parht++, 2, 1, 0, lf, 0, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp9_1RB, 0, parht++, 2, 1, 0, lf, 0, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp9_2RB, 0, parht++, 2, 1, 0, lf, 5, lf, 0, 1.0, 0.0, 17);
			
			// the right-hand column restarts beside the radicand options
			parht = 10;
			GridBagUtil.add(this, d_cp12LB, 2, parht++, 2, 1, 0, lf, 0, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp12HysOnRB, 2, parht++, 1, 1, 0, br, 2, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp12HysOffRB, 2, parht++, 1, 1, 0, br, 5, lf, 0, 1.0, 0.0, 17);
			
			// Restarting at 13 puts cp6 on rows 13–15. The User Defined button and its field share
			// row 15, so parht ends at 16.
			parht = 13;
			GridBagUtil.add(this, d_cp6LB, 0, parht++, 1, 1, 0, 0, 0, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp6SameRB, 0, parht++, 1, 1, 0, lf, 0, lf, 0, 1.0, 0.0, 17);
			// parht is not advanced here because the field on the next line belongs on the same
			// row.
			GridBagUtil.add(this, d_cp6UserRB, 0, parht, 1, 1, btnva, lf, lf, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp6, 1, parht++, 1, 1, 0, 0, lf, lf, 0, 0.0, 0.0, 17);

			// cp7 mirrors cp6 in columns 2–3 on rows 13–15, leaving parht at 16.
			parht = 13;
			GridBagUtil.add(this, d_cp7LB, 2, parht++, 1, 1, 0, lf, 0, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp7SameRB, 2, parht++, 1, 1, 0, br, 0, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp7UserRB, 2, parht, 1, 1, btnva, br, lf, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp7, 3, parht++, 1, 1, 0, lf, lf, lf, 0, 0.0, 0.0, 17);

			
			// The cp8 block relies on parht being 16 from the cp7 block, giving rows 16–18 in the
			// left columns.
			GridBagUtil.add(this, d_cp8LB, 0, parht++, 2, 1, 0, 0, 0, lf, 0, 0.0, 0.0, 17);

			GridBagUtil.add(this, d_cp8NoExtRB, 0, parht++, 1, 1, 0, lf, 0, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp8PowerExtRB, 0, parht, 1, 1, 0, lf, lf, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp8, 1, parht++, 1, 1, 0, 0, lf, lf, 0, 0.0, 0.0, 17);
			
			// Restarting at 16 places cp13 on rows 16–18 of the right columns, beside cp8, and
			// leaves parht at 19.
			parht = 16;
			GridBagUtil.add(this, d_cp13LB, 2, parht++, 2, 1, 0, lf, 0, lf, 0, 0.0, 0.0, 17);

			GridBagUtil.add(this, d_cp13ExpoRB, 2, parht++, 1, 1, 0, br, 0, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp13PowrRB, 2, parht, 1, 1, 0, br, lf, lf, 0, 1.0, 0.0, 17);
			GridBagUtil.add(this, d_cp13, 3, parht++, 1, 1, 0, lf, lf, lf, 0, 0.0, 0.0, 17);

			
			// cp10 and cp11 share row 19, the bottom row, across all four columns.
			GridBagUtil.add(this, d_cp10LB, 0, parht, 1, 1, 0, 0, lf, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp10, 1, parht, 1, 1, 0, 0, lf, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp11LB, 2, parht, 1, 1, 0, lf, lf, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.add(this, d_cp11, 3, parht, 1, 1, 0, lf, lf, lf, 0, 0.0, 0.0, 17);

			// The graph sits in column 2, row 3, spanning three columns and seven rows, so it
			// covers rows 3–9 beside cp1–cp5 and the radicand label.
			GridBagUtil.add(this, d_graph, 2, 3, 3, 7, 0, lf, lf, lf, 0, 0.0, 0.0, 17);
			GridBagUtil.addGlue(this);
			
			// Each group's initial selection is derived from the current field values by the same
			// rules setCP uses. This way a panel built after setCP calls shows their effect.
			ButtonGroup bg = new ButtonGroup();
			bg.add(d_cp6SameRB);
			bg.add(d_cp6UserRB);
			if (((Double)d_cp6.getValue()).doubleValue()==
				((Double)d_cp1.getValue()).doubleValue())
			{
				d_cp6SameRB.setSelected(true);
				d_cp6.setEnabled(false);
			}
			else
			{
				d_cp6UserRB.setSelected(true);
				d_cp6.setEnabled(true);
			}
			// Listeners are attached after the initial selection, so setting the starting state
			// does not run them.
			CP6Listener cp6l = new CP6Listener();
			d_cp6SameRB.addActionListener(cp6l);
			d_cp6UserRB.addActionListener(cp6l);
			
			ButtonGroup bg2 = new ButtonGroup();
			bg2.add(d_cp7SameRB);
			bg2.add(d_cp7UserRB);
			if (((Double)d_cp7.getValue()).doubleValue()==
				((Double)d_cp3.getValue()).doubleValue())
			{
				d_cp7SameRB.setSelected(true);
				d_cp7.setEnabled(false);
			}
			else
			{
				d_cp7UserRB.setSelected(true);
				d_cp7.setEnabled(true);
			}
			CP7Listener cp7l = new CP7Listener();
			d_cp7SameRB.addActionListener(cp7l);
			d_cp7UserRB.addActionListener(cp7l);

			ButtonGroup bg3 = new ButtonGroup();
			bg3.add(d_cp8NoExtRB);
			bg3.add(d_cp8PowerExtRB);
			if (((Double)d_cp8.getValue()).doubleValue()==0.0)
			{
				d_cp8NoExtRB.setSelected(true);
				d_cp8.setEnabled(false);
			}
			else
			{
				d_cp8PowerExtRB.setSelected(true);
				d_cp8.setEnabled(true);
			}
			CP8Listener cp8l = new CP8Listener();
			d_cp8NoExtRB.addActionListener(cp8l);
			d_cp8PowerExtRB.addActionListener(cp8l);

			// The radicand group gets no listener, because getCP(9) reads the selected button
			// directly.
			ButtonGroup bg4 = new ButtonGroup();
			bg4.add(d_cp9_0RB);
			bg4.add(d_cp9_1RB);
			bg4.add(d_cp9_2RB);
			if (((Double)d_cp9.getValue()).doubleValue()==0.0)
			{
				d_cp9_0RB.setSelected(true);
			}
			else if (((Double)d_cp9.getValue()).doubleValue()==1.0)
			{
				d_cp9_1RB.setSelected(true);
			}
			else d_cp9_2RB.setSelected(true);
			
			ButtonGroup bg5 = new ButtonGroup();
			bg5.add(d_cp12HysOnRB);
			bg5.add(d_cp12HysOffRB);
			if (((Double)d_cp12.getValue()).doubleValue()==0.0)
			{
				d_cp12HysOnRB.setSelected(true);
			}
			else d_cp12HysOffRB.setSelected(true);
			// Clicks write 0.0 or 1.0 into the cp12 field so the field stays consistent with the
			// buttons.
			CP12Listener cp12l = new CP12Listener();
			d_cp12HysOnRB.addActionListener(cp12l);
			d_cp12HysOffRB.addActionListener(cp12l);
			
			ButtonGroup bg6 = new ButtonGroup();
			bg6.add(d_cp13ExpoRB);
			bg6.add(d_cp13PowrRB);
			if (((Double)d_cp13.getValue()).doubleValue()==0.0)
			{
				d_cp13ExpoRB.setSelected(true);
				d_cp13.setEnabled(false);
			}
			else
			{
				d_cp13PowrRB.setSelected(true);
				d_cp13.setEnabled(true);
			}
			CP13Listener cp13l = new CP13Listener();
			d_cp13ExpoRB.addActionListener(cp13l);
			d_cp13PowrRB.addActionListener(cp13l);

			// Draws the graph once the layout and starting selections are in place.
			d_graph.update();
			
		}
		
		/**
		 * Runs the base checks first. Then it requires CP(3) and CP(4) to be zero or more, and
		 * zero passes. Only the first failure is reported, so with CP(3) at -1 the dialog names P0
		 * and CP(4) is never checked.
		 */
		public boolean validateData(boolean b1, boolean b2)
		{
			if (!super.validateData(b1,b2)) return false;

			if (getCP(3)<0.0)
			{
				JOptionPane.showMessageDialog(this,
					"<html>P<sub>0</sub> must be greater than or equal to 0.",
					"Invalid Entry",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if (getCP(4)<0.0)
			{
				JOptionPane.showMessageDialog(this,
					"<html>P<sub>max</sub> must be greater than or equal to 0.",
					"Invalid Entry",
					JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
		}
		
		/**
		 * Only toggles whether the cp13 field can be edited. The number stays in the field, but
		 * getCP(13) returns 0 while Exponential is selected.
		 */
		private class CP13Listener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource()==d_cp13ExpoRB)
				{
					d_cp13.setEnabled(false);
				}
				else d_cp13.setEnabled(true);
			}			
		}
		
		/**
		 * Choosing On stores 0.0 and choosing Off stores 1.0.
		 */
		private class CP12Listener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource()==d_cp12HysOnRB)
				{
					d_cp12.setValue(0.0);
				}
				else
				{
					d_cp12.setValue(1.0);
				}
			}			
		}
		
		/**
		 * Only enables or disables the field. Its value is kept, so switching back to Power Law
		 * restores the earlier number.
		 */
		private class CP8Listener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource()==d_cp8NoExtRB)
				{
					d_cp8.setEnabled(false);
				}
				else d_cp8.setEnabled(true);
			}			
		}
		
		/**
		 * Selecting Same copies cp3's current value into cp7 once. Later edits to cp3 are not
		 * followed until the button is clicked again.
		 */
		private class CP7Listener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource()==d_cp7SameRB)
				{
					d_cp7.setEnabled(false);
					d_cp7.setValue(d_cp3.getValue());
				}
				else
				{
					d_cp7.setEnabled(true);
				}
			}			
		}

		/**
		 * Selecting Same copies cp1's current value into cp6 once and locks the field. User
		 * Defined only unlocks the field and keeps whatever value it holds.
		 */
		private class CP6Listener implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource()==d_cp6SameRB)
				{
					d_cp6.setEnabled(false);
					d_cp6.setValue(d_cp1.getValue());
				}
				else d_cp6.setEnabled(true);
			}			
		}
	}
}
