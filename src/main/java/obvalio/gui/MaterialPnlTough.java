/*
 * A material panel whose combo lists materials by their TOUGH_MATNAME attribute.
 */
package obvalio.gui;

public class MaterialPnlTough extends MaterialPnl
{
	public MaterialPnlTough(ObvaLioDoc doc, boolean topOfMatHierarchy)
	{ super(doc, "TOUGH_MATNAME", topOfMatHierarchy); }
}
