// Stand-in for Converter.exe (XYZG points upscaled onto the cells of ObvaLio_Mesh.xyz), run by Import Cell Data.
package standins;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the KEY=value input named by its argument, gives each XYZG point (x y z value) to the cell whose centre is
 * nearest, and writes OUTPUT in the mesh file's layout with the REPLACE column of each cell that got points set from
 * them: the mean for PERM and POROSITY, for MATERIAL the name the lookup gives the most frequent code.
 */
public class Converter {
    public static void main(String[] args) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            int eq = line.indexOf('=');
            if (eq > 0) in.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        List<String> mesh = Files.readAllLines(Paths.get(in.get("MESH_FILE")));
        List<String[]> rows = new ArrayList<>();
        List<List<Double>> values = new ArrayList<>();
        for (String line : mesh.subList(1, mesh.size())) {
            if (line.trim().isEmpty()) continue;
            String[] f = line.split(",", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            rows.add(f);
            values.add(new ArrayList<>());
        }
        for (String line : Files.readAllLines(Paths.get(in.get("XYZG_FILE")))) {
            String[] t = line.trim().split("[\\s,]+");
            double[] p = new double[4];
            try {
                for (int i = 0; i < 4; i++) p[i] = Double.parseDouble(t[i]);
            } catch (RuntimeException notAPoint) {
                continue;
            }
            int best = -1;
            double bestD = Double.MAX_VALUE;
            for (int c = 0; c < rows.size(); c++) {
                double d = 0;
                for (int k = 0; k < 3; k++) d += Math.pow(p[k] - Double.parseDouble(rows.get(c)[2 + k]), 2);
                if (d < bestD) { bestD = d; best = c; }
            }
            if (best >= 0) values.get(best).add(p[3]);
        }
        String replace = in.getOrDefault("REPLACE", "MATERIAL");
        int col = replace.equals("PERM") ? 6 : replace.equals("POROSITY") ? 7 : 8;
        Map<Double, String> lookup = new HashMap<>();
        if (in.containsKey("LOOKUP_FILE"))
            for (String line : Files.readAllLines(Paths.get(in.get("LOOKUP_FILE")))) {
                String[] t = line.split(",", 2);
                if (t.length == 2) lookup.put(Double.parseDouble(t[0].trim()), t[1].trim());
            }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(in.get("OUTPUT"))))) {
            out.println(mesh.get(0));
            for (int c = 0; c < rows.size(); c++) {
                List<Double> v = values.get(c);
                if (!v.isEmpty() && col == 8) {
                    Map<Double, Integer> count = new LinkedHashMap<>();
                    for (Double code : v) count.merge(code, 1, Integer::sum);
                    Double most = null;
                    for (Map.Entry<Double, Integer> e : count.entrySet())
                        if (most == null || e.getValue() > count.get(most)) most = e.getKey();
                    rows.get(c)[8] = lookup.getOrDefault(most, rows.get(c)[8]);
                }
                else if (!v.isEmpty())
                    rows.get(c)[col] = String.valueOf(v.stream().mapToDouble(Double::doubleValue).average().getAsDouble());
                out.println(String.join(", ", rows.get(c)));
            }
        }
        System.in.readAllBytes();
    }
}
