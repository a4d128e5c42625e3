/*
 * Builds a modal editor for a library of VOC property records held by a VOCFileManager, with a
 * list of compound names beside seven tabs of numeric fields. Each list row maps through
 * d_vocIDMap to the value passed to getVOCEntry. The New, Delete and Rename actions update that
 * map, the list model and the manager together. The selection listener moves data in both
 * directions: it commits the fields into the previously selected entry, then loads the newly
 * selected one, and makes the fields read-only for entries whose isDefault is true. doModal
 * commits the selected entry once more on OK and writes the file, and entries passed to protect
 * cannot be deleted.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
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
 * Construct with the frame, attribute set and loaded manager, call protect for any entries that
 * must survive, then call doModal. The dialog, list, buttons and all field widgets are built once,
 * in the constructor.
 */
public class VOCLibraryEditor
{
    /**
     * Attribute set handed to the constructor and returned unchanged by getAttributeSet; nothing
     * else in this class reads it.
     */
    private Attributes d_tmpAttr;
    private guiDialog d_dlg;
    private JFrame d_frame;
    /**
     * Source of every entry shown; it must be assigned before getVOCPanel runs, because the list
     * and map are filled from it.
     */
    private VOCFileManager d_vocData;
    /**
     * Maps each list row to the value passed to getVOCEntry. Every action that changes the list
     * data changes this array at the same position, so its length matches the number of rows.
     */
    private int[] d_vocIDMap;
    private JList d_vocs;
    /**
     * Row index seen by the previous listener call, or -1 when there was none; the listener
     * commits the fields back into that row's entry before loading another.
     */
    private int d_oldCompound;
    private JTabbedPane d_jtp;
    /**
     * Entries registered through protect; DeleteAction refuses any selected entry whose name
     * equals the name of one of these.
     */
    private Vector d_protectList;
    /**
     * One field per numeric property, grouped as on the tabs; commitFields, setCurValues and
     * setWriteable each handle all 32 fields.
     */
    private guiDoubleField d_tcrit, d_pcrit, d_zcrit, d_omega, d_dipolm;
    private guiDoubleField d_tboil, d_vpa, d_vpb, d_vpc, d_vpd;
    private guiDoubleField d_amo, d_cpa, d_cpb, d_cpc, d_cpd;
    private guiDoubleField d_rhoref, d_tdenrf, d_difv0, d_tdifrf, d_texpo;
    private guiDoubleField d_vloa, d_vlob, d_vloc, d_vlod, d_volcrt;
    private guiDoubleField d_sola, d_solb, d_solc, d_sold;
    private guiDoubleField d_ock, d_fox, d_alam;
    /**
     * Created in getVOCPanel; Delete and Rename are enabled only while a non-default entry is
     * selected.
     */
    private JButton d_deleteButton, d_newButton, d_renameButton;

    public VOCLibraryEditor(JFrame frame, Attributes attrs,
        VOCFileManager vocData)
    {
        d_tmpAttr = attrs;
        d_frame = frame;

        d_protectList = new Vector();

        d_dlg = new guiDialog(d_frame, "Edit VOC Data", 9);
        Container dialogPane = d_dlg.getDialogPane();
        dialogPane.setLayout(new GridBagLayout());

        // Create the panels contained in the parent dialog.
        d_vocData = vocData;
        // Each tab builder creates and assigns its own group of field members, so all 32 fields
        // exist before any selection can reach setCurValues.
        d_jtp = new JTabbedPane(JTabbedPane.TOP);
        d_jtp.addTab("CHEMP.3", getCHEMP3Panel());
        d_jtp.addTab("CHEMP.4", getCHEMP4Panel());
        d_jtp.addTab("CHEMP.5", getCHEMP5Panel());
        d_jtp.addTab("CHEMP.6", getCHEMP6Panel());
        d_jtp.addTab("CHEMP.7", getCHEMP7Panel());
        d_jtp.addTab("CHEMP.8", getCHEMP8Panel());
        d_jtp.addTab("CHEMP.9", getCHEMP9Panel());

        d_jtp.setPreferredSize(new Dimension(550,100));

        // Add the panels to the parent dialog.
        GridBagUtil.add(dialogPane, getVOCPanel(), 0, 0, 1, 1, 
            0, 0, -2, 12, 1, 1.0, 1.0, 18);
        // The selection panel takes column 0 and the tabs take column 1 of the dialog pane.
        GridBagUtil.add(dialogPane, d_jtp, 1, 0, 1, 1, 0, 0, 0, 
            0, 1, 1.0, 1.0, 18);

        // The buttons exist only after getVOCPanel has run above, so these calls must stay after
        // it. With nothing selected yet, Delete, Rename and every tab field start disabled.
        d_deleteButton.setEnabled(false);
        d_renameButton.setEnabled(false);
        setEnabledContainer(d_jtp, false);

        // -1 tells the listener there is no earlier selection whose fields need committing.
        d_oldCompound = -1;
    }

