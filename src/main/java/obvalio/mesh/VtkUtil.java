package obvalio.mesh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import obvalio.gui.ObvaLio;
import obvalio.value.Value;

import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

import vtk.vtkCell3D;
import vtk.vtkDoubleArray;
import vtk.vtkHexahedron;
import vtk.vtkIdList;
import vtk.vtkPoints;
import vtk.vtkUnstructuredGrid;
import vtk.vtkWedge;

/**
 * Utility for mesh operations that have to do with VTK
 */
public class VtkUtil {


  /**
   * Create a vtkUnstructuredGrid from various mesh types. In addition returns an int[] that
   * maps the elements of the vtkUnstructuredGrid back to the mesh.
   * <p>
   * If the mesh is a vanilla Cartesian mesh uses vtkHexahedron elements and maps to the cells
   * of that vanilla cartesian mesh. If the mesh is a Voronoi mesh uses vtkWedge elements
   * and maps each wedge to the cell id of the mesh cell it belongs to.
   * <p>
   * @throws IllegalArgumentException if mesh is not supported type.
   */
  public static Pair<vtkUnstructuredGrid, int[]> createVtkGrid(IMesh mesh) {
    // Stays null when the mesh is neither a MeshRect nor a MeshVoronoi, so control falls through
    // to the IllegalArgumentException below.
    vtkUnstructuredGrid grid = null;
    ArrayList<Integer> mapping_list = new ArrayList<Integer>();
    if( mesh instanceof MeshRect) {
      grid = createFromMeshRect((MeshRect) mesh, mapping_list);
    }
    else if( mesh instanceof MeshVoronoi) {
      grid = createFromMeshVoronoi((MeshVoronoi) mesh, mapping_list);
    }
    if( grid != null) {
      return new Pair<vtkUnstructuredGrid, int[]>( grid, theUtil.toIntArray(mapping_list));
    }
    // A null mesh also reaches this line, because instanceof is false for null, and
    // mesh.toString() then throws NullPointerException instead.
    throw new IllegalArgumentException(mesh.toString());
  }

  /**
   * Helper method that's responsible for creating a vtkUnstructuredGrid from a MeshRect. It includes
   * only all active cells. If the input mesh_to_cell_list is not null populates it with all the
   * cell indices. The input mesh_to_cell_list is used to map from vtk cells to the mesh cells.
   */
  private static vtkUnstructuredGrid createFromMeshRect(MeshRect mesh, List<Integer> mesh_to_cell_list) {
    // Sized for every mesh vertex, but only vertices used by active cells get a local id, so the
    // VTK point array holds just the referenced points.
    final int[] global_local_map = new int[mesh.getNumVerts()];   // Map from a global id to a local id
    // special value '-1' means that the id isn't used in this grid
    Arrays.fill(global_local_map, -1);
    // A one-element array so that globalToLocal can advance a counter shared with this method.
    final int[] pt_ct = {0};  // local id of next point

    final vtkUnstructuredGrid grid = new vtkUnstructuredGrid();
    // One scratch cell is reused for every element; its point ids are overwritten before each
    // InsertNextCell.
    final vtkCell3D cell = new vtkHexahedron();
    final vtkIdList vert_list = cell.GetPointIds();

    for(int cell_ix = 0, cell_ct = mesh.getCellCount(); cell_ix < cell_ct; ++cell_ix) {
      final ILayeredCell layered_cell = mesh.getCell(cell_ix);

      // cull inactive cells
      if( !ObvaLio.document().getAttributes(layered_cell).getBool("Active") ) continue;

      // Appended in the same order as InsertNextCell, so entry k of the list is the mesh cell of
      // VTK cell k.
      if( mesh_to_cell_list != null) {
        mesh_to_cell_list.add(cell_ix);
      }
      final int[] cell_verts = layered_cell.getVerts();
      // The cell's vertex count must match the eight point ids of a hexahedron.
      for(int i = 0; i < cell_verts.length; ++i) {
        vert_list.SetId(i, globalToLocal(cell_verts[i], global_local_map, pt_ct));
      }
      grid.InsertNextCell(cell.GetCellType(), vert_list);
    }

    final vtkPoints verts = new vtkPoints();
    // pt_ct[0] is now the number of distinct referenced vertices, and every local id below it is
    // filled by the loop that follows.
    verts.SetNumberOfPoints(pt_ct[0]);
    for(int vert_ix = 0, vert_ct = global_local_map.length; vert_ix < vert_ct; ++vert_ix) {
      final int local_ix = global_local_map[vert_ix];
      if( local_ix == -1) continue;
      final Point3d pt = mesh.getVert(vert_ix);
      verts.SetPoint(local_ix, pt.x, pt.y, pt.z);
    }
    grid.SetPoints(verts);

    return grid;
  }

