// Stand-in for thunderheadeng.geometry.search.Containment (library absent): written from its callers in obvalio.
package thunderheadeng.geometry.search;

public final class Containment {
    public static final Containment OUTSIDE = new Containment(false);
    public static final Containment INTERSECTS = new Containment(true);
    public static final Containment INSIDE = new Containment(true);

    public final boolean positive;

    private Containment(boolean positive) {
        this.positive = positive;
    }
}
