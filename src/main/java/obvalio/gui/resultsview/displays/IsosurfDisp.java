/*
 * Shows an isosurface through a VTK pipeline: the Isosurf's filter output feeds a normals filter,
 * whose output feeds a mapper wrapped in a single displayable. The constructor wires this chain
 * and applies the first data and visibility state. Later, Isosurf events re-point the input and
 * reapply the scalar range and lookup table, and IsosurfFilter changes toggle visibility.
 * addToScene and removeFromScene add or remove that one display.
 */
package obvalio.gui.resultsview.displays;

import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.ADispMgr;
import obvalio.gui.modelview.displays.vtkDisplay;
import obvalio.gui.modelview.util.ScalarProps;
import obvalio.gui.modelview.util.vtkColorTable;
import obvalio.gui.resultsview.ResultsView;
import obvalio.gui.resultsview.data.Isosurf;

import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.util.Events;

import vtk.vtkPolyDataMapper;
import vtk.vtkPolyDataNormals;

public class IsosurfDisp extends ADispMgr {
    
    public static class IsosurfFilter {
    }
    
    private final Isosurf d_isos;
    private final vtkPolyDataNormals d_isoNormals;
    private final vtkPolyDataMapper d_isoMapper;
    private final vtkDisplay d_display;
    
    public IsosurfDisp(ResultsView rv, Isosurf iso) {
        d_isos = iso;
        d_display = new vtkDisplay();
        d_isoMapper = new vtkPolyDataMapper();
        
        d_isoNormals = new vtkPolyDataNormals();
        // VTK's global warning flag is shared by all VTK objects, so this silences warnings
        // process-wide, not only for this filter.
        d_isoNormals.GlobalWarningDisplayOff();
        // The link from mapper to normals is made once; later updates only change what feeds the
        // normals filter.
        d_isoMapper.SetInputConnection(d_isoNormals.GetOutputPort());
        
        // The first data must be applied before visibility, so the display has a mapper input when
        // it is shown.
        this.updateIsosurfs(rv.getCore());
        this.updateVis(rv.getCore());
    }
    
    @Override
    public void addToScene(ModelView mv) {
        mv.getMainScene().addObjects(new IDisplayable[]{d_display});
    }
    
    @Override
    public void removeFromScene(ModelView mv) {
        mv.getMainScene().removeObjects(new IDisplayable[]{d_display});
    }
    
    private void updateIsosurfs(ModelView mv) {
        // Connecting again on every update picks up a filter object that the Isosurf may have
        // replaced.
        d_isoNormals.SetInputConnection( d_isos.getFilter().GetOutputPort() );
        
        final ScalarProps props = d_isos.getScalarProps();
        // The mapper range follows the props' min and max, so scalar values are colored over the
        // same span the lookup table uses.
        d_isoMapper.SetScalarRange(props.getMin(), props.getMax());
        
        final vtkColorTable vTable = props.getVtkLookupTable();
        d_isoMapper.SetLookupTable(vTable.getVtkTable());
        d_display.setInput(d_isoMapper);
    }
    
    private void updateVis(ModelView mv) {
        boolean vis = mv.isVisible(IsosurfFilter.class);
        d_display.setVisible( vis );
    }

    @Override
    public void update(ModelView mv, Events events) {
        // Visibility and data are handled independently, so one batch can change both.
        if( mv.filterChanged(events, IsosurfFilter.class) ){
            this.updateVis(mv);
        }
        
        if( events.isAffected(Isosurf.class) ){
            this.updateIsosurfs(mv);
        }
    }

    @Override
    public void update(ModelView mv, ObvaLioDoc doc) {
    }
}
