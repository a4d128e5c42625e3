/*
 * Defines an equation-of-state module for water, air and an optional oil component. The mode sets
 * the component and equation counts. The variable format decides which four logical variables an
 * element uses: (P, X, So, T) for two phases or (Pg, Sg, So, T) for three. setState and
 * getStateVar translate between four-value plot points and those variables, and three-phase points
 * carry Sg shifted by 10. Source/sink and well types map to and from four-letter keywords.
 * Optional SELEC parameters live in a map that EOS8OptionsPanel edits and that createSelecRecord
 * and writeSelec write out, where a missing key means a blank field.
 */
package obvalio.eos;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.io.IOUtil;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/**
 * Water, Air, and Oil Mixtures
 */
public class EOS8 extends AbstractEOS {
    private static final long serialVersionUID = 1;
    /** EOS ID */
    public static final int    EOS_ID  = 15;
    
    /** First logical variable: Liquid pressure (Pa) */
    public static final int   VAR_P   = 1;
    /** Second logical variable: Air mass fraction */
    public static final int   VAR_X   = 2;
    /** Third logical variable: So - oil phase saturation */
    public static final int   VAR_So   = 3;
    /** Fourth logical variable: Temperature (C) */
    public static final int   VAR_T   = 4;
    /** Alternate three-phase logical variable: Pg - gas phase pressure (Pa) */
    public static final int   VAR_Pg   = 5;
    /** Alternate three-phase logical variable: Sg - gas phase saturation */
    public static final int   VAR_Sg   = 6;
    
    /** water, air, oil, isothermal mode id */
    public static final int MODE_WATER_AIR_OIL_ISOTHERMAL = 0;
    /** water, air, oil, nonisothermal mode id */
    public static final int MODE_WATER_AIR_OIL_NONISOTHERMAL = 1;
    /** water, air, isothermal mode id */
    public static final int MODE_WATER_AIR_ISOTHERMAL = 2;
    /** water, air, nonisothermal mode id */
    public static final int MODE_WATER_AIR_NONISOTHERMAL = 3;
    
    /** two phase logical variable format */
    public static final int FORMAT_TWO_PHASE = 0;
    /** three phase logical variable format */
    public static final int FORMAT_THREE_PHASE = 1;
    /** Names of variable formats */
    private static final String[] s_formatNames = {
        "Two-Phase (P, X, So, T)",
        "Three-Phase (Pg, Sg+10, So, T)"
    };
    
    
    /** heat source type */
    public static final int SS_HEAT = 0;
    /** mass source type */
    public static final int SS_MASS = 1;
    /** deliverability source type */
    public static final int SS_DELV = 2;
    /** water source type */
    public static final int SS_WATER = 3;
    /** air source type */
    public static final int SS_AIR = 4;
    /** oil source type */
    public static final int SS_OIL = 5;
    /** file source type */
    public static final int SS_FILE = 6;
    /** number of source/sink types */
    public static final int SS_NUM = 7;
    
    /** mass well type */
    public static final int WELL_MASS = 0;
    /** deliverability well type */
    public static final int WELL_DELV = 1;
    /** water well type */
    public static final int WELL_WATER = 2;
    /** air well type */
    public static final int WELL_AIR = 3;
    /** oil well type */
    public static final int WELL_OIL = 4;
    /** number of well types */
    public static final int WELL_NUM = 5;
    
    /** Maximum value that NK may have */
    private static final int MAX_NK = 3;
    
    /** Maximum value that NPH may have */
    private static final int MAX_NPH = 3;
    
    /** SELEC possibilities */
    public static enum SELEC {
        /** Irreducible Saturation */
        Sr3,
        // viscosity parameters for component 3 (oil)
        Av3, bv3, p1v3, cv3, p2v3, dv3, t1v3, ev3, t2v3,
        // density parameters for component 3 (oil)
        Ad3, bd3, p1d3, cd3, t1d3,
        // specific heat of oil
        Ah3
    }
    /** SELEC data (key SELEC, value Double) */
    private final Map<SELEC, Double> d_selecData;
    
    /**
     * Construct a new EOS.
     */
    public EOS8() {
        // The base class is sized for the largest case, three components and three phases, while
        // the water-air modes report smaller counts through getNK and getNEQ. Only Sr3 gets a
        // default below (0.01); every other SELEC key starts absent.
        super(MAX_NK, MAX_NPH);
        
        // default mode
        setMode(MODE_WATER_AIR_OIL_ISOTHERMAL);
        
        // create selec data
        d_selecData = new HashMap<>();
        
        // defaults
        d_selecData.put(SELEC.Sr3, 0.01);      // Irreducible Saturation 
    }
    