    /**
     * Blocks until the dialog closes and returns its result code, where 1 is treated as OK.
     */
    public int doModal()
    {
        int result = d_dlg.doModal();

        /*  On OK, save the data of the selected VOC and write the file. */
        if(result == 1)
        {
            // The listener commits only when the selection changes, so the row still selected when
            // OK is pressed is committed here before the file is written. With no selection
            // nothing is written, although edits committed by earlier selection changes stay in
            // the in-memory entries. On any result other than 1 the file write is skipped.
            if(d_vocs.getSelectedIndex() >= 0)
            {
                commitFields(d_vocData.getVOCEntry(
                    d_vocIDMap[d_vocs.getSelectedIndex()]));

                d_vocData.writeFile();
            }
        }

        return result;
    }

    /**
     * Registers an entry that must not be deleted; matching is done by its name at the moment
     * Delete is pressed.
     */
    public void protect(VOCFileEntry entry)
    {
        d_protectList.add(entry);
    }

    /**
     * Enables or disables a container and everything inside it. Swing components are themselves
     * Containers, so most leaves go through the recursive branch, which still calls setEnabled on
     * them; the else branch covers plain AWT components.
     */
    private void setEnabledContainer(Container cont, boolean doIt)
    {
        // A component with no children ends the recursion after its own setEnabled call.
        Component[] comp = cont.getComponents();
        cont.setEnabled(doIt);

        for(int i = 0; i < comp.length; i++)
        {
            if(comp[i] instanceof Container)
                setEnabledContainer((Container)comp[i], doIt);
            else
                comp[i].setEnabled(doIt);
        }
    }

    /**
     * Copies all 32 field values into the entry. It relies on each field's getValue returning a
     * Double, which the cast unboxes to a primitive for the setter.
     */
    private void commitFields(VOCFileEntry target)
    {
        target.setTCRIT(((Double)d_tcrit.getValue()).doubleValue());
        target.setPCRIT(((Double)d_pcrit.getValue()).doubleValue());
        target.setZCRIT(((Double)d_zcrit.getValue()).doubleValue());
        target.setOMEGA(((Double)d_omega.getValue()).doubleValue());
        target.setDIPOLM(((Double)d_dipolm.getValue()).doubleValue());
        target.setTBOIL(((Double)d_tboil.getValue()).doubleValue());
        target.setVPA(((Double)d_vpa.getValue()).doubleValue());
        target.setVPB(((Double)d_vpb.getValue()).doubleValue());
        target.setVPC(((Double)d_vpc.getValue()).doubleValue());
        target.setVPD(((Double)d_vpd.getValue()).doubleValue());
        target.setAMO(((Double)d_amo.getValue()).doubleValue());
        target.setCPA(((Double)d_cpa.getValue()).doubleValue());
        target.setCPB(((Double)d_cpb.getValue()).doubleValue());
        target.setCPC(((Double)d_cpc.getValue()).doubleValue());
        target.setCPD(((Double)d_cpd.getValue()).doubleValue());
        target.setRHOREF(((Double)d_rhoref.getValue()).doubleValue());
        target.setTDENRF(((Double)d_tdenrf.getValue()).doubleValue());
        target.setDIFV0(((Double)d_difv0.getValue()).doubleValue());
        target.setTDIFRF(((Double)d_tdifrf.getValue()).doubleValue());
        target.setTEXPO(((Double)d_texpo.getValue()).doubleValue());
        target.setVLOA(((Double)d_vloa.getValue()).doubleValue());
        target.setVLOB(((Double)d_vlob.getValue()).doubleValue());
        target.setVLOC(((Double)d_vloc.getValue()).doubleValue());
        target.setVLOD(((Double)d_vlod.getValue()).doubleValue());
        target.setVOLCRT(((Double)d_volcrt.getValue()).doubleValue());
        target.setSOLA(((Double)d_sola.getValue()).doubleValue());
        target.setSOLB(((Double)d_solb.getValue()).doubleValue());
        target.setSOLC(((Double)d_solc.getValue()).doubleValue());
        target.setSOLD(((Double)d_sold.getValue()).doubleValue());
        target.setOCK(((Double)d_ock.getValue()).doubleValue());
        target.setFOX(((Double)d_fox.getValue()).doubleValue());
        target.setALAM(((Double)d_alam.getValue()).doubleValue());
    }

    /**
     * Loads the entry's values into the fields and overwrites anything typed there, so callers
     * must commit pending edits first.
     */
    private void setCurValues(VOCFileEntry source)
    {
        d_tcrit.setValue(source.getTCRIT());
        d_pcrit.setValue(source.getPCRIT());
        d_zcrit.setValue(source.getZCRIT());
        d_omega.setValue(source.getOMEGA());
        d_dipolm.setValue(source.getDIPOLM());
        d_tboil.setValue(source.getTBOIL());
        d_vpa.setValue(source.getVPA());
        d_vpb.setValue(source.getVPB());
        d_vpc.setValue(source.getVPC());
        d_vpd.setValue(source.getVPD());
        d_amo.setValue(source.getAMO());
        d_cpa.setValue(source.getCPA());
        d_cpb.setValue(source.getCPB());
        d_cpc.setValue(source.getCPC());
        d_cpd.setValue(source.getCPD());
        d_rhoref.setValue(source.getRHOREF());
        d_tdenrf.setValue(source.getTDENRF());
        d_difv0.setValue(source.getDIFV0());
        d_tdifrf.setValue(source.getTDIFRF());
        d_texpo.setValue(source.getTEXPO());
        d_vloa.setValue(source.getVLOA());
        d_vlob.setValue(source.getVLOB());
        d_vloc.setValue(source.getVLOC());
        d_vlod.setValue(source.getVLOD());
        d_volcrt.setValue(source.getVOLCRT());
        d_sola.setValue(source.getSOLA());
        d_solb.setValue(source.getSOLB());
        d_solc.setValue(source.getSOLC());
        d_sold.setValue(source.getSOLD());
        d_ock.setValue(source.getOCK());
        d_fox.setValue(source.getFOX());
        d_alam.setValue(source.getALAM());
    }

