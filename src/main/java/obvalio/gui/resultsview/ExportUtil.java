package obvalio.gui.resultsview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import obvalio.results.Data3D;

import thunderheadeng.util.Pair;

public class ExportUtil {

    /**
     * %s on a Double gives Double.toString, so 1.5 gives "1.5", 1e-4 gives "1.0E-4", and null
     * gives "null".
     */
    public static Function<Double, String> fmtEn = (v) -> String.format(Locale.ENGLISH, "%s", v);


    /** Removes HTML formatting from column names */
    public static String fixHtmlSup(String text) {
        String s = text;
        // Drops the 6-character "<html>" prefix and flattens squared units, so
        // "<html>m<sup>2</sup>" becomes "m2". Other tags are kept, and text without the prefix is
        // returned unchanged.
        if (s.startsWith("<html>"))
            s = s.substring(6).replaceAll("<sup>2</sup>", "2");
        return s;
    }

    /** Builds a map merging columnns from multiple `Data3D`s by column name */
    public static Data3DMergeInfo createMergeMap(Data3D... data) {
        List<String> colnames = new ArrayList<>();
        Map<Pair<Data3D, Integer>, Integer> map = new HashMap<>();

        for (Data3D d: data) {
            for (int i=0; i < d.getNumVariables(); i++) {
                String name = d.varIndexToName(i);
                // Columns are ordered by first appearance. The same name in several inputs, or
                // twice in one input, maps to a single merged column.
                if (!colnames.contains(name))
                    colnames.add(name);

                int j = colnames.indexOf(name);
                map.put(new Pair<>(d, i), j);
            }
        }

        return new Data3DMergeInfo(colnames, map);
    }

    /** Stores metadata about merging columnns from data 
     * 
     * The colnames list contains the name of each column in the merged output.
     * The map:
     * - Keys are (data object, column number of the data object)
     * - values are the column number in the merged output 
    */
    public static class Data3DMergeInfo {
        public final List<String> colnames;
        public final Map<Pair<Data3D, Integer>, Integer> map;

        public Data3DMergeInfo(List<String> colnames, Map<Pair<Data3D, Integer>, Integer> map) {
            this.colnames = colnames;
            this.map = map;
        }

    }

}
