// Stand-in for thunderheadeng.scene3d.geom.IPropsSrc (library absent): written from its callers in obvalio.
package thunderheadeng.scene3d.geom;

/** A source of per-primitive display properties. */
public interface IPropsSrc
{
    /** One entry per primitive, for numPrims primitives. */
    IPrimProps[] flatten( int numPrims );
}
