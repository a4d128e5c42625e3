/*
 * Reuses all of EOS3's keyword parsing, decoding and variable rules, and changes only the ID,
 * name, native create step and conversion target.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;

public class EOS5 extends EOS3 {
	
	public static EOS5 createEOS5() {
		EOS5 eos = new EOS5();
		eos.create();
		return eos;
	}


	public native void create();


	/**
	 * Redefined so that EOS_ID resolves to this class's 4 rather than EOS3's 2.
	 */
	public int getID() { return EOS_ID; }

	public static String getName() { return "EOS5"; }
	@Override public String getEOSName() { return getName(); }

/*
******************************** Constant Definitions *************************************
*/

public static final int EOS_ID = 4;


public obvalio.eos.EOS5 fromLegacy(ObvaLioDoc doc) {
	return super.fromLegacy(doc, obvalio.eos.EOS5.createEOS5());
}


}
