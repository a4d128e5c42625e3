package obvalio.gui.modelview.displays;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.ILayeredCell;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.model.BackgroundImage;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.Quad;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.FlattenedProps;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.nativebuffered.GeomDisplay;
import thunderheadeng.scene3d.nativebuffered.IDisplayable;
import thunderheadeng.scene3d.nativebuffered.INativeDisplayProps;
import thunderheadeng.scene3d.nativebuffered.TextRenderer;
import thunderheadeng.util.Events;
import thunderheadeng.util.Filters;
import thunderheadeng.util.IEventRecord;
import thunderheadeng.util.Pair;
import thunderheadeng.util.TypedProp;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

/**
 * Display for 3D Mesh object.
 */
public class MeshDisp extends ADispMgr
{
    /**
     * The max angle between two neighboring faces that will be considered part of
     *  a continuous face (for drawing the outer edges).
     */
    private static final double OUTEREDGE_ANGLE_CRITERION = Math.toRadians(60);

    /* === Instance Fields === */
    /** shared properties used for most display (use default value for some). */
    private final INativeDisplayProps d_dispProps;

    /** 3D text renderer instance to use. */
    private final TextRenderer d_textRenderer;

    /** mesh chunk corresponding to cells that are enabled (active and visible). */
    private final MeshChunk d_enabledChunk;

    /** mesh chunk corresponding to cells that are NOT enabled (inactive and visible). */
    private final MeshChunk d_disabledChunk;

    /** mesh chunk corresponding to cells that are selected but are hidden by the cell filter. */
    private final MeshChunk d_selHiddenChunk;

    /** whether the mesh outline display is enabled. */
    private final boolean d_outlineEnabled;

    /** Display to show the outline of the mesh object. */
    private final GeomDisplay d_outlineDisplay;

    /** Color source (strategy). */
    private IColorSrc d_currColorSrc;

    /** Keeps track of the mesh used in the last full update. */
    private IMesh d_prevMesh;



    /**
     * Creates a new {@code MeshDisp} instance.
     *
     * @param dispProps  shared properties used for most display.
     */
    public MeshDisp(INativeDisplayProps dispProps)
    {
        this(dispProps, true);
    }

    /**
     * Creates a new {@code MeshDisp} instance.
     *
     * @param dispProps  shared properties used for most display.
     * @param outlineEnabled  whether the mesh outline is displayed.
     */
    public MeshDisp(INativeDisplayProps dispProps, boolean outlineEnabled)
    {
        d_dispProps = dispProps;
        d_outlineEnabled = outlineEnabled;

        ObvaLioDoc doc = ObvaLio.document();

        /* Active chunk consists of all active cells that are visible. It is shown
         *  whenever the mesh filter is visible. */
        d_enabledChunk = new MeshChunk(this, d_dispProps,
            Filters.and(doc.getCellFilterActive(), ObvaLioDoc.VISIBLE_CELL_FILTER),
            1.0f, (ModelView v) -> v.isVisible(Filter.class), true, true);
        // Disabled cells show only when both the mesh filter and the disabled-cell filter are
        // visible, and are drawn at 0.6 opacity.
        d_disabledChunk = new MeshChunk(this, d_dispProps,
            Filters.and(doc.getCellFilterInactive(), ObvaLioDoc.VISIBLE_CELL_FILTER),
            0.6f,
            (ModelView v) -> v.isVisible(Filter.class) && v.isVisible(DisabledCellFilter.class),
            true, true);
        /* Selected-hidden chunk consists of all selected cells that are not visible.
         *  Its visibility filter never passes. */
        d_selHiddenChunk = new MeshChunk(this, d_dispProps,
            Filters.and(doc.getCellFilterSelected(), ObvaLioDoc.VISIBLE_CELL_FILTER.negate()),
            0.6f,
            (ModelView v) -> false,
            true, true);

        d_outlineDisplay = new GeomDisplay(d_dispProps, new DisplayableGeomSrc());

        d_textRenderer = new TextRenderer();
        d_textRenderer.setMode(1);

        /* Default color source. */
        d_currColorSrc = ColorSources.DEF_FACE_COLOR_SRC;
    }


    /** Gets the enabled, disabled and selected-hidden mesh chunks. */
    protected List<MeshChunk> getChunks()
    {
        return Arrays.asList(d_enabledChunk, d_disabledChunk, d_selHiddenChunk);
    }

    /** Gets the face and edge displays of all mesh chunks. */
    protected List<GeomDisplay> getChunkDisplays()
    {
        // Flattened order is the face display then the edge display of each chunk, with the
        // enabled chunk first.
        return getChunks().stream().flatMap((MeshChunk c) -> c.getDisplays().stream()).collect(Collectors.toList());
    }


    /**
     * Sets the mesh display's color source strategy. Does a faster resulting face
     *  color update than calling {@link #update(ModelView, ObvaLioDoc)}.
     *
     * @param view  the current view.
     * @param colorSrc  the new color source.
     */
    public void setColorSource(ModelView view, IColorSrc colorSrc)
    {
        // An equal source is ignored and no face update runs.
        if (d_currColorSrc.equals(colorSrc))
            return;

        d_currColorSrc = colorSrc;
        updateAllFaceProps(view);
    }


    /**
     * Gets the mesh display's color source strategy.
     *
     * @return  the current color source.
     */
    public IColorSrc getColorSource()
    {
        return d_currColorSrc;
    }


    @Override
    public void addToScene(ModelView view)
    {
        view.getMainScene().addObjects(getChunkDisplays());
        view.getMainScene().addObjects(new IDisplayable[] { d_outlineDisplay });
    }

    @Override
    public void updateColors(ModelView view)
    {
        super.updateColors(view);
        d_textRenderer.setFontColor(view.getColors().getColor(ObvaLioColors.AXIS_TEXT_COLOR));
    }


    @Override
    public void removeFromScene(ModelView view)
    {
        view.getMainScene().removeObjects(new IDisplayable[] { d_outlineDisplay });
        view.getMainScene().removeObjects(getChunkDisplays());
    }


