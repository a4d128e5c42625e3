package obvalio.gui;

import java.awt.Component;

import thunderheadeng.gui.WarningDlg;
import thunderheadeng.util.WarningReport;

/**
 * Takes its column types and headings from ImportWarning, so the report's columns stay in step
 * with that class.
 */
public class ImportWarningReport extends WarningReport<ImportWarning> {

    public ImportWarningReport() {
        super(ImportWarning.class,
              ImportWarning.getWarningInfoTypes(),
              ImportWarning.getWarningInfoDescriptions(),
              0);
    }

    /** showInConsole=true prints the warnings to the console; false shows them in a dialog. Returns false if there are none. */
    public boolean showWarnings(Component parentComponent, boolean showInConsole) {
        if (isEmpty()) return false;

        if (!showInConsole) {
            final WarningDlg dlg = WarningDlg.create(parentComponent, "Import Summary", "ObvaLio Import Summary", this);
            // This blocks until the user closes the dialog.
            dlg.doModal();
        } else {
            System.out.println("Warnings:\n" + prepareReport());
        }
        return true;
    }
}
