/*
 * Builds the program's shared commands as static Action singletons and runs them against whatever
 * document is current when they fire. Most are Cmd objects that wrap a body and an optional enable
 * test, and each one registers itself in s_cmds so that updateEnabled can refresh them all
 * together. Instance methods are per-mode hooks for delete, enable rules, the popup menu and the
 * default action. The document's own Actions object supplies these hooks, and update refreshes
 * state only for that object. New, open, import and save share s_forceSavePrompt, and edits that
 * touch many objects run between pauseEvents and resumeEvents so observers get one batch of
 * changes.
 */
package obvalio.gui;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.vecmath.Point2d;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.T2ReactV2;
import obvalio.eos.react.T2ReactV3;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.ScreenshotDialog;
import obvalio.gui.resultsview.ResultsFrame;
import obvalio.mesh.ICell;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.model.BackgroundImage;
import obvalio.model.InternalBoundary;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.model.ModelUtil;
import obvalio.model.Selection;
import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.gui.IEditor;
import thunderheadeng.gui.View;
import thunderheadeng.gui.WarningDlg;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiUtil;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;
import thunderheadeng.util.Events;
import thunderheadeng.util.Filters;
import thunderheadeng.util.IEventObserver;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;

/**
 * ObvaLio commands shared by every simulator mode: file handling (new, open, save), model
 * dialogs, selection, visibility and delete. Subclasses add the commands of their simulator and
 * extend the delete and enable logic. The command objects are shared singletons that act on the
 * current document.
 */
public class Actions implements IEventObserver {

	/**
	 * Static fields are set up in the order they are written, and each Cmd constructor adds itself
	 * to this list. If the list were declared below NEW, it would still be null when NEW is built.
	 */
	private static final List<Cmd> s_cmds = new ArrayList<Cmd>();
	/**
	 * This file-type pair is the filter for the choosers that open, save and copy-materials use.
	 */
	private static final String[] SIM_TYPES = { "sim", "ObvaLio Files" };

	/** Set when the document holds data not yet saved in the current format (legacy or import). */
	private static boolean s_forceSavePrompt = false;

	public static final Icon NEWOBJ_ICON = getIcon("obvalio/gui/graphics/newobj.gif");

	// --- File ---
	public static final Action NEW = new Cmd("New...", "thunderheadeng/gui/graphics/New16.gif",
			"Create a new model.", null, Actions::newModelCmd);
	public static final Action OPEN = new Cmd("Open...", "thunderheadeng/gui/graphics/Open16.gif",
			"Open an existing model.", null, Actions::openCmd);
	public static final Action SAVE = new Cmd("Save", "thunderheadeng/gui/graphics/Save16.gif",
			"Save the current model.", null, () -> save());
	public static final Action SAVE_AS = new Cmd("Save As...", null, "Save the current model to a new file.",
			null, () -> saveAs());
	/**
	 * Declared as PreferencesCmd rather than Action so callers can reach run(tab) to open a chosen
	 * tab. It is not a Cmd, so it is not in s_cmds and updateEnabled never changes its state.
	 */
	public static final PreferencesCmd PREFERENCES = new PreferencesCmd();
	public static final Action SCREENSHOT = new Cmd("Screenshot...", null, "Save an image of the view.",
			null, Actions::screenshotCmd);
	public static final Action EXPORT_SAVED_VIEWS = new Cmd("Export Saved Views...", null,
			"Write the saved views to a file.", null, Actions::exportViewsCmd);
	public static final Action IMPORT_SAVED_VIEWS = new Cmd("Import Saved Views...", null,
			"Read saved views from a file.", null, Actions::importViewsCmd);

	// --- Selection and visibility ---
	public static final Action SELECT_NONE = new Cmd("Select None", null, "Clear the selection.", null,
			() -> ObvaLio.document().getSelection().clear());
	/**
	 * The test only checks that the mesh is layered. It does not need any cells to be selected.
	 */
	public static final Action SEL_EXPOSED_UPPER = new Cmd("Select Exposed Upper Cells", null,
			"Select the visible cells exposed at the top of each column.", d -> d.getMesh() instanceof ILayeredMesh,
			() -> SelectionLogic.handleExposedElements(SelectionLogic.OPT_SEL_MESH_UPPER));
	public static final Action SEL_EXPOSED_LOWER = new Cmd("Select Exposed Lower Cells", null,
			"Select the visible cells exposed at the bottom of each column.", d -> d.getMesh() instanceof ILayeredMesh,
			() -> SelectionLogic.handleExposedElements(SelectionLogic.OPT_SEL_MESH_LOWER));
	/**
	 * Enabled only when the selection holds exactly two internal boundaries and nothing else.
	 * selectBetweenCmd relies on this when it reads elements 0 and 1.
	 */
	public static final Action SEL_BETWEEN_REGIONS = new Cmd("Select Regions Between", null,
			"Select the regions between two internal boundaries.",
			d -> d.getSelection().isExclusive(InternalBoundary.class)
					&& d.getSelection().getNum(InternalBoundary.class) == 2,
			Actions::selectBetweenCmd);
	public static final Action SELECT_MESH_COLUMN = new Cmd("Select Cell Column", null,
			"Select the visible cells in the columns of the selected cells.", Actions::hasLayeredCells,
			() -> selectMesh(SelectionLogic.OPT_SEL_MESH_COL));
	public static final Action SELECT_MESH_LAYER = new Cmd("Select Cell Layer", null,
			"Select the visible cells in the layers of the selected cells.", Actions::hasLayeredCells,
			() -> selectMesh(SelectionLogic.OPT_SEL_MESH_LAYER));
	/**
	 * The selected cells become the set to keep shown, so filter hides every other cell of the
	 * mesh.
	 */
	public static final Action FILTER_VIS = new Cmd("Show Only Selected Cells", null,
			"Hide every cell that is not selected.", d -> d.getSelection().getNum(ICell.class) > 0,
			() -> filter(ObvaLio.document(), ObvaLio.document().getSelection().filter(ICell.class)));
	public static final Action HIDE_CELLS_ABOVE = new Cmd("Hide Cells Above", null,
			"Hide the cells above the selected cells.", Actions::hasLayeredCells, Actions::hideAboveCmd);
	public static final Action HIDE = new Cmd("Hide Selected Cells", null, "Hide the selected cells.",
			d -> d.getSelection().getNum(ICell.class) > 0, Actions::hideCmd);
	public static final Action SHOW_ALL = new Cmd("Show All Cells", null, "Show every cell.",
			d -> d.getMesh() != null, Actions::showAllCmd);
	/**
	 * The test is null, so Cmd.updateEnabled never changes DELETE; updateEnabled sets it
	 * afterwards from isDeleteEnabled. The body copies the selection into a list first, because
	 * forceDelete removes objects from the selection while it walks that list.
	 */
	public static final Action DELETE = new Cmd("Delete", "thunderheadeng/gui/graphics/Delete16.gif",
			"Delete the selected objects.", null, () -> {
				ObvaLioDoc doc = ObvaLio.document();
				doc.getActions().delete(doc, new ArrayList<Object>(doc.getSelection().filter(Object.class)));
			});
	/**
	 * Hands off to the current document's mode-specific default action, passing a null event.
	 * Nothing happens when the mode has no default action.
	 */
	public static final Action EDIT = new Cmd("Properties...", null, "Edit the selected objects.", null, () -> {
		Action action = ObvaLio.document().getActions().getDefaultAction();
		if (action != null) action.actionPerformed(null);
	});

