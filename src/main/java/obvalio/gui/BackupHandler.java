/*
 * Writes the current document to a backup file on the Swing event thread, blocking the caller
 * until the write ends and rethrowing any failure on the caller's thread.
 */
package obvalio.gui;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import thunderheadeng.gui.ModelBackup;

//===================================================================================
public class BackupHandler implements ModelBackup.IHandler {

  /****************************
   * ModelBackup.IHandler  Implementation
   ****************************/

  //-----------------------------------------------------------------------------------
  @Override
  public void save(final File file) throws Exception {
    // A one-slot array lets the anonymous Runnable hand its exception back, since run cannot throw
    // checked exceptions or assign a captured local.
    final Exception[] exp = new Exception[1];
    exp[0] = null;

    Runnable run = new Runnable() {
      @Override
      public void run() {
        try {
          // Get the current document data
          ObvaLioDoc doc = ObvaLio.getApp().document();
          ObvaLioIo.save(file, doc, ObvaLio.getApp().getSimulatorMode());
        } catch (Exception ex) {
          exp[0] = ex;
        } catch (Throwable ex) {
          // Non-Exception throwables are wrapped so that the single Exception slot can carry them.
          exp[0] = new IOException(ex);
        }
      }
    };

    // invokeAndWait throws when it is called from the event thread itself, so in that case the
    // Runnable runs inline.
    if (EventQueue.isDispatchThread()) {
      run.run();
    } else {
      EventQueue.invokeAndWait(run);
    }
    if (exp[0] != null) {
      throw exp[0];
    }
  }

}
