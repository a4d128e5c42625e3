/*
 * Holds one named plot series: private copies of its x and y samples, its color, mark, line and
 * weight settings, and a sequential ID. Both constructors fill the arrays, compute the x and y
 * bounds once with updateBounds, assign the display fields and then take the next ID from a
 * counter shared by all series. The getters only return what was stored.
 */
package obvalio.gui;

import java.awt.Color;
import java.util.List;

/** Series holds x/y data together with its display settings.
**/
public class Series {
   //----------------------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------------------
   /** Creates a series from x and y data.
   **/
   public Series(double[] x, double[] y, String name, Color color, int markType, int lineType, int weight) {
      // The input arrays are copied, so later changes to x or y by the caller leave this series
      // and its bounds unchanged.
      d_x = new double[x.length];
      d_y = new double[y.length];

      System.arraycopy(x, 0, d_x, 0, x.length);
      System.arraycopy(y, 0, d_y, 0, y.length);
      updateBounds();

      d_name = name;
      d_color = color;
      d_markType = markType;
      d_lineType = lineType;
      d_weight = weight;

      // IDs come from a static counter shared by all series: the first series gets 0, the next 1,
      // and so on.
      d_id = s_maxId++;
   }
   //----------------------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------------------
   /** Creates a series from x and y data.
   **/
   public Series(List x, List y, String name, Color color, int markType, int lineType, int weight) {
      // The loop runs over x.size() and reads y at the same index, so y must hold at least as many
      // elements as x. A longer y leaves its extra slots at 0.0, and every element read must be a
      // Double or the cast throws ClassCastException.
      d_x = new double[x.size()];
      d_y = new double[y.size()];

      for (int i = 0; i < x.size(); ++i) {
         d_x[i] = ((Double) x.get(i)).doubleValue();
         d_y[i] = ((Double) y.get(i)).doubleValue();
      }
      updateBounds();

      d_name = name;
      d_color = color;
      d_markType = markType;
      d_lineType = lineType;
      d_weight = weight;

      d_id = s_maxId++;
   }
   //----------------------------------------------------------------------------
   // updateBounds
   //----------------------------------------------------------------------------
   /** called when data is updated in the series */
   private void updateBounds() {
      // The bounds are computed only here. Nothing else in the class changes the data, so they
      // stay valid unless a caller writes into the arrays returned by getX or getY.
      d_minX = min(d_x);
      d_maxX = max(d_x);
      d_minY = min(d_y);
      d_maxY = max(d_y);
   }
   //----------------------------------------------------------------------------
   // getMinX
   //----------------------------------------------------------------------------
   /** Gets the data's minimum X value.
   **/
   public double getMinX() {
      return d_minX;
   }
   //----------------------------------------------------------------------------
   // getMaxX
   //----------------------------------------------------------------------------
   /** Gets the data's maximum X value.
   **/
   public double getMaxX() {
      return d_maxX;
   }
   //----------------------------------------------------------------------------
   // getMinY
   //----------------------------------------------------------------------------
   /** Gets the data's minimum Y value.
   **/
   public double getMinY() {
      return d_minY;
   }
   //----------------------------------------------------------------------------
   // getMaxY
   //----------------------------------------------------------------------------
   /** Gets the data's maximum Y value.
   **/
   public double getMaxY() {
      return d_maxY;
   }
   //----------------------------------------------------------------------------
   // getX
   //----------------------------------------------------------------------------
   /** Gets the data's x values.
   **/
   public double[] getX() {
      // Returns the stored array itself, not a copy.
      return d_x;
   }
   //----------------------------------------------------------------------------
   // getY
   //----------------------------------------------------------------------------
   /** Gets the data's y values.
   **/
   public double[] getY() {
      return d_y;
   }
   //----------------------------------------------------------------------------
   // getName
   //----------------------------------------------------------------------------
   /** Gets the series name.
   **/
   public String getName() {
      return d_name;
   }
   //----------------------------------------------------------------------------
   // getColor
   //----------------------------------------------------------------------------
   /** Gets the series color.
   **/
   public Color getColor() {
      return d_color;
   }
   //----------------------------------------------------------------------------
   // getMarkType
   //----------------------------------------------------------------------------
   /** Gets the mark type.
   **/
   public int getMarkType() {
      return d_markType;
   }
   //----------------------------------------------------------------------------
   // getLineType
   //----------------------------------------------------------------------------
   /** Gets the line type.
   **/
   public int getLineType() {
      return d_lineType;
   }
   //----------------------------------------------------------------------------
   // getWeight
   //----------------------------------------------------------------------------
   /** Gets the weight.
   **/
   public int getWeight() {
      return d_weight;
   }
   //----------------------------------------------------------------------------
   // getId
   //----------------------------------------------------------------------------
   /** Gets the ID.
   **/
   public int getId() {
      return d_id;
   }
   //----------------------------------------------------------------------------
   // min
   //----------------------------------------------------------------------------
   /** Gets the minimum value.
   **/
   private static double min(double[] values) {
      // Starts at Double.MAX_VALUE, so an empty array yields Double.MAX_VALUE. A NaN element never
      // compares less and is skipped.
      double v = Double.MAX_VALUE;

      for (int i = 0; i < values.length; ++i) {
         if (values[i] < v) {
            v = values[i];
         }
      }

      return v;
   }
   //----------------------------------------------------------------------------
   // max
   //----------------------------------------------------------------------------
   /** Gets the maximum value.
   **/
   private static double max(double[] values) {
      // Starts at -Double.MAX_VALUE, the most negative finite double, so an empty array yields
      // that value; {2, -1, 5} yields 5.
      double v = -Double.MAX_VALUE;

      for (int i = 0; i < values.length; ++i) {
         if (values[i] > v) {
            v = values[i];
         }
      }

      return v;
   }
   //------------------------
   // Member Data
   //------------------------
   private double[] d_x;
   private double[] d_y;
   private String d_name;
   private Color d_color;
   private int d_markType;
   private int d_lineType;
   private int d_weight;
   private int d_id;
   /**
    * Cached bounds set by updateBounds. For empty data the minimum fields hold Double.MAX_VALUE
    * and the maximum fields -Double.MAX_VALUE.
    */
   private double d_minX;
   private double d_maxX;
   private double d_minY;
   private double d_maxY;

   //------------------------
   // Static Data
   //------------------------
   private static int s_maxId = 0;
}