    /**
     * Create an EOS.
     * 
     * @return EOS
     */
    public static EOS8 createEOS8() {
        return new EOS8();
    }
    
    @Override
    public String getDescription()  {
        return "EOS8: Water, Air, and Oil";
    }
    
    @Override
    public int[] getLogicalVariables()  {
        // Lists the variables of both formats, so callers see all six even though an element uses
        // only four at a time.
        return new int[]{VAR_P, VAR_X, VAR_So, VAR_T, VAR_Pg, VAR_Sg};
    }

    /**
     * @return SELEC data
     */
    public Map<SELEC, Double> getSelecData() {
        return d_selecData;
    }

    /**
     * Sets the two-phase format first, then initializes all six variables, so Pg and Sg also hold
     * their defaults if the element is later switched to the three-phase format.
     */
    @Override
    public void initAllVars(Attributes attr) {
        // set primary variables to two-phase format
        setVarFormat(attr, FORMAT_TWO_PHASE);
        
        // initialize
        initLogicalVar(attr, VAR_P, getDefaultLogicalVar(VAR_P));
        initLogicalVar(attr, VAR_T, getDefaultLogicalVar(VAR_T));
        initLogicalVar(attr, VAR_X, getDefaultLogicalVar(VAR_X));
        initLogicalVar(attr, VAR_So, getDefaultLogicalVar(VAR_So));
        initLogicalVar(attr, VAR_Pg, getDefaultLogicalVar(VAR_Pg));
        initLogicalVar(attr, VAR_Sg, getDefaultLogicalVar(VAR_Sg));
    }
    
    @Override
    public Value getDefaultLogicalVar(int var) {
        // Both pressures default to 101300 Pa and temperature to 25 C, with air mass fraction and
        // both saturations at zero; an unknown number trips the assertion or, with assertions off,
        // yields null.
        switch (var) {
            case VAR_P:
                return new ValueConst(101300.0);
            case VAR_T:
                return new ValueConst(25.0);
            case VAR_X:
                return new ValueConst(0.0);
            case VAR_So:
                return new ValueConst(0.0);
            case VAR_Pg:
                return new ValueConst(101300.0);
            case VAR_Sg:
                return new ValueConst(0.0);
            default:
                assert(false);
                return null;
        }
    }

    @Override
    public boolean setState(Attributes attr, double[] state) {
        // Accepts only four-value points, one per primary variable; any other length returns false
        // and leaves attr untouched.
        if (state.length != 4) {
            return false;
        }
        // The second value selects the format: a value in [0, 1] is an air mass fraction, a value
        // in [10, 11] is a gas saturation shifted by 10, and anything else, such as 5 or -0.2, is
        // rejected with false. For example {2.0e5, 10.3, 0.1, 30} becomes Pg 2.0e5, Sg about 0.3,
        // So 0.1, T 30.
        double v1 = state[0];
        double v2 = state[1];
        double v3 = state[2];
        double v4 = state[3];
        
        // allow two-phase and three-phase timeplot points
        if (0 <= v2 && v2 <= 1) {
            // two-phase
            setVarFormat(attr, FORMAT_TWO_PHASE);
            setLogicalVar(attr, VAR_P, new ValueConst(v1));
            setLogicalVar(attr, VAR_X, new ValueConst(v2));
            setLogicalVar(attr, VAR_So, new ValueConst(v3));
            setLogicalVar(attr, VAR_T, new ValueConst(v4));
            return true;
        } else if (10 <= v2 && v2 <= 11) {
            // three-phase
            setVarFormat(attr, FORMAT_THREE_PHASE);
            setLogicalVar(attr, VAR_Pg, new ValueConst(v1));
            // Removes the shift that keeps the two ranges apart; 10 itself gives Sg 0 and 11 gives
            // Sg 1.
            setLogicalVar(attr, VAR_Sg, new ValueConst(v2-10));
            setLogicalVar(attr, VAR_So, new ValueConst(v3));
            setLogicalVar(attr, VAR_T, new ValueConst(v4));
            return true;
        }
        
        return false;
    }
    
    @Override
    public String getLogicalVarName(int var) {
        switch (var) {
            case VAR_P:
                return "Pressure";
            case VAR_T:
                return "Temperature";
            case VAR_X:
                return "Air Mass Fraction";
            case VAR_So:
                return "Oil Phase Saturation";
            case VAR_Pg:
                return "Gas Phase Pressure";
            case VAR_Sg:
                return "Gas Saturation";
            default:
                assert(false);
                return "";
        }
    }
    
