// Stand-in for thunderheadeng.gui.colorscheme.ColorChangedEvent (library absent): written from its callers in obvalio.
package thunderheadeng.gui.colorscheme;

import java.util.EventObject;

/** Sent by a ColorMgr when its current colors change. */
public class ColorChangedEvent extends EventObject {

    public ColorChangedEvent(ColorMgr source) {
        super(source);
    }
}
