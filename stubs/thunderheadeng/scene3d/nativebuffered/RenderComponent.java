// Stand-in for thunderheadeng.scene3d.nativebuffered.RenderComponent (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.nativebuffered;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPanel;

/**
 * The render surface: a Swing panel that paints the 2D layers of its layout (backgrounds) and
 * keeps everything else it is handed. There is no 3D adapter behind it.
 */
public class RenderComponent extends JPanel implements IRenderSurface
{
    private final RenderPanel d_root = new RenderPanel();
    private final List<Consumer<? super RenderComponent>> d_initListeners = new ArrayList<>();
    private boolean d_initialized;

    public RenderComponent( IRenderSurface shared )
    {
        setOpaque( true );
        setFocusable( true );
    }

    public RenderPanel getRootPanel()
    {
        return d_root;
    }

    @Override
    protected void paintComponent( Graphics g )
    {
        super.paintComponent( g );
        d_root.paint( (Graphics2D) g, getWidth(), getHeight() );
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        initResources();
    }

    /** Runs the resource-init listeners once. */
    public void initResources()
    {
        if( d_initialized )
            return;
        d_initialized = true;
        for( Consumer<? super RenderComponent> l : new ArrayList<>( d_initListeners ) )
            l.accept( this );
    }

    /** Called once resources exist; at once if they already do. */
    public void addResourceInitListener( Consumer<? super RenderComponent> l )
    {
        d_initListeners.add( l );
        if( d_initialized )
            l.accept( this );
    }

    public Adapter getAdapter()
    {
        return Adapter.NONE;
    }

    public OpenGLInfo getOpenGLInfo()
    {
        return new OpenGLInfo( "", "none", "", -1 );
    }

    public String getRenderID()
    {
        return "none";
    }

    /** No hardware features are available. */
    public SurfPrefs testRenderPrefs()
    {
        return new SurfPrefs( false, false );
    }

    public void setMaterialShadersEnabled( boolean enabled, boolean rebuild )
    {
    }

    public void render()
    {
        if( isShowing() )
            paintImmediately( 0, 0, getWidth(), getHeight() );
    }

    public void updateLayout()
    {
        repaint();
    }
}
