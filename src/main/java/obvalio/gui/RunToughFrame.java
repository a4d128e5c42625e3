/*
 * Shows a live progress window for a simulation run carried out by a ToughWorker thread, and
 * reports the outcome when the worker finishes. The worker's relay passes each output line to
 * RunToughPanel. That panel logs notable lines and turns time-step lines into TSData records
 * through an ITSDataSource chosen from the document's reaction settings. It keeps the newest 100
 * records for the step-size graph and the time labels. Two Swing timers refresh those labels under
 * the panel's lock, while a 100 ms ticker polls the worker and, once it is done, calls
 * workerFinished to classify the result, run CSV converters and show a summary or error dialog.
 * CancelRunCmd serves both the button and the window's close: it confirms, then interrupts a
 * running worker before disposing the frame.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import obvalio.core.Attributes;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.T2ReactV3;
import obvalio.gui.react.LogFileUtil;

import thunderheadeng.gui.AbstractCommand;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.Document;
import thunderheadeng.gui.Graph;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.View;
import thunderheadeng.gui.guiFrame;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

public class RunToughFrame extends guiFrame implements View
{
    /**
     * Two-decimal format shared by every formatTime call; for example 182.5 prints as "182.50".
     */
    private static final DecimalFormat T_FORMAT = new DecimalFormat("0.00");

    /**
     * Serves both the Cancel/Close button and the window's close request, so both paths confirm
     * the same way.
     */
    private CancelRunCmd d_cancelCmd;
    private ToughWorker d_worker;
    private String      d_toughString;
    private RunToughPanel d_runToughPanel;
    private Timer d_timer;
    /**
     * Polls the worker every 100 ms; it is created once, after the worker has been started.
     */
    private final Timer d_finishTicker;
    /**
     * Reads Cancel while the run is going and is relabelled Close by workerFinished; the same
     * command runs in both states.
     */
    private final JButton            d_btnCancel;
    /**
     * Counter of step numbers that printed as asterisks, bumped by RunToughPanel.isOverflowed.
     */
    private int d_overflowCount;
    /**
     * Holds the line rewritten by ReactV3TSDataSource.isTSDataLine in its v4 branch.
     * RunToughPanel.update reads it right after that check, so the two calls must stay paired and
     * in this order. Being static, it is shared by every frame.
     */
    private static String lineV4 = "";

    /**
     * Builds the window, then registers the panel as observer before starting the worker, so the
     * panel is listening before the worker can produce output.
     */
    public RunToughFrame(ToughWorker worker, String toughString, String toughVersion)
    {
        d_worker = worker;

        d_cancelCmd = new CancelRunCmd();

        d_runToughPanel = new RunToughPanel(toughVersion, toughString);

        d_overflowCount = 0;

        d_toughString = toughString;

        // getReactVersionNo returns an empty string when there is no reaction model, so the title
        // is then just "Running " plus the name.
        setTitle("Running " + toughString + getReactVersionNo());
        setView(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(d_runToughPanel, BorderLayout.CENTER);

        guiPanel buttonPanel = new guiPanel(new GridBagLayout());
        GridBagUtil.add(buttonPanel, new JSeparator(SwingConstants.HORIZONTAL),
                0, 0, 1, 1, 0,
                12, 12, 12, 2, 1.0, 0.0);
        d_btnCancel = new JButton("Cancel");
        GridBagUtil.add(buttonPanel, d_btnCancel, 0, 1, 1, 1, 0, 0,
                12, 12, 0, 1.0, 0.0, GridBagConstraints.CENTER);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        d_btnCancel.addActionListener(d_cancelCmd);
        // Closing the window runs the same cancel command, so a running simulation still asks for
        // confirmation.
        setCloseCommand(d_cancelCmd);
        pack();
        center();

        Application.getApp().addFrame(this);

        d_worker.getRelay().addObserver(d_runToughPanel);
        d_worker.start();                 // start up the worker thread
        // The panel already holds a placeholder record, so the first timer ticks have data to
        // show.
        d_runToughPanel.startTimers();

        d_finishTicker = new Timer(100, new FinishListener());
        d_finishTicker.start();
    }

    //===========================================================================
    private class FinishListener implements ActionListener
    {
        /**
         * Runs on the Swing event thread. The ticker is stopped before workerFinished so that a
         * later tick, such as one delivered while its modal dialog is open, cannot run the finish
         * handling twice.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (d_worker.isFinished())
            {
                d_finishTicker.stop();
                workerFinished();
            }
        }
    }
    //===========================================================================
    private void workerFinished()
    {
        // Stops the refresh timers first so the labels show final values, then branches on the
        // tough string: every name except Tough3 is judged from the recorded steps, and Tough3
        // from its OUTPUT file.
        String msg;

        d_runToughPanel.stopTimers();

        if(!d_toughString.equalsIgnoreCase("Tough3")) {
            // TOUGH2

            boolean converged = d_runToughPanel.isConverged();
            // Converged means the last ten records each took one iteration; done-time means the
            // last sim time is within 0.1% of the run span of the end time.
            boolean doneTime = d_runToughPanel.isDoneTime();
            boolean isReact = d_toughString.equalsIgnoreCase("T2REACT");

            // The document's actions object supplies the CSV converters used below.
            ActionsTough actions = (ActionsTough)((ObvaLio) Application.getApp()).getDocument().getActions();
            boolean isTR = false;

            if (converged || doneTime) {
                // Steady state is reported only when convergence holds without the end time being
                // reached; if both hold, the end-time message wins.
                msg = converged && !doneTime ?
                        "Steady state condition reached" :
                        "End time reached";

                if (isReact) {
                    String reactVersion = getReactVersionNo();
                    // Only reaction versions 3 and 4 get the CSV conversion; the other version
                    // constants and the empty string skip it.
                    isTR = (reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_3) ||
                            reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_4)) ? true : false;
                    if (isTR) {
                        actions.runCSVConverter();
                    }
                }
                JOptionPane.showMessageDialog(this, msg, "Simulation Complete",
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                // Check for max number of time steps
                if (d_runToughPanel.isDoneTS()) {
                    // Reached only when neither convergence nor end time holds and the last step
                    // number equals the MCYC limit.
                    msg = "Max number of time steps reached";

                    if (isReact) {
                        // for v3 and v4
                        String reactVersion = getReactVersionNo();
                        isTR = (reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_3) ||
                                reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_4)) ? true : false;
                        if (isTR) {
                            actions.runCSVConverter();
                        }
                    }
                    JOptionPane.showMessageDialog(this, msg, "Simulation Halted",
                            JOptionPane.WARNING_MESSAGE);
                } else {     // find errors and create error panel

                    // Any other ending is treated as an error; the CSV conversion still runs for
                    // versions 3 and 4 before the error report.
                    if (isReact) {
                        // for v3 and v4
                        String reactVersion = getReactVersionNo();
                        isTR = (reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_3) ||
                                reactVersion.equals(PetraPrefs.TOUGHREACT_VERSION_4)) ? true : false;
                        if (isTR) {
                            actions.runCSVConverter();
                        }
                    }
                    // Switches to the Log tab so the error lines gathered during the run are
                    // visible behind the dialog.
                    d_runToughPanel.showLog();

                    String outputFilename = d_worker.getOutputFile();
                    File outFile = new File(outputFilename);

                    guiPanel errPanel;
                    // For reaction runs, errors found in the run log beside the output file are
                    // appended to the log tab with a [runlog.out] prefix, and the dialog links to
                    // both files.
                    if (d_worker.isReact()) {
                        List<String> runlogLines =
                                LogFileUtil.findErrorsRunlog(outFile.getParentFile());

                        for (String line : runlogLines) {
                            line = "[runlog.out] " + line;
                            d_runToughPanel.d_log.println("stderr", line.trim());
                        }
                        errPanel = new ErrorPanelToughReact(outFile);
                    } else {
                        errPanel = new ErrorPanel(outFile);
                    }
                    JOptionPane.showMessageDialog(this, errPanel, "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        // Reached on every finish path; since the worker is finished, CancelRunCmd now disposes
        // the frame without asking.
        d_btnCancel.setText("Close");

        // Tough3 results are judged from a file named OUTPUT in the directory of the document's
        // file, not from the recorded steps.
        if(d_toughString.equalsIgnoreCase("Tough3")) {
            String outputFilename;
            ObvaLio app = (ObvaLio)Application.getApp();
            String fullInputFilename = app.getFilename();
            File file = new File(fullInputFilename);
            String curDir = file.getParent();
            outputFilename = curDir + File.separator + "OUTPUT";
            File outFile = new File(outputFilename);
            Tough3FinishPanel errPanel = null;
            // tough3SimComplete returns false when the file cannot be read, so a missing OUTPUT
            // file is reported as incomplete.
            if(tough3SimComplete(outputFilename)) {
                // success
                msg = "Simulation Complete";
               // make the csv file
                ActionsTough actions = (ActionsTough)app.getDocument().getActions();
                actions.runTough3CSVConverter();
                errPanel = new Tough3FinishPanel(outFile, msg);
                JOptionPane.showMessageDialog(this, errPanel, "TOUGH3 Results",
                        JOptionPane.INFORMATION_MESSAGE);

            } else {
                // failed
                msg = "Simulation Incomplete outputFilename: " + outputFilename;
                errPanel = new Tough3FinishPanel(outFile, msg);
                JOptionPane.showMessageDialog(this, errPanel, "TOUGH3 Results",
                        JOptionPane.WARNING_MESSAGE);
            }
            // After the dialog closes, the worker's input and output files are deleted on both
            // paths; File.delete returns false rather than throwing if a file is absent.
            String tough3inputFilename = d_worker.getInputFile();
            file = new File(tough3inputFilename);
            file.delete();

            String tough3outputFilename = d_worker.getOutputFile();
            file = new File(tough3outputFilename);
            file.delete();
        }
    }


    //===========================================================================
    public static String getReactVersionNo()
    {
        // Checks run in the order v1.2, v2, v3, and the v4 preference flag overrides whatever was
        // found. With no reaction model the result is empty even when that flag is set.
        String versionNo = "";
        IT2React react = ((ToughDoc) Application.getApp().getDocument()).getEOS().getT2React();
        if(react == null)
            return "";

        if(ReactUtil.isT2React_v12 (react))
            versionNo = PetraPrefs.TOUGHREACT_VERSION_12;
        else if(ReactUtil.isT2React_v2 (react))
            versionNo = PetraPrefs.TOUGHREACT_VERSION_20;
        else if(ReactUtil.isT2React_v3 (react))
            versionNo = PetraPrefs.TOUGHREACT_VERSION_3;
        if(PetraPrefs.isT2React_v4)
            versionNo = PetraPrefs.TOUGHREACT_VERSION_4;
        return versionNo;
    }

    /**
     * Reads the whole file into memory and reports whether any line equals the end marker exactly.
     * List.contains uses String.equals, so a marker with leading spaces or other text on its line
     * does not count. A read error is printed and leaves only the lines read so far.
     */
    private boolean tough3SimComplete(String outputFilename) {
        boolean complete = false;

        List<String> outTxt = null;
        List<String> fileLines = new ArrayList<String>();
        FileReader fr = null;
        try {
            fr = new FileReader (outputFilename);
            BufferedReader br = new BufferedReader (fr);
            String textLine;

            while((textLine = br.readLine()) != null)
            {
                fileLines.add(textLine);
            }
            br.close();

        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
        String target = "END OF TOUGH3 SIMULATION RUN";
        complete = fileLines.contains(target);

        return complete;
    }
    //===========================================================================
    public void update(Document doc) {}                // View
    //===========================================================================
    public boolean close()                          // View
    {
        // View close hook: runs the cancel command and returns false when the user declined to
        // stop, which keeps the frame open.
        d_cancelCmd.execute();
        return !d_cancelCmd.breakCommandChain();
    }
    //===========================================================================
    public class CancelRunCmd extends AbstractCommand implements ActionListener
    {
        public CancelRunCmd()
        {
            super("Stop " + d_toughString + " Run", "graphics/Stop16.gif");
        }
        //-----------------------------------------------------------------------
        public void execute()
        {
            // After the base command work, the d_breakCommandChain flag set below is what close()
            // reads to veto closing.
            super.execute();

            // A finished worker needs no confirmation; the frame is simply disposed.
            if (!d_worker.isFinished())
            {
                String msg = "Are you sure you want to stop the " + d_toughString + " Simulation?";
                if (JOptionPane.showConfirmDialog(RunToughFrame.this, msg,
                        "Confirm Stop", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
                {
                    // Any answer but Yes, including closing the dialog, leaves the run going and
                    // tells close() to keep the frame open.
                    d_breakCommandChain = true;
                    return;                  // if option selected not Yes, return
                }

                // Stopping the finish ticker means workerFinished never reports on a run stopped
                // here.
                d_finishTicker.stop();
                d_runToughPanel.stopTimers();
                // Interrupt asks the worker thread to stop; the frame is disposed without waiting
                // for it.
                d_worker.interrupt();
            }

            RunToughFrame.this.dispose();
        }
        //-----------------------------------------------------------------------
        public void actionPerformed(ActionEvent e)
        {
            execute();
        }
    }
    //===========================================================================
    private static class TSData
    {
        /**
         * Text before '(' for the default source; empty for the reaction source.
         */
        public final String elem;
        /**
         * Step number; an all-asterisk field becomes 9999 plus the overflow count.
         */
        public final int ts;
        /**
         * Simulation time; the reaction source converts to seconds, and formatTime reads it as
         * seconds.
         */
        public final double t;
        public final double dt;
        /**
         * Iterations for the step; the reaction source always stores 0, so isConverged never holds
         * for it.
         */
        public final int its;
        /**
         * Reading of the shared run timer taken when the record is built, used to measure run
         * speed.
         */
        public final double timestamp;

        public TSData(String elem, int ts, double t, double dt, int its, theTimer wallClock)
        {
            this.elem = elem;
            this.ts = ts;
            this.t = t;
            this.dt = dt;
            this.its = its;

            timestamp = wallClock.curr();
        }
    }

    //===========================================================================
    private interface ITSDataSource
    {
        /**
         * Decides whether an output line holds step data; callers check this before parseTSData,
         * and the reaction source also prepares lineV4 here.
         */
        boolean isTSDataLine(String str);

        /**
         * Builds a record stamped with the timer's current reading, or returns null when a field
         * fails to parse.
         */
        TSData parseTSData(String str, theTimer timer);
    }
    //===========================================================================
    private static class DefaultTSDataSource implements ITSDataSource
    {
        /**
         * Matches, at line start, 6 to 9 letters, digits, spaces, asterisks or NUL characters,
         * then '(' with 4 to 6 digits, spaces or asterisks, a comma, and 2 to 3 digits or spaces
         * before ')'.
         */
        private final Pattern d_matchPattern = Pattern.compile("[\0 |a-z|0-9|\\*]{6,9}[(][\\*| |0-9]{4,6}[,][ |0-9]{2,3}[)]", Pattern.CASE_INSENSITIVE);
        private final Consumer<Exception> d_logger;
        /**
         * Counts overflowed step numbers so successive ones get distinct values above 9999.
         */
        private int d_overflowCount;

        public DefaultTSDataSource(Consumer<Exception> logger)
        {
            d_logger = logger;
        }

        @Override
        public boolean isTSDataLine(String str)
        {
            // lookingAt anchors only at the start, so anything may follow the closing parenthesis.
            return d_matchPattern.matcher(str).lookingAt();
        }

        @Override
        public TSData parseTSData(String str, theTimer timer)
        {
            // A matched line always contains '(', so idx is never -1 here.
            int idx = str.indexOf('(');
            String elemId = str.substring(0, idx);

            // Splitting from '(' on spaces, parentheses, comma, '=' and the capitals S, D and T
            // drops the field labels. A line such as "AB  12(   12,  3) ST=1.5E+02 DT=1.0E+01"
            // yields 12, 3, 1.5E+02 and 1.0E+01, read in order as step, iterations, time and dt.
            StringTokenizer st = new StringTokenizer(str.substring(idx), " (,)=SDT");

            try
            {
                String strTS = st.nextToken();
                // An all-asterisk step field is numbered past MAX_PRINTABLE_TS: the first such
                // line gives 10000, the next 10001.
                int ts = isOverflowed(strTS) ?
                        RunToughPanel.MAX_PRINTABLE_TS + d_overflowCount :
                        Integer.parseInt(strTS);
                int its = Integer.parseInt(st.nextToken());
                double t = Double.parseDouble(st.nextToken());
                double dt = Double.parseDouble(st.nextToken());
                return new TSData(elemId, ts, t, dt, its, timer);
            }
            catch (NumberFormatException nfe)
            {
                // Bad numbers go to the logger, which writes to the log tab and stderr, and the
                // line is dropped.
                d_logger.accept(nfe);
                return null;
            }
        }

        /**
         * True when the trimmed token is only '*' characters; each true result also bumps the
         * counter, so call it once per line.
         */
        private boolean isOverflowed(String in)
        {
            String tmp = in.trim();
            for (int i = 0; i < tmp.length(); ++i)
            {
                if (tmp.charAt(i) != '*')
                {
                    return false;
                }
            }
            ++d_overflowCount;
            return true;
        }
    }
    //===========================================================================
    private static class ReactV3TSDataSource implements ITSDataSource
    {
        private final Consumer<Exception> d_logger;

        public ReactV3TSDataSource(Consumer<Exception> logger)
        {
            d_logger = logger;
        }

        @Override
        public boolean isTSDataLine(String str)
        {
            // With the v4 flag set, a line needs at least 10 tokens and its first eight are
            // type-checked; a valid line is also rewritten into lineV4 as a side effect.
            if(PetraPrefs.isT2React_v4) {
                String[] splits = str.trim().split("\\s+");
                if (splits.length < 10) {
                    return false;
                }
                var i = 0;
                var allValidEntries = theUtil.isNumeric(splits[i++]) &&
                        theUtil.isScientific(splits[i++]) &&
                        theUtil.isScientific(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isFloat(splits[i++]) &&
                        theUtil.isScientific(splits[i++]);
                if(allValidEntries) {
                    // Column 1 is dropped and column 7 is divided by 86,400 and reformatted. The
                    // rewritten line therefore has the old column 2 at index 1 and the converted
                    // step at index 6, where parseTSData reads time and dt. A step of 8.64E+04
                    // becomes 1.00000E+00.
                    double elTime = Double.parseDouble(splits[1]);
                    double stepSize = Double.parseDouble(splits[7]);
                    double timestamp = stepSize / 24.0 / 60.0 / 60.0;
                    String value = String.format("%.5E", timestamp);
                    // When both the column 1 value and the step are zero, only the first
                    // occurrence of column 1's text is cut, by position, and the step is left as
                    // printed.
                    if (elTime == 0 && stepSize == 0) {
                        int idx = str.indexOf(splits[1]);
                        StringBuilder sb = new StringBuilder(str);
                        sb.delete(idx, idx + splits[1].length());
                        lineV4 = sb.toString();
                    } else {
                        lineV4 = str.replace(splits[7], value).
                                replace(splits[1], "");
                    }
                }
                return allValidEntries;
            }
            else {
                // Without the v4 flag: at least 9 tokens with the first seven type-checked, and
                // the line is later parsed as printed.
                String[] splits = str.trim().split("\\s+");

                if (splits.length < 9)
                {
                    return false;
                }

                int i = 0;

                return theUtil.isNumeric(splits[i++]) &&
                        theUtil.isScientific(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isNumeric(splits[i++]) &&
                        theUtil.isFloat(splits[i++]) &&
                        theUtil.isScientific(splits[i++]);
            }
        }

        @Override
        public TSData parseTSData(String str, theTimer timer)
        {
            // Splits on spaces only; leading spaces give no empty tokens, so index 0 is the first
            // column.
            java.util.StringTokenizer st = new java.util.StringTokenizer(str, " ");
            List<String> line = new ArrayList<String>();
            while (st.hasMoreTokens())
            {
                line.add(st.nextToken());
            }

            try
            {
                // Time is scaled from years using 365 days, and dt from days, both to seconds: a
                // dt of 2 becomes 172,800 s.
                int ts = Integer.parseInt(line.get(0));
                double time = Double.parseDouble(line.get(1));  //[yrs]
                double dt   = Double.parseDouble(line.get(6));  //[day]

                // No element name is kept and iterations are set to 0.
                return new TSData("", ts, time * 365.0 * 24.0 * 60.0 * 60.0,   //[sec]
                        dt * 24.0 * 60.0 * 60.0,   //[sec]
                        0, timer);
            }
            catch (NumberFormatException nfe)
            {
                // Bad numbers drop the line without logging it.
                return null;
            }
        }
    }
    //===========================================================================
    private class RunToughPanel extends JPanel implements Observer
    {
        /**
         * Largest step number treated as printable; overflowed steps are numbered above it.
         */
        private static final int MAX_PRINTABLE_TS = 9999;

        private JTabbedPane d_tabs;
        private LogPanel    d_log;
        private Graph       d_graph;

        private guiLabel d_labSimTime;
        private guiLabel d_labMaxTime;
        private guiLabel d_labDt;
        private guiLabel d_labRunTime;
        private guiLabel d_labRemain;
        private guiLabel d_labTS;

        private boolean  d_tough3Flag;

        private Pattern d_pattern;
        private Pattern d_errPattern;

        /**
         * At most this many records are kept; addTS drops the oldest beyond it.
         */
        private final int TS_DATA_LIMIT = 100;
        /**
         * Read by the Swing timers and written by update() under the panel's monitor. It is never
         * empty, because a zero record is added at construction and trimming keeps the newest.
         */
        private Vector<TSData> d_tsData;

        private final double d_tMax;
        private final double d_tStart;
        /**
         * Step limit from MCYC; 0 means no limit.
         */
        private final int d_tsMax;
        private final theTimer d_wallClock;
        private final List<Timer> d_timers;

        private ITSDataSource d_tsSource;

        public RunToughPanel(String toughVersion, String toughString)
        {
            // Initial fixed ranges; updateGraphData replaces them on every new step.
            d_graph = new Graph();
            d_graph.setPreferredSize(new Dimension(450, 275));
            d_graph.setXTitle("Time Step");
            d_graph.setYTitle("Log of DT");
            d_graph.setTitle("Time Step Size");
            d_graph.setAutoRangeX(false);
            d_graph.setRangeX(0, 160);
            d_graph.setAutoRangeY(false);
            d_graph.setRangeY(0, 1);

            // Tough3 runs get no graph tab and show only the run-time value.
            d_tough3Flag = toughString.equalsIgnoreCase("Tough3");

            d_log = new LogPanel();
            d_wallClock = new theTimer();
            d_tsData = new Vector<TSData>();
            // Placeholder record, so lastElement() is safe before the first step line arrives; it
            // is dropped once 100 real records follow it.
            d_tsData.add(new TSData("", 0, 0, 0, 0, d_wallClock));

            // Once a second: refreshes the dt label and the remaining-time estimate.
            Timer secondTimer = new Timer(1000, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Locks the panel, the same monitor as update(), so the vector does not change
                    // during the read.
                    synchronized (RunToughPanel.this)
                    {
                        TSData lastData = d_tsData.lastElement();
                        updateDT(lastData);
                        updateRem(lastData);
                    }
                }
            });

            // About 60 times a second (1000/60 is 16 ms in integer math): refreshes run time, sim
            // time and step.
            Timer msTimer = new Timer(1000 / 60, new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    synchronized (RunToughPanel.this)
                    {
                        TSData lastData = d_tsData.lastElement();

                        updateRunTime(lastData);
                        updateSimTime(lastData);
                        updateTS(lastData);
                    }
                }
            });
            d_timers = Arrays.asList(new Timer[]{secondTimer, msTimer});

            d_pattern = Pattern.compile("[\0 |a-z|0-9|\\*]{6,9}[(][\\*| |0-9]{4,6}[,][ |0-9]{2,3}[)]", Pattern.CASE_INSENSITIVE);
            d_errPattern = Pattern.compile("[\\+]{3,}?");

            ObvaLioDoc doc = (ObvaLioDoc)Application.getApp().getDocument();

            // Parse errors go to the log tab's stderr stream and to the process stderr.
            Consumer<Exception> logger = (e) ->
            {
                d_log.println("stderr", e.getMessage());
                System.err.println(e.getMessage());
            };
            // Only a T2ReactV3 reaction model on a ToughDoc selects the reaction source; every
            // other document falls back to the pattern-based default source.
            if (doc instanceof ToughDoc && ((ToughDoc)doc).getEOS().getT2React() instanceof T2ReactV3)
            {
                d_tsSource = new ReactV3TSDataSource(logger);
            }

            if (d_tsSource == null)
            {
                d_tsSource = new DefaultTSDataSource(logger);
            }

            Attributes atts = doc.getDefaultAttributes();
            // Start and end times drive isDoneTime and the remaining-time estimates.
            d_tStart = atts.getDouble("TOUGH_TSTART");
            d_tMax = atts.getDouble("TOUGH_TIMAX");
            int tmp = atts.getInt("TOUGH_MCYC");
            // An MCYC of 9999 is stored as 0, which turns off the limit in isDoneTS and the "/max"
            // suffix in the step label.
            if (tmp == 9999)
            {
                tmp = 0;
            }
            d_tsMax = tmp;

            // All value labels share the width of nine M's, so changing numbers do not reflow the
            // layout.
            Dimension lblDim = (new guiLabel("MMMMMMMMM")).getPreferredSize();
            d_labSimTime = mkValueLabel(lblDim);
            d_labMaxTime = mkValueLabel(lblDim);
            d_labDt = mkValueLabel(lblDim);
            d_labRunTime = mkValueLabel(lblDim);
            d_labRemain = mkValueLabel(lblDim);
            d_labTS = mkValueLabel(lblDim);

            guiLabel labSimTime = new guiLabel("Sim Time: ");
            guiLabel labMaxTime = new guiLabel("End Time: ");
            guiLabel labSimTS = new guiLabel("Time Step:");
            guiLabel labSimDT = new guiLabel("DT:");
            guiLabel labRunTime = new guiLabel("Run Time: ");
            guiLabel labRemain = new guiLabel("Run Time Remaining:");

            setLayout(new GridBagLayout());
            d_tabs = new JTabbedPane();

            if (!d_tough3Flag)
            {
                d_tabs.add("Graph", d_graph);
            }
            d_tabs.add("Log", d_log);
            GridBagUtil.add(this, d_tabs, 0, 0, 6, 1,
                    12, 12, 12, 12,
                    GridBagConstraints.BOTH, 1.0, 1.0);

            if (!d_tough3Flag)
            {
                GridBagUtil.add(this, labSimTime, 0, 10, 1, 1, 0, 14, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labSimTime, 1, 10, 1, 1, 0, 0, 12, 12, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labMaxTime, 2, 10, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labMaxTime, 3, 10, 1, 1, 0, 0, 12, 12, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labSimTS, 4, 10, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labTS, 5, 10, 1, 1, 0, 0, 12, 14, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labSimDT, 0, 11, 1, 1, 0, 14, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labDt, 1, 11, 1, 1, 0, 0, 12, 12, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labRunTime, 2, 11, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labRunTime, 3, 11, 1, 1, 0, 0, 12, 12, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labRemain, 4, 11, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labRemain, 5, 11, 1, 1, 0, 0, 12, 14, 2, 1.0, 0.0, GridBagConstraints.WEST);

                d_labMaxTime.setText(formatTime(d_tMax));
            }
            else
            {
                // In Tough3 mode these two labels become blank spacers that keep the run-time
                // label in its column.
                labSimDT.setText("                                    ");
                labRemain.setText("                                    ");

                GridBagUtil.add(this, labSimDT, 0, 11, 1, 1, 0, 14, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, labRunTime, 2, 11, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
                GridBagUtil.add(this, d_labRunTime, 3, 11, 1, 1, 0, 0, 12, 12, 2, 1.0, 0.0, GridBagConstraints.WEST);

                GridBagUtil.add(this, labRemain, 4, 11, 1, 1, 0, 0, 12, 6, 0, 0.0, 0.0, GridBagConstraints.WEST);
            }

            // Fills the labels from the placeholder record; d_tsData is already non-empty here.
            updateAll();
        }

        public void showLog()
        {
            d_tabs.setSelectedComponent(d_log);
        }

        public void startTimers()
        {
            for (Timer t : d_timers)
            {
                t.start();
            }
        }

        /**
         * Stops both refresh timers, does a final refresh, then shows zero remaining time.
         */
        public void stopTimers()
        {
            for (Timer t : d_timers)
            {
                t.stop();
            }

            updateAll();

            d_labRemain.setText(formatTime(0));
        }

        public synchronized boolean isConverged()
        {
            // Needs 10 records, counting the placeholder, and each of the last 10 must report
            // exactly one iteration.
            final int ITS = 1;
            final int CCRIT = 10;

            if (d_tsData.size() < CCRIT)
                return false;

            int i = d_tsData.size() - 1;
            for (int n = 0; n < CCRIT; ++n)
            {
                if (d_tsData.get(i - n).its != ITS)
                {
                    return false;
                }
            }
            return true;
        }

        public synchronized boolean isDoneTime()
        {
            final double THRESHOLD = 0.001;

            if (d_tsData.size() == 0 || d_tMax == 0)
            {
                return false;
            }

            // True once the last sim time passes tMax minus 0.1% of the span: with tStart 0 and
            // tMax 1000 the cut-off is 999. A tMax of 0 disables the check.
            return d_tMax - (d_tMax - d_tStart) * THRESHOLD < d_tsData.lastElement().t;
        }
        public synchronized boolean isDoneTS()
        {

            if (d_tsData.size() == 0 || d_tsMax == 0)
            {
                return false;
            }
            // Requires the last step number to equal the limit exactly.
            return d_tsData.lastElement().ts == d_tsMax;
        }

        private guiLabel mkValueLabel(Dimension sz)
        {
            guiLabel label = new guiLabel();
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setPreferredSize(sz);

            return label;
        }

        private void addTS(TSData ts)
        {
            // Called only from the synchronized update(), so the add and the trim happen under the
            // panel's lock.
            d_tsData.add(ts);
            while (d_tsData.size() > TS_DATA_LIMIT)
            {
                d_tsData.remove(0);
            }
        }

        private synchronized void updateAll()
        {
            assert !d_tsData.isEmpty();
            TSData lastData = d_tsData.lastElement();
            if(!d_tough3Flag) {
                updateTS(lastData);
                updateDT(lastData);
                updateSimTime(lastData);
                updateRunTime(lastData);
                updateRem(lastData);
            }
            updateRunTime(lastData);
        }

        private synchronized void updateRem(TSData lastData)
        {
            final double MIN_TIME_STEPS_EST_REM_SANITY = 5;
            final double MIN_TIME_SEC_EST_REM = 5;

            // No estimate is shown until 5 wall seconds have passed and the last step number is at
            // least 5.
            if (d_wallClock.curr() < MIN_TIME_SEC_EST_REM ||
                    d_tsData.isEmpty() ||
                    d_tsData.lastElement().ts < MIN_TIME_STEPS_EST_REM_SANITY)
            {
                d_labRemain.setText("");

                return;
            }

            double remTS = getRemainingEstimateTS(lastData);
            double remWall = getRemainingEstimateWall(lastData);

            // The smaller projection is shown; an infinite one, such as the step estimate with
            // under 3 records, simply loses.
            double est = Math.min(remTS, remWall);

            d_labRemain.setText(formatTime(est));
        }

        private double getRemainingEstimateTS(TSData lastData)
        {
            final double MIN_TIME_STEPS_EST_REM = 3;

            final int MAX_ESTIMATE_WINDOW = 5;

            int n = d_tsData.size();
            if (n < MIN_TIME_STEPS_EST_REM)
            {
                return Double.POSITIVE_INFINITY;
            }

            // Uses at most the newest 6 records, which gives 5 intervals.
            n = Math.min(n, MAX_ESTIMATE_WINDOW + 1);

            double sumDT = 0;
            for (int i = d_tsData.size() - n + 1; i < d_tsData.size(); ++i)
            {
                sumDT += d_tsData.get(i).dt;
            }
            // Example: 6 records with dt 10 s each and timestamps 0.5 s apart give avgDT 10 and
            // timePerTS 0.5. With 1000 s of sim time left, that is 100 steps at 0.5 s each, or 50
            // s.
            double avgDT = sumDT / (n - 1);

            double timePerTS = (d_tsData.lastElement().timestamp - d_tsData.get(d_tsData.size() - n).timestamp) / (n - 1);

            // Clamped at 0 once the sim time passes tMax.
            return Math.max((d_tMax - lastData.t) / avgDT * timePerTS, 0);
        }

        private double getRemainingEstimateWall(TSData lastData)
        {
            // Scales elapsed wall time by tMax/t: 20 s elapsed at t = 250 with tMax 1000 gives 80
            // s. A t of 0 with positive elapsed time gives infinity.
            return lastData.timestamp * d_tMax / lastData.t;
        }

        private synchronized void updateTS(TSData lastData)
        {
            String str = Integer.toString(d_tsData.isEmpty() ? 0 : d_tsData.lastElement().ts);
            if (d_tsMax != 0)
            {
                str += "/" + Integer.toString(d_tsMax);
            }
            d_labTS.setText(str);
        }

        private synchronized void updateRunTime(TSData lastData)
        {
            d_labRunTime.setText(formatTime(d_wallClock.curr()));
        }

        private synchronized void updateDT(TSData lastData)
        {
            d_labDt.setText(formatTime(lastData.dt));
        }

        private synchronized void updateSimTime(TSData lastData)
        {
            d_labSimTime.setText(formatTime(lastData.t));
        }

        /**
         * Picks the largest unit of which the value exceeds half: 7200 s gives "2.00 hrs", 50,000
         * s gives "0.58 days", and anything up to 1800 s stays in seconds.
         */
        private String formatTime(double ts)
        {
            final double YRS = 3.1556926E07;
            final double DAYS = 24.0 * 3600.0;
            final double HRS = 3600.0;

            String units;
            double value;

            if (ts > YRS / 2.0)
            {
                value = ts / YRS;
                units = "yrs";
            }
            else if (ts > DAYS / 2.0)
            {
                value = ts / DAYS;
                units = "days";
            }
            else if (ts > HRS / 2.0)
            {
                value = ts / HRS;
                units = "hrs";
            }
            else
            {
                value = ts;
                units = "s";
            }

            return T_FORMAT.format(value) + " " + units;
        }

        /**
         * Rebuilds the whole series from every kept record each time a step arrives.
         */
        private void updateGraphData()
        {
            assert d_tsData.size() > 0;

            double[] timeSteps = new double[d_tsData.size()];
            double[] logDT = new double[d_tsData.size()];

            double maxTS = -Double.MAX_VALUE;

            double minDT = Double.MAX_VALUE;
            double maxDT = -Double.MAX_VALUE;

            for (int i = 0; i < d_tsData.size(); ++i)
            {
                TSData ts = d_tsData.get(i);

                timeSteps[i] = ts.ts;
                // Dt values up to 1.01 are raised to 1.01, so every log is positive and the lower
                // bound stays at or above 0.
                logDT[i] = Math.log10(Math.max(1.01, ts.dt));

                maxTS = Math.max(maxTS, timeSteps[i]);

                minDT = Math.min(minDT, logDT[i]);
                maxDT = Math.max(maxDT, logDT[i]);
            }

            final double RANGE_DT_PAD = 0.2;
            // Pads the log range by 0.2 on each side, but never below 0.
            double minDTP = Math.max(0, minDT - RANGE_DT_PAD);
            double maxDTP = maxDT + RANGE_DT_PAD;

            final double RANGE_TS = 100;

            // Shows a 100-step window ending at the newest step: a maximum of 250 gives 150 to
            // 250, and a maximum of 40 gives 0 to 100.
            double minTSP = Math.max(maxTS - RANGE_TS, 0);
            double maxTSP = Math.max(maxTS, RANGE_TS);

            thunderheadeng.gui.Series series = new thunderheadeng.gui.Series(timeSteps, logDT, "Time Step Size", Color.BLUE, 14, 0, 2);

            d_graph.setAutoRangeX(false);
            d_graph.setAutoRangeY(false);
            d_graph.setRangeX(minTSP, maxTSP);
            d_graph.setRangeY(minDTP, maxDTP);
            d_graph.reset();
            d_graph.addSeries(series);

            d_graph.repaint();
        }

        @Override
        public synchronized void update(Observable o, Object arg)
        {
            // Each notification carries one output line as a String; this runs under the panel
            // lock shared with the timer listeners.
            String line = (String)arg;

            // Lines with these error or license phrases are copied to the log's stderr stream;
            // they can still match the later checks.
            if (line.contains("+++") || line.contains("EEEEE") ||
                    line.contains("STOP EXECUTION") || line.contains("LICENSE INVALID") ||
                    line.contains("Error checking out") || line.contains("does not support this product"))
            {
                d_log.println("stderr", line);
            }

            if (line.contains("END OF"))
            {
                d_log.println("stdout", line);
            }

            // isTSDataLine must run first: for the v4 reaction source it builds lineV4, which
            // replaces the raw line here.
            if (d_tsSource.isTSDataLine(line))
            {
                // use our own built line
                if(PetraPrefs.isT2React_v4 && d_tsSource instanceof ReactV3TSDataSource)
                    line = lineV4;
                TSData tsData = d_tsSource.parseTSData(line, d_wallClock);
                // Only parsed steps are logged, kept and graphed; a null from the source drops the
                // line.
                if (tsData != null)
                {
                    d_log.println("stdout", line);
                    addTS(tsData);
                    updateGraphData();
                }
            }
        }

        /**
         * Same all-asterisk test as the default source, but it counts in the frame's
         * d_overflowCount.
         */
        private boolean isOverflowed(String in)
        {
            String tmp = in.trim();
            for (int i = 0; i < tmp.length(); ++i)
            {
                if (tmp.charAt(i) != '*')
                {
                    return false;
                }
            }
            ++d_overflowCount;
            return true;
        }
    }
    //===========================================================================
    private static class ErrorPanelToughReact extends guiPanel
    {
        /**
         * Links to runlog.out in the output file's directory, whether or not that file exists, and
         * to the output file itself.
         */
        public ErrorPanelToughReact(File outFile)
        {
            File runlogFile = null;
            File parentDir = outFile.getParentFile();
            runlogFile = new File(parentDir, "runlog.out");
            String runlogFilename = runlogFile.getPath();
            String outputFilename = outFile.getPath();

            setLayout(new GridBagLayout());
            GridBagUtil.add(this, new guiLabel("Simulation Halted Prematurely"),
                    0, 0, 1, 1, 0, 0, 4, 0);
            GridBagUtil.add(this, new guiLabel("Click to view simulator log files:"),
                    0, 1, 1, 1, 0, 0, 12, 0);
            GridBagUtil.add(this, new guiLinkLabel(runlogFilename, runlogFile),
                    0, 2, 1, 1, 0, 0, 12, 0);
            GridBagUtil.add(this, new guiLinkLabel(outputFilename, outFile),
                    0, 3, 1, 1, 0, 0, 0, 0);

        }
    }
    //===========================================================================
    private static class Tough3FinishPanel extends guiPanel
    {
        /**
         * Shows the caller's message above a link to the output file.
         */
        public Tough3FinishPanel(File outFile, String message)
        {
            String outputFilename = outFile.getPath();

            setLayout(new GridBagLayout());
            GridBagUtil.add(this, new guiLabel(message),
                    0, 0, 1, 1, 0, 0, 4, 0);
            GridBagUtil.add(this, new guiLabel("Click to view output file:"),
                    0, 1, 1, 1, 0, 0, 4, 0);
            GridBagUtil.add(this, new guiLinkLabel(outputFilename, outFile),
                    0, 2, 1, 1, 0, 0, 0, 0);
        }
    }

    //===========================================================================
    private static class ErrorPanel extends guiPanel
    {
        /**
         * Failure panel with a single link to the output file.
         */
        public ErrorPanel(File outFile)
        {
            String outputFilename = outFile.getPath();

            setLayout(new GridBagLayout());
            GridBagUtil.add(this, new guiLabel("Simulation Halted Prematurely"),
                    0, 0, 1, 1, 0, 0, 4, 0);
            GridBagUtil.add(this, new guiLabel("Click to view output file:"),
                    0, 1, 1, 1, 0, 0, 4, 0);
            GridBagUtil.add(this, new guiLinkLabel(outputFilename, outFile),
                    0, 2, 1, 1, 0, 0, 0, 0);
        }
    }
}
