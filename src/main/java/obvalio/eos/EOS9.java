/*
 * Describes the single-component, isothermal water option: one phase, one component, one equation
 * and one state variable per element. The one state value is mapped by its range to one of three
 * logical variables, and the chosen variable format is recorded on the element; getStateVar and
 * getLogicalIndexForStateVar read that format back. Reference water properties live in a private
 * attributes record named REFCO, and getKeyForWaterProp turns each property index into its key.
 * Source/sink and well type codes are parsed from and written as four-letter keywords, and static
 * helpers scan the open document's materials for their TOUGH_IRP value.
 */
package obvalio.eos;

import java.util.Collection;
import java.util.Iterator;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

public class EOS9
        extends AbstractEOS
{
    private static final long serialVersionUID = 1L;

    public static final int EOS_ID = 8;

    //logical vars
    public static final int VAR_P = 1;
    public static final int VAR_SAT = 2;
    public static final int VAR_CAP = 3;

    //modes
    public static final int MODE_DEFAULT = 0;

    //var layouts
    public static final int FORMAT_PRESSURE = 0;
    public static final int FORMAT_SATURATION = 1;
    public static final int FORMAT_CAP_PRESSURE = 2;

    /**
     * Indexed by the FORMAT_ constants, so the order here must match them; getNumVarFormats and
     * getVarFormatName read this array.
     */
    private static final String[] s_formatNames = new String[] {
    "Pressure (P)",
    "Water Saturation (Sw)",
    "Capilary Pressure (Cp)",
        };

    //IEOS interface stuff
/** SS Panel Mass Source Types */
    public static final int SS_HEAT = 0;
    public static final int SS_MASS = 1;
    public static final int SS_DELV = 2;
    public static final int SS_WATER = 3;
    public static final int SS_FILE = 4;
    /**
     * SS_NUM counts the source types above and is what getNumBCTypes reports, so it must stay one
     * past the last SS_ code.
     */
    public static final int SS_NUM = 5;

    /** Well Types */
    public static final int WELL_MASS = 0;
    public static final int WELL_DELV = 1;
    public static final int WELL_WATER = 2;
    /**
     * WELL_NUM counts the well types and is what getNumWellTypes reports.
     */
    public static final int WELL_NUM = 3;

    //Water Properties
    public static final int WATER_REF_PRESSURE = 0;
    public static final int WATER_REF_TEMP = 1;
    public static final int WATER_DENSITY = 2;
    public static final int WATER_VISCOSITY = 3;
    public static final int WATER_COMPRESS = 4;
    public static final int WATER_ELEVATION = 5;
    public static final int WATER_IRREDUCE = 6;


    //Internal
    private static final int MAX_NK = 1;
    private static final int MAX_NPH = 1;

    //Data
    private final Attributes d_refco;

    /**
     * Private, so instances come only from createEOS9.
     */
    private EOS9(){
        super(MAX_NPH, MAX_NK);
        setMode(MODE_DEFAULT);
        d_refco = new Attributes(null);
        d_refco.add( "TOUGH_MATNAME", "REFCO" );
        setWaterProperty(WATER_REF_PRESSURE, 101300.0);
        setWaterProperty(WATER_REF_TEMP, 15.0);
        setWaterProperty(WATER_DENSITY, 1000.0);
        setWaterProperty(WATER_VISCOSITY, .001);
        // Elevation and irreducible saturation get no default, so isDefinedWaterProperty is false
        // for them until the options panel stores one.
        setWaterProperty(WATER_COMPRESS, 0);
    }

    public static EOS9 createEOS9(){
        return new EOS9();
    }

    /**
     * Get a short text string that describes this simulation option.
     * @return The description.
     */
    public String getDescription(){
        return "EOS9: Single Phase, Water, Isothermal";
    }


    public int[] getLogicalVariables(){
        return new int[] {VAR_P, VAR_SAT, VAR_CAP };
    }

    /**
     * Starts each element in pressure format and gives all three logical variables, not only the
     * active one, their default values.
     */
    public void initAllVars(final Attributes elem){
        setVarFormat(elem, FORMAT_PRESSURE);
        initLogicalVar(elem, VAR_P, getDefaultLogicalVar(VAR_P));
        initLogicalVar(elem, VAR_SAT, getDefaultLogicalVar(VAR_SAT));
        initLogicalVar(elem, VAR_CAP, getDefaultLogicalVar(VAR_CAP));
    }

    /**
     * Defaults are 101300.0 for pressure, 0.0 for saturation and 100000.0 for capillary pressure.
     */
    public Value getDefaultLogicalVar(final int var){
        switch (var){
            case VAR_P:{
                return new ValueConst(101300.0);
            }
            case VAR_SAT:{
                return new ValueConst(0.0);
            }
            case VAR_CAP:{
                return new ValueConst(100000.0);
            }
            default:{
               // An unknown id trips the assertion when assertions are enabled and otherwise
               // returns null.
               assert false;
                return null;
            }
        }

    }
    /**
     * Chooses the element's variable format from the range of its single state value and stores
     * that value in the matching logical variable; returns false, leaving the element unchanged,
     * when the array has the wrong length or the value fits no range.
     */
    public boolean setState(final Attributes elem, final double[] y){
        // Only a one-element array is accepted, matching getNumStateVars.
        if (y.length != getNumStateVars()) return false;
        double val = y[0];
        // Strictly greater, so 101300.0 itself is not read as a pressure.
        if (val > 101300.0){
            setVarFormat(elem, FORMAT_PRESSURE);
            setLogicalVar(elem, VAR_P, new ValueConst(val));
            return true;
        }
        // Open interval: exactly 0.0 and 1.0 are not saturations, and values from 1 up to 101300.0
        // match no branch, so the call returns false.
        if ((0.0 < val) && (val < 1)){
            setVarFormat(elem, FORMAT_SATURATION);
            setLogicalVar(elem, VAR_SAT, new ValueConst(val));
            return true;
        }
        // A negative value means capillary pressure, stored as a positive number: y = {-5000.0}
        // sets FORMAT_CAP_PRESSURE and VAR_CAP 5000.0.
        if (val < 0){
            setVarFormat(elem, FORMAT_CAP_PRESSURE);
            setLogicalVar(elem, VAR_CAP, new ValueConst(-val));
            return true;
        }
        return false;
    }

    public String getLogicalVarName(int var){
        switch (var){
            case VAR_P:{
                return "Water Pressure";
            }
            case VAR_SAT:{
                return "Water Saturation";
            }
            case VAR_CAP:{
                return "Capillary Pressure";
            }
            default:{
               assert false;
                return "";
            }
        }

    }
    /**
     * Saturation has no case of its own and gets the default UnitInfo().
     */
    public UnitInfo getLogicalVarUnit(int var){
        switch (var){
            case VAR_P:{
                return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
            }
            case VAR_CAP:{
                return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
            }
            default:{
                return new UnitInfo();
            }
        }

    }

    public int getNumStateVars(){
        return 1;
    }

    public String getComponentName( int index )
    {
        switch ( index )
        {
            case 1:
                return "Water";
            default:
                assert false;
                return "";
        }
    }

    @Override
    public int getNK()
    {
        return getMaxNK();
    }

    @Override
    public int getMaxNK()
    {
        return MAX_NK;
    }

    @Override
    public int getNEQ()
    {
        return 1;
    }

    @Override
    public int getNPH()
    {
        return getMaxNPH();
    }

    @Override
    public int getMaxNPH()
    {
        return MAX_NPH;
    }

    @Override
    public int getNB(){
        return 6;
    }

    @Override
    public boolean getMolDiffusion(){
        return false;
    }

    /**
     * Maps the element's stored format to the logical variable that holds its one state value; an
     * unknown format asserts and returns -1.
     */
    public int getLogicalIndexForStateVar(Attributes elem, int stateVar){
        assert(stateVar == 1);
        if (getVarFormat(elem) == FORMAT_PRESSURE){
            return VAR_P;
        }else if (getVarFormat(elem) == FORMAT_SATURATION){
            return VAR_SAT;
        }else if (getVarFormat(elem) == FORMAT_CAP_PRESSURE){
            return VAR_CAP;
        }else{
            assert false;
        }
        return -1;
    }

    /**
     * An index with no key is ignored; otherwise the value is stored as a Double in d_refco,
     * replacing any earlier one.
     */
    public void setWaterProperty(int index, double val)
    {
        String key = getKeyForWaterProp( index );
        if ( key != null )
            d_refco.add( key, Double.valueOf( val ) );
    }

    /**
     * An index with no key reads as 0.0.
     */
    public double getWaterProperty( int index )
    {
        String key = getKeyForWaterProp( index );
        if ( key != null )
            return d_refco.getDouble( key ).doubleValue();

        return 0.0;
    }

    public boolean isDefinedWaterProperty( int index )
    {
        String key = getKeyForWaterProp( index );
        if ( key != null )
            return d_refco.isDefined( key );

        return false;
    }

    public void removeWaterProperty( int index )
    {
        String key = getKeyForWaterProp( index );
        if ( key != null )
            d_refco.remove( key );
    }

    /**
     * Every water-property accessor goes through this mapping, so changing a key changes where
     * that property is kept; an index outside 0 to 6 yields null, which the accessors treat as no
     * property.
     */
    public String getKeyForWaterProp( int index )
    {
        switch ( index )
        {
            case WATER_REF_PRESSURE:
                return "TOUGH_DROK";
            case WATER_REF_TEMP:
                return "TOUGH_POR";
            case WATER_DENSITY:
                return "TOUGH_PERMX";
            case WATER_VISCOSITY:
                return "TOUGH_PERMY";
            case WATER_COMPRESS:
                return "TOUGH_PERMZ";
            case WATER_ELEVATION:
                return "TOUGH_CWET";
            case WATER_IRREDUCE:
                return "TOUGH_SPHT";
            default:
                return null;
        }
    }

    public Attributes getRefco()
    {
        return d_refco;
    }

    /**
     * In capillary format the base state value goes through offsetVal with 0.0 and -1.0; setState
     * stores capillary pressure as the negated state value, so these two places must be changed
     * together.
     */
    public Value getStateVar(Attributes attrib, int var){
        assert(var == 1);
        if (getVarFormat(attrib) == EOS9.FORMAT_CAP_PRESSURE){
            return offsetVal(super.getStateVar(attrib, var), 0.0, -1.0);
        }
        return super.getStateVar(attrib, var);
    }

    /**
     * Get the unique id for this simulation option.
     * @return The id.
     */
    public int getID(){
        return EOS_ID;
    }

    /**
     * Get the name for this simulation option.
     * @return The name
     */
    public static String getName(){
        return "EOS9";
    }

    /**
     * Get the short EOS name for this simulation option.
     * @return The short name.
     */
    public String getEOSName(){
        return getName();
    }

    /**
     * Get the panel for choosing EOS9 options
     * @param elem The elem to edit.
     * @return the panel
     */
    public SavePanel getOptionsPanel(Attributes elem){
        // Builds a new panel on each call; the given attributes are the ones whose TOUGH_IRP
        // saveData reads.
        return new EOS9OptionsPanel(elem, this);
    }

    public SSPanel getSSPanel(REPFactory model, ToughDoc doc){
        return new EOS9SSPanelTough(model, doc);
    }

    /**
     * Water is the only injectable type, both here and in the well list below.
     */
    public int[] getInjectionIndicies(){
        return new int[] { SS_WATER };
    }

    public int[] getWellInjectionIndicies(){
        return new int[] { WELL_WATER };
    }

    public int getNumBCTypes(){
        return SS_NUM;
    }

    public int getNumWellTypes(){
        return WELL_NUM;
    }

    /**
     * Input is upper-cased and trimmed first, so " wate" and "WATE" both parse; an unrecognised
     * keyword gives -1.
     */
    public int parseType(String val){

        val = val.toUpperCase().trim();

        if (val.equals("HEAT")){
            return SS_HEAT;
        }else if (val.equals("MASS")){
            return SS_MASS;
        }else if (val.equals("DELV")){
            return SS_DELV;
        }else if (val.equals("COM1") || val.equals("WATE")){
            return SS_WATER;
        }else if (val.equals("FILE")){
            return SS_FILE;
        }else{
            return -1;
        }
    }

    public int parseWellType(String val){

        val = val.toUpperCase().trim();

        if (val.equals("MASS")){
            return WELL_MASS;
        }else if (val.equals("DELV")){
            return WELL_DELV;
        }else if (val.equals("COM1") || val.equals("WATE")){
            return WELL_WATER;
        }else{
            return -1;
        }
    }

    /**
     * Inverse of parseType for codes 0 to 4; any other code gives null.
     */
    public String decodeType(final int type){
        switch (type){
            case SS_HEAT:{
                return "HEAT";
            }
            case SS_MASS:{
                return "MASS";
            }
           case SS_DELV:{
                return "DELV";
            }
           case SS_WATER:{
                return "COM1";
            }
           case SS_FILE:{
                return "FILE";
            }
        }
        return null;
    }

    public String decodeWellType(final int type){
        switch (type){
            case WELL_MASS:{
                return "MASS";
            }
           case WELL_DELV:{
                return "DELV";
            }
           case WELL_WATER:{
                return "COM1";
            }
        }
        return null;
    }

    /**
     * Each of these three helpers scans every material in the open document, and with no materials
     * all three return true; with IRP values {7, 3}, noIRP7 and allIRP7 are both false.
     */
    public static boolean noIRP7(){
        Collection<Attributes> mats = ObvaLio.document().getMaterials();
        Iterator<Attributes> it = mats.iterator();
        while (it.hasNext()){
            Attributes mat = it.next();
            if (mat.getInt("TOUGH_IRP").intValue() == 7){
                return false;
            }
        }
        return true;
    }

    public static boolean allIRP7(){
        Collection<Attributes> mats = ObvaLio.document().getMaterials();
        Iterator<Attributes> it = mats.iterator();
        while (it.hasNext()){
            Attributes mat = it.next();
            if (mat.getInt("TOUGH_IRP").intValue() != 7){
                return false;
            }
        }
        return true;
    }

    /**
     * True when no material has a TOUGH_IRP of 1, 2 or 5.
     */
    public static boolean noIRP125(){
        Collection<Attributes> mats = ObvaLio.document().getMaterials();
        Iterator<Attributes> it = mats.iterator();
        while (it.hasNext()){
            Attributes mat = it.next();
            int test = mat.getInt("TOUGH_IRP").intValue();
            if (test == 1 || test == 2 || test == 5){
                return false;
            }
        }
        return true;
    }

    /**
     * The format is taken from the first argument, and each of the three formats enables exactly
     * one logical variable: VAR_P, VAR_SAT or VAR_CAP; any other format or index gives false.
     */
    public boolean isVarEnabled(final int var, final int varFormat, final int index){

        if (var == FORMAT_PRESSURE){
            switch(index){
                case VAR_P:{
                    return true;
                }
                case VAR_SAT:{
                    return false;
                }
                case VAR_CAP:{
                    return false;
                }
            }
        }else if (var == FORMAT_SATURATION){
            switch(index){
                case VAR_P:{
                    return false;
                }
                case VAR_SAT:{
                    return true;
                }
                case VAR_CAP:{
                    return false;
                }
            }
        }else if (var == FORMAT_CAP_PRESSURE){
            switch(index){
                case VAR_P:{
                    return false;
                }
                case VAR_SAT:{
                    return false;
                }
                case VAR_CAP:{
                    return true;
                }
            }
        }
        return false;
    }

    public int getNumVarFormats(){
        return s_formatNames.length;
    }

    /**
     * format must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public String getVarFormatName(int format){
        return s_formatNames[format];
    }


   /** Test if the variable is supported for the document
    *
    *  @param doc   The document attributes
    *  @param var   The variable/keyword to check
    * @return true if supported.
    *  FE24 is not supported because EOS9 is isothermal
    */
    public boolean isSupported( Attributes doc, String var )
    {
        // Matching is exact and case-sensitive, and only these two keywords are rejected; every
        // other var is reported as supported.
        if (var.equals("TOUGH_FE24"))
        {
            return false;
        }

        if (var.equals("TOUGH_DELIVERABILITY_START"))
        {
            return false;
        }

        return true;
    }
}
