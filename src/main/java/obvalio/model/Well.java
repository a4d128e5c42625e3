package obvalio.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.gui.GridHelpersTough;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.mesh.ALayeredMesh;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * A well.
 */
public class Well extends WrapperObj
{
    public Well(final Attributes attr) {super(attr);}
    
    /**
     * Set's the well's name and fixes all the auxiliary data.
     * @param name the new name
     */
    public void setName(final String name) {
        final String oldName = getAttributes().getString("TOUGH_WellName");
        // Same name is a no-op, so labels and mesh data are left alone.
        if (name.equals(oldName)) return;
        
        GridHelpersTough.deleteWellCellNames(getAttributes());
        getAttributes().add("TOUGH_WellName", name);
        final ObvaLioDoc document = ObvaLio.document();
        if (document.getMesh() != null) {
            final int i = document.getWells().indexOf(getAttributes());
            if (i >= 0) ObvaLio.document().updateWell(i);
        }
        // fix the labels as well
        for (int i = 0; i < document.getLabels().size(); ++i) {
            final Labels.Entry label = Labels.getLabel(document, i);
            // A label whose text is the old name is replaced by one with the new name at the same
            // position.
            if (oldName.equals(label.text)) {
                Labels.removeLabel(document, i);
                Labels.addLabel(document, name, label.x, label.y, label.z);
            }
        }
        document.updateViews();
    }
    
    public List<ICell> getCells(final IMesh mesh, final boolean open) {
        final int numCells = getAttributes().getInt("TOUGH_WellNumCells");
        final List<ICell> cells = new ArrayList<>(numCells);
        for (int i = 0; i < numCells; ++i) {
            // TODO what about open cells?
            final ICell c = mesh.getCell((int)getAttributes().getDouble("TOUGH_WellCellID"+i).doubleValue());
            if (c != null) cells.add(c);
        }
        return cells;
    }
    
    /**
     * @param mesh the mesh
     * @return the well's cells, sorted by z coord, in ids
     */
    public int[] getSortedWellCells(final IMesh mesh) {return getSortedWellCells(mesh, c -> true);}
    
    /**
     * @param mesh the mesh
     * @param filter a filter for cells to add to the array
     * @return the well's cells, sorted by z coord, in ids
     */
    public int[] getSortedWellCells(final IMesh mesh, final ICellFilter filter) {
        final Collection<ICell> cells = theUtil.filter(getCells(mesh, false), filter);
        // Ascending by node z.
        final Comparator<ICell> sorter = (c1, c2) -> Double.compare(c1.getNode().z, c2.getNode().z);
        return cells.stream().sorted(sorter).mapToInt(c -> mesh.getId(c)).toArray();
    }
    
    /**
     * @param mesh the mesh
     * @param wellCellIds the well's cell ids, as output by {@link #getSortedWellCells(IMesh, ICellFilter)}
     * @return a mapping from index in {@code wellCellIds} to "well-cell number" for each cell in the well
     */
    public Map<Integer, Integer> getWellCellMapping(final IMesh mesh, final int[] wellCellIds) {
        // Keys are indexes into wellCellIds; values are positions in the unfiltered getCells
        // order, so cells removed by a filter still consume a number. Example: stored cells [A at
        // z=5, B at z=1] give sorted ids [B, A] and the map {0=1, 1=0}.
        final Map<Integer, Integer> toReturn = new HashMap<>();
        int wCellIdx = 0;
        for (ICell cell : getCells(mesh, false)) {
            final int cellId = mesh.getId(cell);
            for (int i = 0; i < wellCellIds.length; ++i)
                if (wellCellIds[i] == cellId) toReturn.put(i, wCellIdx);
            ++wCellIdx;
        }
        return toReturn;
    }
    
    /**
     * If the mesh is a layered mesh, then computes the effective well thickness
     * for the layers. The thickness of a layer is the
     * vertical section over which the well cuts the layer divided by the number
     * of cells.
     * 
     * @param wellCellIds a Well's {@link #getSortedWellCells(IMesh) sorted well cells}
     * @param mesh the mesh
     * @return a map any well cell (open or not) to its thickness
     */
    public static Map<ICell, Double> mapDelivWellThickness(final int[] wellCellIds, final IMesh mesh) {
        // Only layered meshes have layer thickness; otherwise assertions stop here, or an empty
        // map is returned.
        if (!(mesh instanceof ALayeredMesh)) {
            assert false;
            return Collections.emptyMap();
        }
        final ALayeredMesh lmesh = (ALayeredMesh)mesh;
        // first we separate the well into its constituent layers
        final Map<Integer, List<ICell>> layerCells = new HashMap<>();
        for (final int id : wellCellIds) {
            final ICell cell = mesh.getCell(id);
            final int layer = lmesh.layerOf(cell);
            layerCells.computeIfAbsent(layer, ArrayList::new);
            layerCells.get(layer).add(cell);
        }
        // now ask the cells for their top/bottom z
        final Map<ICell, Double> toReturn = new HashMap<>();
        for (final List<ICell> cells : layerCells.values()) {
            // Seeded so that the first cell's values always replace them.
            double lTopZ = -Double.MAX_VALUE, lBottomZ = Double.MAX_VALUE;
            for (final ICell cell : cells) {
                // Assumes every cell of a layered mesh is a LayeredCell; any other cell throws.
                final ALayeredMesh.LayeredCell layerCell = (ALayeredMesh.LayeredCell)cell;
                if (layerCell.getTopZ() > lTopZ) lTopZ = layerCell.getTopZ();
                if (layerCell.getBottomZ() < lBottomZ) lBottomZ = layerCell.getBottomZ();
            }
            // The layer's span is shared equally among its well cells. Example: two cells, highest
            // top 100, lowest bottom 60, each gets (100-60)/2 = 20.
            final double thick = (lTopZ-lBottomZ)/cells.size();
            for (final ICell cell : cells) toReturn.put(cell, thick);
        }
        return toReturn;
    }
    
