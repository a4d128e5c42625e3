/*
 * Describes a three-component equation of state (water, NaCl, CO2) whose cell state is four
 * numbers read according to one of fourteen variable formats: seven phase indices, each with a
 * plain and a solid-salt variant. Per-cell data lives in an Attributes map: the variable format, a
 * phase index kept in step by the setVarFormat override, the logical variables, and integer and
 * real SELEC parameters stored as doubles under string keys. parseELEMLine stores each cell's
 * phase index, and setState then uses it to pick the format and store the four values.
 * getLogicalIndexForStateVar and getStateVar map slots back to named variables, and the SELEC
 * parameters are written out as records or a fixed-width text block.
 */
package obvalio.eos;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.gui.Intl;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ObvaLio;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.gui.guiUtil;
import thunderheadeng.io.CopyFile;

/**
 * Equation-of-state definition with three components and up to four phases; the mode chosen
 * through setMode sets the equation and secondary-parameter counts.
 */
public class ECO2M extends AbstractEOS {

    private static final long serialVersionUID = 1L;
    
    /**
     * Identifier returned by getID.
     */
    public final static int EOS_ID = 14;

    /**
     * Logical variable ids, starting at 1; the same ids key the default, name, unit and
     * enabled-variable switches below.
     */
    public final static int VAR_P = 1;
    public final static int VAR_XSM = 2;
    public final static int VAR_XCO2 = 3;
    public final static int VAR_T = 4;
    public final static int VAR_SA = 5;
    public final static int VAR_SG = 6;
    public final static int VAR_Y = 7;
    public final static int VAR_SS = 8;
    
    /**
     * The mode picks the equation count (3 isothermal, 4 non-isothermal) and NB (6, or 8 for the
     * two _DIFF modes).
     */
    public final static int MODE_ISOTHERMAL = 0;
    public final static int MODE_NONISOTHERMAL = 1;
    public final static int MODE_ISOTHERMAL_DIFF = 2;
    public final static int MODE_NONISOTHERMAL_DIFF = 3;
    
    /**
     * Even values are plain formats and the following odd value is its solid-salt twin; getIndex
     * maps each pair to one phase index, e.g. 10 and 11 both map to 6 (value / 2 + 1).
     */
    public final static int FORMAT_AQUEOUS = 0;
    public final static int FORMAT_AQUEOUS_SS = 1;
    public final static int FORMAT_LIQUID = 2;
    public final static int FORMAT_LIQUID_SS = 3;
    public final static int FORMAT_GAS = 4;
    public final static int FORMAT_GAS_SS = 5;
    public final static int FORMAT_AQUEOUS_AND_LIQUID = 6;
    public final static int FORMAT_AQUEOUS_AND_LIQUID_SS = 7;
    public final static int FORMAT_AQUEOUS_AND_GAS = 8;
    public final static int FORMAT_AQUEOUS_AND_GAS_SS = 9;
    public final static int FORMAT_LIQUID_AND_GAS = 10;
    public final static int FORMAT_LIQUID_AND_GAS_SS = 11;
    public final static int FORMAT_THREE_PHASE = 12;
    public final static int FORMAT_THREE_PHASE_SS = 13;

    /**
     * Indexed directly by format constant in getVarFormatName, so entry order must match the
     * FORMAT_ values; the length, 14, is the format count.
     */
    private static final String[] s_formats = {
        "1 - Aqueous Only (P, Xsm, XCO2, T)",
        "1 - Aqueous Only Solid Salt (P, SS, XCO2, T)",
        "2 - Liquid Only (P, Xsm, XCO2, T)",
        "2 - Liquid Only Solid Salt (P, SS, XCO2, T)",
        "3 - Gas Only (P, Xsm, XCO2, T)",
        "3 - Gas Only Solid Salt (P, SS, XCO2, T)",
        "4 - Aqueous and Liquid (P, Xsm, Sa, T)",
        "4 - Aqueous and Liquid Solid Salt (P, SS, Sa, T)",
        "5 - Aqueous and Gas (P, Xsm, Sa, T)",
        "5 - Aqueous and Gas Solid Salt (P, SS, Sa, T)",
        "6 - Liquid and Gas (P, Xsm, Sg, Y)",
        "6 - Liquid and Gas Solid Salt (P, SS, Sg, Y)",
        "7 - Three Phase (P, Xsm, Sa, Sg)",
        "7 - Three Phase Solid Salt (P, SS, Sa, Sg)"
    };
    
    /**
     * Boundary condition type codes; BC_NUM, 7, is the count returned by getNumBCTypes and is one
     * past the last code.
     */
    public final static int BC_HEAT = 0;
    public final static int BC_MASS = 1;
    public final static int BC_WELL = 2;
    public final static int BC_WATER = 3;
    public final static int BC_NACL = 4;
    public final static int BC_CO2 = 5;
    public final static int BC_FILE = 6;
    public final static int BC_NUM = 7;
    
