/*
 * Abstract base for IRP function types that keeps the label and IRP number given at construction;
 * getStr passes this object and that label to RPCPUtil.formatRPDesc.
 */
package obvalio.gui.rpcpfuncs;

public abstract class ARPFunc implements IRPFunc
{

  private final String d_label;
  private final int d_irp;

  // --------------------------------------------------------------------------
  // PUBLIC
  // --------------------------------------------------------------------------

  public ARPFunc ( String label, int irp )
  {
    d_label = label;
    d_irp = irp;
  }

  // -- getters --

  public String getStr ()
  {
    return RPCPUtil.formatRPDesc(this,d_label);
  }

  public int getIRP ()
  {
    return d_irp;
  }

}
