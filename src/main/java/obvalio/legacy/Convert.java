/*
 * Converts the stored data of a legacy document into the current document model. This covers
 * attributes, materials, the region model, the rectangular grid, the EOS, extra cells, reactive
 * zone references, wells, labels, boundary conditions and saved camera views. convert runs the
 * steps in a fixed order joined by &&, so the first step that returns false skips all later ones.
 * Materials come first so material references can resolve by TOUGH_MATNAME. convertModel fills a
 * legacy-region-to-layer-region map that the zone and boundary-condition steps read, and wells
 * must exist before convertBC pairs them by index. Nearly every step copies values through
 * transferAttributes, which applies the static key, value, type and group converter tables.
 */
package obvalio.legacy;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.core.ResMod;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.TetradDoc;
import obvalio.gui.ToughDoc;
import obvalio.gui.modelview.displays.MeshBuilder;
import obvalio.itough.iTOUGHDoc;
import obvalio.legacy.core.MaterialIterator;
import obvalio.legacy.core.ToughConstants;
import obvalio.legacy.eos.IEOS;
import obvalio.legacy.eos.react.AttrVector;
import obvalio.legacy.eos.react.T2React;
import obvalio.legacy.grid.CellXYZ;
import obvalio.legacy.grid.ExtraCell;
import obvalio.legacy.grid.GridRect;
import obvalio.legacy.gui.Labels;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.PolyFunc;
import obvalio.legacy.value.Value;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.mesh.LegacyEncoder;
import obvalio.mesh.MeshUtil;
import obvalio.model.InternalBoundary;
import obvalio.model.LayerRegion;
import obvalio.model.ModelMgr;
import obvalio.value.ValueConst;
import obvalio.value.ValueContour2D;
import obvalio.value.ValueContour3D;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.nmt.Edge;
import thunderheadeng.nmt.EdgeIterator;
import thunderheadeng.nmt.Face;
import thunderheadeng.nmt.FaceIterator;
import thunderheadeng.nmt.Loop;
import thunderheadeng.nmt.LoopIterator;
import thunderheadeng.nmt.NmtModel;
import thunderheadeng.nmt.Region;
import thunderheadeng.nmt.RegionIterator;
import thunderheadeng.scene3d.nativebuffered.CameraRecord;
import thunderheadeng.scene3d.nativebuffered.PerspectiveCamera;
import thunderheadeng.util.ClassLookup;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;
import thunderheadeng.util.theUtil;

/**
 * Provides methods to convert legacy document data to the current ObvaLio data.
 */
public class Convert {

    // TODO: Don't use static
    private static final IValueConverter CVT_INT_BOOL = new ValueConverterIB();
    private static final IValueConverter CVT_MAT_REF = new ValueConverterMaterialRef();

    /**
     * Shifts a legacy one-based cell id down by one, e.g. 5.0 becomes 4.0.
     */
    private static final IValueConverter CVT_CELL_ID = new CellIdConverter();

    /**
     * Renames legacy keys on copy; any key not listed here keeps its name unchanged.
     */
    private static Map<String, String> KEY_CONVERT_MAP = new HashMap<String, String>();
    /**
     * Keyed by the legacy key, not the renamed one. A converter found here takes precedence over
     * the type-based lookup in TYPE_CONVERT_MAP.
     */
    public static Map<String, IValueConverter> VALUE_CONVERT_MAP;
    /**
     * Fallback converters chosen by the runtime class of a value. Used for entries without a key
     * converter and for every element collected by a group converter.
     */
    private static final ClassLookup<IValueConverter> TYPE_CONVERT_MAP;
    /**
     * Collects numbered keys such as TOUGH_PAR0, TOUGH_PAR1 into one list stored under the base
     * key. Groups are handled before ordinary entries in transferAttributes.
     */
    private static final Map<String, GroupConverter> GROUP_CONVERT_MAP;

    /**
     * Keys whose values refer to reactive zone sets. convertT2ReactZoneRefs replaces these with
     * the matching new zone objects after ordinary copying.
     */
    private static final Set<String> ZONE_REF_KEYS;

