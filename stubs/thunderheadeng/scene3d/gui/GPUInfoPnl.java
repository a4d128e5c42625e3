// Stand-in for thunderheadeng.scene3d.gui.GPUInfoPnl (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.gui;

import java.awt.GridLayout;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;

import thunderheadeng.scene3d.nativebuffered.IRenderSurface;

/** Shows the graphics adapter's vendor, renderer and version. */
public class GPUInfoPnl extends JPanel
{
    public GPUInfoPnl( Supplier<IRenderSurface.OpenGLInfo> info, boolean compact )
    {
        super( new GridLayout( 0, 2 ) );
        IRenderSurface.OpenGLInfo i = info.get();
        add( new JLabel( "Vendor:" ) );
        add( new JLabel( i.vendor ) );
        add( new JLabel( "Renderer:" ) );
        add( new JLabel( i.renderer ) );
        add( new JLabel( "Version:" ) );
        add( new JLabel( i.version ) );
    }
}