    @Override
    public void update(ModelView view, Events events)
    {
        /* Handle filter changes */
        if (view.filterChanged(events, Filter.class) ||
            view.filterChanged(events, DisabledCellFilter.class) ||
            view.filterChanged(events, OutlineFilter.class))
            updateVis(view);

        /* Check for cell changes */
        IEventRecord cellEvents = events.getEvents(ICell.class);
        if (cellEvents.isModified())
        {
            ObvaLioDoc doc = view.getDocument();

            /* Rebuild the chunks on visibility-only changes; do a full update on other visibility or general changes. */
            if (cellEvents.areChangesExclusiveTo(ObvaLio.VISIBILITY))
            {
                updateChunks(view, doc);
                updateVis(view);
            }
            else if (cellEvents.hasChangedObjs(ObvaLio.VISIBILITY, Events.EVT_GENERAL))
            {
                update(view, doc);
                return;
            }

            /* Update colors and selection for changed cells. */
            IMesh mesh = view.getDocument().getMesh();
            // The chunks' index data was built for d_prevMesh. With a different or missing mesh
            // the cell ids would not line up, so the per-cell recolour is skipped until a full
            // update.
            if (mesh != null && mesh == d_prevMesh)
            {
                Quad topImg = (doc.getTopImg() != null) ? doc.getTopImg().getGeom() : null;
                List<MeshChunk> chunks = getChunks();
                beginFaceUpdate();
                @SuppressWarnings("unchecked")
                Set<? extends ICell> changedCells =
                    (Set<? extends ICell>)cellEvents.getChangedObjs(ObvaLio.SELECTION);
                for (ICell cell : changedCells)
                {
                    // Cells the document has no attributes for are left as they are.
                    if (doc.getAttributes(cell) == null)
                        continue;
                    updateFaceProps(view, doc, cell, topImg, chunks);
                }
                endFaceUpdate(doc.getTopImg());
            }
        }
    }


    /**
     * Updates all the mesh chunk's face properties. Faster than calling update.
     *
     * @param view  the current view.
     */
    public void updateAllFaceProps(ModelView view)
    {
        ObvaLioDoc doc = view.getDocument();
        IMesh mesh = doc.getMesh();
        // Same rule as in the event update. After setColorSource on a mesh not yet fully updated,
        // the stored source only takes effect at the next full update.
        if (mesh == null || mesh != d_prevMesh)
            return;

        Quad topImg = (doc.getTopImg() != null) ? doc.getTopImg().getGeom() : null;
        List<MeshChunk> chunks = getChunks();

        beginFaceUpdate();
        for (ICell cell : mesh.getCells())
            updateFaceProps(view, doc, cell, topImg, chunks);
        endFaceUpdate(doc.getTopImg());
    }


    /**
     * Prepare for updating the display faces for one or more changed cells.
     */
    private void beginFaceUpdate()
    {
        for (MeshChunk chunk : getChunks())
            chunk.beginFaceUpdate();
    }


    /**
     * Finishes the face update of all chunks and refreshes their displays.
     *
     * @param img  current background/top image.
     */
    private void endFaceUpdate(BackgroundImage img)
    {
        for (MeshChunk chunk : getChunks())
            chunk.endFaceUpdate(img);

        for (GeomDisplay disp : getChunkDisplays())
            disp.update();
    }


    /**
     * Updates a mesh cell's face properties after the colors of that cell are
     *  changed, using the chunk that owns the cell.
     *
     * @param view  the current view.
     * @param doc  the current document.
     * @param cell  the cell to update.
     * @param topImg  the current top image geometry.
     * @param chunks  list of mesh chunks.
     */
    private void updateFaceProps(ModelView view, ObvaLioDoc doc, ICell cell,
        Quad topImg, List<MeshChunk> chunks)
    {
        /* Only mesh cells are displayed. */
        if (!cell.isMeshCell())
            return;

        /* Find the correct chunk that owns this cell. */
        for (MeshChunk chunk : chunks)
            if (chunk.getOwnership(doc, cell))
            {
                // Only the first owning chunk, in getChunks order, is updated, and the search
                // stops there.
                chunk.updateFaceProps(view, doc, cell, topImg);
                break;
            }
    }


    /**
     * Updates the mesh chunk visibilities (based on {@link MeshChunk#d_visFilter}).
     *
     * @param view  the current view.
     */
    private void updateVis(ModelView view)
    {
        for (MeshChunk chunk : getChunks())
            chunk.updateVisibility(view);

        d_outlineDisplay.setVisible(view.isVisible(OutlineFilter.class));
    }


    /**
     * Updates the mesh outline display (border around all active cells within the mesh).
     *
     * @param view  the current view.
     * @param doc  the current document.
     */
    public void updateOutline(ModelView view, ObvaLioDoc doc)
    {
        /* skip if disabled */
        if (!d_outlineEnabled)
            return;

        IMesh mesh = doc.getMesh();
        if (mesh == null)
            return;
        // The outline is built from all active cells, ignoring the visibility filter, so hidden
        // active cells still shape it.
        Map<Facei, ICell> faces = calcOuterFaces(mesh, doc.getCellFilterActive());
        DisplayGeom displayGeom = DisplayGeom.EMPTY;
        IGeom outline = calcOutline(mesh, faces);
        Color color = view.getColors().getColor(ObvaLioColors.EDGE_COLOR);
        // Outline edges are three times the 1.0 width used for the chunks' cell edges.
        IPrimProps edgeProps = new IPrimProps.Edge(color, 3.0,
            IPrimProps.DEF_STIPPLE, 0);
        displayGeom = new DisplayGeom(GeomNodeUtil.newNode(outline), edgeProps);
        ((DisplayableGeomSrc)d_outlineDisplay.getSource()).set(displayGeom);
        d_outlineDisplay.update();
    }


    @Override
    public void update(ModelView view, ObvaLioDoc doc)
    {
        // d_prevMesh is recorded first. The incremental face updates compare against it to know
        // the chunks' index data matches the mesh.
        d_prevMesh = doc.getMesh();
        updateChunks(view, doc);
        updateOutline(view, doc);
        updateVis(view);
    }


