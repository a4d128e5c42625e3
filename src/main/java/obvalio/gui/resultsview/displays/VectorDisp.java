/*
 * Renders result vectors as arrow glyphs through one of three VTK pipelines: Voronoi cell centers,
 * Voronoi connection points, or regular-grid cell centers. The mesh type and the control panel's
 * cell-centered choice pick the pipeline. update() is the main path: it checks that results, mesh,
 * indices and panel are ready, has the shared Vectors object rebuild its data for the current
 * vector index and time step, then wires a mask, the glyph filter and the mapper into one of two
 * actors. The glyph filter and mapper are single instances that every setup method rewires rather
 * than replaces. updateVis() separately applies the scene's per-filter visibility flags, and
 * update(ModelView, Events) drives both paths from scene events.
 */
package obvalio.gui.resultsview.displays;

import java.awt.Color;

import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.ADispMgr;
import obvalio.gui.modelview.displays.vtkDisplay;
import obvalio.gui.modelview.util.vtkColorTable;
import obvalio.gui.resultsview.ResultsView;
import obvalio.gui.resultsview.data.Arrow;
import obvalio.gui.resultsview.data.VectorProps;
import obvalio.gui.resultsview.data.Vectors;
import obvalio.mesh.MeshVoronoi;
import obvalio.results.Data3D;

import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.util.Events;

import vtk.vtkAssignAttribute;
import vtk.vtkCellCenters;
import vtk.vtkDataArray;
import vtk.vtkDataSet;
import vtk.vtkDoubleArray;
import vtk.vtkGlyph3D;
import vtk.vtkMaskPoints;
import vtk.vtkPointData;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProperty;

public class VectorDisp extends ADispMgr {

	private Data3D d_results;
	private final ResultsView d_resultsView;
						
	private final Vectors d_vectors;	
	/**
	 * Shared by all three setup methods; the mapper's current input comes from whichever setup ran
	 * last.
	 */
	private final vtkPolyDataMapper d_vectorMapper;
	/**
	 * Actor for connection-centered Voronoi and regular-grid arrows; update() shows it only in
	 * those modes.
	 */
	private final vtkDisplay d_vectorActor;
	private final vtkDisplay d_voronoiVectorActor;
	private final vtkGlyph3D d_vectorGlyphFilter;
	private boolean d_singleVectorPerCell;
	/**
	 * Actor for cell-centered Voronoi arrows; it is given the same mapper as d_vectorActor, and
	 * update() keeps only one of the two visible.
	 */
	private final vtkDisplay d_vectorActorCell;
	// Debug cache for last displayed cell-centered arrow glyph scalar mean.
	private double lastCellCenteredMean = Double.NaN;
								
	public VectorDisp(ResultsView resultsView, Vectors vectors) {
		super();
		
		d_resultsView = resultsView;
		d_vectors = vectors;

		// vector
		d_vectorGlyphFilter = new vtkGlyph3D();
		// Initial glyph setup scales arrows by scalar times 0.1 and colors them by vector; the
		// setup methods later replace the input and set the scale factor from the panel's scale.
		d_vectorGlyphFilter.SetSourceConnection( Arrow.getData() );			
		d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
		d_vectorGlyphFilter.SetScaleFactor( .1 );
		d_vectorGlyphFilter.SetColorModeToColorByVector();
		
											
			d_vectorMapper = new vtkPolyDataMapper();			
			d_vectorMapper.SetInputConnection(d_vectorGlyphFilter.GetOutputPort());
			
			// Feeds the raw vector data set until update() reconnects the filter to a masked
			// pipeline.
			d_vectorGlyphFilter.SetInputData( d_vectors.getData() );
			System.out.println(" SetInputData done.");
		
		d_vectorActor = new vtkDisplay();
		d_vectorActor.setInput( d_vectorMapper );
									
		d_voronoiVectorActor = new vtkDisplay();

		d_vectorActorCell = new vtkDisplay();
		d_vectorActorCell.setProps(new vtkProperty());
		
		// Applies the scene's filter visibility right away, using the ModelView that getCore()
		// returns.
		updateVis(d_resultsView.getCore());		
	}
	
	@Override
	public void addToScene(ModelView pv) {				
						
		// Both actors start hidden when added; updateVis at the end then sets visibility from the
		// current filter flags.
		if(d_vectorActor != null)
		d_vectorActor.setVisibility( false );
		if(d_vectorActorCell != null)
		d_vectorActorCell.setVisibility( false );
				
		if(d_vectorActor != null)		
		pv.getMainScene().addObjects(new IDisplayable[]{d_vectorActor});
				
		if(d_vectorActorCell != null)		
		pv.getMainScene().addObjects(new IDisplayable[]{d_vectorActorCell});

		updateVis(pv);
	}
	
