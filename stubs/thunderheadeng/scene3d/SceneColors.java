// Stand-in for thunderheadeng.scene3d.SceneColors (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d;

import java.awt.Color;

import thunderheadeng.util.TypedProp;

public class SceneColors
{
    public static final TypedProp<Color> TOOL_COLOR = new TypedProp<Color>( "tool", Color.GREEN );
    public static final TypedProp<Color> TOOL_GUIDES_COLOR = new TypedProp<Color>( "tool.guides", Color.GREEN.darker() );
    public static final TypedProp<Color> SNAP_POINT_COLOR = new TypedProp<Color>( "tool.snap", Color.GREEN.brighter() );
}