    /**
     * Rebuilds the mesh chunk displays.
     *
     * @param view  the current view.
     * @param doc  the current document.
     */
    protected void updateChunks(ModelView view, ObvaLioDoc doc)
    {
        for (MeshChunk chunk : getChunks())
            chunk.update(view, doc);

        for (GeomDisplay disp : getChunkDisplays())
            disp.update();
    }


    public void setFacesVisible(ModelView view, boolean value)
    {
        for (MeshChunk chunk : getChunks())
            chunk.setFacesVisible(view, value);
    }

    public boolean getFacesVisible()
    {
        // Reports the enabled chunk's flag, the first in the list. setFacesVisible sets every
        // chunk alike, so it stands for all of them.
        return getChunks().stream().findFirst().map(MeshChunk::getFacesVisible).orElse(false);
    }

    public void setEdgesVisible(ModelView view, boolean value)
    {
        for (MeshChunk chunk : getChunks())
            chunk.setEdgesVisible(view, value);
    }

    public boolean getEdgesVisible()
    {
        return getChunks().stream().findFirst().map(MeshChunk::getEdgesVisible).orElse(false);
    }



    /**
     * Compute the map of all faces that make up the exterior of the filtered cells.
     *
     * @param mesh  the mesh to process.
     * @param cellFilter  the filter selecting the cells to include.
     * @return  a Map of (facei, cell) of faces not shared by two included cells.
     */
    private static Map<Facei, ICell> calcOuterFaces(IMesh mesh, Predicate<ICell> cellFilter)
    {
        Map<Facei, ICell> outerFaces = new HashMap<>();
        for (ICell cell : mesh.getCells(cellFilter))
        {
            /* Loop through each cell's faces; a face seen a second time is shared and removed. */
            ICell.IFaces faces = cell.getFaces();
            for (int i = 0; i < faces.size(); i++)
            {
                int[] verts = faces.get(i);
                Facei facei = new Facei(faces.size(), i, verts);
                // A face toggles in and out of the map. The first filtered cell to list it adds
                // it, and a neighbouring filtered cell that lists the same face with opposite
                // winding removes it again. What remains are faces with no filtered neighbour,
                // each mapped to the one cell that owns it.
                if (outerFaces.remove(facei) == null)
                    outerFaces.put(facei, cell);
            }
        }

        return outerFaces;
    }

    /**
     * Calculate all outer edges that form the outline. An edge shared by two outer faces
     *  is part of the outline if both faces belong to the same cell, if (for layered
     *  meshes) both faces border the same neighboring cell, or otherwise if the angle
     *  between the face normals exceeds {@link #OUTEREDGE_ANGLE_CRITERION}.
     *
     * @param mesh  the mesh to process.
     * @param faces  the list of individual outer faces for the mesh.
     * @return  the outline geometry to render.
     */
    private static IGeom calcOutline(IMesh mesh, Map<Facei, ICell> faces)
    {
        theTimer time = new theTimer();
        Map<Edge, Pair<ICell, Facei>[]> edges = new HashMap<>();
        for (Map.Entry<Facei, ICell> e : faces.entrySet())
        {
            Facei f = e.getKey();
            ICell cell = e.getValue();
            // Consecutive vertices, with the last wrapping to the first, form the face's edges. A
            // 4-vertex face gives (v0,v1), (v1,v2), (v2,v3), (v3,v0).
            for (int i = 0; i < f.verts.length; i++)
            {
                int e1 = f.verts[i];
                int e2 = f.verts[(i + 1)%f.verts.length];
                Edge edge = new Edge(e1, e2);
                // A lookup in the same direction as a stored edge finds nothing and creates a
                // separate entry. Only the opposite traversal lands in pair[1], and any further
                // opposite traversal overwrites it.
                Pair<ICell, Facei>[] pair = edges.get(edge);
                if (pair == null)
                    edges.put(edge, new Pair[] { new Pair<>(cell, f), null });
                else
                    pair[1] = new Pair<>(cell, f);
            }
        }

        MeshBuilder meshBuilder = new MeshBuilder(false);
        for (Map.Entry<Edge, Pair<ICell, Facei>[]> e : edges.entrySet())
        {
            Edge edge = e.getKey();
            Pair<ICell, Facei>[] pair = e.getValue();
            // Edges without an opposite-direction partner among the outer faces are never drawn.
            if (pair[1] == null)
                continue;

            // From here on, true means the edge is added to the outline. Two faces of the same
            // cell always meet at a drawn edge.
            boolean isContinuous = pair[0].v1.equals(pair[1].v1);

            /* For layered meshes, the edge is an outline edge if both faces border
             *  the same neighboring cell. */
            if (!isContinuous)
            {
                if (mesh instanceof ILayeredMesh)
                {
                    // Each face is followed, by its index within its cell, to the cell on its
                    // other side. The edge is drawn only when both lead to the same non-null cell.
                    ICell topCell  = mesh.getConnectedCell(pair[0].v1, pair[0].v2.faceCellIx);
                    ICell botCell  = mesh.getConnectedCell(pair[1].v1, pair[1].v2.faceCellIx);
                    isContinuous = (topCell != null && topCell.equals(botCell));
                }
                else
                {
                    /* Compare two neighboring faces' normals; a large angle marks an outline edge. */
                    double angle = getNormal(mesh, pair[0].v2).angle(getNormal(mesh, pair[1].v2));
                    // The angle between the normals is in radians, from 0 to pi. Edges where the
                    // surface turns by more than 60 degrees are drawn.
                    isContinuous = angle > OUTEREDGE_ANGLE_CRITERION;
                }
            }

            if (isContinuous) /* add the edge to the outline */
                meshBuilder.add(mesh.getVert(edge.e1), mesh.getVert(edge.e2));
        }

        IGeom outline = meshBuilder.build((byte) 1, false);
        System.out.printf("Calculated outer edges (%g s)%n", time.curr());
        return outline;
    }

