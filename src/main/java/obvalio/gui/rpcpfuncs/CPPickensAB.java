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

/**
 * Multiphase capillary-pressure curve based on the function by Pickens et al.,
 * with an additional reference surface tension coefficient CP(7).
 */
public class CPPickensAB extends ACPFunc
{
   /**
    * Creates the default scaled capillary-pressure function object.
    */
   public CPPickensAB()
   {
      // The no-argument form passes a coefficient count of 2 to the superclass.
      this(2);
   }

   /**
    * Creates a scaled capillary-pressure function object having the specified number of coefficients.
    * @param n the number of coefficients queried by the function.
    */
   public CPPickensAB(int n)
   {
      super("Pickens et al.", n);

      d_cp1.addFocusListener(d_graph);
      d_cp2.addFocusListener(d_graph);
      d_cp3.addFocusListener(d_graph);
      d_cp4.addFocusListener(d_graph);
      // The SIGMAref field also notifies the graph, though cpAt never reads CP(7).
      d_cp7.addFocusListener(d_graph);
   }

   /**
    * Gets a sampled form of the curve.
    * @return the array of coordinates representing the sampled curve.
    * <i>getSamples()[0][j].getX()</i> = liquid-phase saturation of the <i>j</i>-th data point.
    * <i>getSamples()[0][j].getY()</i> = capillary pressure value of the <i>j</i>-th data point.
    */
   public Point2D[][] getSamples()
   {
      double step = 0.01;

      // One curve of 100 points at saturations 0.00 to 0.99 in steps of 0.01. Saturation 1.0 is
      // not among them.
      Point2D[][] data = new Point2D[1][100];
      for (int j = 0; j < 100; j++)
         data[0][j] = new Point2D.Double((double) (j) * step, cpAt((double)j*step));

      return data;
   }

   /**
    * Evaluates the function for the given liquid phase saturation.
    * @return the evaluated function.
    */
   private double cpAt(double sl)
   {
      //
      // someone entered silly values and we need to deal with that as gracefully as possible
      //
      double sl_eff = Math.max(sl, 1.001*getCP(2));
      // The cap is applied after the floor, so it takes precedence when 1.001*Slr exceeds
      // 0.999*Sl0. It keeps B = 1 - sl_eff/Sl0 at least 0.001.
      if (sl_eff > 0.999*getCP(3)) sl_eff = 0.999*getCP(3);

      //
      // calculate value so long as we're not coming from 0, or into 1
      //
      double A = (1.0 + sl_eff/getCP(3)) * (getCP(3) - getCP(2))/(getCP(3) + getCP(2));
      double B = 1.0 - sl_eff/getCP(3);
      // The 1.001*Slr floor matters because at sl_eff = Slr, A equals B and ln(1) = 0, and a
      // negative 1/x sends that to infinity. With the defaults at sl = 0.65 this gives about
      // -8.66e5.
      double cp_val = -getCP(1)*Math.pow(Math.log(A/B*(1.0+Math.pow(1.0-B*B/(A*A),0.5))),1.0/getCP(4));

      //
      // if we are coming into 1, scale between sl=0.999 and sl=1.0 so that it makes it to zero
      //
      if (sl > 0.999*getCP(3))
         cp_val *= (1.0 - sl)/0.001;

      // CP(7) is not applied here, so the curve matches CPPickens for the same CP(1) to CP(4). The
      // taper compares the raw sl with 0.999*Sl0, which is 1.2987 for the default Sl0 and out of
      // the sampled range.
      return cp_val;
   }

   /**
    * Gets the editor panel for this capillary-pressure function.
    * @param eos the equation of state for which this function is an editor.
    * @return the editor panel.
    */
   public guiPanel getEditor(IEOS eos)
   {
      return new CPPickensPanel();
   }

   /**
    * Sets one of the capillary-pressure function coefficients.
    * @param i the number of the coefficient.
    * @param value the value of the coefficient.
    */
   public void setCP(int i, double value)
   {
      switch (i)
      {
         case 1: d_cp1.setValue(value); break;
         case 2: d_cp2.setValue(value); break;
         case 3: d_cp3.setValue(value); break;
         case 4: d_cp4.setValue(value); break;
         // Index 7 is the only index accepted beyond 4. Indices 5 and 6 are ignored.
         case 7: d_cp7.setValue(value); break;
         default: break;
      }
      d_graph.update();
   }

   /**
    * Gets one of the capillary-pressure curve coefficients.
    * @param i the number of the coefficient.
    * @return the value of the specified coefficient.
    */
   public double getCP(int i)
   {
      switch (i)
      {
         case 1: return ((Double) d_cp1.getValue()).doubleValue();
         case 2: return ((Double) d_cp2.getValue()).doubleValue();
         case 3: return ((Double) d_cp3.getValue()).doubleValue();
         case 4: return ((Double) d_cp4.getValue()).doubleValue();
         // Indices 5, 6 and anything else outside 1 to 4 and 7 read as 0.0.
         case 7: return ((Double) d_cp7.getValue()).doubleValue();
         default: return 0.0;
      }
   }

