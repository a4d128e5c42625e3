// Part of the simulator stand-ins (no outside program of its own): reads a TOUGH input deck as ObvaLio's ToughWriter writes it, and writes the result CSV files that the program's readers parse.
package standins;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The blocks of a TOUGH deck that the stand-ins compute from: TITLE, MULTI, PARAM (MCYC, TSTART, TIMAX, DELTEN,
 * default initial conditions), TIMES, ELEME, CONNE, GENER, INCON, FOFT, GOFT and COFT, in ToughWriter's fixed
 * columns. Missing ELEME/CONNE, GENER and INCON blocks are read from the MESH, GENER and INCON files of the deck's
 * folder, as the simulators do.
 */
public class Deck
{
    /** An ELEME record. */
    public static class Elem
    {
        public String name, material;
        public double volume, x, y, z;
    }

    /** A CONNE record. */
    public static class Conn
    {
        public String name1, name2;
        public int isot;
        public double d1, d2, area, beta;
    }

    /** A GENER record. */
    public static class Source
    {
        public String elem, name, type;
        public double rate, enthalpy;
    }

    /** Values of one record (element, connection, ...) of a results file at a time. */
    public interface Values
    {
        double[] at(double time, int record);
    }

    private static final Set<String> KEYWORDS = Set.of("ROCKS", "MULTI", "START", "PARAM", "SOLVR", "ELEME", "CONNE",
            "GENER", "INCON", "TIMES", "FOFT ", "GOFT ", "COFT ", "ENDCY", "ENDFI", "MESHM", "NOVER", "INDEX", "DIFFU",
            "SELEC", "MEMOR", "CHEMP", "NCGAS", "REACT", "OUTPU", "MOMOP", "HYSTE", "HYDRA", "SS_Ti", "RPCAP", "TOUGH");

    public String title = "";
    public final List<String> blocks = new ArrayList<>();
    public boolean hasParam;
    public int nk, neq, mcyc;
    public double tstart, timax, delten;
    public double[] defaults = new double[0];
    public final List<Double> times = new ArrayList<>();
    public final List<Elem> elements = new ArrayList<>();
    public final List<Conn> connections = new ArrayList<>();
    public final List<Source> sources = new ArrayList<>();
    public final Map<String, double[]> incon = new LinkedHashMap<>();
    public final List<String> foft = new ArrayList<>();
    public final List<String> goft = new ArrayList<>();
    public final List<String[]> coft = new ArrayList<>();
    /** Width of the element names (5, or up to 8 for long names). */
    public int nameWidth = 5;

    /** Reads the deck; dir is the folder of the MESH, GENER and INCON files (may be null). */
    public static Deck read(BufferedReader in, File dir) throws IOException
    {
        List<String> lines = new ArrayList<>();
        for (String s = in.readLine(); s != null; s = in.readLine())
            lines.add(s);
        Deck d = new Deck();
        if (!lines.isEmpty())
            d.title = lines.get(0).trim();
        d.parse(lines, 1);
        for (String side : new String[] { "MESH", "GENER", "INCON" }) {
            File f = dir == null ? null : new File(dir, side);
            boolean missing = side.equals("MESH") ? !d.blocks.contains("ELEME") : !d.blocks.contains(side);
            if (missing && f != null && f.isFile())
                try (BufferedReader r = new BufferedReader(new FileReader(f))) {
                    d.parse(r.lines().toList(), 0);
                }
        }
        return d;
    }

    private static String key(String line)
    {
        String k = line.length() >= 5 ? line.substring(0, 5) : line;
        return KEYWORDS.contains(k) ? k : null;
    }

    private static String col(String line, int from, int to)
    {
        if (from >= line.length())
            return "";
        return line.substring(from, Math.min(to, line.length()));
    }

    private static double num(String line, int from, int to)
    {
        String s = col(line, from, to).trim();
        if (s.isEmpty())
            return 0;
        // Fortran also reads "1.5-3" as 1.5E-3
        if (s.lastIndexOf('-') > 0 && "Ee".indexOf(s.charAt(s.lastIndexOf('-') - 1)) < 0)
            s = s.substring(0, s.lastIndexOf('-')) + "E" + s.substring(s.lastIndexOf('-'));
        return Double.parseDouble(s);
    }

