// Stand-in for CSVConverter.exe (TOUGHREACT v3/v4 output) and Tough3CSVConverter.exe (TOUGH3 output): turns the run output in the folder it is given into the CSV results the program reads.
package standins;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Called as {@code CSVConverter.exe <dir> [silent|""|MINC]} or {@code Tough3CSVConverter.exe <dir> [silent]}:
 * <ul>
 * <li>CSVConverter reads the print-outs of dir/flow.out (element and connection tables at each print time, as the
 * TOUGHREACT stand-in writes them) and the aqueous concentrations file that solute.inp names (default plot.tec; X, Y,
 * Z and the species per element, one zone per time) and writes mesh.csv, conn.csv and react.csv.</li>
 * <li>Tough3CSVConverter rewrites TOUGH3's OUTPUT_ELEME.csv and OUTPUT_CONNE.csv in the readers' layout: no quotes,
 * no unit rows, no trailing empty fields.</li>
 * </ul>
 * A folder without that output gives a message and exit code 1. Each file is written beside its target and then moved
 * onto it, so a reader never sees it half written.
 */
public class CsvConverter
{
    public static void main(String[] args) throws IOException
    {
        String name = System.getProperty("standin.name", "CSVConverter.exe");
        File dir = new File(args.length > 0 ? args[0] : ".");
        boolean tough3 = name.startsWith("Tough3");
        List<String> flow = new File(dir, "flow.out").isFile() ? Files.readAllLines(new File(dir, "flow.out").toPath())
                : new ArrayList<>();
        if (tough3 ? !tough3(dir) : !react(dir, flow)) {
            System.out.println(name + ": no " + (tough3 ? "TOUGH3 output (OUTPUT_ELEME.csv)" : "TOUGHREACT print-out in flow.out")
                    + " in " + dir);
            System.exit(1);
        }
        if (args.length < 2 || !args[1].equals("silent"))
            System.out.println(name + ": " + (tough3 ? "OUTPUT_ELEME.csv" : "mesh.csv, conn.csv, react.csv") + " written in " + dir);
    }

    /** One table of a print-out: the names (one or two per row), the index and values of each row, at a time. */
    private static class Table
    {
        double time;
        String[] vars;
        final List<String[]> names = new ArrayList<>();
        final List<double[]> values = new ArrayList<>();
    }

    /** Writes mesh.csv, conn.csv and (when the aqueous file is there) react.csv from the lines of flow.out. */
    static boolean react(File dir, List<String> flow) throws IOException
    {
        List<Table> cells = new ArrayList<>(), conns = new ArrayList<>();
        double time = 0;
        for (int i = 0; i < flow.size(); i++) {
            String line = flow.get(i);
            if (line.startsWith(" TOTAL TIME ="))
                time = Double.parseDouble(line.substring(13).trim().split("\\s+")[0]);
            else if (line.startsWith(" ELEM.") && line.contains(" INDEX") || line.startsWith(" ELEM1") && line.contains(" ELEM2")) {
                boolean conn = line.startsWith(" ELEM1");
                int at = line.indexOf(" INDEX");
                int w = conn ? (at - 2) / 2 : at - 1;
                Table t = new Table();
                t.time = time;
                t.vars = line.substring(at + 6).trim().split("\\s+");
                for (i++; i < flow.size() && !flow.get(i).isBlank(); i++) {
                    String row = flow.get(i);
                    t.names.add(conn ? new String[] { row.substring(1, 1 + w), row.substring(2 + w, 2 + 2 * w) }
                            : new String[] { row.substring(1, 1 + w) });
                    String[] v = row.substring(conn ? 2 + 2 * w : 1 + w).trim().split("\\s+");
                    double[] x = new double[v.length - 1];
                    for (int j = 1; j < v.length; j++)
                        x[j - 1] = Double.parseDouble(v[j]);
                    t.values.add(x);
                }
                (conn ? conns : cells).add(t);
            }
        }
        if (cells.isEmpty())
            return false;
        List<Deck.Elem> elems = new ArrayList<>();
        for (String[] n : cells.get(0).names) {
            Deck.Elem e = new Deck.Elem();
            e.name = n[0];
            elems.add(e);
        }
        write(new File(dir, "mesh.csv"), f -> Deck.writeCells(f, cells.get(0).vars, times(cells), elems, values(cells)));
        if (!conns.isEmpty()) {
            List<Deck.Conn> list = new ArrayList<>();
            for (String[] n : conns.get(0).names) {
                Deck.Conn c = new Deck.Conn();
                c.name1 = n[0];
                c.name2 = n[1];
                list.add(c);
            }
            write(new File(dir, "conn.csv"), f -> Deck.writeConns(f, conns.get(0).vars, times(conns), list, values(conns)));
        }

        // the aqueous concentrations: zones of X, Y, Z and the species, one row per element in the print-outs' order
        File tec = new File(dir, aqueousFile(dir));
        if (!tec.isFile())
            return true;
        List<Table> zones = new ArrayList<>();
        String[] species = new String[0];
        for (String line : Files.readAllLines(tec.toPath())) {
            if (line.startsWith("VARIABLES")) {
                List<String> v = new ArrayList<>();
                for (String s : line.substring(line.indexOf('=') + 1).split("\""))
                    if (!s.isBlank())
                        v.add(s);
                species = v.subList(3, v.size()).toArray(new String[0]);
            }
            else if (line.startsWith("ZONE")) {
                Table z = new Table();
                z.time = Double.parseDouble(line.substring(line.indexOf('"') + 1).trim().split("\\s+")[0]);
                zones.add(z);
            }
            else if (!zones.isEmpty() && !line.isBlank()) {
                String[] v = line.trim().split("\\s+");
                double[] x = new double[v.length - 3];
                for (int j = 3; j < v.length; j++)
                    x[j - 3] = Double.parseDouble(v[j]);
                zones.get(zones.size() - 1).values.add(x);
            }
        }
        for (Table z : zones)
            if (z.values.size() != elems.size())
                return false;
        String[] vars = species;
        write(new File(dir, "react.csv"), f -> Deck.writeCells(f, vars, times(zones), elems, values(zones)));
        return true;
    }

