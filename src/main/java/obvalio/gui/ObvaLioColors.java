/*
 * Builds the application's color manager: a ColorMgr subclass that registers three built-in
 * schemes and a fourth named Custom, then makes the first built-in one current. Twenty color
 * properties are shared static keys. Each built-in scheme is filled by its own init method, which
 * sets all twenty keys plus three tool colors from SceneColors. After each load, the built-in
 * schemes are refilled with their coded values. During each store they are taken out, so the
 * inherited store runs without them. Listeners are also detached for the length of that store and
 * then put back.
 */
package obvalio.gui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import thunderheadeng.gui.colorscheme.ColorChangedListener;
import thunderheadeng.gui.colorscheme.ColorMgr;
import thunderheadeng.gui.colorscheme.ColorScheme;
import thunderheadeng.scene3d.SceneColors;
import thunderheadeng.util.TypedProp;

public class ObvaLioColors extends ColorMgr
{
    
    /**
     * The built-in schemes are kept in fields because load and store need the same objects again:
     * load refills them, and store removes them by name and re-adds these exact references.
     */
    private ColorScheme     d_default;
    private ColorScheme     d_blackBackground;
    private ColorScheme     d_whiteBackground;
    private ColorScheme     d_custom;
    
    /**
     * Keys shared by every scheme; each pairs a string key with a Color passed at construction.
     * All three built-in init methods set every one of the twenty explicitly, so none of those
     * schemes depends on that second argument.
     */
    public static TypedProp<Color> BACKGROUND_COLOR = new TypedProp<Color>("background", 
    								                                       Color.black);
    public static TypedProp<Color> BACKGROUND_UL_COLOR = new TypedProp<Color>("background_ul", 
    								                                          Color.black);
    public static TypedProp<Color> BACKGROUND_UR_COLOR = new TypedProp<Color>("background_ur", 
    								                                          Color.black);
    public static TypedProp<Color> BACKGROUND_LL_COLOR = new TypedProp<Color>("background_ll", 
    								                                          Color.black);
    public static TypedProp<Color> BACKGROUND_LR_COLOR = new TypedProp<Color>("background_lr", 
    								                                          Color.black);
    public static TypedProp<Color> WELL_CLOSED_COLOR = new TypedProp<Color>("well.closed", 
    			                                                            Color.GREEN);
    public static TypedProp<Color> WELL_OPEN_COLOR = new TypedProp<Color>("well.open", 
    			                                                          Color.RED);
    public static TypedProp<Color> FACE_COLOR = new TypedProp<Color>("face", 
    								                                 Color.gray);
    public static TypedProp<Color> EDGE_COLOR = new TypedProp<Color>("edge", 
    								                                 Color.green);
    public static TypedProp<Color> VERTEX_COLOR = new TypedProp<Color>("vertex", 
    								                                   Color.red);
    public static TypedProp<Color> TEXT_COLOR = new TypedProp<Color>("text", 
    								                                 Color.white);
    public static TypedProp<Color> HIGHLIGHT_COLOR = new TypedProp<Color>("highlight", 
    								                                      Color.yellow);
    public static TypedProp<Color> GRID_COLOR = new TypedProp<Color>("grid", 
    								                                 Color.darkGray);
    public static TypedProp<Color> GRID_HIGHLIGHT_COLOR = new TypedProp<Color>("grid.highlight", 
    								                                           Color.blue);
    public static TypedProp<Color> GRID_FACE_COLOR = new TypedProp<Color>("grid.face", 
    								                                      Color.gray);
    public static TypedProp<Color> AXIS_COLOR = new TypedProp<Color>("axis", 
    								                                 Color.yellow);
    public static TypedProp<Color> AXIS_BOX_COLOR = new TypedProp<Color>("axis.box", 
                                                                         Color.darkGray);
    public static TypedProp<Color> AXIS_TEXT_COLOR = new TypedProp<Color>("axis.text", 
    								                                      Color.white);
    public static TypedProp<Color> USER_TEXT_COLOR = new TypedProp<Color>("user.text", 
    								                                      Color.white);
    public static TypedProp<Color> VECTOR_COLOR = new TypedProp<Color>("vector", 
    								                                   Color.lightGray);
    
