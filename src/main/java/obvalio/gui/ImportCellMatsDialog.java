/*
 * Imports gridded cell values into the open document by passing them through an external Windows
 * converter. The dialog collects one of three cell properties and a user XYZG text file. doSave
 * then runs a SwingWorker that does several steps in order. It writes the document's cells to a
 * mesh file in the project folder, plus an optional material lookup and a key=value control file.
 * It then runs Converter.exe and waits for it, reads the converter's output back into the
 * document, and moves that output over the mesh file. Steps that touch the document run on the
 * event thread through onEdt, while file and process work stay on the worker thread.
 */
package obvalio.gui;

import java.awt.GridBagLayout;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import obvalio.gui.modelview.DefaultModelView;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;

public class ImportCellMatsDialog extends guiDialog {

    /**
     * Each mode value is returned by getMode, and writeConverterInput, buildApplyOptionsFromMode
     * and nudgeDisplayTo each map it to their own setting.
     */
    public static final int MODE_MATERIALS = 0;
    public static final int MODE_PERMMOD   = 1;
    public static final int MODE_POROSITY  = 2;

    private final guiRadioButton d_rbMats     = new guiRadioButton("Materials");
    private final guiRadioButton d_rbPermMod  = new guiRadioButton("Perm. Mod");
    private final guiRadioButton d_rbPorosity = new guiRadioButton("Porosity");

    private final JTextField d_txtXyzg = new JTextField(22);
    private final JButton d_btnXyzg = new JButton("...");

    private final JButton d_btnSave = new JButton("Save");
    private final JButton d_btnSaveDisplay = new JButton("Save & Display");
    private final JButton d_btnClose = new JButton("Close");

    private static File s_lastDir = null;
    private final ToughDoc d_doc;
    private final DefaultModelView d_view;

    public ImportCellMatsDialog(JFrame parent, ToughDoc doc) {
        this(parent, doc, null);
    }

    public ImportCellMatsDialog(JFrame parent, ToughDoc doc, DefaultModelView view) {
        super(parent, "Import Cell Data", 0);
        d_doc = doc;
        d_view = view;

        // The group keeps the three buttons mutually exclusive, and Materials starts selected, so
        // getMode gives a real mode unless the selection is cleared.
        ButtonGroup bg = new ButtonGroup();
        bg.add(d_rbMats);
        bg.add(d_rbPermMod);
        bg.add(d_rbPorosity);
        d_rbMats.setSelected(true);

        guiPanel pane = getDialogPane();
        pane.setLayout(new GridBagLayout());
        int y = 0;

        GridBagUtil.add(pane, new guiLabel("Cell Property:"), 0, y++, 2, 1, 12, 12, 6, 12, 0, 0.0, 17.0);
        GridBagUtil.add(pane, d_rbMats,     0, y++, 2, 1,  0, 12, 0, 12, 0, 0.0, 17.0);
        GridBagUtil.add(pane, d_rbPermMod,  0, y++, 2, 1,  0, 12, 0, 12, 0, 0.0, 17.0);
        GridBagUtil.add(pane, d_rbPorosity, 0, y++, 2, 1,  0, 12, 0, 12, 0, 0.0, 17.0);

        GridBagUtil.add(pane, new JSeparator(), 0, y++, 2, 1, 12, 12, 12, 12, 0, 0.0, 17.0);
        GridBagUtil.add(pane, new guiLabel("XYZG text file:"), 0, y++, 2, 1, 0, 12, 6, 12, 0, 0.0, 17.0);

        guiPanel row = new guiPanel(new GridBagLayout());
        GridBagUtil.add(row, d_txtXyzg, 0, 0, 1, 1, 0, 0, 0, 6, 0, 0.0, 17.0);
        GridBagUtil.add(row, d_btnXyzg, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0.0, 17.0);
        GridBagUtil.add(pane, row, 0, y++, 2, 1, 0, 12, 0, 12, 0, 0.0, 17.0);

        guiPanel btns = new guiPanel(new GridBagLayout());
        GridBagUtil.add(btns, d_btnSave, 0, 0, 1, 1, 12, 12, 12, 6, 0, 0.0, 17.0);
        GridBagUtil.add(btns, d_btnSaveDisplay, 1, 0, 1, 1, 12, 6, 12, 6, 0, 0.0, 17.0);
        GridBagUtil.add(btns, d_btnClose, 2, 0, 1, 1, 12, 6, 12, 12, 0, 0.0, 17.0);
        GridBagUtil.add(pane, btns, 0, y++, 2, 1, 0, 12, 12, 12, 0, 0.0, 17.0);

        // The chooser opens in the folder of the current .sim file. With no saved project there is
        // no folder, so browsing is refused with a message.
        d_btnXyzg.addActionListener(e -> {
            File base = resolveProjectDir();
            if (base == null) {
                showInvalidEntryMessage(this, "Unable to locate the project folder (SIM not set).");
                return;
            }
            JFileChooser fc = new JFileChooser(base);
            fc.setCurrentDirectory(base);
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                d_txtXyzg.setText(fc.getSelectedFile().getAbsolutePath());
        });

        // Both buttons share doSave and differ only in the redraw flag, which decides whether the
        // display switches to the imported property after success.
        d_btnSave.addActionListener(e -> doSave(false));
        d_btnSaveDisplay.addActionListener(e -> doSave(true));
        d_btnClose.addActionListener(e -> dispose());
    }

