/*
 * Binds a Swing slider to the uniform vector scale in the ResultsView's vector properties,
 * spreading scales from 0.1 to 1000 logarithmically over positions 0 to res. Building a slider
 * reads the current scale to place the knob, and change events write the mapped scale back,
 * recompute vector sizes and repaint when the view is showing.
 */
package obvalio.gui.resultsview;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thunderheadeng.gui.StatusBarTips;

class VectorScale {
 
    //--- captured enclosing instance ---//
	private final ResultsView d_resultsView;
	//--- members ---//
	private static final double MIN_SCALE = 0.1;
	private static final double MAX_SCALE = 1000;
	private static final int SLIDER_RES = 20;
	private static final String TIP = "Scale all visible vectors uniformly.";
	
	public VectorScale(ResultsView resultsView) {
		d_resultsView = resultsView;
	}
	
	private double get() {
		return d_resultsView.getVectorProperties().getScale();
	}
	
	private void set(double scale) {
		d_resultsView.getVectorProperties().setScale(scale);
		d_resultsView.updateVectorSizes();
		if (d_resultsView.asComponent().isShowing()) {
			d_resultsView.repaint();
		}
	}
	
	public VectorSizeSlider createSlider(StatusBarTips statusTips) {
		return createSlider(SLIDER_RES, statusTips);
	}
	
	public VectorSizeSlider createSlider(int res, StatusBarTips statusTips) {
		VectorSizeSlider slider = new VectorSizeSlider(0, res, get());
		statusTips.addTrigger(slider, TIP);
		Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(0, new JLabel(Double.toString(MIN_SCALE)));
		// The end labels show the values as Double.toString renders them, 0.1 and 1000.0.
		labels.put(res, new JLabel(Double.toString(MAX_SCALE)));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		return slider;
	}
	
	class VectorSizeSlider extends JSlider {
		
		public VectorSizeSlider(int min, int max, double value) {
			super(min, max);
			setMappedValue(value);
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent cc) {
					VectorSizeSlider source = (VectorSizeSlider)cc.getSource();
					// update the property
					set(source.getMappedValue());
					// if the slider is done changing
					if (!source.getValueIsAdjusting()) {
						double scale = source.getMappedValue();
						d_resultsView.getVectorProperties().setScale(scale);
						d_resultsView.updateVectorSizes();
					}
				}
			});
		}
				
		public void setMappedValue(double scale) {
			// The base is the 10000-fold span: with maximum 20, scale 1.0 gives
			// 20*log(10)/log(10000)=5, and position 10 maps back to 0.1*10000^0.5=10.
			int k = (int)Math.round(getMaximum()*Math.log(scale/MIN_SCALE)/Math.log(MAX_SCALE/MIN_SCALE));
			setValue(k);
		}
		
		private double getMappedValue() {
			return MIN_SCALE*Math.pow(MAX_SCALE/MIN_SCALE, ((double)getValue())/getMaximum());
		}
		
	}	
	
	


}
