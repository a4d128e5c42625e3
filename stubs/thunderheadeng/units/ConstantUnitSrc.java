// Stand-in for thunderheadeng.units.ConstantUnitSrc (library absent): a unit source that never changes.
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.IObserver;

public class ConstantUnitSrc implements IUnitSrc
{
    private final Unit d_unit;

    public ConstantUnitSrc(Unit unit)
    {
        d_unit = unit;
    }

    @Override
    public Unit getUnit()
    {
        return d_unit;
    }

    @Override
    public void addObserver(IObserver obs, boolean invokeChanged)
    {
        if (invokeChanged) obs.update(this, null);
    }

    @Override
    public void deleteObserver(IObserver obs)
    {
    }
}
