/*
 * Presents a two-tab dialog that edits output settings stored as integer entries in the globals
 * Attributes of the IEOS's IT2React. Each tab is a SavePanel whose constructor lays out its
 * controls and then calls init. init reads the stored integers into check boxes and radio buttons,
 * and on the Standard tab it also enables only the controls that apply to the react version that
 * ReactUtil reports. Nothing is written back until the dialog's saveData runs; it calls each
 * panel's saveData, which maps the current selections to integers under the same keys. The
 * Standard tab throws RuntimeException on codes it cannot map, while the Debug tab keeps its
 * cumulative MOPR8 check boxes consistent through action listeners.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * The dialog's only state is its two panels. The controls never change the Attributes on their
 * own, so callers must call saveData to commit what the user edited.
 */
public class OutputParamDlg extends guiDialog{
    
    /**
     * Used only in the constructor, to reach the IT2React that both panels read from.
     */
    private IEOS d_eos;
    
    /**
     * Both tabs are held as SavePanel, so the dialog can commit each one through saveData without
     * knowing its concrete type.
     */
    private SavePanel d_standard;
    private SavePanel d_debug;

    public OutputParamDlg(JFrame parent, IEOS eos){
        super(parent, "Output Options", 9);
        d_eos = eos;
        
        // Both panels are built from the same IT2React, and each constructor already runs its own
        // init, so the controls show the stored values before the tabs are added. A
        // RuntimeException from an unmappable stored code propagates out of this constructor.
        d_standard = new StandardPanel(d_eos.getT2React());
        d_debug = new DebugPanel(d_eos.getT2React());
        
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
        tabs.addTab("Standard", d_standard);
        tabs.addTab("Debug", d_debug);
        tabs.setSelectedIndex(0);
        
        getDialogPane().setLayout(new BorderLayout());
        getDialogPane().add(tabs,BorderLayout.CENTER);
    }
    
    /**
     * Commits Standard before Debug. If the Standard panel throws on an unmappable selection, the
     * Debug settings are not written. Calling this again rewrites the same keys with the current
     * selections.
     */
    public void saveData(){
        d_standard.saveData();
        d_debug.saveData();
    }
    
    /**
     * Holds the NWTI output frequency and four radio groups: IWCOMT, ICONFLAG, MINFLAG and
     * IGASFLAG. Each group encodes one integer attribute as the position of the selected button in
     * the group, counting from 0. For example, the third ICONFLAG button ("g / L Liquid") stands
     * for 2.
     */
    private class StandardPanel extends SavePanel{
        
        private IT2React d_react;
        /**
         * Captured once from d_react in the constructor. Both init and saveData read the react
         * version from it, as well as the settings themselves.
         */
        private Attributes d_attr;
            
        private final guiLabel d_ofreqLB;
        private final guiIntField d_ofreq;
        
        /**
         * Each radio group below is joined in a ButtonGroup in the constructor, so at most one
         * button per group can be selected. No button in a group is selected until init picks one.
         */
        private final guiLabel d_aqcoLB;
        private final guiRadioButton d_waqscRB;
        private final guiRadioButton d_wtaqccRB;
        private final guiRadioButton d_wtaqccacbRB;
       
        private final guiLabel d_aquLB;
        private final guiRadioButton d_mkgRB;
        private final guiRadioButton d_mlitRB;
        private final guiRadioButton d_glitRB;
        private final guiRadioButton d_mglitRB;
        
        private final guiLabel d_minLB;
        private final guiRadioButton d_ccRB;
        private final guiRadioButton d_cvfRB;
        private final guiRadioButton d_vfRB;
        private final guiRadioButton d_cvpRB;

        private final guiLabel d_gasConUnitLB;
        private final guiRadioButton d_ppRB;
        private final guiRadioButton d_mfracRB;
        
