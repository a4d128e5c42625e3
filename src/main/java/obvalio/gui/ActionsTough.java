/*
 * Groups the TOUGH-specific Swing actions of the ObvaLio model editor: selecting and editing
 * cells, regions, wells, materials and statistics regions; changing cell state; writing simulator
 * input files; launching simulations; importing external data; and opening result-plot frames. The
 * outer class holds the actions as public fields, builds the context popup menu from the current
 * selection, picks the default action and refreshes enabled state in updateEnabled, where each
 * action checks the document's mesh, EOS or selection. Deletion is extended to wells, statistics
 * regions, extra cells and materials, and deleting a material that is still in use requires
 * choosing a replacement. Run commands check model limits, resolve an executable, clear or keep
 * earlier output, write input, save the model and open a RunToughFrame around a worker. Result
 * commands read CSV output and merge per-process files when the previous run was TOUGH2-MP.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.eos.AICGlobalPanel;
import obvalio.eos.ECO2M;
import obvalio.eos.ECO2N;
import obvalio.eos.HYDRATE;
import obvalio.eos.HYDRATEDlg;
import obvalio.eos.IEOS;
import obvalio.eos.REPCellFactory;
import obvalio.eos.REPRegionFactory;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.eos.react.ReactUtil;
import obvalio.gui.grideditor.EditCellDialogTough;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.react.T2ReactActions;
import obvalio.gui.region.EditRegionDialogTough;
import obvalio.io.Import;
import obvalio.io.petrel.PetrelReader;
import obvalio.io.wells.WellRenderer;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.ICell;
import obvalio.mesh.ICellFilter;
import obvalio.mesh.IConnection;
import obvalio.mesh.ILayeredCell;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.mesh.LegacyEncoder;
import obvalio.mesh.MeshRect;
import obvalio.model.InternalBoundary;
import obvalio.model.Labels;
import obvalio.model.Layer;
import obvalio.model.LayerRegion;
import obvalio.model.Material;
import obvalio.model.Selection;
import obvalio.model.StatRegion;
import obvalio.model.Well;
import obvalio.results.CSVCellResultsReader;
import obvalio.results.CSVConnReader;
import obvalio.results.CanceledException;
import obvalio.results.CellResultsToughFxFOFT;
import obvalio.results.Data3D;
import obvalio.results.Data3DSplit;
import obvalio.results.EmptyData3D;
import obvalio.results.ResultsReader;
import obvalio.results.StatisticsData3D;
import obvalio.results.ToughFxResultsReader;
import obvalio.results.WellData3D;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.AABoxTest;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.RTree;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.PlanarSurface;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.DecoratedIcon;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.MenuBuilder;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.io.MPIUtil;
import thunderheadeng.util.Filters;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.Pair;
import thunderheadeng.util.SetMetrics;
import thunderheadeng.util.TeciProps;
import thunderheadeng.util.UnorderedPair;
import thunderheadeng.util.Win32Native;
import thunderheadeng.util.theUtil;

/**
 * ObvaLio commands (actions) specific to TOUGH models.
 */
public class ActionsTough extends Actions {

	/**
	 * Cell-selection actions, assigned in the constructor because they need the document. The five
	 * differ only in their cell predicate and in whether they work within the current selection;
	 * SELECT_CELLS is the only one built with selectionSensitive true.
	 */
	public final SelectCellsAction SELECT_ALL_CELLS;
	public final SelectCellsAction SELECT_SS_CELLS;
	public final SelectCellsAction SELECT_PRINT_CELLS;
	public final SelectCellsAction SELECT_FIXED_THERMO_CELLS;
	public final SelectCellsAction SELECT_CELLS;
	/**
	 * EDIT_CELLS and the three Action fields after it are all EditCellsAction instances. The last
	 * constructor argument (0 to 3) is the tab that the cell dialog opens on.
	 */
	public final EditRegionAction EDIT_REGION;
	public final EditCellsAction EDIT_CELLS;
	public final Action EDIT_SOURCE_SINK;
	public final Action EDIT_INI_COND;
	public final Action EDIT_PRINT_OPTIONS;
	public final EditWellAction EDIT_WELL;
	public final EditStatisticsAction EDIT_STATS;
	public final Action WRITE_TOUGH2_FILE;
	public final Action WRITE_TOUGH3_FILE;
	public final Action WRITE_TOUGH2MP_FILE;
	public final WriteToughFxCmd WRITE_TOUGHFX_FILE;
	public final Action WRITE_GRID_DATA;
	public final Action WRITE_WELL_DATA;
	/**
	 * One action per StateAction.State value. Each enum constant supplies the menu label and the
	 * states written to cells, regions and wells.
	 */
	public final StateAction STATE_AUTO;
	public final StateAction STATE_ENABLED;
	public final StateAction STATE_DISABLED;
	public final StateAction STATE_FIXED;
	public final ClearAllSSCmd CLEAR_SS;
	/**
	 * Document given to the constructor. Field initializers run before the constructor body, so
	 * the initialized actions below cannot use this field; the document-dependent actions are
	 * assigned in the constructor instead.
	 */
	private final ToughDoc d_doc;
	public final Action GLOBAL_PROPERTIES = new GlobalParamCmd();
	/**
	 * EDIT_MATERIALS and EDIT_MATERIAL share one class and differ only in label and icon. Only
	 * EDIT_MATERIAL is refreshed in updateEnabled, which enables it when exactly one material is
	 * selected.
	 */
	public final Action EDIT_MATERIALS = new EditMatlCmd("Edit Materials...",
			getIcon("obvalio/gui/graphics/material_properties16.png"));
	public final EditMatlCmd EDIT_MATERIAL = new EditMatlCmd("Properties...", null);
	public final Action IMPORT = new ImportAction();
	public final Action SOLUTION_CONTROLS = new SolnCtrlCmd();
	public final Action OUTPUT_CONTROLS = new OutputParamCmd();
	public final CsvConvCmd CSV_CONV = new CsvConvCmd();
	public final CsvConvCmdTough3 CSV_CONV_TOUGH3 = new CsvConvCmdTough3();
	public final CornerPointCmd CORNER_POINT = new CornerPointCmd();
	public final CornerPointSingleCmd CORNER_POINT_SINGLE = new CornerPointSingleCmd();
	public final Action INITIAL_CONDITIONS = new InitCondCmd();
	public final Action HYDRATE_PROPERTIES = new HydrateDlgCmd();
	public final Action BOUNDARY_CONDITIONS = new BoundaryCondCmd();
	public final Action LOAD_PETREL_DATA = new LoadPetrelCmd();
	public final Action LOAD_WELL_DATA = new LoadWellDataCmd();
	public final Action LOAD_INITIAL_CONDITIONS = new LoadInitCondCmd();
	public final Action LOAD_WELL_FLOW_RATES = new LoadWellFlowRatesCmd();
	public final Action LOAD_GEOMODEL_DATA = new LoadGeomodelCmd();
	public final Action ADD_STATISTICS = new AddStatisticsRegion();
	public final AddWellCmd ADD_WELL = new AddWellCmd();
	public final Action ASSIGN_CELL_MATERIALS = new AssignCellMatsCmd();
	public final Action IMPORT_CELL_MATERIALS = new ImportCellMatsCmd();
	public final GravityCapillaryICCmd GRAVITY_CAPILLARY_IC = new GravityCapillaryICCmd();
	public final Action IMPORT_INTERSIM = new ImportIntersimCmd();
	public final Action CELL_HISTORY_PLOTS_TOUGHFX = new CellResultsToughFx();
	public final Action CELL_HISTORY_PLOTS = new CellResultsToughCmd();
	public final SourceSinkResultsCmd SOURCE_SINK_PLOTS = new SourceSinkResultsCmd();
	public final StatisticsRegionResultsCmd STAT_PLOTS = new StatisticsRegionResultsCmd();
	public final WellResultsCmd WELL_PLOTS = new WellResultsCmd();
	public final ConnectionResultsCmd CONNECTION_PLOTS = new ConnectionResultsCmd();
	public final Action ADD_EXTRA_CELL = new AddExtraCellCmd();
	/**
	 * The simType argument picks the executable branch in RunToughCmd.run: 0 for TOUGH2, 1 for
	 * HydrateResSim, 2 for TOUGH2-MP and 3 for TOUGH3. A name containing "Existing" makes
	 * isNewInput and overwriteInput treat the run as reusing the input files already on disk.
	 */
	public final RunTough3Cmd RUN_TOUGH3 = new RunTough3Cmd("TOUGH3", 3);
	public final RunToughCmd RUN_TOUGH2_NEW = new RunToughCmd("Create New Input Files", 0);
	public final RunToughCmd RUN_TOUGH2_OLD = new RunToughCmd("Use Existing Input Files", 0);
	/**
	 * MP variants are declared as RunToughCmd but built as RunToughMPCmd, so they use simType 2,
	 * the MP file keys and the larger limits.
	 */
	public final RunToughCmd RUN_TOUGH2MP_NEW = new RunToughMPCmd("Create New Input Files");
	public final RunToughCmd RUN_TOUGH2MP_OLD = new RunToughMPCmd("Use Existing Input Files");
	public final RunToughCmd RUN_TOUGH3_NEW = new RunToughCmd("Create New Input Files", 0);
	public final RunToughCmd RUN_TOUGH3_OLD = new RunToughCmd("Use Existing Input Files", 0);
	public final RunToughCmd RUN_TOUGH2 = new RunToughCmd("Run TOUGH2", 0);
	public final RunToughCmd RUN_TOUGHFX = new RunToughCmd("HydrateResSim", 1);
	public final RunToughMPCmd RUN_TOUGH2MP = new RunToughMPCmd();

	/**
	 * Creates the actions that need the document at construction time. The order matters only in
	 * that d_doc is assigned before any method that reads it can run.
	 */
	public ActionsTough(ToughDoc doc) {
		d_doc = doc;
		SELECT_ALL_CELLS = new SelectCellsAction(doc, "Select All Visible Cells", "Select All Visible Cells", false,
				Filters.acceptAll(ICell.class));
		SELECT_SS_CELLS = new SelectCellsAction(doc, "Select Visible Source/Sink Cells",
				"Select Visible Source/Sink Cells", false, new SSCellFilter());
		SELECT_PRINT_CELLS = new SelectCellsAction(doc, "Select Visible Print Cells", "Select Visible Print Cells",
				false, new PrintCellFilter());
		SELECT_FIXED_THERMO_CELLS = new SelectCellsAction(doc, "Select Visible Fixed State Cells",
				"Select Visible Fixed State Cells", false, new FixedThermoCellFilter());
		SELECT_CELLS = new SelectCellsAction(doc, "Select Visible Cells", "Select Visible Cells", true,
				Filters.acceptAll(ICell.class));
		EDIT_REGION = new EditRegionAction(doc);
		EDIT_CELLS = new EditCellsAction(doc, "Edit Cells...", "Edit Cells", 0);
		EDIT_SOURCE_SINK = new EditCellsAction(doc, "Source/Sink...", "Edit Sources and Sinks", 1);
		EDIT_INI_COND = new EditCellsAction(doc, "Initial Conditions...", "Edit Initial Conditions", 2);
		EDIT_PRINT_OPTIONS = new EditCellsAction(doc, "Print Options...", "Edit Print Options", 3);
		EDIT_WELL = new EditWellAction(doc);
		EDIT_STATS = new EditStatisticsAction(doc);
		STATE_AUTO = new StateAction(StateAction.State.AUTO);
		STATE_ENABLED = new StateAction(StateAction.State.ENABLED);
		STATE_DISABLED = new StateAction(StateAction.State.DISABLED);
		STATE_FIXED = new StateAction(StateAction.State.FIXED);
		WRITE_TOUGH2_FILE = new WriteToughCmd(doc);
		WRITE_TOUGH3_FILE = new WriteTough3Cmd(doc);
		WRITE_TOUGH2MP_FILE = new WriteToughMPCmd(doc);
		WRITE_TOUGHFX_FILE = new WriteToughFxCmd(doc);
		WRITE_GRID_DATA = new WriteGridDataCmd(doc);
		WRITE_WELL_DATA = new WriteWellDataCmd(doc);
		CLEAR_SS = new ClearAllSSCmd(doc);
	}

	/**
	 * Builds the context menu in two parts. The first group depends on which tree node is the only
	 * selected kind, and the first matching branch wins. The remaining entries are always added,
	 * and each one relies on its own enabled state to show whether it applies.
	 */
	public JPopupMenu getPopupMenu() {
		MenuBuilder mb = new MenuBuilder();
		d_doc.getSelection();
		mb.addSeparator();
		if (isSelectionExclusive(d_doc, TreeView.LAYER_NODE)) {
			mb.add(EDIT_LAYERS);
			mb.addSeparator();
			mb.add(SET_TOP_IMAGE);
			mb.add(REMOVE_TOP_IMAGE);
		}
		else if (isSelectionExclusive(d_doc, TreeView.WELL_NODE)) {
			mb.add(ADD_WELL);
		}
		else if (isSelectionExclusive(d_doc, TreeView.STATS_NODE)) {
			mb.add(ADD_STATISTICS);
		}
		else if (isSelectionExclusive(d_doc, TreeViewTough.EXTRA_CELLS_NODE)) {
			mb.add(ADD_EXTRA_CELL);
		}
		else if (isSelectionExclusive(d_doc, TreeView.INTERNAL_BOUNDARY_NODE)) {
			mb.add(ADD_INTERNAL_BOUNDARY);
		}
		else if (isSelectionExclusive(d_doc, TreeViewTough.EXTRA_CELLS_NODE)) {
			mb.add(ADD_EXTRA_CELL);
		}
		else if (isSelectionExclusive(d_doc, TreeView.MATERIAL_NODE)) {
			mb.add(EDIT_MATERIALS);
		}
		mb.addSeparator();
		mb.add(EDIT_LAYER);
		mb.add(EDIT_WELL);
		mb.add(EDIT_STATS);
		mb.add(EDIT_MATERIAL);
		mb.add(EDIT_REGION);
		mb.add(EDIT_CELLS);
		// A new AddToStatsAction is made for each popup. It is not a field refreshed by
		// updateEnabled, so its enabled state is computed here before it is added.
		AddToStatsAction addToStats = new AddToStatsAction(d_doc);
		addToStats.updateEnabled(d_doc);
		mb.add(addToStats);
		mb.addSeparator();
		mb.addSeparator();
		mb.add(SELECT_MESH_COLUMN);
		mb.add(SELECT_MESH_LAYER);
		mb.add(SELECT_CELLS);
		mb.add(SEL_BETWEEN_REGIONS);
		mb.addSeparator();
		mb.addSeparator();
		mb.add(DELETE);
		mb.addSeparator();
		mb.addSeparator();
		mb.add(STATE_AUTO);
		mb.add(STATE_ENABLED);
		mb.add(STATE_DISABLED);
		mb.add(STATE_FIXED);
		mb.addSeparator();
		mb.addSeparator();
		mb.add(FILTER_VIS);
		mb.add(HIDE_CELLS_ABOVE);
		mb.add(HIDE);
		mb.add(SHOW_ALL);
		mb.addSeparator();
		return mb.buildPopupMenu();
	}

	/**
	 * Returns the action for a double-click or Enter on the current selection, using the first
	 * test that matches, so the order of the checks sets the priority. Layer regions may be
	 * selected in any number, while wells, statistics regions, layers and materials must be
	 * selected alone and singly. Returns null when nothing matches.
	 */
	public Action getDefaultAction() {
		SetMetrics selection = ObvaLio.instance().getDocument().getSelection();
		if (selection.isExclusive(LayerRegion.class)) return EDIT_REGION;
		if (selection.isExclusiveSingle(Well.class)) return EDIT_WELL;
		if (selection.isExclusiveSingle(StatRegion.class)) return EDIT_STATS;
		if (selection.isExclusiveSingle(Layer.class)) return EDIT_LAYER;
		if (selection.isExclusiveSingle(Material.class)) return EDIT_MATERIAL;
		if (selection.isExclusive(ICell.class)) return EDIT_CELLS;
		if (selection.contains(TreeView.MATERIAL_NODE)) return EDIT_MATERIALS;
		if (selection.contains(TreeView.LAYER_NODE)) return EDIT_LAYERS;
		return null;
	}

	/**
	 * Starts with the base-class refresh. Actions that depend only on the presence of a mesh are
	 * then set in one call, and each remaining action computes its own state from the TOUGH
	 * document. The document must be a ToughDoc, or the cast fails.
	 */
	public void updateEnabled(ObvaLioDoc doc) {
		super.updateEnabled(doc);
		ToughDoc toughDoc = (ToughDoc) doc;
		Actions.setEnabled(doc.getMesh() != null, RESULTS_3D, PLOT_3D_PROPERTIES, LOAD_INITIAL_CONDITIONS,
				LOAD_WELL_DATA, ADD_EXTRA_CELL, ADD_STATISTICS, LOAD_INITIAL_CONDITIONS, LOAD_WELL_FLOW_RATES,
				CELL_HISTORY_PLOTS, CELL_HISTORY_PLOTS_TOUGHFX, ASSIGN_CELL_MATERIALS, IMPORT_CELL_MATERIALS,
				WRITE_GRID_DATA, WRITE_TOUGH2_FILE, WRITE_TOUGH2MP_FILE, WRITE_WELL_DATA, SELECT_ALL_CELLS,
				SELECT_SS_CELLS, SELECT_PRINT_CELLS, SELECT_FIXED_THERMO_CELLS, WRITE_TOUGH3_FILE, CORNER_POINT,
				CORNER_POINT_SINGLE);
		// Petrel import stays available even when the model has no mesh.
		LOAD_PETREL_DATA.setEnabled(true);
		SELECT_CELLS.updateEnabled(toughDoc);
		GRAVITY_CAPILLARY_IC.updateEnabled(doc);
		CONNECTION_PLOTS.updateEnabled(toughDoc);
		SOURCE_SINK_PLOTS.updateEnabled(toughDoc);
		STAT_PLOTS.updateEnabled(toughDoc);
		WELL_PLOTS.updateEnabled(toughDoc);
		ADD_WELL.updateEnabled(doc);
		if (CSV_CONV != null) CSV_CONV.updateEnabled(doc);
		if (CSV_CONV_TOUGH3 != null) CSV_CONV_TOUGH3.updateEnabled(doc);
		WRITE_TOUGHFX_FILE.updateEnabled(toughDoc);
		RUN_TOUGHFX.updateEnabled(toughDoc);
		RUN_TOUGH2.updateEnabled(toughDoc);
		RUN_TOUGH3.updateEnabled(toughDoc);
		CORNER_POINT.updateEnabled(toughDoc);
		CORNER_POINT_SINGLE.updateEnabled(toughDoc);
		RUN_TOUGH2_NEW.updateEnabled(toughDoc);
		RUN_TOUGH2_OLD.updateEnabled(toughDoc);
		((ObvaLio) Application.getApp()).tough2RunMenu.setEnabled(toughDoc.getMesh() != null);
		CLEAR_SS.updateEnabled(toughDoc);
		RUN_TOUGH2MP.updateEnabled(toughDoc);
		STATE_AUTO.updateEnabled(toughDoc);
		STATE_ENABLED.updateEnabled(toughDoc);
		STATE_DISABLED.updateEnabled(toughDoc);
		STATE_FIXED.updateEnabled(toughDoc);
		EDIT_CELLS.updateEnabled(toughDoc);
		EDIT_MATERIAL.updateEnabled(toughDoc);
		EDIT_REGION.updateEnabled(toughDoc);
		EDIT_WELL.updateEnabled(toughDoc);
		EDIT_STATS.updateEnabled(toughDoc);
	}

	/**
	 * Widens the base delete rule, so a selection holding any material, well, statistics region or
	 * extra cell enables Delete.
	 */
	protected boolean isDeleteEnabled(ObvaLioDoc doc) {
		return super.isDeleteEnabled(doc) || doc.getSelection().getNum(Material.class) > 0
				|| doc.getSelection().getNum(Well.class) > 0
				|| doc.getSelection().getNum(StatRegion.class) > 0
				|| doc.getSelection().getNum(ExtraCell.class) > 0;
	}