  /**
   * Helper method that's responsible for creating a vtkUnstructuredGrid from a MeshVoronoi. It includes
   * only all active cells. If the input mesh_to_cell_list is not null populates it with all the
   * cell indices. The input mesh_to_cell_list is used to map from vtk cells to the mesh cells.
   */
  private static vtkUnstructuredGrid createFromMeshVoronoi(MeshVoronoi mesh, List<Integer> mesh_to_cell_list) {
    final int nlayers = mesh.getNumLayers();
    final int ncolumns = mesh.getNumColumns();
    final int nlayer_verts = nlayers + 1;
    final int ncolumn_verts = mesh.getNumVertColumns();
    // Global vertex layout: for each vertex layer, ncolumn_verts column vertices and then ncolumns
    // centre points. For example, with 3 columns and 5 column vertices, layer_vert_size is 8, and
    // the centre of column 1 in vertex layer 2 is 16 + 5 + 1 = 22.
    final int layer_vert_size = ncolumns + ncolumn_verts;

    final int[] global_local_map = new int[nlayer_verts * layer_vert_size];
    Arrays.fill(global_local_map, -1);
    final int[] pt_ct = {0};  // local id of next point

    final vtkUnstructuredGrid grid = new vtkUnstructuredGrid();
    final vtkCell3D cell = new vtkWedge();
    final vtkIdList vert_list = cell.GetPointIds();
    // Each active column face is fanned into one wedge per polygon edge. All wedges of a face
    // share its lower and upper centre points.
    for(int layer = 0; layer < nlayers; ++layer) {
      final int lower_layer_start = layer_vert_size * layer;
      final int upper_layer_start = layer_vert_size * (layer+1);
      for(int gridcell = 0; gridcell < ncolumns; ++gridcell) {
        final int global_cell_id = mesh.getCellId(gridcell, layer);
        final ALayeredMesh.LayeredCell layered_cell = mesh.getCell(global_cell_id);
        if( !ObvaLio.document().getAttributes(layered_cell).getBool("Active") ) continue;

        final int lower_center_pt = globalToLocal(lower_layer_start + ncolumn_verts + gridcell, global_local_map, pt_ct);
        final int upper_center_pt = globalToLocal(upper_layer_start + ncolumn_verts + gridcell, global_local_map, pt_ct);
        final int[] cellverts = layered_cell.getLayerFace();
        for(int i = 0; i < cellverts.length; ++i) {
          vert_list.SetId(0, globalToLocal(lower_layer_start + cellverts[i], global_local_map, pt_ct));
          // (i+1) % length wraps to vertex 0 on the last edge and closes the polygon.
          vert_list.SetId(1, globalToLocal(lower_layer_start + cellverts[(i+1) % cellverts.length], global_local_map, pt_ct));
          vert_list.SetId(2, lower_center_pt);
          vert_list.SetId(3, globalToLocal(upper_layer_start + cellverts[i], global_local_map, pt_ct));
          vert_list.SetId(4, globalToLocal(upper_layer_start + cellverts[(i+1) % cellverts.length], global_local_map, pt_ct));
          vert_list.SetId(5, upper_center_pt);
          grid.InsertNextCell(cell.GetCellType(), vert_list);
          // One entry is written per wedge, so a face with n edges repeats its cell id n times.
          if( mesh_to_cell_list != null) {
            mesh_to_cell_list.add(global_cell_id);
          }
        }
      }
    }
    final vtkPoints verts = new vtkPoints();
    verts.SetNumberOfPoints(pt_ct[0]);
    // Walks global ids in the same layout order used above. It must advance before the continue,
    // or later ids would be read from the wrong slot.
    int layer_vert_ix = 0;
    for(int layer = 0; layer < nlayer_verts; ++layer) {
      // create the column vertices
      for(int i = 0; i < ncolumn_verts; ++i) {
        final int local_ix = global_local_map[layer_vert_ix];
        layer_vert_ix += 1;
        if( local_ix == -1) continue;

        final Point3d pt = mesh.getVert(mesh.getVertId(i, layer));
        verts.SetPoint(local_ix, pt.x, pt.y, pt.z);
      }
      // create the centers
      final Value z = mesh.getZs()[layer];
      for(int i = 0; i < ncolumns; ++i) {
        final int local_ix = global_local_map[layer_vert_ix];
        layer_vert_ix += 1;
        if( local_ix == -1) continue;

        final Point2d pt = mesh.getLayerNodes()[i];
        // A centre point takes its z from the layer surface evaluated at the node's xy, not from a
        // stored vertex.
        final double z_val = z.getValue(pt.x, pt.y);
        verts.SetPoint(local_ix, pt.x, pt.y, z_val);
      }
    }
    grid.SetPoints(verts);
    vtkDoubleArray data = new vtkDoubleArray();
    data.SetNumberOfComponents(3);
    for(int layer = 0; layer < nlayers; ++layer) {
      for(int i = 0; i < ncolumns; ++i) {
        final MeshVoronoi.Cell cell2 = mesh.getCell(mesh.getCellId(i, layer));
        if( !ObvaLio.document().getAttributes(cell2).getBool("Active") ) {
        }
      }
    }
    return grid;
  }

  /**
   * Helper method for assigning a local id from a given global id.
   * @param global_ix The index used in the mesh data structure.
   * @param global_local_map The mapping from global ids to local ids.
   * @param local_ct A size-1 array whose first element is the number of items currently
   *    mapped to local ids.
   * @return a local id index.
   */
  private static int globalToLocal(int global_ix, int[] global_local_map, int[] local_ct) {
    // The first use of a global id takes the next local id, and later uses return that same id.
    // Shared points are therefore stored once, and local ids are dense, from 0 to count-1, in
    // first-use order.
    int local_ix = global_local_map[global_ix];
    if( local_ix == -1) {
      local_ix = local_ct[0]++;
      global_local_map[global_ix] = local_ix;
    }
    return local_ix;
  }

}
