/*
 * Shows a split pane with a selection panel on the left (variable, list of cell IDs, marker style)
 * and, on the right, a graph of the selected cell's values over time, or over distance in LINE
 * mode, or a message panel when nothing can be plotted. Two Data3D sets are held: the print-cell
 * set is preferred for plotting and the whole-mesh set is the fallback, while the filter flag
 * decides which set supplies the list of IDs. Changes in the combo boxes or the list call
 * update(), which rebuilds the series and a new Graph2 from shared flags for absolute values, axis
 * ranges and style. Axis ranges are remembered per variable index and restored when the variable
 * changes. Commands handed out by getters toggle these flags, edit the ranges, or export both data
 * sets for the current cell as CSV rows keyed by time.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.gui.resultsview.ExportUtil;
import obvalio.mesh.ElemEncoder;
import obvalio.results.Data3D;
import obvalio.results.WellData3D;

import thunderheadeng.gui.AbstractCommand;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.View;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theUtil;

/**
 * This view displays to the user cell level results, such as the
 * history of a variable at a selected cell.
 */
public class CellResultsView2 extends JPanel implements View
{
	
	/**
	 * Command objects are created once with the view and handed out by getters, so the same
	 * instances keep their state across menu uses.
	 */
	private ABSCmd d_ABSCmd = new ABSCmd();
	private WriteFileCmd d_writeFileCmd = new WriteFileCmd();
	private RangeCmd d_rangeCmd = new RangeCmd();
	private Action d_colorCmd = new ViewGraphColorAction();
	private ViewFilterAction d_filterCmd = new ViewFilterAction();
	
	/**
	 * Used only to format cell IDs in the list labels.
	 */
	private ElemEncoder d_encoder;

	/**
	 * Set by update() only when a graph is shown; WriteFileCmd enables export based on whether it
	 * is non-null.
	 */
	private guiPanel d_graphHolder = null;
	private guiPanel d_noDataPanel = null;
	private guiPanel d_errorPanel = null;
	/**
	 * Replaced by a new Graph2 on each update() that plots data; it is not cleared when a message
	 * panel is shown, so it can refer to the last graph built.
	 */
	private Graph2 d_graph = null;
	/**
	 * Manual axis bounds, applied only when the matching auto-range flag is false; the extreme
	 * defaults stand for no chosen bound.
	 */
	private double d_yMin = -Double.MAX_VALUE;
	private double d_yMax = Double.MAX_VALUE;
	private double d_xMin = -Double.MAX_VALUE;
	private double d_xMax = Double.MAX_VALUE;
	private boolean d_abs = false;
	private boolean d_autoRangeX = true;
	private boolean d_autoRangeY = true;
	
	private VariablePanel d_mainDataPanel;
	private JSplitPane d_splitPane;
	private Mode d_mode;
	/**
	 * Chooses between the gradient style and the plain white style in updateGraphStyle().
	 */
	private boolean d_fancy = false;
	
	private Data3D d_dataMesh, d_dataPrintCell;
	private Map<Integer,String> d_names;
	/**
	 * When true the cell list is drawn from the print-cell data rather than the whole mesh.
	 */
	private boolean d_filter;
	
	/**
	 * One row per variable in combo box order, each holding [min, max]; a null in a row means that
	 * axis is auto-ranged for that variable.
	 */
	private Double[][] d_rangesX, d_rangesY;
	
	public CellResultsView2 (Data3D dataM, Data3D dataP,
			Map<Integer,String> cellNames, Mode mode, ElemEncoder encoder)
	{
		d_dataMesh = dataM;
		d_dataPrintCell = dataP;
		d_names = cellNames;
		d_mode = mode;
		d_encoder = encoder;
		
		// Filtering starts on only if at least one print-cell variable has cells; otherwise the
		// filtered list would be empty, so the whole-mesh list is shown.
		d_filter = false;
		for (int m=0; m<d_dataPrintCell.getNumVariables(); ++m) {
			if (d_dataPrintCell.getNumCells(m) > 0) {
				d_filter = true;
				break;
			}
		}
		
		setLayout(new BorderLayout());
		d_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		add(d_splitPane, BorderLayout.CENTER);
		
		// The panel constructor reads d_mode, so it must be set above; d_mainDataPanel is still
		// null here, which makes the panel label itself as primary data.
		d_mainDataPanel = new VariablePanel(d_dataMesh, d_dataPrintCell, "Results Data", Color.BLUE);
		setMainPanel(d_mainDataPanel);
		
		// Sized after the panel exists because the row count comes from its variable combo box;
		// every entry starts null, meaning auto range.
		d_rangesX = new Double[d_mainDataPanel.getVarCombo().getItemCount()][2];
		d_rangesY = new Double[d_mainDataPanel.getVarCombo().getItemCount()][2];
		
		// Rebuild the cell list first, then the graph, so the first selection is plotted at once.
		d_mainDataPanel.update();
		update();
		setVisible(true);
	}
	
