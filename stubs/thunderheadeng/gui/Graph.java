// Stand-in for thunderheadeng.gui.Graph (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * An x-y line plot of Series drawn with Java2D: title, axis titles, ticks and grid lines. An axis
 * in auto range spans the data; otherwise it shows the range set for it.
 */
public class Graph extends JPanel {

    private static final float[][] DASHES = {
        null, {8, 4}, {2, 3}, {8, 3, 2, 3}, {8, 3, 2, 3, 2, 3}
    };

    private final List<Series> d_series = new ArrayList<>();
    private String d_title = "";
    private String d_xTitle = "";
    private String d_yTitle = "";
    private boolean d_autoX = true;
    private boolean d_autoY = true;
    private double d_xMin = 0, d_xMax = 1, d_yMin = 0, d_yMax = 1;

    public Graph() {
        setBackground(Color.white);
        setOpaque(true);
    }

    public void addSeries(Series s) {
        d_series.add(s);
        repaint();
    }

    /** Removes all series. */
    public void reset() {
        d_series.clear();
        repaint();
    }

    public void setTitle(String title) {
        d_title = title == null ? "" : title;
        repaint();
    }

    public void setXTitle(String title) {
        d_xTitle = title == null ? "" : title;
        repaint();
    }

    public void setYTitle(String title) {
        d_yTitle = title == null ? "" : title;
        repaint();
    }

    public void setAutoRangeX(boolean auto) {
        d_autoX = auto;
        repaint();
    }

    public void setAutoRangeY(boolean auto) {
        d_autoY = auto;
        repaint();
    }

    public void setRangeX(double min, double max) {
        d_xMin = min;
        d_xMax = max;
        repaint();
    }

    public void setRangeY(double min, double max) {
        d_yMin = min;
        d_yMax = max;
        repaint();
    }

    public double getMinX() {
        return range(true)[0];
    }

    public double getMaxX() {
        return range(true)[1];
    }

    public double getMinY() {
        return range(false)[0];
    }

    public double getMaxY() {
        return range(false)[1];
    }

    /** The shown range of one axis; a range of zero width is widened so it can be drawn. */
    private double[] range(boolean x) {
        double lo = x ? d_xMin : d_yMin;
        double hi = x ? d_xMax : d_yMax;
        if (x ? d_autoX : d_autoY) {
            double dlo = Double.POSITIVE_INFINITY, dhi = Double.NEGATIVE_INFINITY;
            for (Series s : d_series) {
                for (double v : x ? s.d_x : s.d_y) {
                    if (Double.isFinite(v)) {
                        dlo = Math.min(dlo, v);
                        dhi = Math.max(dhi, v);
                    }
                }
            }
            if (dlo <= dhi) {
                lo = dlo;
                hi = dhi;
            }
        }
        if (hi <= lo) {
            double pad = lo == 0 ? 1 : Math.abs(lo) * 0.1;
            lo -= pad;
            hi += pad;
        }
        return new double[] {lo, hi};
    }

    /** A 1, 2 or 5 times a power of ten step giving about n intervals. */
    private static double niceStep(double span, int n) {
        double raw = span / n;
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / p;
        return (f < 1.5 ? 1 : f < 3.5 ? 2 : f < 7.5 ? 5 : 10) * p;
    }

    private static String label(double v, double step) {
        if (Math.abs(v) < step * 1e-6) v = 0;
        double a = Math.abs(v);
        if (a != 0 && (a >= 1e5 || a < 1e-3)) return String.format("%.2e", v);
        int decimals = (int)Math.max(0, -Math.floor(Math.log10(step)));
        return String.format("%." + decimals + "f", v);
    }