	@Override
	public void removeFromScene(ModelView pv) {
		pv.getMainScene().removeObjects(new IDisplayable[]{d_vectorActor});
		pv.getMainScene().removeObjects(new IDisplayable[]{d_vectorActorCell});
	}
	
	/**
	 * Empty classes that serve as keys: VectorFilter, VoronoiCellVectorFilter and
	 * VoronoiConnVectorFilter are passed to ModelView.filterChanged and isVisible to look up
	 * per-filter state.
	 */
	public static class VectorFilter {}
	
	public static class VoronoiVectorFilter {}	
	
	public static class VoronoiCellVectorFilter {}
	public static class VoronoiConnVectorFilter {}

	private static final int FIELD_ASSOCIATION_CELLS = 4;
											
	/**
	 * Stores the flag and rebuilds the vectors through update().
	 */
	public void setSingleVectorPerCell( boolean singleVectorPerCell ) {	
	
		d_singleVectorPerCell = singleVectorPerCell;
		
		update();
	}

	private static final double CC_VIS_THRESH_RATIO = 0.05; // 5%
	private static final double CC_VIS_BOOST = 10.0;
	/**
	 * Arithmetic mean of component 0 of the active point scalars, or NaN when the data, the
	 * scalars or the tuples are missing; for example, scalars 1, 2 and 6 give 9 / 3 = 3.
	 */
	private static double meanPointScalars(vtkPolyData pd) {
		if(pd == null) return Double.NaN;
		vtkDataArray ptsScalars = pd.GetPointData().GetScalars();
		if(ptsScalars == null) return Double.NaN;
		int n = (int) ptsScalars.GetNumberOfTuples();
		if(n <= 0) return Double.NaN;
		double sum = 0.0;
		for(int i=0;i<n;i++) sum += ptsScalars.GetComponent(i,0);
		return sum / n;
	}