    /**
     * Face and grid-face color for the black and white schemes; the default scheme uses its own
     * packed RGB value for those two keys instead.
     */
    public static final Color NICE_BLUE = new Color(95, 110, 175);
    
	/**
	 * Each built-in scheme is filled before addScheme, so it is registered already complete. The
	 * default is made current right after it is added, before the other schemes exist.
	 */
	public ObvaLioColors()
	{
		super();
		
		d_default = new ColorScheme("Default");
		initDefault();
		addScheme(d_default);
		
		setCurrentColorScheme(d_default);
		
		d_blackBackground = new ColorScheme("Black Background");
		initBlack();
		addScheme(d_blackBackground);
		
		d_whiteBackground = new ColorScheme("White Background");
		initWhite();
		addScheme(d_whiteBackground);
		
		// Custom lives only in this local and sets just the three SceneColors tool colors. It is
		// the one scheme that store leaves registered while the inherited store writes.
		ColorScheme custom = new ColorScheme("Custom");
		custom.setColor(SceneColors.TOOL_COLOR, Color.GREEN);
		// darker() multiplies each channel by 0.7 and truncates, so two calls take green 255 to
		// 178 and then 124, giving (0,124,0) for the guides. brighter() leaves pure green at
		// (0,255,0), because the green channel is already at 255 and zero channels stay zero.
		custom.setColor(SceneColors.TOOL_GUIDES_COLOR, Color.GREEN.darker().darker());
		custom.setColor(SceneColors.SNAP_POINT_COLOR, Color.GREEN.brighter());
		addScheme(custom);
	}
	
	/**
	 * Writes every key onto the black-background scheme through the field, so it must run after
	 * that field is assigned. Its tool colors match the default scheme's.
	 */
	private void initBlack()
	{
		d_blackBackground.setColor(BACKGROUND_COLOR, Color.black);
		d_blackBackground.setColor(BACKGROUND_UL_COLOR, Color.black);
		d_blackBackground.setColor(BACKGROUND_UR_COLOR, Color.black);
		d_blackBackground.setColor(BACKGROUND_LL_COLOR, Color.black);
		d_blackBackground.setColor(BACKGROUND_LR_COLOR, Color.black);
		d_blackBackground.setColor(WELL_CLOSED_COLOR, Color.GREEN);
		d_blackBackground.setColor(WELL_OPEN_COLOR, Color.RED);
		d_blackBackground.setColor(FACE_COLOR, NICE_BLUE);
		d_blackBackground.setColor(EDGE_COLOR, Color.green);
		d_blackBackground.setColor(VERTEX_COLOR, Color.red);
		d_blackBackground.setColor(HIGHLIGHT_COLOR, Color.yellow);
		d_blackBackground.setColor(GRID_COLOR, Color.darkGray);
		d_blackBackground.setColor(GRID_FACE_COLOR, NICE_BLUE);
		d_blackBackground.setColor(GRID_HIGHLIGHT_COLOR, Color.blue);
		d_blackBackground.setColor(TEXT_COLOR, Color.white);
		d_blackBackground.setColor(AXIS_COLOR, Color.yellow);
		d_blackBackground.setColor(AXIS_TEXT_COLOR, Color.white);
		d_blackBackground.setColor(USER_TEXT_COLOR, Color.white);
		d_blackBackground.setColor(AXIS_BOX_COLOR, Color.darkGray);
		d_blackBackground.setColor(VECTOR_COLOR, Color.lightGray);
		d_blackBackground.setColor(SceneColors.TOOL_COLOR, Color.GREEN);
		d_blackBackground.setColor(SceneColors.TOOL_GUIDES_COLOR, Color.GREEN.darker().darker());
		d_blackBackground.setColor(SceneColors.SNAP_POINT_COLOR, Color.GREEN.brighter());
	}
	
