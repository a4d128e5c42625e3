// Stand-in for thunderheadeng.scene3d.nativebuffered.ISceneRenderOptions (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

public interface ISceneRenderOptions
{
    enum LightModel { DISABLED, LOCAL_CAMERA }
}
