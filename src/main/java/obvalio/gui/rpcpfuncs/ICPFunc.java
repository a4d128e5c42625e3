/*
 * Adds numbered parameter access and an ICP index to IFunc. CP_LIQ is the sample row that holds
 * the curve.
 */
package obvalio.gui.rpcpfuncs;

public interface ICPFunc extends IFunc {
	public static final int CP_LIQ = 0;
	
	public int getICP();
	public void setCP(int part, double v);
	public double getCP(int part);
}
