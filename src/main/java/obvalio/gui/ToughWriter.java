/*
 * Turns a ToughDoc model into a fixed-column, keyword-block text input deck for a flow simulator,
 * with one private method per block (ROCKS, PARAM, ELEME, CONNE, GENER, INCON, FOFT, GOFT, COFT,
 * MESHM and others). The three public entry points each wrap the caller's Writer in a single
 * PrintWriter and call the block writers in a fixed order, handing EOS-specific blocks, reaction
 * input and CHEMP/NCG data to the document's IEOS. The block writers keep no state between calls
 * apart from the static createNewInput flag. They read the document's default and global
 * Attributes, mesh, extra cells and wells, and branch on the concrete EOS class. GENER output
 * feeds the later GOFT step: both GENER variants fill a set of source cell ids, and the newer one
 * also returns source names per cell, which the caller passes on. When the INPUT_SEPARATE global
 * flag is set, the mesh, source and initial-condition blocks can go to MESH, GENER and INCON files
 * next to the main file.
 */
package obvalio.gui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.eos.ECO2M;
import obvalio.eos.EOS7R;
import obvalio.eos.EOS9;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.io.IOUtil;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.ICell;
import obvalio.mesh.IConnection;
import obvalio.mesh.ILayeredCell;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;
import obvalio.mesh.WellEncoder;
import obvalio.model.SelecRecord;
import obvalio.model.Well;
import obvalio.value.Value;
import obvalio.value.Value0D;

import thunderheadeng.geometry.AABox;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * Holds only the document, the document's element encoder and two mode flags, all fixed at
 * construction, so one instance can write the same document several times.
 */
public class ToughWriter
{
    /**
     * Process-wide switch read only by writeToughFile. With INPUT_SEPARATE set, the MESH, GENER
     * and INCON side files are created and filled only when this is true; otherwise those blocks
     * are written nowhere. Because it is static and mutable, changing it affects every instance at
     * once.
     */
    public static boolean createNewInput = false;
    /**
     * Caps on the number of COFT, FOFT and GOFT records. When a block has more candidates, a
     * warning giving the number ignored is printed to standard error, and writing stops after this
     * many records.
     */
    private static final int LIMIT_COFT = 1000;
    private static final int LIMIT_FOFT = 1000;
    private static final int LIMIT_GOFT = 1000;

    /**
     * Source of all model data; each block writer queries it again instead of caching values
     * across blocks.
     */
    private final ToughDoc d_doc;
    /**
     * Taken from the mesh once in the constructor. Short cell ids in ELEME, CONNE, GENER, INCON
     * and the output-selection blocks are formatted through it, and a getFormat value of 0 is
     * treated as a width of 5 everywhere.
     */
    private final ElemEncoder d_encoder;
    /**
     * Selects the MP variant of the deck: SOLVR is skipped, several PARAM option columns change,
     * MINC rock names use a '*' prefix, and some capillary-pressure models are rewritten as model
     * 1.
     */
    private final boolean d_mp;
    /**
     * Always equal to d_mp. When true, cell ids go through ToughDoc.writeCellId8 instead of the
     * encoder's short form, which also changes the fixed padding in CONNE and GENER records.
     */
    private final boolean d_longNames;

    /**
     * The encoder is read from the mesh the document holds at this moment; if the document later
     * gets a different mesh, this writer keeps the old encoder.
     */
    public ToughWriter( ToughDoc doc, boolean mp )
    {
        d_doc = doc;
        d_encoder = d_doc.getMesh().getEncoder();
        d_mp = mp;
        d_longNames = mp;
    }

    /**
     * Tries to recover a file path from a PrintWriter by reflection. It reads PrintWriter's
     * private out field and, only when that holds a BufferedWriter, reads a field named lock
     * declared on BufferedWriter and then a field named path declared on that object's class. If
     * out holds anything else, or if a NoSuchFieldException or IllegalAccessException occurs, the
     * result is the empty string; caught exceptions are also printed.
     */
    public static String getFilenameFromWriter(Writer writer){
        //obtain the path of the file behind the writer using reflection
        Object writerField;
        Field tempField;
        String filename="";
        try{
            // The field is looked up on PrintWriter, so the argument has to be a PrintWriter for
            // the get below to succeed.
            tempField = PrintWriter.class.getDeclaredField("out");
            tempField.setAccessible(true);
            writerField = tempField.get(writer);
            if(writerField instanceof java.io.BufferedWriter){
                // getDeclaredField only sees fields declared directly on BufferedWriter, not
                // inherited ones. A lookup that finds nothing ends in the catch block and leaves
                // filename empty.
                tempField =  BufferedWriter.class.getDeclaredField("lock");
                tempField.setAccessible(true);
                writerField = tempField.get(writerField);

                Field relField = writerField.getClass().getDeclaredField("path");
                relField.setAccessible(true);
                writerField = relField.get(writerField);
                filename = writerField.toString();

            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();

        }
        return filename;
    }


    /**
     * Writes the full deck to writer in a fixed block order. filename is used only to find the
     * directory for the separate MESH, GENER and INCON files and to decide whether separate mode
     * can run. The main writer is wrapped but never flushed or closed here, so the caller must
     * flush and close it after this returns.
     */
    public void writeToughFile( Writer writer, String filename ) throws IOException
    {
        // Separate mode defaults to off when INPUT_SEPARATE is absent from the global attributes.
        boolean separate = false;
        Writer meshFile = null;
        Writer generFile = null;
        Writer inconFile = null;
        PrintWriter meshWriter = null;
        PrintWriter generWriter = null;
        PrintWriter inconWriter = null;

        Attributes defaults = d_doc.getGlobalAttributes();

        if (d_doc.getGlobalAttributes().get("INPUT_SEPARATE") != null){
            separate = defaults.getBool("INPUT_SEPARATE");
        }
        // In separate mode an empty filename gives no directory for the side files. The method
        // then returns before writing anything, including to the main writer.
        if(separate && filename.isEmpty()){
            return;
        }

        // The side files go in the directory that contains filename. For example, runs/a/INFILE
        // puts them at runs/a/MESH, runs/a/GENER and runs/a/INCON.
        File fl = new File(filename);
        String docName = fl.getParent();

        // Side files are created, replacing any existing files of the same names, only when both
        // flags are true. With separate set and createNewInput false, ELEME, CONNE, GENER and
        // INCON are written to no file at all.
        if(createNewInput && separate) {
            Path meshPath = Paths.get(docName).resolve("MESH");
            Path generPath = Paths.get(docName).resolve("GENER");
            Path inconPath = Paths.get(docName).resolve("INCON");
            meshFile = new BufferedWriter(new FileWriter(meshPath.toString()));
            generFile = new BufferedWriter(new FileWriter(generPath.toString()));
            inconFile = new BufferedWriter(new FileWriter(inconPath.toString()));
            meshWriter = new PrintWriter(meshFile);
            generWriter = new PrintWriter(generFile);
            inconWriter = new PrintWriter(inconFile);
        }


        // Every remaining block goes through this one PrintWriter. PrintWriter reports write
        // failures through checkError rather than by throwing, so the IOException on this method
        // comes only from the block writers' own checks and from opening side files.
        PrintWriter toughWriter = new PrintWriter(writer);

        // The header part comes first: the title, the MEMORY block (HYDRATE only), ROCKS, and then
        // whatever property and NCG blocks the EOS writes itself.
        writeTitle(toughWriter);
        writeMemory(toughWriter);
        writeRocks(toughWriter);

        //Thermophysical properties part
        d_doc.getEOS().writeChemp(d_doc, toughWriter);

        d_doc.getEOS().writeNCGas(d_doc, toughWriter);

        // SELEC, MULTI and DIFFU follow, then any hydrate block the EOS supplies. Each writer
        // checks its own conditions, so blocks that do not apply produce no output.
        writeSelec(toughWriter);
        writeMulti(toughWriter);
        writeDiffu(toughWriter);
        d_doc.getEOS().writeHydrate(d_doc, toughWriter);

        // The START line separates the property blocks above from the run-control blocks (PARAM,
        // SOLVR, TIMES) below.
        toughWriter.println("START----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

        writeParam(toughWriter);
        writeSolvr(toughWriter);
        toughWriter.println();	//item 8

        // When MOMOP_OUTPU_FLAG is set, the text in MOMOP_OUTPU_CONTENT is copied in verbatim,
        // followed by a blank line.
        if( d_doc.getDefaultAttributes().getBool("MOMOP_OUTPU_FLAG" ) ){
            toughWriter.println(d_doc.getDefaultAttributes().getString("MOMOP_OUTPU_CONTENT"));
            toughWriter.println();
        }

        // TIMES comes before the mesh blocks; in separate mode it still stays in the main file.
        writeTimes(toughWriter);

        // In separate mode, ELEME and CONNE go to the MESH file. Otherwise they go inline, right
        // after TIMES.
        if(separate){
            if(createNewInput) {
                writeEleme(meshWriter);
                writeConne(meshWriter);
            }
        } else {
            writeEleme(toughWriter);
            writeConne(toughWriter);
        }

        // sourceIdFormat chooses between writeGener, which names sources with WellEncoder and
        // returns source names per cell, and writeLegacyGener, which numbers sources one after
        // another. TMVOC forces the legacy format, and so does the legacy_sourceid_format system
        // property set to any value.
        int sourceIdFormat = 1; //0 selects the legacy format
        if(d_doc.getEOS() instanceof TMVOC)
            sourceIdFormat = 0;

        // A system property forces the legacy SOURCEID format
        if(System.getProperty("legacy_sourceid_format") != null){
            sourceIdFormat = 0;
        }

        // Both GENER writers add the id of every cell they write a source for. writeGoft later
        // keeps only the flagged cells found in this set. cellWellIds stays an immutable empty map
        // unless writeGener runs.
        Set<Integer> printCellIds = new HashSet<>();
        Map<Integer, List<String>> cellWellIds = Collections.emptyMap();
        if(separate) {
            if(createNewInput) {
                if (sourceIdFormat != 0) {
                    cellWellIds = writeGener(generWriter, printCellIds);
                } else {
                    writeLegacyGener(generWriter, printCellIds);
                }
            }
        }
        else{
            if (sourceIdFormat != 0) {
                cellWellIds = writeGener(toughWriter, printCellIds);
            } else {
                writeLegacyGener(toughWriter, printCellIds);
            }
        }


        // In separate mode INCON goes to its own file. The main writer is still passed in so that
        // an ECO2M INDEX header lands in the main file.
        if(separate) {
            if(createNewInput)
                writeIncon(inconWriter, separate, toughWriter);
        }
        else
            writeIncon(toughWriter, separate, toughWriter);

        // FOFT comes before GOFT, except for HYDRATE, where the order is reversed. With the legacy
        // source format, writeGoft is used even when isAlfredoCode is true, because cellWellIds is
        // empty in that case.
        if(!HYDRATE.class.isInstance(d_doc.getEOS())){
            writeFoft( toughWriter );
            if(ToughDoc.isAlfredoCode(d_doc.getDefaultAttributes()) && sourceIdFormat != 0){
                writeGoftAlfredo(toughWriter, cellWellIds);
            }
            else {
                writeGoft(toughWriter, printCellIds );
            }
        }
        else{
            writeGoft(toughWriter, printCellIds );
            writeFoft( toughWriter );
        }

        // COFT, NOVER and the MINC MESHM block are written for every EOS; each one checks its own
        // conditions.
        writeCoft( toughWriter );
        writeNover(toughWriter);

        writeMinc(toughWriter);

        // write reaction file inputs
        if(d_doc.getEOS().getT2React() != null){
            // Reaction input is added only when the EOS has a reaction model attached.
            d_doc.getEOS().getT2React().writeREACT(toughWriter);
        }

        // When TOUGH3_OUTPU_FLAG is set, the text in TOUGH3_OUTPU_CONTENT is copied in verbatim,
        // followed by a blank line.
        if( d_doc.getDefaultAttributes().getBool("TOUGH3_OUTPU_FLAG") ){
            toughWriter.println(d_doc.getDefaultAttributes().getString("TOUGH3_OUTPU_CONTENT"));
            toughWriter.println();
        }

        // ENDCY is always the last line written to the main writer.
        toughWriter.println("ENDCY");

        // Closing each BufferedWriter flushes and closes its side file; close errors are ignored.
        // The side PrintWriters are only non-null when they were opened above.
        if(separate && createNewInput){
            if (meshWriter != null) try { meshFile.close(); } catch (Exception e) {};
            if (generWriter != null) try { generFile.close(); } catch (Exception e) {};
            if (inconWriter != null) try { inconFile.close(); } catch (Exception e) {};
        }
    }

    /**
     * Writes the title left-aligned and padded to 80 columns. A longer title is printed in full,
     * because %-80s only pads. With reaction model v2 or v3 a '#' is printed first, which moves
     * the title one column to the right.
     */
    private void writeTitle( PrintWriter writer )
    {
        String title = d_doc.getDefaultAttributes().getString("TOUGH_TITLE" );
        IT2React react = d_doc.getEOS().getT2React();
        if(react != null && (ReactUtil.isT2React_v2(react) || ReactUtil.isT2React_v3(react))){
            writer.print("#");
        }
        writer.printf("%-80s%n", title );
    }


    /**
     * Writes the memory-allocation block only for HYDRATE. For HYDRATE, writeMulti returns early,
     * so this block carries NK, NEQ, NPH and NB in its place, followed by the EOS's Madd value.
     */
    private void writeMemory( PrintWriter writer )
    {
        if(!HYDRATE.class.isInstance(d_doc.getEOS()))
            return;

        Attributes defaultAttributes = d_doc.getDefaultAttributes();

        writer.println("TOUGH-Fx MEMORY ALLOCATION---3----*----4----*----5----*----6----*----7----*----8");
        writer.println(d_doc.getEOS().getOutfileName());
        IOUtil.writeInt5(writer, d_doc.getEOS().getNK());     //NK
        IOUtil.writeInt5(writer, d_doc.getEOS().getNEQ());     //NEQ
        IOUtil.writeInt5(writer, d_doc.getEOS().getNPH());     //NPH
        IOUtil.writeInt5(writer, d_doc.getEOS().getNB());     //NB (BC)
        IOUtil.writeInt5(writer, d_doc.getEOS().getMadd());


        writer.println();

        IMesh mesh = d_doc.getMesh();
        // Capacity estimates taken from the mesh. For 100 cells this writes 104 as the element
        // limit and (100+1)*3 = 303 as the connection limit.
        int maxGridCount  = mesh.getCellCount()+4;
        IOUtil.writeInt10(writer, maxGridCount);     //max grid count
        int maxConnCount  = (mesh.getCellCount()+1)*3;
        IOUtil.writeInt10(writer,     maxConnCount); //max conn count
        // A constant 5 in a 2-wide field completes the line after the two counts.
        IOUtil.writeInt2(writer,     5); //max cell

        writer.println();

        // Counts every (cell, BC type) pair that has a boundary condition defined, over all mesh
        // cells whether active or not. For example, 3 cells that each have two defined types give
        // 6.
        int bcCount = 0;
        int nTypes = d_doc.getEOS().getNumBCTypes();
        for( ICell cell : mesh.getCells() ){
            Attributes attr = d_doc.getAttributes(cell);
            for(int cmp = 0; cmp < nTypes; cmp++){
                if(d_doc.getEOS().isCompBCDefined(attr, cmp)){
                    bcCount++;
                }
            }

        }
        IOUtil.writeInt5(writer,     bcCount); //max BC count

        writer.println();

        // The material count is the number of entries in getMaterials, the same list the ROCKS
        // writer iterates.
        IOUtil.writeInt5(writer,     d_doc.getMaterials().size()); //max material count

        writer.println();
    }

    /**
     * Writes the ROCKS block. The rock records depend on MINC mode and d_mp, and are followed by
     * the optional CONBD bed record, the EOS9 reference rock, the closing blank line and an
     * optional HYSTE block.
     */
    private void writeRocks( PrintWriter writer )
    {
        Attributes defaults = d_doc.getDefaultAttributes();
        writer.println("ROCKS----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
        // Seed rocks
        boolean seed = false;
        // SEED is written if any cell's PMX differs from 1.0. Constant values are read directly
        // and spatial ones are evaluated at the cell node through getValue. The scan stops at the
        // first such cell.
        IMesh mesh = d_doc.getMesh();
        for( ICell cell : mesh.getCells() )
        {
            Attributes attr = d_doc.getAttributes(cell);
            Value pmx = attr.getValue( "TOUGH_PMX" );
            double val = getValue(pmx,cell);
            if( val != 1.0 )
            {
                seed = true;
                break;
            }
        }

        if( seed ) writer.println("SEED ");
        // A nonzero TOUGH_MINC selects one of the two MINC rock layouts below; d_mp decides which
        // one.
        int MINC = defaults.getInt("TOUGH_MINC").intValue();
        boolean MINCmode = false;
        boolean alfredoCode = ToughDoc.isAlfredoCode(defaults);

        if(MINC != 0)
            MINCmode = true;
        else
            MINCmode = false;

        // Non-MP MINC writes three records per material: the material's own name with fracture
        // properties, a numbered fracture record and a numbered matrix record. For the first
        // material these are the padded TOUGH_MATNAME, FRAC1 and MATX1; for the twelfth, FRA12 and
        // MAT12.
        if( MINCmode && !d_mp )
        {
            int matCounter = 1;
            for( Attributes mat : d_doc.getMaterials() )
            {
                String matName = getSafeMatName(mat.getString("TOUGH_MATNAME"));
                writeFracture(writer, mat, matName, alfredoCode);
                writeFracture(writer, mat, formatName5("FRA", 'C', matCounter), alfredoCode);
                writeMatrix(writer, mat, formatName5("MAT", 'X', matCounter), alfredoCode);
                matCounter++;
            }
        }
        else if( MINCmode && d_mp )
        {
            // Each matrix material reuses the fracture name with its first character replaced by *
            for( Attributes mat : d_doc.getMaterials() )
            {
                // The name is already exactly five characters, so substring(1) keeps four and the
                // matrix name stays five wide. For example, "SAND " becomes "*AND ".
                String matName = getSafeMatName(mat.getString("TOUGH_MATNAME"));
                writeFracture(writer, mat, matName, alfredoCode);
                matName = "*" + matName.substring(1);
                writeMatrix(writer, mat, matName, alfredoCode);
            }
        }
        else
        {
            // Without MINC, each material is written once with its ordinary properties.
            for( Attributes mat : d_doc.getMaterials() )
            {
                writeMaterial(writer, mat, alfredoCode);
            }
        }

        // When MOP15 is 1, a CONBD record is written. Its name matches the CON01 element in ELEME,
        // and only density, conductivity and specific heat come from the defaults.
        if(defaults.getInt("TOUGH_MOP15").intValue() == 1) {
            //write confining bed data into the rocks block; unused values are written as 0
            IOUtil.writeString5( writer, "CONBD");
            writer.print("     ");
            IOUtil.writeDouble10(writer, defaults.getDouble("TOUGH_BedDens")); //dens
            IOUtil.writeDouble10(writer, 0.0);     //por
            IOUtil.writeDouble10(writer, 0.0);     //permx
            IOUtil.writeDouble10(writer, 0.0);     //permy
            IOUtil.writeDouble10(writer, 0.0);     //permz
            IOUtil.writeDouble10(writer, defaults.getDouble("TOUGH_BedK")); //cwet
            IOUtil.writeDouble10(writer, defaults.getDouble("TOUGH_BedCP")); //spht
            //end first data line for the CONBD data
            writer.println();
        }

        // For EOS9, the reference rock is written as an ordinary material. Its attributes are
        // given a fresh parent filled by addDefMatlAttributes before writing. setParent changes
        // the object the EOS holds, not a copy.
        if(EOS9.class.isInstance(d_doc.getEOS()))
        {
            Attributes refco = ((EOS9)d_doc.getEOS()).getRefco();

            Attributes tempAttr = new Attributes(null);
            d_doc.addDefMatlAttributes(tempAttr);
            refco.setParent(tempAttr);
            writeMaterial(writer, refco, alfredoCode);
        }

        // A blank line ends the rock records.
        writer.println();

        //a single blank HYSTE record is written if any material uses relative permeability model 12
        for(Attributes mat: d_doc.getMaterials()){
            // The break means at most one HYSTE block is written, however many materials use model
            // 12. Its single data line has three 5-wide zeros.
            if(mat.getInt("TOUGH_IRP").intValue() == 12){
                writer.println("HYSTE----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
                IOUtil.writeInt5(writer, 0);
                IOUtil.writeInt5(writer, 0);
                IOUtil.writeInt5(writer, 0);
                writer.println();
                break;
            }
        }
    }

    /**
     * Makes a material name exactly five characters: trim, cut to five, then pad with spaces on
     * the right. For example, "  ab " becomes "ab   " and "granite" becomes "grani".
     */
    private String getSafeMatName(String string) {
        String trimmed = string.trim();
        if(5 < trimmed.length())
            trimmed = trimmed.substring(0,5);
        while(trimmed.length() < 5){
            trimmed += " ";
        }

        return trimmed;
    }

    /**
     * Writes a rock record under the material's own normalized name, using the material's ordinary
     * properties.
     */
    private void writeMaterial( PrintWriter writer, Attributes mat, boolean alfredoCode )
    {
        IOUtil.writeString5(writer, getSafeMatName( mat.getString("TOUGH_MATNAME") ) );
        writeMaterialData(writer, mat, alfredoCode);
    }

    /**
     * True when mat holds the same value for key as defaults, as judged by theUtil.equal.
     */
    private boolean isDefault( Attributes mat, Attributes defaults, String key )
    {
        return theUtil.equal(defaults.get(key), mat.get(key));
    }

    /**
     * Writes the data lines that follow a rock name: two property lines, a relative-permeability
     * line and a capillary-pressure line. A constant 2 goes in the 5-wide field after the name
     * whatever the material, and the RP and CP lines are always written, even when empty.
     */
    private void writeMaterialData( PrintWriter writer, Attributes mat, boolean alfredoCode )
    {
        IOUtil.writeInt5(writer, 2);
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_DROK" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_POR" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_PERMX" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_PERMY" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_PERMZ" ) );

        // Optional thermal fields are written as ten blanks when undefined, so the columns after
        // them stay aligned.
        if(mat.isDefined("TOUGH_CWET"))
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CWET" ) );
        else
            writer.print("          ");

        if(mat.isDefined("TOUGH_SPHT"))
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_SPHT") );
        else
            writer.print("          ");

        if(mat.isDefined("TOUGH_RGrain"))
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RGrain") );
        else
            writer.print("          ");

        writer.println();
        // The second line always starts with five values; the EOS then decides what, if anything,
        // is appended.
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_COM" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_EXPAN" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CDRY" ) );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_TORTX") );
        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_GK") );
        // EOS7R adds two more coefficients; T2VOC and TMVOC add FOC. Other EOSs end the line after
        // GK.
        if( EOS7R.class.isInstance(d_doc.getEOS()) )
        {
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_XKD3") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_XKD4") );
        }
        else if( T2VOC.class.isInstance( d_doc.getEOS() ) || TMVOC.class.isInstance( d_doc.getEOS() ) ) {
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_FOC") );
        }
        writer.println();

        // Custom RP parameters replace the EOS-specific tables, except for ECO2M, which always
        // uses its own table. RP1 to RP7 go on the line, and RP8 to RP15 go on a continuation line
        // when TOUGH_RP_CUSTOM_LINES is 2.
        if( mat.isDefined("TOUGH_RPCUSTOM") && mat.getInt("TOUGH_RPCUSTOM").intValue() != 0 && !ECO2M.class.isInstance(d_doc.getEOS()) )   //custom relative permeability parameters
        {
            IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
            writer.print("     ");
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP6") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP7") );

