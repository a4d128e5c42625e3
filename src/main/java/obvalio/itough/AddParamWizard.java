/*
 * Builds a multi-step dialog that adds one parameter to be estimated to an iTOUGHData object.
 * Cards are created lazily as the user advances. ParameterCard chooses a material-property type or
 * a flow rate and leads to MaterialCard or FlowRateCard. Either of those leads to EstimationCard,
 * which leads to MoreOptionsCard, the last card. Each card writes its choices in saveTo. The later
 * cards share a two-string context array whose first entry is the parameter type, and all their
 * data is scoped by it. MaterialCard and FlowRateCard set the attributes handed to EstimationCard
 * during saveTo, so saveTo has to run before their getNext.
 */
package obvalio.itough;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;

/**
 * Wizard dialog whose data object is an iTOUGHData; it only supplies the first card and the title,
 * and the card chain does the rest.
 */
public class AddParamWizard extends WizardDlg<iTOUGHData> {
    /**
     * ParameterCard is the entry card; every later card is built from its getNext chain.
     */
    public AddParamWizard(JFrame parent) {
        super(parent, new ParameterCard(), 594,318);
        setTitle("Add Parameter");
    }

    /**
     * First card: collects the parameter description and whether the parameter is a material
     * property (and which one) or a flow rate.
     */
    private static class ParameterCard extends AWizardCard {
        private guiTextField d_descFld;
        private guiRadioButton d_matParamRB;
        private guiRadioButton d_iniCntRB;
        private guiRadioButton d_flowRtRB;
        private guiComboBox d_matParamCB;

        public ParameterCard() {
            super("Select a Parameter to Estimate","");
            setLayout(new GridBagLayout());
            guiPanel dlgCard = new guiPanel();
            GridBagUtil.add(this,dlgCard,0,0,1,1,12,12,12,12,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);

            guiLabel descLab = new guiLabel("Description:");
            // Starts with a non-empty description, so the description check in isActionEnabled
            // passes until the user clears the field.
            d_descFld = new guiTextField("PARAM");
            guiLabel typeLab = new guiLabel("Parameter Type:");
            d_matParamRB = new guiRadioButton("Material Parameter:");
            d_matParamCB = new guiComboBox();
            // The combo holds the internal type keys, and the renderer shows readable names for
            // them; getType maps the selected index back to these same keys, so the add order here
            // must match its cases.
            d_matParamCB.add("iTOUGH.ABSOLUTE");
            d_matParamCB.add("iTOUGH.CAPILLARY");
            d_matParamCB.add("iTOUGH.POROSITY");
            d_matParamCB.add("iTOUGH.RELATIVE");
            d_matParamCB.setRenderer(new MatParamCellRenderer());
            d_iniCntRB = new guiRadioButton("Initial Condition");
            d_flowRtRB = new guiRadioButton("Flow Rate");
            // The group allows at most one of the three type buttons to be selected; initFrom
            // selects the material button so one choice is set from the start.
            ButtonGroup group = new ButtonGroup();
            group.add(d_matParamRB);
            group.add(d_iniCntRB);
            group.add(d_flowRtRB);

            dlgCard.setLayout(new GridBagLayout());
            GridBagUtil.add(dlgCard,descLab,0,0,1,1,0,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_descFld,1,0,1,1,0,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,typeLab,0,1,1,1,6,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_matParamRB,0,2,1,1,6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_matParamCB,1,2,1,1,6,6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_iniCntRB,0,3,1,1,6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_flowRtRB,0,4,1,1,6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(dlgCard);
        }

        /**
         * Material parameters continue to the material list with the chosen type key, and flow
         * rates continue to the source/sink list. The initial-condition button is disabled by
         * initFrom and has no branch here.
         */
        public AWizardCard getNext() {
            if (d_matParamRB.isSelected()) {
                return new MaterialCard(getType());
            } else if (d_flowRtRB.isSelected()) {
                return new FlowRateCard();
            } else {
                assert false;
                return null;
            } // end of else
        }

        /**
         * Translates the combo index into the stored type key, e.g. index 2 yields
         * "iTOUGH.POROSITY"; index -1 (nothing selected) hits the default branch.
         */
        private String getType() {
            switch (d_matParamCB.getSelectedIndex()) {
            case 0: return "iTOUGH.ABSOLUTE";
            case 1: return "iTOUGH.CAPILLARY";
            case 2: return "iTOUGH.POROSITY";
            case 3: return "iTOUGH.RELATIVE";
            default: assert false; return null;
            } // end of switch
        }

        /**
         * Action 0 is allowed unconditionally, action 4 is not offered on this card, and action 1
         * needs a usable description and, for material parameters, a combo selection.
         */
        public boolean isActionEnabled(int action) {
            switch (action) {
            case 0: return true;
            case 1: {
                boolean paramOK = true;
                if (d_matParamRB.isSelected()) {
                    paramOK = d_matParamCB.getSelectedItem()!=null;
                } // end of if
                String desc = d_descFld.getText();
                // Example: a description of "" gives false even with a material selected; "PARAM"
                // with a selected combo item gives true.
                return desc!=null && desc.compareTo("") != 0 && paramOK;
            }
            case 4: return false;
            default: return false;
            } // end of switch
        }

        /**
         * The value argument is ignored; the card only fixes its own starting selection.
         */
        public void initFrom(Object value) {
            d_matParamRB.setSelected(true);
            d_iniCntRB.setEnabled(false);
        }

        /**
         * Writes the parameter type key and the description under fixed top-level names.
         */
        public void saveTo(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;

            // Flow rates are stored as "iTOUGH.RATE", the same key FlowRateCard puts first in its
            // context, so EstimationCard.getGuess recognises it.
            if (d_flowRtRB.isSelected()) {
                data.setString("iTOUGH.type","iTOUGH.RATE");
            } else {
                data.setString("iTOUGH.type",getType());
            }
            
            data.setString("iTOUGH.name",d_descFld.getText());
        }

        /**
         * Shows the readable name for each type key in the combo.
         */
        private class MatParamCellRenderer extends DefaultListCellRenderer {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String name = "";
                // Compares by reference. The combo items are the same string literals used here,
                // and Java interns literals, so they match. Any other value renders as an empty
                // label.
                if (value=="iTOUGH.ABSOLUTE")
                    name = "Permeability";
                else if (value=="iTOUGH.CAPILLARY")
                    name = "Capillary Pressure";
                else if (value=="iTOUGH.POROSITY")
                    name = "Porosity";
                else if (value=="iTOUGH.RELATIVE")
                    name = "Relative Permeability";
                return super.getListCellRendererComponent(list,name,index,isSelected,cellHasFocus);
            }
        }
    }
    