	// ==================== Connection-Centered Voronoi Vector Pipeline ====================
	// Minimal VTK pipeline for vectors located at Voronoi connection points
	private void setupConnectionCenteredVoronoiPipeline() {
		// Convert d_vectors (cell-based arrows positioned at connection locations) to point-based data
		
		vtkCellCenters cellCenters = new vtkCellCenters();
		cellCenters.SetInputData(d_vectors.getData());
		cellCenters.Update();
		// The loops below copy cell tuple i to point i by index, so they assume point i of pts
		// matches cell i of the input.
		vtkPolyData pts = cellCenters.GetOutput();
		
		// Copy cell vector data to point vector data
		vtkDataArray cellVecArray = d_vectors.getData().GetCellData().GetVectors();
		if(cellVecArray != null) {
			int nc = (int) cellVecArray.GetNumberOfTuples();
			int cc = cellVecArray.GetNumberOfComponents();
			vtkDoubleArray pvecs = new vtkDoubleArray();
			pvecs.SetName(cellVecArray.GetName() != null ? cellVecArray.GetName() : "vectors");
			pvecs.SetNumberOfComponents(3);
			// Always three components; missing ones are padded with 0, so a two-component tuple
			// (3, 4) becomes (3, 4, 0).
			pvecs.SetNumberOfTuples(nc);
			for(int i=0;i<nc;i++) {
				double x = cc>0? cellVecArray.GetComponent(i,0):0.0;
				double y = cc>1? cellVecArray.GetComponent(i,1):0.0;
				double z = cc>2? cellVecArray.GetComponent(i,2):0.0;
				pvecs.SetTuple3(i,x,y,z);
			}
			pts.GetPointData().SetVectors(pvecs);
		}
		
		// Copy cell magnitude scalars to point scalars
		vtkDataArray cellScalars = d_vectors.getData().GetCellData().GetScalars();
		if(cellScalars != null) {
			int n = (int) cellScalars.GetNumberOfTuples();
			vtkDoubleArray pscalars = new vtkDoubleArray();
			// Only component 0 is copied, and an unnamed array is named "Magnitude" so the glyph
			// filter's lookup by that name can find it.
			pscalars.SetName(cellScalars.GetName() != null ? cellScalars.GetName() : "Magnitude");
			pscalars.SetNumberOfTuples(n);
			for(int i=0;i<n;i++) {
				pscalars.SetValue(i, cellScalars.GetComponent(i,0));
			}
			pts.GetPointData().SetScalars(pscalars);
		}
		
		pts.Modified();
		

		// Apply vectorPercentage to downsample connection data
		vtkMaskPoints mask = new vtkMaskPoints();
		mask.SetInputData(pts);
		double pct = d_resultsView.getVectorProperties().getPercentage();
		// Percentages outside (0, 1] fall back to 1.0. The on-ratio is the truncated inverse, so
		// 0.25 keeps about every 4th point, and 0.3 gives 1/0.3 = 3.33, truncated to 3.
		if(pct <= 0 || pct > 1.0) pct = 1.0;
		mask.SetOnRatio((int)(1.0/pct));
		// Random mode picks kept points at random at about that ratio instead of at a fixed
		// stride.
		mask.RandomModeOn();
		mask.Update();

		// Scalar mean of the masked points (result not used)
		meanPointScalars(mask.GetOutput());

		// Setup vector glyph filter with Arrow glyph
		d_vectorGlyphFilter.SetInputConnection(mask.GetOutputPort());
		d_vectorGlyphFilter.SetSourceConnection(Arrow.getData());
		d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
		d_vectorGlyphFilter.OrientOn();
		d_vectorGlyphFilter.SetVectorModeToUseVector();
		// Scaling reads the point array named "Magnitude"; each arrow's length is that value times
		// the panel's scale factor.
		d_vectorGlyphFilter.SetInputArrayToProcess(0, 0, 0, 0, "Magnitude");
		double uiScale = d_resultsView.getVectorProperties().getScale();
		d_vectorGlyphFilter.SetScaleFactor(uiScale);
		d_vectorGlyphFilter.Update();
		
		// Color table and scalar range from the vector properties
		VectorProps props = d_vectors.getVectorProps();
		vtkColorTable colPal = props.getVtkLookupTable();
		d_vectorMapper.SetInputConnection(d_vectorGlyphFilter.GetOutputPort());
		d_vectorMapper.SetLookupTable(colPal.getVtkTable());
		// Colors use the lookup table and the min–max range of d_vectors' VectorProps without any
		// range check.
		d_vectorMapper.SetScalarRange(props.getMin(), props.getMax());
		d_vectorMapper.Update();

		d_vectorActor.setInput(d_vectorMapper);
	}

	// Cell-centered Voronoi vector pipeline
	private void setupCellCenteredVoronoiPipeline() {
		// Get vector data (produced by updateVoronoiCellVectors) assumed point-based on cell centers.
		vtkPolyData vecPts = d_vectors.getPolyData();
		// Apply mask before vtkGlyph3D to reduce points when percentage < 1.
		vtkMaskPoints mask = new vtkMaskPoints();

		// vecPts comes from getPolyData, which update() fills through updateVoronoiCellVectors
		// just before calling this method.
		mask.SetInputData(vecPts);
		double pct = d_resultsView.getVectorProperties().getPercentage();
		// Unlike the other pipelines, this one also catches NaN and infinite percentages. Random
		// mode is not set here, so the mask keeps points at a fixed stride.
		if(!Double.isFinite(pct) || pct <= 0) pct = 1.0;
		if(pct > 1.0) pct = 1.0;
		mask.SetOnRatio((int)(1.0/pct));

		mask.Update();
		vtkPolyData maskedPts = mask.GetOutput();
		lastCellCenteredMean = meanPointScalars(maskedPts);

		// Assign "Vectors" from the point data as the active vectors after masking.
		vtkAssignAttribute assign = new vtkAssignAttribute();
		assign.SetInputConnection(mask.GetOutputPort());
		// Makes the point array named "Vectors" the active vectors (attribute type 1 = vectors,
		// location 0 = point data) so the glyph filter orients arrows along it.
		assign.Assign("Vectors", 1, 0);
		assign.Update();
		d_vectorGlyphFilter.SetInputConnection(assign.GetOutputPort());

		// Set-up glyphs using assigned attributes.
		d_vectorGlyphFilter.SetSourceConnection(Arrow.getData());
		d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
		d_vectorGlyphFilter.SetScaleFactor(d_resultsView.getVectorProperties().getScale());
		d_vectorGlyphFilter.OrientOn();
		d_vectorGlyphFilter.SetVectorModeToUseVector();
		d_vectorGlyphFilter.SetInputArrayToProcess(0, 0, 0, 0, "Magnitude");
		d_vectorGlyphFilter.Update();

		// Mapper: use same color table as vectors (shared Vectors object)
		VectorProps props = d_vectors.getVectorProps();
		vtkColorTable colors = props.getVtkLookupTable();
		double vmin = props.getMin();
		double vmax = props.getMax();
		// Falls back when the props range is unusable, meaning NaN or infinite bounds or max <=
		// min. The masked "Magnitude" range is tried next. If it too is flat, for example all
		// values 2.0 giving [2, 2], the range becomes 0 to 1.
		if(!Double.isFinite(vmin) || !Double.isFinite(vmax) || vmax <= vmin) {
			// Fallback: query the masked point data range directly.
			double[] rng = null;
			try {
				if(maskedPts != null && maskedPts.GetPointData() != null) {
					vtkDataArray mag = maskedPts.GetPointData().GetArray("Magnitude");
					if(mag != null) rng = mag.GetRange();
				}
			} catch(Throwable ignore){}
			if(rng != null && Double.isFinite(rng[0]) && Double.isFinite(rng[1]) && rng[1] > rng[0]) {
				vmin = rng[0]; vmax = rng[1];
			} else {
				vmin = 0.0; vmax = 1.0;
			}
		}
		d_vectorMapper.SetInputConnection(d_vectorGlyphFilter.GetOutputPort());
		// The lookup table is only replaced when one is available; otherwise the mapper keeps its
		// previous table.
		if(colors != null) d_vectorMapper.SetLookupTable(colors.getVtkTable());
		d_vectorMapper.SetScalarRange(vmin, vmax);
		d_vectorMapper.Update();
		// Actor: ensure using the correct mapper/input
		d_vectorGlyphFilter.GetOutput();
		// The cell actor now draws the same mapper as d_vectorActor; update() then hides
		// d_vectorActor so only one copy shows.
		d_vectorActorCell.setInput(d_vectorMapper);
	}

