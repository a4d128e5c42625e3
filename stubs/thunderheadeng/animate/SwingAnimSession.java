// Stand-in for thunderheadeng.animate.SwingAnimSession (library absent): written from its callers in obvalio.
package thunderheadeng.animate;

public class SwingAnimSession implements IAnimSession
{
}
