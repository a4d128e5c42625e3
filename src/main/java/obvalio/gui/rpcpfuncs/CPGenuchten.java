/*
 * Evaluates the van Genuchten CP function from five editable parameters with defaults; the ICP
 * number defaults to 7. cpAt computes the formula shown in the editor from the current field
 * values, and getSamples tabulates it at 100 points. A MiniGraph is added as focus listener on
 * every field and is updated after each setCP. The editor panel lays out the formula, fields and
 * graph, and its validateData rejects a negative CP(3) or CP(4).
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
import thunderheadeng.util.DoubleVR;

public class CPGenuchten extends ACPFunc
{

  private guiDoubleField d_cp1 = new guiDoubleField(0.457);
  private guiDoubleField d_cp2 = new guiDoubleField(0.0);
  private guiDoubleField d_cp3 = new guiDoubleField(0.0005105);
  private guiDoubleField d_cp4 = new guiDoubleField(1.0e7);
  /**
   * The range built by DoubleVR.below(1.0,true) bounds CP(5) from above at 1.0.
   */
  private guiDoubleField d_cp5 = new guiDoubleField(1.0,DoubleVR.below(1.0,true));

  private guiLabel d_cpLB_1;
  private guiLabel d_cpLB_2;
  private guiLabel d_cpLB_3;

  private guiLabel d_noteLB;

  /**
   * Given this object at construction; the constructor adds it as focus listener on all five
   * fields, and setCP and the panel call update on it.
   */
  private MiniGraph d_graph = new MiniGraph(this);

  // --------------------------------------------------------------------------
  // PUBLIC
  // --------------------------------------------------------------------------

  public CPGenuchten ()
  {
    this(7);
  }

  public CPGenuchten ( int icp )
  {
    super("van Genuchten Function",icp);

    d_cp1.addFocusListener(d_graph);
    d_cp2.addFocusListener(d_graph);
    d_cp3.addFocusListener(d_graph);
    d_cp4.addFocusListener(d_graph);
    d_cp5.addFocusListener(d_graph);
  }

  // -- getters --
  public String getStr ()
  {
    return RPCPUtil.formatCPDesc( this,"van Genuchten Function");
  }

  // -- sampling --

  public Point2D[][] getSamples ()
  {
    // Samples S = 0.01, 0.02, ... 1.00, so S = 0 is never used; the last point, 100*0.01 = 1.0,
    // takes cpAt's first return and is 0.
    int ns = 100;
    double step = 1.0/((double)ns);
    Point2D[][] points = new Point2D[1][ns];
    for ( int i=1; i<=ns; i++ )
    {
      double s = i*step;
      points[0][i-1] = new Point2D.Double( s, cpAt(s) );
    }
    return points;
  }

  private double cpAt ( double S  )
  {
    if ( S>=1.0 )
      return 0.0;
    // Saturations at or above S_ls give 0, so with CP(5) below 1 the curve is flat from there to
    // 1.
    if ( S>=getCP(5) )
      return 0.0;

    double sl;
    double pc;
    double s;

    sl = S;
    // With CP(4) = 0 there is no P_max cap, so S is lifted to just above a positive CP(2); the
    // formula branch below then runs and s stays above 0.
    if ( getCP(4)==0.0 )
      sl = Math.max( S, 1.001*getCP(2) );

    // Result when sl is at or below CP(2) and the formula branch is skipped.
    pc = -getCP(4);

    if ( sl>getCP(2) )
    {
      s = ( sl-getCP(2) ) / ( getCP(5)-getCP(2) );
      // With the defaults (λ 0.457, S_lr 0, 1/P0 0.0005105, S_ls 1) at S = 0.5: s = 0.5,
      // 0.5^(-2.188) - 1 ≈ 3.557, raised to 0.543 ≈ 1.99, times -1958.9 gives pc ≈ -3900.
      pc = -1.0/getCP(3)*Math.pow( Math.pow(s,-1.0/getCP(1))-1.0, 1.0-getCP(1) );
    }

    // Clamps pc so it never falls below -P_max; a CP(3) of 0, which validation accepts, makes the
    // formula give negative infinity, and this step turns it into -CP(4).
    if ( getCP(4)!=0.0 )
      pc = Math.max(pc,-getCP(4));

    // Ramps pc linearly to 0 over the last 0.001 of saturation; e.g. S = 0.9995 halves it.
    if ( S>0.999 )
      pc *= (1.0-S)/0.001;

    return pc;
  }

  // -- editor --

  public guiPanel getEditor ( IEOS ieos )
  {
    return new CPGenuchtenPanel();
  }

  // -- maintenance --

  public void setCP ( int i, double v )
  {
    // Unknown indices change nothing, but the graph is still updated.
    switch (i)
    {
      case 1:
        d_cp1.setValue(v);
        break;
      case 2:
        d_cp2.setValue(v);
        break;
      case 3:
        d_cp3.setValue(v);
        break;
      case 4:
        d_cp4.setValue(v);
        break;
      case 5:
        d_cp5.setValue(v);
        break;
    }
    d_graph.update();
  }

  public double getCP ( int i )
  {
    switch (i)
    {
      case 1:
        return (Double)d_cp1.getValue();
      case 2:
        return (Double)d_cp2.getValue();
      case 3:
        return (Double)d_cp3.getValue();
      case 4:
        return (Double)d_cp4.getValue();
      case 5:
        return (Double)d_cp5.getValue();
      default:
        return 0;
    }
  }

  protected MiniGraph getGraph ()
  {
    return d_graph;
  }

  // --------------------------------------------------------------------------
  // PRIVATE
  // --------------------------------------------------------------------------

  // -- panel --

  private class CPGenuchtenPanel extends guiPanel
  {

    private guiLabel d_cp1LB;
    private guiLabel d_cp2LB;
    private guiLabel d_cp3LB;
    private guiLabel d_cp4LB;
    private guiLabel d_cp5LB;

    public CPGenuchtenPanel ()
    {
      setLayout(new GridBagLayout());

      String cpLabel = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -P<sub>0</sub>((S*)<sup>-1/&#955;</sup> - 1)<sup>1 - &#955;</sup>";
      String noteLabel = "<html><font size=\"+0\" face=\"Times New Roman\">where: -P<sub>max</sub> &#8804; CP &#8804; 0.0";
      String noteLabel2 = "<html><font size=\"+0\" face=\"Times New Roman\">where: S* = (S<sub>l</sub> - S<sub>lr</sub>) / (S<sub>ls</sub> - S<sub>lr</sub>)";

      d_cpLB_1 = new guiLabel(cpLabel);
      d_cpLB_2 = new guiLabel(noteLabel);
      d_cpLB_3 = new guiLabel(noteLabel2);

      d_cp1LB = new guiLabel("<html>&#955; - CP(1):</html>");
      d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");
      d_cp3LB = new guiLabel("<html>1/P<sub>0</sub> - CP(3):</html>");
      d_cp4LB = new guiLabel("<html>P<sub>max</sub> - CP(4):</html>");
      d_cp5LB = new guiLabel("<html>S<sub>ls</sub> - CP(5):</html>");

      GridBagUtil.add(this, d_cpLB_1, 0,0, 4,1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_2, 0,1, 4,1, 0,30,12,12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cpLB_3, 0,2, 4,1, 0,30,12,12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp1LB, 0,4, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp1, 1,4, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp2LB, 0,5, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp2, 1,5, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp3LB, 0,6, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp3, 1,6, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp4LB, 0,7, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp4, 1,7, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(this, d_cp5LB, 0,8, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_cp5, 1,8, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      // The graph sits to the right of the fields, spanning their five rows.
      GridBagUtil.add(this, d_graph, 3,4, 1,5, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Draws the curve once the fields are laid out, before any focus change on them.
      d_graph.update();
    }

    public boolean validateData ( boolean promptUser, boolean fill )
    {
      // Checks stop at the first failure: the base validation, then CP(3), then CP(4), each
      // failure shown in an error dialog; a value of zero passes both checks.
      if ( !super.validateData(promptUser,fill) )
        return false;

      if ( CPGenuchten.this.getCP(3)<0.0 )
      {
        JOptionPane.showMessageDialog(this,"<html>P<sub>0</sub> must be greater than or equal to 0.","Invalid Entry",JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if ( CPGenuchten.this.getCP(4)<0.0 )
      {
        JOptionPane.showMessageDialog(this,"<html>P<sub>max</sub> must be greater than or equal to 0.","Invalid Entry",JOptionPane.ERROR_MESSAGE);
        return false;
      }

      return true;
    }

  }

}