	// Visualization setup for regular grid (rect/tet) meshes
	private void setupRegularGridPipeline() {
		
		vtkDataSet currentGeometry = d_vectors.getData();
				
		// For cell-based data, convert cell centers to points using vtkCellCenters
		vtkCellCenters cellCenters = new vtkCellCenters();
		// The name lookups below read point data of the mask output, so they depend on
		// vtkCellCenters carrying each cell's arrays onto its center point.
		cellCenters.SetInputData(currentGeometry);
		
		// Apply vectorPercentage to downsample cell data before positioning arrow glyphs
		vtkMaskPoints mask = new vtkMaskPoints();
		mask.SetInputConnection(cellCenters.GetOutputPort());
		
		double pct = d_resultsView.getVectorProperties().getPercentage();
		if(pct <= 0 || pct > 1.0) pct = 1.0;
		// Example: a percentage of 0.1 gives an on-ratio of 10, and 1.0 gives 1, which keeps every
		// point.
		mask.SetOnRatio((int)Math.max(1, 1.0/pct));
		
		
		mask.Update();
		
		// Get the masked point data (which contains the vectors)
		vtkPointData pd = mask.GetOutput().GetPointData();

		// Find vector and magnitude array names dynamically
		String vectors = "Vectors";
		vtkDataArray vecArr = pd.GetVectors();
		// The vector array name is chosen in this order: the active vectors' own name, then an
		// array called "Vectors", then "vectors"; if none is found, the default "Vectors" stays.
		if(vecArr != null && vecArr.GetName() != null) vectors = vecArr.GetName();
		else if(pd.GetArray("Vectors") != null) vectors = "Vectors";
		else if(pd.GetArray("vectors") != null) vectors = "vectors";

		String magnitude = "Magnitude";
		vtkDataArray magField = pd.GetScalars();
		if(magField != null && magField.GetName() != null) magnitude = magField.GetName();
		else if(pd.GetArray("Magnitude") != null) magnitude = "Magnitude";
		else if(pd.GetArray("magnitude") != null) magnitude = "magnitude";

		// Vector + magnitude attribute assignment (point data: vectors = 1, scalars = 0)
		vtkAssignAttribute assignVec = new vtkAssignAttribute();
		assignVec.SetInputConnection(mask.GetOutputPort());
		assignVec.Assign(vectors, 1, 0);

		vtkAssignAttribute assignMag = new vtkAssignAttribute();
		assignMag.SetInputConnection(assignVec.GetOutputPort());
		// Magnitude counts as present if an array with the chosen name exists or any active
		// scalars exist.
		boolean hasMagnitude = pd.GetArray(magnitude) != null || magField != null;
		if(hasMagnitude) assignMag.Assign(magnitude, 0, 0);

		// The glyph filter reads the masked points directly.
		d_vectorGlyphFilter.SetInputConnection(mask.GetOutputPort());
		
		// Set up the arrow glyph source
		d_vectorGlyphFilter.SetSourceConnection(Arrow.getData());
		d_vectorGlyphFilter.OrientOn();
		d_vectorGlyphFilter.SetVectorModeToUseVector();
		// Without magnitude, data scaling is off, so every arrow has the same length, set by the
		// scale factor alone.
		if(hasMagnitude) d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
		else d_vectorGlyphFilter.SetScaleModeToDataScalingOff();
		d_vectorGlyphFilter.SetScaleFactor(d_resultsView.getVectorProperties().getScale());
		d_vectorGlyphFilter.Update();
		
		// Get color lookup table and scalar range
		VectorProps props = d_vectors.getVectorProps();
		vtkColorTable colors = props.getVtkLookupTable();
		
		// Set up the vector mapper with the glyph output
		d_vectorMapper.SetInputConnection( d_vectorGlyphFilter.GetOutputPort() );
		
		// Set color table and scalar range
		d_vectorMapper.SetLookupTable( colors.getVtkTable() );
		// Unlike the cell-centered pipeline, this range is used as given, with no fallback.
		d_vectorMapper.SetScalarRange( d_vectors.getVectorProps().getMin(), d_vectors.getVectorProps().getMax() );
		d_vectorMapper.Update();
		
		// Connect to actor
		d_vectorActor.setInput( d_vectorMapper );
	}
	
