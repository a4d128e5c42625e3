/*
 * Holds settings shared by EOS modules and stores per-model values in an Attributes set under keys
 * built from a prefix and an index. The instance itself keeps per-phase, per-component diffusion
 * factors, a mode and a reaction object. importINCON parses INCON blocks from a text reader into
 * per-cell state, with subclasses supplying the state-variable count and its mapping to logical
 * indices. The class also builds the initial-condition and source panels. On deserialization,
 * readObject converts a legacy reaction object when the stream is older than version 133.
 */
package obvalio.eos;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.gui.ObvaLioIo;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;
import obvalio.legacy.v132.eos.react.T2React;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;
import obvalio.model.SelecRecord;
import obvalio.results.ParseUtil;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/**
 * Provides base definitions for methods used by EOS Modules.
 * Attributes is used to get and store user parameters.
 */
public abstract class AbstractEOS implements IEOS, Serializable {

    /**
     * Key prefixes combine with an index through getKey, so LOGICAL_VAR with 3 gives "EOS_VAR_3"
     * and BOUNDARY with 2 gives "EOS_BC_2". VAR_FORMAT is used whole as a key.
     */
    private static final long serialVersionUID = 1L;
    private static final String VAR_FORMAT = "EOS_FORMAT";
    private static final String LOGICAL_VAR = "EOS_VAR_";
    private static final String BOUNDARY = "EOS_BC_";
    private static final String WELL = "EOS_WELL_";

    //array is [phase][component]
    private double[][] d_diff;

    private int d_mode;

    /**
     * When non-null, this reaction object supplies the KDATA option list instead of the two fixed
     * defaults.
     */
    private IT2React d_react;
    /**
     * Legacy reaction field kept for deserialization; readObject converts it into d_react for old
     * streams.
     */
    @Deprecated
    private Object d_t2React;

    /**
     * Allocates nphase rows of ncomp factors, each set to zero. setDiffuseFactor and
     * getDiffuseFactor therefore need 0 <= phase < nphase and 0 <= index < ncomp, or they throw
     * ArrayIndexOutOfBoundsException.
     */
    public AbstractEOS(int nphase, int ncomp) {
        d_diff = new double[nphase][];
        for (int i = 0; i < nphase; i++) {
            d_diff[i] = new double[ncomp];
            for (int c = 0; c < ncomp; c++) {
                d_diff[i][c] = 0;
            }
        }

        d_t2React = null;
    }

    /**
     * Subclasses map a state-variable position to the logical variable index that getStateVar
     * reads.
     */
    public abstract int    getLogicalIndexForStateVar(Attributes props, int pos);
    public abstract int    getMaxNK();
    public abstract int    getMaxNPH();

    protected static Value offsetVal(Value val, double A, double B) {
        return val.offset(A, B);
    }

    public String getEOSName() {
        return "";
    }

    public String getOutfileName() {
        return "";
    }

    public void initLogicalVar(Attributes set, int pos, double d) {
        // The constant is wrapped in a ValueConst, and the same keep-existing rule applies.
        initLogicalVar(set, pos, new ValueConst(d));
    }

    //set var unless var is already defined with a non null value
    public void initLogicalVar(Attributes set, int pos, Value val) {
        // A defined, non-null value is left untouched, so repeated calls keep the first value set.
        if (!isLogicalVarDefined(set, pos))
            setLogicalVar(set, pos, val);
        else if (getLogicalVar(set, pos) == null)
            setLogicalVar(set, pos, val);
    }

    public int getNumComponents() {
        return getNK();
    }

    public int getMadd() {
        return 0;
    }

    public boolean isSupported(Attributes model, String code) {
        // Only "TOUGH_IE7" is reported unsupported. code must be non-null because equals is called
        // on it.
        if (code.equals("TOUGH_IE7"))
            return false;
        else
            return true;
    }

    public int getNumStateVars() {
        // With the default of 0, importINCON reads no value fields and passes an empty array to
        // setState.
        return 0;
    }

    public Value getStateVar(Attributes att, int pos) {
        // The position is first translated by the subclass, so state position pos reads key
        // "EOS_VAR_" plus the mapped index.
        return getLogicalVar(att, getLogicalIndexForStateVar(att, pos));
    }

