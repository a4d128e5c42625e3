/*
 * Provides the EOS1 source/sink panel, labelling injection entries 0 and 1 as water/steam and
 * tracer.
 */
package obvalio.eos;

import obvalio.gui.ToughDoc;

public class EOS1SSPanelTough extends SSPanelEOS
{
  private static String d_names[] =
  {
    " Water/Steam:",
    " Tracer:",
  };
  
  public EOS1SSPanelTough(REPFactory factory, ToughDoc toughModel)
  {
    super(factory, toughModel);
  }
  
  protected String getInjectionName(int index)
  {
    return d_names[index];
  }  
}
