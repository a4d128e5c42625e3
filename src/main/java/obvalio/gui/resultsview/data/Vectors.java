package obvalio.gui.resultsview.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.gui.resultsview.displays.VectorDisp;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshVoronoi;
import obvalio.mesh.VtkUtil;
import obvalio.results.Data3D;
import obvalio.results.FluxUtil;
import obvalio.results.IFluxData3D;

import thunderheadeng.util.Pair;

import vtk.vtkCellData;
import vtk.vtkCellDataToPointData;
import vtk.vtkDataArray;
import vtk.vtkDataSet;
import vtk.vtkDoubleArray;
import vtk.vtkPointData;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkUnstructuredGrid;

/**
 * Holds the vector data shown in the results view. Cell-centred vectors live in an unstructured
 * grid, whose tuple i belongs to VTK cell i. In single-vector-per-cell mode, one vector per
 * distinct mesh cell lives in a point-only poly data instead. Updates are bracketed by pause() and
 * resume(), and every exit path must reach resume().
 */
public class Vectors extends ResultsObj
{
	private ResultsGrid d_resultsGrid ;
	
	// Component vector data
	private final VectorProps d_vectorProps ;
	
	// Vector objects associated with vector/data
	private vtkDataSet d_vectorDataSet ;
	private double d_defSzVector ;
	/**
	 * Maps VTK cell index to mesh cell index. It may list the same mesh cell more than once, and
	 * it stays empty until setGridData runs, so the update loops do nothing before then.
	 */
	private int[] d_cellMap ;
	private VectorDisp d_vectorDisp ;
	/**
	 * Distinct mesh cell ids that got a vector point, in first-seen cell-map order. updateVectorSizes reads this list in
	 * single-vector mode.
	 */
	private List<Integer> d_mappedCellIds = new ArrayList<>();
	private vtkPolyData d_polyDataSet;
	private boolean d_singleVectorPerCell;
	/**
	 * Create a new vector source
	 */
	public Vectors(VectorProps vectorProps)
	{
		d_vectorProps = vectorProps ;
		
		d_vectorDataSet= new vtkUnstructuredGrid();
		d_polyDataSet = new vtkPolyData();
		
		d_defSzVector=0 ;
		d_cellMap = new int[0] ;
	}

	public void setData(vtkDataSet dataSetTemp) {
		this.d_vectorDataSet = dataSetTemp;
	}
	
	public VectorProps getVectorProps() { return d_vectorProps ; }
	
	public void  setSingleVectorPerCell(boolean single) {
		d_singleVectorPerCell = single;
	}
	/**
	 * Order of preference: the poly data when single-vector mode is on and it has points, then the
	 * grid if it has cells, then any non-empty poly data. Returns null when all of them are empty.
	 */
	public vtkDataSet getData() {
		
		if (d_singleVectorPerCell) 
		{
		    if (d_polyDataSet != null && d_polyDataSet.GetNumberOfPoints() > 0) {
		        return d_polyDataSet;
		    }
		    System.out.println(" getData(): d_polyDataSet is null or empty, fallback to d_vectorDataSet");
		}
	    
	    if (d_vectorDataSet != null && d_vectorDataSet.GetNumberOfCells() > 0) {
            return d_vectorDataSet;
        }
	    
	    if (d_polyDataSet != null && d_polyDataSet.GetNumberOfPoints() > 0) {
            return d_polyDataSet;
        }
        
        System.out.println(" getData(): No valid dataset found, returning null");
        return null;
    
	}
	
	 /**
     * Get the point-based PolyData for single vector per cell mode
     * Returns null when not in single vector per cell mode
     */
	public vtkPolyData getPolyData() {
        if (!d_singleVectorPerCell) {
            // Only single vector per cell mode uses PolyData
            return null;
        }
        
        if (d_polyDataSet != null && d_polyDataSet.GetNumberOfPoints() > 0) {
            return d_polyDataSet;
        }
        
        System.out.println(" getPolyData(): d_polyDataSet is null or empty");
        return null;
    }
	
	public vtkPolyData getCellCenteredSlicePolyData() { return d_polyDataSet;};
	/**
	 * Set the results grid associated with these vectors
	 * @param resultsGrid
	 */
	public void setResultsGrid(ResultsGrid resultsGrid) 
	{
		// A null grid is ignored, and the previous grid is kept.
		if(resultsGrid != null) 
			d_resultsGrid=resultsGrid ;
	}
	
	/**
	 * Set the grid data for the VTk - create a new data set
	 *
	 */
	public void setGridData(ResultsGrid resultsGrid)
	{
		// The grid must be assigned before getDefaultVectorSize runs, because that method reads
		// cell 0 of this grid.
		d_resultsGrid=resultsGrid ;
		Pair gridData = VtkUtil.createVtkGrid(resultsGrid.getMesh()) ;
		
		d_vectorDataSet = (vtkDataSet) gridData.v1 ;
		d_cellMap = (int[]) gridData.v2 ;
		d_defSzVector = getDefaultVectorSize() ;

		
		changedEvt() ;
	}
	
