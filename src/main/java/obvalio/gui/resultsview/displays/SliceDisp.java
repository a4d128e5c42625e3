/*
 * Draws each results slice plane as three displayables: a VTK scalar surface, a VTK vector-glyph
 * layer, and a black outline of layered-mesh column bottoms drawn at the plane's height. A private
 * Display per SlicePlane builds the mappers and refreshes them from the plane's scalar and vector
 * props. Events are split three ways: a SliceFilter change recomputes visibility for every plane,
 * a plane's visibility change recomputes only that plane, and any other plane change rebuilds its
 * mappers. Each layer is visible only when the global SliceFilter and the plane's own flag are
 * both on.
 */
package obvalio.gui.resultsview.displays;

import java.awt.Color;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;

import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.ADispMgr;
import obvalio.gui.modelview.displays.DisplayableGeomSrc;
import obvalio.gui.modelview.displays.MeshBuilder;
import obvalio.gui.modelview.displays.vtkDisplay;
import obvalio.gui.modelview.util.ScalarProps;
import obvalio.gui.modelview.util.vtkColorTable;
import obvalio.gui.resultsview.data.SlicePlane;
import obvalio.gui.resultsview.data.VectorProps;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.nativebuffered.GeomDisplay;
import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventRecord;

import vtk.vtkLookupTable;
import vtk.vtkPolyDataMapper;

public class SliceDisp extends ADispMgr {
    
    private final ModelView d_mv;
    
    /**
     * Lookups use object identity, so two planes that compare equal still get separate displays.
     */
    private final Map<SlicePlane,Display> d_displays;
    
    public SliceDisp(ModelView mv, SlicePlane[] slices) {
        d_mv = mv;
        d_displays = new IdentityHashMap<SlicePlane,Display>();
            
        // The set of planes is fixed here; later events for any other plane are ignored.
        for( SlicePlane sp : slices ){
            final Display disp = new Display(d_mv, sp);
            d_displays.put(sp, disp);
            // The Display constructor has already built the mappers. This call sets the first
            // visibility, and it rebuilds them once more if either layer is visible.
            updateVis(disp);
        }
    }
    
    @Override
    public void addToScene(ModelView mv) {
        for( Display disp : d_displays.values() ){
            // The edge display is always added, but its visibility is set separately by
            // updateEdgeVis.
            mv.getMainScene().addObjects(new IDisplayable[]{
                disp.d_scalarDisp,
                disp.d_scalarEdgeDisp,
                disp.d_vectorDisp
            });
        }
    }

