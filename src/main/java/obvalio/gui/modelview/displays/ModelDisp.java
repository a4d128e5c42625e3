/*
 * Builds and maintains the 3D scene displays for a model's faces and edges, and keeps their
 * visibility, selection and face colouring in step with the document. updateDisplayGeom walks
 * every face and every drawable edge of the model and groups them by an ElementHash of their ids
 * and adjoining layer regions. It then turns each group into one GeomDisplay backed by a
 * FaceGeomSrc or EdgeGeomSrc. Each display is registered in d_displayMap under every source object
 * it derives from, so the event-driven update can map changed model objects back to the displays
 * that must be refreshed. Face primitive props are shared through a cache keyed by colour,
 * selection and top-surface flags, and the current colour source drives face colours.
 */
package obvalio.gui.modelview.displays;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.vecmath.Point3d;

import obvalio.core.ResMod;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.model.BackgroundImage;
import obvalio.model.InternalBoundary;
import obvalio.model.Layer;
import obvalio.model.LayerRegion;
import obvalio.model.ModelIds;
import obvalio.model.ModelMgr;
import obvalio.model.ModelUtil;
import obvalio.model.Selection;
import obvalio.value.Value;

import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.geometry.objs.elem.Elements;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.nmt.Edge;
import thunderheadeng.nmt.EdgeIterator;
import thunderheadeng.nmt.Face;
import thunderheadeng.nmt.FaceIterator;
import thunderheadeng.nmt.NmtUtil;
import thunderheadeng.nmt.Region;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayableGeomSrc;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.scene3d.nativebuffered.GeomDisplay;
import thunderheadeng.util.Events;
import thunderheadeng.util.FilterMgr;
import thunderheadeng.util.IEventRecord;
import thunderheadeng.util.IPropertySet;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.ListMap;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/** Creates and manages displays of a ObvaLio model.
  */
public class ModelDisp extends ADispMgr
{
  // *** CONFIGURATION ***********************************************************

  /** Whether to draw the top surface, if available. */
  private final static boolean TSURF = true;

  // ****************************************************************************

  private final ModelView d_mv;

  /**
   * Maps each source object (the model object for an id, a LayerRegion or a Layer) to the displays
   * built from it; a display is listed under every one of its sources, and a null source lands
   * under the HashMap null key.
   */
  private Map<Object, List<GeomDisplay>> d_displayMap;
  /**
   * Every display made by the last rebuild; this is the set handed to the scene by addToScene and
   * removeFromScene.
   */
  private Set<GeomDisplay> d_allDisplays;

  /**
   * Caches face props so groups with equal colour and flags share one IPrimProps instance; it is
   * emptied on each rebuild.
   */
  private Map<FacePropHash, IPrimProps> d_facePropsMap;
  /**
   * Shared by every EdgeGeomSrc; it is assigned only in updateDisplayGeom.
   */
  private IPrimProps d_edgeProps;

  private IColorSrc d_currColorSrc;

  /**
   * Starts with empty immutable collections, so scene and event calls made before the first
   * updateDisplayGeom find no displays and change nothing.
   */
  public ModelDisp(ModelView mv)
  {
    d_mv = mv;
    d_displayMap = Collections.emptyMap();
    d_allDisplays = Collections.emptySet();
    d_facePropsMap = Collections.emptyMap();
    d_currColorSrc = ColorSources.DEF_FACE_COLOR_SRC;
  }

  //**** addToScene/removeFromScene ********************************************

  /** {@inheritDoc} */
  public void addToScene(ModelView mv)
  {
    mv.getMainScene().addObjects(d_allDisplays);
  }

  /** {@inheritDoc} */
  public void removeFromScene(ModelView mv)
  {
    // updateDisplayGeom calls this before it replaces d_allDisplays, so the displays of the
    // previous build leave the scene.
    mv.getMainScene().removeObjects(d_allDisplays);
  }

  // **** Color Options *******************************************************

