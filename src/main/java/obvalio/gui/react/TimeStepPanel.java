/*
 * Edits the time-stepping limits and convergence tolerances of the reactive-transport model, all
 * held in the react model's global attributes. The numeric fields take their starting values
 * straight from the attributes in the constructor and each carries a value range, while init sets
 * only the MOPR4 check box and the Courant time-limit group, because those encode choices as flags
 * and signs rather than plain numbers. saveData writes every control back and relies on the
 * Courant field being enabled whenever the time-limit box is ticked. A stored code outside the
 * expected set makes init, and so construction, throw.
 */
package obvalio.gui.react;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

public class TimeStepPanel extends SavePanel {

    /**
     * Read once in the constructor; saveData writes to this same object.
     */
    private Attributes d_attr;
    private IT2React d_react;

    private guiCheckBox d_flstepCB, d_tlimCB, d_vlimCB;
    private guiLabel d_courLB, d_mstepLB, d_migeoLB, d_misurLB,
            d_rtransLB, d_rgeoLB, d_toladLB, d_qconLB, d_qdpLB;
    private guiDoubleField d_cour, d_rtrans, d_rgeo, d_tolad, d_qcon, d_qdp;
    private guiIntField d_mstep, d_migeo, d_misur;

    public TimeStepPanel(IT2React react) {
        d_react = react;
        d_attr = d_react.getGlobals();

        HeaderLabel headerLBL = new HeaderLabel(" Time Stepping and Convergence Options");

        d_flstepCB = new guiCheckBox("Calculate at least One Flow Step - MOPR4");

        d_tlimCB = new guiCheckBox("Enable Time Step Limit - RCOUR");

        d_courLB = new guiLabel("Courant Coefficient :");
        // The Courant label and field start disabled; init enables the field when the stored flag
        // is 1.
        d_courLB.setEnabled(false);

        // Seeded with the raw stored RCOUR, which may be negative; init replaces it with the
        // absolute value when the time limit is on.
        d_cour = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_RCOUR"));
        // Accepts Courant coefficients between 0 and 1; the sign is kept out of the field and
        // carried by the liquid-velocity box instead.
        d_cour.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
        d_cour.setEnabled(false);

        d_vlimCB = new guiCheckBox("Limit Velocity of Liquid Phase Only");


        // Link Components
        LinkStatus.link(d_tlimCB, new Component[]{d_courLB, d_cour, d_vlimCB});


        d_mstepLB = new guiLabel("Max Time Step Difference Between Transport and Geochemistry - MAXITPTR :");
        d_mstep = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_MAXITPTR"));
        // Iteration and step-difference limits have a lower bound of 1 and no upper bound.
        d_mstep.setValueRange(IntVR.above(1, true));

        d_migeoLB = new guiLabel("Max Iterations to Solve Geochemical System - MAXITPCH :");
        d_migeo = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_MAXITPCH"));
        d_migeo.setValueRange(IntVR.above(1, true));

        d_misurLB = new guiLabel("Max Iterations to Solve Sorption Via Surface Complexation - MAXITPAD:");
        d_misur = new guiIntField(d_attr.getInt("T2REACT_ReactConstants_MAXITPAD"));
        d_misur.setValueRange(IntVR.above(1, true));

        this.setLayout(new GridBagLayout());
        GridBagUtil.add(this, headerLBL, 0, 0, 100, 1, 0, 0, 12, 0);

        GridBagUtil.add(this, d_flstepCB,   0, 1, 2, 1, 0, 0, 6, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_tlimCB,     0, 2, 2, 1, 0, 0, 3, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_courLB,     0, 3, 1, 1, 0, 18, 3, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_cour,       1, 3, 1, 1, 0, 12, 3, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_vlimCB,     0, 4, 2, 1, 0, 18, 6, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_mstepLB,    0, 5, 3, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_mstep,      3, 5, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_migeoLB,    0, 6, 3, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_migeo,      3, 6, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_misurLB,  0, 7, 3, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_misur,      3, 7, 1, 1, 0, 0, 11, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.add(this, new TitleSeparator("Convergence Criteria"), 0, 8, 100, 1, 0, 0, 12, 0);

        d_rtransLB = new guiLabel("Relative Transport Concentration Tolerance - TOLTR:");
        d_rtrans = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLTR"));
        // The three relative tolerances share the bounds 1e-12 to 0.001; the two QSS tolerances
        // below use a lower bound of 0 instead.
        d_rtrans.setValueRange(DoubleVR.between(1.0e-12, 0.001, true, true));

        d_rgeoLB = new guiLabel("Relative Geochemical Concentration Tolerance - TOLCH:");
        d_rgeo = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLCH"));
        d_rgeo.setValueRange(DoubleVR.between(1.0e-12, 0.001, true, true));

        d_toladLB = new guiLabel("Relative Sorption Concentration Tolerance - TOLAD:");
        d_tolad = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLAD"));
        d_tolad.setValueRange(DoubleVR.between(1.0e-12, 0.001, true, true));

        d_qconLB = new guiLabel("QSS Concentration Rate Change Tolerance - TOLDC: ");
        d_qcon = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLDC"));
        d_qcon.setValueRange(DoubleVR.between(0.0, 0.001, true, true));

        d_qdpLB = new guiLabel("QSS Dissolution/Precipitation Rate Change Tolerance - TOLDR Y: ");
        d_qdp = new guiDoubleField(d_attr.getDouble("T2REACT_ReactConstants_TOLDR"));
        d_qdp.setValueRange(DoubleVR.between(0.0, 0.001, true, true));


        GridBagUtil.add(this, d_rtransLB, 0, 9, 3, 1, 0, 18, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_rtrans, 3, 9, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_rgeoLB, 0, 10, 3, 1, 0, 18, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_rgeo, 3, 10, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_toladLB, 0, 11, 3, 1, 0, 18, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_tolad, 3, 11, 1, 1, 0, 0, 5, 0);
        GridBagUtil.add(this, d_qconLB, 0, 12, 3, 1, 0, 18, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_qcon, 3, 12, 1, 1, 0, 0, 5, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_qdpLB, 0, 13, 3, 1, 0, 18, 0, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_qdp, 3, 13, 1, 1, 0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.addGlue(this);
        init();
    }

    /**
     * MOPR4 is 2 when at least one flow step is requested and 1 otherwise. The Courant value is
     * stored negated when the liquid-velocity box is ticked: a field value 0.5 with that box
     * ticked is written as RCOUR -0.5 with RCOUR_FLAG 1. With the time limit off only flag 0 is
     * written and any earlier RCOUR stays in place. The remaining fields are written as their
     * current values, cast to Serializable for the attribute store.
     */
    @Override
    public void saveData() {
        // MOPR4
        if (d_flstepCB.isSelected()) {
            d_attr.add("T2REACT_ReactConstants_MOPR4", 2);
        } else {
            d_attr.add("T2REACT_ReactConstants_MOPR4", 1);
        }

        // Time Limit Flag/Value
        if (d_tlimCB.isSelected() && d_cour.isEnabled()) {
            d_attr.add("T2REACT_ReactConstants_RCOUR_FLAG", 1);
            // getValue is not typed as double, so the value is cast to Double and unboxed before
            // its sign can be flipped.
            double cour = (Double) d_cour.getValue();
            if (d_vlimCB.isSelected()) cour = -cour; // Velocity Limit
            d_attr.add("T2REACT_ReactConstants_RCOUR", cour);
        } else if (d_tlimCB.isSelected()) {
            // A ticked box with a disabled Courant field aborts the save instead of writing a flag
            // without a value.
            throw new RuntimeException("Invalid selection");
        } else {
            d_attr.add("T2REACT_ReactConstants_RCOUR_FLAG", 0);
        }

        // Stepping Values MAXITPTR,MAXITPCH, MAXITPAD
        d_attr.add("T2REACT_ReactConstants_MAXITPTR", (Serializable) d_mstep.getValue());
        d_attr.add("T2REACT_ReactConstants_MAXITPCH", (Serializable) d_migeo.getValue());
        d_attr.add("T2REACT_ReactConstants_MAXITPAD", (Serializable) d_misur.getValue());

        // Convergence Tolerances
        d_attr.add("T2REACT_ReactConstants_TOLTR", (Serializable) d_rtrans.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLCH", (Serializable) d_rgeo.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLDC", (Serializable) d_qcon.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLAD", (Serializable) d_tolad.getValue());
        d_attr.add("T2REACT_ReactConstants_TOLDR", (Serializable) d_qdp.getValue());
    }

    /**
     * Only MOPR4 and the time-limit group are restored here; the other fields already hold their
     * attribute values from the constructor. For RCOUR_FLAG 1 with RCOUR -0.5 the field shows 0.5
     * and the liquid-velocity box is ticked, which saveData turns back into -0.5. Flag 0 clears
     * both boxes and disables the field but leaves its value as seeded.
     */
    public void init() {
        // MOPR4
        switch (d_attr.getInt("T2REACT_ReactConstants_MOPR4")) {
            case 1:
                d_flstepCB.setSelected(false);
                break;
            case 2:
                d_flstepCB.setSelected(true);
                break;
            default:
                throw new RuntimeException("Invalid configuration");
        }

        // TIME LIMIT
        switch (d_attr.getInt("T2REACT_ReactConstants_RCOUR_FLAG")) {
            case 0:
                d_tlimCB.setSelected(false);
                d_cour.setEnabled(false);
                d_vlimCB.setSelected(false);
                break;
            case 1:
                d_tlimCB.setSelected(true);
                d_cour.setEnabled(true);
                double cour = d_attr.getDouble("T2REACT_ReactConstants_RCOUR");
                d_cour.setValue(Math.abs(cour));
                d_vlimCB.setSelected(cour < 0.0);
                break;
            default:
                throw new RuntimeException("Invalid Configuration");
        }
    }
}
