/*
 * Gives the EOS9 source/sink panel its only injection label, " Water:"; any index other than 0
 * throws.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS9SSPanelTough
    extends SSPanelEOS
{

    private static String[] d_names = new String[]{" Water:"};

    public EOS9SSPanelTough( REPFactory model, ToughDoc doc )
    {
        super( model, doc );
    }

    protected String getInjectionName( int var )
    {
        return d_names[var];
    }
}
