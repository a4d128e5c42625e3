/*
 * Supplies the unit for one fixed UnitType, looked up on each getUnit call from whatever unit
 * system is current, so it follows system switches without being rebuilt. Observer registration is
 * passed to an ObservableProxy, which update marks as changed so listeners can fetch the unit
 * again.
 */
package obvalio.unitsystem;

import org.jscience.physics.units.Unit;

import obvalio.gui.ObvaLio;

import thunderheadeng.units.IUnitSrc;
import thunderheadeng.util.Events;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.IObserver;
import thunderheadeng.util.ObservableProxy;

public class UnitSrc implements IUnitSrc, IEventObserver
{
	private final ObservableProxy d_observable = new ObservableProxy(this);
	private final UnitType d_id;

	public UnitSrc(UnitType id)
	{
		d_id = id;
	}

	@Override
	public void addObserver(IObserver obs, boolean invokeChanged)
	{
		d_observable.addObserver(obs, invokeChanged);
	}

	@Override
	public void deleteObserver(IObserver obs)
	{
		d_observable.deleteObserver(obs);
	}

	@Override
	public Unit getUnit()
	{
		// With no current unit system set, the TOUGH unit is used.
		if (UnitSystem.current() != null)
			return UnitSystem.current().getUnit(d_id);
		else
			return ToughUS.unit(d_id);
	}

	@Override
	public void update(Events evts)
	{
		// Only a unit system switch marks this source changed. Other ObvaLio events are ignored.
		if (evts.getEvents(ObvaLio.class)
				.hasChangedObjs(UnitSystem.UNITSYSTEM_CHANGED))
			d_observable.setChanged(true);
	}
}
