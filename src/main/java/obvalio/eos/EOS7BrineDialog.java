/*
 * A modal dialog for the six user-defined brine properties kept in an Attributes object: reference
 * pressure, reference temperature, brine density and three viscosity coefficients. The constructor
 * fills the fields from the attribute values. doModal shows the dialog and writes the fields back
 * under the keys EOS7 reads, but only when the result is 1. The Attributes passed in is the object
 * that gets updated, and getAttributeSet returns that same object.
 */
package obvalio.eos;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.JFrame;

import obvalio.core.Attributes;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

public class EOS7BrineDialog {
	private Attributes d_tmpAttr;
	private guiDialog d_dlg;
	private JFrame d_frame;
	/**
	 * The fields with units hold UnitDouble values; the viscosity coefficients are plain number
	 * fields.
	 */
	private ValueField<UnitDouble> d_p0, d_t0, d_bdens;
	private guiDoubleField d_v1, d_v2, d_v3;

	public EOS7BrineDialog(JFrame frame, Attributes attr) {
		d_tmpAttr=attr;
		d_frame=frame;
		d_dlg=new guiDialog(d_frame, "Edit Brine Data", 9);
				
		Container c=d_dlg.getDialogPane();
		c.setLayout(new GridBagLayout());
		GridBagUtil.add(c, getBrinePanel(), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1, 1, GridBagConstraints.NORTHWEST);
	}

	/**
	 * Show the dialog and store the edited values when it is accepted.
	 * @return the dialog result
	 */
	public int doModal() {
		// On any result other than 1 the attributes keep their earlier values.
		int result=d_dlg.doModal();
		if (result==1) {
			// Each value with units is converted to the base unit with get(Units.…) before it is
			// stored, so the attribute holds a plain number.
			d_tmpAttr.add("TOUGH_P0",		((UnitDouble)d_p0.getValue()).get(Units.PRESSURE));
			d_tmpAttr.add("TOUGH_T0",		((UnitDouble)d_t0.getValue()).get(Units.TEMPERATURE));
			d_tmpAttr.add("TOUGH_BDENS",	((UnitDouble)d_bdens.getValue()).get(Units.DENSITY));
			// The viscosity coefficients are stored as entered, with no unit conversion.
			d_tmpAttr.add("TOUGH_V1",		(Serializable)d_v1.getValue());
			d_tmpAttr.add("TOUGH_V2",		(Serializable)d_v2.getValue());
			d_tmpAttr.add("TOUGH_V3",		(Serializable)d_v3.getValue());
		}
		return result;
	}
	
	public Attributes getAttributeSet()			{	return d_tmpAttr;	}
	
	private guiPanel getBrinePanel() {
		guiPanel p = new guiPanel(new GridBagLayout());
		// Labels sit in column 0 and fields in column 1, on rows 3 through 8.
		GridBagUtil.add(p, new guiLabel("Reference Pressure:"), 0, 3, 1, 1, 0, 0, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		// Only the pressure field has a validity range, bounded below by 0.0.
		d_p0=ValueFields.udFld(d_tmpAttr.getUD("TOUGH_P0", Units.PRESSURE), UnitDoubleVR.above(0.0, Units.PRESSURE, true), UnitSystem.source(UnitType.PRESSURE));
		GridBagUtil.add(p, d_p0, 1, 3, 1, 1, 0, 0, 5, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		
		GridBagUtil.add(p, new guiLabel("Reference Temperature:"), 0, 4, 1, 1, 0, 0, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		d_t0=ValueFields.udFld(d_tmpAttr.getUD("TOUGH_T0", Units.TEMPERATURE), UnitSystem.source(UnitType.TEMPERATURE));
		GridBagUtil.add(p, d_t0, 1, 4, 1, 1, 0, 0, 5, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		
		GridBagUtil.add(p, new guiLabel("Brine Density:"), 0, 5, 1, 1, 0, 0, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		// Density is read as a raw double and tagged with Units.DENSITY, where pressure and
		// temperature come from getUD.
		d_bdens=ValueFields.udFld(d_tmpAttr.getDouble("TOUGH_BDENS").doubleValue(), Units.DENSITY, UnitSystem.source(UnitType.DENSITY));
		GridBagUtil.add(p, d_bdens, 1, 5, 1, 1, 0, 0, 5, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		
		GridBagUtil.add(p, new guiLabel("Viscosity Linear Coeff:"), 0, 6, 1, 1, 0, 0, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		// The coefficients are unitless, so the stored doubles go straight into plain number
		// fields.
		d_v1=new guiDoubleField(d_tmpAttr.getDouble("TOUGH_V1").doubleValue());
		GridBagUtil.add(p, d_v1, 1, 6, 1, 1, 0, 0, 5, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		
		GridBagUtil.add(p, new guiLabel("Viscosity Quadratic Coeff:"), 0, 7, 1, 1, 0, 0, 6, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		d_v2=new guiDoubleField(d_tmpAttr.getDouble("TOUGH_V2").doubleValue());
		GridBagUtil.add(p, d_v2, 1, 7, 1, 1, 0, 0, 5, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		
		GridBagUtil.add(p, new guiLabel("Viscosity Cubic Coeff:"), 0, 8, 1, 1, 0, 0, 0, 12, GridBagConstraints.NONE, 0, 0, GridBagConstraints.WEST);
		d_v3=new guiDoubleField(d_tmpAttr.getDouble("TOUGH_V3").doubleValue());
		GridBagUtil.add(p, d_v3, 1, 8, 1, 1, 0, 0, 0, 0, GridBagConstraints.NONE, 0, 0, GridBagConstraints.EAST);
		return p;
	}

}
