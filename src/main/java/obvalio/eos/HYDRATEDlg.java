/*
 * Modal Swing dialog that shows and edits the hydrate equation-of-state parameters that a HYDRATE
 * object keeps in an Attributes set, each addressed by an integer key. The constructor builds
 * three tabs: Hydrate, Inhibitor and Kinetic. The Inhibitor tab gets input fields only when the
 * EOS mode has bit 8 set, and the Kinetic tab only when bit 2 is set; otherwise the tab holds
 * explanatory text. The constructor ends by calling loadData to copy the stored values into the
 * fields, and doModal calls saveData to write them back only when the dialog returns 1. Both
 * methods test the same mode bits as the constructor, because fields for an unset bit are never
 * created. Three PolyFuncEditor helpers each keep one polynomial function, editable through a
 * nested dialog, until saveData stores it.
 */
package obvalio.eos;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import obvalio.core.Attributes;
import obvalio.value.EditPolyFuncDlg;
import obvalio.value.PolyFunc;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.DoubleVR;

public class HYDRATEDlg extends guiDialog
{
    /**
     * Attribute set passed to every get/set call on d_eos; the dialog reads and writes values only
     * through d_eos with this set and a key.
     */
    private Attributes  d_attr;
    private HYDRATE     d_eos;

    private guiTextField    d_nameG;
    private guiDoubleField  d_hydrN;
    private guiDoubleField  d_moleF;

    /**
     * Both buttons join one ButtonGroup in the constructor, so selecting one clears the other; key
     * 18 stores 1 for Kamath and 0 for Moridis.
     */
    private guiRadioButton  d_kamathFeqOption, d_moridisFeqOption;

    /**
     * Editors for the polynomial functions under keys 7 (ThC), 9 (SpH) and 11 (Rho), each a
     * function of T.
     */
    private PolyFuncEditor  d_thc;
    private PolyFuncEditor  d_sph;
    private PolyFuncEditor  d_rho;

    /**
     * Inhibitor fields (keys 12 to 16); these stay null unless mode bit 8 was set when the dialog
     * was built.
     */
    private guiDoubleField  d_tMaxOff;
    private guiDoubleField  d_cMaxOff;
    private guiDoubleField  d_mwInhib;
    private guiDoubleField  d_dInhib;
    private guiDoubleField  d_hInhSol;

    /**
     * Kinetic fields (keys 20 to 22); these stay null unless mode bit 2 was set when the dialog
     * was built.
     */
    private guiDoubleField  d_activEn;
    private guiDoubleField  d_inRateK0;
    private guiDoubleField  d_areaFactor;

    private JTabbedPane     d_mainPanel;
    private guiPanel        d_hydratePanel;
    private guiPanel        d_inhibitorPanel;
    private guiPanel        d_kineticPanel;