	/**
	 * Get default size of vectors. These vectors use half the diagonal
	 * of the first cell's bounding box as the default size
	 *
	 * @return the default vector size
	 */
	private double getDefaultVectorSize()
	{
		// Precondition: the grid has at least one cell. Example: a 2 x 2 x 1 box gives
		// sqrt(4+4+1)/2 = 1.5.
		double[] bounds = new double[6] ;

		d_resultsGrid.getGridData().GetCellBounds(0,bounds) ;

		double dx = Math.abs(bounds[1] - bounds[0]) ;
		double dy = Math.abs(bounds[3] - bounds[2]) ;
		double dz = Math.abs(bounds[5] - bounds[4]) ;

		return Math.sqrt(dx*dx + dy*dy + dz*dz) / 2 ;
	}
	
	/**
	 * Update the vector arrow data for a rectilinear grid
	 *
	 * @param varIdx the MeshData variable index
	 * @param iTime the time index
	 */
	public void updateRectVectors(int varIdx, int iTime)
	{
		Data3D d3d = d_resultsGrid.getData3d() ;
		IMesh mesh = d_resultsGrid.getMesh();

		pause() ;
		// Check whether there is vector data to display
		if(d3d instanceof IFluxData3D && varIdx >= 0)
		{
			IFluxData3D vd3d = (IFluxData3D) d3d ;

			// Loop over each of the vector entries to find real min and max values
			int[] vecVarIdxs = vd3d.getFluxVarIndices() ;

			// Bounds on the data
			double[] vBounds = { Double.MAX_VALUE, -Double.MAX_VALUE } ;

			// Set of vectors
			vtkDoubleArray vectorArray = new vtkDoubleArray();
			vectorArray.SetNumberOfComponents(3);
			// Both arrays are sized to the cell map, so tuple i lines up with VTK cell i.
			vectorArray.SetNumberOfTuples(d_cellMap.length);
			
			// Set of vector lengths
			vtkDoubleArray vectorLengthArray = new vtkDoubleArray();
			vectorLengthArray.SetNumberOfComponents(1);
			vectorLengthArray.SetNumberOfTuples(d_cellMap.length);
			
			// get variable index from vector index
			int valIdx = vecVarIdxs[varIdx] ;

			// Loop over each point and compute the vector at that point
			// The cellMap index is the index in the vtk structures and the map
			// contains the index in the Genesis data structures
			for(int i = 0; i < d_cellMap.length; i++)
			{
				// i indexes the VTK arrays, and cIdx is the mesh cell the flux is read from.
				int idx = i  ;
				int cIdx=d_cellMap[i];

				// get flux components
				Vector3d vec = vd3d.getFluxVector(cIdx, iTime, valIdx) ;
				double len=vec.length() ;

				// Set the vector node data
				vectorArray.SetTuple3(idx, vec.x, vec.y, vec.z);
				
				// set vector length
				vectorLengthArray.SetValue(idx, len);

				// Update the data bounds
				if(len < vBounds[0]) vBounds[0] = len ;
				if(len > vBounds[1]) vBounds[1] = len ;
			}
			
			// Set the vector data
			vectorArray.SetName("Vectors");
			vectorLengthArray.SetName("Magnitude");
			
			vtkCellData cellData = d_vectorDataSet.GetCellData();
			// Drop arrays left by an earlier call before adding new ones under the same names.
			if (cellData.GetArray("Vectors") != null) {
			    cellData.RemoveArray("Vectors");
			}
			if (cellData.GetArray("Magnitude") != null) {
			    cellData.RemoveArray("Magnitude");
			}
			
			cellData.AddArray(vectorArray);
			cellData.AddArray(vectorLengthArray);
			cellData.SetActiveVectors("Vectors");
			cellData.SetActiveScalars("Magnitude");
			
			// Update the data bounds -- makes sure there is a range
			// if the data is uninitialized or constant
			if(vBounds[0] == 0 && vBounds[1] == 0)
			{
				// if there's no data range, then just set to something
				d_vectorProps.setDataBounds(0, 0) ;			
			}
			// If the data is constant, then slightly expand it
			else if(vBounds[0] == vBounds[1])
			{
				// A relative 1e-6 widening with a floor of 1e-12 gives the colour range a non-zero
				// span. Example: a constant length of 5 becomes [4.999995, 5.000005].
				double eps = Math.abs(vBounds[1]) * 1e-6 ;

				eps=Math.max(eps, 1e-12) ;

				d_vectorProps.setDataBounds(vBounds[0] - eps, vBounds[1] + eps) ;
			}
			else
			{
				// Set the data range
				d_vectorProps.setDataBounds(vBounds[0], vBounds[1]) ;
			}

			// Notify -- data has changed
			d_vectorDataSet.Modified();
			changedEvt() ;

		}
		
		

		// Sizes are recomputed even when there is no flux data to display.
		updateVectorSizes(varIdx, iTime) ;

		resume() ;
	}
	