    private static int inum(String line, int from, int to)
    {
        String s = col(line, from, to).trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** Non-blank fields of the given width. */
    private static List<Double> fields(String line, int width)
    {
        List<Double> v = new ArrayList<>();
        for (int c = 0; c < line.length(); c += width)
            if (!col(line, c, c + width).isBlank())
                v.add(num(line, c, c + width));
        return v;
    }

    /** The records of a list block: the lines up to a blank line or the next keyword. */
    private static int end(List<String> lines, int from)
    {
        int i = from;
        while (i < lines.size() && !lines.get(i).isBlank() && key(lines.get(i)) == null)
            i++;
        return i;
    }

    private void parse(List<String> lines, int i)
    {
        while (i < lines.size()) {
            String k = key(lines.get(i));
            if (k == null) {
                i++;
                continue;
            }
            blocks.add(k);
            if (k.equals("ENDCY") || k.equals("ENDFI"))
                return;
            int e = k.equals("PARAM") || k.equals("TIMES") || k.equals("TOUGH") || k.equals("MULTI") ? i + 1 : end(lines, i + 1);
            switch (k) {
            case "MULTI":
                nk = inum(lines.get(i + 1), 0, 5);
                neq = inum(lines.get(i + 1), 5, 10);
                break;
            case "TOUGH": // TOUGH-Fx memory block: the EOS name, then NK, NEQ, ...
                String[] w = lines.get(i + 2).trim().split("\\s+");
                nk = Integer.parseInt(w[0]);
                neq = Integer.parseInt(w[1]);
                break;
            case "PARAM":
                e = param(lines, i + 1);
                break;
            case "TIMES":
                int n = inum(lines.get(i + 1), 0, 5);
                for (e = i + 2; times.size() < n && e < lines.size(); e++)
                    for (int c = 0; c < 80 && times.size() < n; c += 10)
                        if (!col(lines.get(e), c, c + 10).isBlank())
                            times.add(num(lines.get(e), c, c + 10));
                break;
            case "ELEME": // an "ina" line marks the inactive elements that follow it
                for (int j = i + 1; j < e; j++)
                    nameWidth = Math.max(nameWidth, col(lines.get(j), 0, 15).stripTrailing().length());
                for (int j = i + 1; j < e; j++)
                    if (!lines.get(j).startsWith("ina"))
                        elements.add(elem(lines.get(j)));
                break;
            case "CONNE":
                for (int j = i + 1; j < e; j++)
                    connections.add(conn(lines.get(j)));
                break;
            case "GENER":
                e = gener(lines, i + 1);
                break;
            case "INCON":
                int perElem = Math.max(1, (neq + 3) / 4);
                for (int j = i + 1; j < e; j += 1 + perElem) {
                    List<Double> v = new ArrayList<>();
                    for (int m = 1; m <= perElem && j + m < e; m++)
                        v.addAll(fields(lines.get(j + m), 20));
                    // Only the primary variables are kept; the porosity that TOUGH2 reads from
                    // columns 16 to 30 of each record's first line is dropped here.
                    incon.put(col(lines.get(j), 0, nameWidth), v.stream().mapToDouble(Double::doubleValue).toArray());
                }
                break;
            case "FOFT ":
                for (int j = i + 1; j < e; j++)
                    foft.add(col(lines.get(j), 0, nameWidth));
                break;
            case "GOFT ":
                for (int j = i + 1; j < e; j++)
                    goft.add(col(lines.get(j), 0, nameWidth));
                break;
            case "COFT ":
                for (int j = i + 1; j < e; j++)
                    coft.add(new String[] { col(lines.get(j), 0, nameWidth), col(lines.get(j), nameWidth, 2 * nameWidth) });
                break;
            default:
                break;
            }
            i = e;
        }
    }

    /** Numeric fields are 10 columns wide, or 20 in the long format (a record longer than 80 columns). */
    private static double[] numbers(String line, int from, int count)
    {
        int w = line.stripTrailing().length() > 80 ? 20 : 10;
        double[] v = new double[count];
        for (int j = 0; j < count; j++)
            v[j] = num(line, from + j * w, from + (j + 1) * w);
        return v;
    }

    private Elem elem(String line)
    {
        Elem el = new Elem();
        el.name = col(line, 0, nameWidth);
        el.material = col(line, 15, 20).trim();
        double[] v = numbers(line, 20, 6);
        el.volume = v[0];
        el.x = v[3];
        el.y = v[4];
        el.z = v[5];
        return el;
    }

    private Conn conn(String line)
    {
        Conn c = new Conn();
        c.name1 = col(line, 0, nameWidth);
        c.name2 = col(line, nameWidth, 2 * nameWidth);
        c.isot = inum(line, 25, 30);
        double[] v = numbers(line, 30, 4);
        c.d1 = v[0];
        c.d2 = v[1];
        c.area = v[2];
        c.beta = v[3];
        return c;
    }

    /** GENER records; a table (LTAB > 1) follows its record: times, rates and, with ITAB, enthalpies. */
    private int gener(List<String> lines, int i)
    {
        while (i < lines.size() && !lines.get(i).isBlank() && key(lines.get(i)) == null) {
            String line = lines.get(i++);
            Source s = new Source();
            s.elem = col(line, 0, nameWidth);
            s.name = col(line, nameWidth, nameWidth + 5).trim();
            s.type = col(line, 35, 39).trim();
            s.rate = num(line, 40, 50);
            s.enthalpy = num(line, 50, 60);
            int ltab = inum(line, 25, 30);
            if (ltab > 1) {
                int per = (ltab + 3) / 4;
                int tables = col(line, 39, 40).isBlank() ? 2 : 3;
                if (i + per < lines.size())
                    s.rate = num(lines.get(i + per), 0, 10);
                i += per * tables;
            }
            sources.add(s);
        }
        return i;
    }

    /** PARAM: record 1 (MCYC), record 2 (TSTART, TIMAX, DELTEN), the DELTEN table, record 3, default conditions. */
    private int param(List<String> lines, int i)
    {
        hasParam = true;
        mcyc = inum(lines.get(i), 4, 8);
        String r2 = lines.get(i + 1);
        tstart = num(r2, 0, 10);
        timax = num(r2, 10, 20);
        delten = num(r2, 20, 30);
        i += 2;
        if (delten < 0) { // -n lines of time steps follow; the first is the initial one
            double first = num(lines.get(i), 0, 10);
            i += (int) -delten;
            delten = first;
        }
        i++; // record 3
        List<Double> dep = new ArrayList<>();
        for (; i < lines.size() && key(lines.get(i)) == null; i++)
            dep.addAll(fields(lines.get(i), 20));
        defaults = dep.stream().mapToDouble(Double::doubleValue).toArray();
        return i;
    }

    /** The initial conditions of an element: its INCON record, else PARAM's defaults. */
    public double[] initial(Elem e)
    {
        double[] v = incon.get(e.name);
        return Arrays.copyOf(v != null ? v : defaults, numVars());
    }

    /** The number of primary variables: NEQ (MULTI), else the most values that INCON or PARAM give. */
    public int numVars()
    {
        int n = Math.max(neq, defaults.length);
        for (double[] v : incon.values())
            n = Math.max(n, v.length);
        return n;
    }

    /** Column names of the primary variables: P first, T last when there is an energy equation (NEQ = NK + 1). */
    public String[] varNames()
    {
        String[] names = new String[numVars()];
        for (int j = 0; j < names.length; j++)
            names[j] = "X" + (j + 1);
        if (names.length > 0)
            names[0] = "P";
        if (names.length > 1 && (neq == 0 || neq == nk + 1))
            names[names.length - 1] = "T";
        return names;
    }

    /** The print times: TIMES up to TIMAX, else TSTART and TIMAX. */
    public List<Double> printTimes()
    {
        List<Double> t = new ArrayList<>();
        for (double x : times)
            if (timax <= 0 || x <= timax)
                t.add(x);
        if (t.isEmpty()) {
            t.add(tstart);
            if (timax > tstart)
                t.add(timax);
        }
        return t;
    }

    /** The time a step of at most dt after t: the next print time or the end, if that comes first. */
    public static double next(List<Double> prints, double t, double dt, double end)
    {
        double target = end;
        for (double p : prints)
            if (p > t)
                target = Math.min(target, p);
        return dt >= target - t ? target : t + dt;
    }

    public Elem element(String name)
    {
        for (Elem e : elements)
            if (e.name.trim().equals(name.trim()))
                return e;
        return null;
    }

    /** FLOF and FLOH of a connection: the differences of the first and the last primary variable across it, times area over length. */
    public double[] flow(Conn c)
    {
        // TOUGH2 computes FLOF from Darcy's law (permeability, relative permeability, viscosity,
        // gravity) at the current state, and FLOH as the heat flow. Here both come only from the
        // initial primary variables, so they are the same at every print time. For example, P
        // values of 2.0E5 and 1.0E5 with area 10 and D1 + D2 = 5 give FLOF = 1.0E5 * 10 / 5 =
        // 2.0E5.
        Elem a = element(c.name1), b = element(c.name2);
        if (a == null || b == null || c.d1 + c.d2 <= 0)
            return new double[2];
        double[] xa = initial(a), xb = initial(b);
        int n = xa.length;
        if (n == 0)
            return new double[2];
        double f = c.area / (c.d1 + c.d2);
        return new double[] { (xa[0] - xb[0]) * f, (xa[n - 1] - xb[n - 1]) * f };
    }

    // RESULT FILES: comma-separated, a header row, no quoting and no empty fields (obvalio.results.CSVReader).

    private static String row(Object... cells)
    {
        StringBuilder b = new StringBuilder();
        for (Object c : cells) {
            if (b.length() > 0)
                b.append(", ");
            b.append(c instanceof double[] ? join((double[]) c) : c instanceof Double ? fmt((Double) c) : String.valueOf(c));
        }
        return b.toString();
    }

    private static String fmt(double v)
    {
        return String.format(Locale.ROOT, "%.6E", v);
    }

    private static String join(double[] v)
    {
        StringBuilder b = new StringBuilder();
        for (double x : v)
            b.append(b.length() > 0 ? ", " : "").append(fmt(x));
        return b.toString();
    }

    /** Cell results (mesh.csv, OUTPUT_ELEME.csv): TIME, ELEM, INDEX, the variables; one row per element a time. */
    public static void writeCells(File f, String[] vars, List<Double> times, List<Elem> elems, Values v) throws IOException
    {
        try (PrintWriter w = new PrintWriter(f)) {
            w.println(row("TIME", "ELEM", "INDEX", String.join(", ", vars)));
            for (double t : times)
                for (int i = 0; i < elems.size(); i++)
                    w.println(row(t, elems.get(i).name, i + 1, v.at(t, i)));
        }
    }

    /** Connection results (conn.csv, OUTPUT_CONNE.csv): TIME, ELEM1, ELEM2, INDEX, the variables. */
    public static void writeConns(File f, String[] vars, List<Double> times, List<Conn> conns, Values v) throws IOException
    {
        try (PrintWriter w = new PrintWriter(f)) {
            w.println(row("TIME", "ELEM1", "ELEM2", "INDEX", String.join(", ", vars)));
            for (double t : times)
                for (int i = 0; i < conns.size(); i++)
                    w.println(row(t, conns.get(i).name1, conns.get(i).name2, i + 1, v.at(t, i)));
        }
    }

    /**
     * Element time series (foft.csv, goft.csv): KCYC, TIME, ELEM, INDEX, the variables; at every time step
     * (steps: {KCYC, TIME}) one row per listed element (index: its 1-based place in ELEME).
     */
    public static void writeHistory(File f, String[] vars, List<double[]> steps, List<String> elems, int[] index, Values v)
            throws IOException
    {
        try (PrintWriter w = new PrintWriter(f)) {
            w.println(row("KCYC", "TIME", "ELEM", "INDEX", String.join(", ", vars)));
            for (double[] s : steps)
                for (int i = 0; i < elems.size(); i++)
                    w.println(row((int) s[0], s[1], elems.get(i), index[i], v.at(s[1], i)));
        }
    }

    /** Connection time series (coft.csv): KCYC, TIME, ELEM1, ELEM2, INDEX, the variables (index: 1-based place in CONNE). */
    public static void writeConnHistory(File f, String[] vars, List<double[]> steps, List<String[]> conns, int[] index, Values v)
            throws IOException
    {
        try (PrintWriter w = new PrintWriter(f)) {
            w.println(row("KCYC", "TIME", "ELEM1", "ELEM2", "INDEX", String.join(", ", vars)));
            for (double[] s : steps)
                for (int i = 0; i < conns.size(); i++)
                    w.println(row((int) s[0], s[1], conns.get(i)[0], conns.get(i)[1], index[i], v.at(s[1], i)));
        }
    }
}
