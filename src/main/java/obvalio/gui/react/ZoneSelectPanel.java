/*
 * Builds one ZoneSelector for each zone type and puts a name label and a selector on each grid
 * row, skipping type 5, so it is never displayed. commit and init still pass the same Attributes
 * array to every selector, type 5 included, and commit returns that array. preview is not
 * supported and always throws.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.Zone;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * ZoneSelect Panel 
 */
public class ZoneSelectPanel extends guiPanel
                             implements IEditor<Attributes[]>
{
    private IT2React d_react;

    private IEditor<Attributes[]> d_zones[];
    
    /**
     * Creates a new ZoneSelect panel targeting the given react props object
     * @param react props to target
     */
	@SuppressWarnings("unchecked")
	public ZoneSelectPanel(IT2React react)
    {
        super();
        d_react = react;

        // The array index is the zone type number passed to each selector and to Zone.getZoneName.
        d_zones = new ZoneSelector[Zone.TYPE_NUM];
        for(int i = 0; i < Zone.TYPE_NUM; ++i)
            d_zones[i] = new ZoneSelector(d_react, i);

        // Row counts only the rows laid out, so skipping type 5 leaves no gap in the grid.
        int row = 0;
        setLayout(new GridBagLayout());
        for(int i = 0; i < d_zones.length; ++i)
        {
            // surface adsorption zones get no selector row
            if(i == 5)
                continue;
            GridBagUtil.add(this, new guiLabel(Zone.getZoneName(i) + ":"), 0,  row, 1, 1, 0, 0,
                    6, 12, 0, 0.0, 0.0, 17);
            GridBagUtil.add(this, d_zones[i].getEditorPanel(), 1, row, 1, 1, 0, 0,
                    5, 0);

            ++row;
        }
    }

	public Attributes[] commit(Attributes[] params) 
    {
        for(int i = 0; i < d_zones.length; ++i)
            d_zones[i].commit(params);
		return params;
	}

	@Override
	public guiPanel getEditorPanel() 
    {
		return this;
	}

	@Override
	public void init(Attributes[] params) 
    {
        for(int i = 0; i < d_zones.length; ++i)
            d_zones[i].init(params);
	}

	@Override
	public Attributes[] preview(Attributes[] params) 
    {
        throw new UnsupportedOperationException();
	}
    
}