    public Value getLogicalVar(Attributes set, int pos) {
        return (Value) set.get(getLogicalVarKey(pos));
    }

    public void setLogicalVar(Attributes set, int pos, Value val) {
        // Any entry already under the key is removed before val is added.
        if (isLogicalVarDefined(set, pos))
            removeLogicalVar(set, pos);
        set.add(getLogicalVarKey(pos), val);
    }

    public boolean isLogicalVarDefined(Attributes set, int pos) {
        return set.isDefined(getLogicalVarKey(pos));
    }

    public void removeLogicalVar(Attributes set, int pos) {
        set.remove(getLogicalVarKey(pos));
    }

    public String getLogicalVarKey(int pos) {
        return getKey(LOGICAL_VAR, pos);
    }

    protected static String getKey(String prefix, int num) {
        return prefix + num;
    }

    public void setMode(int mode) {
        d_mode = mode;
    }

    public int getMode() {
        return d_mode;
    }

    public boolean setDiffuseFactor(int phase, int index, double factor) {
        d_diff[phase][index] = factor;
        return true;
    }

    public double getDiffuseFactor(int phase, int index) {
        return d_diff[phase][index];
    }

    public void setVarFormat(Attributes set, int format) {
        // The format is boxed as an Integer, and getVarFormat reads it back through getInt.
        set.add(VAR_FORMAT, Integer.valueOf(format));
    }

    public int getVarFormat(Attributes set) {
        return set.getInt(VAR_FORMAT);
    }

    public boolean isVarFormatDefined(Attributes set) {
        return set.isDefined(VAR_FORMAT);
    }

    public void removeVarFormat(Attributes set) {
        set.remove(VAR_FORMAT);
    }

    public String getVarFormatKey() {
        return VAR_FORMAT;
    }

    public Attributes getCompBCAttr(Attributes set, int cIndex) {
        // The component's boundary settings live under "EOS_BC_" plus cIndex and are cast back to
        // Attributes.
        return (Attributes) set.get(getBCKey(cIndex));
    }

    public void setCompBCAttr(Attributes set, int cIndex, Attributes att) {
        if (isCompBCDefined(set, cIndex))
            removeCompBC(set, cIndex);
        set.add(getBCKey(cIndex), att);
    }

    public boolean isCompBCDefined(Attributes set, int cIndex) {
        return set.isDefined(getBCKey(cIndex));
    }

    public void removeCompBC(Attributes set, int cIndex) {
        set.remove(getBCKey(cIndex));
    }

    protected String getBCKey(int cIndex) {
        return getKey(BOUNDARY, cIndex);
    }

    public IT2React getT2React() {
        return d_react;
    }

    public void setT2React(IT2React r) {
        d_react = r;
    }

    public SavePanel getICCellPanel(List<ICell> cells) {
        // Both cell panels wrap the cells in a REPCellFactory built on ToughDoc.getToughDoc(). The
        // SS variant passes its model argument only to getSSPanel.
        return getICPanel(new REPCellFactory(ToughDoc.getToughDoc(), cells));
    }

    public SSPanel getSSCellPanel(List<ICell> cells, ToughDoc model) {
        return getSSPanel(new REPCellFactory(ToughDoc.getToughDoc(), cells), model);
    }

    public SSPanel getSSWellPanel(Attributes set, ToughDoc doc) {
        return getSSPanel(new REPWellFactory(this, set), doc);
    }

    public String[] getKDATAOptions() {
        if (getT2React() != null) {
            // The reaction object's option list is copied into a String array in list order.
            return getT2React().getKDATAOptions().stream().toArray((p0)->new String[p0]);
        }
        return new String[]{"Fluxes and Velocities", "Primary Variables"};
    }

