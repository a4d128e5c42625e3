/*
 * Gives the source/sink panel its component labels by index into d_names, while SSPanelEOS
 * supplies the rest.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EWASGSSPanelTough extends SSPanelEOS {
	private static String[] d_names = {" Water:", " NaCl:", "NCG"};

	/* constructor */
	public EWASGSSPanelTough(REPFactory repFactory, ToughDoc doc) {
		super(repFactory, doc);
	}

	protected String getInjectionName(int index) {
		return d_names[index];
	}
}
