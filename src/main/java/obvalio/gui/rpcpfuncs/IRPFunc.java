/*
 * Adds numbered parameter access and an IRP index to IFunc.
 */
package obvalio.gui.rpcpfuncs;

public interface IRPFunc extends IFunc {
	
	public void setRP(int part, double v);
	public double getRP(int part);
	
	public int getIRP();
}
