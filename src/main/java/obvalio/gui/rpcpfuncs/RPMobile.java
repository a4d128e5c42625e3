/*
 * Defines a relative permeability function in which both phases are fully mobile, so liquid and
 * gas permeability are 1 at every saturation. It stores no parameters: setRP only refreshes the
 * graph and getRP reports 0. The editor panel shows the two constant values beside a MiniGraph of
 * getSamples.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class RPMobile extends ARPFunc{
    private MiniGraph d_graph = new MiniGraph(this);

    public RPMobile(){
        // The default passes a parameter count of 5 to the base class even though no parameter is
        // stored.
        this(5);
    }
    public RPMobile(int numRP){
        super("All Perfectly Mobile",numRP);
    }

    /**
     * Two flat series at 1, liquid then gas, over saturation 0.00 to 0.99.
     */
    public Point2D[][] getSamples()
    {
        double delta = 0.01;
        Point2D[][] results = new Point2D[2][100];
        for (int i = 0; i < 100; ++i)
        {
            results[0][i] = new Point2D.Double(i*delta, 1);
            results[1][i] = new Point2D.Double(i*delta, 1);
        }
        return results;
    }

    public guiPanel getEditor(IEOS eos){
        return new RPMobilePanel();
    }
    /**
     * The value is discarded, and only the graph refresh happens.
     */
    public void setRP(int i, double d){
        d_graph.update();
    }
    public double getRP(int i){
        return 0;
    }


    private class RPMobilePanel extends guiPanel
    {
        private guiLabel d_rplLB = new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>liq</sub> = 1.0");
        private guiLabel d_rpgLB = new guiLabel("<html><font size=\"+0\" face=\"Times New Roman\">RP<sub>gas</sub> = 1.0");

    	public RPMobilePanel()
    	{
    		//set the layout
            setLayout(new GridBagLayout());
            GridBagUtil.add(this, d_rplLB, 0,0, 1,1, 0,0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_rpgLB, 0,1, 1,1, 0,0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);

            GridBagUtil.add(this, d_graph, 1,0, 1,5, 0,0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);
            d_graph.update();
        }

    }
}
