// Stand-in for thunderheadeng.scene3d.geom.IMatAttrs (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

public interface IMatAttrs
{
}
