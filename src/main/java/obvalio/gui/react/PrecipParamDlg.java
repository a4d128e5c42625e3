/*
 * Builds a two-tab dialog for editing precipitation rate parameters held in one Attributes set: an
 * Options tab and an Energy tab, each a SavePanel built over that set. validateData consults the
 * base dialog and then each tab in turn. commitData has both tabs save into the set and then
 * copies thirteen keys from it into the Attributes it is given. The nested pH and Energy panels
 * each pair a combo box with a CardLayout of sub-panels from PrecipParamPanels, and only the
 * chosen sub-panel saves.
 */
package obvalio.gui.react;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

public class PrecipParamDlg extends guiDialog
{
    /**
     * Shared with every sub-panel: they take their starting values from it, saveData writes into
     * it, and commitData later reads the results back out of it.
     */
    private Attributes d_attr;
    
    private SavePanel d_options;
    private SavePanel d_energy;
    
    public PrecipParamDlg(Attributes attr)
    {
        super(Application.getApp().getActiveFrame(),
                "Edit Precipitation Rate Parameters",
                9);

        // Must be assigned before the panels below are built, since they read it at construction.
        d_attr = attr;
        
        d_options = new PrecipParamPanels.OptionsPanel(d_attr);
        // EnergyPanel is an inner class, so it reaches d_attr through this dialog instead of
        // taking it as an argument, which is why the assignment above has to come first.
        d_energy = new EnergyPanel();
        
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("Options", d_options);
        pane.addTab("Energy", d_energy);
        
        getDialogPane().setLayout(new BorderLayout());
        getDialogPane().add(pane, BorderLayout.CENTER);
    }
    
    /**
     * Stops at the first check that fails, in the order base dialog, Options, Energy. A bad
     * temperature pair on the Options tab therefore means the Energy tab is never checked.
     */
    public boolean validateData(boolean showError, boolean quiet)
    {
        if (!super.validateData(showError, quiet))
            return false;
        if (!d_options.validateData(showError, quiet))
            return false;
        if (!d_energy.validateData(showError, quiet))
            return false;
        
        return true;
    }
    
    /**
     * Both tabs must save first, because the values copied below are read from d_attr, not from
     * the widgets. Energy and Options write different keys, so their order relative to each other
     * does not matter. A key that a tab skipped is still copied with whatever d_attr already held,
     * such as CK1PREC under the alternate form or SSQK0 when the window box is clear.
     */
    public void commitData(Attributes attr)
    {
        d_energy.saveData();
        d_options.saveData();
        
        /* energy attributes */
        attr.add("T2REACT_ChemComp_RKPREC",
                d_attr.getDouble("T2REACT_ChemComp_RKPREC"));
        
        attr.add("T2REACT_ChemComp_EAPREC",
                d_attr.getDouble("T2REACT_ChemComp_EAPREC"));
        
        attr.add("T2REACT_ChemComp_CK1PREC",
                d_attr.getDouble("T2REACT_ChemComp_CK1PREC"));
        
        attr.add("T2REACT_ChemComp_CK2PREC",
                d_attr.getDouble("T2REACT_ChemComp_CK2PREC"));
        
        attr.add("T2REACT_ChemComp_ACFPREC",
                d_attr.getDouble("T2REACT_ChemComp_ACFPREC"));
        
        attr.add("T2REACT_ChemComp_BCFPREC",
                d_attr.getDouble("T2REACT_ChemComp_BCFPREC"));
        
        attr.add("T2REACT_ChemComp_CCFPREC",
                d_attr.getDouble("T2REACT_ChemComp_CCFPREC"));
        
        /* options attributes */
        attr.add("T2REACT_ChemComp_RNUCL",
                d_attr.getDouble("T2REACT_ChemComp_RNUCL"));
        
        // NPLAW and SS_ENABLE are integer flags, so they are read with getInt; every other copied
        // key is a double.
        attr.add("T2REACT_ChemComp_NPLAW",
                d_attr.getInt("T2REACT_ChemComp_NPLAW"));
        
        attr.add("T2REACT_ChemComp_SS_ENABLE",
                d_attr.getInt("T2REACT_ChemComp_SS_ENABLE"));

        attr.add("T2REACT_ChemComp_SSQK0",
                d_attr.getDouble("T2REACT_ChemComp_SSQK0"));
        
        attr.add("T2REACT_ChemComp_SSTK1",
                d_attr.getDouble("T2REACT_ChemComp_SSTK1"));
        
        attr.add("T2REACT_ChemComp_SSTK2",
                d_attr.getDouble("T2REACT_ChemComp_SSTK2"));
    }
    
