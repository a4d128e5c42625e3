/*
 * Form for editing an EOS9's reference water properties plus two optional settings, irreducible
 * saturation and water table elevation. The constructor fills each field from the EOS, and
 * saveData writes every field back into the EOS. validateData rejects the irreducible option when
 * the document's materials mix TOUGH_IRP 7 with other values or use 1, 2 or 5. saveData performs
 * none of these checks itself.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.units.UnitDouble;

public class EOS9OptionsPanel extends SavePanel
{
    private EOS9 d_eos;
    /**
     * Attributes whose TOUGH_IRP decides which irreducible value saveData stores.
     */
    private Attributes d_attr;

    private ValueField<UnitDouble>  d_refPressure;
    private ValueField<UnitDouble>  d_refTemp;
    private ValueField<UnitDouble>  d_density;
    private ValueField<UnitDouble>  d_viscosity;
    private guiDoubleField  d_compress;

    private guiCheckBox       d_irreducableCK;
    private guiCheckBox       d_elevationCK;
    private guiDoubleField  d_elevation;

    /**
     * Construct a new EOS9OptionsPanel
     * @param attr The attributes
     * @param eos The EOS9 to edit
     */
    public EOS9OptionsPanel(Attributes attr, EOS9 eos){
        d_attr = attr;
        d_eos = eos;

        // Each unit field is built from the stored value, its Units constant and the unit system's
        // source unit for that type; saveData reads the value back with the same Units constant.
        d_refPressure = ValueFields.udFld(eos.getWaterProperty( EOS9.WATER_REF_PRESSURE ),
                Units.PRESSURE,
                UnitSystem.source( UnitType.PRESSURE ));
        d_refTemp = ValueFields.udFld(eos.getWaterProperty( EOS9.WATER_REF_TEMP ),
                Units.TEMPERATURE,
                UnitSystem.source( UnitType.TEMPERATURE ));
        d_density = ValueFields.udFld(eos.getWaterProperty( EOS9.WATER_DENSITY ),
                Units.DENSITY,
                UnitSystem.source( UnitType.DENSITY ));
        d_viscosity = ValueFields.udFld( eos.getWaterProperty( EOS9.WATER_VISCOSITY ),
                Units.VISCOSITY,
                UnitSystem.source( UnitType.VISCOSITY ));
        // Compressibility has no unit type and uses a plain number field.
        d_compress = new guiDoubleField( eos.getWaterProperty( EOS9.WATER_COMPRESS ));

        // The box starts ticked exactly when the irreducible property is defined; its stored
        // number is not shown in the form.
        d_irreducableCK = new guiCheckBox( "Force Irreducable Saturation", eos.isDefinedWaterProperty( EOS9.WATER_IRREDUCE ));
        d_elevationCK = new guiCheckBox( "Specify Water Table Elevation:" );
        d_elevation = new guiDoubleField();
        // Ties the elevation field to its checkbox.
        LinkStatus.link( d_elevationCK, new Component[]{ d_elevation } );
        if ( eos.isDefinedWaterProperty( EOS9.WATER_ELEVATION ))
        {
            d_elevationCK.setSelected( true );
            d_elevation.setValue( eos.getWaterProperty( EOS9.WATER_ELEVATION ));
        }
        else
        {
            d_elevationCK.setSelected( false );
            // With no elevation stored the field shows 0.0, which saveData discards while the box
            // stays unticked.
            d_elevation.setValue( 0.0 );
        }

        int y = 0;
        setLayout( new GridBagLayout() );

        // y moves down one row per property, and this header spans both columns.
        GridBagUtil.add( this, new guiLabel( "Specify Simulation Water Properties" ), 0, y++, 2, 1, 12, 12, 6, 12 );

        GridBagUtil.add( this, new guiLabel( "Reference Pressure:" ), 0, y, 1, 1, 0, 18, 6, 12, 0, 0.0, 0.0, 17 );
        GridBagUtil.add( this, d_refPressure, 1, y, 1, 1, 0, 0, 6, 12 );
        y++;
        GridBagUtil.add( this, new guiLabel( "Reference Temperature:" ), 0, y, 1, 1, 0, 18, 6, 12, 0, 0.0, 0.0, 17 );
        GridBagUtil.add( this, d_refTemp, 1, y, 1, 1, 0, 0, 6, 12 );
        y++;
        GridBagUtil.add( this, new guiLabel( "Liquid Density:" ), 0, y, 1, 1, 0, 18, 6, 12, 0, 0.0, 0.0, 17 );
        GridBagUtil.add( this, d_density, 1, y, 1, 1, 0, 0, 6, 12 );
        y++;
        GridBagUtil.add( this, new guiLabel( "Liquid Viscosity:" ), 0, y, 1, 1, 0, 18, 6, 12, 0, 0.0, 0.0, 17 );
        GridBagUtil.add( this, d_viscosity, 1, y, 1, 1, 0, 0, 6, 12 );
        y++;
        GridBagUtil.add( this, new guiLabel( "Liquid Compressibility:" ), 0, y, 1, 1, 0, 18, 12, 12, 0, 0.0, 0.0, 17 );
        GridBagUtil.add( this, d_compress, 1, y, 1, 1, 0, 0, 12, 12 );

        // Fixed rows 10 to 12 leave empty rows after the properties; GridBagLayout gives empty
        // rows no height, so they add no space.
        GridBagUtil.add( this, new guiLabel( "Additional Simulation Parameters" ), 0, 10, 2, 1, 0, 12, 6, 12 );
        GridBagUtil.add( this, d_irreducableCK, 0, 11, 1, 1, 0, 18, 6, 12 );
        GridBagUtil.add( this, d_elevationCK, 0, 12, 1, 1, 0, 18, 12, 12 );
        GridBagUtil.add( this, d_elevation, 1, 12, 1, 1, 0, 0, 12, 12 );

        GridBagUtil.addGlue( this );
    }

    /** Move the data from the fields to the EOS */
    public void saveData(){
        d_eos.setWaterProperty( EOS9.WATER_REF_PRESSURE, d_refPressure.getValue().get( Units.PRESSURE ) );
        d_eos.setWaterProperty( EOS9.WATER_REF_TEMP, d_refTemp.getValue().get( Units.TEMPERATURE ) );
        d_eos.setWaterProperty( EOS9.WATER_DENSITY, d_density.getValue().get( Units.DENSITY ) );
        d_eos.setWaterProperty( EOS9.WATER_VISCOSITY, d_viscosity.getValue().get( Units.VISCOSITY ) );
        // The plain number fields are cast to Double, while the unit fields are converted to the
        // EOS's units.
        d_eos.setWaterProperty( EOS9.WATER_COMPRESS, (Double) d_compress.getValue() );

        if ( d_irreducableCK.isSelected() )
        {
            // Stores 1, or 2 when this element's TOUGH_IRP is 7; unticking removes the key, so
            // isDefinedWaterProperty becomes false.
            double irp = 1;
            if (d_attr.getInt("TOUGH_IRP").intValue() == 7){
                irp = 2;
            }
            d_eos.setWaterProperty( EOS9.WATER_IRREDUCE, irp );
        }
        else
            d_eos.removeWaterProperty( EOS9.WATER_IRREDUCE );

        // Elevation is stored only while its box is ticked; otherwise any earlier value is
        // removed.
        if ( d_elevationCK.isSelected() )
            d_eos.setWaterProperty( EOS9.WATER_ELEVATION, (Double) d_elevation.getValue() );
        else
            d_eos.removeWaterProperty( EOS9.WATER_ELEVATION );
    }

    /**
     * Validate the data in this panel
     * @return true if valid
     */
    public boolean validateData( boolean changeFocus, boolean checkAllFields ){

        // SavePanel's field checks run first, and a failure there returns before the materials are
        // scanned.
        if( !super.validateData( changeFocus, checkAllFields ) )
            return false;
        // Rejected when the box is ticked and either the materials mix IRP 7 with other values, as
        // in {7, 3}, or any material uses 1, 2 or 5, as in {3, 1}; {7, 7} and {3, 4} both pass.
        if ( d_irreducableCK.isSelected() && ( (!EOS9.noIRP7() && !EOS9.allIRP7()) || !EOS9.noIRP125()) ){
        	JOptionPane.showMessageDialog( this,
                    "Irreducable saturation is not available.\nThe relative permeability options for at least\none material exclude this option.",
                    "Irreducable Error",
                    JOptionPane.ERROR_MESSAGE );
           return false;
        }
        return true;
    }
}
