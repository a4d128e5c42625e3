/*
 * Lets the user add an internal boundary surface to the current document through one of several
 * input methods, each an InputPanel shown as a card that a combo box selects. The point-based
 * methods turn typed numbers into a Plane3d wrapped in a PlanarSurface. The file method reads
 * triangles and quads from an XYZ point cloud, a DXF drawing or a contour file through a
 * MeshInputGenerator, then cleans the faces inside a SwingWorker while a progress monitor listens.
 * It hands the result over only once the worker reports DONE. Every method that produces geometry
 * ends in InputPanel.finalizeModel, which adds it to the document's model manager. The static
 * ACTIVE_PANEL remembers the last committed method so the next dialog opens on it.
 */
package obvalio.gui;

import de.caff.dxf.file.AbstractBasicDxf14Converter;
import de.caff.dxf.file.Dxf3DFACE;
import de.caff.dxf.file.DxfEntitySet;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.trafo.Point3D;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.model.InternalBoundary;
import obvalio.value.ValueContour2D;
import obvalio.value.ValueContour3D;

import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.AABoxTest;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.RTree;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.geometry.search.IResult;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiSeparator;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.util.theUtil;

/**
 * Dialog that lets the user define an internal material boundary.
 */
@SuppressWarnings("serial")
public class MatlBdryDlg extends guiDialog
{
  /**
   * Its selected index always matches the index of the shown card and of the panel in
   * d_inputPanels, because all three are filled in the same order.
   */
  private guiComboBox d_methodBox;
  private guiPanel d_cardPanel;
  private CardLayout d_cardLayout;
  /**
   * Holds each panel's getMethodName result, which serves both as the combo box item and as the
   * CardLayout card name, so the names must be unique across panels.
   */
  private String[] d_methodNames;
  /**
   * The order here fixes the combo box order and the meaning of ACTIVE_PANEL: 0 is three points, 1
   * is input file, 2 is point and normal, 3 is strike and dip.
   */
  private InputPanel[] d_inputPanels = { new ThreePointPanel(),
      new InputFilePanel(), new PointNormalPanel(),
      new StrikeDipPanel() };

  /**
   * Static, so it outlives a single dialog; commit stores the chosen index here, and each new
   * dialog preselects that method, starting with point and normal (index 2).
   */
  private static int ACTIVE_PANEL = 2;
  
