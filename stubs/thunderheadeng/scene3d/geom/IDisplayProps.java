// Stand-in for thunderheadeng.scene3d.geom.IDisplayProps (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

/** Display settings a geometry source may consult. */
public interface IDisplayProps
{
}
