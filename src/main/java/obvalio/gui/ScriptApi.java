/*
 * Reads a whole script file, then runs each non-blank, non-comment line as a command. Each command
 * runs synchronously on the Swing event thread through invokeAndWait, because the commands drive
 * documents, views and actions. runCommand maps the first word, in any case, to a call on the
 * application and returns a status code. runScript stops at the first status other than OK and
 * prints the file, the 1-based line number and the text of that line.
 */
package obvalio.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

import obvalio.gui.modelview.DefaultModelView;
import obvalio.gui.modelview.IModelView;

import thunderheadeng.util.TeciProps;

/**
 * The "-script FILE" mode: runs the file's commands, one per line, against the program. Blank
 * lines and lines starting with '#' are skipped. Commands:
 * <pre>
 * open FILE              open a model
 * save [FILE]            save the model (to FILE)
 * pref KEY VALUE         set a preference
 * color NAME             colour the cells by the property of that display name
 * screenshot FILE [N]    save an image of the model view, N times the window size
 * cornerpoints [single]  write the corner-point file of a rectangular mesh
 * run | runmpi           start the simulator (TOUGH2-MP for runmpi)
 * </pre>
 * The first failing line ends the script; its cause goes to standard error.
 */
public class ScriptApi
{
    /**
     * Exit statuses: OK when every line ran, ERR_READ when the file could not be read, ERR_SYNTAX
     * for an unknown command or missing arguments, ERR_FAILED when a command ran but failed or
     * threw.
     */
    public static final int OK = 0;
    public static final int ERR_READ = 1;
    public static final int ERR_SYNTAX = 2;
    public static final int ERR_FAILED = 3;

    /** Runs the script and returns OK or the error code of the first failing line. */
    public static int runScript(ObvaLio app, String path)
    {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path));
        } catch (IOException e) {
            System.err.println("Unable to read script " + path + ": " + e.getLocalizedMessage());
            return ERR_READ;
        }
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Words are split on any run of whitespace, so arguments such as file names cannot
            // contain spaces.
            String[] words = line.split("\\s+");
            // A one-element array lets the lambda hand its result back, since a lambda cannot
            // assign a local variable.
            int[] err = { OK };
            try {
                SwingUtilities.invokeAndWait(() -> err[0] = runCommand(app, words));
            } catch (Exception e) {
                // invokeAndWait wraps an exception thrown by the command in
                // InvocationTargetException, so the cause is printed; an exception from a
                // screenshot count that is not a number lands here as ERR_FAILED.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.err.println(cause);
                err[0] = ERR_FAILED;
            }
            if (err[0] != OK) {
                System.err.printf("Script %s, line %d: %s%n", path, n + 1, line);
                return err[0];
            }
        }
        return OK;
    }

    private static int runCommand(ObvaLio app, String[] w)
    {
        // The second word is the main argument; most commands ignore any words after it.
        String arg = w.length > 1 ? w[1] : null;
        switch (w[0].toLowerCase()) {
        case "open":
            if (arg == null) return ERR_SYNTAX;
            return Actions.openFile(app, arg) ? OK : ERR_FAILED;
        case "save":
            return (arg == null ? Actions.save() : Actions.save(arg)) ? OK : ERR_FAILED;
        case "pref":
            // Exactly three words are needed, so a preference value cannot contain spaces.
            if (w.length != 3) return ERR_SYNTAX;
            TeciProps p = new TeciProps();
            p.setProperty(w[1], w[2]);
            ObvaLio.setPrefs(p);
            return OK;
        case "color":
            if (arg == null) return ERR_SYNTAX;
            Optional<DefaultModelView> view = app.getDocument().getView(DefaultModelView.class);
            return view.isPresent() && view.get().selectColorByDisplayName(arg) ? OK : ERR_FAILED;
        case "screenshot":
            if (arg == null) return ERR_SYNTAX;
            Optional<IModelView> mv = app.getDocument().getView(IModelView.class);
            if (!mv.isPresent()) return ERR_FAILED;
            // The optional third word multiplies the window size; it defaults to 1.
            mv.get().takeScreenshot(arg, w.length > 2 ? Integer.parseInt(w[2]) : 1);
            return OK;
        case "cornerpoints":
            // Corner points are written only when a mesh exists and ObvaLioDoc reports it as
            // rectangular; otherwise the line fails.
            if (app.getDocument().getMesh() == null || !ObvaLioDoc.isMeshRect()) return ERR_FAILED;
            ActionsTough.writeCornerPoints("single".equals(arg), true);
            return OK;
        case "run":
            // Starting a run always reports OK; whether the simulator succeeds is not checked
            // here.
            app.getRunAction().run();
            return OK;
        case "runmpi":
            app.getRunMpiAction().run();
            return OK;
        default:
            return ERR_SYNTAX;
        }
    }
}
