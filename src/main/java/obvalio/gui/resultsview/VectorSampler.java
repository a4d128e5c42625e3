/*
 * Binds a Swing slider to the fraction of vectors drawn, stored as the percentage in the
 * ResultsView's vector properties, on a logarithmic scale from 0.01 to 1. The knob is placed from
 * the current fraction when built; each change stores the mapped fraction, has the view rebuild
 * its vector mask, and repaints only when the view's component is showing.
 */
package obvalio.gui.resultsview;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import thunderheadeng.gui.StatusBarTips;

public class VectorSampler {
	
	//--- captured enclosing instance
	private final ResultsView d_resultView;
	//--- members ---//
	private static final double MIN_SAMPLE = 0.01;
	private static final double MAX_SAMPLE = 1.0;
	private static final int SLIDER_RES = 100;
	private static final String TIP = "Sample visible vectors uniformly."; 

	public VectorSampler(ResultsView resultView) {
		d_resultView = resultView;
	}
	
	private double get() {
		return d_resultView.getVectorProperties().getPercentage();
	}
	
	private void set(double sample) {
		d_resultView.getVectorProperties().setPercentage(sample);
		d_resultView.updateVectorMask();
		if (d_resultView.asComponent().isShowing()) {
			d_resultView.repaint();
		}
	}
	
	public VectorSamplerSlider createSlider(StatusBarTips statusTips) {
		return createSlider(SLIDER_RES, statusTips);
	}
	
	public VectorSamplerSlider createSlider(int res, StatusBarTips statusTips) {
		VectorSamplerSlider slider = new VectorSamplerSlider(1, res, get());
		statusTips.addTrigger(slider, TIP);
		Dictionary<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		labels.put(1, new JLabel("1/100"));
		labels.put(res, new JLabel("All"));
		slider.setLabelTable(labels);
		slider.setPaintLabels(true);
		return slider;
	}
	
	class VectorSamplerSlider extends JSlider {
		
		public VectorSamplerSlider(int min, int max, double value) {
			super(min, max);
			setMappedValue(value);
			// Added after the initial setMappedValue, so building the slider doesn't write the
			// fraction back.
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent cc) {
					VectorSamplerSlider source = (VectorSamplerSlider)cc.getSource();
					set(source.getMappedValue());
				}
			});
		}
		
		
		public void setMappedValue(double value) {
			// The base 100 equals MAX_SAMPLE/MIN_SAMPLE: with maximum 100, a fraction of 0.1 gives
			// 100*log(10)/log(100)=50, and position 100 maps back to 0.01*100=1.0.
			int k = (int)Math.round(getMaximum()*Math.log(value/MIN_SAMPLE)/Math.log(100));
			setValue(k);
		}
		
		private double getMappedValue() {
			return MIN_SAMPLE*Math.pow(100.0, (double)getValue()/getMaximum());
		}
		
	}	
	
	

}
