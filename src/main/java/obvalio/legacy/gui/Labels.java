/*
 * Keeps an ordered list of text labels, each with x, y and z coordinates, inside a flat Attributes
 * store. Each label field gets its own key built from the label's index, and a separate count key
 * holds the number of labels. Labels are appended at the end, read by index, and removed by
 * shifting every later label down one slot, so the indexes stay dense from zero to count minus
 * one.
 */
package obvalio.legacy.gui;

import obvalio.core.Attributes;

public class Labels {
    /**
     * Shared prefix for every key; for example, label 2's x coordinate is stored under LABEL_2_X.
     */
    private static final String LABEL = "LABEL_";

    private static String keyCount() {
        return LABEL + "COUNT";
    }

    private static String keyText(int i) {
        return LABEL + i + "_NAME";
    }

    private static String keyX(int i) {
        return LABEL + i + "_X";
    }

    private static String keyY(int i) {
        return LABEL + i + "_Y";
    }

    private static String keyZ(int i) {
        return LABEL + i + "_Z";
    }

    private static void addLabelAttributes(Attributes attrs, int i, Entry entry) {
        attrs.add(keyX(i), entry.x);
        attrs.add(keyY(i), entry.y);
        attrs.add(keyZ(i), entry.z);
        attrs.add(keyText(i), entry.text);
    }

    private static void removeLabelAttributes(Attributes attrs, int i) {
        attrs.remove(keyText(i));
        attrs.remove(keyX(i));
        attrs.remove(keyY(i));
        attrs.remove(keyZ(i));
    }

    /**
     * A store with no count key reads as holding 0 labels, so a fresh store needs no setup; a
     * stored count must be an Integer for the cast.
     */
    public static int getCount(Attributes attrs) {
        String key = keyCount();
        return attrs.isDefined(key) ? (Integer) attrs.get(key) : 0;
    }

    private static void setCount(Attributes attrs, int i) {
        attrs.add(keyCount(), i);
    }

    /**
     * Both asserts use the count as it stands at the call, which is why removeLabel leaves the
     * count unchanged until the shift is done.
     */
    public static Entry getLabel(Attributes attrs, int i) {
        assert i >= 0;
        assert i < getCount(attrs);
        return new Entry(
                (String) attrs.get(keyText(i)),
                (Double) attrs.get(keyX(i)),
                (Double) attrs.get(keyY(i)),
                (Double) attrs.get(keyZ(i))
        );
    }

    /**
     * Example: with 3 labels, removing index 0 drops label 0, moves labels 1 and 2 to 0 and 1,
     * then sets the count to 2.
     */
    public static void removeLabel(Attributes attrs, int i) {
        int size = getCount(attrs);
        assert i >= 0;
        assert i < size;
        removeLabelAttributes(attrs, i);
        shiftDown(attrs, i + 1, size - 1 - i);
        // The count is lowered only after shiftDown, because getLabel inside it asserts that its
        // source index is below the current count.
        setCount(attrs, size - 1);
    }

    public static void addLabel(Attributes attrs, String text, double x, double y, double z) {
        Entry entry = new Entry(text, x, y, z);
        // The new label takes the index equal to the old count; the next line reads the count
        // again and gets the same value, since no count key was written in between.
        addLabelAttributes(attrs, getCount(attrs), entry);
        setCount(attrs, getCount(attrs) + 1);
    }

    public static void clear(Attributes attrs) {
        int size = getCount(attrs);
        for (int i = 0; i < size; i++) {
            removeLabelAttributes(attrs, i);
        }
        // The per-index keys are removed first, so no keys from old labels are left behind beyond
        // the new zero count.
        setCount(attrs, 0);
    }

    /**
     * Moves n labels, starting at index start, down one index each, in rising order so that each
     * destination slot has already been emptied.
     */
    private static void shiftDown(Attributes attrs, int start, int n) {
        for (int k = 0; k < n; k++) {
            int src = start + k;
            int dest = start - 1 + k;
            addLabelAttributes(attrs, dest, getLabel(attrs, src));
            removeLabelAttributes(attrs, src);
        }
    }

    /**
     * Immutable snapshot of one label, built from the four keys by getLabel or passed to addLabel.
     */
    public static class Entry {
        public final String text;
        public final double x;
        public final double y;
        public final double z;

        public Entry(String text, double x, double y, double z) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public String toString() {
            return "Label.Entry[" + text + "," + x + "," + y + "," + z + "]";
        }
    }
}