    /**
     * Returns -1 only when none of the three is selected. writeConverterInput maps -1 to MATERIAL,
     * buildApplyOptionsFromMode to applying nothing, and nudgeDisplayTo to doing nothing.
     */
    public int getMode() {
        if (d_rbMats.isSelected())     return MODE_MATERIALS;
        if (d_rbPermMod.isSelected())  return MODE_PERMMOD;
        if (d_rbPorosity.isSelected()) return MODE_POROSITY;
        return -1;
    }

    /**
     * Blank or whitespace-only text gives null, which doSave reports as no file chosen.
     */
    public File getXyzgFile() {
        String p = d_txtXyzg.getText().trim();
        return p.isEmpty() ? null : new File(p);
    }

    /**
     * Validation and the confirmation run on the event thread before any file is touched. A
     * missing folder, a missing file or a No answer returns with nothing written.
     */
    private void doSave(boolean redraw) {
        File base = resolveProjectDir();
        if (base == null) {
            showInvalidEntryMessage(this, "Unable to locate the project folder (SIM not set).");
            return;
        }

        File xyzg = getXyzgFile();
        if (xyzg == null || !xyzg.isFile()) {
            showInvalidEntryMessage(this, "Please select an XYZG text file.");
            return;
        }

        int confirm = JOptionPane.showConfirmDialog(
                Application.getApp().getMainFrame(),
                "This operation will update the current project (.sim) file.\n" +
                "Changes are not reversible. Make a backup copy if needed.\n\n" +
                "Do you want to proceed?",
                "Update .sim Confirmation",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE
        );
        if (confirm != JOptionPane.YES_OPTION) return;

        // Controls are disabled before the worker starts and re-enabled in done, so a second save
        // cannot start while the converter runs.
        setUiBusy(true);
        new javax.swing.SwingWorker<Boolean,Void>() {
            // Set by whichever step ends the run and read in done to choose the message shown.
            private String userMsg = null;

            @Override protected Boolean doInBackground() {
                try {
                    // 1) Write ObvaLio_Mesh.xyz
                    File meshOut = new File(base, "ObvaLio_Mesh.xyz");
                    // onEdt runs writeMeshFile on the event thread and blocks this worker until it
                    // returns, so the document is read and any error dialog is shown there.
                    if (!onEdt(() -> writeMeshFile(meshOut))) {
                        userMsg = "Failed to write ObvaLio_Mesh.xyz before conversion.";
                        return false;
                    }

                    // 2) Optional Lookup.txt
                    if (d_rbMats.isSelected())
                        writeLookupFile(new File(base, "Lookup.txt"));

                    // 3) Sanitize XYZG and write Converter_Input.txt
                    File xyzgSan = sanitizeInPlace(xyzg);
                    // XYZG_FILE holds the sanitized path, so renaming must happen before the
                    // control file is written. The lookup must already exist too, because
                    // writeConverterInput names Lookup.txt only if it finds it.
                    File cin  = new File(base, "Converter_Input.txt");
                    File cout = new File(base, "Converter_Output.txt");
                    if (!writeConverterInput(cin, meshOut, xyzgSan, cout)) {
                        userMsg = "Failed to write Converter_Input.txt.";
                        return false;
                    }

                    // 4) Run converter (blocking, visible)
                    int rc = runConverterBlockingVisible(base);
                    // A non-zero code includes -1, which runConverterBlockingVisible returns after
                    // queuing its own dialog when the executable is missing or cannot be launched.
                    if (rc != 0) {
                        userMsg = "Converter exited with code " + rc + ".";
                        return false;
                    }
                    // A zero exit code alone is not enough; the output file must exist before it
                    // is parsed.
                    if (!cout.isFile()) {
                        userMsg = "Converter did not produce the expected output file.";
                        return false;
                    }

                    // 5) Apply Converter_Output.txt into the doc
                    if (!onEdt(() -> applyConverterOutput(cout, getMode()))) {
                        userMsg = "Converter output created, but failed to apply to the model.";
                        return false;
                    }

                    // 6) Use converter output as the new mesh source
                    if (!replaceMeshWith(cout, meshOut)) {
                        // This is reached only after the document has already changed. The
                        // document stays updated while the mesh file still holds the export made
                        // before the import.
                        userMsg = "Model updated, but failed to sync ObvaLio_Mesh.xyz with converter output.";
                        return false;
                    }

                    // 7) Final success message
                    if (redraw) {
                        // The display switch cannot fail this save: nudgeDisplayTo swallows its
                        // own errors, and the result of onEdt is ignored.
                        onEdt(() -> { nudgeDisplayTo(getMode()); return true; });
                        userMsg = "Saved and displayed: model updated from converter output.";
                    } else {
                        userMsg = "Saved: model updated from converter output.";
                    }
                    return true;

                } catch (Exception ex) {
                    // Any exception from a step, including one thrown through onEdt, ends the run
                    // with its message. Files already written by earlier steps stay on disk.
                    userMsg = "Save failed: " + ex.getMessage();
                    return false;
                }
            }

            // done runs on the event thread, so re-enabling controls and showing the summary
            // dialog happen there.
            @Override protected void done() {
                setUiBusy(false);
                try {
                    // get() throws here only if doInBackground ended with something other than an
                    // Exception or the wait was interrupted. Both cases go to the catch below.
                    boolean ok = get();
                    String text = (userMsg != null) ? userMsg : (ok ? "Done." : "Failed.");
                    JOptionPane.showMessageDialog(
                        Application.getApp().getMainFrame(),
                        text,
                        ok ? "Import" : "Error",
                        ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE
                    );
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(
                        Application.getApp().getMainFrame(),
                        "Save failed: " + e.getMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE
                    );
                }
            }
        }.execute();
    }

