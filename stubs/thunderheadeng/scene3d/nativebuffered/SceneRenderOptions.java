// Stand-in for thunderheadeng.scene3d.nativebuffered.SceneRenderOptions (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** Scene draw options, kept for the renderer. */
public class SceneRenderOptions implements ISceneRenderOptions
{
    private boolean d_depthTest = true, d_outlines, d_selOutlines, d_wireframe, d_textures;
    private LightModel d_light = LightModel.LOCAL_CAMERA;

    public void setDepthTestEnabled( boolean b )
    {
        d_depthTest = b;
    }

    public void setDrawOutlines( boolean b )
    {
        d_outlines = b;
    }

    public void setDrawSelectedFaceOutlines( boolean b )
    {
        d_selOutlines = b;
    }

    public void setDrawWireframe( boolean b )
    {
        d_wireframe = b;
    }

    public void setShowTextures( boolean b )
    {
        d_textures = b;
    }

    public void setLightModel( LightModel m )
    {
        d_light = m;
    }
}
