/*
 * Defines a linear relative permeability function whose liquid and gas curves each rise in a
 * straight line from 0 to 1 between a lower and an upper saturation. Four fields hold the
 * parameters and are addressed by index through setRP and getRP. RP(1) and RP(3) bound the liquid
 * ramp, and RP(2) and RP(4) bound the gas ramp. getSamples evaluates both curves for a MiniGraph
 * shown in the editor panel, and setRP refreshes that graph after each write.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class RPLinear extends ARPFunc{
    /**
     * The defaults give a liquid ramp over 0.2 to 0.9 and a gas ramp over gas saturation 0.1 to
     * 0.7; these fields are built without a range argument.
     */
    private guiDoubleField d_slmin = new guiDoubleField(0.2);
    private guiDoubleField d_slmax = new guiDoubleField(0.9);
    private guiDoubleField d_sgmin = new guiDoubleField(0.1);
    private guiDoubleField d_sgmax = new guiDoubleField(0.7);
    private MiniGraph d_graph = new MiniGraph(this);

    public RPLinear(){
        this(1);
    }
    public RPLinear(int numRP){
        super("Linear Functions",1);
        d_slmin.addFocusListener(d_graph);
        d_slmax.addFocusListener(d_graph);
        d_sgmin.addFocusListener(d_graph);
        d_sgmax.addFocusListener(d_graph);
    }

    /**
     * Series 0 is the liquid curve and series 1 the gas curve, both sampled at liquid saturation
     * 0.00 to 0.99 in steps of 0.01.
     */
    public Point2D[][] getSamples()
    {
        double delta = 0.01;
        Point2D[][] results = new Point2D[2][100];
        for (int i = 0; i < 100; ++i)
        {
            results[0][i] = new Point2D.Double(i*delta, rpLiqAt(i*delta));
            results[1][i] = new Point2D.Double(i*delta, rpGasAt(i*delta));
        }
        return results;
    }
    
    /**
     * Clamped ramp: 0 at or below RP(1), 1 at or above RP(3), and linear between. With the
     * defaults, sSat = 0.55 gives (0.55 - 0.2) / (0.9 - 0.2) = 0.5. The clamps are tested first,
     * so equal bounds give a step and never reach the division.
     */
    private double rpLiqAt(double sSat){
    	if (sSat <= getRP(1)) return 0.0;
    	if (sSat >= getRP(3)) return 1.0;
    	return (sSat-getRP(1))/(getRP(3)-getRP(1));
    }
    
    private double rpGasAt(double sSat){
    	// The gas curve is driven by gas saturation, 1 - sSat, so it rises as liquid saturation
    	// falls. With the defaults, sSat = 0.6 gives Sg = 0.4 and (0.4 - 0.1) / (0.7 - 0.1) = 0.5.
    	double gasSaturation = 1.0-sSat;
    	if (gasSaturation <= getRP(2)) return 0.0;
    	if (gasSaturation >= getRP(4)) return 1.0;
    	return (gasSaturation-getRP(2))/(getRP(4)-getRP(2));
    }

    public guiPanel getEditor(IEOS eos){
        return new RPLinearPanel();
    }

    /**
     * Index order is Sl min, Sg min, Sl max, Sg max, following the RP(n) labels rather than the
     * field declaration order; other indices change nothing, but the graph is still refreshed.
     */
    public void setRP(int i, double d){
        switch (i){
            case 1:d_slmin.setValue(d);break;
            case 2:d_sgmin.setValue(d);break;
            case 3:d_slmax.setValue(d);break;
            case 4:d_sgmax.setValue(d);break;
        }
        d_graph.update();
    }
    /**
     * Uses the same index order as setRP; unknown indices read as 0.0.
     */
    public double getRP(int i){
        switch (i){
            case 1:return (Double) d_slmin.getValue();
            case 2:return (Double) d_sgmin.getValue();
            case 3:return (Double) d_slmax.getValue();
            case 4:return (Double) d_sgmax.getValue();
        }
        return 0.0;
    }


    private class RPLinearPanel extends guiPanel
    {
        private guiLabel d_rlpermLB;
        private guiLabel d_rgpermLB;
        private guiLabel d_slminLB;
        private guiLabel d_slmaxLB;
        private guiLabel d_sgminLB;
        private guiLabel d_sgmaxLB;


    	public RPLinearPanel()
    	{
            // Layout: two explanatory rows span four columns, then each parameter gets one label
            // and field in rows 2 to 5, with the graph to their right spanning five rows.
            setLayout(new GridBagLayout());
            String rpl = "<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>liq</sub> increases from 0 to 1 in the range Sl<sub>min</sub> &#60; Sl &#60; Sl<sub>max</sub><html>";
            String rpg = "<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>gas</sub> increases from 0 to 1 in the range S<sub>gmin</sub> &#60; S<sub>g</sub> &#60; S<sub>gmax</sub></html>";
            d_rlpermLB = new guiLabel(rpl);
            d_rgpermLB = new guiLabel(rpg);
            d_slminLB = new guiLabel("<html>Sl<sub>min</sub> - RP(1):</html>");
            d_slmaxLB = new guiLabel("<html>Sl<sub>max</sub> - RP(3):</html>");
            d_sgminLB = new guiLabel("<html>Sg<sub>min</sub> - RP(2):</html>");
            d_sgmaxLB = new guiLabel("<html>Sg<sub>max</sub> - RP(4):</html>");
            GridBagUtil.add(this, d_rlpermLB, 0,0, 4,1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_rgpermLB, 0,1, 4,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_slminLB,  0,2, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_slmin,    1,2, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_slmaxLB,  0,3, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_slmax,    1,3, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_sgminLB,  0,4, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_sgmin,    1,4, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_sgmaxLB,  0,5, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_sgmax,    1,5, 1,1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_graph,    2,2, 1,5, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);
            d_graph.update();
        }

    }
}