    /**
     * Toggles editability, not enablement: fields of default entries stay visible and enabled but
     * cannot be typed into.
     */
    private void setWriteable(boolean w)
    {
        d_tcrit.setEditable(w);
        d_pcrit.setEditable(w);
        d_zcrit.setEditable(w);
        d_omega.setEditable(w);
        d_dipolm.setEditable(w);
        d_tboil.setEditable(w);
        d_vpa.setEditable(w);
        d_vpb.setEditable(w);
        d_vpc.setEditable(w);
        d_vpd.setEditable(w);
        d_amo.setEditable(w);
        d_cpa.setEditable(w);
        d_cpb.setEditable(w);
        d_cpc.setEditable(w);
        d_cpd.setEditable(w);
        d_rhoref.setEditable(w);
        d_tdenrf.setEditable(w);
        d_difv0.setEditable(w);
        d_tdifrf.setEditable(w);
        d_texpo.setEditable(w);
        d_vloa.setEditable(w);
        d_vlob.setEditable(w);
        d_vloc.setEditable(w);
        d_vlod.setEditable(w);
        d_volcrt.setEditable(w);
        d_sola.setEditable(w);
        d_solb.setEditable(w);
        d_solc.setEditable(w);
        d_sold.setEditable(w);
        d_ock.setEditable(w);
        d_fox.setEditable(w);
        d_alam.setEditable(w);
    }

    /**
     * Returns the attribute set given to the constructor.
     */
    public Attributes getAttributeSet()
    {
        return d_tmpAttr;
    }

    /**
     * Builds the selection panel and, along the way, fills the list, the ID map and the three
     * buttons. Manager slots whose entry is null are skipped, so a row's position and its manager
     * slot can differ, and d_vocIDMap records each row's ID. For example, if slot 1 of four slots
     * is null, the list has three rows and the map holds the IDs of the entries in slots 0, 2 and
     * 3.
     */
    private guiPanel getVOCPanel()
    {
        guiPanel voc = new guiPanel(new GridBagLayout());
        voc.setBorder(new TitledBorder(" Select a VOC "));

        Vector vocNames;
        Vector vocIDs;

        vocNames = new Vector();
        vocIDs = new Vector();

        // Names and IDs are collected in the same pass, so index i of each Vector describes the
        // same entry.
        for(int i = 0; i < d_vocData.getNumVOCs(); i++)
        {
            VOCFileEntry entry = d_vocData.getVOCEntry(i);

            if(entry != null)
            {
                vocNames.add(entry.getName());
                vocIDs.add(Integer.valueOf(entry.getID()));
            }
        }

        // Build the ID map.
        d_vocIDMap = new int[vocIDs.size()];
        // Unboxes the collected IDs into the plain array, in list order.
        for(int i = 0; i < vocIDs.size(); i++)
            d_vocIDMap[i] = ((Integer)vocIDs.get(i)).intValue();

        d_vocs = new JList(vocNames);
        // Single selection keeps at most one current entry for the fields and the button actions.
        d_vocs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().setView(d_vocs);
        scroll.setPreferredSize(new Dimension(180,200));

        d_newButton = new JButton("New");
        d_newButton.addActionListener(new NewAction());

        d_deleteButton = new JButton("Delete");
        d_deleteButton.addActionListener(new DeleteAction());

        d_renameButton = new JButton("Rename");
        d_renameButton.addActionListener(new RenameAction());

        /* For looks */
        d_renameButton.setPreferredSize(new Dimension
            (d_renameButton.getPreferredSize().width + 20,
            d_renameButton.getPreferredSize().height));
        // New and Delete take the widened size of Rename so all three buttons have the same size.
        d_newButton.setPreferredSize(d_renameButton.getPreferredSize());
        d_deleteButton.setPreferredSize(d_renameButton.getPreferredSize());

        GridBagUtil.add(voc, scroll, 0, 0, 1, 1, 12, 12, 12, 12, 0, 0.0, 0.0, 18);
        GridBagUtil.add(voc, d_newButton, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 10);
        GridBagUtil.add(voc, d_deleteButton, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 10);
        GridBagUtil.add(voc, d_renameButton, 0, 3, 1, 1,
            0, 12, 12, 12, 0, 0.0, 0.0, 10);
        // The glue in the last row soaks up the panel's spare height below the buttons.
        GridBagUtil.add(voc, Box.createGlue(), 0, 4, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);
        // The listener is attached last, after the map and the buttons exist, since it reads both.
        d_vocs.getSelectionModel().addListSelectionListener
            (new VOCListListener());

        return voc;
    }