    /**
     * Runs the given step on the event thread and waits for its result.
     */
    private boolean onEdt(BooleanSupplier step) throws Exception {
        // A one-element array carries the result out of the lambda. invokeAndWait throws if called
        // on the event thread itself, so this is only for worker threads. An exception inside step
        // reaches the caller wrapped in InvocationTargetException.
        final boolean[] result = new boolean[1];
        SwingUtilities.invokeAndWait(() -> result[0] = step.getAsBoolean());
        return result[0];
    }

    private File projectDirOrLast() {
        File proj = resolveProjectDir();
        return (proj != null) ? proj : s_lastDir;
    }

    /**
     * Returns the parent folder of the .sim path held by the filename manager. Any exception, an
     * empty path, or a parent that is not an existing directory yields null, which callers treat
     * as no saved project.
     */
    private File resolveProjectDir() {
        try {
            String simPathStr = ObvaLio.instance().getFilenameManager()
                    .getFilename("sim", 2, 0);
            if (simPathStr == null || simPathStr.length() <= 0) return null;

            File simFile = new File(simPathStr);
            File dir = simFile.getParentFile();
            if (dir == null || !dir.isDirectory()) return null;

            return dir;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Writes one comma-separated row per cell, in cell-index order, under a fixed header; the
     * converter reads this as MESH_FILE. On any exception it shows a warning and returns false,
     * and the finally block closes the stream on both paths.
     */
    private boolean writeMeshFile(File out) {
        obvalio.mesh.IMesh mesh = d_doc.getMesh();
        PrintStream ps = null;
        try {
            ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(out)));
            ps.println("Cell Number,  Cell ID,  X,  Y,  Z, Volume Factor, Perm. Modifier, Porosity, Material, Active, Fixed, Cell Name");
            int ccount = mesh.getCellCount();
            for (int i = 0; i < ccount; i++) {
                obvalio.mesh.ICell c = mesh.getCell(i);
                // Row i starts with its 1-based number, so cell 0 begins with "1, " and then the
                // encoder's zero-padded ID for index 0.
                ps.print((i + 1) + ", ");
                ps.print(mesh.getEncoder().encodeWithZeros(i) + ", ");
                javax.vecmath.Point3d n = c.getNode();
                ps.print(n.x + ", "); ps.print(n.y + ", "); ps.print(n.z + ", ");
                obvalio.core.Attributes ca = d_doc.getAttributes(c);
                // Volume Factor
                ps.print(ca.getDouble("TOUGH_VolFactor") + ", ");
                // Perm. Modifier then Porosity
                ps.print(ca.getValue("TOUGH_PMX").getValue() + ", ");
                // Porosity is written only when TOUGH_PORX_FLAG is true. Otherwise the field is
                // left empty but its comma is still written, so each row keeps twelve columns,
                // e.g. "..., 1.0, , Sand, ...".
                ps.print((Boolean.TRUE.equals(ca.getBool("TOUGH_PORX_FLAG")) ? ca.getValue("TOUGH_PORX").getValue() + "" : "") + ", ");
                // Material
                obvalio.core.Attributes matAttrs = ca.getAttr("Material");
                if (matAttrs == null) matAttrs = ca.getAttr("Material");
                // A cell without a Material attribute set gets an empty material field.
                String mat = (matAttrs != null) ? matAttrs.getString("TOUGH_MATNAME") : "";
                ps.print(mat + ", ");
                // The rest
                ps.print(ca.getBool("Active") + ", ");
                ps.print(ca.getBool("TOUGH_FixedThermo") + ", ");
                // The cell name is the last column, so it has no trailing comma, and the row ends
                // with a bare "\n".
                ps.print(ca.getString("TOUGH_CellName"));
                ps.print("\n");
            }
            return true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                Application.getApp().getMainFrame(),
                "Unable to write ObvaLio_Mesh.xyz:\n" + ex.getMessage(),
                "File Error", JOptionPane.WARNING_MESSAGE
            );
            return false;
        } finally {
            if (ps != null) ps.close();
        }
    }

    /**
     * Writes one "code,name" line per named material for the converter's LOOKUP_FILE and returns
     * false when nothing was written. doSave ignores the result and relies on whether the file
     * exists.
     */
    private boolean writeLookupFile(File out) {
        try {
            java.util.List mats = d_doc.getMaterials();
            if (mats == null || mats.isEmpty()) {
                // Removing an old Lookup.txt matters because writeConverterInput passes any
                // Lookup.txt it finds. A file left from an earlier run would otherwise be sent
                // with materials the document no longer has.
                if (out.exists()) out.delete();
                return false;
            }
            int written = 0;
            try (PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(out)))) {
                for (Object o : mats) {
                    obvalio.core.Attributes a = (obvalio.core.Attributes)o;
                    // A material without TOUGH_MATCODE gets code 0.0. Codes print as doubles, so
                    // code 3 with name "Fine Sand" becomes "3.0,Fine_Sand".
                    double id   = a.isDefined("TOUGH_MATCODE") ? a.getDouble("TOUGH_MATCODE").doubleValue() : 0.0;
                    String name = a.getString("TOUGH_MATNAME");
                    if (name != null) name = name.replaceAll("\\s+", "_");
                    // Null or empty names are skipped and not counted, so a list of only unnamed
                    // materials ends with the file deleted.
                    if (name == null || name.length() <= 0) continue;
                    ps.println(id + "," + name);
                    written++;
                }
            }
            if (written == 0) { out.delete(); return false; }
            return true;
        } catch (Throwable t) { return false; }
    }

    /**
     * Moves src over dest, replacing it. If the atomic move fails, for example when the file
     * system cannot move atomically, the fallback copies and then tries to delete the source. A
     * failed delete still counts as success and leaves both files in place.
     */
    private boolean replaceMeshWith(File src, File dest) {
        try {
            Files.move(src.toPath(), dest.toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (Exception e) {
            try {
                // Fallback: copy+delete without ATOMIC_MOVE
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                try { Files.deleteIfExists(src.toPath()); } catch (Exception ignore) {}
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    /**
     * Renames the file itself, turning each whitespace run in the file name (not in its
     * directories) into "_": "my  data.txt" becomes "my_data.txt". A file already using that name
     * is left untouched and the original file is returned. If both the move and renameTo fail, the
     * original file is returned.
     */
    private File sanitizeInPlace(File in) {
        String name = in.getName();
        String san  = name.replaceAll("\\s+", "_");
        // Nothing is renamed when the name contains no whitespace.
        if (san.equals(name)) return in;
        File out = new File(in.getParentFile(), san);
        if (out.exists()) return in;
        try {
            Files.move(in.toPath(), out.toPath());
            return out;
        } catch (Exception e) {
            if (in.renameTo(out)) return out;
            return in;
        }
    }

    /**
     * Writes the converter's key=value control file. REPLACE names the property to overwrite, and
     * an unexpected mode falls back to MATERIAL. LOOKUP_FILE is added only in Materials mode and
     * only when Lookup.txt exists beside the control file in the project folder. Any write failure
     * returns false.
     */
    private boolean writeConverterInput(File in, File mesh, File xyzg, File out) {
        String replaceToken;
        switch (getMode()) {
            case MODE_MATERIALS: replaceToken = "MATERIAL"; break;
            case MODE_PERMMOD:   replaceToken = "PERM";     break;
            case MODE_POROSITY:  replaceToken = "POROSITY"; break;
            default:             replaceToken = "MATERIAL";
        }
        try (PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(in)))) {
            ps.println("LAUNCH=XYZG_To_ObvaLio");
            ps.println("XYZG_FILE=" + xyzg.getAbsolutePath());
            ps.println("MESH_FILE=" + mesh.getAbsolutePath());
            ps.println("REPLACE=" + replaceToken);
            if (d_rbMats.isSelected()) {
                File lookup = new File(in.getParentFile(), "Lookup.txt");
                if (lookup.isFile()) ps.println("LOOKUP_FILE=" + lookup.getAbsolutePath());
            }
            ps.println("OUTPUT=" + out.getAbsolutePath());
            ps.println("STAY_OPEN=0");
            ps.println("DISPLAY=0");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the converter's install folder. It first reads the InstallDir value of a registry key
     * through reg.exe. If that fails it tries the 64-bit Program Files variable, then the generic
     * one, then a fixed drive path. It never returns null, but the folder may not exist, so the
     * caller checks for the executable.
     */
    private static File resolveInstallDir() {
        // 1) Try registry (HKLM)
        try {
            final Process p = new ProcessBuilder(
                    "reg", "query", "HKLM\\Software\\RockWare\\ObvaLio", "/v", "InstallDir")
                    .redirectErrorStream(true)
                    .start();

            // The \A delimiter makes next() return the whole output as one token. The output is
            // read before waitFor, so the child cannot stall on a full pipe.
            try (Scanner s = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                String out = s.hasNext() ? s.next() : "";
                p.waitFor();

                for (String line : out.split("\\R")) {
                    line = line.trim();
                    if (line.startsWith("InstallDir")) {
                        // Last column (separated by two or more spaces) is the value
                        String[] tok = line.split("\\s{2,}");
                        String val = tok[tok.length - 1].trim();
                        if (!val.isEmpty()) {
                            return new File(val);
                        }
                    }
                }
            }
        } catch (Exception ignore) { /* fall through to default location */ }

        // 2) Fallback: default install location under Program Files
        String pf = System.getenv("ProgramW6432");
        // ProgramW6432 gives the 64-bit Program Files folder even when the JVM is 32-bit, which is
        // why it is tried before ProgramFiles.
        if (pf == null || pf.isEmpty()) pf = System.getenv("ProgramFiles");
        if (pf == null || pf.isEmpty()) pf = "C:\\Program Files";
        return new File(pf, "ObvaLio 2025");
    }

    /**
     * Runs the converter on the control file in the project folder and blocks the worker thread
     * until cmd.exe exits, then returns its exit code. It returns -1 when the executable is
     * missing or launching fails. Both -1 cases queue a dialog with invokeLater because this code
     * runs off the event thread.
     */
    private int runConverterBlockingVisible(File baseDir) {
        final String inputPath = new File(baseDir, "Converter_Input.txt").getAbsolutePath();

        // Resolve InstallDir from registry, fall back to default location
        final File installDir = resolveInstallDir();
        final File converterExe = new File(installDir, "Converter.exe");
        if (!converterExe.isFile()) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
                    "Converter.exe not found in:\n" + installDir.getAbsolutePath()
                    + "\n(InstallDir resolution failed or MSI didn\u00e2\u20ac\u2122t place the file)",
                    "Converter", JOptionPane.WARNING_MESSAGE));
            return -1;
        }

        try {
            // START /WAIT opens the converter in its own console and waits for it to finish
            final String cmdline =
                    "start \"Converter\" /WAIT \"" + converterExe.getAbsolutePath() + "\" \"" + inputPath + "\"";

            ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/C", cmdline);
            // All file paths given to the converter are absolute, so they do not depend on this
            // working directory.
            pb.directory(installDir); // run from the install directory

            final File log = new File(baseDir, "converter_run.log");
            pb.redirectErrorStream(true);
            // Output from cmd.exe is appended to converter_run.log in the project folder, so logs
            // from repeated runs accumulate there.
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(log));

            System.out.println("Launching: " + converterExe.getAbsolutePath() +
                    " | arg=" + inputPath +
                    " | cwd(INSTALLDIR)=" + installDir.getAbsolutePath());

            Process p = pb.start();

            // Send a newline to the child's stdin, then close it
            try (java.io.OutputStream os = p.getOutputStream()) {
                // Closing stdin after the newline means a read of input gets one line and then end
                // of stream instead of waiting.
                os.write("\r\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
                os.flush();
            }

            return p.waitFor();
        } catch (Exception e) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this,
                    "Failed to launch Converter.exe:\n" + e.getMessage(),
                    "Converter Error", JOptionPane.ERROR_MESSAGE));
            return -1;
        }
    }

    /**
     * Parses the converter output into the application's current document, not d_doc, applying
     * only the column chosen by mode. It then marks the document modified and refreshes its views.
     * It runs on the event thread through onEdt, and a failure shows an error dialog and returns
     * false.
     */
    private boolean applyConverterOutput(File coutTxt, int mode) {
        boolean[] apply = buildApplyOptionsFromMode(mode);
        ToughDoc doc = (ToughDoc) Application.getApp().getDocument();
        try {
            GeoModelReader reader = new GeoModelReader(coutTxt, doc, apply);
            reader.parseAndApply();
            doc.setModified();
            doc.updateViews();
            return true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                Application.getApp().getMainFrame(),
                "Failed to apply converter output:\n" + ex.getMessage(),
                "Import", JOptionPane.ERROR_MESSAGE
            );
            return false;
        }
    }

    /**
     * In GeoModelReader's column order (volume, PMX, PORX, material, active, fixed, name), so only
     * the chosen property is applied; -1 gives all false.
     */
    private boolean[] buildApplyOptionsFromMode(int mode) {
        // For mode 1 (Perm. Mod) this gives {false, true, false, false, false, false, false}.
        return new boolean[] {
            false,
            (mode == MODE_PERMMOD),
            (mode == MODE_POROSITY),
            (mode == MODE_MATERIALS),
            false, false, false
        };
    }

    /**
     * Tries each display name in order and stops at the first one selectColorByDisplayName
     * accepts. If none match, the view's color sources are listed. Unknown modes return early, and
     * every Throwable is swallowed so display trouble never changes the import's outcome.
     */
    private void nudgeDisplayTo(int mode) {
        String[] candidates;
        switch (mode) {
            case MODE_MATERIALS:
                candidates = new String[]{ "Material", "Material Name", "MAT" };
                break;
            case MODE_PERMMOD:
                candidates = new String[]{ "Permeability Factor", "Perm. Mod", "Permeability Modifier", "PMX" };
                break;
            case MODE_POROSITY:
                candidates = new String[]{ "Porosity", "POR" };
                break;
            default:
                return;
        }
        try {
            DefaultModelView v = DefaultModelView.getActive();
            if (v != null) {
                boolean ok = false;
                for (String label : candidates)
                    if (v.selectColorByDisplayName(label)) { ok = true; break; }
                if (!ok) v.debugListColorSources();
            }
            Application.getApp().getDocument().updateViews();
        } catch (Throwable t) {}
    }

    /**
     * Toggles every input and button together with the wait cursor. It is called with true before
     * the worker starts and with false in done.
     */
    private void setUiBusy(boolean busy) {
        d_btnSave.setEnabled(!busy);
        d_btnSaveDisplay.setEnabled(!busy);
        d_btnClose.setEnabled(!busy);
        d_btnXyzg.setEnabled(!busy);
        d_txtXyzg.setEnabled(!busy);
        d_rbMats.setEnabled(!busy);
        d_rbPermMod.setEnabled(!busy);
        d_rbPorosity.setEnabled(!busy);
        setCursor(busy ? java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR)
                       : java.awt.Cursor.getDefaultCursor());
    }
    
}
