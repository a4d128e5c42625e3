/*
 * Adds a "well from file" production option and one checkbox-plus-panel row per injection type to
 * the production and injection layout built by SSPanel. addProductionControls creates the file
 * controls only when the factory is a REPCellFactory. addInjectionControls creates one row for
 * each index the factory reports as an injection type. Both seed their controls from the shared
 * d_typeSets and d_typeActive state. saveData writes a fresh Attributes set, or null when
 * unchecked, back into d_typeSets for each modified row and passes that type index to commitBC.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagConstraints;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.units.UnitDouble;

public abstract class SSPanelEOS
    extends SSPanel
{
    /* file source */
    protected guiCheckBox d_fileOn;
    /**
     * Stays null when the factory is not a REPCellFactory, which is why isSSOn and saveData test
     * d_fileOn for null before using the file controls.
     */
    protected WellFileControl d_wellFile;
    protected ValueField<UnitDouble> d_wellFilePI;

    /**
     * Type index of "FILE" from the factory's parseType. The seeding check below treats a negative
     * value as not present.
     */
    private int FILE;

    /* injection stuff */
    private int d_numInj;
    /**
     * Type indices into d_typeSets and d_typeActive. Position ii here matches position ii in
     * d_injPanels and d_injCheckBoxes, and is also the index passed to getInjectionName.
     */
    private int[] d_injIndicies;
    protected RateEnthalpyPanel[] d_injPanels;
    protected guiCheckBox[] d_injCheckBoxes;

    public SSPanelEOS(REPFactory factory,ToughDoc doc) {
        super(factory,doc);
    }

    /**
     * Reports on if the base panel is on, the file checkbox is selected, or any injection checkbox
     * is selected. It iterates d_injCheckBoxes directly, so addInjectionControls must have run
     * first.
     */
    @Override
    public boolean isSSOn() {
        if (super.isSSOn())
            return true;
        else if (d_fileOn != null && d_fileOn.isSelected())
            return true;
        for(int ii=0;ii<d_injCheckBoxes.length;ii++)
            if(d_injCheckBoxes[ii] != null && d_injCheckBoxes[ii].isSelected())
                return true;
        return false;
    }

    @Override
    protected int addProductionControls(int col,int row,int colSpan) {
        // The base controls are laid out first, and the row they return is where the file controls
        // start.
        row = super.addProductionControls(col,row,colSpan);
        if (getFactory() instanceof REPCellFactory) {
            FILE = getFactory().parseType("FILE");

            d_fileOn = new guiCheckBox(" Well from File:");

            // The checkbox is preselected and filled from the existing set only when FILE is a
            // valid index, BC 0 has that set defined, and every BC shares it. Otherwise the file
            // control starts empty and PI starts at 0.0.
            if (FILE >= 0 &&
                getFactory().isBCAttributeSetDefined(0,FILE) &&
                getFactory().allSameBC(FILE)) {
                d_fileOn.setSelected(true);
                d_wellFile = new WellFileControl(
                    d_typeSets[FILE].getString("TOUGH_TITLE")
                );
                // PI is read from TOUGH_GX as a volume and shown in the source unit system.
                // saveData writes it back under the same key and unit.
                d_wellFilePI = ValueFields.udFld(
                    d_typeSets[FILE].getUD("TOUGH_GX", Units.VOLUME),
                    UnitSystem.source(UnitType.VOLUME)
                );
            }
            else {
                d_fileOn.setSelected(false);
                d_wellFile = new WellFileControl();
                d_wellFilePI = ValueFields.udFld(
                    0.0, Units.VOLUME, UnitSystem.source(UnitType.VOLUME)
                );
            }

            guiLabel piLabel = new guiLabel("Productivity Index - PI:");
            // Ties the file field, PI field and their label to the checkbox's state.
            LinkStatus.link(d_fileOn,
                new Component[] {d_wellFile,d_wellFilePI,piLabel}
            );

            GridBagUtil.add(this,d_fileOn,col,row,1,1,0,30,6,12);
            // The checkbox and file field share the first row, and the label and PI field take the
            // second. The PI field sits at absolute column colSpan-1, right-aligned.
            GridBagUtil.add(this,d_wellFile,col+1,row,colSpan-1,1,0,0,6,12,GridBagConstraints.HORIZONTAL,1.0,0.0,
              GridBagConstraints.WEST);
            GridBagUtil.add(this,piLabel,col+1,row+1,colSpan-2,1,0,0,11,12,GridBagConstraints.HORIZONTAL,1.0,0.0,
              GridBagConstraints.WEST);
            GridBagUtil.add(this,d_wellFilePI,colSpan-1,row+1,1,1,0,0,11,12,GridBagConstraints.NONE,0.0,0.0,
              GridBagConstraints.EAST);
        }

        // Advances by two rows even when the file controls were not added, so the injection
        // section always starts two rows below the base controls.
        return row+2;
    }

    @Override
    protected int addInjectionControls(int col,int row,int colSpan) {
        REPFactory factory = getFactory();

        // One injection row is created per returned index, and all three arrays are sized to
        // match.
        d_injIndicies = factory.getInjectionIndicies();
        d_numInj     = d_injIndicies.length;
        d_injPanels  = new RateEnthalpyPanel[d_numInj];
        d_injCheckBoxes = new guiCheckBox[d_numInj];

        // divider between product and injection controls
        GridBagUtil.add(
            this,new TitleSeparator("Injection"),col,row,colSpan,1,
            0,12,6,12
        );

        int indx = 0;
        for(indx=0;indx<d_numInj;indx++) {
            d_injCheckBoxes[indx] = new guiCheckBox(getInjectionName(indx));

            // The panel is built from the current type set for this injection index.
            d_injPanels[indx] = factory.allocate(3,d_typeSets[d_injIndicies[indx]]);

            LinkStatus.link(
                d_injCheckBoxes[indx],new Component[] {d_injPanels[indx]}
            );

            // The pre-increment puts each injection on the row after the previous one. For
            // example, with row 5 the separator is at 5, three injections land on 6, 7 and 8, and
            // the method returns 9.
            GridBagUtil.add(this,d_injCheckBoxes[indx],col,++row,1,1,0,30,12,12);
            GridBagUtil.add(this,d_injPanels[indx],col+1,row,colSpan-1,1,0,0,11,11,GridBagConstraints.HORIZONTAL,1.0,0.0);

            // Starts checked only when that type is active and identical across all BCs.
            d_injCheckBoxes[indx].setSelected(
                d_typeActive[d_injIndicies[indx]] &&
                factory.allSameBC(d_injIndicies[indx])
            );
        }

        return row+1;
    }

    @Override
    public void saveData() {
        // Base data is saved before the file and injection types.
        super.saveData();
        // file source
        if(
            d_fileOn != null &&
            (d_fileOn.isModified() ||
                d_wellFile.isModified() || d_wellFilePI.isModified())
            ) {

            // A checked box replaces the set with a new flux-off set holding the type name, file
            // title and PI. An unchecked box clears the entry to null. Either way commitBC(FILE)
            // then applies it.
            if(d_fileOn != null && d_fileOn.isSelected()) {
                Attributes typeSet = new Attributes(null);
                typeSet.add("TOUGH_IsFlux",Boolean.valueOf(false));
                typeSet.add("TOUGH_TYPE",getFactory().decodeType(FILE));
                typeSet.add("TOUGH_TITLE",d_wellFile.getTextField().getValue());
                typeSet.add("TOUGH_GX",d_wellFilePI.getValue(),Units.VOLUME);
                d_typeSets[FILE] = typeSet;
            }
            else
                d_typeSets[FILE] = null;
            // commit
            commitBC(FILE);
        }
        // injection
        int ii;
        // Rows whose checkbox and panel are both unmodified are skipped, so their types are
        // neither rebuilt nor recommitted.
        for(ii=0;ii<d_numInj;ii++)
            if( d_injCheckBoxes[ii].isModified() ||
                d_injPanels[ii].isModified() ) {
                if( d_injCheckBoxes[ii].isSelected() ) {
                    Attributes typeSet = new Attributes(null);
                    // The panel writes its own values into the new set first, and the type name is
                    // added after.
                    d_injPanels[ii].commitData(typeSet);
                    typeSet.add("TOUGH_TYPE",getFactory().decodeType(d_injIndicies[ii]));
                    d_typeSets[d_injIndicies[ii]] = typeSet;
                }
                else
                    d_typeSets[d_injIndicies[ii]] = null;
                commitBC(d_injIndicies[ii]);
            }
    }
}
