package obvalio.gui.resultsview.data;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.gui.modelview.util.ScalarProps;

import thunderheadeng.geometry.Plane3d;

import vtk.vtkAlgorithmOutput;
import vtk.vtkBandedPolyDataContourFilter;
import vtk.vtkCellData;
import vtk.vtkCellDataToPointData;
import vtk.vtkCutter;
import vtk.vtkDataArray;
import vtk.vtkDataObject;
import vtk.vtkDataSet;
import vtk.vtkDoubleArray;
import vtk.vtkExtractGeometry;
import vtk.vtkGlyph3D;
import vtk.vtkImplicitBoolean;
import vtk.vtkLookupTable;
import vtk.vtkMaskPoints;
import vtk.vtkPassThrough;
import vtk.vtkPlane;
import vtk.vtkPointData;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;

/**
 * A plane within the model on which the model's scalar properties 
 * are plotted, at the nodes of the intersection between the plane and
 * the model's elements. The plane's position may be changed by the user.
 */
public class SlicePlane extends ResultsObj 
{
	
    /**
     * CELL shows the cut's own values; SMOOTH shows banded contours.
     */
    public enum ScalarMode
    	{CELL, SMOOTH}

    private ScalarProps d_scalarProps;
    private VectorProps d_vectorProps;

    private Plane3d d_plane;
    private boolean d_showScalar;
    private boolean d_showVectors;
    private ScalarMode d_scalarMode;

    // for scalars
    private vtkCutter d_cutPlane;
    private vtkBandedPolyDataContourFilter d_bandFilter;
   
    // for vectors
    private vtkCutter d_vectorCutPlane;
    private vtkGlyph3D d_vectorGlyphFilter;

    private boolean d_vtkDirty = true;
    
    private vtkCellDataToPointData d_vecCellToPoint;     // optional cell->point conversion
    /**
     * Downstream filters connect to this hub's port once, so replacing its input data reaches both
     * the converter and the cutter without rewiring.
     */
    private final vtkPassThrough d_vectorLiveSrc = new vtkPassThrough(); // live source hub
    private vtkDataSet d_lastVectorInput = null;         // track built vs updated input
    
    private vtkMaskPoints d_maskPoints;

    
    private vtkPolyData d_vectorSlicePoly;
    private vtkPolyDataMapper d_vectorMapper;
    private vtkExtractGeometry d_vectorSliceExtractor; 
    private double d_vectMin = Double.NaN; // currently unused in raw mode
    private double d_vectMax = Double.NaN;
    
    private boolean d_clipOutside = false;
    
	private vtkPolyData d_voronoiCellCenteredPoly = null;
	private boolean d_usingVoronoiCellCenteredPoly = false;
	
	private vtkPlane d_vecBandPlaneUp = null;   // "below-or-on" plane: n.(x - p0) <= 0
	private vtkPlane d_vecBandPlaneDn = null;   // "above-or-on" plane: -n.(x - p0) <= 0
	private vtkImplicitBoolean d_vecBand = null; // intersection of the two planes
	private vtkExtractGeometry d_vecExtractGeom = null;

	
	private boolean d_voronoiCellCenteredMode = false;
	private final vtkPolyData d_emptyPoly = new vtkPolyData();
	
	private vtkExtractGeometry d_pointBandExtract;

	private VectorProps d_vecProps;
	private final vtkPolyData d_emptyVectorPoly = new vtkPolyData();


