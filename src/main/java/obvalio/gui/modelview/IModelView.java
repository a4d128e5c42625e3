package obvalio.gui.modelview;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.View;

/**
 * Interface for model views.  Defines common API for all views.
 */
public interface IModelView extends View {
    /**
     * Returns a reference to the ModelView
     */
    public ModelView getCore();

    /**
     * Takes a screen shot of this model view.
     */
    public void takeScreenshot(String file_name, int num_samples);

    /**
     * Creates the view menu for the view.
     */
    public JMenu createViewMenu(StatusBarTips trips);

    /**
     * Creates toolbar for the NORTH region.
     */
    public JToolBar createNorthToolbar(StatusBarTips trips);

    /**
     * Creates toolbar for the WEST region.
     */
    public JToolBar createWestToolbar(StatusBarTips trips);

    /**
     * Returns the actions for the ModelView
     */
    public MVActions getActions();

    /**
     * Resets the view, including the camera.
     */
    public void resetView(boolean animate);

    /**
     * Resets the view, but does not reset the camera.
     */
    public void resetViewSoft(boolean animate);



}
