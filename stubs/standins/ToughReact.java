// Stand-in for the TOUGHREACT simulators (v1.0, v1.2, Pitzer, v2, v3 and v4: treact_*.exe, eos*p.exe, tr-*.exe): no physics; it steps flow.inp's time from TSTART to TIMAX and writes the initial conditions and each element's initial water as results.
package standins;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Called as the simulator it stands in for (the name is in the standin.name property), in the model folder, with no
 * arguments and no input:
 * <ul>
 * <li>It reads flow.inp (Deck) and, when MOPR(1) of its REACT block is 0, solute.inp (output file names, the
 * chemical zone of each grid block), chemical.inp (primary species, initial water types) and thermodb.txt (its
 * primary species); on a restart the file inchem (as savechem) gives the elements' concentrations.</li>
 * <li>v2, v3 and v4 (tr-*.exe) write flow.out; the older versions print it on stdout. It has one time-step line per
 * step ("ELEM(KCYC,ITER) ST = time DT = step"; the step starts at DELTEN and doubles, landing on each print time and
 * on TIMAX; MCYC bounds the number of steps) and a print-out at each print time (TIMES up to TIMAX, else TIMAX): the
 * elements' initial conditions (INCON, else PARAM's defaults) and the connections' FLOF and FLOH (the differences of
 * the first and last primary variables across the connection, times its area over its length).</li>
 * <li>iter.out (named in solute.inp) has a line per step: KCYC, time [yr], flow, transport and chemistry iterations,
 * the share of the run done, dt [day], dt [s], time [s]. v4 (whose solute.inp has the 7-field record 6) puts the time
 * [day] before the time [yr] and dt [s] before dt [day].</li>
 * <li>The aqueous concentrations file (plot.tec) holds each element's total primary species (its zone's initial
 * water, or inchem) at TSTART and each print time, savechem those at the end; mesh.csv, conn.csv and react.csv are
 * made from the print-outs and plot.tec as CSVConverter.exe makes them.</li>
 * <li>An input it cannot use stops the run: ERROR lines in runlog.out, "+++" and "STOP EXECUTION" lines in flow.out and
 * an ERROR line on stdout.</li>
 * </ul>
 */
public class ToughReact
{
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|\\S+");

    /** An input the run cannot go on with. */
    private static class Stop extends Exception
    {
        Stop(String message)
        {
            super(message);
        }
    }

    public static void main(String[] args) throws Exception
    {
        String name = System.getProperty("standin.name", "tr-eos1.exe").toLowerCase(Locale.ROOT);
        File dir = new File(System.getProperty("user.dir"));
        boolean files = name.startsWith("tr-");
        PrintStream out = files ? new PrintStream(new FileOutputStream(new File(dir, "flow.out")), true) : System.out;
        List<String> flow = new ArrayList<>();
        Consumer<String> say = s -> {
            out.println(s);
            flow.add(s);
        };
        int code = 0;
        try (PrintWriter runlog = new PrintWriter(new FileWriter(new File(dir, "runlog.out")), true)) {
            runlog.println(" TOUGHREACT (" + name + ") in " + dir);
            try {
                run(dir, name, say, runlog);
                CsvConverter.react(dir, flow);
            }
            catch (Stop e) {
                runlog.println(" ERROR: " + e.getMessage());
                runlog.println(" The simulation stopped before its first time step.");
                say.accept(" +++++++++ ERROR: " + e.getMessage() + " +++++++++");
                say.accept(" STOP EXECUTION");
                if (files)
                    System.out.println(" ERROR: " + e.getMessage() + " (see runlog.out)");
                code = 1;
            }
        }
        out.flush();
        if (files)
            Thread.sleep(500); // the program tails flow.out and iter.out while the run lasts
        System.exit(code);
    }

