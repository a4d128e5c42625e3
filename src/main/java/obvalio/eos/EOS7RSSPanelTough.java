/*
 * Labels the five EOS7R injection components, from water/steam through air, by index 0 to 4 for
 * the shared source/sink panel.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS7RSSPanelTough extends SSPanelEOS {

	private static String[] d_names = { 
	    " Water/Steam:", 
		" Brine:",
		" Parent Radionuclide:",
		" Daughter Radionuclide:",
		" Air:" 
	};

	public EOS7RSSPanelTough(REPFactory repFactory, ToughDoc doc) {
	    super(repFactory, doc);
	}

	@Override
	protected String getInjectionName(int idx) {
	    return d_names[idx];
	}
}
