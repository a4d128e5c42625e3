/*
 * Parses a text thermodynamic database into a ThermoDB. After skipping a header, it reads a
 * temperature count and then five sections in fixed order: primary species, secondary species,
 * minerals, gases and surfaces. Each record is added to group 0 through 4 of the table, in section
 * order. Each section is a run of records that ends at a record whose first token is null, quoted
 * or not, and lines are split by a regex tokenizer that strips surrounding ticks. The temperature
 * count lives in a static field read by the later sections, and basis checks for secondary species
 * search the primary species already loaded, so the readers must run in this order.
 */
package obvalio.eos.react;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThermoDBParser 
{
    /**
     * A single-quoted token, ticks included; it may contain spaces, so 'a b' is one token.
     */
    private static final String STR_TICK = "['][^']*[']";
    /**
     * An unquoted token: a first character that is neither whitespace nor a tick, then any run of
     * non-whitespace, so a tick inside it, as in a'b, does not end it.
     */
    private static final String STR_WHITE = "[\\S&&[^']][\\S]*";
    /**
     * The quoted form is tried first at each position. A lone tick with no closing tick matches
     * neither branch, so find moves past it.
     */
    private static final Pattern TOKEN = Pattern.compile(STR_TICK + "|" + STR_WHITE);
    
    /**
     * Hands out the tokens of one line in order; its only state is the matcher's position in that
     * line.
     */
    private static class PatternTokenizer 
    {    
        Matcher i_match;
        
        public PatternTokenizer(Pattern tokenPattern, String s)
        {
            i_match = tokenPattern.matcher(s);
        }
        
        /**
         * Returns the next match with its ticks removed, or null once the line has no more tokens.
         * Callers use that null to detect an optional tail of values or an end-of-section record.
         */
        public String nextToken()
        {
            String rv = null;
            
            if (i_match.find()) {
                rv = ThermoDBParser.stripTicks(i_match.group());
            }
            
            return rv;
        }
    }
    
    /**
     * Runs the section readers in the order the format needs. Any exception returns null,
     * including the NullPointerException raised when input ends before a section is finished and
     * the NegativeArraySizeException from a negative count. The reader is closed in every case.
     */
    private static ThermoDB load(BufferedReader reader)
    {
        ThermoDB tab = new ThermoDB();
        
        try {
            readHeader(tab, reader);
            readTempPoints(tab, reader);
            readPrimSpec(tab, reader);
            readSecSpec(tab, reader);
            readMinerals(tab, reader);
            readGas(tab, reader);
            readSurfaces(tab, reader);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A partly filled table is dropped, so callers get either a complete parse or null.
            tab = null;
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                } 
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return tab;
    }
    
    /**
     * True only when load yields a table; null or empty input gives false. The parsed table is not
     * kept.
     */
    public static boolean validate(String data)
    {
        boolean rv = false;
        ThermoDB tab = load(data);
        
        if (tab != null) {
            rv = true;
        }
        
        return rv;
    }
    
    /**
     * Null or empty data returns null without any parsing.
     */
    public static ThermoDB load(String data)
    {
        ThermoDB tab = null;
        
        if (data != null) {
            if (data.length() != 0) {
                BufferedReader reader = new BufferedReader(new StringReader(data));
                tab = load(reader);
            }
        }
        
        return tab;
    }
    
    /**
     * Discards lines up to and including the first one that starts with !end-of-header. If no line
     * does, readLine returns null, startsWith throws, and load returns null.
     */
    private static void readHeader(ThermoDB tab, BufferedReader reader) 
            throws IOException
    {
        String line;
        
        while (true) {
            line = reader.readLine();
            if (line.startsWith("!end-of-header")) {
                break;
            }
        }
    }
            
    /**
     * Number of temperature points. It is set by readTempPoints and sizes and fills the
     * per-temperature arrays of the three-line sections. Being static, it holds the value from the
     * most recent load.
     */
    private static int d_numTemps;
    
    /**
     * Takes the first non-blank, non-comment line after the header, ignores its first token and
     * parses the second as the point count; a line such as 'temps' 8 sets the count to 8.
     */
    private static void readTempPoints(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        PatternTokenizer tok = getTokenizer(TOKEN, reader);
        tok.nextToken();
        d_numTemps = Integer.parseInt(tok.nextToken());
    }
    
    private static void readPrimSpec(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        // This first line is read as is, so a blank or # line here is not skipped as it is
        // elsewhere. A blank line gives no name token and makes the load return null.
        String line = reader.readLine();
        PatternTokenizer tok = new PatternTokenizer(TOKEN, line);
        
        String name = tok.nextToken();
        // Each primary record is one line of name, a0, z and unknownA.
        while (!name.equals("null")) {
            Double a0 = Double.valueOf(tok.nextToken());
            Double z = Double.valueOf(tok.nextToken());
            Double unknownA = Double.valueOf(tok.nextToken());
            ThermoDBEntry entry = new ThermoDBEntry();
            
            entry.put(ThermoDBEntry.FIELD_NAME, name);
            entry.put(ThermoDBEntry.FIELD_A0, a0);
            entry.put(ThermoDBEntry.FIELD_Z, z);
            entry.put(ThermoDBEntry.FIELD_UNKNOWNA, unknownA);
            
            // basisKnown later searches group 0 by name.
            tab.addEntry(0, entry);

            // getTokenizer returns null at end of input, so a section with no terminating null
            // record makes the next nextToken call throw.
            tok = getTokenizer(TOKEN, reader);
            name = tok.nextToken();
        }
    }
    
    /**
     * Each secondary species spans three lines. The header line holds name, a0, z, unknownA, ncps,
     * then ncps pairs of coefficient and species name. The next line holds a leading token and
     * d_numTemps values. The last holds a leading token, five reg values and optionally five more.
     */
    private static void readSecSpec(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        PatternTokenizer tok = getTokenizer(TOKEN, reader);
        String name = tok.nextToken();
        
        while (!name.equals("null")) {
            try {
                Double a0 = Double.valueOf(tok.nextToken());
                Double z = Double.valueOf(tok.nextToken());
                Double unknownA = Double.valueOf(tok.nextToken());
                Integer ncps = Integer.valueOf(tok.nextToken());

                // Array sizes come from the header count and the shared temperature count.
                ParamPair[] pPair = new ParamPair[ncps.intValue()];
                Double[] dummy =    new Double[d_numTemps];
                Double[] reg =      new Double[5];
                Double[] regOpt =   new Double[5];

                // fail stays true only while every basis name read so far matches a primary
                // species. The first unmatched name stops the loop after its pair is stored, which
                // leaves later slots null and their tokens unread; the record is still added.
                boolean fail = true;
                for (int i = 0; fail && (i < ncps.intValue()); i++) {
                    double lstoik = Double.parseDouble(tok.nextToken());
                    String spec = tok.nextToken();
                    fail &= basisKnown(tab, spec);
                    pPair[i] = new ParamPair(lstoik, spec);
                }

                tok = getTokenizer(TOKEN, reader);
                // The second line's leading token is read here and replaced below; the values
                // after it fill one slot per temperature point.
                name = tok.nextToken();

                for (int i = 0; i < d_numTemps; i++) {
                    dummy[i] = Double.valueOf(tok.nextToken());
                }

                tok = getTokenizer(TOKEN, reader);
                // The stored name is this third line's leading token, not the first token of the
                // header line.
                name = tok.nextToken();

                for (int i = 0; i < 5; i++) {
                    reg[i] = Double.valueOf(tok.nextToken());
                }

                // A sixth value on the line starts the optional set of five. With no sixth value,
                // regOpt[0] stays null and FIELD_REG_OPT is not set. Six to nine values make
                // Double.valueOf receive null and throw, and that exception is not the one caught
                // below.
                String nxt = tok.nextToken();
                if (nxt != null) {
                    regOpt[0] = Double.valueOf(nxt);
                    for (int i = 1; i < 5; i++) {
                        regOpt[i] = Double.valueOf(tok.nextToken());
                    }
                }

                ThermoDBEntry entry = new ThermoDBEntry();

                entry.put(ThermoDBEntry.FIELD_NAME, name);
                entry.put(ThermoDBEntry.FIELD_A0, a0);
                entry.put(ThermoDBEntry.FIELD_Z, z);
                entry.put(ThermoDBEntry.FIELD_UNKNOWNA, unknownA);
                entry.put(ThermoDBEntry.FIELD_NCPS, ncps);

                entry.put(ThermoDBEntry.FIELD_PARAM_PAIR, pPair);
                entry.put(ThermoDBEntry.FIELD_DUMMY, dummy);
                entry.put(ThermoDBEntry.FIELD_REG, reg);
                        
                if (regOpt[0] != null) {
                    entry.put(ThermoDBEntry.FIELD_REG_OPT, regOpt);
                }
                
                tab.addEntry(1, entry);

                tok = getTokenizer(TOKEN, reader); 
                name = tok.nextToken();
            }
            catch (NumberFormatException e) {
                continue;
            }
        }
    }
    
    /**
     * Linear search of group 0 for an entry whose name equals basis; an empty group or a name not
     * found gives false.
     */
    private static boolean basisKnown(ThermoDB tab, String basis)
    {
        ThermoDBEntry[] entries = tab.getEntries(0);
        boolean rv = false;
        
        for (int i = 0; i < entries.length; i++) {
            Object name = entries[i].get(ThermoDBEntry.FIELD_NAME);
            if (name.equals(basis)) {
                rv = true;
                break;
            }
        }
        
        return rv;
    }
    
    /**
     * Same three-line layout as secondary species, but the header holds molWt, vmin and ncpm, and
     * basis names are not checked. A number that fails to parse makes the whole load fail.
     */
    private static void readMinerals(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        PatternTokenizer tok = getTokenizer(TOKEN, reader);
        
        String name = tok.nextToken();
        
        try {
            while (!name.equals("null")) {
                Double molWt = Double.valueOf(tok.nextToken());
                Double vmin = Double.valueOf(tok.nextToken());
                Integer ncpm = Integer.valueOf(tok.nextToken());
                ParamPair[] pPair = new ParamPair[ncpm.intValue()];
                Double[] dummy =    new Double[d_numTemps];
                Double[] reg =      new Double[5];
                Double[] regOpt =   new Double[5];
                
                for (int i = 0; i < ncpm.intValue(); i++) {
                    double lstoik = Double.parseDouble(tok.nextToken());
                    String spec = tok.nextToken();
                    pPair[i] = new ParamPair(lstoik, spec);
                }
                
                // Each line gets its own tokenizer. The leading token of the second line is
                // overwritten by that of the third, which becomes the stored name, as for
                // secondary species.
                PatternTokenizer dTok = getTokenizer(TOKEN, reader);
                name = dTok.nextToken();
                
                for (int i = 0; i < d_numTemps; i++) {
                    dummy[i] = Double.valueOf(dTok.nextToken());
                }
                
                PatternTokenizer rTok = getTokenizer(TOKEN, reader);
                name = rTok.nextToken();
                
                for (int i = 0; i < 5; i++) {
                    reg[i] = Double.valueOf(rTok.nextToken());
                }
                
                // Same optional tail as secondary species: either no values after the five, or a
                // further five.
                String nxt = rTok.nextToken();
                if (nxt != null) {
                    regOpt[0] = Double.valueOf(nxt);
                    for (int i = 1; i < 5; i++) {
                        regOpt[i] = Double.valueOf(rTok.nextToken());
                    }
                }
            
                ThermoDBEntry entry = new ThermoDBEntry();
                
                entry.put(ThermoDBEntry.FIELD_NAME, name);
                entry.put(ThermoDBEntry.FIELD_MOLWT, molWt);
                entry.put(ThermoDBEntry.FIELD_VMIN, vmin);
                entry.put(ThermoDBEntry.FIELD_NCPM, ncpm);
                
                entry.put(ThermoDBEntry.FIELD_PARAM_PAIR, pPair);
                entry.put(ThermoDBEntry.FIELD_DUMMY, dummy);
                entry.put(ThermoDBEntry.FIELD_REG, reg);
                        
                if (regOpt[0] != null) {
                    entry.put(ThermoDBEntry.FIELD_REG_OPT, regOpt);
                }
                
                // Group 2 holds minerals.
                tab.addEntry(2, entry);

                tok = getTokenizer(TOKEN, reader); 
                name = tok.nextToken();
            }
        }
        catch (NumberFormatException e) {
            throw e;
        }
    }
    
    /**
     * Reads gas records in the three-line layout, with a header of name, molWt, diam and ncpg
     * followed by ncpg coefficient and name pairs. Basis names are not checked, and a number that
     * fails to parse fails the whole load.
     */
    private static void readGas(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        PatternTokenizer tok = getTokenizer(TOKEN, reader);
        
        String name = tok.nextToken();
        
        try {
            while (!name.equals("null")) {
                Double molWt = Double.valueOf(tok.nextToken());
                Double diam = Double.valueOf(tok.nextToken());
                Integer ncpg = Integer.valueOf(tok.nextToken());
                ParamPair[] pPair = new ParamPair[ncpg.intValue()];
                Double[] dummy =    new Double[d_numTemps];
                Double[] reg =      new Double[5];
                Double[] regOpt =   new Double[5];

                for (int i = 0; i < ncpg.intValue(); i++) {
                    double lstoik = Double.parseDouble(tok.nextToken());
                    String spec = tok.nextToken();
                    pPair[i] = new ParamPair(lstoik, spec);
                }

                PatternTokenizer dTok = getTokenizer(TOKEN, reader);
                name = dTok.nextToken();

                for (int i = 0; i < d_numTemps; i++) {
                    dummy[i] = Double.valueOf(dTok.nextToken());
                }

                PatternTokenizer rTok = getTokenizer(TOKEN, reader);
                name = rTok.nextToken();

                for (int i = 0; i < 5; i++) {
                    reg[i] = Double.valueOf(rTok.nextToken());
                }

                // Every value after the five reg values is collected, but only a tail of exactly
                // five becomes regOpt. Five plus three values therefore parse without error, and
                // no FIELD_REG_OPT is stored.
                String nxt = rTok.nextToken();
                List<Double> io = new ArrayList<Double>();
                while (nxt != null) {
                    io.add(Double.valueOf(nxt));
                    nxt = rTok.nextToken();
                }

                if (io.size() == 5) {
                    for (int i = 0; i < 5; i++) {
                        regOpt[i] = io.get(i);
                    }
                }

                ThermoDBEntry entry = new ThermoDBEntry();

                entry.put(ThermoDBEntry.FIELD_NAME, name);
                entry.put(ThermoDBEntry.FIELD_DMOLWT, molWt);
                entry.put(ThermoDBEntry.FIELD_DMDIAM, diam);
                entry.put(ThermoDBEntry.FIELD_NCPG, ncpg);

                entry.put(ThermoDBEntry.FIELD_PARAM_PAIR, pPair);
                entry.put(ThermoDBEntry.FIELD_DUMMY, dummy);
                entry.put(ThermoDBEntry.FIELD_REG, reg);

                if (regOpt[0] != null) {
                    entry.put(ThermoDBEntry.FIELD_REG_OPT, regOpt);
                }

                // Group 3 holds gases.
                tab.addEntry(3, entry);

                tok = getTokenizer(TOKEN, reader); 
                name = tok.nextToken();
            }
        }
        catch (NumberFormatException e) {
            throw e;
        }
    }
    
    /**
     * Surface records use a header of name, z and ncps with ncps coefficient and name pairs, then
     * a per-temperature line and a line whose first five values after the leading token are read.
     * Later tokens on that line are ignored, so no optional values exist here. Records go to group
     * 4.
     */
    private static void readSurfaces(ThermoDB tab, BufferedReader reader)
            throws IOException
    {
        PatternTokenizer tok = getTokenizer(TOKEN, reader);
        
        String name = tok.nextToken();
        
        try {
            while (!name.equals("null")) {
                Double z = Double.valueOf(tok.nextToken());
                Integer ncps = Integer.valueOf(tok.nextToken());
                ParamPair[] pPair = new ParamPair[ncps.intValue()];
                Double[] dummy =    new Double[d_numTemps];
                Double[] reg =      new Double[5];
                
                for (int i = 0; i < ncps.intValue(); i++) {
                    double lstoik = Double.parseDouble(tok.nextToken());
                    String spec = tok.nextToken();
                    pPair[i] = new ParamPair(lstoik, spec);
                }
                
                tok = getTokenizer(TOKEN, reader);
                name = tok.nextToken();
                
                for (int i = 0; i < d_numTemps; i++) {
                    dummy[i] = Double.valueOf(tok.nextToken());
                }
                
                tok = getTokenizer(TOKEN, reader);
                name = tok.nextToken();
                
                for (int i = 0; i < 5; i++) {
                    reg[i] = Double.valueOf(tok.nextToken());
                }
                
                ThermoDBEntry entry = new ThermoDBEntry();
                
                entry.put(ThermoDBEntry.FIELD_NAME, name);
                entry.put(ThermoDBEntry.FIELD_Z, z);
                entry.put(ThermoDBEntry.FIELD_NCPS, ncps);
                
                entry.put(ThermoDBEntry.FIELD_PARAM_PAIR, pPair);
                entry.put(ThermoDBEntry.FIELD_DUMMY, dummy);
                entry.put(ThermoDBEntry.FIELD_REG, reg);
                
                tab.addEntry(4, entry);
                
                tok = getTokenizer(TOKEN, reader); 
                name = tok.nextToken();
            }
        }
        catch (NumberFormatException e) {
            throw e;
        }
    }
    
    /**
     * Removes one tick from each end only when the token both starts and ends with one, so 'ab'
     * becomes ab while a'b is returned unchanged.
     */
    private static String stripTicks(String in)
    {
        if (in.startsWith("'") && in.endsWith("'")) {
            return in.substring(1, in.length() - 1);
        }
        
        return in;
    }
    
    /**
     * Returns a tokenizer for the next line that is non-empty after trimming and does not start
     * with #, or null at end of input. The section readers then dereference that null, and load
     * catches the resulting exception.
     */
    private static PatternTokenizer getTokenizer(Pattern tokenPattern, 
            BufferedReader reader) throws IOException
    {
        String str;
        
        while ((str = reader.readLine()) != null) {
            str = str.trim();
            if (!str.isEmpty() && !str.startsWith("#")) {
                return new PatternTokenizer(tokenPattern, str);
            }
        }
        
        return null;
    }
}
