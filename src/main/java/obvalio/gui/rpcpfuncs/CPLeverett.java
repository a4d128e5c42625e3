/*
 * Edits and plots a Leverett-type capillary-pressure curve from two parameters: a pressure scale
 * CP(1) and a residual saturation CP(2). getCP and setCP map the indices onto two fields that cpAt
 * reads. getSamples evaluates cpAt at saturations 0.00 to 0.99 for the MiniGraph, which is
 * refreshed on field focus changes and after each setCP. The editor panel shows the formula and
 * fields and keeps CP(2) within [0, 1).
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class CPLeverett extends ACPFunc
{
  /**
   * Defaults are CP(1) = 1.0e6 and CP(2) = 0.25, as labelled in the panel.
   */
  private guiDoubleField d_cp1 = new guiDoubleField(1.0e+06);
  private guiDoubleField d_cp2 = new guiDoubleField(0.25);

  private guiLabel d_cpLB_1;
  private guiLabel d_cpLB_2;
  private guiLabel d_cpLB_3;
  private guiLabel d_cpLB_4;

  private MiniGraph d_graph = new MiniGraph(this);

        /** No-arg Constructor. **/
        public CPLeverett()
        {
                this(6);
        }

  /** Constructor. **/
        public CPLeverett(int ncp)
        {
                super("Leverett's Function", ncp);
                d_cp1.addFocusListener(d_graph);
                d_cp2.addFocusListener(d_graph);
        }

  //==================================================================
  //                            Graph interface
  //==================================================================

  public Point2D[][] getSamples()
  {
    // Unlike the van Genuchten sampler, this one starts at j = 0, so saturation runs from 0.00 to
    // 0.99.
    double delta = 0.01;
    Point2D[][] pp = new Point2D[1][100];
    for (int j = 0; j < 100; j++)
    {
      pp[0][j] = new Point2D.Double(j*delta, cpAt(j*delta) );
    }
    return( pp );
  }

  /**
   * With SLr = 0.25 and XX = 0.625: S* = 0.5, f = 1.417·0.5 - 2.12·0.25 + 1.263·0.125 ≈ 0.336, and
   * the surface tension at 100 C is about 0.0589, so CP ≈ -1.0e6·0.0589·0.336 ≈ -19,800.
   */
  private double cpAt(double XX)
  {
    double SLr = getCP(2);
    double SLstar = 0.;
    // At or below SLr, S* stays 0, which gives the polynomial's largest value, 1.417 - 2.12 +
    // 1.263 = 0.56; at XX = 1 the polynomial reaches 0.
    if (XX > getCP(2)) {
      SLstar = (XX - SLr) / (1. - SLr);
    }
    double XIS = 1.417*(1.-SLstar) - 2.12*Math.pow((1.-SLstar),2.) + 1.263*Math.pow((1.-SLstar),3.);
    // The temperature is fixed at 100 C, the value stated in the panel's second formula line.
    double surfTen = sigma( 100. );

    double CP = -getCP(1)*surfTen*XIS;
    return CP;
  }

  /**
  * Surface tension of water; zero above the critical temperature.
  * @param T temperature in C
  */
  private double sigma(double T)
  {
    double result;

    // At exactly 374.15 the formula already gives 0, so the cut-off is continuous.
    if( T > 374.15 )
    {
      result = 0.0;
    }
    else
    {

      // Set results
      result = (1. - 0.625*(374.15-T)/647.3) * 0.2358*Math.pow((374.15-T)/647.3, 1.256);
    }
    return result;
  }

  //==================================================================
  //                    Descendant-defined methods...
  //==================================================================

  public guiPanel getEditor(IEOS eos)
  {
    return( new CPLeverettPanel() );
  }

  //-----------------------------------------------------------------------------
  public void setCP(int i, double value)
  {
    // Indices other than 1 and 2 change nothing, but the graph still updates.
    switch(i)
    {
      case 1:
        d_cp1.setValue(value);
        break;
      case 2:
        d_cp2.setValue(value);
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
        return( ((Double)d_cp1.getValue()).doubleValue() );
      case 2:
        return( ((Double)d_cp2.getValue()).doubleValue() );
    }

    return( 0.0 );
  }

  /**
  * CP Leverett Panel
  */
  private class CPLeverettPanel extends guiPanel
  {
    private guiLabel d_cp1LB;
    private guiLabel d_cp2LB;

    public CPLeverettPanel()
    {
      setLayout(new GridBagLayout());

      String cpStr0 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -P<sub>0</sub>&#183;T&#183;f(S<sub>l</sub>)";
      String cpStr01 = "<html><font size=\"+0\" face=\"Times New Roman\">where: T is the surface tension of water (100 C for this graph)";
      String cpStr02 = "<html><font size=\"+0\" face=\"Times New Roman\">where: f(S<sub>l</sub>) = 1.417(1 - S*) - 2.120(1 - S*)&#178; + 1.263(1 - S*)&#179;";
      String cpStr03 = "<html><font size=\"+0\" face=\"Times New Roman\">where: S* = (S<sub>l</sub> - S<sub>lr</sub>) / (1 - S<sub>lr</sub>)";

      d_cpLB_1 = new guiLabel(cpStr0);
      d_cpLB_2 = new guiLabel(cpStr01);
      d_cpLB_3 = new guiLabel(cpStr02);
      d_cpLB_4 = new guiLabel(cpStr03);

      d_cp1LB = new guiLabel("<html>P<sub>0</sub> - CP(1):</html>");
      d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");

      // layout
      GridBagUtil.add(this, d_cpLB_1, 0, 0, 4, 1, 0, 0, 6, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_2, 0, 1, 4, 1, 0, 30, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_3, 0, 2, 4, 1, 0, 30, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_4, 0, 3, 4, 1, 0, 30, 12, 12, 0, 0., 0., GridBagConstraints.WEST);

      // Parameter rows 4 and 5 pair each label in column 0 with its field in column 1, below the
      // four formula rows.
      GridBagUtil.add(this, d_cp1LB, 0, 4, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp1, 1, 4, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp2LB, 0, 5, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp2, 1, 5, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);

      // force graph to extend vertically
      GridBagUtil.add(this, d_graph, 2, 4, 1, 5, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Draws the initial curve once the panel exists.
      d_graph.update();
    }

    public boolean validateData(boolean verbose, boolean readOnly)
    {
      if(!super.validateData(verbose, readOnly)) return(false);

      // SLr must lie in [0, 1) because cpAt divides by 1 - SLr; for SLr = 1 that divisor would be
      // zero.
      if ( (getCP(2) < 0) || (getCP(2) >= 1.0) )
      {
        JOptionPane.showMessageDialog(this, "<html>S<sub>lr</sub> must be greater than or equal to 0 and less than 1.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      return(true);
    }

  }
}
