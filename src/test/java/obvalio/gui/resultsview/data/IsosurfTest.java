/*
 * Checks that Isosurf, given an explicit contour list, cuts a small VTK image grid at exactly the
 * listed value. The grid's point scalar equals its x coordinate, so a surface at 0.5 must be the
 * plane x = 0.5. Its area is measured from the output polygons to confirm that it spans the whole
 * 2 x 2 cross-section.
 */
package obvalio.gui.resultsview.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import obvalio.gui.TestApp;
import obvalio.gui.modelview.util.ScalarProps;

import vtk.vtkDoubleArray;
import vtk.vtkIdList;
import vtk.vtkImageData;
import vtk.vtkNativeLibrary;
import vtk.vtkPolyData;

/** An isosurface at a listed value cuts a 3x3x3 grid whose scalar is the x coordinate (0, 1, 2). */
class IsosurfTest
{
    @BeforeAll
    static void loadVtk()
    {
        // jawt is loaded before the VTK natives, and all of them are loaded once for every test in
        // the class.
        System.loadLibrary( "jawt" );
        vtkNativeLibrary.LoadAllNativeLibraries();
        TestApp.with(null); // the program, whose events the isosurface follows
    }

    private static vtkImageData grid()
    {
        vtkImageData g = new vtkImageData();
        g.SetDimensions( 3, 3, 3 );
        g.SetSpacing( 1, 1, 1 );
        g.SetOrigin( 0, 0, 0 );
        vtkDoubleArray s = new vtkDoubleArray();
        // i varies fastest, matching VTK image point order. Each point's scalar is therefore its x
        // index, which, with spacing 1 and origin 0, is its x coordinate.
        for( int k = 0; k < 3; ++k )
            for( int j = 0; j < 3; ++j )
                for( int i = 0; i < 3; ++i )
                    s.InsertNextValue( i );
        g.GetPointData().SetScalars( s );
        return g;
    }

    /** Surface area of the polygons whose points all lie at this x. */
    private static double areaAtX( vtkPolyData out, double x )
    {
        double area = 0;
        vtkIdList ids = new vtkIdList();
        // Each polygon is fanned into triangles from its first point. Only polygons whose first
        // point lies at x are counted.
        for( long c = 0; c < out.GetNumberOfCells(); ++c ) {
            out.GetCellPoints( c, ids );
            double[] p0 = out.GetPoint( ids.GetId( 0 ) );
            if( Math.abs( p0[0] - x ) > 1e-9 )
                continue;
            for( long i = 1; i + 1 < ids.GetNumberOfIds(); ++i ) {
                double[] p1 = out.GetPoint( ids.GetId( i ) ), p2 = out.GetPoint( ids.GetId( i + 1 ) );
                double uy = p1[1] - p0[1], uz = p1[2] - p0[2], vy = p2[1] - p0[1], vz = p2[2] - p0[2];
                // Half the x component of the cross product of two edges is the triangle's area
                // when it lies in a plane of constant x.
                area += 0.5 * Math.abs( uy * vz - uz * vy );
            }
        }
        return area;
    }

    @Test
    void listedValueCutsOnePlaneAcrossTheGrid()
    {
        ScalarProps props = new ScalarProps( false );
        props.setAuto( true );
        // Sets an automatic range over the data bounds 0 to 2, the grid's scalar range.
        props.setDataBounds( 0, 2 );
        Isosurf iso = new Isosurf( props );
        iso.setGridData( grid() );
        // Sets a single contour at 0.5; the set keeps the listed order and drops duplicates.
        iso.setContours( new Isosurf.ContourList( new LinkedHashSet<>( List.of( 0.5 ) ) ) );
        iso.getFilter().Update();
        vtkPolyData out = iso.getFilter().GetOutput();

        assertTrue( out.GetNumberOfCells() > 0 );
        for( long i = 0; i < out.GetNumberOfPoints(); ++i )
            assertEquals( 0.5, out.GetPoint( i )[0], 1e-9 );
        // The plane x = 0.5 spans y and z from 0 to 2, so its area is 2 * 2 = 4.
        assertEquals( 4.0, areaAtX( out, 0.5 ), 1e-9 );
    }
}
