// Stand-in for thunderheadeng.gui.guiSeparator (library absent): written from its callers in obvalio.
package thunderheadeng.gui;

import javax.swing.JSeparator;

public class guiSeparator extends JSeparator {
}