        public StandardPanel(IT2React react){
            //init data structures
            d_react = react;
            d_attr = d_react.getGlobals();
            
            setLayout(new GridBagLayout());
            // row is post-incremented as each component is placed, so every label and button gets
            // its own grid row.
            int row = 0;
            
            //output freq
            d_ofreqLB = new guiLabel("Grid Block Output Frequency- NWTI(s):");
            // Seeded here rather than in init, so a later call to init refreshes the radio groups
            // and enabled states but not this field.
            d_ofreq = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_NWTI"));
            
            // The label uses row unchanged and the field takes row++, so both sit on row 0 and the
            // IWCOMT label starts on row 1.
            GridBagUtil.add(this, d_ofreqLB, 0, row, 1, 1, 5, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ofreq, 1, row++, 1, 1, 12, 12, 5, 12);
            
            //aqco
            //NOTE: only used for react v1 and v12
            d_aqcoLB = new guiLabel("Aqueous Concentration Output- IWCOMT :");
            d_waqscRB = new guiRadioButton("Write Aqueous Species Concentrations ");
            d_wtaqccRB = new guiRadioButton("Write Total Aqueous Component Concentrations");
            d_wtaqccacbRB = new guiRadioButton("Write Total Aqueous Component Concentrations and Charge Balance");
                
            GridBagUtil.add(this, d_aqcoLB, 0, row++, 1, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_waqscRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_wtaqccRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_wtaqccacbRB, 0, row++, 2, 1, 0, 30, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            
            // The group only enforces exclusive selection. It can stay local because saveData and
            // init query the buttons directly.
            ButtonGroup aqco = new ButtonGroup();
            aqco.add(d_waqscRB);
            aqco.add(d_wtaqccRB);
            aqco.add(d_wtaqccacbRB);
            
            //aqu
            d_aquLB = new guiLabel("Aqueous Concentration Units- ICONFLAG :");
            d_mkgRB = new guiRadioButton("<html>mol / kg H<sub>2</sub>O</html>");
            d_mlitRB = new guiRadioButton("mol / L Liquid");
            d_glitRB = new guiRadioButton("g / L Liquid");
            d_mglitRB = new guiRadioButton("mg / L Liquid");
                
            GridBagUtil.add(this, d_aquLB, 0, row++, 1, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_mkgRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_mlitRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_glitRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_mglitRB, 0, row++, 2, 1, 0, 30, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
       
            ButtonGroup aquButtonGroup = new ButtonGroup();
            aquButtonGroup.add(d_mkgRB);
            aquButtonGroup.add(d_mlitRB);
            aquButtonGroup.add(d_glitRB);
            aquButtonGroup.add(d_mglitRB);
            
            //mine
            d_minLB = new guiLabel("Mineral Abundance Units- MINFLAG :");
            d_ccRB = new guiRadioButton("<html>Change in Concentration ( mol / m<sup>3</sup> )</html>");
            d_cvfRB = new guiRadioButton("Change in Volume Fraction");
            d_vfRB = new guiRadioButton("Volume Fraction");
            d_cvpRB = new guiRadioButton("Change in Volume Percentage");
                
            GridBagUtil.add(this, d_minLB, 0, row++, 1, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ccRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cvfRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_vfRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_cvpRB, 0, row++, 2, 1, 0, 30, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
       
            ButtonGroup minButtonGroup = new ButtonGroup();
            minButtonGroup.add(d_ccRB);
            minButtonGroup.add(d_cvfRB);
            minButtonGroup.add(d_vfRB);
            minButtonGroup.add(d_cvpRB);        
            
            //gas concentration output //NOTE: Only used for react v3
            d_gasConUnitLB = new guiLabel("Gas Concentration Units - IGASFLAG :");
            d_ppRB = new guiRadioButton("Partial Pressure (bars)");
            d_mfracRB = new guiRadioButton("Mole Fraction");
            
            GridBagUtil.add(this, d_gasConUnitLB, 0, row++, 1, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_ppRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_mfracRB, 0, row++, 2, 1, 0, 30, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
       
            // These buttons matter only under v3. For other versions init neither enables nor
            // selects them, and saveData skips IGASFLAG.
            ButtonGroup gasButtonGroup = new ButtonGroup();
            gasButtonGroup.add(d_ppRB);
            gasButtonGroup.add(d_mfracRB);
            
            GridBagUtil.addGlue(this);
            // Must run after every field is assigned, because it enables and selects them. It
            // throws for unknown stored codes, which aborts construction of the whole dialog.
            init();
        }
        
        @Override
        public void saveData() {
            // The explicit cast throws ClassCastException if getValue returns an object that is
            // not Serializable.
            d_attr.add("T2REACT_ReactConstants_NWTI", (Serializable) d_ofreq.getValue());
            
            // Uses the same version test as init, so the IWCOMT group is required to have a
            // selection only for the versions where init would have selected one.
            if (ReactUtil.isT2React_v1(d_attr)||ReactUtil.isT2React_v12(d_attr)){
                if(d_waqscRB.isSelected()){
                    d_attr.add("T2REACT_ReactConstants_IWCOMT", 0);
                }
                else if(d_wtaqccRB.isSelected()){
                    d_attr.add("T2REACT_ReactConstants_IWCOMT", 1);
                }
                else if(d_wtaqccacbRB.isSelected()){
                    d_attr.add("T2REACT_ReactConstants_IWCOMT", 2);
                }
                else{
                    throw new RuntimeException("Invalid Selection");
                }
            }
            
            if(ReactUtil.isT2React_v3(d_attr)){
                if(d_ppRB.isSelected()){
                    d_attr.add("T2REACT_ReactConstants_IGASFLAG", 0);
                }
                else if(d_mfracRB.isSelected()){
                    d_attr.add("T2REACT_ReactConstants_IGASFLAG", 1);
                }
                else{
                    throw new RuntimeException("Invalid Selection");
                }
            }
            
            // Written for every version. Under v1 or v12 only the first two unit buttons are
            // enabled, but a disabled button that init selected still counts here. For example, a
            // stored ICONFLAG of 3 under v1 selects mg / L in init, and 3 is written back
            // unchanged.
            if(d_mkgRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICONFLAG", 0);
            }
            else if(d_mlitRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICONFLAG", 1);
            }
            else if(d_glitRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICONFLAG", 2);
            }
            else if(d_mglitRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICONFLAG", 3);
            }
            else{
                throw new RuntimeException("Invalid Selection");
            }
            
            // Same mapping as ICONFLAG. Under v1 or v12 only the first three mineral buttons are
            // enabled, yet a selected fourth button still saves as 3.
            if(d_ccRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MINFLAG", 0);
            }
            else if(d_cvfRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MINFLAG", 1);
            }
            else if(d_vfRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MINFLAG", 2);
            }
            else if(d_cvpRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MINFLAG", 3);
            }
            else{
                throw new RuntimeException("Invalid Selection");
            }
        }
        
        /**
         * Disables every control, then re-enables the union of the version lists whose test
         * matches. A control therefore stays off unless some matching version lists it, and with
         * no matching version the whole tab, NWTI included, stays disabled. After that it selects
         * buttons from the stored codes and throws for a code outside a group's range, for example
         * MINFLAG 4.
         */
        public void init(){
            // Disabling first matters because the version lists only ever enable. Without this
            // step, controls missing from every matching list would keep whatever enabled state
            // they already had.
            getComps().stream().forEach((comp) -> {
                comp.setEnabled(false);
            });
            
            if (ReactUtil.isT2React_v1(d_attr) || ReactUtil.isT2React_v12(d_attr)){
                getReactV1Comps().stream().forEach((comp) -> {
                    comp.setEnabled(true);
                });
            }
            
            if (ReactUtil.isT2React_v2(d_attr)){
                getReactV2Comps().stream().forEach((comp) -> {
                    comp.setEnabled(true);
                });
            }
            
            if (ReactUtil.isT2React_v3(d_attr)){
                getReactV3Comps().stream().forEach((comp) -> {
                    comp.setEnabled(true);
                });
            }
            
            // Selection uses the same version tests as enabling, so IWCOMT and IGASFLAG are only
            // read, and can only throw, for the versions that use them.
            if (ReactUtil.isT2React_v1(d_attr) || ReactUtil.isT2React_v12(d_attr)){
                switch(d_attr.getInt("T2REACT_ReactConstants_IWCOMT")){
                    case 0: d_waqscRB.setSelected(true); break;
                    case 1: d_wtaqccRB.setSelected(true); break;
                    case 2: d_wtaqccacbRB.setSelected(true); break;
                    default: throw new RuntimeException("Invalid Configuration");
                }
            }
            
            if(ReactUtil.isT2React_v3(d_attr)){
                switch(d_attr.getInt("T2REACT_ReactConstants_IGASFLAG")){
                    case 0: d_ppRB.setSelected(true); break;
                    case 1: d_mfracRB.setSelected(true); break;
                    default: throw new RuntimeException("Invalid Configuration");
                }
            }
            
            // ICONFLAG and MINFLAG are read for every version, so an out-of-range value throws
            // whichever version is active.
            switch(d_attr.getInt("T2REACT_ReactConstants_ICONFLAG")){
                case 0: d_mkgRB.setSelected(true); break;
                case 1: d_mlitRB.setSelected(true); break;
                case 2: d_glitRB.setSelected(true); break;
                case 3: d_mglitRB.setSelected(true); break;
                default: throw new RuntimeException("Invalid Configuration");
            }
           
            switch(d_attr.getInt("T2REACT_ReactConstants_MINFLAG")){
                case 0: d_ccRB.setSelected(true); break;
                case 1: d_cvfRB.setSelected(true); break;
                case 2: d_vfRB.setSelected(true); break;
                case 3: d_cvpRB.setSelected(true); break;
                default: throw new RuntimeException("Invalid Configuration");
            }
        }
        
        /**
         * Lists every control on the tab, including the NWTI label and field, and init disables
         * this whole list first. A control that is laid out but not added here would never be
         * disabled.
         */
        private List<JComponent> getComps(){
            List<JComponent> list = new ArrayList<>();
            list.add(d_aqcoLB);
            list.add(d_waqscRB);
            list.add(d_wtaqccRB);
            list.add(d_wtaqccacbRB);
            list.add(d_ofreqLB);
            list.add(d_ofreq);
            list.add(d_aquLB);
            list.add(d_mkgRB);
            list.add(d_mlitRB);
            list.add(d_glitRB);
            list.add(d_mglitRB);
            list.add(d_minLB);
            list.add(d_ccRB);
            list.add(d_cvfRB);
            list.add(d_vfRB);
            list.add(d_cvpRB);
            list.add(d_gasConUnitLB);
            list.add(d_ppRB);
            list.add(d_mfracRB);
            
            return list;
        }
        
        /**
         * Controls enabled for v1 and v12: the IWCOMT group, NWTI, the first two aqueous unit
         * buttons and the first three mineral unit buttons. The gas unit group is not included.
         */
        private List<JComponent> getReactV1Comps(){
            List<JComponent> list = new ArrayList<>();
            list.add(d_aqcoLB);
            list.add(d_waqscRB);
            list.add(d_wtaqccRB);
            list.add(d_wtaqccacbRB);
            list.add(d_ofreqLB);
            list.add(d_ofreq);
            list.add(d_aquLB);
            list.add(d_mkgRB);
            list.add(d_mlitRB);
            list.add(d_minLB);
            list.add(d_ccRB);
            list.add(d_cvfRB);
            list.add(d_vfRB);
            
            return list;
        }
        
        /**
         * Controls enabled for v2: NWTI and all aqueous and mineral unit buttons, without the
         * IWCOMT or gas unit groups.
         */
        private List<JComponent> getReactV2Comps(){
            List<JComponent> list = new ArrayList<>();
            list.add(d_ofreqLB);
            list.add(d_ofreq);
            list.add(d_aquLB);
            list.add(d_mkgRB);
            list.add(d_mlitRB);
            list.add(d_glitRB);
            list.add(d_mglitRB);
            list.add(d_minLB);
            list.add(d_ccRB);
            list.add(d_cvfRB);
            list.add(d_vfRB);
            list.add(d_cvpRB);
            
            return list;
        }
        
        /**
         * Controls enabled for v3: the v2 set plus the gas unit label and both gas buttons.
         */
        private List<JComponent> getReactV3Comps(){
            List<JComponent> list = new ArrayList<>();
            list.add(d_ofreqLB);
            list.add(d_ofreq);
            list.add(d_aquLB);
            list.add(d_mkgRB);
            list.add(d_mlitRB);
            list.add(d_glitRB);
            list.add(d_mglitRB);
            list.add(d_minLB);
            list.add(d_ccRB);
            list.add(d_cvfRB);
            list.add(d_vfRB);
            list.add(d_cvpRB);
            list.add(d_gasConUnitLB);
            list.add(d_ppRB);
            list.add(d_mfracRB);
            
            return list;
        }
    }
    
    /**
     * Edits print flags: two on/off flags (MOPR2 and MOPR3), one cumulative MOPR8 level shown as
     * six check boxes, and the three-way ICHDUMP choice. The six MOPR8 boxes form a ladder in
     * layout order. Clicking a box on checks every box above it, and clicking it off clears every
     * box below it, so user clicks keep the checked boxes a leading run of the ladder.
     */
    private class DebugPanel extends SavePanel{
        
        private IT2React d_react;
        private Attributes d_attr;
        
        //ptd
        private guiCheckBox d_ptdCB;
        //ppc
        private guiCheckBox d_ppcCB;
        //pmbmin
        private guiCheckBox d_pmbminCB;
        //pminrr
        private guiCheckBox d_pminrrCB;
        //pminrsa
        private guiCheckBox d_pminrsaCB;
        //pmbi
        private guiCheckBox d_pmbiCB;
        //ptp
        private guiCheckBox d_ptpCB;
        //phr
        private guiCheckBox d_phrCB;
        //pcso
        private guiLabel d_pcsoLB;
        /**
         * ICHDUMP is encoded as the index of the selected button, from 0 to 2.
         */
        private guiRadioButton d_pcsoDisableRB;
        private guiRadioButton d_pcsoWriteRB;
        private guiRadioButton d_pcsoWriteCondRB;
        //note
        private guiLabel d_noteLB;
        

        public DebugPanel(IT2React react){
            //init data structures
            d_react = react;
            d_attr = d_react.getGlobals();
            
            setLayout(new GridBagLayout());
            
            int row = 0; 
            
            //ptd
            d_ptdCB = new guiCheckBox("Print Transport Data( runlog.out )- MOPR2");
            GridBagUtil.add(this, d_ptdCB, 0, row++, 2, 1, 12, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            
            //ppc
            d_ppcCB = new guiCheckBox("Print Parameters and Concentrations( runlog.out )- MOPR3");
            GridBagUtil.add(this, d_ppcCB, 0, row++, 2, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            
            //pmbmin
            //overridden option
            d_pmbminCB = new guiCheckBox("Print Mass Balances and Mineral Saturations( mbalance.out, min_SI.dat )- MOPR8");
            GridBagUtil.add(this, d_pmbminCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override attribute if unselected
            d_pmbminCB.addActionListener((evt) -> {
                if(!d_pmbminCB.isSelected()){
                    d_pminrrCB.setSelected(false);
                    d_pminrsaCB.setSelected(false);
                    d_pmbiCB.setSelected(false);
                    d_ptpCB.setSelected(false);
                    d_phrCB.setSelected(false);
                }
            });
                
            //pminrr
            //overridden option
            d_pminrrCB = new guiCheckBox("Print Mineral Reaction Rates (rctn_rate.out)- MOPR8");
            GridBagUtil.add(this, d_pminrrCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override attribute if unselected
            //override atributes if selected
            d_pminrrCB.addActionListener((evt) -> {
                if(d_pminrrCB.isSelected()){
                    d_pmbminCB.setSelected(true);
                }
                else{
                    d_pminrsaCB.setSelected(false);
                    d_pmbiCB.setSelected(false);
                    d_ptpCB.setSelected(false);
                    d_phrCB.setSelected(false);
                }
            });
            
            //pminrsa
            //overridden option
            d_pminrsaCB = new guiCheckBox("Print Mineral Reactive Surface Areas (rct_sfarea.out)- MOPR8");
            GridBagUtil.add(this, d_pminrsaCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override attribute if unselected
            //override atributes if selected
            d_pminrsaCB.addActionListener((evt) -> {
                if(d_pminrsaCB.isSelected()){
                    d_pminrrCB.setSelected(true);
                    d_pmbminCB.setSelected(true);
                }
                else{
                    d_pmbiCB.setSelected(false);
                    d_ptpCB.setSelected(false);
                    d_phrCB.setSelected(false);
                }
            });
            
            //pmbi
            //overridden option
            d_pmbiCB = new guiCheckBox("Print Mass Balance Information (mbalance.out)- MOPR8");
            GridBagUtil.add(this, d_pmbiCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override attribute if unselected
            //override atributes if selected
            d_pmbiCB.addActionListener((evt) -> {
                if(d_pmbiCB.isSelected()){
                    d_pminrrCB.setSelected(true);
                    d_pmbminCB.setSelected(true);
                    d_pminrsaCB.setSelected(true);
                }
                else{
                    d_ptpCB.setSelected(false);
                    d_phrCB.setSelected(false);
                }
            });
            
            //ptp
            //overridden option
            d_ptpCB = new guiCheckBox("Print Thermal Parameters (thermalparam.out)- MOPR8");
            GridBagUtil.add(this, d_ptpCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override attribute if unselected
            //override atributes if selected
            d_ptpCB.addActionListener((evt) -> {
                if(d_ptpCB.isSelected()){
                    d_pminrrCB.setSelected(true);
                    d_pmbminCB.setSelected(true);
                    d_pminrsaCB.setSelected(true);
                    d_pmbiCB.setSelected(true);
                }
                else{
                    d_phrCB.setSelected(false);
                }
            });
            
            //phr
            //overridden option
            d_phrCB = new guiCheckBox("Print System and Mineral Heats of Reaction (heatreaction.out)- MOPR8");
            GridBagUtil.add(this, d_phrCB, 0, row++, 3, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //override atributes if selected
            d_phrCB.addActionListener((evt) -> {
                if(d_phrCB.isSelected()){
                    d_pminrrCB.setSelected(true);
                    d_pmbminCB.setSelected(true);
                    d_pminrsaCB.setSelected(true);
                    d_pmbiCB.setSelected(true);
                    d_ptpCB.setSelected(true);
                }
            });
            
            //thermal parameters and heats of reaction only for react v3
            if(!ReactUtil.isT2React_v3(d_attr)){
                d_ptpCB.setEnabled(false);
                d_phrCB.setEnabled(false);
            }
            
            //pcso
            d_pcsoLB = new guiLabel("Chemical Speciation Output- ICHDUMP");
            GridBagUtil.add(this, d_pcsoLB, 0, row++, 2, 1, 0, 12, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            d_pcsoDisableRB = new guiRadioButton("Disable");
            GridBagUtil.add(this, d_pcsoDisableRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            d_pcsoWriteRB = new guiRadioButton("Write every time step");
            GridBagUtil.add(this, d_pcsoWriteRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            d_pcsoWriteCondRB = new guiRadioButton("Write every NWTI time steps");
            GridBagUtil.add(this, d_pcsoWriteCondRB, 0, row++, 2, 1, 0, 30, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            
            // The group makes the three ICHDUMP choices exclusive. Until init selects one, none is
            // selected.
            ButtonGroup pcso = new ButtonGroup();
            pcso.add(d_pcsoDisableRB);
            pcso.add(d_pcsoWriteRB);
            pcso.add(d_pcsoWriteCondRB);

            //note
            d_noteLB = new guiLabel("<html>( Note: These options will cause the simulation to<br> halt after the first 1000 time steps.)");
            GridBagUtil.add(this, d_noteLB, 0, row++, 2, 1, 0, 30, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            //add glue
            GridBagUtil.addGlue(this);
            
            // Called last so that every control and listener already exists.
            init();
        }
        
        @Override
        public void saveData() {
            //ptd - MOPR2
            if (d_ptdCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR2", 1);
            }
            else{
                d_attr.add("T2REACT_ReactConstants_MOPR2", 0);
            }
            //ppc - MOPR3
            if (d_ppcCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR3", 1);
            }
            else{
                d_attr.add("T2REACT_ReactConstants_MOPR3", 0);
            }
            //phr
            if (d_phrCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 6);
            }
            //ptp
            else if (d_ptpCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 5);
            }
            //pmbi
            else if (d_pmbiCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 4);
            }
            //pminrsa
            else if (d_pminrsaCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 3);
            }
            //pminrr
            else if (d_pminrrCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 2);
            }
            //pmbmin
            else if (d_pmbminCB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_MOPR8", 1);
            }
            //none selected
            else{
                d_attr.add("T2REACT_ReactConstants_MOPR8", 0);
            }
            
            //pcso
            if(d_pcsoDisableRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICHDUMP", 0);
            }
            else if(d_pcsoWriteRB.isSelected()){
                d_attr.add("T2REACT_ReactConstants_ICHDUMP", 1);
            }
            else{
                d_attr.add("T2REACT_ReactConstants_ICHDUMP", 2);
            }
            
        }
        
        /**
         * Unlike the Standard tab, unknown codes never throw here. MOPR2 and MOPR3 treat any
         * positive value as on; a stored MOPR2 of 3 shows as checked and saves back as 1. MOPR8
         * and ICHDUMP values outside their cases leave the controls as they were.
         */
        public void init(){
            
            //ptd
            //MOPR2
            if(d_attr.getInt("T2REACT_ReactConstants_MOPR2")>0){
                d_ptdCB.setSelected(true);
            }
            else{
                d_ptdCB.setSelected(false);
            }
            //ppc
            if(d_attr.getInt("T2REACT_ReactConstants_MOPR3")>0){
                d_ppcCB.setSelected(true);
            }
            else{
                d_ppcCB.setSelected(false);
            }
            
            // Level 4 is disabled for v1 and v12. This adds to the constructor, which already
            // disabled levels 5 and 6 for every version except v3.
            if (ReactUtil.isT2React_v1(d_attr) || ReactUtil.isT2React_v12(d_attr)){
                d_pmbiCB.setEnabled(false);
            }
            
            //higher MOPR8 levels fall through to select all lower options
            switch(d_attr.getInt("T2REACT_ReactConstants_MOPR8")){
                case 0: d_pmbminCB.setSelected(false);
                        d_pminrrCB.setSelected(false);
                        d_pminrsaCB.setSelected(false);
                        d_pmbiCB.setSelected(false);
                        break;
                case 6: d_phrCB.setSelected(true);
                case 5: d_ptpCB.setSelected(true);
                case 4: d_pmbiCB.setSelected(true);
                case 3: d_pminrsaCB.setSelected(true);
                case 2: d_pminrrCB.setSelected(true);
                case 1: d_pmbminCB.setSelected(true);
                default: break;
            }
            
            // For a value outside 0 to 2 no button is selected here, and a later saveData writes
            // 2.
            switch(d_attr.getInt("T2REACT_ReactConstants_ICHDUMP")){
                case 0: d_pcsoDisableRB.setSelected(true); break;
                case 1: d_pcsoWriteRB.setSelected(true); break;
                case 2: d_pcsoWriteCondRB.setSelected(true); break;
                default: break;
            }
        }
    }

}
