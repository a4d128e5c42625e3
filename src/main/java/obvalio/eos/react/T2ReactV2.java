/*
 * Model variant whose getReactVersion reports 20. It does the same species and zone bookkeeping as
 * the version-10 model, but has its own global defaults and uses ReactWriter_v2. It also has a
 * constructor that builds a version-20 model from an existing one. That constructor copies the
 * globals, every zone and every component, and records each old-to-new pair in the caller's map.
 * It then uses that map to rebuild the additional-mechanism lists and zone-map entries against the
 * new objects, so zones and components must be copied before those last two steps.
 */
package obvalio.eos.react;

import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;

public class T2ReactV2 extends AT2React {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored in the simulator-version global by initGlobals and returned by getReactVersion.
	 */
	public static final int REACT_VERSION = 20;

	/**
	 * Default constructor
	 */
	public T2ReactV2() {
		super();
	}
	
	@Override
	public int getReactVersion() {
		return REACT_VERSION;
	}

	/**
	 * Constructor that copies across the info from the specified model.
	 * @param old the model to copy from
	 * @param map receives each old zone/component mapped to its copy
	 */
	public T2ReactV2(IT2React old, Map<Attributes,Attributes> map) {
		Attributes.copyAttributes(old.getGlobals(), getGlobals());
		// Runs after the copy, so the version key is set with add to 20 and NGAMM with add to 2,
		// while every other key goes through init over the copied values.
		initGlobals(getGlobals());
		
		// Copy Zones
		for (int i=0;i<Zone.TYPE_NUM;i++) {
			Iterator<Attributes> iter = old.getZones(i).iterator();
			while (iter.hasNext()) {
				Attributes oldZone = iter.next();
				Attributes newZone = new Attributes(null);
				Attributes.copyAttributes(oldZone, newZone);
				// Zones of type 0 and 1 get a PT value of 1.0
				if (newZone.getInt("T2REACT_Zone_TYPE").intValue()==1
					|| newZone.getInt("T2REACT_Zone_TYPE").intValue()==0) {
					newZone.add("T2REACT_Zone_PT", Double.valueOf(1.0));
				}
				// Add to the store
				map.put(oldZone, newZone);
				d_zones[i].add(newZone);
			}
		}
		// IWCOMT is read from the new globals, that is, the copied value after initGlobals has
		// run.
		int quasiSteady = getGlobals().getInt("T2REACT_ReactConstants_IWCOMT");
		// Copy ChemComps
		for (int i=0;i<4;i++) {
			Iterator<Attributes> iter = old.getChemComps(i).iterator();
			while (iter.hasNext()) {
				Attributes oldComp = iter.next();
				Attributes newComp = new Attributes(null);
				Attributes.copyAttributes(oldComp, newComp);
				// Type 0 and type 1 copies start with IWAQ set to 0, and type 1 copies also get
				// IWCOM set to 0.
				if (i==1 || i==0) {
					newComp.add("T2REACT_ReactConstants_IWAQ", Integer.valueOf(0));
				}
				if (i==1) {
					newComp.add("T2REACT_ReactConstants_IWCOM", Integer.valueOf(0));
				}
				// Carry a set IWCOM over to IWAQ
				if (quasiSteady != 0 && (i==1 || i==0)
						&& newComp.getInt("T2REACT_ReactConstants_IWCOM").intValue()==1) {
					newComp.add("T2REACT_ReactConstants_IWAQ", Integer.valueOf(1));
					newComp.add("T2REACT_ReactConstants_IWCOM", Integer.valueOf(0));
				}
				// Add to the store
				map.put(oldComp, newComp);
				d_comps[i].add(newComp);
			}
		}
		
		// Add additional mechanisms
		Iterator iter = ((AT2React)old).d_addMechMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Attributes comp = map.get(entry.getKey());
			createAddMechs(comp);
			getAddMechs(comp).addAll((Collection) entry.getValue());
		}
		
