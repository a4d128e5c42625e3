/*
 * Stores text labels as attribute sets in the document's label list and converts them to and from
 * immutable Entry values holding the text and a location.
 */
package obvalio.model;

import java.util.List;

import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;

/**
 * Has the definition for what a label is + access functions
 */
public class Labels {

  /**
   * Copies the coordinates out of the point, so later changes to that point don't affect the
   * entry.
   */
  public static class Entry {
    public final double x, y, z;
    public final String text;

    public Entry(String text, Point3d p) {
      this.text = text;
      x = p.x;
      y = p.y;
      z = p.z;
    }

    @Override
    public String toString() {
      return "Label.Entry[" + text + "," + x + "," + y + "," + z + "]";
    }
  }

  // identifiers for label elements in the document's label list /////

  private static final String TEXT = "TEXT";
  /**
   * Attribute keys under which each label's text and location are stored.
   */
  private static final String LOC = "LOCATION";
  // E/O identifiers for label elements in the document's label list /////

  public static void addLabel(ObvaLioDoc doc, String text, double x, double y, double z) {
    final List<Attributes> labels = doc.getLabels();
    // The new label is appended, so it takes the last index in the list.
    labels.add(createLabel(text, new Point3d(x, y, z)));
  }

  public static Attributes createLabel(String text, Point3d p) {
    Attributes lbl = new Attributes(null);
    lbl.add(TEXT, text);
    lbl.add(LOC, p);
    return lbl;
  }

  public static void removeLabel(ObvaLioDoc doc, int index) {
    final List<Attributes> labels = doc.getLabels();
    // Removing a label shifts every later label down by one index.
    labels.remove(index);
  }

  public static void clear(ObvaLioDoc doc) {
    final List<Attributes> labels = doc.getLabels();
    labels.clear();
  }

  public static Entry getLabel(ObvaLioDoc doc, int index) {
    // The index check runs only when assertions are enabled.
    assert index >= 0 && index < doc.getLabels().size();
    return getLabel(doc.getLabels().get(index));
  }

  public static Entry getLabel(Attributes at) {
    return new Entry(at.getString(TEXT), (Point3d) at.get(LOC));
  }

}
