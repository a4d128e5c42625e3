/*
 * Lets the user pick, create, rename and delete VOC compound records held by a VOCFileManager and
 * edit their 32 numeric properties across seven tabs. The constructor fills every field from the
 * passed Attributes through T2VOC getters. It then selects the list entry whose name and all
 * values match, or adds a new entry built from those attributes. The list shows names only, and
 * d_vocIDMap turns each list position into an entry ID. VOCListListener uses d_oldCompound to copy
 * the fields back into the previously selected entry before loading the next, so edits survive
 * switching. On result 1, doModal writes the fields into the selected entry and the Attributes and
 * has the manager write its file.
 */
package obvalio.eos;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

/**
 * Each instance builds one guiDialog in its constructor. doModal shows it, and getAttributeSet
 * returns the same Attributes object the constructor received, which doModal updates only when the
 * dialog returns 1.
 */
public class VOCDataDialog {
    /**
     * Every transfer of a property between d_tmpAttr and the fields goes through this object's
     * getters and setters, which take the attribute set as their first argument.
     */
    private T2VOC d_eos;
    /**
     * Supplies the starting field values and the name used to pick the first selection; receives
     * the edited values and the chosen VOC name when doModal gets result 1.
     */
    private Attributes d_tmpAttr;

    private guiDialog d_dlg;
    private JFrame d_frame;
    /**
     * Source of the compound list. Entries are fetched through getVOCEntry by ID (or by name in
     * nameAndDataMatch), and the whole set is written out by writeFile in doModal.
     */
    private VOCFileManager d_vocData;
    /**
     * Runs parallel to the list model: element i is the ID of the entry shown at list position i.
     * addEntry appends to it and DeleteAction removes from it with shrink, so it must change in
     * step with every setListData call or lookups will hit the wrong entry.
     */
    private int[] d_vocIDMap;
    /**
     * Holds names only, in the same order as d_vocIDMap, with single selection; every entry lookup
     * starts from its selected index.
     */
    private JList d_vocs;
    /**
     * List position that was selected before the current selection event, or -1 for none. The
     * listener commits the fields into that entry before loading a new one.
     */
    private int d_oldCompound;
    /**
     * One field per compound property, all 32 created by the CHEMP panel builders. They are read,
     * loaded and locked as a group by saveValues, commitFields, both setCurValues overloads and
     * setWriteable, so adding a property means touching each of those plus nameAndDataMatch.
     */
    private guiDoubleField d_tcrit;
    private guiDoubleField d_pcrit;
    private guiDoubleField d_zcrit;
    private guiDoubleField d_omega;
    private guiDoubleField d_dipolm;
    private guiDoubleField d_tboil;
    private guiDoubleField d_vpa;
    private guiDoubleField d_vpb;
    private guiDoubleField d_vpc;
    private guiDoubleField d_vpd;
    private guiDoubleField d_amo;
    private guiDoubleField d_cpa;
    private guiDoubleField d_cpb;
    private guiDoubleField d_cpc;
    private guiDoubleField d_cpd;
    private guiDoubleField d_rhoref;
    private guiDoubleField d_tdenrf;
    private guiDoubleField d_difv0;
    private guiDoubleField d_tdifrf;
    private guiDoubleField d_texpo;
    private guiDoubleField d_vloa;
    private guiDoubleField d_vlob;
    private guiDoubleField d_vloc;
    private guiDoubleField d_vlod;
    private guiDoubleField d_volcrt;
    private guiDoubleField d_sola;
    private guiDoubleField d_solb;
    private guiDoubleField d_solc;
    private guiDoubleField d_sold;
    private guiDoubleField d_ock;
    private guiDoubleField d_fox;
    private guiDoubleField d_alam;

    /**
     * Delete and Rename are enabled only while a non-default entry is selected, which the listener
     * and the constructor's last check maintain. This also keeps their actions from indexing
     * d_vocIDMap with -1.
     */
    private JButton d_deleteButton;
    private JButton d_newButton;
    private JButton d_renameButton;

    public VOCDataDialog(JFrame frame, T2VOC eos, Attributes maybeEphemeralAttrs, VOCFileManager aList) {
        d_tmpAttr = maybeEphemeralAttrs;

        d_eos = eos;
        d_frame = frame;

        d_dlg = new guiDialog(d_frame, "Edit VOC Data", 9);
        Container cp = d_dlg.getDialogPane();
        cp.setLayout(new GridBagLayout());

        d_vocData = aList;

        // The tabs are built before the list panel, and both before any selection is made, because
        // each selection event makes the listener load values into all 32 fields.
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
        tabs.addTab("CHEMP.3", getCHEMP3Panel());
        tabs.addTab("CHEMP.4", getCHEMP4Panel());
        tabs.addTab("CHEMP.5", getCHEMP5Panel());
        tabs.addTab("CHEMP.6", getCHEMP6Panel());
        tabs.addTab("CHEMP.7", getCHEMP7Panel());
        tabs.addTab("CHEMP.8", getCHEMP8Panel());
        tabs.addTab("CHEMP.9", getCHEMP9Panel());
        tabs.setPreferredSize(new Dimension(550, 100));

        // The list panel goes in the first cell and the tab pane in the next, both given weights
        // of 1.0.
        GridBagUtil.add(cp, getVOCPanel(), 0, 0, 1, 1, 0, 0, -2,
                12, 1, 1.0, 1.0, 18);
        GridBagUtil.add(cp, tabs, 1, 0, 1, 1, 0, 0, 0,
                0, 1, 1.0, 1.0, 18);

        // This is set before the first selection is made. Without it, the int's default of 0 would
        // make the first selection event copy the fields into the entry at list position 0.
        d_oldCompound = -1;
        // This may be null when the attributes carry no VOC name; each branch below handles that
        // case.
        String provisionallySelectedName = d_eos.getVOCName(d_tmpAttr);

        // First branch: the trimmed name is listed (case-insensitive) and all 32 values equal the
        // stored entry's exactly, so the existing entry is reused unchanged. For example,
        // attributes named " Toluene " whose values match a stored "toluene" entry select that
        // entry.
        if (provisionallySelectedName != null && nameAndDataMatch(provisionallySelectedName, d_tmpAttr)) {
            // The compound is in the list

            String trimmedName = provisionallySelectedName.trim();
            // This loop finds a position, since nameAndDataMatch already confirmed the name is in
            // the list using the same trimmed, case-insensitive compare.
            for (int j = 0; j < d_vocs.getModel().getSize(); j++) {
                if (trimmedName.equalsIgnoreCase((String)d_vocs.getModel().getElementAt(j))) {
                    d_vocs.setSelectedIndex(j);
                    d_vocs.ensureIndexIsVisible(j);
                    break;
                }
            }
            int indexOfSelection = d_vocs.getSelectedIndex();
            // The listener also makes these loads when setSelectedIndex changes the selection.
            // d_vocIDMap turns the list position into the entry's ID.
            setCurValues(d_vocData.getVOCEntry(d_vocIDMap[indexOfSelection]));
            // Entries reporting isDefault get locked fields, so their stored values cannot be
            // edited here.
            setWriteable(!d_vocData.getVOCEntry(d_vocIDMap[indexOfSelection]).isDefault());
        } else if (provisionallySelectedName != null && nameOnlyMatch(provisionallySelectedName)) {
            // The support data has apparently been modified

            String newName = provisionallySelectedName+" (Modified)";
            // The name is listed but some value differs, so the attribute values are kept as a
            // separate entry, e.g. "Toluene (Modified)", instead of overwriting the listed one.
            VOCFileEntry ent = new VOCFileEntry();
            // Loading the fields from the attributes and then committing them into the fresh entry
            // copies all 32 attribute values across, using the fields as the channel.
            setCurValues(d_tmpAttr);
            commitFields(ent);
            // addEntry appends and selects the entry. The selection event reloads the same values
            // and sets editability from isDefault.
            addEntry(ent, newName);
        } else {
            // Create a new compound from the current attributes

            if (provisionallySelectedName == null) {
                // A missing name falls back to "DEFAULT"; otherwise an unlisted name becomes a new
                // entry under that name.
                provisionallySelectedName = "DEFAULT";
            }

            VOCFileEntry ent = new VOCFileEntry();
            setCurValues(d_tmpAttr);
            commitFields(ent);
            addEntry(ent, provisionallySelectedName);
        }

        // The buttons are created enabled. If no branch produced a selection, they are disabled
        // here so their actions never read d_vocIDMap at index -1.
        if (d_vocs.getSelectedIndex() == -1) {
            d_deleteButton.setEnabled(false);
            d_renameButton.setEnabled(false);
        }
    }