    /**
     * Second card for material parameters: lets the user pick one or more materials from the
     * document to apply the parameter to.
     */
    private static class MaterialCard extends AWizardCard {
        private String[] d_ctx;
        private Attributes d_first;
        private JList d_matLst;

        public MaterialCard(String type) {
            super("Select Materials","To Select Multiple Materials, use CTRL + Click");
            // The context is the type key followed by "iTOUGH.MATERIAL"; it is passed unchanged to
            // the later cards, which scope their data by it.
            d_ctx = new String[]{type,"iTOUGH.MATERIAL"};
            setLayout(new GridBagLayout());
            guiPanel dlgCard = new guiPanel();
            GridBagUtil.add(this,dlgCard,0,0,1,1,12,12,12,12,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);

            guiLabel matLab = new guiLabel("Materials:");            
            // Assumes the application's current document is an iTOUGHDoc; the cast fails with an
            // exception otherwise.
            iTOUGHDoc doc = (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
            DefaultListModel lst = new DefaultListModel();
            // Copies each material's Attributes object into the model, so list elements are
            // Attributes, which the renderer and saveTo cast to.
            for (Iterator iter=doc.getMaterials().iterator(); iter.hasNext(); ) {
                Object atr = iter.next();
                lst.addElement(atr);
            } // end of for ()
            d_matLst = new JList(lst);
            // Multiple disjoint materials may be selected with CTRL + Click, as the card subtitle
            // says.
            d_matLst.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            d_matLst.setCellRenderer(new MatCellRenderer());
            JScrollPane matPane = new JScrollPane(d_matLst);
            matPane.setPreferredSize(new Dimension(100,200));
            
            dlgCard.setLayout(new GridBagLayout());
            GridBagUtil.add(dlgCard,matLab,0,0,1,1,0,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,matPane,1,0,1,2,0,12,18,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(dlgCard);
        }

        /**
         * Uses the first selected material, captured by saveTo, to seed the initial guess on the
         * next card.
         */
        public AWizardCard getNext() {
            return new EstimationCard(d_first,d_ctx);
        }

        public boolean isActionEnabled(int action) {
            switch (action) {
            case 0: return true;
            case 1:
                // getSelectedValue returns null when nothing is selected, so at least one material
                // is required for action 1.
                return d_matLst.getSelectedValue()!=null;
            case 4: return false;
            default: return false;
            } // end of switch
        }

        public void initFrom(Object value) {
            // Preselects the first material; if the document has no materials, JList ignores the
            // out-of-range index, nothing is selected and action 1 stays disabled.
            d_matLst.setSelectedIndex(0);
        }
            
        /**
         * Replaces the material list stored under the context with the current selection.
         */
        public void saveTo(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;
            // Drop the entries saved by an earlier pass through this card (Back, then Next)
            for (int i = data.getAttrListSize("iTOUGH.MATERIAL_mats",d_ctx) - 1; i >= 0; i--)
                data.removeAttrListEntry("iTOUGH.MATERIAL_mats",i,d_ctx);

            // getSelectedValuesList returns the selection in ascending row order, so materials are
            // stored in list order.
            for (Iterator iter=d_matLst.getSelectedValuesList().iterator(); iter.hasNext(); ) {
                Object element = iter.next();
                assert element instanceof Attributes;
                data.addAttrListEntry("iTOUGH.MATERIAL_mats",(Attributes)element,d_ctx);
            } // end of for ()
            // getSelectedValue returns the lowest selected row, so this is the first material
            // stored above.
            d_first = (Attributes)d_matLst.getSelectedValue();
        }
        
        /**
         * Labels each material by its TOUGH_MATNAME attribute.
         */
        private class MatCellRenderer extends DefaultListCellRenderer {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Attributes atr = (Attributes)value;
                String name = atr.getString("TOUGH_MATNAME");
                return super.getListCellRendererComponent(list,name,index,isSelected,cellHasFocus);
            }
        }
    }

