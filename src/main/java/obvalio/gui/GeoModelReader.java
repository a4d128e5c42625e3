/*
 * Imports per-cell data from a comma-separated file into the mesh cells of a document.
 * parseAndApply first indexes the document's materials by upper-cased name. It then reads each
 * row, resolves it to a cell index and writes each enabled column into that cell's attributes,
 * counting outcomes in a report that getReportString formats. The seven apply flags are fixed at
 * construction and gate columns 5 through 11 in order.
 */
package obvalio.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.value.ValueConst;

/**
 * Reads a comma-separated cell file and applies its values to existing mesh
 * cells of a document.
 */
public class GeoModelReader {

    /* source file, target document and per-column apply flags */
    private final File        d_csv;
    private final ToughDoc    d_doc;
    /**
     * Entries 0..6 enable columns 5..11 in order; after construction the array always has at least
     * seven entries.
     */
    private final boolean[]   d_apply;
    /**
     * Created once per reader and never reset, so counts from repeated parseAndApply calls on the
     * same instance add up.
     */
    private       ImportReport d_report = new ImportReport();

    // -----------------------------------------------------------------------
    // Constructor & public API
    // -----------------------------------------------------------------------

    public GeoModelReader(File csvFile, ToughDoc doc, boolean[] applyFlags) {
        d_csv   = csvFile;
        d_doc   = doc;
        // A null array, or one shorter than seven, is replaced by all-true rather than padded, so
        // every column is applied. A long enough array is cloned, so later changes by the caller
        // do not reach this reader.
        d_apply = applyFlags != null && applyFlags.length >= 7
                  ? applyFlags.clone()
                  : new boolean[]{true, true, true, true, true, true, true};
    }