	/**
	 * Create a new SlicePlane within a data sets Scalar and Vector properties.
	 * 
	 * @param scalarProps scalar property which owns this control 
	 * @param vectorProps vector propertie which owns this control
	 */
	public SlicePlane(ScalarProps scalarProps, VectorProps vectorProps)
	{

		d_scalarProps = scalarProps;
	    d_vectorProps = vectorProps;
	    d_plane = new Plane3d(1, 0, 0, 0);

	    // scalars
	    d_cutPlane = new vtkCutter();
	    d_showScalar = false;
	    d_scalarMode = ScalarMode.SMOOTH;

	    // Scalar rendering
	    d_bandFilter = new vtkBandedPolyDataContourFilter();
	    // Index mode writes the band number, not the contour value, as the output scalar.
	    d_bandFilter.SetScalarModeToIndex();
	    
	    d_showVectors = false;

	    // ---- live vector plumbing scaffold ----
	    d_vectorCutPlane = new vtkCutter();  // wire before SetInputData
	    d_vectorGlyphFilter = new vtkGlyph3D();
	    
	    // Mask/sample vector seeds on the slice
	    d_maskPoints = new vtkMaskPoints();
	    // Kept points are picked randomly rather than strictly every Nth point in storage order.
	    d_maskPoints.RandomModeOn();
	    d_maskPoints.SetOnRatio(1); // temporary; will be overridden from props

	    // Chain: vector cutter -> point sampler -> glyphs
	    d_maskPoints.SetInputConnection(d_vectorCutPlane.GetOutputPort());
	    
	    // Vector input helpers
	    d_vecCellToPoint = new vtkCellDataToPointData();
	    // The converted output carries point data only, so later array lookups cannot pick up the
	    // cell copies.
	    d_vecCellToPoint.PassCellDataOff();

	    // Always source from the live hub
	    d_vecCellToPoint.SetInputConnection(d_vectorLiveSrc.GetOutputPort());

	    d_vectorCutPlane.SetInputConnection(d_vectorLiveSrc.GetOutputPort());

	    // Glyph defaults
	    d_vectorGlyphFilter.OrientOn();
	    // Each glyph is a copy of this source geometry.
	    d_vectorGlyphFilter.SetSourceConnection(Arrow.getData());
	    d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
	    d_vectorGlyphFilter.SetScaleFactor(1.0);                  // default
	    d_vectorGlyphFilter.SetVectorModeToUseVector();
	    d_vectorGlyphFilter.SetColorModeToColorByVector();

	    // --- Voronoi ---
	    d_vecBandPlaneUp = new vtkPlane();
	    d_vecBandPlaneDn = new vtkPlane();
	    d_vecBand = new vtkImplicitBoolean();
	    d_vecBand.SetOperationTypeToIntersection();
	    d_vecBand.AddFunction(d_vecBandPlaneUp);
	    d_vecBand.AddFunction(d_vecBandPlaneDn);
	}
	/**
	 * Restores the slice state from an Attributes set.
	 * 
	 * @param attrs contains at least a RESULTS_slice_plane Plane3d 
	 *   RESULTS_slice_scalar-visible bool,
	 *   RESULTS_slice_vector-visible bool,
	 *   RESULTS_slice_mode scalar mode string ("CELL" or "SMOOTH")
	 * @param scalarProps unused
	 * @param vectorProps unused
	 */
	public void loadAttributeSet(Attributes attrs, ScalarProps scalarProps, VectorProps vectorProps)
	{
		setPlane((Plane3d)attrs.get("RESULTS_slice_plane"));
		setScalarVisible(attrs.getBool("RESULTS_slice_scalar"));
		setVectorsVisible(attrs.getBool("RESULTS_slice_vector"));
	
		// Set scalar mode to the save state's
		if (attrs.getString("RESULTS_slice_mode").equals(ScalarMode.CELL.toString()))
		{
			setScalarMode(ScalarMode.CELL);
		}
		else
		{
			setScalarMode(ScalarMode.SMOOTH);
		}
	}
	
	/**
	 * 
	 * @return an Attributes of this instance.
	 */
	public Attributes saveAttributeSet()
	{
		// Add construct attributes set
		Attributes attrs = new Attributes(null);
		attrs.add("RESULTS_slice_plane", getPlane());
		attrs.add("RESULTS_slice_scalar", Boolean.valueOf(isScalarVisible()));
		attrs.add("RESULTS_slice_vector", Boolean.valueOf(isVectorVisible()));
		
		// save scalar mode
		attrs.add("RESULTS_slice_mode", getScalarMode().toString());
		
		return attrs;
	}
	
	// read a double from the first named no-arg getter that returns a Number
    private static double vpDouble(Object vp, double def, String... names) {
        if (vp == null) return def;
        for (String n : names) {
            try {
                java.lang.reflect.Method m = vp.getClass().getMethod(n);
                Object r = m.invoke(vp);
                if (r instanceof Number) return ((Number) r).doubleValue();
            } catch (Throwable ignore) {}
        }
        return def;
    }

    // read an int from the first named no-arg getter that returns a Number
    private static int vpInt(Object vp, int def, String... names) {
        if (vp == null) return def;
        for (String n : names) {
            try {
                java.lang.reflect.Method m = vp.getClass().getMethod(n);
                Object r = m.invoke(vp);
                if (r instanceof Number) return ((Number) r).intValue();
            } catch (Throwable ignore) {}
        }
        return def;
    }

    /** 
     * Smooth vs cell rendering.
     * @param mode
     */
    public void setScalarMode(ScalarMode mode)
    {
    	// Setting the current mode again raises no change event.
    	if (d_scalarMode == mode)
    		return;
    	
    	// set the model state
    	d_scalarMode = mode;
    	
    	// propagate change
    	changedEvt(true);
    }
    
    /**
     * 
     * @return the scalar rendering mode this slice is in if it is
     * visible. Undefined otherwise. 
     */
    public ScalarMode getScalarMode()
    {
    	return d_scalarMode;
    }
    
    /**
     * Used to know which scalar property this control belongs to.
     * 
     * @return the scalar property which owns this control
     */
    public ScalarProps getScalarProps()
    {
    	return d_scalarProps;
    }
    
    /**
     * Used to know which vector property this control belongs to.
     * 
     * @return the vector property which owns this control
     */
    public VectorProps getVectorProps()
    {
    	return d_vectorProps;
    }
    
    /**
     * Changes the scalar property of this control.
     * @param scalarProps
     */
    private void setScalarProps(ScalarProps scalarProps)
    {
    	d_scalarProps = scalarProps;
    	changedEvt(true);
    }
    
    /**
     * Changes the vector property of this control.
     * @param vectorProps
     */
    private void setVectorProps(VectorProps vectorProps)
    {
    	d_vectorProps = vectorProps;
    	changedEvt(true);
    }
    
    /**
     * @return the scalar field data
     */
    public vtkAlgorithmOutput getScalarSource()
    {
		updateVtkData(); // build cutter/contour filters
		// SMOOTH returns the banded contours; CELL returns the raw cut with its original values.
		return (d_scalarMode == ScalarMode.SMOOTH) ?
		d_bandFilter.GetOutputPort() : d_cutPlane.GetOutputPort();
    }

