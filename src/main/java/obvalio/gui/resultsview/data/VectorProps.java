/*
 * Holds the display settings for vector glyphs on results: scale, magnitude ratio, a percentage,
 * and whether glyphs use one solid color or a magnitude color map. loadAttributeSet and
 * saveAttributeSet move these values to and from an Attributes set, with the inherited settings
 * nested under one key of their own. Color mode changes go through setSolidColor or
 * colorByMagnitude so that the inherited color settings stay in step with the flag.
 */
package obvalio.gui.resultsview.data;

import java.awt.Color;

import obvalio.core.Attributes;
import obvalio.gui.modelview.util.VisualizationProps;

public class VectorProps extends VisualizationProps {
    
    private double d_scale;

    private double d_magnitudeRatio;

    private boolean d_autoRange;

    private double d_min;

    private double d_max;

    private boolean d_hideOutOfRange;
    
    private boolean d_isSolidColor;
    
    private Color d_solidColor;
    
    private double d_percentage;
    
    /**
     * The default solid color is only stored here; d_isSolidColor stays false and setSingleColor
     * is not called until setSolidColor runs.
     */
    public VectorProps(){
        super(true);
        d_autoRange = true;
        d_min = Double.NaN;
        d_max = Double.NaN;
        d_hideOutOfRange = false;
        d_solidColor = new Color(0x5C0AA9);
    }

    @Override
    public void loadAttributeSet(Attributes attrs) {
        // saveAttributeSet writes the inherited settings under this same key, so the two key
        // strings must stay identical.
        super.loadAttributeSet(
            attrs.getAttr("RESULTS_visualizationprops")
        );
        
        // A missing key leaves the current value. Each key must match the text written in
        // saveAttributeSet exactly.
        if( attrs.isDefined("RESULTS_vector_mag_ration") ){
            setMagnitudeRatio( attrs.getDouble("RESULTS_vector_mag_ration") );
        }
        if( attrs.isDefined("RESULTS_vector_scale") ){
            setScale( attrs.getDouble("RESULTS_vector_scale") );
        }
        if( attrs.isDefined("RESULTS_vector_percentage") ){
            d_percentage = attrs.getDouble("RESULTS_vector_percentage");
        }
        d_isSolidColor = attrs.getBool("RESULTS_vector_isSolid");
        // Re-applying the color mode brings the inherited colors in line with the flag that was
        // just loaded.
        if( isSolidColor() ){
            // If the stored value is not a Color, the cast throws ClassCastException.
            setSolidColor((Color)attrs.get("RESULTS_vector_color"));
        }
        else{
            colorByMagnitude();
        }
    }

    @Override
    public Attributes saveAttributeSet() {
        Attributes attrs = new Attributes(null);
        attrs.add(
            "RESULTS_visualizationprops",
            super.saveAttributeSet()
        );
        
        attrs.add("RESULTS_vector_mag_ration", Double.valueOf(getMagnitudeRatio()));
        attrs.add("RESULTS_vector_scale", Double.valueOf(getScale()));
        attrs.add("RESULTS_vector_isSolid", Boolean.valueOf(isSolidColor()));
        // The solid color is saved even in magnitude mode, so a later load can still restore the
        // last solid color.
        attrs.add("RESULTS_vector_color",getSolidColor());
        attrs.add("RESULTS_vector_percentage", Double.valueOf(d_percentage));
        
        return attrs;
    }
    
    /**
     * The color must be non-null, because its components are read here.
     */
    public void setSolidColor(Color color){
        d_solidColor = color;
        d_isSolidColor = true;
        // Each 0–255 channel is scaled to 0.0–1.0, so 255 becomes 1.0 and 128 becomes about 0.502.
        setSingleColor(
            (color.getRed()/255.0d),
            (color.getGreen()/255.0d),
            (color.getBlue()/255.0d)
        );
    }
    
    public void colorByMagnitude(){
	d_isSolidColor = false;
	// d_solidColor is left untouched, so a later setSolidColor(getSolidColor()) brings the old
	// color back.
	setNumberOfColors(32);
    }

    public double getMagnitudeRatio() {
        return d_magnitudeRatio;
    }

    public double getScale() {
        return d_scale;
    }
    
    public void setMagnitudeRatio(double ratio) {
        d_magnitudeRatio = ratio;
    }

    public void setScale(double scale) {
        d_scale = scale;
    }
    
    public void setPercentage(double percentage){
        d_percentage = percentage;
    }
    
    public double getPercentage(){
        return d_percentage;
    }
    
    public boolean isSolidColor(){
        return d_isSolidColor;
    }
    
    public Color getSolidColor(){
        return d_solidColor;
    }

    @Override
    public void setDisplayBounds(double min, double max){
        // Bounds that are NaN, infinite, equal or inverted are dropped silently and the previous
        // bounds stay. For example, (5, 5) and (0, NaN) are ignored, while (0, 10) is passed on.
        if( !Double.isFinite(min) || !Double.isFinite(max) || max <= min ){
            return;
        }
        
        super.setDisplayBounds(min, max);
    }
}