	// Area-weighted centroid of a polygon in the XY plane
	private Point3d computeAccurate2DCentroid(List<Point3d> pts) {
	    // Shoelace sums: f is twice the signed area of the triangle (origin, p0, p1). Because the
	    // area is signed, either vertex winding gives the same centroid. Precondition: pts is not
	    // empty.
	    double area = 0;
	    Point3d centroid = new Point3d();

	    int n = pts.size();
	    for (int i = 0; i < n; i++) {
	        Point3d p0 = pts.get(i);
	        Point3d p1 = pts.get((i + 1) % n);
	        double f = p0.x * p1.y - p1.x * p0.y;
	        area += f;
	        centroid.x += (p0.x + p1.x) * f;
	        centroid.y += (p0.y + p1.y) * f;
	    }

	    // Example, unit square (0,0),(1,0),(1,1),(0,1): the f values sum to 2, so area = 1, and
	    // the x sum of 3 divided by 6 gives x = 0.5.
	    area *= 0.5;
	    if (Math.abs(area) < 1e-10) {
	        // Fallback to simple average for degenerate or skinny cells
	        Point3d sum = new Point3d();
	        for (Point3d p : pts) {
	            sum.x += p.x;
	            sum.y += p.y;
	            sum.z += p.z;
	        }
	        sum.scale(1.0 / n);
	        return sum;
	    }

	    centroid.x /= (6 * area);
	    centroid.y /= (6 * area);
	    // Only x and y come from the polygon, so z is taken from the first vertex.
	    centroid.z = pts.get(0).z;
	    return centroid;
	}
	
	public void updateVoronoiCellVectors(int varIdx, int iTime) {
		// Reset the points and the id list first, so an early return leaves no stale vectors
		// behind.
		if(d_polyDataSet != null) d_polyDataSet.Initialize();
		if(d_mappedCellIds != null)  d_mappedCellIds.clear();
	    Data3D d3d = d_resultsGrid.getData3d();
	    IMesh mesh = d_resultsGrid.getMesh();
	    double scale=d_vectorProps.getScale();
	    
	    pause();
	    if (!(mesh instanceof MeshVoronoi) || !(d3d instanceof IFluxData3D) || varIdx < 0) {
	        resume();
	        return;
	    }

	    IFluxData3D vd3d = (IFluxData3D) d3d;
	    int[] vecVarIdxs = vd3d.getFluxVarIndices();
	    if (varIdx >= vecVarIdxs.length) {
	        resume();
	        return;
	    }

	    int valIdx = vecVarIdxs[varIdx];
	    double[] vBounds = { Double.MAX_VALUE, -Double.MAX_VALUE };

	    vtkPoints points = new vtkPoints();
	    vtkDoubleArray vectors = new vtkDoubleArray();
	    vectors.SetNumberOfComponents(3);
	    vectors.SetName("Vectors");
	    vtkDoubleArray magnitudes = new vtkDoubleArray();
		magnitudes.SetName("Magnitude");
	    
	    
	    
	    // Keep one entry per distinct mesh cell, so a cell that appears several times in the cell
	    // map yields a single arrow.
	    Set<Integer> seen = new HashSet<>();
	    d_mappedCellIds.clear();
	    for (int i = 0; i < d_cellMap.length; i++) {
	        int cellId = d_cellMap[i];
	        if (seen.add(cellId)) d_mappedCellIds.add(cellId);
	    }

	    MeshVoronoi voronoiMesh = (MeshVoronoi) mesh;
	    List<Integer> keptIds = new ArrayList<>();
	    for (int i = 0; i < d_mappedCellIds.size(); i++) {
	        int cellId = d_mappedCellIds.get(i);

	        List<Point3d> cellVertices = ((MeshVoronoi) mesh).getCellVertexPoints(cellId);
	        // Each arrow is anchored at the area centroid of its Voronoi cell polygon.
	        Point3d centroid = computeAccurate2DCentroid(cellVertices);

	        Vector3d vec = vd3d.getFluxVector(cellId, iTime, valIdx);
	        
	        
	        // Cells with no vector or a non-finite length get no point at all.
	        if (vec == null) continue;
	        double len = vec.length();
	        if (!Double.isFinite(len) || len < 0) continue;
	        
	        // Apply VectorProps scaling
	        double scaledX = vec.x * scale;
	        double scaledY = vec.y * scale;
	        double scaledZ = vec.z * scale;


	        points.InsertNextPoint(centroid.x, centroid.y, centroid.z);
	        keptIds.add(cellId);
	        vectors.InsertNextTuple3(vec.x, vec.y, vec.z);
	        magnitudes.InsertNextValue(len);

	        if (len < vBounds[0]) vBounds[0] = len;
	        if (len > vBounds[1]) vBounds[1] = len;
	    }

	    d_mappedCellIds = keptIds;

	    // Only build if we actually have points
	    if (points.GetNumberOfPoints() > 0 && vBounds[0] != Double.MAX_VALUE && vBounds[1] != -Double.MAX_VALUE) {
	        // Make sure we have a span
	        if (!(vBounds[1] > vBounds[0])) {
	            // Equal bounds are widened by 1e-12 around zero, otherwise by a relative 1e-6.
	            // Example: 2.0 becomes [1.999998, 2.000002].
	            double eps = (vBounds[0] == 0) ? 1e-12 : Math.abs(vBounds[0]) * 1e-6;
	            vBounds[0] -= eps;
	            vBounds[1] += eps;
	            System.out.println(" Vector bounds were degenerate; adjusted.");
	        }
	        d_vectorProps.setDataBounds(vBounds[0], vBounds[1]);
	        
	        
	        // single vector per cell mode: Use PolyData instead of UnstructuredGrid
	        // this mode uses simple points with vector data (no cell connectivity needed)
	        
	        
	        
	        
	        // Set up PolyData
	        d_polyDataSet.SetPoints(points);
	        d_polyDataSet.GetPointData().SetVectors(vectors);
	        d_polyDataSet.GetPointData().SetActiveVectors("Vectors");
	        d_polyDataSet.GetPointData().SetNormals(null);
	        d_polyDataSet.GetPointData().SetScalars(magnitudes);
	        d_polyDataSet.GetPointData().SetActiveScalars("Magnitude");
	        
	        // Debug: Verify vector data was set correctly
	        vtkDoubleArray finalVectors = (vtkDoubleArray) d_polyDataSet.GetPointData().GetVectors();
	        if (finalVectors != null && finalVectors.GetNumberOfTuples() > 0) {
	            double[] sample1 = finalVectors.GetTuple3(0);
	            double[] sample2 = finalVectors.GetTuple3(Math.min(1, finalVectors.GetNumberOfTuples() - 1));
	            
	            // Check some sample values
	            double[] range0 = finalVectors.GetRange(0); // X component range
	            double[] range1 = finalVectors.GetRange(1); // Y component range  
	            double[] range2 = finalVectors.GetRange(2); // Z component range
	            
	            System.out.println("Vector component ranges: x=[" + range0[0] + "," + range0[1] + "] " +
	                             "y=[" + range1[0] + "," + range1[1] + "] " +
	                             "z=[" + range2[0] + "," + range2[1] + "]");
	        }
	        
	        d_polyDataSet.Modified();

	        System.out.printf(" Final vector bounds: min = %.5f, max = %.5f\n", vBounds[0], vBounds[1]);
	        if (d_vectorProps != null) {
	            // Ensure color mapping range is valid for ALL vectors
	            double min = d_vectorProps.getMin();
	            double max = d_vectorProps.getMax();
	            // The display range is replaced only when the current one has no positive span.
	            // The negated test also catches NaN.
	            if (!(max > min)) {
	                double lo = vBounds[0];
	                double hi = vBounds[1];
	                // Fallback if bounds were degenerate
	                if (!(hi > lo)) {
	                    double eps = (lo == 0) ? 1e-12 : Math.abs(lo) * 1e-12;
	                    hi = lo + eps;
	                }
	                d_vectorProps.setDisplayBounds(lo, hi);
	            }
	        }
	        
	        changedEvt();
	        // Sizes must be written before resume(). updateVectorSizes overwrites the "Magnitude"
	        // scalars with arrow sizes.
	        updateVectorSizes(varIdx, iTime);
	        resume();
	    } else {
	        // No visible vectors; clear the poly data
	        d_polyDataSet.Initialize();
	        d_polyDataSet.Modified();
	        resume();
	    }
	}
	
