/*
 * Base for the legacy equation-of-state classes, whose queries and settings are native methods.
 * Its Java code chooses which output options to offer. It also copies the mode, the diffusion
 * factors and the reaction setup into a new obvalio.eos counterpart.
 */
package obvalio.legacy.eos;

import obvalio.gui.ObvaLioDoc;
import obvalio.legacy.eos.react.T2React;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.legacy.value.Value;

public abstract class AbstractEOS implements IEOS {
	public native void delete();
	
	/**
	 * No Java method of this class reads or writes d_peerObj.
	 */
	protected long d_peerObj;

	public native void initAllVars(AttributeSet env);
	public native boolean setState(AttributeSet env, double vals[]);
	public native int getNumComponents();
	public native String getComponentName(int comp);
	public native int getNK();
	public native int getNEQ();
	public native int getNPH();
	public native int getNB();
	public native int getNumStateVars();
	public native Value getStateVar(AttributeSet env, int var);
	public native Value getLogicalVar(AttributeSet env, int var);
	public native String getLogicalVarName(int var);
	public native int getNumLogicalVars();
	public native void setLogicalVar(AttributeSet env, int var, Value val);
	public native boolean isLogicalVarDefined(AttributeSet env, int var);
	public native void removeLogicalVar(AttributeSet env, int var);
	public native int[] getStateVars(int var, int count);
	public native void setMode(int mode);
	public native int getMode();
	public native boolean getMolDiffusion();
	public native boolean setDiffuseFactor(int comp, int phase, double factor);
	public native double getDiffuseFactor(int comp, int phase);
	public native void setVarFormat(AttributeSet env, int format);
	public native int getVarFormat(AttributeSet env);
	public native boolean isVarFormatDefined(AttributeSet env);
	public native void removeVarFormat(AttributeSet env);
	public native AttributeSet getCompBCAttr(AttributeSet env, int bc);
	public native void setCompBCAttr(AttributeSet env, int bc, AttributeSet attr);
	public native boolean isCompBCDefined(AttributeSet env, int bc);
	public native void removeCompBC(AttributeSet env, int bc);
	public native AttributeSet getCompWellAttr(AttributeSet env, int well);
	public native void setCompWellAttr(AttributeSet env, int well, AttributeSet attr);
	public native boolean isCompWellDefined(AttributeSet env, int well);
	public native void removeCompWell(AttributeSet env, int well);
	public native T2React getT2React();
	public native void createT2React();
	public native void setT2React(T2React react);
	
	public String[] getKDATAOptions() {
		// Gives three options when a T2React is attached and two otherwise; each call builds a new
		// array.
		if (getT2React() != null)
			return new String[] { "Fluxes and Velocities",
				"Primary Variables", "Additional TOUGHREACT Variables" };
		else
			return new String[] { "Fluxes and Velocities",
				"Primary Variables" };
	}
	
	/**
	 * Subclasses pass in a freshly made target and get the same object back. The loop bounds come
	 * from the target's getMaxNK and getMaxNPH, not from this object's getNK or getNPH. With
	 * values of 3 and 2 that makes six setDiffuseFactor calls, one for every component and phase
	 * pair.
	 */
	protected <T extends obvalio.eos.AbstractEOS> T fromLegacy(ObvaLioDoc doc, T eos) {
		eos.setMode(getMode());
		
		int nk = eos.getMaxNK();
		int nph = eos.getMaxNPH();
		for (int k = 0; k < nk; ++k) {
			for (int p = 0; p < nph; ++p)
				eos.setDiffuseFactor(k, p, getDiffuseFactor(k, p));
		}
		
		T2React t2r = getT2React();
		// A null T2React stays null; any other one is converted against the same doc.
		eos.setT2React(t2r != null ? t2r.fromLegacy(doc) : null);
		
		return eos;
	}
}