	/**
	 * Lets the base class delete its own kinds, then handles each TOUGH kind found in objs.
	 * Objects are taken out of the selection before they are deleted, so the selection never
	 * refers to removed model objects. Returns true if the base call or any of the four kinds
	 * deleted something.
	 */
	protected boolean forceDelete(ObvaLioDoc doc, Collection<?> objs) {
		boolean deleted = super.forceDelete(doc, objs);
		Collection wells = theUtil.filter(objs, Well.class);
		if (!wells.isEmpty()) {
			doc.getSelection().removeAll(wells);
			deleteWells(doc, wells);
			deleted = true;
		}
		Collection statRegions = theUtil.filter(objs, StatRegion.class);
		if (!statRegions.isEmpty()) {
			doc.getSelection().removeAll(statRegions);
			deleteStatRegions(doc, statRegions);
			deleted = true;
		}
		Collection extraCells = theUtil.filter(objs, ExtraCell.class);
		if (!extraCells.isEmpty()) {
			doc.getSelection().removeAll(extraCells);
			deleteExtraCells((ToughDoc) doc, extraCells);
			deleted = true;
		}
		Collection materials = theUtil.filter(objs, Material.class);
		if (!materials.isEmpty()) {
			doc.getSelection().removeAll(materials);
			deleteMaterials((ToughDoc) doc, materials);
			deleted = true;
		}
		return deleted;
	}

