/*
 * Builds a Swing panel that shows a fracture material's properties, read from an Attributes
 * object, and keeps the rest of that material's values as plain fields edited through a separate
 * modal dialog. The constructor puts the read-only name and description, density, porosity, three
 * permeabilities, wet conductivity and specific heat into a GridBag panel at the top. It puts an
 * "Additional Material Data..." button at the bottom and copies every other attribute into private
 * fields. Pressing the button loads those fields into an EditMaterialDialogToughAdv and copies its
 * values back only when the dialog returns 1. Callers read the results through the getters: the
 * unit fields are converted to internal units, and the stored fields are returned as they are. The
 * grain, ice and critical-ice values are exchanged with the dialog only when the equation of state
 * is a HYDRATE.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obvalio.core.Attributes;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.mesh.MeshVoronoi;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;

/**
 * Gets the attributes from the fracture material property dialog's
 * fields.
 *
 */

public class FractureDataPanelTough extends guiPanel{

    private JLabel d_nmatLB;
    private JLabel d_desLB;

    private JLabel d_drokLB, d_pLB, d_xperLB, d_yperLB, d_zperLB,
        d_whcLB,d_sphLB;
    /**
     * Parent window for the dialog that the button's listener opens on each press.
     */
    private JFrame d_frame;
    /**
     * Source of every initial value; this class only reads from it, and edited values leave
     * through the getters.
     */
    private Attributes d_mat;
    private IEOS d_eos;

    /**
     * Both fields are made non-editable, so their text changes only through setName and setDescr.
     */
    private guiTextField d_name, d_describe;
    /**
     * Unit-aware fields: each keeps its value together with a unit, and its getter converts to the
     * internal unit when read.
     */
    private ValueField<UnitDouble> d_FRACdrok;
    /**
     * Porosity is a plain number with no unit and no range validator, unlike the unit fields
     * around it.
     */
    private guiDoubleField d_FRACpor;
    private ValueField<UnitDouble> d_FRACper1, d_FRACper2, d_FRACper3, 
        d_FRACcwet;
    private ValueField<UnitDouble> d_FRACspht;

    /**
     * Values with no widget on this panel: loaded in the constructor, replaced only when the
     * additional-data dialog is accepted, and returned by their getters.
     */
    private double d_FRACcom, d_FRACexpan, d_FRACcdry;
    private double d_FRACtortx;
    private double d_FRACgk;
    private double d_FRACxkd3, d_FRACxkd4;
    private double d_FRACfoc;

    /**
     * Stored in the attributes as an int, where any nonzero value means true.
     */
    private boolean d_FRACrpCustom;
    private int d_FRACirp;
    private double d_FRACrp1, d_FRACrp2, d_FRACrp3, d_FRACrp4,
        d_FRACrp5, d_FRACrp6, d_FRACrp7;

    private boolean d_FRACcpCustom;
    private int d_FRACicp;
    private double d_FRACcp1, d_FRACcp2, d_FRACcp3, d_FRACcp4,
        d_FRACcp5, d_FRACcp6, d_FRACcp7;

    private int d_FRACconDryEqWet;

    /**
     * Meaningful only when d_useDefFRACRGrain is false; if the attribute is undefined it stays at
     * Java's default of 0.0.
     */
    private double d_FRACrGrain;
    private boolean d_useDefFRACRGrain;

    /**
     * Read for every equation of state, but sent to and taken from the dialog only for a HYDRATE.
     */
    private double d_FRACxpIce;
    private double d_FRACsIceCr;

    /**
     * Get the material properties from the attributes object and place them
     * in the fields of this guiPanel.  The JFrame is the parent of the
     * dialog opened when the user presses the
     * Additional Material Data... button.
     * 
     * @param frame Parent for the additional material data dialog
     * @param mat Attributes object
     * @param eos Equation of state
     */

