/*
 * Shows text labels for the document's user labels plus two automatic labels at the min and max
 * corners of the model bounds. Each label is drawn by its own string renderer, and all of them
 * share one text renderer for font, color and scene transform. A full update discards all
 * renderers, rebuilds them from the current labels, reapplies color and visibility, and adds them
 * back to the scene. Visibility combines the label filter, an Active flag on a matching well, and
 * the well filter; labels are matched to wells by text, and each match is cached through a weak
 * reference. Event updates refresh only visibility when filters change and rebuild when labels
 * change.
 */
package obvalio.gui.modelview.displays;

import java.awt.Color;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.model.Labels;

import thunderheadeng.geometry.AABox;
import thunderheadeng.scene3d.nativebuffered.StringRenderer;
import thunderheadeng.scene3d.nativebuffered.TextRenderer;
import thunderheadeng.util.Events;
import thunderheadeng.util.theMath;

/**
 * Displays labels from {@link Labels}.
 * 
 */
public class LabelDisp extends ADispMgr {
    /** 
     * Filter to allow to turn off visibility.
     * @see ModelView#getFilters() 
     */
    public static class LabelFilter { }

    private final TextRenderer d_textRenderer;
    /**
     * The map is keyed by label attributes and emptied on every removeFromScene, so it holds only
     * renderers currently in the scene.
     */
    private final Map<Attributes, StringRenderer> d_labelRenderers;
    /**
     * This caches, for each label, the well whose name matched its text. Weak values let a removed
     * well be collected even while its label key remains.
     */
    private final Map<Attributes, WeakReference<Attributes>> d_modelObjs;

    public LabelDisp() {
        d_textRenderer = new TextRenderer();
        d_textRenderer.setFontSize(9f);
        d_textRenderer.setPadding(new int[]{10, 10, 0, 0});
        d_textRenderer.setLeaderEnabled(true);

        d_labelRenderers = new HashMap<>();
        d_modelObjs = new HashMap<>();
    }

    @Override
    public void addToScene(ModelView mv) {
        mv.getMainScene().addObjects(d_labelRenderers.values());
    }

    @Override
    public void removeFromScene(ModelView mv) {
        mv.getMainScene().removeObjects(d_labelRenderers.values());
        // After clearing, a later addToScene adds nothing until a full update rebuilds the
        // renderers.
        d_labelRenderers.clear();
    }

    @Override
    public void update(ModelView modelView, Events events) {
        // visibility updates
        if (modelView.filterChanged(events, LabelFilter.class) ||
            modelView.filterChanged(events, WellDisp.WellFilter.class)) {
            // Well filter changes matter because labels matched to wells follow that filter.
            updateVis(modelView);
        }
        // full updates
        if (events.getEvents(ObvaLioDoc.class).hasChangedObjs(ObvaLio.LABELS)) {
            // Any change to the labels triggers a complete rebuild from the view's current
            // document.
            update(modelView, modelView.getDocument());
        }
    }

    @Override
    public void updateTransform(ModelView modelView) {
        // Setting the transform on the shared text renderer updates every label at once.
        d_textRenderer.setTransform(modelView.getMainScene().getTransform());
    }

    /**
     * Gets autolabels for model bounds.
     * 
     * @return List of new labels.
     */
    private List<Attributes> getAutoLabels(ObvaLioDoc doc) {
        AABox bbox = doc.getModelMgr().getBounds();

        //  nothin' to do
        List<Attributes> autoLabels = new ArrayList<>(2);
        // A bounds box that is not valid produces no auto labels.
        if (!bbox.isValid()) {
            return autoLabels;
        }

        Point3d minPt = bbox.getMin();
        Point3d maxPt = bbox.getMax();

        // The number of decimals for each axis comes from that axis's extent, so each printed
        // corner has about six significant figures.
        int xdecimals = calcRoundDecimals(bbox.getWidth());
        int ydecimals = calcRoundDecimals(bbox.getDepth());
        int zdecimals = calcRoundDecimals(bbox.getHeight());

        autoLabels.add(Labels.createLabel(toString(minPt, xdecimals, ydecimals,
                zdecimals), minPt));
        autoLabels.add(Labels.createLabel(toString(maxPt, xdecimals, ydecimals,
                zdecimals), maxPt));

        return autoLabels;
    }