	/**
	 * Runs before deletion when materials are among the objects. A Material wrapper is built for
	 * each document material, the deleted ones are removed from that set, and the remaining set
	 * must not be empty. For example, with three materials and two deleted, one remains and is
	 * offered as the replacement; deleting all three is refused. Every deleted material still in
	 * use needs a replacement chosen in a dialog. Cancelling any dialog returns false before
	 * anything has been reassigned, because replacements are applied only after every dialog has
	 * been accepted.
	 */
	protected boolean replaceDelObjs(ObvaLioDoc doc_, Collection<?> objs) {
		ToughDoc doc = (ToughDoc) doc_;
		if (!super.replaceDelObjs(doc, objs)) return false;
		ObvaLio obvaLio = ObvaLio.getApp();
		Collection delMats = theUtil.filter(objs, Material.class);
		Set<Material> remaining = new LinkedHashSet<Material>();
		for (Attributes matAttr : doc.getMaterials()) {
			remaining.add(new Material(matAttr));
		}
		for (Material mat : (Collection<Material>) delMats) {
			remaining.remove(mat);
		}
		if (remaining.isEmpty()) {
			JOptionPane.showMessageDialog(obvaLio.getActiveFrame(),
					"Unable to Delete: model must contain at least one material.", "Unable to Delete",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		List<Pair> replacements = new ArrayList<Pair>();
		for (Material mat : (Collection<Material>) delMats) {
			if (isMatUsed(doc, mat.getAttributes())) {
				DeleteMaterialDialogTough dlg = new DeleteMaterialDialogTough(obvaLio.getActiveFrame(), doc, mat,
						remaining);
				if (!dlg.doModal()) return false;
				replacements.add(new Pair(mat, dlg.getMaterial()));
			}
		}
		for (Pair pair : replacements) {
			replaceMaterial(doc, ((Material) pair.v1).getAttributes(), ((Material) pair.v2).getAttributes());
		}
		return true;
	}

	/**
	 * A material counts as used when the same Attributes object (compared by reference, not by
	 * value) is the "Material" value of the defaults, a layer region, a mesh cell or an extra
	 * cell. The first hit returns true.
	 */
	private boolean isMatUsed(ToughDoc doc, Attributes matAttr) {
		String key = "Material";
		if (matAttr == doc.getDefaultAttributes().get(key)) return true;
		for (LayerRegion region : doc.getModelMgr().getLayerRegions()) {
			if (matAttr == region.getAttributes().get(key)) return true;
		}
		IMesh mesh = doc.getMesh();
		if (mesh != null) {
			for (ICell cell : mesh.getCells()) {
				if (doc.getAttributes(cell).get(key) == matAttr) return true;
			}
		}
		for (ICell cell : doc.getExtraCells()) {
			if (doc.getAttributes(cell).get(key) == matAttr) return true;
		}
		return false;
	}

	/**
	 * Rewrites every place where oldMat is the "Material" value, matched by reference, to newMat:
	 * defaults, layers, layer regions, mesh cells and extra cells. An attribute set is changed
	 * only when the key is defined on it.
	 */
	private void replaceMaterial(ToughDoc doc, Attributes oldMat, Attributes newMat) {
		String key = "Material";
		Attributes defAttr = doc.getDefaultAttributes();
		if (defAttr.isDefined(key) && defAttr.get(key) == oldMat) defAttr.add(key, newMat);
		for (Layer layer : doc.getModelMgr().getLayers()) {
			Attributes attr = layer.getAttributes();
			if (attr.isDefined(key) && attr.get(key) == oldMat) attr.add(key, newMat);
		}
		for (LayerRegion region : doc.getModelMgr().getLayerRegions()) {
			Attributes attr = region.getAttributes();
			if (attr.isDefined(key) && attr.get(key) == oldMat) attr.add(key, newMat);
		}
		IMesh mesh = doc.getMesh();
		if (mesh != null) {
			for (ICell cell : mesh.getCells()) {
				Attributes attr = doc.getAttributes(cell);
				if (attr.isDefined(key) && attr.get(key) == oldMat) attr.add(key, newMat);
			}
		}
		for (ICell cell : doc.getExtraCells()) {
			Attributes attr = doc.getAttributes(cell);
			if (attr.isDefined(key) && attr.get(key) == oldMat) attr.add(key, newMat);
		}
	}

	/**
	 * Creates a fresh TOUGH layer editor for the current application document on every call.
	 */
	public IEditor getLayerEditor() {
		ObvaLio obvaLio = ObvaLio.instance();
		return new LayerEditorTough(obvaLio.getMainFrame(), null, (ToughDoc) obvaLio.getDocument());
	}

	//--- Sub-classes ---//

	public class ClearAllSSCmd extends ObvaLioAction {
		/**
		 * Held for setModified. The cells themselves are taken from ToughDoc.getToughDoc() inside
		 * run.
		 */
		private ToughDoc d_doc;

		public ClearAllSSCmd(ToughDoc doc) {
			super("Remove All Cell Sources/Sinks...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_S);
			putValue(SHORT_DESCRIPTION, "Remove All Sources & Sinks");
			putValue(LONG_DESCRIPTION, "Remove all the source and sink properties for all cells.");
			d_doc = doc;
		}

		/**
		 * Enabled only when the document has at least one cell, counting every cell that
		 * getTotalNumCells reports.
		 */
		public void updateEnabled(ObvaLioDoc doc) {
			setEnabled(((ToughDoc) doc).getTotalNumCells() > 0);
		}

		/**
		 * After an OK confirmation, walks every cell and every boundary-condition type of the
		 * current EOS and removes each defined component boundary condition. A change event is
		 * fired for each removal. Events are paused around the loop so that listeners receive the
		 * changes after resumeEvents instead of reacting during the loop.
		 */
		public void run() {
			String title = "Remove All Sources/Sinks";
			String msg = "Warning: All boundary conditions in the model " + "will be removed.";
			JFrame parent = ObvaLio.getApp().getActiveFrame();
			if (JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
				ObvaLio.getApp().pauseEvents();
				ToughDoc doc = ToughDoc.getToughDoc();
				IEOS eos = doc.getEOS();
				int n = doc.getTotalNumCells();
				for (int i = 0; i < n; i++) {
					ICell cell = doc.getCell(i);
					Attributes cellAttr = doc.getAttributes(cell);
					for (int type = 0; type < eos.getNumBCTypes(); type++) {
						if (eos.isCompBCDefined(cellAttr, type)) {
							eos.removeCompBC(cellAttr, type);
							ObvaLio.getApp().getEvents().changed(cell);
						}
					}
				}
				d_doc.setModified();
				ObvaLio.getApp().resumeEvents();
			}
		}
	}

	/**
	 * TOUGH2-MP run command. It always uses simType 2, is enabled only when MP is available and
	 * the EOS is supported and licensed, reads the "input_mp" and "output_mp" file names, and
	 * starts the simulator through MPI.
	 */
	private static class RunToughMPCmd extends RunToughCmd {
		public RunToughMPCmd() {
			this("TOUGH2-MP");
		}

		public RunToughMPCmd(String simName) {
			super(simName, 2, guiUtil.loadObvalioIcon("runmp16.png"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_M);
		}

		protected void updateEnabled(ObvaLioDoc doc_) {
			ToughDoc doc = (ToughDoc) doc_;
			setEnabled(doc_.getMesh() != null && doc.isMPAvailable() && doc.isMPEosSupported() && doc.isMPEosLicensed());
		}

		/**
		 * The MP simulator is given a cell and connection ceiling of 99999999 instead of the
		 * serial limits.
		 */
		protected int getMaxNumCells(int eosID) {
			return 99999999;
		}

		protected int getMaxNumConnections(int eosID) {
			return 99999999;
		}

		protected File getInputFile(Map<String, String> filenameMap) {
			return new File(filenameMap.get("input_mp"));
		}

		protected File getOutputFile(Map<String, String> filenameMap) {
			return new File(filenameMap.get("output_mp"));
		}

		/**
		 * Collects every numbered per-process file that exists for the extra-flow,
		 * extra-connection and source/sink CSV keys, so that run can ask before overwriting them
		 * and then delete them.
		 */
		protected List<File> getDelFiles(Map<String, String> filenameMap) {

			List<File> delFiles = new ArrayList<File>(Collections.<File>emptyList());
			ToughDoc.getToughDoc();
			
			getDelFiles(delFiles, filenameMap, "csv_extra_flow");
			getDelFiles(delFiles, filenameMap, "csv_extra_conn");
			getDelFiles(delFiles, filenameMap, "csv_sourcesink");
			return delFiles;
		}
		
		/**
		 * Adds all siblings named prefix_N.ext for the file stored under key, using
		 * getExistingMultiFiles.
		 */
		private void getDelFiles(List<File> delFiles, Map<String, String> filenameMap, String key) {
			File[] outFiles = getExistingMultiFiles(new File(filenameMap.get(key)));
			delFiles.addAll(Arrays.asList(outFiles));
		}

		protected boolean writeToughFile(ToughDoc doc, File outputFile, int numActiveCells, int numConnection) {

			// Models below both thresholds (500000 active cells and 2300000 connections) are
			// written directly. Otherwise PARAL.prm must be written first, and the short-circuit
			// means the input file is written only if that succeeds. For example, 600000 cells
			// with 1000000 connections writes PARAL.prm and then the input; a failed PARAL write
			// returns false and no input is written.
			int elemLimit = 5 * 100000;
			int connLimit = 23 * 100000;
			doc.getMesh();
			
			// Big models also need the PARAL.prm file before the input file is written
			if (numActiveCells < elemLimit && numConnection < connLimit
					|| writePARALFile(doc, outputFile, numActiveCells, numConnection))
				return doc.writeToughFile(outputFile.getAbsolutePath(), true);

			return false;
			
		}
		
		/** Write the PARAL.prm file for big models. */
		protected boolean writePARALFile(ToughDoc doc, File outputFile, int numActiveCells, int numConnection) {
									
			// PARAL.prm is placed in the same directory as the input file. Write errors are
			// reported through the application error dialog and return false. The finally block
			// closes the writer on both paths.
			File paralFile = new File(outputFile.getParent(), "PARAL.prm");
			PrintWriter out = null;

			try {
				out = new PrintWriter(new BufferedWriter(new FileWriter(paralFile)));
				// Each size is written one greater than the model count. For example, 600000 cells
				// and 1000000 connections give the line "600001, 1000001, 0".
				out.printf("%d, %d, 0%n", numActiveCells + 1, numConnection + 1);
				out.println("END OF INPUTS");
				return true;
			}
			catch(IOException e) {
				String msg = String.format("Error writing to file, %1$s:%n%2$s", paralFile.getName(), e.getLocalizedMessage());
				((ObvaLio) Application.getApp()).error(msg);
				return false;
			}
			finally {
				if (out != null) {
					try {
						out.close();
					}
					catch (Exception e) {}
				}
			}

		}

		/**
		 * Builds the MPI worker. exewrap.exe must exist in the install directory, or newFile
		 * throws FileNotFoundException, which run reports. A failed MPI authentication, or a
		 * refusal to continue after a MESH file cannot be deleted, returns null, and run treats
		 * null as a cancelled run.
		 */
		protected ToughWorker constructWorker(String exePath, String inputFileName, String outputFileName, IEOS eos) throws IOException {

			TeciProps prefs = Application.getApp().getPrefs();
			File exeWrap = newFile(Application.getApp().getInstallDir(), "exewrap.exe");
			File mpiExe = PetraPrefs.resolveMpi();
			int mpiPort = prefs.getInt(PetraPrefs.MPIPORT);
			
			if( ! MPIUtil.mpiAuth(Application.getApp().getActiveFrame(), mpiExe, mpiPort))
				return null;
			
			// Make sure no old MESH files are in the way
			File inputFile = new File(inputFileName);
			if ( ! cleanupMeshFiles(inputFile)) {
				return null;
			}

			int numProcesses = getNumProcesses();

			return new ToughMPWorker(exeWrap.getAbsolutePath(), mpiExe.getAbsolutePath(), exePath, inputFileName, outputFileName,
					eos, numProcesses, mpiPort, prefs.getString(PetraPrefs.MPICHANNEL));
			
		}
		
		/**
		 * The title shows the process count, which getNumProcesses computes again and which counts
		 * the active cells once more.
		 */
		protected String getFrameTitle() {
			String title = super.getFrameTitle();
			return String.format("%1$s (%2$d processes)", title, getNumProcesses());
		}
		
		/**
		 * The preference sets the count: -1 means all processors but one, a positive value is used
		 * as given, and 0 or any other negative value keeps the full processor count. The result
		 * is then capped at the number of active cells and raised to at least 2. For example, 8
		 * processors with -1 gives 7, a model with 3 active cells lowers that to 3, and 1 active
		 * cell still gives 2.
		 */
		protected int getNumProcesses() {

			int maxCores = ObvaLio.getApp().getPrefs().getInt(PetraPrefs.PREF_MAXMPPROCESSES);
			int processors = Runtime.getRuntime().availableProcessors();
			// -1 means use all processors but one
			if (maxCores == -1) {
				processors -= 1;
			}
			else if (maxCores > 0) {
				processors = maxCores;
			}
			
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			int active = 0;
			for (ICell cell : doc.getMesh().getCells(new ICellFilter() {
				public boolean test(ICell cell) {
					Attributes attr = doc.getAttributes(cell);
					return attr.getBool("Active");
				}
			})) {
				++active;
			}
			if (processors > active) processors = active;
			if (processors < 2) processors = 2;
			return processors;

		}
		
		/**
		 * Deletes MESHA and MESHB beside the input file. When a file exists and cannot be deleted,
		 * the user decides whether to go on; any answer other than Yes returns false and cancels
		 * the run.
		 */
		protected boolean cleanupMeshFiles(File inputFile) {
			
			File[] deleteMe = { new File(inputFile.getParent(), "MESHA"),
					new File(inputFile.getParent(), "MESHB"), };
			for (int i = 0; i < deleteMe.length; i++) {
				File file = deleteMe[i];
				if (file.exists() && !file.delete()) {
					String msg = String.format("Warning: could not delete %s file.%n" +
							"The mesh in this file may be out of sync with the current mesh.%n" +
							"Would you like to continue anyway using the possibly out-of-sync mesh?",
							file.getName());
					int rc = JOptionPane.showConfirmDialog(ObvaLio.getApp().getActiveFrame(), msg, "MESH File Delete Error",
							JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
					if (rc != JOptionPane.YES_OPTION)
						return false;
				}
			}
			return true;
			
		}

		/**
		 * All three newFile overloads return the File only when it exists, and otherwise throw
		 * FileNotFoundException with its absolute path.
		 */
		private static File newFile(String dir, String fileName) throws FileNotFoundException {
			File file = new File(dir, fileName);
			return newFile(file);
		}
		
		private static File newFile(String fileName) throws FileNotFoundException {
			File file = new File(fileName);
			return newFile(file);
		}

		private static File newFile(File file) throws FileNotFoundException {
			if ( ! file.exists())
				throw new FileNotFoundException(file.getAbsolutePath());
			return file;
		}

	}

	/**
	 * Single-process run command shared by TOUGH2, HydrateResSim and TOUGH3. The subclasses change
	 * the icon, the file keys, the limits and how the worker is built.
	 */
	private static class RunToughCmd extends ObvaLioAction {
		private final String d_simName;
		private final int d_simType;
		private static String iconName;
		/**
		 * Static, so every RunToughCmd and RunToughMPCmd instance shares this one value across
		 * runs. getTough3Exe sets it from the TOUGH3 dialog, run sets it for the other simulators,
		 * and the value is copied into ToughWriter.createNewInput.
		 */
		private static boolean createNewInput = true;
		/**
		 * Remembered on the instance after the first read from the "Tough3Infile" and "Tough3Exe"
		 * preferences. They set the initial radio-button choices in getTough3Exe.
		 */
		String tough3Infile = null;
		String tough3Prop = null;

		public RunToughCmd(String simName, int simType) {
			this(simName, simType, getIcon("obvalio/gui/graphics/run16.png"));
		}

		public RunToughCmd(String simName, int simType, Icon icon) {
			super(simName, icon);
			d_simName = simName;
			d_simType = simType;
			putValue(MNEMONIC_KEY, KeyEvent.VK_R);
			putValue(SHORT_DESCRIPTION, getName());
			putValue(LONG_DESCRIPTION, String.format("Run the %s Simulation.", simName));
		}
		
		public int getD_simType() {
			return this.d_simType;
		}

		/**
		 * Enabled whenever the document has a mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			setEnabled(doc.getMesh() != null);
		}

		/** TMVOC (EOS id 11) has smaller limits. */
		protected int getMaxNumCells(int eosID) {
			return (eosID == TMVOC.EOS_ID) ? 30000 : 99999;
		}

		protected int getMaxNumConnections(int eosID) {
			return (eosID == TMVOC.EOS_ID) ? 90000 : 300000;
		}

		/**
		 * Shows remembering warnings and returns false as soon as one of them does not allow
		 * continuing. TMVOC models must keep 1 + NCGs + VOCs at 8 or less; for example, 3 NCGs and
		 * 5 VOCs give 9 and trigger the warning. Only documents that use a LegacyEncoder check the
		 * active-cell count against the encoder's capacity. The keys "tmvoc_comps" and "maxnel"
		 * identify each warning in prefs.
		 */
		public boolean checkLimits(Properties prefs, JFrame frame, ToughDoc doc, IEOS eos, int numActiveCells, int numConnection) {
			String simLabel = (eos.getID() == TMVOC.EOS_ID) ? "TMVOC" : d_simName;
			boolean okay = true;
			if (eos.getID() == TMVOC.EOS_ID) {
				TMVOC tmvoc = (TMVOC) eos;
				int compCount = 1 + tmvoc.getNumNCGs() + tmvoc.getNumVOCs();
				if (compCount > 8) {
					okay &= WarningDialogThatRemembers.maybeShow(
							frame,
							String.format(
									"<html>"
											+ "<b>Component limit exceeded.</b>"
											+ "<br />"
											+ "<br />TMVOC has the following constraint: 1 + NCGs + VOCs &lt;= 8"
											+ "<br />The current model has 1 + NCGs + VOCs = %d"
											+ "<br />However, if you have a custom version"
											+ "<br />of %s this may not be a problem.",
									compCount, simLabel), "tmvoc_comps", prefs);
				}
				if ( ! okay) return false;
			}

			if (doc.getElemeEncoder() instanceof LegacyEncoder) {
				// Check number of active cells vs. MAXEL
				LegacyEncoder encoder = (LegacyEncoder) doc.getElemeEncoder();
				int numElementsEncodable = encoder.getMaxNumCells();
				if (numActiveCells > numElementsEncodable) {
					okay &= WarningDialogThatRemembers.maybeShow(
							frame,
							String.format(
									"<html>"
											+ "<b>Element Limit Exceeded (MNEL)</b>"
											+ "<br />"
											+ "<br />The current name encoder has a limit of <b>%d</b> active cells."
											+ "<br />The current model contains <b>%d</b> active cells."
											+ "<br />However, if you have a custom version"
											+ "<br />of %s this may not be a problem.",
									numElementsEncodable, numActiveCells, simLabel), "maxnel", prefs);
				}
				if ( ! okay) return false;
			}

			return okay;
		}

		/**
		 * Full run sequence. Check the limits, resolve the executable for d_simType, get the model
		 * file name, gather output that already exists and ask before overwriting it, delete the
		 * old results, write input as needed, copy the CO2 tables, write the hysteresis INCON,
		 * record the previous simulator, save the model and open the run frame. Any early return
		 * leaves the run unstarted.
		 */
		public void run() {

			ObvaLio obvalio = (ObvaLio) Application.getApp();
			Properties prefs = obvalio.getPrefs();
			ToughDoc doc = ToughDoc.getToughDoc();
			int numActiveCells = doc.getNumberOfActiveElements();
			int numConnection = doc.getNumberOfConnections();
			File tough2Exe = null;
			if (!checkLimits(prefs, obvalio.getActiveFrame(), doc, doc.getEOS(), numActiveCells, numConnection)) return;

			try {
				ActionsTough actionsTough = (ActionsTough) ObvaLio.instance().getDocument().getActions();
				// Any IOException while resolving the executable, including the unknown-type case,
				// is shown as "Error Running <name>" and ends the run.
				switch (d_simType) {
				case 0: // TOUGH2
					// TOUGH_SimulatorVersion 20 picks the TOUGH2 executable; any other value picks
					// the v2.1 executable for the same EOS.
					int simVersion = doc.getGlobalAttributes().getInt("TOUGH_SimulatorVersion");
					if (simVersion == 20) tough2Exe = PetraPrefs.getTough2Exe(doc.getEOS());
					else tough2Exe = PetraPrefs.getToughv21Exe(doc.getEOS());
					break;
				case 1: // HydrateResSim
					tough2Exe = PetraPrefs.getToughFxExe(doc.getEOS());
					break;
				case 2: // TOUGH2-MP
					tough2Exe =  PetraPrefs.getTough2MPExe(doc.getEOS());
					break;
				case 3: // TOUGH3
					// TOUGH3 first requires the OUTPU flag, offering to turn it on. Then the
					// executable dialog runs, and a null result from it, which includes Cancel,
					// ends the run.
					if(!checkTough3Output()) {
						return;
						}
					String exeName = getTough3Exe();
					if(exeName==null) {
						return;
						}
					else 
						tough2Exe = PetraPrefs.getTough3ExeName(exeName);
					break;
				default:
					throw new IOException("Unknown simulation type");
				}
			}
			catch (IOException e) {
				String msg = String.format(Intl.intl("Error Running %s"), d_simName);
				guiUtil.showError(obvalio, Intl.intl("Error"), msg, e);
				return;
			}
			
			String file = null;
			// Falls back to the absolute path when the canonical path cannot be resolved. The path
			// is passed to the worker and stored as TOUGH_PrevSim.
			try {file = tough2Exe.getCanonicalPath();} catch (IOException e) {file = tough2Exe.getAbsolutePath();}
			
			File saveFile;
			// Comes from Actions.getSaveFilename; a null result, for example when no file name is
			// obtained, cancels the run.
			String filename=Actions.getSaveFilename();
			if(filename==null) 
				return;
			else
				saveFile = new File(filename);

			// Check to see if output files already exist.
			Map<String, String> filenameMap = doc.getOutputFilenames(saveFile.getAbsolutePath());
			List<File> existingFiles = null;
			existingFiles = getOverwriteFiles(filenameMap);
			List<File> delFiles = getDelFiles(filenameMap);
			// When the input files are being reused, getDelFilesBypass keeps MESH, GENER, INCON
			// and CO2TAB out of the delete list.
			if(!createNewInput) // Keep MESH, GENER, INCON and CO2TAB when reusing existing input
				delFiles=getDelFilesBypass(delFiles);
			// The overwrite question appears only when output or deletable files exist. With
			// nothing to overwrite, the short-circuit skips the dialog.
			if (existingFiles.isEmpty() && delFiles.isEmpty()
					|| JOptionPane.showConfirmDialog(Application.getApp().getMainFrame(),
							"Simulation output already exists. Continue and overwrite previous output?",
							"Overwrite?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {

				getInputFile(filenameMap);
				// Check to see if input files do not exist
				if(!isNewInput(d_simName)&&d_simType!=3&&!isInputExists(getInputFile(filenameMap))) {
					// Reached when a non-TOUGH3 run was named to reuse existing input but the
					// input file is missing. Only Yes continues, and a new input file is then
					// written because overwriteInput returns true for a missing file.
					String msg = "Input file does not exist. Continue and create a new input file?";
	                int option = JOptionPane.showConfirmDialog(
	                		Application.getApp().getMainFrame(), msg, "Create a new input file?", JOptionPane.YES_NO_OPTION);  
	                if(option!=JOptionPane.YES_OPTION)
	                 return;
				}
				// Remove previous run result
				for(File delFile:delFiles) {
					  // The result of delete is ignored, so a file that cannot be removed stays in
					  // place without notice.
					  delFile.delete();
				}

				// A TOUGH3 run with new input writes INFILE beside the model file before the
				// worker is built, re-reading the document from the application.
				if(d_simType==3&&createNewInput) {
					// Write the TOUGH3 INFILE next to the model file
					Path infile=Paths.get(filename);
					// Re-reads the document from the application object, so INFILE is written from
					// the document currently held there.
					doc = (ToughDoc)obvalio.getDocument();
					File infileFile = new File(infile.getParent().toFile(), "INFILE");
					if(infileFile != null) {
						doc.writeToughFile(infileFile.getPath(), false);
					}

				}

				File outputFile = getOutputFile(filenameMap);
				File inputFile = getInputFile(filenameMap);
				ToughWorker worker = null;
				try {
					worker = constructWorker(file, inputFile.getAbsolutePath(), outputFile.getAbsolutePath(), doc.getEOS());
				}
				catch (IOException e) {
					Application.getApp().error("Error", e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
					return;
				}
				if (worker == null) return;

				// TOUGH3 always writes the input file again through writeToughFile. Other
				// simulators first decide from the name and the file on disk whether new input is
				// needed.
				if(d_simType==3) {
					if(!writeToughFile(doc, inputFile, numActiveCells, numConnection)) return;
				}
				else {
					// For example, "Use Existing Input Files" with the input file present gives
					// false, so nothing is written. With the file missing it gives true, and the
					// input is written.
					createNewInput=overwriteInput(d_simName, inputFile);
					//pass the createNewInput flag to ToughWriter.
					ToughWriter.createNewInput=createNewInput;
					// The input is written only when createNewInput is true; a failed write ends
					// the run.
					if(createNewInput&&!writeToughFile(doc, inputFile, numActiveCells, numConnection)) return;
				}
					// Copy CO2TAB for ECO2N (12) and ECO2M (14)
					if(doc.getEOS().getID() == ECO2N.EOS_ID&&createNewInput) {
						// CO2TAB is copied into the model directory only for ECO2N and ECO2M runs
						// that write new input.
						ECO2N.copyCO2TAB(saveFile.getParentFile());
					}
					if(doc.getEOS().getID() == ECO2M.EOS_ID&&createNewInput) {
						ECO2M.copyCO2TAB(saveFile.getParentFile());
					}
					// Write the stored hysteresis restart data to INCON
					if (doc.getDefaultAttributes().getInt("TOUGH_HysteresisRestart") != 0){
						// When hysteresis restart data is flagged, the stored text is written as
						// INCON in the model directory. This happens after input writing and
						// replaces any INCON already there.
						String INCONStr =doc.getDefaultAttributes().getString("TOUGH_INCON_Data");
						String INCONFileName=saveFile.getParent()+File.separator+"INCON";
						T2ReactActions.writeStringToFile(INCONFileName, INCONStr);
					}

				// Records the executable and simulator type. loadMultiData later reads the
				// previous simulation type and picks the per-process readers when it is 2.
				doc.getGlobalAttributes().add("TOUGH_PrevSim", file);
				doc.getGlobalAttributes().add("TOUGH_PrevSimType", Integer.valueOf(d_simType));
				// The model is saved only when new input was written. A failed save ends the run
				// before the frame opens.
				if(createNewInput&&!Actions.save(filename)) return;
				
				RunToughFrame frame = new RunToughFrame(worker, getFrameTitle(), doc.getEOS().getEOSName());
				obvalio.addFrame(frame);
				frame.setVisible(true);
				}
		}
		
		public static void PrintThisFileList(String str, List<File> deleteFiles) {
			int cntFiles = 0;
			if(deleteFiles!=null)
			for(File fName:deleteFiles) {
				
			}
		}

	    /**
	     * Returns whether TOUGH3_OUTPU_FLAG is set in the default attributes. If it is not, asks
	     * the user, and on Yes sets the flag in the document before returning true.
	     */
	    private boolean checkTough3Output() {
	        String title = "TOUGH3 OUTPU Block";
	        String msg = "TOUGH3 results display requires that OUTPU Block be enabled. Enable before running?";
	        ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
	        Attributes attr = doc.getDefaultAttributes();
	        boolean result = attr.getBool("TOUGH3_OUTPU_FLAG");
	        if (!result) {
	            if (JOptionPane.showConfirmDialog(Application.getApp().getMainFrame(), msg, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	                attr.add("TOUGH3_OUTPU_FLAG", true);
	                result = true;
	            }
	        }
	        return result;
	    }
	    
		/**
		 * Builds the TOUGH3 executable dialog. There is one radio button per file found under the
		 * install directory's TOUGH3 folder, laid out in two columns, and a second group chooses
		 * new or existing input files. On acceptance it updates createNewInput,
		 * ToughWriter.createNewInput and the preferences, and returns the chosen executable's file
		 * name. It returns null when no executables are found, the dialog is not accepted, or no
		 * executable button is selected.
		 */
		private String getTough3Exe() {
			Integer row = 0;
			Integer col = 0;
			Integer cnt = 0;
			JRadioButton[] exeButtons = null;
			JRadioButton createNewButton = null;
			JRadioButton useExistingButton = null;

			createNewButton = new JRadioButton(PetraPrefs.TOUGH3_INPUT_FILES[0]);
			useExistingButton = new JRadioButton(PetraPrefs.TOUGH3_INPUT_FILES[1]);

			ObvaLio obvaLio = (ObvaLio)Application.getApp();
			String installDir = obvaLio.getInstallDir();
			// Backslashes in the configured folder are replaced with the platform separator before
			// the path is joined to the install directory.
			String tough3Path =PetraPrefs.TOUGH3_DIR.replace('\\', File.separatorChar);
			String workingDir = obvaLio.getWorkingDir();
			
			Properties prefs = obvaLio.getPrefs();
			// The remembered choices come from preferences only while the fields are still null.
			// After that, the values kept on this instance take precedence.
			if(tough3Prop==null)
				tough3Prop = prefs.getProperty("Tough3Exe");
			if(tough3Infile==null)
				tough3Infile = prefs.getProperty("Tough3Infile"); 

			Tough3ExeDlg dlg = new Tough3ExeDlg(Application.getApp().getMainFrame(), "Select Tough3 To Run");
			JPanel dlgPanel = dlg.getDialogPane();
			dlgPanel.setLayout(new GridBagLayout());
			ButtonGroup group = new ButtonGroup();

			GridBagConstraints c = new GridBagConstraints();
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(5, 5, 5, 5);
			c.fill = GridBagConstraints.NONE;
			c.weightx = 100.0;
			c.weighty = 100.0;
			c.anchor = GridBagConstraints.WEST;

			String tmpPath = tough3Path;
			File[] iFiles = Tough3ExeDlg.getFileList(installDir + tmpPath);
			if (iFiles == null || iFiles.length == 0) {
				obvaLio.error("Error Running TOUGH3", "No TOUGH3 executables found in " + installDir + tmpPath);
				return null;
			}
			Hashtable<String,String>files= new Hashtable<String,String>();
			String shortName = null;

			exeButtons = new JRadioButton[Integer.valueOf(iFiles.length)];
			// One radio button per executable, laid out in two columns
			for (File file : iFiles) {
				// The button label is the file name with the ".exe" pattern removed by a regular
				// expression. The files map turns the chosen label back into the real file name.
				shortName = file.getName().replaceAll(".exe", "");
				files.put(shortName, file.getName());
				exeButtons[cnt] = new JRadioButton(shortName);
				// A remembered executable is preselected by a case-insensitive label match. With
				// nothing remembered, "tough3_eos1" is preselected if present.
				if(tough3Prop!=null) {
						if(tough3Prop.equalsIgnoreCase(shortName)) {
							exeButtons[cnt].setSelected(true);
						}
				}
				else {
					if (shortName.equalsIgnoreCase("tough3_eos1")) {
						exeButtons[cnt].setSelected(true);
						}
				}
				// Two buttons per row. Button 0 goes to (0,0), button 1 to (1,0), and button 2
				// moves to row 1 at (0,1). Row advances on every even column after the first.
				if ((col % 2) == 0 && col > 0)
					row++;
				c.gridx = col % 2;
				c.gridy = row;

				group.add(exeButtons[cnt]);
				GridBagUtil.add(dlgPanel, exeButtons[cnt], c);

				col++;
				cnt++;
			}  // for loop
			// The input-files box goes on the row after the last executable row, in column 0.
			c.gridx = 0; c.gridy++;
			Box selBox = Box.createVerticalBox();
			ButtonGroup actionGroup = new ButtonGroup();
			actionGroup.add(createNewButton);
			actionGroup.add(useExistingButton);
			selBox.add(createNewButton);
			selBox.add(useExistingButton);
			selBox.setBorder(BorderFactory.createTitledBorder("Input Files"));
			GridBagUtil.add(dlgPanel, selBox, c);	
			// Preselects the input mode from the remembered text. A null or unrecognised value
			// selects "create new".
			if(tough3Infile==null)
				createNewButton.setSelected(true);
			else if(tough3Infile.compareToIgnoreCase(PetraPrefs.TOUGH3_INPUT_FILES[0])==0)
					createNewButton.setSelected(true);
				else if(tough3Infile.compareToIgnoreCase(PetraPrefs.TOUGH3_INPUT_FILES[1])==0)
					useExistingButton.setSelected(true);
						else
							createNewButton.setSelected(true);


			Integer rc = dlg.doModal();	
		    
			// Only a dialog return code of 64 continues; every other code returns null without
			// changing state.
			if (rc == 64) {
			    ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			    Attributes attr = doc.getDefaultAttributes();
				boolean setSimType = attr.getBool("TOUGH3_OUTPU_FLAG");
		        tough3Infile = PetraPrefs.getSelectedButtonText(actionGroup);
		        // Choosing the existing-input option falls back to creating new input when no
		        // INFILE exists beside the model file.
		        if(tough3Infile.compareToIgnoreCase(PetraPrefs.TOUGH3_INPUT_FILES[0])==0) 
		        	createNewInput=true;
				else {
					createNewInput=false;
					if(!infileExists())
						createNewInput=true;
				}
				//send the flag to ToughWriter
				ToughWriter.createNewInput=createNewInput;
					
				// The executable choice is saved in preferences only after a button is found
				// selected; with none selected the method returns null.
				tough3Prop = PetraPrefs.getSelectedButtonText(group);
				if(tough3Prop==null)
					return null;
				prefs.setProperty("Tough3Exe", tough3Prop);
			    String exeName = files.get(tough3Prop);
				if(tough3Infile==null)
					prefs.setProperty("Tough3Infile", PetraPrefs.TOUGH3_INPUT_FILES[0]);
				else 
					prefs.setProperty("Tough3Infile", tough3Infile);					
				return exeName;
			}
			else return null;
		}
		  
		/**
		 * Looks for INFILE in the model file's directory. Returns false when there is no save file
		 * name.
		 */
		public static boolean infileExists() {
			ObvaLio obvaLio = ( ObvaLio)Application.getApp();
			String filename=Actions.getSaveFilename();
			if(filename==null) 
				return false;
			else {
			Path simPath=Paths.get(filename);
			ToughDoc doc = (ToughDoc)obvaLio.getDocument();
			File inputFile = new File(simPath.getParent().toFile(), "INFILE");
			return (inputFile.exists());
			}
		}
		
		/**
		 * True when the name does not ask for existing input, or when it does and the input file
		 * is missing.
		 */
		public static boolean overwriteInput(String simName, File inputFile) {
			boolean createNewInput = !(simName.contains("Existing"));
			boolean infileExists = inputFile.exists();
			return (createNewInput||(!createNewInput&&!infileExists));
		}
		
		/**
		 * Decided only by whether the action name contains "Existing"; the case must match
		 * exactly.
		 */
		public static boolean isNewInput(String simName) {
			return !(simName.contains("Existing"));
		}
		public static boolean isInputExists(File inputFile) {
			return (inputFile.exists());
		}

		protected String getFrameTitle() {
			return d_simName;
		}
		
		/**
		 * Only the main output file counts as output to be overwritten. The list is empty when
		 * that file does not exist.
		 */
		protected List<File> getOverwriteFiles(Map<String, String> filenameMap) {
			File outputFile = getOutputFile(filenameMap);
			return (outputFile.exists()) ? Arrays.asList(new File[] { outputFile }) : Collections.<File>emptyList();
		}
		
		/**
		 * Lists the files in directory fPath that match the TOUGH3 or TOUGH2 pattern set. Names
		 * are lower-cased and tested as prefix-and-suffix pairs, or compared whole to fixed names
		 * while ignoring case. For example, "FOFT_001.csv" becomes "foft_001.csv" and matches the
		 * foft/csv pair.
		 */
		private List<File> getDelFilesTough23(String fPath, String type) {
			final String tempDir = fPath.toLowerCase();
			// TOUGH3 pattern set. It covers time-series and OUTPUT_* CSV and BIN files, fort*36,
			// and the fixed restart, mesh and table files MESHA, MESHB, SAVE, INCON, GENER and
			// CO2TAB.
			FilenameFilter del23Files = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					String s = name.toLowerCase();
					return (s.startsWith(tempDir) && s.endsWith("dat"))
							|| (s.startsWith(tempDir) && s.endsWith("out"))
							|| (s.startsWith(tempDir) && s.endsWith("csv"))
							|| (s.startsWith("coft") && s.endsWith("csv"))
							|| (s.startsWith("coft") && s.endsWith("bin"))
							|| (s.startsWith("foft") && s.endsWith("csv"))
							|| (s.startsWith("foft") && s.endsWith("bin"))
							|| (s.startsWith("foft") && s.endsWith("05"))
							|| (s.startsWith("foft") && s.endsWith("12"))
							|| (s.startsWith("fort") && s.endsWith("36"))
							|| (s.startsWith("goft") && s.endsWith("csv"))
							|| (s.startsWith("goft") && s.endsWith("bin"))
							|| (s.startsWith("output_conne") && s.endsWith("csv"))
							|| (s.startsWith("output_conne") && s.endsWith("bin"))
							|| (s.startsWith("output_eleme") && s.endsWith("csv"))
							|| (s.startsWith("output_eleme") && s.endsWith("bin"))
							|| (s.startsWith("output_gener") && s.endsWith("csv"))
							|| (s.startsWith("output_gener") && s.endsWith("bin"))
							|| s.equalsIgnoreCase("INCON")
							|| s.equalsIgnoreCase("MESH")
							|| s.equalsIgnoreCase("MESHA")
							|| s.equalsIgnoreCase("MESHB")
							|| s.equalsIgnoreCase("OUTPUT")
							|| s.equalsIgnoreCase("SAVE")
							|| s.equalsIgnoreCase("TABLE")
							|| s.equalsIgnoreCase("GENER")
							|| s.equalsIgnoreCase("CO2TAB");
				}
			};
			FilenameFilter del22Files = new FilenameFilter() {

				public boolean accept(File dir, String name) {
					String s = name.toLowerCase();
					return (s.startsWith(tempDir) && s.endsWith("dat"))
							|| (s.startsWith(tempDir) && s.endsWith("out"))
							|| (s.startsWith("coft") && s.endsWith("csv"))
							|| (s.startsWith("coft") && s.endsWith("bin"))
							|| (s.startsWith("foft") && s.endsWith("csv"))
							|| (s.startsWith("foft") && s.endsWith("bin"))
							|| (s.startsWith("goft") && s.endsWith("csv"))
							|| (s.startsWith("goft") && s.endsWith("bin"))
							|| (s.startsWith("conn") && s.endsWith("csv"))
							|| (s.startsWith("conn") && s.endsWith("bin"))
							|| (s.startsWith("mesh") && s.endsWith("csv"))
							|| (s.startsWith("mesh") && s.endsWith("bin"))
							|| s.equalsIgnoreCase("INCON")
							|| s.equalsIgnoreCase("LINEQ")
							|| s.equalsIgnoreCase("MESH")
							|| s.equalsIgnoreCase("GENER")
							|| s.equalsIgnoreCase("SAVE")
							|| s.equalsIgnoreCase("TABLE")
							|| s.equalsIgnoreCase("COFT")
							|| s.equalsIgnoreCase("FOFT")
							|| s.equalsIgnoreCase("GOFT")
							|| s.equalsIgnoreCase("VERS");
				}

			};

			// Use anonymous classes for del22Files and del23Files to select files
			// to be deleted
			String[] existingFiles = null;
			File file = new File(fPath);
			// The type string picks the pattern set: "Tough3" or "Tough2", ignoring case.
			if(type.equalsIgnoreCase("Tough3"))
				existingFiles = file.list(del23Files);
			else if(type.equalsIgnoreCase("Tough2"))
					existingFiles = file.list(del22Files);
			
			List<File> delFiles = new ArrayList<File>();
			File del = null;
			for (String path1 : existingFiles) {
				del = new File(file, path1);
				delFiles.add(del);
			}
			return delFiles;
		}
			
		
		/**
		 * Keep the existing input files out of the delete list for a TOUGH3 run
		 * that reuses them.
		 */
		protected List<File> getDelFilesBypass(List<File> deleteFiles) {
			// Only for the instance whose name equals "Tough3" ignoring case, removes MESH, GENER,
			// INCON and CO2TAB by exact, case-sensitive file name. The list is changed through the
			// iterator, so the loop does not fail on concurrent modification. For example,
			// [OUTPUT, MESH, SAVE] becomes [OUTPUT, SAVE].
			String Mesh = "MESH";
			String GENER= "GENER";
			String inCon= "INCON";
			String Co2Tab= "CO2TAB";
			String[] bypassFiles = {Mesh,GENER,inCon,Co2Tab};

			if(d_simName.equalsIgnoreCase("Tough3"))  {
				// The same list that was passed in is changed in place and returned.
				for(Iterator<File> j = deleteFiles.iterator(); j.hasNext();) {
					File file = j.next();
					for(String fileName:bypassFiles)
					if (file.getName().equals(fileName)) 
						j.remove(); 	

				}
			}
			return deleteFiles;
		}

		/**
		 * Only the instance named TOUGH3 collects old output, using the TOUGH3 pattern set in the
		 * model's directory. Other serial instances, and a model without a file name, return an
		 * empty list. RunToughMPCmd overrides this method.
		 */
		protected List<File> getDelFiles(Map<String, String> filenameMap) {
			ObvaLio obvaLio = (ObvaLio) Application.getApp(); 
			String filename=obvaLio.getFilename();

			if(filename==null) 
				return Collections.<File>emptyList();
			else {
				Path simPath=Paths.get(filename);
				String fPath =simPath.getParent().toString();

				if(d_simName.equalsIgnoreCase("Tough3"))
					return getDelFilesTough23(fPath,"Tough3");
			}
			return Collections.<File>emptyList();
		}

		/**
		 * Adds every existing numbered sibling prefix_N.ext of the file named under key.
		 */
		private void getDelFiles(List<File> delFiles, Map<String, String> filenameMap, String key) {
			File[] outFiles = getExistingMultiFiles(new File(filenameMap.get(key)));
			delFiles.addAll(Arrays.asList(outFiles));
		}

		/**
		 * Single-process worker built from the executable, the input and output paths, and the
		 * EOS. It never returns null.
		 */
		protected ToughWorker constructWorker(String exePath, String inputFileName, String outputFileName, IEOS eos) throws IOException {
			return new ToughWorker(exePath, inputFileName, outputFileName, eos);
		}

		protected File getInputFile(Map<String, String> filenameMap) {
			return new File(filenameMap.get("input"));
		}

		protected File getOutputFile(Map<String, String> filenameMap) {
			return new File(filenameMap.get("output"));
		}

		/**
		 * Writes the input file with the MP flag false. RunToughMPCmd overrides this to add the
		 * PARAL.prm step.
		 */
		protected boolean writeToughFile(ToughDoc doc, File outputFile, int numActiveCells, int numConnection) {
			return doc.writeToughFile(outputFile.getAbsolutePath(), false);
		}

	}
	
	/**
	 * Differs from RunToughCmd only in its icon.
	 */
	private static class RunTough3Cmd extends RunToughCmd {

		public RunTough3Cmd(String simName, int simType) {
			super(simName,simType,getIcon("obvalio/gui/graphics/run16_3.png"));
		}

	}

	private static class AddExtraCellCmd extends ObvaLioAction {
		public AddExtraCellCmd() {
			super("Add Extra Cell...", null);
			putValue(MNEMONIC_KEY, KeyEvent.VK_X);
			putValue(SHORT_DESCRIPTION, "Add Extra Cell");
			putValue(LONG_DESCRIPTION, "Add an extra cell that is not part of the model mesh.");
		}

		/**
		 * Edits a new ExtraCell (built with 0.0) and an attribute set built from the document
		 * defaults in the cell dialog, opened on tab 0. The cell is added to the document only
		 * when the dialog returns 1. addEC runs before saveData, so the dialog's values are
		 * written to a cell that is already in the document.
		 */
		public void run() {

			ObvaLio obvaLio = ObvaLio.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			ExtraCell xcell = new ExtraCell(0.0);
			Attributes attr = new Attributes(doc.getDefaultAttributes());
			JFrame frame = obvaLio.getMainFrame();
			IEOS eos = doc.getEOS();
			int iniTab = 0;

			REPCellFactory cellFactory = new REPCellFactory(doc.getEOS(), Arrays.asList(new ExtraCell[] { xcell }),
					Arrays.asList(new Attributes[] { attr }));
			EditCellDialogTough dlg = new EditCellDialogTough(frame, doc, iniTab, cellFactory);
			if (dlg.doModal() == 1) {
				doc.addEC(xcell, attr);
				dlg.saveData();
			}
		}
	}

	/**
	 * Builds connection readers for loadMultiData. Per-process files need a map from cell pairs to
	 * global connection numbers, which a single file does not.
	 */
	private static class ConnectionReaderConstructor implements IReaderConstructor {

		/**
		 * Filled on the first multi-file call and reused for the other files of the same load. A
		 * new constructor is made for each plot frame, so the map is rebuilt each time.
		 */
		private Map<UnorderedPair<Integer, Integer>, Integer> d_connIdMap;

		public ResultsReader construct(String file, boolean isMultiFile) throws IOException {
			ToughDoc doc = ToughDoc.getToughDoc();
			IMesh mesh = doc.getMesh();
			if (isMultiFile) {
				// Active connections are numbered from 1 in the order the mesh returns them. Keys
				// are unordered pairs of 1-based cell ids, so a connection between cell ids 0 and
				// 4 becomes the pair (1,5) whichever end comes first.
				if (d_connIdMap == null) {
					d_connIdMap = new HashMap<UnorderedPair<Integer, Integer>, Integer>();
					for (IConnection icxn : mesh.getConnections(doc.getCxnFilterActive())) {
						int i = doc.getId(icxn.getCellA()) + 1;
						int j = doc.getId(icxn.getCellB()) + 1;
						UnorderedPair<Integer, Integer> pair = new UnorderedPair<Integer, Integer>(i, j);
						d_connIdMap.put(pair, d_connIdMap.size() + 1);
					}
				}
				return new CSVConnReader(file, 1, 2, 3, 5, d_connIdMap, mesh.getEncoder());
			}
			else {
				return new CSVConnReader(file, 1, 2, 3, 4, 5, mesh.getEncoder());
			}
		}

	}

	private static class ConnectionResultsCmd extends ObvaLioResultsAction {
		private String d_historyFile;

		public ConnectionResultsCmd() {
			super("Connection Plots", getIcon("obvalio/gui/graphics/conn_graph_16_NoResize.png"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_N);
			putValue(SHORT_DESCRIPTION, "Connection Plots");
			putValue(LONG_DESCRIPTION, "Plot connections values vs. time.");
		}

		/**
		 * Disabled without a mesh and for HYDRATE models.
		 */
		public void updateEnabled(ToughDoc doc) {
			setEnabled(doc.getMesh() != null && !(doc.getEOS() instanceof HYDRATE));
		}

		/**
		 * Reads the master connection CSV, then tries to read the per-process or extra connection
		 * files. Failure there is only logged, and the plot opens with empty extra data.
		 * Connection names come from the master reader, and the frame uses a new LegacyEncoder.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ObvaLio obvaLio = (ObvaLio) Application.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			IMesh mesh = doc.getMesh();
			String filename = doc.getResultsFilename("csv_mesh_conn", "csv_mesh_conn_alias");
			CSVConnReader masterReader = new CSVConnReader(filename, mesh.getEncoder());
			Data3D masterData = masterReader.readData();
			Data3D outFluxFile = new EmptyData3D();
			try {
				outFluxFile = loadMultiData("csv_extra_conn", new ConnectionReaderConstructor());
			}
			catch (IOException e) {
				System.err.println("Unable to read individual connection data:");
				System.err.println(e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
			}
			Map connNameMap = masterReader.getConnectionNameMap(masterData, doc.getNameMap(), mesh
					.getEncoder());
			Frame resultsFrame = new CellResultsFrame2(masterData, outFluxFile, connNameMap, CellResultsView2.Mode.CONN,
					new LegacyEncoder());
			return resultsFrame;
		}
	}

	private static class WellResultsCmd extends ObvaLioResultsAction {
		private String d_historyFile;

		public WellResultsCmd() {
			super("Well Plots", getIcon("obvalio/gui/graphics/well16.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_S);
			putValue(SHORT_DESCRIPTION, "Well Plots");
			putValue(LONG_DESCRIPTION, "Plot well values vs. time.");
		}

		/**
		 * Needs a mesh and at least one well.
		 */
		public void updateEnabled(ToughDoc doc) {
			setEnabled(doc.getMesh() != null && 
					!doc.getWells().isEmpty());
		}

		/**
		 * When the previous run was TOUGH2-MP, the per-process source/sink files are merged and no
		 * time map is passed. Otherwise the single source/sink CSV is read, and its source map is
		 * passed on. WellData3D groups the data by well, and its id map names the plot entries.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ObvaLio obvaLio = (ObvaLio) Application.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			Data3D masterData;
			Map masterTimeMap = null;
			// TOUGH2-MP results are split over several files
			if (doc.getPrevSimType(ObvaLio.getApp().getFilenameManager()) == 2) {
				masterData = loadGoftResults();
			}
			else {
				String filename = doc.getResultsFilename("csv_sourcesink");
				CSVCellResultsReader masterReader = new CSVCellResultsReader(filename, obvaLio.getDocument()
						.getElemeEncoder());
				masterData = masterReader.readData();
				masterTimeMap = masterReader.getSrcMap();
			}
			WellData3D wellMasterData = new WellData3D(doc, masterData, masterTimeMap);
			Map wellIdMap = wellMasterData.getWellIdMap();
			Frame resultsFrame = new CellResultsFrame2(wellMasterData, new EmptyData3D(), wellIdMap,
					CellResultsView2.Mode.WELL, doc.getMesh().getEncoder());
			return resultsFrame;
		}
		
	}

	private static class StatisticsRegionResultsCmd extends ObvaLioResultsAction {
		public StatisticsRegionResultsCmd() {
			super("Statistics Region Plots");
			putValue(MNEMONIC_KEY, KeyEvent.VK_S);
			putValue(SHORT_DESCRIPTION, "Statistics Region Plots");
			putValue(LONG_DESCRIPTION, "Plot accumulated flows over time");
		}

		/**
		 * Needs a mesh and at least one statistics region.
		 */
		public void updateEnabled(ToughDoc doc) {
			setEnabled(doc.getMesh() != null && !doc.getStatRegions().isEmpty());
		}

		/**
		 * Reads the master connection CSV, and StatisticsData3D combines those connection values
		 * per region. The second data set wraps empty data, so the plot shows only the master
		 * series.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {

			ObvaLio obvaLio = (ObvaLio) Application.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			IMesh mesh = doc.getMesh();
			String filename = doc.getResultsFilename("csv_mesh_conn", "csv_mesh_conn_alias");
			CSVConnReader masterReader = new CSVConnReader(filename, mesh.getEncoder());
			Data3D masterData = masterReader.readData();
			EmptyData3D outFluxFile = new EmptyData3D();
			masterReader.getConnections();
			StatisticsData3D statMasterData = new StatisticsData3D(doc, masterData, masterReader.getConnections());
			Frame resultsFrame = new CellResultsFrame2(statMasterData, new StatisticsData3D(doc, outFluxFile, masterReader
					.getConnections()), statMasterData.getRegionNameMap(), CellResultsView2.Mode.STAT, doc.getMesh()
					.getEncoder());
			return resultsFrame;
		}
	}

	private static class SourceSinkResultsCmd extends ObvaLioResultsAction {
		private String d_historyFile;

		public SourceSinkResultsCmd() {
			super("Source/Sink Plots");
			putValue(MNEMONIC_KEY, KeyEvent.VK_S);
			putValue(SHORT_DESCRIPTION, "Source/Sink Plots");
			putValue(LONG_DESCRIPTION, "Plot source and sink values vs. time.");
		}

		/**
		 * Disabled without a mesh and for HYDRATE models.
		 */
		public void updateEnabled(ToughDoc doc) {
			setEnabled(doc.getMesh() != null && !(doc.getEOS() instanceof HYDRATE));
		}

		/**
		 * Loads the source/sink data through loadGoftResults, which merges per-process files after
		 * a TOUGH2-MP run, and labels cells with the document's name map.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ToughDoc doc = ToughDoc.getToughDoc();
			Data3D masterData = loadGoftResults();
			Map nameMap = doc.getNameMap();
			Frame resultsFrame = new CellResultsFrame2(masterData, new EmptyData3D(), nameMap, CellResultsView2.Mode.SS,
					doc.getMesh().getEncoder());
			return resultsFrame;
		}
	}

	/**
	 * isMultiFile is true when file is one of the numbered per-process files, and false for the
	 * single result file.
	 */
	private interface IReaderConstructor {
		ResultsReader construct(String file, boolean isMultiFile) throws IOException;
	}

	private static class CellResultsToughCmd extends ObvaLioResultsAction {
		private String d_masterResultsFile;
		private String d_historyFile;

		public CellResultsToughCmd() {
			super("Cell History Plots", getIcon("obvalio/gui/graphics/results2D16.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			putValue(SHORT_DESCRIPTION, "Cell History Plots");
			putValue(LONG_DESCRIPTION, "Plot cell values vs. time.");
		}

		/**
		 * The master data comes from the document's 3D results. Extra flow history is read through
		 * loadMultiData, and when that fails an empty set is used and the error is only logged.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ObvaLio obvaLio = (ObvaLio) Application.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();

			Data3D masterData = doc.get3DResultsData();
			Data3D outFluxFile = new EmptyData3D();
			try {
				outFluxFile = loadMultiData("csv_extra_flow", new IReaderConstructor() {
					public ResultsReader construct(String file, boolean isMultiFile) throws IOException {
						return new CSVCellResultsReader(file, obvaLio.getDocument().getElemeEncoder());
					}
				});
			}
			catch (IOException e) {
				System.err.println("Unable to read cell time history data:");
				System.err.println(e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
			}
			Map nameMap = doc.getNameMap();
			Frame resultsFrame = new CellResultsFrame2(masterData, outFluxFile, nameMap, CellResultsView2.Mode.CELL, doc
					.getMesh().getEncoder());
			return resultsFrame;
		}
	}

	private static class CellResultsToughFx extends ObvaLioResultsAction {
		private String d_masterResultsFile;
		private String d_historyFile;

		public CellResultsToughFx() {
			super("Cell History Plots", getIcon("obvalio/gui/graphics/results2D16.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_C);
			putValue(SHORT_DESCRIPTION, "Cell History Plots");
			putValue(LONG_DESCRIPTION, "Plot cell values vs. time.");
		}

		/**
		 * Same flow as CellResultsToughCmd, but uses the HydrateResSim loader. Each flow file gets
		 * its own results reader built from that loader.
		 */
		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ObvaLio obvaLio = (ObvaLio) Application.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			final ToughDoc.ResultsFileLoaderToughFx rl = doc.get3DResultsLoaderTOUGHFX();
			Data3D masterData = rl.loadData();
			Data3D outFluxFile = new EmptyData3D();
			try {
				outFluxFile = loadMultiData("csv_extra_flow", new IReaderConstructor() {
					public ResultsReader construct(String file, boolean isMultiFile) throws IOException {
						ToughFxResultsReader rr = rl.constructResultsReader();
						return new CellResultsToughFxFOFT(file, rr);
					}
				});
			}
			catch (IOException e) {
				System.err.println("Unable to read cell flow data:");
				System.err.println(e.getClass().getSimpleName() + ": " + e.getLocalizedMessage());
			}
			Map nameMap = doc.getNameMap();
			Frame resultsFrame = new CellResultsFrame2(masterData, outFluxFile, nameMap, CellResultsView2.Mode.CELL, doc
					.getMesh().getEncoder());
			return resultsFrame;
		}
	}

	/** Import InterSim file. */
	private static class ImportIntersimCmd extends ObvaLioAction {
		public ImportIntersimCmd() {
			super("Import InterSim Model...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_I);
			putValue(SHORT_DESCRIPTION, "Import InterSim Model");
			putValue(LONG_DESCRIPTION, "Create a new model based on an InterSim file.");
		}
		/**
		 * Runs only if checkSaveFile allows continuing and the chooser returns 0. The modified
		 * flag is cleared before the import. A read error is rethrown as a RuntimeException.
		 */
		public void run() {
			if (!ObvaLio.getApp().checkSaveFile(true)) return;
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			guiFileChooser fc = new guiFileChooser("is", "InterSim data files");
			int rc = fc.showOpenDialog(Application.getApp().getMainFrame());
			if (rc == 0) {
				doc.clearModified();
				String filename = fc.getFilename();
				try {
					doc.importIntersimFileJava(filename);
					((IModelView)ObvaLio.getApp().getActiveView()).resetView(true);
				}
				catch(IOException e) {
					throw new RuntimeException("Error reading intersim file", e);
				}
			}
		}
	}

	/**
	 * Write mesh cell data (number, id, center, volume factor, permeability
	 * modifier, porosity, material, flags, name) to file.
	 */
	private static class WriteGridDataCmd extends ObvaLioAction {
		private ToughDoc d_doc;

		public WriteGridDataCmd(ToughDoc doc) {
			super("Write Mesh Data...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_G);
			putValue(SHORT_DESCRIPTION, "Export Mesh Information");
			putValue(LONG_DESCRIPTION, "Write Mesh cell centers and id numbers to file.");
			d_doc = doc;
		}

		/**
		 * The default file name is the sim file name with the extension changed to xyz, or empty
		 * when there is none. The output is a header line and then one comma-separated row per
		 * mesh cell, in mesh index order.
		 */
		public void run() {
			String simFilename = ObvaLio.instance().getFilenameManager().getFilename("sim", 2, 0);
			String defPath;
			if (simFilename == null) {
				defPath = "";
			}
			else {
				defPath = FilenameManager.changeExtension(simFilename, "xyz");
			}

			guiFileChooser fc = new guiFileChooser();
			fc.setFileFilter(new ExampleFileFilter("xyz", "Mesh Data"));
			fc.setSelectedFile(new File(defPath));
			int retval = fc.showSaveDialog(Application.getApp().getMainFrame());
			if (retval == 0) {
				final String title = "File Error";
				final String message = "Unable to write mesh data file.";
				File file = fc.getSelectedFile();
				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					PrintStream ps = new PrintStream(bos);
					String outStr = "Cell Number,  Cell ID,  X,  Y,  Z, Volume Factor, "
							+ "Perm. Modifier, Porosity, Material, Active, Fixed, Cell Name";
					ps.println(outStr);
					IMesh mesh = d_doc.getMesh();
					for (int i = 0; i < mesh.getCellCount(); i++) {
						ICell cell = mesh.getCell(i);
						// The cell number is 1-based, while the id column encodes the 0-based
						// index. For example, index 0 is written as "1, " followed by the encoded
						// id of 0.
						ps.print((i + 1) + ", ");
						ps.print(mesh.getEncoder().encodeWithZeros(i) + ", ");
						Point3d node = cell.getNode();
						ps.print(node.x + ", ");
						ps.print(node.y + ", ");
						ps.print(node.z + ", ");
						Attributes attr = d_doc.getAttributes(cell);
						ps.print(attr.getDouble("TOUGH_VolFactor") + ", ");
						ps.print(attr.getValue("TOUGH_PMX").getValue() + ", ");
						// The porosity column is left blank unless TOUGH_PORX_FLAG is TRUE, which
						// is the flag AssignCellMatsCmd sets with a porosity.
						ps.print((Boolean.TRUE.equals(attr.getBool("TOUGH_PORX_FLAG")) ? attr.getValue("TOUGH_PORX").getValue() + "" : "") + ", ");
						Attributes matAttr = attr.getAttr("Material");
						ps.print(matAttr.getString("TOUGH_MATNAME")+ ", ");
						ps.print(attr.getBool("Active") + ", ");
						ps.print(attr.getBool("TOUGH_FixedThermo") + ", ");
						ps.print(attr.getString("TOUGH_CellName"));
						ps.print("\n");
					}
					ps.close();
				}
				catch (IOException ex) {
					JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

	/**
	 * Write well location and flow data to file.
	 */
	private static class WriteWellDataCmd extends ObvaLioAction {
		ToughDoc d_doc;

		public WriteWellDataCmd(ToughDoc doc) {
			super("Write Well Data...");
			putValue(SHORT_DESCRIPTION, "Export Well Information");
			putValue(LONG_DESCRIPTION, "Write Well geometry and flow properties to a file.");
			d_doc = doc;
		}

		/**
		 * Asks the filename manager for a "Well Data" name and hands it to
		 * WellRenderer.writeWellFile. A null name writes nothing.
		 */
		public void run() {
			String filename = ObvaLio.instance().getFilenameManager().getFilename("Well Data", 0, 1);
			if (filename != null) {
				WellRenderer.writeWellFile(filename, true);
			}
		}
	}

	/** Assign gravity-capillary initial conditions. */
	private static class GravityCapillaryICCmd extends ObvaLioAction {
		public GravityCapillaryICCmd() {
			super("Gravity-Capillary IC...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_G);
			putValue(SHORT_DESCRIPTION, "Gravity-Capillary Initial Conditions");
			putValue(LONG_DESCRIPTION, "Assign initial conditions using gravity-capillary equilibrium.");
		}
		
		/**
		 * Enabled only for T2VOC models that have a mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc_) {
			ToughDoc doc = (ToughDoc) doc_;
			boolean isEnabled = doc.getMesh() != null && (doc.getEOS() instanceof T2VOC);
			setEnabled(isEnabled);
		}

		public void run() {
			new GravityCapillaryICDialog(Application.getApp().getMainFrame()).doModal();
		}
	}

	private static class ImportCellMatsCmd extends ObvaLioAction {
		public ImportCellMatsCmd() {
			super("Import Cell Data...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_L);
			putValue(SHORT_DESCRIPTION, "Import Cell Data");
			putValue(LONG_DESCRIPTION, "Import upscaled geoloy model data.");
		}

		/**
		 * When the dialog returns 1, the mode and xyz file are read from it, and the document is
		 * marked modified and its views refreshed.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			ImportCellMatsDialog dlg = new ImportCellMatsDialog(Application.getApp().getMainFrame(), doc);
		
			int rc =  dlg.doModal();
			if (rc == 1) {

				// Get needed info to update the model
				int mode = dlg.getMode();
				File xyzgFile = dlg.getXyzgFile();

				doc.setModified();
				doc.updateViews();
			}
		}
	}

	/** Set cell materials, permeability modifiers or porosities from a table. */
	private static class AssignCellMatsCmd extends ObvaLioAction {
		public AssignCellMatsCmd() {
			super("Set Cell Data...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_M);
			putValue(SHORT_DESCRIPTION, "Set Cell Data");
			putValue(LONG_DESCRIPTION, "Set cell data using a table.");
		}

		/**
		 * The dialog yields a map from cell index to value; entries with null values are skipped.
		 * Mode 0 treats the value as a material name and looks up its attributes in matHash. Mode
		 * 1 sets the permeability modifier TOUGH_PMX. Mode 2 sets porosity TOUGH_PORX and turns
		 * TOUGH_PORX_FLAG on, so writers use the porosity.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			AssignCellMatsDialog dlg = new AssignCellMatsDialog(Application.getApp().getMainFrame(), doc);
			int rc = dlg.doModal();
			if (rc == 1) {

				// Get needed info to update the model
				Map assignMap = dlg.getAssignMap();
				Map matHash = dlg.getMatHash();
				int mode = dlg.getMode();
				
				// Update the model: mode 0 = material, 1 = permeability modifier, 2 = porosity
				IMesh mesh = doc.getMesh();
				for (Iterator iter = assignMap.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					if (entry.getValue() == null) continue;
					Integer cellId = (Integer) entry.getKey();
					Object value = entry.getValue();
					Attributes cellAttr = doc.getAttributes(mesh.getCell(cellId.intValue()));
					if (mode == 0) {
						cellAttr.add("Material", (Serializable) matHash.get((String) value));
					}
					else if (mode == 1) {
						Double permMod = (Double) value;
						cellAttr.add("TOUGH_PMX", new ValueConst(permMod.doubleValue()));
					}
					else if (mode == 2) {
						Double porosity = (Double) value;
						cellAttr.add("TOUGH_PORX", new ValueConst(porosity.doubleValue()));
						cellAttr.add("TOUGH_PORX_FLAG", Boolean.TRUE);
					}
				}

				doc.setModified();
				doc.updateViews();
			}
		}
	}

	private static class WriteToughFxCmd extends ObvaLioAction {
		private ToughDoc d_doc;

		public WriteToughFxCmd(ToughDoc doc) {
			super("Write HydrateResSim File...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_T);
			putValue(SHORT_DESCRIPTION, "Write HydrateResSim File");
			putValue(LONG_DESCRIPTION, "Write a HydrateResSim file to simulate the current model.");
			d_doc = doc;
		}

		/**
		 * Enabled only for HYDRATE models that have a mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc_) {
			ToughDoc doc = (ToughDoc) doc_;
			boolean isEnabled = doc.getMesh() != null && (doc.getEOS() instanceof HYDRATE);
			setEnabled(isEnabled);
		}

		/**
		 * Writes to the name from the filename manager's "input" entry, with the MP flag false.
		 */
		public void run() {
			String inputFilename = ObvaLio.instance().getFilenameManager().getFilename("input", 0, 1);
			if (inputFilename != null) {
				d_doc.writeToughFile(inputFilename, false);
			}
		}
	}

	private static class WriteToughMPCmd extends WriteToughCmd {
		public WriteToughMPCmd(ToughDoc doc) {
			super(doc, "TOUGH2-MP", KeyEvent.VK_M, true);
		}

		/**
		 * Also requires MP to be available, in addition to the base enabled state.
		 */
		public boolean isEnabled() {
			return super.isEnabled() && ToughDoc.getToughDoc().isMPAvailable();
		}

		/**
		 * The default file is INFILE in the model file's directory, or a plain relative "INFILE"
		 * when there is no model file yet. The file is written with the MP flag true.
		 */
		public void run() {
			
			FilenameManager fm = ObvaLio.instance().getFilenameManager();

			String defPath = ObvaLio.getApp().getFilename();
			if (defPath != null) {
				File modelFile = new File(defPath);
				File dir = modelFile.getParentFile();
				if (dir != null) {
					defPath = new File(dir, "INFILE").getAbsolutePath();
				}
			}
			else {
				defPath = "INFILE";
			}

			File selectedFile = fm.getSaveFile(ObvaLio.getApp().getMainFrame(), new File(defPath), new String[] {});
			if (selectedFile != null) {
				d_doc.writeToughFile(selectedFile.getPath(), true);
			}
		}
	}

	private static class WriteTough3Cmd extends ObvaLioAction {
		public final ToughDoc d_doc;
		private final String d_simName;
		private final boolean d_mp;

		public WriteTough3Cmd(ToughDoc doc) {
			this(doc, "TOUGH3", KeyEvent.VK_U, false);
		}

		public WriteTough3Cmd(ToughDoc doc, String simName, int mnemonic, boolean mp) {
			super(String.format("Write %s File...", simName));
			d_doc = doc;
			d_simName = simName;
			d_mp = mp;
			putValue(MNEMONIC_KEY, mnemonic);
			putValue(SHORT_DESCRIPTION, String.format("Write %s File", simName));
			putValue(LONG_DESCRIPTION, String.format("Write a %s file to simulate the current model.", simName));
		}

		/**
		 * Offers INFILE as the default name and writes with d_mp, which is false for the TOUGH3
		 * instance.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			FilenameManager fm = ObvaLio.instance().getFilenameManager();

			String simFile = obvaLio.getFilename();
			if (simFile != null) {
				simFile = FilenameManager.changeExtension(simFile, "dat");
			}
			File toughFile = fm.getSaveFile(ObvaLio.getApp().getMainFrame(), new File("INFILE"), new String[] { null, String.format(
					"%s Input File", d_simName) });
			if (toughFile != null) {
				d_doc.writeToughFile(toughFile.getPath(), d_mp);
			}

		}
	}

	private static class WriteToughCmd extends ObvaLioAction {
		public final ToughDoc d_doc;
		private final String d_simName;
		private final boolean d_mp;
		public String d_inputFilePath;
		
		public WriteToughCmd(ToughDoc doc) {
			this(doc, "TOUGH2", KeyEvent.VK_T, false);
		}

		public WriteToughCmd(ToughDoc doc, String simName, int mnemonic, boolean mp) {
			super(String.format("Write %s File...", simName));
			d_doc = doc;
			d_simName = simName;
			d_mp = mp;
			d_inputFilePath ="";
			putValue(MNEMONIC_KEY, mnemonic);
			putValue(SHORT_DESCRIPTION, String.format("Write %s File", simName));
			putValue(LONG_DESCRIPTION, String.format("Write a %s file to simulate the current model.", simName));
		}

		/**
		 * The default name is the model file with a .dat extension. The chosen file's directory is
		 * kept in d_inputFilePath.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			FilenameManager fm = ObvaLio.instance().getFilenameManager();

			String simFile = obvaLio.getFilename();
			if (simFile != null) {
				simFile = FilenameManager.changeExtension(simFile, "dat");
			}
			File toughFile = fm.getSaveFile(ObvaLio.getApp().getMainFrame(),
				simFile == null ? null : new File(simFile), new String[] { "DAT",
					String.format("%s Input File", d_simName)});
			if (toughFile != null) {
				d_inputFilePath = toughFile.getParent();
				d_doc.writeToughFile(toughFile.getPath(), d_mp);
			}

		}
	}

	private static class AddWellCmd extends ObvaLioAction {
		public AddWellCmd() {
			super("Add Well...", new DecoratedIcon(guiUtil.loadObvalioIcon("well16.gif"), NEWOBJ_ICON, 3));
			putValue(MNEMONIC_KEY, KeyEvent.VK_W);
			putValue(SHORT_DESCRIPTION, "Add Well");
			putValue(LONG_DESCRIPTION, "Add a new well to the model.");
		}
		
		protected void updateEnabled(ObvaLioDoc doc) {
			ToughDoc toughDoc = (ToughDoc) doc;
			setEnabled(!(toughDoc.getEOS() instanceof HYDRATE));
		}

		/**
		 * The first table row gives the label position. Each row becomes TOUGH_WellX/Y/Z<i>. The
		 * open interval comes from the z values of the first and last rows, ordered so that Max is
		 * not below Min; for example, a first z of -10 and a last z of -200 give Max -10 and Min
		 * -200. New wells start active, with print output off.
		 */
		public void run() {
			AddWellDlg dlg;
			dlg = new AddWellDlgTough(Application.getApp().getMainFrame());
			int rc = dlg.doModal();
			if (rc != 1) return;
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			String name = dlg.getName();
			TableModel model = dlg.getModel();
			int n = model.getRowCount();
			Point3d coords = new Point3d(guiTableUtil.getDouble(model, 0, 0), guiTableUtil.getDouble(model, 0, 1),
					guiTableUtil.getDouble(model, 0, 2));
			Labels.addLabel(doc, name, coords.x, coords.y, coords.z);
			Attributes wellAttr = new Attributes(null);
			wellAttr.add("TOUGH_WellName", name);
			wellAttr.add("TOUGH_WellNumCoords", Integer.valueOf(n));
			for (int i = 0; i < n; i++) {
				wellAttr.add("TOUGH_WellX" + i, Double.valueOf(guiTableUtil.getDouble(model, i, 0)));
				wellAttr.add("TOUGH_WellY" + i, Double.valueOf(guiTableUtil.getDouble(model, i, 1)));
				wellAttr.add("TOUGH_WellZ" + i, Double.valueOf(guiTableUtil.getDouble(model, i, 2)));
			}
			double maxZ = guiTableUtil.getDouble(model, 0, 2);
			double minZ = guiTableUtil.getDouble(model, n - 1, 2);
			if (maxZ > minZ) {
				wellAttr.add("TOUGH_WellMaxZOpen", Double.valueOf(maxZ));
				wellAttr.add("TOUGH_WellMinZOpen", Double.valueOf(minZ));
			} else {
				wellAttr.add("TOUGH_WellMaxZOpen", Double.valueOf(minZ));
				wellAttr.add("TOUGH_WellMinZOpen", Double.valueOf(maxZ));
			}
			wellAttr.add("TOUGH_PrintCell", Integer.valueOf(0));
			wellAttr.add("Active", Boolean.valueOf(true));
			doc.addWell(wellAttr);
			doc.updateWells();
			doc.updateViews();
		}
	}

	private static class AddStatisticsRegion extends ObvaLioAction {
		public AddStatisticsRegion() {
			super("Add Statistics Region...");
		}
		
		/**
		 * Needs a mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			setEnabled(doc.getMesh() != null);
		}

		/**
		 * On acceptance, the dialog's attributes are appended to the document's statistics
		 * regions, the regions and views are refreshed, and a DOC_CHANGED event is fired.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			EditStatsDlg dlg = new EditStatsDlg(ObvaLio.getApp().getMainFrame(), null, doc.getMesh());
			int rc = dlg.doModal();
			if (rc == 1) {
				Attributes attr = dlg.getAttributes();
				doc.getStatRegions().add(attr);
				doc.updateStatRegions();
				doc.updateViews();
				ObvaLio.getApp().getEvents().changed(ObvaLio.getApp().getDocument(), ObvaLio.DOC_CHANGED);
			}
		}
	}
	
	private static class LoadGeomodelCmd extends ObvaLioAction {
		public LoadGeomodelCmd() {
			super("Load Cell Data...");
			putValue(SHORT_DESCRIPTION, "Load Cell Data");
			putValue(LONG_DESCRIPTION, "Import cell data from geomodeling softwares.");
		}
		
		/**
		 * When the chooser returns no selected file, the typed file name is used. The result must
		 * be an existing regular file. Options from LoadGeoModelDlg control what GeoModelReader
		 * applies, and success or an IOException is reported in a dialog.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			FilenameManager fm = obvaLio.getFilenameManager();
	
			final guiFileChooser fc = fm.getFileChooser(new File("grid"), new String[] {});

			fc.setDialogTitle("Select updated ObvaLio_Mesh.xyz");
			fc.setFileFilter(new FileNameExtensionFilter("Mesh Data (*.xyz)", "xyz"));
			if (fc.showOpenDialog(obvaLio.getMainFrame()) != 0) return;
			File xyzFile = fc.getSelectedFile();
			if (xyzFile == null) {
				String filename = fc.getFilename();
				if (filename != null && !filename.isEmpty())
						xyzFile = new File(filename);
			}
			
			if (xyzFile == null || !xyzFile.isFile()) {
				JOptionPane.showMessageDialog(obvaLio.getMainFrame(),
						"No valid .xyz file selected.", "Import", JOptionPane.WARNING_MESSAGE);
				return;
			}
			
			LoadGeoModelDlg dlg = new LoadGeoModelDlg(obvaLio.getMainFrame(), xyzFile);
			if (dlg.doModal() != 1) return;
			
			boolean[] applyOpts = dlg.getApplyOptions();
			
			GeoModelReader reader = new GeoModelReader(xyzFile, (ToughDoc) obvaLio.getDocument(), applyOpts);
			try {
				reader.parseAndApply();
				ToughDoc doc = (ToughDoc) obvaLio.getDocument();
				doc.setModified();
				doc.updateViews();
				JOptionPane.showMessageDialog(obvaLio.getMainFrame(), "Import complete.\n" + reader.getReportString(),
						"Import", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(obvaLio.getMainFrame(), "Failed to import:\n" + e.getMessage(),
						"Import Error", JOptionPane.ERROR_MESSAGE);
			} 
		}
	}
	
	private static class LoadWellFlowRatesCmd extends ObvaLioAction {
		/**
		 * Last chosen load type. It is kept on the instance, first read from preferences, and
		 * defaults to the second LOAD_CELL_FLOWS entry.
		 */
		String loadCellType = null;
		public LoadWellFlowRatesCmd() {
			super("Load Cell Flow Rates...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_W);
			putValue(SHORT_DESCRIPTION, "Load Cell Flow Rates");
			putValue(LONG_DESCRIPTION, "Import cell flow rate data from a file.");
		}

		/**
		 * Asks for the load type, then a file that starts in the model directory when one is
		 * known. The type is saved to preferences before the file dialog opens. The document is
		 * marked modified as soon as a file is chosen, before loadWellFlowRates runs.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			ObvaLio obvaLio = (ObvaLio) Application.getApp();

			LoadCellFlowDlg dlg = new LoadCellFlowDlg(Application.getApp().getMainFrame(),
					"Load Cell Flow Rates Options");
			JPanel dlgPanel = dlg.getDialogPane();
			dlgPanel.setLayout(new GridBagLayout());

			ButtonGroup group = new ButtonGroup();

			GridBagConstraints c = new GridBagConstraints();
			c.gridwidth = 1;
			c.gridheight = 1;
			c.insets = new Insets(5, 5, 5, 5);
			c.fill = GridBagConstraints.NONE;
			c.weightx = 100.0;
			c.weighty = 100.0;
			c.anchor = GridBagConstraints.WEST;
			
			Properties prefs = obvaLio.getPrefs();
			if (loadCellType == null) loadCellType = prefs.getProperty(PetraPrefs.LOAD_CELL_TYPE);
			if (loadCellType == null) loadCellType = PetraPrefs.LOAD_CELL_FLOWS[1];
			
			// Add radio buttons to dialog panel
			JRadioButton[] loadCellButtons = new JRadioButton[PetraPrefs.LOAD_CELL_FLOWS.length];
			// All buttons share one constraint object, so their positions come from
			// GridBagUtil.add. The preselected button is the one whose label matches the
			// remembered type, ignoring case.
			for (int i = 0; i < loadCellButtons.length; i++) {
				loadCellButtons[i] = new JRadioButton(PetraPrefs.LOAD_CELL_FLOWS[i]);
				group.add(loadCellButtons[i]);
				GridBagUtil.add(dlgPanel, loadCellButtons[i], c);
				// Select radio button based on preference
				if (loadCellType.equalsIgnoreCase(PetraPrefs.LOAD_CELL_FLOWS[i]))
					loadCellButtons[i].setSelected(true);
			}

			if (dlg.doModal() != 1)
				return;

			// Save user preference
			loadCellType = PetraPrefs.getSelectedButtonText(group);
			prefs.setProperty(PetraPrefs.LOAD_CELL_TYPE, loadCellType);

			// Load cell flow rates
			guiFileChooser fileChooser = new guiFileChooser();

			String filename = obvaLio.getFilename();
			if (filename != null) {
				Path filePath = Paths.get(filename);
				String simDir = filePath.getParent().toString();
				File simFile = new File(simDir);
				fileChooser.setCurrentDirectory(simFile);
				fileChooser.setFileFilter(new ExampleFileFilter("txt", "Text Files"));
			}
			if (fileChooser.showOpenDialog(Application.getApp().getMainFrame()) == 0) {
				doc.setModified();
				String wellFile = fileChooser.getFilename();
				if (doc.loadWellFlowRates(Application.getApp().getMainFrame(), doc, wellFile, loadCellType) == 1) {
				}
			}
		}
	}
	
	private static class LoadInitCondCmd extends ObvaLioAction {
		private String d_strINCON;
		public LoadInitCondCmd() {
			super("Load Initial Conditions...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_I);
			putValue(SHORT_DESCRIPTION, "Load Initial Conditions");
			putValue(LONG_DESCRIPTION, "Import initial condition data from a file.");
		}

		/**
		 * Defaults to a file named SAVE. On open, the document is marked modified and the SAVE
		 * data is loaded, with the outcome reported. On cancel, any stored hysteresis restart data
		 * can be removed.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			FilenameManager fm = obvaLio.getFilenameManager();

			String defPath = "SAVE";

			final guiFileChooser fc = fm.getFileChooser(new File(defPath), new String[] {});
			int retval = fc.showOpenDialog(obvaLio.getMainFrame());
				
			if (retval == 0) {
				doc.setModified();
				String saveFile = fc.getFilename();
				// Keep the raw SAVE data as hysteresis restart data when a material uses
				// capillary pressure or relative permeability function 12
				Collection materials = doc.getMaterials();
				// Stops at the first material with capillary pressure or relative permeability
				// type 12. For EOS other than ECO2M, the whole selected file is then stored as
				// restart data in the global attributes. An unreadable file is reported and
				// nothing is stored.
				for (Iterator i = materials.iterator(); i.hasNext();) {
					Attributes attr = (Attributes) i.next();
					if (attr.getInt("TOUGH_ICP") == 12
							|| attr.getInt("TOUGH_IRP") == 12) {
						if (!ECO2M.class.isInstance(doc.getEOS())) {
							File selectedFile = fc.getSelectedFile();
							String selectedFileContent = ReactUtil.readFileToString(selectedFile, obvaLio.getMainFrame());
							if (selectedFileContent != null) { 
								doc.getGlobalAttributes().add("TOUGH_HysteresisRestart", 1);
								doc.getGlobalAttributes().add("TOUGH_INCON_Data", selectedFileContent);
							}
							else
								JOptionPane.showMessageDialog(obvaLio.getMainFrame(),
										"Unable to load " + selectedFile.getName(),
										Intl.intl("Invalid Entry"), JOptionPane.WARNING_MESSAGE);							
						}
						break;
					}
				}
				if (doc.loadInitCond(obvaLio.getMainFrame(), doc, saveFile)) {
					JOptionPane.showMessageDialog(obvaLio.getMainFrame(), "SAVE file data loaded.",
							"Success", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(obvaLio.getMainFrame(), "Unable to load SAVE file data.",
							"Error", JOptionPane.WARNING_MESSAGE);
				}
	
				doc.updateViews();
			}
			else {
				if (doc.getGlobalAttributes().getInt("TOUGH_HysteresisRestart") != 0) {
					if (JOptionPane.showConfirmDialog(obvaLio.getMainFrame(), 
							"Remove hysteresis restart data?\n",
							"Load SAVE File Canceled",
							JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						doc.getGlobalAttributes().add("TOUGH_HysteresisRestart", 0);
						doc.getGlobalAttributes().add("TOUGH_INCON_Data", "");
					}
				}
			}
		}
	}
	
	private static class LoadWellDataCmd extends ObvaLioAction {
		public LoadWellDataCmd() {
			super("Load Well Data...");
			putValue(SHORT_DESCRIPTION, "Load Well Data");
			putValue(LONG_DESCRIPTION, "Import well data from a file.");
		}

		/**
		 * A null well-data file name loads nothing.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			String wellFile = ObvaLio.instance().getFilenameManager().getFilename("Well Data", 0, 0);
			if (wellFile != null) {
				doc.loadWellData(obvaLio.getMainFrame(), doc, wellFile);
			}
		}
	}

	private static class LoadPetrelCmd extends ObvaLioAction {
		public LoadPetrelCmd() {
			super("Load Petrel Data...");
			putValue(SHORT_DESCRIPTION, "Load Petrel Data");
			putValue(LONG_DESCRIPTION, "Import cell data from Petrel Reservoid Simulator.");
		}
		/**
		 * Uses the chosen file's name as the Petrel source. The reader gets the dialog's read
		 * options and defaults and parses only when the dialog returns 1.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			FilenameManager fm = obvaLio.getFilenameManager();
			
			final guiFileChooser fc = fm.getFileChooser(new File("grid"), new String[] {});
			int retval = fc.showOpenDialog(obvaLio.getMainFrame());
				
			if (retval == 0) {
				String defPath = fc.getFilename();
				LoadPetrelDlg dlg = new LoadPetrelDlg(obvaLio.getMainFrame());
				int rc = dlg.doModal();
				if (rc == 1) {
					boolean[] options = dlg.getReadOptions();
					PetrelReader pReader = new PetrelReader(defPath, options);
					pReader.setDefaults(dlg.getDefaults());
					pReader.parseData();
				}
			}
		}
	}
	
	/** Assign boundary conditions at model boundary. */
	private static class BoundaryCondCmd extends ObvaLioAction {
		public BoundaryCondCmd() {
			super("Boundary Conditions...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_B);
			putValue(SHORT_DESCRIPTION, "Boundary Conditions");
			putValue(LONG_DESCRIPTION, "Specify state at region boundaries.");
		}
		
		/**
		 * Always enabled, and updateStatus does nothing, so the base status update cannot disable
		 * it.
		 */
		public boolean isEnabled() {
			return true;
		}
		
		public void updateStatus() {
			
		}
		
		/**
		 * The document is marked modified only when the dialog reports true.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			if (new BoundaryConditionsDialogTough(Application.getApp().getMainFrame(), doc).doModal()) {
				doc.setModified();
			}
		}
	}

	private static class HydrateDlgCmd extends ObvaLioAction {
		public HydrateDlgCmd() {
			super("Hydrate Properties...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_H);
			putValue(SHORT_DESCRIPTION, "Hydrates");
			putValue(LONG_DESCRIPTION, "Specify hydrate properties.");
		}

		/**
		 * Casts the EOS to HYDRATE for the dialog; the dialog edits the default attributes.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			if (new HYDRATEDlg(Application.getApp().getMainFrame(), (HYDRATE) doc.getEOS(), doc
					.getDefaultAttributes()).doModal() == 1) {
				doc.setModified();
			}
		}
	}

	/** Initial condition dialog command. */
	private static class InitCondCmd extends ObvaLioAction {
		public InitCondCmd() {
			super("Initial Conditions...", getIcon("obvalio/gui/graphics/initialConditions16.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_I);
			putValue(SHORT_DESCRIPTION, "Initial Conditions");
			putValue(LONG_DESCRIPTION, "Set the state of regions at the start of simulation.");
		}
		
		/**
		 * Always enabled, whatever the document state.
		 */
		public boolean isEnabled() {
			return true;
		}
		
		public void updateStatus() {
			
		}
		/**
		 * Shows the EOS-specific initial-condition panel for the default attributes and saves the
		 * panel back only when the dialog returns 1.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.instance();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			Attributes defAttr = doc.getDefaultAttributes();

			// Show IC dialog.
			guiDialog dlg = new guiDialog(obvaLio.getMainFrame(), "Initial Conditions", 9);
			AICGlobalPanel panel = doc.getEOS().getICGlobalPanel(defAttr);
			panel.init(defAttr);
			dlg.getDialogPane().setLayout(new BorderLayout());
			
			// Dynamic scrollpane code
			Dimension size = panel.getPreferredSize();
			// Panels taller than 500 pixels go into a vertical scroll pane 500 high and 30 pixels
			// wider than the panel. For example, a 400x700 panel is shown in a 430x500 viewport.
			if (size.getHeight()>500) {
				JScrollPane scroll = new JScrollPane(panel);
				scroll.setViewportBorder(BorderFactory.createEmptyBorder(6,6,6,6));
				scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				scroll.setPreferredSize(new Dimension(size.width + 30, 500));
				dlg.getDialogPane().add(scroll, BorderLayout.CENTER);
			}
			else dlg.getDialogPane().add(panel, BorderLayout.CENTER);			

			panel.init(defAttr);
			int rc = dlg.doModal();
			if (rc == 1) {
				panel.saveData(defAttr);
				doc.updateViews();
			}
		}
	}
	
	
	public static class CornerPointSingleCmd extends ObvaLioAction {
		public CornerPointSingleCmd() {
			super("Corner Points Single", getIcon("obvalio/gui/graphics/thumb14.gif"));
			putValue(SHORT_DESCRIPTION, "Corner Points Single");
			putValue(LONG_DESCRIPTION, "Save Corner Points Single");
		}
		

		/**
		 * Enabled only while ObvaLioDoc.isMeshRect reports a rectangular mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			setEnabled(ObvaLioDoc.isMeshRect());
		}
    	
		public boolean isEnabled() {
			return ObvaLioDoc.isMeshRect();
		}
		
		/**
		 * Writes the single-column corner-point file and shows messages.
		 */
		public void run() {
			ActionsTough.writeCornerPoints(true, false);
		}
		
	}

	public static class CornerPointCmd extends ObvaLioAction {
		public CornerPointCmd() {
			super("Write Corner Points", getIcon("obvalio/gui/graphics/icons8-resolution-16-color2.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_P);
			putValue(SHORT_DESCRIPTION, "Corner Points");
			putValue(LONG_DESCRIPTION, "Save Corner Points to file.");
		}

		protected void updateEnabled(ObvaLioDoc doc) {
			setEnabled(ObvaLioDoc.isMeshRect());
		}

		public boolean isEnabled() {
			return ObvaLioDoc.isMeshRect();
		}

		public void updateStatus() {}

		/** Write the corner point grid of a rectangular mesh, optionally reporting the result. */
		public void runWithFeedback(boolean showMessages) {
			// Writes the file named after the sim file, with ".sim" replaced by
			// "_cornerpoint.csv", through MeshRect.writeCornerPointGrid. A mesh that is not a
			// MeshRect is caught and treated as invalid. Messages appear only when showMessages is
			// true.
			ObvaLioDoc doc = ObvaLio.instance().getDocument();
			String simFile = ObvaLio.instance().getFilenameManager().getFilename("sim");
			if (simFile != null && !simFile.isEmpty()) {
				Paths.get(simFile).getParent().toString();
				String csvFile = simFile.replace(".sim", "_cornerpoint.csv");
				MeshRect rect = null;
				IMesh mesh = doc.getMesh();
				try {
					rect = (MeshRect) mesh;
				}
				catch (ClassCastException e) {
					e.printStackTrace();
					mesh = null;
				}
				if (mesh != null && rect != null) {
					try {
						rect.writeCornerPointGrid(csvFile);
						if (showMessages) JOptionPane.showMessageDialog(null, csvFile + " is saved.", "Corner Points",
								JOptionPane.INFORMATION_MESSAGE);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (showMessages) {
					JOptionPane.showMessageDialog(null, "Mesh not valid", "Corner Points", JOptionPane.INFORMATION_MESSAGE);
				}
			}
			else if (showMessages) {
				JOptionPane.showMessageDialog(null, "Sim directory is not selected.", "Invalid Selection",
						JOptionPane.WARNING_MESSAGE);
			}
		}

		/**
		 * Writes the multi-column corner-point file with messages.
		 */
		public void run() {
			ActionsTough.writeCornerPoints(false, false);
		}
	}
	
	
	/**
	 * Writes the vertices of a rectangular mesh to a CSV named after the sim file. silent
	 * suppresses the missing-model-file message and the success message, but the I/O error dialog
	 * is shown either way. A null mesh returns early only when silent is true.
	 */
	public static void writeCornerPoints(boolean bSingleCol, boolean silent) 
	{
		ILayeredMesh mesh = (ILayeredMesh) ObvaLio.instance().getDocument().getMesh();
		if (mesh == null && silent ) return; // silently exit on no valid data case

		boolean mshToughRectangle = ObvaLioDoc.isMeshRect();
		if (! mshToughRectangle) return;
		
		String mhsNam;
		
		mhsNam = null;
		FilenameManager fnamMgr;
		fnamMgr = ObvaLio.instance().getFilenameManager();
		String rtnMsg = fnamMgr.getFilename("sim");
		
		if (rtnMsg == null || rtnMsg.isEmpty()) 
		{	
		   if (! silent) JOptionPane.showMessageDialog(null, "Save current model first.", "Corner Points Not Saved", JOptionPane.WARNING_MESSAGE);
		   return;
		}
	
		Paths.get(rtnMsg).getParent().toString();
		
		// The file name comes from the sim path with ".sim" replaced, so a sim path without that
		// text gives back the sim path itself.
		if (bSingleCol) // if single column, no file name selection
			mhsNam = rtnMsg.replace(".sim", "_cornerpoint_single.csv");
		else  mhsNam = rtnMsg.replace(".sim", "_cornerpoint.csv");
		
		int i;
	
		PrintWriter out = null;
		try
	    {
    		out = new PrintWriter(new BufferedWriter(new FileWriter(mhsNam)));
    
    		int nx = ((MeshRect) mesh).getNx();
    		int ny = ((MeshRect) mesh).getNy();
    		int nz = mesh.getNz();
    	
    		((MeshRect) mesh).getXs();
    		((MeshRect) mesh).getYs();
    		((MeshRect) mesh).getZs();
          	
         	// A grid with nx, ny and nz cells has (nx+1)(ny+1)(nz+1) vertices. For example, nx=2,
         	// ny=1, nz=1 gives 3*2*2 = 12 points, read through getVert with indices 0 to 11.
         	int nimb =(nx + 1) * (ny + 1) * (nz+1);
         	Point3d[] points = new Point3d[nimb];
         	
    		mesh.getCellCount();
    
    		for (i = 0; i < nimb; ++i)
    		{
    			points[i] = mesh.getVert(i);
    		}
    
    		// Single-column output writes one "x,y,z" line per vertex and no header.
    		if (bSingleCol)
    		{
    			for (i = 0; i < nimb; ++i)
    			{
    				out.printf("%f,%f,%f\n", points[i].x, points[i].y, points[i].z);
    			}
    		}
    		else
    		{
    			// The header gives the vertex counts per axis.
    			out.printf("nx_ny_nz, %d, %d, %d\n", nx + 1, ny + 1, nz + 1);
    			for (i = 0; i < nimb; ++i)
    			{
    				// Vertices are written as "i,x,y,z". After each group of nx+1 a line break is
    				// written, and otherwise a comma. With nx=2, indices 0 and 1 end in a comma
    				// and index 2 ends the line, because (2+1) % 3 == 0.
    				out.printf("%d,%f,%f,%f", i, points[i].x, points[i].y, points[i].z);
    				
    				// one row of x vertices per line
    				if ((i > 0) && ((i + 1) % (nx + 1) == 0))
    				{
    					out.printf("\n");
    				}
    				else
    				{
    					out.printf(",");
    				}
    			}
    		}
    	
    		out.close();
			if (!silent) JOptionPane.showMessageDialog(null, mhsNam + " saved.", "Corner Points", JOptionPane.INFORMATION_MESSAGE);
	    }
	    catch (IOException ioe)
	    {
	        ioe.printStackTrace();
			JOptionPane.showMessageDialog(null, ioe.getMessage(), "File Error", JOptionPane.WARNING_MESSAGE);


	    }
	}
	
	
	
	/**
	 * Load results data, reading the split multi-file output when the previous
	 * run was TOUGH2-MP.
	 */
	private static Data3D loadMultiData(String fileNameKey, IReaderConstructor constructor) throws IOException,
			CanceledException {
		// A previous simulation type of 2 (TOUGH2-MP) reads the numbered per-process files. Any
		// other type reads the single result file for the key, with isMultiFile false.
		ToughDoc doc = ToughDoc.getToughDoc();
		int simType = doc.getPrevSimType(ObvaLio.getApp().getFilenameManager());
		switch (simType) {
		case 2: // TOUGH2-MP
			System.out.println("Loading TOUGH2-MP output data...");
			return loadMultiFileData(fileNameKey, constructor);
		default:
			System.out.println("Loading TOUGH2 output data...");
			String filename = doc.getResultsFilename(fileNameKey);
			return constructor.construct(filename, false).readData();
		}
	}

	/**
	 * Returns the files in the same directory named prefix_N.ext, where prefix and ext come from
	 * splitting the given file name. For example, for FOFT.csv it returns FOFT_1.csv and
	 * FOFT_12.csv but not FOFT.csv.
	 */
	private static File[] getExistingMultiFiles(File filename) {
		String[] parts = FilenameManager.splitFilename(filename.getName());
		final String filePrefix = parts[0];
		final String fileExt = parts[1];
		return filename.getParentFile().listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return getMultiFileIndex(pathname, filePrefix, fileExt) != -1;
			}
		});
	}

	/**
	 * Reads every per-process file. A failed read is skipped, and only the first failure is kept.
	 * If no file was read, that first failure is thrown. One result is returned as it is, and
	 * several are combined in a Data3DSplit, whose IllegalArgumentException becomes an
	 * IOException. An exception from construct itself is not caught here.
	 */
	private static Data3D loadMultiFileData(String fileNameKey, IReaderConstructor constructor) throws CanceledException,
			IOException {
		String filename = ObvaLio.getApp().getFilenameManager().getFilename(fileNameKey);
		assert filename != null;
		File newestFile = new File(filename);
		File[] files = getExistingMultiFiles(newestFile);
		// Having no matching files is an error, not empty data.
		if (files.length == 0) throw new IOException("Result files do not exist");
		List<Data3D> data = new ArrayList<Data3D>(files.length);
		IOException error = null;
		for (File file : files) {
			ResultsReader reader = constructor.construct(file.getAbsolutePath(), true);
			try {
				data.add(reader.readData());
			}
			catch(IOException e) {
				if(error == null){
					error = e;
				}
			}
		}
		if(data.isEmpty()){
			assert(error != null);
			throw error;
		}
		if (data.size() == 1) return data.get(0);
		try {
			return new Data3DSplit(data);
		}
		catch (IllegalArgumentException e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}
	
	/** Extracts index of given data file number given a name of form prefix_XX.ext. */
	private static int getMultiFileIndex(File file, String prefix, String ext) {
		// Requires the extension to match and an underscore with text on both sides, with the
		// prefix before the last underscore equal to prefix (case-sensitive). For example,
		// "FOFT_12.csv" gives 12. "FOFT.csv", "FOFT_.csv", "_3.csv" and "FOFT_ab.csv" all give -1.
		String[] parts = FilenameManager.splitFilename(file.getName());
		String name = parts[0];
		if (!parts[1].equals(ext)) return -1;
		int index = name.lastIndexOf('_');
		if ((index > 0) && (index < name.length() - 1)) {
			if (!name.substring(0, index).equals(prefix)) return -1;
			String numString = name.substring(index + 1);
			try {
				return Integer.parseInt(numString);
			}
			catch (NumberFormatException e) {
				return -1;
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Source/sink results under "csv_sourcesink", read with CSVCellResultsReader and the
	 * document's element encoder, merged across processes after a TOUGH2-MP run.
	 */
	private static Data3D loadGoftResults() throws CanceledException, IOException {
		
		String resultsFileKey = "csv_sourcesink";
		
		return loadMultiData(resultsFileKey, new IReaderConstructor() {
			public ResultsReader construct(String file, boolean isMultiFile) throws IOException {
				ToughDoc doc = ToughDoc.getToughDoc();
				return new CSVCellResultsReader(file, doc.getElemeEncoder());
			}
		});
	}
	
	/**
	 * For each well, removes its cell names and the first label whose text and position match the
	 * well's name and first coordinate, then removes its attributes from the well list. The exact
	 * double comparison can match because AddWellCmd creates the label and TOUGH_WellX0/Y0/Z0 from
	 * the same first-row values. updateWells runs once after all removals.
	 */
	private static void deleteWells(ObvaLioDoc doc, Collection<Well> wells) {

		doc.getGlobalAttributes();
		for(Well well : wells) {
			GridHelpersTough.deleteWellCellNames(well.getAttributes());
			int cntLabel = -1;
			Labels.Entry labelEntry = null;
			int labelCount = doc.getLabels().size();
			// labels might not be in sync with the document
			// (that's why they match based on position)
			for (int i = 0; i < labelCount; ++i) {
				labelEntry = Labels.getLabel(doc, i);
				if (well.getName().compareTo(labelEntry.text) == 0 && labelEntry.x == well.getAttributes().getDouble("TOUGH_WellX0")
						&& labelEntry.y == well.getAttributes().getDouble("TOUGH_WellY0")
						&& labelEntry.z == well.getAttributes().getDouble("TOUGH_WellZ0")) {
							cntLabel = i;
						break;
				}
			}
			// Remove only if found
			if (cntLabel != -1)	Labels.removeLabel(doc, cntLabel);

			// The well is removed from the list even when no matching label was found.
			doc.getWells().remove(well.getAttributes());
		}
		doc.updateWells();
		doc.setModified();
	}
	
	/**
	 * Removes each region's cell names before removing its attributes from the document's
	 * statistics regions.
	 */
	private void deleteStatRegions(ObvaLioDoc doc, Collection<StatRegion> statRegions) {
		doc.getGlobalAttributes();
		for(StatRegion statRegion : statRegions) {
			GridHelpersTough.deleteStatCellNames(statRegion.getAttributes());
			doc.getStatRegions().remove(statRegion.getAttributes());
		}
		doc.setModified();
	}

	/**
	 * Each extra cell is removed through the document, and the document is then marked modified
	 * once.
	 */
	private void deleteExtraCells(ToughDoc doc, Collection<ExtraCell> extraCells) {
		for(ExtraCell extraCell : extraCells) {
			doc.removeExtraCell(extraCell);
		}
		doc.setModified();
	}

	/**
	 * Removal only. Reassigning cells that use a material happens earlier, in replaceDelObjs.
	 */
	private void deleteMaterials(ToughDoc doc, Collection<Material> materials) {
		for(Material material : materials) {
			doc.removeMaterial(material);
		}
		doc.setModified();
	}

	/**
	 * Starts Tough3CSVConverter.exe with the model directory as both argument and working
	 * directory, plus the "silent" argument. The process is not waited on; a launch failure is
	 * only printed.
	 */
	public void runTough3CSVConverter() {
		String pathToRun=null;
		ObvaLio obvaLio = (ObvaLio)Application.getApp();
		// run the TOUGH3 CSV converter in the model directory
		String pathName = obvaLio.getFilename();
		Path fName = Paths.get(pathName);
		pathToRun = fName.getParent().toString();
		File pathDir = new File(pathToRun);
		
		String [] fileParm= {"Tough3CSVConverter.exe", pathDir.getPath(),"silent"};

		   ProcessBuilder pb = new ProcessBuilder(fileParm);
		   pb.directory(pathDir);
		   try {
		       pb.start();
		   } catch (IOException e1) {
		       e1.printStackTrace();
		   }
	}

	/**
	 * Same launch pattern as runTough3CSVConverter, for CSVConverter.exe.
	 */
	public void runCSVConverter() {
		String pathToRun=null;
		ObvaLio obvaLio = (ObvaLio)Application.getApp();
		
		// run the CSV converter in the model directory
		String pathName = obvaLio.getFilename();
		Path fName = Paths.get(pathName);
		pathToRun = fName.getParent().toString();
		File pathDir = new File(pathToRun);
		String [] fileParm= {"CSVConverter.exe", pathDir.getPath(),"silent"};
        ProcessBuilder pb = new ProcessBuilder(fileParm);
        pb.directory(pathDir);
        try {
            pb.start();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
	}
	
	private static class CsvConvCmd extends ObvaLioAction {
		public CsvConvCmd() {
			super("CSV Converter", getIcon("obvalio/gui/graphics/icon_lightning_14_Aqua.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_V);
			putValue(SHORT_DESCRIPTION, "CSV Converter");
			putValue(LONG_DESCRIPTION, "CSV Converter");
		}
		
		/**
		 * Enabled when the document has a mesh; isEnabled below adds a document-mode test.
		 */
		protected void updateEnabled(ObvaLioDoc doc_) {
			ToughDoc doc = (ToughDoc) doc_;
			setEnabled(doc.getMesh() != null);
	    }

		/**
		 * Reports enabled only in document mode 23 with a mesh present.
		 */
		public boolean isEnabled() {
			ObvaLioDoc doc_ = ObvaLio.instance().getDocument();
		 
			final int doc_type = ObvaLio.getDocumentMode(doc_);
			final boolean bMesh = (doc_.getMesh() != null);
			return doc_type == 23 && bMesh;
		}

		public void updateStatus() {}

		/**
		 * Does nothing if CSVConverter.exe is already running. The converter is started in the sim
		 * file's directory, without waiting for it. A launch failure is reported as the executable
		 * missing from the working directory.
		 */
		public void run() {
			String pathToRun=null;
			
			String simFile = ObvaLio.instance().getFilenameManager().getFilename("sim");
			if (simFile != null && !simFile.isEmpty()) 
				if (Win32Native.isProcessRunning("CSVConverter.exe"))
				   return;
			
			if (simFile != null && !simFile.isEmpty()) {
	    	Path fName = Paths.get(simFile);
	    	pathToRun = fName.getParent().toString();
	    	try{
	    		
	    		Runtime runtime = Runtime.getRuntime();
	    		
	    		Attributes gAttr =((ToughDoc) ObvaLio.instance().getDocument()).getDefaultAttributes();
	    		
	    		// MINC models pass an extra argument to the converter
	    		String standAlone="";
	    		// MINC models (TOUGH_MINC equal to 1) pass "MINC" as the third argument; otherwise
	    		// an empty string is passed.
	    		final int grXsect = gAttr.getInt("TOUGH_MINC");
	    		if(grXsect==1)
 				  standAlone="MINC";

	    		runtime.exec(new String [] {"CSVConverter.exe", pathToRun, standAlone});
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		String errMsg = System.getProperty("user.dir");
	    		JOptionPane.showMessageDialog(null, "CSVConverter.exe not in " +  errMsg,
	    								 "Missing executable", JOptionPane.WARNING_MESSAGE);
	    		return;
	    	}
			} else { 
				JOptionPane.showMessageDialog(null, "Sim directory is not selected.", "Invalid Selection", JOptionPane.WARNING_MESSAGE);
			}

		}
	}

	private static class CsvConvCmdTough3 extends ObvaLioAction {
		public CsvConvCmdTough3() {
			super("TOUGH3 CSV Converter", getIcon("obvalio/gui/graphics/icon_lightning_tough3_14_green.gif"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_V);
			putValue(SHORT_DESCRIPTION, "TOUGH3 CSV Converter");
			putValue(LONG_DESCRIPTION, "TOUGH3 CSV Converter");
		}

		protected void updateEnabled(ObvaLioDoc doc_) {
			ToughDoc doc = (ToughDoc) doc_;
			setEnabled(doc.getMesh() != null);
	    }
		public boolean isEnabled() {
			ObvaLioDoc doc_ = ObvaLio.instance().getDocument();
		 
			ObvaLio.getDocumentMode(doc_);
			return doc_.getMesh() != null;
		}

		public void updateStatus() {}

		/**
		 * Like CsvConvCmd.run, but for Tough3CSVConverter.exe, passing only the directory
		 * argument.
		 */
		public void run() {
			String pathToRun=null;
			 
			String simFile = ObvaLio.instance().getFilenameManager().getFilename("sim");
			if (simFile != null && !simFile.isEmpty())
				if ( Win32Native.isProcessRunning("Tough3CSVConverter.exe"))
					return;

			if (simFile != null && !simFile.isEmpty()) {

		    	//get directory name from the current file
		    	Path fName = Paths.get(simFile);
		    	pathToRun = fName.getParent().toString();
		    
		    	try
		    	{
		    		Runtime runtime = Runtime.getRuntime();
		    		
		    		runtime.exec(new String [] {"Tough3CSVConverter.exe", pathToRun});
		    	}
		    	catch(Exception e)
		    	{
		    		e.printStackTrace();
		    		String errMsg = System.getProperty("user.dir");
		    		JOptionPane.showMessageDialog(null, "Tough3CSVConverter.exe not in " +  errMsg,
		    								 "Missing executable", JOptionPane.WARNING_MESSAGE);
		    		return;
		    	}
			} else { 
				JOptionPane.showMessageDialog(null, "Sim directory is not selected.", "Invalid Selection", JOptionPane.WARNING_MESSAGE);
			}
		}

	}

	/** Set parameters affecting simulation output. */
	private static class OutputParamCmd extends ObvaLioAction {
		public OutputParamCmd() {
			super("Output Controls...", getIcon("obvalio/gui/graphics/output_controls16.png"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_O);
			putValue(SHORT_DESCRIPTION, "Output Controls");
			putValue(LONG_DESCRIPTION, "Set parameters affecting simulation output.");
		}
		
		/**
		 * Always enabled, and updateStatus does nothing.
		 */
		public boolean isEnabled() {
			return true;
		}
		
		public void updateStatus() {
			
		}
		
		/**
		 * The document is marked modified only when the dialog reports true.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			if (new OutputParametersDialogTough(Application.getApp().getMainFrame(), doc).doModal()) {
				doc.setModified();
			}
		}
	}
	
	
	private static class SolnCtrlCmd extends ObvaLioAction {
		public SolnCtrlCmd() {
			super("Solution Controls...", getIcon("obvalio/gui/graphics/solution_controls16.png"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_S);
			putValue(SHORT_DESCRIPTION, "Solution Controls");
			putValue(LONG_DESCRIPTION, "Set parameters controlling TOUGH execution.");
		}

		/**
		 * The document is marked modified only when the dialog returns 1.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			if (new SolutionControlsDialogTough(Application.getApp().getMainFrame(), doc).doModal() == 1) {
				doc.setModified();
			}
		}
	}
	
	/** Popup menu import command. */
	private static class ImportAction extends ObvaLioAction {
		public ImportAction() {
			super("Import...");
			putValue(MNEMONIC_KEY, KeyEvent.VK_M);
			putValue(SHORT_DESCRIPTION, "Load Input File");
			putValue(LONG_DESCRIPTION, "Load TOUGH2/TOUGHREACT input file.");
		}
		/**
		 * Lets the user choose a DAT or INP file. A file named flow.inp, ignoring case, is first
		 * imported as TOUGHREACT and then also as TOUGH2. The modified flags are combined with OR,
		 * and any import error shows a message and aborts. When something was imported, the
		 * importer's document becomes the new model and starts unmodified.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.getApp();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();

			// Show open file dialog
			String types[] = {"DAT", "TOUGH2 Input File", "INP", "TOUGHREACT Input File"};
			File file = obvaLio.getFilenameManager().getOpenFile(obvaLio.getMainFrame(), types);
			if (file == null) return;

			// Try importing the chosen file
			boolean modified = false;
			IEOS eos = doc.getEOS();
			Import i = new Import(eos.getID(), eos.getT2React() != null);
			//Case insensitive match for input file, flow.inp
			if (file.getName().equalsIgnoreCase("flow.inp")) {
				// The TOUGHREACT pass runs only for flow.inp. The TOUGH2 pass below runs for every
				// file.
				try {
					modified |= i.importTOUGHREACT(file);
				}
				catch (Import.ImportException e) {
					e.printStackTrace();
					String msg = "Line no. " + e.lineNumber + ", " + e.message + "\nImport aborted.";
					JOptionPane.showMessageDialog(obvaLio.getMainFrame(), msg, "TOUGHREACT Import Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				catch (Exception e) {
					e.printStackTrace();
					String msg = e.getMessage() + "\nImport aborted.";
					JOptionPane.showMessageDialog(obvaLio.getMainFrame(), msg, e.getClass().getName(), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			try {
				modified |= i.importTOUGH2(file);
			}
			catch (Import.ImportException e) {
				e.printStackTrace();
				String msg = "Line no. " + e.lineNumber + ", " + e.message + "\nImport aborted.";
				JOptionPane.showMessageDialog(obvaLio.getMainFrame(), msg, "TOUGH2 Import Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				String msg = e.getMessage() + "\nImport aborted.";
				JOptionPane.showMessageDialog(obvaLio.getMainFrame(), msg, e.getClass().getName(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			i.rpt.showWarnings(obvaLio.getMainFrame(),false);
			
			if (modified) {
				doc = i.doc;
				Actions.createNewModel(doc);
				doc.clearModified();
				doc.updateViews();
			}
		}
	}
	
	/** Popup menu material properties command. */
	private static class EditMatlCmd extends ObvaLioAction {
		public EditMatlCmd(String name, Icon icon) {
			super(name, icon);
			putValue(MNEMONIC_KEY, KeyEvent.VK_M);
			putValue(SHORT_DESCRIPTION, "Material Properties");
			putValue(LONG_DESCRIPTION, "Add, delete, and change material definitions.");
		}
		
		/**
		 * Enabled only when exactly one material is selected.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			SetMetrics selection = doc.getSelection();
			setEnabled(selection.isExclusiveSingle(Material.class));
		}

		/**
		 * With exactly one material selected, the dialog is filtered to its name; otherwise it
		 * opens without a filter. The document is marked modified and its views refreshed only
		 * when the dialog returns 1.
		 */
		public void run() {
			ObvaLio obvaLio = ObvaLio.instance();
			ToughDoc doc = (ToughDoc) obvaLio.getDocument();
			String filter = null;
			SetMetrics selection = doc.getSelection();
			if (selection.isExclusiveSingle(Material.class)) {
				Collection<Material> mats = selection.filter(Material.class);
				Iterator<Material> iter = mats.iterator();
				Material mat = iter.next();
				filter = mat.getName();
			}
			if (new EditMaterialDialogTough(obvaLio.getMainFrame(), doc, filter).doModal() == 1) {
				doc.setModified();
				doc.updateViews();
			}
		}
	}

	private static class GlobalParamCmd extends ObvaLioAction {
		public GlobalParamCmd() {
			super("Global Properties...", getIcon("obvalio/gui/graphics/global_properties16.png"));
			putValue(MNEMONIC_KEY, KeyEvent.VK_G);
			putValue(SHORT_DESCRIPTION, "Global Properties");
			putValue(LONG_DESCRIPTION, "Set properties that affect the entire simulation.");
		}
		
		public boolean isEnabled() {
			return true;
		}
		
		public void updateStatus() {
			
		}

		/**
		 * The dialog result is not checked. Action enablement is always recomputed afterwards,
		 * because several actions depend on the EOS, which this dialog can change.
		 */
		public void run() {
			ToughDoc doc = (ToughDoc) ObvaLio.getApp().getDocument();
			new EditGlobalDialogTough(Application.getApp().getMainFrame(), doc, doc.getEOS()).doModal();
			doc.getActions().updateEnabled(doc);
			doc.updateViews();
		}
	}
	/** Popup menu properties command. */
	private static class EditStatisticsAction extends ObvaLioAction {
		private ToughDoc d_doc;
		public EditStatisticsAction(ToughDoc doc) {
			super("Properties...");
			d_doc = doc;
		}
		
		/**
		 * Enabled only when exactly one statistics region is selected.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			SetMetrics selection = doc.getSelection();
			setEnabled(selection.isExclusiveSingle(StatRegion.class));
		}

		/**
		 * Edits the single selected region. On acceptance, its old cell names are removed before
		 * the new values are saved, and updateStatRegions then rebuilds the region from the saved
		 * values.
		 */
		public void run() {
			assert(d_doc.getSelection().isExclusiveSingle(StatRegion.class));
			Collection<StatRegion> statRegions = d_doc.getSelection().filter(StatRegion.class);
			StatRegion statRegion = statRegions.iterator().next();
			EditStatsDlg dlg = new EditStatsDlg(Application.getApp().getMainFrame(), statRegion.getAttributes(), d_doc.getMesh());
			int rc = dlg.doModal();
			if (rc == 1) {
				GridHelpersTough.deleteStatCellNames(statRegion.getAttributes());
				dlg.saveValues();
				d_doc.updateStatRegions();
				d_doc.updateViews();
			}
		}	
	}

	/** Popup menu properties command. */
	private static class EditWellAction extends ObvaLioAction {
		private ToughDoc d_doc;

		public EditWellAction(ToughDoc doc) {
			super("Properties...");
			putValue(SHORT_DESCRIPTION, "Edit Well");
			putValue(LONG_DESCRIPTION, "Edit Well");
			d_doc = doc;
		}

		/**
		 * Enabled only when exactly one well is selected.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			SetMetrics selection = doc.getSelection();
			setEnabled(selection.isExclusiveSingle(Well.class));
		}

		/**
		 * Returns quietly if no well is selected or the dialog cannot be built. Changes are saved
		 * only when the dialog returns 1 and reports modifications.
		 */
		public void run() {
			assert (d_doc.getSelection().isExclusiveSingle(Well.class));
			Well well = null;
			if (d_doc.getSelection().filter(Well.class).iterator().hasNext()) {
				well = (Well) d_doc.getSelection().filter(Well.class).iterator().next();
			}
			if (well == null) return;
			EditWellDialogTough dlg = null;
			try {
				dlg = new EditWellDialogTough(Application.getApp().getMainFrame(), well, d_doc);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			if (dlg == null) return;
			int rc = dlg.doModal();
			if (rc == 1 && dlg.isModified()) {
				dlg.saveData();
				d_doc.updateWells();
				d_doc.updateViews();
			}
		}
	}

	/** Edit cells command. */
	private static class EditCellsAction extends ObvaLioAction {
		private final int d_iniTab;

		private ToughDoc d_doc;

		public EditCellsAction(ToughDoc doc, String name, String msg, int iniTab) {
			super(name);
			putValue(SHORT_DESCRIPTION, msg);
			putValue(LONG_DESCRIPTION, msg);
			d_iniTab = iniTab;
			d_doc = doc;
		}

		/**
		 * Enabled when the selection holds only cells.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			SetMetrics selection = doc.getSelection();
			setEnabled(selection.isExclusive(ICell.class));
		}

		/**
		 * Opens the cell dialog on the tab given by d_iniTab, for all selected cells at once,
		 * through one REPCellFactory. Data is saved only when the dialog returns 1.
		 */
		public void run() {
			// Get selected cells.
			Collection<ICell> cells = d_doc.getSelection().filter(ICell.class);
			if (cells.isEmpty()) return;

			REPCellFactory cellFactory = new REPCellFactory(d_doc, cells);
			EditCellDialogTough dlg = new EditCellDialogTough(ObvaLio.getApp().getActiveFrame(), d_doc, d_iniTab,
					cellFactory);
			int rc = dlg.doModal();
			if (rc == 1) {
				dlg.saveData();
			}
		}
	}

	private static class EditRegionAction extends ObvaLioAction {
		private ToughDoc d_doc;

		public EditRegionAction(ToughDoc doc) {
			super("Properties...");
			d_doc = doc;
			putValue(SHORT_DESCRIPTION, "Edit Region");
			putValue(LONG_DESCRIPTION, "Edit Region");
		}

		public void updateEnabled(ObvaLioDoc doc) {
			Selection selection = doc.getSelection();
			setEnabled(selection.isExclusive(LayerRegion.class));
		}

		/**
		 * Requires a non-empty selection of layer regions only, and logs otherwise. The regions'
		 * attribute sets are collected before the dialog, so commit writes the edited values to
		 * each of them on acceptance.
		 */
		public void run() {
			Selection selection = d_doc.getSelection();
			if (!selection.isExclusive(LayerRegion.class) || selection.filter(LayerRegion.class).isEmpty()) {
				System.err.println("EditRegionAction: Invalid selection state.");
				return;
			}
			Collection<LayerRegion> layerRegions = selection.filter(LayerRegion.class);
			REPRegionFactory factory = new REPRegionFactory(d_doc, layerRegions);
			Collection<Attributes> layerRegionsAttributes = new HashSet<Attributes>();
			for (LayerRegion circ : layerRegions) {
				layerRegionsAttributes.add(circ.getAttributes());
			}
			EditRegionDialogTough dlg = new EditRegionDialogTough(Application.getApp().getMainFrame(), d_doc, factory);
			if (dlg.getDialog().doModal() == 1) {
				dlg.commit(layerRegionsAttributes);
				d_doc.setModified();
				d_doc.updateViews();
			}
		}

	}

	/** This class enables and disables cells. */
	private static class StateAction extends ObvaLioAction {
		private final State d_state;

		public StateAction(State state) {
			super(state.actionName);
			d_state = state;
		}

		/**
		 * Cell-only states need a selection of only cells. The others are enabled when any cell,
		 * layer region, layer or well is selected.
		 */
		public void updateEnabled(ObvaLioDoc doc) {
			Selection selection = doc.getSelection();
			if(d_state.cellsOnly) {
				setEnabled(selection.isExclusive(ICell.class));
			}
			else {
				setEnabled(selection.getNum(ICell.class, LayerRegion.class, Layer.class, Well.class) > 0); 
			}
		}

		/**
		 * Sets the chosen state on every selected cell. If any selected cell would become fixed
		 * while it is a source or sink, the whole change is refused before anything is altered.
		 * For states that are not cell-only, selected regions and every region of selected layers
		 * get regionState, and selected wells get wellState, all inside one paused event block.
		 */
		public void run() {
			ObvaLioDoc doc = ObvaLio.getApp().getDocument();
			Selection selection = doc.getSelection();
			
			Set<? extends ICell> cellSet = selection.filter(ICell.class);
			List<Attributes> cells = new ArrayList<Attributes>(cellSet.size());
			for (ICell cell : cellSet) {
				cells.add(doc.getAttributes(cell));
			}
				// Fixed-state cells must not be sources or sinks
				  boolean bEnableCells =true;
					// A cell counts as fixed when CellUtilTough.isFixed reports true for the
					// target state, and as a source or sink when SSCellFilter accepts it.
					for (ICell cell : cellSet) {
						Attributes cellAttr =doc.getAttributes(cell);
						if(CellUtilTough.isFixed(d_state.cellState, cellAttr)) {
							if(SSCellFilter.INSTANCE.test(cell)) {
								bEnableCells = false;
							}
						}
					}
					
					if (!bEnableCells) {
						String msg = String.format("Cannot set cell state due to some cells being sources or sinks.");
			            ObvaLio.getApp().showErrorMessage(msg, "Error Setting Cell State");
			            return;
					}
				
			ObvaLio.getApp().getEvents().pause();
			CellUtilTough.setState(cells, d_state.cellState);

			// Set specified state on selected regions, layers &
			// wells
			if(!d_state.cellsOnly) {
				for(LayerRegion r : selection.filter(LayerRegion.class)) {
					Attributes attr = r.getAttributes();
					attr.add("Active", Boolean.valueOf(d_state.regionState));
				}
				for(Layer layer : selection.filter(Layer.class)) {
					for(LayerRegion r : layer.getRegions(doc)) {
						Attributes attr = r.getAttributes();
						attr.add("Active", Boolean.valueOf(d_state.regionState));
					}
				}
				for(Well well : selection.filter(Well.class)) {
					Attributes attr = well.getAttributes();
					attr.add("Active", Boolean.valueOf(d_state.wellState));
				}
			}
			ObvaLio.getApp().getEvents().resume();
			ObvaLio.document().setModified();
			ObvaLio.document().updateViews();
		}

		/**
		 * Per state: AUTO and FIXED touch cells only. ENABLED also sets regions and wells active,
		 * and DISABLED also sets them inactive.
		 */
		public enum State {
			AUTO("Auto-enable", CellUtilTough.State.AUTO, false, false, true),
			ENABLED("Enable", CellUtilTough.State.ENABLED, true, true, false),
			DISABLED("Disable", CellUtilTough.State.DISABLED, false, false, false),
			FIXED("Set to fixed-state", CellUtilTough.State.FIXED, false, false, true);

			public final String actionName;
			public final CellUtilTough.State cellState;
			public final boolean regionState;
			public final boolean cellsOnly;
			public final boolean wellState;

			State(String name, CellUtilTough.State cellState, boolean regionState, boolean wellState, boolean cellsOnly) {
				this.actionName = name;
				this.cellState = cellState;
				this.regionState = regionState;
				this.wellState = wellState;
				this.cellsOnly = cellsOnly;
			}
		}
	}

	/** This class can create a statistics region on cells. */
	private static class AddToStatsAction extends ObvaLioAction {
		private ObvaLioDoc d_doc;
		public AddToStatsAction(ObvaLioDoc doc) {
			super("Set Statistics Region...");
			d_doc = doc;
		}

		/**
		 * Applies the chosen statistics region to the selected cells, skipping cells already in
		 * that region and unassigned cells when "None" is chosen. For example, choosing "None"
		 * removes the region name from a cell that had "A", and choosing "B" sets "B" on it.
		 * Regions and views are refreshed only if at least one cell changed.
		 */
		public void run() {
			AddToStatisticsDialog dlg = new AddToStatisticsDialog();
			if (dlg.doModal() == 1) {
				String selectedStatRegion = dlg.getSelection();
				boolean addStatCellName = false;
				Set<? extends ICell> cells = d_doc.getSelection().filter(ICell.class);
				for (ICell cell : cells) {
					Attributes cellAttr = d_doc.getAttributes(cell);
					if (!(cellAttr.isDefined("TOUGH_StatisticsRegion") && cellAttr
							.getString("TOUGH_StatisticsRegion").equals(selectedStatRegion))
							&& !(!cellAttr.isDefined("TOUGH_StatisticsRegion") && selectedStatRegion
									.equals(AddToStatisticsDialog.NULL_SELECT))) {
						if (selectedStatRegion.equals(AddToStatisticsDialog.NULL_SELECT)) {
							GridHelpersTough.deleteStatCellName(cellAttr);
							addStatCellName = true;
						}
						else {
							cellAttr.add("TOUGH_StatisticsRegion", selectedStatRegion);
							addStatCellName = true;
						
						}
					}

				}
				if (addStatCellName) {
					d_doc.updateStatRegions();
					d_doc.updateViews();
				}
			}
		}

		/**
		 * Enabled only when the selection holds only cells and at least one statistics region has
		 * no geometry key.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			if (!doc.getSelection().isExclusive(ICell.class)) {
				setEnabled(false);
			}
			else {
				List<Attributes> statRegions = doc.getStatRegions();
				for (Attributes statRegion : statRegions) {
					if (!statRegion.isDefined("TOUGH_StatisticsRegionGeometry")) {
						setEnabled(true);
						return;
					}
				}
				setEnabled(false);
			}
		}

		/** Dialog for adding cells to statistics region. */
		private class AddToStatisticsDialog extends guiDialog {
			public static final String NULL_SELECT = "None";
			private guiComboBox<String> d_statCombo;

			/**
			 * The combo box lists "None" first and then the name of every statistics region in the
			 * document.
			 */
			public AddToStatisticsDialog() {
				super(ObvaLio.getApp().getActiveFrame(), "Edit Statistics Region", 9);
				List<Attributes> statRegions = AddToStatsAction.this.d_doc.getStatRegions();
				theUtil.filter(statRegions, new Predicate() {
					public boolean test(Object obj) {
						Attributes statRegion = (Attributes) obj;
						return statRegion.isDefined("TOUGH_StatisticsRegionGeometry");
					}
				});
				List<String> items = new ArrayList<String>();
				items.add(NULL_SELECT);
				for (Attributes statRegion : statRegions) {
					items.add(statRegion.getString("TOUGH_StatisticsRegionName"));
				}
				d_statCombo = new guiComboBox<String>(items);

				guiPanel mainPnl = getDialogPane();
				mainPnl.setLayout(new GridBagLayout());
				GridBagHelper h = new GridBagHelper(mainPnl);
				h.addRow(new Object[] { "Add cells to statistics region:", d_statCombo });
				h.finalizeRows();
			}

			/** Return selection. */
			public String getSelection() {
				return (String) d_statCombo.getSelectedItem();
			}
		}

	}
	
	/** Select model mesh cells based on certain conditions within the current selecion context. */
	private static class SelectCellsAction extends ObvaLioAction {
		private final Predicate<ICell> d_filter;

		private final ObvaLioDoc d_doc;

		private final boolean d_selectionSensitive;

		public SelectCellsAction(ObvaLioDoc doc, String title, String msg, boolean selectionSensitive, Predicate<ICell> filter) {
			super(title);
			d_doc = doc;
			d_selectionSensitive = selectionSensitive;
			putValue(SHORT_DESCRIPTION, msg);
			putValue(LONG_DESCRIPTION, msg);
			d_filter = filter;
		}

		/**
		 * In the selection-sensitive variant, the mesh test is joined only to the region/layer
		 * count. A selected well, material, internal boundary or statistics region enables the
		 * action on its own. The other variants need only a mesh.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
			if (d_selectionSensitive) {
				setEnabled(doc.getMesh() != null && doc.getSelection().getNum(LayerRegion.class, Layer.class) > 0
						|| doc.getSelection().getNum(Well.class) > 0
						|| doc.getSelection().getNum(Material.class) > 0
						|| doc.getSelection().getNum(InternalBoundary.class) > 0
						|| doc.getSelection().getNum(StatRegion.class) > 0);
			}
			else {
				setEnabled(doc.getMesh() != null);
			}
		}

		/**
		 * Candidate boundary triangles are the ones whose R-tree boxes meet the cell bounds. A
		 * triangle vertex inside the cell counts as an intersection. Otherwise, each candidate is
		 * tested against each triangle of the cell's faces with a 1e-9 tolerance.
		 */
		private static boolean boundaryCellIntersect(final RTree<Triangle> rtree, ILayeredCell cell) {

			final List<Triangle> triList = new ArrayList<Triangle>();

			rtree.find(cell.getBounds(), (tri, containment) -> triList.add(tri));
			for (Triangle tri : triList) {
				if (cell.contains(tri.p1) || cell.contains(tri.p2) || cell.contains(tri.p3)) {
					return true;
				}
			}

			List cellTris = GeomUtil.getTriangles(1.e-9, GeomUtil.explode(cell.getGeom(), IFace.class));
			for (Triangle tri1 : triList) {
				for (Triangle tri2 : (List<Triangle>) cellTris) {
					Point3d[] p1 = { tri1.p1, tri1.p2, tri1.p3 };
					Point3d[] p2 = { tri2.p1, tri2.p2, tri2.p3 };
					if (Inter3D.faceFaceIsect(p1, p2, 1.e-9)) return true;
				}
			}

			return false;
		}

		/**
		 * Tests the cell's face triangles against the plane by the sign of each vertex's plane
		 * product. Any zero, or any mix of positive and negative signs, means the plane crosses
		 * the cell. For example, (1, -2, 3) returns true, while (1, 2, 3) moves on to the next
		 * triangle.
		 */
		private static boolean planeCellIntersect(Plane3d plane, ILayeredCell cell) {
			for (Triangle tri : (List<Triangle>) (List) GeomUtil.getTriangles(1.e-9,
					GeomUtil.explode(cell.getGeom(), IFace.class))) {
				double d1 = plane.dot(tri.p1);
				double d2 = plane.dot(tri.p2);
				double d3 = plane.dot(tri.p3);
				if (d1 == 0 || d2 == 0 || d3 == 0) return true;
				if (d1 > 0 && d2 > 0 && d3 < 0) return true;
				if (d1 > 0 && d2 < 0 && d3 > 0) return true;
				if (d1 > 0 && d2 < 0 && d3 < 0) return true;
				if (d1 < 0 && d2 < 0 && d3 > 0) return true;
				if (d1 < 0 && d2 > 0 && d3 > 0) return true;
				if (d1 < 0 && d2 > 0 && d3 < 0) return true;
			}
			return false;
		}

		/**
		 * Cells must pass both this action's filter and the view's visibility filter. The
		 * selection-sensitive variant records the selected regions, wells, materials, internal
		 * boundaries and statistics regions, clears the selection, selects cells cut by each
		 * boundary and cells of each well and statistics region, and then adds cells matched by
		 * includeCell. The other variant replaces the selection with every matching cell. Events
		 * are paused throughout.
		 */
		public void run() {
			IMesh mesh = d_doc.getMesh();
			if (mesh == null) return;
			Predicate filter = Filters.and(d_filter, ModelView.getInstance().getVisibleCellFilter(d_doc));
			ObvaLio.getApp().pauseEvents();
			if (d_selectionSensitive) {
				Set<Attributes> selRegions = getSelRegions(d_doc);
				Set<Well> selWells = d_doc.getSelection().filter(Well.class);
				Set<Material> selMats = d_doc.getSelection().filter(Material.class);
				Set<InternalBoundary> selBoundaries = d_doc.getSelection().filter(InternalBoundary.class);
				Set<StatRegion> selStats = d_doc.getSelection().filter(StatRegion.class);
				d_doc.getSelection().clear();
				
				// Only cells in a boundary's bounding box are tested: first against each planar
				// surface's plane, then against the boundary's triangles through an R-tree.
				for (InternalBoundary boundary : selBoundaries) {
					AABox bbox = boundary.getGeometry().getBoundingBox(new AABox());
					List<ICell> cells = mesh.findCells(new AABoxTest(bbox, 1.e-9));
					if (cells.isEmpty()) continue;
					List surfaces = GeomUtil.explode(boundary.getGeometry(), IFace.class);
					for (Object obj : theUtil.filter(surfaces, PlanarSurface.class)) {
						PlanarSurface surface = (PlanarSurface) obj;
						for (ICell cell : cells) {
							if (!filter.test(cell) || !(cell instanceof ILayeredCell)) continue;
							if (planeCellIntersect(surface.plane, (ILayeredCell) cell)) {
								d_doc.getSelection().select(cell);
							}
						}
					}

					List bTris = GeomUtil.getTriangles(1.e-9, surfaces);
					RTree<Triangle> rtree = new RTree<Triangle>();
					for (Triangle tri : (List<Triangle>) bTris) {
						rtree.insert(tri.getBoundingBox(new AABox()), tri);
					}

					for (ICell cell : cells) {
						if (!filter.test(cell) || !(cell instanceof ILayeredCell)) continue;
						if (boundaryCellIntersect(rtree, (ILayeredCell) cell)) {
							d_doc.getSelection().select(cell);
						}
					}
				}

				for (Well well : selWells) {
					for (ICell cell : well.getCells(mesh, true)) {
						if (filter.test(cell)) {
							d_doc.getSelection().select(cell);
						}
					}
				}

				for (StatRegion statRegion : selStats) {
					for (ICell cell : statRegion.getCells(mesh, true)) {
						if (filter.test(cell)) {
							d_doc.getSelection().select(cell);
						}
					}
				}

				for (Object obj : mesh.getCells(filter)) {
					ICell cell = (ICell) obj;
					if (includeCell(d_doc, cell, selRegions, selWells, selMats, selBoundaries, selStats)) {
						d_doc.getSelection().add(cell);
					}
				}
			}
			else {
				d_doc.getSelection().clear();
				for (Object obj : mesh.getCells(filter)) {
					ICell cell = (ICell) obj;
					d_doc.getSelection().add(cell);
				}
			}
			ObvaLio.getApp().resumeEvents();
		}

		private static boolean includeCell(final ObvaLioDoc doc, ICell cell, Set<Attributes> selRegions, Set<Well> selWells,
				Set<Material> selMats, Set<InternalBoundary> selBoundaries, Set<StatRegion> selStats) {

			// With nothing recorded, every cell matches. Otherwise a cell matches when its parent
			// attributes belong to a recorded region or layer, or when its material is among the
			// recorded materials. Wells, boundaries and statistics regions were already handled in
			// run.
			if (selRegions.isEmpty() && selWells.isEmpty() && selMats.isEmpty() && selBoundaries.isEmpty()
					&& selStats.isEmpty()) return true;
			Attributes cellAttr = doc.getAttributes(cell);

			if (selRegions.contains(cellAttr.getParent())) return true;

			if (!selMats.isEmpty()) {
				Material mat = new Material((Attributes) cellAttr.get("Material"));
				if (selMats.contains(mat)) return true;
			}
			return false;
		}

		/**
		 * Uses an identity set, so cell parents match regions by reference and not by value. A
		 * selected layer contributes all of its regions.
		 */
		private static Set<Attributes> getSelRegions(ObvaLioDoc doc) {
			Set<Attributes> regions = new IdentityHashSet();
			for (LayerRegion r : doc.getSelection().filter(LayerRegion.class)) {
				regions.add(r.getAttributes());
			}
			for (Layer l : doc.getSelection().filter(Layer.class)) {
				for (LayerRegion r : l.getRegions(doc)) {
					regions.add(r.getAttributes());
				}
			}
			return regions;
		}
	}

	/** Filter for selecting only source/sink cells. */
	public static class SSCellFilter implements ICellFilter {
		public static final SSCellFilter INSTANCE = new SSCellFilter();

		/**
		 * Accepts a cell when any boundary-condition type of the current EOS has a component
		 * condition defined on it.
		 */
		public boolean test(ICell cell) {
			ToughDoc doc = ToughDoc.getToughDoc();
			Attributes cellAttr = doc.getAttributes(cell);
			IEOS eos = doc.getEOS();
			for (int t = 0; t < eos.getNumBCTypes(); t++)
				if (eos.isCompBCDefined(cellAttr, t)) return true;
			return false;
		}
	}

	/** Filter for selecting only print cells. */
	public static class PrintCellFilter implements ICellFilter {
		public static final PrintCellFilter INSTANCE = new PrintCellFilter();

		/**
		 * Accepts a cell that is listed among the cells of an active well with printing on, or
		 * whose own TOUGH_PrintCell is not 0. For example, a well with printing on and
		 * TOUGH_WellCellID0 equal to 7 marks cell 7, even if that cell's own flag is 0.
		 */
		public boolean test(ICell cell) {
			ToughDoc doc = ToughDoc.getToughDoc();
			Attributes cellAttr = doc.getAttributes(cell);
			for (Attributes wellAttr : doc.getWells()) {
				if (wellAttr.getInt("TOUGH_PrintCell").intValue() == 0) continue;
				if (!wellAttr.getBool("Active")) continue;

				int n = wellAttr.getInt("TOUGH_WellNumCells").intValue();
				for (int i = 0; i < n; i++) {
					ICell printCell = doc.getCell((int) wellAttr.getDouble("TOUGH_WellCellID" + i).doubleValue());
					if (printCell.equals(cell)) return true;
				}
			}
			return cellAttr.getInt("TOUGH_PrintCell").intValue() != 0;
		}
	}
	
	public static class FixedThermoCellFilter implements ICellFilter {
		public static final FixedThermoCellFilter INSTANCE = new FixedThermoCellFilter();
		/**
		 * Accepts cells whose TOUGH_FixedThermo attribute is true.
		 */
		public boolean test(ICell cell) {
			return ToughDoc.getToughDoc().getAttributes(cell).getBool("TOUGH_FixedThermo");
		}
	}


	
}
