// Stand-in for thunderheadeng.util.VersionUtilLegacy (library absent): update-check dialog that makes no network calls.
package thunderheadeng.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

public final class VersionUtilLegacy
{
    /** Where the latest version would be read from; never contacted here. */
    public static class URLVersionSource
    {
        public final String product;

        public URLVersionSource(String url, String product)
        {
            this.product = product;
        }
    }

    /** Shows the current version; the update check itself is not available offline. */
    public static JComponent buildPanel(Object licenseMgr, String currentVersion, URLVersionSource src)
    {
        guiPanel p = new guiPanel(new GridLayout(0, 1));
        p.add(new JLabel(src.product + " version " + currentVersion));
        p.add(new JLabel("Checking for updates is not available in this build."));
        return p;
    }

    /** Base of update dialogs: subclasses fill d_updates and the pane in init(). */
    public abstract static class ACheckForUpdatesDlg extends guiDialog
    {
        private static final int CLOSE = 16;

        protected final JCheckBox d_checkOnStartCB = new JCheckBox("Check for updates on start");
        protected JComponent d_updates;
        private Component d_buttonPanel;

        protected ACheckForUpdatesDlg(Window owner, String title, boolean checkOnStart)
        {
            super(owner, title, CLOSE);
            init(checkOnStart);
        }

        protected abstract void init(boolean checkOnStart);

        /** The row of standard buttons (kept once found, so it can be moved elsewhere). */
        protected Component getButtonPanel()
        {
            if (d_buttonPanel == null)
                d_buttonPanel = ((BorderLayout) getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
            return d_buttonPanel;
        }
    }
}