	/**
	 * Set the selected variable to show.
	 * @param idx the index of the variable to set.
	 */
	public void setSelectedVar (int idx) {
		// Changing the index fires VarBoxListener, which restores that variable's ranges and
		// redraws.
		d_mainDataPanel.getVarCombo().setSelectedIndex(idx);
	}
	
	/**
	 * Set marker style to use.
	 * @param style is one of the marker style codes.
	 */
	public void setMarkStyle (int style) {
		d_mainDataPanel.setMarkStyle(style);
	}
	
	/**
	 * Select the entry at the given index of the list and scroll to it.
	 * @param time is a 0-based index into the list.
	 */
	public void setSelectedTime (int time) {
		// Selecting the row goes through CellListBox.valueChanged, which records the cell ID and
		// redraws the graph.
		d_mainDataPanel.getList().setSelectedIndex(time);
		d_mainDataPanel.getList().ensureIndexIsVisible(time);
	}
	
	/**
	 * Returns true at the first non-NaN value for the cell across the variable's time steps, and
	 * false if the variable is not in this data set or every value is NaN.
	 */
	private static boolean hasData (Data3D d, int cellID, String varName) {
		int vidx = d.varNameToIndex(varName);
		if (vidx < 0) return false;
		double[] t = d.getTimes(vidx);
		
		for (int i=0; i<t.length; ++i) {
			double val = d.getCellValue(cellID, i, vidx);
			if (!Double.isNaN(val))
				return true;
		}
		return false;
	}
	
	/**
	 * Builds the plotted series for one cell and variable, returning null when neither data set
	 * has a value so that update() shows a message panel instead. NaN gaps split the history into
	 * separate series, so no line is drawn across missing steps.
	 */
	public Series[] mkDataSeries (int markStyle, Color color, 
			String seriesName, boolean abs, int id, String varName) 
	{
		// Prefer the print cell data; fall back to the whole mesh data.
		Data3D d = null;
		int m = -1;
		if (hasData(d_dataPrintCell, id, varName)) {
			d = d_dataPrintCell;
			m = d_dataPrintCell.varNameToIndex(varName);
		}
		else if (hasData(d_dataMesh, id, varName)) {
			d = d_dataMesh;
			m = d_dataMesh.varNameToIndex(varName);
		}
		if ((d == null) || (m < 0)) return null;
		
		double[] t = d.getTimes(m);
		double[] values = d.getCellHistory(id, m);
		// Absolute values are taken before the NaN scan; Math.abs keeps NaN as NaN, so the gaps
		// are unchanged.
		if (abs) {
			for (int i=0; i<values.length; ++i) values[i] = Math.abs(values[i]);
		}
		
		// Indices of the time steps that have a value.
		List<Integer> nonNaN = new ArrayList<>();
		for (int i=0; i<t.length; ++i) {
			if (!Double.isNaN(values[i]))
				nonNaN.add(i);
		}
		
		// Break the data up into contiguous runs of time steps, one
		// series per run.
		int cwGroup = 1, last = -1;
		List<Series> result = new ArrayList<>();
		List<Double> tdata = new ArrayList<>(), vdata = new ArrayList<>();
		for (int ni=0; ni<nonNaN.size(); ++ni) {
			int i = nonNaN.get(ni);
			// A gap exists when the previous kept index is not directly before this one; the size
			// check stops an empty series at the first index.
			if ((last < i-1) && (tdata.size() > 0)) {
				result.add(new Series(tdata, vdata, seriesName, color, markStyle, 0, cwGroup));
				tdata.clear();
				vdata.clear();
			}
			if (Double.isNaN(values[i])) continue;
			tdata.add(t[i]);
			vdata.add(values[i]);
			last = i;
		}

		// Closes the final run, which the loop never emits.
		if (tdata.size() > 0)
			result.add(new Series(tdata, vdata, seriesName, color, markStyle, 0, cwGroup));
		
		return result.toArray(new Series[result.size()]);
	}
	
	private void setMainPanel (guiPanel panel) {
		d_splitPane.setLeftComponent(panel);
	}
	
	private void setGraphPanel (guiPanel panel) {
		// Replacing the right component can move the divider, so its position is saved and put
		// back.
		int pos = d_splitPane.getDividerLocation();
		d_splitPane.setRightComponent(panel);
		d_splitPane.setDividerLocation(pos);
	}
	
