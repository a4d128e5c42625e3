/*
 * Holds how scalar results are colored: display and data bounds, an auto-range flag, linear or log
 * scale, grayscale or rainbow colors and a clipping flag. It keeps a color lookup table in step
 * with them. Setters push changes into the table at once: bounds and the auto flag reset its
 * range, the log flag sets its scale, and the color count and grayscale flag refill every entry
 * from a CTF curve. With VTK enabled, writes go to both a Java table and a VTK table, while reads
 * come from the Java table; settings round-trip through attribute sets under fixed keys.
 */
package obvalio.gui.modelview.util;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;

import obvalio.core.Attributes;

public class VisualizationProps {

    private boolean d_auto;
    private double d_displayMin;
    private double d_displayMax;
    private double d_dataMin;
    private double d_dataMax;
    private boolean d_logarithmic;
    private boolean d_clipping;
    /**
     * Either the plain ScalarTable or a composite over it and the VTK table.
     */
    private IVisScalarTable<Color> d_lookupTable;
    private vtkColorTable d_vtkLookupTable; // may be null!
    private boolean d_grayscale;

    /**
     * Create visualization properties with a table of 256 continuous colors,
     * optionally mirrored into a VTK lookup table.
     */
    public VisualizationProps(boolean vtk) {

        ScalarTable<Color> base = new ScalarTable<>();
        if (vtk) {
            d_vtkLookupTable = new vtkColorTable();
            // The base table comes first in the list because the composite answers reads from its
            // first table.
            d_lookupTable = new CompositeVisScalarTable<>(Arrays.asList(base, d_vtkLookupTable));
        } else {
            d_lookupTable = base;
        }

        // Overridable call; ScalarProps clamps the count, which leaves 256 unchanged.
        setNumberOfColors(256);
    }

    public void loadAttributeSet(Attributes atts) {
        // setDisplayBounds clears the auto flag, so setAuto must come after it to restore the
        // saved value.
        setDisplayBounds(atts.getDouble("RESULTS_visualization_displayMinimum"),
                atts.getDouble("RESULTS_visualization_displayMaximum"));
        setDataBounds(atts.getDouble("RESULTS_visualization_dataMinimum"), atts.getDouble("RESULTS_visualization_dataMaximum"));
        setAuto(atts.getBool("RESULTS_visualization_autoRange"));

        setLogarithmic(atts.getBool("RESULTS_visualization_logarithmic"));
        setGrayscale(atts.getBool("RESULTS_visualization_grayscale"));
        setClipping(atts.getBool("RESULTS_visualization_clipping"));

        // Without a stored count, the table keeps its current size and colors.
        if (atts.isDefined("RESULTS_visualization_numcolors")) {
            setNumberOfColors(atts.getInt("RESULTS_visualization_numcolors"));
        }
    }

    public Attributes saveAttributeSet() {
        Attributes atts = new Attributes(null);
        atts.add("RESULTS_visualization_autoRange", isAuto());
        atts.add("RESULTS_visualization_displayMinimum", d_displayMin);
        atts.add("RESULTS_visualization_displayMaximum", d_displayMax);
        atts.add("RESULTS_visualization_dataMinimum", d_dataMin);
        atts.add("RESULTS_visualization_dataMaximum", d_dataMax);
        atts.add("RESULTS_visualization_logarithmic", isLogarithmic());
        atts.add("RESULTS_visualization_grayscale", getGrayscale());

        atts.add("RESULTS_visualization_clipping", isClipping());
        atts.add("RESULTS_visualization_numcolors", d_lookupTable.getNumValues());
        return atts;
    }

    public void setSingleColor(double r, double g, double b) {
        // Shrinks the table to one entry by calling the table directly, so the clamping in
        // ScalarProps.setNumberOfColors does not apply.
        d_lookupTable.setNumValues(1);
        d_lookupTable.setValue(0, new Color((float) r, (float) g, (float) b));
    }

    private void updateColors() {

        int n = d_lookupTable.getNumValues();

        for (int i = 0; i < n; i++) {

            // Spreads t so the first entry gets 0 and the last gets 1; with 256 colors, entry 255
            // gets 255/255 = 1.
            double t = i / (double) (n - 1); // allow 0 and 1

            CTF.IColorCurves cc = d_grayscale ? CTF.CC_GRAYSCALE : CTF.CC_RAINBOW;

            Color clr = new Color((float) cc.r(t), (float) cc.g(t), (float) cc.b(t));
            // Goes through the composite when VTK is on, so both tables receive the same color.
            d_lookupTable.setValue(i, clr);
        }
    }

