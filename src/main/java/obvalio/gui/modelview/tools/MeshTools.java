/*
 * Adds four mesh-selection cursor tools to the model view's tool manager: column, layer, X slice
 * and Y slice. Each one pairs its own selection function with the orbit and drag functions it
 * shares with the others. The X and Y slice tools stay enabled and on the toolbar only while the
 * supplied mesh is a MeshRect. The constructor registers this object as an application event
 * observer and rechecks that rule on mesh-changed events. close removes the tools and the
 * observer, undoing everything the constructor registered.
 */
package obvalio.gui.modelview.tools;

import java.util.function.Supplier;

import obvalio.gui.Intl;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;

import thunderheadeng.gui.guiUtil;
import thunderheadeng.gui.tool.ToolManager;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.navtools.DragFunc;
import thunderheadeng.scene3d.navtools.MultiFunc;
import thunderheadeng.scene3d.navtools.OrbitFunc;
import thunderheadeng.scene3d.navtools.SelectionFunc;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;

public class MeshTools implements IEventObserver
{
    private final ModelView d_mv;
    /**
     * Called on each check, so the rule always tests the mesh current at that moment rather than
     * the mesh present at construction.
     */
    private final Supplier<IMesh> d_meshSupplier;

    private final CursorTool d_selectCellCol;
    private final CursorTool d_selectCellLayer;
    private final CursorTool d_selectCellY;
    private final CursorTool d_selectCellX;

    public MeshTools(ModelView mv, Supplier<IMesh> meshSupplier)
    {
        d_mv = mv;
        d_meshSupplier = meshSupplier;

        OrbitFunc orbitFunc = new OrbitFunc();
        DragFunc dragFunc = new DragFunc();
        // Each SelectionFunc uses the view's picker and its own ToolSelectionLogic value.
        SelectionFunc selectColumnFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(8));
        SelectionFunc selectRegionFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(16));
        SelectionFunc selectXSliceFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(128));
        SelectionFunc selectYSliceFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(64));
        SelectionFunc selectZSliceFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(256));
        SelectionFunc selectWellFunc = new SelectionFunc(d_mv.getPicker(), new ToolSelectionLogic(512));

        // MultiFunc lets one cursor tool select, orbit and drag. The same orbitFunc and dragFunc
        // objects are shared by all four tools.
        d_selectCellCol = new ObvaLioCursorTool(d_mv, new MultiFunc(selectColumnFunc, orbitFunc, dragFunc));
        d_mv.getTools()
                    .addTool(
                            d_selectCellCol,
                            Intl.intl("Select Mesh Column"),
                            Intl.intl("Select Mesh Column"),
                            guiUtil.loadIcon("obvalio/gui/graphics/sel_cell_column.png"));

        d_selectCellLayer = new ObvaLioCursorTool(d_mv, new MultiFunc(selectRegionFunc, orbitFunc, dragFunc));
        d_mv.getTools()
                    .addTool(
                            d_selectCellLayer,
                            Intl.intl("Select Mesh Layer"),
                            Intl.intl("Select Mesh Layer"),
                            guiUtil.loadIcon("obvalio/gui/graphics/sel_cell_layer.png"));

        d_selectCellX = new ObvaLioCursorTool(d_mv, new MultiFunc(selectXSliceFunc, orbitFunc, dragFunc));
        d_mv.getTools()
                    .addTool(
                            d_selectCellX,
                            Intl.intl("Select Mesh X Slice"),
                            Intl.intl("Select Mesh X Slice"),
                            guiUtil.loadIcon("obvalio/gui/graphics/sel_cell_y.png"));

        d_selectCellY = new ObvaLioCursorTool(d_mv, new MultiFunc(selectYSliceFunc, orbitFunc, dragFunc));
        d_mv.getTools()
                    .addTool(
                            d_selectCellY,
                            Intl.intl("Select Mesh Y Slice"),
                            Intl.intl("Select Mesh Y Slice"),
                            guiUtil.loadIcon("obvalio/gui/graphics/sel_cell_x.png"));

        // After this registration, close must be called to detach the observer; otherwise the
        // application keeps calling update on this object.
        ObvaLio.getApp().getEvents().addObserver(this);

        // Sets the initial enabled state from the mesh present at construction.
        updateMeshToolsEnabled();
    }

    public void close()
    {
        d_mv.getTools().removeTool(d_selectCellCol);
        d_mv.getTools().removeTool(d_selectCellLayer);
        d_mv.getTools().removeTool(d_selectCellY);
        d_mv.getTools().removeTool(d_selectCellX);

        ObvaLio.getApp().getEvents().removeObserver(this);
    }

    @Override
    public void update(Events evs)
    {
        // Only a mesh change triggers a recheck; other document events are ignored.
        if (evs.getEvents(ObvaLioDoc.class).containsChange(ObvaLioDoc.EVT_MESH_CHANGED))
            updateMeshToolsEnabled();
    }

    public CursorTool getSelectCellY()
    {
        return d_selectCellY;
    }

    public CursorTool getSelectCellX()
    {
        return d_selectCellX;
    }

    public CursorTool getSelectCellLayer()
    {
        return d_selectCellLayer;
    }

    public CursorTool getSelectCellCol()
    {
        return d_selectCellCol;
    }

    private void updateMeshToolsEnabled()
    {
        IMesh mesh = d_meshSupplier.get();
        // A null mesh also gives false, because instanceof is false for null, so the slice tools
        // hide when there is no mesh.
        final boolean show = (mesh instanceof MeshRect);
        // Only the slice tools are listed; the column and layer tools stay enabled whatever the
        // mesh type.
        CursorTool[] tools = {
                d_selectCellY,
                d_selectCellX
        };

        ToolManager tm = d_mv.getTools();

        for (CursorTool ct : tools)
        {
            // If a tool that is about to be disabled is the active one, the default navigation
            // tool becomes active first, so the user is not left holding a hidden tool.
            if (tm.getCurrentTool() == ct && !show)
                tm.setCurrentTool(d_mv.getDefaultNavTool());

            // Both the action and the toolbar button are toggled, so the tool can be neither
            // invoked nor seen.
            tm.getToolAction(ct).setEnabled(show);
            tm.getToolbarButton(ct).setVisible(show);
        }
    }
}