	/**
	 * @return the vector field data
	 */
	public vtkAlgorithmOutput getVectorSource()
	{
		updateVtkData(); // ensure cutter/glyph pipeline is current
		return (d_vectorGlyphFilter.GetOutputPort());
	}
    
    /**
     * Configures the plane
     * 
     * @param plane in world coordinates
     * @param scalarVisible
     * @param vectorsVisible
     */
    public void config(Plane3d plane, boolean scalarVisible, boolean vectorsVisible)
    {
	pause();
	setPlane(plane);
	setScalarVisible(scalarVisible);
	setVectorsVisible(vectorsVisible);
	resume();
    }

    public void changedEvt(boolean hasVtkDataChanged, Object reason)
    {
	// The OR keeps a pending rebuild: a later changedEvt(false) never clears a dirty flag set
	// earlier.
	d_vtkDirty |= hasVtkDataChanged;

	super.changedEvt(reason);
    }

    public void changedEvt(boolean hasVtkDataChanged)
    {
	// An empty array serves as the reason when none is given.
	changedEvt(hasVtkDataChanged, new Object[]{});
    }


    /**
     * Sets the data sets to slice.
	 * @param scalarData data set for the scalar slice
	 * @param vectorData data set for the vector slice; ignored when null
	 */
	public void setGridData(vtkDataSet scalarData, vtkDataSet vectorData) 
	{
		// scalar slicing always uses the provided scalarData (e.g., dataset)
		d_cutPlane.SetInputData(scalarData);

		// vector slicing uses the live source hub
		if (vectorData != null) 
		{
			// A null vectorData leaves the previous vector input in place.
			d_vectorLiveSrc.SetInputData(vectorData);
			// optional but safe if nothing upstream changed:
			d_vectorLiveSrc.Modified();
		}
		changedEvt(true);
	}

	/**
	 * Wires the vector input into the cutter/sampler/glyph pipeline, converting
	 * cell vectors to point vectors when the input only has cell vectors.
	 * Point-only poly data is routed through the Voronoi cell-centered path.
	 * @param vectorData vector data set, or null to detach the vector pipeline
	 */
	public void setVectorInputData(vtkDataSet vectorData) 
	{
		// Reset Voronoi-specific state whenever we see any non-Voronoi input.
		d_usingVoronoiCellCenteredPoly = false;
	    d_voronoiCellCenteredPoly = null;
	    
	    if (vectorData == null)
	    	System.out.println("  [SlicePlane] vectorData is NULL");

		if (vectorData == null) 
		{
		    d_lastVectorInput = null;

		    // Detach the vector pipeline
		    d_vecCellToPoint.SetInputData((vtkDataSet) null);
		    d_vectorCutPlane.SetInputData((vtkDataSet) null);
		    d_vectorGlyphFilter.SetInputConnection(null);

		    d_vtkDirty = true;
		    changedEvt(true);
		    return;
		}

		// Reuse existing pipeline when input identity is unchanged
		final boolean isPoly = (vectorData instanceof vtkPolyData);
		// When the same non-poly instance arrives again, only its modification times are bumped.
		// Poly data always takes the full path because it may be cell-less and need the point-only
		// route.
		if (d_lastVectorInput == vectorData && !isPoly)
		{
			d_vectorLiveSrc.SetInputData(vectorData);
			d_vectorLiveSrc.Modified();
			if (d_vecCellToPoint != null)
				d_vecCellToPoint.Modified();
			
			if (d_maskPoints != null)
				d_maskPoints.Modified();
			
			// Mark downstream filters as modified so control changes take effect even though the input pointer is unchanged
			d_vectorCutPlane.Modified();
			d_vectorGlyphFilter.Modified();
			d_vtkDirty = true;
			changedEvt(true);
			return;
		}

		d_lastVectorInput = vectorData;

		// Decide whether we need cell->point conversion
		final vtkCellData cd = vectorData.GetCellData();
		if (vectorData instanceof vtkPolyData)
		{
			final vtkPolyData pd = (vtkPolyData) vectorData;
			// Poly data with no cells holds only points, which the cutter cannot slice.
			if (pd.GetNumberOfCells() == 0)
			{
				setVoronoiCellCenteredInput(pd);
			}
		}
		
		final vtkPointData pd = vectorData.GetPointData();
		final boolean hasCellVec  = (cd != null && cd.GetVectors() != null);
		final boolean hasPointVec = (pd != null && pd.GetVectors() != null);

		// Glyphs are placed at points, so vectors stored only on cells are first carried over to
		// points.
		if (hasCellVec && !hasPointVec)
		{
			// Convert cell vectors to point vectors, then cut the converted data
			d_vecCellToPoint.SetInputData(vectorData);
			d_vecCellToPoint.Update();
			d_vecCellToPoint.GetOutput();

			d_vectorCutPlane.SetInputConnection(d_vecCellToPoint.GetOutputPort());
			d_vectorGlyphFilter.SetInputConnection(d_vectorCutPlane.GetOutputPort());
		}
		else
		{
			// Use point-data vectors (or a mix): cut the original data (keeps both)
			final vtkDataSet inForCut = vectorData;
			d_vecCellToPoint.SetInputData((vtkDataSet) null); // disable converter path
			d_vectorCutPlane.SetInputData(inForCut);
		}

		// Always drive glyphs from the cutter output
		d_vectorCutPlane.Update();
		d_vectorCutPlane.GetOutput();
	
		// Optional seed masking, if present
		if (d_maskPoints != null) 
		{
			d_maskPoints.SetInputConnection(d_vectorCutPlane.GetOutputPort());
			d_maskPoints.Modified();
			d_vectorGlyphFilter.SetInputConnection(d_maskPoints.GetOutputPort());
		}
		else 
		{
			d_vectorGlyphFilter.SetInputConnection(d_vectorCutPlane.GetOutputPort());
		}
		// Glyph controls
		d_vectorGlyphFilter.ScalingOn();                       // ensure scaling is enabled
		d_vectorGlyphFilter.SetScaleModeToScaleByVector();     // requires active Vectors on input
		
		d_vectorGlyphFilter.Modified();
		d_vectorCutPlane.Modified();
		d_vtkDirty = true;
		changedEvt(true);
		
		// Touch output to ensure it exists
		d_vectorGlyphFilter.GetOutput();
	}
       