    @Override
    public UnitInfo getLogicalVarUnit(int var) {
        // Both pressures share the pressure unit; X, So, Sg and any unknown number fall to the
        // default, unit-less UnitInfo.
        switch (var) {
            case VAR_P:
                return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
            case VAR_Pg:
                return new UnitInfo(UnitType.PRESSURE, Units.PRESSURE);
            case VAR_T:
                return new UnitInfo(UnitType.TEMPERATURE, Units.TEMPERATURE);
            case VAR_X:
            case VAR_So:
            case VAR_Sg:
            default:
                return new UnitInfo();
        }
    }
    
    @Override
    public int getNumStateVars() {
        // Four primary variables per element in either format, the length setState requires.
        return 4;
    }
    
    @Override
    public Value getStateVar(Attributes attr, int var) {
        // In the three-phase format the second slot holds Sg, so its value goes through offsetVal
        // with 10, giving the Sg+10 form that setState reads back; the two-phase X passes through
        // unchanged.
        if (var == VAR_X && getVarFormat(attr) == FORMAT_THREE_PHASE) {
            // x is saturation, offset by 10 for the plot
            return offsetVal(super.getStateVar(attr, var), 10, 1);
        } else {
            return super.getStateVar(attr, var);
        }
    }
    
    @Override
    public String getComponentName(int id)  {
        // index corresponds to component id number
        switch (id) {
            case 1:
                return "Water";
            case 2:
                return "Air";
            case 3:
                return "Oil";
            default:
                return "";
        }
    }
    
    @Override
    public int getNK() {
        // Oil adds the third component, so the modes with oil give 3 and the water-air modes give
        // 2, whatever the thermal setting.
        switch (getMode()) {
            case MODE_WATER_AIR_OIL_ISOTHERMAL:
                return 3;
            case MODE_WATER_AIR_OIL_NONISOTHERMAL:
                return 3;
            case MODE_WATER_AIR_ISOTHERMAL:
                return 2;
            case MODE_WATER_AIR_NONISOTHERMAL:
                return 2;
            default:
                assert(false);
                return -1;
        }
    }
    
    @Override
    public int getMaxNK() {
        return MAX_NK;
    }

    @Override
    public int getNEQ()   {
        // One equation per component plus one for energy in nonisothermal modes: water-air-oil
        // nonisothermal gives 3 + 1 = 4, water-air isothermal gives 2 + 0 = 2.
        switch (getMode()) {
            case MODE_WATER_AIR_OIL_ISOTHERMAL:
                return 3;
            case MODE_WATER_AIR_OIL_NONISOTHERMAL:
                return 4;
            case MODE_WATER_AIR_ISOTHERMAL:
                return 2;
            case MODE_WATER_AIR_NONISOTHERMAL:
                return 3;
            default:
                assert(false);
                return -1;
        }
    }
    
    @Override
    public int getNPH() {
        // Three phases in every mode, including the water-air ones.
        return 3;
    }
    
    @Override
    public int getMaxNPH() {
        return MAX_NPH;
    }
    
    @Override
    public int getNB() {
        // Every mode returns 6; an unknown mode trips the assertion and gives -1.
        switch (getMode()) {
            case MODE_WATER_AIR_OIL_ISOTHERMAL:
                return 6;
            case MODE_WATER_AIR_OIL_NONISOTHERMAL:
                return 6;
            case MODE_WATER_AIR_ISOTHERMAL:
                return 6;
            case MODE_WATER_AIR_NONISOTHERMAL:
                return 6;
            default:
                assert(false);
                return -1;
        }
    }
    
    /**
     * @param var state variable number (1 to 4)
     * @return logical variable number
     */
    @Override
    public int getLogicalIndexForStateVar(Attributes attr, int var) {
        // State variable 2 maps to X in the two-phase format and to Sg in the three-phase one,
        // while 1, 3 and 4 map to P or Pg, So and T. A number outside 1 to 4 hits the default
        // assertion, leaves the switch and, with assertions off, returns -1, as an unknown format
        // does.
        if (getVarFormat(attr) == FORMAT_TWO_PHASE) {
            // 2-PHASE
            switch (var) {
                case 1:
                    return VAR_P;
                case 2:
                    return VAR_X;
                case 3:
                    return VAR_So;
                case 4:
                    return VAR_T;
                default:
                    assert(false);
            }
        } else if (getVarFormat(attr) == FORMAT_THREE_PHASE) {
            // 3-PHASE
            switch (var) {
                case 1:
                    return VAR_Pg;
                case 2:
                    return VAR_Sg;
                case 3:
                    return VAR_So;
                case 4:
                    return VAR_T;
                default:
                    assert(false);
            }
        }
        assert(false);
        return -1;
    }

