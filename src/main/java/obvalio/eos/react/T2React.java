/*
 * Model variant whose getReactVersion reports 10. It seeds default global constants, adds fixed
 * model-level keys, and keeps chemical components and the zone lists that refer to them in step.
 * Output is handed to ReactWriter_v1. Every method works on state inherited from AT2React:
 * d_globals, the component and zone lists, and the additional-mechanism store.
 */
package obvalio.eos.react;

import java.io.Serializable;
import java.io.Writer;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;

public class T2React extends AT2React implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Value returned by getReactVersion.
	 */
	public static final int REACT_VERSION = 10;

	public T2React() {
	}

	@Override
	public int getReactVersion() {
		return REACT_VERSION;
	}
	
	/**
	 * Every default is written through init, including the simulator-version key that ReactUtil's
	 * version tests read.
	 */
	@Override
	protected void initGlobals(Attributes globals) {
		//Globals
		globals.init("T2REACT_SimulatorVersion", 12);
		// MOPR1 to MOPR17 default to 0, except MOPR4, which defaults to 2.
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
		globals.init("T2REACT_ReactConstants_INIBOUND", 1);
		
		globals.init("T2REACT_ReactConstants_ISOLVC", 5);
		globals.init("T2REACT_ReactConstants_RCOUR", 0.0);
		globals.init("T2REACT_ReactConstants_RCOUR_FLAG", 0);
		globals.init("T2REACT_ReactConstants_NGAS1", 0);
		globals.init("T2REACT_ReactConstants_ICHDUMP", 0);
		globals.init("T2REACT_ReactConstants_KCPL", 0);
		globals.init("T2REACT_ReactConstants_ICO2H20", 0);
		globals.init("T2REACT_ReactConstants_NUMDR", 0);
		globals.init("T2REACT_ReactConstants_SL1MIN", 1.0E-4);
		globals.init("T2REACT_ReactConstants_D1MIN", 0.0);
		globals.init("T2REACT_ReactConstants_STIMAX", 4.0);
		globals.init("T2REACT_ReactConstants_CNFACT", 1.0);
		globals.init("T2REACT_ReactConstants_STR_THRESHOLD", 0.0);
		// Both THERMO keys start empty; ReactUtil.loadThermoDB fills them with a database path and
		// its text.
		globals.init("T2REACT_ReactConstants_THERMO_IN", "");
		globals.init("T2REACT_ReactConstants_THERMO_STR", "");
		// The output file names default to fixed relative names.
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
		globals.init("T2REACT_ReactConstants_NWTI", 10);
		globals.init("T2REACT_ReactConstants_IWCOMT", 0);
		globals.init("T2REACT_ReactConstants_ICONFLAG", 0);
		globals.init("T2REACT_ReactConstants_MINFLAG", 2);
		globals.init("T2REACT_ReactConstants_IEX", 1);
		globals.init("T2REACT_ReactConstants_Restart", 0);
		globals.init("T2REACT_ReactConstants_INCON_Data", "");
		globals.init("T2REACT_ReactConstants_INCHEM_Data", "");
	}
	
	/**
	 * Unlike initGlobals, this uses add for every key: TOUGH_TITLE gets a fixed title, IWCOM gets
	 * 0, and each ZONE_* key holds the value returned by getNullAttr.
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
	 * The component's TYPE chooses both the list it joins and the zone lists to update. Type 0
	 * goes into zone types 0, 1 and 6. Type 2 first gets an additional-mechanism entry and then
	 * zone type 2. Type 3 goes into zone type 3. Type 1, or any other value, changes no zones.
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
	 * Mirrors addSpecies, but TYPE is read again at removal time, so it must not change between
	 * add and remove or the wrong lists are searched.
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

	/**
	 * Only d_globals is passed to the v1 REACT writer; components and zones reach the files
	 * through the two writers below.
	 */
	@Override
	public void writeREACT(Writer writer) {
		ReactWriter_v1.writeREACT(writer, d_globals);
	}

	@Override
	public void writeSOLUTE(String path, ToughDoc doc) {
		// The v1 writer gets the path, the document and this model.
		ReactWriter_v1.writeSoluteFile(path, doc, this);
	}
	

	@Override
	public void writeCHEM(String path, ToughDoc doc) {
		ReactWriter_v1.writeChemicalFile(path, doc, this);
	}
}