	public void updateVoronoiConnVectors(int varIdx, int iTime) 
	{
	    Data3D d3d = d_resultsGrid.getData3d();
	    IMesh mesh = d_resultsGrid.getMesh();
	    

	    pause();
	   
	    	
	    // cell-centered data
	    if (d3d instanceof IFluxData3D && varIdx >= 0) {
	        IFluxData3D vd3d = (IFluxData3D) d3d;

	        int[] vecVarIdxs = vd3d.getFluxVarIndices();
	        double[] vBounds = { Double.MAX_VALUE, -Double.MAX_VALUE };

	        vtkDoubleArray vectorArray = new vtkDoubleArray();
	        vectorArray.SetNumberOfComponents(3);
	        vectorArray.SetNumberOfTuples(d_cellMap.length);
	        vectorArray.SetName("Vectors");

	        int valIdx = vecVarIdxs[varIdx];
	        for (int i =0; i < d_cellMap.length; i++) {
	            int idx = i;
	            int cIdx = d_cellMap[i];

	            Vector3d vec = vd3d.getFluxVector(cIdx, iTime, valIdx);
	            double len = vec.length();

	            vectorArray.SetTuple3(idx, vec.x, vec.y, vec.z);

	            if (len < vBounds[0]) vBounds[0] = len;
	            if (len > vBounds[1]) vBounds[1] = len;
	        }
	        d_vectorDataSet.GetCellData().SetVectors(vectorArray);
	        setData(d_vectorDataSet);
	        
	        if (vBounds[0] == vBounds[1]) {
	            // Constant data is widened by 0.1% of its value. A constant zero stays [0, 0].
	            double eps = vBounds[1] * 0.001;
	            vBounds[0] -= eps;
	            vBounds[1] += eps;
	        }


	        if (vBounds[0] == 0 && vBounds[1] == 0) {
	            d_vectorProps.setDataBounds(0, 0);
	        } else {
	            d_vectorProps.setDataBounds(vBounds[0], vBounds[1]);
	        }

	        changedEvt();

	    }
	    updateVectorSizes(varIdx, iTime) ;
	    
	    if (d_vectorDataSet != null) {
            // Marking the arrays and data sets as modified bumps their modification times, so
            // downstream VTK filters re-execute.
            vtkPointData pd = d_vectorDataSet.GetPointData();
            if (pd != null) {
                vtkDataArray vectors = pd.GetVectors();
                if (vectors != null) vectors.Modified();
                vtkDataArray scalars = pd.GetScalars();
                if (scalars != null) scalars.Modified();
                pd.Modified();
            }
            
            vtkCellData cd = d_vectorDataSet.GetCellData();
            if (cd != null) {
                vtkDataArray vectors = cd.GetVectors();
                if (vectors != null) vectors.Modified();
                cd.Modified();
            }
            
            d_vectorDataSet.Modified();
        }
	    
	    
	    resume() ;
	}
	
	
	/**
	 * Set the vector object
	 * @param vectorObj the new vector mapper and actor
	 *
	 */
	public void setVectorDisplay(VectorDisp vectorObj)
	{
		d_vectorDisp = vectorObj ;

	}
	
