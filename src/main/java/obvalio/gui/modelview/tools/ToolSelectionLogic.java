/*
 * Turns pointer picks from a 3D cursor tool into selection requests. selectSingle and
 * selectMultiple each pick with a fresh DefaultFilter and merge flags read from the mouse event
 * and held keys with the mask given at construction. They then pass the result, with the view's
 * component and the click point, to SelectionLogic. The single case hands over the picked objects,
 * while the box case hands over the raw intersection records.
 */
package obvalio.gui.modelview.tools;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;

import javax.vecmath.Point2d;

import obvalio.gui.SelectionLogic;
import obvalio.gui.modelview.ModelView;

import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.navtools.ISelectionLogic;
import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.GeomPicker;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.theUtil;

public class ToolSelectionLogic implements ISelectionLogic {

    /**
     * Option bits ORed into every request, so a bit set here can't be cleared by the event.
     */
    private final int d_options;

    public ToolSelectionLogic(int mask) {
        d_options = mask;
    }

    @Override
    public IIsectFilter getSelectionFilter(CursorTool t) {
        return new DefaultFilter();
    }

    @Override
    public void selectSingle(CursorTool t, MouseEvent e, Point2d p, GeomPicker picker) {
        // Maps each intersection to its obj field, since the single-selection handler is given
        // scene objects rather than IsectInfo records.
        Collection<?> objs = getSelObjs(ISelectionLogic.find(t, picker, p, getSelectionFilter(t)));
        int options = getSelectionOptions(t, e) | d_options;
        // The cast requires the tool's model view to be a ModelView; any other type throws
        // ClassCastException.
        SelectionLogic.handleSelectionSingle(((ModelView) t.getModelView()).asComponent(), e.getPoint(), options, objs);
    }

    @Override
    public void selectMultiple(CursorTool t, MouseEvent e, Point2d p, Point2d q, GeomPicker picker) {
        Collection<IsectInfo> result = ISelectionLogic.find(t, picker, p, q, getSelectionFilter(t));
        int options = getSelectionOptions(t, e) | d_options;
        SelectionLogic.handleSelectionMultiple(((ModelView) t.getModelView()).asComponent(), e.getPoint(), options, result);
    }

    // Builds the selection option bit flags from the mouse event and pressed keys.
    private static int getSelectionOptions(CursorTool t, MouseEvent evt) {
        // Bits: 1 Ctrl, 2 double click, 4 right button, 8 Shift, 0x10 Alt or Z held, 0x20 Alt,
        // 0x40 Y held, 0x80 X held. Example: a Ctrl+Shift single left click gives 1|8 = 9.
        int options = 0;

        if (evt.isControlDown()) {
            options |= 1;
        }
        // Exactly two clicks; a triple click does not set this bit.
        if (evt.getClickCount() == 2) {
            options |= 2;
        }
        if (evt.getButton() == MouseEvent.BUTTON3) {
            options |= 4;
        }
        if (evt.isShiftDown()) {
            options |= 8;
        }
        // Alt sets both 0x10 and 0x20, while Z held alone sets only 0x10.
        if (evt.isAltDown() || t.isKeyPressed(KeyEvent.VK_Z)) {
            options |= 0x10;
        }

        if (evt.isAltDown()) {
            options |= 0x20;
        }
        if (t.isKeyPressed(KeyEvent.VK_X)) {
            options |= 0x80;
        }
        if (t.isKeyPressed(KeyEvent.VK_Y)) {
            options |= 0x40;
        }
        return options;
    }

    private static Collection<?> getSelObjs(Collection<IsectInfo> infos) {
        return theUtil.map(infos, x -> x.obj);
    }

}
