/*
 * Edits and plots a piecewise-linear capillary-pressure curve set by three parameters. CP(1) is
 * the maximum magnitude, CP(2) is the saturation A at or below which it applies, and CP(3) is the
 * saturation B at or above which pressure is zero. getCP and setCP map those indices onto three
 * fields read by cpAt. getSamples evaluates cpAt at saturations 0.00 to 0.99 for the MiniGraph,
 * which is refreshed on focus changes and after setCP. The editor panel shows the three cases
 * beside the fields.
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

public class CPLinear extends ACPFunc
{
  /**
   * Defaults are CP(1) = 1.0e6, A = 0.25 and B = 0.4; getCP, setCP and the panel labels must keep
   * the same index order.
   */
  private guiDoubleField d_cpmax = new guiDoubleField(1.0e+06);
  private guiDoubleField d_cpa = new guiDoubleField(0.25);
  private guiDoubleField d_cpb = new guiDoubleField(0.4);

  private MiniGraph d_graph = new MiniGraph(this);

  /** No-arg Constructor. **/
  public CPLinear()
  {
    this(1);
  }

  /** Constructor. **/
  public CPLinear(int ncp)
  {
    super("Linear Function",ncp);
    d_cpmax.addFocusListener(d_graph);
    d_cpa.addFocusListener(d_graph);
    d_cpb.addFocusListener(d_graph);
  }

  //==================================================================
  //                          Graph interface
  //==================================================================

  public Point2D[][] getSamples()
  {
    double delta = 0.01;
    Point2D[][] pp = new Point2D[1][100];
    for (int j = 0; j < 100; j++)
    {
      pp[0][j] = new Point2D.Double(j * delta, cpAt(j * delta) );
    }
    return( pp );
  }

  /**
   * The cases are tested in order, with A checked first. If A ≥ B the curve becomes a step at A,
   * and the ramp branch is reached only when A < XX < B, which keeps B - A positive. With the
   * defaults and XX = 0.3: (0.4 - 0.3)/(0.4 - 0.25) ≈ 0.667, so CP ≈ -666,667.
   */
  private double cpAt(double XX)
  {
    double A = getCP(2);
    double B = getCP(3);
    double CPmax = getCP(1);
    double CP;
    if ( XX<=A )
      CP = -CPmax;
    else if ( XX>=B )
      CP = 0.;
    else
      CP = -CPmax*((B-XX)/(B-A));
    return CP;
  }

  //==================================================================
  //                    Descendant-defined methods...
  //==================================================================


  public guiPanel getEditor(IEOS eos)
  {
    return( new CPLinearPanel() );
  }


  //-----------------------------------------------------------------------------
  public void setCP(int i, double value)
  {
    // Indices outside 1 to 3 change nothing but still refresh the graph.
    switch(i) 
    {
      case 1:
        d_cpmax.setValue(value);
        break;
      case 2:
        d_cpa.setValue(value);
        break;
      case 3:
        d_cpb.setValue(value);
        break;
    }

    d_graph.update();
  }

  //-----------------------------------------------------------------------------
  public double getCP(int i)
  {
    // Any other index reads as 0.0.
    switch(i) 
    {
      case 1:
        return( ((Double)d_cpmax.getValue()).doubleValue() );
      case 2:
        return( ((Double)d_cpa.getValue()).doubleValue() );
      case 3:
        return( ((Double)d_cpb.getValue()).doubleValue() );
    }

    return( 0.0 );
  }

  /**
  * CP Linear Panel
  */
  private class CPLinearPanel extends guiPanel
  {
    private guiLabel d_cp1LB;
    private guiLabel d_cp2LB;
    private guiLabel d_cp3LB;
    private guiLabel d_cpmaxLB;
    private guiLabel d_cpaLB;
    private guiLabel d_cpbLB;

    public CPLinearPanel()
    {
      setLayout(new GridBagLayout());

      // These three lines state the cases that cpAt computes.
      String cpStr1 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -CP<sub>max</sub>((B - S<sub>liq</sub>) / (B - A)) when A &#60; S<sub>liq</sub> &#60; B";
      String cpStr2 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -CP<sub>max</sub> when S<sub>liq</sub> &#8804; A";
      String cpStr3 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = 0.0 when S<sub>liq</sub> &#8805; B";

      d_cp1LB = new guiLabel(cpStr1);
      d_cp2LB = new guiLabel(cpStr2);
      d_cp3LB = new guiLabel(cpStr3);

      String maxStr = "<html>CP<sub>max</sub> - CP(1):</html>";
      String aStr = "<html>A - CP(2):</html>";
      String bStr = "<html>B - CP(3):</html>";

      d_cpmaxLB = new guiLabel(maxStr);
      d_cpaLB = new guiLabel(aStr);
      d_cpbLB = new guiLabel(bStr);

      // layout
      GridBagUtil.add(this, d_cp1LB,   0, 0, 4, 1, 0, 0, 6, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp2LB,   0, 1, 4, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp3LB,   0, 2, 4, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      // The formula lines fill rows 0 to 2, and rows 3 to 5 pair each parameter label with its
      // field; the graph sits in column 2 beside them.
      GridBagUtil.add(this, d_cpmaxLB, 0, 3, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpmax,   1, 3, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpaLB,   0, 4, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpa,     1, 4, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpbLB,   0, 5 , 1 , 1,  0, 0, 12, 12, 0, 0.,  0.,  GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpb    , 1, 5 , 1 , 1,  0, 0, 12, 12, 0, 0.,  0.,  GridBagConstraints.WEST);

      // force graph to extend vertically
      GridBagUtil.add(this, d_graph  , 2, 3 , 1 , 5,  0, 0, 12, 12, 0, 0.,  0.,  GridBagConstraints.WEST);

      GridBagUtil.addGlue   (this);
      // Draws the initial curve once the panel is laid out.
      d_graph.update();
    }
  }
}