    private static void run(File dir, String name, Consumer<String> say, PrintWriter runlog) throws IOException, Stop
    {
        File inp = new File(dir, "flow.inp");
        if (!inp.isFile())
            throw new Stop("no file flow.inp");
        Deck deck;
        try (BufferedReader in = new BufferedReader(new FileReader(inp))) {
            deck = Deck.read(in, dir);
        }
        catch (RuntimeException e) {
            throw new Stop("flow.inp cannot be read: " + e);
        }
        say.accept(" TOUGHREACT SIMULATION: " + deck.title);
        if (!deck.hasParam)
            throw new Stop("no PARAM block in flow.inp");
        if (deck.elements.isEmpty())
            throw new Stop("no ELEME block in flow.inp and no file MESH");
        if (name.contains("eco2") && !new File(dir, "CO2TAB").isFile())
            throw new Stop("no file CO2TAB");
        Chemistry chem = mopr1(inp) == 0 ? new Chemistry(dir, deck) : null;
        runlog.printf(Locale.ROOT, " flow.inp: %d elements, %d connections; TSTART = %.6E, TIMAX = %.6E%n",
                deck.elements.size(), deck.connections.size(), deck.tstart, deck.timax);
        if (chem != null)
            runlog.println(" chemical.inp: primary species " + String.join(", ", chem.species) + " (all in thermodb.txt)");

        // the values of the print-outs: the elements' initial conditions, the connections' flows
        String[] vars = deck.varNames();
        List<double[]> cells = new ArrayList<>(), flows = new ArrayList<>();
        for (Deck.Elem e : deck.elements)
            cells.add(deck.initial(e));
        for (Deck.Conn c : deck.connections)
            flows.add(deck.flow(c));

        List<Double> prints = new ArrayList<>();
        for (double p : deck.printTimes())
            if (p > deck.tstart)
                prints.add(p);
        int limit = deck.mcyc > 0 && deck.mcyc != 9999 ? deck.mcyc : 9999;
        double end = deck.timax > deck.tstart ? deck.timax : prints.isEmpty() ? deck.tstart : prints.get(prints.size() - 1);
        boolean hasEnd = end > deck.tstart; // else MCYC steps of DELTEN
        boolean v4 = chem != null && chem.v4;
        double t = deck.tstart;
        double dt = deck.delten > 0 ? deck.delten : hasEnd ? (end - t) / 10 : 1;
        int kcyc = 0;
        List<Double> printed = new ArrayList<>();
        try (PrintWriter iter = new PrintWriter(new FileWriter(new File(dir, chem != null ? chem.iterFile : "iter.out")), true)) {
            iter.println(v4 ? "   KCYC      TIME(DAY)       TIME(YR)   NIT  NITT  NITC     DONE          DT(S)        DT(DAY)        TIME(S)"
                    : "   KCYC       TIME(YR)   NIT  NITT  NITC     DONE        DT(DAY)          DT(S)        TIME(S)");
            while (kcyc < limit && (!hasEnd || t < end)) {
                double next = hasEnd ? Deck.next(prints, t, dt, end) : t + dt;
                double step = next - t;
                t = next;
                kcyc++;
                // TOUGHREACT names on this line the element with the largest residual, whereas the
                // stub just cycles through ELEME, so with 3 elements step 4 names the first one
                // again.
                Deck.Elem e = deck.elements.get((kcyc - 1) % deck.elements.size());
                // ITER is always 2 here, whatever the step, where TOUGHREACT prints the flow
                // iterations each step took.
                say.accept(String.format(Locale.ROOT, " %s(%6d,%3d) ST = %.6E DT = %.6E", e.name, kcyc, 2, t, step));
                double done = hasEnd ? (t - deck.tstart) / (end - deck.tstart) : 0;
                // The NIT, NITT and NITC columns are fixed at 2, 1 and 1, where a real run writes
                // the flow, transport and chemistry iterations of each step, which vary.
                iter.println(v4 ? String.format(Locale.ROOT, "%7d %14.6E %14.6E %5d %5d %5d %8.4f %14.6E %14.6E %14.6E", kcyc,
                        t / 86400, t / 3.1536E7, 2, 1, 1, done, step, step / 86400, t)
                        : String.format(Locale.ROOT, "%7d %14.6E %5d %5d %5d %8.4f %14.6E %14.6E %14.6E", kcyc, t / 3.1536E7,
                                2, 1, 1, done, step / 86400, step, t));
                if (prints.contains(t)) {
                    printOut(deck, say, kcyc, t, vars, cells, flows);
                    printed.add(t);
                }
                // The step doubles on every cycle here, while a simulator grows or cuts it by how
                // its iterations converged.
                if (hasEnd)
                    dt *= 2;
            }
        }
        say.accept(hasEnd && t >= end ? " END OF SIMULATION TIME REACHED" : " MAXIMUM NUMBER OF TIME STEPS (MCYC) REACHED");
        if (chem != null)
            chem.write(dir, deck, printed, t);
        runlog.printf(Locale.ROOT, " %d time steps, to t = %.6E s; %d print-outs%n", kcyc, t, printed.size());
        say.accept(" END OF TOUGHREACT SIMULATION RUN");
    }

    /** MOPR(1), the first digit of the record after the REACT keyword (0 when there is none). */
    private static int mopr1(File inp) throws IOException
    {
        List<String> lines = Files.readAllLines(inp.toPath());
        for (int i = 0; i + 1 < lines.size(); i++)
            if (lines.get(i).startsWith("REACT") && !lines.get(i + 1).isEmpty() && Character.isDigit(lines.get(i + 1).charAt(0)))
                return lines.get(i + 1).charAt(0) - '0';
        return 0;
    }