	/**
	 * Disposes both data sets and drops the references, then asks the VM to finalize and collect
	 * so their memory can be reclaimed; the view is not meant to be updated after this.
	 */
	public boolean close() {
		d_dataMesh.dispose();
		d_dataMesh = null;
		d_dataPrintCell.dispose();
		d_dataPrintCell = null;
		d_mainDataPanel.close();
		System.runFinalization();
		System.gc();
		return true;
	}
	
	/**
	 * Acts on the current d_graph, so a graph must have been built; the gradient runs vertically
	 * over 480 pixels.
	 */
	public void updateGraphStyle () {
		if (d_fancy) {
			GradientPaint p = new GradientPaint(new Point2D.Double(0,0), new Color(238,243,250), new Point2D.Double(0,480), new Color(186,208,236));
			d_graph.setAreaPaint(p);
			d_graph.setFillColor(new Color(252,232,132).brighter());
			d_graph.setGridColor(new Color(252,232,132).darker());
		}
		else {
			d_graph.setAreaPaint(Color.WHITE);
			d_graph.setFillColor(Color.WHITE);
			d_graph.setGridColor(Color.LIGHT_GRAY);
		}
		d_graph.repaint();
	}
	
	/**
	 * Rebuilds the right side on each call. Checks run in order: no selection panel, no series,
	 * then in WELL mode cells shared with other wells; the first that applies shows a message
	 * panel and returns. Otherwise a new graph gets the stored range flags, the series and the
	 * style.
	 */
	public void update () {
		// Clearing these first means only the panel shown by this call stays non-null, which is
		// what the export command checks.
		d_graphHolder = null;
		d_noDataPanel = null;
		d_errorPanel = null;
		
		if (d_mainDataPanel == null) {
			d_noDataPanel = new NoDataPanel();
			setGraphPanel(d_noDataPanel);
			validate();
			return;
		}
		
		int markStyle = d_mainDataPanel.getMarkStyle();
		Color color = d_mainDataPanel.getColor();
		String seriesName = d_mainDataPanel.getSeriesName();
		int id = d_mainDataPanel.getCellID();
		String varName = d_mainDataPanel.getVarName();
		Series[] res = mkDataSeries(markStyle, color, seriesName, d_abs, id, varName);

		if ((res == null) || (res.length == 0)) {
			// A negative cell ID means the list was empty, so there is no selection rather than no
			// data for a real cell.
			if (d_mainDataPanel.getCurrentCellID() < 0) {
				d_errorPanel = new ErrorPanel("Nothing selected");
				setGraphPanel(d_errorPanel);
			}
			else {
				d_noDataPanel = new NoDataPanel();
				setGraphPanel(d_noDataPanel);				
			}
			validate();
			return;
		}
		
		// Well results from cells shared with other wells are not plotted; the overlap panel lists
		// the other wells instead.
		if (d_mode == Mode.WELL) {
			if (d_dataMesh instanceof WellData3D) {
				WellData3D d = (WellData3D) d_dataMesh;
				Set<Integer> conflicts = d.getConflictingWells(id);
				if ((conflicts != null) && (conflicts.size() > 0)) {
					d_errorPanel = new WellOverlapPanel(id, conflicts, d.getWellIdMap());
					setGraphPanel(d_errorPanel);				
					validate();
					return;
				}
			}
		}
		
		d_graph = new Graph2();
		if (d_mode == Mode.LINE)
			d_graph.setXTitle("Distance (A-B)");
		else 
			d_graph.setXTitle("Time");
		
		if (d_autoRangeX) {
			d_graph.setAutoRangeX(true);
		}
		else {
			d_graph.setAutoRangeX(false);
			d_graph.setRangeX(d_xMin, d_xMax);
		}
		
		if (d_autoRangeY) {
			d_graph.setAutoRangeY(true);
		}
		else {
			d_graph.setAutoRangeY(false);
			d_graph.setRangeY(d_yMin, d_yMax);
		}
		
		d_graphHolder = new guiPanel();
		d_graphHolder.setLayout(new BorderLayout());
		d_graphHolder.add(d_graph, BorderLayout.CENTER);
		setGraphPanel(d_graphHolder);
		
		// Each NaN-free run becomes its own series on the same graph.
		for (int i=0; i<res.length; ++i) {
			d_graph.addSeries(res[i]);
		}
		
		d_graph.setTitle(d_mainDataPanel.getVarName());
		validate();
		updateGraphStyle();
	}
	
	public void update(Document doc) {
	}
	