	/**
	 * Same key set as initBlack, but several values are packed 24-bit RGB ints. The two upper
	 * background corners share one value and the two lower corners share another. Face and grid
	 * face share a third value, and axis text and user text a fourth. Grid highlight is yellow
	 * here, while the other two built-in schemes use blue.
	 */
	private void initDefault()
	{
		// BACKGROUND_COLOR,
		d_default.setColor(BACKGROUND_COLOR, new Color(4417963));
		
		// BACKGROUND_UL_COLOR,
		d_default.setColor(BACKGROUND_UL_COLOR, new Color(2702980));
		
		// BACKGROUND_UR_COLOR,
		d_default.setColor(BACKGROUND_UR_COLOR, new Color(2702980));
		
		// BACKGROUND_LL_COLOR,
		d_default.setColor(BACKGROUND_LL_COLOR, new Color(6528730));
		
		// BACKGROUND_LR_COLOR,
		d_default.setColor(BACKGROUND_LR_COLOR, new Color(6528730));	
		
		// WELL_CLOSED_COLOR,
		d_default.setColor(WELL_CLOSED_COLOR, Color.GREEN);
		
		// WELL_OPEN_COLOR,
		d_default.setColor(WELL_OPEN_COLOR, Color.RED);
		
		// FACE_COLOR,
		d_default.setColor(FACE_COLOR, new Color(12425563));
		
		// EDGE_COLOR,
		d_default.setColor(EDGE_COLOR, Color.green);
		
		// VERTEX_COLOR,
		d_default.setColor(VERTEX_COLOR, Color.red);
		
		// HIGHLIGHT_COLOR,
		d_default.setColor(HIGHLIGHT_COLOR, Color.yellow);
		
		// GRID_COLOR,
		d_default.setColor(GRID_COLOR, Color.darkGray);
		
		// GRID_FACE_COLOR,
		d_default.setColor(GRID_FACE_COLOR, new Color(12425563));
		
		// GRID_HIGHLIGHT_COLOR,
		d_default.setColor(GRID_HIGHLIGHT_COLOR, Color.yellow);
		
		// TEXT_COLOR,
		d_default.setColor(TEXT_COLOR, Color.white);
		
		// AXIS_COLOR,
		d_default.setColor(AXIS_COLOR, Color.yellow);
		
		// AXIS_TEXT_COLOR,
		d_default.setColor(AXIS_TEXT_COLOR, new Color(16579836));
		
		// USER_TEXT_COLOR,
		d_default.setColor(USER_TEXT_COLOR, new Color(16579836));
		
		// AXIS_BOX_COLOR,
		d_default.setColor(AXIS_BOX_COLOR, new Color(6909833));
		
		// VECTOR_COLOR
		d_default.setColor(VECTOR_COLOR, Color.lightGray);
		
		// These three tool colors are identical to those in initBlack and the Custom scheme, so
		// switching among those schemes leaves the tools unchanged.
		d_default.setColor(SceneColors.TOOL_COLOR, Color.GREEN);
		d_default.setColor(SceneColors.TOOL_GUIDES_COLOR, Color.GREEN.darker().darker());
		d_default.setColor(SceneColors.SNAP_POINT_COLOR, Color.GREEN.brighter());
	}
	