	public void setVoronoiCellCenteredInput(vtkPolyData poly) {
		// A null or point-less poly detaches the sampler, the glyph filter and the cutter, then
		// raises a change.
		if (poly == null || poly.GetNumberOfPoints() == 0) {
			d_lastVectorInput = null;
			d_voronoiCellCenteredPoly = null;
			d_usingVoronoiCellCenteredPoly = false;

			if (d_maskPoints != null) {
				d_maskPoints.SetInputData((vtkPolyData) null);
				d_maskPoints.Modified();
			}
			d_vectorGlyphFilter.SetInputData((vtkPolyData) null);
			d_vectorGlyphFilter.Modified();
			if (d_vectorCutPlane != null) {
				d_vectorCutPlane.SetInputData((vtkDataSet) null);
				d_vectorCutPlane.Modified();
			}

			d_vtkDirty = true;
			changedEvt(true);
			return;
		}

		d_lastVectorInput = poly;
		d_voronoiCellCenteredPoly = poly;
		d_usingVoronoiCellCenteredPoly = true;

		// IMPORTANT: do NOT let the generic cutter try to eat this
		d_vectorCutPlane.SetInputData((vtkDataSet) null);
		d_vectorCutPlane.Modified();

		// Ensure *point* data has the arrays the glyph filter expects
		final vtkPointData pd = poly.GetPointData();
		if (pd != null) {
			if (pd.HasArray("Vectors") != 0) {
				// Ensure active by name (already named, but safe)
				pd.SetVectors(pd.GetArray("Vectors"));
				pd.SetActiveVectors("Vectors");
			} else {
				System.out.println("  [SlicePlane] (Voronoi) WARNING: POINT_DATA has no 'Vectors' array");
			}

			if (pd.HasArray("Magnitude") != 0) {
				pd.SetScalars(pd.GetArray("Magnitude"));
				pd.SetActiveScalars("Magnitude");
			} else {
				System.out.println("  [SlicePlane] (Voronoi) WARNING: POINT_DATA has no 'Magnitude' array");
			}
		} else {
			System.out.println("  [SlicePlane] (Voronoi) WARNING: polydata has no POINT_DATA at all");
		}

		d_vectorGlyphFilter.ScalingOn();
		d_vectorGlyphFilter.SetScaleModeToScaleByVector();
		d_vectorGlyphFilter.Modified();

		// Force the pipeline to update
		try {
			if (d_maskPoints != null) 
				d_maskPoints.Update();
			d_vectorGlyphFilter.Update();
		} 
		catch (Throwable t) {
			System.out.println("[SlicePlane] Voronoi glyph Update() failed: " + t.getMessage());
		}

		d_vtkDirty = true;
		changedEvt(true);
	}


	
	/**
	 * Forces the already-configured vector pipeline to re-evaluate so that props (RGB color, color-mode, style, etc.) changes are applied.
	 */
	public void refreshSliceVectorsNow() {
	    // Bumping modification times makes the next render re-execute the filters even though no
	    // input changed.
	    d_vectorLiveSrc.Modified();
	    d_vectorCutPlane.Modified();
	    d_vectorGlyphFilter.Modified();
	    changedEvt(true);
	}

    
    /**
     * Sets the plane
     * @param plane Can not be null.
     */
    public void setPlane(Plane3d plane) 
    {
    	// An equal plane is a no-op and raises no change event.
    	if (d_plane.equals(plane))
    		return;
		d_plane = plane;
		changedEvt(true);
    }

    /**
     * @return the plane
     */
    public Plane3d getPlane()
    {
		return d_plane;
    }


    /**
     * Sets whether plane is visible
     * @param visible
     */
    public void setScalarVisible(boolean visible)
    {
		if (d_showScalar == visible)
	    	return;

		d_showScalar = visible;
		// Scalar visibility alters no filter, so no rebuild is requested. Vector visibility does
		// request one, because updateVtkData only configures the vector path while vectors are
		// shown.
		changedEvt(false, VISIBILITY);
    }
    
    /** 
     * 
     * @return whether the plane is set to visible
     */
    public boolean isScalarVisible()
    {
    	return d_showScalar;
    }