    /**
     * Computes a best-guess normal for a mesh face (face is npolygon). This assumes
     *  that all the verts for the face are coplanar (at least very nearly).
     *
     * @param mesh  the mesh to process.
     * @param face  the facei specifying the face to process.
     * @return  the normal for the mesh face, or +Z if none could be computed.
     */
    private static Vector3d getNormal(IMesh mesh, Facei face)
    {
        Point3d[] verts = new Point3d[face.verts.length];
        for (int i = 0; i < verts.length; i++)
            verts[i] = mesh.getVert(face.verts[i]);

        Vector3d normal = Util3D.simplePolygonNormal(Arrays.asList(verts), true);
        // A degenerate face falls back to +Z so the angle test always has a vector.
        return (normal != null) ? normal : new Vector3d(0.0, 0.0, 1.0);
    }


    /**
     * Compares a with b traversed in reverse order, starting from an offset into b
     *  (the first elements are assumed to match already).
     *
     * @param a  array 1.
     * @param b  array 2.
     * @param offs  offset into b to start.
     * @return  true if equal.
     */
    private static final boolean fequalNeg(int[] a, int[] b, int offs)
    {
        int n = a.length;
        // Adding n keeps the index non-negative before the modulo. Example: a = {4, 5, 6, 7}, b =
        // {6, 5, 4, 7}, offs = 2 gives offs2 = 6. So a[1], a[2], a[3] are checked against b[1],
        // b[0], b[3], i.e. 5, 6, 7, all equal.
        int offs2 = offs + n;
        // Starts at 1 because the caller already found a[0] at b[offs].
        for (int i = 1; i < n; i++)
            if (a[i] != b[(offs2 - i)%n])
                return false;
        return true;
    }


    /**
     * A unique identifier for a mesh face. Used to remove duplicate faces (when
     *  multiple cells claim the same face).
     */
    private static class Facei
    {
        public final int numFaces;
        public final int faceCellIx;
        public final int hash1;
        public final int[] verts;

        public Facei(int numFaces, int faceCellIx, int[] verts)
        {
            this.numFaces = numFaces;
            this.faceCellIx = faceCellIx;
            this.verts = verts;

            /* Order-independent and fast */
            int h = 0;
            for (int v : verts)
                h += v+1; /* +1 because hash of a '0' would be 0. */
            this.hash1 = h;
        }

        @Override
        public int hashCode()
        {
            return hash1;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o instanceof Facei)
            {
                Facei f = (Facei)o;

                /* Fast exits. */
                if (f.verts.length != verts.length)
                    return false;
                // Equal hashes do not prove a match, because the sum ignores order and can
                // collide: {0, 3} and {1, 2} both give 5. The vertex comparison below decides.
                if (f.hash1 != hash1)
                    return false;

                /* Look for the first matching point, then compare the remaining
                 *  points in the opposite direction (shared faces have opposite winding). */
                int i = verts[0];
                // Only the first position in f that holds verts[0] is tried. Equality ignores
                // numFaces and faceCellIx, so faces listed by two different cells can match.
                for (int p = 0; p < verts.length; p++)
                    if (i == f.verts[p])
                        /* Compare all verts in opposite order. */
                        return fequalNeg(verts, f.verts, p);
            }