    /** The aqueous concentrations file named in solute.inp (record 4), else plot.tec. */
    static String aqueousFile(File dir) throws IOException
    {
        File solute = new File(dir, "solute.inp");
        if (solute.isFile())
            for (String line : Files.readAllLines(solute.toPath()))
                if (line.contains("! Aqueous Concentrations") && !line.trim().startsWith("!"))
                    return line.trim().split("\\s+")[0];
        return "plot.tec";
    }

    private static List<Double> times(List<Table> tables)
    {
        List<Double> t = new ArrayList<>();
        for (Table x : tables)
            t.add(x.time);
        return t;
    }

    private static Deck.Values values(List<Table> tables)
    {
        Map<Double, Table> byTime = new LinkedHashMap<>();
        for (Table x : tables)
            byTime.put(x.time, x);
        return (time, i) -> byTime.get(time).values.get(i);
    }

    private interface Writer
    {
        void to(File f) throws IOException;
    }

    private static void write(File target, Writer w) throws IOException
    {
        File tmp = new File(target.getParentFile(), target.getName() + ".part");
        w.to(tmp);
        Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Rewrites OUTPUT_ELEME.csv and OUTPUT_CONNE.csv without quotes, unit rows and trailing empty fields. */
    static boolean tough3(File dir) throws IOException
    {
        if (!new File(dir, "OUTPUT_ELEME.csv").isFile())
            return false;
        for (String name : new String[] { "OUTPUT_ELEME.csv", "OUTPUT_CONNE.csv" }) {
            File f = new File(dir, name);
            if (!f.isFile())
                continue;
            List<String> lines = Files.readAllLines(f.toPath());
            write(f, tmp -> {
                try (PrintWriter out = new PrintWriter(tmp)) {
                    for (int i = 0; i < lines.size(); i++) {
                        List<String> cells = new ArrayList<>();
                        for (String c : lines.get(i).split(",", -1))
                            cells.add(c.replace("\"", ""));
                        while (!cells.isEmpty() && cells.get(cells.size() - 1).isBlank())
                            cells.remove(cells.size() - 1);
                        if (cells.isEmpty() || i > 0 && !number(cells.get(0)))
                            continue;
                        out.println(String.join(",", cells));
                    }
                }
            });
        }
        return true;
    }

    private static boolean number(String s)
    {
        try {
            Double.parseDouble(s.trim());
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }
}
