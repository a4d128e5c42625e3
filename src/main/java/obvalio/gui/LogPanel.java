/*
 * A read-only, scrolling log view that appends lines styled as stdout (black) or stderr (red) and
 * keeps at most 200 of them. println may be called from any thread, because off-thread calls are
 * re-posted to the Swing event thread. The text pane starts with its own empty document, and the
 * shared document is swapped in on the first println or paint. The word-wrap flag decides whether
 * the inner pane follows the viewport width or scrolls horizontally.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import thunderheadeng.gui.guiPanel;

public class LogPanel extends guiPanel
{
	public static final String STYLE_STDOUT = "stdout";
	public static final String STYLE_STDERR = "stderr";

	private final JTextPane       d_textPane;
	private final StyledDocument  d_doc;
	
	private boolean               d_wordWrap = false;
	/**
	 * Counts println calls currently held in the document, which drives the 200-line trim.
	 */
	private int                   d_lines = 0;
	private boolean               d_dirty = true;
	
	public LogPanel()
	{
		d_textPane = new TextPane();
		d_doc = new DefaultStyledDocument();

		Style style = d_doc.addStyle(STYLE_STDOUT, null);
		StyleConstants.setForeground(style, Color.BLACK);

		style = d_doc.addStyle(STYLE_STDERR, null);
		StyleConstants.setForeground(style, Color.RED);

		JScrollPane scrollPane = new JScrollPane(d_textPane);
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
		scrollPane.setPreferredSize(new Dimension(10, 200));

		add(scrollPane, BorderLayout.CENTER);
	}

	public boolean getWordWrap() { return d_wordWrap; }
	
	public void setWordWrap(boolean yesno)
	{ d_wordWrap = yesno; }
	
	public void println(final String style, final String text)
	{
		// Swing documents are changed only on the event thread, so this call re-posts itself and
		// returns; lines still arrive in the order they were posted.
		if (!SwingUtilities.isEventDispatchThread())
		{
			EventQueue.invokeLater(
				new Runnable()
				{
					public void run()
					{ println(style, text); }
				});
			return;
		}
		
        assert SwingUtilities.isEventDispatchThread();
		Style s = d_doc.getStyle(style);
		
		try
		{
			d_doc.insertString(d_doc.getLength(), text + "\n", s);
			d_lines++;

			// Keep at most 200 lines by dropping the oldest one.
			if (200 < d_lines)
			{
				// The whole text is fetched to find the first newline; removing through index+1
				// drops the oldest line together with its newline.
				String content = d_doc.getText(0, d_doc.getLength());
				int index = content.indexOf('\n');

				d_doc.remove(0, index+1);
				d_lines--;
			}

			// The pane was built with its own empty document, so the shared one is installed on
			// first use.
			if (d_textPane.getDocument() != d_doc)
			{
				d_textPane.setDocument(d_doc);
			}
			// Moving the caret to the end keeps the newest line scrolled into view.
			d_textPane.setCaretPosition(d_doc.getLength());
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
	}
	
	public void paint(Graphics g)
	{
		// This also installs the document when painting happens before any line has been printed.
		if (d_textPane.getDocument() != d_doc)
		{
			d_textPane.setDocument(d_doc);
			d_textPane.setCaretPosition(d_doc.getLength());
		}
		
		super.paint(g);
	}
	
	private class TextPane extends JTextPane
	{
		public TextPane()
		{
			setEditable(false);
			setFont(Font.decode("Lucida Console-plain-12"));
			setDocument(new DefaultStyledDocument());
		}

		// Size to at least the parent's width unless word wrap is on.
		public void setSize(Dimension d)
		{
			// With wrap off, the pane is never narrower than its parent, and wider text scrolls
			// horizontally instead.
			if (!d_wordWrap && d.width < getParent().getSize().width)
			{
				d.width = getParent().getSize().width;
			}
			super.setSize(d);
		}
		
		public boolean getScrollableTracksViewportWidth()
		{ return (d_wordWrap && super.getScrollableTracksViewportWidth()); }
	}
}