    /**
     * Lets the user choose how the rate depends on pH. Its starting choice comes from IDEP on
     * d_attr, where 0, 1 and 2 map to the three options in order. Its sub-panels record the choice
     * under IDEPREC when saved.
     */
    private class PHPanel extends SavePanel
    {
        /**
         * These same String objects fill the combo box, name the cards and are compared by
         * reference in saveData, so the three must stay distinct.
         */
        private final String OPT_1 = "Not Considered";
        private final String OPT_2 = "Specify Curve";
        private final String OPT_3 = "Additional Mechanism";
        
        private guiComboBox i_rDepBox;
        private CardLayout i_cards;
        private SavePanel i_notCon;
        private SavePanel i_specCurv;
        private SavePanel i_addMech;
        
        public PHPanel()
        {
            guiLabel rDepLabel = new guiLabel("Rate Dependence on pH:");
            
            String[] items = new String[] { OPT_1, OPT_2, OPT_3 };
            i_rDepBox = new guiComboBox(items);
            
            i_notCon = new PrecipParamPanels.NotConsideredPanel(d_attr);
            
            i_specCurv = new PrecipParamPanels.SpecifyCurvePanel(d_attr);
            
            i_addMech = new PrecipParamPanels.AddMechPanel(d_attr);
            
            i_cards = new CardLayout();

            guiPanel cards = new guiPanel();
            cards.setLayout(i_cards);
            cards.add(i_notCon, OPT_1);
            cards.add(i_specCurv, OPT_2);
            cards.add(i_addMech, OPT_3);
            
            /* show the corresponding card when a combo box item is chosen */
            final guiPanel f_cards = cards;
            // The card is looked up by the item text, so switching works only while the card names
            // above match the combo box items exactly.
            i_rDepBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    i_cards.show(f_cards, (String)i_rDepBox.getSelectedItem());
                }
            });
            
            // Runs after the listener is attached, so a selection made here can switch the card as
            // well. Any IDEP other than 0, 1 or 2 selects nothing, leaving the box as constructed
            // and the CardLayout on its first card, Not Considered.
            switch (d_attr.getInt("T2REACT_ChemComp_IDEP")) {
                case 0:
                    i_rDepBox.setSelectedItem(OPT_1);
                    break;
                case 1:
                    i_rDepBox.setSelectedItem(OPT_2);
                    break;
                case 2:
                    i_rDepBox.setSelectedItem(OPT_3);
                    break;
            }
            
            guiSeparator sep = new guiSeparator();
            
            setLayout(new GridBagLayout());
            GridBagUtil.add(
                    this,
                    rDepLabel,
                    0, 0,
                    1, 1,
                    12, 12, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_rDepBox,
                    1, 0,
                    1, 1,
                    12, 0, 5, 12,
                    0, 0.0, 0.0);
            
            GridBagUtil.add(
                    this,
                    sep,
                    0, 1,
                    2, 1,
                    0, 12, 12, 12);
            
            GridBagUtil.add(
                    this,
                    cards,
                    0, 2,
                    2, 1,
                    0, 0, 0, 0,
                    1, 1.0, 1.0);
        }
        
        /**
         * Only the sub-panel for the current choice saves. Choosing Specify Curve, for example,
         * writes IDEPREC 1 and the curve keys while the other two panels write nothing. The ==
         * tests rely on getSelectedItem returning the very String objects the box was built with.
         */
        public void saveData()
        {
            if (i_rDepBox.getSelectedItem() == OPT_1)
                i_notCon.saveData();
            else if (i_rDepBox.getSelectedItem() == OPT_2)
                i_specCurv.saveData();
            else if (i_rDepBox.getSelectedItem() == OPT_3)
                i_addMech.saveData();
        }
        
        /**
         * Rejects Additional Mechanism with an error dialog before the base checks run, whatever
         * showError and quiet say, so that choice never passes validation.
         */
        public boolean validateData(boolean showError, boolean quiet)
        {
            if (i_rDepBox.getSelectedItem() == OPT_3) {
                JOptionPane.showMessageDialog(
                		this,
                        "Requested pH Option Not Available:\n" + OPT_3,
                        "Option Not Available",
                        JOptionPane.ERROR_MESSAGE);
                
                return false;
            }
            
            return super.validateData(showError, quiet);
        }
    }
    
    /**
     * Chooses between the Lasaga et al form and the alternate form, each a card over d_attr. Its
     * starting choice is derived from the stored rate values by the test below, not from a stored
     * flag.
     */
    private class EnergyPanel extends SavePanel
    {
        private final String OPT_1 = "Lasaga et al";
        private final String OPT_2 = "Alternate Form";
        
        private guiComboBox i_rDepBox;
        private CardLayout i_cards;
        private SavePanel i_lasaga;
        private SavePanel i_alt;
        
        public EnergyPanel()
        {
            guiLabel rDepLabel = new guiLabel("Rate Dependence Form:");

            String[] opt = new String[] { OPT_1, OPT_2 };
            i_rDepBox = new guiComboBox(opt);
            
            i_lasaga = new PrecipParamPanels.LasagaPanel(d_attr);
            i_alt = new PrecipParamPanels.AlternatePanel(d_attr);
            
            i_cards = new CardLayout();
            // These gaps put 12 pixels between the shown card and the edges of its panel on each
            // side.
            i_cards.setHgap(12);
            i_cards.setVgap(12);

            guiPanel cards = new guiPanel();
            cards.setLayout(i_cards);
            cards.add(i_lasaga, OPT_1);
            cards.add(i_alt, OPT_2);
            
            /* show the corresponding card when a combo box item is chosen */
            final guiPanel f_cards = cards;
            i_rDepBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // As in PHPanel, the card is looked up by the item text, so card names and
                    // combo items must match.
                    i_cards.show(f_cards, (String)i_rDepBox.getSelectedItem());
                }
            });
            
            guiSeparator sep = new guiSeparator();
            
            // Alternate Form is preselected only when RKPREC is exactly 1.0, EAPREC exactly 0.0 and at
            // least one of the three coefficients is nonzero. For example, RKPREC 1.0, EAPREC 0.0 and
            // ACFPREC 2.5 picks it. All three coefficients at 0.0 picks Lasaga et al. The
            // comparisons are exact, so an RKPREC of 0.9999 also falls to Lasaga et al.
            if (d_attr.getDouble("T2REACT_ChemComp_RKPREC") == 1.0
                    && d_attr.getDouble("T2REACT_ChemComp_EAPREC") == 0.0
                    && (d_attr.getDouble("T2REACT_ChemComp_ACFPREC") != 0.0 ||
                    		d_attr.getDouble("T2REACT_ChemComp_BCFPREC") != 0.0 ||
                    		d_attr.getDouble("T2REACT_ChemComp_CCFPREC") != 0.0))
                i_rDepBox.setSelectedItem(OPT_2);
            else
                i_rDepBox.setSelectedItem(OPT_1);
            
            setLayout(new GridBagLayout());
            GridBagUtil.add(
                    this,
                    rDepLabel,
                    0, 0,
                    1, 1,
                    12, 12, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_rDepBox,
                    1, 0,
                    1, 1,
                    12, 0, 5, 12,
                    0, 0.0, 0.0);
            
            GridBagUtil.add(
                    this,
                    sep,
                    0, 1,
                    2, 1,
                    0, 12, 0, 12);
            
            GridBagUtil.add(
                    this,
                    cards,
                    0, 2,
                    2, 1,
                    0, 0, 0, 0,
                    1, 1.0, 1.0);
        }
        
        /**
         * Saves only the chosen form. Lasaga writes zeros to the three coefficients, and Alternate
         * writes RKPREC 1 and EAPREC 0. The constructor's test therefore picks the same form again
         * on reopening, except when the alternate form was saved with all three coefficients at 0.
         */
        public void saveData()
        {
            if (i_rDepBox.getSelectedItem() == OPT_1)
                i_lasaga.saveData();
            else if (i_rDepBox.getSelectedItem() == OPT_2)
                i_alt.saveData();
        }
    }
}
