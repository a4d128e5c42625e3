// Stand-in for thunderheadeng.animate.SwingAnimSession (library absent): written from its callers in obvalio.
package thunderheadeng.animate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.Timer;

/** Runs the steps on the Swing event thread, about 30 frames a second. */
public class SwingAnimSession implements IAnimSession
{
    private final List<BooleanSupplier> d_steps = new ArrayList<BooleanSupplier>();
    private final Timer d_timer = new Timer( 33, e -> tick() );

    @Override
    public void add( BooleanSupplier step )
    {
        d_steps.add( step );
        if( !d_timer.isRunning() )
            d_timer.start();
    }

    @Override
    public void stop()
    {
        d_timer.stop();
        d_steps.clear();
    }

    private void tick()
    {
        d_steps.removeIf( s -> !s.getAsBoolean() );
        if( d_steps.isEmpty() )
            d_timer.stop();
    }
}
