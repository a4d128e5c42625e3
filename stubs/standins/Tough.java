// Stand-in for the simulators TOUGH2 (2.0 and 2.1, EOS*.exe ...), TOUGH2-MP (tough2-mp-*.exe), TOUGH3 (tough3_*.exe) and HydrateResSim (hrs.exe, mix3hrs.exe): no physics; it steps the deck's time from TSTART to TIMAX and writes its initial conditions as results.
package standins;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Called as the simulator it stands in for (the name is in the standin.name property), in the model folder:
 * <ul>
 * <li>TOUGH2 and HydrateResSim read the deck from stdin and write their listing to stdout; TOUGH3 reads INFILE
 * (stdin when there is none) and writes OUTPUT; TOUGH2-MP, started by mpiexec, reads INFILE and writes OUTPUT.</li>
 * <li>The listing has one time-step line per step ("ELEM(KCYC,ITER) ST = time DT = step"): the step starts at
 * DELTEN and doubles, landing on each print time and on TIMAX; MCYC bounds the number of steps.</li>
 * <li>Results hold every element's initial conditions (INCON, else PARAM's defaults) at each print time: mesh.csv
 * and conn.csv (TOUGH3: OUTPUT_ELEME.csv and OUTPUT_CONNE.csv), foft/goft/coft.csv for the deck's FOFT, GOFT and COFT
 * (TOUGH2-MP: foft_N.csv ... split over the PMI_SIZE processes mpiexec gives it); HydrateResSim: Plot_Data1 and
 * Plot_coord. The connection values are the differences of the first and last primary variables across the
 * connection, times its area over its length.</li>
 * <li>A deck without ELEME (and no MESH file) or without PARAM, or ECO2N/ECO2M without the CO2TAB file, stops with
 * "+++" and "STOP EXECUTION" lines.</li>
 * </ul>
 */
public class Tough
{
    private static final String[] FX_VARS = { "P[Pa]", "T[C]", "S_Hydr", "S_aqu", "S_gas", "S_ice", "X_Inhib", "k_rg",
            "k_rw" };

    public static void main(String[] args) throws Exception
    {
        String name = System.getProperty("standin.name", "tough").toLowerCase(Locale.ROOT);
        boolean tough3 = name.startsWith("tough3");
        boolean mp = name.startsWith("tough2-mp");
        boolean fx = name.endsWith("hrs.exe");
        String program = tough3 ? "TOUGH3" : mp ? "TOUGH2-MP" : fx ? "HydrateResSim" : "TOUGH2";
        File dir = new File(System.getProperty("user.dir"));
        File infile = new File(dir, "INFILE");

        // stdin is read to its end (the program writes the whole deck before it waits), except under mpiexec
        String text = "";
        if (!mp)
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                text = String.join("\n", in.lines().toList());
            }
        Deck deck;
        try (BufferedReader in = (mp || tough3) && infile.isFile() ? new BufferedReader(new FileReader(infile))
                : new BufferedReader(new StringReader(text))) {
            deck = Deck.read(in, dir);
        }

