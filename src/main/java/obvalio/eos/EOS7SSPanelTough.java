/*
 * Labels the three EOS7 injection components for the shared source/sink panel. Any index outside 0
 * to 2 is shown as its number instead.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS7SSPanelTough extends SSPanelEOS {

	private static String[] d_names = { 
	    " Water/Steam:", 
		" Brine:",
		" Air:" 
	};

	public EOS7SSPanelTough(REPFactory repFactory, ToughDoc doc) {
	    super(repFactory, doc);
	}

	@Override
	protected String getInjectionName(int idx) {

	    if(d_names == null) {
	        return Integer.valueOf(idx).toString();
	    }
	    
	    if(idx < 0 || idx >= d_names.length) {
	        return Integer.valueOf(idx).toString();
	    }
	    
	    return d_names[idx];
	}

}
