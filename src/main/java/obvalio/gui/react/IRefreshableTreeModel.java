/*
 * A TreeModel that also offers a refresh() call with no arguments.
 */
package obvalio.gui.react;

import javax.swing.tree.TreeModel;

public interface IRefreshableTreeModel extends TreeModel
{
    public void refresh();
}