  public void setColorSource(ModelView mv, IColorSrc colorSrc)
  {
    if (d_currColorSrc.equals(colorSrc))
      return;
    d_currColorSrc = colorSrc;

    ObvaLioDoc doc = mv.getDocument();
    BackgroundImage topImg = doc.getTopImg();
    // Only face displays depend on the colour source, so edge displays are skipped; updateProps
    // recomputes the props and update pushes them to the display.
    for (GeomDisplay curr : d_allDisplays) {
      IElementGeomSrc src = (IElementGeomSrc) curr.getSource();
      if (src instanceof FaceGeomSrc) {
        src.updateProps(doc, mv);
        curr.update();
      }
    }
  }

  public IColorSrc getColorSource()
  { return d_currColorSrc; }

  /** {@inheritDoc} */
  public void update(ModelView mv, Events events)
  {
    // A filter change can affect any display, so all of them are re-evaluated before the
    // per-object changes below.
    if (events.isAffected(FilterMgr.class))
      updateVis(mv.getDocument(), mv);

    // Identity sets make a display reached through several changed sources, such as a region and
    // its parent layer, get updated once.
    Set<GeomDisplay> visDisps = new IdentityHashSet<GeomDisplay>();
    Set<GeomDisplay> selDisps = new IdentityHashSet<GeomDisplay>();
    // Only selection and visibility changes on regions, layers and internal boundaries are mapped
    // back to displays here.
    for (IEventRecord evnts : new IEventRecord[] {
           events.getEvents(LayerRegion.class),
           events.getEvents(Layer.class),
           events.getEvents(InternalBoundary.class) }) {
      getDisplays(evnts.getChangedObjs(ObvaLio.SELECTION), selDisps);
      getDisplays(evnts.getChangedObjs(ObvaLio.VISIBILITY), visDisps);
    }
    for (GeomDisplay curr : visDisps)
      updateVis(mv, curr);
    for (GeomDisplay curr : selDisps)
      updateSel(mv, curr);
  }

  /**
   * Adds all displays registered for each changed object; objects that have no display are
   * ignored.
   */
  private void getDisplays(Collection<?> changedObjs, Set<GeomDisplay> displays)
  {
    Map<?, List<GeomDisplay>> displayMap = d_displayMap;
    for (Object curr : changedObjs) {
      List<GeomDisplay> disps = displayMap.get(curr);
      if (disps != null)
        displays.addAll(disps);
    }
  }

  /** {@inheritDoc} */
  public void update(ModelView mv, ObvaLioDoc doc)
  { updateDisplayGeom(); }

  /** Update visibility. */
  private void updateVis(ObvaLioDoc doc, ModelView mv)
  {
    for (GeomDisplay curr : d_allDisplays)
      updateVis(mv, curr);
  }

  private void updateProps(ModelView mv, GeomDisplay display,
                           BackgroundImage topImg)
  {
    IElementGeomSrc src = (IElementGeomSrc) display.getSource();
    src.updateProps(mv.getDocument(), mv);
    display.update();
  }

  /** Update selection. */
  private void updateSel(ModelView mv, GeomDisplay display)
  {
    // A display counts as selected when any of its sources is in the document selection.
    boolean selected = isSelected(mv, (IElementGeomSrc)display.getSource());
    display.setSelected(selected);
  }

  /** Update visibility. */
  private void updateVis(ModelView mv, GeomDisplay display)
  {
    // updateVisible must run first, because isVisible reports the value that it stored.
    IElementGeomSrc src = (IElementGeomSrc) display.getSource();
    src.updateVisible(mv.getDocument(), mv);
    display.setVisible(src.isVisible());
  }