    /**
     * Shows the dialog and returns its result. Only result 1 with a selection writes back to the
     * selected entry, the attribute set and the file; any other result leaves d_tmpAttr as it was.
     */
    public int doModal() {
        int rc = d_dlg.doModal();
        // If we have a valid VOC selection, save its data to the relevant dataset.
        if ((rc == 1) && (d_vocs.getSelectedIndex() >= 0)) {
            // The fields are committed here because the listener commits them only when the
            // selection changes, so the last edits of the current entry would otherwise be lost.
            VOCFileEntry ent = d_vocData.getVOCEntry(d_vocIDMap[d_vocs.getSelectedIndex()]);
            // The stored name is the list string, which after a rename is the new name.
            d_eos.setVOCName(d_tmpAttr, (String)d_vocs.getSelectedValue());
            commitFields(ent);
            // The same field values go into the attributes, so attributes and entry agree. On a
            // later construction, nameAndDataMatch can then reselect this entry.
            saveValues(d_tmpAttr);
            // writeFile is called only on this path, after the selected entry has been updated.
            d_vocData.writeFile();
        }
        return rc;
    }

    /**
     * Copies each field into the attribute set through the matching T2VOC setter. Each getValue
     * result is cast to Double and unboxed, so a null or non-Double value would throw partway
     * through, leaving earlier properties already written.
     */
    private void saveValues(Attributes tmpAttribs) {
        d_eos.setTCRIT(tmpAttribs, ((Double)d_tcrit.getValue()).doubleValue());
        d_eos.setPCRIT(tmpAttribs, ((Double)d_pcrit.getValue()).doubleValue());
        d_eos.setZCRIT(tmpAttribs, ((Double)d_zcrit.getValue()).doubleValue());
        d_eos.setOMEGA(tmpAttribs, ((Double)d_omega.getValue()).doubleValue());
        d_eos.setDIPOLM(tmpAttribs, ((Double)d_dipolm.getValue()).doubleValue());
        d_eos.setTBOIL(tmpAttribs, ((Double)d_tboil.getValue()).doubleValue());
        d_eos.setVPA(tmpAttribs, ((Double)d_vpa.getValue()).doubleValue());
        d_eos.setVPB(tmpAttribs, ((Double)d_vpb.getValue()).doubleValue());
        d_eos.setVPC(tmpAttribs, ((Double)d_vpc.getValue()).doubleValue());
        d_eos.setVPD(tmpAttribs, ((Double)d_vpd.getValue()).doubleValue());
        d_eos.setAMO(tmpAttribs, ((Double)d_amo.getValue()).doubleValue());
        d_eos.setCPA(tmpAttribs, ((Double)d_cpa.getValue()).doubleValue());
        d_eos.setCPB(tmpAttribs, ((Double)d_cpb.getValue()).doubleValue());
        d_eos.setCPC(tmpAttribs, ((Double)d_cpc.getValue()).doubleValue());
        d_eos.setCPD(tmpAttribs, ((Double)d_cpd.getValue()).doubleValue());
        d_eos.setRHOREF(tmpAttribs, ((Double)d_rhoref.getValue()).doubleValue());
        d_eos.setTDENRF(tmpAttribs, ((Double)d_tdenrf.getValue()).doubleValue());
        d_eos.setDIFV0(tmpAttribs, ((Double)d_difv0.getValue()).doubleValue());
        d_eos.setTDIFRF(tmpAttribs, ((Double)d_tdifrf.getValue()).doubleValue());
        d_eos.setTEXPO(tmpAttribs, ((Double)d_texpo.getValue()).doubleValue());
        d_eos.setVLOA(tmpAttribs, ((Double)d_vloa.getValue()).doubleValue());
        d_eos.setVLOB(tmpAttribs, ((Double)d_vlob.getValue()).doubleValue());
        d_eos.setVLOC(tmpAttribs, ((Double)d_vloc.getValue()).doubleValue());
        d_eos.setVLOD(tmpAttribs, ((Double)d_vlod.getValue()).doubleValue());
        d_eos.setVOLCRT(tmpAttribs, ((Double)d_volcrt.getValue()).doubleValue());
        d_eos.setSOLA(tmpAttribs, ((Double)d_sola.getValue()).doubleValue());
        d_eos.setSOLB(tmpAttribs, ((Double)d_solb.getValue()).doubleValue());
        d_eos.setSOLC(tmpAttribs, ((Double)d_solc.getValue()).doubleValue());
        d_eos.setSOLD(tmpAttribs, ((Double)d_sold.getValue()).doubleValue());
        d_eos.setOCK(tmpAttribs, ((Double)d_ock.getValue()).doubleValue());
        d_eos.setFOX(tmpAttribs, ((Double)d_fox.getValue()).doubleValue());
        d_eos.setALAM(tmpAttribs, ((Double)d_alam.getValue()).doubleValue());
    }