    /**
     * Sets whether vectors on plane are shown
     * @param visible
     */
    public void setVectorsVisible(boolean visible)
    {
		if (d_showVectors == visible)
	    	return;
		d_showVectors = visible;
		changedEvt(true, VISIBILITY);
    }

    /**
     * 
     * @return whether vectors are set to visible on this slice
     */
    public boolean isVectorVisible()
    {
    	return d_showVectors;
    }

    /**
     * Sample the source BEFORE glyphing: fewer source points => fewer glyph copies while preserving the full raw vector range (color map unchanged).
     * @param onRatio 1=all, 20=1/20, 1000=sparser, etc.

     */
    public void applyVectorSamplerOnRatio(int onRatio)
    {
	  try 
      {
	    // Ratios below 1 are raised to 1, meaning every point is kept.
	    if (onRatio < 1) 
	    	onRatio = 1;
	    
	    
	    if (d_maskPoints != null) 
	    {
		  d_maskPoints.SetOnRatio(onRatio);  // 1=all, 20=1/20, 1000=sparser
		  d_maskPoints.Modified();
	    }
	   } 
	  catch (Throwable t) {
		System.out.println("[SlicePlane] applyVectorSamplerOnRatio: " + t.getMessage());
	    }
	  // refresh
	  update();
	} 

    public void applyVectorControlsFromProps(double scale, double rangeIgnored, double percent)
    {
	   try {
		   // 1) Sampler: percent=1.0 -> ratio=1 (all). percent=0.01 -> ratio=100 (1/100).
		   if (d_maskPoints != null) {
			   double pct = percent;
			   // A zero or negative percent is read as keeping every point.
			   if (pct <= 0.0) 
				   pct = 1.0;
			   
			   int onRatio = 1;
			   // Only a fraction strictly between 0 and 1 thins the points. For example, 0.01
			   // gives a ratio of 100, while 1 or more keeps every point.
			   if (pct > 0.0 && pct < 1.0) 
				   onRatio = (int) Math.round(1.0 / pct);
			   if (onRatio < 1) 
				   onRatio = 1;
		    	
			   d_maskPoints.SetOnRatio(onRatio);
			   d_maskPoints.Modified();
			} 
		   else 
		   {
		    	System.out.println("  [SlicePlane] d_maskPoints is NULL sampler not applied");
		   }

		   // 2) Scale -> SCALE_FACTOR
		   if (d_vectorGlyphFilter != null) 
		   {
		    	double s = scale;
		    	// A non-finite scale falls back to 1.0 so glyphs keep a usable size.
		    	if (Double.isNaN(s) || !Double.isFinite(s)) 
		    		s = 1.0;
		    	
		    	d_vectorGlyphFilter.SetScaleFactor(s);
		    	d_vectorGlyphFilter.Modified();
		   } 
		   else 
		   {
			   System.out.println("  [SlicePlane] d_vectorGlyphFilter is NULL scale not applied");
		   }
    	
		   // 3) Force rebuild of upstream + glyph
    	
		   // Order: sampler -> glyph
		   if (d_maskPoints != null) 
		   {
		    	d_maskPoints.Modified();
		    	d_maskPoints.Update();
		   }
		   if (d_vectorGlyphFilter != null)
		   {
		    	d_vectorGlyphFilter.Modified();
		    	d_vectorGlyphFilter.Update();
		   }
		   
		   try 
		   {
			   if (d_maskPoints != null) 
			   {
				   d_maskPoints.Modified();
				   d_maskPoints.Update();
			   }
			   if (d_vectorGlyphFilter != null) 
			   {
				   d_vectorGlyphFilter.Modified();
				   d_vectorGlyphFilter.Update();
			   }
			   if (d_vectorMapper != null) 
			   {
				   d_vectorMapper.Modified();
				   d_vectorMapper.Update();
			   }
    	    } 
		   catch (Throwable t)
		   {
			   System.out.println("[SlicePlane] force-update failed: " + t.getMessage());
		   }

    	// 4) Broadcast to scene
    	d_vtkDirty = true;
    	changedEvt(true);
	    } 
	   catch (Throwable t) 
	   {
		   System.out.println("[SlicePlane] applyVectorControlsFromProps(): " + t.getMessage());
	   }
    }

    /**
     * Redraws with current state.
     */
    public void update()
    {
	      changedEvt(true);
    }

    /**
     * Detaches the glyph filter from its live input and feeds it an empty poly data.
     */
    private void clearSliceVectors(String reason) 
    {
        d_vectorGlyphFilter.SetInputConnection(null);

        vtkPolyData emptyPoly = new vtkPolyData();
        emptyPoly.SetPoints(new vtkPoints());

        // Detach first to avoid pending requests on a live input
        try { d_vectorGlyphFilter.SetInputConnection(null); } catch (Throwable ignore) {}
        if (d_maskPoints != null) 
        {
            try {
                d_maskPoints.SetInputData(emptyPoly);
                d_maskPoints.Modified();
            } 
            catch (Throwable ignore) {}
        }
        d_vectorGlyphFilter.SetInputData(emptyPoly);
        d_vectorGlyphFilter.Modified();

        // Cleared so the empty glyph input stays until the next change marks the data dirty again.
        d_vtkDirty = false;
        System.out.println("[SlicePlane] clearSliceVectors(): " + reason);
    }

