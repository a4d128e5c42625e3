package obvalio.gui;

import java.util.List;

import obvalio.core.Attributes;

import thunderheadeng.util.theUtil;

/**
 * Utilities for changing properties on mesh cells.
 */
public class CellUtilTough {
	
	// Enumeration of cell inactive and fixed thermodynamics states.
	public enum State
	{
		/**
		 * AUTO leaves both flags null, so setState removes both attributes. find also falls back
		 * to AUTO for any combination not listed, e.g. active=false with fixed=true.
		 */
		AUTO	(null,	null),
		ENABLED	(true,	false),
		DISABLED(false,	false),
		FIXED	(true,	true);

		public final Boolean active;
		public final Boolean fixed;

		State(Boolean active, Boolean fixed)
		{
			this.active = active;
			this.fixed = fixed;
		}

		public static State find(Boolean active, Boolean fixed)
		{
			for(State s : values()) {
				if (theUtil.equal(s.active, active)
						&& theUtil.equal(s.fixed, fixed)) {
					return s;
				}
			}
			return AUTO;
		}
	}

	/**
	 * Sets the inactive and fixed thermodynamics state for a list of cells.
	 * @param cells cells to setState.
	 * @param state new state to set.
	 */
	public static void setState(List<? extends Attributes> cells, State state)
	{
		if (state == null) {
			return;
		}
		
		for (int i=0; i<cells.size(); i++) {
			Attributes cell = cells.get(i);
			// A null flag removes the attribute rather than storing false, so the cell no longer
			// carries its own setting.
			if (state.active != null) {
				cell.add("Active", state.active);
			} else {
				cell.remove("Active");
			}
			if (state.fixed != null) {
				cell.add("TOUGH_FixedThermo", state.fixed);
			} else {
				cell.remove("TOUGH_FixedThermo");
			}
		}
	}
	
	/**
	 * Determines if a cell has fixed thermodynamics.
	 * @param state the cell state or <code>null</code> if using default setting.
	 * @param attr the cell attributes
	 * @return if cell has fixed thermodynamics
	 */
	public static boolean isFixed(State state, Attributes attr)
	{
		// A null state reads the cell's own flag and AUTO reads its parent's flag. ENABLED and
		// DISABLED never count as fixed.
		return (state==State.FIXED) 
				|| (state == null && isThermo(attr)) 
				|| (state==State.AUTO && isParentThermo(attr));
	}

	private static boolean isThermo(Attributes cell)
	{
		return cell.getBool("TOUGH_FixedThermo");
	}

	private static boolean isParentThermo(Attributes cell)
	{
		return cell.getParent().getBool("TOUGH_FixedThermo");
	}
}