		// Copy the zone map entries
		Iterator urlIter = ((AT2React)old).d_zoneMap.entrySet().iterator();
		while (urlIter.hasNext()) {
			Map.Entry entry = (Map.Entry) urlIter.next();
			Attributes value = new Attributes(null);
			Attributes.copyAttributes((Attributes) entry.getValue(), value);
			Attributes.AttrPair key = (Attributes.AttrPair) entry.getKey();
			setZoneMapEntry(map.get(key.a1), map.get(key.a2), value);
		}
	}
	
	/**
	 * Initialize the attributes
	 */
	@Override
	protected void initGlobals(Attributes globals) {
		globals.add("T2REACT_SimulatorVersion", Integer.valueOf(REACT_VERSION)); 
		globals.init("T2REACT_ReactConstants_MOPR1",	0 );
		globals.init("T2REACT_ReactConstants_MOPR2",	0 );
		globals.init("T2REACT_ReactConstants_MOPR3",	0 );
		globals.init("T2REACT_ReactConstants_MOPR4",	2 );
		globals.init("T2REACT_ReactConstants_MOPR5",	0 );
		globals.init("T2REACT_ReactConstants_MOPR6",	0 );
		globals.init("T2REACT_ReactConstants_MOPR7",	0 );
		globals.init("T2REACT_ReactConstants_MOPR8",	0 );
		globals.init("T2REACT_ReactConstants_MOPR9",	0 );
		globals.init("T2REACT_ReactConstants_MOPR10",	0 );
		globals.init("T2REACT_ReactConstants_MOPR11",	0 );
		globals.init("T2REACT_ReactConstants_MOPR12",	0 );
		globals.init("T2REACT_ReactConstants_MOPR13",	0 );
		globals.init("T2REACT_ReactConstants_MOPR14",	0 );
		globals.init("T2REACT_ReactConstants_MOPR15",	0 );
		globals.init("T2REACT_ReactConstants_MOPR16",	0 );
		globals.init("T2REACT_ReactConstants_MOPR17",	0 );
		globals.init("T2REACT_ReactConstants_SEC_SPEC_FLAG", 0);

		globals.init("T2REACT_ReactConstants_ISPIA", 2);
		globals.init("T2REACT_ReactConstants_INIBOUND", 0);	// New Default for V2

		globals.init("T2REACT_ReactConstants_ISOLVC", 5);
		globals.init("T2REACT_ReactConstants_NGAS1", 0);
		globals.init("T2REACT_ReactConstants_ICHDUMP", 0);
		globals.init("T2REACT_ReactConstants_KCPL", 0);
		globals.init("T2REACT_ReactConstants_ICO2H20", 0);
		globals.init("T2REACT_ReactConstants_NUMDR", 0);

		globals.add("T2REACT_ReactConstants_NGAMM", Integer.valueOf(2));// New in version 2
		globals.init("T2REACT_ReactConstants_SL1MIN", 1.0E-4);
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
		globals.init("T2REACT_ReactConstants_TOLTR", 1.0E-4);
		globals.init("T2REACT_ReactConstants_MAXITPCH", 200);

		globals.init("T2REACT_ReactConstants_TOLCH", 1.0E-4);
		globals.init("T2REACT_ReactConstants_MAXITPAD", 30);
		globals.init("T2REACT_ReactConstants_TOLAD", 1.0E-5);
		globals.init("T2REACT_ReactConstants_TOLDC", 0.0);
		globals.init("T2REACT_ReactConstants_TOLDR", 0.0);
		globals.init("T2REACT_ReactConstants_TOLMB", 0.0);

		globals.init("T2REACT_ReactConstants_tol_remove", 0.01);
		globals.init("T2REACT_ReactConstants_rate_remove", 0.5);
		globals.init("T2REACT_ReactConstants_NWTI",    10);
		globals.init("T2REACT_ReactConstants_IWCOMT", 0);
		globals.init("T2REACT_ReactConstants_ICONFLAG", 0);
		globals.init("T2REACT_ReactConstants_MINFLAG", 2);
		globals.init("T2REACT_ReactConstants_IEX", 1);
		globals.init("T2REACT_ReactConstants_Restart", 0);
		globals.init("T2REACT_ReactConstants_INCON_Data", "");
		globals.init("T2REACT_ReactConstants_INCHEM_Data", "");
	}
	
	
	/**
	 * The same model-level keys as the version-10 model: a fixed title, IWCOM set to 0, and every
	 * ZONE_* key set from getNullAttr.
	 */
	@Override
	public void initModelAttributes(Attributes modelAttr) {

		modelAttr.add("TOUGH_TITLE", "TOUGHREACT Analysis");
		modelAttr.add("T2REACT_ReactConstants_IWCOM", Integer.valueOf(0));
		modelAttr.add("T2REACT_ReactConstants_ZONE_INIT_WATER", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_BC_WATER", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_MINERAL", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_GAS", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_PERM_POR", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_SURFACE", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_LINEARKD", getNullAttr());
		modelAttr.add("T2REACT_ReactConstants_ZONE_CATION", getNullAttr());
	}
	
	
	/**
	 * The same TYPE dispatch as the version-10 model. Type 0 goes into zone types 0, 1 and 6; type
	 * 2 gets a mechanism entry and zone type 2; type 3 goes into zone type 3; other types change
	 * no zones.
	 */
	@Override
	public void addSpecies(Attributes spe) {
		int type = spe.getInt("T2REACT_ChemComp_TYPE");
		getChemComps(type).add(spe);
		switch (type) {
		case 0:
			addToZones(0, spe);
			addToZones(1, spe);
			addToZones(6, spe);
			break;
		case 2:
			createAddMechs(spe);
			addToZones(2, spe);
			break;
		case 3:
			addToZones(3, spe);
			break;
		default:
			break;
		}
	}
	

	/**
	 * Undoes addSpecies using the TYPE read now, so the type must be unchanged since the component
	 * was added.
	 */
	@Override
	public void removeSpecies(Attributes spe) {
		int type = spe.getInt("T2REACT_ChemComp_TYPE");
		getChemComps(type).remove(spe);
		switch (type) {
		case 0:
			removeFromZones(0, spe);
			removeFromZones(1, spe);
			removeFromZones(6, spe);
			break;
		case 2:
			removeAddMechs(spe);
			removeFromZones(2, spe);
			break;
		case 3:
			removeFromZones(3, spe);
			break;
		default:
			break;
		}
	}

	@Override
	public void writeREACT(Writer writer) {
		// Only d_globals reaches the v2 REACT writer.
		ReactWriter_v2.writeREACT(writer, d_globals);
	}


	@Override
	public void writeSOLUTE(String path, ToughDoc doc) {
		// The v2 writer gets the path, the document and this model; the chemical file below is
		// written the same way.
		ReactWriter_v2.writeSoluteFile(path, doc, this);
	}
	

	@Override
	public void writeCHEM(String path, ToughDoc doc) {
		ReactWriter_v2.writeChemicalFile(path, doc, this);
	}


}
