/*
 * Defines a curve pair in which liquid relative permeability is saturation raised to the exponent
 * in RP(1), and gas stays at 1 everywhere. getSamples tabulates both curves for the MiniGraph. The
 * graph is also registered for focus events on the exponent field, and setRP redraws it after
 * storing a value.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class RPGasMobile extends ARPFunc
{
  //parameters
  private guiDoubleField d_rp1 = new guiDoubleField(2.0);

  //gui
  private MiniGraph d_graph = new MiniGraph(this);

  public RPGasMobile() { this(2); }

  public RPGasMobile(int ieos)
  {
    super("Gas Mobile", ieos);
    d_rp1.addFocusListener(d_graph);
  }

  public Point2D[][] getSamples()
  {
    double smin = 0;
    double smax = 1;
    int N = 100;
    double dx = (smax-smin)/(double)N;
    Point2D[][] ans = new Point2D[2][N];
    for(int i=0; i<N; i++)
    {
      ans[0][i] = new Point2D.Double(smin+i*dx, rpLiqAt(smin+i*dx));
      ans[1][i] = new Point2D.Double(smin+i*dx, rpGasAt(smin+i*dx));
    }
    return ans;
  }

  private double rpLiqAt(double s)
  {
    // There is no clamping here. A positive exponent keeps results in [0,1] for these samples, but
    // a negative one gives infinity at s=0, and an exponent of 0 gives 1 everywhere.
    return Math.pow(s,getRP(1));
  }

  private double rpGasAt(double s)
  {
    return 1;
  }

  public guiPanel getEditor(IEOS ieos) { return new RPGasMobilePanel(); }

  public void setRP(int i, double value)
  {
    if(i == 1) d_rp1.setValue(value);
    // Redraws the graph for any index, though only index 1 changes a value.
    d_graph.update();
  }

  public double getRP(int i)
  {
    switch(i)
    {
      case 1: return (Double)d_rp1.getValue();
      default: return 0;
    }
  }

  private class RPGasMobilePanel extends guiPanel
  {
    private guiLabel d_lrpLB;
    private guiLabel d_expLB;

    public RPGasMobilePanel()
    {
      setLayout(new GridBagLayout());
      d_lrpLB = new guiLabel("<html><font size=\"+0\" "+
          "face=\"Times New Roman\"><html>RP<sub>liq</sub> = S<sub>l</sub>"+
          "<sup>exp</sup>");
      d_expLB = new guiLabel("exp - RP(1):");
      GridBagUtil.add(this,d_lrpLB,0,0,2,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_expLB,0,1,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp1,1,1,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_graph,2,1,1,5,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);
      // Draws the graph once from the current exponent when the editor is built.
      d_graph.update();
    }
  }
}
