/*
 * Holds the parameters of a capillary-pressure curve in editable number fields, evaluates the
 * curve from them and draws it in a MiniGraph. Each read of a parameter goes through getCP, which
 * pulls the current field value, so the plotted curve follows whatever is typed. The fields tell
 * the graph when they lose focus, and setCP redraws it directly. getSamples feeds the graph. The
 * editor panel from getEditor lays out those same field objects beside the graph and checks two of
 * the values.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class CPTrustAB extends ACPFunc {
	private guiDoubleField d_cp1 = new guiDoubleField(1.0e6); //P_0
	private guiDoubleField d_cp2 = new guiDoubleField(0.3); //S_lr
	private guiDoubleField d_cp3 = new guiDoubleField(1.3); //eta
	private guiDoubleField d_cp4 = new guiDoubleField(0.8); //P_entry
	private guiDoubleField d_cp7 = new guiDoubleField( 0.0 ); //SIGMAref
	
	private guiLabel d_cpLB_1;
	private guiLabel d_cpLB_2;
	private guiLabel d_cpLB_3;
		
	/**
	 * Java runs field initializers after the superclass constructor, so the graph receives an
	 * owner whose superclass part is already built but whose own constructor body has not yet run.
	 */
	private MiniGraph d_graph = new MiniGraph(this);
	
	// =================================================================
	
	public CPTrustAB() { this(3); }
	
	/**
	 * Registers the graph on every parameter field, so leaving a field validates it and redraws
	 * the curve. The no-argument form passes 3 as the index.
	 */
	public CPTrustAB(int iCP) {
		super("TRUST", iCP);
		
		d_cp1.addFocusListener(d_graph);
		d_cp2.addFocusListener(d_graph);
		d_cp3.addFocusListener(d_graph);
		d_cp4.addFocusListener(d_graph);
		d_cp7.addFocusListener( d_graph );
		
		}
	
	
	/**
	 * Returns one row, indexed by CP_LIQ, of points sStep = 1/100 = 0.01 apart. So x runs 0, 0.01
	 * ... 0.99, S = 1 itself is never sampled, and the y values come from cpAt.
	 */
	public Point2D[][] getSamples()
	{
		double sStep = 1.0 / (float) NUM_SAMPLES;
		Point2D[][] pts = new Point2D[1][100];

		for (int i = 0; i < NUM_SAMPLES; i++) {
			pts[ICPFunc.CP_LIQ][i] = new Point2D.Double(i*sStep, cpAt(i*sStep));
		}
		return pts;
	}
	
	// ================= IMPLEMENTATION - RPCPFunc =====================

	public guiPanel getEditor(IEOS ieos) { return new CPTrustPanel(); }
	
	// =================================================================	
	
	public void setCP(int part, double v)
	{
		// Part numbers 1-4 and 7 map to fields. Any other number changes nothing, yet the graph is
		// still redrawn.
		switch (part) {
		case 1: d_cp1.setValue(v); break;
		case 2: d_cp2.setValue(v); break;
		case 3: d_cp3.setValue(v); break;
		case 4: d_cp4.setValue(v); break;
		case 7: d_cp7.setValue( v ); break;
        }
		d_graph.update();
	}
	
	public double getCP(int part)
	{
		// Any other part number, including the 5 that cpAt asks for, falls through to 0.0.
		switch (part) {
		case 1: return ((Double)d_cp1.getValue()).doubleValue();
		case 2: return ((Double)d_cp2.getValue()).doubleValue();
		case 3: return ((Double)d_cp3.getValue()).doubleValue();
		case 4: return ((Double)d_cp4.getValue()).doubleValue();
		case 7: return ( (Double ) d_cp7.getValue() ).doubleValue(); 
		}
		return 0.0;
	}
	
	// ==================== IMPLEMENTATION =============================
	/** Computes CP = F(S) */	
	private double cpAt(double S)
	{
		// Saturation exactly 1 returns zero before the power term, where 1 - s would be 0.
		if( S == 1. ) return 0.;
		
		double s = S;
		// With getCP(5) at 0, s is held at least 0.1% above S_lr, which keeps s - S_lr positive.
		// With the defaults, S = 0 becomes s = 1.001 * 0.3 = 0.3003.
		if( getCP( 5 ) == 0 ) s = Math.max( S, ( 1.001 ) * getCP( 2 ) );
		
		double cp = -getCP( 5 );
		// With the defaults P_0 = 1e6, S_lr = 0.3, eta = 1.3, P_entry = 0.8 and S = 0.65, the
		// ratio is 0.35 / 0.35 = 1 and any power of 1 is 1, so cp = -0.8 - 1e6 = -1000000.8.
		if( s > getCP( 2 ) ) 
			cp = -getCP( 4 ) - getCP( 1 ) * Math.pow( ( 1 - s ) / ( s - getCP( 2 ) ), 1. / getCP( 3 ) );   
		// A nonzero CP(5) acts as a lower bound: the result never goes below -CP(5).
		if( getCP( 5 ) != 0 ) cp = Math.max( cp, -getCP( 5 ) );   
		// ramp CP linearly down to 0 as S approaches 1
		if( S > 0.999 ) cp = cp * ( 1 - S ) / ( 0.001 );
		
		// For S in (0.999, 1) the ramp has scaled cp linearly. For example, S = 0.9995 halves it
		// (0.0005 / 0.001 = 0.5), so the curve meets the S = 1 value of zero.
		return cp;
	}
	
    // =================================================================
	
	private class CPTrustPanel extends guiPanel {
		private guiLabel d_cp1LB;
		private guiLabel d_cp2LB;
		private guiLabel d_cp3LB;
		private guiLabel d_cp4LB;
		private guiLabel d_cp7LB;
		
		/**
		 * The formula lines span four columns, then each parameter gets a label-and-field row. The
		 * graph sits in column 2 from row 3 and spans five rows, next to the five parameter rows.
		 * The fields belong to the outer object, so edits here are what getCP reads.
		 */
		public CPTrustPanel() {
			setLayout(new GridBagLayout());
			
			String s = "<html><font size=\"+0\" face=\"Times New Roman\">";
			String s1 =  s + "CP = -P<sub>e</sub> - P<sub>0</sub>((1 - S<sub>l</sub>) / (S<sub>l</sub> - S<sub>1r</sub>))<sup>1/&#951;</sup>"
			+ " when S<sub>l</sub> &#60; 1";
			
			String s2 =  s + "CP = 0.0 when S<sub>l</sub> = 1";
			String s3 = s + "if SIGMAref > 0, scaling using reference surface tension";
			
			d_cpLB_1 = new guiLabel(s1);
			d_cpLB_2 = new guiLabel(s2);
			d_cpLB_3 = new guiLabel(s3);
			d_cp1LB = new guiLabel("<html>P<sub>0</sub> - CP(1):</html>");
			d_cp2LB = new guiLabel("<html>S<sub>lr</sub> - CP(2):</html>");
			d_cp3LB = new guiLabel("<html>&#951; - CP(3):</html>");
			d_cp4LB = new guiLabel("<html>P<sub>e</sub> - CP(4):</html>");
			d_cp7LB = new guiLabel( "SIGMAref - CP(7)" );
			
			int row = 0;
			GridBagUtil.add(this, d_cpLB_1, 0, row++, 4, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cpLB_2, 0, row++, 4, 1, 0, 0, 6, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cpLB_3, 0, row++, 4, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			
			GridBagUtil.add(this, d_cp1LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp1, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			
			GridBagUtil.add(this, d_cp2LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp2, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			
			GridBagUtil.add(this, d_cp3LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp3, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			
			GridBagUtil.add(this, d_cp4LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_cp4, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			
			GridBagUtil.add( this, d_cp7LB, 0, row, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST );
			GridBagUtil.add( this, d_cp7, 1, row++, 1, 1, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST );
			
			GridBagUtil.add(this, d_graph, 2, 3, 1, 5, 0, 0, 12, 12, 0, 0.0, 0.0, GridBagConstraints.WEST);
			GridBagUtil.addGlue(this);
			
			// Draws the curve once from the starting values, before any field has lost focus.
			d_graph.update();
		}
		
		/**
		 * Runs the inherited checks first, then rejects a negative S_lr and an eta of 0, which
		 * would make the exponent 1/eta infinite. Each rejection shows an error dialog whatever
		 * the message flag says.
		 */
		public boolean validateData(boolean message, boolean allFilled)
		{
			if (!super.validateData(message, allFilled)) return false;

			if( getCP( 2 ) < 0 )
			{
				JOptionPane.showMessageDialog(this, "<html>S<sub>lr</sub>"
				+ " must be greater than or equal to 0.", "Invalid Entry",
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if( getCP( 3 ) == 0 )
			{
				JOptionPane.showMessageDialog(this, "<html>&#951; cannot be"
				+ " equal to 0.", "Invalid Entry",
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			return true;
		}
	}
}
