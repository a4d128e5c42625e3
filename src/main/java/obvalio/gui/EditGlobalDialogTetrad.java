/*
 * Builds and runs a modal dialog that edits the global simulation attributes of a document's
 * legacy attribute set. The constructor fetches that set and creates four tab panels: Analysis,
 * Rock, Units and Misc. Each panel stores its widgets in fields of this outer class and seeds them
 * from the set through TetradConstants getters. The rock heat and porosity coefficients are kept
 * in plain double fields, which Edit buttons change through small constant dialogs and show as
 * formula text. doModal centres the dialog and, only when it is accepted, writes every widget
 * value and cached coefficient back through TetradConstants setters and flags the document as
 * modified.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import obvalio.core.TetradConstants;
import obvalio.legacy.nmt.AttributeSet;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.util.DoubleVR;

/**
 * Wraps a guiDialog rather than extending it; the inner panels create the widgets into these
 * fields, and doModal reads them after the user closes the dialog.
 */
public class EditGlobalDialogTetrad
{
    /**
     * Parent frame passed both to the main dialog and to the constant dialogs that the rock Edit
     * buttons open.
     */
    private JFrame                d_frame;
    private ObvaLioDoc           d_petraMod;
    /**
     * Fetched once in the constructor; every panel reads its starting values from this object, and
     * doModal writes the accepted values back into it.
     */
    private AttributeSet          d_attr;
    private guiDialog             d_dialog;
    private guiTextField          d_titleField;
    private guiRadioButton        d_single,
                                  d_dual;
    private guiComboBox           d_simTypes;
    private guiCheckBox           d_inclTracer;
    private guiCheckBox           d_inclCO2;
    private guiCheckBox           d_inclSalt;
    private guiLabel              d_adjfacLab;
    private guiDoubleField        d_adjfac;
    private guiRadioButton        d_imperial,
                                  d_metric;
    private ButtonGroup           d_unitsGroup;
    private guiRadioButton        d_days,
                                  d_years;
    private ButtonGroup           d_timeGroup;
    private guiRadioButton        d_absoluteP,
                                  d_gaugeP;
    private ButtonGroup           d_pressureGroup;
    private guiRadioButton        d_absoluteT,
                                  d_gaugeT;
    private ButtonGroup           d_temperatureGroup;
    private guiRadioButton        d_wellNormal,
                                  d_wellK;
    private ButtonGroup           d_wellGroup;
    private boolean               ok = false;
    private JLabel                d_conductivityLabel;
    private JButton               d_editConductivity;
    private JLabel                d_specificLabel;
    private JButton               d_editSpecific;
    private JLabel                d_compressLabel;
    private JButton               d_editCompress;
    private guiDoubleField        d_denrb;
    private RockPanel             d_rockPanel;
    private guiComboBox           d_ixmbal;
    /**
     * Rock coefficients are loaded by RockPanel and replaced by an Edit listener only when its
     * sub-dialog is accepted. They reach d_attr only if the main dialog is also accepted, so
     * cancelling the main dialog discards sub-dialog edits.
     */
    private double                d_ATCR, d_BTCR, d_TTCR;
    private double                d_ASHR, d_BSHR, d_TSHR;
    private double                d_CPOR, d_PPOR, d_CTEPOR, d_TPOR;


    /**
     * d_attr must be assigned before any panel is built, because each panel constructor reads it.
     * The panels must all exist before doModal runs, since they create the widget fields that
     * doModal dereferences.
     */
    public EditGlobalDialogTetrad(JFrame f, ObvaLioDoc petraMod) 
    {
        d_frame = f;
        d_petraMod = petraMod;
        d_attr = d_petraMod.getLegacyAttrs();
    
        d_dialog = new guiDialog(f, "Global Properties", 9);
        d_frame = f;
        Container contentPane = d_dialog.getDialogPane();
        contentPane.setLayout(new BorderLayout());
        
        JTabbedPane tabPane = new JTabbedPane();
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // Placing the panel at NORTH keeps it at its preferred height at the top of the tab
        // instead of stretching it to fill the tab.
        panel.add(new AnalysisPanel(), BorderLayout.NORTH);
        tabPane.addTab("Analysis", panel);

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        d_rockPanel = new RockPanel();
        panel.add(d_rockPanel, BorderLayout.NORTH);
        tabPane.addTab("Rock", panel);


        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new UnitsPanel(), BorderLayout.NORTH);
        tabPane.addTab("Units", panel);
        
        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(new MiscPanel(), BorderLayout.NORTH);
        tabPane.addTab("Misc", panel);
        
