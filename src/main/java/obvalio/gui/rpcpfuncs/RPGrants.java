package obvalio.gui.rpcpfuncs;

import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**RP & CP info for grants method.
 * <br>RP(1) = SLR
 * <br>RP(2) = SGR
 */
public class RPGrants extends ARPFunc{
	//fields
	private guiDoubleField 	d_rp1	= new guiDoubleField(0.3);
	private guiDoubleField 	d_rp2 	= new guiDoubleField(0.05);
	private MiniGraph d_graph;
	
	public RPGrants(){
		// The default passes 4 as the parameter count, although only RP(1) and RP(2) are used.
		this(4);
	}
	public RPGrants(final int unknown){
		// Model title and RP parameter count.
		super("Grant's Curves", unknown);
		d_graph = new MiniGraph(this);
		
		// Redraw the graph when any rp parameter loses focus:
		d_rp1.addFocusListener(d_graph);
		d_rp2.addFocusListener(d_graph);
		
	}

	@Override
	public Point2D[][] getSamples(){
		// Same sampling as the other curves: sl = 0.00 to 0.99 in steps of 0.01.
		Point2D[][] pts = new Point2D[2][100];
		final double step = 0.01;
		for(int i = 0; i < 100; i++){
			pts[0][i] = new Point2D.Double(i*step, rpLiqAt(i*step));
			pts[1][i] = new Point2D.Double(i*step, rpGasAt(i*step));
		}
		return pts;
	}
	
	/**Function relating relative permeability of liquid phase
	 * to liquid saturation.
	 * 
	 * @param sl the liquid saturation
	 * @return the relative permeability of the liquid phase.
	 */
	private double rpLiqAt(final double sl){
		// The slr test comes first, so if slr + sgr >= 1 the two ranges overlap and this branch
		// wins. getS is reached only when slr < sl < 1 - sgr, which keeps its denominator
		// positive.
		if(sl <= getRP(1)){
			return 0;//when liquid saturation is less than or equal to slr return 0
		}if(sl >= 1 - getRP(2)){
			return 1;//when liquid saturation is greater than or equal to 1-sgr return 1
		}
		// With defaults slr 0.3 and sgr 0.05, sl = 0.6 gives S = 0.3 / 0.65 = 0.46 and S^4 =
		// 0.045.
		return Math.pow(getS(sl), 4);//S^nw where nw = 4
	}

	/** Function relating relative permeability of gas phase
	 * to liquid saturation.
	 * 
	 * @param sl the liquid saturation
	 * @return the relative permeability of the gas phase.
	 */
	private double rpGasAt(final double sl){
		if(sl <= getRP(1)){
			return 1;//when liquid saturation is less than or equal to slr return 1
		}
		if(sl >= 1-getRP(2)){
			return 0;//when liquid saturation is greater than or equal to 1-sgr return 0
		}
		// Every branch is the complement of rpLiqAt, so the liquid and gas values sum to 1. At sl
		// = 0.6 the gas value is 0.955.
		return 1 - Math.pow(getS(sl), 4);//1 - S^ne where ne = 4
	}


	/**
	 * @param sl is the liquid saturation
	 * @return the effective saturation
	 */
	private double getS(double sl){
		return (sl-getRP(1))/(1 - getRP(1) - getRP(2));//Se = (sl - slr)/(1 - slr - sgr)
	}
	
	/** Returns a new guiPanel for modifying the
	relative permeability parameters. */
	@Override
	public guiPanel getEditor(final IEOS eos){
		return new RPGrantsPanel();
	}

	/**modifies relative permeability parameter rp(pIndex)
	 * to value v.
	 */
	@Override
	public void setRP(final int pIndex, final double v){
		switch(pIndex){
			case 1:	d_rp1.setValue(v);	break;
			case 2: d_rp2.setValue(v);	break;
			default:
				break;  // nobody's home
		}
		// The graph is redrawn even when the index was ignored.
		d_graph.update();
	} // end of setRP(pIndex, v).

	/** Returns relative permeability parameter value for pIndex.*/
	@Override
	public double getRP(final int pIndex){
		switch(pIndex){
			case 1: return (Double)d_rp1.getValue();
			case 2: return (Double)d_rp2.getValue();
			// Unknown indices read as 0 rather than failing.
			default: return 0;
		}
	} // end of getRP(pIndex). 


/** Graphical display component. */
	private class RPGrantsPanel extends guiPanel{
		/**
		 * These labels restate rpLiqAt, rpGasAt and getS; keep them in step when a formula
		 * changes.
		 */
		private guiLabel d_lrpLB 	= new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>liq</sub> = S<sup>4</sup>");
		private guiLabel d_grpLB 	= new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>gas</sub> = (1 - S<sup>4</sup>)");
		private guiLabel d_where 	= new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\">where S = (S<sub>l</sub> - S<sub>lr</sub>) / (1 - S<sub>lr</sub> - S<sub>gr</sub>)");
		private guiLabel d_rp1LB	= new guiLabel("<html>S<sub>lr</sub> - RP(1):</html");
		private guiLabel d_rp2LB 	= new guiLabel("<html>S<sub>gr</sub> - RP(2):</html");
		
		public RPGrantsPanel(){
			setLayout(new GridBagLayout());
			GridBagUtil.add(this, d_lrpLB, 0, 0, 2, 1, 0, 0, 6, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_grpLB, 0, 1, 3, 1, 0, 0, 6, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_where, 0, 2, 3, 1, 0, 18, 12, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_rp1LB, 0, 3, 1, 1, 0,0, 12, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_rp1, 1, 3, 1, 1, 0,0, 12, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_rp2LB, 0, 4, 1, 1, 0,0, 12, 12, 0, 0, 0, 17);
			GridBagUtil.add(this, d_rp2, 1, 4, 1, 1, 0,0, 12, 12, 0, 0, 0, 17);
			// The graph spans rows 3 to 7 in column 2, beside the parameter fields.
			GridBagUtil.add(this, d_graph,	2, 3, 1, 5, 0, 0, 6, 12);
			GridBagUtil.addGlue(this);
			d_graph.update();
		}
    }//end of RPGrantsPanel class

}// end of class RPGrants