	// Force re-evaluation (e.g. after percentage change) when data already extracted
	public void modified() {
		// Marks the shared glyph filter and mapper as modified so the next render re-executes them
		// with current settings, without rebuilding the vector data.
		if(d_vectorGlyphFilter != null) d_vectorGlyphFilter.Modified();
		if(d_vectorMapper != null) d_vectorMapper.Modified();
	}
	
	// Return current vector data set (cell-centered first, else connection)
	public vtkDataSet getCurrentVectorDataSet() {
		// Follows the same choice as update(): a Voronoi mesh with cell-centered selected returns
		// the cell-center polydata, and every other case returns d_vectors.getData().
		boolean isVoronoi = (d_resultsView.getMesh() instanceof MeshVoronoi);
		boolean cellCentered = isVoronoi && d_resultsView.getControlPanel().isCellCenteredSelected();
		if (isVoronoi && cellCentered) return d_vectors.getPolyData();
		return d_vectors.getData();
	}
	
	@Override
	public void update(ModelView pv, Events events) {		
				
		// Re-applies filter visibility when any of the three filter flags changed.
		if(pv.filterChanged(events,VectorFilter.class)||
		   pv.filterChanged(events,VoronoiCellVectorFilter.class)||
		   pv.filterChanged(events,VoronoiConnVectorFilter.class)) updateVis(pv);	
		
		// Vector data is rebuilt for any Vectors change other than a pure visibility change.
		if (!events.getEvents(Vectors.class, new Class[0]).areChangesExclusiveTo(new Object[]{Vectors.VISIBILITY})) {                
			update();
		}			
	}
	@Override
	  public void update(ModelView pv, ObvaLioDoc doc) {
	}
							