    public void setNumberOfColors(int n) {
        d_lookupTable.setNumValues(n);
        updateColors();
    }

    public int getNumberOfColors() {
        return d_lookupTable.getNumValues();
    }

    public boolean getGrayscale() {
        return d_grayscale;
    }

    public void setGrayscale(boolean bool) {
        if (d_grayscale == bool) {
            return;
        }
        d_grayscale = bool;

        updateColors();
    }

    public void setDisplayBounds(double min, double max) {
        System.out.printf("setDisplayBounds(min=%g,max=%g)\n", min, max);
        d_displayMin = min;
        d_displayMax = max;
        // Explicit bounds switch off auto ranging so that they take effect.
        d_auto = false;
        updateRange();
    }

    public void setDataBounds(double min, double max) {
        d_dataMin = min;
        d_dataMax = max;
        // Updates the table even when auto is off, in which case getMin and getMax still return
        // the display bounds.
        updateRange();
    }

    public void setAuto(boolean bool) {
        if (bool == d_auto) {
            return;
        }
        d_auto = bool;
        updateRange();
    }

    public boolean isAuto() {
        return d_auto;
    }

    protected void updateRange() {
        d_lookupTable.setRange(getMin(), getMax());
    }

    /**
     * Example: with auto on, data 0..50 and display 10..20, the range is 0..50; with auto off it
     * is 10..20.
     */
    public double getMin() {
        return d_auto ? d_dataMin : d_displayMin;
    }

    public double getMax() {
        return d_auto ? d_dataMax : d_displayMax;
    }

    public double[] getDataRange() {
        return new double[] { d_dataMin, d_dataMax };
    }

    public boolean isLogarithmic() {
        return d_logarithmic;
    }

    public void setLogarithmic(boolean enabled) {
        // No early return: the scale is pushed to the table on every call, and the ScalarTable
        // ignores a repeat of its current scale.
        d_logarithmic = enabled;
        ScalarMapScale scale = enabled ? ScalarMapScale.LOG10 : ScalarMapScale.LINEAR;
        d_lookupTable.setScale(scale);
    }

    public IScalarTable<Color> getLookupTable() {
        return d_lookupTable;
    }

    public vtkColorTable getVtkLookupTable() {
        return d_vtkLookupTable;
    }

    @Override
    public String toString() {
        return "VisualizationProperties: auto[" + d_auto + "] log[" + d_logarithmic + "] min[" + getMin() + "] max[" + getMax()
                + "]";
    }

    public boolean isClipping() {
        return d_clipping;
    }

    /**
     * Only stored and saved here; no method in this class reads it to change the table.
     */
    public void setClipping(boolean bool) {
        d_clipping = bool;
    }

    /**
     * Fans each write out to every table in collection order and answers every read from the first
     * table.
     */
    private static class CompositeVisScalarTable<T> implements IVisScalarTable<T> {

        public final Collection<? extends IVisScalarTable<T>> d_tables;
        private final IVisScalarTable<T> d_defTable;

        public CompositeVisScalarTable(Collection<? extends IVisScalarTable<T>> maps) {
            d_tables = maps;
            // An empty collection throws NoSuchElementException here.
            d_defTable = d_tables.iterator().next();
        }

        @Override
        public int getNumValues() {
            return d_defTable.getNumValues();
        }

        @Override
        public T getValue(int i) {
            return d_defTable.getValue(i);
        }

        @Override
        public double[] getRange() {
            return d_defTable.getRange();
        }

        @Override
        public T get(double x) {
            return d_defTable.get(x);
        }

        @Override
        public void setScale(ScalarMapScale scale) {
            for (IVisScalarTable<T> m : d_tables) {
                m.setScale(scale);
            }
        }

        @Override
        public void setRange(double min, double max) {
            for (IVisScalarTable<T> m : d_tables) {
                m.setRange(min, max);
            }
        }

        @Override
        public void setNumValues(int n) {
            for (IVisScalarTable<T> m : d_tables) {
                m.setNumValues(n);
            }
        }

        @Override
        public void setValue(int i, T value) {
            for (IVisScalarTable<T> m : d_tables) {
                m.setValue(i, value);
            }
        }

    }
}
