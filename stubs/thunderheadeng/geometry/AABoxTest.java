// Stand-in for thunderheadeng.geometry.AABoxTest (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.ITest;

/** Search test: boxes that meet the given box within a tolerance. */
public class AABoxTest implements ITest<AABox> {
    private final AABox d_box;
    private final double d_tol;

    public AABoxTest(AABox box, double tol) {
        d_box = box;
        d_tol = tol;
    }

    @Override
    public Containment test(AABox box) {
        if (!d_box.intersects(box, d_tol))
            return Containment.OUTSIDE;
        return d_box.contains(box, d_tol) ? Containment.INSIDE : Containment.INTERSECTS;
    }
}
