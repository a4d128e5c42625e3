// Stand-in for thunderheadeng.scene3d.picking.GeomType (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

/** Kind of primitive a pick hit. */
public enum GeomType
{
    FACE
}