	private void showMessage (String msg) {
		JOptionPane.showMessageDialog(null, msg, "Message", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private double findMax (double[] values) {
		double max = Double.MIN_VALUE;
		for (int i=0; i<values.length; ++i) {
			if (values[i] > max) max = values[i];
		}
		return max;
	}
	
	private double findMin (double[] values) {
		double min = Double.MAX_VALUE;
		for (int i=0; i<values.length; ++i) {
			if (values[i] < min) min = values[i];
		}
		return min;
	}
	
	/**
	 * This panel lets the user choose the variable, the cell and the
	 * marker style.
	 */
	private class VariablePanel extends guiPanel {
		private Data3D d_dataPrintCell, d_dataWholeMesh;
		private int d_cellID;
		private Color d_color;
		private CellListBox d_listBox;
		/**
		 * Kept in step with the variable combo by VarBoxListener; the list model and the graph use
		 * this name rather than reading the combo.
		 */
		private String d_varName = "";
		private String d_seriesName = "";
		private guiComboBox d_varsBox;
		private guiComboBox d_marker;

		public VariablePanel (Data3D dataM, Data3D dataP, String seriesName, Color color) {
			d_dataPrintCell = dataP;
			d_dataWholeMesh = dataM;
			d_color = color;
			this.setLayout(new GridBagLayout());
			// allVars() reads both data sets, so they are assigned above before this call.
			d_varsBox = new guiComboBox(allVars());
			// With no variables the name stays empty and nothing is selected.
			if (d_varsBox.getModel().getSize() > 0) {
				this.setVarName((String)d_varsBox.getItemAt(0));
				d_varsBox.setSelectedIndex(0);
			}
			// The listener is added after the first selection, so setting the initial variable
			// does not trigger a redraw.
			d_varsBox.addItemListener(new VarBoxListener(this));
			// update() below reads the outer view's data sets and filter flag, which the outer
			// constructor sets before building this panel.
			d_listBox = new CellListBox();
			d_listBox.update();
			JScrollPane scroll = new JScrollPane(d_listBox);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			guiLabel ml = new guiLabel("Mark Style:");
			// Marker style codes as used by the graph.
			d_marker = new guiComboBox(new Integer[] {
					14, 6, 10, 7,
					11, 8, 12, 9, 
					13});
			d_marker.setSelectedItem(7);
			
			// Only the displayed text changes; the items remain Integer codes, which
			// getMarkStyle() casts back.
			d_marker.setRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<? extends Object> list, 
						Object value, int index, boolean isSelected, boolean cellHasFocus) 
				{
					String label;
					switch ((Integer)value) {
					case 14:
						label = "None";
						break;
					case 9:
						label = "Circle";
						break;
					case 13:
						label = "Circle2";
						break;
					case 7:
						label = "Diamond";
						break;
					case 11:
						label = "Diamond2";
						break;
					case 6:
						label = "Square";
						break;
					case 10:
						label = "Square2";
						break;
					case 8:
						label = "Triangle";
						break;
					case 12:
						label = "Triangle2";
						break;
					default:
						assert (false);
						label = "undefined";
						break;
					}
					return super.getListCellRendererComponent(list, label, index,
							isSelected, cellHasFocus);
				}
			});
			d_seriesName = seriesName;
			// Any marker change rebuilds the whole graph with the new style.
			ItemListener li = new ItemListener() {
				public void itemStateChanged(ItemEvent ite) {
					CellResultsView2.this.update();
				}
			};
			d_marker.addItemListener(li);
			int row = 0;			
			
			guiLabel dataLabel = new guiLabel();
			// Only the first panel built for the view sees d_mainDataPanel as null and is labelled
			// as primary data.
			if (d_mainDataPanel == null)
				dataLabel.setText("Primary Data");
			else
				dataLabel.setText("Comparison Data");
			
			String idLabel = "";
			// The label above the list names what its entries stand for in each mode.
			switch (d_mode) {
				case STAT: idLabel = "Region Name:"; break;
				case WELL: idLabel = "Well Name:"; break;
				case LINE: idLabel = "Time"; break;
				case CELL: idLabel = "Cell Name (Id#):"; break;
				case SS: idLabel = "Cell Name (Id#):"; break;
				case CONN: idLabel = "Cell1 -> Cell2 (Conn#)"; break;
			}
			
			// Every component sits in one column; only the scroll pane row takes extra space in
			// both directions.
			GridBagUtil.add(this, dataLabel, 0, row, 1, 1, 12, 12, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.CENTER); ++row;
			GridBagUtil.add(this, new guiLabel("Variable:"), 0, row, 1, 1, 0, 12, 6, 12); ++row;
			GridBagUtil.add(this, d_varsBox, 0, row, 1, 1, 0, 12, 12, 12); ++row;
			GridBagUtil.add(this, new guiLabel(idLabel), 0, row, 1, 1, 0, 12, 6, 12); ++row;
			GridBagUtil.add(this, scroll, 0, row, 1, 1, 0, 12, 12, 12, GridBagConstraints.BOTH, 1.0, 1.0); ++row;
			GridBagUtil.add(this, ml, 0, row, 1, 1, 0, 12, 6, 12); ++row;
			GridBagUtil.add(this, d_marker, 0, row, 1, 1, 0, 12, 6, 12); ++row;
			
			update();
		}
		
