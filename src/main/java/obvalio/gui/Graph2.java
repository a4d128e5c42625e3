/*
 * Draws an x–y line chart of any number of Series on a Swing panel. paint takes the panel's lock
 * and has updateTransform recompute the data bounds, a rounded tick step, axis limits and an
 * AffineTransform from data to device coordinates. It then fills the background and plot area and
 * draws gridlines, axes, and each series as a clipped polyline with markers; labels and titles are
 * drawn after the lock is released. A series gives its own colour, line type, weight and marker,
 * or AUTO, in which case its id picks one from fixed tables according to the auto mode. Marker and
 * font sizes scale by width/800, set whenever the bounds change.
 */
package obvalio.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.util.Global;

public class Graph2 extends guiPanel
{
	//constants
	public static final int AUTO=				-1;
	
	/**
	 * Line types 0–5 and marker types 6–14 use distinct values, so the two kinds never collide;
	 * NO_LINE makes drawSeries return before any segment is drawn.
	 */
	public static final int SOLID=				0;
	public static final int DASH=				1;
	public static final int DOT=				2;
	public static final int DASH_DOT=			3;
	public static final int DASH_DOT_DOT=		4;
	public static final int NO_LINE=			5;
	
	public static final int SQUARE=				6;
	public static final int DIAMOND=			7;
	public static final int TRIANGLE=			8;
	public static final int CIRCLE=				9;
	public static final int SQUARE_OUTLINE=		10;
	public static final int DIAMOND_OUTLINE=	11;
	public static final int TRIANGLE_OUTLINE=	12;
	public static final int CIRCLE_OUTLINE=		13;
	/**
	 * NO_MARK matches no case in drawMarkers' switch, so its points get no shape.
	 */
	public static final int NO_MARK=			14;
	
	/**
	 * Anchor codes for drawText, saying which side of the text box the given point sits on.
	 */
	private static final int TOP=				0;
	private static final int LEFT=				1;
	private static final int RIGHT=				2;
	private static final int BOTTOM=			3;
	
	/**
	 * COLORS varies colour and then weight; PATTERNS varies dash pattern and then weight, using
	 * the first colour only; COLORS_AND_PATTERNS varies colour, then pattern, then weight.
	 */
	public static final int COLORS=				0;
	public static final int PATTERNS=			1;
	public static final int COLORS_AND_PATTERNS=2;
	private int d_autoMode=						COLORS_AND_PATTERNS;
	
	public static final int GRIDLINES_OFF=		0;
	public static final int GRIDLINES_ON=		1;
	private int d_gridlines=					GRIDLINES_ON;
	
	//scale factor for markers and labels, relative to an 800 pixel wide panel
	private float d_size=						0.0f;
	//axis parameters
	private DateFormat d_axisTimeFormat;
	/**
	 * When true, calcGlobalBounds overwrites the matching d_ range from the series on every paint,
	 * so setRangeX and setRangeY only take effect while the flag is false.
	 */
	private boolean d_autoRangeX=				true;
	private boolean d_autoRangeY=				true;
	private double d_xmin, d_xmax;
	private double d_ymin, d_ymax;
	//properties
	private String d_title=		"";
	private String d_xTitle=	"";
	private String d_yTitle=	"";
    //the series list
    private Vector<Series> series;
    //the transform to dev coords
    private AffineTransform d_transform;

	//auto settngs
	private int d_curr=				0;
	private int d_currStyle=		0;
	//other
	private double xmin=		Double.MAX_VALUE;
	private double xmax=		-Double.MAX_VALUE;
	private double ymin=		Double.MAX_VALUE;
	private double ymax=		-Double.MAX_VALUE;
	/**
	 * Tick and gridline spacing in data units, always 1, 2 or 5 times a power of ten.
	 */
	private double xinc=		0;
	private double yinc=		0;
	
	private Color d_grid=		Color.GRAY;
	private Color d_fill=		Color.WHITE;
	/**
	 * d_areaPaint covers the whole panel, d_fill only the rectangle inside the rounded limits, and
	 * d_grid colours the gridlines.
	 */
	private Paint d_areaPaint=	Color.WHITE;
    
    //AUTO settings -- defaults
    private Color[] colors={SystemColor.windowText, Color.blue, Color.red, Color.green, Color.magenta, Color.orange, Color.cyan, Color.gray, Color.pink, Color.yellow};
    /**
     * The getAuto methods index these tables by series id using their lengths (10 colours, 5
     * styles, 8 markers, 2 weights), so resizing one changes which series share a look.
     */
    private int[] styles={SOLID, DASH, DOT, DASH_DOT, DASH_DOT_DOT};
    private int[] markers={SQUARE, DIAMOND, TRIANGLE, CIRCLE, SQUARE_OUTLINE, DIAMOND_OUTLINE, TRIANGLE_OUTLINE, CIRCLE_OUTLINE};
    private int[] weights={1,3};
    
