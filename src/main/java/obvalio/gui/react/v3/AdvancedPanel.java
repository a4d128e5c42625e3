/*
 * Shows integer flags from the reaction model's global Attributes as Swing check boxes and radio
 * buttons, and writes them back. The constructor builds and lays out the controls and then calls
 * init. init loads d_attr from the IT2React globals and sets each control from its stored code.
 * saveData later turns the control states back into the same codes under the same keys. init must
 * run before saveData, because d_attr stays null until then, and any stored value outside the
 * handled cases makes init throw.
 */
package obvalio.gui.react.v3;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;

import obvalio.core.Attributes;
import obvalio.eos.ECO2N;
import obvalio.eos.EOS2;
import obvalio.eos.IEOS;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.gui.react.HeaderLabel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class AdvancedPanel extends SavePanel
{
    /**
     * Global attribute set taken from d_react in init; both init and saveData read and write the
     * T2REACT_ReactConstants_* keys here.
     */
    private Attributes d_attr;
    private IT2React d_react;

    private guiLabel d_levscLabl;
    private guiCheckBox d_levscCap;
    private guiCheckBox d_levscChannel;
    private guiLabel d_calcRockHeatLabl;
    private guiCheckBox d_calcRockHeatHeat;
    private guiCheckBox d_calcRockHeatTherm;
    private guiCheckBox d_mindpCB;
    private guiCheckBox d_ppcpCB;
    private guiCheckBox d_customCB;
    private guiRadioButton d_seqiRB;
    private guiRadioButton d_seqniRB;
    private guiLabel d_iterLB;
    private guiLabel d_co2h2oLB;
    private guiRadioButton d_co2h2o1RB;
    private guiRadioButton d_co2h2o2RB;
    private guiRadioButton d_co2h2o3RB;
    // TOUGHREACT V4.13 ONLY
    private guiRadioButton d_co2h2o4RB;
    private guiLabel d_labVer;
    private guiRadioButton d_rbVer20;

    public AdvancedPanel(IT2React react)
    {
        d_react = react;

        HeaderLabel header = new HeaderLabel(" Advanced Options");

         // Version
        d_labVer = new guiLabel("Simulator Version:");
        d_rbVer20 = new guiRadioButton("TOUGHREACT v3/4");
        d_rbVer20.setSelected(true);
        // A group with a single button: the version choice has one option, is always selected, and
        // is not read by saveData.
        new ButtonGroup().add(d_rbVer20);

        // Scaling of Capillary Pressure - MOPR(6)
        d_levscLabl = new guiLabel("Leverett Scaling of Capillary Pressure- MOPR6");
        d_levscCap = new guiCheckBox("Use Leverett Scaling assuming Capillary Flow");
        // The two boxes can be ticked independently; saveData packs them into one MOPR6 code,
        // where capillary adds 1 and channel adds 2.
        d_levscChannel = new guiCheckBox("Use Leverett Scaling assuming Channel Flow");

        // Rock Thermal Properties - MOPR(9)
        d_calcRockHeatLabl = new guiLabel("Rock Thermal Properties - MOPR9");
        d_calcRockHeatHeat = new guiCheckBox("Use Thermodynamic Database Mineral Heat Capacities");
        d_calcRockHeatTherm = new guiCheckBox("Use Thermodynamic Database Thermal Conductivities");

        // Ignore Mineral Precipitation/Dissolution Effects - KCPL
        d_mindpCB = new guiCheckBox("Ignore Mineral Dissolution/Precipitation Effects on Flow - KCPL");

        // Print Porosity/Permeability Changes
        d_ppcpCB = new guiCheckBox("Print Porosity, Permeability, Capillary Pressure Changes");

        // Enable dependance
        LinkStatus.link(d_mindpCB, new Component[]{d_ppcpCB});

        // Output Timestep
        d_customCB = new guiCheckBox("Output Timestep Data for Flow Calculations - MOPR5");

        // Iteration Scheme = ISPIA
        d_iterLB = new guiLabel("Iteration Scheme - ISPIA :");
        d_seqiRB = new guiRadioButton("Sequential: Iteration Between Transport and Reaction");
        d_seqniRB = new guiRadioButton("Sequential: No Iteration ");
        // The shared group keeps the two ISPIA choices mutually exclusive, so init only has to
        // select one of them.
        ButtonGroup iterBG = new ButtonGroup();
        iterBG.add(d_seqiRB);
        iterBG.add(d_seqniRB);

        // co-dependence of CO2 and H2O ICO2H2O
        d_co2h2oLB = new guiLabel("Effect of CO2 and H2O Reactions on Flow - ICO2H2O :");
        d_co2h2o1RB = new guiRadioButton("Not Considered (0)");
        d_co2h2o2RB = new guiRadioButton("CO2 Only (1)");
        d_co2h2o3RB = new guiRadioButton("CO2 and H2O (2)");
        d_co2h2o4RB = new guiRadioButton("CO2 and H2O for mineral/water reactions (TOUGHREACT V4.13 ONLY) (3)");

        // The active document's EOS decides which ICO2H2O choices can be picked; the cast assumes
        // the document is a ToughDoc.
        IEOS eos = ((ToughDoc)ObvaLio.getApp().getDocument()).getEOS();

        // Radio Button Group
        ButtonGroup co2h2oBG = new ButtonGroup();
        co2h2oBG.add(d_co2h2o1RB);
        co2h2oBG.add(d_co2h2o2RB);
        co2h2oBG.add(d_co2h2o3RB);
        co2h2oBG.add(d_co2h2o4RB);
        // Choices 1 to 3 are enabled only for EOS2 or ECO2N, while "Not Considered" stays enabled;
        // init can still select a disabled one when the stored code is 1 to 3.
        d_co2h2o2RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);
        d_co2h2o3RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);
        d_co2h2o4RB.setEnabled(eos instanceof EOS2 || eos instanceof ECO2N);


        // Row counter: the header sits on row 0, and each ++i puts the next control on its own row
        // in the order listed below.
        int i=0;
        setLayout(new GridBagLayout());
        GridBagUtil.add(this, header,               0, 0, 100, 1,   0,0, 12, 0);
        GridBagUtil.add(this, d_labVer,             0, ++i, 3, 1,   0,0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_rbVer20,            0, ++i, 1, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_levscLabl,          0, ++i, 3, 1,   0,0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_levscCap,           0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_levscChannel,       0, ++i, 3, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_calcRockHeatLabl,   0, ++i, 3, 1,   0,0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_calcRockHeatHeat,   0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_calcRockHeatTherm,  0, ++i, 3, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_mindpCB,            0, ++i, 3, 1,   0,0, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_ppcpCB,             0, ++i, 3, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_customCB,           0, ++i, 3, 1,   0,0, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_iterLB,             0, ++i, 1, 1,   0,0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_seqiRB,             0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_seqniRB,            0, ++i, 3, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_co2h2oLB,           0, ++i, 1, 1,   0,0, 5, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_co2h2o1RB,          0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_co2h2o2RB,          0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_co2h2o3RB,          0, ++i, 3, 1,   0,18, 0, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.add(this, d_co2h2o4RB,          0, ++i, 3, 1,   0,18, 12, 12, 0, 0.0, 0.0, 17);
        GridBagUtil.addGlue(this);
        // init runs last so that the stored values are applied to controls that already exist.
        init();
    }

    /**
     * Writes every control back as an integer code under the keys init reads. Each flag is written
     * on every call except ISPIA and ICO2H20, which keep their old values when no button in their
     * group is selected.
     */
    @Override
    public void saveData()
    {
        // MOPR6 code: capillary only gives 1, channel only gives 2, both give 3 and neither gives
        // 0; init decodes the same table.
        if (d_levscCap.isSelected())
        {
            if (d_levscChannel.isSelected())
            {
                d_attr.add("T2REACT_ReactConstants_MOPR6", Integer.valueOf(3));
            }
            else
            {
                d_attr.add("T2REACT_ReactConstants_MOPR6", Integer.valueOf(1));
            }
        }
        else
        {
            if (d_levscChannel.isSelected())
            {
                d_attr.add("T2REACT_ReactConstants_MOPR6", Integer.valueOf(2));
            }
            else
            {
                d_attr.add("T2REACT_ReactConstants_MOPR6", Integer.valueOf(0));
            }
        }


        // MOPR9 uses the same two-box table: heat capacity only gives 1, conductivity only gives
        // 2, both give 3 and neither gives 0.
        if (d_calcRockHeatHeat.isSelected())
        {
            if (d_calcRockHeatTherm.isSelected())
            {
                d_attr.add("T2REACT_ReactConstants_MOPR9", Integer.valueOf(3));
            }
            else
            {
                d_attr.add("T2REACT_ReactConstants_MOPR9", Integer.valueOf(1));
            }
        }
        else
        {
            if (d_calcRockHeatTherm.isSelected())
            {
                d_attr.add("T2REACT_ReactConstants_MOPR9", Integer.valueOf(2));
            }
            else
            {
                d_attr.add("T2REACT_ReactConstants_MOPR9", Integer.valueOf(0));
            }
        }


        // KCPL is 1 whenever d_mindpCB is clear, whatever d_ppcpCB shows. It is 0 when d_mindpCB
        // is ticked without d_ppcpCB, and 2 when both are ticked and d_ppcpCB is enabled. Ticked
        // d_mindpCB with a ticked but disabled d_ppcpCB matches neither case and throws.
        if ((d_mindpCB.isSelected()) && !d_ppcpCB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_KCPL", Integer.valueOf(0));
        }
        else if ((d_mindpCB.isSelected()) && d_ppcpCB.isSelected() && d_ppcpCB.isEnabled())
        {
            d_attr.add("T2REACT_ReactConstants_KCPL", Integer.valueOf(2));
        }
        else if (d_mindpCB.isSelected())
        {
            throw(new RuntimeException("Invalid selection"));
        }
        else
        {
            d_attr.add("T2REACT_ReactConstants_KCPL", Integer.valueOf(1));
        }

        if (d_customCB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_MOPR5", Integer.valueOf(1));
        }
        else
        {
            d_attr.add("T2REACT_ReactConstants_MOPR5", Integer.valueOf(0));
        }

        // ISPIA uses only codes 0 and 2 here, matching the two cases init accepts.
        if(d_seqiRB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ISPIA", Integer.valueOf(0));
        }
        else if(d_seqniRB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ISPIA", Integer.valueOf(2));
        }

        // The key spelled ICO2H20 must match the one init reads; the four buttons map in order to
        // codes 0 to 3.
        if(d_co2h2o1RB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ICO2H20", Integer.valueOf(0));
        }
        else if(d_co2h2o2RB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ICO2H20", Integer.valueOf(1));
        }
        else if(d_co2h2o3RB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ICO2H20", Integer.valueOf(2));
        }
        // TOUGHREACT V4.13 ONLY
        else if(d_co2h2o4RB.isSelected())
        {
            d_attr.add("T2REACT_ReactConstants_ICO2H20", Integer.valueOf(3));
        }
    }

    /**
     * Reloads d_attr from the reaction model and sets every control from its stored code. A code
     * outside the listed cases throws a RuntimeException, and when init is called from the
     * constructor this stops the panel from being built.
     */
    public void init()
    {
        d_attr = d_react.getGlobals();

        switch (d_attr.getInt("T2REACT_ReactConstants_MOPR6"))
        {
            case 0:
                d_levscCap.setSelected(false);
                d_levscChannel.setSelected(false);
                break;
            case 1:
                d_levscCap.setSelected(true);
                d_levscChannel.setSelected(false);
                break;
            case 2:
                d_levscCap.setSelected(false);
                d_levscChannel.setSelected(true);
                break;
            case 3:
                d_levscCap.setSelected(true);
                d_levscChannel.setSelected(true);
                break;
            default:
                throw(new RuntimeException("Invalid configuration"));
        }

        switch (d_attr.getInt("T2REACT_ReactConstants_MOPR9"))
        {
            case 0:
                d_calcRockHeatHeat.setSelected(false);
                d_calcRockHeatTherm.setSelected(false);
                break;
            case 1:
                d_calcRockHeatHeat.setSelected(true);
                d_calcRockHeatTherm.setSelected(false);
                break;
            case 2:
                d_calcRockHeatHeat.setSelected(false);
                d_calcRockHeatTherm.setSelected(true);
                break;
            case 3:
                d_calcRockHeatHeat.setSelected(true);
                d_calcRockHeatTherm.setSelected(true);
                break;
            default:
                throw(new RuntimeException("Invalid configuration"));
        }

        // Also sets d_ppcpCB's enabled state, which is false only for code 1. So codes 0 and 2
        // pass saveData's isEnabled check, and code 1 is saved as 1 no matter what d_ppcpCB shows.
        switch (d_attr.getInt("T2REACT_ReactConstants_KCPL"))
        {
            case 0:
                d_mindpCB.setSelected(true);
                d_ppcpCB.setSelected(false);
                d_ppcpCB.setEnabled(true);
                break;
            case 1:
                d_mindpCB.setSelected(false);
                d_ppcpCB.setSelected(false);
                d_ppcpCB.setEnabled(false);
                break;
            case 2:
                d_mindpCB.setSelected(true);
                d_ppcpCB.setSelected(true);
                d_ppcpCB.setEnabled(true);
                break;
            default:
                throw(new RuntimeException("Invalid configuration"));
        }

        // Selecting one button clears the other through the ButtonGroup, so no explicit deselect
        // is needed.
        switch (d_attr.getInt("T2REACT_ReactConstants_ISPIA"))
        {
            case 0:
                d_seqiRB.setSelected(true);
                break;
            case 2:
                d_seqniRB.setSelected(true);
                break;
            default:
                throw(new RuntimeException("Invalid Configuration"));
        }

        switch(d_attr.getInt("T2REACT_ReactConstants_MOPR5"))
        {
            case 0:
                d_customCB.setSelected(false);
                break;
            case 1:
                d_customCB.setSelected(true);
                break;
            default:
                throw(new RuntimeException("Invalid Configuration"));

        }

        // Example: a stored 3 selects d_co2h2o4RB even if the EOS check disabled it, and saveData
        // then writes 3 back.
        switch(d_attr.getInt("T2REACT_ReactConstants_ICO2H20"))
        {
            case 0:
                d_co2h2o1RB.setSelected(true);
                break;
            case 1:
                d_co2h2o2RB.setSelected(true);
                break;
            case 2:
                d_co2h2o3RB.setSelected(true);
                break;
            case 3:
                d_co2h2o4RB.setSelected(true);
                break;
            default:
                throw(new RuntimeException("Invalid Configuration"));
        }
    }
}