        tabPane.setSelectedIndex(0);
        contentPane.add(tabPane, BorderLayout.CENTER);
        // Packing sizes the dialog to the tabbed pane's preferred size, which covers the largest
        // tab, so switching tabs does not resize the window.
        d_dialog.pack();
    }


    /**
     * Returns true and commits all edits only when the underlying dialog returns 1; any other
     * result returns false and leaves d_attr untouched.
     */
    public boolean doModal()
    {
        Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dSize = d_dialog.getSize();
        // Centres on the screen: a 1920x1080 screen and a 600x400 dialog give the location
        // (960-300, 540-200) = (660, 340).
        d_dialog.setLocation(sSize.width/2 - dSize.width /2, sSize.height/2 - dSize.height/2);
    	
    	
        if (d_dialog.doModal() == 1)
    	{
    		TetradConstants.setTitle( d_attr, d_titleField.getValue() );
            
            // Combo index 0 (Black Oil) maps to ITYPE 1 and index 1 (Geothermal) to ITYPE 4. For
            // Black Oil, the component settings and ADJFAC are left as they were.
            if( d_simTypes.getSelectedIndex() == 0 )
            {
       	    	TetradConstants.setITYPE( d_attr, 1 );
            }
            else if( d_simTypes.getSelectedIndex() == 1 )
            {
            	// water is the first component; each selected option adds the next index
            	int NComps = 1;
        		
            	TetradConstants.setITYPE( d_attr, 4 );
            	
            	// The tracer takes the next component slot but stores no index of its own; only
            	// NCW records it, as 2 with the tracer and 1 without.
            	if( d_inclTracer.isSelected() )
       	    	{
       	    		++NComps;
           			TetradConstants.setNCW( d_attr, 2 );
       	    	}
       	    	else
       	    	{
       	    		TetradConstants.setNCW( d_attr, 1 );
       	    	}
            	
           	    if( d_inclCO2.isSelected() )
           	    {
           	    	++NComps;
           	    	// The CO2 index depends on the tracer: with the tracer on, CO2 becomes
           	    	// component 3; with it off, component 2.
           	    	TetradConstants.setICCO2( d_attr, NComps );
           	    }
           	    else
           	    {
           	    	TetradConstants.setICCO2( d_attr, 0 );
           	    }
           	    
           	    if( d_inclSalt.isSelected() )
           	    {
           	    	++NComps;
           	    	// Salt gets the next index after any earlier options. For example, tracer off,
           	    	// CO2 on and salt on gives ICCO2 2 and ICSALT 3.
           	    	TetradConstants.setICSALT( d_attr, NComps );
           	    }
           	    else
           	    {
           	    	TetradConstants.setICSALT( d_attr, 0 );
           	    }
        	
           	    // NC is 1 plus the number of checked boxes, so it ranges from 1 to 4. In the
           	    // example above, NC is 3.
           	    TetradConstants.setNC( d_attr, NComps );
            	
           	    // ADJFAC is written whenever Geothermal is chosen, even when the field is disabled
           	    // because salt is unchecked.
           	    TetradConstants.setADJFAC( d_attr, d_adjfac.getValue() );
            }
        	
            // AnalysisPanel always preselects d_single, and the button group then keeps exactly
            // one porosity button selected, so one of these branches runs.
            if( d_single.isSelected() ) {
                TetradConstants.setDualPorosity(d_attr, 0);
            } else if( d_dual.isSelected() ) {
                TetradConstants.setDualPorosity(d_attr, 1);
            }
        	
            TetradConstants.setDENRB( d_attr, d_denrb.getValue() );
			
			// If the stored IMETR was neither 0 nor 1, UnitsPanel selected neither button. In that
			// case no branch runs and the old value survives unless the user picks a button; the
			// same holds for the four unit settings below.
			if( d_imperial.isSelected() ) {
				TetradConstants.setIMETR( d_attr, 0 );
			}
			else if( d_metric.isSelected() ) {
				TetradConstants.setIMETR( d_attr, 1 );
			}
			
			if( d_days.isSelected() ) {
				TetradConstants.setIYEAR( d_attr, 0 );
			}
			else if( d_years.isSelected() ) {
				TetradConstants.setIYEAR( d_attr, 1 );
			}
			
			if( d_absoluteP.isSelected() ) {
				TetradConstants.setIPABS( d_attr, 0 );
			}
			else if( d_gaugeP.isSelected() ) {
				TetradConstants.setIPABS( d_attr, 1 );
			}
			
			if( d_absoluteT.isSelected() ) {
				TetradConstants.setITABS( d_attr, 0 );
			}
			else if( d_gaugeT.isSelected() ) {
				TetradConstants.setITABS( d_attr, 1 );
			}
			
			if( d_wellNormal.isSelected() ) {
				TetradConstants.setIRATEU( d_attr, 0 );
			}
			else if( d_wellK.isSelected() ) {
				TetradConstants.setIRATEU( d_attr, 1 );
			}

			// The combo index is written unchanged as IXMBAL; the combo has exactly three entries,
			// matching these three branches.
			if (d_ixmbal.getSelectedIndex() == 0) {
                TetradConstants.setIXMBAL(d_attr, 0);
            } else if (d_ixmbal.getSelectedIndex() == 1) {
                TetradConstants.setIXMBAL(d_attr, 1);
            } else if (d_ixmbal.getSelectedIndex() == 2) {
                TetradConstants.setIXMBAL(d_attr, 2);
            }
			
			// All cached rock coefficients are written on accept, whether or not an Edit dialog
			// changed them.
			TetradConstants.setATCR( d_attr, d_ATCR );
			TetradConstants.setBTCR( d_attr, d_BTCR );
			TetradConstants.setTTCR( d_attr, d_TTCR );
			
			TetradConstants.setASHR( d_attr, d_ASHR );
			TetradConstants.setBSHR( d_attr, d_BSHR );
			TetradConstants.setTSHR( d_attr, d_TSHR );
			
			TetradConstants.setCPOR( d_attr, d_CPOR );
			TetradConstants.setPPOR( d_attr, d_PPOR );
			TetradConstants.setCTEPOR( d_attr, d_CTEPOR );
			TetradConstants.setTPOR( d_attr, d_TPOR );

            // Flags the document returned by the static ObvaLio accessor, not the d_petraMod
            // reference held by this dialog.
            ObvaLio.document().setModified();
    		
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    
    /**
     * Opens a four-value dialog seeded with the current porosity coefficients. On OK it replaces
     * all four and rebuilds the formula label; on cancel, neither the fields nor the label change.
     */
    private class EditCompressListener implements ActionListener {
       
        public void actionPerformed(ActionEvent evt) {
            
            FourConstantsDialog ncd;
            ncd = new FourConstantsDialog(d_frame, "Compressible Porosity = ", 
            		"POR*(1.0+CPOR*(P-PPOR))*(1.0-CTEPOR*(T-TPOR))", "(See COMP record)", 
            		"CPOR:", d_CPOR, "PPOR:", d_PPOR, "CTEPOR:", d_CTEPOR, "TPOR:", d_TPOR);
            
            if( ncd.doModal() )
            {
            	d_CPOR   = ncd.getValue1();
                d_PPOR   = ncd.getValue2();
            	d_CTEPOR = ncd.getValue3();
            	d_TPOR   = ncd.getValue4();
            	
        		// Uses the same text layout as RockPanel builds. For example, CPOR 1.0E-5, PPOR
        		// 100.0, CTEPOR 0.0 and TPOR 20.0 give "POR * ( 1.0 + 1.0E-5 * ( P - 100.0 ) ) * (
        		// 1.0 - 0.0 * ( T - 20.0 ) ) ".
        		String eq = "POR * ( 1.0 + " + Double.toString(d_CPOR) + " * ( P - " + Double.toString(d_PPOR) + " ) ) * ( 1.0 - " + Double.toString(d_CTEPOR) + " * ( T - " + Double.toString(d_TPOR) + " ) ) ";
       			
            	d_compressLabel.setText(eq);
            	// Re-lays out the whole dialog so the new label text is measured and drawn.
            	d_dialog.pack(); 
            	d_dialog.validate();
            	d_dialog.repaint();
            }
        }
    }

    
    /**
     * Specific-heat counterpart of the porosity listener. It edits ASHR, BSHR and TSHR through a
     * three-value dialog and keeps them only when that dialog is accepted.
     */
    private class EditSpecificListener implements ActionListener {
       
        public void actionPerformed(ActionEvent evt) {
            ThreeConstantsDialog ncd;
            ncd = new ThreeConstantsDialog(d_frame, "Specific Heat = ASHR + BSHR * (T -TSHR)", "(See LIQSH record)", "ASHR:", d_ASHR, "BSHR:", d_BSHR, "TSHR:", d_TSHR );
            if( ncd.doModal() )
            {
            	d_ASHR = ncd.getValue1();
            	d_BSHR = ncd.getValue2();
            	d_TSHR = ncd.getValue3();
            	
        		// For example, ASHR 0.2, BSHR 0.001 and TSHR 20.0 display as "0.2 + 0.001 * ( T -
        		// 20.0 ) ", the same layout RockPanel uses initially.
        		String eq = Double.toString(d_ASHR) + " + " + Double.toString(d_BSHR) + " * ( T - " + Double.toString(d_TSHR) + " ) ";
            	
            	d_specificLabel.setText(eq);
            	d_dialog.pack(); 
            	d_dialog.validate();
            	d_dialog.repaint();
            }
        }
    }

    
    /**
     * Conductivity counterpart: edits ATCR, BTCR and TTCR. It refreshes d_conductivityLabel only
     * on OK, so cancelling leaves both the label and the cached values as they were.
     */
    private class EditConductivityListener implements ActionListener {
       
        public void actionPerformed(ActionEvent evt) {
            ThreeConstantsDialog ncd;
            ncd = new ThreeConstantsDialog(d_frame, "Conductivity = ATCR + BTCR * (T -TTCR)", "(See LIQTCON record)", "ATCR:", d_ATCR, "BTCR:", d_BTCR, "TTCR:", d_TTCR );
            if( ncd.doModal() )
            {
            	d_ATCR = ncd.getValue1();
            	d_BTCR = ncd.getValue2();
            	d_TTCR = ncd.getValue3();
            	
        		String eq = Double.toString(d_ATCR) + " + " + Double.toString(d_BTCR) + " * ( T - " + Double.toString(d_TTCR) + " ) ";
            	
            	d_conductivityLabel.setText(eq);
            	d_dialog.pack(); 
            	d_dialog.validate();
            	d_dialog.repaint();
            }
        }
    }

    
    /**
     * Shows the single material-balance choice, whose index doModal stores directly as IXMBAL.
     */
    class MiscPanel extends JPanel {
        public MiscPanel() {

            String[] ixmbal_opts = {"Normal", "Extended by Comp.", "Extended by Comp. Phase"};
            setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 1.0;
    		gbc.gridx = 0;
    		gbc.gridy = 0;
    		gbc.gridwidth = 2;
    		gbc.insets = new Insets(12, 12, 5, 12);
			add(new JLabel("Misc. Options:"), gbc);
			
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0.0;
    		gbc.gridx = 0;
    		gbc.gridy = 1;
    		gbc.gridwidth = 1;
    		gbc.insets = new Insets(0, 30, 5, 12);
			add(new JLabel("Material Balance:"), gbc);

            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.weightx = 0;
    		gbc.gridx = 1;
    		gbc.gridy = 1;
    		gbc.gridwidth = 1;
    		gbc.insets = new Insets(0, 0, 5, 12);
            d_ixmbal = new guiComboBox(ixmbal_opts);
			add(d_ixmbal, gbc);
            

            // Only stored values 0 to 2 are shown. Any other value leaves the combo at its initial
            // selection, and doModal then overwrites the stored value with that index on OK.
            int ixmbal = TetradConstants.getIXMBAL(d_attr);
            if (ixmbal <= 2 && ixmbal >= 0) {
                d_ixmbal.setSelectedIndex(ixmbal);
            }
            
        }
    }
    
    
    /**
     * Lays out three rows, each with a formula label and an Edit button, followed by a density
     * field. It also loads the cached rock coefficients that the listeners and doModal use later.
     */
    class RockPanel extends JPanel {
        public RockPanel() {
            setLayout(new GridBagLayout());
    			
            GridBagConstraints gbc = new GridBagConstraints();
            // Gives each formula label a fixed preferred size, so longer coefficient text does not
            // widen the grid.
            Dimension fieldSize = new Dimension(250, 27);
            // This button is created only to measure a preferred size, so the three real Edit
            // buttons come out the same size.
            JButton dummyButton = new JButton("Edit...");
            Dimension buttonSize = dummyButton.getPreferredSize();

			// Conductivity:
			
			d_ATCR = TetradConstants.getATCR( d_attr );
			d_BTCR = TetradConstants.getBTCR( d_attr );
			d_TTCR = TetradConstants.getTTCR( d_attr );
			
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.0;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets(12, 12, 5, 0);
            add(new JLabel("Rock Conductivity:"), gbc);
			
			// The initial label text is built from the freshly loaded coefficients in the same
			// layout the conductivity listener rebuilds.
			String eq = Double.toString(d_ATCR) + " + " + Double.toString(d_BTCR) + " * ( T - " + Double.toString(d_TTCR) + " ) ";
            d_conductivityLabel = new JLabel(eq);
            d_conductivityLabel.setPreferredSize(fieldSize);
            d_conductivityLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
            d_conductivityLabel.setForeground(Color.black);
            gbc.gridx = 1;
            gbc.insets = new Insets(12, 0, 5, 5);
            add(d_conductivityLabel, gbc);
			
            d_editConductivity = new JButton("Edit...");
            d_editConductivity.addActionListener(new EditConductivityListener());
            d_editConductivity.setPreferredSize(buttonSize);
            d_editConductivity.setMinimumSize(buttonSize);
            // The Edit buttons sit in grid column 3, and no component uses column 2, so they share
            // a column with the density field.
            gbc.gridx = 3;
            gbc.insets = new Insets(12, 0, 5, 12);
            gbc.weightx = 0;
            add(d_editConductivity, gbc);
			
			// Specific Heat:
			
			d_ASHR = TetradConstants.getASHR( d_attr );
			d_BSHR = TetradConstants.getBSHR( d_attr );
			d_TSHR = TetradConstants.getTSHR( d_attr );

			
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.0;
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.insets = new Insets(0, 12, 5, 12);
            add(new JLabel("Rock Specific Heat:"), gbc);

			eq = Double.toString(d_ASHR) + " + " + Double.toString(d_BSHR) + " * ( T - " + Double.toString(d_TSHR) + " ) ";
            d_specificLabel = new JLabel(eq);
            d_specificLabel.setPreferredSize(fieldSize);
            d_specificLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
            d_specificLabel.setForeground(Color.black);
            gbc.gridx = 1;
            gbc.insets = new Insets(0, 0, 5, 5);
            add(d_specificLabel, gbc);
			
            d_editSpecific = new JButton("Edit...");
            d_editSpecific.addActionListener(new EditSpecificListener());
            d_editSpecific.setPreferredSize(buttonSize);
            d_editSpecific.setMinimumSize(buttonSize);
            gbc.gridx = 3;
            gbc.insets = new Insets(0, 0, 5, 12);
            gbc.weightx = 0;
            add(d_editSpecific, gbc);

			// Compressible Porosity:
			
			d_CPOR   = TetradConstants.getCPOR( d_attr );
			d_PPOR   = TetradConstants.getPPOR( d_attr );
			d_CTEPOR = TetradConstants.getCTEPOR( d_attr );
			d_TPOR   = TetradConstants.getTPOR( d_attr );

            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.0;
            gbc.gridx = 0;
            gbc.gridy = 2;
            gbc.insets = new Insets(0, 12, 5, 12);
            add(new JLabel("Compressible Porosity:"), gbc);
			
			// Porosity formula text, also rebuilt identically by EditCompressListener after an
			// edit.
			eq = "POR * ( 1.0 + " + Double.toString(d_CPOR) + " * ( P - " + Double.toString(d_PPOR) + " ) ) * ( 1.0 - " + Double.toString(d_CTEPOR) + " * ( T - " + Double.toString(d_TPOR) + " ) ) ";
            d_compressLabel = new JLabel(eq);
            d_compressLabel.setPreferredSize(fieldSize);
            d_compressLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
            d_compressLabel.setForeground(Color.black);
            gbc.gridx = 1;
            gbc.insets = new Insets(0, 0, 5, 5);
            add(d_compressLabel, gbc);
            
            d_editCompress = new JButton("Edit...");
            d_editCompress.addActionListener(new EditCompressListener());
            d_editCompress.setPreferredSize(buttonSize);
            d_editCompress.setMinimumSize(buttonSize);
            gbc.gridx = 3;
            gbc.insets = new Insets(0, 0, 5, 12);
            gbc.weightx = 0;
            add(d_editCompress, gbc);
            
			// Density:
			
			
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0;
            gbc.gridx = 0;
            gbc.gridy = 3;
            gbc.insets = new Insets(0, 12, 5, 12);
            add(new JLabel("Density - DENRB:"), gbc);

            gbc.gridx = 3;
            gbc.insets = new Insets(2, 0, 5, 12);
            // The density field is right-aligned at its own size in column 3, under the Edit
            // buttons.
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;
            // Seeded from DENRB; doModal reads this field back unconditionally on accept.
            d_denrb = new guiDoubleField(TetradConstants.getDENRB(d_attr));
			add(d_denrb, gbc);

        }
    }
    

    /**
     * Shows five two-way settings. A stored 0 selects the first button and a stored 1 the second,
     * and doModal maps them back the same way.
     */
    class UnitsPanel extends JPanel {
        public UnitsPanel() {
            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            
            // GridBagUtil args: x, y, width, height, insets (top, left, bottom, right), fill, weights, anchor
            GridBagUtil.add(this, new JLabel("Units - IMETR"), 0, 0, 1, 1,
            	12, 12, 0, 12, 0, 0.0, 0.0, 17);



            d_imperial = new guiRadioButton("Imperial");
            gbc.insets =
                 new Insets(12, 0, 0, 12);
            GridBagUtil.add(this, d_imperial, 1, 0, 1, 1,
                     12,  0,  0,  12,
                      0,  0.0, 0.0, 17);

            d_metric = new guiRadioButton("Metric");
            GridBagUtil.add(this, d_metric, 1, 1, 1, 1,
                     0,  0,  0,  12,
                     0,  0.0, 0.0, 17);

            
            // A stored value other than 0 or 1 leaves both buttons unselected, which lets doModal
            // keep the old value.
            if( TetradConstants.getIMETR(d_attr) == 0 )
            {
                d_imperial.setSelected(true);
            }
            else if( TetradConstants.getIMETR(d_attr) == 1 )
            {
                d_metric.setSelected(true);
            }

            // The group is formed after the preselection; since at most one button was set, no
            // selection is lost.
            d_unitsGroup = new ButtonGroup();
            d_unitsGroup.add(d_imperial);
            d_unitsGroup.add(d_metric);


            GridBagUtil.add(this, new JLabel("Time - IYEAR"), 2, 0, 1, 1,
            	12, 0, 0, 12, 0, 0.0, 0.0, 17);

            d_days = new guiRadioButton("Days");
            GridBagUtil.add(this, d_days, 3, 0, 1, 1,
                     12,  0,  0,  12,
                     0,  0.0, 0.0, 17);

            d_years = new guiRadioButton("Years");
            GridBagUtil.add(this, d_years, 3, 1, 1, 1,
                     0,  0,  0,  12,
                     0,  0.0, 0.0, 17);

            
            if( TetradConstants.getIYEAR(d_attr) == 0 )
            {
                d_days.setSelected(true);
            }
            else if( TetradConstants.getIYEAR(d_attr) == 1 )
            {
                d_years.setSelected(true);
            }

            d_timeGroup = new ButtonGroup();
            d_timeGroup.add(d_days);
            d_timeGroup.add(d_years);
            
            
            // From here, components are added with the shared gbc directly. GridBagLayout copies
            // the constraints on each add, but the fields persist between adds, so every row
            // resets weightx and insets itself.
            gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.insets = new Insets(12, 12, 0, 12);
            gbc.anchor = GridBagConstraints.WEST;
			add(new JLabel("Pressure - IPABS:"), gbc);
			
			gbc.gridx = 1;
			gbc.gridy = 2;
            d_absoluteP = new guiRadioButton("Absolute");
            gbc.insets = new Insets(12, 0, 0, 12);
			add( d_absoluteP, gbc );
			
			gbc.gridx = 1;
			gbc.gridy = 3;
            d_gaugeP = new guiRadioButton("Gauge");
            gbc.insets = new Insets(0, 0, 0, 12);
            gbc.weightx = 1.0;
			// weightx 1.0 lets the gauge column absorb spare width; it is reset to 0 before the
			// next label.
			add( d_gaugeP, gbc );
			
			
            if( TetradConstants.getIPABS(d_attr) == 0 )
            {
                d_absoluteP.setSelected(true);
            }
            else if( TetradConstants.getIPABS(d_attr) == 1 )
            {
                d_gaugeP.setSelected(true);
            }
			
            d_pressureGroup = new ButtonGroup();
            d_pressureGroup.add(d_absoluteP);
            d_pressureGroup.add(d_gaugeP);
            
            gbc.weightx = 0;
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.insets = new Insets(12, 12, 0, 12);
            gbc.anchor = GridBagConstraints.WEST;
			add(new JLabel("Temperature - ITABS:"), gbc);
			
			gbc.gridx = 1;
			gbc.gridy = 4;
            d_absoluteT = new guiRadioButton("Absolute");
            gbc.insets = new Insets(12, 0, 0, 12);
			add( d_absoluteT, gbc );
			
			gbc.gridx = 1;
			gbc.gridy = 5;
            d_gaugeT = new guiRadioButton("Gauge");
            gbc.insets = new Insets(0, 0, 0, 12);
            gbc.weightx = 1.0;
			add( d_gaugeT, gbc );
			
            
            if( TetradConstants.getITABS(d_attr) == 0 )
            {
                d_absoluteT.setSelected(true);
            }
            else if( TetradConstants.getITABS(d_attr) == 1 )
            {
                d_gaugeT.setSelected(true);
            }
			
            d_temperatureGroup = new ButtonGroup();
            d_temperatureGroup.add(d_absoluteT);
            d_temperatureGroup.add(d_gaugeT);
            
            gbc.weightx = 0;
			gbc.gridx = 2;
			gbc.gridy = 2;
			gbc.insets = new Insets(12, 0, 0, 12);
            gbc.anchor = GridBagConstraints.WEST;
			add(new JLabel("Well rates - IRATEU:"), gbc);
			
			gbc.gridx = 3;
			gbc.gridy = 2;
            d_wellNormal = new guiRadioButton("Normal");
            gbc.insets = new Insets(12, 0, 0, 12);
			add( d_wellNormal, gbc );
			
			gbc.gridx = 3;
			gbc.gridy = 3;
            d_wellK = new guiRadioButton("Klbs/hr (or Kkg/r)");
            gbc.insets = new Insets(0, 0, 12, 12);
            gbc.weightx = 1.0;
            // weighty 1.0 on the last button takes the spare vertical space, keeping the rows
            // packed at the top.
            gbc.weighty = 1.0;
			add( d_wellK, gbc );
			
            
            if( TetradConstants.getIRATEU(d_attr) == 0 )
            {
                d_wellNormal.setSelected(true);
            }
            else if( TetradConstants.getIRATEU(d_attr) == 1 )
            {
                d_wellK.setSelected(true);
            }
			
            d_wellGroup = new ButtonGroup();
            d_wellGroup.add(d_wellNormal);
            d_wellGroup.add(d_wellK);
            
        }
    }




    /**
     * Shows the name, porosity and simulation type. Its option panels share one grid cell, and
     * only curOptsPanel is visible at a time.
     */
    class AnalysisPanel extends JPanel
    {
        private guiPanel       blackOilOpts;
        private guiPanel       multiCompOpts;
        private guiPanel       thermalOpts;
        private guiPanel       geothermalOpts;
        private guiPanel       curOptsPanel;

        /**
         * Entry order must match doModal: index 0 is written as ITYPE 1 and index 1 as ITYPE 4.
         */
        private String[] simTypes = {"Black Oil", 
                                     "Geothermal"
                                    };



        public AnalysisPanel()
        {
            setLayout(new GridBagLayout());

            d_titleField = new guiTextField();
            d_titleField.setValue(TetradConstants.getTitle(d_attr));
    		d_titleField.setPreferredSize(new Dimension(250, 27));

            GridBagUtil.add(this, new JLabel("Name:"), 0, 0, 1, 1,
            	12, 12, 12, 12, 0, 0.0, 0.0, 17);
            GridBagUtil.add(this, d_titleField, 1, 0, 3, 1,
            	12, 12, 12, 12, 0, 0.0, 0.0, 17);

            d_single = new guiRadioButton("Single");
            d_dual   = new guiRadioButton("Dual");

            GridBagUtil.add(this, new JLabel("Porosity:"), 0, 1, 2, 1,
            	0, 12, 0, 12);
            
            GridBagUtil.add(this, d_single, 0, 2, 2, 1,
            	0, 30, 0, 12);
            
            GridBagUtil.add(this, d_dual, 0, 3, 2, 1,
            	0, 30, 12, 12);

            d_simTypes     = new guiComboBox(simTypes);
            // These widgets must exist before GeothermalOpts is constructed below, because its
            // constructor adds them and attaches a listener to d_inclSalt.
            d_inclTracer   = new guiCheckBox("Include Tracer");
            d_inclCO2      = new guiCheckBox("Include CO2 - ICCO2");
            d_inclSalt     = new guiCheckBox("Include Salt - ICSALT");
            d_adjfacLab    = new guiLabel("Enthalpy Factor - ADJFAC:");
            d_adjfac       = new guiDoubleField(TetradConstants.getADJFAC(d_attr));
            


            blackOilOpts   = new BlackOilOpts();
            multiCompOpts  = new MultiCompOpts();
            thermalOpts    = new ThermalOpts();
            geothermalOpts = new GeothermalOpts();
            
            // All four option panels start hidden, so this reference alone does not show anything
            // until setVisible(true) is called.
            curOptsPanel = blackOilOpts;

            // Gives every options panel the largest preferred size before they share a cell, so
            // switching simulation type does not change the tab's layout.
            fixMaxOptsPanelSize();

            // Restricts ADJFAC to the range between 1.0 and 1.5, the only limit applied to it
            // here.
            d_adjfac.setValueRange(DoubleVR.between(1.0, 1.5, true, true));
            
            
            GridBagUtil.add(this, new JLabel("Simulation - ITYPE:"), 0, 4, 2, 1,
            	0, 12, 5, 12);
            GridBagUtil.add(this, d_simTypes, 0, 5, 2, 1,
            	0, 30, 0, 12);

            // all option panels share one cell; only the current one is visible
            GridBagUtil.add(this, blackOilOpts, 2, 5, 1, 1,
            	0, 0, 12, 12, 2, 1.0, 1.0);
            GridBagUtil.add(this, multiCompOpts, 2, 5, 1, 1,
            	0, 0, 12, 12, 2, 1.0, 1.0);
            GridBagUtil.add(this, thermalOpts, 2, 5, 1, 1,
            	0, 0, 12, 12, 2, 1.0, 1.0);
            GridBagUtil.add(this, geothermalOpts, 2, 5, 1, 1,
            	0, 0, 12, 12, 2, 1.0, 1.0);

            ButtonGroup bg = new ButtonGroup();
            bg.add(d_single);
            bg.add(d_dual);

            // Hides the current panel and shows the one for the new index. Choosing Geothermal
            // with salt unchecked also greys out ADJFAC, matching what the salt listener does.
            d_simTypes.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    curOptsPanel.setVisible(false);
                    if( d_simTypes.getSelectedIndex() == 0 )
                    {
                        curOptsPanel = blackOilOpts;
                    }
                    else
                    {
                        curOptsPanel = geothermalOpts;
                        
                        if( d_inclSalt.isSelected() == false )
                        {
                            d_adjfac.setEnabled(false);
                            d_adjfacLab.setEnabled(false);
                        }
                    }

                    curOptsPanel.setVisible(true);
                    validate();
                }
            });

            // Single porosity is the default, so a stored DualPorosity other than 0 or 1 still
            // leaves one button selected.
            d_single.setSelected(true);
            
            // Only ITYPE 1 or 4 shows a panel and sets the combo. Any other value leaves every
            // options panel hidden and the combo at its initial selection, which doModal writes
            // back on OK.
            if( TetradConstants.getITYPE( d_attr ) == 1 )
            {
                curOptsPanel.setVisible(false);
                curOptsPanel = blackOilOpts;
                curOptsPanel.setVisible(true);
                validate();
                
                d_simTypes.setSelectedIndex(0);
            
            }
            else if( TetradConstants.getITYPE( d_attr ) == 4 )
            {
                curOptsPanel.setVisible(false);
                curOptsPanel = geothermalOpts;
                curOptsPanel.setVisible(true);
                validate();
                
                d_simTypes.setSelectedIndex(1);
            
            }
            
            if( TetradConstants.getDualPorosity(d_attr) == 0 ) {
                d_single.setSelected(true);
            } else if( TetradConstants.getDualPorosity(d_attr) == 1 ) {
                d_dual.setSelected(true);
            }

        }

        /**
         * Finds the largest preferred width and height among the four option panels and applies
         * that size to all of them. It sorts each array ascending and takes the last element. For
         * example, widths 120.0, 0.0, 0.0 and 260.4 give 260.4, which rounds up to 261.
         */
        private void fixMaxOptsPanelSize() {
            double maxWidth[] = new double[4];
            double maxHeight[] = new double[4];

            int mwIdx = 0;
            int mhIdx = 0;
            
            maxWidth[mwIdx++] = blackOilOpts.getPreferredSize().getWidth();
            maxWidth[mwIdx++] = multiCompOpts.getPreferredSize().getWidth();
            maxWidth[mwIdx++] = thermalOpts.getPreferredSize().getWidth();
            maxWidth[mwIdx++] = geothermalOpts.getPreferredSize().getWidth();
            
            maxHeight[mhIdx++] = blackOilOpts.getPreferredSize().getHeight();
            maxHeight[mhIdx++] = multiCompOpts.getPreferredSize().getHeight();
            maxHeight[mhIdx++] = thermalOpts.getPreferredSize().getHeight();
            maxHeight[mhIdx++] = geothermalOpts.getPreferredSize().getHeight();
            
            java.util.Arrays.sort(maxWidth);
            java.util.Arrays.sort(maxHeight);
            
            // Math.ceil rounds a fractional maximum up, so no panel is given less than its
            // preferred size.
            Dimension size = new Dimension((int)Math.round(Math.ceil(maxWidth[3])),
                                           (int)Math.round(Math.ceil(maxHeight[3])));
            
            blackOilOpts.setPreferredSize(size);
            multiCompOpts.setPreferredSize(size);
            thermalOpts.setPreferredSize(size);
            geothermalOpts.setPreferredSize(size);

        }

        /**
         * An empty options panel that starts hidden; the same holds for the two panels that
         * follow.
         */
        private class BlackOilOpts extends guiPanel
        {
        
            private BlackOilOpts()
            {
                setVisible(false);
            }
        } // BlackOilOpts




        private class MultiCompOpts extends guiPanel
        {
        
            private MultiCompOpts()
            {
                setVisible(false);
            }
        } // MultiCompOpts



        private class ThermalOpts extends guiPanel
        {
        
            private ThermalOpts()
            {
                setVisible(false);
            }
        } // ThermalOpts




        /**
         * Holds the tracer, CO2 and salt check boxes and the ADJFAC field. It starts hidden and is
         * shown when Geothermal is selected.
         */
        private class GeothermalOpts extends guiPanel
        {
        
            private GeothermalOpts()
            {
                setVisible(false);
                setLayout(new GridBagLayout());
		
                GridBagUtil.add(this, d_inclTracer, 2, 6, 1, 1,
                	0, 18, 0, 12);
                // The negative top inset pulls each check box closer to the one above it.
                GridBagUtil.add(this, d_inclCO2, 2, 7, 1, 1,
                	-5, 18, 0, 12);
                GridBagUtil.add(this, d_inclSalt, 2, 8, 1, 1,
                	-5, 18, 0, 12);

                GridBagUtil.add(this, d_adjfacLab, 2, 9, 1, 1,
                	0, 18, 0, 12);
                GridBagUtil.add(this, d_adjfac, 3, 9, 1, 1,
                	0, 0, 12, 12, 0, 1.0, 1.0);

                // ADJFAC only applies when salt is included
                d_inclSalt.addItemListener(new ItemListener() {
                    // Enables or disables ADJFAC together with its label on every salt state
                    // change, including the programmatic selection below.
                    public void itemStateChanged(ItemEvent e) {
                        boolean enableIt = d_inclSalt.isSelected();
                        d_adjfac.setEnabled(enableIt);
                        d_adjfacLab.setEnabled(enableIt);
                    }
                });

                // NCW 2 is the value doModal writes when the tracer is included.
                if ( TetradConstants.getNCW(d_attr) == 2) {
                    d_inclTracer.setSelected(true);
                }
                
                // Any nonzero ICCO2 or ICSALT counts as included, since doModal stores the
                // component index there and 0 when the option is off.
                if( TetradConstants.getICCO2(d_attr) != 0) {
                    d_inclCO2.setSelected(true);
                }
                
                if( TetradConstants.getICSALT(d_attr) != 0 ) {
                    // Called after the item listener is attached, so the ADJFAC field's enabled
                    // state follows this initial selection.
                    d_inclSalt.setSelected(true);
                }
            }
        } // GeothermalOpts



    } // AnalysisPanel


} // EditGlobalDialogTetrad