	public void updatePointData() {
	    // Avoid multiple sets of pointdata
	    if (d_vectorDataSet.GetPointData().GetVectors() != null) {
	        d_vectorDataSet.GetPointData().GetVectors().Delete();
	    }
	    if (d_vectorDataSet.GetPointData().GetScalars() != null) {
	        d_vectorDataSet.GetPointData().GetScalars().Delete();
	    }

	    // vtkCellDataToPointData averages the values of the cells that use each point. The
	    // resulting scalars and vectors are copied onto the grid's own point data.
	    vtkCellDataToPointData cellToPoint = new vtkCellDataToPointData();
	    cellToPoint.SetInputData(d_vectorDataSet);
	    cellToPoint.Update();
	    vtkDataSet finalSet = cellToPoint.GetOutput();
	    
	    d_vectorDataSet.GetPointData().SetScalars(finalSet.GetPointData().GetScalars());
	    d_vectorDataSet.GetPointData().SetVectors(finalSet.GetPointData().GetVectors());
	}

	/**
	 * Set the vector sizes based on current computed vector length
	 *
	 * This uses a clipped length to determine the length of the vector
	 * between 0 and one. The input data range is therefore clipped.
	 *
	 * @param varIdx the MeshData variable index
	 * @param iTime the time index

	 */
	public void updateVectorSizes(int varIdx, int iTime) 
	{
	    Data3D d3d = d_resultsGrid.getData3d();

	    if (FluxUtil.hasFluxData(d3d) && varIdx >= 0) {
	    	IMesh mesh = d_resultsGrid.getMesh(); 
	    	boolean  isVoronoi = mesh instanceof MeshVoronoi;
	    	boolean isSingleVector = isVoronoi && d_singleVectorPerCell;
	        IFluxData3D vd3d = (IFluxData3D) d3d;
	        int[] vecVarIdxs = vd3d.getFluxVarIndices();

	        // minSz and maxSz always add up to 2 * d_defSzVector * scale, so their midpoint is the
	        // default size. Example: size 1.5, scale 1 and ratio 3 give minSz = 0.75 and maxSz =
	        // 2.25.
	        double defSz = isVoronoi ? d_defSzVector * 100.0 : d_defSzVector;

	        double scale = d_vectorProps.getScale();
	        double minSz = 2 * (d_defSzVector * scale) / (d_vectorProps.getMagnitudeRatio() + 1);
	        double maxSz = minSz * d_vectorProps.getMagnitudeRatio();

	        int valIdx = vecVarIdxs[varIdx];
	        double min = d_vectorProps.getMin();
	        double max = d_vectorProps.getMax();
	        double delta = 1 / (max - min);

	        // Single-vector mode sizes one entry per distinct mesh cell, while the other modes
	        // size one entry per VTK cell.
	        int outCount = isVoronoi && isSingleVector ? d_mappedCellIds.size() : d_cellMap.length;

	        
	        vtkDoubleArray pointVectors = new vtkDoubleArray();
	        pointVectors.SetNumberOfValues(outCount);

	        for (int i =0; i < outCount; i++) {
	        	 int cId = isVoronoi && isSingleVector ? d_mappedCellIds.get(i)
                         												: d_cellMap[i];
	        	 double currentSize = 0.0;
	        	

	            double len = vd3d.getFluxVector(cId, iTime, valIdx).length();

	            // With clipping on, lengths outside [min, max] get size 0.
	            if (d_vectorProps.isClipping() && !(len >= min && len <= max)) {
	            	currentSize = 0.0;
	            }else {
		           
		            // The length is normalised into [0, 1] and clamped, so out-of-range lengths
		            // take the end sizes when clipping is off. Example: a length halfway between
		            // min and max gives 0.75 + 1.5 * 0.5 = 1.5.
		            double temp = (len - min) * delta;
		            if (temp < 0) temp = 0;
		            if (temp > 1) temp = 1;
		
		            currentSize = minSz + (maxSz - minSz) * temp;
	            }
	            
	            pointVectors.SetValue(i, currentSize);
	        }
	        
	        if (isVoronoi && isSingleVector) {
	        	// This "Magnitude" array holds arrow sizes, not raw lengths, and replaces the
	        	// active scalars.
	        	pointVectors.SetName("Magnitude");
	            d_polyDataSet.GetPointData().SetScalars(pointVectors);
	            d_polyDataSet.Modified();
	        } else {
	        	pointVectors.SetName("Magnitude");
	            d_vectorDataSet.GetCellData().SetScalars(pointVectors);
	        	d_vectorDataSet.Modified();
	        	updatePointData();
	        }
	        
	        updatePointData();
	        changedEvt();
	    }
	}
	/**
	 * Update the vector visibility mask
	 */
	public void updateVectorMask()
	{
		changedEvt() ;
	}
	
