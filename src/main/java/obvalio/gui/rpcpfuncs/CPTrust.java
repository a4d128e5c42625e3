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
 * Multiphase capillary-pressure curve of the TRUST form.
 */
public class CPTrust extends ACPFunc
{
   /**
    * Creates the default capillary-pressure function object.
    */
   public CPTrust()
   {
      // The no-argument form passes a coefficient count of 3 to the superclass.
      this(3);
   }

   /**
    * Creates a capillary-pressure function object having the specified number of coefficients.
    * @param n the number of coefficients queried by the function.
    */
   public CPTrust(int n)
   {
      super("TRUST", n);

      d_cp1.addFocusListener(d_graph);
      d_cp2.addFocusListener(d_graph);
      d_cp3.addFocusListener(d_graph);
      d_cp4.addFocusListener(d_graph);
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

      // Samples run from 0.00 to 0.99. Neither the sl == 1.0 return nor the taper above 0.999 is
      // reached by these points.
      Point2D data[][] = new Point2D[1][100];
      for (int j = 0; j < 100; j++)
         data[0][j] = new Point2D.Double((double) (j) * step, cpAt((double)j*step));

      return data;
   }

   /**
    * Gets the editor panel for this capillary-pressure function.
    * @param eos the equation of state for which this function is an editor.
    * @return the editor panel.
    */
   public guiPanel getEditor(IEOS eos)
   {
      return new CPTrustPanel();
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
         default: return 0.0;
      }
   }

   /**
    * Evaluates the capillary-pressure function for the given liquid phase saturation.
    * @return the evaluated function.
    */
   private double cpAt(double sl)
   {
      // Without this return, sl = 1 would make the power term 0 and give -Pe, which is -0.8 with
      // the defaults, instead of the 0 shown in the second formula.
      if (sl == 1.0) return 0.0;

      //
      // someone entered silly values and we need to deal with that as gracefully as possible
      //
      double sl_eff = sl;
      // getCP(5) has no case in this class and reads 0.0, so the floor applies unless getCP is
      // overridden. With Slr > 0 the floor keeps sl_eff - Slr positive. With the defaults the
      // floor is 0.3003.
      if (getCP(5) == 0.0) sl_eff = Math.max(sl, 1.001*getCP(2));

      //
      // calculate value so long as we're not coming from 0, or into 1
      //
      double cp_val = -getCP(5);
      // When sl_eff is not above Slr, as with Slr = 0 at sl = 0, cp_val stays at -CP(5). With the
      // defaults, sl = 0.65 makes the ratio 1, so CP = -0.8 - 1e6. At the floor 0.3003, CP ≈
      // -3.9e8.
      if (sl_eff > getCP(2))
         cp_val = -getCP(4) - getCP(1)*Math.pow((1.0-sl_eff)/(sl_eff-getCP(2)),1.0/getCP(3));

      // A nonzero CP(5) bounds the curve from below at -CP(5).
      if (getCP(5) != 0.0)
         cp_val = Math.max(cp_val, -getCP(5));

      //
      // if we are coming into 1, scale between sl=0.999 and sl=1.0 so that it makes it to zero
      //
      if (sl > 0.999)
         cp_val *= (1.0 - sl)/0.001;

      // The taper threshold is a fixed 0.999, independent of the coefficients. At sl = 0.9995 the
      // value is halved.
      return cp_val;
   }

   /**
    * Editor panel for the capillary-pressure function.
    */
   private class CPTrustPanel extends guiPanel
   {
      private guiLabel d_cp1LB, d_cp2LB, d_cp3LB, d_cp4LB;

      public CPTrustPanel()
      {
         setLayout(new GridBagLayout());

         String formula1 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = -P<sub>e</sub> - P<sub>0</sub>((1 - S<sub>l</sub>) / (S<sub>l</sub> - S<sub>1r</sub>))<sup>1/&#951;</sup> when S<sub>l</sub> &#60; 1";
         String formula2 = "<html><font size=\"+0\" face=\"Times New Roman\">CP = 0.0 when S<sub>l</sub> = 1";

         d_cpLB_1 = new guiLabel(formula1);
         d_cpLB_2 = new guiLabel(formula2);

         d_cp1LB = new guiLabel("<html>P<sub>0</sub> - CP(1):</html>");
         d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");
         d_cp3LB = new guiLabel("<html>&#951; - CP(3):</html>");
         d_cp4LB = new guiLabel("<html>P<sub>e</sub> - CP(4):</html>");

         int y = 0;

         GridBagUtil.add(this, d_cpLB_1, 0, y, 4, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
         y++;
         GridBagUtil.add(this, d_cpLB_2, 0, y, 4, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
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

         // The graph starts at row 2, the first coefficient row after the two formula rows.
         GridBagUtil.add(this, d_graph, 2, 2, 1, 5, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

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
         if (!super.validateData(a, b)) return false;

         // Slr = 0 is accepted here, unlike the Pickens forms. The sl_eff > Slr test then guards
         // the division.
         if (getCP(2) < 0.0)
         {
            JOptionPane.showMessageDialog(this, "<html>S<sub>lr</sub> must be greater than or equal to 0.",
               "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;
         }

         // eta is used as the exponent 1/eta in cpAt.
         if (getCP(3) == 0.0)
         {
            JOptionPane.showMessageDialog(this, "<html>&#951; cannot be equal to 0.",
               "Invalid Entry", JOptionPane.ERROR_MESSAGE);
            return false;
         }

         return true;
      }

   } // End class CPTrustPanel

   private guiDoubleField d_cp1 = new guiDoubleField(1.0e6); // P0
   private guiDoubleField d_cp2 = new guiDoubleField(0.3); // Slr, residual liquid saturation
   /**
    * The curve uses 1/eta as its exponent, which is about 0.769 for this default.
    */
   private guiDoubleField d_cp3 = new guiDoubleField(1.3); // eta, exponent
   private guiDoubleField d_cp4 = new guiDoubleField(0.8); // Pe

   private guiLabel d_cpLB_1, d_cpLB_2;
   private MiniGraph d_graph = new MiniGraph(this);

} // End class CPTrust
