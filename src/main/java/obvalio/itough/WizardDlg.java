/*
 * Runs a modal wizard that shows one card at a time between a gradient title banner and a
 * Back/Next/Finish/Cancel bar, with all cards sharing one data object of type T. Next validates
 * the current card, saves it into that object, pushes it on a history stack and loads the card it
 * names as next; Back pops the stack and reloads that card. The dialog observes the current card
 * and recomputes which buttons are enabled whenever it notifies. Call init with the data before
 * doModal, which blocks until Finish or Cancel hides the dialog and then returns FINISH or CANCEL.
 */
package obvalio.itough;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiSeparator;

public class WizardDlg<T> extends JDialog implements Observer
{
	// doModal return codes
	public static final int FINISH = 1;
	/**
	 * Also the result when the window is closed some other way, because doModal presets it before
	 * showing.
	 */
	public static final int CANCEL = 8;
	
	/**
	 * Cards left through Next, most recent on top; Back is enabled only while this is non-empty.
	 */
	private Stack<AWizardCard> d_prevCards;
	private AWizardCard<T> d_card;
	
	private TopBanner d_banner;
	private ButtonBar d_buttonBar;
	
	/**
	 * Applied as the first card's preferred size, which pack() uses when sizing the dialog.
	 */
	private int d_cardWid;
	private int d_cardHt;
	private T d_data;
	/**
	 * Stays -1 until doModal runs.
	 */
	private int d_status;
	
	public WizardDlg( JFrame owner, AWizardCard<T> firstCard, int cardWid, int cardHt )
	{
		super( owner, true );
		
		d_cardWid = cardWid;
		d_cardHt = cardHt;
		
		d_prevCards = new Stack<AWizardCard>();
		d_card = firstCard;
		d_card.setPreferredSize( new Dimension(d_cardWid,d_cardHt) );
		d_data = null;
		d_status = -1;
		
		d_banner = new TopBanner();
		d_buttonBar = new ButtonBar();
		
		Container cpane = getContentPane();
		cpane.setLayout( new GridBagLayout() );
		
		guiSeparator sep0 = new guiSeparator();
		guiSeparator sep1 = new guiSeparator();
		
		// Rows 0 to 4 from top to bottom; only the card in row 2 has weights, so it takes any
		// extra space, and switchTo puts each new card back into that row.
		GridBagUtil.add( cpane, d_banner, 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0. );
		GridBagUtil.add( cpane, sep0, 0, 1, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0. );
		GridBagUtil.add( cpane, d_card, 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1., 1. );
		GridBagUtil.add( cpane, sep1, 0, 3, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0. );
		GridBagUtil.add( cpane, d_buttonBar, 0, 4, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 0., 0. );
		
		d_banner.setTitle( d_card.getTitle() );
		d_banner.setSubTitle( d_card.getSubTitle() );
		
		// Sets the buttons for the first card before observing it, so they are correct even if the
		// card never notifies.
		updateButtons();
		d_card.addObserver( this );
	}
	
	public T getData()
	{
		return d_data;
	}
	
	/**
	 * For a modal dialog setVisible(true) blocks until finish or cancel calls setVisible(false),
	 * so d_status is read only after the user has chosen.
	 */
	public int doModal()
	{
		d_status = CANCEL;
		
		pack();
		setLocationRelativeTo( getParent() );
		setVisible( true );
		
		return d_status;
	}
	
	/**
	 * Every card reads from and writes to this object; until init is called d_data is null.
	 */
	public void init( T data )
	{
		d_data = data;
		d_card.initFrom( d_data );
	}
	
	private void switchTo( AWizardCard card )
	{
		Container cpane = getContentPane();
		
		// update the cards
		cpane.remove( d_card );
		GridBagUtil.add( cpane, card, 0, 2, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, 1., 1. );
		// validate re-lays out the container after the swap; without it the new card would not be
		// sized or placed.
		cpane.validate();
		cpane.repaint();
		
		// update the title and subtitle
		d_banner.setTitle( card.getTitle() );
		d_banner.setSubTitle( card.getSubTitle() );
		
		// init the card
		d_card.removeObserver( this );
		d_card = card;
		// The card is loaded from the shared data each time it is shown, including when Back
		// returns to it.
		d_card.initFrom( d_data );
		d_card.addObserver( this );
		
		updateButtons();
	}
	
	/**
	 * The current card's edits are not saved; the popped card shows what was saved into d_data
	 * when it was left.
	 */
	public void back()
	{
		switchTo( d_prevCards.pop() );
	}
	
	/**
	 * Nothing changes if validation fails; the current card is saved before it is pushed, so
	 * returning to it shows those values.
	 */
	public void next()
	{
		if( d_card.validateData(true,true) )
		{
			d_card.saveTo( d_data );
			d_prevCards.push( d_card );
			switchTo( d_card.getNext() );
		}
	}
	
	/**
	 * Saves the current card and hides the dialog, which returns doModal with FINISH.
	 */
	public void finish()
	{
		if( d_card.validateData(true,true) )
		{
			d_card.saveTo( d_data );
			d_status = FINISH;
			setVisible( false );
		}
	}
	
