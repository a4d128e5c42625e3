/*
 * Stores one thermodynamic record as a Hashtable keyed by the FIELD_ constants.
 */
package obvalio.eos.react;

import java.util.Hashtable;

public class ThermoDBEntry extends Hashtable
{
    /**
     * Each key is a distinct plain Object, which compares by identity, so a field can only be read
     * back with the same constant. Hashtable rejects null values, so an absent field must be left
     * out rather than stored as null.
     */
    public static final Object FIELD_NAME = new Object();
    public static final Object FIELD_A0 = new Object();
    public static final Object FIELD_Z = new Object();
    public static final Object FIELD_UNKNOWNA = new Object();
    public static final Object FIELD_NCPS = new Object();
    public static final Object FIELD_MOLWT = new Object();
    public static final Object FIELD_VMIN = new Object();
    public static final Object FIELD_NCPM = new Object();
    public static final Object FIELD_DMOLWT = new Object();
    public static final Object FIELD_DMDIAM = new Object();
    public static final Object FIELD_NCPG = new Object();
    public static final Object FIELD_PARAM_PAIR = new Object();
    public static final Object FIELD_DUMMY = new Object();
    public static final Object FIELD_REG = new Object();
    public static final Object FIELD_REG_OPT = new Object();
}
