/*
 * Supplies the EOS2 injection labels to the shared source and sink panel: index 0 is water or
 * steam, and index 1 is CO2.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS2SSPanelTough extends SSPanelEOS {
	private static String[] d_names
		= new String[] { " Water/Steam:", " CO2:" };

	public EOS2SSPanelTough(REPFactory factory, ToughDoc doc) {
		super(factory, doc);
	}

	@Override
	protected String getInjectionName(int idx) {
		return d_names[idx];
	}
}
