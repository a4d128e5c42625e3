// Stand-in for thunderheadeng.geometry.RTreef (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.util.ArrayList;
import java.util.List;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;

/** Float box index: find marks every item whose box the test accepts. */
public class RTreef<T> {
    private final List<AABoxf> d_boxes = new ArrayList<>();
    private final List<T> d_items = new ArrayList<>();

    public void insert(AABoxf box, T item) {
        d_boxes.add(box);
        d_items.add(item);
    }

    public void find(ITest<AABoxf> test, IResult<T> result) {
        for (int i = 0; i < d_items.size(); i++) {
            Containment c = test.test(d_boxes.get(i));
            if (c.positive)
                result.mark(d_items.get(i), c);
        }
    }
}
