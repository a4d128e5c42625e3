/*
 * Source/sink panel whose three injection rows are labelled water/steam, air and VOC by index.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class T2VOCSSPanelTough
    extends SSPanelEOS
{
    private static String d_names[] = {" Water/Steam:", " Air:", " VOC:"};
    
    public T2VOCSSPanelTough(REPFactory factory,ToughDoc doc) {
        super(factory,doc);
    }

    @Override
    protected String getInjectionName(int ii) {
        return d_names[ii];
    }
}