	// --- Model ---
	public static final Action EDIT_BOUNDARY = new Cmd("Edit Boundary...", "obvalio/gui/graphics/boundary16.png",
			"Edit the model boundary.", null, Actions::editBoundaryCmd);
	public static final Action EDIT_LAYERS = new Cmd("Edit Layers...", "obvalio/gui/graphics/layers16.png",
			"Add, delete and change model layers.", null, () -> editLayers(null));
	/**
	 * The test allows a single selected Layer only, so iterator().next() always finds it.
	 */
	public static final Action EDIT_LAYER = new Cmd("Properties...", null, "Edit the selected layer.",
			d -> d.getSelection().isExclusiveSingle(Layer.class),
			() -> editLayers(ObvaLio.document().getSelection().filter(Layer.class).iterator().next()));
	public static final Action SET_TOP_IMAGE = new Cmd("Set Top Image...", null,
			"Drape an image over the top of the model.", null, Actions::setTopImageCmd);
	public static final Action REMOVE_TOP_IMAGE = new Cmd("Remove Top Image", null,
			"Remove the image from the top of the model.", d -> d.getTopImg() != null, Actions::removeTopImageCmd);
	public static final Action ADD_INTERNAL_BOUNDARY = new Cmd("Add Internal Boundary...", null,
			"Add a surface that divides the layers into regions.", null, () -> {
				MatlBdryDlg dlg = new MatlBdryDlg(ObvaLio.getApp().getMainFrame(), ObvaLio.document());
				// A doModal result of 1 means the dialog was accepted, as with every other dialog
				// here. Only then are the dialog's changes committed and the document marked
				// modified.
				if (dlg.doModal() == 1) {
					dlg.commit();
					ObvaLio.document().setModified();
				}
			});
	public static final Action REGEN_MODEL = new Cmd("Regenerate Model", null,
			"Rebuild the model regions from the boundary, layers and internal boundaries.", null, () -> {
				ObvaLioDoc doc = ObvaLio.document();
				// Rebuilds the regions from the current boundary, layers and internal boundaries,
				// then marks the document changed and redraws.
				doc.getModelMgr().regen();
				doc.setModified();
				doc.updateViews();
			});
	public static final Action CREATE_MESH = new Cmd("Create Mesh...", "obvalio/gui/graphics/grid16.gif",
			"Create the cells of the model.", null, Actions::createMeshCmd);
	public static final Action COPY_MATERIALS = new Cmd("Copy Materials...", null,
			"Copy the materials of another model into this one.", null, Actions::copyMaterialsCmd);
	public static final Action VIEW_LABELS = new Cmd("Labels...", null, "Edit the labels shown in the model.",
			null, () -> {
				if (new LabelsDlg(ObvaLio.getApp().getMainFrame()).doModal() == 1) ObvaLio.document().updateViews();
			});
	public static final Action EXTRACT_IB_GEOM = new Cmd("Extract Internal Boundary Geometry...", null,
			"Write the triangles of the selected internal boundaries to a file.",
			d -> d.getSelection().getNum(InternalBoundary.class) > 0, Actions::extractIbGeomCmd);

	// --- Results ---
	public static final Action RESULTS_3D = new ResultsCmd("3D Results", "obvalio/gui/graphics/results3D16.gif",
			false);
	public static final Action PLOT_3D_PROPERTIES = new ResultsCmd("Plot 3D Properties", null, true);

	// --- Help ---
	public static final Action REGISTER = new Cmd("Register...", null, "Activate a license.", null,
			Actions::licenseCmd);
	public static final Action REMOVE_LICENSE = new Cmd("Remove License...", null, "Manage the license.", null,
			Actions::licenseCmd);
	public static final Action ROCKWARE_LICENSE = new Cmd("License...", null, "Manage the license.", null,
			Actions::licenseCmd);
	/**
	 * The dialog receives the stored check-for-updates preference as its initial setting.
	 */
	public static final Action CHECK_FOR_UPDATES = new Cmd("Check For Updates...", null,
			"Look for a newer version.", null, () -> new PetraCheckForUpdatesDlg(ObvaLio.getApp().getMainFrame(),
					PetraPrefs.getBoolean(PetraPrefs.CHECK_FOR_UPDATES)).doModal());
	public static final Action ABOUT = new Cmd("About...", null, "Show the program version.", null,
			() -> new AboutDlg(ObvaLio.getApp().getMainFrame(), ObvaLio.getApp().getLicenseManager(), glInfo())
					.doModal());

	// ====================================================================
	// Enable state, events and per-mode hooks