    @Override
    public int getID() {
        return EOS_ID;
    }
    
    /**
     * Get the name of this module.
     * 
     * @return name
     */
    public static String getName() {
        return "EOS8";
    }

    @Override
    public String getEOSName() {
        return getName();
    }

    @Override
    public SavePanel getOptionsPanel(Attributes attr) {
        // Each call builds a new panel bound to this instance, whose mode and SELEC map it
        // overwrites when saved.
        return new EOS8OptionsPanel(attr, this);
    }

    @Override
    public SSPanel getSSPanel(REPFactory factory, ToughDoc doc) {
        return new EOS8SSPanelTough(factory, doc);
    }
    
    @Override
    public int getNumBCTypes() {
        // The SS_ and WELL_ constants run from 0 to one below these counts.
        return EOS8.SS_NUM;
    }

    @Override
    public int getNumWellTypes() {
        return EOS8.WELL_NUM;
    }
    
    @Override
    public int[] getInjectionIndicies() {
        // Only the component-specific types count as injections: water, air and oil, not heat,
        // mass, deliverability or file.
        return new int[] {SS_WATER, SS_AIR, SS_OIL};
    }

    @Override
    public int[] getWellInjectionIndicies() {
        return new int[] {WELL_WATER, WELL_AIR, WELL_OIL};
    }

    @Override
    public int parseType(String str) {
        // Matching ignores case and surrounding blanks, so " com2 " gives SS_AIR; COM1 and WATE
        // both mean water.
        str = str.toUpperCase().trim();
        if (str.equals("HEAT")) {
            return SS_HEAT;
        } else if (str.equals("MASS")) {
            return SS_MASS;
        } else if (str.equals("DELV")) {
            return SS_DELV;
        } else if (str.equals("COM1") || str.equals("WATE")) {
            return SS_WATER;
        } else if (str.equals("COM2")) {
            return SS_AIR;
        } else if (str.equals("COM3")) {
            return SS_OIL;
        } else if (str.equals("FILE")) {
            return SS_FILE;
        }
        
        // An unrecognized keyword returns 0, the same value as SS_HEAT, so the result alone cannot
        // tell the two apart.
        return 0;
    }
    
    @Override
    public int parseWellType(String str) {
        // Same keywords as parseType minus HEAT and FILE, which have no well type; an unrecognized
        // keyword returns 0, equal to WELL_MASS.
        str = str.toUpperCase().trim();
        if (str.equals("MASS")) {
            return WELL_MASS;
        } else if (str.equals("DELV")) {
            return WELL_DELV;
        } else if (str.equals("COM1") || str.equals("WATE")) {
            return WELL_WATER;
        } else if (str.equals("COM2")) {
            return WELL_AIR;
        } else if (str.equals("COM3")) {
            return WELL_OIL;
        }
        
        return 0;
    }
    
    @Override
    public String decodeType(int type) {
        // Inverse of parseType, except that water always comes out as COM1, so WATE does not
        // survive a parse and decode round trip; a number outside 0 to 6 gives null.
        switch (type) {
            case SS_HEAT:
                return "HEAT";
            case SS_MASS:
                return "MASS";
            case SS_DELV:
                return "DELV";
            case SS_WATER:
                return "COM1";
            case SS_AIR:
                return "COM2";
            case SS_OIL:
                return "COM3";
            case SS_FILE:
                return "FILE";
            default:
                return null;
        }
    }
    
    @Override
    public String decodeWellType(int type) {
        // Inverse of parseWellType, with the same COM1 spelling for water; a number outside 0 to 4
        // gives null.
        switch (type) {
            case WELL_DELV:
                return "DELV";
            case WELL_MASS:
                return "MASS";
            case WELL_WATER:
                return "COM1";
            case WELL_AIR:
                return "COM2";
            case WELL_OIL:
                return "COM3";
            default:
                return null;
        }
    }
    
    @Override
    public boolean isVarEnabled(int group, int mode, int var) {
        // Group 0 enables the two-phase variables and group 1 the three-phase ones, with So and T
        // in both; the mode argument is not consulted, and any other group disables everything.
        if (group == 0) {
            switch (var) {
                case VAR_P:
                case VAR_X:
                case VAR_So:
                case VAR_T:
                    return true;
                case VAR_Pg:
                case VAR_Sg:
                default:
                    return false;
            }
        } else if (group == 1) {
            switch (var) {
                case VAR_P:
                case VAR_X:
                    return false;
                case VAR_So:
                case VAR_Pg:
                case VAR_Sg:
                case VAR_T:
                    return true;
                default:
                    return false;
            }
        }
        
        return false;
    }

