// Stand-in for de.caff.dxf.file.DxfException (library absent): written from its callers in obvalio.
package de.caff.dxf.file;

public class DxfException extends Exception {
    public DxfException(String msg) {
        super(msg);
    }

    public DxfException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
