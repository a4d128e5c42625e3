/*
 * Builds the tabbed "Edit Region Data" dialog for a TOUGH document and writes its edits back. The
 * constructor creates a Properties tab and an Initial Conditions tab, plus a Chemical Zones tab
 * when the EOS supplies a reaction model. All tabs are fed from the same REPRegionFactory. With a
 * TMVOC EOS, the initial-conditions tab also gets one mole-fraction editor per active VOC and per
 * NCG. Callers show the dialog from getDialog and then call commit, which has each tab save into
 * the attribute sets it was loaded from.
 */
package obvalio.gui.region;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import obvalio.core.Attributes;
import obvalio.eos.REPRegionFactory;
import obvalio.eos.TMVOC;
import obvalio.eos.react.IT2React;
import obvalio.gui.MaterialPnlTough;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.gui.grideditor.ReactZonesPanel;
import obvalio.model.LayerRegion;

import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiTextField;

public class EditRegionDialogTough {
    
    private JFrame d_frame;
    private LayerRegion d_region;
    private guiDialog d_dialog;
    private Attributes d_att;
    private guiTextField d_nameFld;
    private SavePanel d_initConditions;
    private IEditor<Attributes[]> d_zones; 
    private final MaterialPnlTough d_matPnl;
    private guiCheckBox d_enable;
    private REPRegionFactory d_repFactory;
    private PropertiesPanel d_editPropertiesPanel;

    public EditRegionDialogTough(JFrame frame, ToughDoc doc, REPRegionFactory repFactory) {
        // Every tab loads from the factory's attribute sets, so at least one set is required.
        assert repFactory.getAttributeSetCount() > 0;
        
        d_repFactory = repFactory;
        d_editPropertiesPanel = new PropertiesPanel(doc, repFactory);
        
        d_frame = frame;
        d_dialog = new guiDialog(d_frame, "Edit Region Data", 9);
        Container pane = d_dialog.getDialogPane();

        
        pane.setLayout(new BorderLayout());
        
        JTabbedPane tabPane = new JTabbedPane(SwingConstants.TOP);
        tabPane.addTab("Properties", d_editPropertiesPanel);
        
        // VOC editors are appended before NCG editors, so list order decides which editor is first
        // and which is last below.
        if (doc.getEOS() instanceof TMVOC) {
            List<InconPanel.CustomEditor> customEidtors = new ArrayList<>();
            TMVOC eos = (TMVOC)doc.getEOS();
            for (TMVOC.VocId id : eos.getActiveIDs()) {
                String key = eos.getVOCFracKey(id);
                String name = eos.getVOCName(doc.getGlobalAttributes(), id);
                customEidtors.add(new NcgVocInconEditor(key, name));
            }
            // Index 0 holds the first active VOC's editor only when some VOC is active, hence the
            // guard; that editor alone is disabled under variable format 6.
            if (0 < eos.getActiveIDs().length) {
                ((NcgVocInconEditor)customEidtors.get(0)).setDisabledVarFormats(Arrays.asList(6));
            }
            for (int id : eos.getNCGs(doc.getGlobalAttributes())) {
                String key = eos.getNCGFracKey(id);
                String name = eos.getNCGName(id);
                customEidtors.add(new NcgVocInconEditor(key, name));
            }
            // NCG editors were appended last, so the final entry is the last NCG's editor; it is
            // disabled under variable formats 3 to 6.
            if (0 < eos.getNCGs(doc.getGlobalAttributes()).length) {
                ((NcgVocInconEditor)customEidtors.get(customEidtors.size() - 1)).setDisabledVarFormats(Arrays.asList(3, 4, 5, 6));
            }
            d_initConditions = new InconPanel(doc.getEOS(), d_repFactory.getAttrList(), "Mole Fractions for Active NCGs and VOCs", customEidtors);
        } else {
            d_initConditions = new InconPanel(doc.getEOS(), d_repFactory.getAttrList());
        }
        
        tabPane.addTab("Initial Conditions", d_initConditions);
        
        
        
        // With no reaction model there is no Chemical Zones tab and d_zones stays null, which
        // commit checks before use.
        IT2React react = doc.getEOS().getT2React();
        if (react != null) {
            d_zones = new ReactZonesPanel(react);
            d_zones.init(d_repFactory.getAllAttrs());
            tabPane.addTab("Chemical Zones", d_zones.getEditorPanel());
        }
        
        
        pane.add(tabPane, BorderLayout.CENTER);
        
        d_matPnl = new MaterialPnlTough(doc, false);
        d_matPnl.load(d_repFactory.getAttrList());
        
        
    }
    
    public guiDialog getDialog() {
        return d_dialog;
    }
    
    /**
     * Saves properties, then chemical zones if present, then initial conditions. The attrs
     * argument is not read because each panel writes to the sets it was built with.
     */
    public void commit(Collection<Attributes> attrs) {
        d_editPropertiesPanel.saveData();
        if (d_zones != null) {
            d_zones.commit(d_repFactory.getAllAttrs());
        }
        if (d_initConditions != null) {
            d_initConditions.saveData();
        }
    }
    
}
