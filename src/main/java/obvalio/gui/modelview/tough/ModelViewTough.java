/*
 * Wraps the shared core model view for one document: the core view gets its document first, then
 * goes with the legend view to the default model view.
 */
package obvalio.gui.modelview.tough;

import obvalio.gui.ObvaLioDoc;
import obvalio.gui.modelview.DefaultModelView;
import obvalio.gui.modelview.LegendView;
import obvalio.gui.modelview.ModelView;

/**
 * The 3D model view of a TOUGH document: binds the shared core view to the document, then builds
 * the default displays and actions over it.
 */
public class ModelViewTough extends DefaultModelView
{
    public ModelViewTough(ObvaLioDoc doc, ModelView mv, LegendView lv)
    {
        // bind sits inside the super argument because Java allows no statement before super(...),
        // so setDocument runs before DefaultModelView's constructor.
        super(bind(mv, doc), lv);
    }

    /** The core view must know its document before the displays are built. */
    private static ModelView bind(ModelView mv, ObvaLioDoc doc)
    {
        mv.setDocument(doc);
        return mv;
    }
}
