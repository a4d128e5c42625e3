// Stand-in for thunderheadeng.scene3d.picking.IPickRoot (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.picking;

public interface IPickRoot
{
    IPickSession beginPicking();
}