	/**
	 * Where the other built-ins use white for text it uses black. It also moves the tool colors to
	 * blue shades. The float components round as (int)(v*255+0.5), so the tool color is
	 * (64,64,255) and its guides are (96,184,255). BLUE.brighter() stays (0,0,255) for the same
	 * reason green does.
	 */
	private void initWhite()
	{
		d_whiteBackground.setColor(BACKGROUND_COLOR, Color.white);
		d_whiteBackground.setColor(BACKGROUND_UL_COLOR, Color.white);
		d_whiteBackground.setColor(BACKGROUND_UR_COLOR, Color.white);
		d_whiteBackground.setColor(BACKGROUND_LL_COLOR, Color.white);
		d_whiteBackground.setColor(BACKGROUND_LR_COLOR, Color.white);
		d_whiteBackground.setColor(WELL_CLOSED_COLOR, Color.BLACK);
		d_whiteBackground.setColor(WELL_OPEN_COLOR, Color.RED);
		d_whiteBackground.setColor(FACE_COLOR, NICE_BLUE);
		d_whiteBackground.setColor(EDGE_COLOR, Color.black);
		d_whiteBackground.setColor(VERTEX_COLOR, Color.red);
		d_whiteBackground.setColor(HIGHLIGHT_COLOR, Color.yellow);
		d_whiteBackground.setColor(GRID_COLOR, Color.darkGray);
		d_whiteBackground.setColor(GRID_FACE_COLOR, NICE_BLUE);
		d_whiteBackground.setColor(GRID_HIGHLIGHT_COLOR, Color.blue);
		d_whiteBackground.setColor(TEXT_COLOR, Color.black);
		d_whiteBackground.setColor(AXIS_COLOR, Color.blue);
		d_whiteBackground.setColor(AXIS_TEXT_COLOR, Color.black);
		d_whiteBackground.setColor(USER_TEXT_COLOR, Color.black);
		d_whiteBackground.setColor(AXIS_BOX_COLOR, Color.lightGray);
		d_whiteBackground.setColor(VECTOR_COLOR, Color.gray);
		d_whiteBackground.setColor(SceneColors.TOOL_COLOR, new Color(0.251f, 0.251f, 1.0f));
		d_whiteBackground.setColor(SceneColors.TOOL_GUIDES_COLOR, new Color(0.376f, 0.722f, 1.00f));
		d_whiteBackground.setColor(SceneColors.SNAP_POINT_COLOR, Color.BLUE.brighter());
	}
	
	/* (non-Javadoc)
	 * @see thunderheadeng.gui.colorscheme.ColorMgr#load(java.util.Properties)
	 */
	@Override
	public void load(Properties props)
	{
		// The inherited load runs first. The three init calls then overwrite every key they set,
		// so whatever that load did to these three scheme objects, each key ends with the value
		// coded in its init method. No current scheme is chosen here.
		super.load(props);
		
		initDefault();
		initBlack();
		initWhite();
	}
	
	/* (non-Javadoc)
	 * @see thunderheadeng.gui.colorscheme.ColorMgr#store(java.util.Properties)
	 */
	@Override
	public void store(Properties props)
	{
		// clear the listeners before storing
		Collection<ColorChangedListener> listeners = new ArrayList<ColorChangedListener>(getListeners());
		// The copy above must be taken before this clear, because it is the only place the
		// listeners survive. They stay detached through the removals, the inherited store and the
		// re-adds, so none is registered while schemes leave and return.
		getListeners().clear();
		
		// ensure that we don't include the default color schemes
		removeScheme(d_default.getName());
		removeScheme(d_blackBackground.getName());
		removeScheme(d_whiteBackground.getName());
		
		// The three built-in schemes are not registered with the manager during this call.
		super.store(props);
		
		// Re-added in constructor order and as the same objects, so a later load still refills the
		// schemes the manager holds. This method never calls setCurrentColorScheme.
		addScheme(d_default);
		addScheme(d_blackBackground);
		addScheme(d_whiteBackground);
		
		// Listeners are added back from the copy taken before clearing.
		for(ColorChangedListener listener : listeners)
		{
			// Each listener from the pre-clear copy goes back through addColorChangedListener, in
			// the order getListeners returned them before the clear.
			addColorChangedListener(listener);
		}
	}
}