    //set the paint for the viewing area pane
    public void setAreaPaint(Paint paint) {d_areaPaint=paint;}
    public void setFillColor(Color color) {d_fill=color;}
    public void setGridColor(Color color) {d_grid=color;}
   
    public void setAutoMode(int mode) {d_autoMode=mode;}
	public int getAutoMode() {return d_autoMode;}

	public void setGridlines(int mode) {d_gridlines=mode;}
	public int getGridlines() {return d_gridlines;}
    
    //construct the object
    public Graph2()
    {
    	series=			new Vector<Series>();
    	d_transform=	new AffineTransform();
    	d_axisTimeFormat=	null;
    }

    //add a series
    public synchronized void addSeries(Series seg) 
    {
        // Synchronized on this, like the block in paint, so the list can't change while paint is
        // iterating it.
        series.add(seg);
    }

    //remove a series
    public synchronized void removeSeries(Series seg) 
    {
        series.remove(seg);
    }

    //remove all series
    public synchronized void removeAllSeries() 
    {
        series.removeAllElements();
    }
    
    /**
     * Maps the rounded range onto 1/1.4 of the width and 1/1.3 of the height, with a negative y
     * scale so larger values go up. On an 800 px panel with x limits 0..10, scalex is 80/1.4 ≈
     * 57.1, so xmin lands at 0.2*10*57.1 ≈ 114 px and xmax at 12*57.1 ≈ 686 px, leaving about 14%
     * of the width on each side. Vertically, ymax lands at about 11.5% of the height and ymin at
     * 88.5%.
     */
    private void updateTransform()
    {
    	// Must run first, since the scale and offset below read the limits it recomputes.
    	updateAxes();
    	//get component dimensions
		Dimension size=getSize();
    	//determine scale factors
    	double scalex=size.width/(xmax-xmin);
    	double scaley=-size.height/(ymax-ymin);
    	//make room for labels
    	scalex/=1.4;
    	scaley/=1.3;
    	//update transform
		d_transform.setToIdentity();
		// Scale is concatenated before translate, so the offset is in data units: x maps to
		// scalex*(x - xmin + 0.2*range).
		d_transform.scale(scalex, scaley);
		d_transform.translate(-(xmin-0.2*(xmax-xmin)), -(ymax+0.15*(ymax-ymin)));
    }
    
    //set autoranging
	public void setAutoRangeX(boolean value) {d_autoRangeX=value;}
	public boolean getAutoRangeX() {return d_autoRangeX;}

    //set autoranging
	public void setAutoRangeY(boolean value) {d_autoRangeY=value;}
	public boolean getAutoRangeY() {return d_autoRangeY;}
    
    //set the range of the plot
    public void setRangeX(double min, double max)
    {
    	d_xmin=min;
    	d_xmax=max;
    }

    //set the range of the plot
    public void setRangeY(double min, double max)
    {
    	d_ymin=min;
    	d_ymax=max;
    }
    
    //get components
    public double getMinX() {return d_xmin;}
    public double getMaxX() {return d_xmax;}
    public double getMinY() {return d_ymin;}
    public double getMaxY() {return d_ymax;}
    
    /**
     * Takes the union of every series' min and max and copies it into the d_ range of each axis
     * that is autoranging. The locals shadow the rounded limit fields of the same names, which are
     * left untouched here.
     */
    private synchronized void calcGlobalBounds()
    {
    	double xmin=Double.MAX_VALUE;
    	double xmax=-Double.MAX_VALUE;
    	double ymin=Double.MAX_VALUE;
    	double ymax=-Double.MAX_VALUE;
        for(Series s: series) 
        {
        	if(s.getMinX()<xmin) xmin=s.getMinX();
        	if(s.getMaxX()>xmax) xmax=s.getMaxX();
        	if(s.getMinY()<ymin) ymin=s.getMinY();
        	if(s.getMaxY()>ymax) ymax=s.getMaxY();
        }
        
        //if autoranging, update range
        if(d_autoRangeX)
        {
        	//calc range
        	double range=xmax-xmin;
        	//set range
        	d_xmin=xmin;
        	d_xmax=xmax;
        	// A zero span, such as every x equal to 5, is widened to 4..6 so updateAxes gets a
        	// non-zero range for its logarithm.
        	if(range==0)
        	{
            	d_xmin-=1.0;
            	d_xmax+=1.0;
        	}
        }

        //if autoranging, update range
        if(d_autoRangeY)
        {
        	//calc range
        	double range=ymax-ymin;
        	//set range
        	d_ymin=ymin;
        	d_ymax=ymax;
        	if(range==0)
        	{
            	d_ymin-=1.0;
            	d_ymax+=1.0;
        	}
        }
    }
    
