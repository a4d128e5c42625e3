// Stand-in for thunderheadeng.animate.IAnimSession (library absent): written from its callers in obvalio.
package thunderheadeng.animate;

import java.util.function.BooleanSupplier;

/** Runs animation steps until each says it is done. */
public interface IAnimSession
{
    /** step runs once per frame while it returns true. */
    void add( BooleanSupplier step );

    void stop();
}
