/*
 * Edits the IWAQ output flag of one aqueous complex with a single check box, read from the
 * component's Attributes in init and written back in saveData.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;

/**
 *  <b>Purpose:</b> AqueousPanel edits the output option of an aqueous complex.
 */
public class AqueousPanel extends SavePanel {
    private guiCheckBox d_printAq;
    private Attributes d_attr;
    public AqueousPanel(Object[] path, Attributes attr) {
        d_attr = attr;
        setLayout(new GridBagLayout());
        // path[2] is the component node of a root/type/component tree path, so path needs at least
        // three elements.
        String text = " Edit Aqueous Complex: "+path[2].toString();
        d_printAq = new guiCheckBox("Output Aqueous Species Concentrations at Selected cells - IWAQ");

        GridBagUtil.add(this,new HeaderLabel(text),0, 0, 100,1,0,0,12,0,2,1.0,0.0,17);
        GridBagUtil.add(this,d_printAq,0,1,2,1,0,-4,12,0);
        GridBagUtil.addGlue(this);
        init();
    }

    public void init() {
        // Any nonzero stored value checks the box; saveData then writes 1, so values other than 0
        // and 1 become 1.
        int iwaq = d_attr.getInt("T2REACT_ReactConstants_IWAQ").intValue();
        d_printAq.setSelected(iwaq != 0);
    }

    @Override
    public void saveData() {
        d_attr.add("T2REACT_ReactConstants_IWAQ", (d_printAq.isSelected() ? 1 : 0));
    }
}
