package obvalio.gui.modelview.displays;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;
import thunderheadeng.scene3d.geom.IPropsSrc;

/**
 * Implementation of IDisplayableGeomSrc backed by a set of geometries and set
 * of displayable properties.
 *
 */
public class DisplayableGeomSrc implements IDisplayableGeomSrc {
    private IGeomNode d_geom;
    private IPropsSrc d_props;
    private boolean d_visible;

    /**
     * Starts with the shared empty geometry and properties, so the getters have values before any
     * setter runs.
     */
    public DisplayableGeomSrc() {
        this(DisplayGeom.EMPTY.node, DisplayGeom.EMPTY.props);
    }

    public DisplayableGeomSrc(IGeom geom, IPropsSrc props) {
        this(GeomNodeUtil.newNode(geom), props);
    }

    public DisplayableGeomSrc(IGeomNode geom, IPropsSrc props) {
        d_geom = geom;
        d_props = props;
        // New sources are visible by default.
        d_visible = true;
    }

    /**
     * Sets geometry specified by nodes.
     */
    public void setGeom(IGeomNode geom) {
        d_geom = geom;
    }

    /**
     * Gets geometry in node format.
     */
    public IGeomNode getGeom() {
        return d_geom;
    }

    /**
     * Sets the source for displayable properties for this geometry object.
     */
    public void setProps(IPropsSrc props) {
        d_props = props;
    }

    /**
     * Gets the displayable properties source.
     */
    public IPropsSrc getProps() {
        return d_props;
    }

    /**
     * Sets using a properties object.
     */
    public void set(DisplayGeom geometry) {
        // Replaces geometry and properties together, keeping them consistent.
        setGeom(geometry.node);
        setProps(geometry.props);
    }

    public AABox getBounds() {
        // Bounds are computed into a new box on each call.
        return d_geom.getBoundingBox(new AABox());
    }

    /**
     * Wraps the current geometry and property source. Later setters only reassign fields, so they
     * do not change an already returned DisplayGeom.
     */
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        return new DisplayGeom(d_geom, d_props);
    }

    @Override
    public boolean isVisible() {
        return d_visible;
    }

    public void setVisible(boolean visible) {
        d_visible = visible;
    }
}
