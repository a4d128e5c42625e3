/*
 * Hosts a ResultsView for one data set in its own window, with a toolbar, a menu bar and a status
 * bar around it. The constructor creates the status bar and its tip helper before the view, then
 * routes legend double-clicks to scalar property editing and the view's data-change events to
 * refreshing the control panel. Menus and toolbar take their actions from the view's Actions and
 * MVActions objects. rebuildFileMenu adds a Line Plot item to an existing File menu when the view
 * has that action and the item is absent. The Close command closes the view and removes it and the
 * frame from the application.
 */
package obvalio.gui.resultsview;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import obvalio.gui.ObvaLio;
import obvalio.gui.ObvaLioColors;
import obvalio.gui.guiUtil;
import obvalio.gui.modelview.IModelView;
import obvalio.gui.modelview.MVActions;
import obvalio.results.Data3D;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.CommandAction;
import thunderheadeng.gui.StatusBarTips;
import thunderheadeng.gui.Utils;
import thunderheadeng.gui.colorscheme.ColorMgrMenu;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiStatusBar;
import thunderheadeng.gui.guiStatusMessage;

/**
 * Frame to contain results visualizations.
 */
public class ResultsFrame extends guiFrame {

    /**
     * A single close command is both the File menu's last item and the frame's registered close
     * command.
     */
    private CommandAction d_closeCmd = new Close();
    private ControlPanel d_controlPanel;
    private guiStatusBar d_statusBar;
    private StatusBarTips d_tips;
    /**
     * Kept so that rebuildFileMenu can look up the Line Plot action after construction.
     */
    private ResultsView d_resultsView;

