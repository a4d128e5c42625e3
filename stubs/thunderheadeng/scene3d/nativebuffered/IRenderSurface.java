// Stand-in for thunderheadeng.scene3d.nativebuffered.IRenderSurface (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

/** A drawing surface and what is known of the graphics adapter behind it. */
public interface IRenderSurface
{
    enum Adapter { INTEL, NONE }

    class OpenGLInfo
    {
        public final String vendor, renderer, version;
        /** Driver build number, -1 when there is none. */
        public final int build;

        public OpenGLInfo( String vendor, String renderer, String version, int build )
        {
            this.vendor = vendor;
            this.renderer = renderer;
            this.version = version;
            this.build = build;
        }
    }

    /** Which render features the adapter handles. */
    class SurfPrefs
    {
        public final boolean vertexBuffers, shaders;

        public SurfPrefs( boolean vertexBuffers, boolean shaders )
        {
            this.vertexBuffers = vertexBuffers;
            this.shaders = shaders;
        }
    }
}
