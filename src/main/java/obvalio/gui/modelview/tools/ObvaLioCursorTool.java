/*
 * Cursor tool for the model view. It snaps to faces while the cursor is not dragging and shows a
 * status line for the first snapped hit. That line gives the hit point mapped back through the
 * inverse view transform, then a cell description with its number, an optional TOUGH_CellName and
 * the current color source's value.
 */
package obvalio.gui.modelview.tools;

import java.util.Collection;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.ModelView;
import obvalio.gui.modelview.displays.IColorSrc;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

import thunderheadeng.geometry.Util3D;
import thunderheadeng.scene3d.navtools.CursorTool;
import thunderheadeng.scene3d.navtools.IToolFunction;
import thunderheadeng.scene3d.navtools.SnapMode;
import thunderheadeng.scene3d.picking.DefaultFilter;
import thunderheadeng.scene3d.picking.GeomType;
import thunderheadeng.scene3d.picking.IIsectFilter;
import thunderheadeng.scene3d.picking.IsectInfo;
import thunderheadeng.util.Pair;

public class ObvaLioCursorTool extends CursorTool
{
    public ObvaLioCursorTool(ModelView mv, IToolFunction tf)
    {
        super(mv, tf);
    }

    @Override
    public ModelView getModelView()
    {
        return (ModelView) super.getModelView();
    }

    @Override
    protected Pair<SnapMode, IIsectFilter> getSnapInfo()
    {
        // Dragging turns snapping off. Otherwise one filtered pass snaps to faces only.
        if (isDragging())
            return new Pair<SnapMode, IIsectFilter>(SnapMode.NONE, null);
        else
            return new Pair<SnapMode, IIsectFilter>(SnapMode.FILTERED_ONE_PASS,
                    new DefaultFilter(GeomType.FACE));
    }

    @Override
    protected String getStatusMessage()
    {
        String msg;

        // While dragging the message is empty. With no snaps it is a single space, and with snaps
        // it describes only the first one.
        if (isDragging())
            msg = "";
        else
        {
            Collection<IsectInfo> snaps = getP1().snaps;

            if (!snaps.isEmpty())
                msg = toString(this, snaps.iterator().next());
            else
                msg = " ";
        }

        return msg;
    }
    
    private static ModelView mv(CursorTool ct) { 
        return (ModelView) ct.getModelView();
    }

    protected String toString(CursorTool ct, IsectInfo isect)
    {
        Point3d isectPoint = isect.isectPoint;
        Matrix4d viewMat = mv(ct).getViewTransform();

        // The hit point is in view-transformed space, so it is mapped through the inverse to
        // report model coordinates. Inverting a copy leaves the view's own matrix untouched.
        if (viewMat != null)
        {
            Matrix4d mat = new Matrix4d(viewMat);
            mat.invert();
            isectPoint = Util3D.xform(mat, isectPoint);
        }

        String s = toString(ct, isectPoint);

        // The cast picks the Object overload, which dispatches on runtime type; objects that are
        // neither a point nor a cell give null, and nothing is appended.
        String objStr = toString(ct, (Object) isect.obj);

        if (objStr != null)
            s += String.format("        %s", objStr);

        return s;
    }

    protected static String toString(CursorTool ct, Object o)
    {
        String ret = null;

        if (o instanceof Point3d)
            ret = ct.toString((Point3d) o);
        else if (o instanceof ICell)
            ret = toString(ct, (ICell)o);

        return ret;
    }

    protected static String toString(CursorTool tool, ICell c)
    {
        ModelView mv = mv(tool);
        ObvaLioDoc doc = mv.getDocument();
        IMesh mesh = doc.getMesh();

        // The cell number is the mesh id of the cell, formatted by the mesh's encoder.
        String ret = String.format("Cell #%s", mesh.getEncoder().encodeWithZeros(mesh.getId(c)));
        Attributes attrs = doc.getAttributes(c);
        
        // When a TOUGH cell name is defined it leads, and the number follows in parentheses, as in
        // "name (Cell #...)".
        if (attrs.isDefined("TOUGH_CellName"))
            ret = String.format("%s (%s)", attrs.getString("TOUGH_CellName"), ret);

        IColorSrc colorSrc = mv.getColorSource();

        if (colorSrc != null)
        {
            String valueStr = colorSrc.toString(mv, c);

            // A color source that returns an empty string for this cell adds nothing to the line.
            if (valueStr.length() > 0)
                ret += "        " + colorSrc.getName() + " = " + valueStr;
        }

        return ret;
    }

    /**
     * %g uses six significant digits, so 1234.5 formats as "1234.50".
     */
    public String format(double value)
    {
        return String.format("%g", value);
    }
}