    @Override
    public int getNumVarFormats() {
        return s_formatNames.length;
    }

    @Override
    public String getVarFormatName(int format) {
        // Indexes the names array directly, so only 0 or 1 is valid and any other format throws
        // ArrayIndexOutOfBoundsException.
        return s_formatNames[format];
    }
    
    @Override
    public boolean getMolDiffusion() {
        return false;
    }
    
    private void writeOptionalValue10(PrintWriter wr, SELEC data) {
        // A present key writes its number through writeDouble10; an absent key writes an empty
        // string through writeString10 in its place. Null values are not allowed: clearing a
        // parameter means removing its key, as EOS8OptionsPanel.saveData does.
        if (d_selecData.containsKey(data)) {
            Double d = d_selecData.get(data);
            assert d != null : "Invalid. To remove a SELEC value, remove key from map.";
            IOUtil.writeDouble10(wr, d);
        } else {
            IOUtil.writeString10(wr, "");
        }
    }
    
    @Override
    public SelecRecord createSelecRecord(ToughDoc doc) {
        doc.getDefaultAttributes();
        // Row and column numbers follow the lines writeSelec produces: row 4 holds Sr3 and Av3,
        // row 5 the eight viscosity parameters, row 6 the five density parameters and row 7 Ah3.
        // Sr3 is added without checking the map, while each other parameter goes through the
        // lambda below.
        SelecRecord rec = new SelecRecord();
        
        // write data
        rec.addFERecord(4, 1, getSelecData().get(EOS8.SELEC.Sr3));
        // Adds an entry only when its key exists, so an absent parameter leaves nothing at that
        // row and column.
        TriConsumer<SELEC, Integer, Integer> accum = (data, row, col) -> {
            if (getSelecData().containsKey(data)) {
                rec.addFERecord(row, col, getSelecData().get(data));
            }
        };
        
        accum.accept(SELEC.Av3, 4, 2);
        accum.accept(SELEC.bv3, 5, 1);
        accum.accept(SELEC.p1v3, 5, 2);
        accum.accept(SELEC.cv3, 5, 3);
        accum.accept(SELEC.p2v3, 5, 4);
        accum.accept(SELEC.dv3, 5, 5);
        accum.accept(SELEC.t1v3, 5, 6);
        accum.accept(SELEC.ev3, 5, 7);
        accum.accept(SELEC.t2v3, 5, 8);
        accum.accept(SELEC.Ad3, 6, 1);
        accum.accept(SELEC.bd3, 6, 2);
        accum.accept(SELEC.p1d3, 6, 3);
        accum.accept(SELEC.cd3, 6, 4);
        accum.accept(SELEC.t1d3, 6, 5);
        accum.accept(SELEC.Ah3, 7, 1);
        
        return rec;
    }
    
    public void writeSelec(ToughDoc doc, Writer writer) {
        PrintWriter wr = new PrintWriter(writer);
        doc.getDefaultAttributes();
        
        // write data
        wr.println("SELEC----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8");
        IOUtil.writeInt5(wr, 6);
        wr.println();
        wr.println();
        wr.println();
        writeOptionalValue10(wr, SELEC.Sr3);
        writeOptionalValue10(wr, SELEC.Av3);
        wr.println();
        writeOptionalValue10(wr, SELEC.bv3);
        writeOptionalValue10(wr, SELEC.p1v3);
        writeOptionalValue10(wr, SELEC.cv3);
        writeOptionalValue10(wr, SELEC.p2v3);
        writeOptionalValue10(wr, SELEC.dv3);
        writeOptionalValue10(wr, SELEC.t1v3);
        writeOptionalValue10(wr, SELEC.ev3);
        writeOptionalValue10(wr, SELEC.t2v3);
        wr.println();
        writeOptionalValue10(wr, SELEC.Ad3);
        writeOptionalValue10(wr, SELEC.bd3);
        writeOptionalValue10(wr, SELEC.p1d3);
        writeOptionalValue10(wr, SELEC.cd3);
        writeOptionalValue10(wr, SELEC.t1d3);
        wr.println();
        writeOptionalValue10(wr, SELEC.Ah3);
        wr.println();
    }
    
    /**
     * A three-argument counterpart to java.util.function.BiConsumer, letting createSelecRecord
     * pass parameter, row and column in one call.
     */
    @FunctionalInterface
    static interface TriConsumer<A, B, C> {
        void accept(A a, B b, C c);
    }
}
