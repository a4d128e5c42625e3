// Stand-in for thunderheadeng.gui.Series (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.Color;

/**
 * One curve of a Graph. markType: 6 square, 7 diamond, 8 triangle, 9 circle (filled), 10-13
 * the same as outlines, anything else no marks. lineType: 0 solid, 1 dash, 2 dot, 3 dash-dot,
 * 4 dash-dot-dot, 5 no line. weight is the line width.
 */
public class Series {

    final double[] d_x;
    final double[] d_y;
    final Color d_color;
    final int d_markType;
    final int d_lineType;
    final int d_weight;

    public Series(double[] x, double[] y, String name, Color color, int markType, int lineType,
        int weight)
    {
        d_x = x.clone();
        d_y = y.clone();
        d_color = color;
        d_markType = markType;
        d_lineType = lineType;
        d_weight = weight;
    }
}