    private static String toString(Point3d pt, int xdecimals, int ydecimals, int zdecimals) {
        String xs = format(pt.x, xdecimals);
        String ys = format(pt.y, ydecimals);
        String zs = format(pt.z, zdecimals);
        return String.format("(%s, %s, %s)", xs, ys, zs);
    }
    private static String format(double d, int decimals) {
        double x = theMath.round(d, decimals);
        // Double.toString switches to E notation for magnitudes of 1e7 and above or below 1e-3, so
        // such coordinates print that way.
        return Double.toString(x);
    }

    private static int calcRoundDecimals(double size) {
        size = Math.abs(size);
        // This counts the integer digits of the extent. Example: 1234.5 gives 4, so 6 - 4 = 2
        // decimals; extents below 1 count as 0 digits and get 6 decimals; extents of 100000 or
        // more get 0.
        int sigfigs = size < 1. ? 0 : ((int) Math.floor(Math.log10(size)) + 1);

        int nsf = 6; // # sig figs for display
        return Math.max(0, nsf - sigfigs);
    }

    @Override
    public void update(ModelView modelView, ObvaLioDoc doc) {
        // Removing first also clears the renderer map, so the loop below starts empty and stale
        // labels disappear.
        removeFromScene(modelView);
        updateTransform(modelView);

        // user labels and autolabels
        List<Attributes> labels = new ArrayList<>(doc.getLabels());
        labels.addAll(getAutoLabels(doc));

        modelView.getMainScene().getTransform();
        doc.getGlobalAttributes();
        doc.getLabels().size();

        // update all the order dependent properties
        for (Attributes label : labels) {
            Labels.Entry lbl = Labels.getLabel(label);

            StringRenderer sr = new StringRenderer();
            sr.setRenderer(d_textRenderer);
            sr.setLocation(new Point3d(lbl.x, lbl.y, lbl.z), null);
            sr.setString(lbl.text);
            
            // Labels equal under Attributes.equals share one map key, so a later duplicate
            // replaces the earlier renderer.
            d_labelRenderers.put(label, sr);
        }

        // Color and visibility need the fresh renderers, so they run after the loop and before the
        // renderers are added to the scene.
        updateColors(modelView);
        updateVis(modelView);

        addToScene(modelView);

        // do garbage collection
        Set<Attributes> removed = new HashSet<>(d_modelObjs.keySet());
        // This drops cached well matches for labels no longer present. Removal goes through a
        // copied key set, so the map is never modified while it is being iterated.
        removed.removeAll(labels);
        removed.forEach((Attributes att) -> d_modelObjs.remove(att));
    }

    private void updateVis(ModelView modelView) {
        // This is the global label switch; each label's own conditions below are ANDed with it.
        boolean visLbls = !modelView.getFilters().isFilteringAllOf(LabelFilter.class);
        for (Map.Entry<Attributes, StringRenderer> entry : d_labelRenderers.entrySet()) {
            boolean visible = true;

            Attributes modelObj = findLabelObj(modelView.getDocument(), entry.getKey());
            // Only an explicit false Active hides a label; an undefined flag leaves it visible.
            if (modelObj != null && modelObj.isDefined("Active")
                    && !modelObj.getBool("Active")) {
                visible &= false;
            }

            // Labels tied to a well also follow the well filter.
            if (modelObj != null && modelObj.isDefined("TOUGH_WellID")) {
                visible &= modelView.isVisible(WellDisp.WellFilter.class);
            }

            entry.getValue().setVisible(visLbls && visible);
        }
    }

    private Attributes findLabelObj(ObvaLioDoc doc, Attributes lbl) {
        Labels.Entry entry = Labels.getLabel(lbl);
        // A cache hit returns the live well; a cleared reference is dropped and the search runs
        // again.
        if (d_modelObjs.containsKey(lbl)) {
            Attributes obj = d_modelObjs.get(lbl).get();
            if (obj != null) {
                return obj;
            }
            // deref for gc
            d_modelObjs.remove(lbl);
        }

        // This is a linear scan in which the first well whose name equals the label text wins; a
        // label with null text never matches.
        for (Attributes att : doc.getWells()) {
            if (entry.text != null
                    && att.isDefined("TOUGH_WellName")
                    && entry.text.equals(att.getString("TOUGH_WellName"))) {
                d_modelObjs.put(lbl, new WeakReference<>(att));
                return att;
            }
        }
        // A failed match is not cached, so unmatched labels rescan the wells on every visibility
        // update.
        return null;
    }

    @Override
    public void updateColors(ModelView modelView) {
        Color c = modelView.getColors().getColor(ObvaLioColors.USER_TEXT_COLOR);
        // The color is set on the shared text renderer, so all labels change at once without a
        // rebuild.
        d_textRenderer.setFontColor(c);
    }
}