    /**
     * Well type codes; WELL_NUM, 5, is the count returned by getNumWellTypes.
     */
    public final static int WELL_MASS = 0;
    public final static int WELL_WELL = 1;
    public final static int WELL_WATER = 2;
    public final static int WELL_NACL = 3;
    public final static int WELL_CO2 = 4;
    public final static int WELL_NUM = 5;
    
    /**
     * Parameter slots read by getParam and setParam; there is no IE10 slot, and that gap is kept
     * by a skipped record number in createSelecRecord and five blank columns in writeSelec.
     */
    public final static int PARAM_IE7 = 0;
    public final static int PARAM_IE8 = 1;
    public final static int PARAM_IE9 = 2;
    public final static int PARAM_IE11 = 3;
    public final static int PARAM_IE12 = 4;
    public final static int PARAM_IE13 = 5;
    public final static int PARAM_IE14 = 6;
    public final static int PARAM_IE15 = 7;
    public final static int PARAM_FE1 = 8;
    public final static int PARAM_FE2 = 9;
    public final static int PARAM_FE3 = 10;
    public final static int PARAM_FE4 = 11;
    public final static int PARAM_FE5 = 12;
    public final static int PARAM_HYSTERESIS = 13;
    
    /**
     * Attribute keys under which each SELEC parameter is stored as a double.
     */
    public final static String PARAM_IE7_KEY = "TOUGH_ECO2M_IE7_KEY";
    public final static String PARAM_IE8_KEY = "TOUGH_ECO2M_IE8_KEY";
    public final static String PARAM_IE9_KEY = "TOUGH_ECO2M_IE9_KEY";
    public final static String PARAM_IE11_KEY = "TOUGH_ECO2M_IE11_KEY";
    public final static String PARAM_IE12_KEY = "TOUGH_ECO2M_IE12_KEY";
    public final static String PARAM_IE13_KEY = "TOUGH_ECO2M_IE13_KEY";
    public final static String PARAM_IE14_KEY = "TOUGH_ECO2M_IE14_KEY";
    public final static String PARAM_IE15_KEY = "TOUGH_ECO2M_IE15_KEY";

    public final static String PARAM_FE1_KEY = "TOUGH_ECO2M_FE1_KEY";
    public final static String PARAM_FE2_KEY = "TOUGH_ECO2M_FE2_KEY";
    public final static String PARAM_FE3_KEY = "TOUGH_ECO2M_FE3_KEY";
    public final static String PARAM_FE4_KEY = "TOUGH_ECO2M_FE4_KEY";
    public final static String PARAM_FE5_KEY = "TOUGH_ECO2M_FE5_KEY";
    public final static String PARAM_HYSTERESIS_KEY = "TOUGH_ECO2M_HYSTERESIS_KEY";

    /**
     * Attribute key for the cell's phase index, 1 to 7, written by setVarFormat and parseELEMLine
     * and read by setState.
     */
    public final static String PHASE_INDEX_KEY = "TOUGH_ECO2M_PHASE_INDEX_KEY";

    /**
     * Three components, matching getComponentName's cases 1 to 3; both limits are passed to the
     * superclass constructor.
     */
    private final static int MAX_NK = 3;
    private final static int MAX_NPH = 4;

    public ECO2M() {
        super(MAX_NK, MAX_NPH);
        // With the default non-isothermal mode, getNEQ returns 4 and getNB returns 6.
        setMode(MODE_NONISOTHERMAL);
    }
    
    public static ECO2M createECO2M() {
        return new ECO2M();
    }

    @Override
    public String getDescription() {
        return "ECO2M: Water, NaCl, and CO2";
    }
    
    /**
     * Returns a fresh array on each call, so callers may modify it.
     */
    @Override
    public int[] getLogicalVariables() {
        return new int[] {
                VAR_P, VAR_XSM, VAR_XCO2, VAR_T, VAR_SA, 
                VAR_SG, VAR_Y, VAR_SS };
    }

