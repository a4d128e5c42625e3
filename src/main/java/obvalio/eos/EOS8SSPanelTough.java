/*
 * Supplies the injection labels for the EOS8 source/sink panel: indices 0, 1 and 2 are
 * water/steam, air and oil, and any other index is labelled " INVALID!".
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS8SSPanelTough extends SSPanelEOS
{

    public EOS8SSPanelTough( REPFactory model, ToughDoc doc )
    {
        super( model, doc );
    }

    protected String getInjectionName( int var )
    {
        switch ( var )
        {
            case 0:
                return " Water/Steam:";
            case 1:
                return " Air:";
            case 2:
                return " Oil:";
            default:
                return " INVALID!";
        }
    }
}
