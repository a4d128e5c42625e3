/*
 * Mutable holder for three integer grid indices, named i, j and k.
 */
package obvalio.gui;

/**
 * Mutable triple of integer grid indices with public fields.
 */
public class PointIJK
{
    public int i;
    public int j;
    public int k;

    public PointIJK(int i, int j, int k)
    {
        this.i = i;
        this.j = j;
        this.k = k;
    }
}
