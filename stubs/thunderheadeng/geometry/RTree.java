// Stand-in for thunderheadeng.geometry.RTree (library absent): written from its callers in obvalio.
package thunderheadeng.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.geometry.search.ITest;

/** Box index: find marks every item whose box the test accepts (a flat list, tested in order). */
public class RTree<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<AABox> d_boxes = new ArrayList<>();
    private final List<T> d_items = new ArrayList<>();

    public void insert(AABox box, T item) {
        d_boxes.add(new AABox(box));
        d_items.add(item);
    }

    public void find(ITest<AABox> test, IResult<T> result) {
        for (int i = 0; i < d_items.size(); i++) {
            Containment c = test.test(d_boxes.get(i));
            if (c.positive)
                result.mark(d_items.get(i), c);
        }
    }
}
