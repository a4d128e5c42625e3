/*
 * Reads fixed-column simulator input files into a new ToughDoc and records problems that do not
 * stop the import as warnings in a report. importTOUGH2 walks the main input file keyword by
 * keyword, passing the open scanner to a block reader chosen by the first five characters of the
 * line. The block readers store parsed fields into the document's default attributes. It then
 * turns the cells collected in d_cells into extra cells and derives the initial state and one
 * solver flag. importTOUGHREACT reads REACT and INCON blocks from the given file, then solute.inp
 * and chemical.inp from the same directory, and fills the reactive-transport model held by the
 * EOS. All reads go through LineCountScanner, so warnings and errors carry a file name and line
 * number.
 */
package obvalio.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.react.ChemComp;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.Zone;
import obvalio.gui.EOSInfo;
import obvalio.gui.ImportWarning;
import obvalio.gui.ImportWarningReport;
import obvalio.gui.ToughDoc;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.MeshEmpty;

import thunderheadeng.util.CSVLineParser;

/**
 * One instance builds one document: the warning report and the d_cells map live as long as the
 * instance, so calling an import method twice on the same object adds to both.
 */
public class Import {

    public final ImportWarningReport rpt = new ImportWarningReport();
    /**
     * Built once in the constructor around the EOS chosen there. Every block reader writes into
     * this document or into objects reached through it.
     */
    public final ToughDoc doc;
    /**
     * Maps a cell name to that cell's attributes, filled through getCellAttributes and by the RZ2D
     * mesh parser. A TreeMap is used so that addExtraCells visits the cells in sorted name order.
     */
    private Map<String, Attributes> d_cells;

    /**
     * Creates the EOS from dim with the fixed flag true and builds the document from it. The
     * reactive-transport object has to be attached before the document is built, because
     * importTOUGHREACT fetches it through getT2React.
     */
    public Import(int dim, boolean iso) {
        IEOS eos = EOSInfo.createEOS(dim, true);
        if (iso) eos.setT2React(new obvalio.eos.react.T2React()); // TOUGHREACT (v1) input, as importSolute reads it
        doc = new ToughDoc(eos);
        d_cells = new TreeMap<String, Attributes>();
    }

    /**
     * Builds a message such as "input.dat: GENER not supported." and files it at the scanner's
     * current count, which is the number of the line just read. The raw line is attached so the
     * report can show what was passed over.
     */
    public void addNotSupportedWarning(LineCountScanner s, String record, String line) {
        String msg = s.fileName + ": " + record + " not supported.";
        rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
    }

    /**
     * The first line is always taken as the title. After that, every line the loop reads is
     * treated as a keyword line, and the block reader it calls consumes that block's own data
     * lines. Lines whose first five characters match no keyword are skipped one at a time, so the
     * data lines of ignored blocks pass through until the next recognized keyword. Reading stops
     * at ENDCY or ENDFI. The steps after the loop run only when the whole file has been read
     * without error.
     */
    public boolean importTOUGH2(File file) throws FileNotFoundException {
        boolean result = true;
        // Block readers write into this set, while the steps after the loop read
        // doc.getGlobalAttributes(). Any change to where values are stored has to keep the two in
        // step.
        Attributes global = doc.getDefaultAttributes();
        LineCountScanner s = null;
        String line = null;
        String sub = null;
        try {
            s = new LineCountScanner(file);
            // Trimmed, so leading and trailing spaces of the title are not kept.
            global.add("TOUGH_TITLE", s.nextLine().trim());
            line = s.nextLine();
            // Padding to 80 columns makes substring(0, 5) work on short or empty lines. A blank
            // line becomes 80 spaces and matches no keyword.
            line = str80(line);
            sub = line.substring(0, 5);
            // If the file ends before ENDCY or ENDFI, nextLine throws ImportException, and the
            // catch below reports it as an import error.
            while (!sub.equals("ENDCY") && !sub.equals("ENDFI")) {
                if (sub.equals("ROCKS")) {
                    importROCKS(s);
                } else if (sub.equals("MULTI")) {
                    importMULTI(global, s);
                } else if (sub.equals("START")) {
                    addNotSupportedWarning(s, "START", line);
                } else if (sub.equals("PARAM")) {
                    importPARAM(global, s);
                } else if (sub.equals("SOLVR")) {
                    importSOLVR(global, s);
                } else if (sub.equals("RPCAP")) {
                    importRPCAP(global, s);
                } else if (sub.equals("ELEME")) {
                    // Element records are not imported.
                } else if (sub.equals("CONNE")) {
                    importCONNE(global, s);
                } else if (sub.equals("GENER")) {
                    importGENER(global, s);
                } else if (sub.equals("INCON")) {
                    importINCON(global, s);
                } else if (sub.equals("INDOM")) {
                    importINDOM(global, s);
                } else if (sub.equals("DIFFU")) {
                    importDIFFU(global, s);
                } else if (sub.equals("TIMES")) {
                    importTIMES(global, s);
                } else if (sub.equals("MESHM")) {
                    // Only a mesh whose first line starts with RZ2D is parsed. Any other MESHM
                    // subtype consumes one line, and the main loop then skips the rest.
                    importMESHM(global, s);
                } else if (sub.equals("FOFT")) {
                    importFOFT(global, s);
                } else if (sub.equals("COFT")) {
                    importCOFT(global, s);
                } else if (sub.equals("GOFT")) {
                    importGOFT(global, s);
                } else if (sub.equals("NOVER")) {
                    addNotSupportedWarning(s, "NOVER", line);
                }
                // The next line is read and padded here, after the block reader has returned. The
                // check at the top of the loop then treats it as a keyword line.
                line = s.nextLine();
                line = str80(line);
                sub = line.substring(0, 5);
            }
        } catch (Exception ex) {
            // A null scanner means opening the file failed, so the FileNotFoundException is
            // rethrown unchanged. Java's precise rethrow lets the declared throws clause cover it.
            if (s == null) throw ex;
            ex.printStackTrace();
            String msg = s.fileName + ": Import error";
            // Any other failure, including an ImportException from nextLine, is replaced by a
            // general import error at the scanner's current line count. The attached text is the
            // last keyword line read by the loop, not the line a block reader was parsing when it
            // failed.
            throw new ImportException(s.lineCount, msg, line);
        } finally {
            if (s != null) {
                s.close();
            }
        }
        // Makes sure the document has a mesh when no RZ2D block has set one, so the steps below
        // always have a mesh to work with.
        if (doc.getMesh() == null) {
            doc.setMesh(new MeshEmpty());
        }
        // Cell, initial-state and flag transfers run in this order after the file is fully read.
        // Values from any block are therefore available no matter where that block appeared in the
        // file.
        addExtraCells();
        // The initial state is set from the DEP values of the last PARAM block read.
        transferGlobalInitConditions();
        transferGlobalMisc();
        // result is never changed, so a normal return is always true; failures surface as
        // ImportException, or FileNotFoundException when the file cannot be opened.
        return result;
    }

    /**
     * For each collected cell, in name order, creates an ExtraCell sized by its TOUGH_VOL. It also
     * builds an attribute set from the document defaults that carries only the cell name and the
     * material.
     */
    private void addExtraCells() {
        for(String name : d_cells.keySet()) {
            Attributes a = d_cells.get(name);
            // A cell with no TOUGH_VOL entry depends on how Attributes.getDouble treats a missing
            // key.
            double vol = a.getDouble("TOUGH_VOL");
            ExtraCell ec = new ExtraCell(vol);
            // Any PMX value or coordinates stored on the cell are not copied into this set.
            Attributes cat = new Attributes(doc.getDefaultAttributes());
            cat.add("TOUGH_CellName", a.getString("TOUGH_CellName"));
            cat.add("Material", a.get("Material"));
            doc.addEC(ec, cat);
        }
    }