   /** Editor panel for the capillary-pressure function */
   private class CPPickensPanel extends guiPanel
   {
      private guiLabel d_cp1LB, d_cp2LB, d_cp3LB, d_cp4LB, d_cp7LB;

      /**
       * Builds four formula rows, then one row per coefficient, with the graph to the right.
       */
      public CPPickensPanel()
      {
         super();
         setLayout(new GridBagLayout());

         String formula1 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -P<sub>0</sub>(ln(A / B)(1 + (1 - B&#178; / A&#178;)<sup>1/2</sup>)))<sup>1/x</sup>";
         String formula2 = "<html><font size=\"+0\" face=\"Times New Roman\">where:  A = (1 + S<sub>l</sub> / S<sub>l0</sub>)(S<sub>l0</sub> - S<sub>lr</sub>) / (S<sub>l0</sub> + S<sub>lr</sub>)";
         String formula3 = "<html><font size=\"+0\" face=\"Times New Roman\">where: B = 1 - S<sub>l</sub> / S<sub>l0</sub>";
         String formula4 = "<html><font size=\"+0\" face=\"Times New Roman\">if SIGMAref > 0, scaling using reference surface tension";

         d_cpLB_1 = new guiLabel(formula1);
         d_cpLB_2 = new guiLabel(formula2);
         d_cpLB_3 = new guiLabel(formula3);
         d_cpLB_4 = new guiLabel(formula4);

         d_cp1LB = new guiLabel("<html>P<sub>0</sub> - CP(1):</html>");
         d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");
         d_cp3LB = new guiLabel("<html>S<sub>l0</sub> - CP(3):</html>");
         d_cp4LB = new guiLabel("<html>x - CP(4):</html>");
         d_cp7LB = new guiLabel("SIGMAref - CP(7)");

         int y = 0;

         GridBagUtil.add(this, d_cpLB_1, 0, y, 4, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cpLB_2, 0, y, 4, 1, 0, 30, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cpLB_3, 0, y, 4, 1, 0, 30, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cpLB_4, 0, y, 4, 1, 0, 30, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cp1LB, 0, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_cp1, 1, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cp2LB, 0, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_cp2, 1, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cp3LB, 0, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_cp3, 1, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cp4LB, 0, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_cp4, 1, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cp7LB, 0, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_cp7, 1, y, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;

         // The graph starts at row 4, the first coefficient row after the four formula rows. It
         // must move if formula rows are added or removed.
         GridBagUtil.add(this, d_graph, 2, 4, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

         GridBagUtil.addGlue(this);

         d_graph.update();
      }

      /**
       * Validates the constants in the editor panel.
       * @param a flag passed on to the superclass validation.
       * @param b flag passed on to the superclass validation.
       * @return true if the data is valid, otherwise false.
       */
      public boolean validateData(boolean a, boolean b)
      {
         // The superclass checks run first.
         if (!super.validateData(a, b)) return false;

         // Slr = 0 is refused because the floor 1.001*Slr would then be 0 and leave ln at 0 for sl
         // = 0.
         if (getCP(2) <= 0.0 || getCP(2) >= 1.0)
         {
            JOptionPane.showMessageDialog(this, "<html>S<sub>lr</sub> must be greater than 0 and less than 1.\n",
               "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;
         }

         // Sl0 >= 1 keeps the cap 0.999*Sl0 at 0.999 or more.
         if (getCP(3) < 1.0)
         {
            JOptionPane.showMessageDialog(this, "<html>Sl<sub>0</sub> must be greater than or equal to 1.\n",
               "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;
         }

         // x is used as 1/x. No range is enforced on SIGMAref.
         if (getCP(4) == 0.0)
         {
            JOptionPane.showMessageDialog(this, "x cannot be equal to 0.",
               "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;
         }

         return true;
      }

   } // End class CPPickensPanel

   private guiDoubleField d_cp1 = new guiDoubleField(1.0e6); // P0
   private guiDoubleField d_cp2 = new guiDoubleField(0.3); // Slr, residual liquid saturation
   private guiDoubleField d_cp3 = new guiDoubleField(1.3); // Sl0
   private guiDoubleField d_cp4 = new guiDoubleField(-1.5); // x
   /**
    * The editor note says scaling applies only when this is above 0, so the default 0.0 means no
    * scaling.
    */
   private guiDoubleField d_cp7 = new guiDoubleField(0.0); // SIGMAref, reference surface tension

   private guiLabel d_cpLB_1, d_cpLB_2, d_cpLB_3, d_cpLB_4;
   private MiniGraph d_graph = new MiniGraph(this);

} // End class CPPickensAB
