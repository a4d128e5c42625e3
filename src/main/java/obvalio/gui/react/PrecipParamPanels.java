/*
 * Supplies the sub-panels that the precipitation dialog places on its tabs and cards, each built
 * over a shared Attributes set and writing its values back in saveData. OptionsPanel is laid out
 * here in full. The other five reuse the layout and fields of the matching DissParamPanels classes
 * and redirect loading and saving to the precipitation keys. The pH panels record their choice by
 * writing IDEPREC as 0, 1 or 2. The two energy forms each write values that let the dialog tell
 * them apart when it is opened again.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class PrecipParamPanels
{
    /**
     * Edits the initial volume fraction, the precipitation law and an optional supersaturation
     * window. The numeric fields are filled from the attributes as they are created, and the radio
     * buttons and check box are set afterwards by init.
     */
    public static class OptionsPanel extends SavePanel
    {
        private Attributes i_attr;
        
        /* gui components */
        private guiLabel i_ivfLB;
        private guiLabel i_pLB;
        private guiLabel i_logLB;
        private guiLabel i_btLB;
        private guiLabel i_etLB;
        private guiDoubleField i_ivf;
        private guiDoubleField i_bt;
        private guiDoubleField i_et;
        private guiDoubleField i_lgap;
        private guiRadioButton i_nRB;
        private guiRadioButton i_asRB;
        private guiCheckBox i_swCB;
        
        public OptionsPanel(Attributes attr)
        {
            i_attr = attr;
            
            i_ivfLB = new guiLabel("<html>Initial Volume Fraction " +
                    "(V<sub>mineral</sub>/V<sub>solid</sub>) - RNUCL" +
                    ":</html> ");
            
                       
            i_ivf = new guiDoubleField(i_attr.getDouble("T2REACT_ChemComp_RNUCL"));
            
            i_pLB = new guiLabel("Precipitation Law - NPLAW:");
            
            i_nRB = new guiRadioButton("Normal");
            i_asRB = new guiRadioButton("Amorphous Silica");
            // Grouping makes the two buttons exclusive. Neither is selected until init runs, and
            // init either selects exactly one or throws.
            ButtonGroup bg = new ButtonGroup();
            bg.add(i_nRB);
            bg.add(i_asRB);
            
            i_swCB = new guiCheckBox("Specify Supersaturation Window");
            
            i_logLB = new guiLabel("Log(Q/K) Gap - SSQK0:");
            i_lgap = new guiDoubleField(i_attr.getDouble("T2REACT_ChemComp_SSQK0"));
            
            i_btLB = new guiLabel("Temperature to Begin Reducing Gap " +
                    "- SSTK1( C):");
            i_bt = new guiDoubleField(i_attr.getDouble("T2REACT_ChemComp_SSTK1"));
            
            i_etLB = new guiLabel("Temperature Endpoint - SSTK2 (C):");
            i_et = new guiDoubleField(i_attr.getDouble("T2REACT_ChemComp_SSTK2"));
            
            // The check box is tied here to the window's three labels and three fields, before
            // init sets its state.
            LinkStatus.link(i_swCB, new Component[] {
                    i_logLB, i_btLB, i_etLB, i_lgap, i_bt, i_et });
            
            setLayout(new GridBagLayout());
            GridBagUtil.add(
                    this,
                    i_ivfLB,
                    0, 0,
                    1, 1,
                    12, 12, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);

            GridBagUtil.add(
                    this,
                    i_ivf,
                    1, 0,
                    1, 1,
                    12, 0, 12, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST);
            
            GridBagUtil.add(
                    this,
                    i_pLB,
                    0, 1,
                    1, 1,
                    0, 12, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_nRB,
                    0, 2,
                    1, 1,
                    0, 30, 0, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_asRB,
                    0, 3,
                    1, 1,
                    0, 30, 12, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_swCB,
                    0, 4,
                    1, 1,
                    0, 8, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_logLB,
                    0, 5,
                    1, 1,
                    0, 34, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_lgap,
                    1, 5,
                    1, 1,
                    0, 0, 5, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_btLB,
                    0, 6,
                    1, 1,
                    0, 34, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_bt,
                    1, 6,
                    1, 1,
                    0, 0, 5, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_etLB,
                    0, 7,
                    1, 1,
                    0, 34, 6, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.add(
                    this,
                    i_et,
                    1, 7,
                    1, 1,
                    0, 0, 5, 12,
                    0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            
            GridBagUtil.addGlue(this);
            
            // Comes last so every control it selects already exists and the check box is already
            // linked.
            init();
        }
        
        /**
         * Throws a RuntimeException for any NPLAW or SS_ENABLE value other than 0 or 1. A stored 2
         * in either key therefore makes constructing the panel fail.
         */
        public void init()
        {
            /* precipitation law */
            switch (i_attr.getInt("T2REACT_ChemComp_NPLAW")) {
                case 0:
                    i_nRB.setSelected(true);
                    break;
                case 1:
                    i_asRB.setSelected(true);
                    break;
                default:
                    throw new RuntimeException("Invalid configuration");
            }
            
            /* supersaturation window */
            switch (i_attr.getInt("T2REACT_ChemComp_SS_ENABLE")) {
                case 0:
                    i_swCB.setSelected(false);
                    break;
                case 1:
                    i_swCB.setSelected(true);
                    break;
                default:
                    throw new RuntimeException("Invalid Configuration");
            }
        }
        
        /**
         * RNUCL, NPLAW and SS_ENABLE are written on every save. The three window values are
         * written only while the box is checked, so with it clear, SSQK0, SSTK1 and SSTK2 keep
         * whatever the attributes already held. The Invalid Selection branch is reached only if
         * neither radio button is selected.
         */
        public void saveData()
        {
            /* initial volume fraction */
            i_attr.add("T2REACT_ChemComp_RNUCL", (Serializable) i_ivf.getValue());

            /* precipitation law */
            if (i_nRB.isSelected())
                i_attr.add("T2REACT_ChemComp_NPLAW", new Integer(0));
            else if (i_asRB.isSelected())
                i_attr.add("T2REACT_ChemComp_NPLAW", new Integer(1));
            else
                throw new RuntimeException("Invalid Selection");

            /* supersaturation window */
            if (i_swCB.isSelected()) {
                i_attr.add("T2REACT_ChemComp_SS_ENABLE", new Integer(1));
                
                i_attr.add("T2REACT_ChemComp_SSQK0", (Serializable) i_lgap.getValue());
                i_attr.add("T2REACT_ChemComp_SSTK1", (Serializable) i_bt.getValue());
                i_attr.add("T2REACT_ChemComp_SSTK2", (Serializable) i_et.getValue());
            } else {
                i_attr.add("T2REACT_ChemComp_SS_ENABLE", new Integer(0));
            }
        }
        
        /**
         * The temperature pair is checked even when the window box is clear, and it must be
         * strictly increasing. SSTK1 40 with SSTK2 90 passes, while 90 with 90 or 90 with 40
         * fails. The error dialog appears regardless of showError and quiet. The base checks run
         * first and can stop before the comparison.
         */
        public boolean validateData(boolean showError, boolean quiet)
        {
            if (!super.validateData(showError, quiet))
                return false;

            // Both values are cast to Double and unboxed, so each field's getValue must hold a
            // Double at this point.
            if ((Double)i_bt.getValue() < (Double)i_et.getValue())
                return true;
            
            else {
                JOptionPane.showMessageDialog(
                		this,
                        "The temperature endpoint must be greater\n" +
                        "than the temperature to begin reducing gap",
                        "Invalid Entry",
                        JOptionPane.ERROR_MESSAGE);
                
                return false;
            }
        }
    }
    
    /**
     * Keeps the dissolution panel's display and records only the pH choice. saveData writes
     * IDEPREC 0 through the inherited i_attr and does not call the base saveData, so no
     * dissolution keys are written.
     */
    public static class NotConsideredPanel extends DissParamPanels.NotConsideredPanel
    {
        public NotConsideredPanel(Attributes attr)
        {
            super(attr);
        }
        
        public void saveData()
        {
            i_attr.add("T2REACT_ChemComp_IDEPREC", new Integer(0));
        }
    }
    
    /**
     * Writes option code 1 and the two pH and slope pairs that define the curve to the
     * precipitation keys PH1PREC, SLOPE1PREC, PH2PREC and SLOPE2PREC. Once saved, the fields are
     * reset from those keys after the base constructor runs; until then they show the dissolution
     * curve.
     */
    public static class SpecifyCurvePanel extends DissParamPanels.SpecifyCurvePanel
    {
        public SpecifyCurvePanel(Attributes attr)
        {
            super(attr);

            // All four precipitation values are loaded only when PH1PREC is defined, so the other
            // three keys are expected to exist whenever it does.
            if (i_attr.isDefinedHierarchy("T2REACT_ChemComp_PH1PREC")) {
                i_ph1.setValue(i_attr.getDouble("T2REACT_ChemComp_PH1PREC"));

                i_slope1.setValue(i_attr.getDouble("T2REACT_ChemComp_SLOPE1PREC"));

                i_ph2.setValue(i_attr.getDouble("T2REACT_ChemComp_PH2PREC"));

                i_slope2.setValue(i_attr.getDouble("T2REACT_ChemComp_SLOPE2PREC"));
            }
        }
        
        /**
         * Writes all four curve values together with IDEPREC 1. A defined PH1PREC after a save
         * therefore implies the other three keys are present, which the constructor relies on.
         */
        public void saveData()
        {
            i_attr.add("T2REACT_ChemComp_IDEPREC", new Integer(1));
            
            i_attr.add("T2REACT_ChemComp_PH1PREC", (Serializable) i_ph1.getValue());

            i_attr.add("T2REACT_ChemComp_SLOPE1PREC", (Serializable) i_slope1.getValue());

            i_attr.add("T2REACT_ChemComp_PH2PREC", (Serializable) i_ph2.getValue());

            i_attr.add("T2REACT_ChemComp_SLOPE2PREC", (Serializable) i_slope2.getValue());
        }
    }
    
    /**
     * Like NotConsideredPanel, it saves nothing but the choice code, here IDEPREC 2, and skips the
     * base saveData.
     */
    public static class AddMechPanel extends DissParamPanels.AddMechPanel
    {
        public AddMechPanel(Attributes attr)
        {
            super(attr);
        }

        public void saveData()
        {
            i_attr.add("T2REACT_ChemComp_IDEPREC", new Integer(2));
        }
    }
    
    /**
     * After the base constructor runs, the three inherited fields are always reset from ACFPREC,
     * BCFPREC and CCFPREC. Unlike the curve panel, no defined-key check guards this.
     */
    public static class AlternatePanel extends DissParamPanels.AlternatePanel
    {
        public AlternatePanel(Attributes attr)
        {
            super(attr);

            i_a.setValue(i_attr.getDouble("T2REACT_ChemComp_ACFPREC"));
            
            i_b.setValue(i_attr.getDouble("T2REACT_ChemComp_BCFPREC"));
            
            i_c.setValue(i_attr.getDouble("T2REACT_ChemComp_CCFPREC"));
        }
        
        /**
         * Pins EAPREC to 0 and RKPREC to 1, the exact pair the energy tab tests for when choosing
         * its starting form. CK1PREC and CK2PREC are left as they were. Saving 0, 0 and 0 in the
         * three fields still reopens as Lasaga et al, because that test also needs a nonzero
         * coefficient.
         */
        public void saveData()
        {
            i_attr.add("T2REACT_ChemComp_EAPREC", new Double(0));
            
            i_attr.add("T2REACT_ChemComp_RKPREC", new Double(1));
            
            i_attr.add("T2REACT_ChemComp_ACFPREC", (Serializable) i_a.getValue());
            
            i_attr.add("T2REACT_ChemComp_BCFPREC", (Serializable) i_b.getValue());
            
            i_attr.add("T2REACT_ChemComp_CCFPREC", (Serializable) i_c.getValue());
        }
    }
    
    /**
     * After the base constructor runs, its four fields are always reset from the precipitation
     * keys EAPREC, RKPREC, CK1PREC and CK2PREC.
     */
    public static class LasagaPanel extends DissParamPanels.LasagaPanel
    {
        public LasagaPanel(Attributes attr)
        {
            super(attr);

            i_ea.setValue(i_attr.getDouble("T2REACT_ChemComp_EAPREC"));

            i_rfk.setValue(i_attr.getDouble("T2REACT_ChemComp_RKPREC"));
            
            i_eta.setValue(i_attr.getDouble("T2REACT_ChemComp_CK1PREC"));
            
            i_theta.setValue(i_attr.getDouble("T2REACT_ChemComp_CK2PREC"));
        }
        
        /**
         * Zeroes ACFPREC, BCFPREC and CCFPREC, so the alternate-form test fails on reopening. This
         * holds even if the entered values happen to be RKPREC 1 and EAPREC 0.
         */
        public void saveData()
        {
            i_attr.add("T2REACT_ChemComp_EAPREC", (Serializable) i_ea.getValue());
            
            i_attr.add("T2REACT_ChemComp_RKPREC", (Serializable) i_rfk.getValue());
            
            i_attr.add("T2REACT_ChemComp_CK1PREC", (Serializable) i_eta.getValue());

            i_attr.add("T2REACT_ChemComp_CK2PREC", (Serializable) i_theta.getValue());
            
            i_attr.add("T2REACT_ChemComp_ACFPREC", new Double(0));

            i_attr.add("T2REACT_ChemComp_BCFPREC", new Double(0));
            
            i_attr.add("T2REACT_ChemComp_CCFPREC", new Double(0));
        }
    }
}
