/*
 * Builds one shared VTK arrow glyph, a cone tip on a cylinder shaft pointing along +x, the first
 * time getData is called, and returns the output port of that same normals filter on every later
 * call.
 */
package obvalio.gui.resultsview.data;

import vtk.vtkAlgorithmOutput;
import vtk.vtkAppendPolyData;
import vtk.vtkConeSource;
import vtk.vtkCylinderSource;
import vtk.vtkPolyDataNormals;
import vtk.vtkTransform;
import vtk.vtkTransformPolyDataFilter;

public class Arrow {
	
	private static vtkPolyDataNormals d_theData;

	//--- members ---//
	public static vtkAlgorithmOutput getData() {
		if (d_theData == null) {
			d_theData = buildArrow();
		}
		return d_theData.GetOutputPort();
	}
	
	
	// Builds an arrow along the x axis: a cone tip plus a cylinder shaft rotated onto the axis
	private static vtkPolyDataNormals buildArrow() {
				
		vtkConeSource cone = new vtkConeSource();
		cone.SetResolution(3);
		// vtkConeSource points along +x, so a height of 0.4 centred at 0.8 puts the base at x=0.6
		// and the tip at x=1.0.
		cone.SetCenter(0.8, 0, 0);
		cone.SetRadius(0.1);
		cone.SetHeight(0.4);
		
		vtkCylinderSource cylinder = new vtkCylinderSource();
		cylinder.SetResolution(4);
		cylinder.SetCenter(0, 0.3, 0);
		cylinder.SetRadius(0.04);
		cylinder.SetHeight(0.6);
		
		vtkTransform xform = new vtkTransform();
		// vtkCylinderSource lies along y, here spanning y 0 to 0.6; rotating -90 degrees about z
		// sends +y to +x, giving a shaft from x 0 to 0.6 that meets the cone's base.
		xform.RotateZ(-90);
				
		vtkTransformPolyDataFilter xformFilter = new vtkTransformPolyDataFilter();
		xformFilter.SetInputConnection(cylinder.GetOutputPort());
		xformFilter.SetTransform(xform);
		
		vtkAppendPolyData append = new vtkAppendPolyData();
		append.AddInputConnection(cone.GetOutputPort());
		append.AddInputConnection(xformFilter.GetOutputPort());
				
		vtkPolyDataNormals normalsFilter = new vtkPolyDataNormals();
		normalsFilter.SetInputConnection(append.GetOutputPort());
		normalsFilter.SetFeatureAngle(120);
				
		return normalsFilter;
	}
	
}