		public void close() {
			d_dataPrintCell = null;
			d_dataWholeMesh = null;
		}
		
		/**
		 * Print-cell variables come first, then mesh variables not already listed, so a name in
		 * both appears once at its print-cell position; this order sets the combo indexes used by
		 * the range arrays.
		 */
		private String[] allVars () {
			List<String> all = new ArrayList<>();
			
			for (int m=0; m<d_dataPrintCell.getNumVariables(); ++m) {
				all.add(d_dataPrintCell.varIndexToName(m));
			}
			for (int m=0; m<d_dataWholeMesh.getNumVariables(); ++m) {
				String name = d_dataWholeMesh.varIndexToName(m);
				if (!all.contains(name)) all.add(name);
			}
			
			return all.toArray(new String[all.size()]);
		}
		
		public int getMarkStyle () {
			return (Integer) d_marker.getSelectedItem();
		}
		
		public void setMarkStyle (int style) {
			d_marker.setSelectedItem(style);
		}
		
		public Color getColor () {
			return d_color;
		}
		
		public String getSeriesName () {
			return d_seriesName;
		}
		
		public int getCellID () {
			return d_cellID;
		}
		
		/**
		 * Only the list is rebuilt; callers redraw the graph themselves.
		 */
		public void update () {
			d_listBox.update();
		}
		
		public int getCurrentCellID () {
			return d_cellID;
		}
		
		public void setCurrentCellID (int id) {
			d_cellID = id;
		}
		
		public JList getList () {
			return d_listBox;
		}
		
		private guiComboBox getVarCombo () {
			return d_varsBox;
		}
		
		public String getVarName () {
			return d_varName;
		}
		
		private void setVarName (String name) {
			d_varName = name;
		}

		/**
		 * Lists cell IDs as Integer values and reports the chosen one to the enclosing panel.
		 */
		private class CellListBox extends JList implements ListSelectionListener {
			/**
			 * True while update() rebuilds the model, so selection events then only record the ID
			 * and do not redraw the graph.
			 */
			private boolean d_updating;
			
			public CellListBox () {
				super(new DefaultListModel());
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// Sets the list width from an 18-character prototype rather than from the actual
				// names.
				setPrototypeCellValue("MMMMMMMMMMMMMMMMMM");
				d_updating = false;
				addListSelectionListener(this);
				setCellRenderer(new CellRenderer());
			}
			
			public void valueChanged(ListSelectionEvent lse) {
				// Ignores intermediate events while the user drags, and events with no rows or no
				// selection.
				if (lse.getValueIsAdjusting()) return;
				if (getModel().getSize() <= 0) return;
				Object r = getSelectedValue();
				if (r == null) return;
				int id = (Integer) r;
				VariablePanel.this.setCurrentCellID(id);
				if (!d_updating) CellResultsView2.this.update();
			}
			
			/**
			 * Uses the stored name unless it is missing or blank, then "Cell"; outside LINE mode
			 * the encoded ID is appended in parentheses, as in "Cell (x)" where x is the encoder's
			 * text.
			 */
			private String getCellName (int id) {
				String encodedId = d_encoder.encodeWithZeros(id);
				String name = "Cell";
				if (d_names.containsKey(id)) {
					String str = d_names.get(id);
					if (str.trim().length() > 0)
						name = str;
				}
				
				// LINE results don't show the encoded ID.
				if (d_mode == Mode.LINE) return name;
				
				return name + " (" + encodedId + ")";
			}

			/**
			 * With filtering on, the IDs come from the print-cell data, else from the whole mesh;
			 * if the variable is not in that set, variable 0's IDs are used. IDs are sorted
			 * ascending.
			 */
			private void updateListModel () {
				Data3D d = d_dataMesh;
				if (d_filter) d = d_dataPrintCell;

				int vidx = d.varNameToIndex(d_varName);
				if (vidx < 0) vidx = 0;
				int[] ids = d.getCellIDs(vidx);
				Arrays.sort(ids);
				d_listBox.setModel(new CellListModel(ids));
			}

