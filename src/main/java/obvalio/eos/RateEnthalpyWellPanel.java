/*
 * Extends the rate panel for wells: it offers only the constant and table flow modes and adds an
 * apportion choice, "Using k*h" or "Uniform", whose index is stored as TOUGH_WellApportionType.
 * The superclass constructor loads the shared controls through its own private privInit before the
 * apportion box exists, so this class calls its own privInit at the end of the constructor. init
 * and commitData handle the superclass's keys first, then the apportion index.
 */
package obvalio.eos;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiLabel;

//-----------------------------------------------------------------------------
class RateEnthalpyWellPanel extends RateEnthalpyPanel
{
	private guiComboBox d_apportionBox;
	
    //-----------------------------------------------------------------------------
    public RateEnthalpyWellPanel(int type, Attributes args)
    {
		super(type, args, COMBO_OPTS_NOFLUX);

		// apportion combo
		GridBagUtil.add(this, new guiLabel("Apportion:"),
			1, 2, 1, 1, 6, 6, 0, 6, 0, 1.0, 1.0,
			17);								
		d_apportionBox = new guiComboBox(new String[]
		{
			"Using k*h",
			"Uniform"
		});
		// Sized to match the rate field so the two columns line up.
		d_apportionBox.setPreferredSize(getTextFieldSize());
		GridBagUtil.add(this, d_apportionBox,
			2, 2, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0,
			13);
		
		// finish
		privInit(args);
    }

    //-----------------------------------------------------------------------------
	private void privInit(Attributes args)
    {
		// The stored index maps straight to the list order: 0 for k*h, 1 for Uniform.
		if (args != null)
			d_apportionBox.setSelectedIndex(args.getInt("TOUGH_WellApportionType").intValue());
    }

	//-----------------------------------------------------------------------------
    @Override
    public void init(Attributes args)
    {
    	// fill shared controls first
    	super.init(args);
    	
    	// fill remaining controls
    	privInit(args);
    }

	//-----------------------------------------------------------------------------
    @Override
    public void commitData(Attributes args)
    {
    	// fill shared controls first
    	super.commitData(args);
    	
		args.add("TOUGH_WellApportionType", d_apportionBox.getSelectedIndex());
    }

}
