/*
 * Turns picks in the GUI into changes to the current document's selection, optionally followed by
 * a popup menu and the document's default edit action. The public entry points take a bit mask
 * built from the OPT_ constants. handleSelectionSingle and handleSelectionMultiple both pass their
 * picks to handleSelection, which replaces or toggles the selection and can widen a picked mesh
 * cell to a whole layer, column or grid row of visible cells. handleExposedElements replaces the
 * selection with the first visible cell of each mesh column, counted from the highest or the
 * lowest layer. Every selection edit happens between pauseEvents and resumeEvents calls on the
 * application.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.vecmath.Point3i;

import obvalio.gui.modelview.ModelView;
import obvalio.mesh.ICell;
import obvalio.mesh.ILayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;
import obvalio.model.LayerRegion;

public class SelectionLogic {

  /**
   * Bit flags combined with | into the options argument. Each is a distinct power of two, so
   * option can test any mix of them independently.
   */
  public static final int OPT_ADD_TO_SEL = 1;
  public static final int OPT_EDIT = 2;
  public static final int OPT_SHOW_META = 4;
  public static final int OPT_SEL_MESH_COL = 8;
  public static final int OPT_SEL_MESH_LAYER = 16;
  public static final int OPT_SEL_PARENT = 32;
  public static final int OPT_SEL_MESH_Y = 64;
  public static final int OPT_SEL_MESH_X = 128;
  public static final int OPT_SEL_MESH_UPPER = 256;
  public static final int OPT_SEL_MESH_LOWER = 512;

  /**
   * Decides what should happen when a single selection is made. Based on the given options.
   *
   * @param parentComponent the parent component
   * @param aLoc the location
   * @param options the options
   * @param selList the selected object list
   */
  public static void handleSelectionSingle(Component parentComponent, Point aLoc, int options, Collection<?> selList) {
    ObvaLioDoc doc = ObvaLio.getApp().getDocument();

    Object sel = null;

    // Only the first element in the collection's iteration order is used; an empty collection
    // leaves sel null.
    if (!selList.isEmpty()) {
      sel = selList.iterator().next();
    }

    boolean showMeta = option(options, OPT_SHOW_META);

    // conditional select
    if (!showMeta || (showMeta && (sel == null || !doc.getSelection().contains(sel)))) {
      // When the menu is requested and the picked object is already selected, this step is skipped
      // so the menu acts on the whole existing selection; otherwise the pick is applied first. A
      // null sel still reaches handleSelection, which skips it, so an empty pick without
      // OPT_ADD_TO_SEL just clears the selection.
      handleSelection(options, Arrays.asList(sel));
    }

    if (showMeta) {
      showContextMenu(parentComponent, aLoc);
    }

    // Editing comes after selection so the default action sees the new selection.
    if (option(options, OPT_EDIT)) {
      editObjs();
    }
  }

  /**
   * True only when every bit of mask is set in options. For the single-bit OPT_ masks this is a
   * plain bit test: options 3 with mask OPT_EDIT (2) gives 3 & 2 = 2, so true.
   */
  private static boolean option(int options, int mask) {
    return (options & mask) == mask;
  }

  /**
   * Decides what to do with a multiple selection.
   *
   * @param parentComponent the parent component
   * @param aLoc the location of the click
   * @param options the options
   * @param selList the selected objects
   */
  public static void handleSelectionMultiple(Component parentComponent, Point aLoc, int options, Collection<?> selList) {
    ObvaLio.getApp().getDocument();
    // Unlike the single case, the whole collection is applied even when the menu is requested, so
    // the menu always follows a fresh selection of the picked group.
    handleSelection(options, selList);

    if (option(options, OPT_SHOW_META)) {
      showContextMenu(parentComponent, aLoc);
    }

    if (option(options, OPT_EDIT)) {
      editObjs();
    }
  }

  /**
   * Actually performs the selection.
   *
   * @param options the options
   * @param oList the objects to select
   */
  private static void handleSelection(int options, Collection<?> oList) {
    ObvaLioDoc doc = ObvaLio.getApp().getDocument();
    // Paired with resumeEvents at the end of the method; every selection change below happens
    // between the two calls.
    ObvaLio.getApp().pauseEvents();

    // When a pick is widened to a layer, column or grid row, only cells passing this visibility
    // filter are added.
    Predicate<ICell> cellFilter = ModelView.getInstance().getVisibleCellFilter(doc);

    // Without OPT_ADD_TO_SEL the pick replaces the selection; with it, each pick toggles against
    // the existing selection.
    if (!option(options, OPT_ADD_TO_SEL)) {
      doc.getSelection().clear();
    }

    if (oList != null) {
      IMesh mesh = doc.getMesh();
      boolean meshCol = option(options, OPT_SEL_MESH_COL);
      boolean meshLayer = option(options, OPT_SEL_MESH_LAYER);
      boolean selParent = option(options, OPT_SEL_PARENT);

      // The X and Y row options need grid indices, so they take effect only when the mesh is a
      // MeshRect.
      MeshRect rectMesh = (mesh instanceof MeshRect ? (MeshRect) mesh : null);
      boolean meshY = (rectMesh != null && option(options, OPT_SEL_MESH_Y));
      boolean meshX = (rectMesh != null && option(options, OPT_SEL_MESH_X));

      // Copying into a set drops duplicate picks, so each object is toggled at most once as a
      // direct pick.
      Set<Object> oSet = new HashSet<>(oList);
      Set<Object> selSet = new HashSet<>();
      // selSet and desSet stay disjoint because every add to one is preceded by a remove from the
      // other, so the last decision for an object wins.
      Set<Object> desSet = new HashSet<>();
      // Records cells already reached by a widening, so a later pick inside that layer, column or
      // row is toggled but not widened again.
      Set<ICell> columnSet = new HashSet<>();
      for (Object o : oSet) {
        if (o == null) {
          continue;
        }

        boolean isSelected = true;

        // if element is a material select parent layers
        if (o instanceof LayerRegion && selParent) {
          // The parent layer replaces the region before the toggle test, so the layer's membership
          // is what gets checked and changed.
          o = ((LayerRegion) o).getParentLayer();
        }

        if (option(options, OPT_ADD_TO_SEL)) {
          // In add mode a pick toggles: picking an already selected object marks it for removal.
          isSelected = !doc.getSelection().contains(o);
        }

        // currSet is the set the object leaves and altSet the one it joins. The widened cells
        // below reuse the same pair, so they all follow the picked cell's new state.
        Set<Object> currSet = (isSelected ? desSet : selSet);
        Set<Object> altSet = (isSelected ? selSet : desSet);

        currSet.remove(o);
        altSet.add(o);
        // expose column of cells for multi-mesh
        if (o instanceof ICell && (meshCol || meshLayer || meshY || meshX)) {
          if (mesh instanceof ILayeredMesh && !columnSet.contains(o)) {
            ILayeredMesh layerMesh = (ILayeredMesh) mesh;

            int cellColumn = 0;
            int cellLayer = 0;

            Point3i pt = null;

            // The layer and column options can both be set, and the result is then the union of
            // both cell groups.
            if (meshLayer) {
              cellLayer = layerMesh.layerOf((ICell) o);
              for (ICell cell : layerMesh.getLayer(cellLayer, cellFilter)) {
                currSet.remove(cell);
                altSet.add(cell);

                columnSet.add(cell);
              }
            }

            if (meshCol) {
              cellColumn = layerMesh.columnOf((ICell) o);
              for (ICell cell : layerMesh.getColumn(cellColumn, cellFilter)) {
                currSet.remove(cell);
                altSet.add(cell);
                columnSet.add(cell);
              }
            }

            if (meshY || meshX) {
              // A null index triple gives the cell no grid position, and no row is added.
              pt = rectMesh.getCellIJK((ICell) o);

              if (pt != null) {
                int layers = rectMesh.getNumLayers();
                if (meshY) {
                  // Keeps the picked cell's j index and sweeps i across nx in every layer k. For
                  // example, with nx 3, 2 layers and j 1, six cells are tested: (0..2, 1, 0) and
                  // (0..2, 1, 1).
                  int nx = rectMesh.getNx();
                  for (int k = 0; k < layers; k++) {
                    for (int i = 0; i < nx; i++) {
                      MeshRect.Cell cell = rectMesh.getCell(i, pt.y, k);
                      if (cellFilter.test(cell)) {
                        currSet.remove(cell);
                        altSet.add(cell);
                        columnSet.add(cell);
                      }
                    }
                  }
                }

                if (meshX) {
                  // Mirror of the Y case: keeps the picked i index and sweeps j across ny in every
                  // layer.
                  int ny = rectMesh.getNy();
                  for (int k = 0; k < layers; k++) {
                    for (int i = 0; i < ny; i++) {
                      MeshRect.Cell cell = rectMesh.getCell(pt.x, i, k);
                      if (cellFilter.test(cell)) {
                        currSet.remove(cell);
                        altSet.add(cell);
                        columnSet.add(cell);
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      // now add selections to document
      for (Object o : desSet) {
        // The two sets are disjoint, so the order of the removal and addition loops does not
        // change the result.
        doc.getSelection().remove(o);
      }

      for (Object o : selSet) {
        doc.getSelection().add(o);
      }
    }

    ObvaLio.getApp().resumeEvents();
  }

  /**
   * Context menu based upon the given parameters.
   *
   * @param parentComponent the parent component
   * @param aLoc the point of click
   */
  private static void showContextMenu(Component parentComponent, Point aLoc) {
    JPopupMenu menu = ObvaLio.getApp().getDocument().getActions().getPopupMenu();

    if (menu != null) {
      // The coordinates are relative to parentComponent, as JPopupMenu.show expects, and are
      // truncated from double to int.
      menu.show(parentComponent, (int) aLoc.getX(), (int) aLoc.getY());
    }
  }

  /**
   * Helper command that opens edit dialog for selection.
   */
  private static void editObjs() {
    // Returns quietly when the document has no actions or no default action.
    Actions actions = ObvaLio.document().getActions();
    if (actions == null) {
      return;
    }

    final Action defAction = actions.getDefaultAction();
    if (defAction == null) {
      return;
    }

    // Posting to the event queue makes the action run after the current event, and so after the
    // selection change, has finished. The action receives a null event.
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        defAction.actionPerformed(null);
      }
    });
  }

  /**
   * Completes exposed element selection for the document.
   *
   * @param options the exposing options
   */
  public static void handleExposedElements(int options) {
    ObvaLioDoc doc = ObvaLio.getApp().getDocument();
    ObvaLio.getApp().pauseEvents();
    // The selection is always replaced here, never added to.
    doc.getSelection().clear();

    IMesh mesh = doc.getMesh();
    MeshRect rectMesh = (mesh instanceof MeshRect ? (MeshRect) mesh : null);
    // The cast runs before either branch, so the mesh must implement ILayeredMesh even when it is
    // a MeshRect.
    ILayeredMesh layerMesh = (ILayeredMesh) mesh;

    // With selIndex fixed at 0, sets[1] collects the cells to select and sets[0] the cells to
    // deselect.
    Set<Object> sets[] = new Set[] { new HashSet<>(), new HashSet<>() };
    int selIndex = 0;

    Set<ICell> ignoredSet = new HashSet<>();
    Predicate<ICell> cellFilter = ModelView.getInstance().getVisibleCellFilter(doc);
    // Exactly one branch runs: this one for any mesh that is not a MeshRect, and the one further
    // down for a MeshRect grid.
    if (rectMesh == null) {
      // per column, select the first visible cell counted from the top or bottom layer
      int nLayer = layerMesh.getNumLayers();
      // Options are compared with ==, so only the bare OPT_SEL_MESH_UPPER or OPT_SEL_MESH_LOWER
      // value has an effect; combined flags select nothing.
      if (options == OPT_SEL_MESH_UPPER) {
        // Starts from every cell of layer nLayer - 1, visible or not. If a cell is hidden, the
        // search walks down the layer indices of its column to the first visible cell. For
        // example, with nLayer 4, layers 3 and 2 hidden and layer 1 visible, the layer 1 cell is
        // selected. A column with no visible cell adds nothing.
        for (ICell cell : layerMesh.getLayerAll(nLayer - 1)) {
          if (cellFilter.test(cell)) {
            sets[selIndex].remove(cell);
            sets[1 - selIndex].add(cell);

            ignoredSet.add(cell);
          } else {
            int layer = layerMesh.layerOf(cell);
            int column = layerMesh.columnOf(cell);
            for (int i = layer - 1; i >= 0; --i) {
              ICell aboveCell = layerMesh.getCell(i, column);
              if (cellFilter.test(aboveCell)) {
                sets[selIndex].remove(aboveCell);
                sets[1 - selIndex].add(aboveCell);

                ignoredSet.add(aboveCell);
                break;
              }
            }
          }
        }
      }

      if (options == OPT_SEL_MESH_LOWER) {
        // Same walk, starting from layer 0 and moving upward through index nLayer - 1.
        for (ICell cell : layerMesh.getLayerAll(0)) {
          if (cellFilter.test(cell)) {
            sets[selIndex].remove(cell);
            sets[1 - selIndex].add(cell);

            ignoredSet.add(cell);
          } else {
            int column = layerMesh.columnOf(cell);
            for (int i = 1; i <= nLayer - 1; ++i) {
              ICell belowCell = layerMesh.getCell(i, column);
              if (cellFilter.test(belowCell)) {
                sets[selIndex].remove(belowCell);
                sets[1 - selIndex].add(belowCell);

                ignoredSet.add(belowCell);
                break;
              }
            }
          }
        }
      }
    }

    if (mesh instanceof MeshRect) {
      int nLayer = rectMesh.getNumLayers();
      int nx = rectMesh.getNx();
      int ny = rectMesh.getNy();
      // For each grid column (i, j), the k loop stops at the first visible cell: from the highest
      // k for upper, from k 0 for lower.
      for (int i = nx - 1; i >= 0; --i) {
        for (int j = ny - 1; j >= 0; --j) {
          if (options == OPT_SEL_MESH_UPPER) {
            for (int k = nLayer - 1; k >= 0; --k) {
              MeshRect.Cell cell = rectMesh.getCell(i, j, k);
              if (cellFilter.test(cell)) {
                sets[selIndex].remove(cell);
                sets[1 - selIndex].add(cell);

                ignoredSet.add(cell);
                break;
              }
            }
          }

          if (options == OPT_SEL_MESH_LOWER) {
            for (int k = 0; k <= nLayer - 1; k++) {
              MeshRect.Cell cell = rectMesh.getCell(i, j, k);
              if (cellFilter.test(cell)) {
                sets[selIndex].remove(cell);
                sets[1 - selIndex].add(cell);

                ignoredSet.add(cell);
                break;
              }
            }
          }
        }
      }
    }

    for (Object obj : sets[0]) {
      doc.getSelection().remove(obj);
    }

    for (Object obj : sets[1]) {
      doc.getSelection().add(obj);
    }

    ObvaLio.getApp().resumeEvents();
  }
}
