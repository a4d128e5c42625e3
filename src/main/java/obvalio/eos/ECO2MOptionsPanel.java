/*
 * Shows and edits the ECO2M equation-of-state options in a Swing form. The constructor builds a
 * GridBag layout. It reads each option with d_eos.getParam(d_attr, index), using slot 0 for the
 * print option, 1 for IE(8), 2 for IE(9), 3 for the permeability model, 4 to 7 for the four model
 * combos, 8 and 9 for the permeability constants, 10 to 12 for FE(3) to FE(5) and 13 for the
 * hysteresis flag. Inner listener classes enable or disable the dependent fields as radio buttons
 * and check boxes change. Edits stay in the controls and in local copies of the diffusion data
 * until saveData writes everything back to d_eos and d_attr.
 */
package obvalio.eos;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

public class ECO2MOptionsPanel extends SavePanel
{
   // Instance variables
   private Attributes d_attr;
   /**
    * Read in the constructor to fill the controls and written only in saveData, so changes in the
    * form do not reach the model before saving.
    */
   private ECO2M d_eos;
   // Radiobuttons on main
   private guiRadioButton d_waniRB, d_waiRB;

   // Radiobuttons in physical properties values box
   private guiRadioButton d_permNone, d_permGamma, d_permFractures, d_permTubes;
   // Check boxes mol diff and hyst
   private guiCheckBox d_molDiffCB;
   /**
    * Opens the diffusion coefficient dialog; it is enabled only while d_molDiffCB is checked.
    */
   private JButton d_editMolDiff;
   private guiRadioButton d_alwaysRB, d_firstfewRB;
   private guiCheckBox d_hysteresisCB;
   private guiLabel d_iterLabel, d_pressLabel, d_aqueousLabel, d_disappearLabel;
   private guiIntField d_ie8, d_ie9;
   private guiDoubleField d_fe3, d_fe4, d_fe5;
   /**
    * Local copy of the diffusion factors, sized components by phases; the dialog may replace it,
    * and saveData writes it back whether or not diffusion is checked.
    */
   private double[][] d_diffCoefs;
   /**
    * Copied from the "TOUGH_TEXP" attribute and written back to it in saveData.
    */
   private double d_texp;
   /**
    * Copied from the "TOUGH_BE" attribute and written back to it in saveData.
    */
   private double d_be;
   /**
    * Captured once at construction to size d_diffCoefs and the dialog; later loops use the array
    * lengths instead.
    */
   private int d_numComponents, d_numPhases;
   // Fields for gamma, fracture, and tube permeability
   private guiDoubleField d_gammaGamma;
   private guiDoubleField d_fracPhi, d_fracGamma;
   private guiDoubleField d_tubePhi, d_tubeGamma;

   private guiLabel d_gLabel;
   private guiLabel d_fracPhiLabel, d_fracGammaLabel;
   private guiLabel d_tubePhiLabel, d_tubeGammaLabel;

   // Comboboxes
   String[] d_wsOpts = {"Spycher and Pruess", "Evaporation Model"};
   guiComboBox d_wsBox;
   String[] d_bdOpts = {"Garcia's Correlation", "Independent"};
   guiComboBox d_bdBox;
   String[] d_thpOpts = {"Full Dependence", "Vapor Pressure Independent", "No Salinity Dependence"};
   guiComboBox d_thpBox;
   String[] d_brineOpts = {"Lorenz et al.", "Michaelides", "Miller"};
   guiComboBox d_brineBox;
   String[] d_printOpts = {"Standard", "Additional element printout"};
   guiComboBox d_printBox;