	/**
	 * Set the vector data using the displayed vector values
	 * 
	 * This will likely be slow as we must do lots of queries of variables
	 * to produce the data.
	 * 
	 * @param varIdx the variable index
	 * @param iTime the time step index
	 * @param vecName the vector variable name
	 * @param cellCSV comma separated value data for the cell centered values
	 */
	public void updateVectors(int varIdx, int iTime, String vecName, List<String> cellCSV)
	{
		String vcomps = "" ;
		String snum = "" ;
		Data3D d3d = d_resultsGrid.getData3d() ;
		IMesh mesh = d_resultsGrid.getMesh();

		pause() ;
		// Check whether there is vector data to display
		if(d3d instanceof IFluxData3D && varIdx >= 0)
		{
			IFluxData3D vd3d = (IFluxData3D) d3d ;

			// Loop over each of the vector entries to find real min and max values
			int[] vecVarIdxs = vd3d.getFluxVarIndices() ;

			// Bounds on the data
			double[] vBounds = { Double.MAX_VALUE, -Double.MAX_VALUE } ;

			// Set of vectors
			vtkDoubleArray vectorArray = new vtkDoubleArray() ;
			vectorArray.SetNumberOfComponents(3);
			vectorArray.SetNumberOfTuples(d_cellMap.length);

			// get variable index from vector index
			int valIdx = vecVarIdxs[varIdx] ;

			String varCellHeader = "X Y Z Length vec.x vec.y vec.z" ;
			
			// Loop over each point and compute the vector at that point
			// The cellMap index is the index in the vtk structures and the map
			// contains the index in the Genesis data structures
			for(int i = 0; i < d_cellMap.length; i++)
			{
				int idx = i  ;
				int cIdx=d_cellMap[i];
				
				// get flux components
				Vector3d vec = vd3d.getFluxVector(cIdx, iTime, valIdx) ;
				double len=vec.length() ;

				// Set the vector node data
				vectorArray.SetTuple3(idx, vec.x, vec.y, vec.z);

				// report vector data
				Point3d pt = mesh.getCell(cIdx).getNode() ;
				// Each variable adds four columns: length, x, y, z, each ending with a comma.
				snum = String.format(" %18f, %18f, %18f, %18f,", len, vec.x, vec.y, vec.z) ;
				// varIdx 0 starts one row per cell. Later variables append to row i, so variable 0
				// must be written first, and every call must see the same cell count.
				if (varIdx == 0) {
					String base= String.format(" %18f, %18f, %18f,", pt.x, pt.y, pt.z)  ;
					cellCSV.add(base+snum) ;
				}
				else {
					String ttt= cellCSV.get(i);
					cellCSV.set(i, ttt+snum);
				}
				
				// Update the data bounds
				if(len < vBounds[0]) vBounds[0] = len ;
				if(len > vBounds[1]) vBounds[1] = len ;
			}
			
			// Set the vector data
			d_vectorDataSet.GetCellData().SetVectors(vectorArray);
			
			// Update the data bounds -- makes sure there is a range
			// if the data is uninitialized or constant
			if(vBounds[0] == vBounds[1])
			{
				// Constant lengths are widened by 0.1% of their value. Zero stays [0, 0].
				double eps = vBounds[1] * 1e-3 ;

				vBounds[0] -= eps ;
				vBounds[1] += eps ;
			}

			// Set the data range
			d_vectorProps.setDataBounds(vBounds[0], vBounds[1]) ;

			// Notify
			changedEvt() ;
		}

		updateVectorSizes(varIdx, iTime) ;

		resume() ;
	}
	/**
	 * Append a CSV line with the centroid and the scaled length and
	 * components of each flux variable for one cell
	 * 
	 * @param cellID the cell id
	 * @param flux the flux data
	 * @param valIdx the flux variable indices
	 * @param tstep the time step index
	 * @param centroids centroid per cell id
	 * @param scale the length scale factor
	 * @param lines the output lines
	 */
	private void writeVectorLineAllVars(
            int cellID,
            IFluxData3D flux,
            int[] valIdx,
            int tstep,
            Map<Integer, Point3d> centroids,
            double scale,
            List<String> lines) {

		 // Precondition: centroids holds cellID. The length is multiplied by scale, but the
		 // components are written unscaled, at four decimals.
		 Point3d pt = centroids.get(cellID);
		 StringBuilder sb = new StringBuilder();
		    sb.append(String.format("%18.4f, %18.4f, %18.4f", pt.x, pt.y, pt.z));
		    
		    for (int v : valIdx) {
		        Vector3d vec = flux.getFluxVector(cellID, tstep, v);
		        double len = vec.length() * scale;
		        sb.append(String.format(", %18.4f, %18.4f, %18.4f, %18.4f", len,vec.x, vec.y, vec.z));
		    }
		    
		    lines.add(sb.toString());
	}
	
