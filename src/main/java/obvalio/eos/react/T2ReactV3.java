/*
 * Holds a reaction model's global settings, zones and chemical components, and can build one as a
 * copy of another model. The copy constructor first copies the globals and applies defaults. It
 * then clones each zone and component while recording old-to-new pairs in the caller's map, and
 * only after that rebuilds the add-mech and zone-map links through that map. addSpecies and
 * removeSpecies keep the per-type component lists and the matching zone lists in step, and the
 * write methods hand the globals or the whole model to ReactWriter_v3.
 */
package obvalio.eos.react;

import java.io.Writer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;

public class T2ReactV3 extends AT2React
{
    private static final long serialVersionUID = 1;

    /**
     * Stored in the globals as T2REACT_SimulatorVersion by initGlobals and returned by
     * getReactVersion.
     */
    public static final int REACT_VERSION = 30;
    public static final String REACT_NAME = "TOUGHREACT v3/4"; 

//---------------------------------------------------------------------------
// constructors
//---------------------------------------------------------------------------

    public T2ReactV3()
    {
    }


    /**
     * Copies react into this model; map must be writable, and on return it maps every zone and
     * component of react to its copy here, so the caller can translate its own references to the
     * new objects.
     */
    public T2ReactV3(IT2React react, Map<Attributes,Attributes> map)
    {
        // Globals are copied before initGlobals runs, so the defaults are applied on top of the
        // source values; most keys there go through init and a few through add.
        Attributes.copyAttributes(react.getGlobals(),getGlobals());
        initGlobals(getGlobals());

        // Zones are cloned list by list for each zone type index from 0 to Zone.TYPE_NUM - 1, and
        // each list keeps its order.
        for (int i=0; i<Zone.TYPE_NUM; i++)
        {
            for (Attributes comp : react.getZones(i))
            {
                Attributes attr = new Attributes(null);
                Attributes.copyAttributes(comp,attr);

                // The test reads the zone's own T2REACT_Zone_TYPE value, not the list index i.
                if (attr.getInt("T2REACT_Zone_TYPE") == 1 || attr.getInt("T2REACT_Zone_TYPE") == 0)
                {
                    // reset PT for zone types 0 and 1
                    attr.add("T2REACT_Zone_PT",1.0);
                }
                
                // Recording each pair here is required, because the add-mech and zone-map loops
                // below find the copies only through map.
                map.put(comp, attr);
                d_zones[i].add(attr);
            }
        }

        // Read from the source model's globals, not from the copy.
        int iwcom = react.getGlobals().getInt("T2REACT_ReactConstants_IWCOMT").intValue();

        // Only component types 0 to 3 are copied; each copy gets the IWAQ and IWCOM adjustments
        // below before it is stored.
        for (int i=0; i<4; i++)
        {
            for (Attributes comp : react.getChemComps(i))
            {
                Attributes attr = new Attributes(null);
                Attributes.copyAttributes(comp,attr);

                if (i == 1 || i == 0)
                {
                    // reset aqueous species parameters
                    attr.add("T2REACT_ReactConstants_IWAQ",0); 
                }

                if (i == 1)
                {
                    // reset secondary species parameters
                    attr.add("T2REACT_ReactConstants_IWCOM",0); 
                }

                // Worked case: with IWCOMT 1, a type 0 species with IWCOM 1 ends with IWAQ 1 and
                // IWCOM 0. A type 1 species already had IWCOM set to 0 above, so this switch only
                // changes type 0 species.
                if (iwcom != 0)
                {
                    // with IWCOMT set, species with IWCOM 1 are switched to IWAQ 1 and IWCOM 0
                    if ((i == 1 || i == 0) && attr.getInt("T2REACT_ReactConstants_IWCOM").intValue() == 1)
                    {
                        attr.add("T2REACT_ReactConstants_IWAQ",1);
                        attr.add("T2REACT_ReactConstants_IWCOM",0);
                    }
                }
                
                map.put(comp, attr);
                d_comps[i].add(attr);
            }
        }

        // Runs after every zone and component is in map, since each key is a component of react
        // that must be swapped for its copy. The cast needs react to be an AT2React, and the
        // mechanism entries are added without being cloned here.
        Iterator iter = ((AT2React)react).d_addMechMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Attributes value = map.get(entry.getKey());
            createAddMechs(value);
            getAddMechs(value).addAll((Collection)(entry.getValue()));
        }