  /**
   * Rebuilds every display from scratch. For example, two faces that both carry ids [5] and lie
   * between regions A and B share the key ([5], [A, B]), so they are drawn as one GeomGroup
   * display.
   */
  public void updateDisplayGeom()
  {
    ModelView mv = d_mv;

    // Clear old state
    ObvaLioDoc doc = mv.getDocument();
    ModelMgr mgr = doc.getModelMgr();
    ResMod resMod = mgr.getModel();
    // This must run while d_allDisplays still holds the old displays, since the fields are
    // replaced just below.
    removeFromScene(mv);
    d_displayMap = new HashMap<Object, List<GeomDisplay>>();
    d_allDisplays = new IdentityHashSet<GeomDisplay>();
    d_facePropsMap = new HashMap<FacePropHash, IPrimProps>();

    // Setup edge props
    d_edgeProps =
    new IPrimProps.Edge(mv.getColors().getColor(ObvaLioColors.EDGE_COLOR),
                             2, IPrimProps.DEF_STIPPLE, 0);

    // Group faces by their ids and regions
    Map<ElementHash, List<Face>> faces = new HashMap<ElementHash, List<Face>>();
    // Faces that carry no ids get no key and are never drawn.
    for (Face face : FaceIterator.it(resMod)) {
      int[] ids = face.getIds();
      if (ids.length == 0)
        continue;
      LayerRegion[] children = getRegions(doc, face);
      ElementHash hash = new ElementHash(ids, children);
      List<Face> featureFaces = faces.get(hash);
      if (featureFaces == null) {
        featureFaces = new ArrayList<Face>();
        faces.put(hash, featureFaces);
      }
      featureFaces.add(face);
    }

    // Group drawable edges by their ids and regions
    Map<ElementHash, List<Edge>> edges = new HashMap<ElementHash, List<Edge>>();
    for (Edge edge : EdgeIterator.it(resMod)) {
      // Edges rejected by isDrawableEdge are not drawn at all.
      if (!isDrawableEdge(doc, edge))
        continue;
      Pair<LayerRegion[], int[]> sources = getSources(doc, edge);
      // The key takes the ids first and the regions second, which is the reverse of the Pair's
      // order.
      ElementHash hash = new ElementHash(sources.v2, sources.v1);
      List<Edge> featureEdges = edges.get(hash);
      if (featureEdges == null) {
        featureEdges = new ArrayList<Edge>();
        edges.put(hash, featureEdges);
      }
      featureEdges.add(edge);
    }

    // Create all our displays
    Object[] layerRegions;
    boolean isUpperSurface;
    BackgroundImage topImg = doc.getTopImg();
    for (Map.Entry<ElementHash, List<Face>> currEntry : faces.entrySet()) {
      // The array holds the objects for the ids, then the regions, then their distinct parent
      // layers.
      layerRegions = currEntry.getKey().getSources(doc);
      isUpperSurface = false;
      for (Object curr : layerRegions) {
        if (curr == mgr.getTop()) {
          isUpperSurface = true;
          break;
        }
      }

      List<IGeom> geoms = new ArrayList<IGeom>(currEntry.getValue().size());
      for (Face face : currEntry.getValue())
        geoms.add(face.getGeometry());

      // A lone geometry is used directly; several are wrapped in a GeomGroup so the group becomes
      // one display.
      IGeom geom = geoms.size() == 1? geoms.get(0): new GeomGroup(geoms);
      mapDisplay(new FaceGeomSrc(layerRegions, geom));
    }

    for (Map.Entry<ElementHash, List<Edge>> currEntry : edges.entrySet()) {
      layerRegions = currEntry.getKey().getSources(doc);
      List<IGeom> geoms = new ArrayList<IGeom>(currEntry.getValue().size());
      Point3d[] verts;
      for (Edge edge : currEntry.getValue()) {
        verts = edge.getVerts();
        // A two-vertex edge becomes a LineSeg; longer vertex chains become a PolyLine.
        geoms.add(verts.length == 2? new LineSeg(verts[0], verts[1]): new PolyLine(verts));
      }
      IGeom geom = geoms.size() == 1? geoms.get(0): new GeomGroup(geoms);
      mapDisplay(new EdgeGeomSrc(layerRegions, geom));
    }

    addToScene(mv);
  }

  /**
   * Props are set before the GeomDisplay is constructed, so the display starts with real props;
   * the initial visibility and selection are applied before it joins d_allDisplays.
   */
  private void mapDisplay(IElementGeomSrc src)
  {
    src.updateProps(d_mv.getDocument(), d_mv);
    GeomDisplay display = new GeomDisplay(d_mv.getDisplayProps(), src);
    Object[] sources = src.getSources();

    for (Object curr : sources) {
      List<GeomDisplay> displays = d_displayMap.get(curr);
      if (displays == null) {
        displays = new ArrayList<GeomDisplay>(2);
        d_displayMap.put(curr, displays);
      }
      displays.add(display);
    }

    updateVis(d_mv, display);
    updateSel(d_mv, display);
    d_allDisplays.add(display);
  }