    /**
     * Second card for flow rates: lets the user pick mesh cells, shown by index and optional name,
     * as sources/sinks.
     */
    private static class FlowRateCard extends AWizardCard {
        private String[] d_ctx;
        private Attributes d_first;
        private HashMap d_idMap;
        private JList d_sinkList;
        private guiCheckBox d_namedOnlyCB;

        public FlowRateCard() {
            super("Select Sources/Sinks for Flow Rate Estimation","To Select Multiple Cells, use CTRL + Click");
            // The context pairs the rate type key with "iTOUGH.SOURCE"; later cards write their
            // settings under it.
            d_ctx = new String[]{"iTOUGH.RATE","iTOUGH.SOURCE"};
            // Maps each cell's Attributes object to its index in the mesh; the renderer reads it
            // to label rows, so it is filled once here before any rendering.
            d_idMap = new HashMap();
            iTOUGHDoc doc = (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
            IMesh mesh = doc.getMesh();
            if (mesh != null) {
                for (int i = 0; i < mesh.getCellCount(); i++) {
                    ICell cell = mesh.getCell(i);
                    // Without a mesh the map stays empty, and updateList also adds no rows, so the
                    // renderer never looks anything up.
                    d_idMap.put(doc.getAttributes(cell),new Integer(i));
                } // end of for ()
            }
            setLayout(new GridBagLayout());
            guiPanel dlgCard = new guiPanel();
            GridBagUtil.add(this,dlgCard,0,0,1,1,12,12,12,12,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);

            // Starts without a model; updateList(true) fills it, matching the checkbox's initial
            // checked state.
            d_sinkList = new JList();
            d_sinkList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            d_sinkList.setCellRenderer(new SinkCellRenderer());
            updateList(true);

            // Each selection change is reported through the inherited d_comm; MaterialCard
            // registers no such listener.
            d_sinkList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    FlowRateCard.this.d_comm.touch(e);
                }
            });
            JScrollPane sinkPane = new JScrollPane(d_sinkList);
            sinkPane.setPreferredSize(new Dimension(150,200));
            guiLabel sinkLab = new guiLabel("Source/Sink Cells:");
            