    @Override
    public void initAllVars(Attributes attributes) {
        // Setting the format first also stores phase index 1 through the setVarFormat override.
        setVarFormat(attributes, FORMAT_AQUEOUS);
        initLogicalVar(attributes, VAR_P, getDefaultLogicalVar(VAR_P));
        initLogicalVar(attributes, VAR_XSM, getDefaultLogicalVar(VAR_XSM));
        initLogicalVar(attributes, VAR_XCO2, getDefaultLogicalVar(VAR_XCO2));
        initLogicalVar(attributes, VAR_T, getDefaultLogicalVar(VAR_T));
        initLogicalVar(attributes, VAR_SA, getDefaultLogicalVar(VAR_SA));
        initLogicalVar(attributes, VAR_SG, getDefaultLogicalVar(VAR_SG));
        initLogicalVar(attributes, VAR_Y, getDefaultLogicalVar(VAR_Y));
        initLogicalVar(attributes, VAR_SS, getDefaultLogicalVar(VAR_SS));
        // Defaults: IE9 is 3, FE1 and FE2 are 0.8, FE3 and FE4 are 0.001, and HYSTERESIS is 1,
        // which turns on IE9 and FE3 to FE5 in the SELEC output.
        setParam(attributes, PARAM_IE7, 0);
        setParam(attributes, PARAM_IE8, 0);
        setParam(attributes, PARAM_IE9, 3);
        setParam(attributes, PARAM_IE11, 0);
        setParam(attributes, PARAM_IE12, 0);
        setParam(attributes, PARAM_IE13, 0);
        setParam(attributes, PARAM_IE14, 0);
        setParam(attributes, PARAM_IE15, 0);
        setParam(attributes, PARAM_FE1, 0.8);
        setParam(attributes, PARAM_FE2, 0.8);
        setParam(attributes, PARAM_FE3, 0.001);
        setParam(attributes, PARAM_FE4, 0.001);
        setParam(attributes, PARAM_FE5, 0.0);
        setParam(attributes, PARAM_HYSTERESIS, 1);
    }

    @Override
    public Value getDefaultLogicalVar(int var) {
        // Pressure defaults to 101300.0, temperature to 25.0 and every mass fraction, saturation
        // and solid salt to 0.0; an unknown id trips the assert and, with assertions off, yields
        // null.
        switch (var) {
        case VAR_P:
            return new ValueConst(101300.0);
        case VAR_XSM:
            return new ValueConst(0.0);
        case VAR_XCO2:
            return new ValueConst(0.0);
        case VAR_T:
            return new ValueConst(25.0);
        case VAR_SA:
            return new ValueConst(0.0);
        case VAR_SG:
            return new ValueConst(0.0);
        case VAR_Y:
            return new ValueConst(0.0);
        case VAR_SS:
            return new ValueConst(0.0);
        default:
            assert(false);
            return null;
        }
    }

    /**
     * Takes the four values in slot order and reads the format from the phase index already stored
     * in the attributes, so parseELEMLine or setVarFormat must run first; any length other than 4
     * is rejected with false and nothing is changed.
     */
    @Override
    public boolean setState(Attributes attributes, double[] values) {
        if (values.length != 4) {
            return false;
        }
        double v0 = values[0];
        double v1 = values[1];
        double v2 = values[2];
        double v3 = values[3];
        
        // A second value between 10 and 11 denotes solid salt.
        boolean aqueous = true;
        // The bounds are inclusive, so 10 stores solid salt 0 and 11 stores 1, while 9.99 or 11.01
        // is read as an ordinary salt mass fraction.
        if (10 <= v1 && v1 <= 11) {
            aqueous = false;
        }
       
        // Example: phase index 4 with values {2.0e5, 10.3, 0.4, 30.0} selects
        // FORMAT_AQUEOUS_AND_LIQUID_SS and stores P 2.0e5, SS 10.3 - 10 (about 0.3), Sa 0.4 and T
        // 30.0.
        switch (getPhaseIndex(attributes)) {
        case 1:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_AQUEOUS);
            } else {
                setVarFormat(attributes, FORMAT_AQUEOUS_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            // The second slot goes to Xsm as given, or to SS with the 10 offset removed; the same
            // rule holds in every case below.
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            setLogicalVar(attributes, VAR_XCO2, new ValueConst(v2));
            setLogicalVar(attributes, VAR_T, new ValueConst(v3));
            break;
        case 2:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_LIQUID);
            } else {
                setVarFormat(attributes, FORMAT_LIQUID_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            setLogicalVar(attributes, VAR_XCO2, new ValueConst(v2));
            setLogicalVar(attributes, VAR_T, new ValueConst(v3));
            break;
        case 3:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_GAS);
            } else {
                setVarFormat(attributes, FORMAT_GAS_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            setLogicalVar(attributes, VAR_XCO2, new ValueConst(v2));
            setLogicalVar(attributes, VAR_T, new ValueConst(v3));
            break;
        case 4:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_AQUEOUS_AND_LIQUID);
            } else {
                setVarFormat(attributes, FORMAT_AQUEOUS_AND_LIQUID_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            // The two-phase aqueous formats carry aqueous saturation in the third slot in place of
            // the CO2 mass fraction.
            setLogicalVar(attributes, VAR_SA, new ValueConst(v2));
            setLogicalVar(attributes, VAR_T, new ValueConst(v3));
            break;
        case 5:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_AQUEOUS_AND_GAS);
            } else {
                setVarFormat(attributes, FORMAT_AQUEOUS_AND_GAS_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            setLogicalVar(attributes, VAR_SA, new ValueConst(v2));
            setLogicalVar(attributes, VAR_T, new ValueConst(v3));
            break;
        case 6:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_LIQUID_AND_GAS);
            } else {
                setVarFormat(attributes, FORMAT_LIQUID_AND_GAS_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            // Liquid and gas puts Sg third and water mass fraction Y fourth, so no temperature is
            // stored in this format.
            setLogicalVar(attributes, VAR_SG, new ValueConst(v2));
            setLogicalVar(attributes, VAR_Y, new ValueConst(v3));
            break;
        case 7:
            if (aqueous) {
                setVarFormat(attributes, FORMAT_THREE_PHASE);
            } else {
                setVarFormat(attributes, FORMAT_THREE_PHASE_SS);
            }
            setLogicalVar(attributes, VAR_P, new ValueConst(v0));
            setLogicalVar(attributes, aqueous ? VAR_XSM : VAR_SS, new ValueConst(aqueous ? v1 : v1 - 10));
            // Three-phase puts Sa third and Sg fourth, again with no temperature.
            setLogicalVar(attributes, VAR_SA, new ValueConst(v2));
            setLogicalVar(attributes, VAR_SG, new ValueConst(v3));
            break;
        default:
            assert(false);
        }
        
        return true;
    }