    /**
     * Collects the DEP values that are defined, in slot order 1 to 4, and skips blank slots. The
     * array is therefore packed: with only dep1 = 1.0e5 and dep3 = 20 set, setState receives
     * {1.0e5, 20}. How the EOS maps the entries to variables is up to setState.
     */
    private void transferGlobalInitConditions() {
        Attributes global = doc.getGlobalAttributes();
        List<Double> list = new ArrayList<Double>();
        if(global.isDefined("tough2_param_dep1")) {
            list.add(global.getDouble("tough2_param_dep1"));
        }
        if(global.isDefined("tough2_param_dep2")) {
            list.add(global.getDouble("tough2_param_dep2"));
        }
        if(global.isDefined("tough2_param_dep3")) {
            list.add(global.getDouble("tough2_param_dep3"));
        }
        if(global.isDefined("tough2_param_dep4")) {
            list.add(global.getDouble("tough2_param_dep4"));
        }
        // With no DEP values at all, the EOS state is left as it was.
        if(!list.isEmpty()){
            double[] dep = new double[list.size()];
            for(int i = 0; i < dep.length; i++) {
                dep[i] = list.get(i);
            }
            if(!doc.getEOS().setState(global, dep)) {
                    int eosID = doc.getEOS().getID();
                    String txt = String.format("[%s]: ", EOSInfo.nameForEOS(eosID));
                    rpt.addWarning(new ImportWarning(0, "Unable to set state from DEP[i] records.",""));
            }
        }        
    }

    /**
     * Runs after the whole file has been read, so a MATSLV value from SOLVR overrides any MOP21
     * read from PARAM column 36, whichever block came first.
     */
    private void transferGlobalMisc() {
        Attributes global = doc.getGlobalAttributes();
        if(global.isDefined("TOUGH_MATSLV")) {
            // Stored as the integer MATSLV value. When SOLVR gave no number, MOP21 keeps whatever
            // PARAM set.
            global.add("TOUGH_MOP21", global.getInt("TOUGH_MATSLV"));
        }
    
    }

    /**
     * Creates an empty attribute set the first time a name is seen and returns the same object on
     * later calls. A repeated cell name therefore merges into one entry, and later values replace
     * earlier ones.
     */
    private Attributes getCellAttributes(String cellName) {
        if (!d_cells.containsKey(cellName)) {
            // Built with a null argument, so the set starts empty and is not based on the document
            // defaults.
            d_cells.put(cellName, new Attributes(null));
        }
        return d_cells.get(cellName);
    }

    /**
     * Reads material entries until a blank line. Each entry has one main line, one more line when
     * NAD is at least 1, and two more when NAD is at least 2. The main line holds a five-column
     * name, NAD in columns 5 to 10, and then seven ten-column numbers. Blank numeric fields leave
     * their keys unset on the new material.
     */
    private boolean importROCKS(LineCountScanner s) {
        List<Attributes> materials = doc.getMaterials();
        // A second ROCKS block replaces the materials rather than adding to them.
        materials.clear();
        String line = s.nextLine();
        line = str80(line);
        // The loop ends only at a fully blank line. If the file ends inside the block, nextLine
        // throws.
        while (!line.trim().isEmpty()) {
            Attributes material = doc.createMaterial(null);
            // Stored untrimmed, so trailing spaces stay part of the name. importELEME relies on
            // this when it compares against its own five-character formatted name.
            material.add("TOUGH_MATNAME", line.substring(0, 5));
            Integer nad = readInt(material, "TOUGH_NAD", line, 5, 10);
            // A blank or non-numeric NAD counts as 0, so only the main line is read.
            if (nad == null) {
                nad = 0;
            }
            // Columns are 0-based slices of the padded line: [10,20) is the second ten-column
            // field.
            readDouble(material, "TOUGH_DROK", line, 10, 20);
            readDouble(material, "TOUGH_POR", line, 20, 30);
            readDouble(material, "TOUGH_PERMX", line, 30, 40);
            readDouble(material, "TOUGH_PERMY", line, 40, 50);
            readDouble(material, "TOUGH_PERMZ", line, 50, 60);
            readDouble(material, "TOUGH_CWET", line, 60, 70);
            readDouble(material, "TOUGH_SPHT", line, 70, 80);

            // If NAD >= 1, read this record
            if (nad >= 1) {
                line = s.nextLine();
                line = str80(line);
                // This record uses seven ten-column fields from column 0. Columns 70 to 80 are not
                // read.
                readDouble(material, "TOUGH_COM", line, 0, 10);
                readDouble(material, "TOUGH_EXPAN", line, 10, 20);
                readDouble(material, "TOUGH_CDRY", line, 20, 30);
                readDouble(material, "TOUGH_TORTX", line, 30, 40);
                readDouble(material, "TOUGH_GK", line, 40, 50);
                readDouble(material, "TOUGH_XKD3", line, 50, 60);
                readDouble(material, "TOUGH_XKD4", line, 60, 70);
            }

            // If NAD >= 2, read this record
            if (nad >= 2) {
                line = s.nextLine();   // IRP
                line = str80(line);
                // Same layout as RPCAP: the type takes columns 0 to 5, columns 5 to 10 are not
                // read, and seven parameters follow. Here the values go onto the material instead
                // of the global set.
                readInt(material, "TOUGH_IRP", line, 0, 5);
                readDouble(material, "TOUGH_RP1", line, 10, 20);
                readDouble(material, "TOUGH_RP2", line, 20, 30);
                readDouble(material, "TOUGH_RP3", line, 30, 40);
                readDouble(material, "TOUGH_RP4", line, 40, 50);
                readDouble(material, "TOUGH_RP5", line, 50, 60);
                readDouble(material, "TOUGH_RP6", line, 60, 70);
                readDouble(material, "TOUGH_RP7", line, 70, 80);

                line = s.nextLine();   // ICP
                line = str80(line);
                readInt(material, "TOUGH_ICP", line, 0, 5);
                readDouble(material, "TOUGH_CP1", line, 10, 20);
                readDouble(material, "TOUGH_CP2", line, 20, 30);
                readDouble(material, "TOUGH_CP3", line, 30, 40);
                readDouble(material, "TOUGH_CP4", line, 40, 50);
                readDouble(material, "TOUGH_CP5", line, 50, 60);
                readDouble(material, "TOUGH_CP6", line, 60, 70);
                readDouble(material, "TOUGH_CP7", line, 70, 80);
            }
            // Appended in file order, so a material's index in the list matches its order in the
            // block.
            materials.add(material);
            line = s.nextLine();
            line = str80(line);
        }
        return true;
    }

    /**
     * Consumes only the first data line and warns about it. Any further lines of the block are
     * skipped by the main loop as non-keywords.
     */
    private boolean importMULTI(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        String msg = s.fileName + ": Record MULTI not supported.";
        rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
        return result;
    }