    public FractureDataPanelTough(
        JFrame frame, Attributes mat, IEOS eos
        ) {
        d_frame = frame;
        d_mat = mat;
        d_eos = eos;
        // Used only to fetch the default attributes whose result is fixed into the button listener
        // below.
        ObvaLioDoc doc = ObvaLio.document();

        // The field grid goes to NORTH and the button row to SOUTH.
        this.setLayout(new BorderLayout());

        JPanel cpan = new JPanel();
        cpan.setLayout(new GridBagLayout());

        //material name

        d_nmatLB = new JLabel("Name - MAT:");

        GridBagUtil.add(
            cpan,d_nmatLB,0,0,2,1,12,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // The name comes from the TOUGH_MATNAME attribute; nameIsModified later reports whether
        // the field changed.
        d_name = new guiTextField(d_mat.getString("TOUGH_MATNAME"));
        d_name.setHorizontalAlignment(JTextField.LEFT);

        GridBagUtil.add(
            cpan,d_name,2,0,1,1,12,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        d_name.setEditable(false);

        // material description

        d_desLB = new JLabel("Description:");
        GridBagUtil.add(
            cpan,d_desLB,0,1,1,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );
        d_describe = new guiTextField(d_mat.getString("MatDescr"));
        d_describe.setHorizontalAlignment(JTextField.LEFT);

        GridBagUtil.add(
            cpan,d_describe,1,1,2,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );
        d_describe.setEditable(false);

//      Density

        d_drokLB = new JLabel("Density - DROK:");
        GridBagUtil.add(
            cpan,d_drokLB,0,2,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // Density is shown in the unit that UnitSystem gives for DENSITY and is validated against
        // a lower bound of 0; getFRACDrok converts it back to Units.DENSITY.
        d_FRACdrok =
            ValueFields.udFld(
                Units.ud(
                    d_mat.getDouble("TOUGH_FRACDROK").doubleValue(),
                    Units.DENSITY
                    ),
                UnitDoubleVR.above( 0, Units.DENSITY, true ),
                UnitSystem.source( UnitType.DENSITY )
                );

        GridBagUtil.add(
            cpan,d_FRACdrok,2,2,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

//      Porosity

        d_pLB = new JLabel("Porosity - POR:");
        GridBagUtil.add(
            cpan,d_pLB,0,3,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // Unboxes the attribute's Double directly into the field.
        d_FRACpor =
            new guiDoubleField(d_mat.getDouble("TOUGH_FRACPOR").doubleValue());
        GridBagUtil.add(
            cpan,d_FRACpor,2,3,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // All permeability ValueFields are built the same way from their
        // attribute key, so a lambda function creates them.

        Function< String, ValueField<UnitDouble> > permValMask = opt -> {
            // Each call builds a new field from the captured d_mat, so the three permeabilities
            // share the same validator and display unit but not an instance.
            ValueField<UnitDouble> permVF =
                ValueFields.udFld(
                    Units.ud(
                        d_mat.getDouble(opt).doubleValue(),
                        Units.PERMEABILITY
                    ),
                    UnitDoubleVR.above( 0, Units.PERMEABILITY, true ),
                    UnitSystem.source( UnitType.PERMEABILITY )
                    );
            return permVF;
        };

        // If the mesh is voronoi, then there are two possible directions
        // with a non-zero permeability
        boolean ptype = 
            (ObvaLio.document().getMesh() instanceof MeshVoronoi);
        // On a Voronoi mesh the first permeability is labelled XY and the Y row is left out of the
        // grid.
        if (ptype) {
            d_xperLB = new JLabel("XY Permeability - PER(1):");
        }
        else {
            d_xperLB = new JLabel("X Permeability - PER(1):");
        }
        GridBagUtil.add(
            cpan,d_xperLB,0,4,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );
        d_FRACper1 = permValMask.apply("TOUGH_FRACPERMX");
        GridBagUtil.add(
            cpan,d_FRACper1,2,4,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        d_yperLB = new JLabel("Y Permeability - PER(2):");
        // The Y field is built even when it is not shown, so getFRACPer2 never meets a null field;
        // on a Voronoi mesh it returns the loaded TOUGH_FRACPERMY value unchanged.
        d_FRACper2 = permValMask.apply("TOUGH_FRACPERMY");
        if (!ptype) {
            // only need 3 permeability ValueFields
            GridBagUtil.add(
                cpan,d_yperLB,0,5,2,1,0,12,5,12,
                GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
                );
            GridBagUtil.add(
                cpan,d_FRACper2,2,5,1,1,0,0,5,12,
                GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
                );
        }

        d_zperLB = new JLabel("Z Permeability - PER(3):");
        GridBagUtil.add(
            cpan,d_zperLB,0,6,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );
        d_FRACper3 = permValMask.apply("TOUGH_FRACPERMZ");
        GridBagUtil.add(
            cpan,d_FRACper3,2,6,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // Wet conductivity is the only visible field also handed to the additional-data dialog,
        // converted to Units.CONDUCTIVITY at the moment the button is pressed.
        d_whcLB = new JLabel("Wet Heat Conductivity - CWET:");
        GridBagUtil.add(
            cpan,d_whcLB,0,7,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        d_FRACcwet =
            ValueFields.udFld(
                Units.ud(
                    d_mat.getDouble("TOUGH_FRACCWET").doubleValue(),
                    Units.CONDUCTIVITY
                    ),
                UnitDoubleVR.above( 0, Units.CONDUCTIVITY, true ),
                UnitSystem.source( UnitType.CONDUCTIVITY )
                );
        GridBagUtil.add(
            cpan,d_FRACcwet,2,7,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // specific heat

        d_sphLB = new JLabel("Specific Heat - SPHT:");
        GridBagUtil.add(
            cpan,d_sphLB,0,8,2,1,0,12,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // Specific heat is limited to the range 0 to 1.1E50 instead of the open lower bound used
        // for the other unit fields.
        d_FRACspht =
            ValueFields.udFld(
                Units.ud(
                    d_mat.getDouble("TOUGH_FRACSPHT").doubleValue(),
                    Units.SPECIFIC_HEAT
                    ),
                UnitDoubleVR.between(
                    0,1.1E50,Units.SPECIFIC_HEAT,true,true
                    ),
                UnitSystem.source( UnitType.SPECIFIC_HEAT )
                );

        GridBagUtil.add(
            cpan,d_FRACspht,2,8,1,1,0,0,5,12,
            GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST
            );

        // panel below with a button that opens a dialog with the
        // rest of the attribute data.
        JPanel epan = new JPanel();
        epan.setLayout(new GridBagLayout());
        JButton advButton = new JButton("Additional Material Data...");
        // The flag is computed once, from the document's default attributes at construction, and
        // is reused for every dialog opened later.
        AdvButtonListener abl =
            new AdvButtonListener(ToughDoc.isAlfredoCode(
                doc.getDefaultAttributes()
                ));
        advButton.addActionListener(abl);

        GridBagUtil.add(
            epan,Box.createHorizontalGlue(),0,0,1,1,0,0,0,0,
            GridBagConstraints.HORIZONTAL,1.0,0.0,GridBagConstraints.SOUTHEAST);

        GridBagUtil.add(
            epan,advButton,1,0,1,1,0,0,12,12,
            GridBagConstraints.NONE,1.0,0.0,GridBagConstraints.SOUTHEAST);

        // BorderLayout places by region, so the order of these two add calls does not affect the
        // layout.
        add(epan,BorderLayout.SOUTH);
        add(cpan,BorderLayout.NORTH);

        // Each stored value is unboxed from the attribute getter's result here, once; the panel
        // does not read d_mat again after the constructor.
        d_FRACcom = d_mat.getDouble("TOUGH_FRACCOM");
        d_FRACexpan = d_mat.getDouble("TOUGH_FRACEXPAN");
        d_FRACcdry = d_mat.getDouble("TOUGH_FRACCDRY");
        d_FRACconDryEqWet = d_mat.getInt("TOUGH_FRACConDryEqWet");
        d_FRACtortx = d_mat.getDouble("TOUGH_FRACTORTX");
        d_FRACgk = d_mat.getDouble("TOUGH_FRACGK");
        d_FRACxkd3 = d_mat.getDouble("TOUGH_FRACXKD3");
        d_FRACxkd4 = d_mat.getDouble("TOUGH_FRACXKD4");
        d_FRACfoc = d_mat.getDouble("TOUGH_FRACFOC");

        d_FRACirp = d_mat.getInt("TOUGH_FRACIRP");

        d_FRACrp1 = d_mat.getDouble("TOUGH_FRACRP1");
        d_FRACrp2 = d_mat.getDouble("TOUGH_FRACRP2");
        d_FRACrp3 = d_mat.getDouble("TOUGH_FRACRP3");
        d_FRACrp4 = d_mat.getDouble("TOUGH_FRACRP4");
        d_FRACrp5 = d_mat.getDouble("TOUGH_FRACRP5");
        d_FRACrp6 = d_mat.getDouble("TOUGH_FRACRP6");
        d_FRACrp7 = d_mat.getDouble("TOUGH_FRACRP7");

        d_FRACicp = d_mat.getInt("TOUGH_FRACICP");

        d_FRACcp1 = d_mat.getDouble("TOUGH_FRACCP1");
        d_FRACcp2 = d_mat.getDouble("TOUGH_FRACCP2");
        d_FRACcp3 = d_mat.getDouble("TOUGH_FRACCP3");
        d_FRACcp4 = d_mat.getDouble("TOUGH_FRACCP4");
        d_FRACcp5 = d_mat.getDouble("TOUGH_FRACCP5");
        d_FRACcp6 = d_mat.getDouble("TOUGH_FRACCP6");
        d_FRACcp7 = d_mat.getDouble("TOUGH_FRACCP7");

        // An int flag becomes a boolean by comparing with zero, e.g. 2 gives true and 0 gives
        // false.
        d_FRACrpCustom = d_mat.getInt("TOUGH_FRACRPCUSTOM").intValue() != 0;
        d_FRACcpCustom = d_mat.getInt("TOUGH_FRACCPCUSTOM").intValue() != 0;

        // An undefined grain attribute marks the default as in use and skips the read, which
        // leaves d_FRACrGrain at 0.0.
        d_useDefFRACRGrain = !d_mat.isDefined("TOUGH_FRACRGrain");
        if (!d_useDefFRACRGrain) {
            d_FRACrGrain = d_mat.getDouble("TOUGH_FRACRGrain");
        }

        d_FRACxpIce = d_mat.getDouble("TOUGH_FRACxpice");
        d_FRACsIceCr = d_mat.getDouble("TOUGH_FRACSicecr");
        
    }

    /** Sets material name.*/

    public void setName(String name){
        // Updates the read-only field's text.
        d_name.setText(name);
    }

    /** Sets description for the line underneath material name.*/

    public void setDescr(String descr){
        d_describe.setText(descr);
    }

    /**
     * Returns the constructor value or the last value taken from an accepted dialog.
     */
    public int getFRACConDryEqWet() {
        return d_FRACconDryEqWet;
    }


    /** Gets material name.*/

    public String getName(){
        return d_name.getText();
    }

    /** Determines if material name was changed.*/

    public boolean nameIsModified() {return d_name.isModified();}

    /** Determines if material description was changed.*/

    public boolean descrIsModified() {return d_describe.isModified();}

    /** Gets description for the line underneath material name.*/

    public String getDescription(){
        // A null text is turned into an empty string, so callers always receive a non-null
        // description.
        String desc = d_describe.getText();
        return desc != null ? desc : "";
    }

    /** Gets FRACDrok - fracture density.*/

    public double getFRACDrok(){
        // Converts whatever unit is on display to Units.DENSITY, so the caller gets the same
        // number whichever unit the user chose.
        return d_FRACdrok.getValue().getValue( Units.DENSITY );
    }

    /** Gets FRACPor - fracture porosity.*/

    public double getFRACPor(){
        // Returns the porosity as typed, with no unit conversion.
        return d_FRACpor.getValue().doubleValue();
    }

    /** Gets FRACPer1 - fracture X permeability.*/

    public double getFRACPer1(){
        // Returned in Units.PERMEABILITY; on a Voronoi mesh this field carries the XY value.
        return d_FRACper1.getValue().getValue( Units.PERMEABILITY );
    }

    /** Gets FRACPer2 - fracture Y permeability.*/

    public double getFRACPer2(){
        return d_FRACper2.getValue().getValue( Units.PERMEABILITY );
    }

    /** Gets FRACPer3 - fracture Z permeability.*/

    public double getFRACPer3(){
        return d_FRACper3.getValue().getValue( Units.PERMEABILITY );
    }

    /** Gets FRACCwet - fracture wet heat conductivity.*/

    public double getFRACCwet(){
        // Reads the live field, so it reflects edits made after the dialog was last opened.
        return d_FRACcwet.getValue().getValue( Units.CONDUCTIVITY );
    }

    /** Gets FRACSpht - fracture specific heat.*/

    public double getFRACSpht(){
        return d_FRACspht.getValue().getValue( Units.SPECIFIC_HEAT );
    }

    /**
     * This getter and the plain getters below return the constructor value, or the value taken
     * from the last accepted dialog.
     */
    public double getFRACCom(){
        return d_FRACcom;
    }

    public double getFRACExpan(){
        return d_FRACexpan;
    }

    public double getFRACCdry(){
        return d_FRACcdry;
    }

    public double getFRACTortx(){
        return d_FRACtortx;
    }

    public double getFRACGk(){
        return d_FRACgk;
    }

    public double getFRACXkd3(){
        return d_FRACxkd3;
    }

    public double getFRACXkd4(){
        return d_FRACxkd4;
    }

    public double getFRACFoc(){
        return d_FRACfoc;
    }

    public int getFRACIrp(){
        return d_FRACirp;
    }

    public double getFRACRp1(){
        return d_FRACrp1;
    }

    public double getFRACRp2(){
        return d_FRACrp2;
    }

    public double getFRACRp3(){
        return d_FRACrp3;
    }

    public double getFRACRp4(){
        return d_FRACrp4;
    }

    public double getFRACRp5(){
        return d_FRACrp5;
    }

    public double getFRACRp6(){
        return d_FRACrp6;
    }

    public double getFRACRp7(){
        return d_FRACrp7;
    }
    public int getFRACIcp(){
        return d_FRACicp;
    }

    public double getFRACCp1(){
        return d_FRACcp1;
    }

    public double getFRACCp2(){
        return d_FRACcp2;
    }

    public double getFRACCp3(){
        return d_FRACcp3;
    }

    public double getFRACCp4(){
        return d_FRACcp4;
    }

    public double getFRACCp5(){
        return d_FRACcp5;
    }

    public double getFRACCp6(){
        return d_FRACcp6;
    }

    public double getFRACCp7(){
        return d_FRACcp7;
    }

    /**
     * Reflects either the stored attribute flag, a later setter call or an accepted dialog,
     * whichever came last.
     */
    public boolean getFRACRpCustom(){
        return d_FRACrpCustom;
    }

    public boolean getFRACCpCustom(){
        return d_FRACcpCustom;
    }

    /**
     * The setters change only the cached field; the next dialog opened is seeded with the new
     * value.
     */
    public void setFRACRpCustom(boolean bool){
        d_FRACrpCustom = bool;
    }

    public void setFRACCpCustom(boolean bool){
        d_FRACcpCustom = bool;
    }

    /**
     * Returns 0.0 when the attribute was undefined and neither the setter nor an accepted dialog
     * has changed it.
     */
    public double getFRACRGrain() {
        return d_FRACrGrain;
    }

    public void setFRACRGrain( double rGrain ) {
        d_FRACrGrain = rGrain;
    }

    /**
     * Decides whether d_FRACrGrain is passed to the dialog; when true the dialog is not given a
     * grain value.
     */
    public void setUseDefFRACRGrain( boolean use ) {
        d_useDefFRACRGrain = use;
    }

    public boolean getUseDefFRACRGrain() {
        return d_useDefFRACRGrain;
    }

    public void setFRACSIceCr( double sIceCr ) {
        d_FRACsIceCr = sIceCr;
    }

    public double getFRACSIceCr() {
        return  d_FRACsIceCr;
    }

    public void setFRACXpIce( double xPIce ) {
        d_FRACxpIce = xPIce;
    }

    public double getFRACXpIce() {
        return d_FRACxpIce;
    }

    /**
     * Opens the additional-data dialog, seeds it from the panel's stored values and copies the
     * edited values back on acceptance.
     */
    private class AdvButtonListener implements ActionListener{

        /**
         * Fixed at construction from the document defaults and passed unchanged to every dialog.
         */
        private final boolean d_isABVersion;

        public AdvButtonListener(boolean isABVersion) {
            d_isABVersion = isABVersion;
        }
        
        public void actionPerformed(ActionEvent a){

            // A new dialog is built on each press, so nothing carries over between presses except
            // the values stored in this panel.
            EditMaterialDialogToughAdv dlg = new EditMaterialDialogToughAdv(
                d_frame,d_mat,1,d_eos,d_isABVersion);

            // Seeds the dialog with the current cached values, so a re-opened dialog shows the
            // last accepted edits, not the original attributes.
            dlg.setCom(d_FRACcom);
            dlg.setExpan(d_FRACexpan);
            dlg.setConDryEqWet(d_FRACconDryEqWet);
            dlg.setCdry(d_FRACcdry);
            dlg.setCwet( d_FRACcwet.getValue().getValue( Units.CONDUCTIVITY ) );

            dlg.setTortx(d_FRACtortx);
            dlg.setGk(d_FRACgk);
            dlg.setXkd3(d_FRACxkd3);
            dlg.setXkd4(d_FRACxkd4);
            dlg.setFoc(d_FRACfoc);

            dlg.setRpCustom(d_FRACrpCustom);
            dlg.setIrp(d_FRACirp);
            dlg.setRp1(d_FRACrp1);
            dlg.setRp2(d_FRACrp2);
            dlg.setRp3(d_FRACrp3);
            dlg.setRp4(d_FRACrp4);
            dlg.setRp5(d_FRACrp5);
            dlg.setRp6(d_FRACrp6);
            dlg.setRp7(d_FRACrp7);

            dlg.setCpCustom(d_FRACcpCustom);
            dlg.setIcp(d_FRACicp);
            dlg.setCp1(d_FRACcp1);
            dlg.setCp2(d_FRACcp2);
            dlg.setCp3(d_FRACcp3);
            dlg.setCp4(d_FRACcp4);
            dlg.setCp5(d_FRACcp5);
            dlg.setCp6(d_FRACcp6);
            dlg.setCp7(d_FRACcp7);

            // set new EOSH parameters
            if (d_eos instanceof HYDRATE) {
                // The grain value is sent only when the default is off, so the dialog never
                // receives an unset 0.0.
                dlg.setUseDefRGrain( d_useDefFRACRGrain );
                if (!d_useDefFRACRGrain) {
                    dlg.setRGrain( d_FRACrGrain );
                }
                dlg.setXpIce( d_FRACxpIce );
                dlg.setSIceCr( d_FRACsIceCr );
            }


            // Blocks until the dialog closes; any return other than 1 leaves every stored value as
            // it was.
            int ret = dlg.doModal();

            // if the dialog was accepted, take over its values

            if (ret==1){

                // Overwrites the cached values with the dialog's, in the same groups in which they
                // were sent.
                d_FRACcom = dlg.getCom();
                d_FRACexpan = dlg.getExpan();

                d_FRACcdry = dlg.getCdry();
                d_FRACconDryEqWet = dlg.getConDryEqWet();

                d_FRACtortx = dlg.getTortx();

                d_FRACgk =  dlg.getGk();
                d_FRACxkd3 =  dlg.getXkd3();
                d_FRACxkd4 =  dlg.getXkd4();
                d_FRACfoc =  dlg.getFoc();

                d_FRACrpCustom = dlg.getRpCustom();
                d_FRACirp =  dlg.getIrp();
                d_FRACrp1 =  dlg.getRp1();
                d_FRACrp2 =  dlg.getRp2();
                d_FRACrp3 =  dlg.getRp3();
                d_FRACrp4 =  dlg.getRp4();
                d_FRACrp5 =  dlg.getRp5();
                d_FRACrp6 =  dlg.getRp6();
                d_FRACrp7 =  dlg.getRp7();

                d_FRACcpCustom = dlg.getCpCustom();
                d_FRACicp = dlg.getIcp();
                d_FRACcp1 =  dlg.getCp1();
                d_FRACcp2 =  dlg.getCp2();
                d_FRACcp3 =  dlg.getCp3();
                d_FRACcp4 =  dlg.getCp4();
                d_FRACcp5 =  dlg.getCp5();
                d_FRACcp6 =  dlg.getCp6();
                d_FRACcp7 =  dlg.getCp7();

                // set new EOSH parameters
                if (d_eos instanceof HYDRATE) {
                    // If the dialog reports the default in use, d_FRACrGrain keeps its previous
                    // value but is ignored until the default is turned off.
                    d_useDefFRACRGrain = dlg.getUseDefRGrain();
                    if (!d_useDefFRACRGrain) {
                        d_FRACrGrain = dlg.getRGrain();
                    }
                    d_FRACxpIce = dlg.getXpIce();
                    d_FRACsIceCr = dlg.getSIceCr();
                }
            }
        }
    }
}