    @Override
    public String getLogicalVarName(int var) {
        // Display labels; an unknown id trips the assert and otherwise falls through to an empty
        // string.
        switch (var) {
        case VAR_P:
            return "Pressure (P)";
        case VAR_XSM:
            return "Salt Mass Fraction (Xsm)";
        case VAR_XCO2:
            return "CO2 Mass Fraction (XCO2)";
        case VAR_T:
            return "Temperature (T)";
        case VAR_SA:
            return "Aqueous Saturation (Sa)";
        case VAR_SG:
            return "Gas Saturation (Sg)";
        case VAR_Y:
            return "Water Mass Fraction (Y)";
        case VAR_SS:
            return "Solid Salt (SS)";
        default:
            assert(false);
        }
        return "";
    }
    
    @Override
    public UnitInfo getLogicalVarUnit(int var) {
        // Only pressure and temperature carry unit information; fractions, saturations and solid
        // salt, like any unknown id, get an empty UnitInfo.
        switch (var) {
        case VAR_P:
            return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
        case VAR_XSM:
        case VAR_XCO2:
        case VAR_SA:
        case VAR_SG:
        case VAR_Y:
        case VAR_SS:
            return new UnitInfo();
        case VAR_T:
            return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
        default:
            return new UnitInfo();
        }
    }
    
    @Override
    public int getNumStateVars() {
        // Matches the four values setState accepts and the slots 1 to 4 mapped by
        // getLogicalIndexForStateVar.
        return 4;
    }
    
    @Override
    public Value getStateVar(Attributes attributes, int var) {
        // The VAR_XSM value, 2, equals the second slot, which holds the salt value in every
        // format.
        if (var == VAR_XSM) {
            if (getVarFormat(attributes) == FORMAT_AQUEOUS_SS
                    || getVarFormat(attributes) == FORMAT_LIQUID_SS
                    || getVarFormat(attributes) == FORMAT_GAS_SS
                    || getVarFormat(attributes) == FORMAT_AQUEOUS_AND_LIQUID_SS
                    || getVarFormat(attributes) == FORMAT_AQUEOUS_AND_GAS_SS
                    || getVarFormat(attributes) == FORMAT_LIQUID_AND_GAS_SS
                    || getVarFormat(attributes) == FORMAT_THREE_PHASE_SS) {
                Value rvalue = super.getStateVar(attributes, var);
                // The 10.0 passed to offsetVal matches the 10 that setState removes from the
                // second value of solid-salt states.
                return offsetVal(rvalue, 10.0, 1.0);
            }
        }
        return super.getStateVar(attributes, var);
    }
    
    @Override
    public String getComponentName(int comp) {
        // Component numbers start at 1; anything outside 1 to 3 gives an empty name.
        switch (comp) {
        case 1:
            return "Water";
        case 2:
            return "NaCl";
        case 3:
            return "CO2";
        default:
            return "";
        }
    }

    @Override
    public int getNK() {
        // The component count is always the maximum, 3.
        return getMaxNK();
    }

    @Override
    public int getMaxNK() {
        return MAX_NK;
    }

    @Override
    public int getNEQ() {
        // The diffusion modes keep the equation count of their base mode.
        switch (getMode()) {
        case MODE_ISOTHERMAL:
            return 3;
        case MODE_NONISOTHERMAL:
            return 4;
        case MODE_ISOTHERMAL_DIFF:
            return 3;
        case MODE_NONISOTHERMAL_DIFF:
            return 4;
        default:
            assert(false);
            return -1;
        }
    }

    @Override
    public int getNPH() {
        // The phase count is always the maximum, 4.
        return getMaxNPH();
    }

