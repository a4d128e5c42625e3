// Stand-in for thunderheadeng.scene3d.nativebuffered.SceneRenderOptions (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Scene draw options; with no renderer here, they are not kept. */
public class SceneRenderOptions implements ISceneRenderOptions
{
    public void setDepthTestEnabled( boolean b )
    {
    }

    public void setDrawOutlines( boolean b )
    {
    }

    public void setDrawSelectedFaceOutlines( boolean b )
    {
    }

    public void setDrawWireframe( boolean b )
    {
    }

    public void setShowTextures( boolean b )
    {
    }

    public void setLightModel( LightModel m )
    {
    }
}