    /** Create the ResultsFrame. */
    public ResultsFrame(String title, IModelView view, Data3D data, ObvaLioColors psc, boolean steady) {
        super(title);
        Container contentPane = this.getContentPane();

        d_statusBar = new guiStatusBar();
        d_statusBar.setStatusMessage(new guiStatusMessage());
        // NOTE: d_tips must be created before the results view
        d_tips = new StatusBarTips(d_statusBar, 0);
        // The view shares the status bar's message object and the tips helper, so its output
        // appears in this frame's status bar.
        ResultsView cdp = new ResultsView(view, data, psc, d_statusBar.getStatusMessage(), d_tips, steady);
        d_resultsView = cdp;
        d_controlPanel = cdp.getControlPanel();
        // getView() returns the view set by setView below, so the cast to ResultsView holds.
        cdp.getLegendPanel().asComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    ((ResultsView)getView()).editScalarProperties();
                }
            }
        });
        // Every data change refreshes the control panel so that it matches the new data.
        cdp.addResultsListener(new ResultsListener() {
            @Override
            public void dataChanged(Data3D data) {
                d_controlPanel.update();
            }
        });
        // Registers cdp as the frame's view; the legend listener and the Close command both reach
        // it through getView().
        setView(cdp);

        // build toolbars and menu.
        guiPanel resultsPanel = new guiPanel(new BorderLayout());
        // The separators mark the view off from the toolbar above and the status bar below.
        resultsPanel.add(new JSeparator(), BorderLayout.NORTH);
        resultsPanel.add(new JSeparator(), BorderLayout.SOUTH);
        resultsPanel.add(cdp.asComponent(), BorderLayout.CENTER);

        JPanel innerContentPane = new JPanel(new BorderLayout());
        innerContentPane.add(createToolBar(cdp), BorderLayout.NORTH);
        innerContentPane.add(resultsPanel, BorderLayout.CENTER);
        setJMenuBar(createMenuBar(cdp));

        contentPane.add(innerContentPane, BorderLayout.CENTER);
        contentPane.add(d_statusBar, BorderLayout.SOUTH);

        // pack lays out the components; the packed size is then replaced by a size taken from the
        // main window.
        pack();

        // size the frame to 90% of the main window
        JFrame obvalio = ObvaLio.getApp().getMainFrame();
        Dimension sz = obvalio.getSize();
        // The int cast truncates; a 1000 by 800 main window gives 900 by 720.
        sz = new Dimension((int)(0.9*sz.width), (int)(0.9*sz.height));
        setSize(sz);
        setLocationRelativeTo(obvalio);
        setCloseCommand(d_closeCmd);

        // The data listener fires only on later changes, so the panel is updated once here for the
        // starting data.
        d_controlPanel.update();
    }

    /**
     * Builds File, Results and View menus from the view's actions; the check-box items are the
     * show and hide toggles.
     */
    private JMenuBar createMenuBar(ResultsView cdp) {
        JMenuBar mbar = new JMenuBar();

        // File menu
        JMenu menu = new JMenu("File");
        menu.setMnemonic('F');
        Actions rva = cdp.getActions();

        guiUtil.addMenuItem(menu, d_tips, rva.getExportData());
        guiUtil.addMenuItem(menu, d_tips, rva.getOutputVectors());
        // The Line Plot action can be null, and then the item is left out; rebuildFileMenu can add
        // it later.
        if (rva.getLinePlot() != null) {
            guiUtil.addMenuItem(menu, d_tips, rva.getLinePlot());
        }
        guiUtil.addMenuItem(menu, d_tips, rva.getOutputImage());

        menu.addSeparator();
        guiUtil.addMenuItem(menu, d_tips, d_closeCmd);

        mbar.add(menu);

        // Results menu
        JMenu resultsMenu = new JMenu("Results");
        resultsMenu.setMnemonic('R');
        guiUtil.addMenuItem(resultsMenu, d_tips, rva.getEditScalarRanges());
        guiUtil.addMenuItem(resultsMenu, d_tips, rva.getEditVectors());
        guiUtil.addMenuItem(resultsMenu, d_tips, rva.getEditSlicePlanes());

        mbar.add(resultsMenu);

        // View menu
        menu = new JMenu("View");
        menu.setMnemonic('V');
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowIsoSurfaces());
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowColorblockPlots());
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowVectors());
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowSlicePlanes());
        menu.addSeparator();
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowGridOutline());
        guiUtil.addMenuItemCk(menu, d_tips, rva.getShowGrid());
        MVActions ripv = cdp.getActions();
        guiUtil.addMenuItemCk(menu, d_tips, ripv.SHOW_WELLS).setDisplayedMnemonicIndex(5); //w with underline on s
        guiUtil.addMenuItemCk(menu, d_tips, ripv.SHOW_LABELS);
        guiUtil.addMenuItemCk(menu, d_tips, ripv.SHOW_BG_IMAGES);
        menu.addSeparator();
        guiUtil.addMenuItem(menu, d_tips, ripv.EDIT_VIEW_SCALE);
        menu.addSeparator();
        guiUtil.addSelectableMenuItem(menu, ripv.VIEW_PERSPECTIVE);
        menu.add(ripv.VIEW_TOP);
        menu.add(ripv.VIEW_FRONT);
        menu.add(ripv.VIEW_SIDE);

        menu.addSeparator();
        JMenu submenu = new JMenu("Save View");
        submenu.setMnemonic(KeyEvent.VK_S);
        // The inner add builds an item from the action and appends it; the outer add appends that
        // same item, which Swing treats as a move, so each slot appears once.
        submenu.add(submenu.add(ripv.SAVE_VIEW1_CMD));
        submenu.add(submenu.add(ripv.SAVE_VIEW2_CMD));
        submenu.add(submenu.add(ripv.SAVE_VIEW3_CMD));
        submenu.add(submenu.add(ripv.SAVE_VIEW4_CMD));
        menu.add(submenu);

        submenu = new JMenu("Load View");
        submenu.setMnemonic(KeyEvent.VK_S);
        submenu.add(submenu.add(ripv.LOAD_VIEW1_CMD));
        submenu.add(submenu.add(ripv.LOAD_VIEW2_CMD));
        submenu.add(submenu.add(ripv.LOAD_VIEW3_CMD));
        submenu.add(submenu.add(ripv.LOAD_VIEW4_CMD));
        menu.add(submenu);

        menu.addSeparator();
        submenu = new JMenu("Save Data Settings");
        // Four numbered slots for saving data settings, matched by the four load slots below.
        submenu.add(submenu.add(rva.getSaveResultsConfiguration(1)));
        submenu.add(submenu.add(rva.getSaveResultsConfiguration(2)));
        submenu.add(submenu.add(rva.getSaveResultsConfiguration(3)));
        submenu.add(submenu.add(rva.getSaveResultsConfiguration(4)));
        menu.add(submenu);

        submenu = new JMenu("Load Data Settings");
        submenu.add(submenu.add(rva.getLoadResultsConfiguration(1)));
        submenu.add(submenu.add(rva.getLoadResultsConfiguration(2)));
        submenu.add(submenu.add(rva.getLoadResultsConfiguration(3)));
        submenu.add(submenu.add(rva.getLoadResultsConfiguration(4)));
        menu.add(submenu);

        menu.addSeparator();
        // The color scheme submenu uses the application's shared color manager.
        ColorMgrMenu cmm = new ColorMgrMenu("Color Scheme", ((ObvaLio)Application.getApp()).getColorManager());
        cmm.setMnemonic('C');
        menu.add(cmm);
        menu.add(ripv.UNITSYSTEM_ACTIONS);

        menu.setMnemonic('V');

        mbar.add(menu);

        // These items are added after the View menu is placed on the bar, but it is the same
        // object, so they still appear at the end of View.
        menu.addSeparator();
        menu.add(ripv.FILL_VIEW_CMD);
        menu.add(ripv.RESET_VIEW_CMD);

        return mbar;
    }

    /** Adds the Line Plot item to the File menu if it is missing. */
    public void rebuildFileMenu() {
        // The method does nothing before a menu bar exists.
        JMenuBar menubar = getJMenuBar();
        if (menubar == null)
            return;
        // Menus are found by their text, so "File" must match the title set in createMenuBar.
        for (int imenu = 0; imenu < menubar.getMenuCount(); ++imenu) {
            JMenu menu = menubar.getMenu(imenu);
            String id = menu.getText();
            if ("File".equals(id)) {
                Action linePlotAction = d_resultsView.getActions().getLinePlot();
                // Without a Line Plot action there is nothing to insert, so the File menu is left
                // as it is.
                if (linePlotAction == null)
                    continue;

                {   // check if Line Plot item already exists
                    boolean found = false;
                    // An existing item is recognised only by the text "Line Plot...", so the
                    // action's name must match it, or the item would be added twice.
                    for (int imi = 0; imi < menu.getItemCount(); ++imi) {
                        JMenuItem mi = menu.getItem(imi);
                        if (mi != null && "Line Plot...".equals(mi.getText())) {
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        return;
                }

                // Logs the insertion to the console.
                System.out.println("\u00f0\u0178\u201c\u017d Inserting LinePlot between Export Data and Export Vectors");
                // put right after Export Vectors
                int iInsertAt = menu.getItemCount();
                // If no "Export Vectors..." item is found, the insert position stays at the end of
                // the menu.
                for (int imi = 0; imi < menu.getItemCount(); ++imi) {
                    JMenuItem mi = menu.getItem(imi);
                    if (mi != null && "Export Vectors...".equals(mi.getText())) {
                        iInsertAt = imi + 1;
                        break;
                    }
                }
                // Unlike the items built in createMenuBar, this item is created directly from the
                // action.
                menu.insert(new JMenuItem(linePlotAction), iInsertAt);
            }
        }
    }

    /** Create the toolbar. */
    private JToolBar createToolBar(ResultsView rv) {
        // The toolbar holds export, grid and well toggles, then the camera and navigation groups
        // from MVActions.
        JToolBar tbar = new JToolBar();
        Actions rva = rv.getActions();
        JButton btn = tbar.add(rva.getExportData());
        // Registers the export button with the tips helper so that it can show status bar tips.
        d_tips.addTrigger(btn);
        tbar.addSeparator();
        guiUtil.addToolbarItem(tbar, d_tips, rva.getShowGridOutline());
        guiUtil.addToolbarItem(tbar, d_tips, rva.getShowGrid());
        guiUtil.addToolbarItem(tbar, d_tips, rv.getActions().SHOW_WELLS);
        tbar.addSeparator();
        MVActions ripv = rv.getActions();
        tbar.add(ripv.createCamToolbar(d_tips));
        tbar.addSeparator();
        tbar.add(ripv.createNavToolbar(d_tips));

        // make all buttons have rollover enabled.
        Utils.noToolBarFocus(tbar);
        // Rollover highlighting is on, and the bar cannot be dragged out of the frame.
        tbar.setRollover(true);
        tbar.setFloatable(false);
        return tbar;
    }

    /**
     * The inner class reaches the frame's view and the frame itself through ResultsFrame.this.
     */
    class Close extends CommandAction {
        public Close() {
            super("Close", "");
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(Action.SHORT_DESCRIPTION, "Close");
            putValue(Action.LONG_DESCRIPTION, "Close Results.");
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            // Steps run in order: close the view, remove it from the document, unregister the
            // frame from the application, then dispose of the window.
            ResultsFrame.this.getView().close();
            Application.getApp().getDocument().removeView(ResultsFrame.this.getView());
            Application.getApp().removeFrame(ResultsFrame.this);
            ResultsFrame.this.dispose();
        }
    }
}
