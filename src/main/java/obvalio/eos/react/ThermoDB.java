/*
 * Keeps thermodynamic database entries in one list per entry kind, indexed by the TYPE_ constants
 * 0 to 4; entries are appended and read back as arrays.
 */
package obvalio.eos.react;

import java.util.Vector;

public class ThermoDB
{
    public static final int TYPE_PRIMARY = 0;
    public static final int TYPE_SECONDARY = 1;
    public static final int TYPE_MINERAL = 2;
    public static final int TYPE_GAS = 3;
    public static final int TYPE_SURFACE = 4;

    /**
     * Each TYPE_ constant indexes one Vector here; a type outside 0 to 4 makes addEntry and
     * getEntries throw ArrayIndexOutOfBoundsException.
     */
    private Vector[] d_entryList = new Vector[5];

//---------------------------------------------------------------------------
// constructors
//---------------------------------------------------------------------------

    public ThermoDB()
    {
        // Every slot is filled here, so no list is null when it is read.
        for (int i=0; i<d_entryList.length; i++) d_entryList[i] = new Vector();
    }

//---------------------------------------------------------------------------
// public methods
//---------------------------------------------------------------------------

    public void addEntry(int type, ThermoDBEntry entry)
    {
        d_entryList[type].add(entry);
    }


    public ThermoDBEntry[] getEntries(int type)
    {
        // entries in the order they were added
        int len = d_entryList[type].size();
        // A new array is built on each call, so changing it leaves the stored list alone; a type
        // with no entries gives a zero-length array.
        return (ThermoDBEntry[])d_entryList[type].toArray(new ThermoDBEntry[len]);
    }


}
