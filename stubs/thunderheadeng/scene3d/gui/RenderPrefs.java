// Stand-in for thunderheadeng.scene3d.gui.RenderPrefs (library absent, no renderer here): written from its callers in obvalio.
package thunderheadeng.scene3d.gui;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import thunderheadeng.gui.guiPanel;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;
import thunderheadeng.scene3d.nativebuffered.RenderComponent;
import thunderheadeng.util.IPropertySet;

public class RenderPrefs
{
    /** Buttons that load one of the given preference sets. */
    public static guiPanel getRenderPrefsBtns( Supplier<IPropertySet> recommended, Supplier<IPropertySet> lines,
            Supplier<IPropertySet> areas, Consumer<IPropertySet> load )
    {
        guiPanel p = new guiPanel();
        p.add( button( "Recommended Settings", recommended, load ) );
        p.add( button( "Line Settings", lines, load ) );
        p.add( button( "Area Settings", areas, load ) );
        return p;
    }

    private static JButton button( String text, Supplier<IPropertySet> src, Consumer<IPropertySet> load )
    {
        JButton b = new JButton( text );
        b.addActionListener( e -> load.accept( src.get() ) );
        return b;
    }

    /** Warns about the adapter's driver; setShown gets whether the user asked not to see it again. */
    public static void showIntelWarning( RenderComponent parent, String appName,
            Supplier<IRenderSurface.OpenGLInfo> info, Consumer<Boolean> setShown, boolean force )
    {
        JCheckBox dontShow = new JCheckBox( "Do not show this again" );
        IRenderSurface.OpenGLInfo i = info.get();
        String msg = String.format( "%s may draw incorrectly with this graphics driver (%s %s).", appName,
                i.renderer, i.version );
        JOptionPane.showMessageDialog( parent, new Object[] { msg, dontShow }, appName, JOptionPane.WARNING_MESSAGE );
        setShown.accept( dontShow.isSelected() );
    }
}
