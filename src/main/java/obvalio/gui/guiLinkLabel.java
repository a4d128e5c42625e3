/*
 * Label that looks like a hyperlink to a local file: it draws an underline and shows a hand cursor
 * while hovered. On click it launches notepad with the file's path if the file is a readable
 * regular file. A mouse listener switches the text colour between the normal, hover and active
 * constants, and remembers which colour to restore when the pointer leaves.
 */
package obvalio.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import thunderheadeng.gui.guiLabel;

/* ------------------------ guiLinkLabel ------------------------ */
public class guiLinkLabel extends guiLabel
{
    private final File d_file;
    
    /**
     * All three colours are Color.BLUE, so hovering and clicking change only the cursor, not the
     * text colour.
     */
    private final Color  COLOR_NORMAL = Color.BLUE;
	private final Color  COLOR_HOVER = Color.BLUE;
	private final Color  COLOR_ACTIVE = COLOR_NORMAL;
	
    private Color mouseOutDefault;
    
	public guiLinkLabel(String text, File file)
	{
		super(text);
		addMouseListener(new MyMouseListener());
        setForeground(COLOR_NORMAL);
		mouseOutDefault = COLOR_NORMAL;
		setSize((int)getPreferredSize().getWidth(),
				(int)getPreferredSize().getHeight());
		setOpaque(true);
		d_file = file;
	}
	
    // Draws the label with an underline.
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // The underline spans the preferred width, not the current width, inset 2 pixels at each
        // end: a preferred width of 80 gives a line from x=2 to x=78 on the bottom pixel row.
        g.drawLine(2, getHeight()-1, (int)getPreferredSize().getWidth()-2,
                   getHeight()-1);
    }
    

    // =================== mouse listener inner class ===================
	
    private class MyMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent e) {
            guiLinkLabel.this.setForeground(COLOR_ACTIVE);
            // After a click, the active colour also becomes the one restored on mouse exit.
            mouseOutDefault = COLOR_ACTIVE;

            if (d_file.isFile() && d_file.canRead())
            {
                // The path is wrapped in double quotes before being appended to the command;
                // launch failures are only printed.
                String path = "\"" + d_file.getPath() + "\"";
                try
                {
                    Runtime.getRuntime().exec("notepad " + path);
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }
        public void mouseReleased(MouseEvent e) { }
        public void mousePressed(MouseEvent e) { mouseOutDefault = COLOR_ACTIVE; }
        public void mouseEntered(MouseEvent e)
        {
            guiLinkLabel.this.setForeground(COLOR_HOVER);
            Cursor c = guiLinkLabel.this.getCursor();
            guiLinkLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        public void mouseExited(MouseEvent e)
        {
            guiLinkLabel.this.setForeground(mouseOutDefault);
            Cursor c = guiLinkLabel.this.getCursor();
            guiLinkLabel.this.setCursor(Cursor.getDefaultCursor());
        }
    }
}