    /**
     * Reads four fixed records, plus extra time-step lines when DELTEN asks for them. The first
     * record packs NOITE (columns 0 to 2), KDATA (2 to 4), MCYC (4 to 8), MSEC (8 to 12), MCYPR
     * (12 to 16) and 24 one-character option flags (16 to 40). Columns 40 to 50 are not read.
     */
    private boolean importPARAM(Attributes global, LineCountScanner s) {
        boolean result = true;

        String line = s.nextLine();
        line = str80(line);
        // Narrow fields: a two-digit value such as "10" fits, but a wider number spills into the
        // next field and breaks both.
        readInt(global, "TOUGH_NOITE", line, 0, 2);
        readInt(global, "TOUGH_KDATA", line, 2, 4);
        readInt(global, "TOUGH_MCYC", line, 4, 8);
        readInt(global, "TOUGH_MSEC", line, 8, 12);
        readInt(global, "TOUGH_MCYPR", line, 12, 16);
        // Each option flag is one column wide, so MOP01 is column 16 and MOP24 is column 39. A
        // blank column leaves that flag unset.
        readInt(global, "TOUGH_MOP01", line, 16, 17);
        readInt(global, "TOUGH_MOP02", line, 17, 18);
        readInt(global, "TOUGH_MOP03", line, 18, 19);
        readInt(global, "TOUGH_MOP04", line, 19, 20);
        readInt(global, "TOUGH_MOP05", line, 20, 21);
        readInt(global, "TOUGH_MOP06", line, 21, 22);
        readInt(global, "TOUGH_MOP07", line, 22, 23);
        readInt(global, "TOUGH_MOP08", line, 23, 24);
        readInt(global, "TOUGH_MOP09", line, 24, 25);
        readInt(global, "TOUGH_MOP10", line, 25, 26);
        readInt(global, "TOUGH_MOP11", line, 26, 27);
        readInt(global, "TOUGH_MOP12", line, 27, 28);
        readInt(global, "TOUGH_MOP13", line, 28, 29);
        readInt(global, "TOUGH_MOP14", line, 29, 30);
        readInt(global, "TOUGH_MOP15", line, 30, 31);
        readInt(global, "TOUGH_MOP16", line, 31, 32);
        readInt(global, "TOUGH_MOP17", line, 32, 33);
        readInt(global, "TOUGH_MOP18", line, 33, 34);
        readInt(global, "TOUGH_MOP19", line, 34, 35);
        readInt(global, "TOUGH_MOP20", line, 35, 36);
        readInt(global, "TOUGH_MOP21", line, 36, 37);
        readInt(global, "TOUGH_MOP22", line, 37, 38);
        readInt(global, "TOUGH_MOP23", line, 38, 39);
        readInt(global, "TOUGH_MOP24", line, 39, 40);
        // TEXP and BE take columns 50 to 70 of the first record.
        readDouble(global, "TOUGH_TEXP", line, 50, 60);
        readDouble(global, "TOUGH_BE", line, 60, 70);

        line = s.nextLine();
        line = str80(line);
        // Second record: start time, maximum time, DELTEN and the rest in ten-column fields. ELST
        // is a five-character string in columns 40 to 45 and is stored even when blank.
        readDouble(global, "TOUGH_TSTART", line, 0, 10);
        readDouble(global, "TOUGH_TIMAX", line, 10, 20);
        // DELTEN is also stored as a plain value, even when it is used as a count below.
        Double d = readDouble(global, "TOUGH_DELTEN", line, 20, 30);
        int nd = 0;
        // A negative whole DELTEN gives the number of extra lines of time steps. For example, -3.0
        // gives nd = 3 lines, holding up to 24 values. A positive value, a blank, or a fraction
        // such as -2.5 (whose floor is -3) gives nd = 0.
        if (d != null && d < 0) {
            if (d == Math.floor(d)) {
                nd = -1 * d.intValue();
            }
        }
        readDouble(global, "TOUGH_DELTMX", line, 30, 40);
        readString(global, "TOUGH_ELST", line, 40, 45);
        readDouble(global, "TOUGH_GF", line, 50, 60);
        readDouble(global, "TOUGH_REDLT", line, 60, 70);
        readDouble(global, "TOUGH_SCALE", line, 70, 80);

        for (int i = 0; i < nd; i++) {
            line = s.nextLine();
            line = str80(line);
            for (int j = 0; j < 8; j++) {
                // The index starts at 0, so the first value becomes TOUGH_DLT0.
                int index = i * 8 + j;
                int b = j * 10;
                String en = "TOUGH_DLT" + index;
                readDouble(global, en, line, b, b + 10);
            }
        }

        // Third record: six ten-column convergence and weighting parameters.
        line = s.nextLine();
        line = str80(line);
        readDouble(global, "TOUGH_RE1", line, 0, 10);
        readDouble(global, "TOUGH_RE2", line, 10, 20);
        readDouble(global, "TOUGH_U", line, 20, 30);
        readDouble(global, "TOUGH_WUP", line, 30, 40);
        readDouble(global, "TOUGH_WNR", line, 40, 50);
        readDouble(global, "TOUGH_DFAC", line, 50, 60);

        // The fourth record uses four twenty-column fields. Their lowercase keys are read back by
        // transferGlobalInitConditions after the whole file has been imported.
        line = s.nextLine();
        line = str80(line);
        readDouble(global, "tough2_param_dep1", line, 0, 20);
        readDouble(global, "tough2_param_dep2", line, 20, 40);
        readDouble(global, "tough2_param_dep3", line, 40, 60);
        readDouble(global, "tough2_param_dep4", line, 60, 80);

        return result;
    }

    /**
     * Reads one line: MATSLV is a single digit in column 0, the two process codes are
     * two-character strings at columns 3 to 5 and 8 to 10, and two ten-column numbers follow. The
     * strings are stored even when blank.
     */
    private boolean importSOLVR(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        // Kept under its own key here; transferGlobalMisc later copies it into MOP21.
        readInt(global, "TOUGH_MATSLV", line, 0, 1);
        // Stored trimmed. A blank field gives an empty string, not a missing key.
        readString(global, "TOUGH_ZPROCS", line, 3, 5);
        readString(global, "TOUGH_OPROCS", line, 8, 10);
        readDouble(global, "TOUGH_RITMAX", line, 10, 20);
        readDouble(global, "TOUGH_CLOSUR", line, 20, 30);
        return result;
    }

    /**
     * Reads two lines, first the relative permeability function and then the capillary pressure
     * function. Each has an integer type in columns 0 to 5 and seven ten-column parameters from
     * column 10. The values go to the global set and act as defaults for materials with NAD below
     * 2.
     */
    private boolean importRPCAP(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        // A blank type field leaves TOUGH_IRP unset.
        readInt(global, "TOUGH_IRP", line, 0, 5);
        readDouble(global, "TOUGH_RP1", line, 10, 20);
        readDouble(global, "TOUGH_RP2", line, 20, 30);
        readDouble(global, "TOUGH_RP3", line, 30, 40);
        readDouble(global, "TOUGH_RP4", line, 40, 50);
        readDouble(global, "TOUGH_RP5", line, 50, 60);
        readDouble(global, "TOUGH_RP6", line, 60, 70);
        readDouble(global, "TOUGH_RP7", line, 70, 80);
        // The capillary line must follow directly. If the file ends here, nextLine throws.
        line = s.nextLine();
        line = str80(line);
        readInt(global, "TOUGH_ICP", line, 0, 5);
        readDouble(global, "TOUGH_CP1", line, 10, 20);
        readDouble(global, "TOUGH_CP2", line, 20, 30);
        readDouble(global, "TOUGH_CP3", line, 30, 40);
        readDouble(global, "TOUGH_CP4", line, 40, 50);
        readDouble(global, "TOUGH_CP5", line, 50, 60);
        readDouble(global, "TOUGH_CP6", line, 60, 70);
        readDouble(global, "TOUGH_CP7", line, 70, 80);
        return result;
    }

    /**
     * Reads element lines until a blank line, storing per-cell attributes through
     * getCellAttributes. Each line can describe a run of NADD + 1 cells whose numbers step by NSEL
     * from NSEQ. Cell volume and optional PMX go on every cell of the run, and coordinates only
     * when the line stands for one cell.
     */
    private boolean importELEME(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        while (!line.trim().isEmpty()) {

            // Fixed slices of the padded line: a three-character name, then the numeric fields in
            // the widths the NSEQ to Z comments give.
            String name = line.substring(0, 3);   // NAME
            Integer nn = parseInt(line.substring(3, 5).trim());  // NSEQ
            Integer na = parseInt(line.substring(5, 10).trim());  // NADD
            Integer np = parseInt(line.substring(10, 15).trim());  // NSEL
            String nm = line.substring(15, 18);  // NMAT
            Integer ni = parseInt(line.substring(18, 20).trim());  // NI 
            Double vol = parseDouble(line.substring(20, 30).trim());  // VOL
            Double a = parseDouble(line.substring(30, 40).trim());  // AHTX 
            Double pmx = parseDouble(line.substring(40, 50).trim());  // PMX
            Double x = parseDouble(line.substring(50, 60).trim());  // X
            Double y = parseDouble(line.substring(60, 70).trim());  // Y 
            Double z = parseDouble(line.substring(70, 80).trim());  // Z

            // Runs NADD + 1 times, since i goes from 0 up to and including na.
            for (int i = 0; i <= na; i++) {
                // The name is the three-character prefix followed by a two-wide number. For
                // example, "A1 " with NSEQ 5 and NSEL 10 gives "A1  5", "A1 15" and "A1 25" when
                // NADD is 2.
                String cellName = String.format("%3s%2d", name, nn + i * np);
                
                Attributes ca = getCellAttributes(cellName);
                ca.add("TOUGH_CellName", cellName);

                Attributes matAssign = null;
                // A material name plus index builds a five-character name to look up. An index
                // alone picks from the materials list by 0-based position, and when both are
                // missing the first material is used.
                if (!nm.trim().isEmpty() && ni != null) {
                    // Formatted the same way as cell names. For example, "SAN" with index 1 gives
                    // "SAN 1", which matches a ROCKS name read from its first five columns.
                    String nameMat = String.format("%3s%2d", nm, ni);
                    for (Attributes material : doc.getMaterials()) {
                        String name2 = material.getString("TOUGH_MATNAME");
                        if (name2.equals(nameMat)) {
                            matAssign = material;
                            break;
                        }
                    }
                    if (matAssign == null) {
                        String msg = s.fileName + ", Record ELEME: Unable to find cell material: " + nameMat;
                        rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                    }
                } else if (ni != null) {
                    // Uses NI directly as a list position, so 0 is the first ROCKS entry.
                    matAssign = doc.getMaterials().get(ni);
                } else {
                    matAssign = doc.getMaterials().get(0);
                }
                // When the name lookup failed, matAssign is still null at this point and null is
                // stored as the material.
                ca.add("Material", matAssign);
                ca.add("TOUGH_VOL", vol);
                if (pmx != null) {
                    ca.add("TOUGH_PMX", pmx);
                }

                // Coordinates are kept only when the line stands for a single cell. Cells made
                // from a run get none.
                if (na == 0) {
                    ca.add("x", x);
                    ca.add("y", y);
                    ca.add("z", z);
                }
            }

            // Padding keeps the blank-line test and the slices working on short lines.
            line = s.nextLine();
            line = str80(line);
        }
        return result;

    }