            // Create a checkbox to filter out cells that do not have names.
            d_namedOnlyCB = new guiCheckBox("Show Named Only",true);
            // Toggling rebuilds the list with a new model; JList.setModel clears the selection, so
            // previously chosen cells must be picked again.
            d_namedOnlyCB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Rebuild the filtered list
                    updateList(d_namedOnlyCB.isSelected());
                }
            });
            
            dlgCard.setLayout(new GridBagLayout());
            GridBagUtil.add(dlgCard,sinkLab,0,0,1,1,0,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_namedOnlyCB,0,1,1,1,12,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,sinkPane,1,0,1,3,0,6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(dlgCard);
        }

        /**
         * d_first is set only by saveTo, so it must run before this call for EstimationCard to
         * receive a cell.
         */
        public AWizardCard getNext() {
            return new EstimationCard(d_first,d_ctx);
        }

        /**
         * Action 1 requires at least one selected cell; action 4 is not offered here.
         */
        public boolean isActionEnabled(int action) {
            switch (action) {
            case 0: return true;
            case 1:
                return !d_sinkList.isSelectionEmpty();
            case 4: return false;
            default: return false;
            } // end of switch
        }

        /**
         * Nothing is preselected, so action 1 stays disabled until the user picks a cell.
         */
        public void initFrom(Object value) {
            /* No-op */
        }
            
        /**
         * Replaces the cell list stored under the context with the current selection, in ascending
         * row order.
         */
        public void saveTo(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;
            // Drop the entries saved by an earlier pass through this card (Back, then Next)
            for (int i = data.getAttrListSize("iTOUGH.RATE_cells",d_ctx) - 1; i >= 0; i--)
                data.removeAttrListEntry("iTOUGH.RATE_cells",i,d_ctx);

            for (Iterator iter=d_sinkList.getSelectedValuesList().iterator(); iter.hasNext(); ) {
                Object element = iter.next();
                assert element instanceof Attributes;
                data.addAttrListEntry("iTOUGH.RATE_cells",(Attributes)element,d_ctx);
            } // end of for
            // The lowest selected row, or null when nothing is selected.
            d_first = (Attributes)d_sinkList.getSelectedValue();
        }

        // This method allows you to apply a filter to hide unnamed cells.
        private void updateList(boolean hideUnnamed) {
            // Builds a fresh model on each call instead of editing the current one, so filtering
            // can be switched on and off.
            DefaultListModel model = new DefaultListModel();
            iTOUGHDoc doc = (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
            IMesh mesh = doc.getMesh();
            if (mesh != null) {
                for (ICell cell : mesh.getCells()) {
                    Attributes atr = doc.getAttributes(cell);
                    String name = atr.getString("TOUGH_CellName");
                    // A cell is kept when filtering is off, or when its TOUGH_CellName is non-null
                    // and non-empty; e.g. a cell with name "" is hidden while the box is checked.
                    if (!hideUnnamed || (name!=null && name.compareTo("")!=0))
                        model.addElement(atr);
                } // end of for ()
            } // end of if ()
            d_sinkList.setModel(model);
        }
        
        /**
         * Labels each cell with its mesh index and, when present, its name.
         */
        private class SinkCellRenderer extends DefaultListCellRenderer {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                assert value instanceof Attributes;
                Attributes atr = (Attributes)value;
                // Reads the index recorded by the constructor for this Attributes object.
                int cellID = ((Integer)d_idMap.get(atr)).intValue();
                String name = atr.getString("TOUGH_CellName");

                String cellStr;
                // Example: cell 7 named "WELL1" shows as "7, WELL1"; an unnamed cell 7 shows as
                // "7".
                if (name!=null && name.compareTo("")!=0)
                    cellStr = cellID+", "+name;
                else
                    cellStr = ""+cellID;
                
                return super.getListCellRendererComponent(list,cellStr,index,isSelected,cellHasFocus);
            }
        }
    }
    
    /**
     * Third card for both paths: chooses how the parameter is estimated and its initial guess.
     */
    private static class EstimationCard extends AWizardCard {
        private String[] d_ctx;
        private guiRadioButton d_valRB;
        private guiRadioButton d_facRB;
        private guiRadioButton d_logRB;
        private guiRadioButton d_lnRB;
        private guiDoubleField d_guessFld;

        /**
         * The attributes come from the previous card and may be null; getGuess only reads them for
         * the absolute-permeability and porosity types.
         */
        public EstimationCard(Attributes atr, String[] ctx) {
            super("Parameter Estimation Options","");
            // Save the type
            d_ctx = ctx;
            
            setLayout(new GridBagLayout());
            guiPanel dlgCard = new guiPanel();
            GridBagUtil.add(this,dlgCard,0,0,1,1,12,12,12,12,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);

            guiLabel estLab = new guiLabel("Estimate Parameter As:");
            d_valRB = new guiRadioButton("Value");
            d_facRB = new guiRadioButton("Factor");
            d_logRB = new guiRadioButton("Logarithm");
            d_lnRB  = new guiRadioButton("Log-Normal Factor");

            guiLabel guessLab = new guiLabel("Initial Guess:");
            d_guessFld = new guiDoubleField();
            // The guess is computed once here; going back and choosing other materials builds a
            // new card with a new guess.
            double guess = getGuess(atr);
            d_guessFld.setValue(guess);

            ButtonGroup group = new ButtonGroup();
            group.add(d_valRB);
            group.add(d_facRB);
            group.add(d_logRB);
            group.add(d_lnRB);

            dlgCard.setLayout(new GridBagLayout());
            GridBagUtil.add(dlgCard,estLab, 0,0,2,1,0,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_valRB,0,1,1,1,6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_facRB,1,1,1,1,6,6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_logRB,0,2,1,1,6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_lnRB, 1,2,1,1,6,6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,guessLab,0,3,2,1,6,0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_guessFld,1,3,1,1,6,6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(dlgCard);
        }

        /**
         * Chooses the starting value by the type key in the first context entry: rates, capillary
         * and relative types start at 0, while permeability and porosity come from the first
         * selected material.
         */
        private double getGuess(Attributes atr) {
            if (d_ctx[0].compareTo("iTOUGH.RATE")==0)
                return 0;
            else if (d_ctx[0].compareTo("iTOUGH.ABSOLUTE")==0) {
                double permX = atr.getDouble("TOUGH_PERMX");
                double permY = atr.getDouble("TOUGH_PERMY");
                double permZ = atr.getDouble("TOUGH_PERMZ");
                // Averages the three permeability components, e.g. 1e-12, 2e-12 and 3e-12 give
                // 2e-12.
                return (permX+permY+permZ)/3;
            } else if (d_ctx[0].compareTo("iTOUGH.CAPILLARY")==0 ||
                       d_ctx[0].compareTo("iTOUGH.RELATIVE")==0)
                return 0;
            else if (d_ctx[0].compareTo("iTOUGH.POROSITY")==0) {
                return atr.getDouble("TOUGH_POR");
            } // end of else
            // Only reached for a type key not handled above; returns -1 when assertions are
            // disabled.
            assert false;
            return -1;
        }
            
        /**
         * Continues to the optional weighting, range and perturbation settings with the same
         * context.
         */
        public AWizardCard getNext() {
            return new MoreOptionsCard(d_ctx);
        }

        /**
         * Actions 1 and 4 both need a guess in the field; the cast in saveTo relies on this.
         */
        public boolean isActionEnabled(int action) {
            switch (action) {
            case 0: return true;
            case 1: return d_guessFld.getValue()!=null;
            case 4: return d_guessFld.getValue()!=null;
            default: return false;
            } // end of switch
        }

        /**
         * The data object is not read; "Value" is selected as the default estimation mode.
         */
        public void initFrom(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;
            d_valRB.setSelected(true);
        }
            
        /**
         * Writes one flag per estimation mode, so exactly the selected mode is true.
         */
        public void saveTo(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;

            data.setBool("iTOUGH.VALUE",d_valRB.isSelected(),d_ctx);
            data.setBool("iTOUGH.FACTOR",d_facRB.isSelected(),d_ctx);
            data.setBool("iTOUGH.LOGARITHM",d_logRB.isSelected(),d_ctx);
            data.setBool("iTOUGH.LOGNORMAL",d_lnRB.isSelected(),d_ctx);
            // The guess is keyed by the first context entry alone, unlike the flags, which use the
            // whole context.
            data.setDouble("iTOUGH.GUESS",((Double)d_guessFld.getValue()).doubleValue(),d_ctx[0]);
            // Set the defaults for the more fields
            data.setBool("iTOUGH.DEVIATION",false,d_ctx);
            // These defaults stand if MoreOptionsCard never saves; its saveTo overwrites each of
            // these flags.
            data.setBool("iTOUGH.PRIOR",false,d_ctx);
            data.setBool("iTOUGH.VARIATION",false,d_ctx);
            data.setBool("iTOUGH.WEIGHT",false,d_ctx);
            data.setBool("iTOUGH.RANGE",false,d_ctx);
            data.setBool("iTOUGH.PERTURB",false,d_ctx);
        }
    }

    /**
     * Last card: optional weighting (none, standard deviation, variation or weight), prior value,
     * allowed range and perturbation factor.
     */
    private static class MoreOptionsCard extends AWizardCard {
        private String[] d_ctx;
        private guiRadioButton d_noWeighRB;
        private guiRadioButton d_stdDevRB;
        private guiRadioButton d_varRB;
        private guiRadioButton d_weightRB;
        private guiCheckBox    d_priorCB;
        private guiCheckBox    d_rangeCB;
        private guiCheckBox    d_perturbCB;
        private guiDoubleField d_stdDevFld;
        private guiDoubleField d_priorFld;
        private guiDoubleField d_varFld;
        private guiDoubleField d_weightFld;
        private guiDoubleField d_minFld;
        private guiDoubleField d_maxFld;
        private guiDoubleField d_perturbFld;

        public MoreOptionsCard(String[] ctx) {
            super("Additional Options","");
            // Save the type
            d_ctx = ctx;
            
            setLayout(new GridBagLayout());
            guiPanel dlgCard = new guiPanel();
            GridBagUtil.add(this,dlgCard,0,0,1,1,12,12,12,12,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(this);

            guiLabel estLab = new guiLabel("Prior Information:");
            guiLabel minLab = new guiLabel("Min Value:");
            guiLabel maxLab = new guiLabel("Max Value:");
            d_noWeighRB = new guiRadioButton("Not Weighted");
            d_stdDevRB  = new guiRadioButton("Standard Deviation:");
            d_varRB     = new guiRadioButton("Variation:");
            d_weightRB  = new guiRadioButton("Weight:");
            d_priorCB   = new guiCheckBox("Prior:");
            d_rangeCB   = new guiCheckBox("Range:");
            d_perturbCB = new guiCheckBox("Perturb Factor:");
            d_stdDevFld = new guiDoubleField();
            d_priorFld  = new guiDoubleField();
            d_varFld    = new guiDoubleField();
            d_weightFld = new guiDoubleField();
            d_minFld    = new guiDoubleField();
            d_maxFld    = new guiDoubleField();
            d_perturbFld = new guiDoubleField();

            ButtonGroup group = new ButtonGroup();
            group.add(d_noWeighRB);
            group.add(d_stdDevRB);
            group.add(d_varRB);
            group.add(d_weightRB);
            // The standard deviation button is linked to its field and to the prior checkbox and
            // field, so prior information can only be entered together with a standard deviation.
            LinkStatus.link(d_stdDevRB, new Component[]{d_stdDevFld,d_priorCB,d_priorFld});
            // A little more manipulation is needed for the radio button
            // and checkbox combo
            d_stdDevRB.addActionListener(new ActionListener() {
                // Enables the prior field only when both the standard deviation button and the
                // prior checkbox are selected, so neither link alone decides it.
                public void actionPerformed(ActionEvent e) {
                    if (d_stdDevRB.isSelected() && d_priorCB.isSelected())
                        d_priorFld.setEnabled(true);
                    else
                        d_priorFld.setEnabled(false);
                }
            });
            LinkStatus.link(d_priorCB,new Component[]{d_priorFld});
            LinkStatus.link(d_varRB, new Component[]{d_varFld});
            LinkStatus.link(d_weightRB, new Component[]{d_weightFld});
            // The range checkbox controls both bound labels and fields at once.
            LinkStatus.link(d_rangeCB, new Component[]{minLab,maxLab,d_minFld,d_maxFld});
            LinkStatus.link(d_perturbCB, new Component[]{d_perturbFld});

            dlgCard.setLayout(new GridBagLayout());
            GridBagUtil.add(dlgCard,estLab, 0, 0,1,1,  0, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_noWeighRB,0, 1,1,1,  6, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_stdDevRB, 0, 2,1,1,  6, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_stdDevFld, 1, 2,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_priorCB,  0, 3,1,1, 6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_priorFld,  1, 3,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_varRB,    0, 4,1,1,  6, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_varFld,    1, 4,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_weightRB, 0, 5,1,1,  6, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_weightFld, 1, 5,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_rangeCB,  0, 6,1,1, 18, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,minLab,      0, 7,1,1,  6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_minFld,    1, 7,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,maxLab,      0, 8,1,1,  6,12,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_maxFld,    1, 8,1,1,  6, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_perturbCB,0, 9,1,1, 18, 0,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.add(dlgCard,d_perturbFld,1, 9,1,1, 18, 6,0,0,0,0.0,0.0,GridBagConstraints.WEST);
            GridBagUtil.addGlue(dlgCard);
        }

        /**
         * No card follows this one; reaching this call trips the assertion and returns null.
         */
        public AWizardCard getNext() {
            assert false;
            return null;
        }
        
        /**
         * Action 1 is never enabled here. Action 4 needs a value in every field whose checkbox or
         * button is selected.
         */
        public boolean isActionEnabled(int action) {
            switch (action) {
            case 0: return true;
            case 1: return false;
            case 4:
                // Check the fields
                if (d_stdDevRB.isSelected() && d_stdDevFld.getValue()==null)
                    return false;
                if (d_priorCB.isSelected() && d_priorFld.getValue()==null)
                    return false;
                if (d_varRB.isSelected() && d_varFld.getValue()==null)
                    return false;
                if (d_weightRB.isSelected() && d_weightFld.getValue()==null)
                    return false;
                if (d_rangeCB.isSelected()) {
                    if (d_minFld.getValue()==null || d_maxFld.getValue()==null)
                        return false;
                    // Example: min 5.0 and max 2.0 gives false; equal bounds such as 3.0 and 3.0
                    // are accepted.
                    if (((Double)d_minFld.getValue()).doubleValue() >
                        ((Double)d_maxFld.getValue()).doubleValue())
                        return false;
                }
                if (d_perturbCB.isSelected() && d_perturbFld.getValue()==null)
                    return false;                
                return true;
            default: return false;
            } // end of switch
        }

        /**
         * Starts with no weighting selected; every checkbox starts unselected.
         */
        public void initFrom(Object value) {
            d_noWeighRB.setSelected(true);
        }

        /**
         * Writes a flag for each option and its number only when the option is selected.
         * isActionEnabled has already ensured that each such field is non-null.
         */
        public void saveTo(Object value) {
            assert value instanceof iTOUGHData;
            iTOUGHData data = (iTOUGHData) value;

            // False for any weighting button other than standard deviation, so the other weighting
            // flags are written as false.
            boolean val = d_stdDevRB.isSelected();
            data.setBool("iTOUGH.DEVIATION",val,d_ctx);
            if (val)
                data.setDouble("iTOUGH.DEVIATION_value",((Double)d_stdDevFld.getValue()).doubleValue(),d_ctx);

            val = d_priorCB.isSelected();
            data.setBool("iTOUGH.PRIOR",val,d_ctx);
            if (val)
                data.setDouble("iTOUGH.PRIOR_value",((Double)d_priorFld.getValue()).doubleValue(),d_ctx);

            val = d_varRB.isSelected();
            data.setBool("iTOUGH.VARIATION",val,d_ctx);
            if (val)
                data.setDouble("iTOUGH.VARIATION_value",((Double)d_varFld.getValue()).doubleValue(),d_ctx);

            val = d_weightRB.isSelected();
            data.setBool("iTOUGH.WEIGHT",val,d_ctx);
            if (val)
                data.setDouble("iTOUGH.WEIGHT_value",((Double)d_weightFld.getValue()).doubleValue(),d_ctx);

            val = d_rangeCB.isSelected();
            data.setBool("iTOUGH.RANGE",val,d_ctx);
            if (val) {
                data.setDouble("iTOUGH.RANGE_min",((Double)d_minFld.getValue()).doubleValue(),d_ctx);
                data.setDouble("iTOUGH.RANGE_max",((Double)d_maxFld.getValue()).doubleValue(),d_ctx);
            }

            val = d_perturbCB.isSelected();
            data.setBool("iTOUGH.PERTURB",val,d_ctx);
            if (val)
                data.setDouble("iTOUGH.PERTURB_value",((Double)d_perturbFld.getValue()).doubleValue(),d_ctx);

        }
    }
}