        // Each key is a pair of source attributes; both halves are translated through map, and the
        // value is cloned into a fresh Attributes before it is stored.
        iter = ((AT2React)react).d_zoneMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Attributes value = new Attributes(null);
            Attributes.copyAttributes((Attributes)(entry.getValue()),value);
            setZoneMapEntry(map.get(((Attributes.AttrPair)(entry.getKey())).a1), map.get(((Attributes.AttrPair)(entry.getKey())).a2), value);
        }
    }

    /**
     * Sets the version marker and fills the reaction constants, iteration limits, tolerances and
     * output file names; the copy constructor calls it after the source globals have been copied
     * in.
     */
    protected void initGlobals(Attributes globals)
    {
		globals.add("T2REACT_SimulatorVersion", REACT_VERSION);

		globals.init("T2REACT_ReactConstants_MOPR1", 0);
		globals.init("T2REACT_ReactConstants_MOPR2", 0);
		globals.init("T2REACT_ReactConstants_MOPR3", 0);
		globals.init("T2REACT_ReactConstants_MOPR4", 2);
		globals.init("T2REACT_ReactConstants_MOPR5", 0);
		globals.init("T2REACT_ReactConstants_MOPR6", 0);
		globals.init("T2REACT_ReactConstants_MOPR7", 0);
		globals.init("T2REACT_ReactConstants_MOPR8", 0);
		globals.init("T2REACT_ReactConstants_MOPR9", 0);
		globals.init("T2REACT_ReactConstants_MOPR10", 0);
		globals.init("T2REACT_ReactConstants_MOPR11", 0);
		globals.init("T2REACT_ReactConstants_MOPR12", 0);
		globals.init("T2REACT_ReactConstants_MOPR13", 0);
		globals.init("T2REACT_ReactConstants_MOPR14", 0);
		globals.init("T2REACT_ReactConstants_MOPR15", 0);
		globals.init("T2REACT_ReactConstants_MOPR16", 0);
		globals.init("T2REACT_ReactConstants_MOPR17", 0);
		globals.init("T2REACT_ReactConstants_SEC_SPEC_FLAG", 0);
		globals.init("T2REACT_ReactConstants_ISPIA", 2);
		globals.add("T2REACT_ReactConstants_ITERSFA", 0);
		globals.init("T2REACT_ReactConstants_ISOLVC", 5);
		globals.init("T2REACT_ReactConstants_NGAS1", 0);
		globals.init("T2REACT_ReactConstants_ICHDUMP", 0);
		globals.init("T2REACT_ReactConstants_KCPL", 0);
		globals.init("T2REACT_ReactConstants_ICO2H20", 0);
		globals.init("T2REACT_ReactConstants_NUMDR", 0);
		globals.add("T2REACT_ReactConstants_NGAMM", 2);
		globals.init("T2REACT_ReactConstants_SL1MIN", 0.0001);
		globals.init("T2REACT_ReactConstants_D1MIN", 0.0);
		globals.init("T2REACT_ReactConstants_STIMAX", 4.0);
		globals.init("T2REACT_ReactConstants_CNFACT", 1.0);
		globals.init("T2REACT_ReactConstants_STR_THRESHOLD", 0.0);
		globals.init("T2REACT_ReactConstants_RCOUR", 0.0);
		globals.init("T2REACT_ReactConstants_RCOUR_FLAG", 0);
		
		globals.init("T2REACT_ReactConstants_THERMO_IN", "");
		globals.init("T2REACT_ReactConstants_THERMO_STR", "");
		globals.init("T2REACT_ReactConstants_OUT_ITER", "iter.out");
		globals.init("T2REACT_ReactConstants_OUT_PLOT", "plot.tec");
		globals.init("T2REACT_ReactConstants_OUT_SOLID", "solid.tec");
		globals.init("T2REACT_ReactConstants_OUT_GAS", "gas.tec");
		globals.init("T2REACT_ReactConstants_OUT_TIME", "time.out");
		globals.init("T2REACT_ReactConstants_WTIME", 1.0);
		globals.init("T2REACT_ReactConstants_WUPC", 1.0);
		globals.init("T2REACT_ReactConstants_DIFUN", 0.0);
		globals.init("T2REACT_ReactConstants_DIFUNG", -1.0);
		globals.init("T2REACT_ReactConstants_MAXITPTR", 1);
		globals.init("T2REACT_ReactConstants_TOLTR", 0.0001);
		globals.init("T2REACT_ReactConstants_MAXITPCH", 200);
		globals.init("T2REACT_ReactConstants_TOLCH", 0.0001);
		globals.init("T2REACT_ReactConstants_MAXITPAD", 30);
		globals.init("T2REACT_ReactConstants_TOLAD", 0.00001);
		globals.init("T2REACT_ReactConstants_TOLDC", 0.0);
		globals.init("T2REACT_ReactConstants_TOLDR", 0.0);
		globals.init("T2REACT_ReactConstants_TOLMB", 0.000001);
		globals.init("T2REACT_ReactConstants_tol_remove", 0.01);
		globals.init("T2REACT_ReactConstants_rate_remove", 0.5);
		globals.init("T2REACT_ReactConstants_NWTI", 10);
		globals.init("T2REACT_ReactConstants_IWCOMT", 0);
		globals.init("T2REACT_ReactConstants_ICONFLAG", 0);
		globals.init("T2REACT_ReactConstants_MINFLAG", 2);
		globals.add("T2REACT_ReactConstants_IGASFLAG",0);
		globals.init("T2REACT_ReactConstants_IEX", 1);
		globals.init("T2REACT_ReactConstants_Restart", 0);
		globals.init("T2REACT_ReactConstants_INCON_Data", "");
		globals.init("T2REACT_ReactConstants_INCHEM_Data", "");
    }

    public int getReactVersion()
    {
        return REACT_VERSION;
    }

    /**
     * Writes the model-level defaults: a title, IWCOM 0, and one zone-selection key per zone kind,
     * each set to getNullAttr().
     */
    public void initModelAttributes(Attributes modelAttr)
    {
        modelAttr.add("TOUGH_TITLE","TOUGHREACT Analysis");

        modelAttr.add("T2REACT_ReactConstants_IWCOM", 0);

		modelAttr.add("T2REACT_ReactConstants_ZONE_INIT_WATER",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_BC_WATER",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_MINERAL",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_GAS",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_PERM_POR",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_SURFACE",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_LINEARKD",getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_CATION",getNullAttr());
    }


    /**
     * Appends attr to the component list chosen by its T2REACT_ChemComp_TYPE, then registers it
     * with the zone lists for that type. Type 0 goes to zone types 0, 1 and 6; type 2 first gets
     * createAddMechs, then goes to zone type 2; type 3 goes to zone type 3. Any other type, such
     * as 1, lands only in its component list.
     */
    public void addSpecies(Attributes attr)
    {
        int type = attr.getInt("T2REACT_ChemComp_TYPE").intValue();

        getChemComps(type).add(attr);

        switch(type)
        {
            case 0:
            {
                addToZones(0,attr);
                addToZones(1,attr);
                addToZones(6,attr);
            } break;
            
            case 2:
            {
                createAddMechs(attr);
                addToZones(2,attr);
            } break;
            
            case 3:
            {
                addToZones(3,attr);
            } break;
        }
    }


    /**
     * Mirrors addSpecies using the attr's current type, so the type must not change between the
     * two calls or the attr stays in the lists of its old type.
     */
    public void removeSpecies(Attributes attr)
    {
        int type = attr.getInt("T2REACT_ChemComp_TYPE").intValue();

        getChemComps(type).remove(attr);

        switch(type)
        {
            case 0:
            {
                removeFromZones(0,attr);
                removeFromZones(1,attr);
                removeFromZones(6,attr);
            } break;
            
            case 2:
            {
                removeAddMechs(attr);
                removeFromZones(2,attr);
            } break;
            
            case 3:
            {
                removeFromZones(3,attr);
            } break;
        }
    }

    
	/**
	 * Only d_globals is passed, so this section depends on nothing else in the model.
	 */
	public void writeREACT(Writer writer) {
		ReactWriter_v3.writeREACT(writer, d_globals);
	}

	/**
	 * Passes the whole model and the document so the writer can read zones and components; fname
	 * names the output file.
	 */
	public void writeSOLUTE(String fname, ToughDoc toughDoc) {
		ReactWriter_v3.writeSoluteFile(fname, toughDoc, this);
	}

	public void writeCHEM(String fname, ToughDoc toughDoc) {
		ReactWriter_v3.writeChemicalFile(fname, toughDoc, this);
	}

    /**
     * Arrays.asList gives a fixed-size list, so a caller that tries to add or remove options gets
     * UnsupportedOperationException.
     */
    public List<String> getKDATAOptions()
    {
        return Arrays.asList(new String[]{"Fluxes and Velocities","Primary Variables","Output in Tecplot Format"});
    }

}
