/*
 * Provides a dialog for interactively editing a closed 2D boundary polygon drawn over an optional
 * reference outline, layer outlines and a background image. The outer dialog forwards its setters
 * and getPoints to an inner panel. That panel holds a working copy of the points, a
 * world-to-screen transform with its inverse, and the hover and drag state. Mouse moves pick the
 * nearest vertex or edge point, presses insert a vertex or start a pan, drags move the picked
 * point or pan, and the wheel zooms about the cursor. Toolbar and popup actions replace or edit
 * the points, and paintComponent redraws everything in world coordinates. The transform is built
 * lazily on the first paint, and mouseMoved ignores events until then.
 */
package obvalio.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.vecmath.Point2d;
import javax.vecmath.Tuple2d;

import obvalio.gui.modelview.MVActions;
import obvalio.value.Value;
import obvalio.value.ValueContour2D;

import thunderheadeng.delaunay.Mesh;
import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.geometry.Inter2D;
import thunderheadeng.geometry.LineSeg2D;
import thunderheadeng.geometry.ShapeUtil;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiToolBar;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.theUtil;

/**
 * Hosts the edit panel with its toolbar above it; all editing state lives in the panel, and every
 * public method here delegates to it.
 */
public class BoundaryEditorDlg extends guiDialog
{
	
	  /**
	   * The panel receives this dialog as its owner, which it uses as the parent of its child
	   * dialogs and for the wait cursor while actions run.
	   */
	  private InteractiveEditPanel d_editPanel = new InteractiveEditPanel( this );
	
	
	  public BoundaryEditorDlg( JFrame owner )
	  {
		super( owner, "Edit Boundary", 9 );

		// The border is removed so the canvas fills the pane, with the toolbar placed along the
		// top edge.
		guiPanel p = getDialogPane();
		p.setBorder( null );
		p.add( d_editPanel.getToolBar(), BorderLayout.NORTH );
		p.add( d_editPanel, BorderLayout.CENTER );
		setResizable( true );
	  }
	
	  public void setColors( Color bg, Color refFill, Color refLine )
	  {
		d_editPanel.setColors( bg, refFill, refLine );
	  }

	  /**
	   * The given list is kept as the reference outline while edits go to copies of its points, so
	   * the caller's points stay unchanged.
	   */
	  public void setPoints( List<Point2d> points )
	  {
		d_editPanel.setPoints( points );
	  }

	  public void setLayers( List<Value> layers )
	  {
		d_editPanel.setLayers( layers );
	  }

	  public void setImage( BufferedImage image, Point2d origin, Point2d size )
	  {
		d_editPanel.setImage( image, origin, size );
	  }

	  /**
	   * Returns the panel's live working list rather than a copy, so later edits in the dialog
	   * show up in it.
	   */
	  public List<Point2d> getPoints()
	  {
		return d_editPanel.getPoints();
	  }
	  
	  
	  /**
	   * Options dialog for auto-sizing. It has one radio group for the shape (box or hull) and one
	   * for how layers are combined (union or intersection); the second group is only laid out
	   * when requested.
	   */
	  private static class AutoSizeOptionsDlg extends guiDialog
	  {
		guiRadioButton d_rbBoundingBox = new guiRadioButton( "Bounding box" );
		guiRadioButton d_rbConvexHull  = new guiRadioButton( "Convex hull"  );

		guiRadioButton d_rbInter = new guiRadioButton( "Intersection" );
		guiRadioButton d_rbUnion = new guiRadioButton( "Union" );

		/** Method - rectangular bounding box. */
		public static final int METH_BOUNDING_BOX = 0;
		/** Method - convex hull of the combined layers. */
		public static final int METH_CONVEX_HULL  = 1;

		/** Combination method - intersection of layers. */
		public static final int COMBINE_INTERSECTION = 0;
		/** Combination method - union of layers. */
		public static final int COMBINE_UNION        = 1;
		
		public AutoSizeOptionsDlg( guiDialog parent, boolean showCombineOptions )
		{
		  super( parent, "Auto Size", 9 );

		  // Each group makes its pair of buttons mutually exclusive; the groups are not kept in
		  // fields.
		  new guiButtonGroup( new AbstractButton[] {
			d_rbBoundingBox, d_rbConvexHull } );
		  new guiButtonGroup( new AbstractButton[] {
			d_rbInter, d_rbUnion } );

		  TitleSeparator tsMethod = new TitleSeparator(
			"What shape should the boundary be?" );
		  TitleSeparator tsCombine = new TitleSeparator(
			"How should geometry from different layers be combined?" );
		  
		  Container p = getDialogPane();
		  p.setLayout( new GridBagLayout() );

		  int row = 0;
		  GridBagUtil.add( p, tsMethod, 0, row,
			1, 1, 0, 0, 6, 0,
			GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST );
		  GridBagUtil.add( p, d_rbBoundingBox, 0, ++row,
			1, 1, 0, 12, 6, 0,
			GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.WEST );
		  GridBagUtil.add( p, d_rbConvexHull, 0, ++row,
			1, 1, 0, 12, 0, 0,
			GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.WEST );

		  // When the combine rows are hidden, the union button is still selected by default, so
		  // getCombine reports union.
		  if (showCombineOptions)
		  {
			row++;
			GridBagUtil.add( p, tsCombine, 0, row,
			  1, 1, 12, 0, 6, 0,
			  GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.WEST );
			GridBagUtil.add( p, d_rbUnion, 0, ++row,
			  1, 1, 0, 12, 6, 0,
			  GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.WEST );
			GridBagUtil.add( p, d_rbInter, 0, ++row,
			  1, 1, 0, 12, 0, 0,
			  GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.WEST );
		  }
		  GridBagUtil.addGlue( p );

		  d_rbBoundingBox.setSelected( true );
		  d_rbUnion.setSelected( true );
		}

		/**
		 * Returns -1 only if neither shape button is selected.
		 */
		public int getMethod()
		{
		  if (d_rbBoundingBox.isSelected()) return METH_BOUNDING_BOX;
		  if (d_rbConvexHull.isSelected() ) return METH_CONVEX_HULL;
		  return -1;
		}

		public int getCombine()
		{
		  if (d_rbUnion.isSelected() ) return COMBINE_UNION;
		  if (d_rbInter.isSelected() ) return COMBINE_INTERSECTION;
		  return -1;
		}

	  } // class AutoSizeOptionsDlg