	public void update() {
		// Any failure in the rebuild is caught and printed here, so callers such as updateColors
		// and setSingleVectorPerCell never see it.
		try {

			Data3D results = d_resultsView.getResults();
			// The guards run in the order the later steps need their inputs: results and mesh,
			// then indices, then the control panel for Voronoi meshes.
			if (results == null || d_resultsView.getMesh() == null) {
				System.out.println(" Skipping vector update: results or mesh not yet initialized.");
				return;
			}

			int stress = d_resultsView.getVectorIndex();
			int step = d_resultsView.getTimeStep();
			if (stress < 0 || step < 0) {
				System.out.println(" Invalid vector index or timestep (index=" + stress + ", time=" + step + "), skipping vector update.");
				return;
			}

			// -------------------------
			// Case 1: Voronoi mesh
			// -------------------------
			
			boolean isVoronoi = (d_resultsView.getMesh() instanceof MeshVoronoi);
			// A null control panel short-circuits cellCentered to false instead of throwing; the
			// Voronoi branch below then returns before using it.
			boolean cellCentered = isVoronoi && d_resultsView.getControlPanel() != null
					&& d_resultsView.getControlPanel().isCellCenteredSelected();
			
			
			if (isVoronoi) {
				
				
				if (d_resultsView.getControlPanel() == null) {
					System.out.println(" ControlPanel not yet initialized, skipping Voronoi vector update.");
					return;
				}
				
				if (cellCentered) {
						
					// Cell vectors must be rebuilt before the pipeline reads getPolyData. The
					// return skips the visibility block below, so actor visibility in this mode is
					// set here.
					d_vectors.updateVoronoiCellVectors(stress, step);
					d_vectors.getPolyData();
					setupCellCenteredVoronoiPipeline();
					d_vectorActor.setVisibility(false);
					d_vectorActorCell.setVisibility(true);
					return;
				} else {
					// In connection mode the vectors are rebuilt, and the visibility block after
					// the branches shows d_vectorActor and hides the cell actor.
					d_vectors.updateVoronoiConnVectors(stress, step);
					vtkDataSet vectorData = d_vectors.getData();
					if (vectorData == null) {
						return;
					}
					setupConnectionCenteredVoronoiPipeline();
					vectorData.GetCellData().GetVectors();
				}
				
			} 
			else {
				// -------------------------
				// Case 2: Regular grid (rect/tet)
				// -------------------------
				System.out.println(" Mesh type: Regular grid");

				// Rebuilds the regular-grid vectors for the chosen index and step; the pipeline is
				// only set up if data results.
				d_vectors.updateRectVectors(stress, step);

				// Safety check: don't setup pipeline if vectorData is null
				if (d_vectors.getData() == null) {
					System.out.println("[VectorDisp] update(): vectorData is null; skipping vector update");
					return;
				}

				// Set up visualization pipeline for regular grid
				setupRegularGridPipeline();
				
			}

			// ----------------------------------------------------------
			// Ensure visibility based on panel selection
			// ----------------------------------------------------------
			if (isVoronoi) {
				if (cellCentered) {
					d_vectorActor.setVisibility(false);
					d_vectorActorCell.setVisibility(true);
				} else {
					d_vectorActor.setVisibility(true);
					d_vectorActorCell.setVisibility(false);
				}
			} else {
				// Regular grid always shows the vectorActor
				d_vectorActor.setVisibility(true);
				d_vectorActorCell.setVisibility(false);
			}

		} catch (Throwable t) {
			System.out.println("[VectorDisp] update() failed: " + t.getMessage());
			t.printStackTrace();
		}
	}	
	
	public void updateVis(ModelView pv) {						

		boolean d_hideVector = pv.isVisible(VectorFilter.class);
		boolean d_hideVectorCell = pv.isVisible(VoronoiCellVectorFilter.class);
		boolean d_hideVectorConn = pv.isVisible(VoronoiConnVectorFilter.class);
		boolean isVoronoi = (d_resultsView.getMesh() instanceof MeshVoronoi);
		// Each mode follows one scene filter: cell-centered Voronoi uses the cell filter flag for
		// both actors, connection mode uses the connection flag, and regular grids use the
		// VectorFilter flag.
		if (isVoronoi) {
			if (d_resultsView.getControlPanel() == null) {
				System.out.println("\u00a0 ControlPanel not yet initialized, skipping Voronoi vector update.");
				return;
			}	
			boolean cellCentered = isVoronoi && d_resultsView.getControlPanel().isCellCenteredSelected();		
			if (cellCentered){
			d_vectorActor.setVisible( d_hideVectorCell );
			d_vectorActorCell.setVisible( d_hideVectorCell );
			}
			else {
				d_vectorActor.setVisible( d_hideVectorConn );
				d_vectorActorCell.setVisible( false );
			}
		} else {
			d_vectorActor.setVisible( d_hideVector );
			d_voronoiVectorActor.setVisible( false );
		}
	}
	
	@Override
	public void updateColors(ModelView pv) {
						
		// Color channels in 0–255 are scaled to VTK's 0–1 range, so 255 becomes 1.0 and 51 becomes
		// 0.2.
		Color c = pv.getColors().getColor(ObvaLioColors.VECTOR_COLOR);
		d_vectorActor.getProps().SetColor( c.getRed()/255., c.getGreen()/255., c.getBlue()/255. );
		
		// Afterwards the whole pipeline is rebuilt through update(), which also re-runs the vector
		// extraction.
		update();
	}	
}
