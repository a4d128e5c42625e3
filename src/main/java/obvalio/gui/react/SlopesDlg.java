package obvalio.gui.react;

import java.awt.BorderLayout;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiDialog;

/**
 * Dialog to edit pH dependent rate parameters.
 *
 */
public class SlopesDlg extends guiDialog{
	/**
	 * SpecifyCurve panel
	 */
	private SavePanel     d_ph;
	/**
	 * Attributes from Diss. t2react input form
	 */
	private Attributes        d_attr;
	/**
	 * Construct ph dlog
	 */
	public SlopesDlg(Attributes attr){
		// The dialog's parent is whichever application frame is active.
		super(Application.getApp().getActiveFrame(),"Edit Rate Constant Dependence on pH", 9);
		d_attr = attr;
		// The panel edits d_attr; commitData copies four of its values into the caller's
		// attributes.
		d_ph = new DissParamPanels.SpecifyCurvePanel(d_attr);
		//Contents
		getDialogPane().setLayout(new BorderLayout());
		getDialogPane().add(d_ph,BorderLayout.CENTER);
	}
	/**
	 * Validate PH dlg and panel
	 */
	public boolean validateData(boolean isRecurse, boolean isDialogCall){
		// The panel is validated only if the dialog's own check passes.
		return super.validateData(isRecurse,isDialogCall) && d_ph.validateData(isRecurse,isDialogCall);
	}
	/**
	 * Commit Data
	 */
	public void commitData(Attributes attr){

		// This must run first so d_attr holds the edited values before they are copied.
		d_ph.saveData();
		attr.add("T2REACT_ChemComp_PH1",d_attr.getDouble("T2REACT_ChemComp_PH1"));
		attr.add("T2REACT_ChemComp_SLOPE1",d_attr.getDouble("T2REACT_ChemComp_SLOPE1"));
		attr.add("T2REACT_ChemComp_PH2",d_attr.getDouble("T2REACT_ChemComp_PH2"));
		attr.add("T2REACT_ChemComp_SLOPE2",d_attr.getDouble("T2REACT_ChemComp_SLOPE2"));
	}

}
