package obvalio.gui.react;

import java.awt.Color;

import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

/**
 * Creates solution parameter panels.
 *
 */
public class SolnParamPanelFactory {
	private IEOS	d_eos;
	private IT2React    d_react;
	/**
	 * Constructs a factory
	 */
	public SolnParamPanelFactory(IEOS eos){
		d_eos = eos;
		// The react object is fetched once and shared by every panel this factory creates.
		d_react = d_eos.getT2React();
	}
	/**
	 * Subclasses can get the eos
	 */
	protected IEOS getEos(){
		return d_eos;
	}
	/**
	 * Subclasses can get the react object
	 */
	protected IT2React getReact(){
		return d_react;
	}
	/**
	 * Create and return the panel for the given option.
	 */
	public SavePanel create(Object obj){

		// Options are matched by identity, so only the SolnParamDlg constants match; anything
		// else, including an equal string, throws.
		if(obj == SolnParamDlg.OPT_TIMESTEP)
			return new TimeStepPanel(d_react);
		else if(obj == SolnParamDlg.OPT_STANDARD)
			return new StandardPanel(d_react);
		else if(obj == SolnParamDlg.OPT_ADVANCED)
			return new AdvancedPanel(d_react);
		else if(obj == SolnParamDlg.OPT_VALIDATE)
			return new ValidationPanel(d_react);
		else if(obj == SolnParamDlg.OPT_WEIGHTING)
			return new WeightingPanel(d_react);
		else if(obj == SolnParamDlg.OPT_DIFFUSION)
			return new DiffusionPanel(d_react);
		else if(obj == SolnParamDlg.OPT_CAT_XNG)
			return new CatXngPanel(d_react);
		else if(obj == SolnParamDlg.OPT_PITZER)
			return new PitzerPanel(d_react);
		else
			throw new RuntimeException("Invalid Selection");
	}

	/**
	 * Return a list of options.
	 */
	public Object[] getOptions(){
		// This order sets the dialog's list order and panel array order. Every entry needs a
		// matching branch in create.
		return new Object[]{   SolnParamDlg.OPT_STANDARD,
				SolnParamDlg.OPT_ADVANCED,
				SolnParamDlg.OPT_VALIDATE,
				SolnParamDlg.OPT_TIMESTEP,
				SolnParamDlg.OPT_WEIGHTING,
				SolnParamDlg.OPT_DIFFUSION,
				SolnParamDlg.OPT_CAT_XNG,
				SolnParamDlg.OPT_PITZER};

	}
	/**private empty panel class for testing*/
	private class EmptyPanel extends SavePanel{

		public EmptyPanel(){
			setOpaque(true);
			setBackground(Color.blue);
		}
		public void saveData(){}
	}
}