  /**
   * Returns one entry when both sides of the face are the same region, otherwise back then front;
   * entries are whatever getLayerRegion returns, and the rest of the class allows them to be null.
   */
  private static LayerRegion[] getRegions(ObvaLioDoc doc, Face face)
  {
    ModelMgr mgr = doc.getModelMgr();
    Region back = face.getBackRgn();
    Region front = face.getFrontRgn();
    if (back.equals(front))
      return new LayerRegion[] { mgr.getLayerRegion(back) };
    return new LayerRegion[] { mgr.getLayerRegion(back),
                               mgr.getLayerRegion(front) };
  }

  /**
   * Walks every face around the edge, concatenating their ids and collecting distinct regions in
   * first-seen order, back before front.
   */
  private static Pair<LayerRegion[], int[]> getSources(ObvaLioDoc doc, Edge edge)
  {
    ModelMgr mgr = doc.getModelMgr();
    List<LayerRegion> layerRgns = new ArrayList<LayerRegion>();
    int[] ids = new int[0];
    for (Face face : FaceIterator.it(edge)) {
      // Duplicate ids are kept: two adjoining faces that both carry id 7 give [7, 7].
      ids = NmtUtil.append(ids, face.getIds());
      Region back = face.getBackRgn();
      Region front = face.getFrontRgn();
      LayerRegion lrBack = mgr.getLayerRegion(back);
      LayerRegion lrFront = mgr.getLayerRegion(front);

      boolean addBack = !layerRgns.contains(lrBack);
      // Front is added only when it differs from back and has not been collected already.
      boolean addFront = !theUtil.equal(lrBack, lrFront) &&
                         !layerRgns.contains(lrFront);
      if (addBack)
        layerRgns.add(lrBack);
      if (addFront)
        layerRgns.add(lrFront);
    }
    LayerRegion[] regions = new LayerRegion[layerRgns.size()];
    regions = layerRgns.toArray(regions);
    return new Pair<LayerRegion[], int[]>(regions, ids);
  }

  /**
   * An edge whose only id is BOUNDARY is drawn when it has no faces or touches at least two
   * different faces, and hidden when every adjoining face is the same one.
   */
  private static boolean isDrawableEdge(ObvaLioDoc doc, Edge edge)
  {
    int[] ids = edge.getIds();
    if (ids.length == 1 && ids[0] == ModelIds.BOUNDARY.intValue()) {
      Face face = null;
      for (Face curr : FaceIterator.it(edge)) {
        if (face == null) {
          face = curr;
        } else if (!curr.equals(face)) {
          face = null;
          break;
        }
      }
      return face == null;
    }

    // For other edges, iterator entries are counted: zero or one face means the edge is drawn, and
    // three or more faces means it is drawn too.
    Face lastFace = null, currFace = null;
    for (Face face : FaceIterator.it(edge)) {
      if (lastFace == null) {
        lastFace = face;
      } else if (currFace == null) {
        currFace = face;
      } else {
        return true; // If connected to more than two faces, must be visible
      }
    }
    // With exactly two faces, the edge is hidden only when their ids match; for example, faces
    // with ids [4] and [4] hide it, while [4] and [9] show it.
    return lastFace == null || currFace == null ||
           !NmtUtil.equal(lastFace.getIds(), currFace.getIds());
  }

  /** Adds the edges of the provided polygon to the provided mesh builder. */
  private static void addPolygonEdges(MeshBuilder mesh, IPolygon polygon)
  {
    if (polygon == null)
      return;

    int numLoops = polygon.getNumLoops();
    for (int i = 0; i < numLoops; i++) {
      int numPoints = polygon.getNumPoints(i);
      for (int j = 0; j < numPoints; j++) {
        Point3d one = polygon.getPoint(i, j);
        Point3d two = polygon.getPoint(i, (j+1) % numPoints);
        mesh.add(one, two);
      }
    }
  }