    /**
     * Overwrites all 32 values of the entry from the fields in the same order as saveValues. For a
     * default entry the fields are locked and still hold the loaded values, so committing leaves
     * it unchanged.
     */
    private void commitFields(VOCFileEntry ent) {
        ent.setTCRIT(((Double)d_tcrit.getValue()).doubleValue());
        ent.setPCRIT(((Double)d_pcrit.getValue()).doubleValue());
        ent.setZCRIT(((Double)d_zcrit.getValue()).doubleValue());
        ent.setOMEGA(((Double)d_omega.getValue()).doubleValue());
        ent.setDIPOLM(((Double)d_dipolm.getValue()).doubleValue());
        ent.setTBOIL(((Double)d_tboil.getValue()).doubleValue());
        ent.setVPA(((Double)d_vpa.getValue()).doubleValue());
        ent.setVPB(((Double)d_vpb.getValue()).doubleValue());
        ent.setVPC(((Double)d_vpc.getValue()).doubleValue());
        ent.setVPD(((Double)d_vpd.getValue()).doubleValue());
        ent.setAMO(((Double)d_amo.getValue()).doubleValue());
        ent.setCPA(((Double)d_cpa.getValue()).doubleValue());
        ent.setCPB(((Double)d_cpb.getValue()).doubleValue());
        ent.setCPC(((Double)d_cpc.getValue()).doubleValue());
        ent.setCPD(((Double)d_cpd.getValue()).doubleValue());
        ent.setRHOREF(((Double)d_rhoref.getValue()).doubleValue());
        ent.setTDENRF(((Double)d_tdenrf.getValue()).doubleValue());
        ent.setDIFV0(((Double)d_difv0.getValue()).doubleValue());
        ent.setTDIFRF(((Double)d_tdifrf.getValue()).doubleValue());
        ent.setTEXPO(((Double)d_texpo.getValue()).doubleValue());
        ent.setVLOA(((Double)d_vloa.getValue()).doubleValue());
        ent.setVLOB(((Double)d_vlob.getValue()).doubleValue());
        ent.setVLOC(((Double)d_vloc.getValue()).doubleValue());
        ent.setVLOD(((Double)d_vlod.getValue()).doubleValue());
        ent.setVOLCRT(((Double)d_volcrt.getValue()).doubleValue());
        ent.setSOLA(((Double)d_sola.getValue()).doubleValue());
        ent.setSOLB(((Double)d_solb.getValue()).doubleValue());
        ent.setSOLC(((Double)d_solc.getValue()).doubleValue());
        ent.setSOLD(((Double)d_sold.getValue()).doubleValue());
        ent.setOCK(((Double)d_ock.getValue()).doubleValue());
        ent.setFOX(((Double)d_fox.getValue()).doubleValue());
        ent.setALAM(((Double)d_alam.getValue()).doubleValue());
    }

    /**
     * Loads the fields from a stored entry; the listener and the constructor's first branch use
     * this on selection.
     */
    private void setCurValues(VOCFileEntry ent) {
        d_tcrit.setValue(ent.getTCRIT());
        d_pcrit.setValue(ent.getPCRIT());
        d_zcrit.setValue(ent.getZCRIT());
        d_omega.setValue(ent.getOMEGA());
        d_dipolm.setValue(ent.getDIPOLM());
        d_tboil.setValue(ent.getTBOIL());
        d_vpa.setValue(ent.getVPA());
        d_vpb.setValue(ent.getVPB());
        d_vpc.setValue(ent.getVPC());
        d_vpd.setValue(ent.getVPD());
        d_amo.setValue(ent.getAMO());
        d_cpa.setValue(ent.getCPA());
        d_cpb.setValue(ent.getCPB());
        d_cpc.setValue(ent.getCPC());
        d_cpd.setValue(ent.getCPD());
        d_rhoref.setValue(ent.getRHOREF());
        d_tdenrf.setValue(ent.getTDENRF());
        d_difv0.setValue(ent.getDIFV0());
        d_tdifrf.setValue(ent.getTDIFRF());
        d_texpo.setValue(ent.getTEXPO());
        d_vloa.setValue(ent.getVLOA());
        d_vlob.setValue(ent.getVLOB());
        d_vloc.setValue(ent.getVLOC());
        d_vlod.setValue(ent.getVLOD());
        d_volcrt.setValue(ent.getVOLCRT());
        d_sola.setValue(ent.getSOLA());
        d_solb.setValue(ent.getSOLB());
        d_solc.setValue(ent.getSOLC());
        d_sold.setValue(ent.getSOLD());
        d_ock.setValue(ent.getOCK());
        d_fox.setValue(ent.getFOX());
        d_alam.setValue(ent.getALAM());
    }

    /**
     * Loads the fields from an attribute set through T2VOC. The constructor uses it to carry
     * attribute values into a newly created entry via commitFields.
     */
    private void setCurValues(Attributes attr) {
        d_tcrit.setValue(d_eos.getTCRIT(attr));
        d_pcrit.setValue(d_eos.getPCRIT(attr));
        d_zcrit.setValue(d_eos.getZCRIT(attr));
        d_omega.setValue(d_eos.getOMEGA(attr));
        d_dipolm.setValue(d_eos.getDIPOLM(attr));
        d_tboil.setValue(d_eos.getTBOIL(attr));
        d_vpa.setValue(d_eos.getVPA(attr));
        d_vpb.setValue(d_eos.getVPB(attr));
        d_vpc.setValue(d_eos.getVPC(attr));
        d_vpd.setValue(d_eos.getVPD(attr));
        d_amo.setValue(d_eos.getAMO(attr));
        d_cpa.setValue(d_eos.getCPA(attr));
        d_cpb.setValue(d_eos.getCPB(attr));
        d_cpc.setValue(d_eos.getCPC(attr));
        d_cpd.setValue(d_eos.getCPD(attr));
        d_rhoref.setValue(d_eos.getRHOREF(attr));
        d_tdenrf.setValue(d_eos.getTDENRF(attr));
        d_difv0.setValue(d_eos.getDIFV0(attr));
        d_tdifrf.setValue(d_eos.getTDIFRF(attr));
        d_texpo.setValue(d_eos.getTEXPO(attr));
        d_vloa.setValue(d_eos.getVLOA(attr));
        d_vlob.setValue(d_eos.getVLOB(attr));
        d_vloc.setValue(d_eos.getVLOC(attr));
        d_vlod.setValue(d_eos.getVLOD(attr));
        d_volcrt.setValue(d_eos.getVOLCRT(attr));
        d_sola.setValue(d_eos.getSOLA(attr));
        d_solb.setValue(d_eos.getSOLB(attr));
        d_solc.setValue(d_eos.getSOLC(attr));
        d_sold.setValue(d_eos.getSOLD(attr));
        d_ock.setValue(d_eos.getOCK(attr));
        d_fox.setValue(d_eos.getFOX(attr));
        d_alam.setValue(d_eos.getALAM(attr));
    }