            if(mat.getInt("TOUGH_RP_CUSTOM_LINES").intValue() == 2)
            {
                writer.println();
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP8") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP9") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP10") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP11") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP12") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP13") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP14") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP15") );
            }
        }
        else { if( T2VOC.class.isInstance(d_doc.getEOS()) || TMVOC.class.isInstance(d_doc.getEOS()))
        {
            // For T2VOC and TMVOC, IRP 0 is written as model 5 with no parameters. Every other
            // listed model writes its IRP, five blanks and the number of parameters it uses; for
            // example, model 8 writes RP1 to RP5. A model outside 0 to 11 writes nothing, leaving
            // an empty RP line.
            switch( mat.getInt("TOUGH_IRP").intValue() ) {
                case 0:
                    IOUtil.writeInt5(writer,5);
                    writer.print("     ");
                    break;
                case 1:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                    break;
                case 2:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    break;
                case 3:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    break;
                case 4:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    break;
                case 5:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    break;
                case 6:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                    break;
                case 7:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                    break;
                case 8:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
                    break;
                case 9:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    break;
                case 10:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                    IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                    break;
                case 11:
                    IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                    writer.print("     ");
                    break;
            }
        }
        else
            if( ECO2M.class.isInstance(d_doc.getEOS()) )
            {

                // ECO2M adds models 9 and 12 to the same layout. Its default case writes IRP and
                // RP1 to RP7 only when IRP is from 13 to 99; any other unlisted value writes
                // nothing.
                switch( mat.getInt("TOUGH_IRP").intValue() ) {

                    case 0:
                        IOUtil.writeInt5(writer, 5 );
                        writer.print("     ");
                        break;
                    case 1:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        break;
                    case 2:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        break;
                    case 10:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        break;
                    case 3:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        break;

                    case 4:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );

                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        break;
                    case 5:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        break;
                    case 6:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        break;
                    case 9:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        break;
                    case 12:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        break;
                    case 7:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        break;
                    case 8:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_IRP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
                        break;
                    default:
                        if((mat.getInt("TOUGH_IRP").intValue()>12 && mat.getInt("TOUGH_IRP").intValue()<100)) {
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP6") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP7") );
                        }

                }

            }
            else
                if( HYDRATE.class.isInstance(d_doc.getEOS()) )
                {
                    // For HYDRATE, IRP is always written, then its parameters. Models 2 and 3
                    // leave the second 10-wide slot blank and put RP3 and RP4 after it. Models not
                    // listed get only the IRP field.
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_IRP") );
                    writer.print("     ");
                    switch( mat.getInt("TOUGH_IRP").intValue() )
                    {
                        case 1:
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            break;
                        case 2:
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeXa( writer , "", 10);
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            break;
                        case 3:
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeXa( writer , "", 10);
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            break;
                        case 7:
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            break;
                    }
                }
                else	{
                    // Every other EOS uses this table. Model 12 spans two lines: RP1 to RP7, then
                    // RP8, RP9 cut to an integer in a 10-wide field, and RP10.
                    switch( mat.getInt("TOUGH_IRP").intValue() ) {
                        case 0:		//No Data
                            IOUtil.writeInt5(writer,5);
                            writer.print("     ");
                            break;
                        case 1:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            break;
                        case 2:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            break;
                        case 3:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            break;
                        case 4:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            break;
                        case 5:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            break;
                        case 6:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            break;
                        case 7:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            break;
                        case 8:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
                            break;
                        case 9:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            break;
                        case 12:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_IRP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP4") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP5") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP6") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP7") );
                            writer.println();
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP8") );
                            IOUtil.writeInt10( writer, mat.getDouble("TOUGH_RP9").intValue() );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_RP10") );
                            break;
                    }
                }
        }
        // Ends the RP line. It is always written, so an RP model that wrote nothing still produces
        // an empty line.
        writer.println();

        // Custom CP parameters follow the same pattern as custom RP, but they apply to ECO2M too.
        if( mat.isDefined("TOUGH_CPCUSTOM") && mat.getInt("TOUGH_CPCUSTOM").intValue() != 0 )
        {
            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
            writer.print("     ");
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP3") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP4") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP5") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP6") );
            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP7") );

            if(mat.getInt("TOUGH_CP_CUSTOM_LINES").intValue() == 2)
            {
                writer.println();
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP8") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP9") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP10") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP11") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP12") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP13") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP14") );
                IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP15") );
            }
        }
        else { if (TMVOC.class.isInstance(d_doc.getEOS()))
        {
            // For TMVOC, ICP 0 is written as model 1 with parameters 0, 0 and 1, and ICP 5 writes
            // nothing. With d_mp, ICP 9 is written the same way as ICP 0; without it, only the 9
            // is written.
            int sigmaType = mat.getInt("TOUGH_ICP").intValue();
            switch(mat.getInt("TOUGH_ICP").intValue())
            {
                case 0:
                    IOUtil.writeInt5(writer,1);
                    writer.print("     ");
                    IOUtil.writeDouble10(writer,0.0);
                    IOUtil.writeDouble10(writer,0.0);
                    IOUtil.writeDouble10(writer,1.0);
                    break;
                case 1:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                    break;
                case 2:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                    break;
                case 3:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                    break;
                case 4:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    break;
                case 5:
                    break;
                case 6:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    break;
                case 7:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP5"));
                    break;
                case 8:
                    IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                    writer.print("     ");
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                    IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                    break;
                case 9:
                    if(d_mp){ //written like option 0 for MP
                        IOUtil.writeInt5(writer,1);
                        writer.print("     ");
                        IOUtil.writeDouble10(writer,0.0);
                        IOUtil.writeDouble10(writer,0.0);
                        IOUtil.writeDouble10(writer,1.0);
                    }else{
                        IOUtil.writeInt5(writer,sigmaType);
                        break;
                    }
            }
        }

        else
            if (T2VOC.class.isInstance(d_doc.getEOS()))
            {
                // T2VOC uses the same mapping as TMVOC: ICP 0 becomes model 1 with 0, 0, 1, ICP 5
                // writes nothing, and ICP 9 becomes model 1 with 0, 0, 1 only with d_mp.
                switch(mat.getInt("TOUGH_ICP").intValue())
                {
                    case 0:
                        IOUtil.writeInt5(writer,1);
                        writer.print("     ");
                        IOUtil.writeDouble10(writer,0.0);
                        IOUtil.writeDouble10(writer,0.0);
                        IOUtil.writeDouble10(writer,1.0);
                        break;
                    case 1:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                        break;
                    case 2:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                        break;
                    case 3:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                        break;
                    case 4:
                        IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                        break;
                    case 5:
                        break;
                    case 6:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
                        break;
                    case 7:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP4") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP5") );
                        break;
                    case 8:
                        IOUtil.writeInt5( writer, mat.getInt("TOUGH_ICP") );
                        writer.print("     ");
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP3") );
                        IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP4") );
                        break;
                    case 9:		//same as option zero for MP
                        if(d_mp) {
                            IOUtil.writeInt5(writer, 1);
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, 0.0);
                            IOUtil.writeDouble10(writer, 0.0);
                            IOUtil.writeDouble10(writer, 1.0);
                            break;
                        }else{
                            IOUtil.writeInt5(writer, 9);
                            break;
                        }
                }
            }

            else {
                // For HYDRATE only ICP 1 is written: the model, five blanks, then CP1 to CP3. Any
                // other ICP leaves an empty CP line.
                if (HYDRATE.class.isInstance(d_doc.getEOS())) {
                    switch( mat.getInt("TOUGH_ICP").intValue() )
                    {
                        case 1:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_ICP"));
                            IOUtil.writeXa(writer, "", 5);
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                            break;
                    }
                }
                else {
                    // Every other EOS uses this table. ICP 0 is written as model 1 with parameters
                    // 0, 0, 1. When isAlfredoCode is true, models 1, 2 and 3 add blank 10-wide
                    // slots so that CP7 lands in the seventh parameter slot; for example, model 1
                    // writes CP1 to CP3, three blanks, then CP7.
                    switch(mat.getInt("TOUGH_ICP").intValue()) {
                        case 0:		//Treated as Option Zero
                            IOUtil.writeInt5(writer,1);
                            writer.print("     ");
                            IOUtil.writeDouble10(writer,0.0);
                            IOUtil.writeDouble10(writer,0.0);
                            IOUtil.writeDouble10(writer,1.0);
                            break;
                        case 1:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                            if (alfredoCode)
                            {
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP7"));
                            }
                            break;
                        case 2:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                            if (alfredoCode)
                            {
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP7"));
                            }
                            break;
                        case 3:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                            if (alfredoCode)
                            {
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeXa(writer, "", 10);
                                IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP7"));
                            }
                            break;
                        case 4:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            break;
                        case 5:		//Do Nothing
                            break;
                        case 6:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            break;
                        case 7:
                            IOUtil.writeInt5(writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP1"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP2"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP3"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP4"));
                            IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP5"));
                            if (alfredoCode)
                            {
                                IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP6"));
                                IOUtil.writeDouble10(writer, mat.getDouble("TOUGH_CP7"));
                            }
                            break;
                        case 8:
                            // With d_mp, ICP 8 is written like ICP 0. Without it, only the model
                            // number 8 is written.
                            if(d_mp) {
                                IOUtil.writeInt5(writer,1);
                                writer.print("     ");
                                IOUtil.writeDouble10(writer, 0.0);
                                IOUtil.writeDouble10(writer, 0.0);
                                IOUtil.writeDouble10(writer, 1.0);
                                break;
                            }else{
                                IOUtil.writeInt5(writer,8);
                                break;
                            }
                        case 9:
                            IOUtil.writeInt5( writer, mat.getInt("TOUGH_ICP") );
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP4") );
                            break;
                        // Model 12 spans two lines: CP1 to CP7, then CP8, CP9 cut to an integer in
                        // a 10-wide field, and CP10 to CP13.
                        case 12:
                            IOUtil.writeInt5(writer,mat.getInt("TOUGH_ICP"));
                            writer.print("     ");
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP1") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP2") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP3") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP4") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP5") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP6") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP7") );
                            writer.println();
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP8") );
                            IOUtil.writeInt10( writer, mat.getDouble("TOUGH_CP9").intValue() );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP10") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP11") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP12") );
                            IOUtil.writeDouble10( writer, mat.getDouble("TOUGH_CP13") );
                            break;
                    }
                }
            }
        }
        // Ends the CP line. It is written even when the model wrote nothing.
        writer.println();
    }


    /**
     * Builds a rock name from a prefix and a counter, adding sep only for counts below 9. (FRA,
     * 'C', 3) gives FRAC3 and (MAT, 'X', 12) gives MAT12, so both are five characters; counts of 9
     * or more get no separator.
     */
    private static String formatName5( String prefix, char sep, int count )
    {
        String name = prefix;
        if( count < 9 ) name += sep;
        name += count;
        return name;
    }

    /**
     * Writes the given name followed by the material's ordinary, non-fracture properties.
     */
    private void writeMatrix( PrintWriter writer, Attributes mat, String name, boolean alfredoCode )
    {
        IOUtil.writeString5(writer, name);
        writeMaterialData(writer, mat, alfredoCode);
    }

    /**
     * Builds a temporary attribute set that holds only the material's TOUGH_FRAC* entries renamed
     * to the plain TOUGH_* keys; for example, TOUGH_FRACPERMX becomes TOUGH_PERMX. The set's
     * parent is the material's parent, so the material's own non-fracture entries are not carried
     * over. It is then written with the shared material layout.
     */
    private void writeFracture( PrintWriter writer, Attributes matParam, String name, boolean alfredoCode )
    {

        Attributes mat = matParam;

        IOUtil.writeString5(writer, name);

        Attributes frac = new Attributes( mat.getParent() );
        Set<Map.Entry<String, Serializable>> entries = mat.entrySet();
        for( Map.Entry<String, Serializable> e : entries )
        {
            // Entries with a null key or without the TOUGH_FRAC prefix are skipped.
            if(e.getKey() == null || !e.getKey().startsWith( "TOUGH_FRAC" ) ) continue;
            // replace changes every occurrence of the substring, not just the leading prefix.
            String fKey = e.getKey().replace( "TOUGH_FRAC", "TOUGH_" );
            Serializable fProp = e.getValue();
            frac.add( fKey, fProp );
        }
        writeMaterialData(writer, frac, alfredoCode);
    }

    /**
     * Writes one ELEME record per active element, ordered so fixed-thermo elements come last:
     * non-thermal mesh cells, the CON01 bed element, non-thermal extra cells, thermal mesh cells,
     * then thermal extra cells. For HYDRATE, thermal mesh cells are instead written in the first
     * pass after an ina line.
     */
    private void writeEleme( PrintWriter writer )
    {
        Attributes defaults = d_doc.getDefaultAttributes();
        // A positive TOUGH_FE13 switches every numeric field in this block to 20-wide output,
        // matching writeConne.
        boolean longFormat = defaults.getInt("TOUGH_FE13").intValue() > 0;

        IMesh mesh = d_doc.getMesh();

        writer.println("ELEME----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

        // MAIN GRID
        if(defaults.getInt("TOUGH_MOP15").intValue() == 1 && (!(mesh instanceof MeshRect) || ((MeshRect)mesh).getNy() != 1))
        {
            // Confining beds need a MeshRect with exactly one Y layer. Otherwise an error dialog
            // is shown and the block stops after its header, without the closing blank line.
            JOptionPane.showMessageDialog(null, "Confining beds only valid with a single Y-layer.  Aborting.","Error",JOptionPane.ERROR_MESSAGE);
            return;
        }


        if( !HYDRATE.class.isInstance(d_doc.getEOS()) )
        {
            // fixed-thermo cells are written after the extra cells
            for( ICell cell : mesh.getCells(d_doc.getCellFilterActive()) )
            {
                // Non-HYDRATE first pass: fixed-thermo cells are skipped here and written in the
                // later pass.
                Attributes attr = d_doc.getAttributes(cell);
                boolean thermal = attr.getBool("TOUGH_FixedThermo");
                if( thermal && !HYDRATE.class.isInstance(d_doc.getEOS())) continue;
                writeSingleEleme(writer, cell, false, longFormat);
            }
        } else {
            // HYDRATE collects fixed-thermo cells so they can follow the non-thermal cells, with
            // volume settings for thermal elements.
            List<ICell> thermalList = new ArrayList<>();
            // HYDRATE writes fixed-thermo cells after an "ina" line
            for( ICell cell : mesh.getCells(d_doc.getCellFilterActive()) )
            {
                Attributes attr = d_doc.getAttributes(cell);
                boolean thermal = attr.getBool("TOUGH_FixedThermo");
                if(!thermal){
                    writeSingleEleme(writer, cell, false, longFormat);
                } else {
                    thermalList.add(cell);
                }
            }
            // The ina line appears only when at least one fixed-thermo mesh cell exists.
            if(!thermalList.isEmpty()){
                writer.println("ina");
                for(ICell cell: thermalList){
                    writeSingleEleme(writer, cell, true, longFormat);
                }
            }
        }

        // The CON01 element refers to the CONBD rock written in ROCKS; it has blank numeric
        // fields.
        if(defaults.getInt("TOUGH_MOP15").intValue() == 1)
        {
            IOUtil.writeString5(writer, "CON01");
            writer.print("     ");
            writer.print("     ");
            IOUtil.writeString5(writer, "CONBD");
            writer.println();
        }

        // index and i always move together. Extra-cell ids start right after the mesh cells, so
        // with 100 mesh cells the first extra cell is getEC(100).
        int index = 0;
        for( int i=0; i<d_doc.getECCount(); i++, index++ )
        {
            // NOTE: ECCount is size of list being iterated over;
            // the Extra Cell index must be offset by mesh.getCellCount()
            ExtraCell ec = d_doc.getEC(index+mesh.getCellCount());
            Attributes ecAttr = d_doc.getAttributes(ec);
            // Inactive extra cells are left out of ELEME entirely.
            boolean active = ecAttr.getBool("Active");
            if( !active ) continue;

            // Skip elements that are thermal
            boolean thermal = ecAttr.getBool("TOUGH_FixedThermo");
            if( thermal ) continue;

            writeExtraCell(writer, ec, false, longFormat);
        }


        // MAIN GRID
        if( !HYDRATE.class.isInstance(d_doc.getEOS()) )
        {
            // Second mesh pass, non-HYDRATE only, because HYDRATE already wrote its thermal cells
            // after ina.
            for( ICell cell : mesh.getCells(d_doc.getCellFilterActive() ) )
            {
                Attributes attr = d_doc.getAttributes(cell);
                boolean thermal = attr.getBool("TOUGH_FixedThermo");
                if( !thermal ) continue;
                writeSingleEleme(writer, cell, true, longFormat);
            }
        }

        // Thermal extra cells are written last, for every EOS, with thermal volume handling.
        index = 0;
        for( int i=0; i<d_doc.getECCount(); i++, index++ )
        {
            // NOTE: ECCount is size of list being iterated over;
            // the Extra Cell index must be offset by mesh.getCellCount()
            ExtraCell ec = d_doc.getEC(index+mesh.getCellCount());
            Attributes ecAttr = d_doc.getAttributes(ec);
            boolean active = ecAttr.getBool("Active");
            if( !active ) continue;

            // Select thermal elements
            boolean thermal = ecAttr.getBool("TOUGH_FixedThermo");
            if( !thermal ) continue;

            writeExtraCell(writer,ec, true, longFormat);
        }

        // A blank line ends the block.
        writer.println();
    }

    /**
     * Writes an element id. In short form the encoder's formatted id fills a field of the
     * encoder's width (5 when the format is 0), and with sixSpaces a further 15 minus that width
     * in blanks is added, so width 5 gets 10 blanks and width 6 gets 9. In long form the id goes
     * through ToughDoc.writeCellId8, followed by 7 blanks when sixSpaces is set.
     */
    private static void writeCellId(PrintWriter writer, boolean longFormat, int id, boolean sixSpaces, ElemEncoder encoder)
    {
        if(!longFormat){
            int fmt = encoder.getFormat() == 0 ? 5 : encoder.getFormat();

            IOUtil.writeXa(writer, encoder.encodeFormatted(id), fmt);
            if(sixSpaces) IOUtil.writeXa(writer, "", 15-fmt);

        } else {
            ToughDoc.writeCellId8(writer, id, encoder);
            if(sixSpaces) writer.print("       ");
        }
    }

    /**
     * With MINC, non-thermal cell ids get their first character replaced by a blank; fixed-thermo
     * cells and non-MINC runs keep the normal id. Short or long form follows d_longNames.
     */
    private void writeCellId(PrintWriter writer, int id, boolean sixSpaces, boolean minc, boolean thermal, ElemEncoder encoder){
        if(!minc || thermal){
            writeCellId(writer, d_longNames, id, sixSpaces, encoder);
        } else {
            writeCellIdRepFirstChar(writer, d_longNames, id, sixSpaces, ' ', encoder);
        }
    }
    /**
     * Renders the id into a scratch buffer, replaces its first character with changeChar, then
     * prints the result to parentWriter. For example, a rendered ABC12 with changeChar '2' becomes
     * 2BC12. INCON uses this for MINC sub-continuum ids, and writeCellId uses it with a blank for
     * fracture ids.
     */
    public static void writeCellIdRepFirstChar(final PrintWriter parentWriter, boolean longFormat, int id, boolean sixSpaces, char changeChar, ElemEncoder encoder){
        StringWriter strWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(strWriter);

        writeCellId(pw, longFormat, id, sixSpaces, encoder);

        StringBuffer sb = strWriter.getBuffer();
        sb.deleteCharAt(0);
        sb.insert(0, changeChar);
        parentWriter.print(sb.toString());
    }

    /**
     * Long format uses 20-wide fields and short format 10-wide, so every number in an ELEME or
     * CONNE record switches width together.
     */
    private static void writeDynamicDouble(PrintWriter writer, double value, boolean longFormat){
        if(longFormat)
            IOUtil.writeDouble20( writer, value );
        else
            IOUtil.writeDouble10( writer, value );
    }

    /**
     * Writes one mesh-cell ELEME record: the id padded to 15 columns, the material name, volume,
     * bed area, PMX and node coordinates.
     */
    private void writeSingleEleme(PrintWriter writer, ICell cell, boolean thermal, boolean longFormat){
        Attributes attr = d_doc.getAttributes(cell);
        Attributes material = attr.getAttr("Material");
        Point3d pt = cell.getNode();

        writeCellId(writer, d_longNames, d_doc.getId(cell), true, d_encoder);

        IOUtil.writeString5(writer, getSafeMatName(material.getString("TOUGH_MATNAME")));

        double volume = 0.0;
        double mbed = 0.0;
        // The volume is scaled by TOUGH_VolFactor; for example, a cell volume of 8 with factor 0.5
        // writes 4.
        if( !thermal ) volume = cell.getVolume() * attr.getDouble("TOUGH_VolFactor");
        // For confining beds the second number is twice the product of the cell bounds' width and
        // height, so 10 by 2 gives 40; otherwise it stays 0. The assert is checked only when
        // assertions are enabled.
        if(attr.getInt("TOUGH_MOP15").intValue() == 1){
            assert( cell instanceof MeshRect.Cell );
            AABox bounds = cell.getBounds();
            mbed = 2 * bounds.getWidth() * bounds.getHeight();
        }

        // Fixed-thermo elements get volume 1e52 when a reaction model is present and 0 otherwise,
        // replacing the scaled volume.
        if( thermal )
        {
            if( d_doc.getEOS().getT2React() != null ){
                volume = 1e52;
            }else{
                volume = 0;
            }
        }

        writeDynamicDouble(writer, volume, longFormat); //VOLX

        writeDynamicDouble(writer, mbed, longFormat); //AHTX/MBED

        Value pmx = attr.getValue( "TOUGH_PMX" );
        // PMX is evaluated at the node even when it is constant.
        double pmxval = pmx.getValue( pt.x, pt.y, pt.z );
        writeDynamicDouble(writer, pmxval, longFormat); //PMX

        writeDynamicDouble(writer, pt.x, longFormat); //X
        writeDynamicDouble(writer, pt.y, longFormat); //Y
        writeDynamicDouble(writer, pt.z, longFormat); //Z

        writer.println();
    }

    /**
     * Writes an extra-cell ELEME record. Extra cells have no placement here: the volume is
     * unscaled, AITX is 0, PMX is 1 and all coordinates are zero.
     */
    private void writeExtraCell(PrintWriter writer, ICell cell, boolean thermal, boolean longFormat) {
        Attributes defaults = d_doc.getDefaultAttributes();
        Attributes attr = d_doc.getAttributes(cell);
        Attributes material = attr.getAttr("Material");

		writeCellId(writer, d_longNames, d_doc.getId(cell), true, d_encoder);

		// The name is already exactly five characters, so %5s adds no padding.
		writer.printf("%5s", getSafeMatName(material.getString("TOUGH_MATNAME")));

		double volume = 0.0;
		if( !thermal ) volume = cell.getVolume();

		if( thermal )
		{
			if( d_doc.getEOS().getT2React() != null ){
				volume = 1e52;
			}else{
				volume = 0;
			}
		}

		writeDynamicDouble(writer, volume, longFormat); //VOL1
		writeDynamicDouble(writer, 0, longFormat); //AITX

		writeDynamicDouble(writer, 1.0, longFormat); //PMX
		writeDynamicDouble(writer, 0.0, longFormat); //X
		writeDynamicDouble(writer, 0.0, longFormat); //Y
		writeDynamicDouble(writer, 0.0, longFormat); //Z

		// A HYDRATE extra cell written as non-thermal but flagged fixed-thermo gets an " I" suffix
		// after its coordinates.
		if(!thermal && attr.getBool("TOUGH_FixedThermo") && HYDRATE.class.isInstance(d_doc.getEOS())){
			writer.print(" I");
		}

		writer.println();
	}

	private void writeSelec( PrintWriter writer )
	{
	    // Merges the EOS's SELEC record with one built from global flags; if the merged record is
	    // empty, no SELEC block is written at all.
	    SelecRecord record = SelecRecord.mergeSelecRecords(d_doc.getEOS().createSelecRecord(d_doc), createGlobalSelecRecord(d_doc));

	    if (record.isEmpty()) return;

		writer.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

		Map<Integer,Integer> ieRecords = record.getIE();

		// The first line always has 16 integer slots of width 5, left blank where no IE entry
		// exists.
		for(int j = 1; j <= 16; j++){
			if(ieRecords.containsKey(j)){
				IOUtil.writeInt5( writer, ieRecords.get(j) );
			}else{
				IOUtil.writeXa( writer, "", 5 );
			}
		}
		writer.println();

		Map<Integer,Double> feRecords = record.getFE();

		// IE entry 1 sets how many 8-value FE lines follow. For example, IE(1)=2 writes FE indices
		// 1 to 16 on two lines, blank where undefined. Entry 1 must therefore be present whenever
		// the record is not empty.
		for(int i = 1; i <= ieRecords.get(1)*8; i++ ){
			if(feRecords.containsKey(i)){
				IOUtil.writeDouble10( writer, feRecords.get(i) );
			}else{
				IOUtil.writeXa( writer, "", 10);
			}

			if(i % 8 == 0){
				writer.println();
			}
		}

		// The FE loop always ends on a full line, so this adds one more line break after it.
		writer.println();
	}

	/**
	 * Turns supported global flags into SELEC entries: FE9, FE12 and FE13 become 1.0, FE24 becomes
	 * its integer value when FE24_enable is set, and IE7 becomes 1. Each key is checked for
	 * support first, so an unsupported key is ignored even when it is set. FE24 must be stored as
	 * an Integer for the cast.
	 */
	private SelecRecord createGlobalSelecRecord(ToughDoc doc){
	    Attributes attr = doc.getGlobalAttributes();
		SelecRecord record = new SelecRecord();
        if(ToughDoc.isSupported(attr, "TOUGH_FE9") && attr.getBool("TOUGH_FE9")){
            record.addFERecord(9, 1.0);
        }
        if(ToughDoc.isSupported(attr, "TOUGH_FE12") && attr.getBool("TOUGH_FE12")){
            record.addFERecord(12, 1.0);
        }
        if(ToughDoc.isSupported(attr, "TOUGH_FE13") && attr.getInt("TOUGH_FE13").intValue() > 0){
            record.addFERecord(13, 1.0);
        }
        if(ToughDoc.isSupported(attr, "TOUGH_FE24") && attr.getBool("TOUGH_FE24_enable")){
            record.addFERecord(24, ((Integer) attr.get("TOUGH_FE24")).intValue());
        }
        if(doc.isSupported("TOUGH_IE7") && attr.getBool("TOUGH_IE7")){
            record.addIERecord(7,  1);
        }
        return record;
    }

	private void writeMulti( PrintWriter writer )
	{
		// HYDRATE skips MULTI because writeMemory writes the same four counts in its MEMORY block.
		if(HYDRATE.class.isInstance(d_doc.getEOS()))
			return;
		writer.println("MULTI----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		IOUtil.writeInt5( writer, d_doc.getEOS().getNK() );
		IOUtil.writeInt5( writer, d_doc.getEOS().getNEQ() );
		IOUtil.writeInt5( writer, d_doc.getEOS().getNPH() );
		IOUtil.writeInt5( writer, d_doc.getEOS().getNB() );
		writer.println();
	}

	/**
	 * Writes the PARAM block: an option line of fixed-width columns, a timing line, optional
	 * time-step values, a convergence line and the default initial-condition lines. Each blank
	 * print keeps later columns in place when a field does not apply.
	 */
	private void writeParam( PrintWriter writer )
	{
		Attributes defaults = d_doc.getDefaultAttributes();

		IT2React React = d_doc.getEOS().getT2React();
		writer.println("PARAM----1-MOP* 123456789012345678901234----*----5----*----6----*----7----*----8");

		// NOITE and KDATA are 2 wide and MCYC is 4 wide; MSEC is blank when 0. MOP01 to MOP12
		// follow as single characters.
		IOUtil.writeInt2( writer, defaults.getInt("TOUGH_NOITE") );
		IOUtil.writeInt2( writer, defaults.getInt("TOUGH_KDATA") );
		IOUtil.writeInt4( writer, defaults.getInt("TOUGH_MCYC") );
		if(defaults.getInt("TOUGH_MSEC").intValue() != 0)
		    IOUtil.writeInt4( writer, defaults.getInt("TOUGH_MSEC") );
		else
			writer.print( "    ");
		IOUtil.writeInt4( writer, defaults.getInt("TOUGH_MCYPR") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP01") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP02") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP03") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP04") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP05") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP06") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP07") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP08") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP09") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP10") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP11") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP12") );

		// Column 13 is always blank.
		writer.print(" "); 	//MOP13

		// MOP14: long names force 1. Otherwise, when MOP21 is not 1 and the EOS is not HYDRATE, it
		// is blank unless reaction model v3 is present; in every other case the stored value is
		// written.
		if( d_longNames )
			IOUtil.writeInt1( writer, 1 );
		else if( defaults.getInt("TOUGH_MOP21").intValue() != 1 && !HYDRATE.class.isInstance(d_doc.getEOS()) ){
			if(React != null && ReactUtil.isT2React_v3(React)){
				IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP14") );
			} else {
				writer.print(" ");// MOP14
			}

		}else
			IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP14") );

		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP15") );
		// MOP16 is written only when automatic time stepping is on; otherwise 0 is written.
		if(defaults.getInt("TOUGH_AutoTstep").intValue() != 0)
			IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP16") );
		else
			IOUtil.writeInt1(writer, 0);
		// MOP17 follows the same pattern as MOP14, except that MP forces 0.
		if( d_mp )
			IOUtil.writeInt1( writer, 0 );
		else if( defaults.getInt("TOUGH_MOP21").intValue() != 1 && !HYDRATE.class.isInstance(d_doc.getEOS()) ){
			if(React != null && ReactUtil.isT2React_v3(React)){
				IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP17") );
			} else {
				writer.print(" ");// MOP17
			}
		} else
			IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP17") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP18") );
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP19") );
		// MOP20 is 1 for MP, blank for HYDRATE, and the stored value otherwise.
		if( d_mp )
			IOUtil.writeInt1( writer, 1 );
		else if (HYDRATE.class.isInstance(d_doc.getEOS()))
				writer.print(" ");
		else
			IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP20") );
		// The MOP21 column carries TOUGHMP_MOP21 only for MP. MOP22 and MOP23 are always blank.
		if( d_mp )
			IOUtil.writeInt1( writer, defaults.getInt("TOUGHMP_MOP21") );
		else
			writer.print(" ");//MOP21
		writer.print(" ");//MOP22
		writer.print(" ");//MOP23
		IOUtil.writeInt1( writer, defaults.getInt("TOUGH_MOP24") );

		// The rest of the option line is four 10-wide fields: DIFF0 only for T2VOC, TEXP only with
		// molecular diffusion, BE only with diffusion outside T2VOC, and 1000000 only for MP when
		// MCYC is 9999.
		if( T2VOC.class.isInstance(d_doc.getEOS()) )
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_DIFF0") );
		else
			IOUtil.writeString10( writer, "" );
		if( d_doc.getEOS().getMolDiffusion() )
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_TEXP") );
		else
			IOUtil.writeString10( writer, "" );
		if( d_doc.getEOS().getMolDiffusion() && !T2VOC.class.isInstance(d_doc.getEOS()) )
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_BE") );
		else
			IOUtil.writeString10( writer, "" );
		if( d_mp && defaults.getInt("TOUGH_MCYC").intValue() == 9999)
			IOUtil.writeInt10( writer, 1000000 );
		else
			IOUtil.writeString10( writer, "" );
		writer.println();

		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_TSTART") );
		// TIMAX is left blank when it is 0.
		if(defaults.getDouble("TOUGH_TIMAX").doubleValue() != 0)
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_TIMAX") );
		else
			writer.print("          ");
		// A negative DELTEN gives the number of DLT values to follow; its place holds minus the
		// number of 8-value lines. For example, DELTEN -10 writes -2.0 (two lines) and DELTEN -16
		// also writes -2.0.
		if( defaults.getDouble("TOUGH_DELTEN") < 0.0 )
        {
			int size = -(int)(defaults.getDouble("TOUGH_DELTEN").doubleValue());
			if(size % 8 == 0) {
				IOUtil.writeDouble10(writer, -(double)size/8.0);
			}else{
				IOUtil.writeDouble10( writer, -(double)(size/8+1) );
			}
		}
		else
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_DELTEN") );
		// DELTMX is written only with automatic time stepping; the next two 5-wide blanks cover an
		// unused field and KCYC.
		if(defaults.getInt("TOUGH_AutoTstep").intValue() != 0)
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_DELTMX") );
		else
			writer.print("          ");
		writer.print("     ");
		writer.print("     ");	//KCYC
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_GF") );
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_REDLT") );
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_SCALE") );
		writer.println();

		if( defaults.getDouble("TOUGH_DELTEN") < 0.0 )
        {
			// Writes DLT0 to DLT(size-1), 8 per line, with a final break only when the last line
			// is partly filled. This matches the line count given in the DELTEN field above.
			int size = -(int)(defaults.getDouble("TOUGH_DELTEN").doubleValue());
			int count = 0;
			for( int i=0; i<size; i++ ) {
				IOUtil.writeDouble10(writer, defaults.getDouble("TOUGH_DLT" + i));
				count++;
				if(count % 8 == 0)
					writer.println();
			}
			if(count % 8 != 0)
				writer.println();
		}
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_RE1") );
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_RE2") );
		// U is written only outside MP when MOP21 is 1.
		if( !d_mp && defaults.getInt("TOUGH_MOP21").intValue() == 1 )
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_U") );
		else
			writer.print("          ");
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_WUP") );
		IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_WNR") );
		// DFAC is left blank when it is 0.
		if(defaults.getDouble("TOUGH_DFAC").doubleValue() != 0)
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_DFAC") );
		else
			writer.print("          ");
		// For TMVOC, AMRES follows one blank 10-wide field, but only when the EOS reports it as
		// defined.
		if( TMVOC.class.isInstance(d_doc.getEOS()) && ((TMVOC)d_doc.getEOS()).isDefinedAMRES(defaults))
		{
			writer.print("          ");
			IOUtil.writeDouble10( writer, ((TMVOC)d_doc.getEOS()).getAMRES(defaults));
		}
		if( HYDRATE.class.isInstance(d_doc.getEOS()))
		{
			// HYDRATE adds a fixed AqH marker after the convergence fields.
			writer.print("            AqH");
		}
		writer.println();

		if( TMVOC.class.isInstance(d_doc.getEOS()) )
			writer.println( "     ");
		// HYDRATE writes the default value of each state variable, 20 wide, then a line break and
		// a blank line.
		if( HYDRATE.class.isInstance(d_doc.getEOS()) ) {
			int nSV = d_doc.getEOS().getNumStateVars();
			for (int i = 1; i <= nSV; i++) {
				Value value = d_doc.getEOS().getStateVar(d_doc.getDefaultAttributes(), i);
				double valueDbl = value.getValue();
				IOUtil.writeDouble20Max(writer, valueDbl);
			}
			writer.println();
			writer.println();
		} else {
			// Other EOSs write blank 80-column lines, ceil((NK+1)/4) of them: NK 2 gives 1 line
			// and NK 4 gives 2.
			int nLines = (int) Math.ceil( (d_doc.getEOS().getNK()+1)/4.0 );
			for( int i=0; i<nLines; i++ )
			writer.println("                                                                                ");
		}
	}

	private void writeSolvr( PrintWriter writer )
	{
		// MP decks have no SOLVR block.
		if(d_mp)
			return;

		Attributes defaults = d_doc.getDefaultAttributes();

		writer.println("SOLVR----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

		if( HYDRATE.class.isInstance(d_doc.getEOS()) ) {
			// HYDRATE writes MOP21 value 6 as 1 in the solver column; every other value is written
			// unchanged.
			if (defaults.getInt("TOUGH_MOP21") == 6) {
				IOUtil.writeInt1(writer, 1);
			} else {
				IOUtil.writeInt1(writer, defaults.getInt("TOUGH_MOP21"));
			}
		} else
			IOUtil.writeInt1(writer, defaults.getInt("TOUGH_MOP21"));
		writer.print("  ");
		// ZPROCS and OPROCS each go in 2-wide fields, separated by fixed blank runs.
		IOUtil.writeString2( writer, defaults.getString("TOUGH_ZPROCS") );
		writer.print("   ");
		IOUtil.writeString2( writer, defaults.getString("TOUGH_OPROCS") );
		// RITMAX and CLOSUR are written only for MOP21 values 2, 3 and 5.
		if( defaults.getInt("TOUGH_MOP21").intValue() == 2 ||
			defaults.getInt("TOUGH_MOP21").intValue() == 3 ||
			defaults.getInt("TOUGH_MOP21").intValue() == 5 )
		{
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_RITMAX") );
			IOUtil.writeDouble10( writer, defaults.getDouble("TOUGH_CLOSUR") );
		}

		writer.println();
	}

	/**
	 * Writes DIFFU only when the EOS reports molecular diffusion. TMVOC writes one row per phase
	 * group from its own tables; other EOSs write NK rows of NPH coefficients.
	 */
	private void writeDiffu( PrintWriter writer ) throws IOException
	{
		Attributes defaults = d_doc.getDefaultAttributes();

		if( d_doc.getEOS().getMolDiffusion() )
		{
			writer.println("DIFFU----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
			if( TMVOC.class.isInstance(d_doc.getEOS()) )
			{
				TMVOC tmvoc = (TMVOC)d_doc.getEOS();
				// The first TMVOC row gives a factor for each phase from getDiffuseFactorSTD with
				// the fixed argument 3.
				for( int i=0; i<d_doc.getEOS().getNPH(); i++ ){
						IOUtil.writeDouble10( writer, tmvoc.getDiffuseFactorSTD( defaults, 3, i ) );
				}
				writer.println();
				// One row for each active NCG between NCG_AIR and NCG_ACETYLENE, in index order;
				// inactive gases get no row.
				for( int i=TMVOC.NCG_AIR; i<=TMVOC.NCG_ACETYLENE; i++ )
				{
					if( tmvoc.getNCGActive( defaults, i ) )
					{
						for( int j=0; j<d_doc.getEOS().getNPH(); j++ )
						{
							if( tmvoc.getNCGActive(defaults,i) )
								IOUtil.writeDouble10( writer, tmvoc.getDiffuseFactorNCG(defaults,i,j) );
						}
						writer.println();
					}
				}
				// One row for each active VOC, looked up by position through getActiveID.
				for( int i=0; i<tmvoc.getNumVOCs(); i++ )
				{
					TMVOC.VocId id = tmvoc.getActiveID(i);
					for( int j=0; j<d_doc.getEOS().getNPH(); j++ ){
							IOUtil.writeDouble10( writer, tmvoc
								.getDiffuseFactorVOC( defaults, id, j ) );
					}
					writer.println();
				}
			}
			else
			{
				// Writes NK rows of NPH coefficients from getDiffuseFactor. Indices are spelled
				// out for components 0 to 4 and phases 0 to 3; a larger index writes an error line
				// into the deck and throws IOException, leaving the output partly written. For
				// example, NK=2 and NPH=2 writes (0,0) (0,1) on one line and (1,0) (1,1) on the
				// next.
				for( int i=0; i<d_doc.getEOS().getNK(); i++ )
				{
					for( int j=0; j<d_doc.getEOS().getNPH(); j++ )
					{
						if( i == 0 ) {
							if (j == 0) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 0, 0 ) );
							} else if (j == 1) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 0, 1 ) );
							} else if (j == 2) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 0, 2 ) );
							} else if (j == 3) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 0, 3 ) );
							} else {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}// exceeded NPH
						}else if(i == 1){
							if (j == 0) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 1, 0 ) );
							} else if (j == 1) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 1, 1 ) );
							} else if (j == 2) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 1, 2 ) );
							} else if (j == 3) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 1, 3 ) );
							} else {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}// exceeded NPH
						}else if(i == 2){
							if (j == 0) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 2, 0 ) );
							} else if (j == 1) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 2, 1 ) );
							} else if (j == 2) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 2, 2 ) );
							} else if (j == 3) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 2, 3 ) );
							} else {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}// exceeded NPH
						}else if(i == 3){
							if (j == 0) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 3, 0 ) );
							} else if (j == 1) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 3, 1 ) );
							} else if (j == 2) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 3, 2 ) );
							} else if (j == 3) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 3, 3 ) );
							} else {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}// exceeded NPH
						}else{
							if (i != 4) {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}// exceeded NK
							if (j == 0) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 4, 0 ) );
							} else if (j == 1) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 4, 1 ) );
							} else if (j == 2) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 4, 2 ) );
							} else if (j == 3) {
								IOUtil.writeDouble10( writer, d_doc.getEOS().getDiffuseFactor( 4, 3 ) );
							} else {
								writer.println( "ERROR IN WRITING DIFFUSION COEFFICIENTS" );
								throw new IOException( "Error writing diffusion coefficients" );
							}
						}
					}
					writer.println();
				}
			}
		}
	}

	/**
	 * Writes TIMES only when TOUGH_ITI is positive. The count goes in two 5-wide fields, then at
	 * most 100 TIS values, 8 per line. For example, ITI=10 puts 8 values on the first line and 2
	 * on the second.
	 */
	private void writeTimes( PrintWriter writer )
	{
		Attributes defaults = d_doc.getDefaultAttributes();

		if( defaults.getInt("TOUGH_ITI") > 0 )
		{
			writer.println("TIMES----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
			IOUtil.writeInt5( writer, defaults.getInt("TOUGH_ITI") );
			IOUtil.writeInt5( writer, defaults.getInt("TOUGH_ITI") );
			writer.println();
			int itt = 0;
			for( int i=0; i<defaults.getInt("TOUGH_ITI") && i<100; i++ ) {
				IOUtil.writeDouble10(writer, defaults.getDouble("TOUGH_TIS" + i));
				itt++;
				if (itt % 8 == 0)
					writer.println();
			}
			if(itt % 8 != 0)
				writer.println();
		}
	}

	/**
	 * Writes the CONNE block: active mesh connections filtered by the document's connection
	 * filter, then every connection of every extra cell.
	 */
	private void writeConne( PrintWriter writer )
	{
		Attributes defaults = d_doc.getDefaultAttributes();
		Vector3d gravity = d_doc.getGravityDir();

		IMesh mesh = d_doc.getMesh();

		// Uses the same FE13 switch as writeEleme, so both blocks share one number width.
		boolean longFormat = defaults.getInt("TOUGH_FE13").intValue() > 0;

		// Write connections
		writer.println("CONNEX----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

		for( IConnection cx : mesh.getConnections(d_doc.getCxnFilterActive()) )
			this.writeSingleConne(writer, gravity, cx, longFormat);

		// Write extra connections
		for( ExtraCell ec : d_doc.getExtraCells() )
			for( IConnection cx : ec.getConnections() )
				this.writeSingleConne(writer, gravity, cx, longFormat);

		writer.println();
	}

	/**
	 * Writes one connection record: two cell ids, padding, the orientation digit, D1, D2, area,
	 * the gravity cosine and an optional radiation factor.
	 */
	private void writeSingleConne( PrintWriter writer, Vector3d gravity, IConnection cx, boolean longFormat )
	{
		ICell cellA = cx.getCellA();
		ICell cellB = cx.getCellB();

		int fmt = 0;

		// Short ids are followed by 25 minus twice the width in blanks, so width 5 leaves 15 and
		// the ids plus padding fill 25 columns. Long ids go through writeCellId8 followed by 9
		// blanks.
		if(!d_longNames){
			fmt = d_encoder.getFormat() == 0 ? 5 : d_encoder.getFormat();
			IOUtil.writeXa(writer, d_encoder.encodeFormatted(d_doc.getId(cellA)), fmt);
			IOUtil.writeXa(writer, d_encoder.encodeFormatted(d_doc.getId(cellB)), fmt);
			IOUtil.writeXa( writer, "", 25 - 2 * fmt );
		} else {
			ToughDoc.writeCellId8(writer, d_doc.getId(cellA), d_encoder);
			ToughDoc.writeCellId8(writer, d_doc.getId(cellB), d_encoder);
			writer.print("         ");
		}

		// Orientations 1 to 3 are written as that digit; any other value is written as "?".
		switch( cx.getOrientation() )
		{
			case 1:
				writer.print("    1");
				break;
			case 2:
				writer.print("    2");
				break;
			case 3:
				writer.print("    3");
				break;
			default:
				writer.print("    ?");
		}

        writeDynamicDouble(writer, cx.getD1(), longFormat);
        writeDynamicDouble(writer,cx.getD2(), longFormat);
        writeDynamicDouble(writer,cx.getCxArea(), longFormat);
        // BetaX is computed from the document's gravity direction for each connection.
        writeDynamicDouble(writer,cx.getBetaX( gravity ), longFormat);

        // SigmaX is written only when it is not NaN; otherwise the record ends after BetaX.
        if( !Double.isNaN( cx.getSigmaX() ) )
            writeDynamicDouble(writer,cx.getSigmaX(), longFormat);

        writer.println();
    }

	/**
	 * Writes the GENER block in the named-source format and returns a map from cell id to source
	 * names for the GOFT writer. printCellIds must be empty on entry; the asserts enforce this
	 * only when assertions are enabled. Active wells come first, then cell sources numbered from
	 * getNextWellId(false).
	 */
	private Map<Integer, List<String>> writeGener(PrintWriter writer, Set<Integer> printCellIds) throws IOException {
		assert printCellIds != null;
		assert printCellIds.isEmpty();

		writer.println("GENER----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		int nWells = d_doc.getWells().size();

		for( int i=0; i<nWells; i++ )
		{
			Attributes well = d_doc.getWells().get(i);
			if( !well.getBool("Active")) continue;
			writeWellGenerData(writer, well, printCellIds);
		}
		Map<Integer, List<String>> cellWellIds = writeCellGenerData( writer, d_doc.getNextWellId(false), printCellIds );
		writer.println();
		return cellWellIds;
	}

	/**
	 * A type value of -1 means the name is taken from the condition's TOUGH_TYPE. Otherwise the
	 * value is a component number, formatted as COM3 for 3 and CO12 for 12, so the name is always
	 * four characters for numbers from 0 to 99.
	 */
	private static String getTypeName( Attributes cmpAttr, int ieq )
	{
		if( ieq == -1 ) return cmpAttr.getString("TOUGH_TYPE");
		else return ieq < 10 ? "COM"+ieq : "CO"+ieq;
	}

	/**
	 * Writes one GENER record for each (active cell, available component) pair that has a boundary
	 * condition. Each record takes the next source id, and its name is stored under the cell id in
	 * insertion order.
	 */
	private Map<Integer, List<String>> writeCellGenerData(PrintWriter writer, int nextWellId, Set<Integer> printCellIds )
	{
		boolean printGEx = false;
		double exPrev = 0.0;

		Pair<int[], int[]> availComp = d_doc.getAvailableComps();
		// ieqs and itypes are parallel arrays: ieqs holds the component index for the BC lookup,
		// and itypes holds what getTypeName turns into the record's type name.
		int[] ieqs = availComp.v1;
		int[] itypes = availComp.v2;

    Map<Integer, List<String>> cellWellIds = new LinkedHashMap<>();

		boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;

		int nCells = d_doc.getTotalNumCells();
		for( int iCell=0; iCell<nCells; iCell++ )
		{
			ICell cell = d_doc.getCell(iCell);
			Attributes bcAttr = d_doc.getAttributes(cell);

			boolean active = bcAttr.getBool("Active");
			if( !active ) continue;

			for( int i=0; i<ieqs.length; i++ )
			{
				if( !d_doc.getEOS().isCompBCDefined(bcAttr, ieqs[i]) ) continue;
				Attributes condAttr = d_doc.getEOS().getCompBCAttr( bcAttr,ieqs[i] );

				// flux values are scaled by the projected area of layered cells
				double mulFactor = 1.0;
				// Flux conditions on layered cells are multiplied by the cell's projected area.
				// For example, a flux of 0.01 on a projected area of 50 writes 0.5. Other cells
				// and non-flux conditions keep a factor of 1.
				if( condAttr.getBool( "TOUGH_IsFlux" ) && cell instanceof ILayeredCell )
				{
					mulFactor = ((ILayeredCell)cell).getProjectedArea();
				}

				String cmpName = getTypeName( condAttr, itypes[i] );
				double sign = 1.0;

				int iOldCell = d_doc.getId(cell);

				// Each record takes one id; for example, nextWellId 7 with two sources on one cell
				// gives ids 7 and 8, in component order.
				int newWellId = nextWellId++;

				printCellIds.add(iOldCell);

				// Source cell ids use the MINC fracture form when MINC is on, so sources attach to
				// the fracture continuum.
				writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
				IOUtil.writeString5(writer, WellEncoder.encodeWell(newWellId, ieqs[i]));

                cellWellIds.computeIfAbsent(iOldCell, integer -> new ArrayList<>()).add(WellEncoder.encodeWell(newWellId, ieqs[i]));

				// Pads the source-name area: 12 blanks for long names, otherwise 20 minus the id
				// width.
				if( d_longNames )
					writer.print("            ");
				else {
					IOUtil.writeXa(writer, "", 20 - (d_encoder.getFormat() == 0 ? 5 : d_encoder.getFormat()));
				}

				int ltab, itab;
				// FILE sources write no table and no sign handling: blank NS1 and NR, then a
				// 5-character title and GX.
				if( cmpName.equals("FILE") )
				{
					writer.print("     "); //NS1
					writer.print("     "); //NR
					IOUtil.writeString5( writer, condAttr.getString("TOUGH_TITLE") );
					IOUtil.writeDouble10( writer, condAttr.getDouble("TOUGH_GX") );

					ltab = 0;
					itab = 0;
				}
				else
				{
					ltab = condAttr.getInt("TOUGH_LTAB");

					printGEx = false;
					exPrev = 0.0;
					Attributes bcTimeSeries = d_doc.getDefaultAttributes();

					// A table whose last time comes before the end of the run gets one extra row.
					// If TIMAX is 0 and the last time is below 1e50, the extra time is 1e50; if
					// TIMAX is larger than the last time, the extra time is TIMAX. For example,
					// times 0, 10, 20 with TIMAX 100 write NS1 as 4 and add time 100.
					if(ltab > 1) {
						double maxTime = condAttr.getDouble("TOUGH_F1" + (ltab - 1));
						double timeMax = bcTimeSeries.getDouble("TOUGH_TIMAX");
						if (timeMax == 0 && maxTime < 1e50) {
							printGEx = true;
							exPrev = 1e50;
						} else if (timeMax > maxTime) {
							printGEx = true;
							exPrev = timeMax;
						}
					}

					IOUtil.writeInt5( writer, ltab+(printGEx?1:0) ); //NS1
					writer.print("     "); //NR
					IOUtil.writeString4( writer, cmpName ); //NTYPE
					//negate gx if heat or mass
					if( cmpName.equals("MASS") || (cmpName.equals("HEAT") && ((ltab <= 1 && condAttr.getDouble("TOUGH_GX") < 0.0)))) sign = -1.0;

					// ITAB is one column, blank when 0; a nonzero ITAB also adds the F3 table
					// below.
					itab = condAttr.getInt("TOUGH_ITAB" );
					if (itab == 0 ) writer.print(" ");
					else IOUtil.writeInt1( writer, itab );

					// MASS is always written as negative and HEAT keeps the sign of GX, while
					// other types write the magnitude of GX. For example, MASS with GX 2.5 and
					// factor 1 writes -2.5. EX follows only for types other than HEAT and MASS.
					if( ltab <= 1 )
					{
						IOUtil.writeDouble10( writer, sign*Math.abs( condAttr.getDouble("TOUGH_GX") ) * mulFactor );
						if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
							writer.print("          ");
						else
							IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );

					}
					else
					{
						// For a table, the GX slot is blank, and EX is written only when ITAB is 0
						// and the type is not HEAT or MASS.
						writer.print("          ");
						switch( itab ) {
							case 0:
								if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
									writer.print("          ");
								else
									IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
								break;
						}
					}

					writer.print("          ");

					// HYDRATE writes the inhibitor mass fraction for WATE or COM1 sources only
					// when bit 8 of the EOS mode is set; otherwise the field is blank.
					if (HYDRATE.class.isInstance(d_doc.getEOS()))
					{
						boolean inhibit = ((d_doc.getEOS().getMode() & 8) > 0);
						if(inhibit && (cmpName.equals("WATE") || cmpName.equals("COM1")))
							IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_InhWInjMF") );

						else writer.print("          ");
					}
					else if( d_doc.isSupported("TOUGH_DELIVERABILITY_START") && cmpName.equals("DELV") )
					{
						// DELV sources with deliverability support put the start value after 40
						// blank columns.
						IOUtil.writeXa( writer , " ", 20);
						IOUtil.writeXa( writer , " ", 20);
						IOUtil.writeDouble10( writer, condAttr.getDouble("TOUGH_DELIVERABILITY_START") );
					}

				}
				writer.println();

				// Add profile index data if LTAB > 1
				if( ltab > 1 )
				{
					// count starts at 1, so every fourth value ends a line, and after the loop it
					// equals ltab+1, letting the extra row use the same test. For example, with
					// ltab 3 and an extra row, the extra value is the fourth, ends the line, and
					// since 4 % 4 is 0 no further break is added.
					int count = 1;
					for( int k=0; k<ltab; k++ )
					{
						IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F1" + k).doubleValue());
						if( count % 4 == 0 ){
						    writer.println();
                        }
						count++;
					}
					if( printGEx )
					{
						IOUtil.writeDouble14(writer,exPrev);
						if( count % 4 == 0 ) writer.println();
					}

					if( (ltab+(printGEx?1:0)) % 4 != 0 )
						writer.println();

					// HEAT rates keep their own sign in the table, while other types use sign
					// times magnitude; all are scaled by mulFactor. The extra row repeats the last
					// rate.
					count = 1;
					for( int k=0; k<ltab; k++ )
					{
						if( cmpName.equals("HEAT"))
                            IOUtil.writeDouble14(writer,(condAttr.getDouble("TOUGH_F2" + k)* mulFactor));
                        else IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F2" + k) ) * mulFactor);
                        if( count % 4 == 0 ) writer.println();
						count++;
					}
					if( printGEx )
					{
						if( cmpName.equals("HEAT"))
							IOUtil.writeDouble14(writer,(condAttr.getDouble("TOUGH_F2" + (ltab-1))* mulFactor));
						else IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F2" + (ltab-1)) ) * mulFactor);
						if( count % 4 == 0 ) writer.println();
					}

					if( (ltab+(printGEx?1:0)) % 4 != 0 )
						writer.println();

					// NE-2 data
					if( itab > 0 )
					{
						// F3 values are written as stored, but the extra row applies sign times
						// magnitude to the last F3 value.
						count = 1;
						for( int k=0; k<ltab; k++ )
						{
							IOUtil.writeDouble14(writer, condAttr.getDouble("TOUGH_F3" + k));
							if( count % 4 == 0 ) writer.println();
							count++;
						}

						if( printGEx )
						{
							IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F3" + (ltab-1)) ) );
							if( count % 4 == 0 ) writer.println();
						}

						if( (ltab+(printGEx?1:0)) % 4 != 0 )
							writer.println();
					}
				}

			}
		}

		return cellWellIds;
	}

	/**
	 * Linear search of the well's stored cell ids, compared as doubles, for the position of
	 * cellNumber. It throws when the cell is not one of the well's cells.
	 */
	private int findWellCellIndex( Attributes well, int cellNumber )
	{
		int nCells = well.getInt("TOUGH_WellNumCells");
		for( int i=0; i<nCells; i++ )
			if( well.getDouble("TOUGH_WellCellID" + i).doubleValue() == cellNumber ) return i;
		throw new RuntimeException("Unable to find well cell index for cell " + cellNumber);
	}

	/**
	 * For each component the well has a condition for, writes one record per open well cell in the
	 * order given by getSortedWellCells. Every cell of a well shares one source name per
	 * component, built from TOUGH_WellID, so the whole well appears as one source to the
	 * simulator. IOException is thrown for an unknown apportion type.
	 */
	private void writeWellGenerData(PrintWriter writer, Attributes well, Set<Integer> printCellIds) throws IOException {
        Pair<int[], int[]> availComp = d_doc.getAvailableComps();
        int[] ieqs = availComp.v1;
        int[] itypes = availComp.v2;

        for( int i=0; i<ieqs.length; i++ )
        {
            if( !d_doc.getEOS().isCompBCDefined( well, ieqs[i] ) ) continue;
            Attributes condAttr = d_doc.getEOS().getCompBCAttr( well,ieqs[i] );

            String cmpName = getTypeName( condAttr, itypes[i] );

            Well w = new Well( well );

            // mapCI maps each position in cellNums to the index used for by-cell deliverability
            // data.
            int[] cellNums = w.getSortedWellCells( d_doc.getMesh(), d_doc.getCellFilterActive() );
            Map<Integer,Integer> mapCI = w.getWellCellMapping( d_doc.getMesh(), cellNums );
            // Every well cell is recorded for GOFT, even when the records below are skipped.
            for( int iCell : cellNums )
                printCellIds.add( iCell );

            if( cmpName.equals("DELV") )
            {
                boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
                // by-cell mode reads GX and EX from a separate attribute set for each cell instead
                // of the well-wide condition.
                boolean byCell = condAttr.getString("TOUGH_DELIVERABILITY_SPEC").equals("TOUGH_DELIVERABILITY_BYCELL");
                Map<?, ?> mapCA = Well.mapDelivWellThickness( cellNums, d_doc.getMesh() );

                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    int iOldCell = cellNums[i1];
                    int iCell = mapCI.get( i1 );
                    ICell cell = d_doc.getMesh().getCell(iOldCell);

                    writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
                    IOUtil.writeString5(writer, WellEncoder.encodeWell(well.getInt("TOUGH_WellID"),ieqs[i]));

                    if( d_longNames )
                        writer.print("            ");
                    else {
                        IOUtil.writeXa(writer, "", 20 - (d_encoder.getFormat() == 0 ? 5 : d_encoder.getFormat()));
                    }

                    // With no gradient, only the first record carries NS1: 0 in by-cell mode,
                    // otherwise the number of cells. With a gradient, every record writes 0.
                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                    {
                        if( i1 == 0 )
                        {
                            if( byCell )
                                IOUtil.writeInt5( writer, 0);
                            else
                                IOUtil.writeInt5( writer, cellNums.length);
                        }
                        else writer.print("     ");
                    }
                    else IOUtil.writeInt5( writer, 0);
                    writer.print("     ");

                    IOUtil.writeString4( writer, cmpName );
                    writer.print(" ");

                    Attributes data = condAttr;
                    if( byCell )
                    {
                        data = condAttr.getAttr( "TOUGH_DELIVERABILITY_CELL_ID" + iCell );
                    }

                    IOUtil.writeDouble10( writer, data.getDouble("TOUGH_GX") );

                    double gex = 0.0;
                    // With a gradient, EX is adjusted by depth below the top open point: for
                    // example, EX 1e5, max open z 0, node z -10 and gradient 1e4 give 1e5 + 10*1e4
                    // = 2e5.
                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                        gex = data.getDouble("TOUGH_EX");
                    else
                    {
                        double amboz = well.getDouble("TOUGH_WellMaxZOpen");
                        double ge = condAttr.getDouble("TOUGH_EX");
                        double gg = condAttr.getDouble("TOUGH_WellGradient");
                        Point3d pt = cell.getNode();
                        gex = ge + (amboz - pt.z)*gg;
                    }
                    IOUtil.writeDouble10( writer, gex );
                    // With no gradient, the third value is the cell's thickness from
                    // mapDelivWellThickness, which must be stored as a Double keyed by the cell.
                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                        IOUtil.writeDouble10(writer,(Double) mapCA.get( cell ));
                    else
                        IOUtil.writeString10( writer, "" );

                    if( d_doc.isSupported("TOUGH_DELIVERABILITY_START") && cmpName.equals("DELV") )
                    {
                        IOUtil.writeXa( writer , " ", 20);
                        IOUtil.writeXa( writer , " ", 20);
                        IOUtil.writeDouble10( writer, condAttr.getDouble("TOUGH_DELIVERABILITY_START") );
                    }
                    writer.println();
                }
            }
            else
            {
                // Rates are split among well cells in proportion to weight times thickness.
                // Apportion type 1 uses weight 1; type 0 uses mean horizontal permeability
                // (fracture permeability under MINC) times PMX at the node.
                double sumWgts = 0.0;
                double[] ciWgts = new double[cellNums.length];
                boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    int iOldCell = cellNums[i1];
                    int cellIdx = findWellCellIndex( well, iOldCell );
                    double dz = well.getDouble("TOUGH_WellCellThick" + cellIdx);

                    double wgt = 0.0;
                    if( condAttr.getInt("TOUGH_WellApportionType").intValue() == 1 ) wgt = 1.0;
                    else if( condAttr.getInt("TOUGH_WellApportionType").intValue() == 0 ) {
                        ICell cell = d_doc.getCell(iOldCell);
                        Attributes cellAttr = d_doc.getAttributes(cell);
                        Attributes matAttr = cellAttr.getAttr("Material");
                        double perm = 0.0;
                        if( MINC )
                            perm = (matAttr.getDouble("TOUGH_FRACPERMX") + matAttr.getDouble("TOUGH_FRACPERMY"))/2.0;
                        else
                            perm = (matAttr.getDouble("TOUGH_PERMX") + matAttr.getDouble("TOUGH_PERMY"))/2.0;
                        Point3d pt = cell.getNode();
                        Value pmx = cellAttr.getValue("TOUGH_PMX");
                        wgt = perm * pmx.getValue( pt.x, pt.y, pt.z );
                    }
                    else throw new IOException();

                    ciWgts[i1] = wgt * dz;
                    sumWgts += wgt * dz;
                }

                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    // For example, type 1 with thicknesses 2 and 3 gives shares 0.4 and 0.6.
                    double pct = ciWgts[i1]/sumWgts;

                    int iOldCell = cellNums[i1];
                    double sign = 1.0;

                    writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
                    IOUtil.writeString5(writer, WellEncoder.encodeWell(well.getInt("TOUGH_WellID"),ieqs[i]));

                    // 12 blanks for long names, or three 5-wide blanks, pad the source-name area.
                    if( d_longNames )
                        writer.print("            ");
                    else {
                        writer.print("     ");
                        writer.print("     ");
                        writer.print("     ");
                    }
                    int ltab = condAttr.getInt("TOUGH_LTAB");

                    boolean printGEx = false;
                    double exPrev = 0.0;

                    if(ltab > 1) {
                        double maxTime = condAttr.getDouble("TOUGH_F1" + (ltab - 1));
                        double timeMax = d_doc.getDefaultAttributes().getDouble("TOUGH_TIMAX");
                        if (timeMax == 0 && maxTime < 1e50) {
                            printGEx = true;
                            exPrev = 1e50;
                        } else if (timeMax > maxTime) {
                            printGEx = true;
                            exPrev = timeMax;
                        }
                    }

                    IOUtil.writeInt5( writer, ltab+(printGEx?1:0) ); //NS1
                    writer.print("     "); //NR
                    IOUtil.writeString4( writer, cmpName ); //NTYPE
                    //negate gx if heat or mass
                    if( cmpName.equals("MASS") ) sign = -1.0;
                    else if( cmpName.equals("HEAT") && (condAttr.getDouble("TOUGH_GX") < 0.0) ) sign = -1.0;
                    // For wells, HEAT is made negative whenever GX is negative, even when a table
                    // is used, unlike cell sources, where this happens only without a table.
                    int itab = condAttr.getInt("TOUGH_ITAB");
                    if( itab == 0 ) writer.print(" "); //ITAB
                    else IOUtil.writeInt1( writer, itab );

                    if( ltab <= 1 )
                    {
                        // A single rate is the well total times this cell's share; for example,
                        // MASS 10 with share 0.4 writes -4.
                        IOUtil.writeDouble10( writer, pct*sign*Math.abs( condAttr.getDouble("TOUGH_GX") ) );
                        if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                            writer.print("          ");
                        else
                            IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
                    }
                    else
                    {
                        writer.print("          ");
                        if( itab == 0 )
                        {
                            if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                                writer.print("          ");
                            else
                                IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
                        }
                    }

                    writer.print("          "); //ECOL

                    writer.println();

                    // Add profile index data if LTAB > 1
                    if( ltab > 1 )
                    {
                        int count = 1;
                        for( int k=0; k<ltab; k++ )
                        {
                            IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F1" + k).doubleValue());
                            if( count % 4 == 0 ) writer.println();
                            count++;
                        }
                        if( printGEx )
                        {
                            IOUtil.writeDouble14(writer,exPrev);
                            if( count % 4 == 0 ) writer.println();
                        }

                        if( (ltab+(printGEx?1:0)) % 4 != 0 )
                            writer.println();

                        count = 1;
                        for( int k=0; k<ltab; k++ )
                        {
                            // Every table rate, including HEAT, is scaled by the cell's share and
                            // written as sign times magnitude.
                            IOUtil.writeDouble14(writer,sign*pct*Math.abs( condAttr.getDouble("TOUGH_F2" + k) ));
                            if( count % 4 == 0 ) writer.println();
                            count++;
                        }
                        if( printGEx )
                        {
                            IOUtil.writeDouble14(writer,sign*pct*Math.abs( condAttr.getDouble("TOUGH_F2" + (ltab-1)) ));
                            if( count % 4 == 0 ) writer.println();
                        }

                        if( (ltab+(printGEx?1:0)) % 4 != 0 )
                            writer.println();

                        // NE-2 data
                        if( itab > 0 )
                        {
                            count = 1;
                            for( int k=0; k<ltab; k++ )
                            {
                                IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F3" + k));
                                if( count % 4 == 0 ) writer.println();
                                count++;
                            }

                            if( printGEx )
                            {
                                IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F3" + (ltab-1)) ));
                                if( count % 4 == 0 ) writer.println();
                            }

                            if( (ltab+(printGEx?1:0)) % 4 != 0 )
                                writer.println();
                        }
                    }
                }
            }
        }
    }


	/**
	 * True for a file name containing ".dat" anywhere, such as run.dat.bak, or exactly equal to
	 * INFILE; only the name part is checked, not the directory.
	 */
	public static boolean validForIndexLine( String fname ) {
		final File f = new File( fname );
		final String fileName = f.getName();
		return fileName.contains( ".dat" ) || fileName.equals( "INFILE" );
	}

	/**
	 * Writes INCON for every active cell, plus MINC sub-continuum records and an optional CON01
	 * record. It writes nothing when a reaction restart is set or TOUGH_HysteresisRestart is 1.
	 * independent means INCON has its own writer, in which case the ECO2M INDEX header goes to
	 * rootWriter.
	 */
	private void writeIncon( final PrintWriter writer, boolean independent, PrintWriter rootWriter ) throws IOException
	{
	    if(d_doc.getEOS().getT2React() != null && d_doc.getEOS().getT2React().getGlobals().getInt("T2REACT_ReactConstants_Restart").intValue() != 0 )
	        return;

	    Attributes defaults = d_doc.getDefaultAttributes();
	    /* if hysteresis restart is turned on, don't write INCON data*/

	    if( defaults.getInt("TOUGH_HysteresisRestart").intValue() == 1) return;

	    IMesh mesh = d_doc.getMesh();

		// ECO2M puts an INDEX header before INCON, in the main file when INCON is written
		// separately.
		if( ECO2M.class.isInstance( d_doc.getEOS() ) )
		{
				if (!independent) {
					writer.println("INDEX----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
				} else {
					rootWriter.println("INDEX----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
				}
		}

		writer.println("INCON----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");


		// TMVOC's state size is pressure, one value per VOC, one per NCG and temperature: two VOCs
		// and one NCG give 5.
		int nVOCs, nNCGs, nState;
		if( TMVOC.class.isInstance(d_doc.getEOS()) )
		{
			nVOCs = ((TMVOC)d_doc.getEOS()).getNumVOCs();
			nNCGs = ((TMVOC)d_doc.getEOS()).getNumNCGs();

			nState = 2+nVOCs+nNCGs;
		}
		else
		{
			nVOCs = 0;
			nNCGs = 0;
			nState = d_doc.getEOS().getNumStateVars();
		}

		// Reused for every cell; the MINC sub-continuum records copy the values last stored here.
		double[] primaryVars = new double[nState];

		boolean MINC = defaults.getInt("TOUGH_MINC").intValue() != 0;
		// Walks every document cell by index, including extra cells, and uses that index i as the
		// written cell id.
		for( int i=0; i<d_doc.getTotalNumCells(); i++ )
		{
			ICell cell = d_doc.getCell(i);
			Attributes attr = d_doc.getAttributes(cell);

			boolean thermal = attr.getBool("TOUGH_FixedThermo");

			if( !attr.getBool("Active") ) continue;

			writeCellId(writer, i, true, MINC, thermal, d_encoder);
			// Porosity takes 15 columns, written only when TOUGH_PORX_FLAG is defined and true.
			if( attr.isDefined("TOUGH_PORX_FLAG") && attr.getBool("TOUGH_PORX_FLAG") )
              IOUtil.writeDouble15(writer,attr.getValue("TOUGH_PORX").getValue() );
	        else
	          writer.print("               ");
			// State indicator: TMVOC writes its variable format plus 1, HYDRATE its phase name and
			// ECO2M its phase index; other EOSs write none.
			if(TMVOC.class.isInstance(d_doc.getEOS()))
            IOUtil.writeInt2( writer, ((TMVOC)d_doc.getEOS()).getVarFormat(attr)+1);
			else if( HYDRATE.class.isInstance(d_doc.getEOS()))
			{
				String phase = ((HYDRATE)d_doc.getEOS()).getPhaseName(attr);
          		writer.printf("  ");
          		writer.print(phase);
			}
			else if( ECO2M.class.isInstance(d_doc.getEOS()))
            IOUtil.writeInt2( writer, ((ECO2M)d_doc.getEOS()).getPhaseIndex(attr));
			writer.println();

			if( TMVOC.class.isInstance(d_doc.getEOS()) )
			{
				TMVOC tmvoc = (TMVOC)d_doc.getEOS();

				// TMVOC values are written in the order pressure, VOCs, NCGs, temperature,
				// matching the state size computed above.
				int count = 0;

				// Write PRES
				Value pres = tmvoc.getP( attr );
				Point3d pt = cell.getNode();
				double presDbl = pres.getValue( pt.x, pt.y, pt.z );
				primaryVars[count] = presDbl;
				IOUtil.writeDouble20Max(writer, presDbl);
				count++;

				// Write VOCs
				for( int j=0; j<nVOCs; j++ )
				{
					double v1;
					// For variable format 6, the first VOC slot holds gas saturation instead of a
					// mole fraction; formats 0 to 5 use the mole fraction, and any other format
					// throws.
					if(j==0) {
						switch( tmvoc.getVarFormat(attr) ) {
							case 0:
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
								v1 = tmvoc.getVOCMolFrac(attr, tmvoc.getActiveID(j));
								break;
							case 6:
								v1 = tmvoc.getSg(attr).getValue(pt.x, pt.y, pt.z);
								break;
							default:
								throw new IOException("Error in writeIncon");
						}
					} else v1 = tmvoc.getVOCMolFrac(attr, tmvoc.getActiveID(j));
					IOUtil.writeDouble20Max(writer, v1);
					primaryVars[count] = v1;
					count++;
					// A line break follows every fourth value, but only when the state has more
					// than four values; four or fewer stay on one line.
					if( count % 4 == 0 && nState > 4 ) writer.println();
				}

				// Write NCGs
				for( int j=0, i1=TMVOC.NCG_AIR; j<nNCGs && i1<=TMVOC.NCG_ACETYLENE; i1++ )
				{
					// j counts only active NCGs. The last active one is replaced by water
					// saturation for formats 3, 5 and 6 and by Sn for format 4; formats 0 to 2
					// keep the mole fraction.
					if( tmvoc.getNCGActive(attr, i1) )
					{
						double v1;
						if(j==nNCGs-1) {
							switch( tmvoc.getVarFormat(attr) ) {
								case 0:
								case 1:
								case 2:
									v1 = tmvoc.getNCGMolFrac(attr, i1);
									break;
								case 3:
									v1 = tmvoc.getSw(attr).getValue(pt.x, pt.y, pt.z);
									break;
								case 4:
									v1 = tmvoc.getSn(attr).getValue(pt.x, pt.y, pt.z);
									break;
								case 5:
								case 6:
									v1 = tmvoc.getSw(attr).getValue(pt.x, pt.y, pt.z);
									break;
								default:
									throw new IOException("Error in writeIncon");
							}
						} else v1 = tmvoc.getNCGMolFrac(attr, i1);
						IOUtil.writeDouble20Max(writer, v1);
						primaryVars[count] = v1;
						count++;
						if( count % 4 == 0 && nState > 4 ) writer.println();
						j++;
					}
				}

				// Temperature is always the last value, evaluated at the node.
				double v = tmvoc.getT( attr ).getValue( pt.x, pt.y, pt.z );
				primaryVars[count] = v;
				IOUtil.writeDouble20Max(writer, v);
			}
			else
			{
				Point3d pt = cell.getNode();
				int count = 0;
				// Other EOSs write state variables 1 to nState at the node, breaking after every
				// fourth when there are more than four.
				for( int j=1; j<=nState; j++ ) {
					double val = d_doc.getEOS().getStateVar(attr,j).getValue(pt.x, pt.y, pt.z);
					primaryVars[count] = val;

					IOUtil.writeDouble20Max(writer, val);
					count++;
					if ( j % 4 == 0 && nState > 4)
						writer.println();
				}
			}

			writer.println();

			if( MINC && !thermal )
			{
				// MINC adds TOUGH_J minus 1 records for each non-thermal cell, with the id's first
				// character set by mincNumToChar(j+1) and blank porosity. For example, TOUGH_J 3
				// gives records marked '2' and '3', repeating the cell's values.
				for(int j=1; j<defaults.getInt("TOUGH_J"); j++)
				{
					writeCellIdRepFirstChar(writer, d_longNames, i, true, mincNumToChar(j+1), d_encoder);
					writer.print("               ");
					if(TMVOC.class.isInstance(d_doc.getEOS()))
                    IOUtil.writeInt2( writer, ((TMVOC)d_doc.getEOS()).getVarFormat(attr)+1);
					else if( HYDRATE.class.isInstance(d_doc.getEOS()))
					{
						String phase = ((HYDRATE)d_doc.getEOS()).getPhaseName(attr);
						writer.printf("  ");
						writer.print(phase);
					}
					else if( ECO2M.class.isInstance(d_doc.getEOS()))
                    IOUtil.writeInt2( writer, ((ECO2M)d_doc.getEOS()).getPhaseIndex(attr));
					writer.println();

					for(int v=0; v<nState; v++)
					{
						IOUtil.writeDouble20Max(writer, primaryVars[v]);
						if((v+1)%4 == 0 && nState > 4) writer.println();
					}
					writer.println();
				}

			}
		}

        // For confining beds, CON01 gets initial values only when the state has 2 or 3 variables;
        // the second is TOUGH_BedT and the others are 1.0.
        if(defaults.getInt("TOUGH_MOP15").intValue() == 1)
		{
			writer.println("CON01");
			if( nState == 2 )
			{
				IOUtil.writeDouble20Max(writer, 1.0);
				IOUtil.writeDouble20Max(writer, defaults.getDouble("TOUGH_BedT"));
				writer.println();
			}
			else if( nState == 3)
			{
				IOUtil.writeDouble20Max(writer, 1.0);
				IOUtil.writeDouble20Max(writer, defaults.getDouble("TOUGH_BedT"));
				IOUtil.writeDouble20Max(writer, 1.0);
				writer.println();
			}
		}
		writer.println();
	}

	/**
	 * Writes FOFT for active cells flagged by bit 1 of TOUGH_PrintCell or lying in a statistics
	 * region, plus the active cells of every well with a nonzero PrintCell. The TreeSet sorts ids
	 * and removes duplicates, so when the cap applies, the lowest ids are the ones kept.
	 */
	private void writeFoft( PrintWriter writer )
	{
		int totCells = d_doc.getTotalNumCells();
		Set<Integer> printCellIds = new TreeSet<>();
		boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;

		for( int i=0; i<totCells; i++ )
		{
			ICell cell = d_doc.getCell(i);
			Attributes attr = d_doc.getAttributes(cell);
			if( (attr.getInt("TOUGH_PrintCell").intValue() & 1) == 1 && attr.getBool("Active"))
				printCellIds.add( i );
			else if( attr.isDefined( "TOUGH_StatisticsRegion" ) && attr.getBool("Active"))
				printCellIds.add( i );
		}

		// Well cells are added whether or not the well itself is active.
		for( Attributes well : d_doc.getWells() )
		{
			int print = well.getInt("TOUGH_PrintCell").intValue();
			if( print == 0 ) continue;

			int cellCount = well.getInt("TOUGH_WellNumCells");
			for( int i=0; i<cellCount; i++ )
			{
				int cellNum = (int)well.getDouble("TOUGH_WellCellID" + i).doubleValue();
				ICell cell = d_doc.getCell( cellNum );
				Attributes attr = d_doc.getAttributes( cell );
				if( !attr.getBool("Active") ) continue;
				printCellIds.add( cellNum );
			}
		}

		if( printCellIds.size() > LIMIT_FOFT ){
			System.err.printf("[WARNING] Limiting FOFT output to %s cells.  %d cells ignored.%n", LIMIT_FOFT, printCellIds.size()-LIMIT_FOFT);
		}

		if( !printCellIds.isEmpty())
			writer.println("FOFT ----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		int count = 0;
		for( int iCell : printCellIds )
		{
			ICell cell = d_doc.getCell(iCell);
			Attributes attr = d_doc.getAttributes(cell);
			boolean thermal = attr.getBool("TOUGH_FixedThermo");
			writeCellId(writer, iCell, false, MINC, thermal, d_encoder);
			// HYDRATE adds 8 blanks after each id.
			if (HYDRATE.class.isInstance(d_doc.getEOS()))
			{
				writer.print("        ");
			}
			writer.println();
			if( ++count >= LIMIT_FOFT ) break;
		}
		if( !printCellIds.isEmpty() )
			writer.println();
	}

	/**
	 * Print GOFT as cell id / source id pairs.
	 */
	private void writeGoftAlfredo(PrintWriter writer, Map<Integer, List<String>> cellWellIds) {
		// Keeps only the source cells whose PrintCell bit 1 is set. Collectors.toMap gives no
		// order guarantee, so these lines need not follow GENER order.
		final Map<Integer, List<String>> printCells = cellWellIds
										.entrySet()
										.stream()
												.filter(e -> {
													Attributes attr = d_doc.getAttributes(d_doc.getCell(e.getKey().intValue()));
													return (attr.getInt("TOUGH_PrintCell").intValue() & 1) == 1;
												})
											 .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

		// Only active wells with a nonzero PrintCell are listed.
		final List<Attributes> wellList = d_doc
													.getWells()
														.stream()
														.filter(w -> w.getInt("TOUGH_PrintCell").intValue() != 0)
														.filter(w -> w.getBool("Active"))
														.collect(Collectors.toList());

		final Map<String, List<Integer>> wellPrintCells = new LinkedHashMap<>();
		for( Attributes well : wellList)
		{
			final List<Integer> singleWell = new ArrayList<>();
			int cellCount = well.getInt("TOUGH_WellNumCells");
			for( int i=0; i<cellCount; i++ )
			{
				int cellNum = (int)well.getDouble("TOUGH_WellCellID" + i).doubleValue();
				ICell cell = d_doc.getCell( cellNum );
				Attributes attr = d_doc.getAttributes( cell );
				if( !attr.getBool("Active") ) continue;
				singleWell.add( cellNum );
			}

			// Each component the well has a condition for gets its own key, and all keys share the
			// same list of active well cells.
			final IEOS eos = d_doc.getEOS();
			for( int iEq = 0; iEq < eos.getNumBCTypes(); iEq++ )
			{
				if( !eos.isCompBCDefined(well, iEq) )   continue;
				final String wellKey = WellEncoder.encodeWell( well.getInt("TOUGH_WellID"), iEq );
				wellPrintCells.put( wellKey, singleWell );
			}
		}

		// The GOFT header is written only when at least one line will follow; otherwise the method
		// returns without output.
		if(printCells.size() > 0 || wellPrintCells.values().stream().anyMatch( l -> !l.isEmpty() )) {
			writer.println("GOFT ----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		} else {
			return;
		}

		for( final Map.Entry<Integer, List<String>> e : printCells.entrySet() )
		{
			for(String s : e.getValue()) {
				// Ids here skip the MINC fracture form, unlike the other output-selection blocks.
				// Each cell gets one line per source name.
				writeCellId( writer, e.getKey().intValue(), false, false, false, d_encoder);
				IOUtil.writeString5( writer, s);
				writer.println();
			}
		}

		for( final Map.Entry<String, List<Integer>> e : wellPrintCells.entrySet() )
		{
			for(Integer p : e.getValue()) {
				writeCellId(writer, p.intValue(), false, false, false, d_encoder);
                IOUtil.writeString5(writer, e.getKey());
                writer.println();
			}
		}

		writer.println();
	}


	/***
	 * Write the GOFT block for cells flagged for printing that have sources, plus the cells of printed wells.
	 */
	private void writeGoft( PrintWriter writer, Set<Integer> printedCells )
	{
		// Writes GOFT: flagged active cells that had a GENER record, then cells of printed wells,
		// keeping first-seen order without duplicates. HYDRATE uses an SS_Time_Series header
		// instead of GOFT.
		Set<Integer> printCellIds = new LinkedHashSet<>();
		final int totalCells = d_doc.getTotalNumCells();
		for( int iOldCell=0; iOldCell < totalCells; iOldCell++ )
		{
			ICell cell = d_doc.getCell(iOldCell);
			Attributes attr = d_doc.getAttributes(cell);

			if( (attr.getInt("TOUGH_PrintCell").intValue() & 1) == 1 && attr.getBool("Active"))
			{
				printCellIds.add( iOldCell );
			}
		}

		// Only keep cells that were written in GENER
		printCellIds.retainAll( printedCells );

		// Well cells are added after the GENER filter, so they appear even without a GENER record
		// of their own. In separate mode without side files, printedCells is empty and only these
		// cells remain.
		for( Attributes well : d_doc.getWells() )
		{
			if( well.getInt("TOUGH_PrintCell").intValue() == 0 || !well.getBool("Active") ) continue;

			int cellCount = well.getInt("TOUGH_WellNumCells");
			for( int i=0; i<cellCount; i++ )
			{
				int cellNum = (int)well.getDouble("TOUGH_WellCellID" + i).doubleValue();
				ICell cell = d_doc.getCell( cellNum );
				Attributes attr = d_doc.getAttributes( cell );
				if( !attr.getBool("Active")) continue;
				printCellIds.add( cellNum );
			}
		}

		// check to see if there are too many records
		if( printCellIds.size() > LIMIT_GOFT ){
			System.err.printf("[WARNING] Limiting GOFT output to %s cells.  %d cells ignored.%n", LIMIT_GOFT, printCellIds.size()-LIMIT_GOFT);
		}

		if( !printCellIds.isEmpty())
		{
			// The header matches the EOS: SS_Time_Series for HYDRATE, GOFT otherwise.
			if(HYDRATE.class.isInstance(d_doc.getEOS()))
				writer.println("SS_Time_Series*----2----*----3----*----4----*----5----*----6----*----7----*----8");
			else
				writer.println("GOFT ----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
		}

		boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
		int count = 0;
		for( int iCell : printCellIds )
		{
			writeCellId(writer, iCell, false, MINC, false, d_encoder);

			writer.println();
			if( ++count >= LIMIT_GOFT ) break;
		}

		if( !printCellIds.isEmpty() )
			writer.println();
	}

	/**
	 * True when TOUGH_PrintCell is 2 or 3, meaning connection output for that cell.
	 */
	public boolean getPrintCoft(Attributes cellAttr) {
        int flag = cellAttr.getInt("TOUGH_PrintCell");
        return flag == 2 || flag == 3;
    }

	/**
	 * Writes COFT for every active connection that has at least one end with getPrintCoft true.
	 * The pre-scan over extra cells and mesh cells skips all collection when no cell asks for it.
	 */
	private void writeCoft( PrintWriter writer )
	{
		// Scan to see if any kind of printing is required
		boolean print = false;
		for( ICell cell : d_doc.getExtraCells() )
		{
			Attributes attr = d_doc.getAttributes(cell);
			if(attr.getBool("Active") && getPrintCoft( attr )) { print = true; break; }
		}


		if( !print ) {
			for( ICell cell : d_doc.getMesh().getCells(d_doc.getCellFilterActive()) )
			{
				Attributes attr = d_doc.getAttributes(cell);
				if( !getPrintCoft( attr )) continue;
				if( !attr.getBool("Active") ) continue;
				print = true;
				break;
			}
		}


		if( print )
		{
			Deque<IConnection> printCx = new ArrayDeque<>();
			// Mesh connections need both ends active and at least one end flagged.
			for( IConnection cx : d_doc.getMesh().getConnections(d_doc.getCxnFilterActive() ) )
			{
				ICell cellA = cx.getCellA();
				ICell cellB = cx.getCellB();

				Attributes attrA = d_doc.getAttributes(cellA);
				Attributes attrB = d_doc.getAttributes(cellB);

				final boolean isCoft = getPrintCoft( attrA ) || getPrintCoft( attrB );
				if(!isCoft)
				    continue;
				if( !(attrA.getBool("Active") && attrB.getBool("Active")) )
				    continue;

				printCx.add( cx );
			}

			for( ExtraCell cellA : d_doc.getExtraCells() )
			{
			    for ( IConnection cx : cellA.getConnections() )
			    {
			        // For an extra cell, the other end is whichever side of the connection is not
			        // the extra cell itself.
			        ICell cellB = (cx.getCellB() == cellA) ? cx.getCellA() : cx.getCellB();

			        Attributes attrA = d_doc.getAttributes(cellA);
			        Attributes attrB = d_doc.getAttributes(cellB);

			        final boolean isCoft = getPrintCoft( attrA ) || getPrintCoft( attrB );
			        if(!isCoft)
			            continue;
			        if( !(attrA.getBool("Active") && attrB.getBool("Active")) )
			            continue;

			        printCx.add( cx );
			    }
			}

			// The cap counts connections; records past LIMIT_COFT are dropped after the warning.
			if( printCx.size() > LIMIT_COFT ){
				System.err.printf("[WARNING] Limiting COFT output to %s cells.  %d cells ignored.%n", LIMIT_COFT, printCx.size()-LIMIT_COFT);
			}

			if( !printCx.isEmpty() )
			{
				int count = 0;

				writer.println("COFT ----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

				boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
				for( IConnection cx : printCx )
				{
					// Ids are taken from the connection's own A and B order, with the MINC
					// fracture form skipped for fixed-thermo ends.
					int iCellA = d_doc.getId( cx.getCellA() );
					int iCellB = d_doc.getId( cx.getCellB() );
					Attributes attrA = d_doc.getAttributes( cx.getCellA() );
					Attributes attrB = d_doc.getAttributes( cx.getCellB() );
					boolean thermalA = attrA.getBool("TOUGH_FixedThermo");
					boolean thermalB = attrB.getBool("TOUGH_FixedThermo");
					writeCellId( writer, iCellA, false, MINC, thermalA, d_encoder );
					writeCellId( writer, iCellB, false, MINC, thermalB, d_encoder );
					writer.println();
					if( ++count >= LIMIT_COFT ) break;
				}

				writer.println();
			}
		}
	}

	private void writeNover( PrintWriter writer )
	{
		// NOVER is written when TOUGH_PrintVersion is false.
		boolean noVersion = !d_doc.getDefaultAttributes().getBool("TOUGH_PrintVersion" );
		if( noVersion )
			writer.println("NOVER----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
	}

	/**
	 * Writes a MESHM MINC block when TOUGH_MINC is nonzero: the PART line, then J, the count of
	 * volume fractions, WHERE and the PAR values, then the fractions 8 per line, then a blank
	 * line.
	 */
	private void writeMinc( PrintWriter writer ) throws IOException
	{
		Attributes defaults = d_doc.getDefaultAttributes();

		if(defaults.getInt("TOUGH_MINC").intValue() != 0)
		{
			writer.println("MESHM----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
			writer.println("MINC");
			writer.print("PART ");
			// The MINC type and DUAL strings are right-aligned in 5-wide fields.
			writer.printf("%5s", defaults.getString("TOUGH_MINCTYPE"));
			writer.print("     ");
			writer.printf("%5s%n", defaults.getString("TOUGH_DUAL"));
			IOUtil.writeInt3(writer, defaults.getInt("TOUGH_J"));
			// TOUGH_VOL and TOUGH_PAR must hold lists of Double; the casts are unchecked.
			List<Double> vols = (List<Double>)defaults.get("TOUGH_VOL");
			IOUtil.writeInt3( writer, vols.size() );
			writer.printf( "%-4s", defaults.getString("TOUGH_WHERE") );
			List<Double> par = (List<Double>)defaults.get("TOUGH_PAR");
			// ONE-D writes one PAR value, TWO-D up to two and THRED up to three; any zero after
			// the first is left out.
			if( defaults.getString("TOUGH_MINCTYPE").equals("ONE-D") ){
                IOUtil.writeDouble10( writer, par.get( 0 ) );
            } else if( defaults.getString("TOUGH_MINCTYPE").equals("TWO-D") ){
                IOUtil.writeDouble10( writer, par.get( 0 ) );
				if(par.get(1).doubleValue() != 0)
					IOUtil.writeDouble10(writer, par.get(1));
            } else if( defaults.getString("TOUGH_MINCTYPE").equals("THRED") ){
                IOUtil.writeDouble10( writer, par.get( 0 ) );
				if(par.get(1).doubleValue() != 0)
					IOUtil.writeDouble10(writer, par.get(1));
				if(par.get(2).doubleValue() != 0)
					IOUtil.writeDouble10(writer, par.get(2));
			} else {
				// Any other MINC type writes the error text into the deck and throws IOException.
				String err = "Error in writing MINC PAR data";
				writer.println(err);
				throw new IOException(err);
			}
			writer.println();
			int count = 0;
			// Volume fractions are written 8 per line, with a closing break only after a partly
			// filled line.
			for( Double val : vols )
			{
                IOUtil.writeDouble10(writer,val);
                count++;
                if(count % 8 == 0) writer.println();
            }
            if(count % 8 != 0) writer.println();

			writer.println();
		}
	}

    /**
     * Writes GENER in the legacy format, where sources get sequential ids through writeCellId5.
     * One counter runs from 0 through every active well and then the cell sources, so ids stay
     * unique across the block.
     */
    private void writeLegacyGener(PrintWriter generWriter, Set<Integer> printedCells) throws IOException {
        assert printedCells != null;
        assert printedCells.isEmpty();

        int wellId = 0;

        generWriter.println("GENER----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
        int nWells = d_doc.getWells().size();

        for( int i=0; i<nWells; i++ )
        {
            Attributes well = d_doc.getWells().get(i);
            if( !well.getBool("Active")) continue;
            wellId = writeLegacyWellGenerData(generWriter, well, wellId, printedCells);
        }
        writeLegacyCellGenerData(generWriter, wellId, printedCells);
        generWriter.println();
    }

    /**
     * Writes one well's records and returns the next free id. Each record, one per cell per
     * component, takes its own id, so cells of one well get different names, unlike
     * writeWellGenerData.
     */
    private int writeLegacyWellGenerData(PrintWriter writer, Attributes well, int nextWellId, Set<Integer> printCellIds) throws IOException {
        int wellId = nextWellId;
        boolean printGEx = false;
        double exPrev = 0.0;

        Pair<int[], int[]> availComp = d_doc.getAvailableComps();
        int[] ieqs = availComp.v1;
        int[] itypes = availComp.v2;

        for( int i=0; i<ieqs.length; i++ )
        {
            if( !d_doc.getEOS().isCompBCDefined( well, ieqs[i] ) ) continue;
            Attributes condAttr = d_doc.getEOS().getCompBCAttr( well,ieqs[i] );

            String cmpName = getTypeName( condAttr, itypes[i] );

            Well w = new Well( well );

            int[] cellNums = w.getSortedWellCells( d_doc.getMesh(), d_doc.getCellFilterActive() );
            for( int iCell : cellNums )
                printCellIds.add( iCell );

            if( cmpName.equals("DELV") )
            {
                boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    int iOldCell = cellNums[i1];
                    ICell cell = d_doc.getMesh().getCell(iOldCell);

                    writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
                    ToughDoc.writeCellId5( writer, wellId, d_encoder );
                    wellId++;

                    if( d_longNames )
                        writer.print("            ");
                    else {
                        IOUtil.writeXa(writer, "", 20 - (d_encoder.getFormat() == 0 ? 5 : d_encoder.getFormat()));
                    }

                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                    {
                        // With no gradient, the first record carries the number of cells as NS1;
                        // with a gradient, every record writes 0.
                        if( i1 == 0 ) IOUtil.writeInt5( writer, cellNums.length);
                        else writer.print("     ");
                    }
                    else IOUtil.writeInt5( writer, 0);
                    writer.print("     ");

                    IOUtil.writeString4( writer, cmpName );
                    writer.print(" ");
                    IOUtil.writeDouble10( writer, condAttr.getDouble("TOUGH_GX") );

                    double gex = 0.0;
                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                        gex = condAttr.getDouble("TOUGH_EX");
                    else
                    {
                        double amboz = well.getDouble("TOUGH_WellMaxZOpen");
                        double ge = condAttr.getDouble("TOUGH_EX");
                        double gg = condAttr.getDouble("TOUGH_WellGradient");
                        Point3d pt = cell.getNode();
                        gex = ge + (amboz - pt.z)*gg;
                    }
                    IOUtil.writeDouble10( writer, gex );
                    // With no gradient, the third value is the cell's vertical size at its centre.
                    if( condAttr.getInt("TOUGH_WellGradientType").intValue() == 0 )
                        IOUtil.writeDouble10(writer,cell.getDzAtCenter());

                    writer.println();
                }
            }
            else
            {
                double sumWgts = 0.0;
                double[] ciWgts = new double[cellNums.length];
                boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;
                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    int iOldCell = cellNums[i1];
                    int cellIdx = findWellCellIndex( well, iOldCell );
                    double dz = well.getDouble("TOUGH_WellCellThick" + cellIdx);

                    double wgt = 0.0;
                    if( condAttr.getInt("TOUGH_WellApportionType").intValue() == 1 ) wgt = 1.0;
                    else if( condAttr.getInt("TOUGH_WellApportionType").intValue() == 0 ) {
                        ICell cell = d_doc.getCell(iOldCell);
                        Attributes cellAttr = d_doc.getAttributes(cell);
                        Attributes matAttr = cellAttr.getAttr("Material");
                        double perm = 0.0;
                        if( MINC )
                            perm = (matAttr.getDouble("TOUGH_FRACPERMX") + matAttr.getDouble("TOUGH_FRACPERMY"))/2.0;
                        else
                            perm = (matAttr.getDouble("TOUGH_PERMX") + matAttr.getDouble("TOUGH_PERMY"))/2.0;
                        Point3d pt = cell.getNode();
                        Value pmx = cellAttr.getValue("TOUGH_PMX");
                        wgt = perm * pmx.getValue( pt.x, pt.y, pt.z );
                    }
                    else throw new IOException();

                    ciWgts[i1] = wgt * dz;
                    sumWgts += wgt * dz;
                }

                for( int i1=0; i1<cellNums.length; i1++ )
                {
                    // Each cell's share of the well total is its weight times thickness divided by
                    // the sum over all the well's cells, as in writeWellGenerData.
                    double pct = ciWgts[i1]/sumWgts;

                    int iOldCell = cellNums[i1];
                    double sign = 1.0;

                    writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
                    ToughDoc.writeCellId5( writer, wellId, d_encoder );
                    wellId ++;

                    if( d_longNames )
                        writer.print("            ");
                    else {
                        writer.print("     ");
                        writer.print("     ");
                        writer.print("     ");
                    }

                    int ltab = condAttr.getInt("TOUGH_LTAB");

                    printGEx = false;
                    exPrev = 0.0;

                    if(ltab > 1) {
                        double maxTime = condAttr.getDouble("TOUGH_F1" + (ltab - 1));
                        double timeMax = d_doc.getDefaultAttributes().getDouble("TOUGH_TIMAX");
                        if (timeMax == 0 && maxTime < 1e50) {
                            printGEx = true;
                            exPrev = 1e50;
                        } else if (timeMax > maxTime) {
                            printGEx = true;
                            exPrev = timeMax;
                        }
                    }

                    IOUtil.writeInt5( writer, ltab+(printGEx?1:0) ); //NS1
                    writer.print("     "); //NR
                    IOUtil.writeString4( writer, cmpName ); //NTYPE
                    //negate gx if heat or mass
                    if( cmpName.equals("MASS") ) sign = -1.0;
                    else if( cmpName.equals("HEAT") && (condAttr.getDouble("TOUGH_GX") < 0.0) ) sign = -1.0;
                    int itab = condAttr.getInt("TOUGH_ITAB");
                    if( itab == 0 ) writer.print(" "); //ITAB
                    else IOUtil.writeInt1( writer, itab );

                    if( ltab <= 1 )
                    {
                        IOUtil.writeDouble10( writer, pct*sign*Math.abs( condAttr.getDouble("TOUGH_GX") ) );
                        if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                            writer.print("          ");
                        else
                            IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
                    }
                    else
                    {
                        writer.print("          ");
                        if( itab == 0 )
                        {
                            if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                                writer.print("          ");
                            else
                                IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
                        }
                    }

                    writer.print("          "); //ECOL

                    writer.println();

                    // Add profile index data if LTAB > 1
                    if( ltab > 1 )
                    {
                        int count = 1;
                        for( int k=0; k<ltab; k++ )
                        {
                            IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F1" + k).doubleValue());
                            if( count % 4 == 0 ) writer.println();
                            count++;
                        }
                        if( printGEx )
                        {
                            IOUtil.writeDouble14(writer,exPrev);
                            if( count % 4 == 0 ) writer.println();
                        }

                        if( (ltab+(printGEx?1:0)) % 4 != 0 )
                            writer.println();

                        count = 1;
                        for( int k=0; k<ltab; k++ )
                        {
                            IOUtil.writeDouble14(writer,sign*pct*Math.abs( condAttr.getDouble("TOUGH_F2" + k) ));
                            if( count % 4 == 0 ) writer.println();
                            count++;
                        }
                        if( printGEx )
                        {
                            IOUtil.writeDouble14(writer,sign*pct*Math.abs( condAttr.getDouble("TOUGH_F2" + (ltab-1)) ));
                            if( count % 4 == 0 ) writer.println();
                        }

                        if( (ltab+(printGEx?1:0)) % 4 != 0 )
                            writer.println();

                        // NE-2 data
                        if( itab > 0 )
                        {
                            count = 1;
                            for( int k=0; k<ltab; k++ )
                            {
                                IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F3" + k));
                                if( count % 4 == 0 ) writer.println();
                                count++;
                            }

                            if( printGEx )
                            {
                                IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F3" + (ltab-1)) ));
                                if( count % 4 == 0 ) writer.println();
                            }

                            if( (ltab+(printGEx?1:0)) % 4 != 0 )
                                writer.println();
                        }
                    }
                }
            }
        }
        return wellId;
    }

    /**
     * Writes legacy cell-source records with the same layout and sign rules as writeCellGenerData,
     * naming each record with the next sequential id. It returns the counter after the last
     * record.
     */
    private int writeLegacyCellGenerData(PrintWriter writer, int nextWellId, Set<Integer> printCellIds ) {
        int wellId = nextWellId;

        boolean printGEx = false;
        double exPrev = 0.0;

        Pair<int[], int[]> availComp = d_doc.getAvailableComps();
        int[] ieqs = availComp.v1;
        int[] itypes = availComp.v2;

        boolean MINC = d_doc.getDefaultAttributes().getInt("TOUGH_MINC").intValue() != 0;

        int nCells = d_doc.getTotalNumCells();
        for( int iCell=0; iCell<nCells; iCell++ )
        {
            ICell cell = d_doc.getCell(iCell);
            Attributes bcAttr = d_doc.getAttributes(cell);

            boolean active = bcAttr.getBool("Active");
            if( !active ) continue;

            for( int i=0; i<ieqs.length; i++ )
            {
                if( !d_doc.getEOS().isCompBCDefined(bcAttr, ieqs[i]) ) continue;
                Attributes condAttr = d_doc.getEOS().getCompBCAttr( bcAttr,ieqs[i] );

                // flux values are scaled by the projected area of layered cells
                double mulFactor = 1.0;
                if( condAttr.getBool( "TOUGH_IsFlux" ) && cell instanceof ILayeredCell )
                {
                    mulFactor = ((ILayeredCell)cell).getProjectedArea();
                }


                String cmpName = getTypeName( condAttr, itypes[i] );
                double sign = 1.0;

                int iOldCell = d_doc.getId(cell);

                printCellIds.add( iOldCell );

                writeCellId(writer, iOldCell, false, MINC, false, d_encoder);
                // The legacy source name is the numeric id formatted by writeCellId5, then the
                // counter advances by one.
                ToughDoc.writeCellId5( writer, wellId, d_encoder );
                wellId ++;

                if( d_longNames )
                    writer.print("            ");
                else {
                    IOUtil.writeXa(writer, "", 20 - (d_encoder.getFormat() == 0 ? 5 : d_encoder.getFormat()));
                }

                int ltab, itab;
                if( cmpName.equals("FILE") )
                {
                    writer.print("     "); //NS1
                    writer.print("     "); //NR
                    IOUtil.writeString5( writer, condAttr.getString("TOUGH_TITLE") );
                    IOUtil.writeDouble10( writer, condAttr.getDouble("TOUGH_GX") );

                    ltab = 0;
                    itab = 0;
                }
                else
                {
                    ltab = condAttr.getInt("TOUGH_LTAB");

                    printGEx = false;
                    exPrev = 0.0;
                    Attributes bcTimeSeries = d_doc.getDefaultAttributes();

                    if(ltab > 1) {
                        double maxTime = condAttr.getDouble("TOUGH_F1" + (ltab - 1));
                        double timeMax = bcTimeSeries.getDouble("TOUGH_TIMAX");
                        if (timeMax == 0 && maxTime < 1e50) {
                            printGEx = true;
                            exPrev = 1e50;
                        } else if (timeMax > maxTime) {
                            printGEx = true;
                            exPrev = timeMax;
                        }
                    }

                    IOUtil.writeInt5( writer, ltab+(printGEx?1:0) ); //NS1
                    writer.print("     "); //NR
                    IOUtil.writeString4( writer, cmpName ); //NTYPE
                    //negate gx if heat or mass
                    if( cmpName.equals("MASS") || (cmpName.equals("HEAT") && ((ltab <= 1 && condAttr.getDouble("TOUGH_GX") < 0.0)))) sign = -1.0;

                    itab = condAttr.getInt("TOUGH_ITAB" );
                    if (itab == 0 ) writer.print(" ");
                    else IOUtil.writeInt1( writer, itab );

                    if( ltab <= 1 )
                    {
                        IOUtil.writeDouble10( writer, sign*Math.abs( condAttr.getDouble("TOUGH_GX") ) * mulFactor );
                        if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                            writer.print("          ");
                        else
                            IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );

                    }
                    else
                    {
                        writer.print("          ");
                        switch( itab )
                        {
                            case 0:
                                if( cmpName.equals("HEAT") || cmpName.equals("MASS") )
                                    writer.print("          ");
                                else
                                    IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_EX") );
                                break;
                        }
                    }

                    writer.print("          ");

                    if (HYDRATE.class.isInstance(d_doc.getEOS()))
                    {
                        boolean inhibit = ((d_doc.getEOS().getMode() & 8) > 0);
                        if(inhibit && (cmpName.equals("WATE") || cmpName.equals("COM1")))
                            IOUtil.writeDouble10(writer,condAttr.getDouble("TOUGH_InhWInjMF") );

                        else writer.print("          ");
                    }
                }

                writer.println();

                // Add profile index data if LTAB > 1
                if( ltab > 1 )
                {
                    int count = 1;
                    for( int k=0; k<ltab; k++ )
                    {
                        IOUtil.writeDouble14(writer,condAttr.getDouble("TOUGH_F1" + k).doubleValue());
                        if( count % 4 == 0 ){
                            writer.println();
                        }
                        count++;
                    }
                    if( printGEx )
                    {
                        IOUtil.writeDouble14(writer,exPrev);
                        if( count % 4 == 0 ) writer.println();
                    }

                    if( (ltab+(printGEx?1:0)) % 4 != 0 )
                        writer.println();

                    count = 1;
                    for( int k=0; k<ltab; k++ )
                    {
                        if( cmpName.equals("HEAT"))
                            IOUtil.writeDouble14(writer,(condAttr.getDouble("TOUGH_F2" + k)* mulFactor));
                        else
                            IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F2" + k) ) * mulFactor);
                        if( count % 4 == 0 ) writer.println();
                        count++;
                    }
                    if( printGEx )
                    {
                        if( cmpName.equals("HEAT"))
                            IOUtil.writeDouble14(writer,(condAttr.getDouble("TOUGH_F2" + (ltab-1))* mulFactor));
                        else
                            IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F2" + (ltab-1)) ) * mulFactor);
                        if( count % 4 == 0 ) writer.println();
                    }

                    if( (ltab+(printGEx?1:0)) % 4 != 0 )
                        writer.println();

                    // NE-2 data
                    if( itab > 0 )
                    {
                        count = 1;
                        for( int k=0; k<ltab; k++ )
                        {
                            IOUtil.writeDouble14(writer, condAttr.getDouble("TOUGH_F3" + k));
                            if( count % 4 == 0 ) writer.println();
                            count++;
                        }

                        if( printGEx )
                        {
                            IOUtil.writeDouble14(writer,sign*Math.abs( condAttr.getDouble("TOUGH_F3" + (ltab-1)) ));
                            if( count % 4 == 0 ) writer.println();
                        }

                        if( (ltab+(printGEx?1:0)) % 4 != 0 )
                            writer.println();
                    }
                }
            }
        }
        return wellId;
    }

    /**
     * Maps a MINC continuum number to one character: 0 to 9 become digits, 10 to 35 become 'A' to
     * 'Z' ('7' + 10 is 'A'), and 36 to 61 become 'a' to 'z' ('=' + 36 is 'a'). Anything else
     * becomes '0'.
     */
    public static char mincNumToChar( final int v ) {
        if(v < 10) return Character.forDigit(v, 10);
        else if(v < 36) return (char)('7' + v);
        else if(v < 62) return (char)('=' + v);
        else return '0';
	}

    /**
     * Constant values are read without a position; any other Value is evaluated at the cell's
     * node.
     */
    private static double getValue( Value v, ICell cell )
	{
		if( v instanceof Value0D ) return v.getValue();
		Point3d pt = cell.getNode();
		return v.getValue( pt.x, pt.y, pt.z );
	}

	/**
	 * Same block sequence as writeToughFile, except that in separate mode the MESH, GENER and
	 * INCON files are always created, whatever createNewInput says. An empty filename in separate
	 * mode still returns before anything is written.
	 */
	public void writeToughFileMOD( Writer wrtr, String filename ) throws IOException
    {
        boolean separate = false;
        Writer meshFile = null;
        Writer generFile = null;
        Writer inconFile = null;
        PrintWriter meshWriter = null;
        PrintWriter generWriter = null;
        PrintWriter inconWriter = null;

        Attributes defaults = d_doc.getGlobalAttributes();
        if (d_doc.getGlobalAttributes().get("INPUT_SEPARATE") != null){
            separate = defaults.getBool("INPUT_SEPARATE");
        }
        if(separate){
            if(filename.isEmpty()){
                return;
            }
            File fl = new File(filename);
            String docName = fl.getParent();

            Path meshPath = Paths.get(docName).resolve("MESH");
            Path generPath = Paths.get(docName).resolve("GENER");
            Path inconPath = Paths.get(docName).resolve("INCON");
            meshFile = new BufferedWriter(new FileWriter(meshPath.toString()));
            generFile = new BufferedWriter(new FileWriter(generPath.toString()));
            inconFile = new BufferedWriter(new FileWriter(inconPath.toString()));
            meshWriter = new PrintWriter(meshFile);
            generWriter = new PrintWriter(generFile);
            inconWriter = new PrintWriter(inconFile);
        }

        PrintWriter writer = new PrintWriter( wrtr );

        writeTitle(writer);
        writeMemory(writer);
        writeRocks(writer);

        //Thermophysical properties part
        d_doc.getEOS().writeChemp( d_doc, writer );

        d_doc.getEOS().writeNCGas( d_doc, writer );

        writeSelec( writer );
        writeMulti( writer );
        writeDiffu( writer );
        d_doc.getEOS().writeHydrate( d_doc, writer );

        writer.println("START----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

        writeParam( writer );
        writeSolvr( writer );
        writer.println();	//item 8

        if( d_doc.getDefaultAttributes().getBool( "MOMOP_OUTPU_FLAG" ) ){
            writer.println(d_doc.getDefaultAttributes().getString("MOMOP_OUTPU_CONTENT"));
            writer.println();
        }

        writeTimes( writer );

        if(separate){
            writeEleme(meshWriter);
            writeConne(meshWriter);
        } else {
            writeEleme( writer );
            writeConne( writer );
        }

        int sourceIdFormat = 1; //0 selects the legacy format
        if(d_doc.getEOS() instanceof TMVOC)
            sourceIdFormat = 0;

        // A system property forces the legacy SOURCEID format
        if(System.getProperty("legacy_sourceid_format") != null){
            sourceIdFormat = 0;
        }

        Set<Integer> printCellIds = new HashSet<>();
        Map<Integer, List<String>> cellWellIds = Collections.emptyMap();
        if(separate) {
            if (sourceIdFormat != 0) {
                cellWellIds = writeGener(generWriter, printCellIds);
            } else {
                writeLegacyGener(generWriter, printCellIds);
            }
        }
        else{
            if (sourceIdFormat != 0) {
                cellWellIds = writeGener(writer, printCellIds);
            } else {
                writeLegacyGener(writer, printCellIds);
            }
        }


        if(separate) {
            writeIncon(inconWriter, separate, writer);
        }
        else
            writeIncon(writer, separate, writer);

        if( !HYDRATE.class.isInstance(d_doc.getEOS())) {
            writeFoft(writer);
            if(ToughDoc.isAlfredoCode(d_doc.getDefaultAttributes()) && sourceIdFormat != 0){
                writeGoftAlfredo(writer, cellWellIds);
            }
            else {
                writeGoft(writer, printCellIds);
            }
        } else {
            writeGoft(writer, printCellIds);
            writeFoft(writer);
        }

        writeCoft(writer);
        writeNover( writer );

        writeMinc( writer );

        // write reaction file inputs
        if(d_doc.getEOS().getT2React() != null){
            d_doc.getEOS().getT2React().writeREACT(writer);
        }

        if( d_doc.getDefaultAttributes().getBool( "TOUGH3_OUTPU_FLAG" ) ){
                writer.println(d_doc.getDefaultAttributes().getString("TOUGH3_OUTPU_CONTENT"));
                writer.println();
        }

        writer.println("ENDCY");

        if(separate){
            if (meshWriter != null) try { meshFile.close(); } catch (Exception e) {};
            if (generWriter != null) try { generFile.close(); } catch (Exception e) {};
            if (inconWriter != null) try { inconFile.close(); } catch (Exception e) {};
        }
    }

	/**
	 * Single-file variant: it ignores INPUT_SEPARATE and filename and writes every block, ELEME,
	 * CONNE, GENER and INCON included, to wrtr.
	 */
	public void writeToughFileORI( Writer wrtr, String filename ) throws IOException
    {
        PrintWriter writer = new PrintWriter( wrtr );
        writeTitle( writer );
        writeMemory(writer);
        writeRocks(writer);

        //Thermophysical properties part
        d_doc.getEOS().writeChemp( d_doc, writer );

        //NCG part
        d_doc.getEOS().writeNCGas( d_doc, writer );

        writeSelec( writer );
        writeMulti( writer );
        writeDiffu( writer );
        d_doc.getEOS().writeHydrate( d_doc, writer );
        writer.println("START----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");

        writeParam( writer );
        writeSolvr( writer );
        writer.println();	//item 8

        Attributes defaults = d_doc.getDefaultAttributes();

        if( defaults.getBool( "MOMOP_OUTPU_FLAG" ) ){
                writer.println(defaults.getString("MOMOP_OUTPU_CONTENT"));
                writer.println();
        }

        writeTimes( writer );
        writeEleme( writer );
        writeConne( writer );

        int sourceIdFormat = 1; //0 selects the legacy format
        if(d_doc.getEOS() instanceof TMVOC)
            sourceIdFormat = 0;

        // A system property forces the legacy SOURCEID format
        if(System.getProperty("legacy_sourceid_format") != null){
            sourceIdFormat = 0;
        }

        Set<Integer> printCellIds = new HashSet<>();
        Map<Integer, List<String>> cellWellIds = Collections.emptyMap();
        if (sourceIdFormat != 0) {
            cellWellIds = writeGener(writer, printCellIds);
        } else {
            writeLegacyGener(writer, printCellIds);
        }

        writeIncon(writer, false, writer);

        if( !HYDRATE.class.isInstance(d_doc.getEOS())) {
            writeFoft(writer);
            if(ToughDoc.isAlfredoCode(d_doc.getDefaultAttributes()) && sourceIdFormat != 0){
                writeGoftAlfredo(writer, cellWellIds);
            }
            else {
                writeGoft(writer, printCellIds);
            }
        } else {
            writeGoft(writer, printCellIds);
            writeFoft(writer);
        }

        writeCoft(writer);
        writeNover( writer );

        writeMinc( writer );

        // write reaction file inputs
        if(d_doc.getEOS().getT2React() != null){
            d_doc.getEOS().getT2React().writeREACT(writer);
        }

        if( defaults.getBool( "TOUGH3_OUTPU_FLAG" ) ){
                writer.println(defaults.getString("TOUGH3_OUTPU_CONTENT"));
                writer.println();
        }

        writer.println("ENDCY");
    }
}
