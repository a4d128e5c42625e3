/*
 * Supplies the menu and toolbar commands for the grid-and-wells document type. Each command is one
 * shared static Action, and updateEnabled turns them on or off from the document's state: whether
 * a mesh exists, whether wells exist, and whether the boundary is defined. Most commands fetch the
 * current document, cast it to the document class and open a modal dialog on it. The file commands
 * ask for a path and pass it to the document's reader or writer. Reading wells parses the whole
 * file first, then adds the wells on a background thread under a progress monitor that can cancel
 * and roll back.
 */
package obvalio.gui;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.ProgressMonitor;
import javax.swing.table.TableModel;

import obvalio.gui.grideditor.EditXYZ;
import obvalio.gui.grideditor.EditXYZTetrad;
import obvalio.gui.modelview.IModelView;
import obvalio.legacy.grid.Cell;
import obvalio.legacy.grid.GridShiftZ;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.mesh.ICell;
import obvalio.model.LayerRegion;
import obvalio.results.CanceledException;
import obvalio.results.CellResultsTetrad;
import obvalio.results.Data3D;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;

public class ActionsTetrad extends Actions
{
    /**
     * Each command exists once for the whole program, so enabling or disabling one here changes
     * every menu item and button bound to it.
     */
    public static final Action ASSIGN_CELL_MATERIALS   = new AssignCellMatsCmd();
    public static final Action CREATE_GRID             = new NewGridCmd();
    public static final Action EDIT_GRID               = new EditGridCmd();
    public static final Action GLOBAL_PROPERTIES       = new GlobalParamCmd();
    public static final Action EDIT_MATERIALS          = new EditMatlCmd();
    public static final Action SOLUTION_CONTROLS       = new SolnCtrlCmd();
    public static final Action OUTPUT_CONTROLS         = new OutputParamCmd();
    public static final Action INITIAL_CONDITIONS      = new InitCondCmd();
    public static final Action WRITE_TETRAD_FILE       = new WriteTetradCmd();
    public static final Action READ_INTERSIM_FILE      = new ReadIntersimCmd();
    public static final Action WRITE_INTERSIM_FILE     = new WriteIntersimCmd();
    public static final Action ADD_WELL                = new AddWellCmd();
    public static final Action READ_WELLS_FROM_FILE    = new ReadWellFileCmd();
    public static final Action WRITE_WELL_INPUT_FILE   = new WriteWellFileCmd();
    public static final Action SET_TOP_AND_BOTTOM      = new TopBotCmd();
    public static final Action CELL_HISTORY_PLOTS      = new CellResultsTetradCmd();
    
    /**
     * The document must be the grid-and-wells document class, or the cast throws
     * ClassCastException. The base class sets its actions first. This method then sets the grid,
     * well and writer actions from three facts: a mesh exists, at least one well exists, and the
     * model boundary is defined.
     */
    public void updateEnabled(ObvaLioDoc doc)
    {
        super.updateEnabled(doc);

        TetradDoc mod = (TetradDoc)doc;

        boolean haveMesh  = mod.getMesh() != null;
        boolean haveWells = mod.getNumWells() > 0;

        WRITE_INTERSIM_FILE.setEnabled(haveMesh);
        WRITE_TETRAD_FILE.setEnabled(haveMesh);
        // The well input file needs a mesh and at least one well, so a mesh with zero wells leaves
        // this command disabled.
        WRITE_WELL_INPUT_FILE.setEnabled(haveMesh && haveWells);
        
        // only allow well manipulation if we have a defined boundary already
        boolean haveBoundary = mod.getModelMgr().isBoundaryDefined();

        READ_WELLS_FROM_FILE.setEnabled(haveBoundary);
        ADD_WELL.setEnabled(haveBoundary);

        // only allow modification if we have a defined boundary
        CREATE_GRID.setEnabled(haveBoundary);
        
        // Editing and material assignment work on existing cells, so they follow the mesh.
        // Creating a grid needs only a boundary to divide.
        EDIT_GRID.setEnabled(haveMesh);
        ASSIGN_CELL_MATERIALS.setEnabled(haveMesh);
    }
    