        PrintStream out = tough3 || mp ? new PrintStream(new File(dir, "OUTPUT")) : System.out;
        // ECO2N and ECO2M read their CO2 table from the model folder
        boolean co2tab = !name.contains("eco2") || new File(dir, "CO2TAB").isFile();
        // A real TOUGH2-MP run is shared by its MPI processes, but here this one process does all
        // the work, and PMI_SIZE only sets how many foft, goft and coft part files get written.
        int code = run(deck, program, dir, out, mp ? Integer.parseInt(System.getenv().getOrDefault("PMI_SIZE", "1")) : 0, fx,
                co2tab);
        out.flush();
        if (tough3)
            System.out.println(code == 0 ? "TOUGH3 run ended; see OUTPUT" : "TOUGH3 run stopped; see OUTPUT");
        if (mp)
            Thread.sleep(500); // the program tails OUTPUT while the run lasts
        System.exit(code);
    }

    private static int run(Deck deck, String program, File dir, PrintStream out, int processes, boolean fx,
            boolean co2tab) throws IOException
    {
        out.println(program + " SIMULATION: " + deck.title);
        if (!deck.hasParam || deck.elements.isEmpty() || !co2tab) {
            out.println(" +++++++++ " + (!deck.hasParam ? "NO PARAM BLOCK IN THE INPUT"
                    : deck.elements.isEmpty() ? "NO ELEME BLOCK IN THE INPUT AND NO FILE MESH" : "NO FILE CO2TAB")
                    + " +++++++++");
            out.println(" STOP EXECUTION");
            return 1;
        }
        out.printf(Locale.ROOT, " %d ELEMENTS, %d CONNECTIONS, %d SOURCES; TSTART = %.6E, TIMAX = %.6E%n",
                deck.elements.size(), deck.connections.size(), deck.sources.size(), deck.tstart, deck.timax);

        // time steps: {KCYC, TIME}
        List<Double> prints = deck.printTimes();
        int limit = deck.mcyc > 0 && deck.mcyc != 9999 ? deck.mcyc : 9999;
        double end = deck.timax > deck.tstart ? deck.timax : prints.get(prints.size() - 1);
        boolean hasEnd = end > deck.tstart; // else MCYC steps of DELTEN
        double t = deck.tstart;
        double dt = deck.delten > 0 ? deck.delten : hasEnd ? (end - t) / 10 : 1;
        List<double[]> steps = new ArrayList<>();
        steps.add(new double[] { 0, t });
        while (steps.size() <= limit && (!hasEnd || t < end)) {
            double next = hasEnd ? Deck.next(prints, t, dt, end) : t + dt;
            double step = next - t;
            t = next;
            int kcyc = steps.size();
            steps.add(new double[] { kcyc, t });
            // TOUGH2 names on this line the element with the largest residual, whereas the stub
            // just cycles through ELEME, so with 3 elements step 4 names the first one again.
            Deck.Elem e = deck.elements.get((kcyc - 1) % deck.elements.size());
            // ITER is always 1 here, where a simulator prints the number of Newton iterations the
            // step took.
            out.printf(Locale.ROOT, " %s(%6d,%3d) ST = %.6E DT = %.6E%n", e.name, kcyc, 1, t, step);
            // The step doubles on every cycle here, while a simulator grows or cuts it by how its
            // iterations converged.
            if (hasEnd)
                dt *= 2;
        }
        double last = t;
        boolean done = hasEnd && last >= end;
        out.println(done ? " END OF SIMULATION TIME REACHED" : " MAXIMUM NUMBER OF TIME STEPS (MCYC) REACHED");
        List<Double> times = new ArrayList<>();
        for (double p : prints)
            if (p <= last)
                times.add(p);

        write(deck, dir, times, steps, processes, fx, program.equals("TOUGH3"));
        out.println("END OF " + program + " SIMULATION RUN");
        return 0;
    }

    private static void write(Deck deck, File dir, List<Double> times, List<double[]> steps, int processes, boolean fx,
            boolean tough3) throws IOException
    {
        List<Deck.Elem> elems = deck.elements;
        if (fx) {
            try (PrintWriter w = new PrintWriter(new File(dir, "Plot_coord"))) {
                for (Deck.Elem e : elems)
                    w.printf(Locale.ROOT, "%.6E %.6E %.6E%n", e.x, e.y, e.z);
            }
            // frames: "TIME = t : names", one line per element, a blank line; later frames after two header lines
            try (PrintWriter w = new PrintWriter(new File(dir, "Plot_Data1"))) {
                for (int k = 0; k < times.size(); k++) {
                    if (k > 0) {
                        w.printf(Locale.ROOT, "Time = %.6E%n", times.get(k));
                        w.println(String.join(" - ", FX_VARS));
                    }
                    w.printf(Locale.ROOT, "TIME = %.6E : %s%n", times.get(k), String.join(" - ", FX_VARS));
                    for (Deck.Elem e : elems) {
                        // Every frame repeats the same initial values, so only the printed time
                        // changes; only the first two of the nine columns are filled, and the rest
                        // stay 0.
                        double[] x = deck.initial(e);
                        double[] row = new double[FX_VARS.length];
                        if (x.length > 0) {
                            row[0] = x[0];
                            row[1] = x[x.length - 1];
                        }
                        StringBuilder b = new StringBuilder();
                        for (double v : row)
                            b.append(String.format(Locale.ROOT, " %.6E", v));
                        w.println(b);
                    }
                    w.println();
                }
            }
            return;
        }

        String[] vars = deck.varNames();
        Deck.writeCells(new File(dir, tough3 ? "OUTPUT_ELEME.csv" : "mesh.csv"), vars, times, elems,
                (time, i) -> deck.initial(elems.get(i)));
        String[] flows = { "FLOF", "FLOH" };
        List<Deck.Conn> conns = deck.connections;
        Deck.writeConns(new File(dir, tough3 ? "OUTPUT_CONNE.csv" : "conn.csv"), flows, times, conns,
                (time, i) -> deck.flow(conns.get(i)));

        // time series, split over the MP processes (element or connection k goes to process k mod N)
        int parts = Math.max(1, processes);
        for (int p = 0; p < parts; p++) {
            String suffix = processes > 0 ? "_" + p + ".csv" : ".csv";
            List<String> f = new ArrayList<>(), g = new ArrayList<>();
            List<String[]> c = new ArrayList<>();
            for (int k = p; k < deck.foft.size(); k += parts)
                f.add(deck.foft.get(k));
            for (int k = p; k < deck.goft.size(); k += parts)
                g.add(deck.goft.get(k));
            for (int k = p; k < deck.coft.size(); k += parts)
                c.add(deck.coft.get(k));
            if (!f.isEmpty())
                Deck.writeHistory(new File(dir, "foft" + suffix), vars, steps, f, indices(deck, f),
                        (time, i) -> deck.initial(deck.element(f.get(i))));
            if (!g.isEmpty())
                Deck.writeHistory(new File(dir, "goft" + suffix), new String[] { "RATE", "ENTHALPY" }, steps, g,
                        indices(deck, g), (time, i) -> generation(deck, g.get(i)));
            if (!c.isEmpty()) {
                int[] ix = new int[c.size()];
                List<Deck.Conn> listed = new ArrayList<>();
                for (int i = 0; i < c.size(); i++)
                    for (int j = 0; j < conns.size(); j++)
                        if (conns.get(j).name1.equals(c.get(i)[0]) && conns.get(j).name2.equals(c.get(i)[1])) {
                            ix[i] = j + 1;
                            listed.add(conns.get(j));
                            break;
                        }
                Deck.writeConnHistory(new File(dir, "coft" + suffix), flows, steps, c, ix,
                        (time, i) -> i < listed.size() ? deck.flow(listed.get(i)) : new double[2]);
            }
        }
    }

    private static int[] indices(Deck deck, List<String> names)
    {
        int[] ix = new int[names.size()];
        for (int i = 0; i < ix.length; i++)
            ix[i] = deck.elements.indexOf(deck.element(names.get(i))) + 1;
        return ix;
    }


    /** The summed rate and the first enthalpy of the element's GENER records. */
    private static double[] generation(Deck deck, String elem)
    {
        double[] v = new double[2];
        boolean first = true;
        for (Deck.Source s : deck.sources)
            if (s.elem.trim().equals(elem.trim())) {
                v[0] += s.rate;
                if (first)
                    v[1] = s.enthalpy;
                first = false;
            }
        return v;
    }
}
