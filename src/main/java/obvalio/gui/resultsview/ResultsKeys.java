/*
 * String constants naming settings of the results view; Isosurf saves and restores its contour
 * choice in an Attributes set under ISOSURFS_CONTOURS, so these strings serve as lookup keys. Most
 * values carry a RESULTS_ prefix, the vector display-range keys use VECTOR_, and the plot keys use
 * PLOT3D_. Each constant must keep a distinct value, because two constants with equal strings
 * would address the same entry.
 */
package obvalio.gui.resultsview;

import obvalio.core.Keys;

public class ResultsKeys extends Keys {

	/**
	 * A base key followed by four numbered variants; the same base plus _1 to _4 pattern recurs
	 * for SLICES and PLOT3D.
	 */
	public static final String RESULTS = "RESULTS_results";
	public static final String RESULTS_1 = "RESULTS_results_1";
	public static final String RESULTS_2 = "RESULTS_results_2";
	public static final String RESULTS_3 = "RESULTS_results_3";
	public static final String RESULTS_4 = "RESULTS_results_4";
						
	public static final String VISUALIZATIONPROPS = "RESULTS_visualizationprops";
	public static final String SCALARPROPS = "RESULTS_scalarprops";

	public static final String VECTORPROPS = "RESULTS_vectorprops";
	public static final String ISOSURFS = "RESULTS_isosurfaces";
	public static final String VECTORS = "RESULTS_vectors";
	public static final String SLICES1 = "RESULTS_slices1";
	public static final String SLICES2 = "RESULTS_slices2";
	public static final String SLICES3 = "RESULTS_slices3";
	public static final String SLICES4 = "RESULTS_slices4";

	public static final String SHOWISO = "RESULTS_showIsosurfaces";
	public static final String SHOWVEC = "RESULTS_showVectors";
	public static final String SHOWCOLORBLOCK = "RESULTS_showColorblockPlots";
	public static final String SHOWSLICES = "RESULTS_showSlices";
	public static final String COLORBYCELL = "RESULTS_colorByCell";

	public static final String VARIABLE_IX = "RESULTS_variableIX";
	public static final String VARIABLE_OPTS = "RESULTS_variableOptions";
	public static final String VECTOR_IX = "RESULTS_vectorIX";
	public static final String VECTOR_OPTS = "RESULTS_vectorOptions";
	
	/**
	 * Their values begin with SHOWVEC's string plus a suffix, yet each is its own distinct string.
	 */
	public static final String SHOWVEC_CELL = "RESULTS_showVectors_perCell";
	public static final String SHOWVEC_VISIBLE = "RESULTS_showVectors_visible";
	public static final String SHOWVEC_VORONOI = "RESULTS_showVectors_voronoi";
	public static final String VORONOI_MODE_PER_CELL = "RESULTS_voronoiVectors_perCell";

	/**
	 * These four values use a VECTOR_ prefix rather than RESULTS_, so they are separate strings
	 * from the RESULTS_vector_ keys below; editing either side changes which entry is read.
	 */
	public static final String VECTOR_AUTORANGE =  "VECTOR_autoRange";
	public static final String VECTOR_MIN =  "VECTOR_min";
	public static final String VECTOR_MAX =  "VECTOR_max";
	public static final String VECTOR_HIDE_OUT_OF_RANGE = "VECTOR_hideOutOfRange";

	public static final String VISUALIZATION_AUTO = "RESULTS_visualization_autoRange";
	public static final String VISUALIZATION_DISPMIN = "RESULTS_visualization_displayMinimum";
	public static final String VISUALIZATION_DISPMAX = "RESULTS_visualization_displayMaximum";
	public static final String VISUALIZATION_DATAMIN = "RESULTS_visualization_dataMinimum";
	public static final String VISUALIZATION_DATAMAX = "RESULTS_visualization_dataMaximum";
	public static final String VISUALIZATION_LOG = "RESULTS_visualization_logarithmic";
	public static final String VISUALIZATION_CLIP = "RESULTS_visualization_clipping";
	public static final String VISUALIZATION_GRAY = "RESULTS_visualization_grayscale";
	public static final String VISULAIZATION_NUM_COLORS = "RESULTS_visualization_numcolors";
	public static final String VECTOR_SCALE = "RESULTS_vector_scale";
	public static final String VECTOR_MAG_RATIO = "RESULTS_vector_mag_ration";
	public static final String VECTOR_ISSOLID = "RESULTS_vector_isSolid";
	public static final String VECTOR_COLOR = "RESULTS_vector_color";
	public static final String VECTOR_PERCENTAGE = "RESULTS_vector_percentage";
	/**
	 * Changing this string would make Isosurf.loadAttributeSet look for contours under a different
	 * name than saveAttributeSet wrote.
	 */
	public static final String ISOSURFS_CONTOURS = "RESULTS_contours";
		
	public static final String SLICE_PLANE = "RESULTS_slice_plane";
	public static final String SLICE_SCALAR = "RESULTS_slice_scalar";
	public static final String SLICE_VECTOR = "RESULTS_slice_vector";
	public static final String SLICE_MODE = "RESULTS_slice_mode";

	/**
	 * These values sit outside the RESULTS_ prefix entirely.
	 */
	public static final String PLOT3D = "PLOT3D_properties";
	public static final String PLOT3D_1 = "PLOT3D_properties_1";
	public static final String PLOT3D_2 = "PLOT3D_properties_2";
	public static final String PLOT3D_3 = "PLOT3D_properties_3";
	public static final String PLOT3D_4 = "PLOT3D_properties_4";

}
