/*
 * Reads and writes ObvaLioDoc save files. Saving writes a plain-text negated stream version and a
 * newline, then a gzip-compressed object stream that holds the file version, a TeciIO mode, the
 * simulator mode, the document class name and the document's own data. Loading reads that text
 * prefix first. A value of zero or more, or exactly -1, sends the file down the legacy path, which
 * guesses the simulator mode by scanning the file's text for keywords; any other negative value
 * sends it down the compressed object-stream path. Both paths call checkMode to take a license for
 * the mode before newEmptyDoc builds the document that is then filled. PSInputStream maps class
 * names from older files to replacement classes and passes classes and objects through TeciIO.
 */
package obvalio.gui;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import obvalio.eos.EOS1;
import obvalio.legacy.Convert;
import obvalio.legacy.v132.eos.react.T2React;
import obvalio.legacy.v132.eos.react.T2ReactV2;
import obvalio.legacy.v132.eos.react.T2ReactV3;

import thunderheadeng.TeciIO;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;

/**
 *
 * Class for parsing a ObvaLio save file.
 *
 * This class handles the io and decides if the file is legacy or not
 *
 */
public class ObvaLioIo {

    ////////////////////////////////////////////////
    //
    // Predefined versions
    //
    

    /** Version 5 alpha 1. */
    public static final int VERSION_5_ALPHA1 = 100;
    /** Version 5 alpha 2. */
    public static final int VERSION_5_ALPHA2 = 101;
    /** Version 5, revision 1. */
    public static final int VERSION_5_V1 = 102;
    /** Version 5, revision 2. */
    public static final int VERSION_5_V2 = 103;
    /** Version 5, revision 3. */
    public static final int VERSION_5_V3 = 105;
    /** Version 5, revision 4. */
    public static final int VERSION_5_V4 = 106;
    /** Version 5, revision 5. */
    public static final int VERSION_5_V5 = 107;
    /** Version 5, revision 6. */
    public static final int VERSION_5_V6 = 108;
    /** Version 5, revision 7. */
    public static final int VERSION_5_V7 = 109;
    /** Version 6, revision 1. */
    public static final int VERSION_6_V1 = 110;
    /** Version 6, revision 2. */
    public static final int VERSION_6_V2 = 111;
    /** Version 6, revision 3. */
    public static final int VERSION_6_V3 = 112;
    /** Version 6, revision 4. */
    public static final int VERSION_6_V4 = 113;
    /** Version 2014.1 */
    public static final int VERSION_2014_1 = 114;
    /** Version 2014.2 */
    public static final int VERSION_2014_2 = 115;
    /** Version 2014.3 */
    public static final int VERSION_2014_3 = 116;
    /** Version 2015.1 */
    public static final int VERSION_2015_1 = 117;
    /** Version 2015.3 */
    public static final int VERSION_2015_3 = 118;
    /** Version 2015.4 */
    public static final int VERSION_2015_4 = 119;
    /** Version 2015.5 */
    public static final int VERSION_2015_5 = 120;
    /** Version 2016.1 */
    public static final int VERSION_2016_1 = 121;
    /** Version 2016.2 */
    public static final int VERSION_2016_2 = 122;
    /** Version 123 */
    public static final int VERSION_123 = 123;
    /** Version 124 */
    public static final int VERSION_124 = 124;
    /** Version 125 */
    public static final int VERSION_125 = 125;
    /** Version 126 */
    public static final int VERSION_126 = 126;
    /** Version 127 */
    public static final int VERSION_127 = 127;
    /** Version 128 */
    public static final int VERSION_128 = 128;
    /** Version 129 */
    public static final int VERSION_129 = 129;
    /** Version 130 */
    public static final int VERSION_130 = 130;
    /** Version 131 */
    public static final int VERSION_131 = 131;
    /** Version 132 */
    public static final int VERSION_132 = 132;
    /** Version 133: legacy T2React classes are resolved for older files */
    public static final int VERSION_133 = 133;
    /** Version 134 */
    public static final int VERSION_134 = 134;
    /** Version 135 */
    public static final int VERSION_135 = 135;
    /** Version 136 */
    public static final int VERSION_136 = 136;
    /** Version 137 */
    public static final int VERSION_137 = 137;
    /** Version 138 */
    public static final int VERSION_138 = 138;
    /** Version 139 */
    public static final int VERSION_139 = 139;

