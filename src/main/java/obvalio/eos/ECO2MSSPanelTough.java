/*
 * Source panel that labels injection indices 0, 1 and 2 as water, NaCl and CO2; other indices
 * throw.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class ECO2MSSPanelTough extends SSPanelEOS {
    private static String[] d_names = new String[]{" Water:", " NaCl:", "CO2"};

    public ECO2MSSPanelTough(REPFactory factory, ToughDoc doc) {
        super(factory, doc);
    }

    @Override
    protected String getInjectionName(int i) {
        return d_names[i];
    }
}
