/*
 * A GridRect whose only addition is an empty finalize.
 */
package obvalio.legacy.grid;

public class GridXYZ extends GridRect
{
    protected void finalize()
    {
    }
}