  /** Returns true iff any source of the provided displayable is selected. */
  private boolean isSelected(ModelView mv, IElementGeomSrc source)
  {
    Selection selection = mv.getDocument().getSelection();
    for (Object obj : source.getSources()) {
      if (obj != null && selection.contains(obj))
        return true;
    }
    return false;
  }

  /** Returns true iff the provided region is visible and active. */
  private static boolean isVisible(LayerRegion rgn)
  {
    // A missing region is never visible.
    if (rgn == null)
      return false;
    // The region needs both its visibility attribute and its "Active" flag set.
    return ModelUtil.isVisible(rgn.getAttributes()) &&
           rgn.getAttributes().getBool("Active");
  }

  /** Returns true if the provided region or its parent layer is selected. */
  private static boolean isSelected(Selection selection, LayerRegion rgn)
  {
    if (rgn == null)
      return false;
    return selection.contains(rgn) || selection.contains(rgn.getParentLayer());
  }

  /**
   * Key for d_facePropsMap; color must be non-null, because both hashCode and equals dereference
   * it.
   */
  private static class FacePropHash
  {
    private final boolean selected;
    private final boolean top;
    private final Color color;
    public FacePropHash(Color color, boolean selected, boolean top)
    {
      this.color = color;
      this.selected = selected;
      this.top = top;
    }
    /**
     * A sum of the field hashes, so objects that are equal always hash alike.
     */
    public int hashCode()
    { return color.hashCode() + theUtil.hashCode(selected) +
                                theUtil.hashCode(top); }
    public boolean equals(Object obj)
    {
      if (obj == this)
        return true;
      if (!(obj instanceof FacePropHash))
        return false;
      FacePropHash hash = (FacePropHash) obj;
      return selected == hash.selected && top == hash.top &&
                                          color.equals(hash.color);
    }
  }

  /** Classes with this as a filter will only be visible on edges. */
  public static class EdgesFltr { }

  /** Classes with this as a filter will be visible on the side of layers. */
  public static class LayerSidesFltr { }

  /** Classes with this as a filter will be visible on layer divisions. */
  public static class LayerDivsFltr { }

  /** Classes with this as a filter will be visible on internal boundaries. */
  public static class InternalBndryFltr { }


  /**
   * Adds visibility and props refresh to a displayable source, plus the source objects used for
   * display lookup and selection tests.
   */
  private interface IElementGeomSrc extends IDisplayableGeomSrc
  {
    public void updateVisible(ObvaLioDoc doc, ModelView mv);
    public void updateProps(ObvaLioDoc doc, ModelView mv);
    public Object[] getSources();
  }

  /**
   * Holds the sources array shared by face and edge sources; subclasses choose the filter classes
   * and the props.
   */
  private abstract class AElementGeomSrc extends DisplayableGeomSrc
                                     implements IElementGeomSrc
  {
    public final Object[] sources;

    public AElementGeomSrc(Object[] sources, IGeom geom)
    {
      // It starts with the props of DisplayGeom.EMPTY; mapDisplay calls updateProps before the
      // display is created.
      super(geom, DisplayGeom.EMPTY.props);
      this.sources = sources;
    }

    public Object[] getSources()
    { return sources; }

    /**
     * A filtered element is hidden; one without any LayerRegion source is visible; otherwise it is
     * visible if any of its regions is visible and active.
     */
    private boolean isVisible(ObvaLioDoc doc, ModelView mv)
    {
      if (isFiltered(doc, mv))
        return false;

      int count = 0;
      for (Object curr : sources)
        if (curr instanceof LayerRegion)
          count++;
      if (count == 0)
        return true;

      for (Object curr : sources) {
        if (isVisible(doc, mv, curr))
          return true;
      }
      return false;
    }

    public void updateVisible(ObvaLioDoc doc, ModelView mv)
    { setVisible(isVisible(doc, mv)); }

    /**
     * The element stays unfiltered only if the view shows at least one of its filter classes, so
     * an empty filter list always filters it out.
     */
    protected boolean isFiltered(ObvaLioDoc doc, ModelView mv)
    {
      for (Class<?> curr : getFilters(sources)) {
        if (mv.isVisible(curr))
          return false;
      }
      return true;
    }

    private boolean isVisible(ObvaLioDoc doc, ModelView mv, Object obj)
    {
      if (obj instanceof LayerRegion)
        return ModelDisp.isVisible((LayerRegion)obj);
      return false;
    }

    protected abstract Class<?>[] getFilters(Object[] sources);

    /**
     * A null source, meaning a side without a LayerRegion, marks the element as lying on the model
     * boundary.
     */
    protected boolean isOnBoundary()
    {
      for (Object curr : sources) {
        if (curr == null)
          return true;
      }
      return false;
    }

    /**
     * Any Value source counts as a layer division, and the top value returned by the model manager
     * is one.
     */
    protected boolean isLayerDiv()
    {
      for (Object curr : sources) {
        if (curr instanceof Value)
          return true;
      }
      return false;
    }

    protected boolean isInternalBoundary()
    {
      for (Object curr : sources) {
        if (curr instanceof InternalBoundary)
          return true;
      }
      return false;
    }
  }

