/*
 * Wraps a VTK unstructured grid built once from a mesh, together with a map from each VTK cell
 * index to its mesh id. setData fills the grid's cell scalars with one variable at one snapshot
 * from Data3D, then averages them onto points with vtkCellDataToPointData and copies those point
 * scalars back onto the grid, so both cell and point values are present.
 */
package obvalio.gui.resultsview.data;

import obvalio.mesh.IMesh;
import obvalio.mesh.VtkUtil;
import obvalio.results.Data3D;

import thunderheadeng.util.Pair;

import vtk.vtkCellDataToPointData;
import vtk.vtkDataSet;
import vtk.vtkDoubleArray;
import vtk.vtkUnstructuredGrid;

public class ResultsGrid extends ResultsObj {
	
	//--- fields ---//
	private IMesh d_mesh;
	private Data3D d_data;
	private int[] d_cellMap;
	private double[] d_bounds;
	private vtkUnstructuredGrid d_vtkGrid;
	
	public ResultsGrid(IMesh m, Data3D d) {
		d_mesh = m;
		d_data = d; 
		
		Pair<vtkUnstructuredGrid, int[]> pair = VtkUtil.createVtkGrid(d_mesh);			
		d_vtkGrid = pair.v1;
		// d_cellMap[k] is the mesh id of VTK cell k; its length is the grid's cell count.
		d_cellMap = pair.v2;
	}
	
	public Data3D getData3d() {
		return d_data;
	}
	
	public vtkUnstructuredGrid getGridData() {
		return d_vtkGrid;
	}
	
	public IMesh getMesh() {
		return d_mesh;
	}
	
	public void setData(int snapshotInd, int varInd) {
		double[] data = loadData(snapshotInd, varInd);
		vtkDoubleArray fdata = new vtkDoubleArray();
		fdata.SetNumberOfValues(d_cellMap.length);
		for (int k = 0; k < data.length; k++) {
			fdata.SetValue(k, data[k]);
		}
		d_vtkGrid.GetCellData().SetScalars(fdata);		
		
		if (d_vtkGrid.GetPointData().GetScalars() != null) {
		    d_vtkGrid.GetPointData().GetScalars().Delete();
		}
		vtkCellDataToPointData cellToPoint = new vtkCellDataToPointData();
		cellToPoint.SetInputData(d_vtkGrid);
		// Update must run before GetOutput, or the output holds no point scalars to copy.
		cellToPoint.Update();
		vtkDataSet ds = cellToPoint.GetOutput();
		d_vtkGrid.GetPointData().SetScalars(ds.GetPointData().GetScalars());
	}

	public double[] getDataBounds() {
		// This is the range of the cell scalars, so it reflects whatever setData last loaded.
		return d_vtkGrid.GetCellData().GetScalars().GetRange();
	}
	
	private double[] loadData(int timestep, int var) {
		double[] data = new double[d_cellMap.length]; 
		for (int k = 0; k < d_cellMap.length; k++) {
			int meshId = d_cellMap[k];
			data[k] = d_data.getCellValue(meshId, timestep, var);
		}
		return data;
	}
	
}
