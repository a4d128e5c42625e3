/*
 * Keeps a layered model defined by a closed 2D boundary polygon, a shared model top, an ordered
 * list of layers (each bounded below by a surface Value), internal boundary surfaces and
 * refinement points, and builds a ResMod of regions from these. Each edit either rebuilds the
 * whole ResMod through updateModel or patches it with addSurface/removeSurface followed by
 * updateLayerRegions. A full rebuild carries region attributes across by matching each region's
 * set of bounding surfaces. Surfaces and regions are tagged with integer ids from one shared
 * ModelIds table, so region ids must be reassigned whenever regions are regenerated. The persisted
 * lists are written and read in a fixed order, and picking reports layer regions to the 3D view.
 */
package obvalio.model;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.core.ResMod;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.ObvaLioIo;
import obvalio.mesh.MeshUtil;
import obvalio.value.Value;
import obvalio.value.ValueConst;
import obvalio.value.ValueUtil;

import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.GeomConstants;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.Quad;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.nmt.Edge;
import thunderheadeng.nmt.EdgeIterator;
import thunderheadeng.nmt.Face;
import thunderheadeng.nmt.FaceIterator;
import thunderheadeng.nmt.Loop;
import thunderheadeng.nmt.LoopIterator;
import thunderheadeng.nmt.NmtUtil;
import thunderheadeng.nmt.Region;
import thunderheadeng.nmt.RegionIterator;
import thunderheadeng.nmt.Shell;
import thunderheadeng.nmt.ShellIterator;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.picking.GeomType;
import thunderheadeng.scene3d.picking.IBoxCollector;
import thunderheadeng.scene3d.picking.IIsectCollector;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IPickable;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.NameGenerator;
import thunderheadeng.util.Pair;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

/**
 * Implements IPickable so that a pick returns layer regions rather than raw model faces.
 */
public class ModelMgr implements IPickable {

	private final ObvaLioDoc d_doc;

	/**
	 * Sentinel returned by getObjectForId for the id that tags the vertical boundary walls; it is
	 * compared by identity.
	 */
	public static final Object BOUNDARY = new Object();

	/**
	 * Replaced by a new object on every full rebuild, so any reference held elsewhere goes stale
	 * after updateModel.
	 */
	private ResMod d_model;

	//PERSISTANT MODEL DATA
	private List<Attributes> d_layers;

	/**
	 * Attribute sets of the current layer regions, replaced as a whole by updateLayerRegions;
	 * every lookup into it is by identity.
	 */
	private List<Attributes> d_layerRegions;
	/**
	 * Closed polygon in the xy plane: the last point joins back to the first, and each edge
	 * becomes one vertical wall of the model.
	 */
	private List<Point2d> d_boundary;
	private List<Attributes> d_internalBoundaries;
	private List<Attributes> d_refinementPoints;
	/**
	 * Returned by getOuterAttrs; it starts from the document defaults with Active set to false.
	 */
	private Attributes d_outerAttrs;

	/**
	 * Cache of d_model.getBounds(); it is transient so it is never stored, and invalidateBounds
	 * clears it whenever the model object or its vertical extent changes.
	 */
	private transient AABox	d_cachedBounds = null;

	/**
	 * Backing store of the id table; every ModelIds made by getModelIds wraps this same object, so
	 * an assignment made through one is seen by all.
	 */
	private Attributes d_modelIds;

	//TEST CODE TO BUILD GEOMETRY AND LAYERS
	private static final int TEST_MODEL;
	static {
		// Picks one of the hard-coded default extents below; a missing or unparsable property
		// leaves the default of 1.
		String string = System.getProperty("testmodel");
		int tm = 1;
		if (string != null) {
			try {
				tm = Integer.parseInt(string);
			} catch (Exception e) {}
		}
		TEST_MODEL = tm;
	}

	/**
	 * Plain white face style used for every layer-region pick hit.
	 */
	private static final IPrimProps	SOLID_FACE_PROPS	= new IPrimProps.Face(Color.WHITE, null, 0);

	public ModelMgr(ObvaLioDoc doc) {
		d_doc = doc;

		d_layers = new ArrayList<Attributes>();
		d_layerRegions = new ArrayList<Attributes>();
		d_boundary = new ArrayList<Point2d>();
		d_internalBoundaries = new ArrayList<Attributes>();
		d_refinementPoints = new ArrayList<Attributes>();

		d_modelIds = new Attributes(null);
		ModelIds.init(d_modelIds);

		d_outerAttrs = new Attributes(doc.getDefaultAttributes());
		d_outerAttrs.add("Active", false);

		d_model = new ResMod(true);

		// The defaults are built before reset so that reset can sort the two bound values into top
		// and base.
		List<Point2d> boundary	= getDefaultBoundary();
		Value[] bounds			= getDefaultLayerBounds();
		double[] dz				= getDefaultDz();
		
		reset(boundary, bounds[0], bounds[1], dz);
	}

	public void store(File f, ObjectOutputStream aos) throws IOException {
		// The read order in load must match this write order exactly, because the stream holds no
		// field names; refinement points follow the outer attributes so that older files without
		// them can still be read.
		aos.writeObject(d_layers);
		aos.writeObject(d_layerRegions);
		aos.writeObject(d_boundary);
		aos.writeObject(d_internalBoundaries);
		aos.writeObject(d_modelIds);
		aos.writeObject(d_outerAttrs);
		aos.writeObject(d_refinementPoints);
		ObvaLioIo.writeNativeObject(f, aos, d_model);
	}

	public void load(File file, ObjectInputStream ais, int fileVersion) throws IOException, ClassNotFoundException {
		d_layers				= (List<Attributes>) ais.readObject();
		d_layerRegions			= (List<Attributes>) ais.readObject();
		d_boundary				= (List<Point2d>) ais.readObject();
		d_internalBoundaries	= (List<Attributes>) ais.readObject();
		d_modelIds				= (Attributes) ais.readObject();
		d_outerAttrs			= (Attributes) ais.readObject();
		
		// Files older than version 2 have no refinement points, so the list starts empty and the
		// next object read is the model.
		if (fileVersion < 2) {
			d_refinementPoints = new ArrayList<Attributes>();
		} else {
			d_refinementPoints = (List<Attributes>) ais.readObject();
		}
		d_model					= (ResMod) ObvaLioIo.readNativeObject(file, ais);
		d_model.setJavaOwned(true);
		// The loaded model has different extents, so any cached bounds are dropped.
		invalidateBounds();
	}

	/**
	 * Discards all layers and internal boundaries and rebuilds with one layer named Default, whose
	 * base is the lower of the two given values; refinement points are left as they are. The
	 * higher value becomes ModelTop; compare decides which is higher and is negative when its
	 * first argument lies above its second. With the defaults -10 and 0, compare(-10, 0) is
	 * positive, so 0 becomes the top and -10 the base.
	 */
	public void reset(List<Point2d> bound, Value first, Value second, double[] dz) {
		d_layers.clear();
		d_internalBoundaries.clear();

		Attributes attrs = new Attributes(d_doc.getDefaultAttributes());
		Layer layer = new Layer(attrs);
		layer.setName("Default");
		layer.setColor(Layer.COLOR_DEFAULT);
		layer.setDz(dz);
		d_layers.add(attrs);

		d_boundary = new ArrayList<Point2d>(bound);

		int cmp = compare(first, second);
		Value top	= cmp < 0 ? first	: second;
		Value base	= cmp < 0 ? second	: first;
		setBase(layer, base);

		d_doc.getGlobalAttributes().add("ModelTop", top);

		// No memento is passed, so every layer region gets fresh attributes and a generated name.
		updateModel(null);
	}

	/**
	 * Returns the two default surfaces in no required order, because reset sorts them.
	 */
	public static Value[] getDefaultLayerBounds() {
		double[] range = { -10d, 0d };
		if (TEST_MODEL == 2) {
			range = new double[] { 1000, 1600 };
		} else if (TEST_MODEL == 3) {
			range = new double[] { -2500, 700 };
		} else if (TEST_MODEL == 4) {
			range = new double[] { 0, 1200 };
		} else if (TEST_MODEL == 5) {
			range = new double[] { -1500, 200 };
		} else if (TEST_MODEL == 6) {
			range = new double[] { -300, 150 };
		} else if (TEST_MODEL == 7) {
			range = new double[] { -100, 500 };
		}
		return new Value[] { new ValueConst(range[0]), new ValueConst(range[1]) };
	}

	public static double[] getDefaultDz() {
		return new double[] { 0.2d };
	}

