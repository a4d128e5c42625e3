/*
 * Supplies fixed relative-permeability curves for three phases with no parameters. The aqueous and
 * NAPL curves are quadratic in saturation, and gas is held at zero. getSamples tabulates them for
 * the MiniGraph, and the panel only shows the formulas beside the graph.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class RPFaust extends ARPFunc
{
  //gui
  private MiniGraph d_graph = new MiniGraph(this);

  public RPFaust() { this(11); }

  public RPFaust(int ieos)
  {
    super("Faust, 1985",ieos);
  }

  public Point2D[][] getSamples()
  {
    double smin = 0;
    double smax = 1;
    int N = 100;
    double dx = (smax-smin)/(double)N;
    // Holds three rows in aqueous, gas, NAPL order, each with 100 points from 0 to 0.99.
    Point2D[][] ans = new Point2D[3][N];
    for(int i=0; i<N; i++)
    {
      ans[0][i] = new Point2D.Double(smin+i*dx, rpAqAt(smin+i*dx));
      ans[1][i] = new Point2D.Double(smin+i*dx, rpGasAt(smin+i*dx));
      ans[2][i] = new Point2D.Double(smin+i*dx, rpNaplAt(smin+i*dx));
    }
    return ans;
  }

  private double rpAqAt(double s)
  {
    // Squaring keeps the value non-negative, so the clamp only caps it at 1. For example, s=0
    // gives 0.0256/0.64=0.04, s=0.5 gives about 0.18, and s=0.96 reaches exactly 1.
    return (clamp((s-0.16)*(s-0.16)/0.64));
  }

  private double rpGasAt(double s)
  {
    return 0;
  }

  private double rpNaplAt(double s)
  {
    // Falls from 1 at s=0 to 0 at s=0.8, then rises again past it, reaching about 0.056 at s=0.99.
    return (clamp((0.8-s)*(0.8-s)/0.64));
  }

  private static double clamp(double x)
  {
    return Math.min(1,Math.max(0,x));
  }

  public guiPanel getEditor(IEOS ieos) { return new RPFaustPanel(); }

  /**
   * Has no parameters, so writes are dropped and every read returns 0.
   */
  public void setRP(int i, double value){}

  public double getRP(int i){ return 0; }

  private class RPFaustPanel extends guiPanel
  {
    private guiLabel d_rpwLB = new guiLabel("<html><font size=\"+0\" "+
        "face=\"Times New Roman\">RP<sub>aq</sub> = (S<sub>w</sub> - 0.16)&#178; / 0.64");
    private guiLabel d_rpgLB = new guiLabel("<html><font size=\"+0\" "+
        "face=\"Times New Roman\">RP<sub>gas</sub> = 0");
    private guiLabel d_rpnLB = new guiLabel("<html><font size=\"+0\" "+
        "face=\"Times New Roman\">RP<sub>napl</sub> = (0.8 - S<sub>w</sub>)&#178; / 0.64");
    private guiLabel d_noparamLB = new guiLabel("Faust (1895) Two-Phase Buckley-Leverett Problem");

    public RPFaustPanel()
    {
      setLayout(new GridBagLayout());
      GridBagUtil.add(this,d_rpwLB,0,0,2,1,0,0,6,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rpgLB,0,1,1,1,0,0,6,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rpnLB,0,2,2,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);

      GridBagUtil.add(this,d_noparamLB,0,3,1,1,0,18,12,12,0,0,0,GridBagConstraints.WEST);

      // The graph sits in column 0 because this panel has no parameter field to place beside it.
      GridBagUtil.add(this,d_graph,0,4,1,5,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);

      d_graph.update();
    }
  }
}
