/*
 * Declares one lookup that returns the SavePanel for a given object.
 */
package obvalio.gui.react;

import obvalio.gui.SavePanel;

public interface IEditorFactory
{
    public SavePanel getPanelFor(Object obj);
}
