/*
 * Adapts a VTK lookup table to the scalar-table interface, so VisualizationProps can drive VTK
 * coloring with the same range, scale, size and color calls it sends to its Java table.
 */
package obvalio.gui.modelview.util;

import java.awt.Color;

import vtk.vtkLookupTable;

public class vtkColorTable implements IVisScalarTable<Color> {

    private final vtkLookupTable d_lookupTable = new vtkLookupTable();

    public vtkColorTable() {

    }

    public vtkLookupTable getVtkTable() {
        return d_lookupTable;
    }

    @Override
    public double[] getRange() {
        return d_lookupTable.GetRange();
    }

    @Override
    public void setRange(double min, double max) {
        d_lookupTable.SetRange(min, max);
    }

    @Override
    public void setNumValues(int m) {
        d_lookupTable.SetNumberOfTableValues(m);
        // VisualizationProps calls this before writing each entry through setValue, so whatever
        // Build produces is overwritten.
        d_lookupTable.Build();
    }

    @Override
    public int getNumValues() {
        return (int) d_lookupTable.GetNumberOfColors();
    }

    @Override
    public void setScale(ScalarMapScale scale) {
        // There is no default branch, so an unlisted scale leaves the VTK scale as it was.
        switch (scale) {
        case LINEAR:
            d_lookupTable.SetScaleToLinear();
            break;
        case LOG10:
            d_lookupTable.SetScaleToLog10();
            break;
        }
    }

    public ScalarMapScale getScale() {
        // VTK reports 0 for a linear scale; any other value is taken as LOG10.
        return d_lookupTable.GetScale() == 0 ? ScalarMapScale.LINEAR : ScalarMapScale.LOG10;
    }

    @Override
    public void setValue(int i, Color clr) {

        float[] c = new float[4]; // RGBA
        clr.getRGBComponents(c);
        // getRGBComponents fills RGBA as floats in 0..1, the form SetTableValue takes.
        d_lookupTable.SetTableValue(i, c[0], c[1], c[2], c[3]);

        // Labels entry i with its own index as both the annotated value and its text.
        d_lookupTable.SetAnnotation(Integer.toString(i), Integer.toString(i));
    }

    @Override
    public Color getValue(int i) {
        double[] x = d_lookupTable.GetTableValue(i);
        return toColor(x);

    }

    @Override
    public Color get(double x) {
        double[] c = d_lookupTable.GetColor(x);
        return toColor(c);
    }

    private Color toColor(double[] x) {
        // Uses only the first three components, so alpha read back from VTK is dropped.
        return new Color((float) x[0], (float) x[1], (float) x[2]);
    }
}
