/*
 * Lists what the legacy layer asks of each equation-of-state model. This covers state and logical
 * variables read and written through an AttributeSet, component boundary and well attributes by
 * index, and diffusion factors per phase and component. It also covers mode, variable format and
 * the type code tables. Implementations in this package translate four-character source and well
 * codes with parseType and decodeType, and report per-format variables through isVarEnabled.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.eos.react.T2React;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

/**
 * Common contract of the legacy equation-of-state classes; fromLegacy turns each one into its
 * obvalio.eos counterpart.
 */
public interface IEOS
{
	public boolean setState(AttributeSet set, double[] state);
	public void initAllVars(AttributeSet set);

	public int getNumComponents();
	public String getComponentName(int index);

	public int getNK();
	public int getNEQ();
	public int getNPH();
	public int getNB();

	public int getNumStateVars();
	public Value getStateVar(AttributeSet set, int index);
	public int getNumLogicalVars();
	public Value getLogicalVar(AttributeSet set, int index);
	public String getLogicalVarName(int index);
	public void setLogicalVar(AttributeSet set, int index, Value value);
	public boolean isLogicalVarDefined(AttributeSet set, int index);
	public void removeLogicalVar(AttributeSet set, int index);

	public boolean setDiffuseFactor(int phaseidx, int componentidx,
			double value);
	public double getDiffuseFactor(int phaseidx, int componentidx);

	public void setMode(int value);
	public int getMode();

	public boolean getMolDiffusion();

	public void setVarFormat(AttributeSet set, int value);
	public int getVarFormat(AttributeSet set);
	public boolean isVarFormatDefined(AttributeSet set);
	public void removeVarFormat(AttributeSet set);

	public AttributeSet getCompBCAttr(AttributeSet set, int index);
	public void setCompBCAttr(AttributeSet set, int index,
			AttributeSet compSet);
	public boolean isCompBCDefined(AttributeSet set, int index);
	public void removeCompBC(AttributeSet set, int index);

	public AttributeSet getCompWellAttr(AttributeSet set, int index);
	public void setCompWellAttr(AttributeSet set, int index,
			AttributeSet compSet);
	public boolean isCompWellDefined(AttributeSet set, int index);
	public void removeCompWell(AttributeSet set, int index);

	public T2React getT2React();
	public void createT2React();
	public void setT2React(T2React react);

	public int getID();
	public String getEOSName();

	public String[] getKDATAOptions();
	public int getNumBCTypes(AttributeSet set);
	public int getNumWellTypes();

	/**
	 * Implementations here return the source or well type indices that carry an injected
	 * component. HYDRATE returns null for wells.
	 */
	public int[] getInjectionIndicies();
	public int[] getWellInjectionIndicies();

	/**
	 * Unknown text is handled differently by each implementation: EOS9 and HYDRATE return -1,
	 * while EWASG returns a default type.
	 */
	public int parseType(String str);
	public int parseWellType(String str);

	public String decodeType(int type);
	public String decodeWellType(int type);

	/**
	 * EOS9 and EWASG ignore mode, while HYDRATE's answer depends on it.
	 */
	public boolean isVarEnabled(int format, int mode, int var);

	public void delete();
	public obvalio.eos.IEOS fromLegacy(ObvaLioDoc doc);
}
