package obvalio.core;

/**
 * These strings are the keys under which attribute values are stored; changing one makes values
 * saved under the old string unreachable, though renaming a constant is harmless.
 */
public class Keys {
	

	public static final String Active = "Active";
	
	public static final String Name = "Name";
	
	public static final String Material = "Material";

	public static final String MatDescr = "MatDescr";
	
	public static final String MatDefault = "MatDefault";
	
	public static final String Visible = "Visible";
	
	public static final String Color = "Color";
	
	public static final String Model_Top = "ModelTop";
	
	public static final String Model_Top_Image = "ModelTopBackgroundImage";
	
	public static final String Model_Obj_Type = "ModelObjType";
	
	public static final String Layer_Bottom = "LayerBottom";
	
	public static final String Layer_DzNum = "LayerDzNum";
	
	/**
	 * Unlike the other keys, this value ends in an underscore.
	 */
	public static final String Layer_Dz = "LayerDz_";
	
	public static final String Layer_Image = "LayerImage";
	
	public static final String BGIMG_HT = "BACKGROUND_IMAGE_HEIGHT";
	
	public static final String BGIMG_WID = "BACKGROUND_IMAGE_WIDTH";
	
	public static final String BGIMG_ORG_X = "BACKGROUND_IMAGE_ORIGIN_X";
	
	public static final String BGIMG_ORG_Y = "BACKGROUND_IMAGE_ORIGIN_Y";
	
	public static final String BGIMG_Z = "BACKGROUND_IMAGE_Z";

	/**
	 * The spelling inside the string is part of the key and must stay as it is to match stored
	 * data.
	 */
	public static final String BGIMG_TRANSPARANCY = "BACKGROUND_TRANSPARANCY";
	
	public static final String BGIMG_VISIBLE = "BACKGROUND_VISIBLE";
	
	public static final String BGIMG_FILE = "BACKGROUND_IMAGE_FILE";
	
	public static final String BGIMG_DATA = "BACKGROUND_IMAGE_DATA";
	
	public static final String NextId = "NextId";
	
	public static final String IdObjMap = "IdObjMap";
	
	public static final String ObjIdMap = "ObjIdMap";
	
	public static final String IntBoundaryGeom = "IntBoundaryGeom";
	
	/**
	 * The maximum area to be used when generating a target mesh using external triangle.
	 */
	public static final String ExtVor_MaxArea = "ExtVor_MaxArea";
	
	/**
	 * The minimum allowed angle to be used when generating a target mesh using external triangle.
	 */
	public static final String ExtVor_MinAngle = "ExtVor_MinAngle";
	
	/**
	 * The maximum allowed area around wells for a voronoi generated target mesh using external triangle.
	 */
	public static final String ExtVor_MaxWellArea = "ExtVor_MaxWellArea";
}