	/**
	 * Returns a rectangle over the chosen x and y extents, listed counterclockwise from its
	 * minimum corner. The list has a fixed size, so callers copy it before changing it, as reset
	 * does.
	 */
	public static List<Point2d> getDefaultBoundary() {
		double[] xBnds	= { 0d, 100d };
		double[] yBnds	= { 0d, 100d };
		if (TEST_MODEL == 2) {
			xBnds = new double[] { 652700d, 653510d };
			yBnds = new double[] { 5535000d, 5535890d };
		} else if (TEST_MODEL == 3) {
			xBnds = new double[] { 3550d, 12550d };
			yBnds = new double[] { -71050d, -62050d };
		} else if (TEST_MODEL == 4) {
			xBnds = new double[] { 2219100, 2221350d};
			yBnds = new double[] { 413150d, 420250d };
		} else if (TEST_MODEL == 5) {
			xBnds = new double[] { -1e3d, 1e3d };
			yBnds = new double[] { 0d, 1e3d };
		} else if (TEST_MODEL == 6) {
			xBnds = new double[] { -5e2d, 5e2d };
			yBnds = new double[] { 0d, 5e2d };
		} else if (TEST_MODEL == 7) {
			xBnds = new double[] { -1e2d, 1e2d };
			yBnds = new double[] { -1e2d, 1e2d };
		}
		return Arrays.asList(
				new Point2d[] {
						new Point2d(xBnds[0], yBnds[0]),
						new Point2d(xBnds[1], yBnds[0]),
						new Point2d(xBnds[1], yBnds[1]),
						new Point2d(xBnds[0], yBnds[1]) });
	}

	//GET DATA FROM MODEL
	protected ModelIds getModelIds() {
		// Each call returns a new wrapper over the same shared d_modelIds.
		return new ModelIds(d_modelIds);
	}

	public ResMod getModel() {
		return d_model;
	}

	/**
	 * Returns the boundary sentinel, a wrapper for attribute ids, or the raw stored object for any
	 * other id, such as a division Value. Attributes found by identity in the internal-boundary
	 * list are wrapped as InternalBoundary, and any other Attributes is wrapped as a Layer.
	 */
	public Object getObjectForId(int id) {
		int IntBnds = ModelIds.BOUNDARY.intValue();
		if (id == IntBnds) {
			return BOUNDARY;
		} else {
			ModelIds ids		= getModelIds();
			Serializable obj	= ids.getObj(id);
			if (obj instanceof Attributes) {
				if (indexOf(d_internalBoundaries, (Attributes) obj) != -1) {
					return new InternalBoundary((Attributes) obj);
				} else {
					return new Layer((Attributes) obj);
				}
			} else {
				return obj;
			}
		}
	}

	//THE END USER CALLS THIS FUNCTION AFTER THEY CHANGE THE GEOMETRY/ATTRIBUTES IN HERE SOMEHOW
	public void regen() {
		updateModel(saveModelMemento());
	}

	/**
	 * Maps each region's bounding-surface signature to the attribute set of the region's first id.
	 * Regions with equal signatures collapse into one entry, and the last one seen wins.
	 */
	protected ModelMemento saveModelMemento() {
		List<Value> layerDivs	= getLayerDivs();
		ModelIds ids			= getModelIds();
		Map<LayerRegionBoundary, Attributes> oldVals = new HashMap<LayerRegionBoundary, Attributes>();
		for (Region rgn : getRegions(d_model)) {
			LayerRegionBoundary lrb = getLRB(rgn, getModelIds(), layerDivs);
			oldVals.put(lrb, (Attributes) ids.getObj(rgn.getIds()[0]));
		}
		return new ModelMemento(oldVals);
	}

	/**
	 * Rebuilds from nothing in a fixed order. The walls and temporary caps come first, then the
	 * top and bottom surfaces, then deleteOuterFaces, which needs exactly those two caps and trims
	 * the wall pieces left outside. Only after that are the middle divisions and internal
	 * boundaries cut in. Clearing the id table first gives every surface a fresh id, so layer
	 * regions and mesh cell attributes must be rebuilt last, because they read those ids.
	 */
	protected void updateModel(ModelMemento mem) {
		ModelIds ids		= getModelIds();
		List<Value> layers	= getLayerDivs();
		d_model = new ResMod(true);
		ids.clear();
		invalidateBounds();

		addBoundaryFaces();

		Rectangle2D bnds = getBoundaryBounds();

		// There is always a top plus at least one layer base.
		assert layers.size() >= 2;

		addSurface(ids.assignToNextId(layers.get(0)), layers.get(0), bnds);
		addSurface(ids.assignToNextId(layers.get(layers.size() - 1)),
				layers.get(layers.size() - 1), bnds);
		deleteOuterFaces(true);

		for (int i = 1; i < (layers.size() - 1); i++) {
			Value val = layers.get(i);
			addSurface(ids.assignToNextId(val), val, bnds);
		}

		for (InternalBoundary intBnd : getInternalBoundaries()) {
			addSurface(ids.assignToNextId(intBnd.getAttributes()), intBnd.getGeometry());
		}

		updateLayerRegions(mem);

		MeshUtil.updateCellAttributes(d_doc, d_doc.getMesh());
	}

	/**
	 * Builds walls tall enough to enclose both the top and the bottom surface by widening their
	 * combined z range to 1.2 times its span about its middle. For example, a top at 0 and a
	 * bottom at -10 give a middle of -5 and a span of 10, so the walls run from -11 to 1. Each
	 * boundary edge becomes a vertical quad tagged BOUNDARY. Two caps at the wall ends, tagged
	 * TEMP, close the volume until deleteOuterFaces removes them.
	 */
	private void addBoundaryFaces() {
		double[] zBounds = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE };
		getZBounds(getTop(), zBounds, d_boundary);
		getZBounds(getBottom(), zBounds, d_boundary);
		double diff = zBounds[1] - zBounds[0];
		double ave = (zBounds[0] + zBounds[1]) / 2.0;
		zBounds[0] = ave - 0.6 * diff;
		zBounds[1] = ave + 0.6 * diff;
		for (int i = 0; i < d_boundary.size(); i++) {
			Point2d p0 = d_boundary.get(i);
			// The modulo closes the polygon, so the last point links back to the first.
			Point2d p1 = d_boundary.get((i + 1) % d_boundary.size());
			Quad quad = new Quad(
					new Point3d(p0.x, p0.y, zBounds[0]),
					new Point3d(p1.x, p1.y, zBounds[0]),
					new Point3d(p1.x, p1.y, zBounds[1]),
					new Point3d(p0.x, p0.y, zBounds[1]));
			d_model.addFace(ModelIds.BOUNDARY.intValue(), quad, false);
		}

		Point3d[] verts			= new Point3d[d_boundary.size()];
		Point3d[] negVerts		= new Point3d[d_boundary.size()];

		for (int k = 0; k < d_boundary.size(); k++) {
			Point2d p = d_boundary.get(k);
			verts[k]		= new Point3d(p.x, p.y, zBounds[1]);
			negVerts[k]	= new Point3d(p.x, p.y, zBounds[0]);
		}

		IPolygon top	= PolyUtil.newPoly(verts);
		IPolygon bottom	= PolyUtil.newPoly(negVerts);
		
