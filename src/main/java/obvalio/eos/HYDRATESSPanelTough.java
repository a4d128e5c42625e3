/*
 * Extends the hydrate injection panel with an inhibitor mass fraction field, placed on the
 * injection row whose injection index is 3. The field is enabled only while that row's checkbox is
 * selected and the EOS mode has bit 8 set; in HYDRATEOptionsPanel's mode table those are codes 13,
 * 14, 29 and 30, for example 13 & 8 = 8. loadData fills the field from attribute set 3, and
 * saveData writes it back after the base class saves, storing 0.0 when the mode lacks the bit.
 */
package obvalio.eos;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.DoubleVR;

/**
 * Injection panel for HYDRATE.
 */
public class HYDRATESSPanelTough extends SSPanelEOS {
	private static String[] d_names = new String[] {
        " Water:",
        " CH4:" 
	};

	private guiDoubleField d_inhWInjMF; 

	private guiCheckBox d_waterCB;

	/**
	 * Stays 0 when no injection index equals 3, so the field then goes on the first panel.
	 */
	private int d_waterPanelIndex = 0;

	public HYDRATESSPanelTough(REPFactory factory, ToughDoc doc) {
		super(factory, doc);

		d_inhWInjMF = new guiDoubleField();
		// Accepts values from 0.0 to 1.0.
		d_inhWInjMF.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
		guiLabel inhWInjMFLab = new guiLabel("Inhibitor Mass Fraction:");
		
		int[] injinds = factory.getInjectionIndicies();
		for(int i=0; i<injinds.length; i++){
			if(injinds[i] == 3){
				d_waterPanelIndex=i;
				break;
			}
		}
		
		RateEnthalpyPanel pnl = d_injPanels[d_waterPanelIndex];

		GridBagUtil.add(pnl, inhWInjMFLab, 1, 2, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
		GridBagUtil.add(pnl, d_inhWInjMF, 2, 2, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.EAST);		
	
		d_fileOn.setEnabled(false);
		
		// Read once here for the listener below, while loadData and saveData check the mode again
		// each time they run.
		final boolean enableInh = (factory.getEOS().getMode() & 8) > 0; 
		d_waterCB = d_injCheckBoxes[d_waterPanelIndex];
        d_inhWInjMF.setEnabled(d_waterCB.isSelected() && enableInh);
		inhWInjMFLab.setEnabled(d_waterCB.isSelected() && enableInh);
        
		// Acts only when the box becomes selected.
		d_waterCB.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (d_waterCB.isSelected()) {
				d_inhWInjMF.setEnabled(enableInh);
				inhWInjMFLab.setEnabled(enableInh);
			}
		}});
		

		loadData();
	}

	protected String getInjectionName(int type) {
		return d_names[type];
	}

	private void loadData() {
        if (d_waterCB.isSelected() && (getFactory().getEOS().getMode() & 8) > 0)  {
			double inhWInjMF = d_typeSets[3].getDouble("TOUGH_InhWInjMF");
		    d_inhWInjMF.setValue(inhWInjMF);
        }
	}

	public void saveData() {
		super.saveData();
		// Writes only when the water row is selected and either its box or the field changed, then
		// passes index 3 to commitBC.
		if(d_waterCB.isSelected() && (d_waterCB.isModified() || d_inhWInjMF.isModified())){
			Attributes set = d_typeSets[3];

			if((getFactory().getEOS().getMode() & 8) > 0)
				set.add("TOUGH_InhWInjMF", (Serializable) d_inhWInjMF.getValue());
			else
				set.add("TOUGH_InhWInjMF", 0.0);
			commitBC(3);
		}	
	}
}
