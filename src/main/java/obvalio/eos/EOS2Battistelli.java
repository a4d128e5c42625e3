/*
 * Extends the water and CO2 equation of state with a third format: single-phase liquid, carrying a
 * dissolved CO2 mass fraction (XCO2L) in place of the CO2 partial pressure. A negative third value
 * passed to setState selects this format, and only in this format does getStateVar pass the XCO2L
 * value through offsetVal. Four numeric options live in Attributes under fixed keys. initAllVars
 * and convertEOS2 write them, and createSelecRecord reads them into IE and FE records. Everything
 * outside the liquid format and XCO2L defers to EOS2.
 */
package obvalio.eos;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.model.SelecRecord;
import obvalio.unitsystem.UnitInfo;
import obvalio.value.Value;
import obvalio.value.ValueConst;

public class EOS2Battistelli extends EOS2 {
	private static final long serialVersionUID = 1L; // Serialization

	/**
	 * Continues the logical indices after VAR_CO2 (4).
	 */
	public static final int VAR_XCO2L = 5;

	/**
	 * Indices accepted by getParam, getParamKey and setParam; the *_KEY strings below are the
	 * matching attribute names.
	 */
	public static final int PARAM_IE_2 = 0;
	public static final int PARAM_IE_3 = 1;
	public static final int PARAM_IE_4 = 2;
	public static final int PARAM_FE_8 = 3;
	public static final String PARAM_IE_2_KEY = "TOUGH_EOS2_IE2";
	public static final String PARAM_IE_3_KEY = "TOUGH_EOS2_IE3";
	public static final String PARAM_IE_4_KEY = "TOUGH_EOS2_IE4";
	public static final String PARAM_FE_8_KEY = "TOUGH_EOS2_FE8";

	/**
	 * Third entry of s_formatNames. EOS2.convertEOS2 resets this index to single phase, because
	 * EOS2 lists only two formats.
	 */
	public static final int FORMAT_SINGLE_PHASE_LIQUID = 2;
	private static final String[] s_formatNames
		= { "Single-Phase (P, T, PCO2)",
			"Two-Phase (P, Sg, PCO2)",
			"Single-Phase Liquid (P, T, XCO2L)"};

	private EOS2Battistelli() {
		super();
	}

	/**
	 * Static methods are hidden, not overridden, so which factory runs depends on the class named
	 * in the call.
	 */
	public static EOS2 createEOS2() {
		return new EOS2Battistelli();
	}
	/**
	 * Copies the same settings as EOS2.convertEOS2 but keeps the stored format as it is. It fills
	 * XCO2L and each parameter with defaults only when they are absent, so existing values
	 * survive. The cast holds because createEOS2 here builds an EOS2Battistelli.
	 */
	public static EOS2 convertEOS2(EOS2 oldEOS, Attributes attr) {
		EOS2Battistelli newEOS = (EOS2Battistelli)createEOS2();
		newEOS.setT2React(oldEOS.getT2React());
		newEOS.setMode(oldEOS.getMode());

		for (int i=0; i<EOS2.MAX_NK; ++i)
			for (int j=0; j<EOS2.MAX_NPH; ++j)
				newEOS.setDiffuseFactor(i, j,
						oldEOS.getDiffuseFactor(i, j));


		if (!oldEOS.isLogicalVarDefined(attr, VAR_XCO2L))
			newEOS.initLogicalVar(attr, VAR_XCO2L,
					newEOS.getDefaultLogicalVar(VAR_XCO2L));

		if (!attr.isDefined(PARAM_IE_2_KEY))
			newEOS.setParam(attr, PARAM_IE_2, 0);
		if (!attr.isDefined(PARAM_IE_3_KEY))
			newEOS.setParam(attr, PARAM_IE_3, 0);
		if (!attr.isDefined(PARAM_IE_4_KEY))
			newEOS.setParam(attr, PARAM_IE_4, 0);
		if (!attr.isDefined(PARAM_FE_8_KEY))
			newEOS.setParam(attr, PARAM_FE_8, 0);

		return newEOS;
	}

	@Override
	public int[] getLogicalVariables() {
		return new int[] { VAR_P, VAR_T, VAR_SG, VAR_CO2, VAR_XCO2L };
	}

	/**
	 * The base call sets single-phase format and the four base variables. Unlike convertEOS2, this
	 * resets all four parameters to 0 unconditionally.
	 */
	@Override
	public void initAllVars(Attributes attr) {
		super.initAllVars(attr);

		initLogicalVar(attr, VAR_XCO2L, getDefaultLogicalVar(VAR_XCO2L));

		setParam(attr, PARAM_IE_2, 0);
		setParam(attr, PARAM_IE_3, 0);
		setParam(attr, PARAM_IE_4, 0);
		setParam(attr, PARAM_FE_8, 0);
	}

	@Override
	public Value getDefaultLogicalVar(int logIndex) {
		if (logIndex == VAR_XCO2L)
			return new ValueConst(0.0);
		return super.getDefaultLogicalVar(logIndex);
	}