		d_model.addFace(ModelIds.TEMP.intValue(), top, false);
		d_model.addFace(ModelIds.TEMP.intValue(), bottom, false);
	}

	/**
	 * With removeTop set, it first deletes the two TEMP caps and asserts that there are exactly
	 * two. It then deletes every wall face that has the outer region on both sides, such as wall
	 * pieces left above the top or below the bottom surface once the caps are gone. It returns
	 * whether any wall face was deleted.
	 */
	private boolean deleteOuterFaces(boolean removeTop) {
		Region outer = d_model.getOuterRegion();

		if (removeTop) {
			//Find the top/bottom faces that are tagged as temp faces and delete them.
			List<Face> deleteFaces = new ArrayList<Face>(2);

			// Faces are collected first and deleted after the loops, so the model is not changed
			// while it is being walked.
			for (Shell shell : ShellIterator.it(outer)) {
				for (Face face : FaceIterator.it(shell)) {
					int[] ids = face.getIds();
					if (NmtUtil.contains(ids, ModelIds.TEMP)) {
						assert ids.length == 1;
						deleteFaces.add(face);
					}
				}
			}

			assert deleteFaces.size() == 2;

			for (Face face : deleteFaces) {
				deleteFace(face, outer);
			}
		}

		//Next, we get rid of all the boundary faces that have the outer region on both sides.
		Set<Face> toDeleteFaces = new HashSet<Face>();
		for (Shell shell : ShellIterator.it(outer)) {
			for (Face face : FaceIterator.it(shell)) {
				if (NmtUtil.contains(face.getIds(), ModelIds.BOUNDARY) &&
						outer.equals(face.getBackRgn()) &&
						outer.equals(face.getFrontRgn())) {
					toDeleteFaces.add(face);
				}
			}
		}

		for (Face face : toDeleteFaces) {
			deleteFace(face, outer);
		}

		return ! toDeleteFaces.isEmpty();
	}

	/**
	 * Removes the face and passes its non-outer side as the region to combine with; when the front
	 * is the outer region, the back is passed even if it is outer too.
	 */
	private void deleteFace(Face face, Region outer) {
		Region front	= face.getFrontRgn();
		Region combine	= front.equals(outer) ? face.getBackRgn() : front;
		d_model.removeFace(face, combine, true, true);
	}

	public Attributes getOuterAttrs() {
		return d_outerAttrs;
	}

	/**
	 * Widens zBounds in place, a two-element min/max pair. A finite range from the Value is used
	 * directly. Otherwise each boundary edge is sampled at 31 evenly spaced points, both ends
	 * included (k runs from 0 to 30 in steps of 1/30), and the surface height at each point is
	 * used.
	 */
	private static void getZBounds(Value val, double[] zBounds, List<Point2d> bnds) {
		double[] rng = val.getRange();
		if (Double.isInfinite(rng[0]) || Double.isInfinite(rng[1])) {
			for (int j = 0; j < bnds.size(); j++) {
				Point2d p0 = bnds.get(j);
				Point2d p1 = bnds.get((j + 1) % bnds.size());
				for (int k = 0; k <= 30; k++) {
					Point2d pt = Util2D.linePoint(p0, p1, k / 30d);
					double z = val.getValue(pt.x, pt.y);
					if (z < zBounds[0]) {
						zBounds[0] = z;
					}
					if (z > zBounds[1]) {
						zBounds[1] = z;
					}
				}
			}
		} else {
			if (rng[0] < zBounds[0]) {
				zBounds[0] = rng[0];
			}
			if (rng[1] > zBounds[1]) {
				zBounds[1] = rng[1];
			}
		}
	}

	/**
	 * Extends the surface over the boundary's bounding rectangle and returns its geometry. It logs
	 * and returns null when either the extension or the geometry is missing, and callers then skip
	 * that surface.
	 */
	private static IGeom getGeometry(Value val, Rectangle2D bnds) {
		Value follow = ValueUtil.extendBoundary(val,
				bnds.getMinX(), bnds.getMinY(),
				bnds.getMaxX(), bnds.getMaxY());

		if (follow == null) {
			System.err.println("Could not extend value to boundary.");
			return null;
		}

		IGeom geom = follow.getGeometry();
		if (geom == null) {
			System.err.println("Value does not currently have a geometric description");
		}

		return geom;
	}

	private void addSurface(int id, IGeom surf) {
		addSurface(d_model, id, surf);
	}

	private void addSurface(int id, Value val, Rectangle2D bnds) {
		IGeom geom = getGeometry(val, bnds);
		if (geom == null) {
			return;
		}

		addSurface(id, geom);
	}

	/**
	 * Adds a geometry to the model under one id and breaks composite geometries down with a stack:
	 * faces and meshes are added directly, and anything else is exploded back onto the stack until
	 * the stack is empty. Returns whether any face or mesh was added. The printed numbers are the
	 * iteration count and the largest size the stack has reached.
	 */
	private static boolean addSurface(ResMod model, int id, IGeom geom) {
		theTimer timer = new theTimer();
		boolean addedFaces = false;

		Deque<IGeom> surfaceTodo = new ArrayDeque<IGeom>();
		int numIters = 0, maxSize = 0;
		surfaceTodo.push(geom);
		while (! surfaceTodo.isEmpty()) {
			maxSize = Math.max(maxSize, surfaceTodo.size());
			System.out.printf("adding surface %d / %d%n", ++numIters, maxSize);

			IGeom surf = surfaceTodo.pop();
			if (surf instanceof IFace) {
				model.addFace(id, (IFace) surf, true);
				addedFaces = true;
			} else if (surf instanceof Mesh) {
				model.addFace(id, (Mesh) surf, true);
				addedFaces = true;
			} else {
				surf.explode(surfaceTodo);
			}
		}
		System.out.println("addSurface: " + timer.curr() + " s");
		return addedFaces;
	}

	/**
	 * Unlike addSurface(int, IGeom), this overload with the arguments reversed also refreshes
	 * layer regions and mesh cell attributes, so it suits a single addition; updateModel uses the
	 * other overload and refreshes once at the end.
	 */
	private void addSurface(IGeom geom, int id) {
		addSurface(id, geom);
		System.out.print("updating layer regions...");
		updateLayerRegions();
		System.out.println("done");
		

		MeshUtil.updateCellAttributes(d_doc, d_doc.getMesh());
	}

	/**
	 * Strips the id from every face and from the edges of those faces. A face left with no ids is
	 * deleted; a face shared with other surfaces stays and keeps its remaining ids. When a deleted
	 * face separates two different regions and divRgns is not empty, the side that is in divRgns
	 * is passed as the region to keep; otherwise no region is given.
	 */
	private void removeSurface(int id, Set<Region> divRgns) {

		List<Face> toRemove = new ArrayList<Face>();

		for (Face face : FaceIterator.it(d_model)) {
			int[] ids = face.getIds();

			if (! NmtUtil.contains(ids, id)) {
				continue;
			}

			int[] newIds = NmtUtil.remove(ids, id);

			for (Loop loop : LoopIterator.it(face)) {
				for (Edge edge : EdgeIterator.it(loop)) {
					int[] edgeIds = edge.getIds();
					if (NmtUtil.contains(edgeIds, id)) {
						edge.setIds(NmtUtil.remove(edgeIds, id));
					}
				}
			}

			if (newIds.length == 0) {
				toRemove.add(face);
			} else {
				face.setIds(newIds);
			}
		}

		// Faces are removed only after the walk over all faces has finished.
		for (Face face : toRemove) {
			Region front	= face.getFrontRgn();
			Region back		= face.getBackRgn();

			Region keep = null;
			if (! divRgns.isEmpty() && ! front.equals(back)) {
				// If the front is not in divRgns, the back region is kept.
				keep = divRgns.contains(front) ? front : back;
			}

			d_model.removeFace(face, keep, true, true);
		}
	}

	/**
	 * Builds a region's signature. It holds one entry for each id on each face of the region's
	 * shells, recording whether the id is a division Value or an internal boundary, its position
	 * in the division list or the internal-boundary list, and the face's orientation. Positions
	 * are stored instead of ids, so the same boundary gives the same signature across rebuilds
	 * that renumber ids. Values are found with equals, while Attributes are found by identity, and
	 * ids whose object is neither add nothing.
	 */
	private LayerRegionBoundary getLRB(Region rgn, ModelIds ids, List<Value> layers) {
		//TODO: This could be made a lot more efficient in several ways
		LayerRegionBoundary lrBnd = new LayerRegionBoundary();
		int count = 0;

		for (Shell shell : ShellIterator.it(rgn)) {
			FaceIterator fi = new FaceIterator(shell);
			while (fi.isValid()) {
				for (int faceId : fi.getCurrent().getIds()) {
					count++;
					Serializable obj	= ids.getObj(faceId);
					int index			= -1;
					if (obj instanceof Value) {
						index = layers.indexOf(obj);
						assert index != -1;
						lrBnd.faces.add(new LRBFace(LRBFace.TYPE_LAYER_DIVISION, index, fi.getOrient()));
					} else if (obj instanceof Attributes) {
						index = indexOf(d_internalBoundaries, (Attributes) obj);
						assert index != -1;
						lrBnd.faces.add(new LRBFace(LRBFace.TYPE_INTERNAL_BOUNDARY, index, fi.getOrient()));
					}
				}
				fi.next();
			}
		}

		return lrBnd;
	}

	/**
	 * Region attributes captured before a rebuild and keyed by region signature, so that
	 * updateLayerRegions(ModelMemento) can restore them.
	 */
	protected static class ModelMemento {
		public final Map<LayerRegionBoundary, Attributes>	data;
		public ModelMemento(Map<LayerRegionBoundary, Attributes> data) {
			this.data = data;
		}
	}

	/**
	 * After regenerating regions, it pairs every old signature with every new one and sorts the
	 * pairs by how many faces differ, fewest first. Walking that order, each pair that shares at
	 * least one face claims its old and new attribute sets unless either set has already been
	 * claimed, so each old set goes to at most one new region. The old set then replaces the new
	 * one in d_layerRegions and takes over its id, which keeps edited attributes on regions that
	 * survive the rebuild.
	 */
	private void updateLayerRegions(ModelMemento mem) {
		updateLayerRegions();

		if (mem == null) {
			//If there was no ModelMemento then we are done!
			return;
		}

		Map<LayerRegionBoundary, Attributes> oldVals		= mem.data;
		Map<LayerRegionBoundary, Attributes> newVals		= saveModelMemento().data;

		// There is one entry per old/new pair; an empty memento gives an empty array, and nothing
		// is matched.
		LRBMatch[]	ccs		= new LRBMatch[oldVals.size() * newVals.size()];
		int pos				= 0;
		for (Map.Entry<LayerRegionBoundary, Attributes> oldVal : oldVals.entrySet()) {
			for (Map.Entry<LayerRegionBoundary, Attributes> newVal : newVals.entrySet()) {
				LayerRegionBoundary oldKey	= oldVal.getKey();
				LayerRegionBoundary newKey	= newVal.getKey();
				ccs[pos++] = new LRBMatch(oldKey, newKey, oldVal.getValue(), newVal.getValue());
			}
		}

		Arrays.sort(ccs);

		ModelIds ids		= getModelIds();
		boolean reassign	= false;

		Set<Attributes> ignore = new IdentityHashSet<Attributes>();

		for (LRBMatch cc : ccs) {
			if (cc.numMatches == 0) {
				continue;
			}

			// The order matters: the new set is tested before anything is added, and adding the
			// old set fails when it is already claimed, which stops the match before the new set
			// is marked.
			if (! ignore.contains(cc.newLR) && ignore.add(cc.oldLR) && ignore.add(cc.newLR)) {
				//We found a match!
				//Find out which index the new LayerRegion occupies
				int index = getLayerRegionIndex(new LayerRegion(cc.newLR));
				assert index != -1;

				//And set that to be this old LayerRegion!
				d_layerRegions.set(index, cc.oldLR);

				ids.reassign(cc.newLR, cc.oldLR);
				reassign = true;
			}
		}

		//If we changed which LayerRegions are assigned to which numeric id then we need to update 
		//the layer regions parents.
		if (reassign) {
			updateLayerRegionParents();
		}
	}

	/**
	 * Finds the layer whose top and base surfaces bound the region. With a single layer the answer
	 * is immediate, and the outer region has no layer. Otherwise it floods outward from the region
	 * across faces that carry no division Value, collecting the set of division Values tagged on
	 * each bounding face. It then compares the first collected set with each later set that shares
	 * no Value with it, and returns the layer registered for any cross pair. It returns null when
	 * no pair matches or when fewer than two sets were found.
	 */
	private Layer calcRegionLayer(ResMod model, Region rgn, ModelIds ids,
			Map<UnorderedPair<Value, Value>, Layer> strToTopBot) {
		if (strToTopBot.size() == 1) {
			return strToTopBot.values().iterator().next();
		}

		Region outer = model.getOuterRegion();
		if (outer.equals(rgn)) {
			return null;
		}

		Set<Set<Value>> possPairs = new HashSet<Set<Value>>();
		Set<Region> checked = new HashSet<Region>();
		Deque<Region> toVisit = new ArrayDeque<Region>();
		toVisit.push(rgn);
		checked.add(rgn);
		while (! toVisit.isEmpty()) {
			for (Shell shell : ShellIterator.it(toVisit.pop())) {
				FaceIterator fi = new FaceIterator(shell);
				while (fi.isValid()) {
					Face face	= fi.getCurrent();
					int[] faceIds	= face.getIds();
					Set<Value> pair = new IdentityHashSet<Value>();
					for (int faceId : faceIds) {
						Serializable val = ids.getObj(faceId);
						if (val instanceof Value) {
							pair.add((Value) val);
						}
					}
					if (pair.isEmpty()) {
						// Picks the region on the other side of the face, using the face's
						// orientation within this shell.
						Region next = fi.getOrient() == 0 ? face.getBackRgn() : face.getFrontRgn();
						if (! next.equals(outer) && checked.add(next)) {
							toVisit.push(next);
						}
					} else {
						possPairs.add(pair);
					}
					fi.next();
				}
			}
		}

		if (possPairs.size() < 2) {
			return null;
		}

		// Only the first set in the hash set's iteration order serves as p0, so when several pairs
		// qualify, that order decides which layer wins.
		Iterator<Set<Value>> iter	= possPairs.iterator();
		Set<Value> p0				= iter.next();
		while (iter.hasNext()) {
			Set<Value> p1 = iter.next();
			if (containsAny(p0, p1)) {
				continue;
			}
			for (Value val0 : p0) {
				for (Value val1 : p1) {
					UnorderedPair<Value, Value> pair	=
							new UnorderedPair<Value, Value>(val0, val1);
					Layer val	= strToTopBot.get(pair);
					if (val != null) {
						return val;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Walks the smaller set and probes the larger one, so the cost follows the smaller size.
	 */
	private static boolean containsAny(Set s0, Set s1) {
		if (s1.size() < s0.size()) {
			Set temp	= s0;
			s0			= s1;
			s1			= temp;
		}
		for (Object item : s0) {
			if (s1.contains(item)) {
				return true;
			}
		}
		return false;
	}

	//ACCESS DATA STRUCTURE
	public int getNumLayers() {
		return d_layers.size();
	}

	/**
	 * Layer indices run from the top layer, 0, down to the bottom layer, and each call builds a
	 * new wrapper.
	 */
	public Layer getLayer(int index) {
		return new Layer(d_layers.get(index));
	}

	public List<Layer> getAllLayers() {
		List<Layer> vals = new ArrayList<Layer>(getNumLayers());
		for (int i = 0; i < d_layers.size(); i++) {
			vals.add(getLayer(i));
		}
		return vals;
	}

	public Iterable<Layer> getLayers() {
		// Iterates the live list, so layers added or removed during the iteration change what it
		// returns.
		return new WrapperIterable<Layer>(Layer.class, d_layers);
	}

	/**
	 * Matches the attribute sets by identity, not by equals.
	 */
	public int getLayerIndex(Layer layer) {
		return indexOf(d_layers, layer.getAttributes());
	}

	/**
	 * Does nothing when the layer is not listed or has no base. The layer's regions are gathered
	 * while it is still listed. The surface is then removed incrementally, and the method ends
	 * with a full rebuild that also restores region attributes through a memento.
	 */
	public void removeLayer(Layer layer) {
		int index = getLayerIndex(layer);
		if (index == -1) {
			return;
		}

		Value base = layer.getBase();
		if (base == null) {
			return;
		}

		ModelIds ids = getModelIds();
		int id	= ids.unassign(base);

		Set<Region> remRgns = new HashSet<Region>();
		for (Region region : getRegions()) {
			LayerRegion lr = getLayerRegion(region);
			if (lr != null) {
				Layer testLayer = lr.getParentLayer();
				if (testLayer.equals(layer)) {
					remRgns.add(region);
				}
			}
		}

		d_layers.remove(index);

		if (index == d_layers.size()) {
			//They deleted the bottom layer
			Region outer = d_model.getOuterRegion();
			// Interior faces that lie between two of the removed regions and do not carry the
			// removed surface are merged into the outer region. The surface itself is removed
			// next, and deleteOuterFaces(false) trims the walls now left outside, which changes
			// the vertical extent.
			Set<Face> toProcess	= new HashSet<Face>();
			for (Region rgn : remRgns) {
				for (Shell shell : ShellIterator.it(rgn)) {
					for (Face face : FaceIterator.it(shell)) {
						if (! toProcess.contains(face)
								&& ! NmtUtil.contains(face.getIds(), id)
								&& remRgns.contains(face.getFrontRgn())
								&& remRgns.contains(face.getBackRgn())) {
							toProcess.add(face);
						}
					}
				}
			}

			for (Face face : toProcess) {
				deleteFace(face, outer);
			}

			removeSurface(id, remRgns);

			deleteOuterFaces(false);
			invalidateBounds();
		} else {
			//They deleted a middle layer
			removeSurface(id, remRgns);
		}

		updateLayerRegions();
		MeshUtil.updateCellAttributes(d_doc, d_doc.getMesh());

		regen();
	}

	public Layer getBottomLayer() {
		return getLayer(getNumLayers() - 1);
	}

	public Layer getTopLayer() {
		return getLayer(0);
	}

	public Value[] getLayerBounds() {
		return new Value[] { getTop(), getBottom() };
	}

	/**
	 * Returns the model top followed by each layer's base, from top to bottom, so it always holds
	 * one more entry than there are layers; getLRB and updateLayerRegionParents rely on this
	 * order.
	 */
	public List<Value> getLayerDivs() {
		List<Value> divs = new ArrayList<Value>(d_layers.size() + 1);
		divs.add(getTop());
		for (Layer layer : getLayers()) {
			Value val = layer.getBase();
			divs.add(val);
		}
		return divs;
	}

	public Value getTop() {
		return d_doc.getGlobalAttributes().getValue("ModelTop");
	}

	public Value getBottom() {
		// With no layers, the bottom falls back to the top.
		return d_layers.size() > 0 ? getBottomLayer().getBase() : getTop();
	}

	/**
	 * Returns the previous top. An equal value changes nothing; otherwise the new top must lie
	 * above the first layer's base, and the model is rebuilt with region attributes carried over.
	 */
	public Value setTop(Value value) {
		Value val = (Value) d_doc.getGlobalAttributes().get("ModelTop");
		if (value.equals(val)) {
			return val;
		}
		assert compare(value, getLayer(0).getBase()) < 0;
		ModelMemento mem = saveModelMemento();
		d_doc.getGlobalAttributes().add("ModelTop", value);
		updateModel(mem);
		return val;
	}

	/**
	 * Takes the model top followed by one base per layer. Missing layers are appended with
	 * generated names; for example, four values with one layer add Layer 2 and Layer 3. Layers are
	 * never removed, so the assert needs exactly one more value than there are layers. Bases are
	 * assigned by position, and then the model is rebuilt.
	 */
	public void setLayerDivisions(List<Value> values) {
		// One layer per division: the layers missing are added as reset makes the first.
		while (getNumLayers() < values.size() - 1) {
			Layer layer = new Layer(new Attributes(d_doc.getDefaultAttributes()));
			layer.setName(String.format("Layer %d", getNumLayers() + 1));
			layer.setColor(Layer.COLOR_DEFAULT);
			layer.setDz(getDefaultDz());
			d_layers.add(layer.getAttributes());
		}
		assert values.size() == getNumLayers() + 1;
		ModelMemento mem = saveModelMemento();
		d_doc.getGlobalAttributes().add("ModelTop", values.get(0));
		for (int i = 1; i < values.size(); i++) {
			Layer layer		= getLayer(i - 1);
			Value val		= values.get(i);
			layer.getAttributes().add("LayerBottom", val);
		}
		updateModel(mem);
	}

	/**
	 * Places a new layer by where its base falls among the current divisions and cuts only that
	 * surface into the model instead of rebuilding it. The search index counts the divisions above
	 * the base, and the layer's list position is one less, clamped at 0. With divisions top, b1
	 * and b2, a base between b1 and b2 gives index 2, so the layer goes to position 1 and the
	 * layer below keeps b2. A base above the top becomes the new top. Returns the list position.
	 */
	public int insertLayer(Layer layer) {
		List<Value> divs	= getLayerDivs();
		Value base			= layer.getBase();
		int index			= findInsertionIndex(divs, base);

		//True when the new division lies above the top or below the bottom of the model
		boolean addsDiv = ! (index > 0 && index < divs.size());

		if (index == 0) {
			setBase(layer, (Value) d_doc.getGlobalAttributes().add("ModelTop", base));
		} else {
			setBase(layer, base);
		}

		index = Math.max(0, index - 1);
		d_layers.add(index, layer.getAttributes());

		IGeom geom			= getGeometry(base, getBoundaryBounds());
		if (geom != null) {
			// The walls are rebuilt first, using the updated top and bottom because the layer is
			// already listed, so that a division outside the old range is still enclosed.
			if (addsDiv) {
				addBoundaryFaces();
			}

			addSurface(getModelIds().assignToNextId(base), geom);

			//Do not delete:
			for (LayerRegion rgn : layer.getRegions(this)) {
				rgn.getAttributes().clear();
			}

			if (addsDiv) {
				deleteOuterFaces(true);
				invalidateBounds();
				// Internal boundaries are added again under their existing ids so that they also
				// cut the newly enclosed volume.
				for (InternalBoundary bnd : getInternalBoundaries()) {
					addSurface(getModelIds().getId(bnd.getAttributes()), bnd.getGeometry());
				}
			}
			updateLayerRegions();
			MeshUtil.updateCellAttributes(d_doc, d_doc.getMesh());
		}

		return index;
	}

	/**
	 * Turns the search result into an insertion point: a negative result -(p+1) becomes p, so -3
	 * becomes 2. An exact hit means the new surface matched an existing one at every sample point,
	 * and that index is kept.
	 */
	private int findInsertionIndex(List<Value> existing, final Value newVal) {
		int index = binarySearch(existing, newVal);
		if (index >= 0) {
			//Should I log something here??  Theoretically this happened because they placed the 
			//new layer exactly where an old one existed.  But it is possible that they just placed
			//it _near_ (ie. both layers are identical below the new layers base) the old one.
			System.err.println("New layer appears to be identical to another layer");
		} else if (index < 0) {
			index = -index - 1;
		}

		return index;
	}

	/**
	 * Orders surfaces by their height at random points inside the boundary, with the list expected
	 * to run from highest to lowest. The comparator reads only o1 and always compares it with
	 * newVal, returning -1 when o1 lies higher at the current sample point. When the two heights
	 * agree within 1e-9, it moves on to further points, up to 100, and returns 0 only if all of
	 * them agree. The sample point is comparator state, so a point chosen during one comparison is
	 * reused by the next.
	 */
	private int binarySearch(List<Value> list, final Value newVal) {
		return theUtil.binarySearch(list, newVal, new Comparator<Value>() {

			// Each search makes a fresh picker seeded with 0, so the sample points are the same on
			// every call.
			private PolyRandPointPicker points = new PolyRandPointPicker(d_boundary);
			private Point2d samplePoint = points.nextPoint();
			private double insertZ = newVal.getValue(samplePoint.x, samplePoint.y);

			public int compare(Value o1, Value o2) {
				int pointNum = 0;
				double z = 0;
				while (pointNum < 100) {
					z = o1.getValue(samplePoint.x, samplePoint.y);
					if (theUtil.eq(insertZ, z, 1e-9)) {
						samplePoint = points.nextPoint();
						insertZ		= newVal.getValue(samplePoint.x, samplePoint.y);
					} else {
						break;
					}
					pointNum++;
				}

				if (pointNum == 100) {
					return 0;
				} else {
					return (z > insertZ) ? -1 : 1;
				}
			}
		});
	}

	/**
	 * Returns -1 when first lies above second, 1 when it lies below, and 0 when the two match at
	 * every sample point; it does this by searching a one-element list that holds second. Lying
	 * above gives insertion point 0, whose search result of -1 maps back to 0 and so to -1.
	 */
	public int compare(Value first, Value second) {
		int retval = binarySearch(Arrays.asList(new Value[] { second }), first);
		if (retval >= 0) {
			return 0;
		} else {
			retval = -retval - 1;
		}
		return retval == 0 ? -1 : 1;
	}

	/**
	 * Moves a listed layer to the position that matches its new base, then rebuilds with region
	 * attributes carried over. The layer is taken out before the search, so its old base is not
	 * among the divisions. A base that lands above everything becomes the new model top, and an
	 * unlisted layer only receives the new base.
	 */
	protected void updateLayer(Layer layer, Value newVal) {
		Value base = layer.getBase();

		//They didn't actually change anything.  This shouldn't really happen.
		if (newVal.equals(base)) {
			return;
		}

		int index = getLayerIndex(layer);
		if (index == -1) {
			//It hasn't been installed yet, just set it and get out
			setBase(layer, newVal);
			return;
		}

		ModelMemento mem = saveModelMemento();

		setBase(layer, newVal);

		d_layers.remove(index);

		List<Value> divs		= getLayerDivs();
		int newIndex			= findInsertionIndex(divs, newVal);
		if (newIndex == 0) {
			newVal	= (Value) d_doc.getGlobalAttributes().add("ModelTop", newVal);
		}
		setBase(layer, newVal);
		index					= Math.max(0, newIndex - 1);
		d_layers.add(index, layer.getAttributes());

		updateModel(mem);
	}

	private void setBase(final Layer layer, Value newVal) {
		final Attributes attrs = layer.getAttributes();
		// The base is stored under LayerBottom in the layer's attributes.
		attrs.add("LayerBottom", newVal);
	}

	public Iterable<LayerRegion> getLayerRegions() {
		return new WrapperIterable<LayerRegion>(LayerRegion.class, d_layerRegions);
	}

	/**
	 * Matches by identity, as everywhere else the layer-region list is searched.
	 */
	private int getLayerRegionIndex(LayerRegion rgn) {
		for (int i = 0; i < d_layerRegions.size(); i++) {
			if (rgn.getAttributes() == d_layerRegions.get(i)) {
				return i;
			}
		}
		return -1;
	}

	public List<Region> getModelRegions(LayerRegion lr) {
		List<Region> rgns = new ArrayList<Region>();

		for (Region region : getRegions()) {
			if (lr.equals(getLayerRegion(region))) {
				rgns.add(region);
			}
		}

		return rgns;
	}

	/**
	 * Returns null for a region with no id; otherwise it wraps the attributes of the region's
	 * first id, which updateLayerRegions makes its only id.
	 */
	public LayerRegion getLayerRegion(Region rgn) {
		ModelIds ids = getModelIds();
		int[] rgnIds = rgn.getIds();
		Attributes attrs;
		if (rgnIds.length == 0) {
			return null;
		} else {
			attrs = (Attributes) ids.getObj(rgnIds[0]);
		}
		return new LayerRegion(attrs);
	}

	public List<Point2d> getBoundary() {
		return Collections.unmodifiableList(d_boundary);
	}

	public void setBoundary(List<Point2d> bnd) {
		setBoundary(bnd, true);
	}

	/**
	 * A new boundary changes where surfaces are sampled. With reorderLayers set, the divisions are
	 * therefore sorted again with compare, highest first, and reassigned by position: the highest
	 * becomes ModelTop, and each layer in list order takes the next one. Layer attributes stay
	 * where they are and only their bases move. Any reordering is logged, and then the model is
	 * rebuilt with attributes carried over.
	 */
	public void setBoundary(List<Point2d> bnd, boolean reorderLayers) {
		if (d_boundary.equals(bnd)) {
			return;
		}

		ModelMemento mem = saveModelMemento();

		d_boundary	= new ArrayList<Point2d>(bnd);

		List<Value> divs = getLayerDivs();

		Value[] sorted = divs.toArray(new Value[divs.size()]);
		if (reorderLayers) {
			Arrays.sort(sorted, new Comparator<Value>() {
				public int compare(Value o1, Value o2) {
					return ModelMgr.this.compare(o1, o2);
				}
			});
			for (int i = 0; i < divs.size(); i++) {
				if (divs.get(i) != sorted[i]) {
					System.err.println("Resorted div " + i);
				}
			}

			d_doc.getGlobalAttributes().add("ModelTop", sorted[0]);
			for (int i = 1; i < sorted.length; i++) {
				System.out.println("Reordering " + i + "th layer");
				Layer layer = getLayer(i - 1);
				layer.getAttributes().add("LayerBottom", sorted[i]);
			}
		}

		updateModel(mem);
	}

	public Rectangle2D getBoundaryBounds() {
		return Util2D.getBounds(d_boundary);
	}

	public void clearRefinementPoints() {
		d_refinementPoints.clear();
	}

	public List<RefinementPoint> getAllRefinementPoints() {
		List<RefinementPoint> vals = new ArrayList<RefinementPoint>(getNumRefinementPoints());
		for (int i = 0; i < d_refinementPoints.size(); i++) {
			vals.add(getRefinementPoint(i));
		}
		return vals;
	}

	public int getNumRefinementPoints() {
		return d_refinementPoints.size();
	}

	private RefinementPoint getRefinementPoint(int index) {
		return new RefinementPoint(d_refinementPoints.get(index));
	}

	public Iterable<RefinementPoint> getRefinementPoints() {
		return new WrapperIterable<RefinementPoint>(RefinementPoint.class, d_refinementPoints);
	}

	/**
	 * Refinement points are only stored and persisted; adding one does not change the model.
	 */
	public void addRefinementPoint(RefinementPoint pnt) {
		d_refinementPoints.add(pnt.getAttributes());
	}

	public int getNumInternalBoundaries() {
		return d_internalBoundaries.size();
	}

	private InternalBoundary getInternalBoundary(int index) {
		return new InternalBoundary(d_internalBoundaries.get(index));
	}

	public Iterable<InternalBoundary> getInternalBoundaries() {
		return new WrapperIterable<InternalBoundary>(InternalBoundary.class, d_internalBoundaries);
	}

	/**
	 * The boundary is listed before its id is assigned, so getLRB can find it by identity while
	 * the regions are rebuilt.
	 */
	public void addInternalBoundary(InternalBoundary bnd) {
		d_internalBoundaries.add(bnd.getAttributes());
		int id = getModelIds().assignToNextId(bnd.getAttributes());
		addSurface(bnd.getGeometry(), id);
	}

	public void removeInternalBoundary(InternalBoundary bnd) {
		int index = indexOf(d_internalBoundaries, bnd.getAttributes());
		if (index == -1) {
			return;
		}

		Attributes attrs = d_internalBoundaries.remove(index);

		int intBndId = getModelIds().unassign(attrs);

		// The empty region set means that faces removed with this surface are given no region to
		// keep.
		removeSurface(intBndId, Collections.emptySet());

		updateLayerRegions();
		MeshUtil.updateCellAttributes(d_doc, d_doc.getMesh());
	}

	protected void updateIntBnd(InternalBoundary bnd, IGeom geom) {
		if (geom.equals(bnd.getGeometry())) {
			//They didn't actually change anything.  This shouldn't really happen.
			return;
		}

		if (indexOf(d_internalBoundaries, bnd.getAttributes()) == -1) {
			//It hasn't been installed yet, just set it and get out
			setIntBndGeom(bnd, geom);
			return;
		}

		// A listed boundary changes shape only through a full rebuild, with region attributes
		// carried over.
		ModelMemento mem = saveModelMemento();

		setIntBndGeom(bnd, geom);

		updateModel(mem);
	}

	private void setIntBndGeom(InternalBoundary bnd, IGeom geom) {
		bnd.getAttributes().add("IntBoundaryGeom", geom);
	}

	/**
	 * Gives every region an attribute set and exactly one id, and regions with the same signature
	 * share one set. A region with no id gets empty attributes and a generated name; a region that
	 * had an id gets a clone of that id's attributes. When several new regions clone from one old
	 * id, as when a region is split, each gets a distinct name derived from the old one. The old
	 * ids are released only after naming, because naming still reads the old attributes through
	 * them.
	 */
	private void updateLayerRegions() {
		ModelIds ids				= getModelIds();
		List<Value> divs				= getLayerDivs();
		Collection<Region> rgns0		= getRegions();
		List<Attributes> layerRgns	= new ArrayList<Attributes>();
		List<Attributes> changedNames = new ArrayList<Attributes>();
		Map<LayerRegionBoundary, Integer> newVals		= new HashMap<LayerRegionBoundary, Integer>();
		Map<Integer, List<Attributes>> newVals2			= new HashMap<Integer, List<Attributes>>();
		Set<Integer> oldIds							= new HashSet<Integer>();

		for (Region rgn : rgns0) {
			LayerRegionBoundary lrb = getLRB(rgn, ids, divs);
			Integer val = newVals.get(lrb);
			if (val == null) {
				int[] rgnIds		= rgn.getIds();
				Attributes attrs;
				if (rgnIds.length == 0) {
					attrs = new Attributes(null);
					changedNames.add(attrs);
				} else {
					attrs	= (Attributes) ids.getObj(rgnIds[0]);
					attrs	= (Attributes) attrs.clone();
					oldIds.add(rgnIds[0]);
					List<Attributes> l = newVals2.get(rgnIds[0]);
					if (l == null) {
						l = new ArrayList<Attributes>(1);
						newVals2.put(rgnIds[0], l);
					}
					l.add(attrs);
				}
				// The id is assigned once per signature, so every region with that signature
				// receives the same id.
				val = ids.assignToNextId(attrs);
				newVals.put(lrb, val);
				layerRgns.add(attrs);
			}
			rgn.setIds(new int[] { val });
		}

		NameGenerator gen = d_doc.getNames().getNames(LayerRegion.class);
		// Names of regions with a single successor are registered first, so split regions and new
		// regions cannot take them.
		gen.reset();
		newVals2.entrySet()
		.stream()
		.filter(ent -> ent.getValue().size() == 1)
		.map(ent -> new LayerRegion((Attributes) ids.getObj(ent.getKey())))
		.forEach(lr -> gen.registerName(lr.getName()));

		newVals2.entrySet()
		.stream()
		.filter(ent -> ent.getValue().size() > 1)
		.forEach(ent -> {
			for (Attributes a : ent.getValue()) {
				LayerRegion oldLr = new LayerRegion((Attributes) ids.getObj(ent.getKey()));
				LayerRegion newLr = new LayerRegion(a);

				// Every clone, the first one included, gets a name generated from the old name,
				// and that name is registered before the next clone is named.
				String newName = gen.generateValidName(oldLr.getName());
				newLr.setName(newName);
				gen.registerName(newName);
			}
		});

		changedNames.stream()
		.map(a -> new LayerRegion(a))
		.forEach(lr -> {
			String newName = gen.generateName();
			lr.setName(newName);
			gen.registerName(newName);
		});

		oldIds.stream().forEach(id -> ids.unassign(id.intValue()));

		d_layerRegions = layerRgns;
		updateLayerRegionParents();
		return;
	}

	/**
	 * Links each region's attributes to the layer whose top and base bound it, looking layers up
	 * by the unordered pair of those two surfaces. A region for which no layer is found falls back
	 * to the first layer, and a message is printed.
	 */
	private void updateLayerRegionParents() {
		Map<UnorderedPair<Value, Value>, Layer> strs = new HashMap<UnorderedPair<Value, Value>, Layer>();
		for (Layer layer : getLayers()) {
			Value top		= layer.getTop(this);
			Value bot		= layer.getBase();
			UnorderedPair<Value, Value> pair = new UnorderedPair<Value, Value>(top, bot);
			strs.put(pair, layer);
		}

		ModelIds ids = getModelIds();
		for (Region rgn : getRegions()) {
			//Find the Layer that is the parent of this Region
			int[] rgnIds = rgn.getIds();
			if (rgnIds.length == 0) {
				continue;
			}

			Layer parent = calcRegionLayer(d_model, rgn, ids, strs);
			if (parent != null) {
				((Attributes) ids.getObj(rgnIds[0])).setParent(parent.getAttributes());
			}
		}

		for (LayerRegion lr : getLayerRegions()) {
			if (lr.getAttributes().getParent() == null) {
				System.err.println("Could not find layer for region.");
				lr.getAttributes().setParent(d_layers.get(0));
			}
		}
	}

	public Collection<Region> getRegions() {
		return getRegions(getModel());
	}

	/**
	 * Collects every region except the outer one.
	 */
	private static Collection<Region> getRegions(ResMod model) {
		List<Region> rgns = new ArrayList<Region>();
		Region outerRgn = model.getOuterRegion();
		for (Region rgn : RegionIterator.it(model)) {
			if (! rgn.equals(outerRgn)) {
				rgns.add(rgn);
			}
		}
		return rgns;
	}

	/**
	 * True when the model has at least two regions: the iterator starts on the first region and is
	 * advanced once.
	 */
	public boolean isBoundaryDefined() {
		RegionIterator iter = new RegionIterator(d_model);
		iter.next();
		return iter.isValid();
	}

	/**
	 * Searches by identity, unlike List.indexOf, which uses equals.
	 */
	private static int indexOf(List<?> list, Object obj) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == obj) {
				return i;
			}
		}
		return -1;
	}

	//INTERNAL HELPER CLASSES
	private static class WrapperIterator<T extends WrapperObj> implements Iterator<T> {
		private final WrapperIterable<T>	d_iterable;
		private int							d_index;

		public WrapperIterator(WrapperIterable<T> iterable) {
			d_iterable		= iterable;
			d_index			= 0;
		}

		public boolean hasNext() {
			return d_index < d_iterable.d_list.size();
		}
		public T next() {
			try {
				return d_iterable.d_constructor.newInstance(d_iterable.d_list.get(d_index++));
			} catch (Exception e) {
				return null;
			}
		}
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Looks up the wrapper's public constructor that takes Attributes once; if it is missing, the
	 * assert fires, and with asserts disabled the constructor stays null.
	 */
	private static class WrapperIterable<T extends WrapperObj> implements Iterable<T> {
		private final Constructor<T>	d_constructor;
		private final List<Attributes> 	d_list;

		public WrapperIterable(Class<T> clazz, List<Attributes> list) {
			Constructor<T> constructor = null;
			try {
				constructor = clazz.getConstructor(Attributes.class);
			} catch (Exception ex) {
				assert false;
			}
			d_constructor = constructor;
			d_list = list;
		}

		public Iterator<T> iterator() {
			return new WrapperIterator<T>(this);
		}
	}

	//HELPER CLASS FOR PICKING POINTS IN THE MIDDLE OF THE BOUNDARY
	private static class PolyRandPointPicker {
		private final Random	d_rand		= new Random(0);
		private final Point2d[]	d_points;
		private final int[]		d_tris;
		private final double[]	d_areas;

		public PolyRandPointPicker(List<Point2d> bnds) {
			thunderheadeng.delaunay.Mesh mesh = new thunderheadeng.delaunay.Mesh();
			for (int i = 0; i < bnds.size(); i++) {
				Point2d pnt = bnds.get(i);
				mesh.addPoint(pnt.x, pnt.y);
			}
			for (int i = 0; i < bnds.size(); i++) {
				mesh.addEdge(i, (i + 1) % bnds.size());
			}
			// A failed triangulation leaves no triangles.
			if (mesh.triangulateEvenOdd(0)) {
				TriangulatorInfo ti	= mesh.getOutput();
				d_points	= ti.points;
				d_tris		= ti.triangles;
			} else {
				d_points = new Point2d[0];
				d_tris	= new int[0];
			}
			d_areas		= new double[d_tris.length / 3];
			double totArea = 0;
			for (int i = 0; i < d_tris.length; i += 3) {
				Point2d p0 = d_points[d_tris[i]];
				Point2d p1 = d_points[d_tris[i + 1]];
				Point2d p2 = d_points[d_tris[i + 2]];
				totArea += Math.abs(Util2D.simplePolygonArea(new Point2d[] { p0, p1, p2 }));
				// The totals run cumulatively, so triangle areas 2, 3 and 1 give 2, 5 and 6.
				d_areas[i / 3] = totArea;
			}
		}

		private Point2d nextPoint() {
			// A draw of 4.1 against the totals 2, 5 and 6 is not found, so the search returns -2
			// and triangle 1 is chosen, the first whose total is at or above the draw.
			double val		= d_rand.nextDouble() * d_areas[d_areas.length - 1];
			int index		= Arrays.binarySearch(d_areas, val);
			if (index < 0) {
				index = -index - 1;
			}

			int pos	= index * 3;

			Point2d p0	= d_points[d_tris[pos]];
			Point2d p1	= d_points[d_tris[pos + 1]];
			Point2d p2	= d_points[d_tris[pos + 2]];

			double u		= d_rand.nextDouble();
			double v		= d_rand.nextDouble();

			// Points with u + v > 1 fall in the mirrored half of the parallelogram spanned by the
			// triangle; reflecting them keeps all three weights non-negative, so the point is
			// uniform within the triangle.
			if (u + v > 1.0) {
				u = 1.0 - u;
				v = 1.0 - v;
			}

			double t	= 1.0 - u - v;	//== 1 - (u + v)

			return new Point2d(p0.x * u + p1.x * v + p2.x * t,
					p0.y * u + p1.y * v + p2.y * t);
		}
	}


	/**
	 * One old/new pairing of region signatures, sorted by difference count only, fewest first.
	 */
	private static class LRBMatch implements Comparable<LRBMatch> {
		public final int	numDiffs;
		public final int	numMatches;
		public final Attributes	oldLR;
		public final Attributes	newLR;

		public LRBMatch(LayerRegionBoundary oldL, LayerRegionBoundary newL,
				Attributes oldLR, Attributes newLR) {
			this.numDiffs	= oldL.countDifferences(newL);
			this.numMatches	= oldL.countMatches(numDiffs, newL);
			this.oldLR		= oldLR;
			this.newLR		= newLR;
		}

		public int compareTo(LRBMatch other) {
			return numDiffs - other.numDiffs;
		}
	}

	/**
	 * Value type for one entry of a region signature; equal fields give equal objects, so
	 * signatures can be compared as sets and used as hash keys.
	 */
	private static class LRBFace {
		public static final int TYPE_INTERNAL_BOUNDARY = 0;
		public static final int TYPE_LAYER_DIVISION = 1;

		private final int type;
		private final int id;
		private final int orient;

		public LRBFace(int type, int id, int orient) {
			this.type		= type;
			this.id			= id;
			this.orient		= orient;
		}

		@Override
		public int hashCode() {
			// A plain sum, so entries such as (0,1,0) and (1,0,0) collide, but equals still tells
			// them apart.
			return type + id + orient;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof LRBFace &&
					((LRBFace) obj).type == type &&
					((LRBFace) obj).id == id &&
					((LRBFace) obj).orient == orient;
		}
	}

	/**
	 * A region's signature; two signatures are equal when their face entries are equal as sets.
	 */
	private static class LayerRegionBoundary {
		private final Set<LRBFace>	faces;

		public LayerRegionBoundary() {
			faces = new HashSet<LRBFace>();
		}

		@Override
		public int hashCode() {
			return faces.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof LayerRegionBoundary && ((LayerRegionBoundary) obj).faces.equals(faces);
		}

		/**
		 * Returns the size of the symmetric difference, which is both sizes minus twice the shared
		 * count. For {A,B,C} against {A,B,D}, two entries are shared, so 3 + 3 - 4 = 2.
		 */
		public int countDifferences(LayerRegionBoundary other) {
			LayerRegionBoundary small, large;
			if (faces.size() <= other.faces.size()) {
				small = this;
				large = other;
			} else {
				small = other;
				large = this;
			}

			int matches = 0;
			for (LRBFace face : small.faces) {
				if (large.faces.contains(face)) {
					matches++;
				}
			}

			return faces.size() + other.faces.size() - 2 * matches;
		}

		/**
		 * Recovers the shared count from the difference count; in the same example, (3 + 3 - 2) /
		 * 2 = 2.
		 */
		public int countMatches(int numDiffs, LayerRegionBoundary other) {
			return (faces.size() + other.faces.size() - numDiffs) / 2;
		}
	}

	/**
	 * Offers every current layer region to the filter.
	 */
	public void getAll(Consumer<Object> picks, IIsectFilter filter) {
		for (LayerRegion lr : getLayerRegions()) {
			if (filter.acceptPickObject(lr)) {
				picks.accept(lr);
			}
		}
	}

	/**
	 * Reports each region crossed by the segment as a hit on its layer region. The hit is placed
	 * at the crossing's parameter along the segment with a fixed upward normal, and regions with
	 * no layer region are skipped.
	 */
	public void pickPoints(IIsectCollector picks, IIsectFilter filter, Point3d lnSegA, Point3d lnSegB, Vector3d dir, ITest<AABox> prune) {
		if (! filter.acceptPickObjType(LayerRegion.class)) {
			return;
		}

		ObvaLio.document();
		ResMod model = getModel();
		List<Pair<Double, Region>> rgnIsects = model.pickRegions(lnSegA, lnSegB);
		for (Pair<Double, Region> rgnIsect : rgnIsects) {
			LayerRegion lr = getLayerRegion(rgnIsect.v2);
			if (lr != null && filter.acceptPickObject(lr) && filter.acceptGeomType(lr, GeomType.FACE)) {
				Point3d pt	= Util3D.linesegPoint(lnSegA, lnSegB, rgnIsect.v1);
				picks.addFace(lr, pt, null, () -> GeomConstants.VEC3D_ZPOS, SOLID_FACE_PROPS);
			}
		}
	}

	public void pickBox(IBoxCollector collector, IIsectFilter filter, ConvexHull hull) {
		if (! filter.acceptPickObjType(LayerRegion.class)) {
			return;
		}
	}

	/**
	 * Computed on first use and cached until invalidateBounds.
	 */
	public AABox getBounds() {
		if (d_cachedBounds == null) {
			d_cachedBounds = d_model.getBounds();
		}
		return d_cachedBounds;
	}

	protected void invalidateBounds() {
		d_cachedBounds = null;
	}

	/**
	 * Returns the layer regions enclosed between two internal boundaries. It starts from faces
	 * that carry exactly one of the two boundaries, and from each unvisited region on either side
	 * it floods across faces that carry neither. A flood that meets both boundaries marks its
	 * regions as lying between them, and one that meets only one boundary marks them as outside.
	 * Returns an empty list when no face carries just one of the two.
	 */
	public Collection<LayerRegion> getRegionsInbetween(InternalBoundary bnd0, InternalBoundary bnd1) {
		ResMod model		= getModel();
		List<Face> faces	= new ArrayList<Face>();
		for (Face face : FaceIterator.it(model)) {
			boolean recall	= false;
			boolean recall2 = false;
			for (int id : face.getIds()) {
				Object obj = getObjectForId(id);
				if (obj != null) {
					if (bnd0.equals(obj)) {
						recall = true;
					} else if (bnd1.equals(obj)) {
						recall2 = true;
					}
				}
			}
			// Skips faces that carry both boundaries or neither.
			if (recall && recall2 || ! (recall || recall2)) {
				continue;
			}
			faces.add(face);
		}

		if (faces.isEmpty()) {
			return Collections.emptyList();
		} else {
			Set<Region>	side0 = new HashSet<Region>();
			Set<Region>	side1 = new HashSet<Region>();
			Set<InternalBoundary> allInbounds = new HashSet<InternalBoundary>();
			for (Face face : faces) {
				Region front = face.getFrontRgn();
				Region back = face.getBackRgn();
				for (Region rgn : new Region[] { front, back }) {
					if (rgn.equals(model.getOuterRegion())) {
						continue;
					}
					if (side0.contains(rgn) || side1.contains(rgn)) {
						continue;
					}
					// Cleared before each flood, so each flood reports only the boundaries it
					// touches itself.
					allInbounds.clear();
					Set<Region> each = findRegions(rgn, allInbounds, bnd0, bnd1);
					if (allInbounds.size() == 2) {
						side1.addAll(each);
					} else {
						side0.addAll(each);
					}
				}
			}

			Set<LayerRegion> layers	= new HashSet<LayerRegion>();
			for (Region rgn : side1) {
				LayerRegion lr = getLayerRegion(rgn);
				if (lr != null) {
					layers.add(lr);
				}
			}

			return layers;
		}
	}

	/**
	 * Floods from start through regions other than the outer one, crossing only faces tagged with
	 * none of the given boundaries. Each face tagged with exactly one of them adds that boundary
	 * to bnds, while a face tagged with both stops the flood without adding anything. Returns
	 * every region reached, start included.
	 */
	private Set<Region> findRegions(Region start, Set<InternalBoundary> bnds,
			InternalBoundary... match) {
		Deque<Region> toVisit = new ArrayDeque<>();
		toVisit.push(start);

		Set<Region> visited = new HashSet<>();
		visited.add(start);

		ModelIds ids = getModelIds();
		int[] matchIds = new int[match.length];
		for (int i = 0; i < match.length; i++) {
			matchIds[i] = ids.getId(match[i].getAttributes());
		}

		Region outrRgn = d_model.getOuterRegion();
		List<InternalBoundary> faceMatch = new ArrayList<>(match.length);
		while (! toVisit.isEmpty()) {
			Region rgn = toVisit.pop();
			for (Shell shell : ShellIterator.it(rgn)) {
				for (Face face : FaceIterator.it(shell)) {
					getIBs(face, match, matchIds, faceMatch);
					if (faceMatch.isEmpty()) {
						Region front = face.getFrontRgn();
						Region next = rgn.equals(front) ? face.getBackRgn() : front;
						if (! next.equals(outrRgn) && visited.add(next)) {
							toVisit.push(next);
						}
					} else if (faceMatch.size() == 1) {
						bnds.add(faceMatch.get(0));
					}
				}
			}
		}

		return visited;
	}

	/**
	 * Refills match with the boundaries whose ids, given in the same order, appear on the face;
	 * the same list is reused across faces.
	 */
	private static void getIBs(Face face, InternalBoundary[] bnds, int[] ids,
			List<InternalBoundary> match) {
		match.clear();
		int[] faceIds = face.getIds();
		for (int i = 0; i < bnds.length; i++) {
			if (NmtUtil.contains(faceIds, ids[i])) {
				match.add(bnds[i]);
			}
		}
	}
}