    /**
     * Consumes the first data line and reports it as unsupported. The block's remaining lines are
     * skipped by the main loop as non-keywords.
     */
    private boolean importCONNE(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "CONNE", line);
        return result;
    }

    /**
     * Same pattern: one line consumed and reported, and the rest left to the main loop.
     */
    private boolean importGENER(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "GENER", line);
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importINCON(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "INCON", line);
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importINDOM(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "INDOM", line);
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importDIFFU(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "DIFFU", line);
        return result;
    }

    /**
     * Same pattern: the first data line is reported as unsupported.
     */
    private boolean importSELEC(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "SELEC", line);
        return result;
    }

    /**
     * Reads ITI, ITE, DELAF and TINTER from the first line, then ITI output times at eight
     * ten-column values per line. For example, ITI = 10 reads two more lines, and the second
     * supplies TIS8 and TIS9 from columns 0 to 10 and 10 to 20.
     */
    private boolean importTIMES(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);

        // A blank ITI makes readInt return null. Unboxing it into int then throws, which
        // importTOUGH2 reports as an import error.
        int iti = readInt(global, "TOUGH_ITI", line, 0, 5);
        readInt(global, "TOUGH_ITE", line, 5, 10);
        readDouble(global, "TOUGH_DELAF", line, 10, 20);
        Double tinter = readDouble(global, "TOUGH_TINTER", line, 20, 30);

        // A new line is read only when i is a multiple of 8, so the values of one line share the
        // same padded string.
        for (int i = 0; i < iti; i++) {
            if (i % 8 == 0) {
                line = s.nextLine();
                line = str80(line);
            }
            // The slot within the current line: i = 9 gives offset 10, which is columns 10 to 20.
            int offset = (i % 8) * 10;
            readDouble(global, "TOUGH_TIS" + i, line, offset, offset + 10);
        }
        return result;
    }

    /**
     * Checks the subtype on the line after MESHM. For RZ2D it gives the scanner to a
     * MeshMaker.Rz2d parser, which reads its own lines, and then passes it the document and
     * d_cells to build the mesh.
     */
    private boolean importMESHM(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        // The check is on the padded line, so a trailing-space variant still matches.
        if (line.startsWith("RZ2D")) {
            // Parsing must finish before initMesh, which works from what parse has read.
            MeshMaker.Rz2d parser = new MeshMaker.Rz2d();
            parser.parse(s);
            parser.initMesh(doc, d_cells);
        }
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importFOFT(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "FOFT", line);
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importCOFT(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "COFT", line);
        return result;
    }

    /**
     * Same pattern: one data line is consumed and reported, and the rest are skipped.
     */
    private boolean importGOFT(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "GOFT", line);
        return result;
    }
    
    /**
     * Pads with spaces to at least 80 characters, so fixed-column slices ending at or before
     * column 80 never fall off the end. Longer lines are returned unchanged, not cut. For example,
     * "ROCKS" becomes "ROCKS" followed by 75 spaces.
     */
    public static String str80(String in) {
        while (in.length() < 80) {
            in = in + " ";
        }
        return in;
    }
    
    /**
     * Returns null for any parse failure, including an empty string. Callers trim first, because
     * Integer.parseInt rejects surrounding spaces.
     */
    private static Integer parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Slices [b0, b1), trims and parses. On success it stores and returns the value. On failure it
     * stores nothing, so any earlier value under that key stays, and returns null.
     */
    private static Integer readInt(Attributes a, String name, String in, int b0, int b1) {
        String s = in.substring(b0, b1).trim();
        try {
            int value = Integer.parseInt(s);
            a.add(name, value);
            return value;
        } catch (NumberFormatException ex) {
            // With assertions enabled, a field that is neither blank nor numeric raises
            // AssertionError instead of returning null.
            assert (s.trim().isEmpty());
            return null;
        }
    }

    /**
     * Accepts Fortran-style exponents by turning every d or D into E, so "1.5D-3" parses as
     * 0.0015. Blank or unparsable text gives null.
     */
    public static Double parseDouble(String s) {
        try {
            // The replacement applies to the whole string, not only to the exponent marker.
            s = s.replaceAll("[dD]", "E");
            return Double.parseDouble(s);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Takes the next whitespace-separated token. Scanner.next throws NoSuchElementException when
     * the line has no tokens left, and an unparsable token gives null.
     */
    private static Double nextDouble(Scanner e) {
        return parseDouble(e.next());
    }

    /**
     * Same contract as readInt: the value is stored and returned only when the slice parses, and
     * null leaves the key untouched.
     */
    private static Double readDouble(Attributes a, String name, String in, int b0, int b1) {
        Double value = parseDouble(in.substring(b0, b1).trim());
        if (value != null) {
            a.add(name, value);
        }
        return value;
    }

    /**
     * Always stores the trimmed slice, so a blank field writes an empty string over any earlier
     * value.
     */
    private static String readString(Attributes a, String name, String in, int b0, int b1) {
        String value = in.substring(b0, b1).trim();
        a.add(name, value);
        return value;
    }

    /**
     * Scans the given file for REACT and INCON blocks, skipping every other line, then reads
     * solute.inp and chemical.inp from the file's directory into the same reactive-transport
     * object. There is no catch, so a missing side file or a parse error propagates to the caller.
     */
    public boolean importTOUGHREACT(File file) throws FileNotFoundException {
        // Starts false and is ORed with each side-file result, so a normal return is true once
        // either reader has completed.
        boolean result = false;
        IT2React eosReact = doc.getEOS().getT2React();
        Attributes global = eosReact.getGlobals();
        LineCountScanner s = null;
        try {
            s = new LineCountScanner(file);
            String line = s.nextLine();
            line = str80(line);
            String sub = line.substring(0, 5);
            // As in importTOUGH2, the file must contain ENDCY or ENDFI, or nextLine throws when
            // input runs out.
            while (!sub.equals("ENDCY") && !sub.equals("ENDFI")) {
                if (sub.equals("REACT")) {
                    importREACT(global, s);
                } else if (sub.equals("INCON")) {
                    importINCONREACT(global, s);
                } 
                line = s.nextLine();
                line = str80(line);
                sub = line.substring(0, 5);
            }
        } finally {
            if (s != null) {
                s.close();
            }
        }

        // With no parent directory, new File(null, name) resolves the side files against the
        // working directory.
        File root = file.getParentFile();
        // The side-file names are fixed, and solute.inp is read before chemical.inp.
        File solute = new File(root, "solute.inp");
        try {
            s = new LineCountScanner(solute);
            // The constants read here go into the same global set that REACT filled.
            result |= importSolute(global, s);
        } finally {
            if (s != null) {
                s.close();
            }
        }

        // The chemical file is read last, with the same open-and-close pattern as the solute file.
        File chemical = new File(root, "chemical.inp");
        try {
            s = new LineCountScanner(chemical);
            result |= importChemical(eosReact, s);
        } finally {
            if (s != null) {
                s.close();
            }
        }
        return result;
    }

    /**
     * Reads eight one-digit option flags from columns 0 to 8 of one line. A blank column leaves
     * its flag unset.
     */
    private boolean importREACT(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        // The keys carry a T2REACT_ReactConstants_ prefix, unlike the TOUGH_ keys of the main
        // file.
        readInt(global, "T2REACT_ReactConstants_MOPR1", line, 0, 1);
        readInt(global, "T2REACT_ReactConstants_MOPR2", line, 1, 2);
        readInt(global, "T2REACT_ReactConstants_MOPR3", line, 2, 3);
        readInt(global, "T2REACT_ReactConstants_MOPR4", line, 3, 4);
        readInt(global, "T2REACT_ReactConstants_MOPR5", line, 4, 5);
        readInt(global, "T2REACT_ReactConstants_MOPR6", line, 5, 6);
        readInt(global, "T2REACT_ReactConstants_MOPR7", line, 6, 7);
        readInt(global, "T2REACT_ReactConstants_MOPR8", line, 7, 8);
        return result;
    }

    /**
     * Consumes one line and reports it as unsupported. The main loop of importTOUGHREACT skips the
     * remaining lines.
     */
    private boolean importINCONREACT(Attributes global, LineCountScanner s) {
        boolean result = true;
        String line = s.nextLine();
        line = str80(line);
        addNotSupportedWarning(s, "INCONREACT", line);
        return result;
    }

    /**
     * Reads fields by line position: header and label lines are skipped by count, and data are
     * taken from fixed column slices. These lines are not padded to 80 columns, so a line shorter
     * than a field's end column throws StringIndexOutOfBoundsException out of importTOUGHREACT.
     * Records 8 to 13 are only reported as unsupported, with their data lines skipped.
     */
    private boolean importSolute(Attributes global, LineCountScanner s) {
        boolean result = true;

        // Line 1
        s.nextLine();
        // Line 2
        s.nextLine();
        // Line 3
        String line = s.nextLine();
        readInt(global, "T2REACT_ReactConstants_ISPIA", line, 0, 5);
        readInt(global, "T2REACT_ReactConstants_INIBOUND", line, 5, 10);
        readInt(global, "T2REACT_ReactConstants_ISOLVC", line, 10, 15);
        readDouble(global, "T2REACT_ReactConstants_RCOUR", line, 15, 20);
        // The flag is 0 when RCOUR is exactly 0.0 and 1 otherwise, so 0.5 gives 1.
        if(global.getDouble("T2REACT_ReactConstants_RCOUR").doubleValue() == 0.0) {
            global.add("T2REACT_ReactConstants_RCOUR_FLAG",0);
        } else {
            global.add("T2REACT_ReactConstants_RCOUR_FLAG",1);
        }
        readInt(global, "T2REACT_ReactConstants_NGAS1", line, 20, 25);
        readInt(global, "T2REACT_ReactConstants_ICHDUMP", line, 25, 30);
        readInt(global, "T2REACT_ReactConstants_KCPL", line, 30, 35);
        readInt(global, "T2REACT_ReactConstants_ICO2H20", line, 35, 40);
        readInt(global, "T2REACT_ReactConstants_NUMDR", line, 40, 45);

        // Line 4
        s.nextLine();
        // Line 5
        line = s.nextLine();
        readDouble(global, "T2REACT_ReactConstants_SL1MIN", line, 0, 10);
        readDouble(global, "T2REACT_ReactConstants_D1MIN", line, 10, 20);
        readDouble(global, "T2REACT_ReactConstants_STIMAX", line, 20, 30);
        readDouble(global, "T2REACT_ReactConstants_CNFACT", line, 30, 40);

        // Line 6
        s.nextLine();
        // Line 7
        readString(global, "T2REACT_ReactConstants_THERMO_IN", s.nextLine(), 0, 20);
        // Line 8
        readString(global, "T2REACT_ReactConstants_OUT_ITER", s.nextLine(), 0, 20);
        // Line 9
        readString(global, "T2REACT_ReactConstants_OUT_PLOT", s.nextLine(), 0, 20);
        // Line 10
        readString(global, "T2REACT_ReactConstants_OUT_SOLID", s.nextLine(), 0, 20);
        // Line 11
        readString(global, "T2REACT_ReactConstants_OUT_GAS", s.nextLine(), 0, 20);
        // Line 12
        readString(global, "T2REACT_ReactConstants_OUT_TIME", s.nextLine(), 0, 20);

        // Line 13
        s.nextLine();
        // Line 14
        line = s.nextLine();
        readDouble(global, "T2REACT_ReactConstants_WTIME", line, 0, 10);
        readDouble(global, "T2REACT_ReactConstants_WUPC", line, 10, 20);
        readDouble(global, "T2REACT_ReactConstants_DIFUN", line, 20, 30);
        readDouble(global, "T2REACT_ReactConstants_DIFUNG", line, 30, 40);

        // Line 15
        s.nextLine();                   
        // Line 16
        line = s.nextLine();
        readInt(global, "T2REACT_ReactConstants_MAXITPTR", line, 0, 5);
        readDouble(global, "T2REACT_ReactConstants_TOLTR", line, 5, 15);
        readInt(global, "T2REACT_ReactConstants_MAXITPCH", line, 15, 20);
        readDouble(global, "T2REACT_ReactConstants_TOLCH", line, 20, 30);
        readInt(global, "T2REACT_ReactConstants_MAXITPAD", line, 30, 35);
        readDouble(global, "T2REACT_ReactConstants_TOLAD", line, 35, 45);
        readDouble(global, "T2REACT_ReactConstants_TOLDC", line, 45, 55);
        readDouble(global, "T2REACT_ReactConstants_TOLDR", line, 55, 65);

        // Line 17
        s.nextLine();
        // Line 18
        line = s.nextLine();
        readInt(global, "T2REACT_ReactConstants_NWTI", line, 0, 5);
        Integer.parseInt(line.substring(5, 10).trim());
        // These two counts set how many data lines are skipped after records 9 and 10. A blank or
        // non-numeric field throws NumberFormatException here.
        int rec9Count = Integer.parseInt(line.substring(10, 15).trim());
        int rec10Count = Integer.parseInt(line.substring(15, 20).trim());
        readInt(global, "T2REACT_ReactConstants_IWCOMT", line, 20, 25);
        readInt(global, "T2REACT_ReactConstants_ICONFLAG", line, 25, 30);
        readInt(global, "T2REACT_ReactConstants_MINFLAG", line, 30, 35);

        // Line 19
        line = s.nextLine();
        // Reported at the count of the line just read, which is the record 8 line.
        addNotSupportedWarning(s, "RECORD_8", line);
        // Line 20
        line = s.nextLine();
        addNotSupportedWarning(s, "RECORD_9", line);
        // Record 9 data, 15 entries per line
        for (int i = 0; i < rec9Count; i += 15) {
            s.nextLine();
        }
        // The record 10 header must directly follow the record 9 data lines, or the positions of
        // all later records shift.
        line = s.nextLine();
        addNotSupportedWarning(s, "RECORD_10", line);
        // Record 10 data, 20 entries per line
        for (int i = 0; i < rec10Count; i += 20) {
            s.nextLine();
        }
        // Record 11 is one header plus one data line. Record 12's data run to the next blank line.
        line = s.nextLine();
        addNotSupportedWarning(s, "RECORD_11", line);
        // The single record 11 data line is skipped without being read.
        s.nextLine();
        line = s.nextLine();
        addNotSupportedWarning(s, "RECORD_12", line);
        // Skip up to the next blank line
        line = s.nextLine();
        // The list ends only at a blank line. If input runs out first, nextLine throws.
        while (!line.trim().isEmpty()) {
            line = s.nextLine();
        }
        line = s.nextLine();
        addNotSupportedWarning(s, "RECORD_13", line);
        // Skip up to the next blank line
        line = s.nextLine();
        while (!line.trim().isEmpty()) {
            line = s.nextLine();
        }
        // Returns true only when every positional read above succeeded, since failures throw.
        return result;
    }

    /**
     * Reads one species name per line until a "*" line and adds each as a ChemComp of the given
     * type. It returns how many were added. Single quotes are removed from the first token, so
     * "'h2o'" becomes "h2o". A blank line has no token, and Scanner.next then throws.
     */
    private int importSpecies(IT2React eosReact, LineCountScanner s, int type) {
        int count = 0;
        // Only the first token is used. Anything else on the line is ignored.
        Scanner line = new Scanner(s.nextLine());
        String name = line.next().replace("'", "");
        // The "*" line ends the list and is not counted.
        while (!name.equals("*")) {
            eosReact.addSpecies(ChemComp.create(type, name));
            line = new Scanner(s.nextLine());
            name = line.next().replace("'", "");
            count++;
        }
        return count;
    }

    /**
     * Reads the chemical file by position: four title lines, then the primary species list and an
     * optional aqueous complex list. Minerals with their kinetic records come next, then the gas
     * and isotope lists, decay and adsorption data, and the zone sections, each starting with a
     * count. The type code passed to ChemComp.create follows the section comments. Unknown species
     * in later records give warnings, not errors.
     */
    public boolean importChemical(IT2React eosReact, LineCountScanner s) {
        // Title lines
        for (int i = 0; i < 4; i++) {
            s.nextLine();
        }
        // primary species
        importSpecies(eosReact, s, 0);
        // aqueous complexes
        String label = s.nextLine();
        // When this line is not the aqueous complexes label, it is taken to be the minerals label,
        // already consumed, and the mineral list starts on the next line.
        if (label.equalsIgnoreCase("'AQUEOUS COMPLEXES'")) {
            int count = importSpecies(eosReact, s, 1);
            // The secondary-species flag is set only when at least one complex was read.
            if(count > 0) {
                eosReact.getGlobals().add("T2REACT_ReactConstants_SEC_SPEC_FLAG",1);
            }        
            // minerals label
            s.nextLine();
        }
        // minerals
        Scanner mineralLine = new Scanner(s.nextLine());
        String name = mineralLine.next().replace("'", "");
        while (!name.equals("*")) {
            Attributes chemComp = ChemComp.create(2, name);
            eosReact.addSpecies(chemComp);
            // IKIN
            int ikin = mineralLine.nextInt();
            // IKIN and IDSPRE together decide which extra records follow this line.
            chemComp.add("T2REACT_ChemComp_IKIN", ikin);
            // IDSPRE
            int idspre = mineralLine.nextInt();
            chemComp.add("T2REACT_ChemComp_IDSPRE", idspre);
            // ISS
            int iss = mineralLine.nextInt();
            chemComp.add("T2REACT_ChemComp_ISS", iss);
            // M1
            int m1 = mineralLine.nextInt();
            chemComp.add("T2REACT_ChemComp_M1", m1);
            // If IKIN = 1 and IDSPRE = 1 or 3 then read this record
            if ((ikin == 1 && (idspre == 1 || idspre == 3))) {
                Scanner line2 = new Scanner(s.nextLine());
                // Record-9-3
                // RFK
                chemComp.add("T2REACT_ChemComp_RFK", nextDouble(line2));
                int idep = line2.nextInt();
                chemComp.add("T2REACT_ChemComp_IDEP", idep);
                // CK1
                chemComp.add("T2REACT_ChemComp_CK1", nextDouble(line2));
                // CK2
                chemComp.add("T2REACT_ChemComp_CK2", nextDouble(line2));
                // EA
                chemComp.add("T2REACT_ChemComp_EA", nextDouble(line2));
                // ACFDISS
                chemComp.add("T2REACT_ChemComp_ACFDISS", nextDouble(line2));
                // BCFDISS
                chemComp.add("T2REACT_ChemComp_BCFDISS", nextDouble(line2));
                // CCFDISS
                chemComp.add("T2REACT_ChemComp_CCFDISS", nextDouble(line2));
                // IDEP 1 adds one pH line, and IDEP 2 adds an NDIS line followed by NDIS mechanism
                // lines. Any other value adds no lines.
                if (idep == 1) {
                    Scanner line3 = new Scanner(s.nextLine());
                    // PH1
                    chemComp.add("T2REACT_ChemComp_PH1", nextDouble(line3));
                    // SLOPE1
                    chemComp.add("T2REACT_ChemComp_SLOPE1", nextDouble(line3));
                    // PH2
                    chemComp.add("T2REACT_ChemComp_PH2", nextDouble(line3));
                    // SLOPE2
                    chemComp.add("T2REACT_ChemComp_SLOPE2", nextDouble(line3));
                } else if (idep == 2) {
                    String ndisLine = s.nextLine();
                    Scanner line3 = new Scanner(ndisLine);
                    //NDIS
                    int ndis = nextDouble(line3).intValue();
                    chemComp.add("T2REACT_ChemComp_NDIS", ndis);
                    // Over five only warns. All NDIS mechanism lines are still read.
                    if (ndis > 5) {
                        String msg = s.fileName + ", Record-9-4: NDIS over 5 not supported.";
                        rpt.addWarning(new ImportWarning(s.lineCount, msg, ndisLine));
                    }
                    // Mechanisms are appended to the list eosReact keeps for this mineral, in file
                    // order.
                    List<Attributes> addMechs = eosReact.getAddMechs(chemComp);
                    for (int i = 0; i < ndis; i++) {
                        Attributes am = new Attributes(null);
                        addMechs.add(am);
                        String line4 = s.nextLine();
                        line3 = new Scanner(line4);
                        // RKDS
                        am.add("T2REACT_ChemComp_RKDS", nextDouble(line3));
                        // EADS
                        am.add("T2REACT_ChemComp_EADS", nextDouble(line3));
                        // NSPDS 
                        int nspds = nextDouble(line3).intValue();
                        am.add("T2REACT_ChemComp_NSPDS", nspds);
                        if (nspds > 5) {
                            String msg = s.fileName + ", Record-9-5: NSPDS over 5 not supported.";
                            rpt.addWarning(new ImportWarning(s.lineCount, msg, line4));
                        }
                        // Each of the NSPDS pairs on the line is a quoted species name followed by
                        // its exponent, numbered from 1 in the keys.
                        for (int j = 0; j < nspds; j++) {
                            am.add("T2REACT_ChemComp_NADIS" + (j + 1), line3.next().replace("'", ""));
                            am.add("T2REACT_ChemComp_EXPDSP" + (j + 1), nextDouble(line3));
                        }
                    }
                }
            }
            // If IKIN = 1 and IDSPRE = 2 or 3 then read this record
            if ((ikin == 1 && (idspre == 2 || idspre == 3))) {
                // The precipitation record mirrors the dissolution one and adds a nucleation value
                // and a rate-law number.
                Scanner line5 = new Scanner(s.nextLine());
                // Record-9-6
                // RKPREC
                chemComp.add("T2REACT_ChemComp_RKPREC", nextDouble(line5));
                // Read with nextInt, so a decimal point in this field throws.
                int idep_prec = line5.nextInt();
                chemComp.add("T2REACT_ChemComp_IDEPREC", idep_prec);
                // CK1PREC
                chemComp.add("T2REACT_ChemComp_CK1PREC", nextDouble(line5));
                // CK2PREC
                chemComp.add("T2REACT_ChemComp_CK2PREC", nextDouble(line5));
                // EAPREC
                chemComp.add("T2REACT_ChemComp_EAPREC", nextDouble(line5));
                // ACFPREC
                chemComp.add("T2REACT_ChemComp_ACFPREC", nextDouble(line5));
                // BCFPREC
                chemComp.add("T2REACT_ChemComp_BCFPREC", nextDouble(line5));
                // CCFPREC
                chemComp.add("T2REACT_ChemComp_CCFPREC", nextDouble(line5));
                // RNUCL
                chemComp.add("T2REACT_ChemComp_RNUCL", nextDouble(line5));
                // NPLAW
                chemComp.add("T2REACT_ChemComp_NPLAW", nextDouble(line5).intValue());
            }

            // Surface sites.
            Scanner ssScanner = new Scanner(s.nextLine());
            // Every mineral ends with this line of three numbers, whatever IKIN is. It must be
            // present or all later records shift.
            chemComp.add("T2REACT_ChemComp_SSQK0", nextDouble(ssScanner));
            chemComp.add("T2REACT_ChemComp_SSTK1", nextDouble(ssScanner));
            chemComp.add("T2REACT_ChemComp_SSTK2", nextDouble(ssScanner));
            // Reads the next mineral line. The loop stops at "*".
            mineralLine = new Scanner(s.nextLine());
            name = mineralLine.next().replace("'", "");
        }
        // Label.
        s.nextLine();

        // gases
        importSpecies(eosReact, s, 3);

        // isotope
        s.nextLine();
        // Preceded by one label line, which is skipped.
        importSpecies(eosReact, s, 4);

        // Radioactive decay reactions
        s.nextLine();
        // Each decay line gives a primary-species name and a decay constant. A known species also
        // gets its enable flag set to 1, and an unknown one gives a warning while the line is
        // still consumed.
        String line6 = s.nextLine();
        Scanner line7 = new Scanner(line6);
        name = line7.next().replace("'", "");
        // The list ends at a line whose first token, without quotes, is "*".
        while (!name.equals("*")) {
            Attributes ps = eosReact.getChemCompByName(0, name);
            if(ps != null) {
                ps.add("T2REACT_ChemComp_DECAYC", nextDouble(line7));
                ps.add("T2REACT_ChemComp_KD_ENABLE",1);
            } else {
                String msg = s.fileName + ", Record-15: The species '" 
                        + name + "' was not found in the primary species definition.";
                rpt.addWarning(new ImportWarning(s.lineCount, msg, line6));
            }
            line6 = s.nextLine();
            line7 = new Scanner(line6);
            name = line7.next().replace("'", "");
        }
        
        // Empty line
        s.nextLine();
        // Label line
        s.nextLine();
        // Linear and Freundlich adsorption
        String line8 = s.nextLine();
        Scanner line9 = new Scanner(line8);
        name = line9.next().replace("'", "");
        // Each adsorption line gives a primary-species name, IMS, IEX and EKX. Lines for unknown
        // species give a warning and their other tokens are ignored.
        while (!name.equals("*")) {
            // Only primary species, type 0, are searched.
            Attributes ps = eosReact.getChemCompByName(0, name);
            if(ps != null) {
                int ims = line9.nextInt();
                ps.add("T2REACT_ChemComp_IMS", ims);
                int iex = line9.nextInt();
                // Stored in the global set, not on the species, so the last matched line wins. For
                // example, IEX 1 followed by IEX 2 leaves 2.
                eosReact.getGlobals().add("T2REACT_ReactConstants_IEX", iex);                
                ps.add("T2REACT_ChemComp_EKX", nextDouble(line9));
            } else {
                String msg = s.fileName + ", Record-18: The species '" 
                        + name + "' was not found in the primary species definition.";
                rpt.addWarning(new ImportWarning(s.lineCount, msg, line8));
            }
            line8 = s.nextLine();
            line9 = new Scanner(line8);
            name = line9.next().replace("'", "");
        }
        // Empty line.
        s.nextLine();

        // Record 19
        s.nextLine();
        // Record 20
        String line = s.nextLine();
        // Record 20 starts with two counts: initial water zones and boundary water zones.
        Scanner line10 = new Scanner(line);
        int nz0 = line10.nextInt();
        int nz1 = line10.nextInt();

        // New zones are appended to the lists that eosReact keeps for each zone type.
        List<Attributes> zones0 = eosReact.getZones(Zone.TYPE_WATER_INIT);
        for (int i = 0; i < nz0; i++) {
            // Record 21
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            int zoneId = line11.nextInt();
            // Zone names come from the id in the file, so id 3 becomes "Zone 3". The zone is added
            // even if no species follow.
            Attributes zone = Zone.createZone(eosReact, 0, "Zone " + zoneId);
            zones0.add(zone);
            // TC2
            zone.add("T2REACT_Zone_TC2", nextDouble(line11));
            // ITC2
            zone.add("T2REACT_Zone_ITC2", nextDouble(line11));
            // Record 22
            s.nextLine();
            // Record 23
            line = s.nextLine();
            // This record is split with a space separator and single quotes as the quote
            // character, unlike the Scanner tokenizing used elsewhere. Columns 0 to 5 are the
            // name, ICON, CGUESS, CTOT, NAMEQ and QKSAT, and a line with fewer columns throws on
            // get.
            List csv = CSVLineParser.parse(line, " ", "'");
            String name2 = (String) csv.get(0);
            while (!name2.equals("*")) {
                Attributes chemComp = eosReact.getChemCompByName(0, name2);
                if (chemComp != null) {
                    Attributes zoneMapEntry = eosReact.getZoneMapEntry(zone, chemComp);
                    // ICON must be a plain integer. The doubles go through parseDouble, so D
                    // exponents are accepted.
                    zoneMapEntry.add("T2REACT_Zone_ICON", Integer.parseInt((String) csv.get(1)));
                    zoneMapEntry.add("T2REACT_Zone_CGUESS", parseDouble((String) csv.get(2)));
                    zoneMapEntry.add("T2REACT_Zone_CTOT", parseDouble((String) csv.get(3)));
                    zoneMapEntry.add("T2REACT_Zone_NAMEQ", (Serializable) csv.get(4));
                    zoneMapEntry.add("T2REACT_Zone_QKSAT", parseDouble((String) csv.get(5)));
                } else {
                    String msg = s.fileName + ", Record-24: The species '" 
                            + name2 + "' was not found in the primary species definition.";
                    rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                }
                line = s.nextLine();
                csv = CSVLineParser.parse(line, " ", "'");
                name2 = (String) csv.get(0);
            }
        }
        // Primary sources and sinks.
        List<Attributes> zones1 = eosReact.getZones(Zone.TYPE_WATER_BC);
        // Boundary water zones use Scanner tokens, and quotes are removed from both the species
        // name and NAMEQ.
        for (int i = 0; i < nz1; i++) {
            // Record 25
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            int ns = line11.nextInt();
            Attributes zone = Zone.createZone(eosReact, 1, "Zone " + ns);
            zones1.add(zone);
            // TC2
            zone.add("T2REACT_Zone_TC2", nextDouble(line11));
            // Record 26
            s.nextLine();
            // Record 27
            line = s.nextLine();
            line11 = new Scanner(line);
            // The species list for each zone ends at "*".
            name = line11.next().replace("'", "");
            while (!name.equals("*")) {
                Attributes chemComp = eosReact.getChemCompByName(0, name);
                if (chemComp != null) {
                    Attributes zoneMapEntry = eosReact.getZoneMapEntry(zone, chemComp);
                    zoneMapEntry.add("T2REACT_Zone_ICON", line11.nextInt());
                    zoneMapEntry.add("T2REACT_Zone_CGUESS", nextDouble(line11));
                    zoneMapEntry.add("T2REACT_Zone_CTOT", nextDouble(line11));
                    zoneMapEntry.add("T2REACT_Zone_NAMEQ", line11.next().replace("'", ""));
                    zoneMapEntry.add("T2REACT_Zone_QKSAT", nextDouble(line11));
                } else {
                    String msg = s.fileName + ", Record-24: The species '" 
                            + name + "' was not found in the primary species den.";
                    rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                }
                line = s.nextLine();
                line11 = new Scanner(line);
                name = line11.next().replace("'", "");
            }
        }
        // Minerals (kinetic or equilibrium).
        s.nextLine();
        // Inputs.
        s.nextLine();
        line = s.nextLine();
        // The count comes from the first token of the line after the section's two label lines.
        int nzm = new Scanner(line).nextInt();
        for (int i = 0; i < nzm; i++) {
            // Record 29
            line = s.nextLine();
            // Each zone starts with an id line and one skipped line, followed by the mineral list.
            int zoneId = new Scanner(line).nextInt();
            Attributes zone = Zone.createZone(eosReact, 2, "Zone " + zoneId);
            List<Attributes> zoneList = eosReact.getZones(Zone.TYPE_MINERAL);
            zoneList.add(zone);
            // Record 30
            s.nextLine();
            // Record 31
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            name = line11.next().replace("'", "");
            // A zone whose list starts with "*" is taken off the list again.
            if(name.equals("*")) {
                zoneList.remove(zone);
            }
            while (!name.equals("*")) {
                Attributes chemComp = eosReact.getChemCompByName(2, name);
                if (chemComp != null) {
                    Attributes zoneMapEntry = eosReact.getZoneMapEntry(zone, chemComp);
                    zoneMapEntry.add("T2REACT_Zone_VOL", nextDouble(line11));

                    int ikin = line11.nextInt();
                    zoneMapEntry.add("T2REACT_ChemComp_IKIN", ikin);

                    // For kinetic minerals, IKIN 1, one more line gives RAD, AMIN and the integer
                    // IMFLG.
                    if (ikin == 1) {
                        // Record 32
                        Scanner line12 = new Scanner(s.nextLine());
                        // RAD
                        zoneMapEntry.add("T2REACT_Zone_RAD", nextDouble(line12));
                        // AMIN
                        zoneMapEntry.add("T2REACT_Zone_AMIN", nextDouble(line12));
                        // IMFLG
                        zoneMapEntry.add("T2REACT_Zone_IMFLG", line12.nextInt());
                    }
                } else {
                    String msg = s.fileName + ", Record-30: The mineral '" 
                            + name + "' was not found in the mineral definition.";
                    rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                }
                line = s.nextLine();
                line11 = new Scanner(line);
                name = line11.next().replace("'", "");
            }
        }
        // Gases.
        s.nextLine();
        // Inputs.
        s.nextLine();
        line = s.nextLine();
        // Gas zones follow the same layout as mineral zones, with one volume value per gas.
        int nzg = new Scanner(line).nextInt();
        for (int i = 0; i < nzg; i++) {
            // Record 35
            line = s.nextLine();
            int zoneId = new Scanner(line).nextInt();
            Attributes zone = Zone.createZone(eosReact, 3, "Zone " + zoneId);
            List<Attributes> zoneList = eosReact.getZones(Zone.TYPE_GAS);
            zoneList.add(zone);            
            // Record 36
            s.nextLine();
            // Record 37
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            name = line11.next().replace("'", "");
            // As with minerals, a zone with an empty gas list is taken off the list again.
            if(name.equals("*")) {
                zoneList.remove(zone);
            }
            while (!name.equals("*")) {
                Attributes chemComp = eosReact.getChemCompByName(3, name);
                if (chemComp != null) {
                    Attributes zoneMapEntry = eosReact.getZoneMapEntry(zone, chemComp);
                    zoneMapEntry.add("T2REACT_Zone_VOLG", nextDouble(line11));
                } else {
                    String msg = s.fileName + ", Record-36: The gas '" 
                            + name + "' was not found in the gas definition.";
                    rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                }
                line = s.nextLine();
                line11 = new Scanner(line);
                name = line11.next().replace("'", "");
            }
        }	// gases

        // Isotopes
        s.nextLine();
        // Inputs.
        s.nextLine();
        line = s.nextLine();
        // Each zone here is an id line, one skipped line, and a line with an integer type and two
        // doubles stored on the zone itself.
        int nzi = new Scanner(line).nextInt();
        for (int i = 0; i < nzi; i++) {
            // Record 39
            line = s.nextLine();
            int zoneId = new Scanner(line).nextInt();
            Attributes zone = Zone.createZone(eosReact, 4, "Zone " + zoneId);
            List<Attributes> zoneList = eosReact.getZones(Zone.TYPE_PERM_POR);
            zoneList.add(zone);            
            // Record 40
            s.nextLine();
            // Record 41
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            // Read with nextInt, so the type field must be a whole number.
            int ippTyp = line11.nextInt();
            zone.add("T2REACT_Zone_IPPTYP", ippTyp);
            zone.add("T2REACT_Zone_APPPAR", nextDouble(line11));
            zone.add("T2REACT_Zone_BPPPAR", nextDouble(line11));
        }	// Isotopes

        // Sorption models.
        s.nextLine();
        // Sorption sites.
        s.nextLine();
        line = s.nextLine();
        // The count is followed by one header line that is skipped before the zone lines.
        int nzss = new Scanner(line).nextInt();
        // Sorption site inputs.
        s.nextLine();
        List<Attributes> zones5 = eosReact.getZones(Zone.TYPE_ADSORB_SURFACE);
        // Each sorption-site zone is one line: id, SUPADS and TSS.
        for (int i = 0; i < nzss; i++) {
            // Record 44
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            int ns = line11.nextInt();
            Attributes zone = Zone.createZone(eosReact, 5, "Zone " + ns);
            zones5.add(zone);
            zone.add("T2REACT_Zone_SUPADS", nextDouble(line11));
            zone.add("T2REACT_Zone_TSS", nextDouble(line11));
        }
        // Surface complexes.
        s.nextLine();
        s.nextLine();
        line = s.nextLine();
        // Each of these zones is an id line, a skipped line, and a list of primary species with
        // two values each, ending at "*".
        int nzsc = new Scanner(line).nextInt();
        for (int i = 0; i < nzsc; i++) {    
            // Record 47
            line = s.nextLine();
            int ns = new Scanner(line).nextInt();
            Attributes zone = Zone.createZone(eosReact, 6, "Zone " + ns);
            List<Attributes> zones6 = eosReact.getZones(Zone.TYPE_LINEARKD);
            zones6.add(zone);            
            // Record 48
            s.nextLine();
            // Record 49
            line = s.nextLine();
            Scanner line12 = new Scanner(line);
            name = line12.next().replace("'", "");
            // A zone with an empty list is taken off the list again, as for minerals and gases.
            if(name.equals("*")) {
                zones6.remove(zone);
            }
            while (!name.equals("*")) {
                Attributes chemComp = eosReact.getChemCompByName(0, name);
                if (chemComp != null) {
                    Attributes zoneMapEntry = eosReact.getZoneMapEntry(zone, chemComp);
                    zoneMapEntry.add("T2REACT_Zone_SDEN2", nextDouble(line12));
                    zoneMapEntry.add("T2REACT_Zone_VKD2", nextDouble(line12));
                } else {
                    String msg = s.fileName + ": The species '" 
                            + name + "' was not found in the primary species definition.";
                    rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
                }                        
                
                line = s.nextLine();
                line12 = new Scanner(line);
                name = line12.next().replace("'", "");
            }	// Surface complexes
        }

        // Cation exchange model.
        s.nextLine();
        // Cation exchange site.
        s.nextLine();
        line = s.nextLine();
        // As with sorption sites, the count is followed by one skipped header, then one line per
        // zone with id and CEC.
        int nzce = new Scanner(line).nextInt();
        // Cation exchange site inputs.
        s.nextLine();
        // Zones are appended to the cation exchange list in file order.
        List<Attributes> zones7 = eosReact.getZones(Zone.TYPE_CATION_XNG);
        for (int i = 0; i < nzce; i++) {
            // Record 52
            line = s.nextLine();
            Scanner line11 = new Scanner(line);
            int ns = line11.nextInt();
            Attributes zone = Zone.createZone(eosReact, 7, "Zone " + ns);
            zones7.add(zone);                        
            zone.add("T2REACT_Zone_CEC", nextDouble(line11));
        }

        //End.
        s.nextLine();
        line = s.nextLine();
        // The first token must equal "'end'" exactly, quotes included and case-sensitive. A
        // mismatch only adds a warning.
        String end1 = new Scanner(line).next();
        if(!end1.equals("'end'")) {
            String msg = s.fileName + ", Record-60: Last label of chemical input was not 'end'.";
            rpt.addWarning(new ImportWarning(s.lineCount, msg, line));
        }
        
        // Returns true once every section has been read, since any parse failure throws instead.
        return true;
    }

    /**
     * An inner class, so it is created inside Import's instance methods. It counts lines as it
     * reads them, so the count can be attached to warnings and errors. The count equals the
     * 1-based number of the last line returned.
     */
    public class LineCountScanner {

        private Scanner scanner;
        /**
         * Raised before each read, so after the file runs out it is one past the last real line.
         */
        public int lineCount;
        public String fileName;

        /**
         * Keeps only the file's name, not its path, for use in messages.
         */
        public LineCountScanner(File file) throws FileNotFoundException {
            scanner = new Scanner(file);
            fileName = file.getName();
        }

        /**
         * Any failure from Scanner.nextLine, such as end of input or a closed scanner, becomes an
         * ImportException. The exception reports the attempted line number and the fixed text "No
         * line found."
         */
        public String nextLine() {
            lineCount++;
            Object o = null;
            try {
                String line = scanner.nextLine();
                return line;
            } catch (Exception ex) {
                // The attached line is empty, because no text was read.
                throw new ImportException(lineCount, fileName + ": No line found.", "");
            }
        }

        /**
         * Closes the underlying Scanner and its file. Closing an already closed Scanner has no
         * effect.
         */
        public void close() {
            scanner.close();
        }
    }

    /**
     * An unchecked exception that carries the line number, message and raw line in public fields.
     * The superclass is built without a message, so getMessage() returns null and callers must
     * read the message field.
     */
    public class ImportException extends RuntimeException {

        public int lineNumber;
        public String message;
        public String line;

        /**
         * The line number here comes from LineCountScanner.lineCount at the time of failure.
         */
        public ImportException(int lineNumber, String message, String line) {
            this.lineNumber = lineNumber;
            this.message = message;
            this.line = line;
        }
    }
}
