/*
 * Builds and keeps the 3D displays of wells. Each well gets up to two GeomDisplay objects: one for
 * its open-valve polylines and one for its closed-valve polylines, drawn in different colors and
 * edge widths. updateDisplayGeom rebuilds all of them from the document's well attribute list and
 * swaps them into the main scene. updateVis sets visibility from the WellFilter and each well's
 * "Active" attribute. The event update refreshes visibility when the filter changes and selection
 * highlighting for wells whose selection changed. All of these methods share the d_displays map.
 */
package obvalio.gui.modelview.displays;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.model.Well;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.scene3d.nativebuffered.GeomDisplay;
import thunderheadeng.util.Events;
import thunderheadeng.util.Pair;

public class WellDisp extends ADispMgr
{
    /**
     * Has no members; the class object serves as the key passed to mv.isVisible and
     * mv.filterChanged.
     */
    public static class WellFilter
    {
    }

    private final ModelView d_mv;
    /**
     * Each array holds zero to two displays, with the open display first when both exist. Lookups
     * from selection events depend on how Well defines equality, because the keys are new Well
     * objects made in updateDisplayGeom.
     */
    private final Map<Well, GeomDisplay[]> d_displays;

    public WellDisp(ModelView mv)
    {
        d_mv = mv;
        d_displays = new HashMap<Well, GeomDisplay[]>();
    }

    @Override
    public void addToScene(ModelView mv)
    {
        for (GeomDisplay[] gds : d_displays.values())
            mv.getMainScene().addObjects(gds);
    }

    @Override
    public void removeFromScene(ModelView mv)
    {
        for (GeomDisplay[] gds : d_displays.values())
            mv.getMainScene().removeObjects(gds);
    }

    @Override
    public void update(ModelView mv, Events ev)
    {
        // A filter change only toggles visibility; the geometry is not rebuilt.
        if (mv.filterChanged(ev, WellFilter.class))
            updateVis();

        ObvaLioDoc doc = mv.getDocument();

        for (Well w :
                (Set<Well>) (Set) ev
                        .getEvents(Well.class)
                        .getChangedObjs(ObvaLio.SELECTION))
        {
            // Selection is reset from the document's current selection, not from the event, so the
            // display matches the final state.
            GeomDisplay[] gds = d_displays.get(w);

            if (gds != null)
            {
                boolean sel = doc.getSelection().contains(w);

                for (GeomDisplay gd : gds)
                    gd.setSelected(sel);
            } else
                d_displays.remove(w);
        }
    }

    @Override
    public void update(ModelView mv, ObvaLioDoc doc)
    {
        updateDisplayGeom(doc);
        updateVis();
    }

    public void updateVis()
    {
        boolean modelVis = d_mv.isVisible(WellFilter.class);

        for (Map.Entry<Well, GeomDisplay[]> e :
                d_displays.entrySet())
        {
            Well w = e.getKey();
            // A display shows only when the well filter is on and the well is active; either one
            // false hides both of the well's displays.
            boolean active = w.getAttributes().getBool("Active");

            for (GeomDisplay gd : e.getValue())
            {
                gd.setVisible(modelVis && active);
            }
        }
    }

    public void updateDisplayGeom(ObvaLioDoc doc)
    {
        List<Attributes> wellAttrs = doc.getWells();
        Color closeColor = d_mv.getColors().getColor(ObvaLioColors.WELL_CLOSED_COLOR);
        Color openColor = d_mv.getColors().getColor(ObvaLioColors.WELL_OPEN_COLOR);
        // Open valves draw with edge width 5 and closed valves with width 2, so the two states
        // differ in thickness as well as color.
        IPrimProps.Edge openEdge = new IPrimProps.Edge(openColor, 5, IPrimProps.DEF_STIPPLE, 0);
        IPrimProps.Edge closeEdge = new IPrimProps.Edge(closeColor, 2, IPrimProps.DEF_STIPPLE, 0);

        // Old displays must leave the scene before the map is cleared, because removeFromScene
        // walks the map; in the other order they would stay in the scene for good.
        removeFromScene(d_mv);
        d_displays.clear();

        for (int i = 0; i < wellAttrs.size(); ++i)
        {
            Attributes wa = wellAttrs.get(i);
            Well w = new Well(wa);
            Pair<PolyLine[], PolyLine[]> valves = w.getGeometry();

            // v1 holds the open-valve polylines and v2 the closed ones. A well with no closed
            // valves ends up with a one-element array.
            GeomDisplay openDisp = constructDisplay(valves.v1, openEdge);
            GeomDisplay closedDisp = constructDisplay(valves.v2, closeEdge);
            List<GeomDisplay> disps = new ArrayList<GeomDisplay>(2);

            if (openDisp != null)
                disps.add(openDisp);

            if (closedDisp != null)
                disps.add(closedDisp);

            /* add/update well */
            boolean sel = doc.getSelection().contains(w);
            for (GeomDisplay gd : disps)
                gd.setSelected(sel);

            d_displays.put(w, disps.toArray(new GeomDisplay[disps.size()]));
        }

        addToScene(d_mv);
    }

    private GeomDisplay constructDisplay(PolyLine[] valves, IPrimProps props)
    {
        // An empty polyline array gives no display, and the caller skips the null.
        if (valves.length == 0)
            return null;

        // All of the polylines are grouped into one geometry with uniform properties, so they
        // share a single edge style and one scene object.
        IGeom g = GeomUtil.group(valves);
        DisplayableGeomSrc dl = new DisplayableGeomSrc(g, new UniformProps(props));
        GeomDisplay gd = new GeomDisplay(d_mv.getDisplayProps(), dl);
        return gd;
    }
}
