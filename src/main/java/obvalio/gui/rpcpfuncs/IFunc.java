/*
 * A curve that reports a title, samples itself into rows of points for plotting, and builds an
 * editor panel. NUM_SAMPLES is the point count per row in the getSamples code shown. The phase and
 * path index sets reuse the same small integers.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.guiPanel;

public interface IFunc {
	public static final int NUM_SAMPLES = 100;
	
	// phases
	public static final int RP_LIQ = 0;
	public static final int RP_GAS = 1;
	public static final int RP_NAPL = 2;
	
	// drainage and imbibition paths
	public static final int RP_LIQ_DRAIN = 0;
	public static final int RP_GAS_DRAIN = 1;
	public static final int RP_LIQ_IMBIB = 2;
	public static final int RP_GAS_IMBIB = 3;
	
    public String getStr();
	public Point2D[][] getSamples();
	public guiPanel getEditor(IEOS eos);
}
