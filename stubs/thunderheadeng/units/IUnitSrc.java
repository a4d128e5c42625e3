// Stand-in for thunderheadeng.units.IUnitSrc (library absent): supplies a display unit that may change.
package thunderheadeng.units;

import org.jscience.physics.units.Unit;

import thunderheadeng.util.IObservable;

public interface IUnitSrc extends IObservable
{
    Unit getUnit();
}