			/**
			 * Selects the first row, then reselects the previous value when it is still in the new
			 * list.
			 */
			public void update () {
				d_updating = true;
				
				// Save selection id
				Object sel = d_listBox.getSelectedValue();
				
				updateListModel();
				// An empty list takes the combo box width so the panel keeps its size, and the
				// cell ID becomes -1, which update() reports as nothing selected.
				if (d_listBox.getModel().getSize() == 0) {
					d_listBox.setFixedCellWidth(d_varsBox.getPreferredSize().width);
					VariablePanel.this.setCurrentCellID(-1);
				}
				if (d_listBox.getModel().getSize() > 0) {
					d_listBox.setSelectedIndex(0);
				}
				if (sel != null) {
					d_listBox.setSelectedValue(sel, true);
				}
				d_updating = false;
			}
			
			/**
			 * Read-only model over a fixed ID array; listeners are not kept because a new model
			 * replaces it whenever the list changes.
			 */
			private class CellListModel implements ListModel {
				private final int[] d_ids;
				
				public CellListModel (int[] ids) {
					d_ids = ids;
				}

				@Override
				public void addListDataListener(ListDataListener arg0) {
				}

				@Override
				public Object getElementAt(int n) {
					return d_ids[n];
				}

				@Override
				public int getSize() {
					return d_ids.length;
				}
				
				@Override
				public void removeListDataListener(ListDataListener arg0) {
				}
			}
			
			/**
			 * Shows a cell's name in bold when the print-cell data has a value for it under the
			 * current variable.
			 */
			private class CellRenderer extends DefaultListCellRenderer {
				private Font d_bold;
				
				public CellRenderer () {
					d_bold = getFont().deriveFont(Font.BOLD);
				}
				