    public HYDRATEDlg(JFrame frame, HYDRATE eos, Attributes attr)
    {
        super(frame, "Hydrate Properties", 9);
        d_attr = attr;
        d_eos = eos;

        guiPanel pane = getDialogPane();
        pane.setLayout(new GridBagLayout());

        // These starting values show only until loadData runs at the end of the constructor; it
        // replaces the text and both numbers with stored values.
        d_nameG = new guiTextField("CH4");
        d_hydrN = new guiDoubleField(6.0);
        d_moleF = new guiDoubleField(1.0);
        d_kamathFeqOption = new guiRadioButton("Kamath");
        d_moridisFeqOption = new guiRadioButton("Moridis", true);

        // The gas name is display only: loadData fills it from getGasNames and saveData never
        // writes it back.
        d_nameG.setEditable(false);
        d_hydrN.setEditable(true);
        // Ranges are attached to the fields here; the hydration number is limited to 0..10 and the
        // mole fraction to 0..1.
        d_hydrN.setValueRange(DoubleVR.between(0.0, 10.0, true, true));
        d_moleF.setEditable(true);
        d_moleF.setValueRange(DoubleVR.between(0.0, 1.0, true, true));

        d_thc = new PolyFuncEditor(7, "ThC", "T");
        d_sph = new PolyFuncEditor(9, "SpH", "T");
        d_rho = new PolyFuncEditor(11, "Rho", "T");

        ButtonGroup group = new ButtonGroup();
        group.add(d_kamathFeqOption);
        group.add(d_moridisFeqOption);

        // Each label goes in column 0 and its field in column 1 on the same row; only the second
        // add uses row++, so both share a row. Traced: name 0, hydration number 1, mole fraction
        // 2, ThC 3, SpH 4, Rho 5, heading 6, Kamath 7, Moridis 8.
        int row = 0;
        d_hydratePanel = new guiPanel(new GridBagLayout());
        // The first row gets a top inset of 18 and later rows 0, which gives the panel a top
        // margin without extra rows.
        GridBagUtil.add(d_hydratePanel, new guiLabel("Name of Hydrate-forming Gas(es):"),
                0, row, 1,1, 18,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_nameG, 1, row++, 1,1, 18,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, new guiLabel("Hydration Number:"),
                0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_hydrN, 1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, new guiLabel("Mole Fraction:"),
                0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_moleF, 1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, new guiLabel("Thermal Conductivity (ThC):"),
                0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        // The function text goes in column 1 and its Edit button in column 3; column 2 is left
        // empty.
        GridBagUtil.add(d_hydratePanel, d_thc.d_label,
                1, row, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_thc.d_btn,
                3, row++, 1,1, 0,0,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, new guiLabel("Specific Heat (SpH):"),
                0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_sph.d_label,
                1, row, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_sph.d_btn,
                3, row++, 1,1, 0,0,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, new guiLabel("Density (Rho):"),
                0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_rho.d_label,
                1, row, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_rho.d_btn,
                3, row++, 1,1, 0,0,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        // The heading advances the row by itself, so each radio button gets its own row below it,
        // with a left inset of 24 instead of 12 to indent it.
        GridBagUtil.add(d_hydratePanel, new guiLabel("Phase Relationships:"),
                0, row++, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        GridBagUtil.add(d_hydratePanel, d_kamathFeqOption,
                0, row++, 1,1, 0,24,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
        // A bottom inset of 18 on the last row gives the panel a bottom margin.
        GridBagUtil.add(d_hydratePanel, d_moridisFeqOption,
                0, row++, 1,1, 0,24,18,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

        // mode bit 8: inhibitor model included
        if ((d_eos.getMode() & 8) > 0)
        {
            d_tMaxOff = new guiDoubleField();
            d_cMaxOff = new guiDoubleField();
            d_mwInhib = new guiDoubleField();
            d_dInhib = new guiDoubleField();
            d_hInhSol = new guiDoubleField();

            // d_tMaxOff gets no range, so any double is accepted; the other four inhibitor values
            // are limited to 0..1 or to above zero.
            d_cMaxOff.setValueRange(DoubleVR.between(0.0, 1.0, true, true));
            d_mwInhib.setValueRange(DoubleVR.above(0.0, true));
            d_dInhib.setValueRange(DoubleVR.above(0.0, true));
            d_hInhSol.setValueRange(DoubleVR.above(0.0, true));

            // The row counter is reused for a new panel, so it starts again at the top.
            row=0;
            d_inhibitorPanel = new guiPanel(new GridBagLayout());
            GridBagUtil.add(d_inhibitorPanel, new guiLabel("Induced Reference Temperature Depression:"),
                    0, row, 1,1, 18,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, d_tMaxOff,
                    1, row++, 1,1, 18,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, new guiLabel("Reference Mole Fraction in the Aqueous Phase:"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, d_cMaxOff,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, new guiLabel("Molecular Weight:"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, d_mwInhib,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, new guiLabel("Density:"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, d_dInhib,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, new guiLabel("Specific Enthalpy of Dissolution:"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_inhibitorPanel, d_hInhSol,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.addGlue(d_inhibitorPanel);
        }
        else
        {
            // The tab is still added when inhibitors are off, so the dialog always shows the same
            // three tabs; only their contents change.
            d_inhibitorPanel = new DisabledOptionPanel(
                    "Inhibitor data not required: inhibitors are currently not included.",
                    "To include inhibitors, go to the Properties/Global Properties... dialog,\n"+
                    "and click on the EOS tab.");
        }

        // mode bit 2: kinetic (non-equilibrium) model
        if ((d_eos.getMode() & 2) > 0)
        {
            d_activEn = new guiDoubleField();
            d_inRateK0 = new guiDoubleField();
            d_areaFactor = new guiDoubleField();

            // d_inRateK0 gets no range here, unlike the other two kinetic fields.
            d_activEn.setValueRange(DoubleVR.above(0.0, true));
            d_areaFactor.setValueRange(DoubleVR.above(0.0, true));

            row=0;
            d_kineticPanel = new guiPanel(new GridBagLayout());
            GridBagUtil.add(d_kineticPanel, new guiLabel("Activation Energy for Dissociation:"),
                    0, row, 1,1, 18,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_kineticPanel, d_activEn,
                    1, row++, 1,1, 18,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_kineticPanel, new guiLabel("Intrinsic Hydration Reaction Constant (K0):"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_kineticPanel, d_inRateK0,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_kineticPanel, new guiLabel("Area Adjustment Factor:"),
                    0, row, 1,1, 0,12,6,12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(d_kineticPanel, d_areaFactor,
                    1, row++, 1,1, 0,0,6,12, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.addGlue(d_kineticPanel);
        }
        else
        {
            d_kineticPanel = new DisabledOptionPanel(
                    "Kinetic data not required: the current model is set to equilibrium.",
                    "To change the model, go to the Properties/Global Properties... dialog,\n"+
                    "and click on the EOS tab.");
        }

        d_mainPanel = new JTabbedPane();
        d_mainPanel.addTab ("Hydrate", d_hydratePanel);
        d_mainPanel.addTab ("Inhibitor", d_inhibitorPanel);
        d_mainPanel.addTab ("Kinetic", d_kineticPanel);
        GridBagUtil.add(pane, d_mainPanel, 0,0,1,1, 0,0,0,0, GridBagConstraints.BOTH, 1.0, 1.0);

        // The preferred height from the layout is kept while the width is fixed at 450.
        Dimension psize = getPreferredSize();
        psize.width = 450;
        setSize(psize);

        // This must come after every field and editor exists, because loadData writes into all of
        // them, including the optional ones for the set mode bits.
        loadData();
    }

    @Override
    public int doModal()
    {
        // Only a result of 1 saves; any other result leaves the attributes as they were, and edits
        // made in the fields or in nested polynomial dialogs are dropped.
        int res = super.doModal();
        if (res == 1) {
            saveData();
        }
        return res;
    }

    public boolean saveData()
    {
        // Mode is read again, and each optional block below is guarded by the same bit as in the
        // constructor, since the fields for an unset bit are null.
        int mode = d_eos.getMode();

        // getValue is cast to Double; keys 4 and 5 receive the hydration number and the mole
        // fraction.
        d_eos.setDoubleParam(d_attr,4,     (Double)d_hydrN.getValue());
        d_eos.setDoubleParam(d_attr,5,     (Double)d_moleF.getValue());
        // Each editor writes its current PolyFunc, which the nested Edit dialog may already have
        // replaced, under its own key.
        d_thc.save();
        d_sph.save();
        d_rho.save();
        // The ButtonGroup keeps exactly one option selected, so this gives 1 for Kamath and 0
        // otherwise.
        int model  = (d_kamathFeqOption.isSelected() ? 1 : 0);
        d_eos.setIntParam(d_attr,18,model);

        if ((mode & 8) > 0)
        {
            d_eos.setDoubleParam(d_attr,12,   (Double)d_tMaxOff.getValue());
            d_eos.setDoubleParam(d_attr,13,   (Double)d_cMaxOff.getValue());
            d_eos.setDoubleParam(d_attr,14,   (Double)d_mwInhib.getValue());
            d_eos.setDoubleParam(d_attr,15,   (Double)d_dInhib.getValue());
            d_eos.setDoubleParam(d_attr,16,   (Double)d_hInhSol.getValue());
        }

        if ((mode & 2) > 0)
        {
            d_eos.setDoubleParam(d_attr,20,(Double)d_activEn.getValue());
            d_eos.setDoubleParam(d_attr,21,(Double)d_inRateK0.getValue());
            d_eos.setDoubleParam(d_attr,22,(Double)d_areaFactor.getValue());
        }

        return true;
    }

    public void loadData()
    {
        int mode = d_eos.getMode();

        // Fixed fields are filled every time; the polynomial editors then fetch their functions
        // and refresh their text.
        d_nameG.setText(d_eos.getGasNames());
        d_hydrN.setValue(d_eos.getDoubleParam(d_attr, 4));
        d_moleF.setValue(d_eos.getDoubleParam(d_attr, 5));
        d_thc.load();
        d_sph.load();
        d_rho.load();

        // Only the value 1 selects Kamath; 0 or any other value selects Moridis, which matches the
        // button selected by default in the constructor.
        int m = d_eos.getIntParam(d_attr,18);
        if (m == 1)
            d_kamathFeqOption.setSelected(true);
        else
            d_moridisFeqOption.setSelected(true);

        if ((mode & 8) > 0)
        {
            d_tMaxOff.setValue(d_eos.getDoubleParam(d_attr, 12));
            d_cMaxOff.setValue(d_eos.getDoubleParam(d_attr, 13));
            d_mwInhib.setValue(d_eos.getDoubleParam(d_attr, 14));
            d_dInhib.setValue(d_eos.getDoubleParam(d_attr, 15));
            d_hInhSol.setValue(d_eos.getDoubleParam(d_attr, 16));
        }

        if ((mode & 2) > 0)
        {
            d_activEn.setValue(d_eos.getDoubleParam(d_attr, 20));
            d_inRateK0.setValue(d_eos.getDoubleParam(d_attr, 21));
            d_areaFactor.setValue(d_eos.getDoubleParam(d_attr, 22));
        }
    }

    /**
     * Keeps a working PolyFunc for one key together with its read-only text and Edit button. Edits
     * made through the button replace only the working copy, and the attributes change only when
     * save runs from the outer dialog's saveData.
     */
    private class PolyFuncEditor
    {
        private final JButton d_btn;
        private final guiTextField    d_label;
        private final String d_funcOf;
        private final int    d_key;

        private PolyFunc  d_polyFunc;

        public PolyFuncEditor(int key, final String funcFor, final String funcOf)
        {
            d_key = key;
            d_funcOf = funcOf;
            d_label = new guiTextField();
            d_label.setEditable(false);
            d_btn = new JButton("Edit...");
            // Clicking opens EditPolyFuncDlg on the current function; only a result of 1 replaces
            // d_polyFunc and refreshes the text, so cancelling keeps the previous function.
            d_btn.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The nested dialog is parented to the application's active frame, not to this
                    // dialog; funcOf and funcFor give it the variable name and the function label.
                    EditPolyFuncDlg dlg = new EditPolyFuncDlg(Application.getApp().getActiveFrame(),
                            d_polyFunc, funcOf, funcFor);
                    if( dlg.doModal() == 1 ){
                        d_polyFunc = dlg.saveData();
                        updatePolyLabel();
                    }
                }
            });
        }


        /**
         * loadData in the outer constructor calls this before the dialog is shown, so d_polyFunc
         * holds the stored function by the time the button can be clicked.
         */
        public void load()
        {
            d_polyFunc = d_eos.getPolyFuncParam(d_attr, d_key);
            updatePolyLabel();
        }

        public void save()
        {
            d_eos.setPolyFuncParam(d_attr,d_key,d_polyFunc);
        }

        /**
         * Rebuilds the displayed text from d_polyFunc with d_funcOf as the variable name; it is
         * called after load and after each accepted edit.
         */
        private void updatePolyLabel()
        {
            String txt = EditPolyFuncDlg.getPolyFuncString(d_polyFunc, null, d_funcOf);
            d_label.setText(txt);
        }
    }

    /**
     * Text-only panel for a tab whose option is off. Each line of text becomes its own label,
     * placed one row below the last.
     */
    private class DisabledOptionPanel extends guiPanel
    {
        guiLabel myLabel;
        /**
         * Shared by both addText calls, and ++row increments before use, so the first label goes
         * in row 1 and the lines of the second text follow those of the first.
         */
        int row=0;


        public DisabledOptionPanel(String txt1, String txt2)
        {
            super(new GridBagLayout());
            addText(txt1);
            addText(txt2);
        }

        private void addText(String txt)
        {
            // Splitting on newline makes each line its own label. Traced for the inhibitor panel:
            // the first text gives row 1, and the second, holding one newline, gives rows 2 and 3.
            // StringTokenizer yields no empty tokens, so repeated newlines add no blank rows.
            StringTokenizer st = new StringTokenizer(txt,"\n");
            while (st.hasMoreTokens()) {
                myLabel = new guiLabel(st.nextToken());
                GridBagUtil.add(this,  myLabel, 0, ++row, 1,1, 0,12,0,12);
            }
        }
    }
}