  private class FaceGeomSrc extends AElementGeomSrc
  {
    public FaceGeomSrc(Object[] sources, IGeom geom)
    { super(sources, geom); }

    /**
     * The filters combine: a face with a null region that also touches the top value gets both
     * LayerSidesFltr and LayerDivsFltr. A face with none of these gets no filters, and isFiltered
     * then hides it.
     */
    protected Class<?>[] getFilters(Object[] sources)
    {
      List<Class<?>> filters = new ArrayList<Class<?>>(3);
      if (isOnBoundary())
        filters.add(LayerSidesFltr.class);
      if (isLayerDiv())
        filters.add(LayerDivsFltr.class);
      if (isInternalBoundary())
        filters.add(InternalBndryFltr.class);
      Class<?>[] ary = new Class[filters.size()];
      return filters.toArray(ary);
    }

    /**
     * Sets uniform face props, then rebuilds the geometry's UV elements so that texture
     * coordinates either drape the top image or are turned off.
     */
    public void updateProps(ObvaLioDoc doc, ModelView mv)
    {
      IPrimProps props = chooseProps(doc, mv);
      setProps(new UniformProps(props));

      BackgroundImage topImg = doc.getTopImg();
      Object texGen;
      if (topImg != null)
        texGen = new DrapedTexCoordGen(topImg);
      else
        texGen = Elements.NO_UV;
      IGeomNode node = getGeom();
      // Copies the node's local elements, puts the chosen UV generator under a fixed key in the UV
      // map, and applies the result to form the new node that setGeom installs.
      IPropertySet props2 = Elements.copyOf(node.getLocalElements());
      Map uvs = new ListMap((Map)props2.get(Elements.UV));
      uvs.put("teciuv0x193fa", texGen);
      props2.setIfNotDefault(Elements.UV, uvs);
      node = node.applyLocalElements(Elements.finalizeElements(props2));
      setGeom(node);
    }

    /**
     * Of the LayerRegion sources, the one whose layer has the smallest index wins, with ties
     * keeping the first found; it is null when there are no regions.
     */
    private LayerRegion getColoringRegion(ObvaLioDoc doc)
    {
      // The region in the lowest-indexed layer determines the color
      int min = Integer.MAX_VALUE;
      LayerRegion coloringRegion = null;
      for (Object curr : sources) {
        if (curr instanceof LayerRegion) {
          LayerRegion rgn = (LayerRegion) curr;
          Layer layer = rgn.getParentLayer();
          int idx = doc.getModelMgr().getLayerIndex(layer);
          if (idx < min) {
            min = idx;
            coloringRegion = rgn;
          }
        }
      }
      return coloringRegion;
    }

