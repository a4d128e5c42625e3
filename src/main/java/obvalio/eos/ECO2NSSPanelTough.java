package obvalio.eos;

import obvalio.gui.ToughDoc;

/**
 *	A panel for specifying sources and sinks for ECO2N when running TOUGH2.
 */
public class ECO2NSSPanelTough extends SSPanelEOS
{
	/**
	 * The array is indexed by component number 0 to 2 in this order, and each entry is shown as
	 * given.
	 */
	private static String[] d_names = { " Water:", " NaCl:", "CO2" };

	/**
	 *	Constructor.
	 *
	 *	@param rep the REPFactory that can create Port objects
	 *	@param doc The ToughDoc that holds the Sources and Sinks
	 */	
	public ECO2NSSPanelTough(REPFactory rep, ToughDoc doc)
	{
		super(rep, doc);
	}

	/**
	 *	Get component name for display on panel.
	 *
	 *	@param index the index of the component
	 *
	 *	@return the name of the component
	 */
	protected String getInjectionName(int index)
	{
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return d_names[index];
	}
}