    /** A print-out: the time, the elements' table and the connections' table, each ending with a blank line. */
    private static void printOut(Deck deck, Consumer<String> say, int kcyc, double t, String[] vars, List<double[]> cells,
            List<double[]> flows)
    {
        int w = deck.nameWidth;
        say.accept(String.format(Locale.ROOT, " OUTPUT DATA AFTER (%6d,  2)-2-TIME STEPS      THE TIME IS %.6E DAYS", kcyc,
                t / 86400));
        say.accept(String.format(Locale.ROOT, " TOTAL TIME = %.6E S   KCYC = %6d", t, kcyc));
        say.accept("");
        say.accept(String.format(" %-" + w + "s INDEX  %s", "ELEM.", String.join("  ", vars)));
        for (int i = 0; i < cells.size(); i++)
            say.accept(" " + deck.elements.get(i).name + row(i, cells.get(i)));
        say.accept("");
        say.accept(String.format(" %-" + w + "s %-" + w + "s INDEX  FLOF  FLOH", "ELEM1", "ELEM2"));
        for (int i = 0; i < flows.size(); i++)
            say.accept(" " + deck.connections.get(i).name1 + " " + deck.connections.get(i).name2 + row(i, flows.get(i)));
        say.accept("");
    }

    private static String row(int i, double[] values)
    {
        StringBuilder b = new StringBuilder(String.format(" %6d", i + 1));
        for (double v : values)
            b.append(String.format(Locale.ROOT, " %13.6E", v));
        return b.toString();
    }