    //update axes
    private void updateAxes()
    {
    	//update ranges
    	calcGlobalBounds();
    	
    	//update x axis
    	double x1=d_xmax-d_xmin;
    	// Picks each axis's tick step from the power of ten at or below its range, then halves it
    	// if the range is under 5 such steps, or divides it by 5 if under 2. For a range of 3..40,
    	// the span of 37 gives 10; 3.7 < 5, so xinc is 5 and the limits round out to 0 and 40. A
    	// span of 15 gives 10; 1.5 < 2, so xinc is 2. The 0.2 guard keeps the logarithm finite for
    	// a hand-set zero range.
    	if(x1==0) x1=0.2;
    	xinc=Math.log(x1)/Math.log(10.0);
    	xinc=Math.floor(xinc);
    	xinc=Math.pow(10.0, xinc);
    	if((x1/xinc)<2.0) xinc/=5.0;
    	else if((x1/xinc)<5.0) xinc/=2.0;
    	// floor and ceil push the limits outward, so they fall on tick positions and still enclose
    	// the range.
    	xmin=Math.floor(d_xmin/xinc)*xinc;
    	xmax=Math.ceil(d_xmax/xinc)*xinc;

    	//update y axis
    	double y1=d_ymax-d_ymin;
    	if(y1==0) y1=0.2;
    	yinc=Math.log(y1)/Math.log(10.0);
    	yinc=Math.floor(yinc);
    	yinc=Math.pow(10.0, yinc);
    	if((y1/yinc)<2.0) yinc/=5.0;
    	else if((y1/yinc)<5.0) yinc/=2.0;
    	ymin=Math.floor(d_ymin/yinc)*yinc;
    	ymax=Math.ceil(d_ymax/yinc)*yinc;
    }

    //set the time axis format
    public void setAxisTimeFormat(DateFormat formatter)
    {
    	d_axisTimeFormat=formatter;
    }
    