    @Override
    protected void paintComponent(Graphics g0) {
        super.paintComponent(g0);
        Graphics2D g = (Graphics2D)g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        int fh = fm.getHeight();
        int left = 3 * fh + fm.stringWidth("-0.00e+00") / 2, right = fh, top = 2 * fh;
        int bottom = 3 * fh;
        int w = getWidth() - left - right, h = getHeight() - top - bottom;
        if (w <= 0 || h <= 0) {
            g.dispose();
            return;
        }
        double[] xr = range(true), yr = range(false);
        double sx = w / (xr[1] - xr[0]), sy = h / (yr[1] - yr[0]);

        g.setColor(Color.black);
        g.drawString(d_title, left + (w - fm.stringWidth(d_title)) / 2, fh + fm.getAscent() / 2);
        g.drawString(d_xTitle, left + (w - fm.stringWidth(d_xTitle)) / 2, getHeight() - fh / 2);
        AffineTransform at = g.getTransform();
        g.rotate(-Math.PI / 2);
        g.drawString(d_yTitle, -(top + (h + fm.stringWidth(d_yTitle)) / 2), fh);
        g.setTransform(at);

        double xs = niceStep(xr[1] - xr[0], Math.max(2, w / 80));
        for (double v = Math.ceil(xr[0] / xs) * xs; v <= xr[1] + xs * 1e-9; v += xs) {
            int px = left + (int)Math.round((v - xr[0]) * sx);
            g.setColor(Color.lightGray);
            g.drawLine(px, top, px, top + h);
            g.setColor(Color.black);
            String s = label(v, xs);
            g.drawString(s, px - fm.stringWidth(s) / 2, top + h + fh);
        }
        double ys = niceStep(yr[1] - yr[0], Math.max(2, h / 40));
        for (double v = Math.ceil(yr[0] / ys) * ys; v <= yr[1] + ys * 1e-9; v += ys) {
            int py = top + h - (int)Math.round((v - yr[0]) * sy);
            g.setColor(Color.lightGray);
            g.drawLine(left, py, left + w, py);
            g.setColor(Color.black);
            String s = label(v, ys);
            g.drawString(s, left - fm.stringWidth(s) - 4, py + fm.getAscent() / 2);
        }
        g.drawRect(left, top, w, h);

        g.clip(new Rectangle2D.Double(left, top, w + 1, h + 1));
        for (Series s : d_series) {
            g.setColor(s.d_color);
            int n = Math.min(s.d_x.length, s.d_y.length);
            if (s.d_lineType >= 0 && s.d_lineType < DASHES.length) {
                g.setStroke(new BasicStroke(Math.max(1, s.d_weight), BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND, 10, DASHES[s.d_lineType], 0));
                Path2D.Double path = new Path2D.Double();
                boolean pen = false;
                for (int i = 0; i < n; i++) {
                    if (!Double.isFinite(s.d_x[i]) || !Double.isFinite(s.d_y[i])) {
                        pen = false;
                        continue;
                    }
                    double px = left + (s.d_x[i] - xr[0]) * sx;
                    double py = top + h - (s.d_y[i] - yr[0]) * sy;
                    if (pen) path.lineTo(px, py); else path.moveTo(px, py);
                    pen = true;
                }
                g.draw(path);
            }
            g.setStroke(new BasicStroke(1));
            for (int i = 0; i < n; i++) {
                if (!Double.isFinite(s.d_x[i]) || !Double.isFinite(s.d_y[i])) continue;
                Shape m = mark(s.d_markType, left + (s.d_x[i] - xr[0]) * sx,
                    top + h - (s.d_y[i] - yr[0]) * sy);
                if (m == null) continue;
                if (s.d_markType <= 9) g.fill(m); else g.draw(m);
            }
        }
        g.dispose();
    }

    private static Shape mark(int type, double x, double y) {
        double r = 3.5;
        switch (type) {
        case 6:
        case 10:
            return new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r);
        case 7:
        case 11: {
            Path2D.Double p = new Path2D.Double();
            p.moveTo(x, y - r - 1);
            p.lineTo(x + r + 1, y);
            p.lineTo(x, y + r + 1);
            p.lineTo(x - r - 1, y);
            p.closePath();
            return p;
        }
        case 8:
        case 12: {
            Path2D.Double p = new Path2D.Double();
            p.moveTo(x, y - r - 1);
            p.lineTo(x + r + 1, y + r);
            p.lineTo(x - r - 1, y + r);
            p.closePath();
            return p;
        }
        case 9:
        case 13:
            return new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r);
        default:
            return null;
        }
    }
}