    // build/refresh all filters to the particular objects they cut/slice etc.
    private void updateVtkData()
    {
    // Filters are reconfigured only after a change has flagged VTK data as dirty. getScalarSource
    // and getVectorSource call this on every request.
    if (!d_vtkDirty) 
    	return;

    // A fresh plane is built on each rebuild and shared by both cutters, so the scalar and vector
    // slices always lie on the same plane.
    final vtkPlane cutter = new vtkPlane();
    final Point3d origin = d_plane.getPointOnPlane();
    final Vector3d n = d_plane.getNormal();
    n.normalize();

    cutter.SetOrigin(origin.x, origin.y, origin.z);
    cutter.SetNormal(n.x, n.y, n.z);

    // Vector path: plane at origin with normal
    d_vectorCutPlane.SetCutFunction(cutter);

    // Scalars cut uses the same plane
    d_cutPlane.SetCutFunction(cutter);

    // === Scalars path ===
    if (d_scalarMode == ScalarMode.SMOOTH)
    {
      d_bandFilter.SetInputConnection(d_cutPlane.GetOutputPort());

      if (d_scalarProps.isLogarithmic())
      {
        int numColors = d_scalarProps.getNumberOfColors();

        // GetLogRange mutates the 2nd arg; create it explicitly
        double[] rangeIn  = new double[] { d_scalarProps.getMin(), d_scalarProps.getMax() };
        double[] rangeOut = new double[2];

        vtkLookupTable auxLut = new vtkLookupTable();
        auxLut.GetLogRange(rangeIn, rangeOut);
		
        double logRange = rangeOut[1] - rangeOut[0];
        double delta = logRange / numColors;

        // Clears earlier contour values so a smaller color count leaves no stale boundaries past
        // the last SetValue index.
        d_bandFilter.SetNumberOfContours(0);

        // numColors bands need numColors + 1 boundaries, spaced evenly in log10 and mapped back.
        // For example, min 1, max 1000 and 3 colors give a log range of 0..3 with delta 1, and
        // values 1, 10, 100, 1000.
        for (int i = 0; i < numColors + 1; i++)
        {
          double val = rangeOut[0] + i * delta;
          val = Math.pow(10.0, val);
          d_bandFilter.SetValue(i, val);
        }
      }
      else
      {
        // In the linear case, min 0, max 10 and 5 colors give 6 boundaries at 0, 2, 4, 6, 8, 10.
        d_bandFilter.GenerateValues(d_scalarProps.getNumberOfColors() + 1, d_scalarProps.getMin(), d_scalarProps.getMax());
      }

      d_bandFilter.SetClipping(d_scalarProps.isClipping() ? 1 : 0);
      if (!d_scalarProps.isClipping())
      {
    	d_scalarProps.getDataRange();
        // With clipping off, the first and last boundaries are widened to the full double range.
        // Values below min or above max then land in the outermost bands instead of being dropped.
        d_bandFilter.SetValue(0, -Double.MAX_VALUE);
        d_bandFilter.SetValue((int) d_bandFilter.GetNumberOfContours() - 1, Double.MAX_VALUE);
      }
    }
    else
    {
      // CELL mode -> no banded contours
      d_bandFilter.SetInputConnection(null);
    }

    // === Vectors path ===
    if (d_showVectors)
        {
			// Prefer the Voronoi cell-centered poly when active, else whatever the live source holds
			vtkDataObject liveInObj;
			if (d_usingVoronoiCellCenteredPoly && d_voronoiCellCenteredPoly != null)
				liveInObj = d_voronoiCellCenteredPoly;
			else
				liveInObj = d_vectorLiveSrc.GetInputDataObject(0, 0);
			vtkDataSet liveIn = (liveInObj instanceof vtkDataSet) ? (vtkDataSet) liveInObj : null;

			// The data the glyphs will see
			vtkDataSet glyphSource;

			// Decide whether this input is POINT-only (i.e., no cells) -> raw point path
			boolean pointOnly = (liveIn != null && liveIn.GetNumberOfCells() == 0);
			// Data with no cells cannot be intersected by the cutter, so points are selected by
			// their distance to the plane instead.
			if (pointOnly && liveIn != null)
			{
			    // === Point-only mode: keep the points within a thin band around the plane ===
				
				final vtkPolyData ds = (liveIn instanceof vtkPolyData) ? (vtkPolyData) liveIn : null;
			    if (ds == null) 
			    {
			    	clearSliceVectors("pointOnly: ds not polydata");
			    	return;
			    }

			    // Band half-thickness from the bounds diagonal
			    double[] b = ds.GetBounds();
			    double dx = b[1] - b[0], dy = b[3] - b[2], dz = b[5] - b[4];
			    double d = Math.sqrt(dx*dx + dy*dy + dz*dz);
			    // Half-thickness is 0.3% of the bounds diagonal. Bounds spanning 10 x 10 x 10 give
			    // a diagonal of about 17.32 and an eps of about 0.052. Coincident points give a
			    // zero diagonal, so eps falls back to 1e-9 to keep the band positive.
			    double eps = 3e-3 * d;
			    if (!Double.isFinite(eps) || eps <= 0) eps = 1e-9;

			    // Keep points within eps of the plane
			    vtkPolyData poly = buildBandPolyData(ds, origin, n, eps);
			    
			    // The plane misses the point cloud, so the glyphs are emptied rather than left
			    // showing an earlier slice.
			    if (poly == null || poly.GetNumberOfPoints() == 0)
			    {
			    	clearSliceVectors("pointOnly band empty (outside domain)");
			        return;
			    }
			    
		       // Apply sampler percent
				double pct = (this.d_vectorProps != null) ? this.d_vectorProps.getPercentage() : 1.0;
				// A non-finite or non-positive percent keeps all points, and values above 1 are
				// capped to keep all points.
				if (!Double.isFinite(pct) || pct <= 0) 
					pct = 1.0;
				if (pct > 1.0) 
					pct = 1.0;
				
				// Build sampled points on the band polydata, 
				// then always reconnect glyphs to it
				if (d_maskPoints == null) 
					d_maskPoints = new vtkMaskPoints();
				d_maskPoints.RandomModeOn();
				
				d_maskPoints.SetInputData(poly);

				int onRatio = 1;
				if (pct < 1.0) 
				{
					onRatio = (int) Math.round(1.0 / pct);
					if (onRatio < 1) 
						onRatio = 1;
				}
				d_maskPoints.SetOnRatio(onRatio);
				d_maskPoints.Modified();
			    
				d_vectorGlyphFilter.SetInputConnection(d_maskPoints.GetOutputPort());
			    d_vectorGlyphFilter.Modified();

			    glyphSource = poly;
			} 
			// === Cut path: data sets with cells ===
			else
			{
				if (liveIn != null)
				{
					// Feed the slicing cutter and bail out when the plane misses the domain
					final vtkCellData liveCd = liveIn.GetCellData();
					final vtkPointData livePd = liveIn.GetPointData();
					if (liveCd != null && liveCd.GetVectors() != null && (livePd == null || livePd.GetVectors() == null))
					{
						// Cell-only vectors are carried over to points before cutting
						d_vecCellToPoint.SetInputData(liveIn);
						d_vecCellToPoint.Modified();
						d_vectorCutPlane.SetInputConnection(d_vecCellToPoint.GetOutputPort());
					}
					else
						d_vectorCutPlane.SetInputData(liveIn);
					d_vectorCutPlane.Modified();
					d_vectorCutPlane.Update();
					vtkDataObject cutObj = d_vectorCutPlane.GetOutputDataObject(0);
					int cutPts = (cutObj instanceof vtkDataSet) ? (int) ((vtkDataSet) cutObj).GetNumberOfPoints() : 0;
					// An empty cut means the plane lies outside the domain, so glyphs are cleared
					// instead of keeping stale arrows.
					if (!(cutObj instanceof vtkDataSet) || cutPts == 0) 
					{
			    	clearSliceVectors("outside domain: cutter output empty");
			    	return;
					}
				}

		         double pct = (this.d_vectorProps != null) ? this.d_vectorProps.getPercentage() : 1.0;
		         if (pct <= 0.0 || pct > 1.0) 
		         	pct = 1.0;
		         
		         if (d_maskPoints == null) 
					d_maskPoints = new vtkMaskPoints();
		         
		         // Sample on the cut result, then glyph
		         d_maskPoints.SetInputConnection(d_vectorCutPlane.GetOutputPort());
		         d_vectorCutPlane.Update();

			    int cutPts = -1;
			    if (liveIn != null) 
			    	cutPts = (int) liveIn.GetNumberOfPoints();
			    System.out.println("[SlicePlane] cut pts=" + cutPts + " showVectors=" + d_showVectors);

		         vtkDataSet cutOut = d_vectorCutPlane.GetOutput();
      
		         if (cutOut == null || cutOut.GetNumberOfPoints() == 0) 
			         {
			        	 clearSliceVectors("outside domain: cutter output empty");
		                return;
		             }
		             // Percent maps to a keep-one-in-N ratio: 0.25 gives 4, 0.3 gives round(3.33)
		             // = 3, and 1.0 gives 1.
		             int onRatio = (int) Math.round(1.0 / pct);
		             if (onRatio < 1)
		            	 onRatio = 1;
		            d_maskPoints.SetOnRatio(onRatio);
		            d_maskPoints.RandomModeOn();
		            			                 
		            d_maskPoints.Modified();
		            d_vectorGlyphFilter.SetInputConnection(d_maskPoints.GetOutputPort());

		            glyphSource = cutOut;
		}
						
		    // Pick point or cell association for Magnitude and Vectors by probing
		    // the arrays on the data the glyphs will see
		    
			int mainVecCell = -1;    // POINT=0, CELL=1
			int mainScaCell = -1;    // POINT=0, CELL=1
			
			if (glyphSource != null)
			{
				boolean scalarPt  = (glyphSource.GetPointData()!= null) && (glyphSource.GetPointData().HasArray("Magnitude") == 1);
				boolean scalarCell= (glyphSource.GetCellData() != null) && (glyphSource.GetCellData().HasArray("Magnitude") == 1);
				boolean vectorPt  = (glyphSource.GetPointData()!= null) && (glyphSource.GetPointData().HasArray("Vectors")   == 1);
				boolean vectorCell= (glyphSource.GetCellData() != null) && (glyphSource.GetCellData().HasArray("Vectors")   == 1);

				if (scalarPt) 
					mainScaCell = 0;
				else if (scalarCell) 
					mainScaCell = 1;
				if (vectorPt) 
					mainVecCell = 0;
				else if (vectorCell) 
					mainVecCell = 1;
			}
			
			if (mainScaCell != -1) 
			{
				// Magnitude -> input array 0 (scaling)
				d_vectorGlyphFilter.SetInputArrayToProcess(0, 0, 0, mainScaCell, "Magnitude");
			}
			if (mainVecCell != -1) 
			{
				// Vectors -> input array 1 (orientation)
				d_vectorGlyphFilter.SetInputArrayToProcess(1, 0, 0, mainVecCell, "Vectors");
			}
			
			d_vectorGlyphFilter.OrientOn();
			d_vectorGlyphFilter.SetVectorModeToUseVector();
			    
			// Glyph length follows the Magnitude scalar times the scale factor. This replaces the
			// scale-by-vector mode set when the input was attached. The factor from the props also
			// replaces any value set by applyVectorControlsFromProps.
			d_vectorGlyphFilter.SetScaleModeToScaleByScalar();
			d_vectorGlyphFilter.SetScaleFactor(d_vectorProps.getScale());
			    
			d_vectorLiveSrc.Modified();    
			d_vectorCutPlane.Modified();
			d_vectorGlyphFilter.Modified();
        }
	    
		final vtkDataObject gin = d_vectorGlyphFilter.GetInput();
		if (gin instanceof vtkDataSet)
		{
			final vtkDataSet ds = (vtkDataSet) gin;
        
			if (ds.GetPointData() != null && ds.GetPointData().GetScalars() != null) 
			{
			}
			if (ds.GetCellData() != null && ds.GetCellData().GetScalars() != null) 
			{
			}
		}

	    // Reached only when no early return happened; the early returns rely on clearSliceVectors
	    // clearing the flag itself.
	    d_vtkDirty = false;
	}
    