    /** The current version. */
    public static final int VERSION_CURRENT = VERSION_139;


    ////////////////////////////////////////////////
    //
    // Private stuff
    //
    


    /** The current stream version.  This should be incremented 
     *  if the stream format itself changes. */
    private static final int STREAM_VERSION_CURRENT = 2;


    // our delimiter for stream version portion of file
    private static final char STREAM_VERSION_DELIM = '\n';



    ////////////////////////////////////////////////
    //
    // Basic IO
    //
    
    

    /**
     *  Save a document.
     *
     */
    public static void save (File f, ObvaLioDoc doc, int mode) throws Exception {
        // os is reassigned as each wrapper is added, so the finally closes the outermost stream,
        // which finishes the gzip trailer and closes the file beneath it.
        OutputStream os = null;
        try {

            os = new FileOutputStream(f);
            // The version text goes to the raw file before the gzip wrapper, so load can read it
            // with a plain FileInputStream; with STREAM_VERSION_CURRENT of 2 the file begins with
            // the bytes "-2\n".
            writeStreamVersion(os, STREAM_VERSION_CURRENT);

            // Everything after the text prefix is compressed; loadNonLegacy wraps its input in
            // GZIPInputStream at the same point.
            os = new GZIPOutputStream(os);
            // The PSOutputStream constructor already writes the serialization header,
            // VERSION_CURRENT and the TeciIO mode, so those come first in the compressed data,
            // before the mode written below.
            PSOutputStream psOstream = new PSOutputStream(os);
            os = psOstream;

            // Mode
            psOstream.writeInt(mode);

            // Name of document class
            String docName = doc.getClass().getName();
            // loadNonLegacy reads this name and discards it, building the document from the mode
            // instead.
            psOstream.writeUTF(docName);

            // Doc
            doc.store(f, psOstream);

        } catch ( Exception e ) {
            throw e;
        } finally {
            if ( os != null ) {
                os.close();
            }
        }

    }



    /**
     *  Write the stream version to os using text.
     */
    private static void writeStreamVersion (OutputStream os, int version)
            throws Exception {

        // write a negated string version of the version
        os.write(Integer.toString(-version).getBytes());

        // delimeter
        os.write(STREAM_VERSION_DELIM);
    }



    /**
     *  Check a filename to see if it is a V4 legacy file (uncompressed text).
     *
     */
    public static boolean isV4Legacy (File f) {
        // Uses the same rule as load: a non-negative prefix, or exactly -1, marks a legacy file,
        // so a current save starting "-2\n" gives false. Any failure, such as a missing file, no
        // newline or a first line that is not an integer, also gives false.
        try ( FileInputStream fis = new FileInputStream(f) ) {
            int version = readStreamVersion(fis);
            return version >= 0
                    || version == -1; // some old v4 files
        } catch ( Exception e ) {}
        return false;
    }



