/*
 * Abstract base for ICP function types that keeps the label and ICP number given at construction;
 * getStr passes this object and that label to RPCPUtil.formatCPDesc.
 */
package obvalio.gui.rpcpfuncs;

public abstract class ACPFunc implements ICPFunc
{

  private final String d_label;
  private final int d_icp;

  // --------------------------------------------------------------------------
  // PUBLIC
  // --------------------------------------------------------------------------

  public ACPFunc ( String label, int icp )
  {
    d_label = label;
    d_icp = icp;
  }

  // -- getters --

  public String getStr ()
  {
    return RPCPUtil.formatCPDesc(this,d_label);
  }

  public int getICP ()
  {
    return d_icp;
  }

}