    public void importINCON(ToughDoc model, IMesh mesh, BufferedReader read) throws IOException {
        //XXX not very robust with respect to whitespace (particularly tabs)
        //state machine
        //search for INCON
        int state = 1;
        String line;
        // The loop runs while the reader reports ready. State 1 searches for a line starting
        // "INCON", and state 0 reads element entries until a line starting "+++" switches back to
        // searching.
        while (read.ready()) {
            line = read.readLine();
            if (line != null && line.regionMatches(0, "INCON", 0, 5)) { //found INCON
                state = 0;
                // The line after INCON replaces it at once, so it is handled as the first element
                // line in this same pass.
                line = read.readLine();  //discard INCON line
            } else if (line != null && line.regionMatches(0, "+++", 0, 3)) {
                state = 1;
            }//try searching again
            if (state == 0) {
                // Blank or null lines between entries are skipped without leaving the block.
                if (line == null || line.trim().equals(""))
                    continue;
                //get cell name and porx
                int index = parseELEMLine(line, model);
                double porx = 0;
                // If the porosity field does not parse, porx stays 0 and is later not stored.
                try {
                    porx = parsePorxLine(line, model);
                } catch (NumberFormatException n) {
                }
                //read a line
                Deque<Double> states = new ArrayDeque<>();
                int pos = 0;
                int field = 0;
                int error = 0;
                // Values come in 20-character fields, four per line, and a fresh line is read
                // before every fourth field. With 6 state variables, fields 0–3 sit at columns 0,
                // 20, 40 and 60 of the first line, and fields 4–5 at columns 0 and 20 of the next.
                while (error == 0 && field < getNumStateVars()) {
                    if (field % 4 == 0) {
                        pos = 0;
                        line = read.readLine();
                    }
                    String s = line.substring(pos, pos + 20);
                    pos += 20;
                    field++;
                    try {
                        // Blank fields are skipped, so values may have fewer entries than
                        // getNumStateVars.
                        if (!s.trim().isEmpty())
                            states.add(ParseUtil.parseDouble(s));
                    } catch (Exception e) {
                        // A parse failure stops reading this entry's fields and prevents its state
                        // from being set. Scanning then resumes with the next line.
                        System.err.printf("Error on line:\n%s\n", line);
                        e.printStackTrace();
                        error = 1;
                    }
                }
                if (error == 0) {
                    double[] values = new double[states.size()];
                    int ix = 0;
                    for (Double d : states) {
                        values[ix++] = d;
                    }
                    Attributes att = model.getAttributes(model.getCell(index));
                    // Porosity is stored, together with a true TOUGH_PORX_FLAG, only when
                    // positive.
                    if (porx > 0) {
                        att.add("TOUGH_PORX", new ValueConst(porx), true);
                        att.add("TOUGH_PORX_FLAG", true, true);
                    }
                    setState(att, values);
                }
            }//inner read loop
        }//read loop
    }//end importINCON

    public void writeHydrate(ToughDoc model, Writer write) {
    }

    public SelecRecord createSelecRecord(ToughDoc model) {
        return new SelecRecord();
    }

    public void writeChemp(ToughDoc model, Writer write) {
    }

    public void writeNCGas(ToughDoc model, Writer write) {
    }

    //get cell index from element name
    public int parseELEMLine(String line, ToughDoc model) {
        // The name is the first 5 characters when the character at index 7 is a space, otherwise
        // the first 8. The line therefore needs at least 8 characters.
        String element = line.substring(0, line.charAt(7) == ' ' ? 5 : 8);
        return ParseUtil.parseELEM(model.getMesh().getEncoder(), element);
    }

    //get porosity from element line
    public double parsePorxLine(String line, ToughDoc model) throws NumberFormatException {
        // Porosity is read from the 14-character field at columns 16 through 29.
        return ParseUtil.parseDouble(line.substring(16, 30));
    }

    //returns main iC panel using the given cell factory
    public SavePanel getICPanel(REPFactory factory) {
        return new ICCellPanel(factory);
    }

    //returns global iC panel
    public AICGlobalPanel getICGlobalPanel(Attributes pref) {
        // The global panel is built from this EOS and its description.
        return new ICGlobalPanel(this, getDescription());
    }

    private void readObject(ObjectInputStream read) throws IOException, ClassNotFoundException {
        read.defaultReadObject();
        // Conversion runs only for an ObvaLioIo.PSInputStream reporting a version below 133 whose
        // legacy field holds a T2React. Other streams keep d_react as read.
        if (read instanceof ObvaLioIo.PSInputStream && ((ObvaLioIo.PSInputStream) read).getVersion() < 133) {
            if (d_t2React instanceof T2React) {
                d_react = ((T2React)d_t2React).convert();
            }
        }
    }

}
