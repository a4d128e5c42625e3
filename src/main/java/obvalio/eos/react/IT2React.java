package obvalio.eos.react;

import java.io.Writer;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.PetraPrefs;
import obvalio.gui.ToughDoc;

/**
 * Interface for react-specific behavior
 */
public interface IT2React {

    public void writeREACT(Writer out);
    public void writeSOLUTE(String rdbPath, ToughDoc doc);
    public void writeCHEM(String rdbPath, ToughDoc doc);

    public int getReactVersion();

    // (Re-)initializes the model globals.
    public void initGlobals();

    public Attributes getGlobals();

    public Attributes getNullAttr();

    public List<Attributes> getZones(int type);

    public List<Attributes> getChemComps(int type);

    public Attributes getZoneMapEntry(Attributes zone, Attributes comp);

    public void setZoneMapEntry(Attributes zone, Attributes comp, Attributes mapEntry);

    public void removeMapEntry(Attributes zone, Attributes comp);

    /**
     * Implementations in AT2React count zones from 1 and reserve 0 for the null attribute.
     */
    public int getZoneIndex(int type, Attributes zone);

    public List<Attributes> getAddMechs(Attributes comp);

    // Gets chemical component by name
    public Attributes getChemCompByName(int type, String name);

    // Initializes attributes of a specific model instance
    public void initModelAttributes(Attributes modelAttrs);

    // Adds species as component instances.
    public void addSpecies(Attributes modelAttrs);

    // Removes species from component instances
    public void removeSpecies(Attributes modelAttrs);

    // Initializes thermodynamic database from the ThermoDB resource
    public default void initThermoDB() {
        // The resource is chosen by getReactVersion, so each simulator version loads its own
        // database into the current globals.
        String thermoData = PetraPrefs.getT2ReactResource(getReactVersion(), "ThermoDB");
        ReactUtil.loadThermoDB(getGlobals(), thermoData);
    }

    public List<String> getKDATAOptions();
}