	/** Recomputes the enabled state of the shared commands for doc. */
	public void updateEnabled(ObvaLioDoc doc) {
		// Cmds with a null test keep their state here. The rules after the loop run last, so they
		// decide DELETE, EDIT and the results commands.
		for (Cmd cmd : s_cmds) cmd.updateEnabled(doc);
		DELETE.setEnabled(isDeleteEnabled(doc));
		// getDefaultAction is this object's hook, and it returns null in this class. EDIT
		// therefore stays disabled unless a subclass supplies an action.
		EDIT.setEnabled(getDefaultAction() != null);
		RESULTS_3D.setEnabled(doc.getMesh() != null);
		PLOT_3D_PROPERTIES.setEnabled(doc.getMesh() != null);
	}

	/** Any change to the current document (selection, mesh, model) refreshes the enabled state. */
	public void update(Events events) {
		ObvaLioDoc doc = ObvaLio.document();
		// Every Actions object shares the singletons, so only the one belonging to the current
		// document may reset their state. Events reaching any other Actions object, or arriving
		// with no document open, are ignored.
		if (doc != null && doc.getActions() == this) updateEnabled(doc);
	}

	/**
	 * This class offers no context menu; a mode that wants one overrides this.
	 */
	public JPopupMenu getPopupMenu() {
		return null;
	}

	/** The command run on a double click of the selection, or null. */
	public Action getDefaultAction() {
		return null;
	}

	public IEditor getLayerEditor() {
		return null;
	}

	/**
	 * Null entries are skipped, so callers can pass actions that a mode may not define.
	 */
	public static void setEnabled(boolean enabled, Action... actions) {
		for (Action action : actions) {
			if (action != null) action.setEnabled(enabled);
		}
	}

	public static Icon getIcon(String path) {
		return guiUtil.loadIcon(path);
	}

	/** True when node is the only object selected. */
	public boolean isSelectionExclusive(ObvaLioDoc doc, Object node) {
		Selection sel = doc.getSelection();
		// filter(Object.class) counts everything selected. For example, node plus one other object
		// gives size 2 and returns false.
		return sel.contains(node) && sel.filter(Object.class).size() == 1;
	}

	// ====================================================================
	// Delete

	/**
	 * Deletes objs from doc. replaceDelObjs may ask the user first and cancel; forceDelete then
	 * removes what each mode knows about. Returns true when something was deleted.
	 */
	public boolean delete(ObvaLioDoc doc, Collection<?> objs) {
		// An empty collection returns false without consulting replaceDelObjs. replaceDelObjs
		// returning false cancels the delete before anything changes.
		if (objs.isEmpty() || !replaceDelObjs(doc, objs)) return false;
		// Pausing stops observers from hearing about each removal one at a time. The finally block
		// resumes events even when forceDelete throws.
		ObvaLio.getApp().pauseEvents();
		boolean deleted;
		try {
			deleted = forceDelete(doc, objs);
		}
		finally {
			ObvaLio.getApp().resumeEvents();
		}
		// Only an actual removal marks the document modified, so a delete that removes nothing
		// leaves it as it was.
		if (deleted) {
			doc.setModified();
			doc.updateViews();
		}
		return deleted;
	}

	protected boolean isDeleteEnabled(ObvaLioDoc doc) {
		Selection sel = doc.getSelection();
		int layers = sel.getNum(Layer.class);
		// && binds tighter than ||, so the layer clause needs at least one layer selected but not
		// all of them. For example, with 3 layers and all 3 selected it is false, unless an
		// internal boundary is also selected.
		return layers > 0 && layers < doc.getModelMgr().getNumLayers() || sel.getNum(InternalBoundary.class) > 0;
	}

	/** Chance to replace references to the objects before they go; false cancels the delete. */
	protected boolean replaceDelObjs(ObvaLioDoc doc, Collection<?> objs) {
		return true;
	}

	/** Removes layers and internal boundaries; the model keeps at least one layer. */
	protected boolean forceDelete(ObvaLioDoc doc, Collection<?> objs) {
		ModelMgr mgr = doc.getModelMgr();
		boolean deleted = false;
		for (Object obj : objs) {
			// The layer count is read again for each object, so the last layer always survives.
			// For example, with 2 layers both passed in, the first is removed, the count drops to
			// 1 and the second is skipped.
			if (obj instanceof Layer && mgr.getNumLayers() > 1) {
				// Each object leaves the selection before the manager drops it, so the selection
				// never holds a removed object.
				doc.getSelection().remove(obj);
				mgr.removeLayer((Layer) obj);
				deleted = true;
			}
		}
		boolean boundaries = false;
		for (Object obj : objs) {
			if (obj instanceof InternalBoundary) {
				doc.getSelection().remove(obj);
				mgr.removeInternalBoundary((InternalBoundary) obj);
				boundaries = true;
			}
		}
		// Regenerates once after all boundaries are gone instead of once per boundary. Deletes
		// that remove only layers do not regenerate here.
		if (boundaries) mgr.regen();
		return deleted || boundaries;
	}

	// ====================================================================
	// Visibility

	public static void setVisible(ObvaLioDoc doc, ICell cell, boolean visible) {
		Attributes attr = doc.getAttributes(cell);
		// Cells without attributes, and cells already in the requested state, return early.
		// Repeated calls therefore send no change events.
		if (attr == null || ModelUtil.isVisible(attr) == visible) return;
		ModelUtil.setVisible(attr, visible);
		ObvaLio.getApp().getEvents().changed(cell);
	}

	/** Shows exactly the given cells and hides every other cell of the mesh. */
	public static void filter(ObvaLioDoc doc, Collection<? extends ICell> cells) {
		// The HashSet gives a fast contains test for each mesh cell and collapses duplicates. The
		// document must have a mesh, because getMesh() is dereferenced directly.
		Set<ICell> shown = new HashSet<ICell>(cells);
		ObvaLio.getApp().pauseEvents();
		for (ICell cell : doc.getMesh().getCells()) {
			setVisible(doc, cell, shown.contains(cell));
		}
		ObvaLio.getApp().resumeEvents();
	}

