/*
 * Plots each sample row of one IFunc as a coloured series on a small bordered panel. It also fills
 * a second Graph, which this panel does not lay out, with the same series. Redraws come from three
 * paths: a field losing focus after quiet validation, a click on the panel after the focused field
 * passes full validation, and direct update calls from the owning function. The d_flock flag links
 * the first two paths: while the click handler runs, focusLost does nothing.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.FocusManager;
import javax.swing.border.LineBorder;

import thunderheadeng.gui.Graph;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.Series;
import thunderheadeng.gui.guiField;
import thunderheadeng.gui.guiPanel;

public class MiniGraph extends guiPanel implements FocusListener {
	/**
	 * Series colours are picked by row index modulo 3, so a fourth row would reuse the first
	 * colour.
	 */
	private static final Color[] COLORS = new Color[] { Color.blue, Color.magenta, Color.red };
	
	private Graph d_graph = new Graph();
	private Graph d_windowGraph = new Graph();
	private IFunc d_func;
	private boolean d_flock;
	private boolean d_doubleClickEnabled = true;
	
	public MiniGraph(IFunc func) {
		d_func = func;
		d_flock = false;
		
		// Both axes of both graphs start fixed at 0..1. update later changes only the embedded
		// graph's y range, and only for capillary-pressure functions.
		d_graph.setAutoRangeX(false);
		d_graph.setAutoRangeY(false);
		d_graph.setRangeX(0.0, 1.0);
		d_graph.setRangeY(0.0, 1.0);
		d_graph.setTitle(d_func.getStr());
		d_graph.setXTitle("Aq. Saturation");
		d_windowGraph.setAutoRangeX(false);
		d_windowGraph.setAutoRangeY(false);
		d_windowGraph.setRangeX(0.0, 1.0);
		d_windowGraph.setRangeY(0.0, 1.0);
		d_windowGraph.setTitle(d_func.getStr());
		d_windowGraph.setXTitle("Aq. Saturation");
		
		// A function implementing neither interface gets no y-axis title.
		if (d_func instanceof IRPFunc) {
			d_graph.setYTitle("Rel. Permeability");
			d_windowGraph.setYTitle("Rel. Permeability");
		} else if (d_func instanceof ICPFunc) {
			  d_graph.setYTitle("Cap. Pressure");
			  d_windowGraph.setYTitle("Cap. Pressure");
		}
			
		setPreferredSize(new Dimension(200, 150));
		setBorder(new LineBorder( Color.black ));
		addMouseListener(new MGMouseAdapter(this));
		setLayout(new GridBagLayout());
		GridBagUtil.add(this, d_graph, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0);
		
	}
	
	public void setDClickEnabled( boolean b ) { d_doubleClickEnabled = b; }
	
	// ======================== HELPERS ================================
	
	public static final Series pointsToSeries(Point2D[] pts, Color color)
	{
		// Copies coordinates into parallel arrays. An empty array gives an empty series, and a
		// null element would throw NullPointerException.
		double[] x = new double[pts.length];
		double[] y = new double[pts.length];
		
		for (int i = 0; i < pts.length; i++) {
			x[i] = pts[i].getX();
			y[i] = pts[i].getY();
		}
		
		return new Series(x, y, "", color, 0, 0, 1);
	}
	
	// ==================== Simple Functions ===========================
	
	public void focusGained(FocusEvent fe) {}
	public void focusLost(FocusEvent fe)
	{
		if (d_flock) return;
		
		if (fe.getSource() instanceof guiField) {
			guiField field = (guiField)fe.getSource();
			// Validates with both flags false, unlike the click path, which passes true. It
			// redraws only if the field accepts its value.
			if (field.validateData(false, false))
				update();
		}
	}
	
	/** Updates the graph after a change */
	public void update()
	{
		// Both graphs are emptied and refilled from a fresh getSamples call, so series never pile
		// up.
		d_graph.reset();

		d_windowGraph.reset( );

		Point2D[][] pts = d_func.getSamples();
		for (int i = 0; i < pts.length; i++) {
			Color color = COLORS[i % COLORS.length];
			d_graph.addSeries(pointsToSeries(pts[i], color));
			d_windowGraph.addSeries( pointsToSeries( pts[ i ], color ) );
		}

		// For capillary-pressure functions the y range becomes [1.1 * min, 0], with min never
		// above -1. Samples down to -1000000.8 give about -1100000.88, and curves that stay above
		// -1 give -1.1.
		if (d_func instanceof ICPFunc) {
			double yMin = -1;
			for (int i = 0; i < pts.length; i++) {
				for (int j = 0; j < pts[i].length; j++) {
					double y = pts[i][j].getY();
					  if (y < -1 && y < yMin) yMin = y;
				}
			}
			yMin *= 1.1;
			d_graph.setRangeY(yMin, 0.0);
		}

		// repaint both graphs on the event thread
		EventQueue.invokeLater( new Runnable( ) {
			public void run() {
					d_graph.repaint();
					d_windowGraph.repaint();
			}
		});
		
	}
	
	// ===================== ADAPTERS==================================
	
	private class MGMouseAdapter extends MouseAdapter
	{
		private MiniGraph d_mg;
		
		public MGMouseAdapter(MiniGraph mg)
		{
			d_mg = mg;
		}
		
		public void mouseClicked(MouseEvent me)
		{
			// Raised before validating so that focusLost ignores focus events during this handler,
			// then cleared afterwards.
			d_flock = true;
			Component focusOwner = FocusManager.getCurrentManager().getFocusOwner();
			// Only a focused guiField that passes validation with both flags true triggers a
			// redraw. A click while focus is elsewhere does nothing.
			if (focusOwner instanceof guiField && ((guiField)focusOwner).validateData(true, true))
				update();
			d_flock = false;
		}
	}
}