   // Constructor
   public ECO2MOptionsPanel(Attributes attr, ECO2M eos)
   {
      d_attr = attr;

      d_eos = eos;

      setLayout(new GridBagLayout());

      // Main

      GridBagUtil.add(this, new guiLabel("ECO2M: Water, NaCl, CO2"),
                      0, 0, 3, 1,
                      12, 12, 5, 12,
                      0, 0.0, 0.0, 17);

      d_waniRB = new guiRadioButton("Non-Isothermal");
      d_waiRB = new guiRadioButton("Isothermal");

      GridBagUtil.add(this, d_waniRB, 0, 1, 2, 1,
                      0, 24, 5, 12,
                      0, 0.0, 0.0, 17);

      GridBagUtil.add(this, d_waiRB, 0, 2, 2, 1,
                      0, 24, 5, 12,
                      0, 0.0, 0.0, 17);

      // Initialize radiobuttons

      ButtonGroup bg = new ButtonGroup();
      bg.add(d_waniRB);
      bg.add(d_waiRB);

      // Non-isothermal is assumed when there are more equations than components; e.g. NK = 3 with
      // NEQ = 4 selects Non-Isothermal, while NEQ = 3 selects Isothermal.
      if (d_eos.getNEQ() > d_eos.getNK())
      {
         d_waniRB.setSelected(true);
      }
      else
      {
         d_waiRB.setSelected(true);
      }

      // Print option
      guiLabel printLabel = new guiLabel("Print options: - IE(7):");
      d_printBox = new guiComboBox(d_printOpts);

      GridBagUtil.add(this, printLabel, 0, 3, 2, 1,
                      0, 24, 5, 0,
                      0, 1.0, 1.0, 17);

      GridBagUtil.add(this, d_printBox, 2, 3, 3, 1,
                      0, 0, 5, 12,
                      0, 1.0, 1.0, 17);

      // Parameters are stored as doubles, and the cast truncates them to a combo index, e.g. 1.0
      // selects "Additional element printout".
      d_printBox.setSelectedIndex((int) d_eos.getParam(d_attr, 0));

      // Always make supercritical phase:
      GridBagUtil.add(this, new guiLabel("Supercritical Phase Assignments:"),
                      0, 6, 3, 1,
                      0, 24, 5, 12,
                      0, 0.0, 0.0, 17);

      d_alwaysRB = new guiRadioButton("Always made");

      GridBagUtil.add(this, d_alwaysRB, 0, 7, 1, 1,
                      0, 36, 5, 12,
                      0, 0.0, 0.0, 17);

      d_firstfewRB = new guiRadioButton("First n iterations - IE(8):");

      GridBagUtil.add(this, d_firstfewRB, 0, 8, 1, 1,
                      0, 36, 5, 12,
                      0, 0.0, 0.0, 17);

      d_ie8 = new guiIntField();
      d_ie8.setValueRange(IntVR.above(0, true));

      GridBagUtil.add(this, d_ie8, 2, 8, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      ButtonGroup bg8 = new ButtonGroup();
      bg8.add(d_alwaysRB);
      bg8.add(d_firstfewRB);

      // One listener instance serves both groups of radio buttons, because it tells them apart by
      // the event source.
      RadioListener myRadioListener = new RadioListener();
      d_alwaysRB.addActionListener(myRadioListener);
      d_firstfewRB.addActionListener(myRadioListener);

      // A stored 0 means the phase is always made; any other value is the iteration count n, e.g.
      // 5 selects the second button and puts 5 in d_ie8. doClick fires the listeners attached just
      // above, so d_ie8 ends up disabled or enabled to match; setSelected alone would not send an
      // ActionEvent.
      if ( ((int) d_eos.getParam(d_attr, 1)) == 0 )
      {
         d_alwaysRB.setSelected(true);
         d_alwaysRB.doClick();
      }
      else
      {
         d_firstfewRB.setSelected(true);
         d_ie8.setValue(((int) d_eos.getParam(d_attr, 1)));
         d_firstfewRB.doClick();
      }


      // Hysteresis
      d_hysteresisCB = new guiCheckBox(" Phase Transition Hysteresis:");

      GridBagUtil.add(this, d_hysteresisCB, 0, 9, 3, 1,
                      0, 24, 5, 12,
                      0, 0.0, 0.0, 17);

      // IE(9)
      d_ie9 = new guiIntField();
      d_ie9.setValueRange(IntVR.above(0, true));
      d_iterLabel =
         new guiLabel("Hysteresis Applied After Iteration n - IE(9):");

      GridBagUtil.add(this, d_iterLabel, 0, 10, 1, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);

      GridBagUtil.add(this, d_ie9, 2, 10, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      // FE(3)
      d_fe3 = new guiDoubleField();
      d_fe3.setValueRange(DoubleVR.above(0.0, true));
      d_pressLabel =
         new guiLabel("Pressure and Liquid Tolerance - FE(3):");

      GridBagUtil.add(this, d_pressLabel, 0, 11, 1, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);

      GridBagUtil.add(this, d_fe3, 2, 11, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      // FE(4)
      d_fe4 = new guiDoubleField();
      d_fe4.setValueRange(DoubleVR.above(0.0, true));
      d_aqueousLabel =
         new guiLabel("Aqueous Tolerance - FE(4):");

      GridBagUtil.add(this, d_aqueousLabel, 0, 12, 1, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);

      GridBagUtil.add(this, d_fe4, 2, 12, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      // FE(5)
      d_fe5 = new guiDoubleField();
      d_fe5.setValueRange(DoubleVR.above(0.0, true));
      d_disappearLabel =
         new guiLabel("Aqueous Phase Disappearence - FE(5):");

      GridBagUtil.add(this, d_disappearLabel, 0, 13, 1, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);

      GridBagUtil.add(this, d_fe5, 2, 13, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      // Set

      d_ie9.setValue(( (int) d_eos.getParam(d_attr, 2) ));
      // The tolerances are loaded even when hysteresis is off, so they reappear unchanged if the
      // box is later checked.
      d_fe3.setValue(d_eos.getParam(d_attr, 10));
      d_fe4.setValue(d_eos.getParam(d_attr, 11));
      d_fe5.setValue(d_eos.getParam(d_attr, 12));

      // Only a stored 1 turns hysteresis on, and any other value counts as off. setStateItems is
      // called directly because the item listener is not attached until after this block.
      if ( ((int) d_eos.getParam(d_attr, 13)) == 1 )
      {
         d_hysteresisCB.setSelected(true);
         setStateItems(true);
      }
      else
      {
         d_hysteresisCB.setSelected(false);
         setStateItems(false);
      }

      // Attached only after the initial state is set, so later user toggles drive setStateItems
      // through PhaseListener.
      d_hysteresisCB.addItemListener(new PhaseListener());

      // Physical Properties Values

      GridBagUtil.add(this,
                      new guiLabel("Dependence of Permeability on Pore Space " +
                                   " - IE(11):"),
                      0, 19, 3, 1,
                      0, 24, 5, 0,
                      0, 0.0, 0.0, 17);

      // No permeability dependence
      d_permNone = new guiRadioButton("None");

      GridBagUtil.add(this, d_permNone, 0, 20, 2, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);

      // Permeability gamma model
      d_permGamma = new guiRadioButton("Gamma");
      d_gammaGamma = new guiDoubleField();
      d_gammaGamma.setValueRange(DoubleVR.above(0.0, true));
      d_gLabel = new guiLabel("g= ");

      GridBagUtil.add(this, d_permGamma, 0, 21, 2, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_gLabel, 1, 21, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 13);

      GridBagUtil.add(this, d_gammaGamma, 2, 21, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);

      // Fractures in series model
      d_permFractures = new guiRadioButton("Fractures in Series");
      d_fracPhi = new guiDoubleField();
      d_fracPhi.setValueRange(DoubleVR.above(0.0, true));
      d_fracGamma = new guiDoubleField();
      d_fracGamma.setValueRange(DoubleVR.above(0.0, true));
      d_fracPhiLabel = new guiLabel("phi= ");
      d_fracGammaLabel = new guiLabel("G= ");

      GridBagUtil.add(this, d_permFractures, 0, 22, 2, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_fracPhiLabel, 1, 22, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 13);
      GridBagUtil.add(this, d_fracPhi, 2, 22, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_fracGammaLabel, 3, 22, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 13);
      GridBagUtil.add(this, d_fracGamma, 4, 22, 1, 1,
                      0, 0, 5, 12,
                      0, 0.0, 0.0, 17);

      // Tubes in series model
      d_permTubes = new guiRadioButton("Tubes in Series");
      d_tubePhi = new guiDoubleField();
      d_tubePhi.setValueRange(DoubleVR.above(0.0, true));
      d_tubeGamma = new guiDoubleField();
      d_tubeGamma.setValueRange(DoubleVR.above(0.0, true));
      d_tubePhiLabel = new guiLabel("phi= ");
      d_tubeGammaLabel = new guiLabel("G= ");

      GridBagUtil.add(this, d_permTubes, 0, 23, 2, 1,
                      0, 36, 5, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_tubePhiLabel, 1, 23, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 13);
      GridBagUtil.add(this, d_tubePhi, 2, 23, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_tubeGammaLabel, 3, 23, 1, 1,
                      0, 0, 5, 0,
                      0, 0.0, 0.0, 13);
      GridBagUtil.add(this, d_tubeGamma, 4, 23, 1, 1,
                      0, 0, 5, 12,
                      0, 0.0, 0.0, 17);

      // Set radiobuttons
      ButtonGroup bgPerm = new ButtonGroup();
      bgPerm.add(d_permNone);
      bgPerm.add(d_permGamma);
      bgPerm.add(d_permFractures);
      bgPerm.add(d_permTubes);

      RadioListener permListener = new RadioListener();
      d_permNone.addActionListener(permListener);
      d_permGamma.addActionListener(permListener);
      d_permFractures.addActionListener(permListener);
      d_permTubes.addActionListener(permListener);

      // The listeners are attached before the saved option is clicked,
      // so the click enables the matching fields and disables the others.
      switch (  (int) d_eos.getParam(d_attr, 3))
      {
        // A stored value outside 0 to 3 clicks no button, which leaves every permeability field
        // enabled and no model selected. Slots 8 and 9 are shared: slot 8 holds g or phi and slot
        // 9 holds G, depending on the model.
        case 0:
          d_permNone.doClick();
          break;
        case 1:
          d_gammaGamma.setValue(d_eos.getParam(d_attr, 8));
          d_permGamma.doClick();
          break;
        case 2:
          d_fracPhi.setValue(d_eos.getParam(d_attr, 8));
          d_fracGamma.setValue(d_eos.getParam(d_attr, 9));
          d_permFractures.doClick();
          break;
        case 3:
          d_tubePhi.setValue(d_eos.getParam(d_attr, 8));
          d_tubeGamma.setValue(d_eos.getParam(d_attr, 9));
          d_permTubes.doClick();
          break;
      }

      // IE(12)
      guiLabel wsLabel = new guiLabel("Water Solubility in CO2 - IE(12):");

      d_wsBox = new guiComboBox(d_wsOpts);

      GridBagUtil.add(this, wsLabel, 0, 24, 2, 1,
                      0, 24, 5, 0,
                      0, 1.0, 1.0, 17);

      GridBagUtil.add(this, d_wsBox, 2, 24, 3, 1,
                      0, 0, 5, 12,
                      0, 1.0, 1.0, 17);

      d_wsBox.setSelectedIndex(((int) d_eos.getParam(d_attr, 4)));

      // IE(13)

      guiLabel bdLabel = new guiLabel("Brine Density in CO2 - IE(13):");

      d_bdBox = new guiComboBox(d_bdOpts);

      GridBagUtil.add(this, bdLabel, 0, 25, 2, 1,
                      0, 24, 5, 0,
                      0, 1.0, 1.0, 17);

      GridBagUtil.add(this, d_bdBox, 2, 25, 3, 1,
                      0, 0, 5, 5,
                      0, 1.0, 1.0, 17);

      d_bdBox.setSelectedIndex(((int) d_eos.getParam(d_attr, 5)));

      // IE(14)

      guiLabel thpLabel =
         new guiLabel("Property Dependence on Salinity - IE(14):");

      d_thpBox = new guiComboBox(d_thpOpts);

      GridBagUtil.add(this, thpLabel, 0, 26, 2, 1,
                      0, 24, 5, 0,
                      0, 1.0, 1.0, 17);

      GridBagUtil.add(this, d_thpBox, 2, 26, 3, 1,
                      0, 0, 5, 12,
                      0, 1.0, 1.0, 17);

      d_thpBox.setSelectedIndex((int) d_eos.getParam(d_attr, 6));

      // IE(15)

      guiLabel brineLabel = new guiLabel("Brine Enthalpy Correlation - IE(15):");

      d_brineBox = new guiComboBox(d_brineOpts);

      GridBagUtil.add(this, brineLabel, 0, 27, 2, 1,
                      0, 24, 5, 0,
                      0, 1.0, 1.0, 17);

      GridBagUtil.add(this, d_brineBox, 2, 27, 3, 1,
                      0, 0, 5, 5,
                      0, 1.0, 1.0, 17);

      d_brineBox.setSelectedIndex((int) d_eos.getParam(d_attr, 7));

      // Molecular Diffusion

      d_molDiffCB = new guiCheckBox("Molecular Diffusion");

      // The diffusion table has one row per component and one column per phase, and is filled from
      // the model's current factors.
      d_numComponents = d_eos.getNK();
      d_numPhases = d_eos.getNPH();
      d_diffCoefs = new double[d_numComponents][d_numPhases];

      for (int i = 0; i < d_diffCoefs.length; i++)
      {
        // d_diffCoefs[0] is reached only when there is at least one row, because with zero
        // components the outer loop does not run.
        for (int j = 0; j < d_diffCoefs[0].length; j++)
        {
          d_diffCoefs[i][j] = d_eos.getDiffuseFactor(i, j);
        }
      }

      d_texp = d_attr.getDouble("TOUGH_TEXP");
      d_be = d_attr.getDouble("TOUGH_BE");

      d_editMolDiff = new JButton("Edit COEFs...");
      // The dialog works on the panel's local values. Only when doModal returns true are the new
      // TEXP, BE and coefficients copied back; otherwise the previous values stay. Nothing reaches
      // d_eos until saveData.
      d_editMolDiff.addActionListener(
         new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // getAncestorOfClass returns null when the panel is not inside a JFrame, and that null
            // is then passed to the dialog as its parent.
            JFrame parent = (JFrame) SwingUtilities.getAncestorOfClass(
               JFrame.class, ECO2MOptionsPanel.this);
            EditDiffusionDialogTough dlg =
               new EditDiffusionDialogTough(parent, d_eos, d_numComponents);
            dlg.setTEXP(d_texp);
            dlg.setBE(d_be);
            dlg.setDiffusionCoefs(d_diffCoefs);
            if (dlg.doModal())
            {
               d_texp = dlg.getTEXP();
               d_be = dlg.getBE();
               d_diffCoefs = dlg.getDiffusionCoefs();
            }
         }
      });

      GridBagUtil.add(this, d_molDiffCB, 0, 28, 1, 1,
                      0, 22, 17, 0,
                      0, 0.0, 0.0, 17);
      GridBagUtil.add(this, d_editMolDiff, 2, 28, 1, 1,
                      0, 0, 17, 0,
                      2, 0.0, 0.0, 17);

      // Molecular diffusion is active when the EOS uses NB = 8
      if (d_eos.getNB() == 8)
      {
         d_molDiffCB.setSelected(true);
         d_editMolDiff.setEnabled(true);
      }
      else
      {
         d_molDiffCB.setSelected(false);
         d_editMolDiff.setEnabled(false);
      }

      // Add listeners
      d_molDiffCB.addItemListener(new MolecularListener());

      // Add glue
      GridBagUtil.addGlue(this);
   }

   // Save Data
   public void saveData()
   {
      // Main

      if (d_waniRB.isSelected())
      {
         // Sets the base mode, 1 for non-isothermal and 0 for isothermal. The diffusion step below
         // builds on this value, so it must come first.
         d_eos.setMode(1);
      }
      else if (d_waiRB.isSelected())
      {
         d_eos.setMode(0);
      }

      // Print option
      d_eos.setParam(d_attr, 0, (double) d_printBox.getSelectedIndex());

      // supercritical phase assignment, IE(8)
      if ( d_alwaysRB.isSelected() )
      {
        // 0 encodes "always made"; otherwise the iteration count from d_ie8 is stored. The cast
        // assumes the field's value is an Integer.
        d_eos.setParam(d_attr, 1, 0);
      }
      else
      {
        d_eos.setParam(d_attr, 1, ((Integer) d_ie8.getValue()).intValue());
      }

      // IE(9)
      if ( d_hysteresisCB.isSelected() )
      {
            // Slot 13 is the hysteresis flag. With hysteresis off only the flag is written, so
            // slots 2 and 10 to 12 keep whatever they held before.
            d_eos.setParam(d_attr, 13, 1);

            d_eos.setParam(d_attr, 2, ((Integer) d_ie9.getValue()).intValue());

            d_eos.setParam(d_attr, 10, (Double) d_fe3.getValue());

            d_eos.setParam(d_attr, 11, (Double) d_fe4.getValue());

            d_eos.setParam(d_attr, 12, (Double) d_fe5.getValue());
      }
      else
      {
            d_eos.setParam(d_attr, 13, 0);
      }

      // Molecular Diffusion

      if (d_molDiffCB.isSelected())
      {
         // Raises the mode by two when diffusion is checked: isothermal 0 becomes 2 and
         // non-isothermal 1 becomes 3. Any other current mode is left as it is, and an unchecked
         // box leaves the base mode from above.
         switch (d_eos.getMode())
         {
            case 0: // Isothermal
               d_eos.setMode(2); // Isothermal, molecular diffusion
               break;
            case 1: // Non-isothermal
               d_eos.setMode(3); // Non-isothermal, molecular diffusion
               break;
         }
      }

      for (int i = 0; i < d_diffCoefs.length; i++)
      {
         for (int j = 0; j < d_diffCoefs[0].length; j++)
         {
            // Copies back the local table, which may hold values from the edit dialog.
            d_eos.setDiffuseFactor(i, j, d_diffCoefs[i][j]);
         }
      }
      // Writes the local TEXP and BE back under the same keys the constructor read them from.
      d_attr.add("TOUGH_TEXP", Double.valueOf(d_texp));
      d_attr.add("TOUGH_BE", Double.valueOf(d_be));

      // Permeability model
      if ( d_permNone.isSelected() )
      {
        d_eos.setParam(d_attr, 3, 0);
      }
      else if ( d_permGamma.isSelected() )
      {
        d_eos.setParam(d_attr, 3, 1);
      }
      else if ( d_permFractures.isSelected() )
      {
        d_eos.setParam(d_attr, 3, 2);
      }
      else if ( d_permTubes.isSelected() )
      {
        d_eos.setParam(d_attr, 3, 3);
      }

      // IE(12), water solubility model
      d_eos.setParam(d_attr, 4, (double) d_wsBox.getSelectedIndex());

      // IE(13), brine density model
      d_eos.setParam(d_attr, 5, (double) d_bdBox.getSelectedIndex());

      // IE(14), thermophysical properties dependence on salinity
      d_eos.setParam(d_attr, 6, (double) d_thpBox.getSelectedIndex());

      // IE(15), brine enthalpy correlations
      d_eos.setParam(d_attr, 7, (double) d_brineBox.getSelectedIndex());

      // Save permeability data based on model
      switch( (int) d_eos.getParam(d_attr, 3) )
      {
        case 1:
          d_eos.setParam(d_attr, 8, (Double) d_gammaGamma.getValue());
          break;
        case 2:
          d_eos.setParam(d_attr, 8, (Double) d_fracPhi.getValue());
          d_eos.setParam(d_attr, 9, (Double) d_fracGamma.getValue());
          break;
        case 3:
          d_eos.setParam(d_attr, 8, (Double) d_tubePhi.getValue());
          d_eos.setParam(d_attr, 9, (Double) d_tubeGamma.getValue());
          break;
        default:
          break;
      }
   }

   // Set Enabled for iterations, pressure/liquid tolerance and aqueous
   // tolerance fields

   public void setStateItems(Boolean bool)
   {
        // Enables or disables the IE(9) and FE(3) to FE(5) fields with their labels as one group.
        // The Boolean is auto-unboxed, so passing null would throw a NullPointerException.
        d_iterLabel.setEnabled(bool);
        d_ie9.setEnabled(bool);
        d_pressLabel.setEnabled(bool);
        d_fe3.setEnabled(bool);
        d_aqueousLabel.setEnabled(bool);
        d_fe4.setEnabled(bool);
        d_disappearLabel.setEnabled(bool);
        d_fe5.setEnabled(bool);
   }

   /**
    * Handles both radio groups by comparing the event source with each button. For permeability it
    * enables only the chosen model's fields and labels and disables the rest.
    */
   private class RadioListener implements ActionListener
   {
     public void actionPerformed(ActionEvent e)
     {
       Object s = e.getSource();

       if(s == d_alwaysRB)
       {
         // With "Always made" there is no iteration count, so the IE(8) field is greyed out;
         // saveData then stores 0 without reading it.
         d_ie8.setEnabled(false);
       }
       else if(s == d_firstfewRB)
       {
         d_ie8.setEnabled(true);
       }
       else if (s == d_permNone)
       {
          // "None" has no constants, so all three parameter sets are disabled.
          d_gammaGamma.setEnabled(false);
          d_gLabel.setEnabled(false);
          d_fracPhi.setEnabled(false);
          d_fracGamma.setEnabled(false);
          d_fracPhiLabel.setEnabled(false);
          d_fracGammaLabel.setEnabled(false);
          d_tubePhi.setEnabled(false);
          d_tubeGamma.setEnabled(false);
          d_tubePhiLabel.setEnabled(false);
          d_tubeGammaLabel.setEnabled(false);
       }
       else if (s == d_permGamma)
       {
          d_gammaGamma.setEnabled(true);
          d_gLabel.setEnabled(true);
          d_fracPhi.setEnabled(false);
          d_fracGamma.setEnabled(false);
          d_fracPhiLabel.setEnabled(false);
          d_fracGammaLabel.setEnabled(false);
          d_tubePhi.setEnabled(false);
          d_tubeGamma.setEnabled(false);
          d_tubePhiLabel.setEnabled(false);
          d_tubeGammaLabel.setEnabled(false);
       }
       else if (s == d_permFractures)
       {
          d_gammaGamma.setEnabled(false);
          d_gLabel.setEnabled(false);
          d_fracPhi.setEnabled(true);
          d_fracGamma.setEnabled(true);
          d_fracPhiLabel.setEnabled(true);
          d_fracGammaLabel.setEnabled(true);
          d_tubePhi.setEnabled(false);
          d_tubeGamma.setEnabled(false);
          d_tubePhiLabel.setEnabled(false);
          d_tubeGammaLabel.setEnabled(false);
       }
       else if (s == d_permTubes)
       {
          d_gammaGamma.setEnabled(false);
          d_gLabel.setEnabled(false);
          d_fracPhi.setEnabled(false);
          d_fracGamma.setEnabled(false);
          d_fracPhiLabel.setEnabled(false);
          d_fracGammaLabel.setEnabled(false);
          d_tubePhi.setEnabled(true);
          d_tubeGamma.setEnabled(true);
          d_tubePhiLabel.setEnabled(true);
          d_tubeGammaLabel.setEnabled(true);
       }
     }
   }

   /**
    * Renders list entries that are guiLabel objects, copying their text and showing disabled ones
    * in gray. Values of any other type throw a ClassCastException at the casts below.
    */
   private class ComboRenderer extends guiLabel implements ListCellRenderer
   {
     public ComboRenderer()
     {
         // Makes the renderer paint its own background, so the selection and list colors set for
         // each cell are visible.
         setOpaque(true);
     }
	
     // Draws disabled entries in gray
     public Component getListCellRendererComponent(JList list, Object value,
                                                   int index, boolean isSelected,
                                                   boolean cellHasFocus)
     {
       setText(((guiLabel)value).getText());
       
       // Enabled entries follow the list's normal and selected colors.
       if(((guiLabel)value).isEnabled())
       {
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
       }
       else
       {
        // Disabled entries stay gray on the plain list background even when selected, so they do
        // not look chosen.
        setForeground(Color.gray);
        setBackground(list.getBackground());
       }

		return this;
	}
   }// END class combo list render

   // Molecular Diffusion
   private class MolecularListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent evt)
      {
         // Checking the box only enables the Edit button; the mode change for diffusion happens in
         // saveData.
         if (((JCheckBox) evt.getSource()).isSelected())
         {
            d_editMolDiff.setEnabled(true);
         }
         else
         {
            d_editMolDiff.setEnabled(false);
         }
      }
   }

   // hysteresis
   private class PhaseListener implements ItemListener
   {
      public void itemStateChanged(ItemEvent evt)
      {
         // Keeps the hysteresis fields enabled only while the box is checked, matching the state
         // set in the constructor.
         if (((JCheckBox) evt.getSource()).isSelected())
         {
            setStateItems(true);
         }
         else
         {
            setStateItems(false);
         }
      }
   }
}