    static {
        KEY_CONVERT_MAP.put("TOUGH_Active", "Active");
        KEY_CONVERT_MAP.put("TOUGH_Name", "Name");
        KEY_CONVERT_MAP.put("TOUGH_Material", "Material");
        KEY_CONVERT_MAP.put("TOUGH_MatDescr", "MatDescr");
        // The two Tetrad face keys take the TOUGH_ names, which are the names convertLayerDivs
        // removes from the global attributes.
        KEY_CONVERT_MAP.put("TETRAD_MaxZFace", "TOUGH_MaxZFace");
        KEY_CONVERT_MAP.put("TETRAD_MinZFace", "TOUGH_MinZFace");

        VALUE_CONVERT_MAP = new HashMap<String, IValueConverter>();
        VALUE_CONVERT_MAP.put("TOUGH_Active", CVT_INT_BOOL);
        VALUE_CONVERT_MAP.put("TOUGH_Material", CVT_MAT_REF);
        VALUE_CONVERT_MAP.put("TOUGH_PrintVersion", CVT_INT_BOOL);
        // Matches only an entry whose key is exactly this string.
        VALUE_CONVERT_MAP.put("TOUGH_WellCellID", CVT_CELL_ID);
        VALUE_CONVERT_MAP.put("BACKGROUND_VISIBLE", CVT_INT_BOOL);
        VALUE_CONVERT_MAP.put("TOUGH_FixedThermo", CVT_INT_BOOL);

        TYPE_CONVERT_MAP = new ClassLookup<IValueConverter>();
        TYPE_CONVERT_MAP.add(obvalio.legacy.value.Value.class, new LegacyValueConverter());
        TYPE_CONVERT_MAP.add(PolyFunc.class, new LegacyPolyFuncConverter());

        GROUP_CONVERT_MAP = new HashMap<String, GroupConverter>();
        // A count of 3 gives the inclusive range 0..2, so TOUGH_PAR0, TOUGH_PAR1 and TOUGH_PAR2
        // are gathered into one list.
        GROUP_CONVERT_MAP.put("TOUGH_PAR", new GroupConverter(3));
        // The range comes from the value of TOUGH_NVOL, e.g. 4 gathers TOUGH_VOL0..TOUGH_VOL3. The
        // count entry itself is consumed and not copied.
        GROUP_CONVERT_MAP.put("TOUGH_VOL", new GroupConverter("TOUGH_NVOL"));

        ZONE_REF_KEYS = new HashSet<String>();
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_INIT_WATER");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_BC_WATER");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_MINERAL");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_GAS");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_PERM_POR");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_SURFACE");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_LINEARKD");
        ZONE_REF_KEYS.add("T2REACT_ReactConstants_ZONE_CATION");
    }

    /**
     * @deprecated Should be written in java.
     */
    @Deprecated
    public static native AttributeSet getAttributes(Region rgn);

    /**
     * Converts the legacy data of the document.
     * @param doc The ObvaLio document to be converted.
     * @return true if every conversion step succeeded.
     */
    public static boolean convert(ObvaLioDoc doc, WarningReport<Warning> warnings) {
        // Filled by convertModel with each legacy region and the layer region that took its
        // attributes. Read later by convertT2ReactZoneRefs and convertBC.
        Map<Region, LayerRegion> layerRegions = new HashMap<Region, LayerRegion>();
        // Order matters. Materials precede anything holding material references. The instance data
        // step sets the new EOS before zone references and boundary conditions use it. Wells are
        // created before convertBC pairs them, and pruneCellData runs last. A false result leaves
        // the document partly converted.
        boolean success = convertMaterials(doc) && convertGlobalAttributes(doc) &&
                convertModel(doc, layerRegions) && convertGrid(doc) &&
                convertInstanceData(doc) && convertT2ReactZoneRefs(doc, layerRegions) &&
                convertWells(doc) && convertLabels(doc) && convertBC(doc, warnings, layerRegions) &&
                convertSavedViews(doc) && pruneCellData(doc);

        return success;
    }

    /**
     * Remaps two global switch values, then copies every legacy global attribute into the default
     * attributes. MOP01 keeps 0 and turns any other value into 9. MOP05 turns 1 into 3 and
     * anything else into 0, so a legacy 2 becomes 0.
     */
    private static boolean convertGlobalAttributes(ObvaLioDoc doc) {
        AttributeSet legacyAttrs = doc.getLegacyAttrs();

        // global attributes to convert:
        // TOUGH_MOP01 -> ToughConstants.getMOP01
        // TOUGH_MOP05 -> ToughConstants.getMOP05

        if (legacyAttrs.isDefined("TOUGH_MOP01"))
            ToughConstants.setMOP01(legacyAttrs, ToughConstants.getMOP01(legacyAttrs) == 0 ? 0 : 9);
        if (legacyAttrs.isDefined("TOUGH_MOP05"))
            ToughConstants.setMOP05(legacyAttrs, ToughConstants.getMOP05(legacyAttrs) == 1 ? 3 : 0);

        // Runs after the remap so the rewritten MOP values are the ones copied.
        Convert.transferAttributes(doc, legacyAttrs, doc.getDefaultAttributes());

        return true;
    }

    private static boolean convertMaterials(ObvaLioDoc doc) {
        // Cleared first so the new list holds only the converted materials, in legacy iterator
        // order.
        doc.getMaterials().clear();

        MaterialIterator matIter = doc.getLegacyMaterialIterator();
        while (matIter.hasNext()) {
            AttributeSet attrs = matIter.next();
            Attributes matData = doc.createMaterial(null);
            doc.getMaterials().add(matData);

            transferAttributes(doc, attrs, matData);
        }

        // assign the color
        double incr = 1.0 / (double) doc.getMaterials().size();
        for (int i = 0; i < doc.getMaterials().size(); i++) {
            Attributes mat_data = doc.getMaterials().get(i);
            mat_data.add("Color", getMatColor(i * incr));
        }

        return true;
    }

    /**
     * Builds a color from a position in [0, 1], computing each channel independently from its own
     * piecewise-linear function of the position.
     */
    private static Color getMatColor(double linear) {
        return new Color(getRed(linear), getGreen(linear), getBlue(linear));
    }

    /**
     * Zero up to 2/3, then rises linearly to 1 at position 1, e.g. 0.75 gives 0.25.
     */
    private static float getRed(double val) {
        if (val > 2.0 / 3) {
            return (float) ((val - 2.0 / 3) / (1.0 / 3));
        }
        return 0.0f;
    }

    /**
     * Rises from 0 to 1 over the first third, stays at 1 in the middle third, and falls back to 0
     * over the last third, e.g. 0.25 gives 0.75.
     */
    private static float getGreen(double val) {
        if (val < 1.0 / 3) {
            return (float) (val / (1.0 / 3));
        } else if (val > 2.0 / 3) {
            return (float) ((1.0 - val) / (1.0 / 3));
        }
        return 1.0f;
    }

    /**
     * Full below 1/3, zero above 2/3, and in between rises linearly from 0 at 1/3, e.g. 0.5 gives
     * 0.5.
     */
    private static float getBlue(double val) {
        if (val < 1.0 / 3) {
            return 1.0f;
        } else if (val > 2.0 / 3) {
            return 0.0f;
        }
        return (float) ((val - 1.0 / 3) / (1.0 / 3));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Region> getLegacyRegions(ObvaLioDoc doc) {
        ResMod mdl = doc.getLegacyModel();
        if (mdl == null) {
            return Collections.EMPTY_LIST;
        }
        List<Region> rgns = new ArrayList<Region>();

        Region outerRgn = mdl.getOuterRegion();
        CLOOP:		for (Region rgn : RegionIterator.it(mdl)) {
            if (rgn.equals(outerRgn)) {
                continue CLOOP;
            }
            rgns.add(rgn);
        }

        return rgns;
    }

    /**
     * Rebuilds an XYZ grid as a mesh whose columns may start at different elevations. Legacy cells
     * are visited with x fastest, then y, then z. Mesh cell i is paired with the i-th visited
     * legacy cell, and the assertions below check that pairing.
     */
    private static boolean convertGridXyz(ObvaLioDoc doc) {
        GridRect grid = doc.getLegacyGrid();

        // Gridline counts per axis; each axis has one cell fewer than gridlines, e.g. 5 gridlines
        // give 4 cells.
        int[] n = {grid.getNumGridlines(0), grid.getNumGridlines(1), grid.getNumGridlines(2)};

        double[] dx = new double[n[0] - 1];
        double[] dy = new double[n[1] - 1];
        // Thickness is kept per cell, laid out with x fastest, then y, then layer. The array x
        // holds one base elevation per column, NX*NY values.
        double[] dz = new double[(n[0] - 1) * (n[1] - 1) * (n[2] - 1)];
        double[] x = new double[(n[0] - 1) * (n[1] - 1)];

        CellXYZ legacyCell = null;
        List<CellXYZ> legacyCells = new ArrayList<CellXYZ>();
        // collect the cell sizes and the bottom of each column of cells
        for (int i = 0; i < n[2] - 1; i++) {
            for (int j = 0; j < n[1] - 1; j++) {
                for (int k = 0; k < n[0] - 1; k++) {
                    legacyCell = (CellXYZ) grid.getCellByIndex(k, j, i);

                    legacyCells.add(legacyCell);
                    // Flat index layer*NX*NY + y*NX + x. With NX=3 and NY=2, cell (x=1, y=1,
                    // layer=2) lands at 2*6 + 3 + 1 = 16.
                    dz[i * dx.length * dy.length + j * dx.length + k] = legacyCell.getDZ();

                    // Only the bottom layer fixes a column's base: center elevation minus half its
                    // thickness, e.g. center 10 and DZ 4 give 8.
                    if (i == 0) {
                        x[j * dx.length + k] = legacyCell.getX3() - (legacyCell.getDZ() / 2);
                    }

                    // Each dx[k] and dy[j] keeps the value from the last cell visited at that
                    // index, so widths are taken as constant along the other axes.
                    dx[k] = legacyCell.getDX();
                }
                // Holds the depth of the last cell visited in this row.
                dy[j] = legacyCell.getDY();
            }
        }

        // The mesh origin is the legacy model's minimum X and Y.
        AABox bounds = doc.getLegacyModel().getBounds();
        IMesh mesh = MeshUtil.createGridShiftZ(bounds.getMinX(), bounds.getMinY(), x, dx, dy, dz);
        mesh.setEncoder(new LegacyEncoder());
        doc.setMesh(mesh);

        // Counts must match for the index pairing in the loop below.
        assert mesh.getCellCount() == legacyCells.size();

        for (int i = 0; i < mesh.getCellCount(); i++) {
            ICell cell = mesh.getCell(i);
            legacyCell = legacyCells.get(i);
            // The old code should have placed the same cell into the AO so make sure.
            assert new Point3d(legacyCell.getX1(), legacyCell.getX2(), legacyCell.getX3()).distance(
                    cell.getNode()) < cell.getBounds().getDepth();

            // Each mesh cell receives the converted attributes of its paired legacy cell.
            Attributes attributes = doc.getAttributes(cell);
            transferAttributes(doc, legacyCell.getAttributes(), attributes);
        }

        return true;
    }

    /**
     * Rebuilds a radial grid from the first row of legacy cells only (y index 0). legacyCells is
     * ordered with the radial index fastest, then layer, matching the mesh cell order checked
     * below.
     */
    private static boolean convertGridRz(ObvaLioDoc doc) {
        GridRect grid = doc.getLegacyGrid();

        int[] n = {grid.getNumGridlines(0), grid.getNumGridlines(1), grid.getNumGridlines(2)};

        double[] dx = new double[n[0] - 1];
        double[] dy = {1};
        double[] dz = new double[n[2] - 1];
        double[] x = new double[n[0] - 1];

        CellXYZ cell = null;
        List<CellXYZ> legacyCells = new ArrayList<CellXYZ>();
        // Outer loop over layers, inner loop over radial positions.
        for (int i = 0; i < n[2] - 1; i++) {
            for (int k = 0; k < n[0] - 1; k++) {
                cell = (CellXYZ) grid.getCellByIndex(k, 0, i);

                legacyCells.add(cell);
                if (i == 0) {
                    x[k] = cell.getX3() - (cell.getDZ() / 2);
                }

                dx[k] = cell.getDX();
            }
            assert cell != null;

            // Layer thickness comes from the last radial cell visited in that layer.
            dz[i] = cell.getDZ();
        }

        AABox bounds = doc.getLegacyModel().getBounds();
        // Passes the legacy bounds' minimum X, minimum Z and the Y range, together with the radial
        // widths and layer thicknesses.
        IMesh mesh = MeshUtil.createGridRz(bounds.getMinX(), bounds.getMinZ(), bounds.getMinY(),
                bounds.getMaxY(), dx, dz);
        mesh.setEncoder(new LegacyEncoder());
        doc.setMesh(mesh);

        assert mesh.getCellCount() == legacyCells.size();
        for (int i = 0; i < mesh.getCellCount(); i++) {
            ICell cell2 = mesh.getCell(i);
            cell = legacyCells.get(i);
            // The old code should have placed the same cell into the AO so make sure.
            assert new Point3d(cell.getX1(), cell.getX2(), cell.getX3()).distance(cell2.getNode()) < cell
                    .getDZ();

            Attributes attributes = doc.getAttributes(cell2);
            // Legacy cell attributes are converted onto the matching mesh cell.
            transferAttributes(doc, cell.getAttributes(), attributes);
        }

        return true;
    }

    /**
     * A document without a legacy grid has nothing to rebuild and counts as success. Grid type 0
     * is rebuilt as XYZ, type 1 as radial, and any other type fails the whole conversion.
     */
    private static boolean convertGrid(ObvaLioDoc doc) {
        GridRect grid = doc.getLegacyGrid();
        if (grid == null) {
            return true;
        }

        int grid_type = grid.getGridType();
        if (grid_type == 0) {
            return convertGridXyz(doc);
        } else if (grid_type == 1) {
            return convertGridRz(doc);
        } else {
            System.err.printf("Unknown legacy grid type! %d\n", grid_type);
            return false;
        }
    }

    private static boolean convertInstanceData(ObvaLioDoc doc) {
        // Tough documents get their EOS rebuilt first, then their extra cells.
        if (doc instanceof ToughDoc) {
            if (!convertEOS((ToughDoc) doc)) {
                return false;
            }

            if (!convertExtraCells((ToughDoc) doc)) {
                return false;
            }
        }

        // iTOUGH2
        if (doc instanceof iTOUGHDoc) {
            // The whole nested iTOUGH2 set is converted and stored as one value under the same
            // key.
            AttributeSet itough_attrs = doc.getLegacyAttrs().getAttributeSet("iTOUGH2");
            doc.getDefaultAttributes().add("iTOUGH2", convertAttrs(doc, itough_attrs));
        }

        return true;
    }

    private static boolean convertEOS(ToughDoc t2doc) {
        // The legacy EOS builds its own replacement from the document.
        t2doc.setEOS(t2doc.getLegacyEOS().fromLegacy(t2doc));
        return true;
    }

    /**
     * Extra cells use the legacy id range after the grid cells. With 100 grid cells and 3 extra
     * cells the ids are 101 to 103. All new extra cells are created first and connections added in
     * a second pass, so every new extra cell exists before any connection is converted.
     */
    private static boolean convertExtraCells(ToughDoc t2doc) {
        int nmt_cell_count = t2doc.getLegacyGrid() != null ? t2doc.getLegacyGrid().getNumCells() : 0;
        List<Pair<ExtraCell, obvalio.mesh.ExtraCell>> ecPairs = new ArrayList<Pair<ExtraCell, obvalio.mesh.ExtraCell>>(
                t2doc.getLegacyExtraCellCount());

        t2doc.getLegacyExtraCellCount();

        // Loop bounds are inclusive and one-based to match legacy ids.
        for (int i = nmt_cell_count + 1; i <= nmt_cell_count + t2doc.getLegacyExtraCellCount(); i++) {
            ExtraCell legacy = t2doc.getLegacyExtraCell(i);

            AttributeSet attrs = legacy.getAttributes();
            Attributes ec_data = new Attributes(t2doc.getDefaultAttributes());
            transferAttributes(t2doc, attrs, ec_data);

            obvalio.mesh.ExtraCell ec = new obvalio.mesh.ExtraCell(legacy.getVolume());
            t2doc.addEC(ec, ec_data);

            ecPairs.add(new Pair<ExtraCell, obvalio.mesh.ExtraCell>(legacy, ec));
        }

        for (Pair<ExtraCell, obvalio.mesh.ExtraCell> pair : ecPairs) {
            ExtraCell legacy = pair.v1;
            obvalio.mesh.ExtraCell newEC = pair.v2;
            int conn_count = legacy.getConnectionCount();
            for (int i = 0; i < conn_count; i++) {
                newEC.addConnection(legacy.getConnection(i).fromLegacy(t2doc));
            }
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean convertT2ReactZoneRefs(ObvaLioDoc doc, Map<Region, LayerRegion> layerrgns) {
        if (doc instanceof ToughDoc) {
            ToughDoc t2doc = (ToughDoc) doc;
            IEOS legacyEos = t2doc.getLegacyEOS();
            if (legacyEos.getT2React() != null) {
                T2React old = legacyEos.getT2React();
                IT2React next_reactive = t2doc.getEOS().getT2React();
                // The new EOS is expected to carry a reactive part, since convertEOS built it from
                // the legacy EOS.
                assert next_reactive != null;
                Map<AttributeSet, Attributes> zoneMap = mapZones(old, next_reactive);

                convertT2ReactZoneRefs(doc.getLegacyAttrs(), doc.getDefaultAttributes(), zoneMap);

                for (Region rgn : getLegacyRegions(t2doc)) {
                    LayerRegion layerrgn = layerrgns.get(rgn);
                    if (layerrgn != null) {
                        convertT2ReactZoneRefs(getAttributes(rgn), layerrgn.getAttributes(), zoneMap);
                    }
                }

                if (t2doc.getMesh() != null) {
                    // Index i covers mesh cells, then extra cells. The legacy id is always i + 1,
                    // so with 100 mesh cells i = 100 reads legacy extra cell 101.
                    for (int i = 0, count = t2doc.getMesh().getCellCount() + t2doc.getECCount(); i < count; i++) {
                        AttributeSet legacyAttr;

                        if (i < t2doc.getMesh().getCellCount()) {
                            legacyAttr = t2doc.getLegacyGrid().getCellById(i + 1).getAttributes();
                        } else {
                            legacyAttr = t2doc.getLegacyExtraCell(i + 1).getAttributes();
                        }

                        convertT2ReactZoneRefs(legacyAttr, doc.getAttributes(t2doc.getCell(i)), zoneMap);
                    }
                }
            }
        }
        return true;
    }

    /**
     * For each zone key present, swaps the legacy zone set for its mapped new zone. An unmapped
     * zone only prints its name, leaving the previously copied value in place.
     */
    private static void convertT2ReactZoneRefs(AttributeSet legacyAttr, Attributes attrs,
            Map<AttributeSet, Attributes> zoneMap) {
        for (String attr : ZONE_REF_KEYS) {
            if (legacyAttr.isDefined(attr)) {
                AttributeSet legacyVal = legacyAttr.getAttributeSet(attr);
                if (legacyVal != null) {
                    Attributes val = zoneMap.get(legacyVal);
                    if (val != null) {
                        attrs.add(attr, val);
                    } else {
                        System.err.printf("Could not find zone %s%n",
                                legacyVal.getString("T2REACT_Zone_ZONE_NAME"));
                    }
                }
            }
        }
    }

    /**
     * Pairs zones by category index 0..7 and position within the category. The new side must list
     * its zones in the same order and have at least as many per category. The null zone of each
     * side is paired as well.
     */
    private static Map<AttributeSet, Attributes> mapZones(T2React old, IT2React next_reactive) {
        Map<AttributeSet, Attributes> zoneMap = new HashMap<AttributeSet, Attributes>();
        zoneMap.put(old.getNullAttr(), next_reactive.getNullAttr());
        for (int i = 0; i < 8; i++) {
            AttrVector zones = old.getZones(i);
            int zone_count = zones.size();
            for (int j = 0; j < zone_count; j++) {
                zoneMap.put(zones.get(j), next_reactive.getZones(i).get(j));
            }
        }
        return zoneMap;
    }

    /**
     * Convert well data.
     */
    private static boolean convertWells(ObvaLioDoc doc) {
        // The legacy defaults store each well as a nested set named by prefix and index, e.g.
        // TOUGH_Well0, with the count under the NumWells key.
        AttributeSet attrs = doc.getLegacyAttrs();

        String countStr = (doc instanceof TetradDoc) ? "TETRAD_NumWells" : "TOUGH_NumWells";
        String wellPre = (doc instanceof TetradDoc) ? "TETRAD_Well" : "TOUGH_Well";

        int count = attrs.getInt(countStr);
        for (int i = 0; i < count; i++) {
            // remove from global
            AttributeSet legacyWell = attrs.getAttributeSet(wellPre + i);
            // convertGlobalAttributes already copied the well set into the defaults, so it is
            // removed there and kept only in the wells list.
            doc.getDefaultAttributes().remove(wellPre + i);
            Attributes well = new Attributes(null);

            Convert.transferAttributes(doc, legacyWell, well);

            if (doc instanceof ToughDoc) {
                if (!well.isDefined("TOUGH_PrintCell")) {
                    // A well without TOUGH_PrintCell gets 0.
                    well.add("TOUGH_PrintCell", Integer.valueOf(0));
                }
            }

            // convert Tough well cell ids to 0 based.
            if (doc instanceof ToughDoc) {
                // Converts each TOUGH_WellCellID0..N-1 from one-based to zero-based, e.g. 12.0
                // becomes 11.0.
                int wellCellCount = well.getInt("TOUGH_WellNumCells");
                for (int cellId = 0; cellId < wellCellCount; cellId++) {
                    String cellIdKey = "TOUGH_WellCellID" + cellId;
                    Double wellCellId = well.getDouble(cellIdKey);
                    well.add(cellIdKey, wellCellId - 1.0);
                }
            }

            // Wells are appended in legacy index order. convertBC relies on this to pair
            // wells.get(i) with TOUGH_Well i.
            doc.getWells().add(well);
        }

        return true;
    }

    /**
     * Calls clean for four per-cell TOUGH keys on every mesh cell. Runs last, after boundary
     * conditions have been read from the legacy cells.
     */
    private static boolean pruneCellData(ObvaLioDoc doc) {
        IMesh mesh = doc.getMesh();
        if (mesh == null) {
            return true;
        }

        for (ICell cell : mesh.getCells()) {
            Attributes attrs = doc.getAttributes(cell);
            attrs.clean("TOUGH_CellName");
            attrs.clean("TOUGH_PrintCell");
            attrs.clean("TOUGH_VolFactor");
            attrs.clean("TOUGH_PMX");
        }

        return true;
    }

    private static boolean convertLabels(ObvaLioDoc doc) {
        Attributes attrs = doc.getDefaultAttributes();
        int labelCount = Labels.getCount(attrs);
        // Each legacy label is recreated in the new label list with its text and position.
        for (int i = 0; i < labelCount; i++) {
            Labels.Entry label = Labels.getLabel(attrs, i);
            obvalio.model.Labels.addLabel(doc, label.text, label.x, label.y, label.z);
        }
        // Removes the legacy label entries from the last index down to 0.
        for (int i = labelCount - 1; i >= 0; i--) {
            Labels.removeLabel(attrs, i);
        }

        // remove labels at the model corners.
        ResMod mdl = doc.getLegacyModel();
        if (mdl != null) {
            AABox bounds = mdl.getBounds();
            List<Attributes> removeLabels = new ArrayList<Attributes>();
            for (Attributes label_attrs : doc.getLabels()) {
                obvalio.model.Labels.Entry label = obvalio.model.Labels.getLabel(label_attrs);
                StringTokenizer st = new StringTokenizer(label.text, ", ()");
                List<Number> parts = new ArrayList<Number>(3);
                while (st.hasMoreTokens()) {
                    String part = st.nextToken().trim();
                    try {
                        parts.add(Double.parseDouble(part));
                    } catch (Exception ignored) {
                    }
                }
                if (parts.size() == 3) {
                    Point3d pt = new Point3d(parts.get(0).doubleValue(), parts.get(1).doubleValue(), parts
                            .get(2).doubleValue());

                    if (pt.epsilonEquals(bounds.getMin(), 1.0e-9) || pt.epsilonEquals(bounds.getMax(), 1.0e-9)) {
                        removeLabels.add(label_attrs);
                    }
                }
            }
            // Removal waits until after the loop so the label list is not changed while being
            // iterated.
            doc.getLabels().removeAll(removeLabels);
        }

        return true;
    }

    /**
     * Resets the model from the legacy outline, layer surfaces and layer proportions. It then adds
     * the legacy top and bottom planes as internal boundaries, plus boundaries from internal
     * legacy faces. Finally each layer region takes the attributes of the legacy region containing
     * one of its points.
     */
    private static boolean convertModel(ObvaLioDoc doc, Map<Region, LayerRegion> layerrgns) {
        double[] dz = convertDz(doc);
        // Null only for an unknown grid type, which stops the conversion.
        if (dz == null) {
            return false;
        }
        obvalio.value.Value[] z = convertLayerDivs(doc);
        List<Point2d> pts = convertBoundary(doc);

        ModelMgr mdlMgr = doc.getModelMgr();
        // z[0] is the upper surface and z[1] the lower one, as returned by convertLayerDivs.
        mdlMgr.reset(pts, z[0], z[1], dz);

        PlanarSurface[] modelBnds = convertModelTopAndBottom(doc);

        String[] bnd_names = new String[] {"TopBnd", "BottomBnd"};

        for (int i = 0; i < modelBnds.length; i++) {
            PlanarSurface bnd = modelBnds[i];

            boolean gridSurfaceExists = false;
            for (obvalio.value.Value val : z) {
                // The planes have the form z + w = 0, so -w is the elevation. A top plane at z =
                // 50 has w = -50 and matches a constant surface of 50. A plane is skipped when it
                // coincides with a constant layer surface or misses the model.
                if (val instanceof obvalio.value.ValueConst
                        && theUtil.eq(((ValueConst) val).getValue(), -bnd.plane.w, 1.0e-9)) {
                    gridSurfaceExists = true;
                    break;
                }
            }
            if (!gridSurfaceExists) {
                if (mdlMgr.getModel().faceIntersects(bnd.plane)) {
                    InternalBoundary int_bnd = new InternalBoundary();
                    int_bnd.setName(bnd_names[i]);
                    int_bnd.setGeometry(mdlMgr, bnd);

                    mdlMgr.addInternalBoundary(int_bnd);
                }
            }
        }

        for (InternalBoundary irgn : convertInternalBoundaries(doc)) {
            mdlMgr.addInternalBoundary(irgn);
        }

        ResMod legacyMdl = doc.getLegacyModel();
        for (LayerRegion lyrRgn : mdlMgr.getLayerRegions()) {
            List<Region> rgns = lyrRgn.getModelRegions(mdlMgr);
            assert !rgns.isEmpty();
            Region rgn = rgns.get(0);

            // A point inside the first model region of the layer region picks the legacy region.
            // If none contains it, the layer region keeps its defaults and gets no map entry.
            double[] pt = mdlMgr.getModel().findPointInRegion(rgn);
            Region legacyRgn = legacyMdl.findRegion(pt[0], pt[1], pt[2]);
            if (legacyRgn != null) {
                transferAttributes(doc, getAttributes(legacyRgn), lyrRgn.getAttributes());
                layerrgns.put(legacyRgn, lyrRgn);
            }
        }

        return true;
    }

    /**
     * Removes both face values from the global attributes and returns them as upper and lower
     * surfaces. It falls back to the default layer bounds when the legacy bounds are invalid or
     * either value is missing.
     */
    private static obvalio.value.Value[] convertLayerDivs(ObvaLioDoc doc) {
        Attributes attrs = doc.getGlobalAttributes();
        obvalio.value.Value maxZ = (obvalio.value.Value) attrs.remove("TOUGH_MaxZFace");
        obvalio.value.Value minZ = (obvalio.value.Value) attrs.remove("TOUGH_MinZFace");

        ResMod mdl = doc.getLegacyModel();
        AABox bounds = mdl.getBounds();
        if (!bounds.isValid() || maxZ == null || minZ == null) {
            return ModelMgr.getDefaultLayerBounds();
        }

        obvalio.value.Value[] vals = new obvalio.value.Value[] {maxZ, minZ};

        for (int i = 0; i < vals.length; i++) {
            obvalio.value.Value val = vals[i];

            // use the single 2D contour of a ValueContour3D directly
            if (val instanceof ValueContour3D) {
                ValueContour3D contour3d = (ValueContour3D) val;
                ValueContour2D[] vals2d = contour3d.getContourValues();
                if (vals2d.length == 1) {
                    vals[i] = vals2d[0];
                }
            }
        }
        return vals;
    }

    /**
     * Builds the outline as the legacy bounds' rectangle: (minX,minY), (maxX,minY), (maxX,maxY),
     * (minX,maxY). Falls back to the default boundary when there is no model or the bounds are
     * invalid.
     */
    private static List<Point2d> convertBoundary(ObvaLioDoc doc) {
        ResMod mdl = doc.getLegacyModel();
        AABox bounds;
        if (mdl != null && (bounds = mdl.getBounds()).isValid()) {
            return Arrays.asList(new Point2d(bounds.getMinX(), bounds.getMinY()), new Point2d(
                    bounds.getMaxX(), bounds.getMinY()), new Point2d(bounds.getMaxX(), bounds.getMaxY()),
                    new Point2d(bounds.getMinX(), bounds.getMaxY()));
        }
        return ModelMgr.getDefaultBoundary();
    }

    private static PlanarSurface[] convertModelTopAndBottom(ObvaLioDoc doc) {
        AABox bounds = doc.getLegacyModel().getBounds();

        // Horizontal planes with normal +z and w = -z, i.e. the planes z = maxZ and z = minZ.
        PlanarSurface top = new PlanarSurface(new Plane3d(0.0, 0.0, 1.0, -bounds.getMaxZ()));
        PlanarSurface bottom = new PlanarSurface(new Plane3d(0.0, 0.0, 1.0, -bounds.getMinZ()));

        return new PlanarSurface[] {top, bottom};
    }

    /**
     * Groups internal legacy faces into connected sets, each becoming one internal boundary named
     * IntBnd 1, IntBnd 2, and so on. processedFaces keeps any face from starting or joining a
     * second group.
     */
    private static List<InternalBoundary> convertInternalBoundaries(ObvaLioDoc doc) {
        ResMod mdl = doc.getLegacyModel();
        mdl.getBounds();
        Region outerRgn = mdl.getOuterRegion();

        List<InternalBoundary> bndrgns = new ArrayList<InternalBoundary>();
        Set<Face> processedFaces = new HashSet<Face>();

        for (Face face : FaceIterator.it(mdl)) {
            if (processedFaces.contains(face)) {
                continue;
            }
            List<Face> faces = findTouchingFaces(mdl, face, outerRgn);
            if (faces.isEmpty()) {
                continue;
            }
            processedFaces.addAll(faces);

            // Found an internal face. Turn it into a IGeom
            MeshBuilder mb = new MeshBuilder(false);
            for (Face externface : faces) {
                mb.add(externface.getGeometry(), false);
            }
            IGeom geom = mb.build((byte) 2, false);

            // Create InternalBoundary
            InternalBoundary irgn = new InternalBoundary();
            irgn.setName("IntBnd " + (bndrgns.size() + 1));

            irgn.setGeometry(doc.getModelMgr(), geom);

            bndrgns.add(irgn);
        }
        return bndrgns;
    }

    /**
     * Returns nothing when the seed face borders the outer region. Otherwise it collects every
     * face reachable through edges shared by at most two faces, so edges where three or more faces
     * meet stop the spread. Only the seed is tested against the outer region.
     */
    private static List<Face> findTouchingFaces(NmtModel mdl, Face seedFace, Region externRgn) {
        // ensure this is an internal face
        Region frontRgn = seedFace.getFrontRgn();
        Region backRgn = seedFace.getBackRgn();
        if (frontRgn.equals(externRgn) || backRgn.equals(externRgn)) {
            return Collections.emptyList();
        }

        // find all faces around this face
        Set<Face> distinctFaces = new HashSet<Face>();
        List<Face> results = new ArrayList<Face>();
        Deque<Face> distinctFacesQueue = new ArrayDeque<Face>();
        // The deque is used as a stack. Faces are marked when pushed, so each is pushed and
        // reported once.
        distinctFacesQueue.push(seedFace);
        distinctFaces.add(seedFace);
        while (!distinctFacesQueue.isEmpty()) {
            Face face = distinctFacesQueue.pop();

            results.add(face);
            for (Loop lp : LoopIterator.it(face)) {
                for (Edge edge : EdgeIterator.it(lp)) {
                    List<Face> edgeAdjoinging = new ArrayList<Face>();
                    for (Face fc : FaceIterator.it(edge)) {
                        edgeAdjoinging.add(fc);
                    }

                    // skip edges shared by more than two faces
                    if (edgeAdjoinging.size() > 2) {
                        continue;
                    }

                    for (Face connectedFace : edgeAdjoinging) {
                        if (distinctFaces.add(connectedFace)) {
                            distinctFacesQueue.push(connectedFace);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Without a legacy grid the default proportions are used. An unknown grid type yields null,
     * which stops convertModel.
     */
    private static double[] convertDz(ObvaLioDoc doc) {
        GridRect grid = doc.getLegacyGrid();
        if (grid == null) {
            return ModelMgr.getDefaultDz();
        }

        int grid_type = grid.getGridType();
        if (grid_type == 0 || grid_type == 1) {
            return convertDz(doc, grid);
        } else {
            System.err.printf("Unknown legacy grid type! %d\n", grid_type);
            return null;
        }
    }

    /**
     * Reads each layer's thickness from the last column (x index NX-1, y index NY-1, i.e.
     * gridlines minus 2) and scales the values to fractions summing to 1. Thicknesses 2, 3 and 5
     * give 0.2, 0.3 and 0.5.
     */
    private static double[] convertDz(ObvaLioDoc doc, GridRect grid) {
        doc.getLegacyModel().getBounds();

        GridRect g = grid;

        int[] n = {g.getNumGridlines(0), g.getNumGridlines(1), g.getNumGridlines(2)};

        double[] dz = new double[n[2] - 1];
        double total = 0;
        for (int i = 0; i < n[2] - 1; i++) {
            double val = ((CellXYZ) g.getCellByIndex(n[0] - 2, n[1] - 2, i)).getDZ();
            dz[i] = val;
            total += val;
        }

        // normalize for proportion
        for (int i = 0; i < dz.length; i++) {
            dz[i] /= total;
        }
        return dz;
    }

    /**
     * Only Tough documents carry boundary conditions. They are converted on the defaults, each
     * mapped layer region, every cell and every well, then confining beds are switched off.
     */
    private static boolean convertBC(ObvaLioDoc doc, WarningReport<Warning> warnings,
            Map<Region, LayerRegion> layerregions) {
        if (!(doc instanceof ToughDoc)) {
            return true;
        }

        ToughDoc t2doc = (ToughDoc) doc;
        convertBC(t2doc, t2doc.getLegacyAttrs(), t2doc.getDefaultAttributes());

        for (Region rgn : getLegacyRegions(t2doc)) {
            LayerRegion layerrgn = layerregions.get(rgn);
            if (layerrgn != null) {
                convertBC(t2doc, getAttributes(rgn), layerrgn.getAttributes());
            }
        }

        for (int i = 0; i < t2doc.getTotalNumCells(); i++) {
            AttributeSet legacyAttr;
            // Legacy ids are one-based. Indices past the grid's cell count, or every index when
            // there is no grid, read extra cells.
            if (t2doc.getLegacyGrid() != null && i < t2doc.getLegacyGrid().getNumCells()) {
                legacyAttr = t2doc.getLegacyGrid().getCellById(i + 1).getAttributes();
            } else {
                legacyAttr = t2doc.getLegacyExtraCell(i + 1).getAttributes();
            }

            convertBC(t2doc, legacyAttr, t2doc.getAttributes(t2doc.getCell(i)));
        }

        AttributeSet legacyAttr = t2doc.getLegacyAttrs();
        t2doc.getDefaultAttributes();

        List<Attributes> wells = t2doc.getWells();
        for (int i = 0; i < wells.size(); i++) {
            Attributes wellattr = wells.get(i);

            // Well i reads legacy set TOUGH_Well i, matching the order convertWells used.
            convertBC(t2doc, legacyAttr.getAttributeSet("TOUGH_Well" + i), wellattr);
        }

        // Confining beds aren't supported
        int mop15 = doc.getGlobalAttributes().getInt("TOUGH_MOP15");
        // A MOP15 of 1 is reset to 0 and reported as a warning.
        if (mop15 == 1) {
            doc.getGlobalAttributes().add("TOUGH_MOP15", Integer.valueOf(0));
            warnings.addWarning(new Warning("Confining beds are no longer supported.",
                    "Disabled confining bed."));
        }

        return true;
    }

    /**
     * For each boundary condition type counted on the legacy globals, a component boundary
     * condition wins over a component well. The chosen set is converted and stored through the new
     * EOS; types with neither are left untouched.
     */
    private static void convertBC(ToughDoc doc, AttributeSet legacyAttr, Attributes attr) {
        AttributeSet t2Attr = doc.getLegacyAttrs();
        IEOS eosLgc = doc.getLegacyEOS();
        obvalio.eos.IEOS eos = doc.getEOS();
        legacyAttr.toMap();

        for (int i = 0, count = eosLgc.getNumBCTypes(t2Attr); i < count; i++) {
            AttributeSet legacyBC = null;

            if (eosLgc.isCompBCDefined(legacyAttr, i)) {
                legacyBC = eosLgc.getCompBCAttr(legacyAttr, i);
            } else if (eosLgc.isCompWellDefined(legacyAttr, i)) {
                legacyBC = eosLgc.getCompWellAttr(legacyAttr, i);
            }

            if (legacyBC != null) {
                eos.setCompBCAttr(attr, i, convertAttrs(doc, legacyBC));
            }
        }
    }

    /**
     * Up to four camera views, suffixes _F1 to _F4, become CameraRecord values under SAVEDVIEW_F1
     * to SAVEDVIEW_F4. Fields are read in array order: 0 far clip, 1 field of view in degrees, 2
     * near clip, 3-5 position, 6-8 reference, 9-11 up vector.
     */
    private static boolean convertSavedViews(ObvaLioDoc doc) {
        // The old attribute names to transfer
        String[] legacy = {"IMAGE_FARCLIP", "IMAGE_FIELD_OF_VIEW", "IMAGE_NEARCLIP", "IMAGE_POSITION_X",
                "IMAGE_POSITION_Y", "IMAGE_POSITION_Z", "IMAGE_REFERENCE_X", "IMAGE_REFERENCE_Y",
                "IMAGE_REFERENCE_Z", "IMAGE_UP_VECTOR_X", "IMAGE_UP_VECTOR_Y", "IMAGE_UP_VECTOR_Z",
                "IMAGE_ZOOM_LOC_X", "IMAGE_ZOOM_LOC_Y", "IMAGE_ZOOM"};

        // The suffixes for saved views
        String[] letter = {"_F1", "_F2", "_F3", "_F4"};

        // The keys for the new documents
        String[] saved = {"SAVEDVIEW_F1", "SAVEDVIEW_F2", "SAVEDVIEW_F3", "SAVEDVIEW_F4"};

        Attributes defsAttr = doc.getDefaultAttributes();
        AttributeSet legacyAttr = doc.getLegacyAttrs();
        // Reused for each view; every field is overwritten before it is read.
        double[] dval = new double[legacy.length];
        for (int i = 0; i < letter.length; i++) {
            String test = letter[i];
            String key = saved[i];

            // The saved view exists if its first field is defined.
            if (legacyAttr.isDefined(legacy[0] + test)) {
                for (int r = 0; r < legacy.length; r++) {
                    String dataKey = legacy[r] + test;
                    dval[r] = legacyAttr.getDouble(dataKey);

                    // All fifteen keys of a present view are removed from the defaults, where
                    // convertGlobalAttributes had copied them.
                    defsAttr.remove(dataKey);
                }

                // The field of view is converted from degrees to radians, e.g. 60 becomes about
                // 1.047.
                CameraRecord cam = new CameraRecord(new Point3d(dval[3], dval[4], dval[5]), // position
                        new Point3d(dval[6], dval[7], dval[8]), // reference
                        new Vector3d(dval[9], dval[10], dval[11]), // uvector
                        1, new Point2d(0, 0),
                        dval[2], dval[0], new PerspectiveCamera.FrustumRecord(dval[1] * Math.PI / 180));

                defsAttr.add(key, cam);
            }
        }
        return true;
    }

    /**
     * Converts a legacy set into a new, separate Attributes.
     */
    private static Attributes convertAttrs(ObvaLioDoc doc, AttributeSet attrs) {
        Attributes newAttrs = new Attributes(null);
        transferAttributes(doc, attrs, newAttrs);
        return newAttrs;
    }

    /**
     * Group converters run first and remove their numbered keys from the map, so the entry loop
     * does not copy them again. Each remaining entry is renamed and converted by its key
     * converter, or failing that its type converter. Example: {TOUGH_Active: 1, TOUGH_PAR0: a,
     * TOUGH_PAR1: b} becomes {TOUGH_PAR: [a, b, null], Active: true}.
     */
    public static void transferAttributes(ObvaLioDoc doc, AttributeSet attrs, Attributes newAttrs) {
        Map<String, Object> attrsMap = attrs.toMap();

        for (Map.Entry<String, GroupConverter> group : GROUP_CONVERT_MAP.entrySet()) {
            List<Serializable> list = group.getValue().convert(doc, attrsMap, group.getKey());
            if (!list.isEmpty()) {
                // The list is stored under the renamed group key.
                newAttrs.add(convertKey(group.getKey()), (Serializable) list);
            }
        }

        for (Map.Entry<String, Object> entry : attrsMap.entrySet()) {
            String oldKey = entry.getKey();
            String newKey = convertKey(oldKey);

            Object obj = entry.getValue();
            try {
                IValueConverter cvt = VALUE_CONVERT_MAP.get(oldKey);
                // A key converter that rejects the value drops the entry entirely.
                if (cvt != null && !cvt.canConvert(doc, obj))
                    continue;

                // Any exception while converting one entry drops only that entry and prints its
                // key; later entries still convert.
                newAttrs.add(newKey, cvt != null ? cvt.convert(doc, obj) : convertVal(doc, obj));
            } catch (Exception e) {
                // TODO: Some better alternative.
                System.err.println(String.format("[Snap!] Ignoring Entry: '%s' -> %s", oldKey, obj.getClass()
                        .getName()));
            }
        }
    }

    /**
     * Keys without a mapping are returned unchanged.
     */
    private static String convertKey(String key) {
        String attr = key;
        if (KEY_CONVERT_MAP.containsKey(key)) {
            attr = KEY_CONVERT_MAP.get(key);
        }
        return attr;
    }

    /**
     * A null value stays null. A value whose class has no type converter is stored as is and must
     * be Serializable, otherwise the cast throws.
     */
    private static Serializable convertVal(ObvaLioDoc doc, Object obj) {
        if (obj == null) {
            return null;
        }

        IValueConverter cvt = TYPE_CONVERT_MAP.find(obj.getClass());
        return cvt != null ? cvt.convert(doc, obj) : (Serializable) obj;
    }

    /**
     * Converts one legacy value. canConvert returning false makes transferAttributes skip the
     * entry.
     */
    private static interface IValueConverter {
        /**
         * Determine if this value converter can convert the passed in object.
         */
        boolean canConvert(ObvaLioDoc doc, Object obj);

        /**
         * Convert the object.
         */
        Serializable convert(ObvaLioDoc doc, Object obj);
    }

    /**
     * Maps an Integer to a boolean: 0 gives false, any other value, e.g. 2, gives true.
     */
    private static class ValueConverterIB implements IValueConverter {
        @Override
        public boolean canConvert(ObvaLioDoc doc, Object obj) {
            return true;
        }

        @Override
        public Serializable convert(ObvaLioDoc doc, Object obj) {
            return ((Integer) obj).intValue() != 0;
        }
    }

    /**
     * Resolves a legacy material set to the new material with the same TOUGH_MATNAME.
     */
    private static class ValueConverterMaterialRef implements IValueConverter {
        @Override
        public boolean canConvert(ObvaLioDoc doc, Object obj) {
            AttributeSet as = (AttributeSet) obj;

            // handle missing material property
            return as.getParent() == null || as.getParent().isDefined("TOUGH_MATNAME")
                    || as.isDefined("TOUGH_MATNAME");
        }

        @Override
        public Serializable convert(ObvaLioDoc doc, Object obj) {
            String matName = ((AttributeSet) obj).getString("TOUGH_MATNAME");

            // Returns the first material with a matching name. If none matches, it prints the name
            // and stores null.
            for (Attributes attr : doc.getMaterials()) {
                if (attr.getString("TOUGH_MATNAME").equals(matName)) {
                    return attr;
                }
            }

            System.err.println("unable to find material: " + matName);
            // TODO: Should we have a Default material?
            return null;
        }
    }

    /**
     * Subtracts one from a Double cell id.
     */
    private static class CellIdConverter implements IValueConverter {
        @Override
        public boolean canConvert(ObvaLioDoc doc, Object obj) {
            return true;
        }

        @Override
        public Serializable convert(ObvaLioDoc doc, Object obj) {
            return (Double) obj - 1.0;
        }
    }

    /**
     * Delegates to the legacy value's own fromLegacy conversion.
     */
    private static class LegacyValueConverter implements IValueConverter {
        @Override
        public boolean canConvert(ObvaLioDoc doc, Object obj) {
            return true;
        }

        @Override
        public Serializable convert(ObvaLioDoc doc, Object obj) {
            return ((Value) obj).fromLegacy();
        }
    }

    /**
     * Delegates to the legacy polynomial's own fromLegacy conversion.
     */
    private static class LegacyPolyFuncConverter implements IValueConverter {
        @Override
        public boolean canConvert(ObvaLioDoc doc, Object obj) {
            return true;
        }

        @Override
        public Serializable convert(ObvaLioDoc doc, Object obj) {
            return ((PolyFunc) obj).fromLegacy();
        }
    }

    /**
     * Gathers numbered entries key0, key1, ... into one list. The index range is either fixed and
     * inclusive, or read from a count attribute at conversion time.
     */
    private static class GroupConverter {
        private final String d_countKey;
        private final int[] d_range;

        public GroupConverter(int min, int max) {
            d_range = new int[] { min, max };
            d_countKey = null;
        }

        /**
         * Takes a count, so 3 covers indices 0 to 2.
         */
        public GroupConverter(int max) {
            this(0, max - 1);
        }

        public GroupConverter(String countKey) {
            d_countKey = countKey;
            d_range = null;
        }

        /**
         * Removes the count key, if used, and every numbered key in range from the map, so they
         * are not copied again. A missing count gives an empty list, and a count of 0 gives range
         * 0..-1 and an empty list.
         */
        public List<Serializable> convert(ObvaLioDoc doc, Map<String, Object> attrsMap, String key) {
            int[] range;
            if (d_countKey != null) {
                Integer count = (Integer) attrsMap.remove(d_countKey);
                if (count == null) {
                    return Collections.emptyList();
                }
                range = new int[] { 0, count.intValue() - 1 };
            } else {
                range = d_range;
            }

            boolean found = false;
            List<Serializable> vals = new ArrayList<Serializable>(range[1] - range[0] + 1);
            for (int i = range[0]; i <= range[1]; i++) {
                String test = key + i;
                found |= attrsMap.containsKey(test);
                // An absent index removes nothing and adds a null element, keeping later positions
                // aligned.
                vals.add(convertVal(doc, attrsMap.remove(test)));
            }
            // The list is returned only if at least one numbered key existed, and it cannot be
            // modified.
            return found ? Collections.unmodifiableList(vals) : Collections.<Serializable> emptyList();
        }
    }
}