    //draw the series
    private void drawSeries(Graphics2D g2, Series q)
    {
    	//get the data
    	GeneralPath gp=new GeneralPath();
    	// Draws one series as a polyline. The points are interleaved into d and transformed in
    	// place. A stroke is then built from the line type and weight, with AUTO resolved through
    	// the tables, and drawing is clipped to the plot rectangle. The graphics' stroke and clip
    	// are put back afterwards.
    	double x[]=q.getX();
    	double y[]=q.getY();
    	
    	//convert series to double points, transform to dev coords
    	double d[]=new double[x.length*2];
    	// d holds x0,y0,x1,y1,…, the layout AffineTransform.transform(double[],…) expects; its
    	// last argument counts points, not doubles.
    	for(int n=0; n<x.length; n++) 
    	{
    		d[n*2]=x[n];
    		d[n*2+1]=y[n];
    	}
    	d_transform.transform(d, 0, d, 0, x.length);

    	//immediate return if series are empty
    	if(x.length==0) return;
    	
    	//draw the line
    	Stroke stroke=g2.getStroke();
    	Color color=q.getColor();
    	if(color==null) color=getAutoColor(q);
    	g2.setPaint(color);

    	//local variables
    	BasicStroke bs=null;
    	// Dash arrays alternate on and off lengths in device pixels; solidArray is the one used
    	// for DASH (16 on, 4 off).
    	float solidArray[]={16, 4};
    	float dotArray[]={4, 4};
    	float dash_dotArray[]={15,4,4,4};
    	float dash_dot_dotArray[]={16,4,4,4,4,4};
    	
    	int lineType=q.getLineType();
    	// Returns after the paint is set but before the stroke or clip change, so there is nothing
    	// to restore.
    	if(lineType==NO_LINE) return;
    	if(lineType==AUTO) lineType=getAutoLineStyle(q);
    	
    	int weight=q.getWeight();
    	if(weight==AUTO) weight=getAutoWeight(q);
    	
    	switch(lineType)
    	{
    		case SOLID: bs=new BasicStroke(weight);  break;
    		case DASH: 
    			bs=new BasicStroke(weight, BasicStroke.CAP_BUTT, 
        				BasicStroke.JOIN_MITER, 
        				10.0f, solidArray, 0.0f); 
    			break;
    		case DOT: 
    			bs=new BasicStroke(weight, BasicStroke.CAP_BUTT, 
           				 BasicStroke.JOIN_MITER,
           				 10.0f, dotArray, 0.0f);
    			break;
    		case DASH_DOT: 
    			bs=new BasicStroke(weight, BasicStroke.CAP_BUTT, 
           				BasicStroke.JOIN_MITER, 
           				10.0f, dash_dotArray, 0.0f);
    			break;
    		case DASH_DOT_DOT: 
    			bs=new BasicStroke(weight, BasicStroke.CAP_BUTT, 
           				BasicStroke.JOIN_MITER, 
           				10.0f, dash_dot_dotArray, 0.0f);
    			break;
    		default:
    			break;
    	}
    	
    	g2.setStroke(bs);                       				  

    	//make bounding rectangle
    	Point2D.Double start=new Point2D.Double(xmin, ymax);
    	// (xmin, ymax) maps to the top-left and (xmax, ymin) to the bottom-right corner because y
    	// is flipped, which keeps the clip width and height positive.
    	Point2D.Double end=new Point2D.Double(xmax, ymin);
    	d_transform.transform(start, start);
    	d_transform.transform(end, end);

    	//clip the drawing and move to first coord
    	Shape shape=g2.getClip();
    	g2.clipRect((int)start.getX(), (int)start.getY(), (int)(end.getX()-start.getX()), (int)(end.getY()-start.getY()));
    	
    	//draw from point to point with clip
    	boolean done=false;
    	// done records whether the path has a current point. A segment lying wholly past one limit
    	// is skipped and clears it, so the next visible segment starts with moveTo and the line
    	// shows a gap instead of jumping across the hidden part.
    	for(int n=0; n<x.length-1; n++)
    	{
    		
    		// Only segments with both ends beyond the same limit are dropped; a segment crossing a
    		// limit is kept and trimmed by the clip.
    		if(x[n]<xmin && x[n+1]<xmin) done=false;
    		else if(x[n]>xmax && x[n+1]>xmax) done=false;
    		else if(y[n]<ymin && y[n+1]<ymin) done=false;
    		else if(y[n]>ymax && y[n+1]>ymax) done=false;
    		else
    		{
    			if(!done) 
    			{
    				gp.moveTo((float)d[n*2], (float)d[n*2+1]);
    				done=true;
    			}
    			gp.lineTo((float)d[(n+1)*2], (float)d[(n+1)*2+1]);
    		}
    	}

    	//draw the shape
    	g2.draw(gp);

    	//reset the clipping area
    	g2.setClip(shape);

    	//reset stroke
    	g2.setStroke(stroke);
    }

    //draw the markers
    private void drawMarkers(Graphics2D g2, Series q)
    {
    	//get the data, transform
    	double x[]=q.getX();
    	// Draws a marker for each point inside the rounded limits, in the paint drawSeries left,
    	// transforming one point at a time. Points outside are skipped whole, so no partial marker
    	// appears at the border. The last argument to the helpers is 1 for a filled shape and 0
    	// for an outline.
    	double y[]=q.getY();
    	double p[]=new double[2];
    	for(int n=0; n<x.length; n++)
    	{
    		//eliminate points outside boundaries
   			if(x[n]<xmin) continue;
   			if(x[n]>xmax) continue;
   			if(y[n]<ymin) continue;
   			if(y[n]>ymax) continue;
   			
   			//proceed to drawing
   			p[0]=x[n];
   			p[1]=y[n];
    		d_transform.transform(p, 0, p, 0, 1);
    		int markStyle=q.getMarkType();
    		if(markStyle==AUTO) markStyle=getAutoMarkStyle(q);
    		switch(markStyle)
    		{
    			case SQUARE: drawSquare(g2, (float)p[0], (float)p[1], 1); break;
    			case DIAMOND: drawDiamond(g2, (float)p[0], (float)p[1], 1); break;
    			case TRIANGLE: drawTriangle(g2, (float)p[0], (float)p[1], 1); break;
    			case CIRCLE: drawCircle(g2, (float)p[0], (float)p[1], 1); break;
    			case SQUARE_OUTLINE: drawSquare(g2, (float)p[0], (float)p[1], 0); break;
    			case DIAMOND_OUTLINE: drawDiamond(g2, (float)p[0], (float)p[1], 0); break;
    			case TRIANGLE_OUTLINE: drawTriangle(g2, (float)p[0], (float)p[1], 0); break;
    			case CIRCLE_OUTLINE: drawCircle(g2, (float)p[0], (float)p[1], 0); break;
    		}
    	}
    }