	  /**
	   * Canvas that edits d_points in world coordinates. Screen positions are mapped to world
	   * coordinates through d_ixform, and world coordinates are drawn through d_xform. Hover state
	   * is set by mouseMoved and then used by the press, drag, popup and action handlers.
	   */
	  private static class InteractiveEditPanel extends guiPanel
		implements MouseInputListener, MouseWheelListener,
				   PopupMenuListener, KeyListener
	  {

		private guiDialog d_owner;

		/**
		 * The list passed to setPoints, drawn as the previous boundary; it is never modified here.
		 */
		private List<Point2d> d_refPoints;

		/**
		 * World-space outlines of the contour layers; stays null until setLayers finds a
		 * ValueContour2D.
		 */
		private List<Area> d_layerBounds;

		/**
		 * Working polygon, implicitly closed: the last point connects back to the first.
		 */
		private List<Point2d> d_points;

		/**
		 * World-to-screen transform with y flipped; null means it is rebuilt to fit the points on
		 * the next paint.
		 */
		private AffineTransform d_xform;

		/**
		 * Inverse of d_xform; it must be recomputed after every change to d_xform, or hit-testing
		 * and dragging use a stale mapping.
		 */
		private AffineTransform d_ixform;

		/**
		 * Graphics transforms saved by pushTransform; empty outside paintComponent.
		 */
		private Deque<AffineTransform> d_transformStack;

		private Color d_refFill;

		private Color d_refLine;

		/**
		 * Grid step for snapping, always a power of ten derived from the zoom at the last reset.
		 */
		private double d_snapSpacing;

		/**
		 * True unless Shift is held down.
		 */
		private boolean d_snapOn;

		private guiToolBar d_tbar;

		private Image d_image;

		/**
		 * Maps image pixel coordinates to world coordinates, flipping rows so the image is
		 * upright.
		 */
		private AffineTransform d_imgXform;

		// For dragging (in world coordinates):

		private Point2d d_nearVert;

		/**
		 * The hovered vertex, referenced by identity from d_points; dragging and editing mutate
		 * this object in place.
		 */
		private Point2d d_selectedVert;

		/**
		 * Closest point on any edge to the cursor, a fresh object on each mouse move.
		 */
		private Point2d d_nearPtOnEdge;

		/**
		 * Set to d_nearPtOnEdge when it is within the hover tolerance, otherwise null.
		 */
		private Point2d d_selectedPtOnEdge;

		/**
		 * Index of the start vertex of the edge holding d_nearPtOnEdge; a new vertex is inserted
		 * right after it.
		 */
		private int d_nearPtOnEdgeAfterIndex;

		/**
		 * Last screen position seen during a pan; null when not panning.
		 */
		private Point d_translateRef;

		// Popup menu related vars:

		private JPopupMenu d_popup;

		// Actions:

		private Action d_delete;

		private Action d_edit;

		private Action d_minMax;

		private Action d_autoSize;

		private Action d_fromFile;

		private Action d_resetView;

		private SelectableAction d_showPrevOutline;

		private SelectableAction d_showLayerOutlines;

		private SelectableAction d_showImage;


		public InteractiveEditPanel( guiDialog owner )
		{
		  d_owner = owner;

		  // Focus is needed so the key listener sees Shift presses that toggle snapping.
		  setFocusable( true );

		  setOpaque( true );
		  setColors( new Color( 28, 58, 122 ), Color.ORANGE.darker(), Color.GREEN );
		  setPreferredSize( new Dimension( 640, 480 ) );

		  d_transformStack = new ArrayDeque<AffineTransform>();

		  d_points = new ArrayList<Point2d>();

		  // Snapping is on by default.
		  d_snapOn = true;

		  d_delete = new DeleteAction();
		  d_edit = new EditCoordsAction();
		  d_minMax = new SetMinMaxAction();
		  d_autoSize = new AutoSizeAction();
		  d_fromFile = new FromFileAction();
		  d_resetView = new ResetViewAction();

		  d_showPrevOutline = new ShowPrevOutline();
		  d_showLayerOutlines = new ShowLayerOutlines();
		  d_showImage = new ShowImage();

		  d_popup = new JPopupMenu();
		  d_popup.add( d_edit );
		  d_popup.add( d_delete );
		  d_popup.addPopupMenuListener( this );

		  d_tbar = new guiToolBar();
		  d_tbar.add( d_fromFile );
		  d_tbar.add( d_minMax );
		  d_tbar.add( d_autoSize );
		  d_tbar.addSeparator();
		  d_tbar.add( d_resetView );
		  d_tbar.add( MVActions.createToggleButton( d_showPrevOutline, null ) );
		  d_tbar.add( MVActions.createToggleButton( d_showLayerOutlines, null ) );
		  d_tbar.add( MVActions.createToggleButton( d_showImage, null ) );
		  Utils.noToolBarFocus( d_tbar );

		  // Listeners are attached before the initial enable states are computed from the
		  // still-empty selection and layers.
		  setInteractiveOn();
		  updateActions();
		}

		/**
		 * Builds every edge, including the closing one, then tests each pair of edges that share
		 * no vertex. j starts at i+2 to skip the neighbouring edge, and the continue skips the
		 * last edge when it wraps back to edge i. Example with 4 points: i=0 tests only j=2, since
		 * j=3 ends at vertex 0; i=1 tests j=3. A square therefore tests just its two pairs of
		 * opposite sides.
		 */
		private static boolean isSelfIntersecting( List<Point2d> points )
		{
		  List<LineSeg2D> segs = new ArrayList<LineSeg2D>( points.size() );
		  for (int i=0; i < points.size(); i++)
		  {
			Point2d p1 = points.get( i );
			Point2d p2 = points.get( (i + 1) % points.size() );
			segs.add( new LineSeg2D( p1, p2 ) );
		  }

		  for (int i=0; i < segs.size(); i++)
		  {
			LineSeg2D seg1 = segs.get( i );
			for (int j=i+2; j < segs.size(); j++)
			{
			  if ((j + 1) % segs.size() == i) continue;
			  LineSeg2D seg2 = segs.get( j );
			  if (Inter2D.isectLineSegLineSeg( seg1.p1, seg1.p2,
				seg2.p1, seg2.p2, Inter2D.ISECT_TOL ) != null)
				return true;
			}
		  }
		  return false;
		}

		/**
		 * Runs the inherited checks first, then refuses a self-intersecting polygon with a
		 * message.
		 */
		@Override
		public boolean validateData( boolean showAlert, boolean focusInvalidField )
		{
		  if (!super.validateData( showAlert, focusInvalidField )) return false;

		  if (isSelfIntersecting( d_points ))
		  {
			guiDialog.showInvalidEntryMessage( this, "Unable to create self-intersecting boundary." );
			return false;
		  }

		  return true;
		}

		public guiToolBar getToolBar()
		{
		  return d_tbar;
		}

		/**
		 * Maps the screen point to world coordinates and writes the result into sel in place, so a
		 * vertex taken from d_points moves within the list. With snapping on, each coordinate
		 * rounds to the nearest multiple of the spacing: for example, spacing 0.1 and x 3.14159
		 * give round(31.4159)=31, so x becomes 3.1.
		 */
		private void slidePoint( Point pt, Point2d sel )
		{
		  Point2D w = new Point2D.Double();
		  d_ixform.transform( pt, w );
		  sel.x = w.getX();
		  sel.y = w.getY();
		  if (d_snapOn)
		  {
			sel.x = d_snapSpacing * Math.round( sel.x / d_snapSpacing );
			sel.y = d_snapSpacing * Math.round( sel.y / d_snapSpacing );
		  }
		}

		public void updateActions()
		{
		  // Delete needs more than three vertices so the polygon never drops below a triangle.
		  boolean sel = d_selectedVert != null && 3 < d_points.size();
		  d_delete.setEnabled( sel );

		  sel = d_selectedVert != null;
		  d_edit.setEnabled( sel );

		  boolean hasLayers = d_layerBounds != null && !d_layerBounds.isEmpty();
		  d_showLayerOutlines.setEnabled( hasLayers );
		  d_autoSize.setEnabled( hasLayers );

		  d_showImage.setEnabled( d_image != null );
		}

		/**
		 * Called when the popup hides, and removed again by setInteractiveOff while it shows. This
		 * keeps hover events from changing d_selectedVert while the menu is open, so Delete and
		 * Edit act on the vertex that was under the cursor.
		 */
		public void setInteractiveOn()
		{
		  addMouseMotionListener( this );
		  addMouseListener( this );
		  addKeyListener( this );
		  addMouseWheelListener( this );
		}

		public void setInteractiveOff()
		{
		  removeMouseMotionListener( this );
		  removeMouseListener( this );
		  removeKeyListener( this );
		  removeMouseWheelListener( this );
		}

		public void setColors( Color bg, Color refFill, Color refOutline )
		{
		  setBackground( bg );
		  d_refFill = refFill;
		  d_refLine = refOutline;
		  repaint();
		}

		/**
		 * The scale converts pixels to world units and negates y, because image rows run downward
		 * while world y runs upward. The extra translate by size.y puts pixel row 0 at the top of
		 * the area. Example: a 100x50 image with origin (10,20) and size (200,100) gives sX=sY=2;
		 * pixel (0,0) maps to (10,120) and pixel (100,50) maps to (210,20).
		 */
		public void setImage( BufferedImage img, Point2d origin, Point2d size )
		{ 
		  d_image = img;
		  double sX = size.x / img.getWidth();
		  double sY = size.y / img.getHeight();
		  d_imgXform = new AffineTransform();
		  d_imgXform.translate( origin.x, origin.y );
		  d_imgXform.translate( 0, size.y );
		  d_imgXform.scale( sX, -sY );
		  d_showImage.setSelected( true );
		  updateActions();
		  repaint();
		}

		@Override
		public void paintComponent( Graphics g )
		{
		  super.paintComponent( g );

		  // Building the transform lazily lets setPoints and resetView simply clear it and have
		  // the view refit on the next paint.
		  if (d_xform == null) resetTransform();

		  Graphics2D g2 = (Graphics2D)g;
		  g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON );

		  // From here on, shapes are given in world units.
		  pushTransform( g2, d_xform );

		  // Because d_ixform gives world units per pixel, multiplying pixel sizes by it keeps
		  // stroke widths, discs and dashes the same size on screen at any zoom. For example, the
		  // boundary stroke is always 2 pixels wide.
		  float scale = (float)d_ixform.getScaleX();

		  BasicStroke lineStroke = new BasicStroke( scale * 2.0f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f );
		  if (d_showPrevOutline.isSelected())
		  {
			Path2D path = getPathFromPoints( d_refPoints );
			g2.setPaint( d_refFill );
			g2.fill( path );
			g2.setStroke( lineStroke );
			g2.setPaint( d_refLine );
			g2.draw( path );
		  }
		  // Layer outlines are drawn at half opacity with a dashed outline, and the previous
		  // composite is restored afterwards.
		  if (d_showLayerOutlines.isSelected())
		  {
			Composite oldComp = g2.getComposite();
			g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.5f ) );
			g2.setStroke( new BasicStroke( 1.0f * scale, BasicStroke.CAP_SQUARE,
			  BasicStroke.JOIN_MITER, 10.0f, new float[] {
				3.0f * scale, 3.0f * scale }, 0.0f ) );
			for (Shape outline : d_layerBounds)
			{
			  g2.setPaint( Color.LIGHT_GRAY );
			  g2.fill( outline );
			  g2.setPaint( Color.WHITE );
			  g2.draw( outline );
			}
			g2.setComposite( oldComp );
		  }
		  if (d_showImage.isSelected())
		  {
			// The image is drawn after the reference and layer outlines, so it covers them where
			// it overlaps.
			g2.drawImage( d_image, d_imgXform, this );
		  }
		  Shape path = getPathFromPoints( d_points );
		  g2.setStroke( lineStroke );
		  g2.setPaint( Color.WHITE );
		  g2.draw( path );

		  // Each vertex is drawn as an 18-pixel disc in the background colour, which hides the
		  // boundary line under it, topped by a 12-pixel ring.
		  double vertDiam = scale * 18.0f;
		  double selDiam = scale * 12.0f;
		  for (Point2d p : d_points)
		  {
			Ellipse2D disc = new Ellipse2D.Double(
			  p.x - vertDiam / 2.0,
			  p.y - vertDiam / 2.0,
			  vertDiam, vertDiam );
			g2.setPaint( getBackground() );
			g2.fill( disc );

			// Reference equality is used on purpose: only the exact hovered object is highlighted,
			// even if another vertex has equal coordinates.
			if (p == d_selectedVert)
			{
			  Ellipse2D.Double innerDisc = new Ellipse2D.Double(
				p.x - selDiam / 2.0,
				p.y - selDiam / 2.0,
				selDiam, selDiam );
			  g2.setPaint( Color.RED );
			  g2.fill( innerDisc );
			  g2.setPaint( Color.WHITE );
			  g2.draw( innerDisc );
			  drawPointCoordLabel( g2, d_selectedVert, Color.WHITE );
			}
			else
			{
			  Ellipse2D.Double innerDisc = new Ellipse2D.Double(
				p.x - selDiam / 2.0,
				p.y - selDiam / 2.0,
				selDiam, selDiam );
			  g2.setPaint( Color.WHITE );
			  g2.draw( innerDisc );
			}
		  }
		  // The edge marker is a 5-pixel red cross, shown only when no vertex is hovered, which
		  // matches the case where a left press inserts a vertex.
		  if (d_selectedVert == null && d_selectedPtOnEdge != null)
		  {
			Point2d p = d_selectedPtOnEdge;
			double len = 2.5 * scale;
			Line2D.Double h = new Line2D.Double(
			  new Point2D.Double( p.x - len, p.y ),
			  new Point2D.Double( p.x + len, p.y ) );
			Line2D.Double v = new Line2D.Double(
			  new Point2D.Double( p.x, p.y + len ),
			  new Point2D.Double( p.x, p.y - len ) );
			g2.setPaint( Color.RED );
			g2.draw( h );
			g2.draw( v );
			drawPointCoordLabel( g2, p, Color.WHITE );
		  }

		  popTransform( g2 );

		  // drawPointCoordLabel pops and re-pushes a transform, so an empty stack here confirms
		  // that pushes and pops stayed balanced.
		  assert d_transformStack.isEmpty();
		}

		/**
		 * Saves the current graphics transform, then appends xform to it, so popTransform can
		 * restore the exact previous state.
		 */
		private void pushTransform( Graphics2D g2, AffineTransform xform )
		{
		  d_transformStack.push( g2.getTransform() );
		  g2.transform( xform );
		}

		/**
		 * Returns the transform that was in effect before restoring.
		 */
		private AffineTransform popTransform( Graphics2D g2 )
		{
		  AffineTransform oldXform = g2.getTransform();
		  g2.setTransform( d_transformStack.pop() );
		  return oldXform;
		}

		/**
		 * Drops back to pixel space so the text is not scaled or flipped by the world transform.
		 * It maps the point to the screen with d_xform and centres the label above it, drawing six
		 * black offset copies as a halo under the white text. It then re-pushes d_xform, which
		 * assumes the caller had pushed exactly d_xform.
		 */
		private void drawPointCoordLabel( Graphics2D g2, Point2d p,
		  Color color )
		{
		  AffineTransform oldXform = popTransform( g2 );

		  FontMetrics fm = g2.getFontMetrics();
		  Point2D.Double wp = new Point2D.Double( p.x, p.y );
		  Point2D pD = new Point2D.Double();
		  d_xform.transform( wp, pD );
		  String statMsg = String.format( "%.2f, %.2f", p.x, p.y );
		  Rectangle2D rect = fm.getStringBounds( statMsg, g2 );
		  rect.setRect( pD.getX() - rect.getWidth() / 2,
			pD.getY() - rect.getHeight(), rect.getWidth(), rect.getHeight() );
		  int tx = (int)rect.getX();
		  // The baseline sits 5 pixels above the point's screen position.
		  int ty = (int)(rect.getY() + rect.getHeight()) - 5;	// Just adjust some pixels

		  g2.setPaint( Color.BLACK );
		  g2.drawString( statMsg, tx - 2, ty );
		  g2.drawString( statMsg, tx + 2, ty );
		  g2.drawString( statMsg, tx - 1, ty - 1 );
		  g2.drawString( statMsg, tx + 1, ty - 1 );
		  g2.drawString( statMsg, tx + 1, ty + 1 );
		  g2.drawString( statMsg, tx - 1, ty + 1 );
		  g2.setPaint( Color.WHITE );
		  g2.drawString( statMsg, tx, ty );

		  pushTransform( g2, d_xform );
		}

		/**
		 * Moves to the first point, draws lines to each of the others, and closes the path back to
		 * the start.
		 */
		private GeneralPath getPathFromPoints( List<Point2d> points )
		{
		  GeneralPath path = new GeneralPath();

		  for (Point2d p : points)
		  {
			boolean start = path.getCurrentPoint() == null;
			if (start) path.moveTo( p.x, p.y );
			else       path.lineTo( p.x, p.y );
		  }
		  path.closePath();

		  return path;
		}

		/**
		 * A linear scan of the remaining edges for one that touches vi. int arrays hash by
		 * identity, so the caller must remove the returned array object itself.
		 */
		private int[] findNextEdge( Set<int[]> edges, int vi )
		{
		  for (int[] ei : edges)
			if (ei[0] == vi || ei[1] == vi) return ei;
		  assert false;
		  return null;
		}

		/**
		 * Turns the contour's boundary edge list into one closed Area. Consecutive index pairs
		 * become edges, and the walk starts from an arbitrary edge, following the unused edge at
		 * the current end until it returns to the start vertex. Example: edges (0,1),(2,0),(1,2)
		 * give the order 0,1,2,0. Only the loop that contains the starting edge is traced.
		 */
		private Area getBoundingPath( ValueContour2D vc )
		{
		  Point2d[] pts = vc.getPoints();
		  int[] eis = vc.getBoundaryEdges();
		  Set<int[]> edgeSet = new HashSet<int[]>();
		  for (int i=1; i < eis.length; i += 2)
		  {
			int[] pi = new int[] { eis[i-1], eis[i] };
			edgeSet.add( pi );
		  }
		  Deque<Integer> vertOrder = new ArrayDeque<Integer>();
		  int[] ei = edgeSet.iterator().next();
		  edgeSet.remove( ei );
		  vertOrder.add( ei[0] );
		  vertOrder.add( ei[1] );
		  int vi2 = vertOrder.getFirst();
		  for (int vi1 = vertOrder.getLast(); vi1 != vi2;)
		  {
			ei = findNextEdge( edgeSet, vi1 );
			edgeSet.remove( ei );
			int viNew = (ei[0] == vi1) ? ei[1] : ei[0];
			vertOrder.add( viNew );
			vi1 = viNew;
		  }

		  // The vertex order ends with the start vertex repeated, and closePath joins the end to
		  // the start.
		  Path2D boundPath = new Path2D.Double();
		  Point2d p1 = pts[vertOrder.pop()];
		  boundPath.moveTo( p1.x, p1.y );
		  while (!vertOrder.isEmpty())
		  {
			Point2d p = pts[vertOrder.pop()];
			boundPath.lineTo( p.x, p.y );
		  }
		  boundPath.closePath();

		  return new Area( boundPath );
		}

		/**
		 * Fits the bounding box of the points into 80% of the preferred size, centred, with y
		 * flipped. Example: x 0..10 and y 0..5 in a 640x480 area give sX=51.2 and sY=76.8, so
		 * s=51.2. The centre (5,2.5) maps to (320,240), and (10,5) maps to (576,112).
		 */
		private void resetTransform()
		{
		  double[] xExtent = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE }; 
		  double[] yExtent = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE };
		  for (Point2d p : d_points)
		  {
			xExtent[0] = Math.min( xExtent[0], p.x );
			xExtent[1] = Math.max( xExtent[1], p.x );
			yExtent[0] = Math.min( yExtent[0], p.y );
			yExtent[1] = Math.max( yExtent[1], p.y );
		  }
		  double xLen = xExtent[1] - xExtent[0];
		  double yLen = yExtent[1] - yExtent[0];

		  Dimension sz = getPreferredSize();
		  double sX = sz.width * 0.8 / xLen;
		  double sY = sz.height * 0.8 / yLen;
		  double s = Math.min( sX, sY );

		  d_xform = new AffineTransform();
		  d_xform.translate( 0.5 * sz.width, 0.5 * sz.height );
		  d_xform.scale( s, -s );
		  d_xform.translate( -xExtent[0] - xLen / 2.0, -yExtent[0] - yLen / 2.0 );
		  try
		  {
			d_ixform = d_xform.createInverse();
		  }
		  catch (NoninvertibleTransformException exc)
		  {
			exc.printStackTrace();
		  }
		  // The snap spacing depends on the zoom, so it is recomputed from the new inverse.
		  updateSnapSpacing();
		}

		/**
		 * Keeps the given list as the reference outline and deep-copies its points, so editing the
		 * copies never moves the reference. Clearing d_xform makes the next paint refit the view.
		 */
		public void setPoints( List<Point2d> points )
		{ 
		  d_refPoints = points;
		  d_points.clear();
		  for (Point2d p : points)
			d_points.add( new Point2d( p ) );
		  d_xform = null;
		  updateActions();
		  repaint();
		}

		/**
		 * Values that are not ValueContour2D are skipped. Each call appends to any outlines
		 * already stored, and if none are found the list stays null, which disables the
		 * layer-related actions.
		 */
		public void setLayers( List<Value> layers )
		{
		  for (Value v : layers)
		  {
			if (!(v instanceof ValueContour2D)) continue;
			ValueContour2D vc2 = (ValueContour2D)v;
			if (d_layerBounds == null)
			  d_layerBounds = new ArrayList<Area>();
			d_layerBounds.add( getBoundingPath( vc2 ) );
		  }
		  updateActions();
		  repaint();
		}

		/**
		 * Converts 4 pixels to world units and rounds to the nearest power of ten on a log scale.
		 * Example: 51.2 pixels per unit gives 4/51.2=0.078, log10 of about -1.1 rounds to -1, so
		 * the spacing is 0.1. Within this class it is called only from resetTransform, so wheel
		 * zooming keeps the spacing from the last reset.
		 */
		public void updateSnapSpacing()
		{
		  d_snapSpacing = Math.pow( 10, Math.round( Math.log10(
			getWorldTol( 4 ) ) ) );
		}

		/**
		 * Converts a pixel distance to world units using the x scale; the y scale has the same
		 * magnitude because scaling is uniform.
		 */
		private double getWorldTol( int tol )
		{
		  return tol * d_ixform.getScaleX();
		}

		public List<Point2d> getPoints()
		{
		  return d_points;
		}

		/**
		 * Only the left button acts. A hovered vertex takes priority over an edge point, which
		 * takes priority over panning.
		 */
		@Override
		public void mouseDragged( MouseEvent event )
		{
		  int mod = event.getModifiers();
		  if ((mod & InputEvent.BUTTON1_MASK) == 0) return;

		  if (d_selectedVert != null)
		  {
			Point pt = event.getPoint();
			slidePoint( pt, d_selectedVert );
			repaint();
		  }
		  else if (d_selectedPtOnEdge != null)
		  {
			Point pt = event.getPoint();
			slidePoint( pt, d_selectedPtOnEdge );
			repaint();
		  }
		  else if (d_translateRef != null)
		  {
			// The pixel delta is converted to world units and appended as a world-space translate,
			// so the content follows the cursor; the negative y scale flips the vertical sign to
			// match the flipped axis. Example: at 51.2 pixels per unit, a 10-pixel move gives tX
			// of about 0.195, which shifts the view 10 pixels. The reference point is then updated
			// so each drag step applies only its own delta.
			Point p = event.getPoint();
			double tX = p.getX() - d_translateRef.getX();
			double tY = p.getY() - d_translateRef.getY();
			tX *= d_ixform.getScaleX();
			tY *= d_ixform.getScaleY();
			d_xform.translate( tX, tY );
			d_translateRef = p;
			try
			{
			  d_ixform = d_xform.createInverse();
			}
			catch (NoninvertibleTransformException exc)
			{
			  exc.printStackTrace();
			}
			repaint();
		  }
		}

		@Override
		public void mouseMoved( MouseEvent event )
		{
		  // Before the first paint there is no inverse transform to map the cursor with.
		  if (d_ixform == null) return;

		  Point pt = event.getPoint();
		  Point2D w = new Point2D.Double();
		  d_ixform.transform( pt, w );
		  Point2d p = new Point2d( w.getX(), w.getY() );
		  updateProxima( p );
		  // Vertex and edge hover both use a 15-pixel tolerance, and both can be set at once.
		  double worldTol = getWorldTol( 15 );
		  if (p.distance( d_nearVert ) <= worldTol)
			d_selectedVert = d_nearVert;
		  else if (d_selectedVert != null)
			d_selectedVert = null;
		  if (p.distance( d_nearPtOnEdge ) <= worldTol)
			d_selectedPtOnEdge = d_nearPtOnEdge;
		  else
			d_selectedPtOnEdge = null;
		  repaint();
		}

		/**
		 * Finds the nearest vertex by squared distance, keeping the object from d_points, and the
		 * nearest point on each edge, including the closing edge, keeping its start index. The
		 * strict comparison keeps the earliest candidate on ties.
		 */
		private void updateProxima( Point2d p )
		{
		  d_nearVert = null;
		  double d2 = Double.MAX_VALUE;
		  for (Point2d pi : d_points)
		  {
			double d2i = pi.distanceSquared( p );
			if (d2i < d2)
			{
			  d_nearVert = pi;
			  d2 = d2i;
			}
		  }
		  assert d_nearVert != null;

		  d_nearPtOnEdge = null;
		  d2 = Double.MAX_VALUE;
		  for (int i=0; i < d_points.size(); i++)
		  {
			Point2d p1 = d_points.get( i );
			Point2d p2 = new Point2d( d_points.get( (i + 1) % d_points.size() ) );
			Point2d p1p2 = Inter2D.nearestToLineSeg( p, p1, p2 );
			double d2i = p1p2.distanceSquared( p );
			if (d2i < d2)
			{
			  d2 = d2i;
			  d_nearPtOnEdge = p1p2;
			  d_nearPtOnEdgeAfterIndex = i;
			}
		  }
		  assert d_nearPtOnEdge != null;
		}

		@Override
		public void mouseClicked( MouseEvent event )
		{
		  // nop
		}

		@Override
		public void mouseEntered( MouseEvent event )
		{
		  // nop
		}

		@Override
		public void mouseExited( MouseEvent event )
		{
		  // nop
		}

		@Override
		public void mousePressed( MouseEvent event )
		{
		  // The popup trigger is checked on both press and release because platforms differ on
		  // which of the two events carries it.
		  if (event.isPopupTrigger())
		  {
			d_popup.show( this, event.getX(), event.getY() );
			return;
		  }

		  int mod = event.getModifiers();
		  if ((mod & InputEvent.BUTTON1_MASK) == 0) return;

		  // A left press on a highlighted edge point, with no vertex hovered, inserts a copy of
		  // that point after the edge's start vertex and makes it the selected vertex, so the drag
		  // that follows moves it. Example: an edge starting at index 2 inserts the new point at
		  // index 3.
		  if (d_selectedVert == null && d_selectedPtOnEdge != null)
		  {
			Point2d newPt = new Point2d( d_nearPtOnEdge );
			d_points.add( d_nearPtOnEdgeAfterIndex + 1, newPt );
			d_selectedVert = newPt;
			d_nearPtOnEdge = null;
			d_nearPtOnEdgeAfterIndex = -1;
			repaint();
			return;
		  }
		  // Any other left press starts a pan. The drag handler still moves a hovered vertex
		  // first.
		  d_translateRef = event.getPoint();
		}

		@Override
		public void mouseReleased( MouseEvent event )
		{
		  if (event.isPopupTrigger())
		  {
			d_popup.show( this, event.getX(), event.getY() );
			return;
		  }

		  int mod = event.getModifiers();
		  if ((mod & InputEvent.BUTTON1_MASK) == 0) return;

		  // Releasing the left button ends any pan.
		  d_translateRef = null;
		}

		@Override
		public void popupMenuCanceled( PopupMenuEvent event )
		{
		  // nop
		}

		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent event )
		{
		  setInteractiveOn();
		}

		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent event )
		{
		  // Enable states are refreshed from the vertex hovered at this moment, then hover
		  // tracking is frozen while the menu is shown.
		  updateActions();
		  setInteractiveOff();
		}

		@Override
		public void keyPressed( KeyEvent event )
		{
		  // Holding Shift turns snapping off until Shift is released; this needs the panel to have
		  // keyboard focus.
		  if (d_snapOn && event.getKeyCode() == KeyEvent.VK_SHIFT
			&& event.isShiftDown())
		  {
			d_snapOn = false;
			repaint();
		  }
		}

		@Override
		public void keyReleased( KeyEvent event )
		{
		  if (!d_snapOn && event.getKeyCode() == KeyEvent.VK_SHIFT
			&& !event.isShiftDown())
		  {
			d_snapOn = true;
			repaint();
		  }
		}

		@Override
		public void keyTyped( KeyEvent event )
		{
		  // nop
		}

		@Override
		public void mouseWheelMoved( MouseWheelEvent event )
		{
		  // Each wheel notch changes the scale by 10%. For example, n=1 gives 0.9 (zoom out) and
		  // n=-1 gives 1.1 (zoom in).
		  int n = event.getWheelRotation();
		  final double f = 0.1;	// scale factor
		  double scaleF = 1.0 - f * n;
			
		  // We'll scale around the mouse coordinates.

		  // First, get the world coordinates of the mouse location:

		  Point2D w1 = d_ixform.transform( event.getPoint(), null );
		  d_xform.scale( scaleF, scaleF );
		  try
		  {
			// The inverse must be refreshed here because w2 below is computed through it.
			d_ixform = d_xform.createInverse();
		  }
		  catch (NoninvertibleTransformException exc)
		  {
			exc.printStackTrace();
		  }

		  // Then, get the world coordinates of the mouse location again,
		  // after the scaling.  We then calculate the delta (dx, dy).

		  Point2D w2 = d_ixform.transform( event.getPoint(), null );
		  double dx = w2.getX() - w1.getX();
		  double dy = w2.getY() - w1.getY();

		  // Finally, translate such that the point under the mouse stays
		  // (approximately) the same.

		  d_xform.translate( dx, dy );
		  try
		  {
			d_ixform = d_xform.createInverse();
		  }
		  catch (NoninvertibleTransformException exc)
		  {
			exc.printStackTrace();
		  }

		  repaint();
		}

		/**
		 * Clearing the transform makes the next paint refit the view to the current points.
		 */
		private void resetView()
		{
		  d_transformStack.clear();
		  d_xform = null;
		  repaint();
		}

		/**
		 * True for an empty or one-element list; otherwise every element is compared with the
		 * first using theUtil.equal.
		 */
		private static boolean allSame( List<?> list )
		{
		  if (list.isEmpty()) return true;
		  Object first = list.get( 0 );
		  for (int i=1; i < list.size(); i++) 
			if (!theUtil.equal( first, list.get( i ) )) return false;
		  return true;
		}

		/**
		 * Collects the distinct path coordinates, triangulates them, and keeps only the triangle
		 * edges that occur once: interior edges are shared by two triangles and cancel out. It
		 * then walks the remaining cycle into a polygon. Example: a square split along the
		 * diagonal (0,2) yields edges 01,12,20,20,23,30; the two 20 entries cancel, leaving the
		 * hull 0-1-2-3. An empty Area is returned if triangulation fails or no edges remain.
		 */
		private static Area getConvexHull( Area a )
		{
		  Mesh mesh = new Mesh();

		  double[] pts = new double[2];
		  Point2d p = new Point2d();

		  // Set up the Delaunay mesh.  Include each point only if
		  // it is unique:

		  PathIterator pi = a.getPathIterator( null );
		  Set<Point2d> uniquePts = new HashSet<Point2d>();
		  while (!pi.isDone())
		  {
			pi.currentSegment( pts );
			// The same scratch point is reused for lookups, but a copy is stored, because a point
			// already in the HashSet must not change afterwards.
			p.set( pts[0], pts[1] );
			if (!uniquePts.contains( p ))
			{
			  uniquePts.add( new Point2d( p ) );
			  mesh.addPoint( p.x, p.y );
			}
			pi.next();
		  }

		  if (!mesh.triangulateConvexHull( 0 )) return new Area();
		  TriangulatorInfo info = mesh.getOutput();

		  // Next, add all triangle edges to a set, removing those
		  // shared by two triangles; the rest form the convex hull:

		  Set<UnorderedPair<Integer, Integer>> edgeSet =
			new HashSet<UnorderedPair<Integer, Integer>>();
		  for (int i=0; i < info.triangles.length; i += 3)
		  {
			for (int j=0; j < 3; j++)
			{
			  UnorderedPair<Integer, Integer> edge = new UnorderedPair<Integer, Integer>(
				info.triangles[i + j],
				info.triangles[i + ((j + 1) % 3)] );
			  // When add returns false the edge was already present, so it is removed; an edge
			  // seen twice therefore ends up absent.
			  if (!edgeSet.add( edge )) edgeSet.remove( edge );
			}
		  }

		  if (edgeSet.isEmpty()) return new Area();

		  // For each vertex, store its two convex hull connections:

		  Map<Integer, int[]> vConnMap = new HashMap<Integer, int[]>();
		  for (UnorderedPair<Integer, Integer> edge : edgeSet)
		  {
			mapVConn( vConnMap, edge.v1, edge.v2 );
			mapVConn( vConnMap, edge.v2, edge.v1 );
		  }

		  // We'll now build a path through the convex hull starting
		  // with the first vertex:

		  Map.Entry<Integer, int[]> entry = vConnMap.entrySet().iterator().next();
		  int first = entry.getKey();
		  int prev  = first;
		  int curr  = entry.getValue()[0];
		  List<Point2d> cvPts = new ArrayList<Point2d>();
		  // Each step records prev, then moves on to the neighbour of curr that is not prev; the
		  // loop stops once the walk comes back to the first vertex.
		  do
		  {
			cvPts.add( info.points[prev] );

			int[] nextArr = vConnMap.get( curr );
			int next = (nextArr[0] == prev) ? nextArr[1] : nextArr[0];
			prev = curr;
			curr = next;

		  } while (prev != first);

		  Path2D.Double boundPath = ShapeUtil.toPolygon(
			cvPts.toArray( new Point2d[cvPts.size()] ) );
		  return new Area( boundPath );
		}

		/**
		 * Records v2 as a hull neighbour of v1: the first neighbour goes in slot 0 and the second
		 * in slot 1, where -1 marks a slot not yet filled.
		 */
		private static void mapVConn( Map<Integer, int[]> vConnMap, Integer v1,
		  Integer v2 )
		{
		  int[] v1Conn = vConnMap.get( v1 );
		  if (v1Conn == null)
		  {
			v1Conn = new int[] { v2, -1 };
			vConnMap.put( v1, v1Conn );
		  }
		  else v1Conn[1] = v2;
		}

		private class DeleteAction extends Action
		{

		  public DeleteAction()
		  {
			super( "Delete" );
		  }

		  @Override
		  public void run()
		  {
			// Removes the vertex that was hovered when the popup opened; the action is enabled
			// only while more than three vertices remain.
			d_points.remove( d_selectedVert );
			repaint();
		  }

		};

		private class EditCoordsAction extends Action
		{

		  public EditCoordsAction()
		  {
			super( "Edit..." );
		  }

		  @Override
		  public void run()
		  {
			EditPoint2dDlg dlg = new EditPoint2dDlg( d_owner );
			dlg.setPoint( d_selectedVert );
			// Only when doModal returns 1 are the coordinates written back into the same point
			// object, which keeps its place in the list.
			if (dlg.doModal() == 1)
			{
			  Point2d p = dlg.getPoint();
			  d_selectedVert.set( p.x, p.y );
			  repaint();
			}
		  }

		};

		private class SetMinMaxAction extends Action
		{

		  public SetMinMaxAction()
		  {
			super( "Quick Set" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "obvalio/gui/graphics/quick_set.png" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Quick Set Min/Max" );
		  }

		  /**
		   * Opens the bounds editor seeded with the current bounds, then replaces the polygon with
		   * the chosen axis-aligned rectangle, listing corners from min around to (min.x, max.y),
		   * and refits the view.
		   */
		  @Override
		  public void run()
		  {
			EditBoundsDlg dlg = new EditBoundsDlg( d_owner );
			dlg.init( Util2D.getBounds( d_points ) );
			if (dlg.doModal() == 1)
			{
			  Point2d min = dlg.getMin();
			  Point2d max = dlg.getMax();
			  d_points.clear();
			  d_points.add( new Point2d( min.x, min.y ) ); 
			  d_points.add( new Point2d( max.x, min.y ) ); 
			  d_points.add( new Point2d( max.x, max.y ) ); 
			  d_points.add( new Point2d( min.x, max.y ) ); 
			  resetView();
			}
		  }

		};

		private class AutoSizeAction extends Action
		{

		  /**
		   * Created on first use, so whether the combine options appear depends on the layers
		   * present at that time.
		   */
		  private AutoSizeOptionsDlg d_dlg;

		  public AutoSizeAction()
		  {
			super( "Auto Size to Layers" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "obvalio/gui/graphics/auto_size.png" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Auto Size to Layers" );
		  }

		  @Override
		  public void run()
		  {
			if (d_dlg == null)
			  d_dlg = new AutoSizeOptionsDlg( d_owner,
				!allSame( d_layerBounds ) );
			if (d_dlg.doModal() != 1) return;

			int method = d_dlg.getMethod();
			int combine = d_dlg.getCombine();

			// Area add and intersect change the receiver, so a copy is taken to keep the stored
			// first outline unchanged.
			Area layersBound = new Area( d_layerBounds.get( 0 ) );
			for (int i=1; i < d_layerBounds.size(); i++)
			{
			  Area a = d_layerBounds.get( i );
			  if (combine == AutoSizeOptionsDlg.COMBINE_UNION)
				layersBound.add( a );
			  else
				layersBound.intersect( a );
			}

			Area boundingPath = (method ==
			  AutoSizeOptionsDlg.METH_BOUNDING_BOX) ? new Area(
			  layersBound.getBounds2D() ) : getConvexHull( layersBound );

			// If the result is empty, an error is shown and the existing points are kept.
			if (boundingPath.isEmpty())
			{
			  JOptionPane.showMessageDialog( d_dlg, "Selected choice "
				+ "resulted in an invalid boundary.  Please try another "
				+ "type.", "Invalid Boundary", JOptionPane.ERROR_MESSAGE );
			  return;
			}

			// Path vertices become the new points, and SEG_CLOSE entries are skipped. A trailing
			// point equal to the first is then dropped, so the closing edge stays implicit.
			// Example: a rectangle area gives a move, three lines and a close, which become four
			// points.
			d_points.clear();
			PathIterator pi = boundingPath.getPathIterator( null );
			while (!pi.isDone())
			{
			  double[] pts = new double[2];
			  if (pi.currentSegment( pts ) != PathIterator.SEG_CLOSE)
				d_points.add( new Point2d( pts[0], pts[1] ) );
			  pi.next();
			}
			if (d_points.isEmpty()) return;
			Point2d lastPt = d_points.get( d_points.size() - 1 );
			Point2d firstPt = d_points.get( 0 );
			if (lastPt.equals( firstPt ))
			  d_points.remove( d_points.size() - 1 );

			resetView();
			repaint();
		  }

		};

		private class FromFileAction extends Action
		{

		  public FromFileAction()
		  {
			super( "From File...", Actions.getIcon(
			  "thunderheadeng/gui/graphics/Open16.gif" ) );
		  }

		  @Override
		  public void run()
		  {
			// A cancelled file choice leaves the points untouched, and a read error is reported
			// with the points unchanged.
			File xyFile = ObvaLio.instance().getFilenameManager()
			  .getOpenFile( d_owner,
			  new String[] { "xy", "XY Files", "txt", "XY Files" } );
			if (xyFile == null) return;

			List<Point2d> points;
			try
			{
			  points = loadXY( xyFile );
			}
			catch (Exception exc)
			{
			  ObvaLio.getApp().error( "Error Reading File",
				exc.getClass() + ": " + exc.getLocalizedMessage() );
			  return;
			}

			// This replaces the list object itself, so a list obtained earlier from getPoints no
			// longer reflects later edits.
			d_points = points;
			resetView();
		  }

		  /**
		   * Splits each trimmed line on runs of whitespace and takes the first two tokens as x and
		   * y, ignoring any further columns. Lines with fewer than two tokens, or that don't start
		   * with two numbers, are skipped; for example, "1.5  2 z" gives (1.5, 2). A repeated
		   * closing point is dropped, fewer than three points raise an IOException, and the reader
		   * is closed in all cases.
		   */
		  private List<Point2d> loadXY( File xyFile ) throws Exception
		  {
			List<Point2d> points = new ArrayList<Point2d>();
			BufferedReader reader = null;
			try
			{
			  reader = new BufferedReader(
				new FileReader( xyFile ) );
			  String line;
			  while ((line = reader.readLine()) != null)
			  {
				String[] strComps = line.trim().split( "[\\s]+" );
				if (strComps.length < 2) continue;
				try
				{
				  double x = Double.parseDouble( strComps[0] );
				  double y = Double.parseDouble( strComps[1] );
				  points.add( new Point2d( x, y ) );
				}
				catch (NumberFormatException exc)
				{
				  // skip lines that don't start with two numbers
				}
			  }

			  if (1 < points.size() && points.get( 0 ).equals(
				(Tuple2d)points.get( points.size() - 1 ) ))
			  {
				points.remove( points.size() - 1 );
			  }

			  if (points.size() < 3)
			  {
				String message;
				if (points.size() == 0)
				  message = "File contains no points.";
				else if (points.size() == 1)
				  message = "File only contains one point.";
				else
				  message = "File only contains two points.";
				throw new IOException( message );
			  }
			}
			finally
			{
			  if (reader != null)
			  {
				try
				{
				  reader.close();
				}
				catch (IOException exc)
				{
				  exc.printStackTrace();
				}
			  }
			}

			return points;
		  }

		};


		/**
		 * The toggle state lives in the action's value map under a private key and is mirrored to
		 * SELECTED_KEY, so the toolbar toggle button follows it. It starts selected.
		 */
		private class ShowPrevOutline extends AbstractAction
		  implements SelectableAction
		{

		  private String KEY_SEL = "kezil";

		  public ShowPrevOutline()
		  {
			super( "Show Previous Boundary" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "obvalio/gui/graphics/boundary16.png" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Show Previous Boundary" );

			// Storing a value here guarantees isSelected never unboxes null.
			setSelected( true );
		  }

		  public boolean isSelected()
		  {
			return (Boolean)getValue( KEY_SEL );
		  }

		  public void setSelected( boolean selected )
		  {
			Boolean old = (Boolean)getValue( KEY_SEL );
			// A null old value, as on the first call, forces the state to be stored and the change
			// to be fired.
			if (old == null || selected != old)
			{
			  putValue( KEY_SEL, selected );
			  putValue( Action.SELECTED_KEY, selected );
			  firePropertyChange( Action.SELECTED_KEY, old, selected );
			}
		  }

		  public void actionPerformed( ActionEvent evt )
		  {
			setSelected( !isSelected() );
			InteractiveEditPanel.this.repaint();
		  }

		  public void itemStateChanged( ItemEvent event )
		  {
		  }

		};

		/**
		 * Same toggle scheme as ShowPrevOutline, but it starts off and is disabled when there are
		 * no layers.
		 */
		private class ShowLayerOutlines extends AbstractAction
		  implements SelectableAction
		{

		  private String KEY_SEL = "kezil";

		  public ShowLayerOutlines()
		  {
			super( "Show Layer Boundaries" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "obvalio/gui/graphics/layers16.png" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Show Layer Boundaries" );

			setSelected( false );
		  }

		  public boolean isSelected()
		  {
			return (Boolean)getValue( KEY_SEL );
		  }

		  public void setSelected( boolean selected )
		  {
			Boolean old = (Boolean)getValue( KEY_SEL );
			if (old == null || selected != old)
			{
			  putValue( KEY_SEL, selected );
			  putValue( Action.SELECTED_KEY, selected );
			  firePropertyChange( Action.SELECTED_KEY, old, selected );
			}
		  }

		  public void actionPerformed( ActionEvent evt )
		  {
			setSelected( !isSelected() );
			InteractiveEditPanel.this.repaint();
		  }

		  public void itemStateChanged( ItemEvent event )
		  {
		  }

		};

		/**
		 * Same toggle scheme; it starts off, setImage turns it on, and it is disabled until an
		 * image is set.
		 */
		private class ShowImage extends AbstractAction
		  implements SelectableAction
		{

		  private String KEY_SEL = "kezil";

		  public ShowImage()
		  {
			super( "Show Image" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "obvalio/gui/graphics/textures.png" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Show Image" );

			setSelected( false );
		  }

		  public boolean isSelected()
		  {
			return (Boolean)getValue( KEY_SEL );
		  }

		  public void setSelected( boolean selected )
		  {
			Boolean old = (Boolean)getValue( KEY_SEL );
			if (old == null || selected != old)
			{
			  putValue( KEY_SEL, selected );
			  putValue( Action.SELECTED_KEY, selected );
			  firePropertyChange( Action.SELECTED_KEY, old, selected );
			}
		  }

		  public void actionPerformed( ActionEvent evt )
		  {
			setSelected( !isSelected() );
			InteractiveEditPanel.this.repaint();
		  }

		  public void itemStateChanged( ItemEvent event )
		  {
		  }

		};

		/**
		 * Refits the view to the current points by clearing the transform.
		 */
		private class ResetViewAction extends Action
		{

		  public ResetViewAction()
		  {
			super( "Reset View" );

			ImageIcon icon = new ImageIcon( ClassLoader.getSystemResource(
			  "thunderheadeng/gui/graphics/ZoomFit16.gif" ) );
			putValue( SMALL_ICON, icon );
			putValue( LARGE_ICON_KEY, icon );
			putValue( SHORT_DESCRIPTION, "Reset View" );
		  }

		  @Override
		  public void run()
		  {
			resetView();
		  }

		};

		/**
		 * Base for the panel's button actions: subclasses implement run. The tooltip defaults to
		 * the name, and subclasses may replace it with putValue afterwards.
		 */
		private abstract class Action extends AbstractAction implements Runnable
		{

		  public Action( String name )
		  {
			super( name );
			init( name );
		  }

		  public Action( String name, Icon icon )
		  {
			super( name, icon );
			init( name );
		  }

		  private void init( String name )
		  {
			putValue( SHORT_DESCRIPTION, name );
		  }

		  public void actionPerformed( ActionEvent evt )
		  {
			// The finally block restores the cursor even if run throws.
			d_owner.beginWaitCursor( true );
			try
			{
			  run();
			}
			finally
			{
			  d_owner.endWaitCursor();
			}
		  }

		};

	  } // class InteractiveEditPanel
	
	

}