				public Component getListCellRendererComponent(JList list, 
						Object value, int index, boolean isSelected, 
						boolean cellHasFocus) 
				{
					super.getListCellRendererComponent(list, value, index, 
							isSelected, cellHasFocus);
					
					// Plain strings are shown as they are; every other value is taken as an
					// Integer cell ID.
					if (value instanceof String) {
						String msg = (String) value;
						setText(msg);
					}
					else {
						int id = (Integer) value;
						String name = getCellName(id);
						setText(name);
						String varName = d_mainDataPanel.getVarName();
						if (hasData(d_dataPrintCell, id, varName))
							setFont(d_bold);
					}
					return this;
				}
				
			}
			
		}

	}

	/**
	 * Runs when the variable combo changes; restores that variable's stored axis ranges, then
	 * rebuilds the list and the graph.
	 */
	private class VarBoxListener implements ItemListener {
		private VariablePanel d_owner;
		
		public VarBoxListener (VariablePanel owner) {
			d_owner = owner;
		}
		
		public void itemStateChanged(ItemEvent ie) {
			String varName = (String) d_owner.getVarCombo().getSelectedItem();
			
			// Ignore events that don't change the variable.
			if (theUtil.equal(varName, d_owner.getVarName())) return;
			d_owner.setVarName(varName);
			
			int idx = d_owner.getVarCombo().getSelectedIndex();
			
			// A null bound maps back to the extreme default, and either missing bound turns auto
			// range on for that axis.
			d_yMin = (d_rangesY[idx][0] != null) ? d_rangesY[idx][0] : -Double.MAX_VALUE;
			d_yMax = (d_rangesY[idx][1] != null) ? d_rangesY[idx][1] : Double.MAX_VALUE;
			d_xMin = (d_rangesX[idx][0] != null) ? d_rangesX[idx][0] : -Double.MAX_VALUE;
			d_xMax = (d_rangesX[idx][1] != null) ? d_rangesX[idx][1] : Double.MAX_VALUE;
			d_autoRangeY = (d_rangesY[idx][0] == null) || (d_rangesY[idx][1] == null);
			d_autoRangeX = (d_rangesX[idx][0] == null) || (d_rangesX[idx][1] == null);			
			
			// The list is rebuilt before the graph, so the graph uses the cell selected in the new
			// list.
			d_mainDataPanel.update();
			CellResultsView2.this.update();
		}
	}
	
	/**
	 * Names the well and each well in the conflict set, looked up in the ID-to-name map.
	 */
	private class WellOverlapPanel extends guiPanel {
		public WellOverlapPanel (int wellID, Set<Integer> conflicts, Map<Integer,String> wellNames) {
			setLayout(new GridBagLayout());
			setAlignmentX(0.5f);
			guiPanel p = new guiPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			p.add(Box.createVerticalGlue());
			guiLabel title = new guiLabel(String.format("GOFT data for well %s is not valid because cells are shared with the following other wells:",
					wellNames.get(wellID)));
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			p.add(title);
			for (Integer other : conflicts) {
				int otherID = other;
				p.add(new guiLabel(wellNames.get(otherID)));
			}
			p.add(new guiLabel("You can manually access the data by opening the TOUGH2 output file and going to the GENERATION RATE table printed at the end of each time step."));
			p.add(Box.createVerticalGlue());
			// Glue on each side of the text block keeps it centred horizontally.
			add(Box.createHorizontalGlue());
			add(p);
			add(Box.createHorizontalGlue());
		}
	}
	
	private class NoDataPanel extends ErrorPanel {
		public NoDataPanel () {
			super("No data exists for the selected variable.  Please change one of these selections.");
		}
	}
	
	/**
	 * Base for message panels; a GridBagLayout with a single cell centres the label in the
	 * available area.
	 */
	private class ErrorPanel extends guiPanel {
		public ErrorPanel (String msg) {
			this.setLayout(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();
			gc.weightx = 0;
			gc.weighty = 0;
			gc.gridx = 0;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor=GridBagConstraints.CENTER;
			add(new guiLabel(msg), gc);
		}
		
	} 
	
	public WriteFileCmd getWriteFileCmd () {
		return d_writeFileCmd;
	}
	
	/**
	 * The menu item reads "Show All", so a checked item means the filter is off.
	 */
	private class ViewFilterAction extends AbstractAction {
		private JCheckBoxMenuItem d_ckItem;
		
		public ViewFilterAction () {
			super("Show All");
		}

		/**
		 * Must be called before the action runs, since actionPerformed reads the check box; it
		 * also syncs the item with the current filter state.
		 */
		public void setCheckBoxItem (JCheckBoxMenuItem ck) {
			d_ckItem = ck;
			d_ckItem.setSelected(!d_filter);
		}
		
		/**
		 * The list is rebuilt first so the graph uses a cell from the new list.
		 */
		public void actionPerformed(ActionEvent e) {
			assert (d_ckItem != null);
			d_filter = !d_ckItem.isSelected();
			d_mainDataPanel.update();
			CellResultsView2.this.update();
		}
	}
	
	private class ViewGraphColorAction extends AbstractAction {
		public ViewGraphColorAction () {
			super("Toggle Color");
		}
		
		public void actionPerformed (ActionEvent e) {
			d_fancy = !d_fancy;
			updateGraphStyle();
		}
	}
	
	
	/**
	 * Exports every variable of both data sets for the current cell as CSV, one row per distinct
	 * time and one column per merged variable.
	 */
	private class WriteFileCmd extends AbstractCommand {
		private boolean d_enabled;
		
		public WriteFileCmd() {
			super("Export Data...", "thunderheadeng/gui/graphics/Export16.gif");
			d_enabled = false;
		}

		public boolean isEnabled() {
			return d_enabled;
		}

		/**
		 * Export is offered only while a graph is on screen.
		 */
		public void updateStatus() {
			d_enabled = d_graphHolder != null;
		}

		public void execute() {
			int id = d_mainDataPanel.getCurrentCellID();
			
			FilenameManager fm = ObvaLio.instance().getFilenameManager();
			File defFile = null;
			
			// The default file name is built only when the sim file name ends in ".sim"; for
			// example "case.sim" in CELL mode with cell ID 41 gives "case_CELL_42.csv", since the
			// ID is written plus one.
			String simFilename = fm.getFilename("sim");
			if (simFilename != null && simFilename.endsWith(".sim")) {
				String resName = simFilename.substring(0, simFilename.lastIndexOf('.'));
				String p = String.format("%s_%s_%s.csv", resName, d_mode.toString(), id+1);
				defFile = new File(p);
			}

			guiFileChooser chooser = fm.getFileChooser("Export Results Data", defFile, 
					new String[] { "csv", "CSV File (Comma Separated)" });
			if (chooser.showSaveDialog(CellResultsView2.this) != JFileChooser.APPROVE_OPTION)
				return;
			
			// The PrintStream flushes on each println and is closed by try-with-resources.
			try (PrintStream out = new PrintStream(new BufferedOutputStream(
					new FileOutputStream(chooser.getFilename())), true)) {
				// Mapping: time -> [col 1 value, col 2 value, col 3, etc...]
				SortedMap<Double, Double[]> data = new TreeMap<>();
				Data3D[] ds = new Data3D[] { d_dataPrintCell, d_dataMesh };
				ExportUtil.Data3DMergeInfo merge = ExportUtil.createMergeMap(ds);
				
				List<String> header = new ArrayList<>();
				header.add(d_mode == Mode.LINE ? "Dist (A-B)" : "Time (s)");
				header.addAll(merge.colnames);
				
				// Column names are quoted and passed through fixHtmlSup before being joined with
				// ", ".
				out.println(header.stream()
					.map(n -> "\"" + ExportUtil.fixHtmlSup(n) + "\"")
					.collect(Collectors.joining(", ")));
				
				// First collect the data, so time can be inserted as needed.
				for (Data3D d : ds) {
					for (int vid=0; vid < d.getNumVariables(); ++vid) {
						double [] times = d.getTimes(vid);
						double [] values = d.getCellHistory(id, vid);
						
						for (int i=0; i<times.length; ++i) {
							double time = times[i];
							double value = values[i];
							
							Double[] record = null;
							if (!data.containsKey(time)) {
								// A new row has one slot per merged column, each null until
								// filled.
								record = new Double[merge.colnames.size()];
								data.put(time, record);
							} else {
								record = data.get(time);
							}
							
							// The merge map gives the column for each (data set, variable index)
							// pair; a pair with no column aborts with an Error.
							Integer col = merge.map.get(new Pair<>(d, vid));
							if (col == null) throw new Error("Invalid merge info.");
							
							// Values are stored as read, NaN included; only slots never filled
							// stay null.
							record[col] = value;
						}						
					}
				}
				
				// Print the data
				for (Map.Entry<Double, Double[]> entry : data.entrySet()) {
					List<Double> line = new ArrayList<>();
					line.add(entry.getKey());
					line.addAll(Arrays.asList(entry.getValue()));
					
					out.println(line.stream()
							.map(x -> (x != null) ? ExportUtil.fmtEn.apply(x) : "")
							.collect(Collectors.joining(", ")));
				}				
			} catch (IOException e) {
				e.printStackTrace();
				showMessage("Error exporting data.");
			}
		}
	}
	
	public ABSCmd getABSCmd () {
		return d_ABSCmd;
	}
	
	public RangeCmd getRangeCmd () {
		return d_rangeCmd;
	}
	
	public Action getColorCmd () {
		return d_colorCmd;
	}
	
	public Action getFilterCmd (JCheckBoxMenuItem ck) {
		d_filterCmd.setCheckBoxItem(ck);
		return d_filterCmd;
	}
	
	/**
	 * Picks the list label, the x-axis title (distance for LINE, time otherwise), whether list
	 * names show the encoded ID, and whether the well-overlap check runs.
	 */
	public static enum Mode {
		SS, CELL, CONN, LINE, WELL, STAT
	};
	
	/**
	 * Toggles plotting of absolute values and redraws; isSelected reports the current state.
	 */
	private class ABSCmd extends AbstractCommand {
		public ABSCmd () {
			super("Plot Absolute Values", null);
		}

		public boolean isSelected() {
			return d_abs;
		}

		public void execute () {
			d_abs = !d_abs;
			CellResultsView2.this.update();
		}
	}
	
	/**
	 * Opens the range dialog and, on OK, stores the chosen ranges under the current variable index
	 * so they come back when that variable is selected again.
	 */
	private class RangeCmd extends AbstractCommand {
		public RangeCmd () {
			super("Range...", "");
		}
		
		public void execute () {
			CellResultsRangeDialog dlg = 
				new CellResultsRangeDialog(Application.getApp().getActiveFrame());
			// The dialog starts from the graph's current ranges, even in auto mode, once a graph
			// has been built; otherwise it starts from the stored ranges.
			if (d_graph != null) {
				d_xMax = d_graph.getMaxX();
				d_xMin = d_graph.getMinX();
			}
			dlg.setXrange(d_xMin, d_xMax);
			dlg.setAutoRangeX(d_autoRangeX);
			
			if (d_graph != null) {
				d_yMax = d_graph.getMaxY();
				d_yMin = d_graph.getMinY();
			}
			dlg.setYrange(d_yMin, d_yMax);
			dlg.setAutoRangeY(d_autoRangeY);
			
			if (dlg.doModal()) {
				d_autoRangeX = dlg.getAutoRangeX();
				d_autoRangeY = dlg.getAutoRangeY();
				d_xMax = dlg.getMaxX();
				d_xMin = dlg.getMinX();
				d_yMax = dlg.getMaxY();
				d_yMin = dlg.getMinY();
				
				int varid = d_mainDataPanel.getVarCombo().getSelectedIndex();
				// Auto mode stores nulls so VarBoxListener switches auto range back on for this
				// variable.
				d_rangesX[varid][0] = d_autoRangeX ? null : d_xMin;
				d_rangesX[varid][1] = d_autoRangeX ? null : d_xMax;
				d_rangesY[varid][0] = d_autoRangeY ? null : d_yMin;
				d_rangesY[varid][1] = d_autoRangeY ? null : d_yMax;
				
				CellResultsView2.this.update();
			}
		}
	}

}
