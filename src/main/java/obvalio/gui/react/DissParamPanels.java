/*
 * Holds the small editors for a chemical component's dissolution rate settings. Each is a
 * SavePanel that reads its starting values from an Attributes object in its constructor and writes
 * them back in saveData. Three panels write the T2REACT_ChemComp_IDEP flag with a fixed value (0,
 * 1 or 2) along with any fields they hold. LasagaPanel and AlternatePanel leave that flag alone
 * and write the rate-law keys instead, each overwriting keys used by the other so that only one
 * rate form stays in effect. The panels keep the caller's Attributes reference, so saving changes
 * that object directly.
 */
package obvalio.gui.react;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * DissParamPanels
 * A collection of panels for editing dissolution rate parameters.
 */
public class DissParamPanels {

	//----------------------------------------------------------------
	// Classes
	//----------------------------------------------------------------	
	
	public static class NotConsideredPanel extends SavePanel{
		
		/**
		 * This is the caller's Attributes object, which saveData writes into.
		 */
		protected Attributes i_attr;
		
		public NotConsideredPanel(Attributes attr){
			i_attr = attr;
			this.setLayout(new GridBagLayout());
			// The panel has no input fields. Choosing it only means saving the flag below.
			GridBagUtil.addGlue(this);
		}
		public void saveData(){
			// IDEP 0 is this panel's whole setting. It writes no other key, so earlier pH and
			// slope values stay in the Attributes.
			i_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(0));
		}
	}
	
	public static class AddMechPanel extends SavePanel{
		
		protected Attributes i_attr;
		
		public AddMechPanel(Attributes attr){
			i_attr = attr;
		}
		public void saveData(){
			// Writes IDEP 2 only; this panel has no widgets of its own to save.
			i_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(2));
		}
	}
	
	public static class LasagaPanel extends SavePanel{
		
		protected Attributes i_attr;
		
		/**
		 * There is one field per Lasaga key (EA, RFK, CK1 and CK2), matched in the same order in
		 * saveData.
		 */
		protected guiDoubleField i_ea;
		protected guiDoubleField i_rfk;
		protected guiDoubleField i_eta;
		protected guiDoubleField i_theta;
		
		public LasagaPanel(Attributes attr){
			i_attr = attr;
			// The images load from an images folder beside this class's package on the classpath,
			// since Class.getResource resolves relative names against the class's package.
			ImageIcon eqn_b5 = new ImageIcon(this.getClass().getResource("images/eqn_b5.png"));
			ImageIcon eqn_b6 = new ImageIcon(this.getClass().getResource("images/eqn_b6.png"));
			guiLabel v_lab = new guiLabel("Please Enter Parameters For:");
			JLabel v_eqA = new JLabel(eqn_b5);
			JLabel v_eqB = new JLabel(eqn_b6);
			//----------------------------------------------
			// Activation Energy
			//----------------------------------------------		
			guiLabel v_eaLab = new guiLabel("Activation Energy - EA (kJ/mol):");
			// Each field starts from the stored value, so reopening shows the last saved numbers.
			double v_ea = i_attr.getDouble("T2REACT_ChemComp_EA");
			i_ea = new guiDoubleField(v_ea);
			//----------------------------------------------
			// Rate Constant
			//----------------------------------------------
			guiLabel v_rfkLab = new guiLabel("<html>Rate Constant k<sub>25</sub> - RFK (mol/m<sup>2</sup>/s):");
			double v_rfk = i_attr.getDouble("T2REACT_ChemComp_RFK");
			i_rfk = new guiDoubleField(v_rfk);
			//----------------------------------------------
			// Exponent eta
			//----------------------------------------------
			guiLabel v_etaLab = new guiLabel("<html>Exponent &#951; - CK1:");
			double v_eta = i_attr.getDouble("T2REACT_ChemComp_CK1");
			i_eta = new guiDoubleField(v_eta);
			//----------------------------------------------
			// Exponent theta
			//----------------------------------------------
			guiLabel v_thetaLab = new guiLabel("<html>Exponent &#952; - CK2:");
			double v_theta = i_attr.getDouble("T2REACT_ChemComp_CK2");
			i_theta = new guiDoubleField(v_theta);
			//----------------------------------------------
			// Layout
			//----------------------------------------------
			setLayout(new GridBagLayout());
			int yPos = 0;
			
			GridBagUtil.add(this, v_lab, 0, yPos, 1,1, 0, 0, 
					6, 0, 0,
					0.0, 0.0, 17);					
			yPos++;
			GridBagUtil.add(this, v_eqA, 0, yPos, 2,1, 0, 0, 
					6, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_eqB, 0, yPos, 2,1, 0, 0, 
					12, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_eaLab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_ea, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_rfkLab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);		
			GridBagUtil.add(this, i_rfk, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_etaLab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);		
			GridBagUtil.add(this, i_eta, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_thetaLab, 0, yPos, 1,1, 0, 0, 
					0, 12, 0,
					0.0, 0.0, 17);		
			GridBagUtil.add(this, i_theta, 1, yPos, 1,1, 0, 0, 
					0, 0, 0,
					0.0, 0.0);
			GridBagUtil.addGlue(this);
		}
		
		/**
		 * Writes the four Lasaga parameters and then sets a, b and c to 0. That zero state is what
		 * DissParamDlg's form test reads as the Lasaga form on the next opening.
		 */
		public void saveData(){
			i_attr.add("T2REACT_ChemComp_EA", (Serializable) i_ea.getValue());
			i_attr.add("T2REACT_ChemComp_RFK", (Serializable) i_rfk.getValue());
			i_attr.add("T2REACT_ChemComp_CK1", (Serializable) i_eta.getValue());
			i_attr.add("T2REACT_ChemComp_CK2", (Serializable) i_theta.getValue());
			//set alternate value to zero for mixed cases
			i_attr.add("T2REACT_ChemComp_ACFDISS", Double.valueOf(0.0));
			i_attr.add("T2REACT_ChemComp_BCFDISS", Double.valueOf(0.0));
			i_attr.add("T2REACT_ChemComp_CCFDISS", Double.valueOf(0.0));
		}
	}
	
	public static class AlternatePanel extends SavePanel{
		
		protected Attributes i_attr;
		
		/**
		 * Fields for ACFDISS, BCFDISS and CCFDISS, the a, b and c of the displayed log10(k)
		 * equation.
		 */
		protected guiDoubleField i_a;
		protected guiDoubleField i_b;
		protected guiDoubleField i_c;
		
		public AlternatePanel(Attributes attr){
			
			i_attr = attr;
			guiLabel v_lab = new guiLabel("Please Enter Parameters For:");
			guiLabel v_eqLab = new guiLabel("<html><font size=\"+0\">&nbsp;log<sub>10</sub>(<i>k</i>) = <i>a</i> + <i>b</i>*T + <i>c</i>/T");
			// A JLabel is not opaque by default, so without this the white background would not be
			// painted.
			v_eqLab.setOpaque(true);
			v_eqLab.setBackground(Color.white);
			guiLabel v_tLab = new guiLabel("T: Temperature in Kelvin");
			
			//----------------------------------------------
			// a param
			//----------------------------------------------
			guiLabel v_aLab = new guiLabel("Parameter a - ACFDISS:");
			double v_a = i_attr.getDouble("T2REACT_ChemComp_ACFDISS");
			i_a = new guiDoubleField(v_a);
			//----------------------------------------------
			// b param
			//----------------------------------------------
			guiLabel v_bLab = new guiLabel("Parameter b - BCFDSS:");
			double v_b = i_attr.getDouble("T2REACT_ChemComp_BCFDISS");
			i_b = new guiDoubleField(v_b);
			//----------------------------------------------
			// c param
			//----------------------------------------------
			guiLabel v_cLab = new guiLabel("Parameter c - CCFDISS:");
			double v_c = i_attr.getDouble("T2REACT_ChemComp_CCFDISS");
			i_c = new guiDoubleField(v_c);
			
			//----------------------------------------------
			// Layout
			//----------------------------------------------
			setLayout(new GridBagLayout());
			int yPos = 0;
			GridBagUtil.add(this, v_lab, 0, yPos, 2,1, 0, 0, 
					6, 0);
			yPos++;
			GridBagUtil.add(this, v_eqLab, 0, yPos, 2,1, 0, 18, 
					6, 0);
			yPos++;
			GridBagUtil.add(this, v_tLab, 0, yPos, 2,1, 0, 18, 
					12, 0);
			yPos++;
			GridBagUtil.add(this, v_aLab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_a, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0, 17);
			yPos++;
			GridBagUtil.add(this, v_bLab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);				
			GridBagUtil.add(this, i_b, 1, yPos, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0, 17);
			yPos++;
			GridBagUtil.add(this, v_cLab, 0, yPos, 1,1, 0, 0, 
					0, 12, 0,
					0.0, 0.0, 17);				
			GridBagUtil.add(this, i_c, 1, yPos, 1,1, 0, 0, 
					0, 0, 0,
					0.0, 0.0, 17);
			GridBagUtil.addGlue(this);
			
		}
		
		/**
		 * Pins EA to 0 and RFK to 1 before writing a, b and c, so the Lasaga values no longer
		 * apply. Those two fixed values plus a nonzero coefficient make DissParamDlg reopen on
		 * this form. If a, b and c are all saved as 0, the next opening shows the Lasaga form
		 * instead, with EA 0 and RFK 1.
		 */
		public void saveData(){
			i_attr.add("T2REACT_ChemComp_EA", Double.valueOf(0.0));
			i_attr.add("T2REACT_ChemComp_RFK", Double.valueOf(1.0));
			i_attr.add("T2REACT_ChemComp_ACFDISS", (Serializable) i_a.getValue());
			i_attr.add("T2REACT_ChemComp_BCFDISS", (Serializable) i_b.getValue());
			i_attr.add("T2REACT_ChemComp_CCFDISS", (Serializable) i_c.getValue());
		}
	}
	
	public static class SpecifyCurvePanel extends SavePanel implements ActionListener{
		
		protected Attributes i_attr;
		
		/**
		 * Fields for the PH1, SLOPE1, PH2 and SLOPE2 keys, laid out as two side-by-side pairs.
		 */
		protected guiDoubleField i_slope1;
		protected guiDoubleField i_ph1;
		protected guiDoubleField i_slope2;
		protected guiDoubleField i_ph2;
		
		/**
		 * The button's label text doubles as the show/hide state read in actionPerformed.
		 */
		private JButton i_showHide;
		private JLabel i_graphLab;
		
		public SpecifyCurvePanel(Attributes attr){
			i_attr = attr;
			guiLabel v_lab = new guiLabel("Enter Rate Dependence Graph Parameters:");
			i_showHide = new JButton("Show Graph");
			i_showHide.addActionListener(this);
			guiPanel headerPanel = new guiPanel();
			headerPanel.setLayout(new GridBagLayout());
			GridBagUtil.add(headerPanel, v_lab, 0, 0, 1,1, 0, 0, 
					0, 12, 0,
					0.0, 0.0, 17);		
			GridBagUtil.add(headerPanel, i_showHide, 1, 0, 1,1, 0, 0, 
					0, 0, 0,
					0.0, 0.0);		
			GridBagUtil.addGlue(headerPanel);
			
			//Show/Hide button adds graph panel
			
			ImageIcon v_img = new ImageIcon(this.getClass().getResource("images/graph_b1.png"));
			// The graph label is built once and kept, so the same label is added and removed on
			// each toggle.
			i_graphLab = new JLabel(v_img);
			i_graphLab.setBorder(new LineBorder(Color.black));
			
			guiLabel v_slope1Lab = new guiLabel("<html>Slope<sub>1</sub> - SLOPE1:");
			double v_slope1 = i_attr.getDouble("T2REACT_ChemComp_SLOPE1");
			i_slope1 = new guiDoubleField(v_slope1);
			
			guiLabel v_ph1Lab = new guiLabel("<html>pH<sub>1</sub> - PH1:");
			double v_ph1 = i_attr.getDouble("T2REACT_ChemComp_PH1");
			i_ph1 = new guiDoubleField(v_ph1);

			guiLabel v_slope2Lab = new guiLabel("<html>Slope<sub>2</sub> - SLOPE2:");
			double v_slope2 = i_attr.getDouble("T2REACT_ChemComp_SLOPE2");
			i_slope2 = new guiDoubleField(v_slope2);

			guiLabel v_ph2Lab = new guiLabel("<html>pH<sub>2</sub> - PH2:");
			double v_ph2 = i_attr.getDouble("T2REACT_ChemComp_PH2");
			i_ph2 = new guiDoubleField(v_ph2);
			
			//----------------------------------------------
			// Layout
			//----------------------------------------------
			setLayout(new GridBagLayout());
			int yPos = 0;
			GridBagUtil.add(this, headerPanel, 0, yPos, 4,1, 0, 0, 
					12, 0);
			// Row 1 is left empty. The fields fill rows 2 and 3, and the graph goes in row 4 when
			// it is shown.
			yPos += 2;
			GridBagUtil.add(this, v_slope1Lab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_slope1, 1, yPos, 1,1, 0, 0, 
					5, 12, 0,
					0.0, 0.0);
			yPos++;
			GridBagUtil.add(this, v_ph1Lab, 0, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_ph1, 1, yPos, 1,1, 0, 0, 
					0, 12, 0,
					0.0, 0.0);
			// The second pair sits in columns 2 and 3 beside the first. yPos is now 3, so yPos-1
			// puts SLOPE2 on row 2 next to SLOPE1, and PH2 goes on row 3 next to PH1.
			GridBagUtil.add(this, v_slope2Lab, 2, yPos-1, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_slope2, 3, yPos-1, 1,1, 0, 0, 
					5, 0, 0,
					0.0, 0.0);
			GridBagUtil.add(this, v_ph2Lab, 2, yPos, 1,1, 0, 0, 
					6, 12, 0,
					0.0, 0.0, 17);					
			GridBagUtil.add(this, i_ph2, 3, yPos, 1,1, 0, 0, 
					0, 0, 0,
					0.0, 0.0);
			GridBagUtil.addGlue(this);
						
		}
		
		public void saveData(){			
			// IDEP 1 is written together with the four curve values; the other rate keys are left
			// as they were.
			i_attr.add("T2REACT_ChemComp_IDEP", Integer.valueOf(1));
			i_attr.add("T2REACT_ChemComp_PH1", (Serializable) i_ph1.getValue());
			i_attr.add("T2REACT_ChemComp_SLOPE1", (Serializable) i_slope1.getValue());
			i_attr.add("T2REACT_ChemComp_PH2", (Serializable) i_ph2.getValue());
			i_attr.add("T2REACT_ChemComp_SLOPE2", (Serializable) i_slope2.getValue());
		}
		
		/**
		 * The toggle works by comparing the button's text, so renaming either label would stop it.
		 * Showing adds the graph at row 4, spanning all four columns below the fields; hiding
		 * removes it.
		 */
		public void actionPerformed(ActionEvent ev){
			//Handle show/hide graph
			if(i_showHide.getText().equals("Show Graph")){
				i_showHide.setText("Hide Graph");
				int ypos = 4;
				//add graph
				GridBagUtil.add(this, i_graphLab, 0, ypos, 4,1, 
						12, 0, 0, 0);
				
			} else if(i_showHide.getText().equals("Hide Graph")){
				i_showHide.setText("Show Graph");
				remove(i_graphLab);
			}
			//sent resize event to containing dialog if
			//it exists
			guiDialog dlg = (guiDialog)SwingUtilities.getAncestorOfClass(guiDialog.class, this);
			if(dlg != null ){ 
				 dlg.pack();
			 }
			this.repaint();
		}
		
	}	
	
	
}
