/*
 * Mutable pair of integer indices i and j, set directly by the constructor.
 */
package obvalio.gui;

public class PointIJ
{
    public int i;
    public int j;
    
    public PointIJ(int i, int j)
    {
        this.i = i;
        this.j = j;
    }
}
