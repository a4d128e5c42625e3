/*
 * Holds a reaction model's globals, zones and chemical components, and can build itself as a copy
 * of another model. Copying runs in a fixed order: globals and defaults first, then zones and
 * components, each cloned and recorded old-to-new in the caller's map, and last the add-mech and
 * zone-map links, which are rebuilt through that map. addSpecies and removeSpecies keep component
 * lists and zone lists consistent, and output goes through ReactWriter_v3.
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

public class T2ReactV4 extends AT2React
{
    private static final long serialVersionUID = 1;

    /**
     * initGlobals writes this value into the globals as T2REACT_SimulatorVersion, and
     * getReactVersion returns it.
     */
    public static final int REACT_VERSION = 30;
    public static final String REACT_NAME = "TOUGHREACT v3/4"; 

//---------------------------------------------------------------------------
// constructors
//---------------------------------------------------------------------------

    public T2ReactV4()
    {
    }


    /**
     * Fills this model from react; on return, map links each source zone and component to its copy
     * here, so map must accept puts and the caller can use it to redirect its own references.
     */
    public T2ReactV4(IT2React react, Map<Attributes,Attributes> map)
    {
        // The source globals go in first, so initGlobals applies its defaults over the copied
        // values; most keys use init and a few use add.
        Attributes.copyAttributes(react.getGlobals(),getGlobals());
        initGlobals(getGlobals());

        // Zones are cloned for each zone type index from 0 up to Zone.TYPE_NUM - 1, preserving
        // list order.
        for (int i=0; i<Zone.TYPE_NUM; i++)
        {
            for (Attributes comp : react.getZones(i))
            {
                Attributes attr = new Attributes(null);
                Attributes.copyAttributes(comp,attr);

                // Checks the zone's stored T2REACT_Zone_TYPE, not the index i of the list it came
                // from.
                if (attr.getInt("T2REACT_Zone_TYPE") == 1 || attr.getInt("T2REACT_Zone_TYPE") == 0)
                {
                    // reset PT for zone types 0 and 1
                    attr.add("T2REACT_Zone_PT",1.0);
                }
                
                // Without this entry the later loops could not find the copy, since they resolve
                // source keys only through map.
                map.put(comp, attr);
                d_zones[i].add(attr);
            }
        }

        // Taken from react's globals rather than this model's copy.
        int iwcom = react.getGlobals().getInt("T2REACT_ReactConstants_IWCOMT").intValue();

        // Component types 0 to 3 are cloned, each adjusted for IWAQ and IWCOM before it is stored.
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

                // Example: IWCOMT 2 with a type 0 species whose IWCOM is 1 gives IWAQ 1 and IWCOM
                // 0. Type 1 species had IWCOM forced to 0 just above, so only type 0 species can
                // meet this test.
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

        // Must follow the two cloning loops, because each key is a source component that map
        // replaces with its copy. react has to be an AT2React for the cast, and the mechanism
        // entries are appended here as they are.
        Iterator iter = ((AT2React)react).d_addMechMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Attributes value = map.get(entry.getKey());
            createAddMechs(value);
            getAddMechs(value).addAll((Collection)(entry.getValue()));
        }

        // A zone-map key is a pair of source attributes, both translated through map, while the
        // value is copied into a new Attributes.
        iter = ((AT2React)react).d_zoneMap.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            Attributes value = new Attributes(null);
            Attributes.copyAttributes((Attributes)(entry.getValue()),value);
            setZoneMapEntry(map.get(((Attributes.AttrPair)(entry.getKey())).a1), map.get(((Attributes.AttrPair)(entry.getKey())).a2), value);
        }
    }

    /** Initialize global parameters */
    protected void initGlobals(Attributes globals)
    {
		// Written on every call, marking the globals with this model's version.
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
     * Sets the title, IWCOM 0 and one zone-selection key per zone kind, each holding
     * getNullAttr().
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
     * Files attr by its T2REACT_ChemComp_TYPE in the component lists, then in the zone lists for
     * that type. Type 0 goes to zone types 0, 1 and 6; type 2 calls createAddMechs before joining
     * zone type 2; type 3 joins zone type 3. Other types, type 1 among them, only join their
     * component list.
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
     * Reverses addSpecies for the attr's current type; if the type changed after adding, the attr
     * is left in its old lists.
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
	 * Only the globals reach the writer here.
	 */
	public void writeREACT(Writer writer) {
		ReactWriter_v3.writeREACT(writer, d_globals);
	}

	/**
	 * The writer receives this model and the document, with fname as the target file.
	 */
	public void writeSOLUTE(String fname, ToughDoc toughDoc) {
		ReactWriter_v3.writeSoluteFile(fname, toughDoc, this);
	}

	public void writeCHEM(String fname, ToughDoc toughDoc) {
		ReactWriter_v3.writeChemicalFile(fname, toughDoc, this);
	}

    /**
     * The returned list is fixed-size, so callers get UnsupportedOperationException if they add or
     * remove options.
     */
    public List<String> getKDATAOptions()
    {
        return Arrays.asList(new String[]{"Fluxes and Velocities","Primary Variables","Output in Tecplot Format"});
    }

}
