// Stand-in for thunderheadeng.animate.IAnimSession (library absent): written from its callers in obvalio.
package thunderheadeng.animate;

public interface IAnimSession
{
}