	public void writeVoronoiCellVectors(int varIdx, int iTime,  List<String> cellCSV) {
	    pause();
	    // The try/finally makes resume() run on each early return as well.
	    try {
		    Data3D d3d = d_resultsGrid.getData3d();
		    IMesh mesh = d_resultsGrid.getMesh();
	
		    if (!(mesh instanceof MeshVoronoi) || !(d3d instanceof IFluxData3D) || varIdx < 0) {
		        return;
		    }
	
		    MeshVoronoi voronoiMesh = (MeshVoronoi) mesh;
		    IFluxData3D vd3d = (IFluxData3D) d3d;
		    int[] vecVarIdxs = vd3d.getFluxVarIndices();
		    if (varIdx >= vecVarIdxs.length) {
		        return;
		    }
	
		    int valIdx = vecVarIdxs[varIdx];
	
		    
		    List<Integer> uniqueCellIds = new ArrayList<>(d_cellMap.length);
		    Set<Integer> seen = new HashSet<>(d_cellMap.length * 2);
		    // Only distinct mesh cells are written, in the same order as the display.
		    for (int cellId : d_cellMap) {
		        if (seen.add(cellId)) uniqueCellIds.add(cellId);
		    }
	
		    
		    Map<Integer, Point3d> centroidById = new HashMap<>(uniqueCellIds.size() * 2);
		    Map<Integer, List<Integer>> rowsByZ = new TreeMap<>(); // sorted by Z ascending
	
		    // Z is bucketed to thousandths: z = 0.0004 and z = 0 share key 0, while z = 0.0006
		    // gets key 1. The rounded value is cast to int, so z values beyond about 2,147,483
		    // wrap.
		    final double Z_SCALE = 1000.0; 
		    for (int cellId : uniqueCellIds) {
		        List<Point3d> verts = voronoiMesh.getCellVertexPoints(cellId);
		        Point3d centroid = computeAccurate2DCentroid(verts);
		        centroidById.put(cellId, centroid);
		        int zKey = (int) Math.round(centroid.z * Z_SCALE);
		        rowsByZ.computeIfAbsent(zKey, k -> new ArrayList<>()).add(cellId);
		    }
	
		    
		    // Rows are ordered by z bucket, then by x within a bucket. The order depends only on
		    // the cell map and the vertices, so row i refers to the same cell on every variable's
		    // call.
		    List<Integer> orderedCellIds = new ArrayList<>(uniqueCellIds.size());
		    for (List<Integer> row : rowsByZ.values()) {
		        row.sort(Comparator.comparingDouble(id -> centroidById.get(id).x)); // X ascending
		        orderedCellIds.addAll(row);
		    }
	
		    
		    Map<Integer, Integer> cellIdToPos = new HashMap<>(orderedCellIds.size() * 2);
		    for (int i = 0; i < orderedCellIds.size(); i++) {
		        cellIdToPos.put(orderedCellIds.get(i), i);
		    }
	
		    
		    // Appending needs one existing row per cell. With a different count, nothing is
		    // written.
		    if (varIdx > 0 && cellCSV.size() != orderedCellIds.size()) {
		        // column mismatch; don't append malformed rows
		        return;
		    }
	
		    double[] vBounds = { Double.MAX_VALUE, -Double.MAX_VALUE };
	
		   
		    for (int cellId : orderedCellIds) {
		        Point3d centroid = centroidById.get(cellId);
		        Vector3d vec = vd3d.getFluxVector(cellId, iTime, valIdx);
		        double len = vec.length();
	
		        String snum = String.format(" %18f, %18f, %18f, %18f,", len, vec.x, vec.y, vec.z);
	
		        // same index as in emitted ordered list
		        int idx = cellIdToPos.get(cellId);
	
		        if (varIdx == 0) {
		            String base = String.format(" %18f, %18f, %18f,", centroid.x, centroid.y, centroid.z);
		            cellCSV.add(base + snum);                  
		        } else {
		        	
		            String ttt = cellCSV.get(idx);
		            cellCSV.set(idx, ttt + snum);              
		        }
	
		        if (len < vBounds[0]) vBounds[0] = len;
		        if (len > vBounds[1]) vBounds[1] = len;
		    }
	
		    // Constant lengths are widened by 0.1% of their value.
		    if (vBounds[0] == vBounds[1]) {
		        double eps = vBounds[1] * 1e-3;
		        vBounds[0] -= eps;
		        vBounds[1] += eps;
		    }
		    d_vectorProps.setDataBounds(vBounds[0], vBounds[1]);
	    } finally {
	    	resume();
	    }
	}
	
	/**
	 * Only the vector attribute is cleared on cell and point data. The scalar arrays stay in
	 * place.
	 */
	public void clearVectorDataForRect() {
	    if (d_vectorDataSet != null) {
	        if (d_vectorDataSet.GetCellData() != null) {
	          
	            d_vectorDataSet.GetCellData().SetActiveVectors((String) null);
	            d_vectorDataSet.GetCellData().SetVectors(null);
	        }
	        if (d_vectorDataSet.GetPointData() != null) {
	            d_vectorDataSet.GetPointData().SetActiveVectors((String) null);
	            d_vectorDataSet.GetPointData().SetVectors(null);
	        }
	        d_vectorDataSet.Modified();
	    }
	}
	