    /**
     * Locks or unlocks every property field at once. Locked fields are still read by commitFields,
     * saveValues and doModal.
     */
    private void setWriteable(boolean wr) {
        d_tcrit.setEditable(wr);
        d_pcrit.setEditable(wr);
        d_zcrit.setEditable(wr);
        d_omega.setEditable(wr);
        d_dipolm.setEditable(wr);
        d_tboil.setEditable(wr);
        d_vpa.setEditable(wr);
        d_vpb.setEditable(wr);
        d_vpc.setEditable(wr);
        d_vpd.setEditable(wr);
        d_amo.setEditable(wr);
        d_cpa.setEditable(wr);
        d_cpb.setEditable(wr);
        d_cpc.setEditable(wr);
        d_cpd.setEditable(wr);
        d_rhoref.setEditable(wr);
        d_tdenrf.setEditable(wr);
        d_difv0.setEditable(wr);
        d_tdifrf.setEditable(wr);
        d_texpo.setEditable(wr);
        d_vloa.setEditable(wr);
        d_vlob.setEditable(wr);
        d_vloc.setEditable(wr);
        d_vlod.setEditable(wr);
        d_volcrt.setEditable(wr);
        d_sola.setEditable(wr);
        d_solb.setEditable(wr);
        d_solc.setEditable(wr);
        d_sold.setEditable(wr);
        d_ock.setEditable(wr);
        d_fox.setEditable(wr);
        d_alam.setEditable(wr);
    }

    /**
     * Returns the same object passed to the constructor; its contents change only when doModal got
     * result 1.
     */
    public Attributes getAttributeSet() {
        return d_tmpAttr;
    }