    /**
     * The colour comes from the current colour source for the colouring region, or the default
     * face colour without one. The top-surface flag needs both a top material and the model's top
     * value among the sources.
     */
    private IPrimProps chooseProps(ObvaLioDoc doc, ModelView mv)
    {
      LayerRegion rgn = getColoringRegion(doc);
      Color color;
      if (rgn != null)
        color = d_currColorSrc.get(mv, rgn);
      else
        color = mv.getColors().getColor(ObvaLioColors.FACE_COLOR);
      boolean selected = false;
      IMaterial topMatl;
      topMatl = mv.getTopMaterial(color, ModelView.MatlClass.MATL_AND_COLOR);
      Value top = doc.getModelMgr().getTop();

      boolean topSurface = false;
      if (topMatl != null) {
        for (Object curr : sources) {
          if (curr == top) {
            topSurface = true;
            break;
          }
        }
      }

      FacePropHash hash = new FacePropHash(color, selected, topSurface);
      IPrimProps props = d_facePropsMap.get(hash);
      if (props == null) {
        // The top material is attached only to top-surface faces; all other faces get colour
        // alone.
        IMaterial matl = topSurface? topMatl: null;
        props = new IPrimProps.Face(color, matl, 0);
        d_facePropsMap.put(hash, props);
      }
      return props;
    }
  }

  private class EdgeGeomSrc extends AElementGeomSrc
  {
    public EdgeGeomSrc(Object[] sources, IGeom geom)
    { super(sources, geom); }

    /**
     * Edges carry only EdgesFltr, so whether the view shows that class decides whether an edge can
     * be visible.
     */
    protected Class<?>[] getFilters(Object[] sources)
    { return new Class[] { EdgesFltr.class }; }

    public void updateProps(ObvaLioDoc doc, ModelView mv)
    { setProps(new UniformProps(d_edgeProps)); }
  }

  /**
   * Groups faces or edges that have equal ids and the same set of regions; it is used as a map key
   * during the rebuild.
   */
  private static class ElementHash
  {
    public final int[] vals;
    public final LayerRegion[] regions;

    public ElementHash(int[] vals, LayerRegion[] regions)
    {
      this.vals = vals;
      this.regions = regions;
    }
    /**
     * The sum ignores order, so it matches equals, which compares regions regardless of order.
     */
    public int hashCode()
    {
      int sum = 0;
      for (LayerRegion curr : regions)
        sum += theUtil.hashCode(curr);
      for (int i : vals)
        sum += i;
      return sum;
    }
    public boolean equals(Object obj)
    {
      // Ids are compared in their given order by NmtUtil.equal, and regions without regard to
      // order.
      return obj == this ||
             obj instanceof ElementHash &&
             NmtUtil.equal(vals, ((ElementHash) obj).vals) &&
             equal(regions, ((ElementHash) obj).regions);
    }
    /**
     * Requires equal lengths and that each entry of rgns1 occurs somewhere in rgns2.
     */
    private static boolean equal(LayerRegion[] rgns1, LayerRegion[] rgns2)
    {
      if (rgns1.length != rgns2.length)
        return false;
      next:
      for (LayerRegion curr : rgns1) {
        for (LayerRegion curr2 : rgns2)
          if (theUtil.equal(curr, curr2))
            continue next;
        return false;
      }
      return true;
    }

    /**
     * Lays out the objects for the ids, then the regions (nulls kept), then the distinct parent
     * layers of the non-null regions. For example, ids [3] with regions A and B, both in layer L,
     * give [object for 3, A, B, L].
     */
    public Object[] getSources(ObvaLioDoc doc)
    {
      List<Layer> layers = new ArrayList<Layer>(2);
      for (LayerRegion rgn : regions) {
        if (rgn != null) {
          Layer layer = rgn.getParentLayer();
          if (!layers.contains(layer))
            layers.add(layer);
        }
      }

      ModelMgr mgr = doc.getModelMgr();
      Object[] sources = new Object[vals.length+regions.length+layers.size()];
      int i = 0;
      for (int idx : vals)
        sources[i++] = mgr.getObjectForId(idx);
      for (LayerRegion curr : regions)
        sources[i++] = curr;
      for (Layer curr : layers)
        sources[i++] = curr;
      return sources;
    }
  }
}
