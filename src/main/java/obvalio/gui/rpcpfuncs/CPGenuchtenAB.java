/*
 * Edits and plots a capillary-pressure curve of van Genuchten form with seven parameters, each
 * held in its own guiDoubleField. getCP and setCP map indices 1 to 7 onto those fields, and cpAt
 * reads them back through getCP, so the fields are the only parameter state. getSamples evaluates
 * cpAt at saturations 0.01 to 1.00 for the MiniGraph. That graph is notified by focus changes on
 * any field and by an update call after each setCP. getEditor builds a new panel on each call;
 * that panel also fills the outer formula-label fields and rejects a negative CP(3) or CP(4).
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

public class CPGenuchtenAB extends ACPFunc
{
  /**
   * Default parameter values, with the trailing names matching the panel labels CP(1) to CP(7);
   * CP(3) holds the reciprocal of P0, so the default gives P0 ≈ 1959.
   */
  private guiDoubleField d_cp1 = new guiDoubleField(0.457);         // lambda
  private guiDoubleField d_cp2 = new guiDoubleField(0.0);           // SLr
  private guiDoubleField d_cp3 = new guiDoubleField(0.0005105);     // 1/(P0)
  private guiDoubleField d_cp4 = new guiDoubleField(1.0e+07);       // CPmax
  private guiDoubleField d_cp5 = new guiDoubleField(1.0);           // SLs
  private guiDoubleField d_cp6 = new guiDoubleField(0.0);           // DSL
  private guiDoubleField d_cp7 = new guiDoubleField(0.0);           // SIGMAref

  /**
   * Formula text labels, assigned by each new CPGenuchtenABPanel, so the most recent editor's
   * labels replace earlier ones.
   */
  private guiLabel d_cpLB_1;
  private guiLabel d_cpLB_2;
  private guiLabel d_cpLB_3;
  private guiLabel d_cpLB_4;
  private guiLabel d_cpLB_5;

    private MiniGraph d_graph = new MiniGraph(this);

    /** No-arg Constructor. **/
    public CPGenuchtenAB()
    {
        this(7);
    }

    /** Constructor. **/
    public CPGenuchtenAB(int ncp)
    {
      super("van Genuchten Function", ncp);
      // Registering the graph on every field lets it react when focus leaves any parameter, in
      // addition to the update calls made by setCP.
      d_cp1.addFocusListener(d_graph);
      d_cp2.addFocusListener(d_graph);
      d_cp3.addFocusListener(d_graph);
      d_cp4.addFocusListener(d_graph);
      d_cp5.addFocusListener(d_graph);
      d_cp6.addFocusListener(d_graph);
      d_cp7.addFocusListener(d_graph);
    }

    public String getStr()
    {
      return RPCPUtil.formatCPDesc(this, "van Genuchten Function");
    }

    //==================================================================
    //                            Graph interface
    //==================================================================

    public Point2D[][] getSamples()
    {
      // Sampling starts at j = 1, so saturation runs from 0.01 to 1.00; the last point, 1.00,
      // always plots as 0 because of the first check in cpAt.
      double delta = 0.01;
      Point2D[][] pp = new Point2D[1][100];

      for (int j=1; j<=100; j++) {
        pp[0][j-1] = new Point2D.Double(j*delta, cpAt(j*delta));
      }

      return( pp );
    }

    /**
     * Returns capillary pressure, zero or negative, at liquid saturation XX. With the defaults
     * (lambda 0.457, SLr 0, P0 ≈ 1959, SLs 1, DSL 0) and XX = 0.5: S* = 0.5, 0.5^(-1/0.457) ≈
     * 4.557, (4.557 - 1)^0.543 ≈ 1.992, so CP ≈ -3900.
     */
    private double cpAt(double XX) {
      double Lambda = getCP(1);
      double SLr = getCP(2);
      double p0 = 1.0/(getCP(3));
      double CPmax = getCP(4);
      double SLs = getCP(5);
      double DSL = getCP(6);
      double SIGMAref = getCP(7);
      double CPigt = 0.001;  // small saturation increment used for the extrapolation
      double CP;
      double XXstar, DD, DSLstar, XXlim, expA, expB;

      // Saturations at or above 1, or at or above SLs, give zero pressure; when SLs exceeds SLr
      // this also keeps S* below 1 in the formulas that follow.
      if (XX >= 1.) return 0.;

      if (XX >= SLs) return 0.;

      // Honor linear extrapolation if used

      if ( DSL <= 2.*CPigt ) {
        XXstar = XX;
        // With CPmax of zero there is no cap, so saturations at or below SLr are evaluated at
        // 1.001·SLr instead; this keeps the base of the power above zero and gives a finite
        // plateau when SLr is positive.
        if (CPmax == 0.0) {
          XXstar = Math.max(XX, 1.001*SLr);
        }
        // Starting from -CPmax covers XXstar at or below SLr, where the power formula is not
        // evaluated.
        CP = -CPmax;
        if (XXstar > SLr) {
          CP = -p0*Math.pow(Math.pow((XXstar-SLr)/(SLs-SLr),-1./Lambda)-1,1.-Lambda);
        }
        // Clamps very dry points, where the curve grows toward minus infinity, to -CPmax. The step
        // is skipped when CPmax is zero, because max(CP, -0) would otherwise force every value to
        // zero.
        if (CPmax != 0.0) {
          CP = Math.max(CP,-CPmax);
        }
      }
      else {
        // This branch uses |CP(3)| directly instead of p0 and works with saturation normalized by
        // DD = SLs - SLr; XXlim is the un-normalized saturation where extrapolation begins.
        DD = SLs - SLr;
        DSLstar = DSL/DD;
        XXlim = SLr + DSL;
        expA = -1./Lambda;
        expB = 1.-Lambda;
        // At or above XXlim the result is the curve evaluated at DSLstar.
        if (XX >= XXlim) {
          CP = -1./(Math.abs(getCP(3))*Math.pow(Math.pow(DSLstar,expA)-1,expB));
        }
        else {
          // Below XXlim the curve is replaced by a straight line through CPlim, with its slope
          // taken as a central difference over the normalized points DSL ± CPigt; for DSL = 0.05
          // and DD = 1 those points are 0.051 and 0.049, a step of 0.002.
          double XXhi = (DSL + CPigt)/DD;
          double XXlo = (DSL - CPigt)/DD;
          double CPlim = -1./(Math.abs(getCP(3))*Math.pow(Math.pow(DSLstar,expA)-1,expB));
          double CPhi = -1./(Math.abs(getCP(3))*Math.pow(Math.pow(XXhi,expA)-1,expB));
          double CPlo = -1./(Math.abs(getCP(3))*Math.pow(Math.pow(XXlo,expA)-1,expB));
          CP = CPlim + (CPlo - CPhi)/(XXlo - XXhi)*(XX - XXlim);
        }
      }

      // Honor tapered to zero as XX = 1.
      if (XX > 0.999) {
        // Scales the value linearly toward zero: at XX = 0.9995 the factor is (1 - 0.9995)/0.001 =
        // 0.5. This is reached only when SLs exceeds 0.999.
        CP = CP*(1.-XX)/0.001;
      }
      return CP;
    }

  //==================================================================
  //                    Descendant-defined methods...
  //==================================================================

  public guiPanel getEditor(IEOS eos)
  {
    return( new CPGenuchtenABPanel() );
  }

  //-----------------------------------------------------------------------------
  public void setCP(int i, double value)
  {
    // Indices outside 1 to 7 change no field, but the graph is still updated.
    switch(i)
    {
      case 1:
        d_cp1.setValue(value);
        break;
      case 2:
        d_cp2.setValue(value);
        break;
      case 3:
        d_cp3.setValue(value);
        break;
      case 4:
        d_cp4.setValue(value);
        break;
      case 5:
        d_cp5.setValue(value);
        break;
      case 6:
        d_cp6.setValue(value);
        break;
      case 7:
        d_cp7.setValue(value);
        break;
    }

    d_graph.update();
  }

  //-----------------------------------------------------------------------------
  public double getCP(int i)
  {
    // The index order must match setCP and the panel labels; any other index reads as 0.0.
    switch(i)
    {
      case 1:
        return( ((Double)d_cp1.getValue()).doubleValue() );
      case 2:
        return( ((Double)d_cp2.getValue()).doubleValue() );
      case 3:
        return( ((Double)d_cp3.getValue()).doubleValue() );
      case 4:
        return( ((Double)d_cp4.getValue()).doubleValue() );
      case 5:
        return( ((Double)d_cp5.getValue()).doubleValue() );
      case 6:
        return( ((Double)d_cp6.getValue()).doubleValue() );
      case 7:
        return( ((Double)d_cp7.getValue()).doubleValue() );
    }

    return( 0.0 );
  }

  /** Gives access to the graph plot. **/
  protected MiniGraph getGraph(){ return( d_graph ); }


  /**
  * CP van Genuchten Panel
  */
  private class CPGenuchtenABPanel extends guiPanel
  {
    private guiLabel d_cp1LB;
    private guiLabel d_cp2LB;
    private guiLabel d_cp3LB;
    private guiLabel d_cp4LB;
    private guiLabel d_cp5LB;
    private guiLabel d_cp6LB;
    private guiLabel d_cp7LB;

    public CPGenuchtenABPanel()
    {
      setLayout(new GridBagLayout());

      String cpStr0 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -P<sub>0</sub>((S*)<sup>-1/&#955;</sup> - 1)<sup>1 - &#955;</sup>";
      String cpStr01 = "<html><font size=\"+0\" face=\"Times New Roman\">where: -P<sub>max</sub> &#8804; CP &#8804; 0.0";
      String cpStr02 = "<html><font size=\"+0\" face=\"Times New Roman\">where: S* = (S<sub>l</sub> - S<sub>lr</sub>) / (S<sub>ls</sub> - S<sub>lr</sub>)";
      String cpStr03 = "<html><font size=\"+0\" face=\"Times New Roman\">if DSL > 0, linear extrapolation at SL-->0";
      String cpStr04 = "<html><font size=\"+0\" face=\"Times New Roman\">if SIGMAref > 0, scaling using reference surface tension";

      d_cpLB_1 = new guiLabel(cpStr0);
      d_cpLB_2 = new guiLabel(cpStr01);
      d_cpLB_3 = new guiLabel(cpStr02);
      d_cpLB_4 = new guiLabel(cpStr03);
      d_cpLB_5 = new guiLabel(cpStr04);

      d_cp1LB = new guiLabel("<html>&#955; - CP(1):</html>");
      d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");
      d_cp3LB = new guiLabel("<html>1/P<sub>0</sub> - CP(3):</html>");
      d_cp4LB = new guiLabel("<html>P<sub>max</sub> - CP(4):</html>");
      d_cp5LB = new guiLabel("<html>S<sub>ls</sub> - CP(5):</html>");
      d_cp6LB = new guiLabel("DSL - CP(6):");
      d_cp7LB = new guiLabel("SIGMAref - CP(7):");

      // layout
      int ii = 0;
      // ii is the running row. Each formula line takes a full four-column row, and each parameter
      // label shares row ii with its field, with ii advancing after the field.
      GridBagUtil.add(this, d_cpLB_1, 0, ii++, 4, 1, 0, 0, 3, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_2, 0, ii++, 4, 1, 0, 30, 3, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_3, 0, ii++, 4, 1, 0, 30, 3, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_4, 0, ii++, 4, 1, 0, 30, 9, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_5, 0, ii++, 4, 1, 0, 30, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp1LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp1, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp2LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp2, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp3LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp3, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp4LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp4, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp5LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp5, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp6LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp6, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      GridBagUtil.add(this, d_cp7LB, 0, ii, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp7, 1, ii++, 1, 1, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);
    
      // force graph to extend vertically
      GridBagUtil.add(this, d_graph, 3, 4, 1, 7, 0, 0, 12, 12, 0, 0., 0., GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Draws the curve once the panel is built, before any field has lost focus.
      d_graph.update();
    }

    public boolean validateData(boolean verbose, boolean readOnly)
    {
      // The base checks run first; each range check below shows a dialog and stops at the first
      // failure.
      if(!super.validateData(verbose, readOnly)) return(false);
      // CP(3) is 1/P0, so its sign is the sign of P0; a negative value would flip the sign of the
      // curve in cpAt.
      if (getCP(3) < 0)
      {
        JOptionPane.showMessageDialog(this, "<html>P<sub>0</sub> must be greater than or equal to 0.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
        return(false);
      }
      if (getCP(4) < 0)
      {
        JOptionPane.showMessageDialog(this, "<html>P<sub>max</sub> must be greater than or equal to 0.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      return(true);
    }
  }
}
