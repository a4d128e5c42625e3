// Stand-in for gcecontam.exe (gravity-capillary initial conditions for T2VOC): stdin in, INCON.gce in its working folder.
package standins;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads GSELEV WTELEV TEMP PATM IUNITS, three water-table points (all zero for a constant table), the cylinder count
 * and lines, then the TOUGH input up to the end of ELEME; stdin is left open by the program, so reading stops there.
 * Each element gets PATM + rho g (table - z) below the water table (rho of water at TEMP), PATM above it, and TEMP,
 * as single-phase water with no air (x 50) and NK+1 primary variables (NK from MULTI).
 */
public class GceContam {
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        double[] head = numbers(in.readLine());
        double[][] pt = { numbers(in.readLine()), numbers(in.readLine()), numbers(in.readLine()) };
        int cylinders = Integer.parseInt(in.readLine().trim());
        for (int i = 0; i < cylinders; i++) in.readLine();
        // normal of the plane through the three points; a zero z part leaves the constant WTELEV
        double[] a = { pt[1][0] - pt[0][0], pt[1][1] - pt[0][1], pt[1][2] - pt[0][2] };
        double[] b = { pt[2][0] - pt[0][0], pt[2][1] - pt[0][1], pt[2][2] - pt[0][2] };
        double nx = a[1] * b[2] - a[2] * b[1], ny = a[2] * b[0] - a[0] * b[2], nz = a[0] * b[1] - a[1] * b[0];
        double temp = head[2], patm = head[3];
        double rho = 1000 * (1 - (temp + 288.9414) * Math.pow(temp - 3.9863, 2) / (508929.2 * (temp + 68.12963)));
        int nk = 3;
        List<String> names = new ArrayList<>();
        List<double[]> xyz = new ArrayList<>();
        String line;
        boolean eleme = false;
        while ((line = in.readLine()) != null) {
            if (!eleme && line.startsWith("MULTI")) nk = Integer.parseInt(in.readLine().substring(0, 5).trim());
            else if (!eleme && line.startsWith("ELEME")) eleme = true;
            else if (eleme && line.trim().isEmpty()) break;
            else if (eleme) {
                names.add(line.substring(0, 5));
                xyz.add(new double[] { field(line, 50), field(line, 60), field(line, 70) });
            }
        }
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get("INCON.gce")))) {
            out.println("INCON");
            for (int e = 0; e < names.size(); e++) {
                double[] c = xyz.get(e);
                double table = nz != 0 ? pt[0][2] - (nx * (c[0] - pt[0][0]) + ny * (c[1] - pt[0][1])) / nz : head[1];
                double[] pv = new double[nk + 1];
                pv[0] = c[2] < table ? patm + rho * 9.81 * (table - c[2]) : patm;
                pv[1] = 50.0;
                pv[nk] = temp;
                out.printf("%-30s%n", names.get(e));
                for (int i = 0; i < pv.length; i++)
                    out.printf(Locale.ROOT, i % 4 == 3 || i == pv.length - 1 ? "%20.13E%n" : "%20.13E", pv[i]);
            }
            out.println();
        }
    }

    private static double[] numbers(String line) {
        String[] t = line.trim().split("\\s+");
        double[] v = new double[t.length];
        for (int i = 0; i < t.length; i++) v[i] = Double.parseDouble(t[i]);
        return v;
    }

    /** The 10-column number from column from (0-based), 0 when blank. */
    private static double field(String line, int from) {
        String s = line.length() > from ? line.substring(from, Math.min(from + 10, line.length())).trim() : "";
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
