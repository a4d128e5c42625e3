// Stand-in for thunderheadeng.scene3d.picking.IIsectFilter (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

public interface IIsectFilter
{
    /** Whether objects of this type may be picked at all. */
    boolean acceptPickObjType( Class<?> type );

    boolean acceptPickObject( Object obj );

    boolean acceptGeomType( Object obj, GeomType type );
}
