/*
 * Supplies EOS7C's per-component labels to the source/sink panel: indices 0 to 4 map to fixed
 * names, and any other index falls back to its number as text.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS7CSSPanelTough extends SSPanelEOS
{
    private static String[] d_names = {
	" Water/Steam:", " Brine:", " NCG:", " Tracer:", " Methane:" };

    public EOS7CSSPanelTough(REPFactory simFactory, ToughDoc doc)
    {
	super(simFactory, doc);
    }

    protected String getInjectionName(int component)
    {
	if (d_names == null)
	    return Integer.valueOf(component).toString();
	if (component>=0 && component<d_names.length)
	    return d_names[component];
	else
	    return Integer.valueOf(component).toString();
    }
}