	/**
	 * A negative third value selects the liquid format, and its magnitude is stored. For example,
	 * {2.0e6, 150.0, -0.02} stores P 2.0e6, T 150.0 and XCO2L 0.02. In this branch the second
	 * value is always temperature, with no 1.5 test. Non-negative input goes to EOS2.setState.
	 */
	@Override
	public boolean setState(Attributes attr, double[] state) {
		if (state.length != 3) return false;

		// Switch to the single-phase liquid only state
		if (state[2] < 0.0) {
			ValueConst var0 = new ValueConst(state[0]);
			ValueConst var1 = new ValueConst(state[1]);
			ValueConst var2 = new ValueConst(state[2] * -1.0);

			setVarFormat(attr, FORMAT_SINGLE_PHASE_LIQUID);
			setLogicalVar(attr, VAR_P, var0);
			setLogicalVar(attr, VAR_T, var1);
			setLogicalVar(attr, VAR_XCO2L, var2);

			return true;
		}

		return super.setState(attr, state);
	}

	/**
	 * Only the XCO2L position in the liquid format is passed to offsetVal with 0.0 and -1.0; every
	 * other state value is returned unchanged.
	 */
	@Override
	public Value getStateVar(Attributes attr, int idx) {
		Value value = super.getStateVar(attr, idx);

		if (getVarFormat(attr) == FORMAT_SINGLE_PHASE_LIQUID &&
				getLogicalIndexForStateVar(attr, idx) == VAR_XCO2L) {
			return offsetVal(value, 0.0, -1.0);
		}
		return value;
	}

	@Override
	public String getLogicalVarName(int logicalIndex) {
		if (logicalIndex == VAR_XCO2L)
			return "CO2(L) Mass Fraction";
		return super.getLogicalVarName(logicalIndex);
	}

	/**
	 * The mass fraction gets the no-argument UnitInfo.
	 */
	@Override
	public UnitInfo getLogicalVarUnit(int logicalIndex) {
		if (logicalIndex == VAR_XCO2L)
			return new UnitInfo();
		return super.getLogicalVarUnit(logicalIndex);
	}

	/**
	 * In the liquid format, position 3 maps to XCO2L instead of CO2; other formats use the base
	 * mapping.
	 */
	@Override
	public int getLogicalIndexForStateVar(Attributes attr, int stateIndex) {
		if (getVarFormat(attr) == FORMAT_SINGLE_PHASE_LIQUID) {
			switch (stateIndex) {
			case 1:
				return VAR_P;
			case 2:
				return VAR_T;
			case 3:
				return VAR_XCO2L;
			}
			assert(false);
		}
		return super.getLogicalIndexForStateVar(attr, stateIndex);
	}

	/**
	 * nsp 2 enables P, T and XCO2L only. Other nsp values go to the base, which returns false for
	 * XCO2L.
	 */
	@Override
	public boolean isVarEnabled(int nsp, int nbc, int logicIndex) {
			if (nsp == 2) {
				switch(logicIndex) {
				case VAR_P:
					return true;
				case VAR_T:
					return true;
				case VAR_SG:
					return false;
				case VAR_CO2:
					return false;
				case VAR_XCO2L:
					return true;
				}
			}
			return super.isVarEnabled(nsp, nbc, logicIndex);
		}

	@Override
	protected String[] getVarFormats() {
		return s_formatNames;
	}

	// PARAMETERS
	public double getParam(Attributes attr, int idx) {
		// Reads the double stored under the parameter's key. An unknown index trips the assert and
		// returns 0.
		switch (idx) {
		case PARAM_IE_2:
			return attr.getDouble(PARAM_IE_2_KEY);
		case PARAM_IE_3:
			return attr.getDouble(PARAM_IE_3_KEY);
		case PARAM_IE_4:
			return attr.getDouble(PARAM_IE_4_KEY);
		case PARAM_FE_8:
			return attr.getDouble(PARAM_FE_8_KEY);
		}
		assert(false);
		return 0;
	}

	/**
	 * An unknown index trips the assert and returns an empty string.
	 */
	public static String getParamKey(int idx) {
		switch(idx) {
		case PARAM_IE_2:
			return PARAM_IE_2_KEY;
		case PARAM_IE_3:
			return PARAM_IE_3_KEY;
		case PARAM_IE_4:
			return PARAM_IE_4_KEY;
		case PARAM_FE_8:
			return PARAM_FE_8_KEY;
		}
		assert(false);
		return "";
	}

	/**
	 * Callers pass 0 or 1 as ints, which widen to double when stored.
	 */
	public void setParam(Attributes attr, int idx, double value) {
		attr.add(getParamKey(idx), value);
	}

	@Override
	public SelecRecord createSelecRecord(ToughDoc doc) {
		// Parameters are read from the document's default attributes.
		Attributes attr = doc.getDefaultAttributes();

		SelecRecord record = new SelecRecord();
		// The int cast truncates the stored doubles, so 1.0 becomes IE 1, while FE 8 keeps its
		// double. Values come from the document's default attributes, so only parameters stored
		// there reach the record.
		record.addIERecord(2, (int)getParam(attr, PARAM_IE_2));
		record.addIERecord(3, (int)getParam(attr, PARAM_IE_3));
		record.addIERecord(4, (int)getParam(attr, PARAM_IE_4));
		record.addFERecord(8, getParam(attr, PARAM_FE_8));
		return record;
	}
}