	/* ---- Build a "band" polydata: the source points within eps of the plane, with their Vectors and Magnitude ----  */

    private vtkPolyData buildBandPolyData(
    	    vtkPolyData src, Point3d pt, Vector3d n, double eps)
    	{
    	    // Validate input
    	    if (src == null || src.GetNumberOfPoints() == 0) return null;
    	    
    	    Vector3d nvec = new Vector3d(n);
    	    // A zero normal defines no plane, so no band is built and the caller clears the
    	    // vectors.
    	    if (nvec.length() == 0) 
    	    	return null;
    	    
    	    nvec.normalize();

    	    vtkPoints pts = new vtkPoints();
    	    vtkPolyData out = new vtkPolyData();
    	    out.SetPoints(pts);

    	    vtkPointData outPD = out.GetPointData();
    	    vtkPointData inPD  = src.GetPointData();

    	    // Source arrays to copy
    	    vtkDataArray inVec = (inPD != null) ? inPD.GetArray("Vectors")   : null;
    	    vtkDataArray inMag = (inPD != null) ? inPD.GetArray("Magnitude") : null;

    	    vtkDoubleArray outVec = null;
    	    vtkDoubleArray outMag = null;

    	    if (inVec != null) 
    	    {
    	        outVec = new vtkDoubleArray();
    	        outVec.SetName("Vectors");
    	        outVec.SetNumberOfComponents(inVec.GetNumberOfComponents());
    	        outPD.AddArray(outVec);
    	        outPD.SetVectors(outVec);
    	        outPD.SetActiveVectors("Vectors");
    	    }
    	    if (inMag!= null)
    	    {
    	        outMag = new vtkDoubleArray();
    	        outMag.SetName("Magnitude");
    	        outMag.SetNumberOfComponents(1);
    	        outPD.AddArray(outMag);
    	        outPD.SetScalars(outMag);
    	        outPD.SetActiveScalars("Magnitude");
    	    }

    	    double[] p0 = new double[3];
    	    double[] p1 = new double[3];

    	    long nPts = src.GetNumberOfPoints();
    	    for (int i = 0; i < nPts; i++) 
    	    {
    	        src.GetPoint(i, p0);

    	        double dx = p0[0] - pt.x;
    	        double dy = p0[1] - pt.y;
    	        double dz = p0[2] - pt.z;
    	        // Distance from the point to the plane, exact because nvec has unit length. For
    	        // example, origin (0,0,0), normal (0,0,1) and point (4,1,0.02) give d = 0.02, so
    	        // the point is kept when eps is at least 0.02.
    	        double d  = Math.abs(dx*nvec.x + dy*nvec.y + dz*nvec.z);

    	        if (d <= eps)
    	        {
    	            pts.InsertNextPoint(p0[0], p0[1], p0[2]);
    	            // One tuple is appended per kept point, so array index k stays matched with
    	            // point k in the output.
    	            if (inVec != null && outVec != null)
    	            {
    	                outVec.InsertNextTuple3(inVec.GetComponent(i, 0), inVec.GetComponent(i, 1), inVec.GetComponent(i, 2));
    	            }
    	            if (inMag != null && outMag != null) 
    	            {
    	                outMag.InsertNextTuple1(inMag.GetTuple1(i));
    	            }
    	        }
    	    }
    	    pts.Modified();
    	    out.Modified();
    	    return out;
    	}
}
