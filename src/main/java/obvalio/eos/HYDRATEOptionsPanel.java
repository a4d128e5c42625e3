/*
 * Builds a Swing settings panel for the hydrate model and writes its choices into the HYDRATE
 * object. The choices are the gas model, the hydrate model, an inhibitor flag and a molecular
 * diffusion option, stored as a numeric mode, a diffusion option, parameter 17 and per-component,
 * per-phase diffusion factors. loadData reads these back into the controls and fills both a
 * coefficient map keyed by component name and a coefficient array; saveData writes everything out.
 * Coefficients pass through the name-keyed map so that, if the component list differs after
 * setMode, values for names still present carry over and new ones start at zero. The Edit
 * Coefficients dialog works on the array and is refused until the latest model-control changes
 * have been applied by saveData.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;

public class HYDRATEOptionsPanel extends SavePanel {

    private Attributes d_attr;
    private HYDRATE d_eos;
    private guiRadioButton d_singleGas;
    private guiRadioButton d_threeGas;
    private guiRadioButton d_equilibrium;
    private guiRadioButton d_kinetic;
    private guiCheckBox d_includeInhibitor;
    private guiRadioButton d_noDiff;
    private guiRadioButton d_simpleDiff;
    private guiDoubleField d_difcoInh;
    private guiRadioButton d_fullDiff;
    private JButton d_editDiffCoeffs;

    //maps component names to lists of per-phase diffusion coefficients (Double)
    private Map d_mDiffCoefs;
    /**
     * Indexed [component][phase] and reallocated by updateDiffCoeffs with the sizes getNK and
     * getNPH report; the edit dialog reads and replaces it, and full-diffusion saves copy it into
     * the EOS.
     */
    private double d_diffCoefs[][];
    /**
     * Passed to and from the edit dialog; they come from and go to the attributes as TOUGH_TEXP
     * and TOUGH_BE, never from the EOS.
     */
    private double d_texp, d_be;
    /**
     * Refreshed from the EOS by both update methods; the edit dialog is built with
     * d_numComponents.
     */
    private int d_numComponents;
    private int d_numPhases;
    
    //Keep track of whether we've changed the model settings (eg type of gas/hydrate),
    //b/c we might have to open a dialog box to ask them to save before editing
    private boolean d_diffChangesApplied = true;

    /**
     * Creates the controls, wires their listeners and lays out the rows, then loads the current
     * settings.
     */
    public HYDRATEOptionsPanel(Attributes attr, HYDRATE eos) {
        super();
        d_attr = attr;
        d_eos = eos;
        d_mDiffCoefs = new TreeMap();

        d_singleGas = new guiRadioButton("Single Gas Model");
        // Undoes what the ternary listener below disables, so switching back to a single gas makes
        // kinetic and inhibitor choosable again.
        d_singleGas.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (d_singleGas.isSelected()) {
        			d_kinetic.setEnabled(true);
        			d_includeInhibitor.setEnabled(true);
        		}
        	}
        });
        
        d_threeGas = new guiRadioButton("Ternary Gas Model");
        // Together with the listeners below, which disable the ternary button while kinetic or
        // inhibitor is selected, this keeps a user click from combining the ternary model with
        // either.
        d_threeGas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (d_threeGas.isSelected()) {
                    d_kinetic.setEnabled(false);
                    d_includeInhibitor.setEnabled(false);                    
                }
            }
        });
        
        d_equilibrium = new guiRadioButton("Equilibrium", true);
        d_kinetic = new guiRadioButton("Kinetic");
        d_includeInhibitor = new guiCheckBox("Include Inhibitor to Destabilize Hydrate");
        d_noDiff = new guiRadioButton("None", true);
        d_simpleDiff = new guiRadioButton("Simplified");
        guiLabel inhLab = new guiLabel("Diffusion Coefficient of Inhibitor:");
        d_difcoInh = new guiDoubleField();
        d_fullDiff = new guiRadioButton("Full Multiphase");

        d_editDiffCoeffs = new JButton("Edit Coefficients...");
        d_editDiffCoeffs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //Can't clear the d_diffCoeffs values from a gas/hydrate change w/o
                //saving first, so if they haven't applied their model changes,
                //just pop up a dialog to ask them to save
                if(d_diffChangesApplied == false) {
                    String message = "Please press the \"Apply\" button before editing the coefficients";
                    String title = "Changes Must be Applied";

                    JOptionPane.showMessageDialog(HYDRATEOptionsPanel.this, message, title, JOptionPane.INFORMATION_MESSAGE, null);
                    return;
                }
                
                // getAncestorOfClass returns null when the panel is not inside a JFrame; the cast
                // then passes null as the dialog parent.
                JFrame parentframe = (JFrame)SwingUtilities.getAncestorOfClass(javax.swing.JFrame.class, HYDRATEOptionsPanel.this);
                // The dialog gets the component count and the array filled by the last loadData or
                // saveData, which the applied check above keeps in step with the mode.
                EditDiffusionDialogTough dialog = new EditDiffusionDialogTough(parentframe, HYDRATEOptionsPanel.this.d_eos, HYDRATEOptionsPanel.this.d_numComponents);
                dialog.setTEXP(HYDRATEOptionsPanel.this.d_texp);
                dialog.setBE(HYDRATEOptionsPanel.this.d_be);
                dialog.setDiffusionCoefs(HYDRATEOptionsPanel.this.d_diffCoefs);
                // Values are taken back only when doModal returns true, so a cancelled dialog
                // leaves texp, be and the array unchanged; they reach the EOS only on the next
                // saveData with full diffusion selected.
                if (dialog.doModal()) {
                    HYDRATEOptionsPanel.this.d_texp = dialog.getTEXP();
                    HYDRATEOptionsPanel.this.d_be = dialog.getBE();
                    HYDRATEOptionsPanel.this.d_diffCoefs = dialog.getDiffusionCoefs();
                }
            }
        });

        // Restricts the inhibitor diffusion coefficient to values above 0.0.
        d_difcoInh.setValueRange(DoubleVR.above(0.0, true));
        
        //these will clear this boolean if any of the 3 model controls change
        ActionListener chgHandler = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                d_diffChangesApplied = false;
            }
        };

        // Each of the three model controls gets two listeners: chgHandler, which blocks
        // coefficient editing until saveData runs, and one that enables the ternary button only
        // while neither kinetic nor inhibitor is selected.
        d_equilibrium.addActionListener(chgHandler);
        d_equilibrium.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		// Example: clicking equilibrium while the inhibitor box is checked makes the
        		// condition false, so the ternary button stays disabled.
        		if (!d_kinetic.isSelected() && !d_includeInhibitor.isSelected())
        			d_threeGas.setEnabled(true);
        		else
        			d_threeGas.setEnabled(false);  			
        	}
        });
        d_kinetic.addActionListener(chgHandler);
        d_kinetic.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (!d_kinetic.isSelected() && !d_includeInhibitor.isSelected()) 
        			d_threeGas.setEnabled(true);
        		else
        			d_threeGas.setEnabled(false);  			
        	}
        });        
        d_includeInhibitor.addActionListener(chgHandler);
        d_includeInhibitor.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (!d_kinetic.isSelected() && !d_includeInhibitor.isSelected())
        			d_threeGas.setEnabled(true);
        		else
        			d_threeGas.setEnabled(false);  			
        	}        	
        });
        // Simplified diffusion is tied to the inhibitor box by a LinkStatus link below, so
        // unchecking the inhibitor moves a Simplified choice back to None.
        d_includeInhibitor.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		if (d_includeInhibitor.isSelected() == false && d_simpleDiff.isSelected())
        			d_noDiff.setSelected(true);
        	}        	
        });
        
        // Three exclusive groups: gas model, hydrate model and diffusion option; the inhibitor
        // checkbox belongs to none.
        ButtonGroup group = new ButtonGroup();
        group.add(d_singleGas);
        group.add(d_threeGas);
        group = new ButtonGroup();
        group.add(d_equilibrium);
        group.add(d_kinetic);
        group = new ButtonGroup();
        group.add(d_noDiff);
        group.add(d_simpleDiff);
        group.add(d_fullDiff);
               
        // The simplified-diffusion label and field are linked both to their radio button and to
        // the inhibitor checkbox.
        LinkStatus.link(d_simpleDiff, new Component[] {d_difcoInh, inhLab});
        LinkStatus.link(d_fullDiff, new Component[] {d_editDiffCoeffs});
        LinkStatus.link(d_includeInhibitor, new Component[] { d_simpleDiff, d_difcoInh, inhLab });

        // gbrow advances after each row; calls that leave it unchanged put the next component on
        // the same row, as with Full Multiphase and its button, and the inhibitor label and field.
        int gbrow = 0;

        this.setLayout(new GridBagLayout());

        GridBagUtil.add(this, new guiLabel("HYDRATE: Hydrate-bearing Geologic Systems"), 0, gbrow++, 2, 1, 12, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, new guiLabel("Gas Model:"), 0, gbrow++, 1, 1, 0, 30, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_singleGas, 0, gbrow++, 1, 1, 0, 42, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_threeGas, 0, gbrow++, 1, 1, 0, 42, 12, 12, 0, 0, 0, GridBagConstraints.WEST);       
        GridBagUtil.add(this, new guiLabel("Hydrate Model:"), 0, gbrow++, 1, 1, 0, 30, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_equilibrium, 0, gbrow++, 1, 1, 0, 42, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_kinetic, 0, gbrow++, 1, 1, 0, 42, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_includeInhibitor, 0, gbrow++, 2, 1, 0, 24, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

        GridBagUtil.add(this, new guiLabel("Molecular Diffusion:"), 0, gbrow++, 1, 1, 0, 30, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_noDiff, 0, gbrow++, 1, 1, 0, 42, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_fullDiff, 0, gbrow, 1, 1, 0, 42, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_editDiffCoeffs, 1, gbrow++, 2, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_simpleDiff, 0, gbrow++, 1, 1, 0, 42, 6, 12, 0, 0, 0, GridBagConstraints.WEST);

        GridBagUtil.add(this, inhLab, 0, gbrow, 2, 1, 0, 66, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
        GridBagUtil.add(this, d_difcoInh, 2, gbrow++, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);

        GridBagUtil.addGlue(this);        

        // Runs after every control exists, since it selects buttons and fills the coefficient
        // array the edit dialog needs.
        loadData();
    }

    /**
     * Order matters: the array is captured into the name-keyed map before setMode, and
     * updateDiffCoeffs then rebuilds it with the counts reported after the mode change, copying by
     * component name and zero-filling the rest.
     */
    public void saveData() {
        updateDiffCoeffsMap(true);    
        boolean equil = d_equilibrium.isSelected();
        boolean incInhibitor = d_includeInhibitor.isSelected();
        boolean co2 = true;
        boolean threeGas = d_threeGas.isSelected();            
        
        // Mode code is 5 for equilibrium or 6 for kinetic, plus 8 with the inhibitor, plus 16 for
        // the ternary model; for example kinetic with inhibitor and ternary gives 6 + 8 + 16 = 30.
        if (equil && !incInhibitor && co2) {
        	if (!threeGas)
                d_eos.setMode(5);
        	else
        		d_eos.setMode(21);
        } else if (equil && incInhibitor && co2) {
        	if (!threeGas)
        		d_eos.setMode(13);
        	else
        		d_eos.setMode(29);
        }
        else if (!equil && !incInhibitor && co2) {
        	if (!threeGas)
        		d_eos.setMode(6);
        	else
        		d_eos.setMode(22);
        } else if (!equil && incInhibitor && co2) {
        	if (!threeGas)
        		d_eos.setMode(14);
        	else
        		d_eos.setMode(30);
        }

        updateDiffCoeffs(true);

        // Diffusion option 0, 1 or 2 follows the selected button; parameter 17 is zeroed for None
        // and takes the inhibitor coefficient for Simplified.
        if (d_noDiff.isSelected()) {
            d_eos.setDiffOpt(0);
            d_eos.setDoubleParam(d_attr, 17, 0.0);
        } else if (d_simpleDiff.isSelected()) {
            d_eos.setDiffOpt(1);
            d_eos.setDoubleParam(d_attr, 17, ((Double) d_difcoInh.getValue()).doubleValue());
        } else {
            // Only the full option copies the factors into the EOS and stores texp and be; the
            // other two leave those factors and attributes as they were.
            d_eos.setDiffOpt(2);
            for (int i = 0; i < d_diffCoefs.length; i++) {
                // Row 0's length serves for every row because the array is allocated rectangular;
                // with zero components the outer loop never reaches this.
                for (int j = 0; j < d_diffCoefs[0].length; j++) {
                    d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
                }
            }

            d_attr.add("TOUGH_TEXP", d_texp);
            d_attr.add("TOUGH_BE", d_be);
        }
        
        //keep track for future dialog pop-ups
        d_diffChangesApplied = true;
    }

    /**
     * Clears and rebuilds the map, so names not in the current component list are dropped. With
     * getfromcoeffs true, the array must have at least NK rows and NPH columns.
     */
    private void updateDiffCoeffsMap(boolean getfromcoeffs) {
        d_mDiffCoefs.clear();

        d_numComponents = d_eos.getNK();
        d_numPhases = d_eos.getNPH();

        for (int ic = 0; ic < d_numComponents; ic++) {
            // Component names use a 1-based index, while coefficients use the 0-based ic.
            String compname = d_eos.getComponentName(ic + 1);

            List l = new LinkedList();
            for (int ip = 0; ip < d_numPhases; ip++) {
                if (getfromcoeffs) {
                    // Values are boxed to Double, which updateDiffCoeffs casts back when reading
                    // the list.
                    l.add(d_diffCoefs[ic][ip]);
                } else {
                    l.add(d_eos.getDiffuseFactor(ic, ip));
                }
            }

            d_mDiffCoefs.put(compname, l);
        }
    }

    /**
     * Allocates a fresh NK by NPH array and fills each row either from the map by component name
     * or straight from the EOS. Example: a stored list of 2 values with 3 phases copies entries 0
     * and 1 and sets entry 2 to 0.0; a list longer than the phase count is cut to it.
     */
    private void updateDiffCoeffs(boolean getfrommap) {

        d_numComponents = d_eos.getNK();
        d_numPhases = d_eos.getNPH();
        d_diffCoefs = new double[d_numComponents][d_numPhases];

        for (int ic = 0; ic < d_numComponents; ic++) {
            if (getfrommap) {
                String compname = d_eos.getComponentName(ic + 1);
                List l = (List) d_mDiffCoefs.get(compname);
                if (l != null) {
                    for (int i = 0; i < l.size() && i < d_numPhases; i++) {
                        Double val = (Double) l.get(i);
                        d_diffCoefs[ic][i] = val.doubleValue();
                    }
                    //set to zero:
                    for (int i = l.size(); i < d_numPhases; i++) {
                        d_diffCoefs[ic][i] = 0.0;
                    }
                } else {
                    //no stored values for this component, so zero everything:
                    for (int i = 0; i < d_numPhases; i++) {
                        d_diffCoefs[ic][i] = 0.0;
                    }

                }
            } else {
                for (int ip = 0; ip < d_numPhases; ip++) {
                    d_diffCoefs[ic][ip] = d_eos.getDiffuseFactor(ic, ip);
                }
            }
        }

        //not used to fill from eos because they don't have spots in the eos file:
        if (getfrommap == false) {
            d_texp = d_attr.getDouble("TOUGH_TEXP");
            d_be = d_attr.getDouble("TOUGH_BE");
        }
    }

    /**
     * Reverses saveData's mode table; any mode outside its eight codes leaves the defaults of
     * equilibrium, no inhibitor and single gas.
     */
    public void loadData() {

        int mode = d_eos.getMode();
        int equil = 1; 
        boolean inhib = false;  
        int threeGas = 0;
        
        if (mode == 5) {
            equil = 1;
            inhib = false;
            threeGas = 0;
        } else if (mode == 13) {
            equil = 1;
            inhib = true;
            threeGas = 0;
        } else if (mode == 6) {
            equil = 0;
            inhib = false;
            threeGas = 0;
        } else if (mode == 14) {
            equil = 0;
            inhib = true;
            threeGas = 0;
        } 
        
        // A mode matches at most one of the two chains, so splitting the ternary codes into a
        // second chain gives the same result as one chain.
        if (mode == 21) {
        	equil = 1;
        	inhib = false;
        	threeGas = 1;
        } else if (mode == 29) {
        	equil = 1;
        	inhib = true;
        	threeGas = 1;
        } else if (mode == 22) {
        	equil = 0;
        	inhib = false;
        	threeGas = 1;
        } else if (mode == 30) {
        	equil = 0;
        	inhib = true;
        	threeGas = 1;
        }
        
        // The buttons are in ButtonGroups, so each setSelected(true) also clears the other buttons
        // in its group.
        d_includeInhibitor.setSelected(inhib);
        if (equil != 0) {
            d_equilibrium.setSelected(true);
        } else {
            d_kinetic.setSelected(true);
        }
        if (threeGas != 0) {
            d_threeGas.setSelected(true);
        } else {
            d_singleGas.setSelected(true);
        }
  
        int diffopt = d_eos.getDiffOpt();
        System.out.println(diffopt);
        if (diffopt == 0) {
            d_noDiff.setSelected(true);
        } else if (diffopt == 1) {
            d_simpleDiff.setSelected(true);
            // Only Simplified loads parameter 17 into the field; for other options the field keeps
            // its current content.
            d_difcoInh.setValue(d_eos.getDoubleParam(d_attr, 17));
        } else {
            d_fullDiff.setSelected(true);
        }

        //fill, prep for a potential mode or component change:
        updateDiffCoeffsMap(false);
        // Both calls read from the EOS factors and the attributes, so the edit dialog and a later
        // saveData start from the stored values.
        updateDiffCoeffs(false);

    }
}