    /**
     * Builds the first tab: five labels in column 0, their fields in column 1 on the same rows,
     * and glue in the next row and column that takes the spare space.
     */
    private guiPanel getCHEMP3Panel()
    {
        guiPanel p3 = new guiPanel(new GridBagLayout());
        guiLabel tcritLbl = new guiLabel("Chemical Critical Temperature - TCRIT (K):");
        guiLabel pcritLbl = new guiLabel("Chemical Critical Pressure - PCRIT:");
        guiLabel zcritLbl = new guiLabel("Chemical Critical Compressibility - ZCRIT:");
        guiLabel omegaLbl = new guiLabel("Pitzer's Acentric Factor - OMEGA:");
        guiLabel dipolmLbl = new guiLabel("Chemical Dipole Moment - DIPOLM (debyes):");

        d_tcrit = new guiDoubleField();
        d_pcrit = new guiDoubleField();
        d_zcrit = new guiDoubleField();
        d_omega = new guiDoubleField();
        d_dipolm = new guiDoubleField();

        GridBagUtil.add(p3, tcritLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p3, pcritLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p3, zcritLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p3, omegaLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p3, dipolmLbl, 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p3, d_tcrit, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p3, d_pcrit, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p3, d_zcrit, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p3, d_omega, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p3, d_dipolm, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p3, Box.createGlue(), 2, 5, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p3;
    }

    /**
     * Same layout as the first tab, for the boiling point and the four vapor pressure constants.
     */
    private guiPanel getCHEMP4Panel()
    {
        guiPanel p4 = new guiPanel(new GridBagLayout());
        guiLabel tboilLbl = new guiLabel("Chemical Normal Boiling Point - TBOIL (K):");
        guiLabel vpaLbl = new guiLabel("Chemical Vapor Pressure Constant - VPA:");
        guiLabel vpbLbl = new guiLabel("Chemical Vapor Pressure Constant - VPB:");
        guiLabel vpcLbl = new guiLabel("Chemical Vapor Pressure Constant - VPC:");
        guiLabel vpdLbl = new guiLabel("Chemical Vapor Pressure Constant - VPD:");

        d_tboil = new guiDoubleField();
        d_vpa = new guiDoubleField();
        d_vpb = new guiDoubleField();
        d_vpc = new guiDoubleField();
        d_vpd = new guiDoubleField();

        GridBagUtil.add(p4, tboilLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p4, vpaLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p4, vpbLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p4, vpcLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p4, vpdLbl, 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p4, d_tboil, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p4, d_vpa, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p4, d_vpb, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p4, d_vpc, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p4, d_vpd, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p4, Box.createGlue(), 2, 5, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p4;
    }

    /**
     * Same layout, for molecular weight and the four ideal gas heat capacity constants.
     */
    private guiPanel getCHEMP5Panel()
    {
        guiPanel p5 = new guiPanel(new GridBagLayout());
        guiLabel amoLbl = new guiLabel("Chemical Molecular Weight - AMO (g/mol):");
        guiLabel cpaLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPA:");
        guiLabel cpbLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPB:");
        guiLabel cpcLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPC:");
        guiLabel cpdLbl = new guiLabel("Chemical Ideal Gas Heat Capacity Constant - CPD:");

        d_amo = new guiDoubleField();
        d_cpa = new guiDoubleField();
        d_cpb = new guiDoubleField();
        d_cpc = new guiDoubleField();
        d_cpd = new guiDoubleField();

        GridBagUtil.add(p5, amoLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p5, cpaLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p5, cpbLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p5, cpcLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p5, cpdLbl, 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p5, d_amo, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p5, d_cpa, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p5, d_cpb, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p5, d_cpc, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p5, d_cpd, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p5, Box.createGlue(), 2, 5, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p5;
    }

    /**
     * Same layout, for reference density, reference temperatures, diffusivity and the diffusivity
     * exponent.
     */
    private guiPanel getCHEMP6Panel()
    {
        guiPanel p6 = new guiPanel(new GridBagLayout());
        guiLabel rhorefLbl = new guiLabel("Reference Density for NAPL - RHOREF (kg/m^3):");
        guiLabel tdenrfLbl = new guiLabel("Reference Temperature for NAPL - TDENRF (K):");
        guiLabel difv0Lbl = new guiLabel("Reference Binary Diffusivity of VOC in Air - DIFV0 (m^2/s):");
        guiLabel tdifrfLbl = new guiLabel("Reference Temperature for Gas Diffusivity - TDIFRF (K):");
        guiLabel texpoLbl = new guiLabel("Chemical Diffusivity Exponent - TEXPO:");

        d_rhoref = new guiDoubleField();
        d_tdenrf = new guiDoubleField();
        d_difv0 = new guiDoubleField();
        d_tdifrf = new guiDoubleField();
        d_texpo = new guiDoubleField();

        GridBagUtil.add(p6, rhorefLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p6, tdenrfLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p6, difv0Lbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p6, tdifrfLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p6, texpoLbl, 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p6, d_rhoref, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p6, d_tdenrf, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p6, d_difv0, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p6, d_tdifrf, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p6, d_texpo, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p6, Box.createGlue(), 2, 5, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p6;
    }

    /**
     * Same layout, for the four viscosity constants and the critical volume.
     */
    private guiPanel getCHEMP7Panel()
    {
        guiPanel p7 = new guiPanel(new GridBagLayout());
        guiLabel vloaLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOA:");
        guiLabel vlobLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOB:");
        guiLabel vlocLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOC:");
        guiLabel vlodLbl = new guiLabel("Liquid NAPL Viscosity Constant - VLOD:");
        guiLabel volcrtLbl = new guiLabel("Chemical Critical Volume - VOLCRT (cm^3/mol):");

        d_vloa = new guiDoubleField();
        d_vlob = new guiDoubleField();
        d_vloc = new guiDoubleField();
        d_vlod = new guiDoubleField();
        d_volcrt = new guiDoubleField();

        GridBagUtil.add(p7, vloaLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p7, vlobLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p7, vlocLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p7, vlodLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p7, volcrtLbl, 0, 4, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p7, d_vloa, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p7, d_vlob, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p7, d_vloc, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p7, d_vlod, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p7, d_volcrt, 1, 4, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p7, Box.createGlue(), 2, 5, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p7;
    }

    /**
     * Same layout with four rows, so the glue moves up to row 4.
     */
    private guiPanel getCHEMP8Panel()
    {
        guiPanel p8 = new guiPanel(new GridBagLayout());
        guiLabel solaLbl = new guiLabel("H2O Chemical Solubility Constant - SOLA:");
        guiLabel solbLbl = new guiLabel("H2O Chemical Solubility Constant - SOLB:");
        guiLabel solcLbl = new guiLabel("H2O Chemical Solubility Constant - SOLC:");
        guiLabel soldLbl = new guiLabel("H2O Chemical Solubility Constant - SOLD:");

        d_sola = new guiDoubleField();
        d_solb = new guiDoubleField();
        d_solc = new guiDoubleField();
        d_sold = new guiDoubleField();

        GridBagUtil.add(p8, solaLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p8, solbLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p8, solcLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p8, soldLbl, 0, 3, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p8, d_sola, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p8, d_solb, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p8, d_solc, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p8, d_sold, 1, 3, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        GridBagUtil.add(p8, Box.createGlue(), 2, 4, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p8;
    }

    /**
     * Same layout with three rows; glue sits in row 3.
     */
    private guiPanel getCHEMP9Panel()
    {
        guiPanel p9 = new guiPanel(new GridBagLayout());
        guiLabel ockLbl = new guiLabel("Chemical Organic Carbon Partition Coef. - OCK (m^3/kg):");
        guiLabel foxLbl = new guiLabel("Default Fraction of Organic Carbon in Soil - FOX:");
        guiLabel alamLbl = new guiLabel("VOC Biodegradation Decay Constant - ALAM (s^-1):");

        d_ock = new guiDoubleField();
        d_fox = new guiDoubleField();
        d_alam = new guiDoubleField();

        GridBagUtil.add(p9, ockLbl, 0, 0, 1, 1, 12, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p9, foxLbl, 0, 1, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(p9, alamLbl, 0, 2, 1, 1, 0, 12, 6, 12, 0, 0.0, 0.0, 17);

        GridBagUtil.add(p9, d_ock, 1, 0, 1, 1, 12, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p9, d_fox, 1, 1, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);
        GridBagUtil.add(p9, d_alam, 1, 2, 1, 1, 0, 0, 5, 12, 0, 0.0, 0.0);

        // A 20-pixel horizontal strut in column 2 adds fixed width beside the fields of this short
        // tab.
        GridBagUtil.add(p9, Box.createHorizontalStrut(20), 2, 2, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0);
        GridBagUtil.add(p9, Box.createGlue(), 2, 3, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

        return p9;
    }

    /**
     * Returns a new array holding vals without the element at exIdx, which must be in the range 0
     * to length minus 1. Example: {4, 7, 9, 12} with exIdx 1 copies {4} and then {9, 12}, giving
     * {4, 9, 12}. Removing the only element of a one-element array yields an empty array.
     */
    private int[] shrink(int[] vals, int exIdx)
    {
        int[] newvals = new int[vals.length - 1];
        System.arraycopy(vals, 0, newvals, 0, exIdx);
        if(exIdx + 1 < vals.length + 1)
            System.arraycopy(vals, exIdx + 1, newvals, exIdx,
                vals.length - (exIdx + 1));
        return newvals;
    }

    /**
     * Case-insensitive membership test for name clashes, so "benzene" matches an existing
     * "Benzene". Each element is cast to String.
     */
    private boolean vectorContains(String s, Vector vec)
    {
        for(int i = 0; i < vec.size(); i++)
            if(s.equalsIgnoreCase((String)vec.get(i)))
                return true;
        return false;
    }

    /**
     * Adds the entry to the manager under the given name and appends it as the last list row.
     */
    private void addEntry(VOCFileEntry newEntry, String name)
    {
        int newIdx;
        Vector oldVector;

        // The current rows are copied because setListData below replaces the whole model.
        oldVector = new Vector(d_vocs.getModel().getSize());
        for(int i = 0; i < d_vocs.getModel().getSize(); i++)
            oldVector.add(d_vocs.getModel().getElementAt(i));
        newEntry.setName(name);
        // The manager's return value becomes this row's map value, the same kind of value
        // getVOCEntry is later called with.
        newIdx = d_vocData.addEntry(newEntry);
        int[] newIDMap = new int[d_vocIDMap.length + 1];
        System.arraycopy(d_vocIDMap, 0, newIDMap, 0, d_vocIDMap.length);
        // The new map slot is the last one, in step with the name appended to the row list below.
        newIDMap[newIDMap.length - 1] = newIdx;
        d_vocIDMap = newIDMap;
        oldVector.add(name);

        // Replacing the list data clears the selection, which fires the listener and commits the
        // fields into the previously selected entry. Selecting the new name then loads the new
        // entry's values; setSelectedValue picks the first row equal to the name and scrolls it
        // into view.
        d_vocs.setListData(oldVector);
        d_vocs.setSelectedValue(name, true);
    }

    /**
     * Modal dialog that asks for a new name and an optional existing compound to copy from. The
     * combo box lists the current names in list order, so its selected index is also a list row
     * index.
     */
    private class NewVOCDialog
    {
        private guiDialog d_dialog;
        private Vector d_names;
        private NameSafeTextField d_newName;
        private guiComboBox d_nameCB;

        public NewVOCDialog(JFrame f, Vector existingNames)
        {
            this(f, existingNames, -1);
        }

        /**
         * initSel is the list row to preselect as the parent; -1 means no parent is chosen.
         */
        public NewVOCDialog(JFrame f, Vector existingNames, int initSel)
        {
            d_names = existingNames;
            d_nameCB = new guiComboBox(d_names);
            d_nameCB.setMaximumRowCount(8);

            // Indices past the end fall back to -1; -1 itself passes the first test and likewise
            // leaves the combo box with no selection.
            if(initSel < d_nameCB.getModel().getSize())
                d_nameCB.setSelectedIndex(initSel);
            else
                d_nameCB.setSelectedIndex(-1);

            d_dialog = new guiDialog(f, "New Compound", 9);
            ((Container)d_dialog.getDialogPane()).add(getPanel());
            // Packing here gives the dialog its size before doModal centres it.
            d_dialog.pack();
        }

        public boolean doModal()
        {
            // Centres the dialog on the screen from its packed size. A 300 by 200 dialog on a 1920
            // by 1080 screen is placed at (810, 440).
            Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension myDim = d_dialog.getSize();
            d_dialog.setLocation((scrn.width / 2) - (myDim.width / 2),
                (scrn.height / 2) - (myDim.height / 2));

            if(d_dialog.doModal() == 1)
                return true;
            else
                return false;
        }

        public String getName()
        {
            // Trims surrounding spaces, matching the trimmed text that NameSafeTextField checked.
            return d_newName.getValue().trim();
        }

        public int getParent()
        {
            // Returns -1 when no parent is chosen, and NewAction then builds a blank entry.
            return d_nameCB.getSelectedIndex();
        }

        private guiPanel getPanel()
        {
            guiPanel dialogPanel = new guiPanel(new GridBagLayout());

            GridBagUtil.add(dialogPanel, new guiLabel("Create a New VOC"),
                0, 0, 2, 1, 0, 0, 12, 0);
            GridBagUtil.add(dialogPanel, new guiLabel("Name:"),
                0, 1, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(dialogPanel, new guiLabel("Based On:"),
                0, 2, 1, 1, 0, 0, 12, 12);

            // The field starts with "Compound", and the current names are the ones it must not
            // clash with. getName depends on this field, which exists once the constructor has
            // called getPanel.
            d_newName = new NameSafeTextField("Compound", d_names);
            GridBagUtil.add(dialogPanel, d_newName,
                1, 1, 1, 1, 0, 0, 6, 0, 1, 0.0, 0.0);
            GridBagUtil.add
                (dialogPanel, d_nameCB, 1, 2, 1, 1, 0, 0, 0, 0, 1, 0.0, 0.0);

            GridBagUtil.add(dialogPanel, Box.createGlue(),
                2, 3, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

            return dialogPanel;
        }
    }

    /**
     * Text field that adds name rules to the base validation, checked in order: not blank after
     * trimming, not equal ignoring case to any name in the list, and free of '=' and ':'. The
     * first rule that fails decides the message.
     */
    private class NameSafeTextField extends guiTextField
    {
        /**
         * Names that count as taken; the constructor stores the Vector reference it is given.
         */
        Vector names;

        public NameSafeTextField(String init, Vector dontUse)
        {
            super(init);

            // A null list becomes an empty one, so the duplicate check can always iterate it.
            if(dontUse == null)
            {
                names = new Vector(0);
            }
            else
                names = dontUse;
        }

        /**
         * Returns false at the first failing rule, and shows that rule's message only when doMsg
         * is true.
         */
        public boolean validateData(boolean doMsg, boolean isCommit)
        {
            if(!super.validateData(doMsg, isCommit))
                return false;

            if(getText().trim().equals(""))
            {
                if(doMsg)
                    showMessageBox("You must give this VOC a name." +
                    "\nPlease enter a different name.");
                return false;
            }

            // The duplicate check uses the trimmed text, so " Benzene " clashes with an existing
            // "benzene".
            if(vectorContains(getText().trim(), names))
            {
                if(doMsg)
                    showMessageBox("The name \"" + getText() + "\" is " +
                        "already in use.\n" +
                        "Please enter a different name.");
                return false;
            }

            // The character check runs on the untrimmed text and refuses a name containing '=' or
            // ':' even if it is otherwise unique.
            if(getText().indexOf("=") != -1 || getText().indexOf(":") != -1)
            {
                if(doMsg)
                    showMessageBox("The entry \"" + getText() +
                        "\" is invalid.\n" +
                        "\"=\" and \":\" are invalid characters.");
                return false;
            }

            return true;
        }
    }

    /**
     * Modal dialog asking for a new name for one compound.
     */
    private class RenameDialog
    {
        private guiDialog d_dialog;
        private NameSafeTextField d_name;

        public RenameDialog(JFrame f, String curName, Vector existingNames)
        {
            // The current name is removed from a clone so the dialog can be accepted with the name
            // unchanged, or with only its letter case changed, without failing the duplicate
            // check. Cloning leaves the caller's Vector intact, and Vector.remove drops only the
            // first equal element.
            Vector other = (Vector)existingNames.clone();
            other.remove(curName);
            d_name = new NameSafeTextField(curName, other);
            d_dialog = new guiDialog(f, "Rename Compound", 9);
            ((Container)d_dialog.getDialogPane()).add(getPanel());
            d_dialog.pack();
        }

        public boolean doModal()
        {
            Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension myDim = d_dialog.getSize();
            d_dialog.setLocation((scrn.width / 2) - (myDim.width / 2),
                (scrn.height / 2) - (myDim.height / 2));

            if(d_dialog.doModal() == 1)
                return true;
            else
                return false;
        }

        private guiPanel getPanel()
        {
            guiPanel dialogPanel = new guiPanel(new GridBagLayout());

            // The field is read before the user edits it, so the prompt shows the current name.
            GridBagUtil.add(dialogPanel,
                new guiLabel("Enter a new name for " + 
                d_name.getValue() + ":"), 0, 0, 2, 1, 0, 0, 12, 0);
            GridBagUtil.add(dialogPanel, new guiLabel("Name:"),
                0, 1, 1, 1, 0, 0, 6, 12);
            GridBagUtil.add(dialogPanel, d_name, 
                1, 1, 1, 1, 0, 0, 6, 0, 1, 0.0, 0.0);
            GridBagUtil.add(dialogPanel, Box.createGlue(),
                2, 2, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0);

            return dialogPanel;
        }

        public String getName()
        {
            // Returns the field value as entered, without trimming.
            return d_name.getValue();
        }
    }

    /**
     * Deletes the selected entry after a protection check and a confirmation. It needs a selected
     * row, because the selected row indexes d_vocIDMap.
     */
    private class DeleteAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            int selection = d_vocs.getSelectedIndex();

            VOCFileEntry curEntry =
                d_vocData.getVOCEntry(d_vocIDMap[selection]);

            // Protection compares names with equals, so it is case-sensitive, unlike the
            // case-insensitive name-clash check.
            Enumeration e = d_protectList.elements();
            while(e.hasMoreElements())
            {
                if(((VOCFileEntry)e.nextElement()).getName().equals(
                    curEntry.getName()))
                {
                    String msg = "Unable to delete \"" +
                        curEntry.getName() + "\"" +
                        "\nVOC is currently active.";

                    JOptionPane.showMessageDialog
                        (d_frame, msg, "Error: VOC Active", 
                        JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            String sBox = "Permenantly delete " + curEntry.getName() + "?";

            // showConfirmDialog returns 0, OK_OPTION, for OK; Cancel or closing the window leaves
            // the entry in place.
            boolean retVal = 0 == JOptionPane.showConfirmDialog
                (d_frame, sBox, "Confirm VOC Delete", 
                JOptionPane.OK_CANCEL_OPTION) ? true : false;

            if(retVal)
            {
                // The list and the map change only when the manager reports that the entry was
                // deleted.
                if(d_vocData.deleteEntry(curEntry) == true)
                {
                    /*  Remove the entry from the list.  Shrink the ID map. */
                    Vector displayList = 
                        new Vector(d_vocs.getModel().getSize());

                    for(int i = 0; i < d_vocs.getModel().getSize(); i++)
                        displayList.add(d_vocs.getModel().getElementAt(i));

                    // Vector.remove(Object) drops the first row equal to the deleted entry's name.
                    displayList.remove(curEntry.getName());
                    d_vocs.setListData(displayList);

                    // The map loses the same position, so later rows keep their IDs: deleting row
                    // 1 from a map of {4, 7, 9} leaves {4, 9}.
                    d_vocIDMap = shrink(d_vocIDMap, selection);

                    // Keeps the same row position, which now holds the following entry; if the
                    // last row was deleted, the new last row is selected, or -1 when the list is
                    // empty. Example: deleting row 2 of three rows leaves two, so row 1 is
                    // selected.
                    if(d_vocs.getModel().getSize() > selection)
                        d_vocs.setSelectedIndex(selection);
                    else
                        d_vocs.setSelectedIndex(
                        d_vocs.getModel().getSize() - 1);
                }
            }

            // With nothing selected, the tab fields are disabled as they are at startup.
            if(d_vocs.getSelectedIndex() < 0)
                setEnabledContainer(d_jtp, false);
        }
    }

    /**
     * Renames the selected entry in memory and refreshes its list row.
     */
    private class RenameAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            int selection = d_vocs.getSelectedIndex();

            VOCFileEntry curEntry =
                d_vocData.getVOCEntry(d_vocIDMap[selection]);

            // Snapshot of the current names, used both as the clash list for the dialog and as the
            // new list data.
            Vector oldVector =
                new Vector(d_vocs.getModel().getSize());
            for(int i = 0; i < d_vocs.getModel().getSize(); i++)
                oldVector.add(d_vocs.getModel().getElementAt(i));

            RenameDialog rd = new RenameDialog(d_frame, curEntry.getName(),
                oldVector);

            if(rd.doModal())
            {
                String curName = rd.getName();

                if(curName != null)
                {
                    /*  Replace the old name in the fileEntry and update the
                        display. */
                    for(int i = 0; i < d_vocs.getModel().getSize(); i++)
                        if(oldVector.get(i).equals(curEntry.getName()))
                            oldVector.set(oldVector.indexOf(curEntry.getName()),
                                curName);

                    // The entry is renamed in memory only; the file is written by doModal on OK.
                    curEntry.setName(curName);

                    // setListData clears the selection, and the listener commits the fields into
                    // the entry at the old row; reselecting the same row then reloads them.
                    d_vocs.setListData(oldVector);
                    d_vocs.setSelectedIndex(selection);
                }
            }
        }
    }

    /**
     * Creates a compound, either blank or copied from a chosen parent, and appends it to the list.
     */
    private class NewAction implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            VOCFileEntry newEntry = null;
            Vector oldVector =
                new Vector(d_vocs.getModel().getSize());
            for(int i = 0; i < d_vocs.getModel().getSize(); i++)
                oldVector.add(d_vocs.getModel().getElementAt(i));

            // The current row is offered as the default parent.
            NewVOCDialog newDialog = new NewVOCDialog(
                d_frame, oldVector, d_vocs.getSelectedIndex());

            if(newDialog.doModal())
            {
                /*  Find the selected parent number and get that entry from the
                    database manager.  Then, make a copy of that entry, and add
                    an entry to the database manager. */
                String newName = newDialog.getName();
                // The parent index is a list row and is resolved through d_vocIDMap.
                int parentIdx = newDialog.getParent();

                // An index outside the list, including -1 for no choice, yields a new blank
                // VOCFileEntry.
                if(parentIdx < 0 || parentIdx >= d_vocs.getModel().getSize())
                {
                    newEntry = new VOCFileEntry();
                    newEntry.setName(newName);
                }
                else
                    newEntry = d_vocData.getVOCEntry(d_vocIDMap[parentIdx]).
                        copy();
                // addEntry sets the name on both kinds of entry, so a copy made from a parent
                // takes the new name instead of the parent's.
                addEntry(newEntry, newName);
            }
        }
    }

    /**
     * Keeps the fields in step with the list selection, committing edits to the old row and
     * loading the new one.
     */
    private class VOCListListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent ev)
        {
            VOCFileEntry oldVOC = null;

            /*  When initialized, the old selection is nothing. */
            if(d_oldCompound != -1)
            {
                /*  Put any changes for the old selection into the database */
                oldVOC = d_vocData.getVOCEntry(d_vocIDMap[d_oldCompound]);

                // The commit must happen before setCurValues below overwrites the fields; a null
                // entry is skipped.
                if(oldVOC != null)
                    commitFields(oldVOC);

                // Both buttons are disabled here and enabled again below only for a selected
                // non-default entry.
                d_deleteButton.setEnabled(false);
                d_renameButton.setEnabled(false);
            }

            if(d_vocs.getSelectedIndex() != -1)
            {
                // Loads the new entry's values, then makes default entries read-only and blocks
                // deleting or renaming them.
                setCurValues(d_vocData.getVOCEntry(
                    d_vocIDMap[d_vocs.getSelectedIndex()]));
                setWriteable(!d_vocData.getVOCEntry(
                    d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
                d_deleteButton.setEnabled(!d_vocData.getVOCEntry(
                    d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
                d_renameButton.setEnabled(!d_vocData.getVOCEntry(
                    d_vocIDMap[d_vocs.getSelectedIndex()]).isDefault());
            }

            // Recorded so the next selection change knows which row to commit.
            d_oldCompound = d_vocs.getSelectedIndex();
            // The tabs are enabled on every call, even when the selection has just been cleared.
            setEnabledContainer(d_jtp, true);

            // Rename is switched off again when nothing is selected.
            if(d_vocs.getSelectedIndex() < 0)
                d_renameButton.setEnabled(false);
        }
    }
}
