/*
 * Plain holder of three public mutable doubles; the constructor only copies its arguments in.
 */
package obvalio.value;

/**
 * A contour point: x, y and the value carried at that point.
 */
public class Point2dValue
{
    public double x;
    public double y;
    public double value;

    public Point2dValue(double x, double y, double value)
    {
        this.x = x;
        this.y = y;
        this.value = value;
    }
}