	public void cancel()
	{
		d_status = CANCEL;
		setVisible( false );
	}
	
	public void update( Observable o, Object arg )
	{
		updateButtons();
	}
	
	/**
	 * Back depends only on the history; the other three buttons ask the current card with a
	 * separate action code each.
	 */
	private void updateButtons()
	{
		d_buttonBar.back.setEnabled( !d_prevCards.isEmpty() );
		d_buttonBar.next.setEnabled( d_card.isActionEnabled(1) );
		d_buttonBar.finish.setEnabled( d_card.isActionEnabled(4) );
		d_buttonBar.cancel.setEnabled( d_card.isActionEnabled(0) );
	}
	
	public void setBannerIcon( Icon icon )
	{
		d_banner.setIcon( icon );
	}
	
	/**
	 * Paints a horizontal gradient with the title, the subtitle below and to the right of it, and
	 * an optional icon at the right.
	 */
	private static class TopBanner extends guiPanel
	{
		private String d_title;
		private String d_subTitle;
		private Icon d_icon;
		private Paint d_gradient;
	
		public TopBanner()
		{
			// The gradient ends at x=594, the banner's preferred width, so at that width it runs
			// from white at the left edge to light blue at the right.
			d_gradient = new GradientPaint( 0, 0, Color.WHITE, 594, 0, new Color(.61f, .76f, .93f) );
			setPreferredSize( new Dimension(594,59) );
			
			d_title = null;
			d_subTitle = null;
			d_icon = null;
		}
			
		public void setTitle( String title )
		{
			d_title = title;
		}
		
		public void setSubTitle( String subTitle )
		{
			d_subTitle = subTitle;
		}
		
		public void setIcon( Icon icon )
		{
			d_icon = icon;
		}
		
		public void paintComponent( Graphics g )
		{
			super.paintComponent( g );
			
			Graphics2D g2 = (Graphics2D)g;
			
			g2.setPaint( d_gradient );
			g2.fillRect( 0, 0, getWidth(), getHeight() );
			
			if( d_icon != null )
			{
				int w = d_icon.getIconWidth();
				int h = d_icon.getIconHeight();
				
				// Centers the icon vertically, e.g. height 59 and a 32-pixel icon give a 13-pixel
				// border used for both top and right margin; an icon at least as tall as the
				// banner gives a border of zero or less, so the right margin falls back to 8.
				int borderSz = (getHeight()-h)/2;
				int x = getWidth() - ((borderSz>0)?borderSz:8) - w;
				int y = borderSz;
				
				d_icon.paintIcon( this, g2, x, y );
			}
			
			g2.setFont( getFont() );
			// Text offsets scale with the font by using the size of "M".
			Rectangle2D rect = g2.getFontMetrics().getStringBounds( "M", g2 );
			
			g2.setColor( Color.BLACK );
			// With an "M" 10 wide and 16 high, the title baseline is at (20, 24) and the subtitle
			// at (40, 44).
			int x = ((int)rect.getWidth())*2;
			int y = ((int)rect.getHeight())*3/2;
			g2.setFont( getFont().deriveFont(Font.BOLD) );
			g2.drawString( d_title, x, y );
			
			x += ((int)rect.getWidth())*2;
			y += ((int)rect.getHeight())*5/4;
			g2.setFont( getFont() );
			g2.drawString( d_subTitle, x, y );
		}
	}
	
	/**
	 * An inner, non-static class so its buttons can call the enclosing dialog's back, next, finish
	 * and cancel.
	 */
	private class ButtonBar extends guiPanel implements ActionListener
	{
		private final JButton back;
		private final JButton next;
		private final JButton finish;
		private final JButton cancel;
		
		public ButtonBar()
		{
			back = new JButton( "< Back" );
			back.addActionListener( this );
			next = new JButton( "Next >" );
			next.addActionListener( this );
			finish = new JButton( "Finish" );
			finish.addActionListener( this );
			cancel = new JButton( "Cancel" );
			cancel.addActionListener( this );
			
			setLayout( new GridBagLayout() );
			
			// The glue in column 0 takes all extra width, pushing the buttons to the right edge.
			GridBagUtil.add( this, Box.createGlue(), 0, 0, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1., 0. );
			GridBagUtil.add( this, back, 1, 0, 1, 1, 12, 0, 12, 2, GridBagConstraints.NONE, 0., 0. );
			GridBagUtil.add( this, next, 2, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0., 0. );
			GridBagUtil.add( this, finish, 3, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0., 0. );
			GridBagUtil.add( this, cancel, 4, 0, 1, 1, 12, 0, 12, 12, GridBagConstraints.NONE, 0., 0. );
		}
		
		/**
		 * Dispatches by comparing the event source with each button's reference.
		 */
		public void actionPerformed( ActionEvent event )
		{
			if( event.getSource() == back )
			{
				WizardDlg.this.back();
			}
			else if( event.getSource() == next )
			{
				WizardDlg.this.next();
			}
			else if( event.getSource() == finish )
			{
				WizardDlg.this.finish();
			}
			else if( event.getSource() == cancel )
			{
				WizardDlg.this.cancel();
			}
		}
	}
}