    //draw a square
    private void drawSquare(Graphics2D g2, float x, float y, int fill)
    {
    	// Marker sizes scale with d_size, which is width/800; a 400 px panel gives d_size 0.5 and
    	// a 3 px square.
    	Rectangle2D.Float rect=new Rectangle2D.Float(x-3*d_size, y-3*d_size, 6*d_size, 6*d_size);
		if(fill==0) g2.draw(rect);
		else g2.fill(rect);
    }

    //draw a diamond
    private void drawDiamond(Graphics2D g2, float x, float y, int fill)
    {
    	GeneralPath gp=new GeneralPath();
    	gp.moveTo(x,y-4*d_size); 
    	gp.lineTo(x+4*d_size,y);
    	gp.lineTo(x,y+4*d_size);
    	gp.lineTo(x-4*d_size,y);
    	gp.closePath();
		if(fill==0) g2.draw(gp);
		else g2.fill(gp);
    }
    
    //draw a triangle
    private void drawTriangle(Graphics2D g2, float x, float y, int fill)
    {
    	GeneralPath gp=new GeneralPath();
    	gp.moveTo(x-4*d_size,y+2*d_size);
    	gp.lineTo(x+4*d_size,y+2*d_size);
    	gp.lineTo(x,y-4*d_size);
    	gp.closePath();
		if(fill==0) g2.draw(gp);
		else g2.fill(gp);
    }
    
    //draw a circle
    private void drawCircle(Graphics2D g2, float x, float y, int fill)
    {
    	Arc2D.Float arc=new Arc2D.Float(x-3.5f*d_size, y-3.5f*d_size, 7*d_size, 7*d_size, 0, 360, Arc2D.OPEN);
		if(fill==0) g2.draw(arc);
		else g2.fill(arc);
    }

    //fill viewing area
    private void fillViewingArea(Graphics2D g2)
    {
    	// Covers the entire panel in device space, then puts the previous paint back.
    	Rectangle2D.Double rect=new Rectangle2D.Double(0,0,getWidth(), getHeight());
    	Paint paint=g2.getPaint();
    	g2.setPaint(d_areaPaint);
		g2.fill(rect);
		g2.setPaint(paint);
    }
    
