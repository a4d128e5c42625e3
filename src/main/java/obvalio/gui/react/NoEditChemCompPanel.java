/*
 * Editor for a chemical component that needs no input: it shows a header and a fixed message, and
 * its saveData writes nothing.
 */
package obvalio.gui.react;

import java.awt.GridBagLayout;

import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiLabel;

public class NoEditChemCompPanel extends SavePanel {

    private guiLabel   d_lb;
    private String     headerText;

    public NoEditChemCompPanel( Object[] attrs ) {

        d_lb = new guiLabel("This component requires no additional information");

        // A type in attrs[1] starting with "Aq" gives the aqueous-complex title and anything else
        // the gaseous-species title; attrs[2] supplies the name, so attrs needs three elements.
        if(attrs[1].toString().startsWith("Aq"))
            headerText = " Edit Aqueous Complex: " + attrs[2].toString();
        else headerText = " Edit Gaseous Species: " + attrs[2].toString();

        setLayout(new GridBagLayout());
        GridBagUtil.add(this, new HeaderLabel(headerText), 0, 0, 100, 1, 0, 0, 12, 0,2,1.0,0.0,17);    
        GridBagUtil.add(this, d_lb, 0, 1, 2, 1, 0, 0, 12, 0,0,1.0,0.0,17);
        GridBagUtil.addGlue(this);
    }

    /**
     * save data
     */
    public void saveData() {
    }
}