    public JPopupMenu getPopupMenu()
    {
        return null;
    }
    
    public static void editRegion(ObvaLioDoc view, LayerRegion r)
    {
    }
    
    public static void editCells(ObvaLioDoc doc, Collection<? extends ICell> cells)
    {
    }

    public Action getDefaultAction()
    {
        return null;
    }
    
// Action subclasses ---------------------------------------------------------
//

    public static class CellResultsTetradCmd extends ObvaLioResultsAction
    {
        public CellResultsTetradCmd()
        {
            super("Cell History Plots",
                  Actions.getIcon("obvalio/gui/graphics/results2D16.gif"));

            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(SHORT_DESCRIPTION, "Cell History Plots");
            putValue(LONG_DESCRIPTION,
                     "Plot cell values vs. time.");
        }

        /**
         * Looks up the cell results file through the filename manager under the "DataCell" type. A
         * null name means no file is available and becomes an IOException. The whole data set is
         * read before the frame is built, so the frame receives finished data plus the results'
         * name map.
         */
        protected Window constructFrame(Frame owner) throws CanceledException, IOException
        {
            ObvaLio app = ObvaLio.instance();
            ObvaLioDoc doc = ObvaLio.document();

            String filename = app.getFilenameManager().getFilename("DataCell", 0, 0);

            if (filename == null)
            {
                throw new IOException("Results file not found.");
            }

            CellResultsTetrad results = new CellResultsTetrad(filename);
            Data3D data = results.readData();

            CellResultsFrame frame = new CellResultsFrame(doc, data, results.getNameMap());
            frame.setTitle("Cell History - " + filename);

            return frame;
        }
    }

    public static class TopBotCmd extends AbstractAction
    {
        public TopBotCmd()
    	{
            super("Set Top and Bottom...");

            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(SHORT_DESCRIPTION, "Set Top and Bottom");
            putValue(LONG_DESCRIPTION,
                     "Specify the top and bottom surface of the model and disable outlying cells.");
    	}

    	public void actionPerformed(ActionEvent e)
        {
    	}
    }
    
    public static class WriteWellFileCmd extends AbstractAction
    {
    	public WriteWellFileCmd()
        {
            super("Write Well Input File...");

            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SHORT_DESCRIPTION, "Write Well Input File");
            putValue(LONG_DESCRIPTION,
                     "Write wells to a Tetrad Well file for simulation.");
    	}

    	/**
    	 * Writes, in order: the well count, the number of X gridlines, each X gridline as an
    	 * offset from the grid's minimum X, then the same for Y. Z is not written. For example, X
    	 * gridlines 100, 150, 200 with minimum X 100 are written as 0, 50, 100. A cancelled prompt
    	 * (null name) or a file that cannot be opened ends the command without writing.
    	 */
    	public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            // The cast requires the document's legacy grid to be a GridShiftZ. The gridline counts
            // and minimum coordinates come from it.
            GridShiftZ mesh = (GridShiftZ)doc.getLegacyGrid();
            
            FilenameManager fnm = ObvaLio.instance().getFilenameManager();

            // The file type is registered before each prompt, so it is known to the filename
            // manager when getFilename asks for that type.
            fnm.addFileType("DEV WELLS", new ExampleFileFilter("!@#",
                                                               "DevWells File"));
            String filename = fnm.getFilename("DEV WELLS", 0, 1);

            if (filename == null)
            {
                return;
            }

            File f = new File(filename);
            
            PrintWriter pw;

            try
            {
                pw = new PrintWriter(new FileWriter(f));
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                
                return;
            }
            
            // print the number of entries
            pw.println(doc.getNumWells());
            
            // print # of x values
            pw.println(mesh.getNumGridlines(0));
            
            // print each x value
            for (int x=0; x<mesh.getNumGridlines(0); ++x)
            {
                pw.println(mesh.getGridline(0, x) - mesh.getMinX() + "");
            }
            