    @Override
    public void removeFromScene(ModelView mv) {
        for( Display disp : d_displays.values() ){
            mv.getMainScene().removeObjects(new IDisplayable[]{
                disp.d_scalarDisp,
                disp.d_scalarEdgeDisp,
                disp.d_vectorDisp
            });
        }
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void update(ModelView mv, Events events) {
        // A filter change refreshes every plane first; the per-plane passes below may then update
        // some planes again.
        if( mv.filterChanged(events, SliceFilter.class) ){
            updateVis();
        }
        // The record yields untyped sets. The double cast through raw Set is what the unchecked
        // suppression covers, and a non-SlicePlane entry would throw ClassCastException in the
        // loops.
        IEventRecord rec = events.getEvents(SlicePlane.class);
        // update all but visibility
        Set<SlicePlane> slices = (Set<SlicePlane>) (Set) rec.getChangedNotOfType(SlicePlane.VISIBILITY);
        for( SlicePlane sp : slices ){
            Display disp = d_displays.get(sp);
            // A plane that was not passed to the constructor has no Display and is skipped.
            if( disp != null ){
                disp.update(mv);
            }
        }
        // update visibility
        slices = (Set<SlicePlane>) (Set) rec.getChangedObjs(SlicePlane.VISIBILITY);
        for( SlicePlane sp : slices ){
            Display disp = d_displays.get(sp);
            if( disp != null ){
                updateVis(disp);
            }
        }
    }
    
    @Override
    public void update(ModelView mv, ObvaLioDoc doc) {
        // all done in update events
    }

    public void updateVis() {
        for( Display disp : d_displays.values() ){
            updateVis(disp);
        }
    }

    private void updateVis(Display disp) {
        // For example, with the filter on, scalars on and vectors off, the scalar layer shows, the
        // vector layer hides, and the mappers are rebuilt.
        boolean isSliceVis = d_mv.isVisible(SliceFilter.class);
        boolean isScalarVis = isSliceVis && disp.d_slice.isScalarVisible();
        boolean isVectorVis = isSliceVis && disp.d_slice.isVectorVisible();
        
        disp.d_scalarDisp.setVisible( isScalarVis );
        disp.d_vectorDisp.setVisible( isVectorVis );
        
        // When both layers are hidden, the mappers are not rebuilt; only the edge outline is
        // hidden, and a full rebuild waits until a layer becomes visible.
        if( isScalarVis || isVectorVis ){
            disp.update(d_mv);
        }
        else{
            disp.updateEdgeVis(d_mv);
        }
    }

    /**
     * Marks every vector mapper as modified so VTK re-executes it on the next render, whether or
     * not the plane is visible.
     */
    public void nudgeVectorMappers() {
        if( d_displays == null ){
            return;
        }
        for( Display disp : d_displays.values() ){
            if( disp != null ){
                disp.nudgeVectorMapper();
            }
        }
    }

    /**
     * Serves as a marker type used as the key for the global slice visibility filter.
     */
    public static class SliceFilter {
    }
    
    public static final class SliceVectorFilter {
        
    }
    
    /**
     * Owns one plane's mappers and displays; the outer class decides when update and updateEdgeVis
     * run.
     */
    private static class Display {
        
        private final SlicePlane d_slice;
        
        private final vtkPolyDataMapper d_scalarMapper;
        private final GeomDisplay d_scalarEdgeDisp;
        private final vtkDisplay d_scalarDisp;
        
        private final vtkPolyDataMapper d_vectorMapper;
        private final vtkDisplay d_vectorDisp;
        
        public Display(ModelView mv, SlicePlane slice) {
            d_slice = slice;
            
            d_scalarMapper = new vtkPolyDataMapper();
            // This sets VTK's global warning flag, which affects all VTK objects, not only this
            // mapper.
            d_scalarMapper.SetGlobalWarningDisplay(0);
            d_scalarDisp = new vtkDisplay();
            d_scalarEdgeDisp = createScalarEdgesDisp(mv);
            
            d_vectorMapper = new vtkPolyDataMapper();
            d_vectorMapper.SetGlobalWarningDisplay(0);
            d_vectorDisp = new vtkDisplay();
            // These lighting values apply only to the vector glyph actor.
            d_vectorDisp.getProps().SetAmbient(0.5d);
            d_vectorDisp.getProps().SetDiffuse(0.5d);
            d_vectorDisp.getProps().SetSpecular(0.1d);
            d_vectorDisp.getProps().SetSpecularPower(20.0);
            
            // Building in the constructor gives both displays an input before they are added to a
            // scene.
            update(mv);
        }
        
        public void update(ModelView mv) {
            ScalarProps props = d_slice.getScalarProps();
            vtkColorTable vTable = props.getVtkLookupTable();
            d_scalarMapper.SetLookupTable(vTable.getVtkTable());
            // SMOOTH mode colors through a deep copy of the table, so the indexed-lookup switch
            // and the shift below leave the shared table unchanged.
            if( d_slice.getScalarMode() == SlicePlane.ScalarMode.SMOOTH ){
                vtkLookupTable vtkTab = vTable.getVtkTable();
                vtkLookupTable lookup = new vtkLookupTable();
                lookup.DeepCopy(vtkTab);
                lookup.IndexedLookupOn();
                d_scalarMapper.SetLookupTable(lookup);
                
                if( props.isClipping() && props.getDataRange()[0] < props.getMin() ){
                    // shift the colors up one index, the last color wrapping to index 0
                    int endIdx = (int) vtkTab.GetNumberOfTableValues();
                    // With 4 table values, new entries 0, 1, 2 and 3 take old entries 3, 0, 1 and
                    // 2.
                    for( int i = 0; i <= endIdx; ++i ){
                        double[] rgba = new double[4];
                        vtkTab.GetTableValue((i + endIdx - 1) % endIdx, rgba);
                        lookup.SetTableValue(i, rgba[0], rgba[1], rgba[2], rgba[3]);
                    }
                }
            }
            // The range is applied in both modes, after whichever lookup table was chosen.
            d_scalarMapper.SetScalarRange(props.getMin(), props.getMax());
            d_scalarMapper.SetInputConnection(d_slice.getScalarSource());
            // Scalars are colored per cell, while vectors below are colored per point.
            d_scalarMapper.SetScalarModeToUseCellData();
            d_scalarDisp.setInput(d_scalarMapper);
            // The edge geometry is rebuilt before its visibility is recomputed.
            updateScalarEdgeDisp(mv);
            updateEdgeVis(mv);
            
            VectorProps vProps = d_slice.getVectorProps();
            vtkColorTable vcTable = vProps.getVtkLookupTable();
            d_vectorMapper.SetLookupTable(vcTable.getVtkTable());
            d_vectorMapper.SetScalarRange(vProps.getMin(), vProps.getMax());
            d_vectorMapper.SetInputConnection(d_slice.getVectorSource());
            d_vectorDisp.setInput(d_vectorMapper);
            // Glyphs are colored by the point array named Magnitude, over the vector props' min
            // and max.
            d_vectorMapper.SelectColorArray("Magnitude");
            d_vectorMapper.SetScalarModeToUsePointData();
            d_vectorMapper.ScalarVisibilityOn();
            // Marking the mapper modified makes VTK re-execute it, even when the same input
            // objects were set again.
            d_vectorMapper.Modified();
        }

        private void updateEdgeVis(ModelView mv) {
            boolean isSliceVis = mv.isVisible(SliceFilter.class);
            boolean isScalarVis = isSliceVis && d_slice.isScalarVisible();
            boolean isCellMode = d_slice.getScalarMode() == SlicePlane.ScalarMode.CELL;
            boolean isBasePlane = isZPlane(d_slice.getPlane());
            // The outline shows only in CELL mode on a horizontal plane with scalars visible.
            boolean isEdgeVis = isScalarVis && isCellMode && isBasePlane;
            d_scalarEdgeDisp.setVisible( isEdgeVis );
        }
        
        private static boolean isZPlane(Plane3d plane) {
            // This is an exact test that the normal has no x or y part: a normal of (0, 0, 1)
            // passes, while (0, 0.1, 1) fails.
            return plane.x == 0 && plane.y == 0;
        }

        public void nudgeVectorMapper() {
            if(this.d_vectorMapper != null){
                this.d_vectorMapper.Modified();
            }
        }
        
        private GeomDisplay createScalarEdgesDisp(ModelView mv) {
            DisplayableGeomSrc src = new DisplayableGeomSrc();
            GeomDisplay disp = new GeomDisplay(mv.getDisplayProps(), src);
            return disp;
        }
        
        private void updateScalarEdgeDisp(ModelView mv) {
            // In SMOOTH mode the old geometry is kept, but updateEdgeVis hides it because the mode
            // is not CELL.
            if( d_slice.getScalarMode() == SlicePlane.ScalarMode.SMOOTH ) return;
            GeomDisplay disp = d_scalarEdgeDisp;
            
            IMesh mesh = ObvaLio.document().getMesh();
            // For a mesh that is not layered, the edge source keeps whatever it last held.
            if( !(mesh instanceof ILayeredMesh) ) return;
            ILayeredMesh lMesh = (ILayeredMesh) mesh;
            
            Plane3d plane = d_slice.getPlane();
            // With zero x and y in the plane equation, z·c + w = 0 gives z = −w/c; for example, w
            // = −3 with c = 1 gives z = 3.
            double z = - plane.w / plane.z;
            
            MeshBuilder builder = new MeshBuilder(true);
            for( int c = 0; c < lMesh.getNumColumns(); ++c ){
                int[] faceVerts = lMesh.getCell(c).getFaces().getBottom();
                // The modulo closes each polygon: a 4-vertex bottom face gives edges 0–1, 1–2, 2–3
                // and 3–0.
                for( int i = 0; i < faceVerts.length; ++i ){
                    Point3d from = lMesh.getVert( faceVerts[i] );
                    Point3d to = lMesh.getVert( faceVerts[(i+1)%faceVerts.length] );
                    
                    // Both ends are moved to the slice height, so the outline lies on the plane
                    // and not at the column bottoms.
                    from = new Point3d(from.x, from.y, z);
                    to = new Point3d(to.x, to.y, z);
                    builder.add(from, to);
                }
            }
            
            IGeom geom = builder.build((byte) 1, false);
            Color color = Color.BLACK;
            // The outline is drawn as solid-styled black edges one unit wide.
            IPrimProps.Edge edgeProps = new IPrimProps.Edge(color, 1.0, IPrimProps.DEF_STIPPLE, 0);
            DisplayGeom dispGeom = new DisplayGeom(GeomNodeUtil.newNode(geom), edgeProps);
            
            // The cast holds because createScalarEdgesDisp always builds the display on a
            // DisplayableGeomSrc. The geometry is replaced and then redisplayed.
            DisplayableGeomSrc src = (DisplayableGeomSrc) disp.getSource();
            src.set(dispGeom);
            disp.update();
        }
    }
}
