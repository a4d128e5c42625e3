/*
 * Builds descriptions by appending the function's index in parentheses. For example, "X" with ICP
 * 3 gives "X (ICP=3)".
 */
package obvalio.gui.rpcpfuncs;

public class RPCPUtil {
	// ================= STATIC METHODS ================================
	
	public static String formatCPDesc(ICPFunc func, String desc) {
		return String.format("%s (ICP=%d)", desc, func.getICP());
	}
	
	public static String formatRPDesc(IRPFunc func, String desc) {
		return String.format("%s (IRP=%d)", desc, func.getIRP());
	}
}
