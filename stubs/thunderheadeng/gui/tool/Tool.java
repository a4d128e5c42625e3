// Stand-in for thunderheadeng.gui.tool.Tool (library absent): written from its callers in obvalio.
package thunderheadeng.gui.tool;

import java.awt.Graphics;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * A mouse/keyboard tool of a drawing surface. While it is the ToolManager's current tool it
 * receives the surface's input events.
 */
public interface Tool extends MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

    void activate();

    void deactivate();

    /** Draws the tool's feedback over the surface. */
    void paint(Graphics g);
}