    /**
     * Parses the file and applies all enabled column values to the mesh cells
     * in the document.
     */
    public void parseAndApply() throws IOException {
        IMesh      mesh    = d_doc.getMesh();
        ElemEncoder enc    = mesh.getEncoder();

        /* Build a lookup map of material name (uppercase) → Attributes */
        Map<String, Attributes> matMap = new HashMap<>();
        for (Attributes mat : d_doc.getMaterials()) {
            String name = mat.getString("TOUGH_MATNAME");
            // Trimmed, upper-cased keys make lookup case-insensitive; materials without a name are
            // left out, and on a duplicate name the later material wins.
            if (name != null) matMap.put(name.trim().toUpperCase(Locale.ROOT), mat);
        }

        BufferedReader reader = new BufferedReader(new FileReader(d_csv));
        try {
            String line;
            int    lineNum  = 0;
            while ((line = reader.readLine()) != null) {
                lineNum++;
                line = line.trim();
                /* Skip blank lines and the column header row */
                if (line.isEmpty()) continue;
                // The header is recognised only on the first physical line, because lineNum also
                // counts blank lines; a header row anywhere else is treated as data.
                if (lineNum == 1 && line.toLowerCase(Locale.ROOT).startsWith("cell number")) continue;

                // Every row counted here ends in exactly one of parseErrors, skippedRows or
                // updatedCells, so totalRows equals their sum.
                d_report.totalRows++;

                /* Plain comma split, keeping trailing empty fields */
                String[] tokens = line.split(",", -1);
                // The -1 limit keeps trailing empty fields, so a row like "1,,,,,,,,,,," still has
                // 12 fields and passes; fewer fields means column 11 is absent.
                if (tokens.length < 12) {
                    d_report.parseErrors++;
                    continue;
                }

                /* Indices used: 0 = cell number, 1 = element ID,
                 * 5..11 = values applied below */
                String cellNumStr  = tokens[0].trim();
                String blockIdStr  = tokens[1].trim();
                String volStr      = tokens[5].trim();
                String poreCompStr = tokens[6].trim();
                String grainStr    = tokens[7].trim();
                String matStr      = tokens[8].trim();
                String activeStr   = tokens[9].trim();
                String fixedTStr   = tokens[10].trim();
                String cellNameStr = tokens[11].trim();

                /* Resolve cell index — try the element ID first, fall back to
                 * the 1-based cell-number column */
                Integer cellIndex = null;
                if (!blockIdStr.isEmpty()) {
                    // Any failure decoding the element ID is swallowed so that the cell-number
                    // column can still be tried.
                    try { cellIndex = enc.decode(blockIdStr); } catch (Exception ignored) {}
                }
                if (cellIndex == null && !cellNumStr.isEmpty()) {
                    // Cell numbers are 1-based: "1" resolves to index 0.
                    try { cellIndex = Integer.parseInt(cellNumStr) - 1; } catch (NumberFormatException ignored) {}
                }
                // An unresolvable or out-of-range index counts as both a bad ID and a skipped row.
                if (cellIndex == null || cellIndex < 0 || cellIndex >= mesh.getCellCount()) {
                    d_report.badIds++;
                    d_report.skippedRows++;
                    continue;
                }

                ICell      cell      = mesh.getCell(cellIndex);
                Attributes cellAttrs = d_doc.getAttributes(cell);
                boolean    updated   = false;

                /* col 5 — volume factor */
                if (d_apply[0]) {
                    Double v = parseDoubleSafe(volStr);
                    // Stored as a raw Double, whereas the next two columns are wrapped in
                    // ValueConst.
                    if (v != null) { cellAttrs.add("TOUGH_VolFactor", v); updated = true; }
                }
                /* col 6 — TOUGH_PMX */
                if (d_apply[1]) {
                    Double v = parseDoubleSafe(poreCompStr);
                    if (v != null) { cellAttrs.add("TOUGH_PMX", new ValueConst(v)); updated = true; }
                }
                /* col 7 — TOUGH_PORX, also sets its flag */
                if (d_apply[2]) {
                    Double v = parseDoubleSafe(grainStr);
                    if (v != null) {
                        cellAttrs.add("TOUGH_PORX", new ValueConst(v));
                        cellAttrs.add("TOUGH_PORX_FLAG", Boolean.TRUE);
                        updated = true;
                    }
                }
                /* col 8 — Material */
                if (d_apply[3] && !matStr.isEmpty()) {
                    // matStr is already trimmed, so upper-casing it matches the map keys. An
                    // unknown name is counted but does not stop the row's other columns from
                    // applying.
                    Attributes material = matMap.get(matStr.toUpperCase(Locale.ROOT));
                    if (material != null) {
                        cellAttrs.add("Material", material);
                        updated = true;
                    } else {
                        d_report.unknownMaterials++;
                    }
                }
                /* col 9 — Active */
                if (d_apply[4]) {
                    Boolean active = parseBoolFlexible(activeStr);
                    // Text that parseBoolFlexible does not recognise gives null and leaves the
                    // attribute unchanged.
                    if (active != null) { cellAttrs.add("Active", active); updated = true; }
                }
                /* col 10 — fixed thermo */
                if (d_apply[5]) {
                    Boolean fixedT = parseBoolFlexible(fixedTStr);
                    if (fixedT != null) { cellAttrs.add("TOUGH_FixedThermo", fixedT); updated = true; }
                }
                /* col 11 — Cell Name */
                if (d_apply[6] && !cellNameStr.isEmpty()) {
                    cellAttrs.add("TOUGH_CellName", cellNameStr);
                    updated = true;
                }

                // A row whose enabled fields are all empty or unparseable counts as skipped even
                // though its cell was resolved.
                if (updated) d_report.updatedCells++;
                else         d_report.skippedRows++;
            }
        } finally {
            // Closed even when reading throws. In that case setModified and updateViews are not
            // reached, but cells already updated keep their new values.
            reader.close();
        }

        // Runs even when no row updated any cell.
        d_doc.setModified();
        d_doc.updateViews();
    }

    /** Returns a human-readable summary of the last import operation. */
    public String getReportString() {
        return d_report.toString();
    }

    // -----------------------------------------------------------------------
    // Internal helpers
    // -----------------------------------------------------------------------

    private static Double parseDoubleSafe(String s) {
        // Blank input gives null so the caller skips the column; Double.parseDouble also accepts
        // forms such as "1e3" and "NaN".
        if (s == null || s.isEmpty()) return null;
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return null; }
    }

    private static Boolean parseBoolFlexible(String s) {
        if (s == null || s.isEmpty()) return null;
        s = s.trim().toLowerCase(Locale.ROOT);
        // Example: "Y" lowercases to "y" and gives TRUE; "2" is in neither list and gives null.
        if ("true".equals(s) || "t".equals(s) || "1".equals(s) || "yes".equals(s) || "y".equals(s)) return Boolean.TRUE;
        if ("false".equals(s) || "f".equals(s) || "0".equals(s) || "no".equals(s) || "n".equals(s)) return Boolean.FALSE;
        return null;
    }

    // -----------------------------------------------------------------------
    // Inner class
    // -----------------------------------------------------------------------

    private static final class ImportReport {
        int totalRows;
        int updatedCells;
        int skippedRows;
        int unknownMaterials;
        int badIds;
        int parseErrors;

        @Override
        public String toString() {
            return String.format(Locale.ROOT,
                    "Rows: %d | Updated: %d | Skipped: %d | Unknown materials: %d | Bad IDs: %d | Parse errors: %d",
                    totalRows, updatedCells, skippedRows, unknownMaterials, badIds, parseErrors);
        }
    }
}