            return false;
        }
    }


    /**
     * An identifier for a mesh edge. Used to determine whether two coincident
     *  edges of outer faces form part of the outline geometry. Two edges are equal
     *  when they join the same vertices in opposite directions.
     */
    private static class Edge
    {
        public final int e1, e2;

        public Edge(int e1, int e2)
        {
            this.e1 = e1;
            this.e2 = e2;
        }

        @Override
        public int hashCode()
        {
            // The sum is symmetric in e1 and e2, so an edge and its reverse land in the same hash
            // bucket, which equals relies on.
            return -1824982307 + e1 + e2;
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == this)
                return true;

            if (!(o instanceof Edge))
                return false;

            Edge e = (Edge)o;
            // Only the reversed edge matches: new Edge(3, 7) equals new Edge(7, 3) but not another
            // new Edge(3, 7). Two outer faces sharing an edge walk it in opposite directions, and
            // this is what pairs them in calcOutline.
            return e1 == e.e2 && e2 == e.e1;
        }
    }


    /**
     * Single display chunk within this mesh that contains all faces and edges of
     *  the cells that pass a particular cell filter.
     */
    private static class MeshChunk
    {
        /* === Instance Fields === */
        /** back-reference to mesh display manager. */
        private final MeshDisp d_md;

        /** visibility filter for visibility on this chunk (on top of the cell pass). */
        private final Predicate<ModelView> d_visFilter;

        /** triangulated faces with face props for chunk (DO NOT USE DIRECTLY - USE {@link #getFaceSrc}). */
        private final GeomDisplay d_faceDisp;

        /** edge display with edge props for chunk (DO NOT USE DIRECTLY - USE {@link #getEdgeSrc()}). */
        private final GeomDisplay d_edgeDisp;

        /** per-cell face and edge index data, indexed by cell id. */
        private int[][] d_cellFaceData;


        /* == per-update data == */

        /** props for faces - just valid in the middle of an update. */
        private IPrimProps[] d_tempFaceProps;

        /** props for edges - just valid in the middle of an update. */
        private IPrimProps[] d_tempEdgeProps;

        /** map for reusing face properties by the hashed face props fields. */
        private final Map<FacePropHash, IPrimProps> d_facePropsMap;

        /** props for non-selected edge. */
        private IPrimProps d_nsEdge;

        /** props for selected edge. */
        private IPrimProps d_sEdge;

        /* === Fields from Manager (do not modify) === */
        /** cell filter for this mesh chunk. */
        private final Predicate<ICell> d_cellFilter;

        /** opacity for this mesh chunk (1.0=opaque, 0.0 = invisible). */
        private final float d_opacity;

        /** if faces are enabled for this mesh chunk. */
        private final boolean d_facesEnabled;

        /** if edges are enabled for this mesh chunk. */
        private final boolean d_edgesEnabled;


        /** flag: if the face data is new and needs to be transferred. */
        private boolean d_facePropsDirty = false;

        /** maintain logical flag for faces visible (distinct from overall vis filter). */
        private boolean d_facesVisible;

        /** maintain logical flag for edges visible (distinct from overall vis filter). */
        private boolean d_edgesVisible;

        /**
         * Creates a new {@code MeshChunk} instance.
         *
         * @param md  the owning mesh display.
         * @param dispProps  shared properties used for most display.
         * @param cellFilter  the cell filter for this mesh chunk.
         * @param opacity  the opacity to use for the mesh chunk.
         * @param visFilter  the visibility filter for this mesh chunk.
         * @param facesEnabled  if faces are enabled for this mesh chunk.
         * @param edgesEnabled  if edges are enabled for this mesh chunk.
         */
        public MeshChunk(MeshDisp md, INativeDisplayProps dispProps,
            Predicate<ICell> cellFilter, float opacity, Predicate<ModelView> visFilter, boolean facesEnabled,
            boolean edgesEnabled)
        {
            d_facePropsMap = new HashMap<>();

            d_md = md;
            d_cellFilter = cellFilter;
            d_opacity = opacity;
            d_facesEnabled = facesEnabled;
            d_edgesEnabled = edgesEnabled;
            d_visFilter = visFilter;

            d_faceDisp = new GeomDisplay(dispProps, new DisplayableGeomSrc());
            d_edgeDisp = new GeomDisplay(dispProps, new DisplayableGeomSrc());

            d_facesVisible = true;
            d_edgesVisible = true;
        }


        /**
         * Updates the visibility of the faces for the chunk.
         * @param view  the current view.
         * @param val  the new visibility.
         */
        public void setFacesVisible(ModelView view, boolean val)
        {
            d_facesVisible = val;
            updateVisibility(view);
        }


        /**
         * Queries the current faces visibility.
         * @return  the current value.
         */
        public boolean getFacesVisible()
        {
            return d_facesVisible;
        }


        /**
         * Updates the visibility of the edges for the chunk.
         * @param view  the current view.
         * @param val  the new visibility.
         */
        public void setEdgesVisible(ModelView view, boolean val)
        {
            d_edgesVisible = val;
            updateVisibility(view);
        }


        /**
         * Queries the current edges visibility.
         * @return  the current value.
         */
        public boolean getEdgesVisible()
        {
            return d_edgesVisible;
        }

        /**
         * Sets the visibility of the displays based on current visibility
         * of faces and edges and current filter state.
         * @param view  the current view.
         */
        public void updateVisibility(ModelView view)
        {
            // The chunk's view filter gates both displays, and the face and edge flags can only
            // narrow it. The selected-hidden chunk's filter is always false, so its displays stay
            // hidden whatever the flags say.
            boolean isFilterVis = d_visFilter.test(view);
            d_faceDisp.setVisible(isFilterVis && d_facesVisible);
            d_edgeDisp.setVisible(isFilterVis && d_edgesVisible);
        }


        /**
         * Gets the mesh chunk's face display.
         *
         * @return  the face display.
         */
        public GeomDisplay getFaceDisplay()
        {
            return d_faceDisp;
        }


        /** short-cut to retrieve the face display's source. */
        protected DisplayableGeomSrc getFaceSrc()
        {
            return (DisplayableGeomSrc)d_faceDisp.getSource();
        }


        /**
         * Gets the mesh chunk's edge display.
         *
         * @return  the edge display.
         */
        public GeomDisplay getEdgeDisplay()
        {
            return d_edgeDisp;
        }


        /** short-cut to retrieve the edge display's source. */
        protected DisplayableGeomSrc getEdgeSrc()
        {
            return (DisplayableGeomSrc)d_edgeDisp.getSource();
        }


        /**
         * Gets the mesh chunk's displays (both face and edge).
         *
         * @return  a List of mesh chunk displays.
         */
        public List<GeomDisplay> getDisplays()
        {
            return Arrays.asList(d_faceDisp, d_edgeDisp);
        }


        /**
         * Called before the first {@link #updateFaceProps} is called. Does preparation
         *  needed before updating all face properties from the {@link #updateFaceProps}
         *  function.
         */
        private void prepareTempProps()
        {
            // Only the first call within one face update snapshots the current props into
            // per-primitive arrays. Later calls reuse them, so edits for earlier cells are kept
            // until endFaceUpdate.
            if (d_facePropsDirty) /* already done */
                return;

            d_facePropsDirty = true;
            d_tempFaceProps = (d_facesEnabled) ? getFaceSrc().getProps().flatten(
                    getFaceSrc().getGeom().getNumPrims(7)) : null;
            d_tempEdgeProps = (d_edgesEnabled) ? getEdgeSrc().getProps().flatten(
                    getEdgeSrc().getGeom().getNumPrims(7)) : null;
        }


        /**
         * Does the initial work for face updates.
         */
        public void beginFaceUpdate()
        {
        }


        /**
         * Does any post-processing needed after {@link #updateFaceProps} is called for a
         *  selected number of cells.
         *
         * @param img  current top/background image.
         */
        public void endFaceUpdate(BackgroundImage img)
        {
            // Nothing is rebuilt when no owned cell was touched since the last endFaceUpdate.
            if (d_facePropsDirty)
            {
                /* Compile PrimProps for faces. */
                if (d_tempFaceProps != null)
                {
                    DisplayableGeomSrc faceSrc = getFaceSrc();
                    IPropsSrc finalFaceProps = finalizeProps(d_tempFaceProps);
                    // The same local geometry is rebuilt with the new props. The temp array is
                    // then dropped so the next face update snapshots afresh.
                    faceSrc.set(MeshDispBuilder.build(faceSrc.getGeom().getLocalGeom(), finalFaceProps, img));
                    d_tempFaceProps = null;
                }

                if (d_tempEdgeProps != null)
                {
                    DisplayableGeomSrc edgeSrc = getEdgeSrc();
                    IPropsSrc finalEdgeProps = finalizeProps(d_tempEdgeProps);
                    edgeSrc.set(MeshDispBuilder.build(edgeSrc.getGeom().getLocalGeom(), finalEdgeProps, img));
                    d_tempEdgeProps = null;
                }

                d_facePropsDirty = false;
            }
        }


        /**
         * Transforms flattened IPrimProps into a PropsBuilder IPropsSrc.
         *
         * @param props  a list of props to merge into primgroup(s).
         * @return  an IPropsSrc for the props list.
         */
        private static IPropsSrc finalizeProps(IPrimProps[] props)
        {
            PropsBuilder facePropsBuilder = new PropsBuilder();
            facePropsBuilder.add(new FlattenedProps(props), props.length);
            return facePropsBuilder.finalizeProps();
        }


        /** enum for the different types of face records. used for ordered smoothing groups */
        private static enum FaceType
        {
            ABSOLUTE_TOP(0, true),
            INTERNAL_TOP(1, false),
            ABSOLUTE_BOTTOM(2, false),
            INTERNAL_BOTTOM(3, false),
            SIDE(-1, false);

            public final int smoothGroup;
            public final boolean showMaterial;

            private FaceType(int smoothGroup, boolean showMaterial)
            {
                this.smoothGroup = smoothGroup;
                this.showMaterial = showMaterial;
            }
        }

        /**
         * For layered meshes the second-to-last face of a cell is its bottom and the last is its
         * top. The type chooses the smoothing group, and only ABSOLUTE_TOP may show the top
         * material. Both callers pass the cell's face count and the face's index within the cell,
         * so they agree.
         */
        private FaceType categorizeFace(ObvaLioDoc doc, IMesh mesh, ICell cell, int numFaces, int faceIx)
        {
            /* For mesh types other than 'ILayeredMesh', every face is SIDE (for smoothing) */
            if (!(mesh instanceof ILayeredMesh))
                return FaceType.SIDE;

            /* Handle top/bottom layers (last and second-to-last faces). */
            if (faceIx == numFaces-2)
                return isBottomCell(doc, (ILayeredMesh)mesh, cell) ? FaceType.ABSOLUTE_BOTTOM : FaceType.INTERNAL_BOTTOM;
            else if (faceIx == numFaces-1)
                return isTopCell(doc, (ILayeredMesh)mesh, cell)    ? FaceType.ABSOLUTE_TOP    : FaceType.INTERNAL_TOP;
            return FaceType.SIDE;
        }

        /**
         * Determines whether the cell is the lowest active cell in its column.
         *
         * @param cell  the cell to check.
         * @return  true if the bottom layer.
         */
        private static boolean isBottomCell(ObvaLioDoc doc, ILayeredMesh mesh, ICell cell)
        {
            /* Should ignore anything that's not within cell filter. */
            ICellFilter cellFilter = doc.getCellFilterActive();
            // The document's active filter decides here, not this chunk's filter. An inactive cell
            // is never the bottom of its column, so its bottom face counts as INTERNAL_BOTTOM.
            if (!cellFilter.test(cell))
                return false;

            int cellLayer = mesh.layerOf(cell);
            int cellColumn = mesh.columnOf(cell);

            /* See if any cells below cell are also active (within cell filter). */
            for (int j=cellLayer-1; j >=0; j--)
            {
                // Any active cell in a lower layer of the same column makes this one internal. An
                // active cell in layer 0 has nothing below it and is the bottom.
                ICell testCell = mesh.getCell(j, cellColumn);
                if (cellFilter.test(testCell))
                    return false;
            }

            return true;
        }

        /**
         * Determines whether the cell is the highest active cell in its column.
         *
         * @param cell  the cell to check.
         * @return  true if the top layer.
         */
        private static boolean isTopCell(ObvaLioDoc doc, ILayeredMesh mesh, ICell cell)
        {
            /* Should ignore anything that's not within cell filter. */
            ICellFilter cellFilter = doc.getCellFilterActive();
            // As for the bottom, an inactive cell is never the top, so its top face counts as
            // INTERNAL_TOP.
            if (!cellFilter.test(cell))
                return false;

            int cellLayer  = mesh.layerOf(cell);
            int cellColumn = mesh.columnOf(cell);
            int numLayers  = mesh.getNumLayers();

            /* See if any cells above cell are also active (within cell filter). */
            for (int j = cellLayer + 1; j < numLayers; j++)
            {
                // Any active cell in a higher layer of the same column makes this one internal. An
                // active cell in the last layer is always the top.
                ICell testCell = mesh.getCell(j, cellColumn);
                if (cellFilter.test(testCell))
                    return false;
            }

            return true;
        }


        /** Hash method to encapsulate properties that affect the face appearance for a mesh cell face. */
        private static class FacePropHash
        {
            /** face color. */
            private final Color color;

            /** if face is using selection color. */
            private final boolean selected;

            /** if the face is to have material props. */
            private final ModelView.MatlClass matlClass;

            /**
             * Creates a new {@code FacePropHash} instance.
             */
            public FacePropHash(Color color, boolean selected, ModelView.MatlClass matlClass)
            {
                this.color = color;
                this.selected = selected;
                this.matlClass = matlClass;
            }

            @Override
            public int hashCode()
            {
                return color.hashCode() + theUtil.hashCode(selected) + matlClass.hashCode();
            }

            @Override
            public boolean equals(Object o)
            {
                if (o == this)
                    return true;
                if (!(o instanceof FacePropHash))
                    return false;

                FacePropHash c = (FacePropHash)o;
                return selected == c.selected && matlClass == c.matlClass && color.equals(c.color);
            }
        }


        /**
         * Updates all the properties for a cell that belongs to this chunk. Does
         *  not complete the updating for the chunk - endFaceUpdate must be
         *  called when all changed cells have been updated.
         *
         * @param view    the current view.
         * @param doc    the current document.
         * @param cell    the cell to update.
         * @param topImg  the topImg geometry for texture mapping.
         */
        public void updateFaceProps(ModelView view, ObvaLioDoc doc, ICell cell,
            Quad topImg)
        {
            /* Chunk must own this cell to call - or else fail silently. */
            int[] data = getFaceData(doc, cell);
            if (data == null) /* not an owned cell - skip. */
                return;

            /* Do any preparation needed before update all cell properties. */
            prepareTempProps();

            int numFaces = data[0];
            boolean isSel = doc.getSelection().contains(cell);

            /* Update (and set) each (triangulated) face color. */
            int offset = 1 + numFaces*3;
            if (d_facesEnabled)
            {
                ICell.IFaces cellFaces = cell.getFaces();
                for (int i = 1; i < offset;)
                {
                    int faceIx = data[i++];
                    int triIx  = data[i++];
                    int numTri = data[i++];

                    IMesh mesh = doc.getMesh();
                    FaceType type = categorizeFace(doc, mesh, cell, cellFaces.size(), faceIx);
                    IPrimProps props = chooseFaceProps(view, mesh, cell, isSel, type, topImg);

                    // Every triangle of the face gets the same props.
                    for (int iT = 0; iT < numTri; iT++)
                        d_tempFaceProps[triIx + iT] = props;
                }
            }

            /* Update each edge of the cell. */
            if (d_edgesEnabled)
            {
                IPrimProps props = chooseEdgeProps(isSel);
                for (int i = offset; i < data.length; i++)
                {
                    int edgeIx = data[i];
                    // Edge indices were collected by addEdges at build time and index the
                    // flattened edge props.
                    d_tempEdgeProps[edgeIx] = props;
                }
            }
        }


        /** per-cell face and edge indices collected while building the chunk. */
        private static class CellFaceData
        {
            /** list of cell faces as 3-tuple: faceIx, triIx, numTri **/
            public final List<Integer> faces;

            /** smoothing group of each face. **/
            public final List<Integer> faceGroups;

            /** list of cell edges as 1-tuple: edgeIx **/
            public final List<Integer> edges;

            /** Standard constructor. **/
            public CellFaceData()
            {
                this.faces  = new ArrayList<>(3);
                this.faceGroups = new ArrayList<>(1);
                this.edges  = new ArrayList<>(4);
            }
        }


        /**
         * Rebuilds the chunk's face and edge displays from the outer faces of the
         *  cells that pass this chunk's cell filter.
         *
         * @param view  the current view.
         * @param doc  the current document.
         */
        public void update(ModelView view, ObvaLioDoc doc)
        {
            /* If no mesh, do nothing. */
            if (doc.getMesh() == null)
                return;

            /* Compute the outer faces and edges. */
            IMesh mesh = doc.getMesh();
            List<ICell> cellsToDraw = new ArrayList<>();
            Map<Facei, ICell> faces = calcOuterFaces(mesh, d_cellFilter);

            /* Lookup the characteristics for this mesh cell once (since we compute its faces separately). */
            BackgroundImage img = doc.getTopImg();
            Quad layers = (img != null) ? img.getGeom() : null;
            // A chunk with faces disabled draws its edges in the axis box color instead of the
            // grid color. Either color gets the chunk opacity.
            Color color = (d_facesEnabled) ? getColor(view, ObvaLioColors.GRID_COLOR) :
                getColor(view, ObvaLioColors.AXIS_BOX_COLOR);

            /* Face props hashtable depends on mesh chunk attributes, so rebuild it. */
            d_facePropsMap.clear();

            /* Allocate edge props. */
            d_nsEdge = new IPrimProps.Edge(color, 1.0f, IPrimProps.DEF_STIPPLE, 0);
            // Selected and unselected edges share color and width and differ only in the last
            // argument. chooseEdgeProps picks one by the cell's selection.
            d_sEdge = new IPrimProps.Edge(color, 1.0f, IPrimProps.DEF_STIPPLE, 1);

            Map<ICell, CellFaceData> cellMap = new HashMap<>();

            /* Process all outer faces and edges. */
            theTimer time = new theTimer();
            MeshDispBuilder meshBuilder = new MeshDispBuilder();
            Map<IPolygon, Facei> debugGeomFaceMap = new HashMap<>();
            for (Map.Entry<Facei, ICell> e : faces.entrySet())
            {
                ICell cell = e.getValue();
                Facei f = e.getKey();

                IPolygon poly = PolyUtil.newPoly(getFacePoints(mesh, f.verts));
                boolean isCellSel = doc.getSelection().contains(cell);

                // One CellFaceData per cell, shared by all of that cell's outer faces.
                CellFaceData faceData = cellMap.computeIfAbsent(cell, (ICell c) -> new CellFaceData());

                if (d_facesEnabled)
                {
                    FaceType type = categorizeFace(doc, mesh, cell, f.numFaces, f.faceCellIx);
                    IPrimProps faceProps = chooseFaceProps(view, mesh, cell, isCellSel, type, layers);
                    int group = type.smoothGroup;
                    int[] ixs = meshBuilder.addFace(faceProps, poly, group);
                    faceData.faces.add(f.faceCellIx);
                    faceData.faces.add(ixs[0]);
                    faceData.faces.add(ixs[1]);

                    faceData.faceGroups.add(group);
                }

                if (d_edgesEnabled)
                {
                    IPrimProps edgeProps = chooseEdgeProps(isCellSel);
                    meshBuilder.addEdges(faceData.edges, edgeProps, poly);
                }
            }

            /* Shift triangle indices by the offset of their smoothing group. */
            Map<Integer, Integer> faceGroupOffsets = meshBuilder.getFaceSmoothingOffsets();
            for (CellFaceData faceData : cellMap.values())
                for (int i = 0; i < faceData.faceGroups.size(); i++)
                {
                    int group = faceData.faceGroups.get(i);
                    int offset = faceGroupOffsets.get(group);
                    // This is the position of the triIx entry of face i in the flat triple list;
                    // face 2 sits at index 7. faces and faceGroups are appended together, so entry
                    // i of faceGroups belongs to this triple.
                    int ix = i*3 + 1;
                    faceData.faces.set(ix, faceData.faces.get(ix) + offset);
                }


            /* Create final cell face/edge data. */
            d_cellFaceData = new int[mesh.getCellCount()][];
            for (Map.Entry<ICell, CellFaceData> e : cellMap.entrySet())
            {
                List<Integer> faceIxs = e.getValue().faces;
                List<Integer> edgeIxs = e.getValue().edges;

                int[] data = new int[1 + faceIxs.size() + edgeIxs.size()];
                int k = 0;
                // The face count. Each face is stored as a triple.
                data[k++] = faceIxs.size()/3;
                for (int i = 0; i < faceIxs.size(); i++)
                    data[k++] = faceIxs.get(i);
                for (int i = 0; i < edgeIxs.size(); i++)
                    data[k++] = edgeIxs.get(i);
                d_cellFaceData[mesh.getId(e.getKey())] = data;
            }

            /* Sets the new display geometry. */
            Pair<DisplayGeom, DisplayGeom> geoms = meshBuilder.build(img);
            getFaceSrc().set(geoms.v1);
            getEdgeSrc().set(geoms.v2);

            System.out.println("Updated mesh display: " + time.curr());
        }


        /**
         * Get the color to use for this mesh chunk. This applies the opacity value
         *  to the color looked up in the view's color map.
         *
         * @param view  the current view.
         * @param colorKey  key to look up in color map.
         * @return  the correct color.
         */
        private Color getColor(ModelView view, TypedProp<Color> colorKey)
        {
            Color color = view.getColors().getColor(colorKey);
            // Example: opacity 0.6 gives alpha (int)(0.6*255) = 153. An opaque chunk keeps the
            // color map's own alpha.
            if (d_opacity < 1.0)
                color = new Color(
                    color.getRed(), color.getGreen(), color.getBlue(), (int)(d_opacity*255));
            return color;
        }


        /**
         * Get the points that define the mesh face specified by a face index.
         *
         * @param mesh  the current mesh.
         * @param ixs  the indices denoting the mesh face.
         * @return  a list of vertices denoting the geometry of that mesh face.
         */
        private static Point3d[] getFacePoints(IMesh mesh, int[] ixs)
        {
            Point3d[] points = new Point3d[ixs.length];
            for (int i = 0; i < points.length; i++)
                points[i] = mesh.getVert(ixs[i]);
            return points;
        }


        /**
         * Gets the properties for a mesh cell face, based on its characteristics.
         *
         * @param view  the current view.
         * @param mesh  the mesh to process.
         * @param cell  the cell to process.
         * @param isCellSel  if the cell is selected to set the select flag.
         * @param type  the type of the face.
         * @param img  current top image geometry.
         * @return  the set of properties to use for that specific cell face.
         */
        private IPrimProps chooseFaceProps(ModelView view, IMesh mesh, ICell cell,
            boolean isCellSel, FaceType type, Quad img)
        {
            /* Lookup the color to use for the face. */
            Color color = d_md.getColorSource().get(view, cell);
            // Same alpha rule as getColor. The enabled chunk at 1.0 keeps the color source's color
            // unchanged.
            if (d_opacity != 1.0f)
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(d_opacity*255));

            ModelView.MatlClass matlClass = ModelView.MatlClass.COLOR_ONLY;

            /* Top faces get the current top color/material. */
            if (type.showMaterial && view.hasTopMaterials())
            {
                matlClass = ModelView.MatlClass.MATL_AND_COLOR;

                if (cell instanceof ILayeredCell)
                {
                    Point2d[] pts = ((ILayeredCell)cell).getLayerVerts();
                    Point3d[] pts3d = new Point3d[pts.length];
                    for (int i = 0; i < pts.length; i++)
                    {
                        pts3d[i] = new Point3d(pts[i].x, pts[i].y, 0);
                    }
                    IPolygon p = PolyUtil.newPoly(pts3d);
                    // For layered cells, the class comes from comparing the cell's footprint,
                    // flattened to z = 0, with the top image geometry. This replaces
                    // MATL_AND_COLOR.
                    matlClass = ModelView.classifyTopElement(img, p);
                }
            }

            // Props are shared by all faces with the same color, selection and material class. The
            // map is cleared on every chunk rebuild, since the color source, view materials and
            // opacity can change between rebuilds.
            FacePropHash hash = new FacePropHash(color, isCellSel, matlClass);
            IPrimProps faceProps = d_facePropsMap.get(hash);
            if (faceProps == null)
            {
                /* Faces are selectable; selected cells are flagged as selected. */
                int faceFlags = 2;
                if (isCellSel)
                    faceFlags |= 1;

                /* Create the face props and cache them. */
                IMaterial matl = view.getTopMaterial(color, matlClass);
                faceProps = new IPrimProps.Face(color, matl, faceFlags);
                d_facePropsMap.put(hash, faceProps);
            }

            return faceProps;
        }


        /**
         * Gets the properties for a mesh cell edge, based on its characteristics.
         *
         * @param isCellSel  if the cell is selected to set the select flag.
         * @return  the set of properties to use for that specific cell edge.
         */
        private IPrimProps chooseEdgeProps(boolean isCellSel)
        {
            /* Choose selected flag. */
            return (isCellSel) ? d_sEdge : d_nsEdge;
        }


        /**
         * Gets the face and edge index data for a cell in the chunk.
         *
         * @param doc  the document to search.
         * @param cell  the cell to lookup.
         * @return  the data for that cell, or null if that cell is not in this chunk.
         */
        protected int[] getFaceData(ObvaLioDoc doc, ICell cell)
        {
            int ix = doc.getMesh().getId(cell);
            // Ids outside the table, and cells without data, give null. The table exists only
            // after update has run. MeshDisp reaches here only after comparing the mesh with
            // d_prevMesh, which update sets before the chunks are built.
            return (ix >= 0 && ix < d_cellFaceData.length) ? d_cellFaceData[ix] : null;
        }

        /**
         * Determines if a chunk owns a particular cell (and therefore can update its color).
         *
         * @param doc  the current document.
         * @param cell  the cell to check for.
         * @return  true if the cell is stored in this chunk.
         */
        public boolean getOwnership(ObvaLioDoc doc, ICell cell)
        {
            return getFaceData(doc, cell) != null;
        }
    }



    /**
     * Filter key for whether to show the mesh outline.
     */
    public static class OutlineFilter
    {
    }

    /**
     * Filter key for whether to show disabled cells.
     */
    public static class DisabledCellFilter
    {
    }

    /**
     * Filter key for whether to show a mesh object at all.
     */
    public static class Filter
    {
    }
}