    private static List<String> tokens(String line)
    {
        List<String> t = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find())
            t.add(m.group().startsWith("'") ? m.group().substring(1, m.group().length() - 1).trim() : m.group());
        return t;
    }

    /** The chemistry input: primary species, each element's total concentrations, the output file names. */
    private static class Chemistry
    {
        String iterFile = "iter.out";
        final String aqueousFile;
        boolean v4;
        final List<String> species = new ArrayList<>();
        /** Per element, in ELEME's order. */
        final List<double[]> totals = new ArrayList<>();

        Chemistry(File dir, Deck deck) throws IOException, Stop
        {
            List<String> solute = read(dir, "solute.inp"), chemical = read(dir, "chemical.inp"), db = read(dir, "thermodb.txt");
            aqueousFile = CsvConverter.aqueousFile(dir);
            String file = "solute.inp";
            try {
                // solute.inp: the iteration file (record 4), record 6, the zone defaults and each grid block's zones
                int zoneDefault = 0;
                Map<String, Integer> zoneOf = new HashMap<>();
                for (int i = 0; i < solute.size(); i++) {
                    String line = solute.get(i);
                    if (line.contains("! Iteration Information") && !line.trim().startsWith("!"))
                        iterFile = tokens(line).get(0);
                    else if (line.contains("Convergence Criteria"))
                        v4 = tokens(solute.get(next(solute, i))).size() == 7;
                    else if (line.contains("Default Values for Chemical Property Zone"))
                        zoneDefault = Integer.parseInt(tokens(solute.get(next(solute, i))).get(0));
                    else if (line.contains("Chemical Property Zone related to Grid Blocks"))
                        for (int j = i + 1; j < solute.size() && !solute.get(j).isBlank() && !solute.get(j).startsWith("#"); j++)
                            zoneOf.put(solute.get(j).substring(0, deck.nameWidth),
                                    Integer.parseInt(tokens(solute.get(j).substring(deck.nameWidth)).get(2)));
                }

                // chemical.inp: the primary species, then the initial water types (total concentration: 4th field)
                file = "chemical.inp";
                int at = find(chemical, "PRIMARY");
                for (int j = next(chemical, at); !tokens(chemical.get(j)).get(0).equals("*"); j = next(chemical, j))
                    species.add(tokens(chemical.get(j)).get(0));
                List<String> known = new ArrayList<>();
                file = "thermodb.txt";
                for (int j = find(db, "!end-of-header") + 2; !tokens(db.get(j)).get(0).equals("null"); j++)
                    known.add(tokens(db.get(j)).get(0).toLowerCase(Locale.ROOT));
                for (String s : species)
                    if (!known.contains(s.toLowerCase(Locale.ROOT)))
                        throw new Stop("primary species '" + s + "' of chemical.inp is not in thermodb.txt");
                file = "chemical.inp";
                int j = next(chemical, find(chemical, "INITIAL AND BOUNDARY WATER TYPES"));
                int types = Integer.parseInt(tokens(chemical.get(j)).get(0));
                Map<Integer, double[]> water = new HashMap<>();
                for (int z = 0; z < types; z++) {
                    j = next(chemical, j);
                    double[] c = new double[species.size()];
                    water.put(Integer.parseInt(tokens(chemical.get(j)).get(0)), c);
                    for (j = next(chemical, j); !tokens(chemical.get(j)).get(0).equals("*"); j = next(chemical, j)) {
                        List<String> f = tokens(chemical.get(j));
                        if (f.size() > 3 && species.contains(f.get(0)))
                            c[species.indexOf(f.get(0))] = Double.parseDouble(f.get(3));
                    }
                }

                // each element: inchem (a restart), else its zone's initial water (zone 0: solute.inp's default)
                file = "inchem";
                Map<String, double[]> restart = inchem(new File(dir, "inchem"), deck.nameWidth);
                for (Deck.Elem e : deck.elements) {
                    int z = zoneOf.getOrDefault(e.name, 0) != 0 ? zoneOf.get(e.name) : zoneDefault;
                    if (restart.containsKey(e.name))
                        totals.add(restart.get(e.name));
                    else if (water.containsKey(z))
                        totals.add(water.get(z));
                    else
                        throw new Stop("element '" + e.name + "' has initial water zone " + z + ", and chemical.inp defines "
                                + types + " initial water type(s)");
                }
            }
            catch (RuntimeException e) {
                throw new Stop(file + " cannot be read: " + e);
            }
        }

        private static List<String> read(File dir, String name) throws IOException, Stop
        {
            if (!new File(dir, name).isFile())
                throw new Stop("no file " + name);
            return Files.readAllLines(new File(dir, name).toPath());
        }

        /** The first line holding the text. */
        private static int find(List<String> lines, String text)
        {
            for (int i = 0; i < lines.size(); i++)
                if (lines.get(i).contains(text))
                    return i;
            throw new IllegalArgumentException("no " + text);
        }

        /** The next line after i that is not a comment. */
        private static int next(List<String> lines, int i)
        {
            for (i++; lines.get(i).startsWith("#"); i++)
                ;
            return i;
        }

        /** inchem, as savechem is written: a title, the species, then per element its name and concentrations. */
        private Map<String, double[]> inchem(File f, int width) throws IOException, Stop
        {
            Map<String, double[]> m = new HashMap<>();
            if (!f.isFile())
                return m;
            List<String> lines = Files.readAllLines(f.toPath());
            if (lines.size() < 2 || !tokens(lines.get(1)).equals(species))
                throw new Stop("the species of inchem are not those of chemical.inp");
            for (String line : lines.subList(2, lines.size())) {
                List<String> v = tokens(line.substring(width));
                double[] c = new double[species.size()];
                for (int k = 0; k < c.length; k++)
                    c[k] = Double.parseDouble(v.get(k));
                m.put(line.substring(0, width), c);
            }
            return m;
        }

        /** plot.tec (X, Y, Z and the species of each element, at TSTART and at each print time) and savechem. */
        void write(File dir, Deck deck, List<Double> printed, double end) throws IOException
        {
            List<Double> zones = new ArrayList<>();
            zones.add(deck.tstart);
            zones.addAll(printed);
            StringBuilder vars = new StringBuilder("VARIABLES = \"X\" \"Y\" \"Z\"");
            StringBuilder quoted = new StringBuilder();
            for (String s : species) {
                vars.append(" \"").append(s).append('"');
                quoted.append(" '").append(s).append('\'');
            }
            try (PrintWriter w = new PrintWriter(new File(dir, aqueousFile))) {
                w.println("TITLE = \"Total aqueous concentrations of the primary species (mol/kg H2O)\"");
                w.println(vars);
                for (double t : zones) {
                    w.printf(Locale.ROOT, "ZONE T=\"%.6E s\" F=POINT I=%d%n", t, deck.elements.size());
                    for (int i = 0; i < deck.elements.size(); i++) {
                        Deck.Elem e = deck.elements.get(i);
                        w.print(String.format(Locale.ROOT, " %13.6E %13.6E %13.6E", e.x, e.y, e.z));
                        // Every zone repeats the same totals, the starting ones, because nothing
                        // in the stub changes them between print times.
                        for (double c : totals.get(i))
                            w.print(String.format(Locale.ROOT, " %13.6E", c));
                        w.println();
                    }
                }
            }
            // A real savechem holds the concentrations computed at the end of the run, but this
            // one holds the starting totals under the end time, so a restart from it begins where
            // this run began.
            try (PrintWriter w = new PrintWriter(new File(dir, "savechem"))) {
                w.printf(Locale.ROOT, " total concentrations of the primary species at %.6E s%n", end);
                w.println(quoted.toString().trim());
                for (int i = 0; i < deck.elements.size(); i++) {
                    w.print(deck.elements.get(i).name);
                    for (double c : totals.get(i))
                        w.print(String.format(Locale.ROOT, " %13.6E", c));
                    w.println();
                }
            }
        }
    }
}
