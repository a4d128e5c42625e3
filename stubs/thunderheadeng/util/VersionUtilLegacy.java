// Stand-in for thunderheadeng.util.VersionUtilLegacy (library absent): update-check dialog, written from its callers.
package thunderheadeng.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiPanel;

public final class VersionUtilLegacy
{
    /**
     * Where the latest version is read from: a JSON text holding "version": "x.y.z". The setting
     * (system property) thunderheadeng.versionUrl points it elsewhere, e.g. at a file on this machine.
     */
    public static class URLVersionSource
    {
        public final String product;
        final String url;

        public URLVersionSource(String url, String product)
        {
            this.url = System.getProperty("thunderheadeng.versionUrl", url);
            this.product = product;
        }

        String latestVersion() throws Exception
        {
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]+)\"").matcher(text);
                if (!m.find())
                    throw new IOException("no version in " + url);
                return m.group(1);
            }
        }
    }

    /** Shows the current version and, once read in the background, whether a newer one exists. */
    public static JComponent buildPanel(Object licenseMgr, String currentVersion, URLVersionSource src)
    {
        guiPanel p = new guiPanel(new GridLayout(0, 1));
        p.add(new JLabel(src.product + " version " + currentVersion));
        JLabel result = new JLabel("Checking for updates...");
        p.add(result);
        new SwingWorker<String, Void>() {
            protected String doInBackground() throws Exception {
                return src.latestVersion();
            }

            protected void done() {
                try {
                    String latest = get();
                    result.setText(compare(latest, currentVersion) > 0
                        ? "Version " + latest + " is available." : src.product + " is up to date.");
                } catch (Exception e) {
                    Throwable t = e instanceof ExecutionException ? e.getCause() : e;
                    result.setText("Could not check for updates: " + t);
                }
            }
        }.execute();
        return p;
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b)
    {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? Long.parseLong(x[i]) : 0, v = i < y.length ? Long.parseLong(y[i]) : 0;
            if (u != v)
                return Long.compare(u, v);
        }
        return 0;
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