    /**
     * Builds the selection panel, the name list and d_vocIDMap, then the New, Delete and Rename
     * buttons.
     */
    private guiPanel getVOCPanel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());
        pnl.setBorder(new TitledBorder(" Select a VOC "));

        Vector nameVector = new Vector();
        Vector ids = new Vector();
        // Manager slots that return null are skipped, so the list can be shorter than getNumVOCs.
        // For example, four slots with slot 2 null give three names and a map holding those three
        // entries' getID values.
        for (int i = 0; i < d_vocData.getNumVOCs(); ++i) {
            VOCFileEntry ent = d_vocData.getVOCEntry(i);
            if (ent != null) {
                nameVector.add(ent.getName());
                ids.add(Integer.valueOf(ent.getID()));
            }
        }
        // The Integer IDs are unboxed into a plain array, in the same order as nameVector.
        d_vocIDMap = new int[ids.size()];
        for (int i = 0; i < ids.size(); ++i) {
            d_vocIDMap[i] = ((Integer)ids.get(i)).intValue();
        }

        // The list shows the names in manager order. No selection is made here, so no listener
        // call happens during construction of the panel.
        d_vocs = new JList(nameVector);
        d_vocs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane lsp = new JScrollPane();
        lsp.getViewport().setView(d_vocs);
        lsp.setPreferredSize(new Dimension(180, 200));

        d_newButton = new JButton("New");
        d_newButton.addActionListener(new NewAction());
        d_deleteButton = new JButton("Delete");
        d_deleteButton.addActionListener(new DeleteAction());
        d_renameButton = new JButton("Rename");
        d_renameButton.addActionListener(new RenameAction());

        // Rename is widened by 20 pixels, and New and Delete take the same preferred size, so all
        // three buttons line up at one width.
        d_renameButton.setPreferredSize(new Dimension(d_renameButton.getPreferredSize().width + 20,
                d_renameButton
                .getPreferredSize().height));
        d_newButton.setPreferredSize(d_renameButton.getPreferredSize());
        d_deleteButton.setPreferredSize(d_renameButton.getPreferredSize());

        GridBagUtil.add(pnl, lsp, 0, 0, 1, 1, 12,
                12, 12, 12, 0,
                0.0, 0.0, 18);
        GridBagUtil.add(pnl, d_newButton, 0, 1, 1, 1, 0,
                12, 6, 12, 0,
                0.0, 0.0, 10);
        GridBagUtil.add(pnl, d_deleteButton, 0, 2, 1, 1,
                0, 12, 6, 12,
                0, 0.0, 0.0, 10);
        GridBagUtil.add(pnl, d_renameButton, 0, 3, 1, 1,
                0, 12, 12, 12,
                0, 0.0, 0.0, 10);
        // Glue in the row below the buttons is the only item in this panel with weights of 1.0.
        GridBagUtil.add(pnl, Box.createGlue(), 0, 4, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        // The listener is attached last because it enables and disables the buttons, which must
        // already exist.
        d_vocs.getSelectionModel().addListSelectionListener(new VOCListListener());

        return pnl;
    }

    /**
     * Each CHEMP builder creates its fields already holding d_tmpAttr's values, so the fields are
     * valid before any selection loads an entry. Labels go in column 0 and fields in column 1, one
     * row per property.
     */
    private guiPanel getCHEMP3Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel tcritLbl = new guiLabel("Chemical Critical Temperature - TCRIT (K):");
        guiLabel pcritLbl = new guiLabel("Chemical Critical Pressure - PCRIT:");
        guiLabel zcritLbl = new guiLabel("Chemical Critical Compressibility - ZCRIT:");
        guiLabel omegaLbl = new guiLabel("Pitzer's Acentric Factor - OMEGA:");
        guiLabel dipolmLbl = new guiLabel("Chemical Dipole Moment - DIPOLM (debyes):");

        // These five fields start from the attribute set through the T2VOC getters.
        d_tcrit = new guiDoubleField(d_eos.getTCRIT(d_tmpAttr));
        d_pcrit = new guiDoubleField(d_eos.getPCRIT(d_tmpAttr));
        d_zcrit = new guiDoubleField(d_eos.getZCRIT(d_tmpAttr));
        d_omega = new guiDoubleField(d_eos.getOMEGA(d_tmpAttr));
        d_dipolm = new guiDoubleField(d_eos.getDIPOLM(d_tmpAttr));

        GridBagUtil.add(pnl, tcritLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, pcritLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, zcritLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, omegaLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, dipolmLbl, 0, 4, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_tcrit, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0,
                0.0);
        GridBagUtil.add(pnl, d_pcrit, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_zcrit, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_omega, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_dipolm, 1, 4, 1, 1,
                0, 0, 5, 12,
                0, 0.0, 0.0);
        // Glue below and to the right of the last row is the only item in the panel with weights
        // of 1.0.
        GridBagUtil.add(pnl, Box.createGlue(), 2, 5, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds the boiling point and the four vapor pressure constants, in the same layout as the
     * CHEMP.3 panel.
     */
    private guiPanel getCHEMP4Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel tboilLbl = new guiLabel("Chemical Normal Boiling Point - TBOIL (K):");
        guiLabel vpaLbl = new guiLabel("Chemical Vapor Pressure Constant - VPA:");
        guiLabel vpbLbl = new guiLabel("Chemical Vapor Pressure Constant - VPB:");
        guiLabel vpcLbl = new guiLabel("Chemical Vapor Pressure Constant - VPC:");
        guiLabel vpdLbl = new guiLabel("Chemical Vapor Pressure Constant - VPD:");

        d_tboil = new guiDoubleField(d_eos.getTBOIL(d_tmpAttr));
        d_vpa = new guiDoubleField(d_eos.getVPA(d_tmpAttr));
        d_vpb = new guiDoubleField(d_eos.getVPB(d_tmpAttr));
        d_vpc = new guiDoubleField(d_eos.getVPC(d_tmpAttr));
        d_vpd = new guiDoubleField(d_eos.getVPD(d_tmpAttr));

        GridBagUtil.add(pnl, tboilLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, vpaLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, vpbLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, vpcLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, vpdLbl, 0, 4, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_tboil, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0,
                0.0);
        GridBagUtil.add(pnl, d_vpa, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vpb, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vpc, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vpd, 1, 4, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 5, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds molecular weight and the four heat capacity constants, in the same two-column layout.
     */
    private guiPanel getCHEMP5Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel amoLbl = new guiLabel("Chemical Molecular Weight - AMO (g/mol):");
        guiLabel cpaLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPA:");
        guiLabel cpbLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPB:");
        guiLabel cpcLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPC:");
        guiLabel cpdLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPD:");

        d_amo = new guiDoubleField(d_eos.getAMO(d_tmpAttr));
        d_cpa = new guiDoubleField(d_eos.getCPA(d_tmpAttr));
        d_cpb = new guiDoubleField(d_eos.getCPB(d_tmpAttr));
        d_cpc = new guiDoubleField(d_eos.getCPC(d_tmpAttr));
        d_cpd = new guiDoubleField(d_eos.getCPD(d_tmpAttr));

        GridBagUtil.add(pnl, amoLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, cpaLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, cpbLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, cpcLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, cpdLbl, 0, 4, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_amo, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_cpa, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_cpb, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_cpc, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_cpd, 1, 4, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 5, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds the NAPL reference density and temperature and the three gas diffusivity values, in
     * the same layout.
     */
    private guiPanel getCHEMP6Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel rhorefLbl = new guiLabel("Reference Density for NAPL - RHOREF (kg/m^3):");
        guiLabel tdenrfLbl = new guiLabel("Reference Temperature for NAPL - TDENRF (K):");
        guiLabel difv0Lbl = new guiLabel("Reference Binary Diffusivity of VOC in Air - DIFV0 (m^2/s):");
        guiLabel tdifrfLbl = new guiLabel("Reference Temperature for Gas Diffusivity - TDIFRF (K):");
        guiLabel texpoLbl = new guiLabel("Chemical Diffusivity Exponent - TEXPO:");

        d_rhoref = new guiDoubleField(d_eos.getRHOREF(d_tmpAttr));
        d_tdenrf = new guiDoubleField(d_eos.getTDENRF(d_tmpAttr));
        d_difv0 = new guiDoubleField(d_eos.getDIFV0(d_tmpAttr));
        d_tdifrf = new guiDoubleField(d_eos.getTDIFRF(d_tmpAttr));
        d_texpo = new guiDoubleField(d_eos.getTEXPO(d_tmpAttr));

        GridBagUtil.add(pnl, rhorefLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, tdenrfLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, difv0Lbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, tdifrfLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, texpoLbl, 0, 4, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_rhoref, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0,
                0.0);
        GridBagUtil.add(pnl, d_tdenrf, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_difv0, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_tdifrf, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_texpo, 1, 4, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 5, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds the four liquid viscosity constants and the critical volume, in the same layout.
     */
    private guiPanel getCHEMP7Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel vloaLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOA:");
        guiLabel vlobLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOB:");
        guiLabel vlocLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOC:");
        guiLabel vlodLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOD:");
        guiLabel volcrtLbl = new guiLabel("Chemical Critical Volume - VOLCRT (cm^3/mol):");

        d_vloa = new guiDoubleField(d_eos.getVLOA(d_tmpAttr));
        d_vlob = new guiDoubleField(d_eos.getVLOB(d_tmpAttr));
        d_vloc = new guiDoubleField(d_eos.getVLOC(d_tmpAttr));
        d_vlod = new guiDoubleField(d_eos.getVLOD(d_tmpAttr));
        d_volcrt = new guiDoubleField(d_eos.getVOLCRT(d_tmpAttr));

        GridBagUtil.add(pnl, vloaLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, vlobLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, vlocLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, vlodLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, volcrtLbl, 0, 4, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_vloa, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vlob, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vloc, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_vlod, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_volcrt, 1, 4, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 5, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds the four solubility constants. With only four rows, the glue sits in row 4.
     */
    private guiPanel getCHEMP8Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel solaLbl = new guiLabel("H2O Chemical Solubility Constant - SOLA:");
        guiLabel solbLbl = new guiLabel("H2O Chemical Solubility Constant - SOLB:");
        guiLabel solcLbl = new guiLabel("H2O Chemical Solubility Constant - SOLC:");
        guiLabel soldLbl = new guiLabel("H2O Chemical Solubility Constant - SOLD:");

        d_sola = new guiDoubleField(d_eos.getSOLA(d_tmpAttr));
        d_solb = new guiDoubleField(d_eos.getSOLB(d_tmpAttr));
        d_solc = new guiDoubleField(d_eos.getSOLC(d_tmpAttr));
        d_sold = new guiDoubleField(d_eos.getSOLD(d_tmpAttr));

        GridBagUtil.add(pnl, solaLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, solbLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, solcLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, soldLbl, 0, 3, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_sola, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_solb, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_solc, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_sold, 1, 3, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 4, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Holds the three values OCK, FOX and ALAM; the glue follows in row 3.
     */
    private guiPanel getCHEMP9Panel() {
        guiPanel pnl = new guiPanel(new GridBagLayout());

        guiLabel ockLbl = new guiLabel("Chemical Organic Carbon Partition Coef. - OCK (m^3/kg):");
        guiLabel foxLbl = new guiLabel("Default Fraction of Organic Carbon in Soil - FOX:");
        guiLabel alamLbl = new guiLabel("VOC Biodegradation Decay Constant - ALAM (s^-1):");

        d_ock = new guiDoubleField(d_eos.getOCK(d_tmpAttr));
        d_fox = new guiDoubleField(d_eos.getFOX(d_tmpAttr));
        d_alam = new guiDoubleField(d_eos.getALAM(d_tmpAttr));

        GridBagUtil.add(pnl, ockLbl, 0, 0, 1, 1, 12,
                12, 6, 12, 0, 0.0,
                0.0, 17);
        GridBagUtil.add(pnl, foxLbl, 0, 1, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, alamLbl, 0, 2, 1, 1, 0,
                12, 6, 12, 0, 0.0, 0.0,
                17);
        GridBagUtil.add(pnl, d_ock, 1, 0, 1, 1, 12,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_fox, 1, 1, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(pnl, d_alam, 1, 2, 1, 1, 0,
                0, 5, 12, 0, 0.0, 0.0);
        // A 20-pixel horizontal strut beside the last field, with zero weights, separate from the
        // glue below it.
        GridBagUtil.add(pnl, Box.createHorizontalStrut(20), 2, 2, 1, 1,
                0, 0, 0, 0,
                0, 0.0, 0.0);
        GridBagUtil.add(pnl, Box.createGlue(), 2, 3, 1, 1,
                0, 0, 0, 0,
                1, 1.0, 1.0);

        return pnl;
    }

    /**
     * Returns a copy of a with element b removed. It needs a non-empty a and 0 <= b < a.length.
     * Example: a = {5, 7, 9}, b = 1 builds a length-2 array, copies {5}, then copies a[2] into
     * position 1, giving {5, 9}.
     */
    private int[] shrink(int[] a, int b) {
        int[] ret = new int[a.length-1];
        System.arraycopy(a, 0, ret, 0, b);
        // This test holds for every valid b. When b is the last index, the second copy has length
        // 0 and copies nothing.
        if (b+1 < a.length+1)
            System.arraycopy(a, b+1, ret, b, a.length-(b+1));
        return ret;
    }

    /**
     * True only when the trimmed name is in the list (case-insensitive), the manager finds an
     * entry by that name, and all 32 stored values equal the attribute values.
     */
    private boolean nameAndDataMatch(String name, Attributes attrs) {
        name = name.trim();
        if (!nameOnlyMatch(name)) {
            return false;
        }
        VOCFileEntry vf = d_vocData.getVOCEntry(name);
        if (vf == null) {
            return false;
        }

        // The compares use exact ==, so any difference, however small, fails. A NaN value never
        // equals itself, so an entry holding NaN never matches; -0.0 and 0.0 do match.
        if (vf.getTCRIT() != d_eos.getTCRIT(attrs))    return false;
        if (vf.getPCRIT() != d_eos.getPCRIT(attrs))    return false;
        if (vf.getZCRIT() != d_eos.getZCRIT(attrs))    return false;
        if (vf.getOMEGA() != d_eos.getOMEGA(attrs))    return false;
        if (vf.getDIPOLM() != d_eos.getDIPOLM(attrs))   return false;
        if (vf.getTBOIL() != d_eos.getTBOIL(attrs))    return false;
        if (vf.getVPA() != d_eos.getVPA(attrs))      return false;
        if (vf.getVPB() != d_eos.getVPB(attrs))      return false;
        if (vf.getVPC() != d_eos.getVPC(attrs))      return false;
        if (vf.getVPD() != d_eos.getVPD(attrs))      return false;
        if (vf.getAMO() != d_eos.getAMO(attrs))      return false;
        if (vf.getCPA() != d_eos.getCPA(attrs))      return false;
        if (vf.getCPB() != d_eos.getCPB(attrs))      return false;
        if (vf.getCPC() != d_eos.getCPC(attrs))      return false;
        if (vf.getCPD() != d_eos.getCPD(attrs))      return false;
        if (vf.getRHOREF() != d_eos.getRHOREF(attrs))   return false;
        if (vf.getTDENRF() != d_eos.getTDENRF(attrs))   return false;
        if (vf.getDIFV0() != d_eos.getDIFV0(attrs))    return false;
        if (vf.getTDIFRF() != d_eos.getTDIFRF(attrs))   return false;
        if (vf.getTEXPO() != d_eos.getTEXPO(attrs))    return false;
        if (vf.getVLOA() != d_eos.getVLOA(attrs))     return false;
        if (vf.getVLOB() != d_eos.getVLOB(attrs))     return false;
        if (vf.getVLOC() != d_eos.getVLOC(attrs))     return false;
        if (vf.getVLOD() != d_eos.getVLOD(attrs))     return false;
        if (vf.getVOLCRT() != d_eos.getVOLCRT(attrs))   return false;
        if (vf.getSOLA() != d_eos.getSOLA(attrs))     return false;
        if (vf.getSOLB() != d_eos.getSOLB(attrs))     return false;
        if (vf.getSOLC() != d_eos.getSOLC(attrs))     return false;
        if (vf.getSOLD() != d_eos.getSOLD(attrs))     return false;
        if (vf.getOCK() != d_eos.getOCK(attrs))      return false;
        if (vf.getFOX() != d_eos.getFOX(attrs))      return false;
        if (vf.getALAM() != d_eos.getALAM(attrs))     return false;

        return true;
    }

    /**
     * Copies the list model into a Vector, then does a trimmed, case-insensitive membership test
     * through vectorContains.
     */
    private boolean nameOnlyMatch(String name) {
        // if we can find this VOC in the list...
        name = name.trim();
        Vector nameVec = new Vector(d_vocs.getModel().getSize());
        for (int j=0; j<d_vocs.getModel().getSize(); j++) {
            nameVec.add(d_vocs.getModel().getElementAt(j));
        }

        return vectorContains(name, nameVec);
    }

    /**
     * Does a case-insensitive linear search; each element is cast to String. A null target throws,
     * while null elements simply never match.
     */
    private boolean vectorContains(String target, Vector list) {
        for (int i=0; i<list.size(); i++) {
            if (target.equalsIgnoreCase((String)list.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Names the entry, adds it to the manager, appends its returned ID to d_vocIDMap and its name
     * to the list, then selects it. Existing positions do not move, so the map stays aligned.
     */
    private void addEntry(VOCFileEntry ent, String name) {
        Vector nameVec = new Vector(d_vocs.getModel().getSize());
        for (int j=0; j<d_vocs.getModel().getSize(); j++) {
            nameVec.add(d_vocs.getModel().getElementAt(j));
        }

        ent.setName(name);
        // The manager assigns the ID; it is the value later passed back to getVOCEntry through
        // d_vocIDMap.
        int id = d_vocData.addEntry(ent);

        // The map is grown by one before setListData, so when any listener call reaches the new
        // position the ID is already there.
        int[] tmpid = new int[d_vocIDMap.length+1];
        System.arraycopy(d_vocIDMap, 0, tmpid, 0, d_vocIDMap.length);
        tmpid[tmpid.length-1] = id;
        d_vocIDMap = tmpid;

        nameVec.add(name);
        // Replacing the list data clears the selection. The listener then commits the fields into
        // the previously selected entry, whose position is unchanged, and sets d_oldCompound to
        // -1.
        d_vocs.setListData(nameVec);

        // setSelectedValue matches with equals and selects the first equal name, then scrolls to
        // it. The listener loads the new entry, which with the unchanged fields keeps the same
        // values.
        d_vocs.setSelectedValue(name, true);

    }

    /**
     * Modal prompt for a new compound's name and an optional existing compound to copy. The combo
     * box lists names in list order, so its index is a list position.
     */
    private class NewVOCDialog {
        private guiDialog d_dialog;
        private Vector d_names;
        private NameSafeTextField d_newName;
        private guiComboBox d_nameCB;

        public NewVOCDialog(JFrame f, Vector nameList) {
            this(f, nameList, -1);
        }

        public NewVOCDialog(JFrame f, Vector nameList, int selected) {
            d_names = nameList;
            d_nameCB = new guiComboBox(d_names);
            d_nameCB.setMaximumRowCount(8);
            // An index below the combo size is applied, including -1 for no parent. Anything
            // larger falls back to -1.
            if (selected < d_nameCB.getModel().getSize()) {
                d_nameCB.setSelectedIndex(selected);
            } else {
                d_nameCB.setSelectedIndex(-1);
            }
            d_dialog = new guiDialog(f, "New Compound", 9);
            ((Container) d_dialog.getDialogPane()).add(getPanel());
            d_dialog.pack();
        }

        public boolean doModal() {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension s = d_dialog.getSize();
            // Centres the dialog on the screen. For example, on a 1920x1080 screen a 300x200
            // dialog goes to (810, 440).
            d_dialog.setLocation(d.width / 2 - s.width / 2, d.height / 2 - s.height / 2);
            if (d_dialog.doModal() == 1) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the text trimmed, matching the trimmed text that validateData checks.
         */
        public String getName() {
            return d_newName.getValue().trim();
        }

        /**
         * Returns the chosen combo index, which doubles as the list position of the parent entry,
         * or -1 when none is chosen.
         */
        public int getParent() {
            return d_nameCB.getSelectedIndex();
        }

        private guiPanel getPanel() {
            guiPanel pnl = new guiPanel(new GridBagLayout());
            GridBagUtil.add(pnl, new guiLabel("Create a New VOC"), 0, 0, 2, 1,
                    0, 0, 12, 0);
            guiLabel nl = new guiLabel("Name:");
            GridBagUtil.add(pnl, nl, 0, 1, 1, 1, 0,
                    0, 6, 12);

            guiLabel il = new guiLabel("Based On:");
            GridBagUtil.add(pnl, il, 0, 2, 1, 1, 0,
                    0, 12, 12);

            // The name field starts as "Compound" and is checked against every current name.
            d_newName = new NameSafeTextField("Compound", d_names);
            GridBagUtil.add(pnl, d_newName, 1, 1, 1, 1, 0,
                    0, 6, 0, 1, 0.0,
                    0.0);
            GridBagUtil.add(pnl, d_nameCB, 1, 2, 1, 1,
                    0, 0, 0,
                    0, 1, 0.0, 0.0);
            GridBagUtil.add(pnl, Box.createGlue(), 2, 3, 1, 1,
                    0, 0, 0, 0,
                    1, 1.0, 1.0);
            return pnl;
        }
    }

    private class RenameDialog {
        private guiDialog d_dialog;
        private NameSafeTextField d_name;

        public RenameDialog(JFrame aFrame, String curName, Vector nameList) {
            // The current name is removed from a clone of the list, so keeping the same name
            // passes the duplicate check while the caller's Vector is left untouched.
            // Vector.remove takes out only the first equal element.
            Vector tmpVec = (Vector)nameList.clone();
            tmpVec.remove(curName);
            d_name = new NameSafeTextField(curName, tmpVec);
            d_dialog = new guiDialog(aFrame, "Rename Compound", 9);
            ((Container) d_dialog.getDialogPane()).add(getPanel());
            d_dialog.pack();
        }

        public boolean doModal() {
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension s = d_dialog.getSize();
            d_dialog.setLocation(d.width / 2 - s.width / 2, d.height / 2 - s.height / 2);
            if (d_dialog.doModal() == 1)
                return true;
            else
                return false;
        }

        private guiPanel getPanel() {
            guiPanel pnl = new guiPanel(new GridBagLayout());
            GridBagUtil.add(pnl, new guiLabel("Enter a new name for "+d_name.getValue()+":"), 0, 0, 2, 1,
                    0, 0, 12, 0);
            guiLabel nl = new guiLabel("Name:");
            GridBagUtil.add(pnl, nl, 0, 1, 1, 1, 0,
                    0, 6, 12);

            GridBagUtil.add(pnl, d_name, 1, 1, 1, 1, 0,
                    0, 6, 0, 1, 0.0,
                    0.0);
            GridBagUtil.add(pnl, Box.createGlue(), 2, 2, 1, 1,
                    0, 0, 0, 0,
                    1, 1.0, 1.0);
            return pnl;
        }

        public String getName() {
            return d_name.getValue();
        }
    }

    /**
     * Text field that also rejects empty names, names already in its Vector (case-insensitive) and
     * names containing "=" or ":". A null list is treated as empty.
     */
    private class NameSafeTextField extends guiTextField {
        Vector v;

        public NameSafeTextField(String s, Vector nameList) {
            super(s);
            if (nameList == null) {
                v = new Vector(0);
            } else {
                v = nameList;
            }
        }

        /**
         * Runs the base validation first, then the name rules in order. Only the first failing
         * rule is reported, and only when showMessageBox is true.
         */
        public boolean validateData(boolean showMessageBox, boolean focusOnError) {
            if (!super.validateData(showMessageBox, focusOnError)) {
                return false;
            }

            // A name of only spaces counts as empty because the text is trimmed first.
            if (getText().trim().equals("")) {
                if (showMessageBox) {
                    showMessageBox("You must give this VOC a name."+
                            "\nPlease enter a different name.");
                }
                return false;
            } else if (vectorContains(getText().trim(), v)) {
                if (showMessageBox) {
                    String err = "The name \""+getText()+"\" is already in use.";
                    showMessageBox(err+"\nPlease enter a different name.");
                }
                return false;
            } else if (getText().indexOf("=") != -1 || getText().indexOf(":") != -1) {
                if (showMessageBox) {
                    String err = "The entry \""+getText()+"\" is invalid.";
                    showMessageBox(err+"\n\"=\" and \":\" are invalid characters.");
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Asks for a name and a parent. It copies the parent entry through copy() or starts a blank
     * VOCFileEntry, and hands the result to addEntry, which adds and selects it.
     */
    private class NewAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            Vector nameVec = new Vector(d_vocs.getModel().getSize());
            for (int j=0; j<d_vocs.getModel().getSize(); j++) {
                nameVec.add(d_vocs.getModel().getElementAt(j));
            }

            // The current selection is offered as the default parent; with no selection, -1 leaves
            // the combo empty.
            NewVOCDialog dlg = new NewVOCDialog(d_frame, nameVec, d_vocs.getSelectedIndex());
            if (dlg.doModal()) {
                String name = dlg.getName();
                int parentID = dlg.getParent();
                VOCFileEntry ent = null;
                // The parent index is bounds-checked against the list before it is used in
                // d_vocIDMap; an out-of-range index gives a blank entry.
                if (parentID >= 0 && parentID < d_vocs.getModel().getSize()) {
                    ent = d_vocData.getVOCEntry(d_vocIDMap[parentID]).copy();
                } else {
                    ent = new VOCFileEntry();
                }
                addEntry(ent, name);
            }
        }
    }

    private class DeleteAction implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            // Needs a selection, which the button's enabled state ensures.
            int curCompound = d_vocs.getSelectedIndex();
            VOCFileEntry dying = d_vocData.getVOCEntry(d_vocIDMap[curCompound]);
            String msg = "Permenantly delete "+dying.getName()+"?";
            int choice =
                    JOptionPane.showConfirmDialog(d_frame, msg, "Confirm VOC Delete", JOptionPane.OK_CANCEL_OPTION);
            if (choice == JOptionPane.OK_OPTION) {
                // The list and the map change only when the manager reports the deletion
                // succeeded.
                if (d_vocData.deleteEntry(dying)) {
                    Vector nameVec = new Vector(d_vocs.getModel().getSize());
                    for (int j=0; j<d_vocs.getModel().getSize(); j++) {
                        nameVec.add(d_vocs.getModel().getElementAt(j));
                    }
                    // Removes the first element equal to the deleted name.
                    nameVec.remove(dying.getName());

                    // setListData runs before shrink. Its selection clear makes the listener look
                    // up d_vocIDMap[curCompound], which still holds the deleted entry's ID (the
                    // null check there covers a lookup that finds nothing). Shrinking first would
                    // instead commit the fields into the entry that moved up into that position.
                    d_vocs.setListData(nameVec);
                    d_vocIDMap = shrink(d_vocIDMap, curCompound);

                    // Keeps the same position if it still exists, otherwise the new last one.
                    // Deleting position 2 of 3 selects position 1; deleting position 0 of 3
                    // selects the entry that moved into position 0.
                    if (d_vocs.getModel().getSize() > curCompound) {
                        d_vocs.setSelectedIndex(curCompound);
                    } else {
                        d_vocs.setSelectedIndex(d_vocs.getModel().getSize()-1);
                    }
                }
            }
        }
    }

    private class RenameAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // Needs a selection, which the button's enabled state ensures.
            int curCompound = d_vocs.getSelectedIndex();
            VOCFileEntry teva = d_vocData.getVOCEntry(d_vocIDMap[curCompound]);

            Vector nameVec = new Vector(d_vocs.getModel().getSize());
            for (int j=0; j<d_vocs.getModel().getSize(); j++) {
                nameVec.add(d_vocs.getModel().getElementAt(j));
            }

            RenameDialog dlg = new RenameDialog(d_frame, teva.getName(), nameVec);
            if (dlg.doModal()) {
                String newName = dlg.getName();
                if (newName != null) {
                    // Replaces each list element equal to the old name with the new one, looking
                    // it up through indexOf.
                    for (int j=0; j<d_vocs.getModel().getSize(); j++) {
                        if (nameVec.get(j).equals(teva.getName()))
                            nameVec.set(nameVec.indexOf(teva.getName()), newName);
                    }
                    // Renames the entry object in place; its ID and its position in d_vocIDMap
                    // stay the same.
                    teva.setName(newName);

                    // The selection clear from setListData commits the fields into the same entry,
                    // and reselecting curCompound reloads it with the new name shown.
                    d_vocs.setListData(nameVec);
                    d_vocs.setSelectedIndex(curCompound);
                }
            }
        }
    }

    /**
     * Keeps the fields, the buttons and d_oldCompound in step with the list selection. It also
     * runs when setListData clears the selection.
     */
    private class VOCListListener implements ListSelectionListener {

        public VOCListListener() {
        }

        public void valueChanged(ListSelectionEvent evt) {
            // Edits are saved into the entry being left, found through its old position, before
            // anything else is loaded.
            if (d_oldCompound != -1) {
                VOCFileEntry ent =
                        d_vocData.getVOCEntry(d_vocIDMap[d_oldCompound]);
                if (ent != null)
                    commitFields(ent);
                // The buttons are disabled first and re-enabled below only when a non-default
                // entry is now selected.
                d_deleteButton.setEnabled(false);
                d_renameButton.setEnabled(false);
            }
            // Loads the newly selected entry and sets editability, Delete and Rename from its
            // isDefault flag. With no selection, the fields keep their last values.
            if (d_vocs.getSelectedIndex() != -1) {
                setCurValues(d_vocData.getVOCEntry(
                        d_vocIDMap[d_vocs.getSelectedIndex()]));
                setWriteable(!d_vocData.getVOCEntry(
                        d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
                d_deleteButton.setEnabled(
                        !d_vocData.getVOCEntry(
                                d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
                d_renameButton.setEnabled(
                        !d_vocData.getVOCEntry(
                                d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
            }
            // Records the position for the next event; -1 after a clear means the next event
            // commits nothing.
            d_oldCompound = d_vocs.getSelectedIndex();
        }
    }
}