  /**
   * Builds the method list, the card stack and the layout, then selects the remembered method; the
   * doc argument is not used here.
   */
  public MatlBdryDlg(JFrame owner, ObvaLioDoc doc)
  {
    super(owner, "Add Internal Boundary", 9);
    
    guiPanel dialogpane = getDialogPane();
    dialogpane.setLayout(new GridBagLayout());

    // Names are read from the panels rather than hard-coded, so adding a panel to d_inputPanels is
    // enough to give it a combo entry and a card.
    d_methodNames = new String[d_inputPanels.length];
    for(int i = 0; i < d_inputPanels.length; i++)
    {
      d_methodNames[i] = d_inputPanels[i].getMethodName();
    }

    d_methodBox = new guiComboBox(d_methodNames);

    // CardLayout shows one panel at a time in the shared area below the separator, keyed by method
    // name.
    d_cardLayout = new CardLayout();
    d_cardPanel = new guiPanel(d_cardLayout);

    for(int i = 0; i < d_inputPanels.length; i++)
    {
      d_cardPanel.add(d_inputPanels[i], d_methodNames[i]);
    }

    GridBagUtil.add(dialogpane, new guiLabel("Surface Input Method:"), 0, 0, 1, 1, 0, 0,
        11, 11, 0, 0.0, 0.0, 17);
    GridBagUtil.add(dialogpane, d_methodBox, 1, 0, 1, 1, 0, 0, 11, 0);

    GridBagUtil.add(dialogpane, new guiSeparator(), 0, 1, 3, 1, 0, 0, 11, 0);

    GridBagUtil.add(dialogpane, d_cardPanel, 0, 2, 3, 1, 0, 0, 0, 0);

    // The listener is registered before the selection below, so that selection reaches showCard;
    // only SELECTED events count, which ignores the DESELECTED event of the item being left.
    d_methodBox.addItemListener((e) -> {
      if(e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        showCard(d_methodBox.getSelectedIndex(), !isShowing());
    });

    // This can only fire the listener if it changes the current selection; otherwise the card
    // layout keeps showing its first card.
    d_methodBox.setSelectedItem(d_methodNames[ACTIVE_PANEL]);
  }
  
  /**
   * isRestore reaches showPanel as wasHidden. A method picked in the shown dialog passes false, which
   * makes the file panel open its chooser at once; the method restored here passes true.
   */
  private void showCard(int cardIndex, boolean isRestore)
  {
    // The card is switched before the panel is notified, so a file chooser opened by showPanel
    // appears over the card the user just picked.
    d_cardLayout.show(d_cardPanel, d_methodNames[cardIndex]);
    d_inputPanels[cardIndex].showPanel(isRestore);
  }

  /**
   * Runs the selected panel's execute, then records its index as the method to reopen with; for
   * the file method the geometry may be added later, when its worker finishes.
   */
  public void commit()
  {
    final int selectedIndex = d_methodBox.getSelectedIndex();
    d_inputPanels[selectedIndex].execute();
    ACTIVE_PANEL = selectedIndex;
  }

  /**
   * Builds a display name for the boundary, adding the axis value when the plane is perpendicular
   * to an axis; a plane with x and y near zero, z = 1 and w = -5 yields "Planar Surface (Z=5.0)".
   */
  private static String toString(Plane3d plane)
  {
    // Each flag is the result of theUtil.eq0 with tolerance 1e-09 on one component of the plane's
    // normal part.
    boolean xNz = theUtil.eq0(plane.x, 1e-09);
    boolean yNz = theUtil.eq0(plane.y, 1e-09);
    boolean zNz = theUtil.eq0(plane.z, 1e-09);
    String suffix = null;

    // Two of the three normal components must pass the test; a tilted plane matches none of the
    // branches and keeps the plain name.
    if(xNz && yNz)
    {
      // Solves x*X + y*Y + z*Z + w = 0 for Z with x and y dropped; the division is only reached
      // when z did not pass the test, which means z is not near zero.
      suffix = "Z=" + (-plane.w / plane.z);
    }
    else if(xNz && zNz)
    {
      suffix = "Y=" + (-plane.w / plane.y);
    }
    else if(yNz && zNz)
    {
      suffix = "X=" + (-plane.w / plane.x);
    }

    // A null suffix means no axis-aligned case matched.
    return suffix == null
        ? "Planar Surface"
        : String.format("Planar Surface (%s)", suffix);
  }

  /**
   * Input method that defines the plane from three typed points arranged in a three-by-three grid
   * of coordinate fields.
   */
  private class ThreePointPanel extends InputPanel
  {
    private guiLabel d_pointLabel = new guiLabel("Point Coordinates");
    private guiLabel d_x1Label = new guiLabel("X1:");
    private guiLabel d_y1Label = new guiLabel("Y1:");
    private guiLabel d_z1Label = new guiLabel("Z1:");
    private guiLabel d_x2Label = new guiLabel("X2:");
    private guiLabel d_y2Label = new guiLabel("Y2:");
    private guiLabel d_z2Label = new guiLabel("Z2:");
    private guiLabel d_x3Label = new guiLabel("X3:");
    private guiLabel d_y3Label = new guiLabel("Y3:");
    private guiLabel d_z3Label = new guiLabel("Z3:");

    private guiDoubleField d_x1 = new guiDoubleField();
    private guiDoubleField d_y1 = new guiDoubleField();
    private guiDoubleField d_z1 = new guiDoubleField();

    private guiDoubleField d_x2 = new guiDoubleField();
    private guiDoubleField d_y2 = new guiDoubleField();
    private guiDoubleField d_z2 = new guiDoubleField();

    private guiDoubleField d_x3 = new guiDoubleField();
    private guiDoubleField d_y3 = new guiDoubleField();
    private guiDoubleField d_z3 = new guiDoubleField();

    @Override
    public String getMethodName()
    {
      return "3 Points";
    }
    
    public ThreePointPanel()
    {
      setLayout(new GridBagLayout());

      GridBagUtil.add(this, d_pointLabel, 0, 0, 6, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_x1Label, 0, 1, 1, 1, 0, 18, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_x1, 1, 1, 1, 1, 0, 0, 5, 11);

      GridBagUtil.add(this, d_y1Label, 2, 1, 1, 1, 0, 0, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_y1, 3, 1, 1, 1, 0, 0, 5, 11);

      GridBagUtil.add(this, d_z1Label, 4, 1, 1, 1, 0, 0, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_z1, 5, 1, 1, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_x2Label, 0, 2, 1, 1, 0, 18, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_x2, 1, 2, 1, 1, 0, 0, 5, 11);

      GridBagUtil.add(this, d_y2Label, 2, 2, 1, 1, 0, 0, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_y2, 3, 2, 1, 1, 0, 0, 5, 11);

      GridBagUtil.add(this, d_z2Label, 4, 2, 1, 1, 0, 0, 5, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_z2, 5, 2, 1, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_x3Label, 0, 3, 1, 1, 0, 18, 6, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_x3, 1, 3, 1, 1, 0, 0, 6, 11);

      GridBagUtil.add(this, d_y3Label, 2, 3, 1, 1, 0, 0, 6, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_y3, 3, 3, 1, 1, 0, 0, 6, 11);

      GridBagUtil.add(this, d_z3Label, 4, 3, 1, 1, 0, 0, 6, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_z3, 5, 3, 1, 1, 0, 0, 6, 0);
    }

    /**
     * Reads the nine fields in the same order as validateData and passes the three points to
     * Plane3d; it assumes validateData has already accepted them.
     */
    @Override
    public void execute()
    {
      // Each guiDoubleField value is cast to Double and unboxed, so an empty field that yields
      // null would throw here.
      Point3d[] pts = { new Point3d((Double) d_x1.getValue(), (Double) d_y1.getValue(),
          (Double) d_z1.getValue()),
          new Point3d((Double) d_x2.getValue(), (Double) d_y2.getValue(), (Double) d_z2.getValue()),
          new Point3d((Double) d_x3.getValue(), (Double) d_y3.getValue(), (Double) d_z3.getValue()), };

      Plane3d plane = new Plane3d(true, pts);
      finalizeModel(MatlBdryDlg.toString(plane), new PlanarSurface(plane));
    }

    /**
     * Runs the field checks from the base class first, then rejects any pair of identical points
     * and shows a message box on this dialog.
     */
    @Override
    public boolean validateData(boolean validateFields, boolean promptUser)
    {
      if(!super.validateData(validateFields, promptUser))
      {
        return false;
      }
      
      Point3d[] pts = { new Point3d((Double) d_x1.getValue(), (Double) d_y1.getValue(),
          (Double) d_z1.getValue()),
          new Point3d((Double) d_x2.getValue(), (Double) d_y2.getValue(), (Double) d_z2.getValue()),
          new Point3d((Double) d_x3.getValue(), (Double) d_y3.getValue(), (Double) d_z3.getValue()), };
      
      // Only exact coordinate matches count as the same point; points that differ by any amount,
      // even collinear ones, pass this check.
      if(pointEquals(pts[0], pts[1]) || pointEquals(pts[0], pts[2])
          || pointEquals(pts[1], pts[2]))
      {
        MatlBdryDlg.this.showMessageBox("At least two points are the same.\n"
            + "You must enter three unique points to describe the plane.");
        return false;
      }
      
      return true;
    }
    
    /**
     * Compares with == on each coordinate, so 0.0 and -0.0 are equal while values differing in the
     * last bit are not.
     */
    private boolean pointEquals(Point3d a, Point3d b)
    {
      return a.x == b.x && a.y == b.y && a.z == b.z;
    }
  }

  /**
   * Input method that defines the plane from one point on it and a normal vector, with the point
   * row above the vector row.
   */
  private class PointNormalPanel extends InputPanel
  {
    private guiLabel d_pointLabel = new guiLabel("Point on Plane");
    private guiLabel d_pxLabel = new guiLabel("X:");
    private guiLabel d_pyLabel = new guiLabel("Y:");
    private guiLabel d_pzLabel = new guiLabel("Z:");

    private guiDoubleField d_px = new guiDoubleField();
    private guiDoubleField d_py = new guiDoubleField();
    private guiDoubleField d_pz = new guiDoubleField();

    private guiLabel d_normalLabel = new guiLabel("Vector Normal to Plane");
    private guiLabel d_nxLabel = new guiLabel("X:");
    private guiLabel d_nyLabel = new guiLabel("Y:");
    private guiLabel d_nzLabel = new guiLabel("Z:");

    private guiDoubleField d_nx = new guiDoubleField();
    private guiDoubleField d_ny = new guiDoubleField();
    private guiDoubleField d_nz = new guiDoubleField();

    @Override
    public String getMethodName()
    {
      return "Point + Normal";
    }
    
    public PointNormalPanel()
    {
      setLayout(new GridBagLayout());

      GridBagUtil.add(this, d_pointLabel, 0, 0, 6, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_pxLabel, 0, 1, 1, 1, 0, 18, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_px, 1, 1, 1, 1, 0, 0, 11, 11);

      GridBagUtil.add(this, d_pyLabel, 2, 1, 1, 1, 0, 0, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_py, 3, 1, 1, 1, 0, 0, 11, 11);

      GridBagUtil.add(this, d_pzLabel, 4, 1, 1, 1, 0, 0, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_pz, 5, 1, 1, 1, 0, 0, 11, 0);

      GridBagUtil.add(this, d_normalLabel, 0, 2, 6, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_nxLabel, 0, 3, 1, 1, 0, 18, 5, 11);
      GridBagUtil.add(this, d_nx, 1, 3, 1, 1, 0, 0, 0, 11);

      GridBagUtil.add(this, d_nyLabel, 2, 3, 1, 1, 0, 0, 0, 11);
      GridBagUtil.add(this, d_ny, 3, 3, 1, 1, 0, 0, 0, 11);

      GridBagUtil.add(this, d_nzLabel, 4, 3, 1, 1, 0, 0, 0, 11);
      GridBagUtil.add(this, d_nz, 5, 3, 1, 1, 0, 0, 0, 0);

      GridBagUtil.addGlue(this);
    }

    /**
     * After the base checks, rejects a normal whose length is below 1e-09; for example (0, 0,
     * 1e-10) has length 1e-10 and is refused with a message.
     */
    @Override
    public boolean validateData(boolean showErrors, boolean promptUser)
    {
      // Call the superclass validation
      if(!super.validateData(showErrors, promptUser))
      {
        return false;
      }
      
      // The squared length is built from the three normal fields; its square root is compared with
      // the tolerance below.
      double lengthSq = (Double) d_nx.getValue() * (Double) d_nx.getValue()
          + (Double) d_ny.getValue() * (Double) d_ny.getValue()
          + (Double) d_nz.getValue() * (Double) d_nz.getValue();

      if(Math.sqrt(lengthSq) < 1e-09)
      {
        MatlBdryDlg.this.showMessageBox("The vector normal to the plane "
            + "must have a non-zero length");
        return false;
      }
      
      return true;
    }

    /**
     * Builds the plane from the normal and point fields in that order and names it through
     * toString, so an axis-aligned normal such as (0, 0, 2) gives a name like "Planar Surface
     * (Z=...)".
     */
    @Override
    public void execute()
    {
      Plane3d plane = new Plane3d(new Vector3d((Double) d_nx.getValue(), (Double) d_ny.getValue(),
          (Double) d_nz.getValue()), new Point3d((Double) d_px.getValue(), (Double) d_py.getValue(),
          (Double) d_pz.getValue()));

      finalizeModel(MatlBdryDlg.toString(plane), new PlanarSurface(plane));
    }
  }

  /**
   * Input method based on strike and dip.
   */
  private class StrikeDipPanel extends InputPanel
  {
    private guiLabel d_pointLabel = new guiLabel("Point on Plane");
    private guiLabel d_pxLabel = new guiLabel("X:");
    private guiLabel d_pyLabel = new guiLabel("Y:");
    private guiLabel d_pzLabel = new guiLabel("Z:");

    private guiDoubleField d_px;
    private guiDoubleField d_py;
    private guiDoubleField d_pz;

    private guiLabel d_strikeLabel;
    private guiDoubleField d_strike;

    private guiLabel d_dipLabel;
    private guiDoubleField d_dip;

    @SuppressWarnings("unused")
    private guiRadioButton d_boundsBtn;
    @SuppressWarnings("unused")
    private guiPanel d_boxPanel;

    @SuppressWarnings("unused")
    private guiLabel d_xminLabel;
    @SuppressWarnings("unused")
    private guiLabel d_yminLabel;
    @SuppressWarnings("unused")
    private guiLabel d_zminLabel;

    @SuppressWarnings("unused")
    private guiLabel d_xmaxLabel;
    @SuppressWarnings("unused")
    private guiLabel d_ymaxLabel;
    @SuppressWarnings("unused")
    private guiLabel d_zmaxLabel;

    @SuppressWarnings("unused")
    private guiDoubleField d_xmin;
    @SuppressWarnings("unused")
    private guiDoubleField d_ymin;
    @SuppressWarnings("unused")
    private guiDoubleField d_zmin;

    @SuppressWarnings("unused")
    private guiDoubleField d_xmax;
    @SuppressWarnings("unused")
    private guiDoubleField d_ymax;
    @SuppressWarnings("unused")
    private guiDoubleField d_zmax;

    @Override
    public String getMethodName()
    {
      return "Strike + Dip";
    }

    /**
     * Input method based on strike and dip.
     */
    public StrikeDipPanel()
    {
      d_px = new guiDoubleField();
      d_py = new guiDoubleField();
      d_pz = new guiDoubleField();

      d_strikeLabel = new guiLabel("Strike Azimuth:");
      d_strike = new guiDoubleField();

      d_dipLabel = new guiLabel("Dip Angle:");
      d_dip = new guiDoubleField();

      setLayout(new GridBagLayout());

      GridBagUtil.add(this, d_pointLabel, 0, 0, 6, 1, 0, 0, 5, 0);

      GridBagUtil.add(this, d_pxLabel, 0, 1, 1, 1, 0, 18, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_px, 1, 1, 1, 1, 0, 0, 11, 11);

      GridBagUtil.add(this, d_pyLabel, 2, 1, 1, 1, 0, 0, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_py, 3, 1, 1, 1, 0, 0, 11, 11);

      GridBagUtil.add(this, d_pzLabel, 4, 1, 1, 1, 0, 0, 11, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(this, d_pz, 5, 1, 1, 1, 0, 0, 11, 0);

      guiPanel subPanel = new guiPanel(new GridBagLayout());

      GridBagUtil.add(subPanel, d_strikeLabel, 0, 2, 1, 1, 0, 0, 5, 11, 0, 0.0,
          0.0, 17);
      GridBagUtil.add(subPanel, d_strike, 1, 2, 1, 1, 0, 0, 5, 11);

      GridBagUtil.add(subPanel, d_dipLabel, 0, 3, 1, 1, 0, 0, 0, 11, 0, 0.0, 0.0,
          17);
      GridBagUtil.add(subPanel, d_dip, 1, 3, 1, 1, 0, 0, 0, 11);

      GridBagUtil.addGlue(subPanel);

      GridBagUtil.add(this, subPanel, 0, 2, 6, 1, 0, 0, 0, 0);

      GridBagUtil.addGlue(this);
    }

    /**
     * Converts strike and dip from degrees to a normal vector and builds the plane through the
     * typed point.
     */
    @Override
    public void execute()
    {
      // Both angles are entered in degrees and turned into radians here.
      double strikeRad = (double) d_strike.getValue() * Math.PI / 180.0;
      double dipRad = (double) d_dip.getValue() * Math.PI / 180.0;
      // The horizontal part of the normal has length sin(dip) and points along (cos strike, -sin
      // strike); with strike 0 and dip 30 this gives nx = 0.5 and ny = -0.0.
      double nx = Math.cos(strikeRad) * Math.sin(dipRad);
      double ny = -Math.sin(strikeRad) * Math.sin(dipRad);
      // cos of 90 degrees in radians comes out as a tiny non-zero number, so an exact 90.0 entry
      // is forced to 0 to make the plane exactly vertical; with dip 30, nz = cos 30 deg, about
      // 0.866.
      double nz = d_dip.getValue().equals(90.0) ? 0.0 : Math.cos(dipRad);

      Plane3d plane = new Plane3d(new Vector3d(nx, ny, nz), new Point3d(
          (Double) d_px.getValue(), (Double) d_py.getValue(), (Double) d_pz.getValue()));

      finalizeModel(MatlBdryDlg.toString(plane), new PlanarSurface(plane));
    }
  }
  
  /**
   * Static nested class, so it cannot reach the enclosing dialog; it reports problems with
   * JOptionPane parented to itself instead of the dialog's message box.
   */
  @SuppressWarnings("unused")
  private static class InputFilePanel extends InputPanel
  {
    /**
     * Shows the chosen path; the panel's state lives in d_selectedFile and d_selectedMIG, not in
     * this text.
     */
    private final guiTextField d_fileFld;
    private final JButton d_fileBtn;
    
    /**
     * Non-null only after a chooser run that found a generator for the file; execute and
     * validateData depend on it.
     */
    private File d_selectedFile;
    /**
     * Set together with d_selectedFile, so when the file is non-null this is the generator that
     * will read it.
     */
    private MeshInputGenerator d_selectedMIG;
    /**
     * Keyed by each generator's file filter; the insertion order decides the order of filters in
     * the chooser and the order of the fallback match in selectFile.
     */
    private final LinkedHashMap<ExampleFileFilter, MeshInputGenerator> d_meshGenerators 
      = new LinkedHashMap<>();
    
    /**
     * Default generators, in this order: XYZ point cloud, DXF drawing, contour file.
     */
    public InputFilePanel()
    {
      this(new XYZMIG(), new DxfMIG(), new ContourMIG());
    }

    public InputFilePanel(MeshInputGenerator ... generators)
    {
      // A generator whose filter equals one already present replaces the earlier entry.
      for(MeshInputGenerator generator : generators)
      {
        d_meshGenerators.put(generator.getFileFilter(), generator);
      }
      
      guiLabel inputLabel = new guiLabel("Input File:");
      d_fileFld = new guiTextField();
      d_fileFld.setColumns(30);
      d_fileBtn = new JButton("Choose...");
  
      d_fileBtn.addActionListener(new ActionListener()
      {
          @Override
          public void actionPerformed(ActionEvent evt)
          {
            selectFile();
          }
      });
  
      GridBagUtil.add(this, inputLabel, 1, 1, 1, 1, 12, 12, 12, 6,
          0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_fileFld, 2, 1, 1, 1, 12, 0, 12, 6,
          2, 1.0, 0.0, 17);
      GridBagUtil.add(this, d_fileBtn, 3, 1, 1, 1, 12, 0, 12, 0,
          0, 0.0, 0.0, 17);
    }
    
    /**
     * Opens the chooser at once when the user picks this method in the shown dialog; a restore
     * during construction does nothing.
     */
    @Override
    public void showPanel(boolean wasHidden)
    {
      if(!wasHidden)
      {
        selectFile();
      }
    }
    
    /**
     * Shows the shared file chooser with one filter per generator plus a combined filter, and on
     * approval picks the generator that will read the file.
     */
    private void selectFile()
    {
      guiFileChooser fileChooser = ObvaLio.instance().getFilenameManager()
          .getFileChooser();
  
      // The chooser is shared through the application's filename manager, so filters left from
      // other uses are cleared before adding this panel's own.
      fileChooser.resetChoosableFileFilters();
  
      // The combined filter collects every extension of every generator; with the defaults that is
      // xyz, txt, dxf and ctr.
      ExampleFileFilter allTypesFilter = new ExampleFileFilter();
      allTypesFilter.setDescription("All supported types");
  
      for(ExampleFileFilter filter : d_meshGenerators.keySet())
      {
        for(String ext : filter.getFilters())
        {
          allTypesFilter.addExtension(ext);
        }
      }
      
      fileChooser.addChoosableFileFilter(allTypesFilter);
      for(ExampleFileFilter filter : d_meshGenerators.keySet())
      {
        fileChooser.addChoosableFileFilter(filter);
      }
  
      // The accept-all filter is kept, so the user can pick a file no generator filter shows; such
      // a file is then matched in the fallback below.
      fileChooser.setAcceptAllFileFilterUsed(true);
      fileChooser.setFileFilter(allTypesFilter);
      
      // Reopens on the earlier choice with its generator's filter active, overriding the combined
      // filter set just above.
      if(d_selectedFile != null)
      {
        fileChooser.setSelectedFile(d_selectedFile);
        fileChooser.setFileFilter(d_selectedMIG.getFileFilter());
      }
  
      // Cancelling leaves the previous file and generator untouched.
      if(fileChooser.showOpenDialog(Application.getApp().getActiveFrame())
          == JFileChooser.APPROVE_OPTION)
      {
        d_selectedFile = fileChooser.getSelectedFile();
        // A null result means the active filter belongs to no generator, as with the accept-all
        // filter.
        d_selectedMIG = d_meshGenerators.get(fileChooser.getFileFilter());
        
        // Falls back to the first generator, in insertion order, whose filter accepts the file;
        // with the defaults a name ending in .txt goes to the XYZ reader.
        if(d_selectedMIG == null)
        {
          for(Map.Entry<ExampleFileFilter, MeshInputGenerator> meshGen : d_meshGenerators.entrySet())
          {
            if(meshGen.getKey().accept(d_selectedFile))
            {
              d_selectedMIG = meshGen.getValue();
              break;
            }
          }
          
          // No generator accepts the file, so the selection is cleared, which makes validateData
          // refuse until another file is chosen.
          if(d_selectedMIG == null)
          {
            d_selectedFile = null;
            
            JOptionPane.showMessageDialog(this, "Unrecognized file format.", 
                "Unrecognized File Format", JOptionPane.ERROR_MESSAGE);
            
            return;
          }
        }
        
        // Shown only after a generator was found, so the field text follows a usable selection.
        d_fileFld.setText(d_selectedFile.getAbsolutePath());
      }
    }

    @Override
    public String getMethodName()
    {
      return "Input File";
    }
    
    /**
     * After the base checks, requires a usable file; the error box appears only when showErrors is
     * true, but the result is false either way.
     */
    @Override
    public boolean validateData(boolean showErrors, boolean promptUser)
    {
      if(!super.validateData(showErrors, promptUser))
      {
        return false;
      }
      
      if(d_selectedFile == null)
      {
        if(showErrors)
        {
          JOptionPane.showMessageDialog(this, "No input file has been selected.", 
              "Input File Unspecified", JOptionPane.ERROR_MESSAGE);
        }
        
        return false;
      }
      
      return true;
    }

    /**
     * Reads the file into mesh specs on the calling thread, then builds and cleans the meshes on a
     * SwingWorker; the boundary is added from the DONE notification, not before this method
     * returns.
     */
    @Override
    public void execute()
    {
      assert d_selectedFile != null;

      // A generator returns an empty array on failure, which leads to a face count of 0, an empty
      // result and no boundary added, with no message from this method.
      MeshSpec[] specs = d_selectedMIG.getMeshSpecs(
          d_selectedFile.getAbsolutePath());
      
      // Grows a box around every point that a face refers to; points no face uses do not widen it.
      AABox bounds = new AABox();
      int numFaces = 0;
      
      // The summed face count becomes the progress monitor's maximum.
      for(MeshSpec spec : specs)
      {
        numFaces += (spec.tris.length / 3) + (spec.quads.length / 3);
        
        for(int i = 0; i < spec.tris.length; i++)
        {
          bounds.add(spec.points[spec.tris[i]]);
        }
        
        for(int i = 0; i < spec.quads.length; i++)
        {
          bounds.add(spec.points[spec.quads[i]]);
        }
      }

      System.out.println("Bounds = " + bounds);
      
      // Copies into effectively final locals so the anonymous task and listener can capture them;
      // result is written by the worker and read only in the DONE callback.
      final int faceCount = numFaces;
      final List<IGeom> result = new ArrayList<>();
      
      ALongTask task = new ALongTask()
      {
        @Override
        protected int getLength()
        {
          return faceCount;
        }

        // Runs on the worker thread: each spec gives at most one triangle mesh and one quad mesh,
        // each passed through healMesh before being collected.
        @Override
        protected void work()
        {
          int processedFaces = 0;
          
          for(MeshSpec spec : specs)
          {
            int numTris = spec.tris.length / 3;
            int numQuads = spec.quads.length / 4;
            
            List<Mesh> meshes = new ArrayList<>(2);
            
            // The byte passed to Mesh is the primitive type that healMesh tests: 2 for triangles
            // with three indices per face, 3 for quads with four.
            if(numTris > 0)
            {
              Mesh mesh = new Mesh(spec.points, spec.tris, (byte) 2);
              mesh = healMesh(mesh);
              result.add(mesh);
            }
            
            if(numQuads > 0)
            {
              Mesh mesh = new Mesh(spec.points, spec.quads, (byte) 3);
              mesh = healMesh(mesh);
              result.add(mesh);
            }
          }
        }
      };
      
      // The monitor registers itself as a listener on the task in its constructor, so it needs no
      // further reference here.
      new LongTaskMonitor(Application.getApp().getActiveFrame(), "Adding Faces", 
          task);
      
      // SwingWorker delivers property changes on the event dispatch thread, so finalizeModel runs
      // there after the worker has finished filling result.
      task.addPropertyChangeListener(new PropertyChangeListener()
      {
        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
          // Only the transition to DONE matters; other state and progress events are ignored here.
          if (evt.getPropertyName().equals("state") 
              && evt.getNewValue().equals(SwingWorker.StateValue.DONE)) 
          {
            if(result.isEmpty())
            {
              return;
            }
            
            // A single mesh is used as is; two or more, such as a DXF file with both triangles and
            // quads, are wrapped in one GeomGroup.
            IGeom geom = result.size() == 1 
                ? result.get(0)
                : new GeomGroup(result);
            
            finalizeModel(d_selectedFile.getName(), geom);
          }
        }
      });
      
      // Started only after both listeners are attached, so the DONE event cannot be missed.
      task.execute();
    }
    
    /**
     * Drops faces with too little area and merges vertices that lie within 1e-06 of each other,
     * returning the input mesh itself when nothing changed.
     */
    private static Mesh healMesh(Mesh mesh)
    {
      // Only triangle (2) and quad (3) meshes are healed.
      if(mesh.primtype != 2 && mesh.primtype != 3)
      {
        return mesh;
      }
      
      // The cache hands out new, compact vertex indices in the order faces first reach each point.
      PointCache cache = new PointCache();
      // Sized for the worst case of keeping every face; trimmed below if any face is dropped.
      int[] indices = new int[mesh.indices.length];
      int ix = 0;
      int iy = 0;
      
      // Reads faces three or four indices at a time, so the index array length must be a multiple
      // of the face size.
      while(ix < mesh.indices.length)
      {
        Point3d a = mesh.vertices[mesh.indices[ix++]];
        Point3d b = mesh.vertices[mesh.indices[ix++]];
        Point3d c = mesh.vertices[mesh.indices[ix++]];
        
        // A quad consumes its fourth index before the validity test, so the read position stays
        // aligned even when the quad is dropped.
        if(mesh.primtype == 3)
        {
          Point3d d = mesh.vertices[mesh.indices[ix++]];
          
          // Only kept faces pass their corners to the cache, so a vertex used only by dropped
          // faces disappears from the result.
          if(isValidQuad(a, b, c, d))
          {
            indices[iy++] = cache.indexOf(a);
            indices[iy++] = cache.indexOf(b);
            indices[iy++] = cache.indexOf(c);
            indices[iy++] = cache.indexOf(d);
          }
          
          continue;
        }
        
        if(isValidTri(a, b, c))
        {
          indices[iy++] = cache.indexOf(a);
          indices[iy++] = cache.indexOf(b);
          indices[iy++] = cache.indexOf(c);
        }
      }

      // Unchanged when every face survived and the cache found as many distinct points as the mesh
      // had; for example 4 vertices and 2 good triangles sharing an edge return the same mesh.
      if(iy == mesh.indices.length && cache.size() == mesh.vertices.length)
      {
        return mesh;
      }
      
      // For example 2 triangles with one collapsed to zero area keep iy = 3, so the indices are
      // cut to 3 and the new mesh holds 3 vertices.
      if(iy != indices.length)
      {
        indices = Arrays.copyOf(indices, iy);
      }
      
      // The cache's point order matches the indices it returned, which keeps the new index array
      // valid against these vertices.
      Point3d[] vertices = cache.getPoints();
      return new Mesh(vertices, indices, mesh.primtype, mesh.flags);
    }
    
    /**
     * A triangle counts as valid when theUtil.gt0 holds for its area from Util3D.simplePolygonArea
     * with tolerance 1e-06.
     */
    private static boolean isValidTri(Point3d a, Point3d b, Point3d c)
    {
      return theUtil.gt0(Util3D.simplePolygonArea(Arrays.asList(a, b, c)), 
          1e-06);
    }
    
    /**
     * Splits the quad along the a-c diagonal; both halves must pass, so a quad with three
     * collinear corners such as a, b, c is dropped.
     */
    private static boolean isValidQuad(Point3d a, Point3d b, Point3d c, Point3d d)
    {
      return isValidTri(a, b, c) && isValidTri(a, c, d);
    }
    
    /**
     * Turns one input file format into mesh specs; the file filter identifies the format both in
     * the chooser and when matching a picked file.
     */
    private interface MeshInputGenerator
    {
      ExampleFileFilter getFileFilter();
      
      MeshSpec[] getMeshSpecs(String filename);
    }
    
    /**
     * Points plus flat index arrays into them: tris holds three entries per triangle, quads four
     * per quad, and either may be empty.
     */
    private static class MeshSpec
    {
      private final Point3d[] points;
      private final int[] tris;
      private final int[] quads;
      
      public MeshSpec(Point3d[] points, int[] tris, int[] quads)
      {
        super();
        this.points = points;
        this.tris = tris;
        this.quads = quads;
      }
    }
    
    /**
     * Reads a point cloud, fits a plane to it, triangulates the points in that plane and returns
     * the triangles on the original 3D points.
     */
    private static class XYZMIG implements MeshInputGenerator
    {
      private static final ExampleFileFilter s_filter = new ExampleFileFilter(
          "xyz", "XYZ File");
      
      /**
       * Besides the xyz extension given above, text files are accepted too.
       */
      static
      {
        s_filter.addExtension("txt");
      }
      
      @Override
      public ExampleFileFilter getFileFilter()
      {
        return s_filter;
      }

      /**
       * Any failure while reading, fitting or triangulating ends in the catch below and yields an
       * empty array.
       */
      @Override
      public MeshSpec[] getMeshSpecs(String filename)
      {
        BufferedReader reader = null;
  
        try
        {
          reader = new BufferedReader(new FileReader(filename));
  
          List<Point3d> points = new ArrayList<>();
  
          Point3d tempPt = new Point3d();
  
          // Reads while the reader reports data ready, one line per pass.
          while(reader.ready())
          {
            // Fields may be separated by any run of spaces, tabs or commas; leading and trailing
            // blanks are trimmed first.
            String[] toks = reader.readLine().trim().split("[ \\t,]+");
  
            // Lines with fewer than three fields, such as blank lines, are skipped; fields after
            // the third are ignored.
            if(toks.length < 3)
            {
              continue;
            }
  
            try
            {
              double x = Double.parseDouble(toks[0]);
              double y = Double.parseDouble(toks[1]);
              double z = Double.parseDouble(toks[2]);
              
              tempPt.set(x, y, z);
  
              // A point equal in all three coordinates to one already read is reported on standard
              // error and skipped; the search is linear, so reading n points costs on the order of
              // n squared comparisons.
              if(points.contains(tempPt))
              {
                System.err.printf("Found a duplicate point: "
                  + "x = %g,  y = %g, z = %g%n", x, y, z);
                continue;
              }
  
              points.add(new Point3d(tempPt));
            }
            catch(NumberFormatException e)
            {
              // A line whose first three fields are not numbers, such as a header line, is
              // skipped.
              continue;
            }
          }
          
          // Keys are the 2D positions in the fitted plane, values the original 3D points; an empty
          // list makes the random sampling throw, which ends in the empty result.
          Map<Point2d, Point3d> pointMap = getTransformedPoints(points);
  
          // A triangulation mesh from the delaunay package, separate from the geometry Mesh used
          // elsewhere in this file.
          thunderheadeng.delaunay.Mesh mesh = new thunderheadeng.delaunay.Mesh();
          
          for(Point2d pt : pointMap.keySet())
            mesh.addPoint(pt.x, pt.y);
  
          // Triangulation over the convex hull of the 2D points; failure gives no meshes.
          if(!mesh.triangulateConvexHull(0))
          {
            return new MeshSpec[0];
          }
  
          // Output points are looked up in pointMap by exact 2D equality, so each must carry the
          // same coordinates that were added.
          TriangulatorInfo output = mesh.getOutput();
          
          Point3d[] outPoints = new Point3d[output.points.length];

          // A point count different from the input means the output cannot be mapped back one to
          // one; after the message, the thrown exception is caught below and gives the empty
          // result.
          if(outPoints.length != pointMap.size())
          {
            JOptionPane.showMessageDialog(null, 
                "Mesh triangulation fails, please check the xyz input values!");
            throw new NumberFormatException();
          }
          
          // Lifts each triangulated 2D point back to the 3D point it came from, so the triangle
          // indices apply unchanged to outPoints.
          for(int i = 0; i < outPoints.length; i++)
          {
            outPoints[i] = pointMap.get(output.points[i]);
          }
  
          return new MeshSpec[] { new MeshSpec(outPoints, output.triangles, new int[0]) };
        }
        catch(Exception e)
        {
          return new MeshSpec[0];
        }
        finally
        {
          if(reader != null)
          {
            try
            {
              reader.close();
            }
            catch(Exception e)
            {
              // ignore
            }
          }
        }
      }

      /**
       * Picks, among planes through random triples of points, the one with the smallest average
       * distance to all points, then maps each point's position in that plane to the original
       * point.
       */
      private Map<Point2d, Point3d> getTransformedPoints(List<Point3d> originalPts)
      {
        Map<Plane3d, Double> planeErrors = new HashMap<>();
        
        // Sorting compares planes many times, so each plane's average distance is computed once
        // and kept in planeErrors.
        Comparator<Plane3d> planeErrorComparator = new Comparator<Plane3d>()
        {
          @Override
          public int compare(Plane3d o1, Plane3d o2)
          {
            if(!planeErrors.containsKey(o1))
            {
              planeErrors.put(o1, avgError(originalPts, o1));
            }
            
            if(!planeErrors.containsKey(o2))
            {
              planeErrors.put(o2, avgError(originalPts, o2));
            }
            
            return Double.compare(planeErrors.get(o1), planeErrors.get(o2));
          }
        };
  
        List<Plane3d> planes = new ArrayList<>();
  
        // Seeded from Math.random, so two runs over the same file can pick different planes.
        Random rng = new Random(Double.doubleToLongBits(Math.random()));
  
        int numPts = originalPts.size();
        
        // Draws 1000 triples with replacement; a triple may repeat a point, and planes for which
        // isValid is false are dropped.
        for(int i = 0; i < 1000; i++)
        {
          Point3d a = originalPts.get(rng.nextInt(numPts));
          Point3d b = originalPts.get(rng.nextInt(numPts));
          Point3d c = originalPts.get(rng.nextInt(numPts));
          
          Plane3d result = new Plane3d(true, new Point3d[] { a, b, c });
          
          if(result.isValid())
          {
            planes.add(result);
          }
        }
        
        // After sorting, the first plane has the smallest average distance to the points.
        Collections.sort(planes, planeErrorComparator);
        
        System.out.printf("Found %s planes.%n", planes.size());
  
        // If no sampled plane was valid, as with fewer than three distinct or only collinear
        // points, this throws and getMeshSpecs returns the empty result.
        Plane3d bestPlane = planes.get(0);
        
        // Projecting before transforming leaves each point at zero height in the plane's local
        // frame, so its x and y alone place it.
        List<Point3d> projectedPoints = new ArrayList<>();
  
        for(Point3d pt : originalPts)
        {
          projectedPoints.add(bestPlane.projectOntoPlane(pt));
        }
  
        Matrix4d xform = Util.getWorldToLocalXform(bestPlane);
  
        Map<Point2d, Point3d> pointMap = new HashMap<>();
  
        Point2d tempPt = new Point2d();
        for(int i = 0; i < originalPts.size(); i++)
        {
          // Matrix4d.transform(Point3d) writes the result back into its argument, so the list
          // entries become local coordinates in place.
          xform.transform(projectedPoints.get(i));
  
          // When two points project to exactly the same 2D position, only the first is kept and
          // later ones are left out of the triangulation.
          if(pointMap.get(new Point2d(projectedPoints.get(i).x,
              projectedPoints.get(i).y)) == null)
            pointMap.put(
                new Point2d(projectedPoints.get(i).x, projectedPoints.get(i).y),
                originalPts.get(i));
        }
  
        return pointMap;
      }
      
      /**
       * Returns the average orthogonal distance from the points in the
       * collection to the specified plane.
       * 
       * @param points
       *          Collection of 3D points.
       * @param plane
       *          Plane to use when computing orthogonal distances.
       * @return The average orthogonal distance from the points in the
       *         collection to the specified plane.
       */
      private static double avgError(Collection<Point3d> points, 
          final Plane3d plane)
      {
        return points.parallelStream().mapToDouble(pt -> plane.distance(pt))
            .average().getAsDouble();
      }
    }
    
    /**
     * Reads a contour file and turns each contour into a triangle mesh whose heights are the
     * contour's point values.
     */
    private static class ContourMIG implements MeshInputGenerator
    {
      private static final ExampleFileFilter s_filter = new ExampleFileFilter(
          "ctr", "Contour File");
      
      @Override
      public ExampleFileFilter getFileFilter()
      {
        return s_filter;
      }
      
      @Override
      public MeshSpec[] getMeshSpecs(String filename)
      {
        ValueContour3D vctr = ValueContour3D.readFile(filename);
  
        // An unreadable file gives no meshes instead of an error.
        if(vctr == null)
        {
          return new MeshSpec[0];
        }
  
        ValueContour2D[] contours = vctr.getContourValues();
        
        MeshSpec[] meshes = new MeshSpec[contours.length];
  
        // One spec per contour, each with its own points and triangles and no quads.
        for(int i = 0; i < contours.length; i++)
        {
          ValueContour2D contour = contours[i];
          int[] tris = contour.getTriangles();
  
          Point3d[] points = new Point3d[contour.getPoints().length];
  
          for(int j = 0; j < points.length; j++)
          {
            Point2d p = contour.getPoints()[j];
            double val = contour.getPointValues()[j];
            // The 2D position keeps x and y, and the value at that point becomes z; a point (2, 3)
            // with value 7 becomes (2, 3, 7).
            points[j] = new Point3d(p.x, p.y, val);
          }
          
          meshes[i] = new MeshSpec(points, tris, new int[0]);
        }
  
        return meshes;
      }
    }
    
    /**
     * Reads 3DFACE entities and polyface meshes from the model space of a DXF file into one spec
     * of shared points, triangles and quads.
     */
    private static class DxfMIG implements MeshInputGenerator
    {
      private static final ExampleFileFilter s_filter = new ExampleFileFilter(
          "dxf", "Drawing Exchange Format File");
      
      @Override
      public ExampleFileFilter getFileFilter()
      {
        return s_filter;
      }
      
      @SuppressWarnings("unused")
      @Override
      public MeshSpec[] getMeshSpecs(String filename)
      {
        try
        {
          // The converter gathers deduplicated points and face indices as the model space entities
          // are converted one by one.
          DxfCvt converter = new DxfCvt();
          
          DxfFile dxfFile = new DxfFile(filename);
          DxfEntitySet entities = dxfFile.getEntities().getModelSpaceEntitySet();
          entities.convert(converter, dxfFile, null);
          
          // The converter gives each new point the map's current size as its index, and the map
          // keeps insertion order, so this array lines up with those indices.
          Point3d[] points = converter.d_points.keySet().toArray(
              new Point3d[converter.d_points.size()]);
          
          int[] tris = theUtil.toIntArray(converter.d_tris);
          int[] quads = theUtil.toIntArray(converter.d_quads);
          
          return new MeshSpec[] { new MeshSpec(points, tris, quads) };
        }
        catch(DxfException e)
        {
          e.printStackTrace();
          return new MeshSpec[0];
        }
      }

      /**
       * Converter whose state builds up across all converted entities; a fresh one is used per
       * file.
       */
      private static class DxfCvt extends AbstractBasicDxf14Converter
      {
        /**
         * Maps each distinct point, by exact coordinate equality, to its index; the insertion
         * order must match the index order for getMeshSpecs to work.
         */
        private LinkedHashMap<Point3d, Integer> d_points = new LinkedHashMap<>();

        private List<Integer> d_tris = new ArrayList<>();
        private List<Integer> d_quads = new ArrayList<>();

        /**
         * Returns the index of an equal point already seen or assigns the next free one; the first
         * three distinct points get 0, 1 and 2.
         */
        private int getPointIx(Point3d pt)
        {
          Integer ix = d_points.get(pt);

          if(ix == null)
          {
            ix = d_points.size();
            // A copy is stored so the key cannot change if the caller later alters pt.
            d_points.put(new Point3d(pt), ix);
          }

          return ix;
        }
        
        /**
         * Adds one 3DFACE; DXF marks a three-sided face by repeating the third corner as the
         * fourth.
         */
        public void convert(Dxf3DFACE face, DxfFile file, Object hint)
        {
          Point3D[] corners = face.getCorners();
          
          // For example corners p, q, r, r become the triangle p, q, r, while four distinct
          // corners become a quad.
          if(corners[2].equals(corners[3]))
          {
            int a = getPointIx(new Point3d(corners[0].x, corners[0].y, corners[0].z));
            int b = getPointIx(new Point3d(corners[1].x, corners[1].y, corners[1].z));
            int c = getPointIx(new Point3d(corners[2].x, corners[2].y, corners[2].z));
            
            d_tris.addAll(Arrays.asList(a, b, c));
          }
          else
          {
            int a = getPointIx(new Point3d(corners[0].x, corners[0].y, corners[0].z));
            int b = getPointIx(new Point3d(corners[1].x, corners[1].y, corners[1].z));
            int c = getPointIx(new Point3d(corners[2].x, corners[2].y, corners[2].z));
            int d = getPointIx(new Point3d(corners[3].x, corners[3].y, corners[3].z));
            
            d_quads.addAll(Arrays.asList(a, b, c, d));
          }
        }
        
        /**
         * Bit values from the DXF flags of POLYLINE and VERTEX entities.
         */
        private static final short POLYLINE3D_FLAG  = 0x0008;
        private static final short POLYLINE_FLAG    = 0x0010;
        private static final short POLYFACEMESH_FLAG= 0x0040;

        private static final short VERTEX_HASREF    = 0x0080;
        private static final short VERTEX_HASPOS3D  = 0x0040;
        
        /**
         * True only when every bit of test is set in flags.
         */
        private static boolean testFlag(short flags, short test)
        {
          return (flags & test) == test;
        }
        
        /**
         * Only polyface meshes produce faces; plain and 3D polylines fall into an empty branch,
         * and other types are ignored.
         */
        @SuppressWarnings("unused")
        public void convert(DxfPOLYLINE polyline, DxfFile file, Object hint)
        {
          final short type = polyline.getType();
          
          // if it is a polyface mesh, do that conversion
          if(testFlag(type, POLYFACEMESH_FLAG))
          {
            convertAsPolyfaceMesh(polyline, file, hint);
          }
          else if(testFlag(type, POLYLINE_FLAG) || testFlag(type, POLYLINE3D_FLAG))
          {
            
          }
        }
        
        /**
         * All or nothing: returns null as soon as one entity is not of the requested class,
         * instead of skipping it.
         */
        private static <T> List<T> convertEntities(DxfEntitySet entitySet, 
            Class<T> tClass)
        {
          List<T> result = new ArrayList<>(entitySet.getNrOfEntities());
          
          for(Object obj : entitySet.getEntities())
          {
            if(tClass.isInstance(obj))
            {
              result.add(tClass.cast(obj));
            }
            else
            {
              return null;
            }
          }
          
          return result;
        }
        
        private static Point3d toP3d(Point3D pt)
        {
          return new Point3d(pt.x, pt.y, pt.z);
        }
        
        /**
         * Splits the polyline's vertices into positions and face records, checks every reference,
         * and only then adds the faces, so a rejected polyline adds no faces.
         */
        private void convertAsPolyfaceMesh(DxfPOLYLINE polyline, DxfFile file, Object hint)
        {
          // get the number of facet vertices (note: vertices are referred
          // to as "knots" in dxf vocabulary).
          int knots = polyline.getNrPolyMeshKnots();

          // get number of facets/faces
          int facets = polyline.getNrPolyMeshFaces();
          
          // Both the knots and the face records are stored as vertices.
          final int vertexCount = knots + facets;
          
          // A polyface mesh whose vertex list holds anything but VERTEX entities is rejected
          // whole.
          List<DxfVERTEX> vertices = convertEntities(polyline.getVertices(), DxfVERTEX.class);
          
          if(vertices == null)
          {
            System.err.println("Invalid entities specified for polygon mesh vertices.");
            return;
          }
          
          // The header counts must be covered by the vertices actually present; extra vertices are
          // still read below.
          if(vertices.size() < vertexCount)
          {
            System.err.println("Invalid polyface specified; not enough vertices: " 
                + vertices.size() + " provided, " + vertexCount + " needed.");
            return;
          }
          
          List<Point3d> pointList = new ArrayList<>(knots);
          
          polyline.getLayer();
          
          // Face records are grouped by how many references they use: slot 0 holds single points,
          // 1 lines, 2 triangles and 3 quads, each as a flat index list.
          List<Integer>[] polygons = new List[4];
          
          for(int i = 0; i < polygons.length; i++)
          {
            polygons[i] = new ArrayList<>(facets * (i + 1));
          }
          
          // The largest index in the vertex list referenced by the polyfaces.
          int maxIx = Integer.MIN_VALUE;
          
          // Positions are collected in file order, so the n-th position is the one that the
          // 1-based reference n names.
          for(DxfVERTEX vertex : vertices)
          {
            final short flags = vertex.getType();
            
            // A vertex with both flags set is a mesh position; one with only the reference flag is
            // a face record.
            if(testFlag(flags, VERTEX_HASPOS3D) && testFlag(flags, VERTEX_HASREF))
            {
              pointList.add(toP3d(vertex.getPosition()));
            }
            else if(testFlag(flags, VERTEX_HASREF))
            {
              // References end at the first zero, so {1, 2, -3, 0} gives a three-reference record
              // that is filed as a triangle.
              int[] indexes = vertex.getReferences();
              
              int length = 0;
              
              // Count the number of valid indices for this vertex.
              for(length = 0; length < indexes.length; length++)
              {
                if(indexes[length] == 0)
                {
                  break;
                }
              }
              
              // A face record with no references is skipped.
              if(length == 0)
              {
                continue;
              }
              
              List<Integer> polyList = polygons[length - 1];
              
              for(int i = 0; i < length; i++)
              {
                // DXF uses a negative reference to mark an invisible edge, so only the magnitude
                // is kept and shifted to 0-based; -3 becomes index 2.
                int ix = Math.abs(indexes[i]) - 1;
                
                // A reference past the header's position count stops the conversion of this
                // polyline.
                if(ix >= knots)
                {
                  System.err.println("Bad polyface vertex index: " + ix 
                      + ". The maximum possible is " + knots + ".");
                  return;
                }
                
                polyList.add(ix);
                
                if(ix > maxIx)
                {
                  maxIx = ix;
                }
              }
            }
          }
          
          // A face may name a position that the header allows but the file did not supply; this
          // check catches that before any lookup. With no face records, maxIx stays at its minimum
          // and the check passes.
          if(maxIx >= pointList.size())
          {
            System.err.println("Invalid polyface specified; not enough vertices exist" 
                + " to fulfill index requirements.");
            return;
          }
          
          // Single-point and two-point records are grouped but produce no geometry.
          if(!polygons[0].isEmpty())
          {
            // points
          }

          if(!polygons[1].isEmpty())
          {
            // lines
          }
          
          // Triangle positions go through getPointIx so they share indices with points from other
          // entities in the same file.
          if(!polygons[2].isEmpty())
          {
            List<Integer> polyList = polygons[2];
            
            for(int i = 0; i < polyList.size(); i+= 3)
            {
              int a = getPointIx(pointList.get(polyList.get(i)));
              int b = getPointIx(pointList.get(polyList.get(i + 1)));
              int c = getPointIx(pointList.get(polyList.get(i + 2)));
              
              d_tris.addAll(Arrays.asList(a, b, c));
            }
          }
          
          if(!polygons[3].isEmpty())
          {
            List<Integer> polyList = polygons[3];
            
            for(int i = 0; i < polyList.size(); i+= 4)
            {
              int a = getPointIx(pointList.get(polyList.get(i)));
              int b = getPointIx(pointList.get(polyList.get(i + 1)));
              int c = getPointIx(pointList.get(polyList.get(i + 2)));
              int d = getPointIx(pointList.get(polyList.get(i + 3)));
              
              // A four-reference record whose last corner maps to the same point as its first is
              // stored as a triangle.
              if(d == a) // treat as a triangle
              {
                d_tris.addAll(Arrays.asList(a, b, c));
                continue;
              }
              
              d_quads.addAll(Arrays.asList(a, b, c, d));
            }
          }
        } 
      }
    }
    
    /**
     * Cache of previously found Point3d's. Uses an {@link RTree} as secondary
     * storage for fast reverse lookups based on 3D coordinates.
     */
    private static class PointCache
    {
      /**
       * Spatial index over the cached points, used when an exact map lookup fails.
       */
      private final RTree<Point3d> d_tree = new RTree<>();
      /**
       * Maps each cached point to its index; the insertion order equals index order, which
       * getPoints relies on.
       */
      private final Map<Point3d, Integer> d_ixMap = new LinkedHashMap<>();
      
      public PointCache()
      {
      }
      
      /**
       * Returns the index of a cached point equal to p or lying within 1e-06 of it, otherwise
       * caches p under the next index; after caching (1, 0, 0) as 0, the point (1 + 5e-7, 0, 0)
       * has squared distance 2.5e-13 and also gets 0.
       */
      public int indexOf(final Point3d p)
      {
        Integer rval = d_ixMap.get(p);
        
        if(rval != null)
        {
          return rval;
        }

        // Starts at 1e-12, the squared tolerance, so farther candidates are never accepted; each
        // match lowers the bound, leaving the nearest one.
        final double[] minDistSq = { 1E-12 };
        final Point3d[] nearestPt = { null };
        
        // Queries the tree around p with the 1e-06 value passed to AABoxTest; each item the tree
        // reports is then checked by exact squared distance in mark.
        d_tree.find(new AABoxTest(new AABox(p, p), 1e-06), 
            new IResult<Point3d>()
        {
          public void mark(Point3d item, Containment relation)
          {
            double distSq = item.distanceSquared(p);
            
            if(distSq <= minDistSq[0])
            {
              minDistSq[0] = distSq;
              nearestPt[0] = item;
            }
          }
        });
        
        // A point merged this way takes the index of the cached point, and p itself is not added.
        if(nearestPt[0] != null)
        {
          return d_ixMap.get(nearestPt[0]);
        }
        
        // A new point is added to both the tree and the map, so later lookups find it either way.
        d_tree.insert(new AABox(p, p), p);
        rval = d_ixMap.size();
        d_ixMap.put(p, rval);
        return rval;
      }
      
      public int size()
      {
        return d_ixMap.size();
      }
      
      /**
       * Points come out in insertion order, so the point at position i has index i.
       */
      public Point3d[] getPoints()
      {
        return d_ixMap.keySet().toArray(new Point3d[d_ixMap.size()]);
      }
    }
  }

  /**
   * Input method that always adds a fixed plane at z = 0.25 through three preset points, named
   * "test_bnd".
   */
  private class TestPanel extends InputPanel
  {
    @Override
    public void execute()
    {
      Plane3d plane = new Plane3d(true, new Point3d[] { new Point3d(0.25, 0.25, 0.25),
          new Point3d(0.75, 0.25, 0.25), new Point3d(0.75, 0.75, 0.25) });
      
      finalizeModel("test_bnd", new PlanarSurface(plane));
    }

    @Override
    public String getMethodName()
    {
      return "Debug test";
    }
  }
  
  /**
   * Progress dialog driven by a task's property changes: it reflects "progress" events and closes
   * when the task is done or the user cancels.
   */
  private static class LongTaskMonitor extends ProgressMonitor 
      implements PropertyChangeListener
  {
    public LongTaskMonitor(Component parent, String message, ALongTask task)
    {
      // The range runs from 0 to the task's length; for the file method that is its face count.
      super(parent, message, "", 0, task.getLength());
      // Registers itself, so creating the monitor is enough to connect it to the task.
      task.addPropertyChangeListener(this);
    }
    
    /**
     * Checks cancellation and completion on every event first, so the dialog closes on the first
     * event after either.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
      ALongTask item = (ALongTask)evt.getSource();
      
      if(isCanceled() || item.isDone())
      {
        if(isCanceled())
        {
          // cancel(false) does not interrupt the worker thread; work keeps running until its own
          // code returns.
          item.cancel(false);
        }
        
        this.close();
        return;
      }
      
      // Compared by reference, which matches because ALongTask fires events under this same
      // constant.
      if(evt.getPropertyName() == PROGRESS_MSG)
      {
        ProgressObj progress = (ProgressObj)evt.getNewValue();
        
        setProgress(progress.progress);
        setNote(progress.note);
      }
    }
  }
  
  /**
   * Property name under which ALongTask reports a ProgressObj and LongTaskMonitor reads it.
   */
  private static final String PROGRESS_MSG = "progress";
  
  /**
   * SwingWorker whose background step is the abstract work method; subclasses give its length and
   * may report progress through setProgress.
   */
  private static abstract class ALongTask extends SwingWorker<Void, Void>
  {
    /**
     * One progress object is reused for every report, so each event carries the same instance with
     * updated fields.
     */
    private final ProgressObj d_progress = new ProgressObj();
    
    protected abstract int getLength();

    protected abstract void work();

    /**
     * Runs work on the worker thread and returns no result; any exception from work is kept by
     * SwingWorker instead of being thrown here.
     */
    @Override
    protected Void doInBackground() throws Exception
    {
      work();
      return null;
    }
    
    /**
     * Updates the shared progress object and fires it under PROGRESS_MSG; with a null old value
     * the event always fires, even when the object is the same as before.
     */
    protected void setProgress(int progress, String note)
    {
      d_progress.progress = progress;
      d_progress.note = note;
      firePropertyChange(PROGRESS_MSG, null, d_progress);
    }
  }
  
  /**
   * Carries a progress count and a note for display in the monitor.
   */
  private static class ProgressObj
  {
    public int progress = 0;
    public String note = "";
  }
  
  /**
   * Base of every input method card: the dialog asks it for its name, notifies it when shown and
   * calls execute on commit.
   */
  private abstract static class InputPanel extends guiPanel
  {
    public InputPanel()
    {
      super(new GridBagLayout());
    }
    
    /**
     * Used both as the combo box entry and as the CardLayout card name, so it must differ between
     * panels.
     */
    public abstract String getMethodName();

    /**
     * Builds the geometry from the panel's inputs and ends by calling finalizeModel, either at
     * once or, for the file method, when its worker finishes.
     */
    public abstract void execute();

    /**
     * Called after the card becomes visible; wasHidden is true when the method is being restored
     * as the dialog is built, so the default does nothing and only the file panel reacts.
     */
    public void showPanel(boolean wasHidden)
    {
    }
    
    /**
     * Adds the geometry as a new internal boundary to the document from ObvaLio.document() and
     * refreshes its views.
     */
    protected void finalizeModel(String name, IGeom geom)
    {
      // The document is taken from the application, not from the dialog's constructor argument.
      ObvaLioDoc doc = ObvaLio.document();

      // Create a material boundary based on the current values.
      Attributes theModelAttributes = new Attributes(null);
      InternalBoundary bnd = new InternalBoundary(theModelAttributes);
      bnd.setName(name);
      // The geometry is set through the document's model manager, and only afterwards is the
      // boundary added to that manager and the views refreshed.
      bnd.setGeometry(doc.getModelMgr(), geom);
      doc.getModelMgr().addInternalBoundary(bnd);
      doc.updateViews();
    }
  }
}