	/**
	 * Shared enable test for the column, layer and hide-above commands. All of them need a layered
	 * mesh and at least one selected cell.
	 */
	private static boolean hasLayeredCells(ObvaLioDoc doc) {
		return doc.getMesh() instanceof ILayeredMesh && doc.getSelection().getNum(ICell.class) > 0;
	}

	private static void selectMesh(int option) {
		SelectionLogic.handleSelectionMultiple(null, null, option,
				new ArrayList<ICell>(ObvaLio.document().getSelection().filter(ICell.class)));
	}

	private static void hideCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		// The selected cells are copied first because removeAll on the next line changes the
		// selection the filter reads from.
		List<ICell> cells = new ArrayList<ICell>(doc.getSelection().filter(ICell.class));
		ObvaLio.getApp().pauseEvents();
		// Hidden cells leave the selection first, so no hidden cell stays selected.
		doc.getSelection().removeAll(cells);
		for (ICell cell : cells) setVisible(doc, cell, false);
		ObvaLio.getApp().resumeEvents();
	}

	/** Hides, in the column of each selected cell, the cells whose centre lies above it. */
	private static void hideAboveCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		// The cast holds because HIDE_CELLS_ABOVE is enabled only when the mesh is an
		// ILayeredMesh.
		ILayeredMesh mesh = (ILayeredMesh) doc.getMesh();
		ObvaLio.getApp().pauseEvents();
		for (ICell cell : new ArrayList<ICell>(doc.getSelection().filter(ICell.class))) {
			// The test is strict and uses node heights. For example, with a selected cell at z =
			// -5, column cells at z = -2 and 0 are hidden, while the cell itself and those below
			// stay as they are.
			double z = cell.getNode().z;
			// acceptAll includes cells that are already hidden; setVisible skips them without
			// sending an event.
			for (ICell other : mesh.getColumn(mesh.columnOf(cell), Filters.acceptAll())) {
				if (other.getNode().z > z) setVisible(doc, other, false);
			}
		}
		ObvaLio.getApp().resumeEvents();
	}

	private static void showAllCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		ObvaLio.getApp().pauseEvents();
		for (ICell cell : doc.getMesh().getCells()) setVisible(doc, cell, true);
		ObvaLio.getApp().resumeEvents();
	}

	private static void selectBetweenCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		List<InternalBoundary> bnds = new ArrayList<InternalBoundary>(
				doc.getSelection().filter(InternalBoundary.class));
		// The enable test guarantees exactly two boundaries, so both get() calls succeed. Their
		// order follows the selection's iteration order.
		Collection<?> regions = doc.getModelMgr().getRegionsInbetween(bnds.get(0), bnds.get(1));
		ObvaLio.getApp().pauseEvents();
		// The regions replace the current selection rather than adding to it.
		doc.getSelection().clear();
		for (Object region : regions) doc.getSelection().add(region);
		ObvaLio.getApp().resumeEvents();
	}

	// ====================================================================
	// New, open, save

	/** Builds a document of the given simulator mode and EOS whose model fills bounds. */
	public static ObvaLioDoc newModel(int mode, int eos, AABox bounds) {
		ObvaLioDoc doc = ObvaLio.newDocument(mode, EOSInfo.createEOS(eos, mode == 1));
		// The boundary is the box's footprint, taken counterclockwise from the minimum corner. For
		// example, x 0..100 and y 0..50 give (0,0), (100,0), (100,50), (0,50).
		List<Point2d> boundary = Arrays.asList(new Point2d(bounds.getMinX(), bounds.getMinY()),
				new Point2d(bounds.getMaxX(), bounds.getMinY()), new Point2d(bounds.getMaxX(), bounds.getMaxY()),
				new Point2d(bounds.getMinX(), bounds.getMaxY()));
		// The model top is a constant at maxZ and the bottom a constant at minZ, divided using the
		// default layer thickness.
		doc.getModelMgr().reset(boundary, new ValueConst(bounds.getMaxZ()), new ValueConst(bounds.getMinZ()),
				ModelMgr.getDefaultDz());
		return doc;
	}

	/** Makes doc the program's document, with no file name yet. */
	public static void createNewModel(ObvaLioDoc doc) {
		ObvaLio app = ObvaLio.getApp();
		// A new document holds nothing in a legacy format, so the save-prompt flag is cleared.
		// Callers that need it set must set it after this call.
		s_forceSavePrompt = false;
		app.setDocument(doc);
		// With no file name, the first save() goes through the saveAs chooser.
		app.setFilename(null);
		doc.update();
	}

	private static void newModelCmd() {
		ObvaLio app = ObvaLio.getApp();
		// If checkSaveFile returns false, the current document is left untouched and no dialog
		// opens.
		if (!app.checkSaveFile(true)) return;
		NewModelDlg dlg = new NewModelDlg(app.getMainFrame(), app.getLicenseManager());
		dlg.initFromPrefs(app);
		if (dlg.doModal() != 1) return;
		// Preferences are stored only when the dialog was accepted.
		dlg.saveToPrefs(app);
		createNewModel(newModel(dlg.getSimulatorMode(), dlg.getEOS(), dlg.getDefaultModelBounds()));
	}

	private static void openCmd() {
		ObvaLio app = ObvaLio.getApp();
		if (!app.checkSaveFile(true)) return;
		// A cancelled chooser returns null and nothing is opened.
		File file = app.getFilenameManager().getOpenFile(app.getMainFrame(), SIM_TYPES);
		if (file != null) openFile(app, file.getPath());
	}

	private static WarningReport<Warning> newReport() {
		return new WarningReport<Warning>(Warning.class, Warning.INFO_TYPES, Warning.INFO_DESC, 0);
	}

	/**
	 * Opens a model file. A legacy (v4 text) file is converted and gets no file name, so the next
	 * save asks for a new one instead of overwriting the original.
	 */
	public static boolean openFile(ObvaLio app, String filename) {
		File file = new File(filename);
		if (!file.exists()) {
			app.showErrorMessage(ObvaLio.formatError(ObvaLio.FILE_NOT_FOUND) + "\n" + filename, "Open Error");
			return false;
		}
		WarningReport<Warning> report = newReport();
		// The legacy check reads the file before it is loaded, so the result is known even though
		// loading converts it.
		boolean legacy = ObvaLioIo.isV4Legacy(file);
		Pair<Integer, ObvaLioDoc> loaded;
		app.beginWaitCursor(true);
		try {
			// load returns a pair, and only its document (v2) is used here.
			loaded = ObvaLioIo.load(file, report);
		}
		catch (Exception e) {
			// Any failure ends the open before createNewModel runs, so the current document stays
			// in place.
			app.showErrorMessage(String.format("Unable to open %s:%n%s", filename, e.getLocalizedMessage()),
					"Open Error");
			return false;
		}
		finally {
			// The wait cursor is restored on every path, including the early return from the catch
			// block.
			app.endWaitCursor();
		}
		ObvaLioDoc doc = loaded.v2;
		// createNewModel clears the flag and the file name. That is why the legacy branch sets the
		// flag after this call and not before it.
		createNewModel(doc);
		if (legacy) {
			s_forceSavePrompt = true;
			app.updateAppTitle();
		}
		else {
			// Only a current-format file gets a name, so only those files are recorded through
			// setFilename.
			setFilename(app, doc, file.getAbsolutePath());
		}
		// Load warnings appear after the new document is already in place.
		if (!report.isEmpty()) {
			WarningDlg.create(app.getMainFrame(), "Warnings", "Warnings reading " + file.getName(), report).doModal();
		}
		return true;
	}

	private static void setFilename(ObvaLio app, ObvaLioDoc doc, String filename) {
		// One name is stored in four places: the app, the filename manager under the SIM key, the
		// document's own file names, and usedFile.
		app.setFilename(filename);
		app.getFilenameManager().setFilename(ObvaLioDoc.SIM, filename);
		doc.updateFilenames(app.getFilenameManager(), filename);
		app.usedFile(filename);
	}

	public static boolean getForceSavePrompt() {
		return s_forceSavePrompt;
	}

	/** Saves to the current file, or asks for one. False when cancelled or the save failed. */
	public static boolean save() {
		String filename = ObvaLio.getApp().getFilename();
		// An unnamed model goes to the chooser; a named one is written in place.
		return filename == null ? saveAs() : save(filename);
	}

	public static boolean saveAs() {
		ObvaLio app = ObvaLio.getApp();
		String current = app.getFilename();
		File file = app.getFilenameManager().getSaveFile(app.getMainFrame(),
				current == null ? null : new File(current), SIM_TYPES);
		// The && stops at a cancelled chooser and returns false without writing anything.
		return file != null && save(file.getAbsolutePath());
	}

	public static boolean save(String filename) {
		ObvaLio app = ObvaLio.getApp();
		ObvaLioDoc doc = app.getDocument();
		app.beginWaitCursor(true);
		try {
			// The file is written in the app's current simulator mode.
			ObvaLioIo.save(new File(filename), doc, app.getSimulatorMode());
		}
		catch (Exception e) {
			// On failure, the file name, the flag and the modified state stay as they were, so the
			// document still counts as unsaved.
			app.showErrorMessage(String.format("Unable to save %s:%n%s", filename, e.getLocalizedMessage()),
					"Save Error");
			return false;
		}
		finally {
			app.endWaitCursor();
		}
		// The flag clears, and the document becomes unmodified, only after a successful write.
		s_forceSavePrompt = false;
		setFilename(app, doc, filename);
		doc.clearModified();
		return true;
	}

	/** The model file, saving under a new name first when the model has none; null if cancelled. */
	public static String getSaveFilename() {
		ObvaLio app = ObvaLio.getApp();
		// saveAs also returns false when the write fails, so a failed save returns null just like
		// a cancelled one.
		if (app.getFilename() == null && !saveAs()) return null;
		return app.getFilename();
	}

	public static void importReactAs20(String filename) {
		importReact(filename, false);
	}

	public static void importReactAs30(String filename) {
		importReact(filename, true);
	}

	/**
	 * Reads a TOUGHREACT model and converts its reaction data to version 2.0 or 3; references to
	 * the old zones and components are moved to their copies. The result has no file name.
	 */
	private static void importReact(String filename, boolean v3) {
		if (filename == null) return;
		ObvaLio app = ObvaLio.getApp();
		ToughDoc doc;
		try {
			// The cast is inside the try block. A file that loads as some other document type
			// therefore ends in the Import Error message, not an uncaught exception.
			doc = (ToughDoc) ObvaLioIo.load(new File(filename), newReport()).v2;
		}
		catch (Exception e) {
			app.showErrorMessage(String.format("Unable to import %s:%n%s", filename, e.getLocalizedMessage()),
					"Import Error");
			return;
		}
		IT2React old = doc.getEOS().getT2React();
		if (old == null) {
			app.showErrorMessage(filename + " is not a TOUGHREACT model.", "Import Error");
			return;
		}
		// The map starts empty and is given to the converter's constructor. Afterwards it is read
		// as a lookup from each old attribute set to its copy.
		Map<Attributes, Attributes> map = new HashMap<Attributes, Attributes>();
		IT2React react = v3 ? new T2ReactV3(old, map) : new T2ReactV2(old, map);
		doc.getEOS().setT2React(react);
		// Cell attribute sets are added to the document's attribute sets because cells can also
		// refer to zones or components that were copied.
		List<Attributes> all = new ArrayList<Attributes>(doc.getAllAttributes());
		if (doc.getMesh() != null) {
			for (ICell cell : doc.getMesh().getCells()) all.add(doc.getAttributes(cell));
		}
		for (Attributes attr : all) {
			if (attr == null) continue;
			// The entries are walked on a copy because attr.add changes the attributes being
			// walked.
			for (Map.Entry<String, Serializable> e : new ArrayList<Map.Entry<String, Serializable>>(attr.entrySet())) {
				// Values that are not old attribute sets, such as strings or numbers, miss the map
				// and stay as they are.
				Attributes copy = map.get(e.getValue());
				if (copy != null) attr.add(e.getKey(), copy);
			}
		}
		// createNewModel clears the flag, so it is set again afterwards. The converted document
		// gets no file name and is marked modified.
		createNewModel(doc);
		s_forceSavePrompt = true;
		doc.setModified();
	}

	// ====================================================================
	// Model dialogs

	private static void editBoundaryCmd() {
		ObvaLio app = ObvaLio.getApp();
		ObvaLioDoc doc = ObvaLio.document();
		ModelMgr mgr = doc.getModelMgr();
		BoundaryEditorDlg dlg = new BoundaryEditorDlg(app.getMainFrame());
		// The dialog edits a copy of the boundary, so the manager changes only when the dialog is
		// accepted.
		dlg.setPoints(new ArrayList<Point2d>(mgr.getBoundary()));
		dlg.setLayers(mgr.getLayerDivs());
		if (dlg.doModal() != 1) return;
		mgr.setBoundary(new ArrayList<Point2d>(dlg.getPoints()));
		doc.setModified();
		doc.updateViews();
	}

	private static void editLayers(Layer layer) {
		ObvaLioDoc doc = ObvaLio.document();
		LayerManagerDlg dlg = new LayerManagerDlg(ObvaLio.getApp().getMainFrame());
		dlg.init(doc, layer);
		// Views refresh even when the dialog is cancelled; only acceptance marks the document
		// modified.
		if (dlg.doModal() == 1) doc.setModified();
		doc.updateViews();
	}

	private static void setTopImageCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		BGImagePnl pnl = new BGImagePnl(BGImagePnl.OPTION_OPACITY | BGImagePnl.OPTION_VISIBLE);
		BGImageDlg dlg = new BGImageDlg(ObvaLio.getApp().getMainFrame(), "Top Image", pnl);
		// The dialog starts from the image stored under ModelTopBackgroundImage together with the
		// model's bounds.
		dlg.init(doc.getModelMgr().getBounds(), doc.getGlobalAttributes().getAttr("ModelTopBackgroundImage"));
		if (dlg.doModal() != 1) return;
		// The dialog writes its settings into a fresh attribute set, which then becomes the new
		// BackgroundImage.
		Attributes attr = new Attributes(null);
		dlg.save(attr);
		doc.setTopImg(new BackgroundImage(attr));
		doc.setModified();
		doc.updateViews();
	}

	private static void removeTopImageCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		// Removal stores null under the key instead of calling setTopImg.
		doc.getGlobalAttributes().add("ModelTopBackgroundImage", null);
		doc.setModified();
		doc.updateViews();
	}

	private static void createMeshCmd() {
		ObvaLioDoc doc = ObvaLio.document();
		ModelMgr mgr = doc.getModelMgr();
		// The dialog offers three mesh builders: hexahedral, RZ and extruded Voronoi. Only the
		// Voronoi builder receives the model manager.
		CreateMeshDlg dlg = new CreateMeshDlg(ObvaLio.getApp().getMainFrame(), new MeshCreatorHexahedral(),
				new MeshCreatorRz(), new MeshCreatorExtrudedVoronoi(mgr));
		AABox bounds = mgr.getBounds();
		dlg.init(doc.getMesh(), bounds);
		if (dlg.doModal() != 1) return;
		ObvaLio.getApp().beginWaitCursor(true);
		try {
			IMesh mesh = dlg.getMesh(bounds, new ArrayList<Point2d>(mgr.getBoundary()), mgr.getAllLayers());
			// A null mesh leaves the document as it was, and the finally block still restores the
			// cursor.
			if (mesh == null) return;
			doc.setMesh(mesh);
			doc.setModified();
			doc.updateViews();
		}
		finally {
			ObvaLio.getApp().endWaitCursor();
		}
	}

	/** Adds the materials of another model whose names this model does not use yet. */
	private static void copyMaterialsCmd() {
		ObvaLio app = ObvaLio.getApp();
		File file = app.getFilenameManager().getOpenFile(app.getMainFrame(), SIM_TYPES);
		if (file == null) return;
		ObvaLioDoc src;
		try {
			src = ObvaLioIo.load(file, newReport()).v2;
		}
		catch (Exception e) {
			app.showErrorMessage(String.format("Unable to read %s:%n%s", file, e.getLocalizedMessage()),
					"Copy Materials");
			return;
		}
		ObvaLioDoc doc = ObvaLio.document();
		Set<String> names = new HashSet<String>();
		for (Attributes mat : doc.getMaterials()) names.add(mat.getString("TOUGH_MATNAME"));
		int copied = 0;
		for (Attributes mat : src.getMaterials()) {
			// Set.add returns false for a name already present, so repeated names within the
			// source are skipped too. For example, target {A} and source {A, B, B} copy one B and
			// report 1.
			if (names.add(mat.getString("TOUGH_MATNAME"))) {
				// Each material is cloned, so the two documents do not share one attribute object.
				doc.getMaterials().add((Attributes) mat.clone());
				copied++;
			}
		}
		if (copied > 0) {
			doc.setModified();
			doc.updateViews();
		}
		// The count is reported even when it is zero.
		JOptionPane.showMessageDialog(app.getMainFrame(), String.format("%d material(s) copied.", copied),
				"Copy Materials", JOptionPane.INFORMATION_MESSAGE);
	}

	/** Writes each triangle of the selected internal boundaries as one line of nine coordinates. */
	private static void extractIbGeomCmd() {
		ObvaLio app = ObvaLio.getApp();
		File file = app.getFilenameManager().getSaveFile(app.getMainFrame(), new File("boundary.txt"),
				new String[] { "txt", "Text Files" });
		if (file == null) return;
		// try-with-resources closes the writer. The catch only sees a failure to open the file,
		// because PrintWriter's print methods do not throw IOException.
		try (PrintWriter out = new PrintWriter(file)) {
			for (InternalBoundary bnd : ObvaLio.document().getSelection().filter(InternalBoundary.class)) {
				// The geometry is exploded into faces and then triangulated with a 1e-9 tolerance.
				List<?> tris = GeomUtil.getTriangles(1.e-9, GeomUtil.explode(bnd.getGeometry(), IFace.class));
				for (Object o : tris) {
					Triangle t = (Triangle) o;
					// %s prints each double through Double.toString, so the written coordinates
					// keep full precision.
					out.printf("%s %s %s %s %s %s %s %s %s%n", t.p1.x, t.p1.y, t.p1.z, t.p2.x, t.p2.y, t.p2.z,
							t.p3.x, t.p3.y, t.p3.z);
				}
			}
		}
		catch (IOException e) {
			app.showErrorMessage(e.getLocalizedMessage(), "Write Error");
		}
	}

	// ====================================================================
	// Views, preferences, help

	private static ModelView modelView() {
		// The cast assumes the active view is an IModelView, which every caller here needs.
		return ((IModelView) ObvaLio.getApp().getActiveView()).getCore();
	}

	private static Supplier<IRenderSurface.OpenGLInfo> glInfo() {
		// The model view is fixed when glInfo is called, but its OpenGL info is read only when the
		// supplier runs.
		ModelView mv = modelView();
		return () -> mv.getRenderComp().getOpenGLInfo();
	}

	private static void screenshotCmd() {
		ObvaLio app = ObvaLio.getApp();
		JFrame frame = app.getActiveFrame();
		// The view of the active frame is used when that frame is a guiFrame; otherwise the app's
		// active view is used.
		View view = frame instanceof guiFrame ? ((guiFrame) frame).getView() : null;
		ScreenshotDialog dlg = new ScreenshotDialog(frame, app, view != null ? view : app.getActiveView());
		if (dlg.doModal() == 1) dlg.takeShot();
	}

	/**
	 * Four saved views plus one scale for each; import and export handle only these keys.
	 */
	private static final String[] VIEW_KEYS = { "SAVEDVIEW_F1", "SAVEDVIEW_F2", "SAVEDVIEW_F3", "SAVEDVIEW_F4",
			"SAVEDVIEW_F1_SCALE", "SAVEDVIEW_F2_SCALE", "SAVEDVIEW_F3_SCALE", "SAVEDVIEW_F4_SCALE" };
	private static final String[] VIEW_TYPES = { "views", "ObvaLio Saved Views" };
	/**
	 * These are the package prefixes that resolveClass accepts.
	 */
	private static final String[] VIEW_PACKAGES = { "java.", "javax.vecmath.", "obvalio.", "thunderheadeng." };

	/** A stream for a saved-views file that resolves only platform and program classes. */
	private static ObjectInputStream viewsInput(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (name.charAt(dims) == '[') dims++;
				name = name.substring(dims);
				// A one-letter element name after the brackets is a primitive array, such as [I,
				// so it is accepted.
				if (dims > 0 && name.length() == 1) return super.resolveClass(desc);
				// Object arrays look like [Ljava.lang.String;. Removing the L and the ; leaves
				// java.lang.String to check against the prefixes.
				if (dims > 0) name = name.substring(1, name.length() - 1);
				for (String pkg : VIEW_PACKAGES) {
					if (name.startsWith(pkg)) return super.resolveClass(desc);
				}
				// Any other class stops the read before that class is loaded.
				throw new InvalidClassException(name, "class not allowed in a saved-views file");
			}
		};
	}

	private static void exportViewsCmd() {
		ObvaLio app = ObvaLio.getApp();
		File file = app.getFilenameManager().getSaveFile(app.getMainFrame(), null, VIEW_TYPES);
		if (file == null) return;
		Attributes attr = ObvaLio.document().getDefaultAttributes();
		// The LinkedHashMap keeps the VIEW_KEYS order, and keys the document never defined are
		// left out.
		LinkedHashMap<String, Serializable> views = new LinkedHashMap<String, Serializable>();
		for (String key : VIEW_KEYS) {
			if (attr.isDefined(key)) views.put(key, attr.get(key));
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			// A single map is written, matching the single readObject on import.
			out.writeObject(views);
		}
		catch (IOException e) {
			app.showErrorMessage(e.getLocalizedMessage(), "Export Error");
		}
	}

	private static void importViewsCmd() {
		ObvaLio app = ObvaLio.getApp();
		File file = app.getFilenameManager().getOpenFile(app.getMainFrame(), VIEW_TYPES);
		if (file == null) return;
		Map<String, Serializable> views;
		try (ObjectInputStream in = viewsInput(file)) {
			// The cast only checks that the object is a Map. A non-map throws ClassCastException
			// and is shown as an error; the value types are not checked.
			views = (Map<String, Serializable>) in.readObject();
		}
		catch (IOException | ClassNotFoundException | ClassCastException e) {
			app.showErrorMessage(e.getLocalizedMessage(), "Import Error");
			return;
		}
		ObvaLioDoc doc = ObvaLio.document();
		Attributes attr = doc.getDefaultAttributes();
		for (String key : VIEW_KEYS) {
			// Only known keys are copied; unknown keys are ignored, and absent keys keep their
			// current values.
			if (views.containsKey(key)) attr.add(key, views.get(key));
		}
		// The model view rereads its saved views from the updated attributes.
		modelView().setSavedViews(attr);
		doc.setModified();
	}

	/** The licence items only open the licence dialog; whether a licence is granted is its business. */
	private static void licenseCmd() {
		ObvaLio app = ObvaLio.getApp();
		new ActivationDlg(app.getMainFrame(), app.getLicenseManager()).doModal();
	}

	// ====================================================================
	// Command classes

	/** A command that subclasses implement in run(); the enabled state follows the document. */
	public abstract static class ObvaLioAction extends AbstractAction implements Runnable {
		public ObvaLioAction(String name) {
			super(name);
		}

		public ObvaLioAction(String name, Icon icon) {
			super(name, icon);
		}

		public void actionPerformed(ActionEvent e) {
			// The event is ignored, so callers such as EDIT may pass null.
			run();
		}

		public String getName() {
			return (String) getValue(NAME);
		}

		/**
		 * Does nothing here; subclasses override it to set their own enabled state.
		 */
		protected void updateEnabled(ObvaLioDoc doc) {
		}

		public void updateStatus() {
			ObvaLioDoc doc = ObvaLio.document();
			// With no document open there is nothing to test, so the state is left alone.
			if (doc != null) updateEnabled(doc);
		}
	}

	/** A command that opens a results window; constructFrame may throw CanceledException to stop. */
	public abstract static class ObvaLioResultsAction extends ObvaLioAction {
		public ObvaLioResultsAction(String name) {
			super(name);
		}

		public ObvaLioResultsAction(String name, Icon icon) {
			super(name, icon);
		}

		/**
		 * Returning null shows nothing. Throwing CanceledException ends the command without a
		 * message.
		 */
		protected abstract Window constructFrame(Frame parent) throws CanceledException, IOException;

		public void run() {
			ObvaLio app = ObvaLio.getApp();
			app.beginWaitCursor(true);
			try {
				Window frame = constructFrame(app.getMainFrame());
				if (frame == null) return;
				// Only JFrames are registered with the app; other windows are just shown.
				if (frame instanceof JFrame) app.addFrame((JFrame) frame);
				frame.setVisible(true);
			}
			catch (CanceledException e) {
				// the user stopped it
			}
			catch (IOException e) {
				app.showErrorMessage(e.getLocalizedMessage(), "Error Reading Results");
			}
			finally {
				app.endWaitCursor();
			}
		}
	}

	/** Opens a menu item's document: a local file (first existing path) or a web address. */
	public static class OpenExternalLinkAction extends AbstractAction {
		public enum Type {
			FILE, URL
		}

		private final Type d_type;
		private final String[] d_targets;

		public OpenExternalLinkAction(String name, Type type, String... targets) {
			super(name);
			d_type = type;
			d_targets = targets;
		}

		public void actionPerformed(ActionEvent e) {
			ObvaLio app = ObvaLio.getApp();
			try {
				if (d_type == Type.URL) {
					// A URL action opens only the first target.
					Desktop.getDesktop().browse(new URI(d_targets[0]));
					return;
				}
				// A FILE action tries the paths in order and opens the first one that exists. If
				// none exists, the message names the first path.
				for (String path : d_targets) {
					File file = new File(path);
					if (file.exists()) {
						Desktop.getDesktop().open(file);
						return;
					}
				}
				app.showErrorMessage("File not found: " + d_targets[0], getValue(NAME).toString());
			}
			catch (Exception ex) {
				// Errors from parsing the URI or from the desktop call end up here and are shown
				// under the action's name.
				app.showErrorMessage(ex.getLocalizedMessage(), getValue(NAME).toString());
			}
		}
	}

	/** Opens the preferences dialog, on the General tab or the one asked for. */
	public static class PreferencesCmd extends ObvaLioAction {
		public PreferencesCmd() {
			super("Preferences...");
			putValue(SHORT_DESCRIPTION, "Preferences");
			putValue(LONG_DESCRIPTION, "Change program settings.");
		}

		public void run() {
			run(PreferencesDlg.Tabs.GENERAL);
		}

		public void run(PreferencesDlg.Tabs tab) {
			// The model view is fixed when run starts, and the dialog reads its OpenGL info and
			// preferences through the suppliers.
			ModelView mv = modelView();
			new PreferencesDlg(ObvaLio.getApp().getMainFrame(), () -> mv.getRenderComp().getOpenGLInfo(),
					mv::getDefaultPrefs, mv::getCompatibilityPrefs, mv::getCompatibilityPrefs, tab).doModal();
		}
	}

	/** 3D results (steady false) or a 3D plot of the cell properties (plot3d true) of the model. */
	private static class ResultsCmd extends ObvaLioResultsAction {
		private final boolean d_plot3d;

		ResultsCmd(String name, String icon, boolean plot3d) {
			super(name, icon == null ? null : getIcon(icon));
			putValue(SHORT_DESCRIPTION, name);
			putValue(LONG_DESCRIPTION, plot3d ? "Plot the cell properties in 3D." : "View the simulation results in 3D.");
			d_plot3d = plot3d;
		}

		protected Window constructFrame(Frame parent) throws CanceledException, IOException {
			ObvaLio app = ObvaLio.getApp();
			ObvaLioDoc doc = app.getDocument();
			String title = (String) getValue(NAME);
			// plot3d picks the data source: the cell-property reader when true, the stored 3D
			// results when false.
			Data3D data = d_plot3d ? doc.getAttributeSetData3DReader().readData() : doc.get3DResultsData();
			data.setMesh(doc.getMesh()); // the results grid is built over the model's mesh
			// The title gets the file name appended when there is one, for example "3D Results -
			// model.sim".
			ResultsFrame frame = new ResultsFrame(app.getFilename() == null ? title : title + " - " + app.getFilename(),
					(IModelView) app.getActiveView(), data, app.getColorManager(), d_plot3d);
			// The results view is added to the document's views.
			doc.addView(frame.getView());
			return frame;
		}
	}

	/** A shared command: runs its body; enabled follows the predicate when there is one. */
	private static class Cmd extends ObvaLioAction {
		private final Predicate<ObvaLioDoc> d_enabled;
		private final Runnable d_body;

		Cmd(String name, String icon, String description, Predicate<ObvaLioDoc> enabled, Runnable body) {
			super(name, icon == null ? null : getIcon(icon));
			// The short description is the name without its ellipsis, so "New..." becomes "New".
			putValue(SHORT_DESCRIPTION, name.replace("...", ""));
			putValue(LONG_DESCRIPTION, description);
			d_enabled = enabled;
			d_body = body;
			// Each command registers itself as it is built, so every Cmd ends up in the list
			// updateEnabled walks.
			s_cmds.add(this);
		}

		public void run() {
			d_body.run();
		}

		protected void updateEnabled(ObvaLioDoc doc) {
			// A null test leaves the enabled state to code outside this class, as DELETE and EDIT
			// need.
			if (d_enabled != null) setEnabled(d_enabled.test(doc));
		}
	}
}