    /**
     *  Load a ObvaLioDoc.
     *
     *  Reads the stream version at the start of the file to decide
     *  whether it is a legacy or a non-legacy file.
     *
     */
    public static Pair<Integer,ObvaLioDoc> load (File file, 
                                                  WarningReport<Warning> report)
            throws IOException, ClassNotFoundException {

        // open up our file
        FileInputStream fis = null;
        // This finally is what closes the file on every path; in the legacy branch fis is already
        // closed, and a second close of a FileInputStream has no effect.
        try {

            // open up our file
            fis = new FileInputStream(file);

            // read the stream version written in front of the data
            int version = readStreamVersion(fis);
            // Current saves always write -2, so -1 or a value of zero or more can only come from
            // older formats. Example: a file whose first line is "-1" goes to loadLegacy, and one
            // starting "-2" goes to loadNonLegacy.
            if ( version >= 0
                    || version == -1 ) {
                // we clearly don't have a V5 file (we couldn't have), so
                // we must be dealing with a legacy file

                // close our stream and open up a new one for legacy loading
                fis.close();

                // Non-negative values map to 0 and -1 maps to 1; the result is only printed.
                int streamVersion = version >= 0 ? 0
                        : 1;

                System.out.println("Reading legacy file stream version "
                        + streamVersion + "...");

                // read a legacy file
                return loadLegacy(file, report);
            } else {

                // we have ourselves a V5 non-legacy file
                return loadNonLegacy(file, fis, report);

            }

        } finally {
            if ( fis != null ) {
                try {
                    fis.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
    }




    /**
     * Reads one byte at a time up to the first '\n', casting each byte to char, then parses the
     * collected text as an int. End of stream before the delimiter, or text that is not a plain
     * integer (an empty first line, say), throws IOException. On success the stream is left just
     * after the delimiter, which is where the gzip data of a current save begins.
     */
    private static int readStreamVersion (InputStream is) throws IOException {

        // read until delimiter
        StringBuilder sb = new StringBuilder();
        while ( true ) {
            int tmp = is.read();
            if ( tmp == -1 ) {
                throw new IOException("File Read Error: " +
                        "Unable to determine file stream version.");
            }
            char c = (char)tmp;
            if ( c == STREAM_VERSION_DELIM ) {
                break; // we are done
            } 
            sb.append(c);
        }

        // try to convert to an int
        String vstr = sb.toString();
        try {
            return Integer.parseInt(vstr);
        } catch ( Exception e ) {
            throw new IOException("File Read Error: " +
                    "Unable to determine file stream version.");
        }

    }



    /**
     *  Read a non-legacy (proper) file.
     *
     */
    private static Pair<Integer,ObvaLioDoc> loadNonLegacy (
            File file, InputStream is, WarningReport<Warning> report)
            throws IOException, ClassNotFoundException {

        // Always compressed
        InputStream gzis = new GZIPInputStream(is);

        // The PSInputStream constructor consumes the serialization header, the file version and,
        // for version 101 and later, the TeciIO mode, so the readInt below gets the simulator
        // mode.
        PSInputStream psin = new PSInputStream(gzis);

        // refuse files written by a newer version
        if ( psin.getVersion() > VERSION_CURRENT ) {
            // Closing the object stream also closes the gzip and file streams beneath it.
            psin.close();
            throw new IOException("The file was made " +
                        "with a newer version of ObvaLio.");
        }

        // The file version is only printed here; PSInputStream keeps its own copy for class
        // resolution.
        final int version = psin.getVersion();
        System.out.printf("File Version: %d\n", version);

        // Mode
        int mode = psin.readInt();

        // check to see if we have the proper product for this mode
        checkMode(mode);

        // Doc (the stored class name is skipped)
        psin.readUTF();
        // The class created depends only on the mode, not on the class name stored in the file.
        ObvaLioDoc doc = newEmptyDoc(mode);
        doc.load(file, psin, report);

        // The Integer in the returned pair is the simulator mode, not the file version.
        return new Pair<Integer,ObvaLioDoc>(mode, doc);
    }



    /**
     *  Return a new legacy document.
     *
     */
    private static Pair<Integer,ObvaLioDoc> loadLegacy (
            File src, WarningReport<Warning> report) throws IOException {

        // determine the mode
        int mode = getLegacyDocumentMode(src);
        // -1 means neither "TOUGH" nor "TETRAD" was found on any line, or the file could not be
        // read.
        if ( mode == -1 ) {
            throw new IOException("File Read Error: " +
                    "Unable to determine simulator mode.");
        }

        // we no longer support legacy TETRAD files
        if ( mode == 5 ) {
            // Mode 5 is what getLegacyDocumentMode returns when "TETRAD" wins; it is rejected
            // before any license is taken.
            throw new IOException("File Read Error: " +
                    "TETRAD is no longer supported.");
        }

        // check to see if we have the proper product for this mode
        checkMode(mode);

        // Load document
        ObvaLioDoc doc = newEmptyDoc(mode);
        // The legacy loader gets the file path rather than a stream, since load has already closed
        // its stream.
        doc.loadLegacy(src.getAbsolutePath(), report);

        return new Pair<Integer,ObvaLioDoc>(mode, doc);
    }



    /**
     *  Return a new empty document.
     *
     */
    private static ObvaLioDoc newEmptyDoc (int mode) {
        // Every loaded document starts from EOS1.createEOS1(), and the load methods then fill it
        // from the file.
        return ObvaLio.newDocument(mode, EOS1.createEOS1());
    }



    /**
     *  Check mode.  This will throw an IOException if we don't have a license.
     *  Also release any extra currently acquired licenses.
     *
     */
    private static void checkMode (int mode) throws IOException {

        // After a license is acquired, every other acquired license whose product differs,
        // ignoring case, is released; the stream is collected into a list first, so the releases
        // run over that list rather than over the stream still being read.
        ObvaLioLM lm = ObvaLio.instance().getLicenseManager();

        // see if we can get a license
        final String product = lm.getProductName(mode);
        // Modes map to product names through ObvaLioLM.getProductName, so modes sharing a product,
        // such as 1 and 21, take the same license.
        final boolean gotIt = lm.acquireLicense(product);

        // no go?
        if ( !gotIt ) {
            // report back
            String msg = String.format("Current license does not support " +
                    "requested simulator mode: %s",
                    ObvaLioOptions.getLicenseName(mode));
           // On failure nothing already held is released; the release step runs only after a
           // successful acquire.
           throw new IOException(msg);
        }

        // we got one--make sure that we have only this one license
        lm.getAcquiredLicenses()
                .stream()
                .filter(lic -> !lic.getProduct().equalsIgnoreCase(product))
                .collect(Collectors.toList())
                .stream()
                .forEach(lic -> lm.releaseAcquiredLicense(lic));
    }



    /**
     *  Determine the mode based on legacy file contents.
     *
     */
    private static int getLegacyDocumentMode (File file) {

        // first check for TOUGH or TETRAD
        String[] modes = new String[] { "TOUGH", "TETRAD" };
        // Counts lines rather than occurrences, across the whole file. Example: 10 lines
        // mentioning TOUGH and 2 mentioning TETRAD give counts {10, 2}, which picks the TOUGH
        // branch. Lines containing "iTOUGH" or "TOUGHREACT" also count as TOUGH here.
        int[] counts = countOccurances(file, modes);

        // A tie, including zero against zero, skips this branch, so TETRAD is picked only when it
        // has at least one line and TOUGH has no more lines than it.
        if ( counts[0] > counts[1] ) {

            // TOUGH it is.  (or none)
            // need to differentiate between the others somehow:
            modes = new String[] { "REACT", "HYDRATE", "iTOUGH", "TMVOC" };
            // Counting stops at the first matching line, and within that line the words are tried
            // in array order, so a line holding both "TMVOC" and "REACT" gives 0, not 3.
            int mode = containsWhich(file, modes);

            // now map mode to simulator mode
            switch ( mode ) {

                // case "REACT":
                case 0:
                    // The numbers returned are keys of ObvaLioLM's product map, so 4, 6, 7, 3 and
                    // 1 select the TOUGHREACT, TOUGHFX, iTOUGH, TMVOC and TOUGH products.
                    return 4; // TOUGHREACT

                // case "HYDRATE":
                case 1:
                    return 6; // TOUGHFX

                // case "iTOUGH":
                case 2:
                    return 7; // iTOUGH

                // case "TMVOC":
                case 3:
                    return 3; // TMVOC

                // there were no hits
                case -1:
                default:
                    // With no keyword from the second list, a file where TOUGH won defaults to
                    // mode 1.
                    return 1; // TOUGH

            }

        } else if ( 0 < counts[1] ) {
            
            // TETRAD it is
            return 5; // TETRAD

        } 

        // we have no hits
        return -1;
    }



    /**
     *  Return the index of the first word seen in f or -1.
     *
     */
    private static int containsWhich (File f, String... words) {
        // A max of 1 makes the scan stop at the first line containing any of the words.
        int[] found = countOccurances(f, 1, words);
        for ( int i = 0; i < found.length; ++i ) {
            if ( found[i] > 0 ) {
                return i;
            }
        }
        // Also returned when the file cannot be read, since the counts then stay zero.
        return -1;
    }



    /**
     *  Count occurances of words in f.
     *
     */
    private static int[] countOccurances (File f, String... words) {
        // Integer.MAX_VALUE means the whole file is scanned in practice.
        return countOccurances(f, Integer.MAX_VALUE, words);
    }



    /**
     *  Count occurances of words in f, stopping after max hits.
     *
     */
    private static int[] countOccurances (File f, int max, String... words) {
        // counts grows by at most one per word per line, while nCounts totals the hits for all
        // words, so max caps the combined number of hits. Read errors are printed and whatever was
        // counted so far is returned, so an unreadable file gives all zeros.
        BufferedReader in = null;
        int[] counts = new int[words.length];
        int nCounts = 0;
        try {        
            in = new BufferedReader(new FileReader(f));
            String line;
            while ( (line = in.readLine()) != null ) {
                for ( int i = 0; i < words.length; ++i ) {
                    if ( line.contains(words[i])) {
                        ++counts[i];
                        if ( ++nCounts >= max ) {
                            // The early return still runs the finally below, which closes the
                            // reader.
                            return counts;
                        }
                    }
                }
            }
        } catch ( Throwable t ) {
            t.printStackTrace();
        } finally {
            if ( in != null ) {
                try {
                    in.close();
                } catch ( Exception e ) {
                }
            }
        }
        return counts;
    }

    
    

    ////////////////////////////////////////////////
    //
    // Useful Routines
    //
    


    /**
     *  Convert any pre-v5 file data to Cxx stuff.
     *
     */
    public static boolean convertPreV5Data (ObvaLioDoc doc, 
                                            WarningReport<Warning> warnings) {

        // The boolean result comes straight from Convert.convert.
        return Convert.convert(doc, warnings);    
    }



    /**
     *  Release any leftover pre-v5 file data.
     *
     */
    public static boolean releaseOldData (ObvaLioDoc doc) {
        doc.removeLegacyCxxData();
        // Always true, whatever removeLegacyCxxData did.
        return true;
    }



    /**
     *  Write out os a native object using the passed in file for temporary IO.
     */
    public static void writeNativeObject (File context, ObjectOutputStream os, 
                                          Object obj) throws IOException {

        // get a temp file in the same directory as the original
        File tmpFile = File.createTempFile("obvalio", ".tmp", 
                context.getParentFile());

        // write out the tmp file
        ObvaLioDoc.writeNativeObject(tmpFile.getAbsolutePath(), obj);

        // The temp file is created and filled before this try, so the finally only covers the
        // length check and the copy.
        try {

            // write file length to os
            long len = tmpFile.length();

            // an empty temp file means the object could not be written
            if ( len == 0 ) {
                String msg = String.format("Could not write to temporary " +
                        "file, %s.%n" +
                        "Check permissions and try again.",
                        tmpFile.getAbsolutePath());
                // Throwing here means a zero length is never written, which is the value
                // readNativeObject treats as a corrupt file.
                throw new IOException(msg);
            }

            // The 8-byte length must come right before the raw bytes, because readNativeObject
            // reads exactly this many bytes after it.
            os.writeLong(len);

            // copy the data over to os
            InputStream tmpIs = new FileInputStream(tmpFile);
            // A 32 KB buffer; read returns at most this much per pass and the loop ends at end of
            // file.
            byte[] buf = new byte[32768];
            int read, pos = 0;
            while ( (read = tmpIs.read(buf)) > 0 ) {
                os.write(buf, 0, read);
            }
            tmpIs.close();

        } finally {

            // always delete the temp file
            tmpFile.delete();
            
        }
    }



    /**
     *  Read a native object from is.
     *
     */
    public static Object readNativeObject (File context, ObjectInputStream is) 
            throws IOException {

        // read how many bytes we need to copy over
        long len = is.readLong();
        // A zero length is never written by writeNativeObject, so it is taken to mean a damaged
        // file.
        if ( len == 0 ) {
            throw new IOException("File is corrupt.");
        }

        // dump these from is
        File tmpFile = File.createTempFile("obvalio", ".tmp", 
                context.getParentFile());
        // The temp file is placed next to context; if context has no parent directory,
        // createTempFile falls back to the default temp directory.
        FileOutputStream tmpOs = new FileOutputStream(tmpFile);
        byte[] buf = new byte[32768];
        for ( long l = len; l > 0; ) {
            // Example: a length of 70000 is copied in chunks of 32768, 32768 and 4464 bytes, after
            // which l reaches 0. readFully blocks until each chunk is complete and throws
            // EOFException if the stream ends first.
            int read = (int)Math.min(l, buf.length);
            is.readFully(buf, 0, read);
            tmpOs.write(buf, 0, read);
            l -= read;  
        }
        tmpOs.close();

        // read it in
        Object obj = ObvaLioDoc.readNativeObject(tmpFile.getAbsolutePath());

        // zap the temp file
        tmpFile.delete();

        
        // The temp file has already been deleted by the time the object is returned.
        return obj;
    }



    /**
     * unzip the byte array 
     * @param compressed byte array to decompress
     * @return uncompressed string
     */
    public static String unzip (byte[] compressed) {

        // Inflates zlib-wrapped data, the format zip produces, and decodes the result as UTF-8;
        // any failure is printed and null is returned.
        try {

            Inflater inf = new Inflater();
            inf.setInput(compressed);
            // The input length is only a starting capacity; the output stream grows as needed.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(
                compressed.length);
            byte[] buf = new byte[1024];
            while ( !inf.finished() ) {
                int n = inf.inflate(buf);
                // All input is given up front, so an inflate that yields no bytes while it still
                // needs input or a dictionary means the data is cut short; without this check the
                // loop would never end.
                if ( n == 0 && ( inf.needsInput() || inf.needsDictionary() ) ) {
                    throw new IOException("Incomplete compressed data.");
                }
                baos.write(buf, 0, n);
            }
            baos.close();
            // The bytes are always decoded as UTF-8, so a matching zip call must be given UTF-8
            // bytes.
            return baos.toString("UTF-8");

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return null;
    }

    

    /**
     * zip the byte array
     * @param decompressed byte array to compress
     */
    public static byte[] zip (final byte[] decompressed) {

        try {

            // Uses the default zlib wrapper, which matches the default Inflater in unzip.
            Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
            def.setInput(decompressed);
            // finish() must come before the loop, or the deflater never reports finished and the
            // loop never ends.
            def.finish();
            ByteArrayOutputStream baos = 
                    new ByteArrayOutputStream(decompressed.length);
            byte[] buf = new byte[32768];
            while ( !def.finished() ) {
                int n = def.deflate(buf);
                baos.write(buf, 0, n);
            }
            baos.close();
            return baos.toByteArray();

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Null is returned only after an exception has been printed.
        return null;
    }



    /**
     * Streams other than PSInputStream are treated as VERSION_139, a fixed value that will not
     * follow VERSION_CURRENT if that is raised.
     */
    public static int getVersion (ObjectInputStream is) {
        if ( is instanceof PSInputStream ) {
            return ((PSInputStream)is).getVersion();
        }
        // assume latest
        return VERSION_139;
    }



    ////////////////////////////////////////////////
    //
    // IO Classes
    //
    


    /**
     *  OS for writing.
     *
     */
    private static class PSOutputStream extends ObjectOutputStream {

        /**
         * After the serialization header, the version and the TeciIO mode 17 are written as plain
         * ints; PSInputStream reads them back in the same order.
         */
        public PSOutputStream (OutputStream os) throws IOException {

            super(os);

            // write the version
            writeInt(ObvaLioIo.VERSION_CURRENT);

            // write the TeciIO mode
            writeInt(17);

        }

    }


    /**
     *  Object input stream for reading ObvaLio files.
     *
     *  Reads the file version and TeciIO mode, and resolves classes and
     *  objects from older file versions to their current replacements.
     *
     */
    public static class PSInputStream extends ObjectInputStream {

        /** The version we were created with */
        private final int d_version;

        /** Tecio object for converting. */
        private final TeciIO d_teciIO;

        /** Map of version to map of names to classes. */
        private final NavigableMap<Integer,Map<String,Class>> d_classLookup;



        public PSInputStream (InputStream is) throws IOException {

            super(is);

            // read the version first thing
            d_version = readInt();

            // The TeciIO mode depends on version
            int mode;
            // Files older than VERSION_5_ALPHA2 (101) hold no mode int, so 4 is used; reading an
            // int there would consume document data.
            if ( d_version < VERSION_5_ALPHA2 ) {
                mode = 4;
            } else {
                mode = readInt();
            }

            // Create Tecio that enables conversion of old objects
            d_teciIO = new TeciIO(mode);
            // Without this, ObjectInputStream never calls resolveObject, and TeciIO would never
            // see the objects read.
            enableResolveObject(true);

            // initialize lookup table
            d_classLookup = new TreeMap<>();
            // Must run after d_classLookup is assigned, since addLegClass writes into it.
            initLegClasses();
        }



        /**
         *  Return the version we are being created from.
         *
         */
        public int getVersion () {
            // The version read from the stream header, fixed for the life of the stream.
            return d_version;
        }
        
        

        /**
         * Checks to see if the stream is from a newer version than the
         * current version
         * @return true if the stream is newer
         */
        public boolean isNewer() {
            // loadNonLegacy refuses such files before reading the mode, so this is true only for
            // streams created elsewhere.
            return d_version > VERSION_CURRENT;
        }
        

        @Override
        protected Class<?> resolveClass (ObjectStreamClass osc)
                throws IOException, ClassNotFoundException {

            // check our lookup table for a more recent class
            String name = osc.getName();
            // tailMap(d_version, false) keeps only versions strictly greater than the file's, in
            // ascending order, and the first match wins. Example: a version 132 file sees the 133
            // entries, so "obvalio.eos.react.T2React" resolves to the legacy T2React; a file of
            // version 133 or later skips them.
            for ( Map<String,Class> map : d_classLookup.tailMap(
                    d_version, false).values() ) {
                Class cls = map.get(name);
                if ( cls != null ) {
                    System.out.printf("Resolving %s -> %s%n",
                            name, cls.getName());
                    return cls;
                }
            }

            // try to resolve the class with TeciIO
            Class tecioCls = d_teciIO.resolveClass(osc);
            // TeciIO gets the first chance; a null from it falls back to the default resolution.
            Class lookupCls = tecioCls != null
                            ? tecioCls
                            : super.resolveClass(osc);

            return lookupCls;
        }



        @Override
        protected Object resolveObject (Object obj) throws IOException {
            // Every object read passes through TeciIO, which may hand back a different object.
            obj = d_teciIO.resolveObject(obj);

            return obj;
        }



        /**
         *  Add cls as a resolution for the class represented by the
         *  objectStreamClassName at the specified version.
         *
         */
        private void addLegClass (int version, 
                                  String objectStreamClassName, Class cls) {

            // add in our map
            Map<String,Class> map = d_classLookup.get(version);
            // Each version's map is created on first use; adding the same name twice for one
            // version keeps the last class.
            if ( map == null ) {
                map = new HashMap<>();
                d_classLookup.put(version, map);
            }
            map.put(objectStreamClassName, cls);
        }



        /**
         *  Fill in our map.
         *
         */ 
        private void initLegClasses () {

            // All four entries are keyed at VERSION_133, so they apply only to files of version
            // 132 or earlier.
            addLegClass(VERSION_133, "obvalio.eos.react.T2ReactV3", 
                    T2ReactV3.class);
            addLegClass(VERSION_133, "obvalio.eos.react.T2ReactV2", 
                    T2ReactV2.class);
            addLegClass(VERSION_133, "obvalio.eos.react.T2React", 
                    T2React.class);
            addLegClass(VERSION_133, "obvalio.eos.react.T2React$AttrPair",
                    T2React.AttrPair.class);

        }

    }

}