    public String getName() {
        final Attributes attr = getAttributes();
        // "Name" wins over "TOUGH_WellName" when both are defined.
        for (final String name : new String[] {"Name" , "TOUGH_WellName"})
            if (attr.isDefined(name)) return attr.getString(name);
        // Null if neither attribute is defined.
        assert false;
        return null;
    }

    /**
     * @return the open portion of the geometry as a set of polylines
     */
    public PolyLine[] getOpenGeometry() {return getGeometry().v1;}
    
    /**
     * @return the number of points that define the (open+closed) geometry
     */
    public int getNumGeomPoints() {return getAttributes().getInt("TOUGH_WellNumCoords");}
    
    /**
     * @return a single polyline that gives the path of the well's geometry
     */
    public PolyLine getContinuousGeometry() {
        final Attributes attr = getAttributes();
        final int numCoords = attr.getInt("TOUGH_WellNumCoords");
        final Point3d[] verts = new Point3d[numCoords];
        for (int i = 0; i < numCoords; ++i) verts[i] =
            new Point3d(attr.getDouble("TOUGH_WellX"+i).doubleValue(),
                    attr.getDouble("TOUGH_WellY"+i).doubleValue(),
                    attr.getDouble("TOUGH_WellZ"+i).doubleValue());
        return new PolyLine(verts);
    }
    
    /**
     * @return the geometry as a pair of open+closed polylines
     */
    public Pair<PolyLine[], PolyLine[]> getGeometry() {
        final Attributes attr = getAttributes();
        // wellZTop holds the minimum open z and wellZBot the maximum. A piece is open when its
        // midpoint lies within [MinZOpen, MaxZOpen], give or take 1E-9.
        final double wellZTop = attr.getDouble("TOUGH_WellMinZOpen").doubleValue();
        final double wellZBot = attr.getDouble("TOUGH_WellMaxZOpen").doubleValue();
        // The plane order passed to divide() does not matter, because it sorts the two crossing
        // parameters.
        final List<PolyLine> lines = divide(getContinuousGeometry().verts, wellZTop, wellZBot);
        final List<PolyLine> openLines = new ArrayList<>(lines.size()), closedLines = new ArrayList<>(lines.size());
        for (final PolyLine line : lines) {
            // Each piece lies wholly on one side of both planes, so the midpoint of its first
            // segment is enough. This avoids endpoints that sit exactly on a plane.
            final Point3d mid = Util3D.linesegPoint(line.verts[0], line.verts[1], .5);
            (theUtil.ge(mid.z, wellZTop, 1E-9) && theUtil.le(mid.z, wellZBot, 1E-9) ? openLines : closedLines).add(line);
        }
        return new Pair<>(openLines.toArray(new PolyLine[openLines.size()]), closedLines.toArray(new PolyLine[closedLines.size()]));
    }
    
    /** Divides a well geometry at points in which it crosses the planes z = {@code botZ} and z = {@code topZ}. */
    private List<PolyLine> divide(final Point3d[] geom, final double botZ, final double topZ) {
        final List<PolyLine> lines = new ArrayList<>();
        final List<Point3d> line = new ArrayList<>();
        // An empty geometry throws here.
        line.add(geom[0]);
        boolean astart = false;
        for (int i = 0; i < geom.length-1; ++i) {
            final Point3d start = geom[i];
            final Point3d end = geom[i+1];
            final Vector3d dir = Util3D.vector(start, end);
            // remember a line can only cross 2 planes
            double isect1 = Inter3D.lineZPlaneIsect(start, dir, topZ, 1E-9);
            double isect2 = Inter3D.lineZPlaneIsect(start, dir, botZ, 1E-9);
            if (isect1 > isect2) {// sort so that isect1 <= isect2
                final double dummy = isect1;
                isect1 = isect2;
                isect2 = dummy;
            }
            final double[] isect = {isect1, isect2};
            for (final double param : isect) {
                // A crossing after start, up to and including end, closes the current piece at the
                // crossing point and starts the next piece there.
                if (theUtil.gt0(param, 1E-9) && theUtil.le(param, 1, 1E-9)) {
                    final Point3d point = Util3D.linePoint(start, dir, param);
                    line.add(point);
                    lines.add(newPLine(line));
                    line.clear();
                    line.add(point);
                } else if (theUtil.eq0(param, 1E-9) && astart) {
                    lines.add(newPLine(line));
                    line.clear();
                    line.add(start);
                }
            }
            // When end is itself a crossing, it is already the new piece's first vertex; adding it
            // again would duplicate it.
            if (!theUtil.eq(isect[0], 1, 1E-9) && !theUtil.eq(isect[1], 1, 1E-9))
                line.add(end);
            astart = Double.isNaN(isect1);
        }
        // A trailing piece is kept only if it has at least one segment.
        if (line.size() > 1) lines.add(newPLine(line));
        return lines;
    }
    private static PolyLine newPLine(final List<Point3d> pnts) {return new PolyLine(pnts.toArray(new Point3d[pnts.size()]));}
    
    /**
     * Equality and ordering both treat values within 1E-9 as equal.
     */
    private static class FuzzyDouble implements Comparable<FuzzyDouble>
    {
        public final double val;
        public FuzzyDouble(final double val) {this.val = val;}
        
        @Override
        public boolean equals(final Object obj) {
            return obj instanceof FuzzyDouble && theUtil.eq(val, ((FuzzyDouble)obj).val, 1E-9);
        }

        @Override
        public int compareTo(final FuzzyDouble o) {return theUtil.compare(val, o.val, 1E-9);}
    }
}
