package obvalio.eos;

import obvalio.gui.ToughDoc;

/**
	THis panel formats the data to be presented to TOUGH simulators
*/
public class EOS3SSPanelTough extends SSPanelEOS
{
	private static final String[] NAMES_EOS3 = {" Water/Steam:", " Air:"};
   private static final String[] NAMES_EOS5 = {" Water/Steam:", " Hydrogen:"};

   ////////////////////////////////////////////////////////////////////////////
	/**
	Constructor
	*/
	public EOS3SSPanelTough(REPFactory repFactory, ToughDoc doc){
		super(repFactory, doc);
	}

   ////////////////////////////////////////////////////////////////////////////
	/**
    Return the label for the injection component at the given index
    */
	protected String getInjectionName(int index){
   		
   	// Index 0 is water/steam and 1 is the second component; any other index throws. EOS5 changes
   	// only the second label.
   	if(getEOS() instanceof EOS5) return NAMES_EOS5[index];
      return NAMES_EOS3[index];
   }
}