            // print # of y values
            pw.println(mesh.getNumGridlines(1));

            // print each y value
            for (int y=0; y<mesh.getNumGridlines(1); ++y)
            {
                pw.println(mesh.getGridline(1, y) - mesh.getMinY() + "");
            }

            // z values are skipped

            pw.close();
    	}
        
        /**
         * Converts a 1-based cell id to its 1-based X index. Cells are numbered X fastest, then Y,
         * then layer by layer, and nx1 and ny1 are cell counts, one less than the gridline counts.
         * For example, 5 X and 4 Y gridlines give 4 by 3 cells, 12 per layer. Id 18 gives (17 %
         * 12) % 4 = 1, so i = 2. A null cell yields 0.
         */
        private int getI(Cell c, GridShiftZ g)
        {
            if (c==null) return 0;
            
            int nx1 = g.getNumGridlines(0)-1;
            int ny1 = g.getNumGridlines(1)-1;
            
            // assumes 1st cell has id=1
            int i = 1 + ((c.getId()-1)%(nx1*ny1))%nx1;
            
            return i;
        }
        
        /**
         * Uses the same numbering as getI: the position within the layer divided by the X cell
         * count gives the row. With 4 by 3 cells, id 18 gives (17 % 12) / 4 = 1, so j = 2.
         */
        private int getJ(Cell c, GridShiftZ g)
        {
            if (c==null) return 0;
            
            int nx1 = g.getNumGridlines(0)-1;
            int ny1 = g.getNumGridlines(1)-1;
            
            // assumes 1st cell has id=1
            int j = 1 + ((c.getId()-1)%(nx1*ny1))/nx1;
            
            return j;
        }
        
        /**
         * Gives the layer as the 0-based id divided by the cells per layer. With 12 cells per
         * layer, id 18 gives 17 / 12 = 1, so k = 2, and ids 1 to 12 all give k = 1.
         */
        private int getK(Cell c, GridShiftZ g)
        {
            if (c==null) return 0;
            
            int nx1 = g.getNumGridlines(0)-1;
            int ny1 = g.getNumGridlines(1)-1;
            
            // assumes 1st cell has id=1
            int k = 1 + (c.getId()-1)/(nx1*ny1);
            
            return k;
        }
    }

    public static class ReadWellFileCmd extends ObvaLioAction
    {
        public ReadWellFileCmd()
        {
            super("Read Wells From File...");

            putValue(MNEMONIC_KEY, KeyEvent.VK_L);
            putValue(SHORT_DESCRIPTION, "Read Wells From File");
            putValue(LONG_DESCRIPTION,
                     "Import well definitions from a file.");
        }

        /**
         * Works in two phases. On the calling thread it picks the file and parses it completely,
         * so a bad file is rejected before any well is added. Only then does a worker thread add
         * the wells one by one. A null filename means the prompt was cancelled.
         */
        public void run()
        {
            final TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            
            FilenameManager fnm = ObvaLio.instance().getFilenameManager();

            fnm.addFileType("WELL", new ExampleFileFilter("ctr",
                                                          "Well Input File"));
            String filename = fnm.getFilename("WELL", 0, 0);
            
	        if (filename==null)
            {
		        return;
            }
            
            final DeviatedWellFile well = new DeviatedWellFile(filename);
            
            // An invalid file leaves the model untouched, and the dialog shows the failing line
            // and message as "Line N: message".
            if (!well.isValid())
            {
                String msg = "Line " + well.getErrLine() +
                             ": " + well.getErrMsg();
                
                JOptionPane.showMessageDialog(ObvaLio.getApp().getActiveFrame(),
                                              msg,
                                              "Well Input Aborted",
                                              JOptionPane.ERROR_MESSAGE);

		        return;
            }

            // The monitor runs from 0 to 100. It is created here so the worker thread can both
            // report progress to it and poll it for cancellation.
            final ProgressMonitor progMon =
                new ProgressMonitor(ObvaLio.getApp().getActiveFrame(), "Loading Well Data",
                                    "initializing", 0, 100);
            progMon.setProgress(0);

            (new Thread(new Runnable() {
        		// Wells are added off the calling thread so the progress monitor can show and its
        		// Cancel button can be noticed while work continues. View refreshes go back to the
        		// event thread through invokeLater.
        		public void run()
                {
                    // Holds every well added so far in this run, which is exactly what a cancel
                    // must remove.
                    List<AttributeSet> wells = new ArrayList<AttributeSet>();
        	        
                    ObvaLio.document().setModified();

                    double p;
                    int n = well.getNumWells();
                    for (int i = 0;i < n;++i)
                    {
                        // On cancel, each well added in this run is deleted, the document's well
                        // data is refreshed and the views are redrawn. Wells not yet reached are
                        // never added.
                        if (progMon.isCanceled())
                        {
                            // undo what has been done
                            for (AttributeSet nmt : wells)
                            {
                                TetradDoc.deleteWell(nmt);
                            }
                            
                            doc.updateWells();
                            GridHelpersTetrad.printStats();
                            EventQueue.invokeLater(ObvaLioDoc.UPDATE_VIEWS);
                            
                            return;
                        }
                        
                        // The note counts from 0, so with 3 wells it reads 0/3, 1/3, 2/3.
                        progMon.setNote("Reading well " + i + "/" + n);
                        
                        String name = well.getWellName(i);

                        wells.add(TetradDoc.addWell(well.getWellPoints(i), name));

                        // Gives the percent complete after well i, floored. With 3 wells it moves
                        // 33, 66, 100, so the last well reaches the monitor's maximum, which
                        // closes the monitor.
                        p = (double)(i+1) / (double)well.getNumWells() * 100.0;
                        progMon.setProgress((int)Math.floor(p));
                    }
                    
                    GridHelpersTetrad.printStats();
                    
                    EventQueue.invokeLater(ObvaLioDoc.UPDATE_VIEWS);
                }
            })).start();
        }
    }

    public static class AddWellCmd extends AbstractAction
    {
        public AddWellCmd()
        {
            super("Add Well...");
            putValue(MNEMONIC_KEY, KeyEvent.VK_W);
            putValue(SHORT_DESCRIPTION, "Add Well");
            putValue(LONG_DESCRIPTION, "Add a new well to the model.");
        }
        
        /**
         * Only a dialog result of 1 adds a well; any other result leaves the model as it was. By
         * then the dialog's validation has required a name, at least two rows, no blank cells and
         * no repeated point, so every table cell can be read as a number.
         */
        public void actionPerformed(ActionEvent e)
        {
            AddWellDlg dlg = new AddWellDlgTetrad(Application.getApp().getMainFrame());
            
            int err = dlg.doModal();

            if (err != 1)
            {
                return;
            }
            
            // add a well from the response
            String name = dlg.getName();
            TableModel table = dlg.getModel();

            // Builds one array row per table row, with columns in the dialog's order X, Y, Z. For
            // example, two rows give a 2 by 3 array, passed as the well's ordered points.
            double[][] pts = new double[table.getRowCount()][3];
            for (int i=0; i<table.getRowCount(); ++i)
            {
                for (int j=0; j<3; ++j)
                {
                    pts[i][j] = guiTableUtil.getDouble(table, i, j);
                }
            }
            
            TetradDoc.addWell(pts, name);
            // The views are redrawn after adding so the new well appears.
            ObvaLio.getApp().getDocument().updateViews();
        }
    }
    
    public static class WriteIntersimCmd extends AbstractAction
    {
        private String d_lastDirectory = null;
        
        public WriteIntersimCmd()
        {
            super("Write InterSim File...");
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_W);
            putValue(SHORT_DESCRIPTION, "Write InterSim File");
            putValue(LONG_DESCRIPTION,
                     "Write an InterSim file from the current model.");
        }

        /**
         * Writes only when the save dialog returns 0; any other result writes nothing. The chosen
         * path goes straight to the document's writer.
         */
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            guiFileChooser chooser =
                    new guiFileChooser("is", "InterSim data files");

            if (chooser.showSaveDialog(Application.getApp().getMainFrame()) == 0)
            {
                doc.writeIntersimFile(chooser.getFilename());
            }
        }
    }
    

    public static class ReadIntersimCmd extends ObvaLioAction
    {
        public ReadIntersimCmd()
        {
            super("Read InterSim File...");
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_R);
            putValue(SHORT_DESCRIPTION, "Read InterSim File");
            putValue(LONG_DESCRIPTION,
                     "Create a new model based on an InterSim file.");
        }

        /**
         * Replaces the current model with one read from the chosen file. checkSaveFile(true) runs
         * first so unsaved work is dealt with before anything is replaced; a false result aborts
         * before the file prompt. The active view is captured up front and reset after the read so
         * it is redrawn for the new model.
         */
        public void run()
        {
            IModelView view = (IModelView)Application.getApp().getActiveView();
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();

            if (!ObvaLio.getApp().checkSaveFile(true))
            {
                return;
            }

            guiFileChooser chooser =
                    new guiFileChooser("is", "InterSim data files");

            // After the open dialog returns 0, the modified flag is cleared before reading,
            // because earlier changes were already handled by checkSaveFile.
            if (chooser.showOpenDialog(Application.getApp().getMainFrame()) == 0)
            {
                // we've been saved, so discard any changes
                ObvaLio.document().clearModified();

                doc.readIntersimFileJava(chooser.getFilename());
                view.resetView(true);
            }
        }
    }
    
    public static class WriteTetradCmd extends AbstractAction
    {
        private String d_lastDirectory = null;
        
        public WriteTetradCmd()
        {
            super("Write Tetrad File...");
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_T);
            putValue(SHORT_DESCRIPTION, "Write Tetrad File");
            putValue(LONG_DESCRIPTION,
                     "Write a Tetrad input file.");
        }

        /**
         * Follows the same flow as the other writer: a save dialog result of 0 passes the path to
         * the document's writeTetradFile.
         */
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            guiFileChooser chooser =
                    new guiFileChooser("dat", "TETRAD data files");

            if (chooser.showSaveDialog(Application.getApp().getMainFrame()) == 0)
            {
                doc.writeTetradFile(chooser.getFilename());
            }
        }
    }
    
    public static class InitCondCmd extends AbstractAction
    {
        public InitCondCmd()
        {
            super("Initial Conditions...",
                  Actions.getIcon("obvalio/gui/graphics/initialConditions16.gif"));

            putValue(MNEMONIC_KEY, KeyEvent.VK_I);
            putValue(SHORT_DESCRIPTION, "Initial Conditions");
            putValue(LONG_DESCRIPTION,
                     "Set the state of regions at the start of simulation.");
        }
        
        /**
         * This command and the materials, global, output and solution commands below each open a
         * modal dialog bound to the current document. They ignore the dialog's result.
         */
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();

            new InitialConditionsDialogTetrad(Application.getApp().getMainFrame(),
                                              doc).doModal();
        }
    }
        
    public static class OutputParamCmd extends AbstractAction
    {
        public OutputParamCmd()
        {
            super("Output Controls...",
                  Actions.getIcon("obvalio/gui/graphics/output_controls16.png"));
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(SHORT_DESCRIPTION, "Output Controls");
            putValue(LONG_DESCRIPTION,
                     "Set parameters affecting simulation output.");
        }

        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();

            new OutputParametersDialog(Application.getApp().getMainFrame(),
                                       doc).doModal();
        }
    }

    public static class SolnCtrlCmd extends AbstractAction
    {
        public SolnCtrlCmd()
        {
            super("Solution Controls...",
                  Actions.getIcon("obvalio/gui/graphics/solution_controls16.png"));
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_S);
            putValue(SHORT_DESCRIPTION, "Solution Controls");
            putValue(LONG_DESCRIPTION,
                     "Set parameters controlling TOUGH execution.");
        }
        
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            
            new SolutionControlsDialogTetrad(Application.getApp().getMainFrame(),
                                             doc).doModal();
        }
    }
    
    public static class EditMatlCmd extends AbstractAction
    {
        public EditMatlCmd()
        {
            super("Materials...",
                  Actions.getIcon("obvalio/gui/graphics/material_properties16.png"));
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            putValue(SHORT_DESCRIPTION, "Manage Materials");
            putValue(LONG_DESCRIPTION,
                     "Add, delete, and change material definitions.");
        }
            
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
            
            new EditMaterialDialogTetrad(Application.getApp().getMainFrame(),
                                  doc).doModal();
        }
    }
    
    public static class GlobalParamCmd extends AbstractAction
    {
        public GlobalParamCmd()
        {
            super("Global Properties...",
                  Actions.getIcon("obvalio/gui/graphics/global_properties16.png"));

            putValue(MNEMONIC_KEY, KeyEvent.VK_G);
            putValue(SHORT_DESCRIPTION, "Global Properties");
            putValue(LONG_DESCRIPTION,
                     "Set properties that affect the entire simulation.");
        }
        
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();

            new EditGlobalDialogTetrad(Application.getApp().getMainFrame(),
                                doc).doModal();
        }
    }
    
    public static class EditGridCmd extends AbstractAction
    {
        /**
         * Holds the editor most recently opened by this action; it is null until the first use.
         */
        private EditXYZ d_editor = null;
        
        public EditGridCmd()
        {
            super("Edit Grid", Actions.getIcon("obvalio/gui/graphics/grid16.gif"));

            putValue(MNEMONIC_KEY, KeyEvent.VK_E);
            putValue(SHORT_DESCRIPTION, "Edit Grid");
            putValue(LONG_DESCRIPTION,
                     "Open Grid Editor to modify the grid and cell properties.");
        }
        
        /**
         * Reuses the last grid editor while it is still showing and brings it to the front.
         * Otherwise, when it was never opened or is no longer showing, a new editor is built from
         * the current document and the application's color manager.
         */
        public void actionPerformed(ActionEvent e)
        {
            ObvaLio app = (ObvaLio)Application.getApp();
            IModelView view = (IModelView)app.getActiveView();

            if (d_editor != null && d_editor.isShowing())
            {
                // bring the editor to the front
                d_editor.toFront();
            }
            else
            {
                TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
                d_editor = new EditXYZTetrad(doc, app.getColorManager());
            }
        }
    }
    
    public static class NewGridCmd extends AbstractAction
    {
        public NewGridCmd()
        {
            super("Create Grid...",
                  Actions.getIcon("obvalio/gui/graphics/newGrid16.gif"));

            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(SHORT_DESCRIPTION, "Create Grid");
            putValue(LONG_DESCRIPTION,
                     "Specify a mesh that divides the model into cells.");
        }

        /**
         * The dialog is built on the active view's core. Only a result of 1 marks the document
         * modified and refreshes the status bar, so a cancelled dialog changes neither.
         */
        public void actionPerformed(ActionEvent e)
        {
            IModelView view = (IModelView)Application.getApp().getActiveView();
            CreateGridDialogTetrad dlg = new CreateGridDialogTetrad(Application.getApp().getMainFrame(),
                                          view.getCore());

            if (dlg.doModal() == 1)
            {
                ObvaLio.document().setModified();
                ObvaLio.instance().updateStatusBar();
            }
        }
    }

    public static class AssignCellMatsCmd extends AbstractAction
    {
        public AssignCellMatsCmd()
        {
            super("Assign Cell Materials...");
            
            putValue(MNEMONIC_KEY, KeyEvent.VK_M);
            putValue(SHORT_DESCRIPTION, "Assign Cell Materials");
            putValue(LONG_DESCRIPTION, "Assign cell materials using a table.");
        }
        
        public void actionPerformed(ActionEvent e)
        {
            TetradDoc doc = (TetradDoc)ObvaLio.getApp().getDocument();
        }
    }
}
