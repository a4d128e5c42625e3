/*
 * Shows the time history of one variable for one selected cell (or connection) as a graph. A
 * left-hand panel picks the variable, the cell and the mark style, and an optional second panel
 * overlays the same kind of history read from a comparison file. Each panel wraps its data in a
 * CellFilter whose mode is the view-wide d_filterMode. Any list, combo or command change ends in
 * update, which discards the previous right-hand component and builds a fresh graph, a "no data"
 * panel or an error panel in grid column 2. The commands returned by the getters share the view's
 * fields: the absolute-value flag, the axis bounds with their auto-range flags, and per-variable
 * saved bounds that RangeCmd writes and VarBoxListener reads back.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.results.CellFilter;
import obvalio.results.CellResultsTetrad;
import obvalio.results.Data3D;

import thunderheadeng.gui.AbstractCommand;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.Graph;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.Series;
import thunderheadeng.gui.View;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class CellResultsView extends JPanel implements View {
	/**
	 * Commands are built once per view and handed out by the getters below, so callers always get
	 * the same instances, whose state reflects this view's fields.
	 */
	private OpenCompareFileCmd d_openCompareFileCmd = new OpenCompareFileCmd();
	private CloseCompareFileCmd d_closeCompareFileCmd = new CloseCompareFileCmd();
	private ABSCmd d_ABSCmd = new ABSCmd();
	private WriteFileCmd d_writeFileCmd = new WriteFileCmd();
	private RangeCmd d_rangeCmd = new RangeCmd();
	private ViewFilterAction d_allCellsAction;
	private ViewFilterAction d_npCellsAction;

	/**
	 * Passed to update by every event handler; update itself does not read its argument.
	 */
	private ObvaLioDoc d_doc;
	private Attributes d_attr;

	private guiPanel d_graphHolder = null;
	private guiPanel d_noDataPanel = null;
	private guiPanel d_errorPanel = null;
	private Graph d_graph = null;
	/**
	 * Axis bounds start at plus and minus Double.MAX_VALUE until RangeCmd or VarBoxListener sets
	 * them, and are handed to each new graph together with the auto-range flags.
	 */
	private double d_yMin = -Double.MAX_VALUE, d_yMax = Double.MAX_VALUE;
	private double d_xMin = -Double.MAX_VALUE, d_xMax = Double.MAX_VALUE;
	/**
	 * When true, both plotted series have Math.abs applied to every sample.
	 */
	private boolean d_abs = false;
	private boolean d_autoRangeX = true, d_autoRangeY = true;
	/**
	 * One of the CellFilter mode constants, shared by both panels, which push it into their
	 * filters in VariablePanel.update.
	 */
	private int d_filterMode;

	private VariablePanel d_mainDataPanel;
	private VariablePanel d_compDataPanel;

	// cell mode vs. connection mode
	public static final int CELL_MODE = 1;
	public static final int CONN_MODE = 2;
	/**
	 * CELL_MODE or CONN_MODE; picks the initial filter mode and the heading above the cell list.
	 */
	private int d_mode;

	private java.util.Map<Integer, String> d_nameMap = null;
	/**
	 * Saved bounds per variable, indexed by the primary combo's selected index, with [0] the
	 * minimum and [1] the maximum; null means that axis is auto-ranged for that variable.
	 */
	private Double[][] d_rangesX, d_rangesY;

	private static final Color COLOR_PRIMARY = Color.blue;
	private static final Color COLOR_COMPARE = Color.red;

	public CellResultsView(ObvaLioDoc doc, Data3D resultSet, int mode,
			java.util.Map<Integer, String> nameMap) {
		setLayout(new GridBagLayout());
		d_doc = doc;
		d_mode = mode;
		d_attr = doc.getDefaultAttributes();

		// Cell mode starts by listing only named and printed cells; connection mode lists all of
		// them.
		if (d_mode == CELL_MODE) {
			d_filterMode = CellFilter.NAMED_PRINTED;
		} else {
			d_filterMode = CellFilter.ALL;
		}

		d_allCellsAction = new ViewFilterAction("All Cells", CellFilter.ALL);
		d_npCellsAction = new ViewFilterAction("Printed and Named Cells",
				CellFilter.NAMED_PRINTED);

		CellFilter filteredData = new CellFilter(resultSet, d_filterMode);
		// d_mainDataPanel is still null while this constructor runs, which is how the new panel
		// titles itself Primary Data.
		d_mainDataPanel = new VariablePanel(filteredData, "Primary Data",
				COLOR_PRIMARY, nameMap);
		addMainPanel(d_mainDataPanel);
		// One row per variable in the primary combo, each holding two null bounds, so every
		// variable starts auto-ranged.
		d_rangesX = new Double[d_mainDataPanel.getVarCombo().getItemCount()][2];
		d_rangesY = new Double[d_mainDataPanel.getVarCombo().getItemCount()][2];

		// The panel already filled its list in its own constructor; this repeats that under the
		// current mode and then draws the first graph.
		updateFilter();
		setVisible(true);
	}

	/**
	 * Gives the primary list a renderer built on the new map and rebuilds both panels' lists; the
	 * comparison panel keeps the renderer built from its own file's name map.
	 */
	public void setNameMap(java.util.Map<Integer, String> nameMap) {
		d_nameMap = nameMap;
		d_mainDataPanel.d_listBox.setCellRenderer(d_mainDataPanel.d_listBox.new CellRenderer(
				nameMap, d_mainDataPanel.getColor()));
		d_mainDataPanel.update();
		if (d_compDataPanel != null) {
			d_compDataPanel.update();
		}
	}

	/**
	 * Returns true at the first NaN; an empty array gives false.
	 */
	private static boolean anyNaN(double[] array) {
		for (double d : array) {
			if (Double.isNaN(d)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the time axis or the cell history is absent or any history sample is NaN;
	 * callers treat null as nothing to plot. For example, a history of {1.0, -2.5} with d_abs true
	 * becomes {1.0, 2.5} before the series is built.
	 */
	public static Series mkDataSeries(Data3D resultSet, int markStyle,
			Color lineColor, String seriesName, boolean d_abs, int cellID,
			int varIndex) {
		double[] x = resultSet.getTimes(varIndex);
		double[] y = resultSet.getCellHistory(cellID, varIndex);

		if (x == null) {
			return null;
		} else if (y == null) {
			return null;
		} else if (anyNaN(y)) {
			return null;
		}

		// Math.abs is applied in place to the array that getCellHistory returned.
		if (d_abs) {
			for (int index = 0; index < y.length; index++) {
				y[index] = Math.abs(y[index]);
			}
		}
		Series s = new Series(x, y, seriesName, lineColor, markStyle, 0, 1);

		return s;
	}

	/**
	 * Column 0 holds the primary panel, column 1 the comparison panel and column 2 the graph or a
	 * message. Only column 2 has weight and fills both ways; the side panels fill vertically only.
	 */
	private void addMainPanel(guiPanel customPanel) {
		GridBagUtil.add(this, customPanel, 0, 0, 1, 1, 0, 0, 0, 0,
				GridBagConstraints.VERTICAL, 0.0, 0.0);
	}

	private void addCompPanel(guiPanel customPanel) {
		GridBagUtil.add(this, customPanel, 1, 0, 1, 1, 0, 0, 0, 0,
				GridBagConstraints.VERTICAL, 0.0, 0.0);
	}

	private void addGraphPanel(guiPanel customPanel) {
		GridBagUtil.add(this, customPanel, 2, 0, 1, 1, 0, 0, 0, 0,
				GridBagConstraints.BOTH, 1.0, 1.0);
	}

	/**
	 * There is nothing to release, so the view always agrees to close.
	 */
	public boolean close() {
		return true;
	}

	/**
	 * Rebuilds the right-hand area on every call. The three removals clear whichever of graph,
	 * no-data or error panel the previous call added, so column 2 never holds two components.
	 */
	public void update(Document doc) {
		if (d_graphHolder != null) {
			remove(d_graphHolder);
			d_graphHolder = null;
		}
		if (d_noDataPanel != null) {
			remove(d_noDataPanel);
			d_noDataPanel = null;
		}
		if (d_errorPanel != null) {
			remove(d_errorPanel);
			d_errorPanel = null;
		}
		if (d_mainDataPanel == null) {
			d_noDataPanel = new NoDataPanel();
			addGraphPanel(d_noDataPanel);
			validate();
			return;
		} else {
			Data3D resultSet = d_mainDataPanel.getResultSet();
			int markStyle = d_mainDataPanel.getMarkStyle();
			Color lineColor = d_mainDataPanel.getColor();
			String seriesName = d_mainDataPanel.getSeriesName();
			int cellID = d_mainDataPanel.getCellID();
			// The variable index comes from the panel's selected name, looked up in that panel's
			// own filter.
			int varIndex = resultSet.varNameToIndex(d_mainDataPanel
					.getVarName());

			Series primary = mkDataSeries(resultSet, markStyle, lineColor,
					seriesName, d_abs, cellID, varIndex);

			// With no series, a negative current cell id is reported as Nothing Selected, and any
			// other id means the chosen cell has no usable history. In this case d_graph keeps the
			// graph from the last successful rebuild.
			if (primary == null) {
				if (d_mainDataPanel.getCurrentCellID() < 0) {
					d_errorPanel = new ErrorPanel("Nothing Selected");
					addGraphPanel(d_errorPanel);
				} else {
					d_noDataPanel = new NoDataPanel();
					addGraphPanel(d_noDataPanel);
				}
				validate();
				return;
			}

			// A new Graph is made on each rebuild, so the bounds and auto-range flags are
			// reapplied from the view's fields every time.
			d_graph = new Graph();
			d_graph.setXTitle("Time");

			d_graph.setAutoRangeX(d_autoRangeX);
			d_graph.setRangeX(d_xMin, d_xMax);

			d_graph.setAutoRangeY(d_autoRangeY);
			d_graph.setRangeY(d_yMin, d_yMax);

			d_graphHolder = new guiPanel();
			d_graphHolder.setLayout(new BorderLayout());
			d_graphHolder.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(3, 3, 2, 2),
					BorderFactory.createEtchedBorder()));
			d_graphHolder.add(d_graph, BorderLayout.CENTER);

			addGraphPanel(d_graphHolder);

			d_graph.addSeries(primary);
			d_graph.setTitle(d_mainDataPanel.getVarName());

			// The comparison series is overlaid only when its own panel's cell and variable yield
			// data; a null there leaves the primary plot alone, with no message.
			if (d_compDataPanel != null) {
				Data3D primary2 = d_compDataPanel.getResultSet();
				int markStyle2 = d_compDataPanel.getMarkStyle();
				Color lineColor2 = d_compDataPanel.getColor();
				String seriesName2 = d_compDataPanel.getSeriesName();
				int cellID2 = d_compDataPanel.getCellID();
				int varIndex2 = primary2.varNameToIndex(d_compDataPanel
						.getVarName());

				Series compare = mkDataSeries(primary2, markStyle2, lineColor2,
						seriesName2, d_abs, cellID2, varIndex2);

				if (compare != null) {
					d_graph.addSeries(compare);
				}
			}

			validate();
		}
	}

	/**
	 * Pushes the current filter mode into the primary panel's list before redrawing; used after
	 * the mode changes.
	 */
	private void updateFilter() {
		d_mainDataPanel.update();
		this.update(d_doc);
	}

	private void showMessage(String message) {
		JOptionPane.showMessageDialog(null, message, "Message",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Scans from Double.MIN_VALUE as the starting value, which an empty array returns unchanged;
	 * {2, 5, 3} gives 5.
	 */
	private double findMax(double[] array) {
		double ans = Double.MIN_VALUE;
		for (int i = 0; i < array.length; i++) {
			if (array[i] > ans)
				ans = array[i];
		}
		return ans;
	}

	/**
	 * Scans from Double.MAX_VALUE as the starting value, which an empty array returns unchanged;
	 * {4, 1, 3} gives 1.
	 */
	private double findMin(double[] array) {
		double ans = Double.MAX_VALUE;
		for (int i = 0; i < array.length; i++) {
			if (array[i] < ans)
				ans = array[i];
		}
		return ans;
	}

	/**
	 * Export is enabled only when the last updateStatus call saw a graph holder, that is, when the
	 * latest update drew a series rather than a message panel.
	 */
	private class WriteFileCmd extends AbstractCommand {
		private boolean d_enabled = false;

		public WriteFileCmd() {
			super("Export Data...", "thunderheadeng/gui/graphics/Export16.gif");
		}

		public boolean isEnabled() {
			return d_enabled;
		}

		public void updateStatus() {
			d_enabled = (d_graphHolder != null);
		}

		public void execute() {
			// The combo index serves as the variable index because the combo was filled from
			// varIndexToName in index order.
			int varIndex = d_mainDataPanel.getVarCombo().getSelectedIndex();
			CellResultsExportDialog dialog = new CellResultsExportDialog(
					Application.getApp().getActiveFrame(),
					d_mainDataPanel.getCurrentCellID(),
					d_mainDataPanel.getResultSet(), varIndex);
			dialog.doModal();
		}
	}

	public WriteFileCmd getWriteFileCmd() {
		return d_writeFileCmd;
	}

	public OpenCompareFileCmd getOpenCompareFileCmd() {
		return d_openCompareFileCmd;
	}

	public CloseCompareFileCmd getCloseCompareFileCmd() {
		return d_closeCompareFileCmd;
	}

	public ABSCmd getABSCmd() {
		return d_ABSCmd;
	}

	public RangeCmd getRangeCmd() {
		return d_rangeCmd;
	}

	public ViewFilterAction getAllCellsAction() {
		return d_allCellsAction;
	}

	public ViewFilterAction getNamedPrintedCellsAction() {
		return d_npCellsAction;
	}

	private class OpenCompareFileCmd extends AbstractCommand {
		public OpenCompareFileCmd() {
			super("Open Compare File...",
					"thunderheadeng/gui/graphics/Open16.gif");
		}

		public void execute() {
			guiFileChooser chooser = new guiFileChooser();
			int rc = chooser.showOpenDialog(Application.getApp()
					.getActiveFrame());
			if (rc == JFileChooser.APPROVE_OPTION) {
				// Any existing comparison panel is removed first, so column 1 holds at most one
				// panel. If reading the new file then fails, the view is left with no comparison
				// at all.
				getCloseCompareFileCmd().execute();

				try {
					CellResultsTetrad tetrad = new CellResultsTetrad(chooser
							.getFilename());
					Data3D results = tetrad.readData();
					CellFilter filteredData = new CellFilter(results,
							d_filterMode);

					// d_mainDataPanel is set by now, so this panel titles itself Comparison Data;
					// its list labels come from the name map read from the file.
					d_compDataPanel = new VariablePanel(filteredData,
							"Comparison Data", COLOR_COMPARE, tetrad
									.getNameMap());
					addCompPanel(d_compDataPanel);
					update(d_doc);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Enabled only while a comparison panel exists; execute removes it from column 1 and redraws
	 * with the primary series alone.
	 */
	private class CloseCompareFileCmd extends AbstractCommand {
		public CloseCompareFileCmd() {
			super("Close Compare File", null);
		}

		public boolean isEnabled() {
			return (d_compDataPanel != null);
		}

		public void execute() {
			if (d_compDataPanel != null) {
				remove(d_compDataPanel);
				d_compDataPanel = null;
				update(d_doc);
			}
		}
	}

	/**
	 * Each action carries one CellFilter mode. Choosing the mode already in force does nothing;
	 * otherwise the view-wide mode changes, and the primary list is refreshed and redrawn.
	 */
	private class ViewFilterAction extends AbstractAction {
		/**
		 * Shadows the view's d_mode; here it holds a filter mode, not CELL_MODE or CONN_MODE.
		 */
		private int d_mode;

		public ViewFilterAction(String label, int mode) {
			super(label);
			d_mode = mode;
		}

		public void actionPerformed(ActionEvent e) {
			if (d_filterMode != d_mode) {
				d_filterMode = d_mode;
				updateFilter();
			}
		}
	}

	/**
	 * Toggles absolute-value plotting and redraws at once; isSelected reports the flag so a toggle
	 * control can show the current state.
	 */
	private class ABSCmd extends AbstractCommand {
		public ABSCmd() {
			super("Plot Absolute Values", null);
		}

		public boolean isSelected() {
			return d_abs;
		}

		public void execute() {
			d_abs = !d_abs;
			update(d_doc);
		}
	}

	private class RangeCmd extends AbstractCommand {
		public RangeCmd() {
			super("Range...", "");
		}

		public void execute() {
			Application app = Application.getApp();
			CellResultsRangeDialog dialog = new CellResultsRangeDialog(app
					.getActiveFrame());
			// When a graph exists, its actual bounds overwrite the stored ones and pre-fill the
			// dialog. Otherwise the stored bounds are used, which start at plus and minus
			// Double.MAX_VALUE.
			if (d_graph != null) {
				d_xMax = d_graph.getMaxX();
				d_xMin = d_graph.getMinX();
			}
			dialog.setXrange(d_xMin, d_xMax);
			dialog.setAutoRangeX(d_autoRangeX);

			if (d_graph != null) {
				d_yMax = d_graph.getMaxY();
				d_yMin = d_graph.getMinY();
			}
			dialog.setYrange(d_yMin, d_yMax);
			dialog.setAutoRangeY(d_autoRangeY);

			// Only an accepted dialog changes the flags; cancelling still leaves the bounds copied
			// from the graph above in the fields.
			if (dialog.doModal()) {
				d_autoRangeX = dialog.getAutoRangeX();
				d_autoRangeY = dialog.getAutoRangeY();

				d_xMax = dialog.getMaxX();
				d_xMin = dialog.getMinX();

				d_yMax = dialog.getMaxY();
				d_yMin = dialog.getMinY();
				int varIndex = d_mainDataPanel.getVarCombo()
						.getSelectedIndex();
				// Bounds are remembered per variable so that VarBoxListener can restore them when
				// that variable is chosen again; an auto-ranged axis stores null at both ends.
				d_rangesX[varIndex][0] = (d_autoRangeX) ? null : (Double) d_xMin;
				d_rangesX[varIndex][1] = (d_autoRangeX) ? null : (Double) d_xMax;

				d_rangesY[varIndex][0] = (d_autoRangeY) ? null : (Double) d_yMin;
				d_rangesY[varIndex][1] = (d_autoRangeY) ? null : (Double) d_yMax;
				update(d_doc);
			}
		}
	}

	/**
	 * Fills column 2 with one centered message, framed by the same empty-plus-etched border as the
	 * graph holder.
	 */
	private class ErrorPanel extends guiPanel {
		public ErrorPanel(String msg) {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(3, 3, 2, 2), BorderFactory
					.createEtchedBorder()));
			GridBagConstraints constraint = new GridBagConstraints();
			constraint.weightx = 0.0;
			constraint.weighty = 0.0;
			constraint.gridx = 0;
			constraint.gridy = 0;
			constraint.fill = GridBagConstraints.BOTH;
			constraint.anchor = GridBagConstraints.CENTER;
			add(new guiLabel(msg), constraint);
		}
	}

	/**
	 * Same layout as ErrorPanel with a fixed text; update shows it when a cell is selected but its
	 * series could not be built.
	 */
	private class NoDataPanel extends guiPanel {
		public NoDataPanel() {
			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(3, 3, 2, 2), BorderFactory
					.createEtchedBorder()));
			GridBagConstraints constraint = new GridBagConstraints();
			constraint.weightx = 0.0;
			constraint.weighty = 0.0;
			constraint.gridx = 0;
			constraint.gridy = 0;
			constraint.fill = GridBagConstraints.BOTH;
			constraint.anchor = GridBagConstraints.CENTER;
			add(new guiLabel("No data exists for the current selection."),
					constraint);
		}
	}

	/**
	 * Controls for one data source: a variable combo, a cell list and a mark-style combo stacked
	 * in one column. It holds the CellFilter it was given and reapplies the view's filter mode to
	 * it on each update. Its selections reach the graph through getVarName, getCellID and
	 * getMarkStyle.
	 */
	private class VariablePanel extends guiPanel {
		/**
		 * Last cell id picked in the list. It stays 0 until a selection is made and keeps its old
		 * value when the list is empty.
		 */
		private int d_cellID;
		private Color d_color;
		private CellListBox d_listBox;
		private String d_varName = "";
		private String d_seriesName = "";
		private CellFilter d_results;
		private guiComboBox d_varsBox;
		private guiComboBox d_marker;

		public VariablePanel(CellFilter results, String seriesName,
				Color baseColor, java.util.Map<Integer, String> nameMap) {
			d_color = baseColor;
			d_results = results;

			setLayout(new GridBagLayout());
			setBorder(BorderFactory.createCompoundBorder(BorderFactory
					.createEmptyBorder(3, 3, 2, 2), BorderFactory
					.createEtchedBorder()));

			// Combo items follow variable index order, which WriteFileCmd and RangeCmd rely on
			// when they treat the selected index as a variable index.
			int nVariables = d_results.getNumVariables();
			String[] varArray = new String[nVariables];
			for (int varIndex = 0; varIndex < nVariables; varIndex++) {
				varArray[varIndex] = d_results.varIndexToName(varIndex);
			}

			d_varsBox = new guiComboBox(varArray);
			if (d_varsBox.getMaximumRowCount() > 0) {
				setVarName((String) d_varsBox.getItemAt(0));
				d_varsBox.setSelectedIndex(0);
			}

			// The listener is added after the initial selection, so choosing the first variable
			// here does not trigger a redraw.
			d_varsBox.addItemListener(new VarBoxListener(this));

			d_listBox = new CellListBox(nameMap, d_color);

			JScrollPane scroller = new JScrollPane(d_listBox);
			scroller
					.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scroller
					.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			guiLabel d_markLabel = new guiLabel("Mark Style:");
			// mark style ids as used by Series
			d_marker = new guiComboBox(new Integer[] { 14, 6, 10, 7, 11, 8,
					12, 9, 13 });
			// Starts on 7, which the renderer below shows as Diamond.
			d_marker.setSelectedItem(7);
			// Shows each mark id by its label, for example 14 as None; the stored item stays the
			// Integer id that getMarkStyle returns.
			d_marker.setRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					String s;
					switch (((Integer) value).intValue()) {
					case 14:
						s = "None";
						break;
					case 6:
						s = "Square";
						break;
					case 10:
						s = "Square2";
						break;
					case 7:
						s = "Diamond";
						break;
					case 11:
						s = "Diamond2";
						break;
					case 8:
						s = "Triangle";
						break;
					case 12:
						s = "Triangle2";
						break;
					case 9:
						s = "Circle";
						break;
					case 13:
						s = "Circle2";
						break;
					default:
						assert false;
						s = "undefined";
					}
					return super.getListCellRendererComponent(list, s, index,
							isSelected, cellHasFocus);
				}
			});

			d_seriesName = seriesName;

			// A JComboBox change reports both the deselected and the newly selected item, so one
			// mark change redraws twice.
			ItemListener markListener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					CellResultsView.this.update(d_doc);
				}
			};

			d_marker.addItemListener(markListener);

			guiLabel title = new guiLabel();
			// The title depends on whether the view already has a primary panel, not on the
			// seriesName argument.
			if (d_mainDataPanel == null) {
				title.setText("Primary Data");
			} else {
				title.setText("Comparison Data");
			}

			GridBagUtil.add(this, title, 0, 0, 1, 1, 12, 12, 12, 12, 0, 0.0,
					0.0, GridBagConstraints.CENTER);

			GridBagUtil.add(this, new guiLabel("Variable:"), 0, 1, 1, 1, 0,
					12, 6, 12);

			GridBagUtil.add(this, d_varsBox, 0, 2, 1, 1, 0, 12, 12, 12);

			// The heading follows the view's mode and matches the renderer's output: a name
			// followed by the id in parentheses.
			String cellIdStr = (d_mode == CELL_MODE) ? "Name (Id#):"
					: "Cell1 -> Cell2 (Conn#)";

			GridBagUtil.add(this, new guiLabel(cellIdStr), 0, 3, 1, 1, 0, 12,
					6, 12);

			// Only the list row has weight, so it takes up the panel's spare height.
			GridBagUtil.add(this, scroller, 0, 4, 1, 1, 0, 12, 12, 12,
					GridBagConstraints.BOTH, 1.0, 1.0);

			GridBagUtil.add(this, d_markLabel, 0, 5, 1, 1, 0, 12, 6, 12);

			GridBagUtil.add(this, d_marker, 0, 6, 1, 1, 0, 12, 6, 12);

			// Fills the cell list for the first variable under the current filter mode; the
			// selection this makes sets the cell id without a redraw.
			update();
		}

		private guiComboBox getVarCombo() {
			return d_varsBox;
		}

		public int getMarkStyle() {
			Object s = d_marker.getSelectedItem();
			return ((Integer) s).intValue();
		}

		public Color getColor() {
			return d_color;
		}

		public String getSeriesName() {
			return d_seriesName;
		}

		/**
		 * getCellID and getCurrentCellID return the same field.
		 */
		public int getCellID() {
			return d_cellID;
		}

		/**
		 * The mode must be set on the filter before the list asks it for cell ids.
		 */
		public void update() {
			d_results.setMode(d_filterMode);
			d_listBox.update();
		}

		public String getVarName() {
			return d_varName;
		}

		private void setVarName(String var) {
			d_varName = var;
		}

		public Data3D getResultSet() {
			return d_results;
		}

		public int getCurrentCellID() {
			return d_cellID;
		}

		public void setCurrentCellID(int id) {
			d_cellID = id;
		}

		public JList getList() {
			return d_listBox;
		}

		/**
		 * Single-selection list of cell ids whose selection drives the view. d_updating suppresses
		 * the redraw while update refills the list, because setSelectedIndex fires valueChanged
		 * synchronously.
		 */
		private class CellListBox extends JList implements ListSelectionListener {
			private boolean d_updating;

			public CellListBox(java.util.Map<Integer, String> nameMap,
					Color bgColor) {
				super(new DefaultListModel());
				setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				d_updating = false;
				addListSelectionListener(this);
				setCellRenderer(new CellRenderer(nameMap, bgColor));
			}

			public void valueChanged(ListSelectionEvent e) {
				// ignore intermediate states between mouse-down and mouse-up
				if (e.getValueIsAdjusting()) {
					return;
				}

				// Events from an empty model or a cleared selection return early, so d_cellID
				// keeps its previous value.
				if (getModel().getSize() > 0) {
					Integer id = (Integer) getSelectedValue();
					if (id == null)
						return;
					setCurrentCellID(id.intValue());

					if (!d_updating) {
						CellResultsView.this.update(d_doc);
					}
				}
			}

			/**
			 * A fresh CellListModel replaces the old one on each call, built from the ids the
			 * filter returns for the panel's current variable.
			 */
			public void update() {
				d_updating = true;
				int index = d_results.varNameToIndex(d_varName);
				int[] cellIDs = d_results.getCellIDs(index);
				d_listBox.setModel(new CellListModel(cellIDs));
				// An empty list has no rows to size from, so it takes the preferred width of the
				// variable combo instead.
				if (d_listBox.getModel().getSize() == 0) {
					d_listBox.setFixedCellWidth(d_varsBox.getPreferredSize().width);
				}
				// Selecting the first row records its id as the current cell; because d_updating
				// is true, valueChanged does not redraw in the middle of the refresh.
				if (d_listBox.getModel().getSize() > 0) {
					d_listBox.setSelectedIndex(0);
				}
				d_updating = false;
			}

			/**
			 * Draws each id as "name (id)", falling back to Cell when there is no map or the id is
			 * not in it; for example, id 42 missing from the map shows as "Cell (42)".
			 */
			private class CellRenderer extends DefaultListCellRenderer {
				private java.util.Map<Integer, String> d_nameMap;
				private Color d_bgColor;

				public CellRenderer(java.util.Map<Integer, String> nameMap,
						Color bgColor) {
					d_nameMap = nameMap;
					d_bgColor = bgColor;
				}

				public Component getListCellRendererComponent(JList list,
						Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);

					String name = "Cell";
					if (d_nameMap != null) {
						name = d_nameMap.get((Integer) value);
						if (name == null) {
							name = "Cell";
						}
					}
					setText(name + " (" + value.toString() + ")");

					// A selected row takes the panel's series color, the same color its plotted
					// line uses.
					if ((d_bgColor != null) && isSelected) {
						setBackground(d_bgColor);
					}
					return this;
				}
			}

			/**
			 * Read-only model over the id array. Its contents never change after construction, so
			 * listeners do not need to be kept.
			 */
			private class CellListModel implements ListModel {
				private final int[] d_ids;

				public CellListModel(int[] ids) {
					d_ids = ids;
				}

				public void addListDataListener(ListDataListener l) {
					// nothing to do - static
				}

				public void removeListDataListener(ListDataListener l) {
					// nothing to do - static
				}

				public Object getElementAt(int index) {
					return d_ids[index];
				}

				public int getSize() {
					return d_ids.length;
				}
			}
		}
	}

	/**
	 * Reacts to a variable change in either panel. The name check skips the deselect event and a
	 * reselection of the same variable, so each real change is handled once.
	 */
	private class VarBoxListener implements ItemListener {
		private VariablePanel d_owner;

		public VarBoxListener(VariablePanel owner) {
			d_owner = owner;
		}

		public void itemStateChanged(ItemEvent e) {
			String s = (String) d_owner.getVarCombo().getSelectedItem();
			if (!s.equals(d_owner.getVarName())) {
				d_owner.setVarName(s);

				if (d_owner == d_mainDataPanel) {
					int varIndex = d_owner.getVarCombo().getSelectedIndex();
					// For the primary panel, the saved bounds for the newly chosen variable are
					// restored. Missing entries fall back to ±Double.MAX_VALUE.
					d_yMin = (d_rangesY[varIndex][0] != null) ? d_rangesY[varIndex][0]
							.doubleValue()
							: -Double.MAX_VALUE;
					d_yMax = (d_rangesY[varIndex][1] != null) ? d_rangesY[varIndex][1]
							.doubleValue()
							: Double.MAX_VALUE;
					d_xMin = (d_rangesX[varIndex][0] != null) ? d_rangesX[varIndex][0]
							.doubleValue()
							: -Double.MAX_VALUE;
					d_xMax = (d_rangesX[varIndex][1] != null) ? d_rangesX[varIndex][1]
							.doubleValue()
							: Double.MAX_VALUE;
					// An axis is auto-ranged unless both of its bounds were saved; in that case
					// the plus or minus Double.MAX_VALUE fallbacks are passed, but auto-ranging is
					// on.
					d_autoRangeY = (d_rangesY[varIndex][0] == null || d_rangesY[varIndex][1] == null);
					d_autoRangeX = (d_rangesX[varIndex][0] == null || d_rangesX[varIndex][1] == null);
				}

				// The list is rebuilt for the new variable before the redraw, so the graph uses
				// the first cell listed for that variable when there is one.
				d_owner.update();

				update(d_doc);
			}
		}
	}

}
