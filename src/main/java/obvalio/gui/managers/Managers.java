/*
 * Adapts one document's layers to the manager interface so the manager dialog can list, describe,
 * copy and delete them. Listing and counting read the document's model manager, while deletion
 * goes through the document's actions with a one-element list.
 */
package obvalio.gui.managers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioDoc;
import obvalio.model.Layer;

/**
 * Classes supporting use in Manager dialog
 *
 */
public class Managers {

    public static class LayerManager implements IManager<Layer> {
        private ObvaLioDoc d_doc;

        /**
         * Creates a manager
         * 
         * @param doc the owner document
         */
        public LayerManager(ObvaLioDoc doc) {
            d_doc = doc;
        }

        @Override
        public boolean delete(Layer rec) {
            d_doc.getActions().delete(d_doc, Arrays.asList(rec));
            return true;
        }

        @Override
        public String describeObject(Layer data) {
            // This name is the text the dialog shows in list cells and in its save prompt.
            return data.getName();
        }

        @Override
        public void pauseUpdates() {
            // Pausing goes through the application-wide ObvaLio instance, not through this
            // document alone.
            ObvaLio.instance().pauseEvents();
        }

        @Override
        public void resumeUpdates() {
            ObvaLio.instance().resumeEvents();
        }

        @Override
        public int size() {
            return d_doc.getModelMgr().getNumLayers();
        }

        @Override
        public Collection<Layer> getOrdered() {
            // Builds a fresh list in the model manager's iteration order, which the dialog uses to
            // refill its list model.
            List<Layer> layers = new ArrayList<>();
            for (Layer layer : d_doc.getModelMgr().getLayers()) {
                layers.add(layer);
            }
            return layers;
        }

        @Override
        public Layer copy(Layer rec) {
            Attributes attr = rec.getAttributes();
            // The new layer gets a clone of the attributes instead of sharing the original's
            // Attributes object.
            return new Layer((Attributes) attr.clone());
        }

    }
}
