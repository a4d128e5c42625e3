/*
 * Binds a Swing slider to the vector magnitude ratio in the ResultsView's vector properties, on a
 * logarithmic scale. Building a slider reads the current ratio to place the knob; each later
 * change event maps the knob back to a ratio, stores it, has the view recompute vector sizes, and
 * repaints only while the view's component is on screen.
 */
package obvalio.gui.resultsview;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thunderheadeng.gui.StatusBarTips;

class VectorMagnitude {

	//--- close over ---//
	private final ResultsView d_resultsView;
	//--- members ---//
	private static final double MIN_MAG = 1.0;
	/**
	 * Position 0 maps to MIN_MAG (labelled Const.) and the slider maximum to MAX_MAG, so the ratio
	 * stays between 1 and 10.
	 */
	private static final double MAX_MAG = 10.0;
	private static final int SLIDER_RES = 20;
	private static final String TIP = "Set the variation in display size of the vectors " +
			"with the largest and smallest magnitudes.";

	public VectorMagnitude(ResultsView resultsView) {
		d_resultsView = resultsView;
	}
	
	private double get() {
		return d_resultsView.getVectorProperties().getMagnitudeRatio();
	}
	
	private void set(double magRatio) {
		d_resultsView.getVectorProperties().setMagnitudeRatio(magRatio);
		d_resultsView.updateVectorSizes();
		if (d_resultsView.asComponent().isShowing()) {
			d_resultsView.repaint();
		}
	}
	
	public VectorSlider createSlider(StatusBarTips statusTips) {
		return createSlider(SLIDER_RES, statusTips);
	}
	
	public VectorSlider createSlider(int res, StatusBarTips statusTips) {
		VectorSlider slider = new VectorSlider(0, res, get());
		statusTips.addTrigger(slider, TIP);
		Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(0, new JLabel("Const."));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		return slider;
	}
	
	class VectorSlider extends JSlider {
		
		public VectorSlider(int min, int max, double value) {
			super(min, max);
			setMappedValue(value);
			// The listener is attached after setMappedValue, so placing the initial knob doesn't
			// write the ratio back or trigger a redraw.
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent cc) {
					VectorSlider source = (VectorSlider)cc.getSource();
					set(source.getMappedValue());
				}
			});
		}
		
		// Log scale
		public void setMappedValue(double value) {
			// Inverse of getMappedValue: with maximum 20 and ratio 3.162, log10(3.162)=0.5 gives
			// position 10; ratios outside 1 to 10 are clamped by the slider model.
			int k = (int)Math.round(getMaximum()*Math.log(value/MIN_MAG)/Math.log(MAX_MAG));
			setValue(k);
		}
		
		private double getMappedValue() {
			return MIN_MAG*Math.pow(MAX_MAG, (double)getValue()/getMaximum());
		}
		
	}	
	
}