    @Override
    public int getMaxNPH() {
        return MAX_NPH;
    }

    @Override
    public int getNB() {
        switch (getMode()) {
        case MODE_ISOTHERMAL:
            return 6;
        case MODE_NONISOTHERMAL:
            return 6;
        case MODE_ISOTHERMAL_DIFF:
            return 8;
        case MODE_NONISOTHERMAL_DIFF:
            return 8;
        default:
            assert(false);
            return -1;
        }
    }

    @Override
    public boolean getMolDiffusion() {
        // Molecular diffusion is on only in the two _DIFF modes, the only ones where getNB returns
        // 8.
        return getNB() == 8;
    }

    /**
     * Maps state slot 1 to 4 to a logical variable id for the cell's format, the same slot order
     * setState writes; an unknown slot or format trips an assert and returns -1.
     */
    @Override
    public int getLogicalIndexForStateVar(Attributes attributes, int var) {
        // Single-phase formats: P, Xsm, XCO2, T.
        if (getVarFormat(attributes) == FORMAT_AQUEOUS
                || getVarFormat(attributes) == FORMAT_LIQUID
                || getVarFormat(attributes) == FORMAT_GAS) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_XSM;
            case 3:
                return VAR_XCO2;
            case 4:
                return VAR_T;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_AQUEOUS_SS
                || getVarFormat(attributes) == FORMAT_LIQUID_SS
                || getVarFormat(attributes) == FORMAT_GAS_SS) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_SS;
            case 3:
                return VAR_XCO2;
            case 4:
                return VAR_T;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_AQUEOUS_AND_GAS
                || getVarFormat(attributes) == FORMAT_AQUEOUS_AND_LIQUID) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_XSM;
            case 3:
                return VAR_SA;
            case 4:
                return VAR_T;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_AQUEOUS_AND_GAS_SS
                || getVarFormat(attributes) == FORMAT_AQUEOUS_AND_LIQUID_SS) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_SS;
            case 3:
                return VAR_SA;
            case 4:
                return VAR_T;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_LIQUID_AND_GAS) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_XSM;
            case 3:
                return VAR_SG;
            case 4:
                return VAR_Y;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_LIQUID_AND_GAS_SS) {
        
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_SS;
            case 3:
                return VAR_SG;
            case 4:
                return VAR_Y;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_THREE_PHASE) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_XSM;
            case 3:
                return VAR_SA;
            case 4:
                return VAR_SG;
            default:
                assert(false);
                return -1;
            }
            
        } else if (getVarFormat(attributes) == FORMAT_THREE_PHASE_SS) {
            
            switch (var) {
            case 1:
                return VAR_P;
            case 2:
                return VAR_SS;
            case 3:
                return VAR_SA;
            case 4:
                return VAR_SG;
            default:
                assert(false);
                return -1;
            }
            
        }
        
        assert(false);
        return -1;
    }

    // ELEMENTS -----------------------------------------------------------
    
    public void setPhaseIndex(Attributes a, int index) {
        // Writes only the phase index; unlike setVarFormat it leaves the stored variable format
        // unchanged.
        a.add(PHASE_INDEX_KEY, index);
    }

    public int getPhaseIndex(Attributes a) {
        // Reads the index written by setPhaseIndex, setVarFormat or parseELEMLine.
        return a.getInt(PHASE_INDEX_KEY);
    }    
    
    // SELEC --------------------------------------------------------------

    public double getParam(Attributes a, int param) {
        // All parameters, including integer IE values, come back as doubles; callers cast IE
        // values to int, truncating any fraction.
        switch (param) {
        case PARAM_IE7:
            return a.getDouble(PARAM_IE7_KEY);
        case PARAM_IE8:
            return a.getDouble(PARAM_IE8_KEY);
        case PARAM_IE9:
            return a.getDouble(PARAM_IE9_KEY);
        case PARAM_IE11:
            return a.getDouble(PARAM_IE11_KEY);
        case PARAM_IE12:
            return a.getDouble(PARAM_IE12_KEY);
        case PARAM_IE13:
            return a.getDouble(PARAM_IE13_KEY);
        case PARAM_IE14:
            return a.getDouble(PARAM_IE14_KEY);
        case PARAM_IE15:
            return a.getDouble(PARAM_IE15_KEY);
        case PARAM_FE1:
            return a.getDouble(PARAM_FE1_KEY);
        case PARAM_FE2:
            return a.getDouble(PARAM_FE2_KEY);
        case PARAM_FE3:
            return a.getDouble(PARAM_FE3_KEY);
        case PARAM_FE4:
            return a.getDouble(PARAM_FE4_KEY);
        case PARAM_FE5:
            return a.getDouble(PARAM_FE5_KEY);
        case PARAM_HYSTERESIS:
            return a.getDouble(PARAM_HYSTERESIS_KEY);
        default:
            assert(false);
            return 0.0;
        }
    }
    
    /**
     * Stores the value under the parameter's key; an unknown parameter trips the assert and stores
     * nothing.
     */
    public void setParam(Attributes a, int param, double value) {
        switch (param) {
        case PARAM_IE7:
            a.add(PARAM_IE7_KEY, value);
            break;
        case PARAM_IE8:
            a.add(PARAM_IE8_KEY, value);
            break;
        case PARAM_IE9:
            a.add(PARAM_IE9_KEY, value);
            break;
        case PARAM_IE11:
            a.add(PARAM_IE11_KEY, value);
            break;
        case PARAM_IE12:
            a.add(PARAM_IE12_KEY, value);
            break;
        case PARAM_IE13:
            a.add(PARAM_IE13_KEY, value);
            break;
        case PARAM_IE14:
            a.add(PARAM_IE14_KEY, value);
            break;
        case PARAM_IE15:
            a.add(PARAM_IE15_KEY, value);
            break;
        case PARAM_FE1:
            a.add(PARAM_FE1_KEY, value);
            break;
        case PARAM_FE2:
            a.add(PARAM_FE2_KEY, value);
            break;
        case PARAM_FE3:
            a.add(PARAM_FE3_KEY, value);
            break;
        case PARAM_FE4:
            a.add(PARAM_FE4_KEY, value);
            break;
        case PARAM_FE5:
            a.add(PARAM_FE5_KEY, value);
            break;
        case PARAM_HYSTERESIS:
            a.add(PARAM_HYSTERESIS_KEY, value);
            break;
        default:
            assert(false);
        }
    }

    @Override
    public SelecRecord createSelecRecord(ToughDoc doc) {
        // Parameters come from the document's default attributes, not from any one cell.
        Attributes a = doc.getDefaultAttributes();
        SelecRecord sr = new SelecRecord();
        // IE record numbers start at 7 and climb by one per record, so IE7 to IE9 use 7, 8 and 9.
        int ie_index = 7;
        
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE7));
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE8));
        // The cast makes only a stored 1.0 to 1.99 count as hysteresis on; when off, IE9 is
        // written as 0 whatever its stored value.
        if ((int)getParam(a, PARAM_HYSTERESIS) == 1) {
            sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE9));
        } else {
            sr.addIERecord(ie_index++, 0);
        }
        // Skips number 10 so the next five records land on 11 to 15.
        ie_index++;
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE11));
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE12));
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE13));
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE14));
        sr.addIERecord(ie_index++, (int)getParam(a, PARAM_IE15));
        
        // FE records sit in group 2, positions 1 and 2; positions 3 to 5 are added only with
        // hysteresis on.
        sr.addFERecord(2, 1, getParam(a, PARAM_FE1));
        sr.addFERecord(2, 2, getParam(a, PARAM_FE2));
        if ((int)getParam(a, PARAM_HYSTERESIS) == 1) {
            sr.addFERecord(2, 3, getParam(a, PARAM_FE3));
            sr.addFERecord(2, 4, getParam(a, PARAM_FE4));
            sr.addFERecord(2, 5, getParam(a, PARAM_FE5));
        }

        return sr;
    }

    /**
     * Writes the same values as createSelecRecord as a header line, one integer line and one real
     * line, reading the document's default attributes.
     */
    public void writeSelec(ToughDoc doc, Writer writer) {
        Attributes a = doc.getDefaultAttributes();
        PrintWriter pw = new PrintWriter(writer);
        
        pw.println("SELEC----2----3----4----5----6----7----8----9---10---11---12---13---14---15---16");
        
        // The leading text is 30 characters, six five-character slots with 1 in the first, so IE7
        // follows as the seventh slot.
        pw.print("    1                         ");
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE7));
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE8));
        if ((int)getParam(a, PARAM_HYSTERESIS) == 1) {
            IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE9));
        } else {
            IOUtil.writeInt5(pw, 0);
        }
        // Five blank columns hold the unused IE10 position, so IE11 to IE15 follow it.
        pw.print("     ");
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE11));
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE12));
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE13));
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE14));
        IOUtil.writeInt5(pw, (int)getParam(a, PARAM_IE15));        
        pw.println();
        
        // With hysteresis off the real line has only FE1 and FE2.
        IOUtil.writeDouble10(pw, getParam(a, PARAM_FE1));
        IOUtil.writeDouble10(pw, getParam(a, PARAM_FE2));
        if ((int)getParam(a, PARAM_HYSTERESIS) == 1) {
            IOUtil.writeDouble10(pw, getParam(a, PARAM_FE3));
            IOUtil.writeDouble10(pw, getParam(a, PARAM_FE4));
            IOUtil.writeDouble10(pw, getParam(a, PARAM_FE5));
        }
        pw.println();
    }

    // REP ----------------------------------------------------------------
    
    private int getIndex(int varFormat) {
        // Maps each format and its solid-salt twin to the same phase index 1 to 7; an unknown
        // format trips the assert and yields -1.
        switch (varFormat) {
        case FORMAT_AQUEOUS:
            return 1;
        case FORMAT_AQUEOUS_SS:
            return 1;
        case FORMAT_LIQUID:
            return 2;
        case FORMAT_LIQUID_SS:
            return 2;
        case FORMAT_GAS:
            return 3;
        case FORMAT_GAS_SS:
            return 3;
        case FORMAT_AQUEOUS_AND_LIQUID:
            return 4;
        case FORMAT_AQUEOUS_AND_LIQUID_SS:
            return 4;
        case FORMAT_AQUEOUS_AND_GAS:
            return 5;
        case FORMAT_AQUEOUS_AND_GAS_SS:
            return 5;
        case FORMAT_LIQUID_AND_GAS:
            return 6;
        case FORMAT_LIQUID_AND_GAS_SS:
            return 6;
        case FORMAT_THREE_PHASE:
            return 7;
        case FORMAT_THREE_PHASE_SS:
            return 7;
        default:
            assert(false);
            return -1;
        }
    }
    
    @Override
    public int getID() {
        return EOS_ID;
    }
    
    public static String getName() {
        // Static so the name is available without an instance; getEOSName returns the same string.
        return "ECO2M";
    }

    @Override
    public String getEOSName() {
        return getName();
    }
    
    @Override
    public SavePanel getOptionsPanel(Attributes dflts) {
        // The panel is given this instance and the defaults it edits.
        return new ECO2MOptionsPanel(dflts, this);
    }
    
    @Override
    public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
        return new ECO2MSSPanelTough(factory, doc);
    }

    @Override
    public int getNumBCTypes() {
        return BC_NUM;
    }
    
    @Override
    public int getNumWellTypes() {
        return WELL_NUM;
    }
    
    @Override
    public int[] getInjectionIndicies() {
        // Boundary codes that inject a single component, in component order water, NaCl, CO2.
        return new int[] { BC_WATER, BC_NACL, BC_CO2 };
    }
    
    @Override
    public int[] getWellInjectionIndicies() {
        // Well codes that inject a single component, in the same order.
        return new int[] { WELL_WATER, WELL_NACL, WELL_CO2 };
    }
    
    @Override
    public int parseType(String type) {
        // Matching ignores case and surrounding blanks; both COM1 and WATE give BC_WATER, and any
        // unknown text falls back to BC_HEAT.
        type = type.toUpperCase().trim();
        if (type.equals("HEAT")) {
            return BC_HEAT;
        } else if (type.equals("MASS")) {
            return BC_MASS;
        } else if (type.equals("DELV")) {
            return BC_WELL;
        } else if (type.equals("COM1") || type.equals("WATE")) {
            return BC_WATER;
        } else if (type.equals("COM2")) {
            return BC_NACL;
        } else if (type.equals("COM3")) {
            return BC_CO2;
        } else if (type.equals("FILE")) {
            return BC_FILE;
        }
        return BC_HEAT;
    }

    @Override
    public int parseWellType(String type) {
        // Same matching as parseType; any unknown text falls back to WELL_MASS.
        type = type.toUpperCase().trim();
        if (type.equals("MASS")) {
            return WELL_MASS;
        } else if (type.equals("DELV")) {
            return WELL_WELL;
        } else if (type.equals("COM1") || type.equals("WATE")) {
            return WELL_WATER;
        } else if (type.equals("COM2")) {
            return WELL_NACL;
        } else if (type.equals("COM3")) {
            return WELL_CO2;
        }
        return WELL_MASS;
    }
    
    @Override
    public String decodeType(int type) {
        // Water is written as COM1, so text read as WATE comes back out as COM1; unknown codes
        // give null.
        switch (type) {
        case BC_HEAT:
            return "HEAT";
        case BC_MASS:
            return "MASS";
        case BC_WELL:
            return "DELV";
        case BC_WATER:
            return "COM1";
        case BC_NACL:
            return "COM2";
        case BC_CO2:
            return "COM3";
        case BC_FILE:
            return "FILE";
        }
        return null;
    }
    
    @Override
    public String decodeWellType(int type) {
        // Unknown codes give null; WELL_WATER is written as COM1.
        switch (type) {
        case WELL_MASS:
            return "MASS";
        case WELL_WELL:
            return "DELV";
        case WELL_WATER:
            return "COM1";
        case WELL_NACL:
            return "COM2";
        case WELL_CO2:
            return "COM3";
        }
        return null;
    }

    // Overridden, so we can tweak the PHASE_INDEX.
    @Override
    public void setVarFormat(Attributes a, int varFormat) {
        // Storing the phase index first keeps getPhaseIndex in line with the format, e.g.
        // FORMAT_GAS_SS stores 3.
        a.add(PHASE_INDEX_KEY, getIndex(varFormat));
        super.setVarFormat(a, varFormat);
    }
    
    /**
     * The component argument is not used; only the format and variable decide.
     */
    @Override
    public boolean isVarEnabled(int varFormat, int comp, int var) {
        switch (var) {
        case VAR_P:
            return true;
        // Xsm is enabled exactly in the seven plain formats, and SS in the seven solid-salt ones.
        case VAR_XSM:
            return varFormat == FORMAT_AQUEOUS || varFormat == FORMAT_LIQUID
                    || varFormat == FORMAT_GAS 
                    || varFormat == FORMAT_AQUEOUS_AND_GAS  
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID
                    || varFormat == FORMAT_LIQUID_AND_GAS 
                    || varFormat == FORMAT_THREE_PHASE;
        case VAR_XCO2:
            return varFormat == FORMAT_AQUEOUS || varFormat == FORMAT_LIQUID
                    || varFormat == FORMAT_GAS 
                    || varFormat == FORMAT_AQUEOUS_SS || varFormat == FORMAT_LIQUID_SS
                    || varFormat == FORMAT_GAS_SS;
        // Temperature is disabled for the liquid-and-gas and three-phase formats, matching the
        // slot tables above where T has no slot.
        case VAR_T:
            return varFormat == FORMAT_AQUEOUS || varFormat == FORMAT_LIQUID
                    || varFormat == FORMAT_GAS || varFormat == FORMAT_AQUEOUS_AND_GAS
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID
                    || varFormat == FORMAT_AQUEOUS_SS || varFormat == FORMAT_LIQUID_SS
                    || varFormat == FORMAT_GAS_SS 
                    || varFormat == FORMAT_AQUEOUS_AND_GAS_SS 
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID_SS;
        case VAR_SA:
            return varFormat == FORMAT_AQUEOUS_AND_GAS
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID
                    || varFormat == FORMAT_THREE_PHASE
                    || varFormat == FORMAT_AQUEOUS_AND_GAS_SS
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID_SS
                    || varFormat == FORMAT_THREE_PHASE_SS;
        case VAR_SG:
            return varFormat == FORMAT_LIQUID_AND_GAS
                    || varFormat == FORMAT_THREE_PHASE
                    || varFormat == FORMAT_LIQUID_AND_GAS_SS
                    || varFormat == FORMAT_THREE_PHASE_SS;
        case VAR_Y:
            return varFormat == FORMAT_LIQUID_AND_GAS
                    || varFormat == FORMAT_LIQUID_AND_GAS_SS;
        case VAR_SS:
            return varFormat == FORMAT_AQUEOUS_SS 
                    || varFormat == FORMAT_LIQUID_SS
                    || varFormat == FORMAT_GAS_SS
                    || varFormat == FORMAT_AQUEOUS_AND_LIQUID_SS
                    || varFormat == FORMAT_AQUEOUS_AND_GAS_SS
                    || varFormat == FORMAT_LIQUID_AND_GAS_SS
                    || varFormat == FORMAT_THREE_PHASE_SS;
        default:
            assert(false);
            return false;
        }
    }
    
    @Override
    public int getNumVarFormats() {
        // Counts the entries in s_formats, 14.
        return s_formats.length;
    }
    
    @Override
    public String getVarFormatName(int varFormat) {
        // No bounds check, so a format outside 0 to 13 throws ArrayIndexOutOfBoundsException.
        return s_formats[varFormat];
    }

    /**
     * Copy the CO2TAB resource into destDir with the name "CO2TAB".
     */
    public static void copyCO2TAB(File destDir) {
        // Copies the resolved resource into destDir under the same name; createNewFile makes an
        // empty file when none exists, and any IOException is shown in an error dialog, not passed
        // to the caller.
        File source;
        try {
            source = PetraPrefs.resolveTough2Resource("CO2TAB");
            File dest = new File(destDir, "CO2TAB");
            dest.createNewFile();
            CopyFile.copy(source, dest);
        } catch (IOException e) {
            guiUtil.showError(ObvaLio.getApp(), Intl.intl("Error"), 
                    Intl.intl("Could not copy CO2TAB"), e);
        }
    }

    /**
     * A null argument is ignored, and an IOException from close is printed, not thrown.
     */
    private static void closeSilently(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int parseELEMLine(String line, ToughDoc doc) {
        // The superclass parses the line and returns the cell index used to find that cell's
        // attributes.
        int cell = super.parseELEMLine(line, doc);
        // The phase digit sits at zero-based index 31, the 32nd character; a non-digit such as a
        // blank gives -1, and a shorter line throws StringIndexOutOfBoundsException.
        int index = Character.getNumericValue(line.charAt(31));
        Attributes a = doc.getAttributes(doc.getCell(cell));
        setPhaseIndex(a, index);
        return cell;
    }
}
