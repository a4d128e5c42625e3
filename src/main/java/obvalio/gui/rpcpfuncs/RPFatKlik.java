/*
 * Defines a relative-permeability pair from one parameter, the residual liquid saturation held in
 * RP(1). Both curves are cubic in a normalised saturation. getSamples tabulates the liquid and gas
 * curves for the MiniGraph, and setRP redraws that graph after storing a value.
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

public class RPFatKlik extends ARPFunc
{
  //parameters
  private guiDoubleField d_rp1 = new guiDoubleField(0.3);

  //gui
  private MiniGraph d_graph = new MiniGraph(this);

  public RPFatKlik() { this(6); }

  public RPFatKlik(int ieos)
  {
    super("Fatt and Klikoff",6);
    d_rp1.addFocusListener(d_graph);
  }

  public Point2D[][] getSamples()
  {
    double smin = 0;
    double smax = 1;
    int N = 100;
    // With 100 steps of 0.01, samples fall at 0, 0.01, …, 0.99, so saturation 1 itself is never
    // sampled.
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
    double sw = getS(s);
    // Clamping to [0,1] covers saturations outside the normalised range. With RP(1)=0.3, s=0.2
    // gives S≈-0.143, so this cube is negative and clamps to 0, while the gas term (1.143)³≈1.49
    // clamps to 1. At s=0.65, S=0.5 and both curves equal 0.125.
    return Math.min(1,Math.max(0,sw*sw*sw));
  }

  private double rpGasAt(double s)
  {
    return Math.min(1,Math.max(0,Math.pow(1-getS(s),3.0)));
  }

  private double getS(double s)
  {
    // When RP(1) equals 1 the denominator is zero, and the double division gives an infinity or
    // NaN rather than throwing.
    return (s-getRP(1))/(1-getRP(1));
  }

  public guiPanel getEditor(IEOS ieos) { return new RPFatKlikPanel(); }

  public void setRP(int i, double value)
  {
    if(i == 1) d_rp1.setValue(value);
    // The graph is redrawn for any index, even though only index 1 is stored.
    d_graph.update();
  }

  public double getRP(int i)
  {
    if(i == 1) return (Double)d_rp1.getValue();
    return 0;
  }

  private class RPFatKlikPanel extends guiPanel
  {
    private guiLabel d_rplLB = new guiLabel("<html><font " +
        "size=\"+0\" face=\"Times New Roman\">RP<sub>liq</sub> = S&#179;");
    private guiLabel d_rpgLB = new guiLabel("<html><font " +
        "size=\"+0\" face=\"Times New Roman\">RP<sub>gas</sub> = (1 - S)&#179;");
    private guiLabel d_whereLB = new guiLabel("<html><font " +
        "size=\"+0\" face=\"Times New Roman\">where S = (S<sub>l</sub> - " +
        "S<sub>lr</sub>) / (1 - S<sub>lr</sub>)");

    private guiLabel d_rp1LB = new guiLabel("<html>S<sub>lr</sub> - RP1:</html>");

    public RPFatKlikPanel()
    {
      setLayout(new GridBagLayout());
      GridBagUtil.add(this,d_rplLB,0,0,3,1,0,0,6,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rpgLB,0,1,3,1,0,0,6,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_whereLB,0,2,3,1,0,18,12,12,0,0,0,GridBagConstraints.WEST);

      GridBagUtil.add(this,d_rp1LB,0,3,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp1,1,3,1,1,0,0,12,12,0,0,0,GridBagConstraints.NORTHWEST);

      GridBagUtil.add(this,d_graph,2,3,1,5,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);

      // Draws the graph once from the current RP(1) when the editor is built.
      d_graph.update();
    }
  }
}