    //fill graph area
    private void fillGraphArea(Graphics2D g2)
    {
    	// The rectangle is given in data units and drawn through g2's transform concatenated with
    	// d_transform; the saved transform is reinstated so later drawing stays in device pixels.
    	g2.setColor(d_fill);
    	Rectangle2D.Double rect=new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);
    	AffineTransform at=new AffineTransform(g2.getTransform());
    	g2.transform(d_transform);
    	g2.fill(rect);
    	g2.setTransform(at);
    }

    //draw gridlines
    private void drawGridlines(Graphics2D g2)
    {
    	// Only interior lines, m = 1 to n-1, are built; the outer edges come from the border paint
    	// draws. The path is built in data units and transformed once. For limits 0..40 with xinc
    	// 5, n is 8 and lines fall at 5 through 35.
    	GeneralPath gp=new GeneralPath();
    	int n=(int)((xmax-xmin)/xinc);
    	for(int m=1; m<n; m++)
    	{
    		gp.moveTo((float)(xmin+m*xinc), (float)(ymin));
    		gp.lineTo((float)(xmin+m*xinc), (float)(ymax));
    	}
    	gp.transform(d_transform);
		g2.draw(gp);
    	gp.reset();
    	
    	n=(int)((ymax-ymin)/yinc);
    	for(int m=1; m<n; m++)
    	{
    		gp.moveTo((float)(xmin), (float)(ymin+m*yinc));
    		gp.lineTo((float)(xmax), (float)(ymin+m*yinc));
    	}
    	gp.transform(d_transform);
		g2.draw(gp);
    }

    //draw axes
    private void drawAxes(Graphics2D g2)
    {
    	// The horizontal axis sits at y = 0, moved to ymax when the whole range is negative or to
    	// ymin when it is positive; the vertical axis works the same way with x. axis1 and axis2
    	// keep data coordinates so the tick loops can read the axis position, while axis3 and
    	// axis4 are drawn.
    	Point2D.Double pt1, pt2, pt3, pt4;
    	Point2D.Double dpt1, dpt2, dpt3, dpt4;
    	Line2D.Double axis1, axis2, axis3, axis4;
    	
    	pt1=new Point2D.Double(xmin,0);
    	pt2=new Point2D.Double(xmax,0);
    	if(ymax<0) {pt1.setLocation(xmin, ymax); pt2.setLocation(xmax, ymax);}
    	else if(ymin>0) {pt1.setLocation(xmin, ymin); pt2.setLocation(xmax, ymin);}
    	pt3=new Point2D.Double(0,ymin);
    	pt4=new Point2D.Double(0,ymax);
    	if(xmax<0) {pt3.setLocation(xmax, ymin); pt4.setLocation(xmax, ymax);}
    	else if(xmin>0) {pt3.setLocation(xmin, ymin); pt4.setLocation(xmin, ymax);}
    	
    	dpt1=new Point2D.Double();
    	dpt2=new Point2D.Double();
    	dpt3=new Point2D.Double();
    	dpt4=new Point2D.Double();
    	d_transform.transform(pt1, dpt1);
    	d_transform.transform(pt2, dpt2);
    	d_transform.transform(pt3, dpt3);
    	d_transform.transform(pt4, dpt4);
    	axis1=new Line2D.Double(pt1, pt2);
    	axis2=new Line2D.Double(pt3, pt4);
    	axis3=new Line2D.Double(dpt1,dpt2);
    	axis4=new Line2D.Double(dpt3,dpt4);

    	//draw axes
    	g2.draw(axis3);
    	g2.draw(axis4);
    	
    	//scientific number format
    	NumberFormat df=NumberFormat.getNumberInstance();
    	((java.text.DecimalFormat)df).applyPattern("0.00E00");
    	
    	//draw axis ticks
    	Point2D.Double dev=new Point2D.Double();
    	GeneralPath gp=new GeneralPath();
    	int n=(int)((xmax-xmin)/xinc);
    	// Ticks run from m = 0 to n inclusive, so both limits get one, each 8*d_size long and
    	// centred on the axis.
    	for(int m=0; m<=n; m++)
    	{
    		dev.x=xmin+m*xinc;
    		dev.y=axis1.y1;
    		d_transform.transform(dev, dev);
    		gp.moveTo((float)(dev.x), (float)(dev.y-4*d_size));
    		gp.lineTo((float)(dev.x), (float)(dev.y+4*d_size));
    	}
    	g2.draw(gp);
    	gp.reset();
    	
    	n=(int)((ymax-ymin)/yinc);
    	for(int m=0; m<=n; m++)
    	{
    		dev.x=axis2.x1;
    		dev.y=ymin+m*yinc;
    		d_transform.transform(dev, dev);
    		gp.moveTo((float)(dev.x-4*d_size), (float)(dev.y));
    		gp.lineTo((float)(dev.x+4*d_size), (float)(dev.y));
    	}
    	g2.draw(gp);

    	//title positions, transform is restored immediately
    	dev.x=(xmin+xmax)/2.0;
    	dev.y=axis1.y1;
    	if(d_gridlines!=GRIDLINES_OFF) dev.y=ymin;
    	dev.y=(ymin+ymax)/2.0;
    	dev.x=xmin;
    	d_transform.transform(dev, dev);
    	AffineTransform at=g2.getTransform();
    	AffineTransform t=(AffineTransform)at.clone();
    	t.rotate(-Math.PI/2, dev.x, dev.y);
    	g2.setTransform(t);
    	g2.setTransform(at);
    }
    
    //draw labels
    private void drawLabels(Graphics2D g2)
    {
    	// X labels sit one per tick. With a time format, the value is cast to long and used as
    	// epoch milliseconds for a Date, in a 10*d_size font; otherwise Global.format renders it
    	// at 14*d_size.
    	NumberFormat df=NumberFormat.getNumberInstance();
    	((java.text.DecimalFormat)df).applyPattern("0.00E00");

    	Point2D.Double dev=new Point2D.Double();
    	int n=(int)((xmax-xmin)/xinc);
    	//draw x axis labels
    	double y=0;
    	int align=TOP;
    	float mod=8*d_size;
    	// Labels hang 8*d_size below y = 0. If the range is all non-positive, they go above ymax
    	// instead with BOTTOM alignment. If the range is all positive, or gridlines are on, they
    	// go below the bottom edge.
    	if(ymax<=0) {y=ymax; align=BOTTOM; mod=-mod;}
    	else if(ymin>0 || d_gridlines!=GRIDLINES_OFF) y=ymin;
    	if(d_axisTimeFormat!=null)
    	{
    		g2.setFont(new Font("SansSerif", Font.PLAIN, (int)(10*d_size)));
	    	for(int m=0; m<=n; m++)
	    	{
	    		dev.x=xmin+m*xinc;
	        	dev.y=y;
	        	d_transform.transform(dev, dev);
	    		this.drawText(g2, d_axisTimeFormat.format(new Date((long)(xmin+m*xinc))), (float)(dev.x), (float)dev.y+mod, align);
	    	}
    	}
    	else
    	{
    		g2.setFont(new Font("SansSerif", Font.PLAIN, (int)(14*d_size)));
	    	for(int m=0; m<=n; m++)
	    	{
	    		dev.x=xmin+m*xinc;
	    		dev.y=y;
	    		d_transform.transform(dev, dev);
	    		this.drawText(g2, Global.format(xmin+m*xinc), (float)(dev.x), (float)dev.y+mod, align);
	    	}
    	}
    	
    	//draw y axis labels
    	n=(int)((ymax-ymin)/yinc);
    	double x=0;
    	align=RIGHT;
    	mod=-10*d_size;
    	// Y labels end 10*d_size left of x = 0, or of the left edge when xmin > 0 or gridlines are
    	// on; with an all-negative range they start 10*d_size right of xmax.
    	if(xmax<0) {x=xmax; align=LEFT; mod=-mod;}
    	else if(xmin>0 || d_gridlines!=GRIDLINES_OFF) x=xmin;
    	for(int m=0; m<=n; m++)
    	{
    		dev.x=x;
    		dev.y=ymin+m*yinc;
    		d_transform.transform(dev, dev);
    		this.drawText(g2, Global.format(ymin+m*yinc), (float)dev.x+mod, (float)(dev.y), align);
    	}

    	//draw axes titles
    	//x title
    	dev.x=(xmin+xmax)/2.0;
    	dev.y=ymin;
    	d_transform.transform(dev, dev);
    	g2.setFont(new Font("SansSerif", Font.PLAIN, (int)(18*d_size)));
    	drawText(g2, d_xTitle, (float)(dev.x), (float)dev.y+25*d_size, TOP);

    	//draw y title
    	dev.y=(ymin+ymax)/2.0;
    	dev.x=xmin;
    	d_transform.transform(dev, dev);
    	AffineTransform at=g2.getTransform();
    	AffineTransform t=(AffineTransform)at.clone();
    	// The y title is rotated a quarter turn counter-clockwise about the left edge's midpoint,
    	// so it reads bottom to top. The -75*d_size offset in the rotated frame moves it 75*d_size
    	// pixels left of the plot.
    	t.rotate(-Math.PI/2, dev.x, dev.y);
    	g2.setTransform(t);
    	drawText(g2, d_yTitle, (float)(dev.x), (float)(dev.y-75*d_size), BOTTOM);
    	g2.setTransform(at);
    }

    //draw text
    private void drawText(Graphics2D g2, String label, float x, float y, int align)
    {
    	// Paints a guiLabel at its preferred size in g2's current font, converting the anchor
    	// point into the top-left corner paintComponent needs. TOP centres the text horizontally
    	// with its top at y, and BOTTOM does the same with its bottom at y. RIGHT and LEFT put the
    	// right or left edge at x and shift the text up by half its height to centre it
    	// vertically.
    	guiLabel l=new guiLabel(label);
    	l.setFont(g2.getFont());
    	g2.getFontMetrics();
    	Dimension psize=l.getPreferredSize();
    	int height=psize.height;
    	switch(align)
    	{
    		case TOP: 	
    			x=(int)(x-psize.width/2.0); 
    			y+=(psize.height-height); 
    			break;
    		case LEFT: 	
    			y+=(int)(psize.height/2.0)-height;
    			break;
    		case RIGHT: 
    			x-=psize.width;
    			y+=(int)(psize.height/2.0)-height;
    			break;
    		case BOTTOM: 
    			x-=(int)(psize.width/2.0);
    			y-=height;
    			break;
    	}
    	
    	guiLabel l2=new guiLabel();
    	// l2 serves only as the container argument that paintComponent requires.
    	SwingUtilities.paintComponent(g2, l, l2, (int)(x), (int)(y), psize.width, psize.height);
    }
    
    //set bounds
    @Override
    public void setBounds(int x, int y, int width, int height)
    {
    	//set bounds
        super.setBounds(x, y, width, height);
        
        //update transform
        updateTransform();
        
        //size labels
        d_size=(float)width/800;
    }
    
    //set bounds
    @Override
    public void setBounds(Rectangle rect)
    {
    	//convert and set
    	setBounds(rect.x, rect.y, rect.width, rect.height);
    }
    
    //draw the graph
    @Override
    public void paint(Graphics g)
    {
    	//get G2D reference
    	Graphics2D g2=(Graphics2D)g;
        //fill the panel with the window color -- entire usable area
        g2.setColor(SystemColor.window);
        // Clears the whole panel before the lock is taken.
        g2.fill(new Rectangle(getSize()));

        //save rendering context
        RenderingHints rc=g2.getRenderingHints();

    	//synchronize with updates -- so not painting on modified data
    	synchronized(this)
    	{
    		Point2D.Double pt1;
    		
    		//update plot
    		updateTransform();

    		//bounding rectangle
    		Rectangle2D.Double bounds=new Rectangle2D.Double(xmin, ymin, xmax-xmin, ymax-ymin);

    		//set paint
    		g2.setColor(SystemColor.windowText);
    		//determine device coords of bounds
        	pt1=new Point2D.Double(xmin, ymin);
        	d_transform.transform(pt1, pt1);
        	pt1.x=xmax;
        	pt1.y=ymax;
        	d_transform.transform(pt1, pt1);

        	//fill areas
        	fillViewingArea(g2);
        	// Order matters, because each later fill or line covers earlier ones: plot area over
        	// panel, then gridlines, axes and series.
        	fillGraphArea(g2);

    		//draw gridlines
    		if(d_gridlines!=GRIDLINES_OFF)
    		{
    			g2.setPaint(d_grid);
    			drawGridlines(g2);
    			g2.setPaint(Color.black);
    	    	// This border, drawn only with gridlines on, supplies the outer lines
    	    	// drawGridlines omits.
    	    	g2.draw(d_transform.createTransformedShape(bounds));
    		}

    		//draw axes
        	g2.setStroke(new BasicStroke(2.0f));
    		// Axes and ticks use the 2 px stroke set just above.
    		drawAxes(g2);
    		
    		//activate anti-aliasing -- do after windowing region
    		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		
    		//set paint
    		g2.setPaint(Color.blue);
        	// Series start from a 1 px stroke, which drawSeries swaps per series and restores.
        	g2.setStroke(new BasicStroke(1.0f));

        	Enumeration<Series> en= series.elements();
    		while(en.hasMoreElements()) 
    		{
    			Series s=en.nextElement();
	        	drawSeries(g2, s);
    			drawMarkers(g2, s);
    		}
    	}

    	//draw labels
    	g2.setPaint(Color.black);
    	// Labels and the title are drawn outside the lock but use the limits and transform
    	// computed inside it; antialiasing stays on until the saved hints are restored.
    	drawLabels(g2);
    	
    	//draw title
    	g2.setFont(new Font("SansSerif", Font.PLAIN, (int)(24*d_size)));
    	// The title is centred on the panel width with its top 10*d_size below the upper edge, in
    	// a 24*d_size font.
    	drawText(g2, d_title, (float)(getSize().width/2.0), 10*d_size, TOP);
    	
    	//restore rendering context
    	g2.setRenderingHints(rc);
    }
    
    //set graph title
    public void setTitle(String title)
    {
    	d_title=title;
    }

    //set x axis title
    public void setXTitle(String title)
    {
    	d_xTitle=title;
    }

    //set y axis title
    public void setYTitle(String title)
    {
    	d_yTitle=title;
    }

    //get the auto marker for the current curve
    private int getAutoMarkStyle(Series series)
    {
    	// Markers cycle every 8 series in every auto mode.
    	return markers[series.getId()%markers.length];
    }
    
    ///get the auto color for the current curve
    private Color getAutoColor(Series series)
    {
    	if(d_autoMode==PATTERNS) return colors[0];
    	// In COLORS_AND_PATTERNS, ids 0–9 take the ten colours solid, 10–19 repeat them dashed,
    	// and so on through the five patterns; from id 50 the weight goes from 1 to 3. In PATTERNS
    	// the weight changes every 5 ids, and in COLORS every 10.
    	return colors[series.getId()%colors.length];
    }
    
    //get auto style for the current curve
    private int getAutoLineStyle(Series series)
    {
    	//select by curve
    	if(d_autoMode==COLORS) return SOLID;

    	//select by style
    	if(d_autoMode==PATTERNS) return styles[series.getId()%styles.length];
    	
    	//select by style
    	return styles[(series.getId()/colors.length)%styles.length];
    }
    
    //get auto weight
    private int getAutoWeight(Series series)
    {
    	//select by curve
    	if(d_autoMode==COLORS) return weights[(series.getId()/colors.length)%weights.length];
    	
    	//select by style
    	if(d_autoMode==PATTERNS) return weights[(series.getId()/styles.length)%weights.length];
    	
    	//select by style
    	return weights[((series.getId()/colors.length)/styles.length)%weights.length];
    }

}
