/*
 * Edits T2VOC options: one of four modes, the TEXP and DIFF0 values, and the simulation VOC chosen
 * from entries in a VOC data file. VOC properties are staged in d_interSet, a clone of the
 * attribute set, and copied into d_attr only by saveData. resetCombo rebuilds the VOC list from
 * the file and selects the entry matching the staged name and data, or else appends the staged
 * name. commitCombo copies a chosen file entry's properties into a set. The Edit button runs a
 * VOCDataDialog against the staged copy.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class T2VOCOptionsPanel
    extends SavePanel
{
    /**
     * The attribute set that saveData writes into.
     */
    private Attributes       d_attr;
    /**
     * Staged VOC properties. It is replaced wholesale when the dialog is cancelled.
     */
    private Attributes       d_interSet;
    private T2VOC            d_eos;
    private VOCFileManager   d_vocFile;

    private guiRadioButton d_wbaiRB;
    private guiRadioButton d_wbaniRB;
    private guiRadioButton d_wbanaiRB;
    private guiRadioButton d_wbananiRB;
    private guiCheckBox    d_molDiffCB;
    private JButton        d_editMolDiff;
    private guiComboBox    d_vocSelect;
    /**
     * Entry IDs in the same order as the file names loaded into the combo. Null file entries are
     * skipped in both, so positions can differ from file indices.
     */
    private int[]          d_vocIDMap;
    private guiDoubleField d_diff0;
    private guiDoubleField d_texp;

    public T2VOCOptionsPanel(Attributes attr, T2VOC eos) {
        super();
        d_attr     = attr;
        d_eos      = eos;
        // We work on a clone until the data is saved
        d_interSet = (Attributes) d_attr.clone();
        d_vocFile = new VOCFileManager();

        setLayout(new GridBagLayout());
        guiLabel title = new guiLabel("T2VOC: Water, Air, VOC");
        GridBagUtil.add(this,title,0,0,2,1,12,12,5,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

        // Mode selection
        d_wbaiRB = new guiRadioButton("Isothermal");
        GridBagUtil.add(this,d_wbaiRB,0,1,2,1,0,24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
        d_wbaniRB = new guiRadioButton("Non-Isothermal");
        GridBagUtil.add(this,d_wbaniRB,0,2,2,1,0,24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
        d_wbanaiRB = new guiRadioButton("No VOC, Isothermal");
        GridBagUtil.add(this,d_wbanaiRB,0,3,2,1,0,24,0,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
        d_wbananiRB = new guiRadioButton("No VOC, Non-Isothermal");
        GridBagUtil.add(this,d_wbananiRB,0,4,2,1,0,24,12,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(d_wbaiRB);
        modeGroup.add(d_wbaniRB);
        modeGroup.add(d_wbanaiRB);
        modeGroup.add(d_wbananiRB);

        // VOC related
        JButton editVocData = new JButton("Edit VOC Data...");
        // resetCombo creates d_vocSelect on its first call, so it must run before the sizing below
        // reads the combo.
        resetCombo();

        // The button is widened to the wider of the two, then the combo is set to the button's
        // width, so both end up the same width.
        editVocData.setPreferredSize(
            new Dimension(
                Math.max(
                    editVocData.getPreferredSize().width,
                    d_vocSelect.getPreferredSize().width
                ),
                editVocData.getPreferredSize().height
            )
        );
        d_vocSelect.setPreferredSize(
            new Dimension(
                editVocData.getPreferredSize().width,
                d_vocSelect.getPreferredSize().height
            )
        );
        // The glue takes all the extra weight in the corner cell, keeping the labelled controls
        // packed at the top left.
        Component hGlue = Box.createGlue();

        // TEXP and DIFF0 come from d_attr rather than the staged copy, and both keys must be
        // present for doubleValue to succeed.
        d_diff0 = new guiDoubleField(d_attr.getDouble("TOUGH_DIFF0").doubleValue());
        d_texp  = new guiDoubleField(d_attr.getDouble("TOUGH_TEXP").doubleValue());

        GridBagUtil.add(this,new guiLabel("Edit VOC Data:"),0,6,1,1,0,24,6,12,
            GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
        GridBagUtil.add(this,new guiLabel("Select Simulation VOC:"),0,7,1,1,0,24,6,12,
            GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
        GridBagUtil.add(this,
            new guiLabel("Vapor-Air Temp Dependence - TEXP:"),0,9,1,1,0,24,6,12,
            GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST
        );

        GridBagUtil.add(this,
            new guiLabel("Air-Vapor Diffusion - DIFF0:"),0,10,1,1,
            0,24,6,12,GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.NORTHWEST
        );

        GridBagUtil.add(this,editVocData,1,6,1,1,0,0,5,12,GridBagConstraints.NONE,0.0,0.0);
        GridBagUtil.add(this,d_vocSelect,1,7,1,1,0,0,5,12,GridBagConstraints.NONE,0.0,0.0);
        GridBagUtil.add(this,d_texp,1,9,1,1,0,0,5,12,GridBagConstraints.NONE,0.0,0.0);
        GridBagUtil.add(this,d_diff0,1,10,1,1,0,0,11,12,GridBagConstraints.NONE,0.0,0.0);
        GridBagUtil.add(this,hGlue,2,10,1,1,0,0,0,0,GridBagConstraints.NONE,1.0,1.0);

        // last, the action listeners
        editVocData.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    JFrame f = (JFrame)
                        SwingUtilities.getAncestorOfClass(JFrame.class,T2VOCOptionsPanel.this);
                    // The current combo choice is written into the copy first so the dialog opens
                    // on it. A result of 1 rebuilds the combo from the possibly edited file; any
                    // other result puts back the copy as it was before the dialog.
                    Attributes before = (Attributes) d_interSet.clone();
                    // When nothing is selected, commitCombo leaves the copy unchanged.
                    commitCombo(d_interSet);
                    VOCDataDialog dialog =
                        new VOCDataDialog(f,d_eos,d_interSet,d_vocFile);
                    if (dialog.doModal() == 1)
                        resetCombo();
                    else
                        d_interSet = before;
                }
            }
        );

        // Modes 0 to 3 map to the four buttons in the order they were added. Any other mode leaves
        // all four unselected.
        if(d_eos.getMode() == 0)
            d_wbaiRB.setSelected(true);
        else if(d_eos.getMode() == 1)
            d_wbaniRB.setSelected(true);
        else if(d_eos.getMode() == 2)
            d_wbanaiRB.setSelected(true);
        else if(d_eos.getMode() == 3)
            d_wbananiRB.setSelected(true);
    }

    @Override
    public void saveData() {
        // This is the reverse of the constructor's mapping. With no button selected, setMode is
        // not called and the mode is unchanged.
        if(d_wbaiRB.isSelected())
            d_eos.setMode(0);
        else if(d_wbaniRB.isSelected())
            d_eos.setMode(1);
        else if(d_wbanaiRB.isSelected())
            d_eos.setMode(2);
        else if(d_wbananiRB.isSelected())
            d_eos.setMode(3);

        // TEXP and DIFF0 are written straight into d_attr, unlike the VOC properties, which go
        // through the staged copy.
        d_attr.add("TOUGH_TEXP",(Serializable) d_texp.getValue());
        d_attr.add("TOUGH_DIFF0",(Serializable) d_diff0.getValue());
        // Applies the current combo choice to the copy, so a selection changed without opening the
        // dialog is still saved.
        commitCombo(d_interSet);

        // Each property is copied from the staged copy into d_attr through its getter and setter
        // pair. This list, commitCombo and nameAndDataMatch cover the same properties, so a
        // property added to one must be added to all three.
        d_eos.setVOCName(d_attr,d_eos.getVOCName(d_interSet));
        d_eos.setTCRIT(d_attr,d_eos.getTCRIT(d_interSet));
        d_eos.setPCRIT(d_attr,d_eos.getPCRIT(d_interSet));
        d_eos.setZCRIT(d_attr,d_eos.getZCRIT(d_interSet));
        d_eos.setOMEGA(d_attr,d_eos.getOMEGA(d_interSet));
        d_eos.setDIPOLM(d_attr,d_eos.getDIPOLM(d_interSet));
        d_eos.setTBOIL(d_attr,d_eos.getTBOIL(d_interSet));
        d_eos.setVPA(d_attr,d_eos.getVPA(d_interSet));
        d_eos.setVPB(d_attr,d_eos.getVPB(d_interSet));
        d_eos.setVPC(d_attr,d_eos.getVPC(d_interSet));
        d_eos.setVPD(d_attr,d_eos.getVPD(d_interSet));
        d_eos.setAMO(d_attr,d_eos.getAMO(d_interSet));
        d_eos.setCPA(d_attr,d_eos.getCPA(d_interSet));
        d_eos.setCPB(d_attr,d_eos.getCPB(d_interSet));
        d_eos.setCPC(d_attr,d_eos.getCPC(d_interSet));
        d_eos.setCPD(d_attr,d_eos.getCPD(d_interSet));
        d_eos.setRHOREF(d_attr,d_eos.getRHOREF(d_interSet));
        d_eos.setTDENRF(d_attr,d_eos.getTDENRF(d_interSet));
        d_eos.setDIFV0(d_attr,d_eos.getDIFV0(d_interSet));
        d_eos.setTDIFRF(d_attr,d_eos.getTDIFRF(d_interSet));
        d_eos.setTEXPO(d_attr,d_eos.getTEXPO(d_interSet));
        d_eos.setVLOA(d_attr,d_eos.getVLOA(d_interSet));
        d_eos.setVLOB(d_attr,d_eos.getVLOB(d_interSet));
        d_eos.setVLOC(d_attr,d_eos.getVLOC(d_interSet));
        d_eos.setVLOD(d_attr,d_eos.getVLOD(d_interSet));
        d_eos.setVOLCRT(d_attr,d_eos.getVOLCRT(d_interSet));
        d_eos.setSOLA(d_attr,d_eos.getSOLA(d_interSet));
        d_eos.setSOLB(d_attr,d_eos.getSOLB(d_interSet));
        d_eos.setSOLC(d_attr,d_eos.getSOLC(d_interSet));
        d_eos.setSOLD(d_attr,d_eos.getSOLD(d_interSet));
        d_eos.setOCK(d_attr,d_eos.getOCK(d_interSet));
        d_eos.setFOX(d_attr,d_eos.getFOX(d_interSet));
        d_eos.setALAM(d_attr,d_eos.getALAM(d_interSet));
    }

    /**
     * Rebuilds the combo from the VOC file, then picks the item that describes the staged VOC.
     */
    private void resetCombo() {
        Vector names = new Vector();
        Vector ids   = new Vector();
        // Null entries are skipped, so the combo can hold fewer items than getNumVOCs reports.
        for(int ii=0;ii<d_vocFile.getNumVOCs();ii++) {
            VOCFileEntry entry = d_vocFile.getVOCEntry(ii);
            if(entry != null) {
                names.add(entry.getName());
                ids.add(Integer.valueOf(entry.getID()));
            }
        }

        // Copy over to the super easy and fast mapping array
        d_vocIDMap = new int[ids.size()];
        for(int ii=0;ii<ids.size();ii++)
            d_vocIDMap[ii] = ((Integer) ids.get(ii)).intValue();

        // The combo is created only once. Later calls swap in a new model so the component already
        // in the layout stays in place.
        if(d_vocSelect == null) {
            d_vocSelect = new guiComboBox(names);
            d_vocSelect.setMaximumRowCount(8);
        }
        else
            d_vocSelect.setModel(new DefaultComboBoxModel(names));
        // The match tests run right after the model is replaced, so they see only file names and
        // no item appended earlier. An exact name-and-data match selects that file entry.
        if(nameAndDataMatch(d_eos.getVOCName(d_interSet),d_interSet)) {
            VOCFileEntry entry = d_vocFile.getVOCEntry(d_eos.getVOCName(d_interSet));
            d_vocSelect.setSelectedItem(entry.getName());
        }
        else {
            // If the name is in the file but any value differs, "name (Modified)" is appended and
            // selected. For example, "ABC" with one changed property shows as "ABC (Modified)"
            // below the file names.
            if(nameOnlyMatch(d_eos.getVOCName(d_interSet))) {
                String modName = d_eos.getVOCName(d_interSet) + " (Modified)";
                d_vocSelect.insertItemAt(modName,d_vocSelect.getModel().getSize());
                d_vocSelect.setSelectedItem(modName);
            }
            else {
                // A name absent from the file is appended and selected as it stands.
                String vocName = d_eos.getVOCName(d_interSet);
                d_vocSelect.insertItemAt(vocName,d_vocSelect.getModel().getSize());
                d_vocSelect.setSelectedItem(vocName);
            }
        }
    }

    /**
     * Determines whether a given VOC name exists in the VOC data file and
     * whether that VOC's data matches the given attributes.
     */
    private boolean nameAndDataMatch(String voc,Attributes as) {
        // The name is trimmed before lookup, so leading or trailing spaces in the stored name do
        // not prevent a match.
        voc = voc.trim();
        if(nameOnlyMatch(voc))
            if(voc != null) {
                VOCFileEntry entry = d_vocFile.getVOCEntry(voc);
                if(entry == null)
                    return false;

                // Every property must compare equal with ==. One differing value makes the whole
                // entry a mismatch.
                if( (entry.getTCRIT() == d_eos.getTCRIT(as)) &&
                    (entry.getPCRIT() == d_eos.getPCRIT(as)) &&
                    (entry.getZCRIT() == d_eos.getZCRIT(as)) &&
                    (entry.getOMEGA() == d_eos.getOMEGA(as)) &&
                    (entry.getDIPOLM() == d_eos.getDIPOLM(as)) &&
                    (entry.getTBOIL() == d_eos.getTBOIL(as)) &&
                    (entry.getVPA() == d_eos.getVPA(as)) &&
                    (entry.getVPB() == d_eos.getVPB(as)) &&
                    (entry.getVPC() == d_eos.getVPC(as)) &&
                    (entry.getVPD() == d_eos.getVPD(as)) &&
                    (entry.getAMO() == d_eos.getAMO(as)) &&
                    (entry.getCPA() == d_eos.getCPA(as)) &&
                    (entry.getCPB() == d_eos.getCPB(as)) &&
                    (entry.getCPC() == d_eos.getCPC(as)) &&
                    (entry.getCPD() == d_eos.getCPD(as)) &&
                    (entry.getRHOREF() == d_eos.getRHOREF(as)) &&
                    (entry.getTDENRF() == d_eos.getTDENRF(as)) &&
                    (entry.getDIFV0() == d_eos.getDIFV0(as)) &&
                    (entry.getTDIFRF() == d_eos.getTDIFRF(as)) &&
                    (entry.getTEXPO() == d_eos.getTEXPO(as)) &&
                    (entry.getVLOA() == d_eos.getVLOA(as)) &&
                    (entry.getVLOB() == d_eos.getVLOB(as)) &&
                    (entry.getVLOC() == d_eos.getVLOC(as)) &&
                    (entry.getVLOD() == d_eos.getVLOD(as)) &&
                    (entry.getVOLCRT() == d_eos.getVOLCRT(as)) &&
                    (entry.getSOLA() == d_eos.getSOLA(as)) &&
                    (entry.getSOLB() == d_eos.getSOLB(as)) &&
                    (entry.getSOLC() == d_eos.getSOLC(as)) &&
                    (entry.getSOLD() == d_eos.getSOLD(as)) &&
                    (entry.getOCK() == d_eos.getOCK(as)) &&
                    (entry.getFOX() == d_eos.getFOX(as)) &&
                    (entry.getALAM() == d_eos.getALAM(as)))
                    return true;
            }
        return false;
    }

    private boolean nameOnlyMatch(String voc) {
        voc = voc.trim();  // Get rid of extra spaces
        // Searches the items currently in the combo, not the file itself, so any item appended by
        // resetCombo would also count.
        int len = d_vocSelect.getModel().getSize();
        Vector v = new Vector(len);

        for(int ii=0;ii<len;ii++)
            v.add(d_vocSelect.getModel().getElementAt(ii));
        return vectorContains(voc,v);
    }

    private boolean vectorContains(String voc,Vector v) {
        // Vector.indexOf uses equals, so this is an exact, case-sensitive string match.
        return (v.indexOf(voc) != -1);
    }

    private void commitCombo(Attributes set) {
        // With no selection the given set is left unchanged.
        if(d_vocSelect.getSelectedIndex() == -1)
            return;  // Nothing selected
        // The entry is looked up by the displayed item text. A text with no file entry, such as an
        // appended name, returns without changing the set.
        VOCFileEntry entry = d_vocFile.getVOCEntry((String) d_vocSelect.getSelectedItem());
        if(entry == null)
            return;
        // Overwrites the name and every VOC property in the given set with the entry's values.
        d_eos.setVOCName(set,entry.getName());
        d_eos.setTCRIT(set,entry.getTCRIT());
        d_eos.setPCRIT(set,entry.getPCRIT());
        d_eos.setZCRIT(set,entry.getZCRIT());
        d_eos.setOMEGA(set,entry.getOMEGA());
        d_eos.setDIPOLM(set,entry.getDIPOLM());
        d_eos.setTBOIL(set,entry.getTBOIL());
        d_eos.setVPA(set,entry.getVPA());
        d_eos.setVPB(set,entry.getVPB());
        d_eos.setVPC(set,entry.getVPC());
        d_eos.setVPD(set,entry.getVPD());
        d_eos.setAMO(set,entry.getAMO());
        d_eos.setCPA(set,entry.getCPA());
        d_eos.setCPB(set,entry.getCPB());
        d_eos.setCPC(set,entry.getCPC());
        d_eos.setCPD(set,entry.getCPD());
        d_eos.setRHOREF(set,entry.getRHOREF());
        d_eos.setTDENRF(set,entry.getTDENRF());
        d_eos.setDIFV0(set,entry.getDIFV0());
        d_eos.setTDIFRF(set,entry.getTDIFRF());
        d_eos.setTEXPO(set,entry.getTEXPO());
        d_eos.setVLOA(set,entry.getVLOA());
        d_eos.setVLOB(set,entry.getVLOB());
        d_eos.setVLOC(set,entry.getVLOC());
        d_eos.setVLOD(set,entry.getVLOD());
        d_eos.setVOLCRT(set,entry.getVOLCRT());
        d_eos.setSOLA(set,entry.getSOLA());
        d_eos.setSOLB(set,entry.getSOLB());
        d_eos.setSOLC(set,entry.getSOLC());
        d_eos.setSOLD(set,entry.getSOLD());
        d_eos.setOCK(set,entry.getOCK());
        d_eos.setFOX(set,entry.getFOX());
        d_eos.setALAM(set,entry.getALAM());
    }
}
