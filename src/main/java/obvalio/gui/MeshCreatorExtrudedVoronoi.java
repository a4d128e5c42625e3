package obvalio.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.jscience.physics.units.NonSI;

import obvalio.core.Attributes;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshUtil;
import obvalio.mesh.MeshVoronoi;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.model.RefinementPoint;
import obvalio.model.Well;
import obvalio.unitsystem.ToughUS;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Inter2D;
import thunderheadeng.geometry.ShapeUtil;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.MultiLineLabel;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * A mesh creator for polygonal-shaped meshes built by
 * MeshUtil.createGridExtrudedVoronoi.
 */
public class MeshCreatorExtrudedVoronoi
   extends guiPanel
   implements IMeshCreator
{
   /** Default minimum interior angle. */
   public static final UnitDouble DEFAULT_MIN_ANGLE =
      Units.ud(30.0, NonSI.DEGREE_ANGLE);
   
   /** Default maximum area. */
   public static final UnitDouble DEFAULT_MAX_AREA =
      Units.ud(1000, Units.SQUARE_METER);

   /** Default maximum near wells. */
   public static final UnitDouble DEFAULT_MAX_WELL_AREA =
      Units.ud(100, Units.SQUARE_METER);

   // Model manager.
   private final ModelMgr d_model;
   
   // Voronoi mesh
   private IMesh d_mesh;

   // GUI Fields.
   private final ValueField<UnitDouble> d_maxAreaFld;
   private final guiLabel d_numCellsLbl;
   private final int d_numLayerDivs;
   private final double d_boundaryArea;
   
   private final ValueField<UnitDouble> d_wellAreaFld;
   private final ValueField<UnitDouble> d_minAngleFld;
   
   private final guiCheckBox d_wellRefineCB;
   private final guiLabel d_wellAreaLbl;
   
   private guiTable d_refinementTable;
   
   /**
    * Constructor.
    * 
    * @param model the current model.
    */
   public MeshCreatorExtrudedVoronoi(ModelMgr model)
   {
      super(new GridBagLayout());
      d_model = model;
      
      // Create the max area field.
      guiLabel maxAreaLbl = new guiLabel("Maximum Cell Area:");
      
      IUnitSrc areaUV =  UnitSystem.source(UnitType.AREA, false);
      d_maxAreaFld = ValueFields.udFld(
         DEFAULT_MAX_AREA,
         UnitDoubleVR.above(0, Units.SQUARE_METER, false),
         areaUV);
      
      guiLabel numCellsLbl = new guiLabel("Estimated cell count:");
      numCellsLbl.setForeground(Color.BLUE);
      d_numCellsLbl = new guiLabel();
      d_numCellsLbl.setForeground(Color.BLUE);
      
      // The estimate is recomputed on every key release, so the count follows typing rather than
      // only committed values.
      d_maxAreaFld.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyReleased(KeyEvent e)
         {
            updateNumCells();
         }
      });
      
      d_wellAreaLbl = new guiLabel("Max Area near Wells:");
      d_wellAreaFld = ValueFields.udFld(
         DEFAULT_MAX_WELL_AREA,
         UnitDoubleVR.above(0, Units.SQUARE_METER, false),
         areaUV);

      // Create the min angle field.
      guiLabel minAngleLbl = new guiLabel("Min Refinement Angle:");
      
      // Limited to 0 through 30 degrees, both ends included.
      d_minAngleFld = ValueFields.udFld(
         DEFAULT_MIN_ANGLE,
         UnitDoubleVR.between(0, 30, NonSI.DEGREE_ANGLE, true, true),
         UnitSystem.source(UnitType.ANGLE, false));
      
      Class<?>[] classes = new Class<?>[] {Double.class, Double.class,
         Double.class};

      String[] columnNames = new String[] {"X", "Y", "Area"};      

      d_refinementTable = guiTableUtil.fixedColumnTable(columnNames, classes);

      // Create the additional refinement table.
      guiTableEditor ted = new guiTableEditor(d_refinementTable, 30);
      
      ted.setPreferredSize(new Dimension(350, 250));
      
      List<?> objs = d_model.getAllRefinementPoints();
      
      // Table row i holds refinement point i, read from the same attribute keys that getMesh
      // writes.
      for(int row = d_model.getNumRefinementPoints()-1; row >= 0; --row)
      {
         Attributes attrib = ((RefinementPoint)objs.get(row)).getAttributes();

         ted.getTable().setValueAt(
            attrib.getDouble("TOUGH_RefinePtX"), row, 0);
         ted.getTable().setValueAt(
            attrib.getDouble("TOUGH_RefinePtY"), row, 1);
         ted.getTable().setValueAt(
            attrib.getDouble("TOUGH_RefinePtArea"), row, 2);
      }

      JScrollPane sp = new JScrollPane(ted);
      
      d_wellRefineCB = new guiCheckBox("Refine Wells");
      
      d_wellRefineCB.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            boolean sel = d_wellRefineCB.isSelected();
            
            d_wellAreaFld.setEnabled(sel);
            d_wellAreaLbl.setEnabled(sel);
         }
      });
      
      // setSelected fires no action event, so the well fields keep their default enabled state,
      // which matches the checked box.
      d_wellRefineCB.setSelected(true);
      
      int row = 0;
      
      GridBagUtil.add(this, maxAreaLbl,   0, row, 1, 1,  0,  0,  0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_maxAreaFld, 1, row, 1, 1,  0,  0,  0,  0, 0, 0, 0, GridBagConstraints.WEST);
      
      ++row;

      GridBagUtil.add(this, minAngleLbl,     0, row, 1, 1, 6,  0,  0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_minAngleFld,   1, row, 1, 1, 6,  0,  0,  0, 0, 0, 0, GridBagConstraints.WEST);

      ++row;

      
      GridBagUtil.add(this, numCellsLbl, 0, row, 1, 1, 6,  0,  0,  0, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_numCellsLbl,   1, row, 1, 1, 6,  0,  0, 12, 0, 0, 0, GridBagConstraints.WEST);
      
      GridBagUtil.add(this, new TitleSeparator("Well Refinement"), 0, ++row, 2, 1, 12, 0, 0,  0, 2, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_wellRefineCB, 0, ++row, 2, 1,  6, 20, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_wellAreaLbl, 0, ++row, 1, 1,  6, 20, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this, d_wellAreaFld, 1, row, 1, 1,  6,  0, 0,  0, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this, new TitleSeparator("Additional Refinement"), 0, ++row, 2, 1, 12, 0, 0,  0, 2, 0, 0, GridBagConstraints.WEST);

      ++row;
      
      GridBagUtil.add(this, sp,                      0, row, 2, 2,  12, 20, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);
      
      // Count number of layer divisions.
      int numLayerDivs = 0;
      // Each entry of a layer's getDz() is one division, so the sum is the number of cell layers
      // stacked over the x-y mesh. This count and the domain area are fixed at construction;
      // updateNumCells reads only these.
      for(Layer layer : d_model.getLayers())
         numLayerDivs += layer.getDz().length;
      
      d_numLayerDivs = numLayerDivs;
      
      // Determine area of domain.
      d_boundaryArea = Math.abs(
         Util2D.simplePolygonArea(
            d_model.getBoundary().toArray(
               new Point2d[d_model.getBoundary().size()])));

      // Update the number of cells label.
      updateNumCells();
   }
   
   private void updateNumCells()
   {
      if ( ! d_maxAreaFld.validateData(false, false) )
         return;
      
      double maxArea = d_maxAreaFld.getValue().getValue(ToughUS.unit(UnitType.AREA));
      // Cells per layer is ceil(domain area / max area), times the number of layer divisions. For
      // example, 50000 / 1000 = 50 per layer, and with 10 divisions that is 500. The field only
      // accepts values above 0, and on invalid input the label keeps its last text.
      long numCellsXY = (long)Math.ceil(d_boundaryArea / maxArea);
      long numCells = numCellsXY * d_numLayerDivs;
      d_numCellsLbl.setText(Long.toString(numCells));
   }
   
   /**
    * Returns the name of this mesh creator.
    * 
    * @return The name of this mesh creator.
    */
   @Override
   public String getName()
   {
      return "Polygonal";
   }
   
   /**
    * Returns the size of the mesh.
    * 
    * @return The size of the mesh.
    */
   public long getNumCells()
   {
      // Returns 0 rather than an estimate while the field holds invalid input.
      if ( ! d_maxAreaFld.validateData(false, false) )
         return 0;
      
      double maxArea = d_maxAreaFld.getValue().getValue(ToughUS.unit(UnitType.AREA));
      long numCellsXY = (long)Math.ceil(d_boundaryArea / maxArea);

      return numCellsXY * d_numLayerDivs;
   }
   
   /**
    * Validates the data in the dialog fields.
    * 
    * @param showDialog true to display messages if necessary.
    * @param setFocus true if the focus should be set on a bad control.
    * 
    * @return True if data is OK, false if not.
    */
   @Override
   public boolean validateData(boolean showDialog, boolean setFocus)
   {
      // A hidden panel means another creator is active, so this one never blocks validation.
      if ( ! isVisible() )
         return true;  // Handled by another mesh creator.
      
      if ( ! super.validateData(showDialog, setFocus) )
         return false;
      
      Attributes global = ObvaLio.document().getGlobalAttributes();
      
      // If the current mesh isn't a voronoi mesh, check for
      // different x and y permeabilities.
      if ( ! (ObvaLio.document().getMesh() instanceof MeshVoronoi) && showDialog )
      {
         String mats = "";
         int numBad = 0;
         
         for(Attributes attrib : ObvaLio.document().getMaterials())
         {
            boolean perm = attrib.getDouble("TOUGH_PERMX").doubleValue() ==
                        attrib.getDouble("TOUGH_PERMY").doubleValue();
            
            // X and Y matrix permeabilities are compared exactly. With a nonzero MINC setting, the
            // fracture permeabilities must match too, compared through theUtil.equal.
            if ( perm && global.getInt("TOUGH_MINC").intValue() != 0 )
               perm = theUtil.equal(attrib.getDouble("TOUGH_FRACPERMX"),
                                    attrib.getDouble("TOUGH_FRACPERMY"));
            
            if ( !perm )
            {
               String mat = attrib.getString("TOUGH_MATNAME");
               
               if ( ! mats.isEmpty() )
                  mats += "\n";
               mats += "    " + mat;
               
               ++numBad;
            }
         }
         
         if ( !mats.isEmpty() )
         {
            MultiLineLabel txt = new MultiLineLabel(
               "Polygonal meshes only allow one permeability in the X and Y " +
               "directions, but the following materials use two:\n\n" +
                           mats + "\n\n" +
               "Would you like to continue and substitute X permeability " +
               "for Y permeability in these materials?");

            txt.setColumns(40);
            // One text row per listed material, on top of the fixed message lines.
            txt.setRows(6 + numBad);
            
            int ans = JOptionPane.showConfirmDialog(
               ObvaLio.getApp().getActiveFrame(), txt, "Permeability Change",
               JOptionPane.YES_NO_OPTION);
            
            // 0 is the Yes answer. No, or closing the dialog, stops validation.
            if ( ans != 0 )
               return false;
         }
      }
      
      // Build the layer info and a copy of the x-y boundary nodes.
      Pair<Value[], double[][]> layerInfo = MeshUtil.buildLayerInfo(d_model
         .getAllLayers());
      
      // A copy, because inBoundary inserts split points into this list. The model's boundary stays
      // as it was, and only the mesh sees the added nodes.
      List<Point2d> nodes =
         new ArrayList<Point2d>(d_model.getBoundary());
      
      // Collect the table refinement points and, optionally, the refinement
      // around wells.
      Map<Point2d, Double> ptMap =
         getRefinementPoints(nodes, d_wellRefineCB.isSelected(), showDialog);
      
      if ( ptMap == null )
         return false;  // Bad data or user canceled.
      
      double maxArea = d_maxAreaFld.getValue().getValue(ToughUS.unit(UnitType.AREA));
      double minAngle = d_minAngleFld.getValue().getValue(NonSI.DEGREE_ANGLE);
      
      try
      {
         // The result is kept in d_mesh and handed out by getMesh, so a successful validation has
         // to come before getMesh.
         d_mesh = MeshUtil.createGridExtrudedVoronoi(
            nodes, layerInfo.v1, layerInfo.v2, minAngle, maxArea, ptMap);
      }
      catch (Exception e) { d_mesh = null; }
      
      if ( d_mesh == null )
      {
         if ( showDialog )
            error("Error", "Could not create polygonal mesh.");
         
         return false;
      }
      
      return true;
   }

   /**
    * Displays an error message.
    * 
    * @param title the title for the error message.
    * @param mesg the error message.
    */
   private void error(String title, String mesg)
   {
      JOptionPane.showMessageDialog(this, mesg, title, JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Builds a map with refinement locations and sizes.
    * 
    * @param boundary the boundary edge points.
    * @param doWells true to include refinement on wells.
    * @param showDialog true to display messages if necessary.
    * 
    * @return a Map of refinement points and sizes.
    */
   private Map<Point2d, Double> getRefinementPoints(
      List<Point2d> boundary, boolean doWells, boolean showDialog)
   {
      // Table errors are always reported here, whatever showDialog is.
      Map<Point2d, Double> ptMap = getRefTableData(boundary, true);
      
      if ( ptMap == null )
         return null;
      
      // Flag refinement points that are very close to each other or that have
      // a very small area, since they can produce very small cells.  This can
      // lead to convergence problems.
      if(ptMap.size() > 0)
      {
         // keySet and values come from the same unmodified map, so index ib pairs each point with
         // its own area.
         Point2d [] bufferPts = new Point2d[ptMap.size()];
         bufferPts = ptMap.keySet().toArray(bufferPts);
         
         Double [] bufferAreas = new Double[ptMap.size()];
         bufferAreas = ptMap.values().toArray(bufferAreas);

         double faceArea = getFaceArea(boundary);
         List <Pair<Point2d, Object>> tooCloseList = new ArrayList<Pair<Point2d, Object>>();
         
         // The limit is 1/1000000 of the bounding-box area. For a 1000 m by 500 m box that is 0.5
         // m2, so points closer than about 0.71 m, or with an area of 0.5 m2 or less, are listed.
         // For a square box of side L the distance limit is L/1000, the 0.1% in the warning text.
         // The outer loop stops one short, so the last point's area is checked after it.
         for(int ib=0; ib<bufferPts.length-1; ++ib)
         {
            for(int ibp=ib+1; ibp<bufferPts.length; ++ibp)
            {
               // Squared distance at most 1/1000000th of the bounding box area is flagged.
               if ( ((bufferPts[ib].x-bufferPts[ibp].x)*(bufferPts[ib].x-bufferPts[ibp].x) + 
                      (bufferPts[ib].y-bufferPts[ibp].y)*(bufferPts[ib].y-bufferPts[ibp].y)) <= 
                     (faceArea/1000000) )
                  tooCloseList.add(new Pair(bufferPts[ib], bufferPts[ibp]));
            }
            if(bufferAreas[ib] <= faceArea/1000000)
               tooCloseList.add(new Pair(bufferPts[ib], bufferAreas[ib]));
         }
         // This is the last point's area, which the outer loop never reaches. The size check above
         // keeps this index valid.
         if(bufferAreas[bufferAreas.length-1] <= faceArea/1000000)
            tooCloseList.add(new Pair(bufferPts[bufferPts.length-1], bufferAreas[bufferAreas.length-1]));
         
         // The warning only appears with dialogs on. Declining it cancels validation by returning
         // null.
         if(tooCloseList.size() > 0 && showDialog)
         {
            if(!showCellProximityWarning(tooCloseList))
               return null;
         }
      }

      // Possibly Add Well Refinement Points.
      if ( doWells )
      {
         Map<Point2d, Double> wellMap =
            getWellRefinement(boundary, d_maxAreaFld.getValue().getValue(ToughUS.unit(UnitType.AREA)));
         
         // putAll lets a well point replace a table point at the same location, which then takes
         // the well area.
         ptMap.putAll(wellMap);
      }
      
      return ptMap;
   }

   private boolean showCellProximityWarning(List<Pair<Point2d, Object>>tooClose)
   {
      guiDialog dialog = new guiDialog(
         Application.getApp().getActiveFrame(), "Cell Size Warning",
         9);
      
      Container cp = dialog.getDialogPane();
      
      cp.setLayout(new GridBagLayout());

      MultiLineLabel intro = new MultiLineLabel(
         "Small cells can potentially lead to convergence problems if used in a model that also has large volume cells.\n"
       + "The area of the point or distance between the following pairs is less than 0.1% of model size.");
      intro.setPreferredSize(new Dimension(400, 75));
      
      String[] columnNames = new String[] {"Point 1", "Problem"};
      Class<?>[] classes = new Class<?>[] {String.class, String.class};
      
      guiDefaultTableModel model = new MyWarningTableModel(
         columnNames, tooClose.size());
      
      guiTable table = new guiTable(model, 0);
      
      guiTableEditor ted = new guiTableEditor(table, 0);
      
      // Set the column names and sizes.
      TableColumnModel tcm = table.getColumnModel();
      
      for(int i=0; i<columnNames.length; ++i)
      {
         tcm.getColumn(i).setHeaderValue(columnNames[i]);
         model.setColumnClass(i, classes[i]);
      }
      
      ted.setPreferredSize(new Dimension(350, 150));
      
      // Build the rows of data.
      int row=0;
      for(Pair<Point2d, Object>pt : tooClose)
      {
         String pt1NameString = String.format("[%.2f, %.2f]",pt.v1.x, pt.v1.y);
         String problemString = "";
         // v2 is a Point2d for a pair that is too close, or a Double for a point whose area is too
         // small.
         if(pt.v2 instanceof Point2d)
         {
            Point2d pt2 = (Point2d)pt.v2;
            problemString = String.format("Point 2: [%.2f, %.2f]",pt2.x, pt2.y);
         }
         else if(pt.v2 instanceof Double )
         {
            double ptArea= ((Double)pt.v2).doubleValue();
            problemString = String.format("Area:    %.3e",ptArea);
         }
         table.setValueAt(pt1NameString, row, 0);
         table.setValueAt(problemString, row, 1);
         ++row;
      }

      // Add the components.
      GridBagUtil.add(cp, intro, 0, 0, 1, 1, 0, 0, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(cp, ted, 0, 1, 2, 2, 6, 0, 0, 12, 10, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.addGlue(cp);
      
      dialog.pack();
      
      // Only a result of 1 from doModal lets validation continue.
      return dialog.doModal() == 1;
   }
   
   /**
    * Returns additional refinement table data as a Map object.
    * 
    * @param boundary the unique x-y boundary points.
    * @param showDialog true to show error dialogs if bad data entered.
    * 
    * @return additional refinement table data, or null if bad data was entered.
    */
   private Map<Point2d, Double> getRefTableData(List<Point2d> boundary, boolean showDialog)
   {
      // Keeps table order. A repeated point keeps its first position and takes the later row's
      // area.
      Map<Point2d, Double> additionalNodes =
         new LinkedHashMap<Point2d, Double>();
      
      TableModel tableModel = d_refinementTable.getModel();
      
      for(int row=0; row<tableModel.getRowCount(); ++row)
      {
         // Add the point.
         Object[] data = d_refinementTable.getRowData(row);
         
         int numBadValues = 0;
         for(int i=0; i<data.length; ++i)
         {
            if ( data[i] == null )
            {
               if ( ++numBadValues > 1 )
                  continue;
               d_refinementTable.setRowSelectionInterval(row, row);
               d_refinementTable.setColumnSelectionInterval(i, i);
            }
         }
         
         if ( numBadValues == data.length )
            continue;  // Blank row, continue to next.
         
         // Error checking.
         if ( numBadValues > 0 && showDialog )
         {
            guiDialog.showInvalidEntryMessage(
               this,  "All data cells mush have values.");
            
            return null;
         }
         else if ( (Double)data[2] <= 0.0 )
         {
            guiDialog.showInvalidEntryMessage(
               this, "<html>Areas must lie within the range: x > 0.0 m<sup>2</sup>.");
            
            d_refinementTable.setRowSelectionInterval(row, row);
            d_refinementTable.setColumnSelectionInterval(2, 2);

            return null;
         }
         else
         {
            // Create and area for the boundary and make sure that the refinement
            // points are either on the boundary or inside the area.
            Area area = new Area(ShapeUtil.toPolygon(
                                    boundary.toArray(new Point2d[boundary.size()])));
            
            if ( showDialog && ! inBoundary(
                     boundary, area, (Double)data[0], (Double)data[1]) )
            {
               error("Error", "All refinement points must lie within the domain.");

               return null;
            }
         }
         
         additionalNodes.put(new Point2d(
            ((Double)data[0]).doubleValue(), ((Double)data[1]).doubleValue()),
            (Double) data[2]);
      }
      
      return additionalNodes;
   }
   
   /**
    * Returns a map of all refinement points around all wells in the document.
    * 
    * @param boundary the x-y boundary to check.
    * @param maxArea the maximum area allowed.
    * 
    * @return a map of all refinement points around all wells.
    */
   private Map<Point2d, Double> getWellRefinement(
      List<Point2d> boundary, double maxArea)
   {
      // Get the maximum well refinement area.  Don't allow this value to be larger
      // than the top level maximum area.
      double wellArea = d_wellAreaFld.getValue().getValue(ToughUS.unit(UnitType.AREA));
      // Clamp so well refinement never asks for cells larger than the global maximum. For example,
      // a 100 m2 well area with a 1000 m2 maximum stays 100 m2, and the radius below is
      // 0.5*sqrt(100) = 5 m.
      wellArea = wellArea < maxArea ? wellArea : maxArea;
      
      // Radius of well refinement is the square root of the well area times a factor.
      double wellRadius = 0.5*Math.sqrt(wellArea);
      Map<Point2d, Double> map = new HashMap<Point2d, Double>();
      Area area = new Area(ShapeUtil.toPolygon(
         boundary.toArray(new Point2d[boundary.size()])));
      
      // Iterate over the wells.
      for(Attributes w : ObvaLio.document().getWells())
      {
         Well well = new Well(w);
         
         // Refinement locations are taken at the highest point of each open
         // well segment that lies inside the domain.
         Set<Point2d> wellLocs = getRefinementLocs(well, wellRadius, boundary, area);
         
         // Add refinement points.
         for(Point2d ptLoc : wellLocs)
            map.put(ptLoc, wellArea);
      }
      
      return map;
   }
   
   /**
    * Returns refinement locations given a well, refinement radius and array of boundary points.
    * 
    * @param well the well to check.
    * @param radius the radius to check.
    * @param boundary the x-y boundary to check.
    * @param area the area of the boundary.
    * @return refinement locations given a well, refinement radius and array of boundary points.
    */
   private static Set<Point2d> getRefinementLocs(Well well, double radius, List<Point2d> boundary, Area area)
   {
      PolyLine[] nativeGeom = well.getOpenGeometry();
      // A well with no open geometry adds no refinement.
      if ( nativeGeom.length == 0 )
         return Collections.emptySet();
      
      Set<Point2d> refinementLocs = new HashSet<Point2d>();
      
      for(PolyLine wellSeg : nativeGeom)
      {
         // Find the highest point.  Highest may not be first or last.
         Point3d highPt = wellSeg.verts[0];
         
         // verts[0] above assumes every segment has at least one vertex. On ties in z the earlier
         // vertex is kept.
         for(int i=1; i<wellSeg.verts.length; ++i)
         {
            if ( wellSeg.verts[i].z > highPt.z )
               highPt = wellSeg.verts[i];
         }
         
         // Refinement points must lie within domain.
         if ( ! inBoundary(boundary, area, highPt.x, highPt.y) )
            continue;

         // All vertices must lie within the radius of the highest point.
         boolean allWithinRadius = true;
         
         // A segment is refined only if its whole horizontal trace stays within the radius of its
         // highest point, as with a near-vertical segment. A segment that wanders farther adds no
         // point. The inBoundary call above may already have inserted the point into the boundary
         // list.
         for(int i=0; i<wellSeg.verts.length; ++i)
         {
            double dx = wellSeg.verts[i].x - highPt.x;
            double dy = wellSeg.verts[i].y - highPt.y;
            double dist = Math.sqrt(dx*dx + dy*dy);
            if(dist > radius)
            {
               allWithinRadius = false;
               break;
            }
         }
         
         // A set, so segments sharing the same top point give one location.
         if ( allWithinRadius )
            refinementLocs.add(new Point2d(highPt.x, highPt.y));
      }
      
      return refinementLocs;
   }
   
   /**
    * Returns true if the x-y point lies within the boundary. If the x-y point is 
    * along a line segment of the boundary, then the line segment is split at the
    * x-y point.
    * 
    * @param boundary the x-y boundary points.
    * @param area the area of the boundary.
    * @param x the point x-coordinate.
    * @param y the point y-coordinate.
    * 
    * @return true if the x-y point lies within the boundary.
    */
   private static boolean inBoundary(
      List<Point2d> boundary, Area area, double x, double y)
   {
      // Determine if the point lies on a line segment.  If so, split the line and
      // add a node at the point.
      Point2d point = new Point2d(x, y);
      
      // This loop changes the caller's list: a point lying on an edge becomes a new boundary
      // vertex, so the mesh gets a node exactly there. Points within 1e-9 of an edge count as
      // inside even where area.contains would not, since Area's insideness rule can exclude points
      // on some edges.
      for(int i=0; i<boundary.size(); ++i)
      {
         Point2d v1 = boundary.get(i);
         // The modulo pairs the last vertex with the first, so the closing edge of the polygon is
         // tested too.
         Point2d v2 = boundary.get((i+1)%boundary.size());
         
         double t = Inter2D.nearestTOnLineSeg(point, v1, v2);
         Point2d loc = Util2D.linePoint(v1, v2, t);
         if ( point.distance(loc) < 1e-9 )
         {
            // Only a point strictly between the ends is inserted. A point at t near 0 or 1 is an
            // existing vertex, and inserting it would duplicate a node.
            if ( theUtil.gt0(t, 1e-9) && theUtil.lt(t, 1, 1e-9) )
               boundary.add(i+1, loc);
            
            // Returning right after an insert means the shifted indices are never walked.
            return true;
         }
      }
      
      return area.contains(x, y);
   }
   
   @Override
   public IMesh getMesh(AABox d_bbox, List<Point2d> d_boundary, List<Layer> d_layers)
   {
      Attributes global = ObvaLio.document().getGlobalAttributes();
      
      // Saved under the ExtVor_ keys that init reads back, so the panel reopens with the last
      // values used.
      global.add("ExtVor_MaxArea",
         (Serializable) d_maxAreaFld.getValue());
      global.add("ExtVor_MaxWellArea",
            (Serializable) d_wellAreaFld.getValue());
      global.add("ExtVor_MinAngle",
         (Serializable) d_minAngleFld.getValue());
      
      // Add additional refinement points.
      d_model.clearRefinementPoints();
      
      // Stored refinement points are rebuilt from the table on every call, under the same
      // TOUGH_RefinePt keys the constructor loads. With showDialog false the in-domain check is
      // skipped, so the boundary list is not split here.
      Map<Point2d, Double> ptMap = getRefTableData(d_boundary, false);
      for(Map.Entry<Point2d, Double> entry : ptMap.entrySet())
      {
         RefinementPoint ref = new RefinementPoint(new Attributes(null));
         ref.getAttributes().add ( "TOUGH_RefinePtX", entry.getKey().x );
         ref.getAttributes().add ( "TOUGH_RefinePtY", entry.getKey().y );
         ref.getAttributes().add ( "TOUGH_RefinePtArea", (Serializable) entry.getValue() );
            
         d_model.addRefinementPoint(ref);
      }
      
      // Returns the mesh from the last validateData run; nothing is rebuilt here.
      return d_mesh;
   }
   
   @Override
   public guiPanel getPanel()
   {
      return this;
   }

   @Override
   public boolean isType(IMesh mesh)
   {
      // Exact class match, so subclasses of MeshVoronoi are not claimed by this creator, unlike
      // the instanceof test in validateData.
      return mesh != null && MeshVoronoi.class == mesh.getClass();
   }
   
   @Override
   public void init(IMesh mesh, AABox dataBounds)
   {
      Attributes global = ObvaLio.document().getGlobalAttributes();
      
      List<Point2d> boundary = ObvaLio.document().getModelMgr().getBoundary();
      double boundaryArea = Math.abs(Util2D.simplePolygonArea(
         boundary.toArray(new Point2d[boundary.size()])));

      // Without saved values, the defaults scale with the domain: 1% of its area for cells and
      // 0.1% near wells. For a 50000 m2 domain that gives 500 m2 and 50 m2. The minimum angle
      // keeps its current field value.
      d_maxAreaFld.setValue(get(global, "ExtVor_MaxArea",
         new UnitDouble(boundaryArea*0.01, Units.AREA)));
      d_wellAreaFld.setValue(get(global, "ExtVor_MaxWellArea",
            new UnitDouble(boundaryArea*0.001, Units.AREA)));
      d_minAngleFld.setValue(
         get(global, "ExtVor_MinAngle", d_minAngleFld.getValue()));
      
      updateNumCells();
   }
   
   /**
    * Returns a global data attribute.  If the attribute doesn't exists, then the
    * default value is returned.
    * 
    * @param global the global attributes.
    * @param att the attribute name.
    * @param def the default value to be used if attribute doesn't exist.
    * 
    * @return the attribute value.
    */
   private static <T> T get(Attributes global, String att, T def)
   {
      // The cast is unchecked. A value of another type stored under the key surfaces as a
      // ClassCastException where the caller uses it.
      return global.isDefined(att) ? (T)global.get(att) : def;
   }
   
   // Returns the area of the x-y bounding box of the boundary.
   private double getFaceArea(List<Point2d> boundary)
   {
      // Needs a non-empty boundary, since get(0) seeds the extremes. The result is the
      // bounding-box area, not the polygon area.
      Double maxX = boundary.get(0).x, maxY =  boundary.get(0).y, minX = boundary.get(0).x, minY =  boundary.get(0).y;
      for(Point2d bp : boundary)
      {
         if(maxX < bp.x)
            maxX = bp.x;
         if(minX > bp.x)
            minX = bp.x;
         if(maxY < bp.y)
            maxY = bp.y;
         if(minY > bp.y)
            minY = bp.y;
         
      }
      return (maxX-minX)*(maxY-minY);
   }
   
   // Table model that overrides isCellEditable.
   private class MyWarningTableModel
   extends guiDefaultTableModel
   {
      /**
       * Constructor.
       * 
       * @param colNames column names array.
       * @param numRows number of rows for the table.
       */
      public MyWarningTableModel(String[] colNames, int numRows)
      {
         super(0, colNames.length, true, numRows, false, colNames.length);
      }

      @Override
      public boolean isCellEditable(int row, int col)
      {
         // Warning rows are read-only.
         return false;
      }
   }

}