	public void appendCurrentVoronoiPolyDataToRows(int varIdx, List<String> cellCSV) {
	    pause();
	    try {
		    // Rows come from the poly data exactly as last built, one row per point in point
		    // order.
		    vtkPolyData pd = d_polyDataSet;             // point-based PolyData built for Voronoi
		    if (pd == null) {
		        return;
		    }
	
		    int nPts = (int) pd.GetNumberOfPoints();
		    vtkPointData pdata = pd.GetPointData();
		    if (pdata == null) {
		        return;
		    }
	
		    vtkDataArray vectors = pdata.GetVectors();
		    // Rows are written only when every point has a vector tuple.
		    if (vectors == null || vectors.GetNumberOfTuples() != nPts) {
		        // data is not aligned; don't append malformed rows
		        return;
		    }
	
		    // If we already have rows, ensure size matches points we’re about to write
		    if (varIdx > 0 && cellCSV.size() != nPts) {
		        return;
		    }
	
		    int nComps = vectors.GetNumberOfComponents();
	
		    for (int i = 0; i < nPts; i++) {
		        // POSITION
		        double[] p = pd.GetPoint(i);
	
		        // VECTOR COMPONENTS
		        double vx = vectors.GetComponent(i, 0);
		        // Missing components are read as 0, and the length is recomputed from the
		        // components that were read.
		        double vy = (nComps > 1) ? vectors.GetComponent(i, 1) : 0.0;
		        double vz = (nComps > 2) ? vectors.GetComponent(i, 2) : 0.0;
	
		        // Magnitude
		        double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
	
		        // Same CSV style as the cell-centered writer
		        String snum = String.format(" %18f, %18f, %18f, %18f,", len, vx, vy, vz);
	
		        if (varIdx == 0) {
		            // Write the point coordinates to the first three columns
		            String base = String.format(" %18f, %18f, %18f,", p[0], p[1], p[2]);
		            cellCSV.add(base + snum);     // start a new row
		        } else {
		            // Append subsequent variable/component groups to existing rows
		            String ttt = cellCSV.get(i);
		            cellCSV.set(i, ttt + snum);
		        }
		    }
	    } finally {
	    	resume();
	    }
	}
	
	// not in use
	private List<Integer> sortCellIdsInSpiralOrder(List<Integer> cellIds, Map<Integer, Point3d> centroidById) {
		// Step 1: Extract unique X and Y positions
		List<Point3d> centroids = cellIds.stream().map(centroidById::get).collect(Collectors.toList());
		
		double minX = centroids.stream().mapToDouble(p -> p.x).min().orElse(0);
		double maxX = centroids.stream().mapToDouble(p -> p.x).max().orElse(0);
		double minY = centroids.stream().mapToDouble(p -> p.y).min().orElse(0);
		double maxY = centroids.stream().mapToDouble(p -> p.y).max().orElse(0);
		
		// Step 2: Detect approximate grid spacing
		double stepX = estimateGridStep(centroids, 'x');
		double stepY = estimateGridStep(centroids, 'y');
		
		// Step 3: Build 2D lookup structure
		int cols = (int) Math.round((maxX - minX) / stepX) + 1;
		int rows = (int) Math.round((maxY - minY) / stepY) + 1;
		
		Map<String, Integer> xyToCellId = new HashMap<>();
		for (int cellId : cellIds) {
			Point3d c = centroidById.get(cellId);
			int x = (int) Math.round((c.x - minX) / stepX);
			int y = (int) Math.round((c.y - minY) / stepY);
			xyToCellId.put(y + "," + x, cellId); // row, col → cellId
		}
		
		// Step 4: Spiral traversal
		List<Integer> spiralOrder = new ArrayList<>();
		int top = 0, bottom = rows - 1, left = 0, right = cols - 1;
		
		while (top <= bottom && left <= right) {
			// Left col ↓
			for (int y = top; y <= bottom; y++) {
				String key = y + "," + left;
				if (xyToCellId.containsKey(key)) spiralOrder.add(xyToCellId.get(key));
			}
			left++;
			
			// Bottom row →
			for (int x = left; x <= right; x++) {
				String key = bottom + "," + x;
				if (xyToCellId.containsKey(key)) spiralOrder.add(xyToCellId.get(key));
			}
			bottom--;
			
			// Right col ↑
			for (int y = bottom; y >= top; y--) {
				String key = y + "," + right;
				if (xyToCellId.containsKey(key)) spiralOrder.add(xyToCellId.get(key));
			}
			right--;
			
			// Top row ←
			for (int x = right; x >= left; x--) {
				String key = top + "," + x;
				if (xyToCellId.containsKey(key)) spiralOrder.add(xyToCellId.get(key));
			}
			top++;
		}
		
		return spiralOrder;
	}

	/**
	 * Estimate the smallest spacing between distinct coordinate values
	 * 
	 * @param points the points
	 * @param dimension 'x' for X coordinates, otherwise Y
	 * @return the smallest spacing, or 1.0 if none is found
	 */
	private double estimateGridStep(List<Point3d> points, char dimension) {
		List<Double> values = points.stream()
				.map(p -> (dimension == 'x') ? p.x : p.y)
				.distinct()
				.sorted()
				.collect(Collectors.toList());
		
		double min = Double.MAX_VALUE;
		for (int i = 1; i < values.size(); i++) {
			double diff = values.get(i) - values.get(i - 1);
			if (diff > 1e-8 && diff < min) {
				min = diff;
			}
		}
		return (min == Double.MAX_VALUE) ? 1.0 : min;
	}


}
