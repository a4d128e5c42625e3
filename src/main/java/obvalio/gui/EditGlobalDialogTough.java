/*
 * Builds and runs a tabbed modal dialog that edits a document's global TOUGH simulation settings,
 * held in the document's default Attributes. Each tab is an inner panel that fills its widgets
 * from that shared Attributes object when it is built, and writes its widgets back through its own
 * saveData or saveAttributes method. The outer class holds the shared state: the attributes, the
 * current EOS, and most widget fields, which the inner panels create and then read. Values are
 * written back only when the dialog closes with code 1 or when Apply is pressed. The Analysis tab
 * can also switch the EOS at once, replacing the EOS tab while the dialog is open.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import obvalio.core.Attributes;
import obvalio.eos.EOS2;
import obvalio.eos.EOS2Battistelli;
import obvalio.eos.EWASG;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.TMVOC;
import obvalio.mesh.AlphaNumericEncoder;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.LegacyEncoder;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.DlgListener;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.IntVR;

public class EditGlobalDialogTough extends guiDialog {

   /**
    * Builds every tab in a fixed order and then packs the dialog. AnalysisPanel reads d_eos and
    * d_attr, and MincPanel and MiscPanel fill outer widget fields, so the four field assignments
    * must come before any panel is built.
    */
   public EditGlobalDialogTough(JFrame frame, ObvaLioDoc petraMod, IEOS eos) {
      super(frame, "Global Properties", 11);

      d_parentFrame = frame;
      d_petraMod = petraMod;
      // The panels read from and write to this Attributes object, so edits go straight into the
      // document's defaults and not into a copy made here.
      d_attr = petraMod.getDefaultAttributes();
      d_eos = eos;

      // The listener saves the panels on Apply without closing the dialog.
      addDlgListener(new ApplyListener());

      Container dlgPane = getDialogPane();
      dlgPane.setLayout(new BorderLayout());

      d_tabbedPane = new JTabbedPane();

      JPanel panel = new JPanel();
      panel.setLayout(new BorderLayout());
      d_analysisPanel = new AnalysisPanel();
      panel.add(d_analysisPanel, BorderLayout.NORTH);
      d_tabbedPane.addTab("Analysis", panel);

      // The EOS tab comes from the current EOS itself, so its contents depend on the EOS. A later
      // EOS change replaces this reference, and doModal and ApplyListener then save the
      // replacement panel.
      d_eosPanel = d_eos.getOptionsPanel(d_attr);
      d_tabbedPane.addTab("EOS", d_eosPanel);

      d_mincPanel = new MincPanel();
      d_tabbedPane.addTab("MINC", d_mincPanel);

      d_miscPanel = new MiscPanel();
      d_tabbedPane.addTab("Misc", d_miscPanel);

      d_elemNamesPanel = new ElementNamesPanel();
      // Unlike the other panels, the element-names and file-format panels load their widgets after
      // construction, from the attributes passed in.
      d_elemNamesPanel.initComponents(d_attr);
      d_tabbedPane.addTab("Element Names", d_elemNamesPanel);

      d_newPanel = new InputFileFormatPanel();
      d_newPanel.initComponents(d_attr);
      d_tabbedPane.addTab("Input File Format", d_newPanel);
      
      d_tabbedPane.setSelectedIndex(0);

      dlgPane.add((Component)d_tabbedPane, BorderLayout.CENTER);

      // Sizes the dialog to the preferred sizes of its tabs. doModal uses this size to centre the
      // dialog.
      pack();
   }

   @Override
   public int doModal() {
      // Centres the dialog on the screen. For example, a 1920x1080 screen and a 600x400 dialog
      // give a location of (660, 340).
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      setLocation(screenSize.width/2 - frameSize.width/2, screenSize.height/2 - frameSize.height/2);

      // A return code of 1 commits the edits. Any other code leaves the attributes as the panels
      // last saved them, and nothing is written here.
      int returnCode = super.doModal();
      if (returnCode == 1) {
        // The EOS options panel saves before the analysis panel, because AnalysisPanel.saveData
        // may convert d_eos to another EOS object.
        d_eosPanel.saveData();
        d_mincPanel.saveData();
        d_miscPanel.saveData();
        d_analysisPanel.saveData();
        d_newPanel.saveData();
        // The element-name settings are stored in the attributes and also turned into an encoder,
        // which the document uses at once.
        ElemEncoder encoder = d_elemNamesPanel.saveAttributes(d_attr);
        d_petraMod.setElemeEncoder(encoder);
        // Marks the global document as modified so that the change is seen as unsaved.
        ObvaLio.document().setModified();
      }

      return returnCode;
   }

   /**
    * Tab that chooses how element names are encoded. Its four widgets are read back in
    * saveAttributes to pick one of four encoder setups.
    */
   private class ElementNamesPanel extends guiPanel {

      public ElementNamesPanel() {
         super(new GridBagLayout());

         // Finish laying out this panel
         GridBagHelper helper = new GridBagHelper(this, true);
         helper.addRow(d_alphaNumeric, 2);
         helper.addRow(d_spacesAsZeros, 2);
         helper.addRow(d_iToughLengths, 2);

         guiLabel nDigLabel = new guiLabel("Number of Digits:");
         // Connects the label and the digit-count field to the iTough-length checkbox, so the
         // field is tied to that option.
         LinkStatus.link(d_iToughLengths, nDigLabel, d_numDigits);

         helper.addIdentRow(nDigLabel, d_numDigits);
         helper.finalizeRows();
      }

      /**
       * Reads the four encoder settings from the nested TOUGH_Encoder attribute set. That set must
       * already exist in attrs.
       */
      public void initComponents(Attributes attrs) {
         Attributes encoderAttrs = attrs.getAttr("TOUGH_Encoder");
         d_alphaNumeric.setSelected(encoderAttrs.getBool("TOUGH_Encoder_AlphaNumeric"));
         d_spacesAsZeros.setSelected(encoderAttrs.getBool("TOUGH_Encoder_Zeros"));
         d_iToughLengths.setSelected(encoderAttrs.getBool("TOUGH_Encoder_UseVariableLength"));
         d_numDigits.setValue(encoderAttrs.getInt("TOUGH_Encoder_VariableLength"));
      }

      /**
       * Picks the encoder class from the alpha-numeric box and the constructor from the iTough
       * box. For example, alpha-numeric on and iTough off gives
       * AlphaNumericEncoder(spacesAsZeros), and both on also passes the digit count. The digit
       * count is read only when the iTough box is checked.
       */
      public ElemEncoder saveAttributes(Attributes attrs) {
         ElemEncoder encoder;

         if(d_alphaNumeric.isSelected()) {
            if(d_iToughLengths.isSelected()) {
               encoder = new AlphaNumericEncoder(d_spacesAsZeros.isSelected(), ((Integer)d_numDigits.getValue()).intValue());
            }
            else {
               encoder = new AlphaNumericEncoder(d_spacesAsZeros.isSelected());
            }
         }
         else {
            if(d_iToughLengths.isSelected()) {
               encoder = new LegacyEncoder(d_spacesAsZeros.isSelected(), ((Integer)d_numDigits.getValue()).intValue());
            }
            else {
               encoder = new LegacyEncoder(d_spacesAsZeros.isSelected());
            }
         }

         // Replaces the stored TOUGH_Encoder set with the attributes that the new encoder reports,
         // so the next initComponents reads what was chosen here.
         attrs.add("TOUGH_Encoder", encoder.toAttributeSet());
         return encoder;
      }

      private guiCheckBox d_spacesAsZeros = new guiCheckBox("Show Whitespace as Zeros");
      private guiCheckBox d_alphaNumeric = new guiCheckBox("Use Alpha-Numeric Naming");
      private guiCheckBox d_iToughLengths = new guiCheckBox("Allow iTough Style Naming");
      /**
       * Digit count for variable-length names, limited to the range 5 to 10.
       */
      private guiIntField d_numDigits = new guiIntField(IntVR.between(5, 10, true, true));
   }

   /**
    * Tab with one option: whether the MESH, GENER and INCON data are written as separate files. It
    * is stored as INPUT_SEPARATE.
    */
   private class InputFileFormatPanel extends guiPanel {

      public InputFileFormatPanel() {
         super(new GridBagLayout());

         GridBagHelper helper = new GridBagHelper(this,true);
         helper.addRow(d_separateFiles, 2);
         helper.finalizeRows();
      }

      public void initComponents(Attributes attrs) {
         attrs.getBool("INPUT_SEPARATE").booleanValue();
         d_separateFiles.setSelected(attrs.getBool("INPUT_SEPARATE"));
      }

      /**
       * Writes to the outer d_attr rather than to an argument, so it always saves into the
       * dialog's attribute set.
       */
      public void saveData() {
         boolean separate = d_separateFiles.isSelected();
         d_attr.add("INPUT_SEPARATE",separate);
      }

      private guiCheckBox d_separateFiles = new guiCheckBox("Create Separate Files for MESH, GENER, INCON");
   }

   // MINC Panel Class
   class MincPanel extends guiPanel {

      /**
       * The indexes of these combo entries are mapped to and from TOUGH_MINCTYPE (ONE-D, TWO-D,
       * THRED) and TOUGH_DUAL ("", MMVER, MMALL) in the constructor and in saveData, so the order
       * of the entries matters.
       */
      String typeEntries[] = { "X - 1-D", "X,Y - 2-D", "X,Y,Z - 3-D" };
      String flowEntries[] = { "Double Porosity", "Vertical Mat-Mat", "Dual Permeability" };
      guiPanel localMincPanel;
      guiPanel spacingPanel;
      /**
       * The Y and Z labels are kept as fields so that updateEnabledStatus can grey them out
       * together with their value fields.
       */
      guiLabel par2Lab = null;
      guiLabel par3Lab = null;
      guiTable d_table;

      public MincPanel() {
         setLayout(new GridBagLayout());
         localMincPanel = new guiPanel();
         localMincPanel.setLayout(new GridBagLayout());

         d_mincEnabled = new guiCheckBox("Enable Multiple Interacting Continua (MINC)");

         GridBagUtil.add(this, d_mincEnabled, 0, 0, 1, 1,
               12, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.NORTHWEST);


         // TOUGH_PAR must hold at least three Doubles, in metres of length, for X, Y and Z. The
         // lambda reads index i when called, so indexes 0, 1 and 2 are read below.
         List par=(List)d_attr.get("TOUGH_PAR");
         // Makes a length field for PAR(i) that accepts only values above zero and shows them in
         // the current length unit system.
         IntFunction<ValueField<UnitDouble>> udsource=i->ValueFields.udFld(
                 new UnitDouble(((Double)par.get(i)).doubleValue(),Units.LENGTH),
                 UnitDoubleVR.above(0.0,Units.LENGTH,true),UnitSystem.source(UnitType.LENGTH));

         d_typeBox = new guiComboBox(typeEntries);
         d_par1=udsource.apply(0);
         par2Lab = new guiLabel("Y:");
         d_par2=udsource.apply(1);
         par3Lab = new guiLabel("Z:");
         d_par3=udsource.apply(2);
         d_flowBox = new guiComboBox(flowEntries);
         // Initial J comes from TOUGH_J, and entry is limited to the range 0 to 36.
         d_nicField = new guiIntField(d_attr.getInt("TOUGH_J").intValue());
         d_nicField.setValueRange(IntVR.between(0,36,true,true));

         GridBagUtil.add(localMincPanel, new JLabel("Flow Options - DUAL:"), 0, 1, 1, 1,
               0, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(localMincPanel, d_flowBox, 1, 1, 1, 1,
               0, 0, 5, 11);
         GridBagUtil.add(localMincPanel, new JLabel("Fracture Orientation - TYPE:"), 0, 2, 1, 1,
               0, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(localMincPanel, d_typeBox, 1, 2, 1, 1,
               0, 0, 5, 11);

         // Glue in column 3 takes the extra space, so the MINC controls stay packed at the top
         // left.
         GridBagUtil.add(localMincPanel, Box.createGlue(), 3, 0, 1, 2,
               0, 0, 0, 0, GridBagConstraints.BOTH, 1.0, 1.0);

         spacingPanel = new guiPanel(new GridBagLayout());
         GridBagUtil.add(spacingPanel, new JLabel("Fracture Spacing - PAR(1,2,3)"), 0, 0, 6, 1,
               0, 0, 5, 12);
         GridBagUtil.add(spacingPanel, new JLabel("X:"), 0, 1, 1, 1,
               0, 12, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(spacingPanel, d_par1, 1, 1, 1, 1,
               0, 0, 0, 11, GridBagConstraints.NONE, 0.0, 0.0);
         GridBagUtil.add(spacingPanel, par2Lab, 2, 1, 1, 1,
               0, 0, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(spacingPanel, d_par2, 3, 1, 1, 1,
               0, 0, 0, 11, GridBagConstraints.NONE, 0.0, 0.0);
         GridBagUtil.add(spacingPanel, par3Lab, 4, 1, 1, 1,
               0, 0, 0, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(spacingPanel, d_par3, 5, 1, 1, 1,
               0, 0, 0, 11, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);


         GridBagUtil.add(localMincPanel, spacingPanel, 0, 3, 3, 1,
               0, 12, 12, 11, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

         GridBagUtil.add(localMincPanel, new JLabel("Number of Interacting Continua - J:"), 0, 4, 1, 1,
               0, 12, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(localMincPanel, d_nicField, 1, 4, 1, 1,
               0, 0, 12, 11, GridBagConstraints.NONE, 0.0, 0.0);

         GridBagUtil.add(localMincPanel, new JLabel("Volume Fractions - VOL(#):"), 0, 5, 1, 1,
               0, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.NORTHWEST);

         // One-column table of Double values, one row per stored volume fraction from TOUGH_VOL.
         guiDefaultTableModel model=new guiDefaultTableModel(0,1,true,36,false,1);
         model.setColumnClass(Double.class);

         // Each stored fraction fills row i, column 0. An empty list leaves the table with no
         // rows.
         List vol=(List)d_attr.get("TOUGH_VOL");
         for (int i=0;i<vol.size(); i++) {
            model.setValueAt(vol.get(i),i,0);
         }//end for
         // The table has no header; the label above it names the column.
         d_table = new guiTable(model, 24);
         d_table.setTableHeader(null);
         JScrollPane scrollPane = new JScrollPane(d_table);
         scrollPane.setPreferredSize(new Dimension(120, 120));

         GridBagUtil.add(localMincPanel, scrollPane, 0, 6, 1, 4,
               0, 12, 12, 11);

         d_ffRB = new guiRadioButton("Fracture First - OUT");
         d_ifRB = new guiRadioButton("Interior First - IN");
         ButtonGroup where = new ButtonGroup();
         where.add(d_ffRB);
         where.add(d_ifRB);
         GridBagUtil.add(localMincPanel, new guiLabel("Volume Fraction Order - WHERE:"), 1, 5, 2, 1,
               0, 0, 6, 12);
         GridBagUtil.add(localMincPanel, d_ffRB, 1, 6, 2, 1,
               0, 18, 0, 12);
         GridBagUtil.add(localMincPanel, d_ifRB, 1, 7, 2, 1,
               0, 18, 11, 12, GridBagConstraints.NONE, 1.0, 1.0, GridBagConstraints.NORTHWEST);
         // Any stored WHERE value other than "OUT", including an empty one, selects Interior
         // First.
         String where_ = d_attr.getString("TOUGH_WHERE");
         if (where_.equals("OUT")) {
            d_ffRB.setSelected(true);
         }
         else {
            d_ifRB.setSelected(true);
         }

         GridBagUtil.add(this, localMincPanel, 0, 1, 1, 1,
               0, 3, 0, 0, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.NORTHWEST);
         GridBagUtil.add(this,Box.createGlue(),0,2,1,1,
               0,0,0,0,GridBagConstraints.NONE,1.0,1.0);

         // Enabling or disabling MINC, or changing the fracture type, refreshes which controls can
         // be used.
         d_mincEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               updateEnabledStatus();
            }
         });

         d_typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               updateEnabledStatus();
            }
         });

         // An unknown MINCTYPE string leaves the combo box at its default selection.
         String type = d_attr.getString("TOUGH_MINCTYPE");
         if ( type.equals("ONE-D") ) {
            d_typeBox.setSelectedIndex(0);
         }
         else if ( type.equals("TWO-D") ) {
            d_typeBox.setSelectedIndex(1);
         }
         else if ( type.equals("THRED") ) {
            d_typeBox.setSelectedIndex(2);
         }

         // An empty TOUGH_DUAL string stands for Double Porosity, which is index 0. saveData
         // writes "" back for that choice.
         String dual = d_attr.getString("TOUGH_DUAL");
         if ( dual.equals("") ) {
            d_flowBox.setSelectedIndex(0);
         }
         else if ( dual.equals("MMVER") ) {
            d_flowBox.setSelectedIndex(1);
         }
         else if ( dual.equals("MMALL") ) {
            d_flowBox.setSelectedIndex(2);
         }

         // Any nonzero TOUGH_MINC turns MINC on. The enabled state is then refreshed once, because
         // setSelected alone does not go through the action listener wired above.
         d_mincEnabled.setSelected(d_attr.getInt("TOUGH_MINC").intValue() != 0);
         updateEnabledStatus();
      }

      /**
       * Enables or disables the MINC controls to match the checkbox. When MINC is on, it greys out
       * the spacing fields that the chosen fracture type does not use.
       */
      private void updateEnabledStatus() {
         boolean mincON = d_mincEnabled.isSelected();

         localMincPanel.setEnabled(mincON);
         spacingPanel.setEnabled(mincON);
         d_table.setEnabled(mincON);
         if (mincON) {
            // The cases fall through on purpose. Type 1-D (index 0) disables both Y and Z, 2-D
            // (index 1) disables only Z, and 3-D (index 2) disables neither.
            switch (d_typeBox.getSelectedIndex()) {
            case 0: d_par2.setEnabled(false);
               par2Lab.setEnabled(false);
            case 1: d_par3.setEnabled(false);
               par3Lab.setEnabled(false);
            case 2: break;
            }
         }
      }

      /**
       * Adds MINC checks to the panel's base validation. Nothing MINC-specific is checked while
       * MINC is off.
       */
      @Override
      public boolean validateData(boolean fOutputErrors, boolean fQuiet) {
         if (!super.validateData(fOutputErrors, fQuiet)) {
			    return false;
		    }

         if (!d_mincEnabled.isSelected()) {
            return true;
         }

         TableModel model=d_table.getModel();

			// The number of fraction rows must be below J. For example, J=5 allows 4 rows, and 5
			// rows shows this error and blocks validation.
			if (model.getRowCount() >= ((Integer)d_nicField.getValue()).intValue()) {
				JOptionPane.showMessageDialog(this, "Error: The number of Volume Fractions specified may be at most equal\n" +
            		"to the Number of Interacting Continua (J) minus 1.", "MINC Options Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}

         // Any empty cell in the fractions table fails validation, so saveData can read every row
         // as a double.
         if (guiTableUtil.containsNull(model)) {
            JOptionPane.showMessageDialog(this, "Error: Blank rows in the Volume Fractures table are not allowed.",
                  "MINC Options Error", JOptionPane.ERROR_MESSAGE);
            return false;
         }

			return true;
      }

      /**
       * Writes every MINC key only when MINC is on. When it is off, only TOUGH_MINC=0 is stored,
       * and the earlier VOL, PAR, J, WHERE, TYPE and DUAL values stay as they were.
       */
      public void saveData() {
         if (d_mincEnabled.isSelected()) {
            d_attr.add("TOUGH_MINC",1);
            TableModel model = d_table.getModel();
            int len = model.getRowCount();
            // Copies the table row by row into a new list and stores it as a read-only list. Its
            // length equals the current row count.
            List vol = new ArrayList(len);
            for (int i=0; i<len; i++) {
               vol.add(guiTableUtil.getDouble(model,i,0));
            }//end for
            d_attr.add("TOUGH_VOL", (Serializable)Collections.unmodifiableList(vol));
            d_attr.add("TOUGH_WHERE", d_ffRB.isSelected() ? "OUT" : "IN");

            // Turns the combo index back into the MINCTYPE keyword the constructor reads. For
            // example, index 1 is stored as "TWO-D".
            if ( d_typeBox.getSelectedIndex() == 0 )
               d_attr.add("TOUGH_MINCTYPE", "ONE-D");
            else if ( d_typeBox.getSelectedIndex() == 1 )
               d_attr.add("TOUGH_MINCTYPE", "TWO-D");
            else if ( d_typeBox.getSelectedIndex() == 2 )
               d_attr.add("TOUGH_MINCTYPE", "THRED");

            if ( d_flowBox.getSelectedIndex() == 0 )
               d_attr.add("TOUGH_DUAL", "");
            else if ( d_flowBox.getSelectedIndex() == 1 )
               d_attr.add("TOUGH_DUAL", "MMVER");
            else if ( d_flowBox.getSelectedIndex() == 2 )
               d_attr.add("TOUGH_DUAL", "MMALL");

            // J is stored as the int field's boxed value, matching the getInt read in the
            // constructor.
            d_attr.add("TOUGH_J", (Serializable)d_nicField.getValue());
            // The three spacings are converted to Units.LENGTH, so TOUGH_PAR always holds lengths
            // in those base units, whatever unit system the fields display.
            d_attr.add("TOUGH_PAR",(Serializable)Arrays.asList(
                    ((UnitDouble)d_par1.getValue()).get(Units.LENGTH),
                    ((UnitDouble)d_par2.getValue()).get(Units.LENGTH),
                    ((UnitDouble)d_par3.getValue()).get(Units.LENGTH)));
         }
         else {
            d_attr.add("TOUGH_MINC",0);
         }
      }   // end - saveData()
   }  //end - MincPanel

   // MISC Panel Class
   private class MiscPanel extends guiPanel {
      /**
       * Builds the gravity, scale and gravity-direction controls. Each value has a Default or User
       * Defined combo, and choosing Default fixes the value and disables its field.
       */
      public MiscPanel() {
         super();
         setLayout(new GridBagLayout());
         JPanel panel = new JPanel();
         panel.setLayout(new GridBagLayout());
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.weightx = gbc.weighty = 0;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 3;
         gbc.insets.set(12,12, 5, 12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         panel.add(new guiLabel("Misc. Options"), gbc);

         gbc.gridx = 0;
         gbc.gridy = 1;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,24, 5, 12);
         gbc.anchor = GridBagConstraints.WEST;
         panel.add(new guiLabel("Gravity - GF:"),gbc);

         gbc.gridx = 1;
         gbc.gridy = 1;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         // The combo's starting choice is decided below by comparing the stored gravity to 9.81.
         final String[] gravComboChoices = {"Default", "User Defined"};
         final guiComboBox gravCombo = new guiComboBox(gravComboChoices);
         panel.add(gravCombo,gbc);

         gbc.gridx = 2;
         gbc.gridy = 1;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0,5,12);
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         // Gravity field, built from TOUGH_GF as an acceleration and shown in the current
         // acceleration unit system.
         d_gf=ValueFields.udFld(d_attr.getUD("TOUGH_GF",Units.ACCELERATION),UnitSystem.source(UnitType.ACCELERATION));
         panel.add(d_gf,gbc);
         // This is an exact comparison. A stored 9.81 shows Default with the field locked, and any
         // other value, even one very close to 9.81, shows User Defined.
         if (d_attr.getDouble("TOUGH_GF").doubleValue() == 9.81) {
            d_gf.setEnabled(false);
            gravCombo.setSelectedItem("Default");
         }
         else {
            d_gf.setEnabled(true);
            gravCombo.setSelectedItem("User Defined");
         }

         // Choosing Default writes 9.81 into the field. Choosing User Defined restores the stored
         // TOUGH_GF, so typed values that have not been saved are replaced.
         gravCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               if ( gravCombo.getSelectedItem().equals("Default") ) {
                  d_gf.setValue(new UnitDouble(9.81,Units.ACCELERATION));
                  d_gf.setEnabled(false);
               }
               else {
                  d_gf.setValue(d_attr.getUD("TOUGH_GF",Units.ACCELERATION));
                  d_gf.setEnabled(true);
               }
            }
         });

         gbc.gridx = 0;
         gbc.gridy = 2;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,24, 5, 12);
         gbc.anchor = GridBagConstraints.WEST;
         panel.add(new guiLabel("Scale - SCALE:"),gbc);

         gbc.gridx = 1;
         gbc.gridy = 2;
         gbc.gridwidth = 1;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         final String[] scaleComboChoices = {"Default", "User Defined"};
         final guiComboBox scaleCombo = new guiComboBox(scaleComboChoices);
         panel.add(scaleCombo,gbc);

         gbc.gridx = 2;
         gbc.gridy = 2;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0,5,12);
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         // SCALE must be above zero. A stored value of exactly 1.0 is shown as Default.
         d_scale = new guiDoubleField(d_attr.getDouble("TOUGH_SCALE").doubleValue());
         panel.add(d_scale,gbc);
         d_scale.setValueRange(DoubleVR.above(0.0,true));
         if (d_attr.getDouble("TOUGH_SCALE").doubleValue() == 1.0) {
            scaleCombo.setSelectedItem("Default");
            d_scale.setEnabled(false);
         }
         else {
            scaleCombo.setSelectedItem("User Defined");
            d_scale.setEnabled(true);
         }

         // Same Default and User Defined handling as gravity, with 1.0 as the default scale.
         scaleCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               if ( scaleCombo.getSelectedItem().equals("Default") ) {
                  d_scale.setValue(1.0);
                  d_scale.setEnabled(false);
               }
               else {
                  d_scale.setValue(d_attr.getDouble("TOUGH_SCALE"));
                  d_scale.setEnabled(true);
               }
            }
         });

         gbc.gridx = 0;
         gbc.gridy = 3;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,24, 5, 12);
         gbc.anchor = GridBagConstraints.WEST;
         panel.add(new guiLabel("Gravity Direction Cosines:"),gbc);

         gbc.gridx = 1;
         gbc.gridy = 3;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         final String[] gravComboChoices2 = {"Default", "User Defined"};
         final guiComboBox gravCombo2 = new guiComboBox(gravComboChoices2);
         panel.add(gravCombo2,gbc);

         final guiLabel normLabX = new guiLabel("NX:");
         final guiLabel normLabY = new guiLabel("NY:");
         final guiLabel normLabZ = new guiLabel("NZ:");

         gbc.gridx = 1;
         gbc.gridy = 4;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.EAST;
         panel.add(normLabX,gbc);

         gbc.gridx = 2;
         gbc.gridy = 4;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0,5,12);
         gbc.anchor = GridBagConstraints.WEST;
         gbc.fill = GridBagConstraints.NONE;
         // The three direction-cosine fields read TOUGH_GravNX, NY and NZ directly. No range is
         // set on them.
         d_nx = new guiDoubleField(d_attr.getDouble("TOUGH_GravNX").doubleValue());
         panel.add(d_nx,gbc);

         gbc.gridx = 1;
         gbc.gridy = 5;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.EAST;
         panel.add(normLabY,gbc);

         gbc.gridx = 2;
         gbc.gridy = 5;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0,5,12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         d_ny = new guiDoubleField(d_attr.getDouble("TOUGH_GravNY").doubleValue());
         panel.add(d_ny,gbc);

         gbc.gridx = 1;
         gbc.gridy = 6;
         gbc.gridwidth = 1;
         gbc.weightx = 0;
         gbc.insets.set(0,0, 5, 12);
         gbc.anchor = GridBagConstraints.EAST;
         panel.add(normLabZ,gbc);

         gbc.gridx = 2;
         gbc.gridy = 6;
         gbc.gridwidth = 1;
         gbc.insets.set(0,0,5,12);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.NONE;
         d_nz = new guiDoubleField(d_attr.getDouble("TOUGH_GravNZ").doubleValue());
         panel.add(d_nz,gbc);

         // Only the exact vector (0, 0, -1) counts as Default. Any other combination shows User
         // Defined with all three fields and labels enabled.
         if (d_attr.getDouble("TOUGH_GravNX").doubleValue() == 0.0 &&
             d_attr.getDouble("TOUGH_GravNY").doubleValue() == 0.0 &&
             d_attr.getDouble("TOUGH_GravNZ").doubleValue() == -1.0) {
            d_nx.setEnabled(false);
            d_ny.setEnabled(false);
            d_nz.setEnabled(false);
            normLabX.setEnabled(false);
            normLabY.setEnabled(false);
            normLabZ.setEnabled(false);
            gravCombo2.setSelectedItem("Default");
         }
         else {
            d_nx.setEnabled(true);
            d_ny.setEnabled(true);
            d_nz.setEnabled(true);
            normLabX.setEnabled(true);
            normLabY.setEnabled(true);
            normLabZ.setEnabled(true);
            gravCombo2.setSelectedItem("User Defined");
         }

         // Default resets the vector to (0, 0, -1) and locks it. User Defined reloads the stored
         // components and unlocks them.
         gravCombo2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               if ( gravCombo2.getSelectedItem().equals("Default") ) {
                  d_nx.setValue(0.0);
                  d_ny.setValue(0.0);
                  d_nz.setValue(-1.0);
                  d_nx.setEnabled(false);
                  d_ny.setEnabled(false);
                  d_nz.setEnabled(false);
                  normLabX.setEnabled(false);
                  normLabY.setEnabled(false);
                  normLabZ.setEnabled(false);
               }
               else {
                  d_nx.setValue(d_attr.getDouble("TOUGH_GravNX"));
                  d_ny.setValue(d_attr.getDouble("TOUGH_GravNY"));
                  d_nz.setValue(d_attr.getDouble("TOUGH_GravNZ"));
                  d_nx.setEnabled(true);
                  d_ny.setEnabled(true);
                  d_nz.setEnabled(true);
                  normLabX.setEnabled(true);
                  normLabY.setEnabled(true);
                  normLabZ.setEnabled(true);
               }
            }
         });

         // Glue lets the option rows keep their size when the panel grows.
         GridBagUtil.addGlue(panel);

         // Reuses the same constraints object to place the whole inner panel at the top left of
         // the tab, stretching horizontally.
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.insets.set(0,0, 0, 0);
         gbc.anchor = GridBagConstraints.NORTHWEST;
         gbc.fill = GridBagConstraints.HORIZONTAL;
         gbc.weightx = gbc.weighty = 1;

         add(panel,gbc);
      }

      /**
       * Stores whatever the fields hold, whether locked at their defaults or typed in. Gravity is
       * converted to Units.ACCELERATION first.
       */
      public void saveData() {
         d_attr.add("TOUGH_GF",Double.valueOf((Double)((UnitDouble)d_gf.getValue()).get(Units.ACCELERATION)));
         d_attr.add("TOUGH_SCALE",(Serializable)d_scale.getValue());
         d_attr.add("TOUGH_GravNX",(Serializable)d_nx.getValue());
         d_attr.add("TOUGH_GravNY",(Serializable)d_ny.getValue());
         d_attr.add("TOUGH_GravNZ",(Serializable)d_nz.getValue());
      }
   }  //end - MiscPanel

   /**
    * Tab for the title, the current EOS and changing it, reactive transport, and the simulator
    * version. Several of its rows appear only when the document supports them, and saveData may
    * replace the document's EOS object.
    */
   class AnalysisPanel extends guiPanel {
      public AnalysisPanel() {
         setLayout(new GridBagLayout());
         int row = 0;
         Dimension minFldSz = new Dimension(200,27);
         // The title field is fixed at 200 by 27 pixels and takes its text from TOUGH_TITLE.
         d_titleField = new guiTextField();
         d_titleField.setValue(d_attr.getString("TOUGH_TITLE"));
         d_titleField.setEditable(true);
         d_titleField.setHorizontalAlignment(SwingConstants.LEFT);
         d_titleField.setPreferredSize(minFldSz);
         d_switchEOS = new JButton("Change EOS...");
         d_curEOS = new guiLabel(d_eos.getEOSName());

         GridBagUtil.add(this, new guiLabel("Name - TITLE:"), 0, row, 1, 1,
            12, 12, 12, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         GridBagUtil.add(this, d_titleField, 1, row++, 2, 1,
            12, 0, 11, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);

         // The Current EOS row and the Change EOS button are placed only when the EOS is neither
         // TMVOC nor HYDRATE. The button's listener is attached further down in either case.
         if (!(d_eos instanceof TMVOC) && !(d_eos instanceof HYDRATE)) {
            GridBagUtil.add(this, new guiLabel("Current EOS:"), 0, row, 1, 1,
               0, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_curEOS, 1, row, 1, 1,
               0, 0, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_switchEOS, 2, row++, 1, 1,
               0, 0, 5, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         }

         // The reactive-transport checkbox exists only when the EOS has a T2React part. saveData
         // checks the same condition before it reads the box.
         if ( d_eos.getT2React() != null ) {
            d_reactEnable = new guiCheckBox("Enable Reactive Transport");
            Attributes globals = d_eos.getT2React().getGlobals();
            // A MOPR1 value of 0 means reactive transport is on, so the box starts checked only
            // when MOPR1 equals 0.
            d_reactEnable.setSelected(globals.getInt("T2REACT_ReactConstants_MOPR1").intValue() == 0);
            GridBagUtil.add(this,d_reactEnable,0,row++,3,1,
               0,8,6,12);
         }

         // The version choice appears only when TOUGH_SimulatorVersion is nonzero. saveData checks
         // the same condition before it reads these buttons.
         if ( d_attr.getInt("TOUGH_SimulatorVersion").intValue() != 0 ){
            guiLabel versionLabel = new guiLabel("Simulator Version:");
            d_version21RB = new guiRadioButton("Tough Version 2.1");
            d_version20RB = new guiRadioButton("Tough Version 2.0");
            // Choosing version 2.1 while TOUGH_MOP21 is 1 opens a small modal that asks for
            // another solver, because the dialog text says MA28 is disabled in 2.1.
            d_version21RB.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  if ( d_attr.getInt("TOUGH_MOP21").intValue() == 1 ) {
                     guiDialog sd = new guiDialog(ObvaLio.getApp().getActiveFrame(), "Select Solver",
                           9);
                     Container dp = sd.getDialogPane();
                     dp.setLayout(new GridBagLayout());
                     GridBagHelper helper = new GridBagHelper(dp);
                     String slvChoices[] = { "Preconditioned Bi-Conjugate Gradient - DSLUCS",
                           "Bi-Conjugate Gradient - DSLUBC",
                           "Generalized Minimum Residual Conjugate Gradient - DSLUGM",
                           "Stabilized Bi-Conjugate Gradient - DLUSTB",
                           "Banded Direct Solver - LUBAND" };
                     guiComboBox slvCombo = new guiComboBox(slvChoices);
                     helper.addRow(new guiLabel(
                           "The MA28 Sparse Direct Solver is disabled in Tough Version 2.1."));
                     helper.addRow(new guiLabel("Specify an alternative solver:"));
                     helper.addRow(slvCombo);
                     helper.finalizeRows();
                     int rc = sd.doModal();
                     // On OK, the solver index is mapped to a MOP21 code and written at once:
                     // DSLUCS gives 3, DSLUBC 2, DSLUGM 4, DLUSTB 5, and LUBAND 6.
                     if ( rc == 1 ) {
                        if ( slvCombo.getSelectedIndex() == 0 )
                           d_attr.add("TOUGH_MOP21",3);
                        else if ( slvCombo.getSelectedIndex() == 1 )
                           d_attr.add("TOUGH_MOP21",2);
                        else if ( slvCombo.getSelectedIndex() == 2 )
                           d_attr.add("TOUGH_MOP21",4);
                        else if ( slvCombo.getSelectedIndex() == 3 )
                           d_attr.add("TOUGH_MOP21",5);
                        else
                           d_attr.add("TOUGH_MOP21",6);
                     }
                     else {
                        // Cancelling the solver prompt selects version 2.0 again, so 2.1 is not
                        // kept with a solver that version does not allow.
                        d_version20RB.setSelected(true);
                     }
                  }
               }
            });
            d_versionGroup = new ButtonGroup();
            d_versionGroup.add(d_version20RB);
            d_versionGroup.add(d_version21RB);
            // A stored 20 selects version 2.0, and any other nonzero value selects 2.1.
            if ( d_attr.getInt("TOUGH_SimulatorVersion").intValue() == 20 ) {
               d_version20RB.setSelected(true);
            } else
               d_version21RB.setSelected(true);

            GridBagUtil.add(this, versionLabel, 0, row++, 1, 1,
               12, 12, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_version21RB, 0, row++, 1, 1,
               0, 30, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
            GridBagUtil.add(this, d_version20RB, 0, row++, 1, 1,
               0, 30, 6, 12, GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
         }

         // Glue in column 3, below the last row used, takes up the extra space.
         GridBagUtil.add(this,Box.createGlue(),3,row++,1,1,
            0,0,0,0,GridBagConstraints.BOTH,1.0,1.0);

         // Switching EOS takes effect at once, before OK. It changes the document, the EOS tab,
         // the label and the saved preference, and marks the document modified.
         d_switchEOS.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               ChangeEOSDialog eosDlg = new ChangeEOSDialog(d_parentFrame, (ToughDoc)d_petraMod, d_eos.getID());

               // Open the modal dialog.
               if (eosDlg.doModal() == 1) {
                  int eosID = eosDlg.getSelectedEOS();
                  // Picking the EOS that is already in use does nothing.
                  if (eosID != d_eos.getID()) {
                     // The tab index is taken before the tab is removed, so the new EOS tab goes
                     // back into the same position.
                     int tdx = d_tabbedPane.indexOfComponent(d_eosPanel);

                     // Remove the EOS tab, switch the EOS and insert the tab of the new EOS.
                     d_tabbedPane.remove(d_eosPanel);
                     if ( d_attr.getInt("TOUGH_SimulatorVersion").intValue() == 20 &&
                          eosID == 1 ) {
                        eosID = 1;
                     }
                     ((ToughDoc)d_petraMod).switchEOS(eosID);

                     // Change the EOS components to match the new EOS
                     d_eos = ((ToughDoc)d_petraMod).getEOS();
                     // The new panel reads the document's default attributes directly, so it shows
                     // the values the new EOS has after the switch.
                     d_eosPanel = d_eos.getOptionsPanel(d_petraMod.getDefaultAttributes());

                     // Add the new EOS into the panel.
                     d_tabbedPane.insertTab("EOS", null, d_eosPanel, null, tdx);

                     // Change the name of the EOS in the GUI
                     String eosName = d_eos.getEOSName();
                     d_curEOS.setText(eosName);
                     // Re-packs the dialog because the new EOS panel may need a different size.
                     pack();

                     // set new default
                     PetraPrefs.set(PetraPrefs.DEF_EOS_2014, eosName);

                     ObvaLio.document().setModified();
                  }
               }
            }
         });
      }

      /**
       * Saves the title, and the version if it is shown. For version 2.0 an EOS2 is converted to
       * the Battistelli variant, and for 2.1 it is converted back. Either conversion replaces the
       * document's EOS.
       */
      public void saveData() {
         d_attr.add("TOUGH_TITLE",d_titleField.getValue());
         if ( d_attr.getInt("TOUGH_SimulatorVersion").intValue() != 0 ) {
            if ( d_version20RB.isSelected() ) {
               d_attr.add("TOUGH_SimulatorVersion", 20);
               if ( d_eos instanceof EOS2 ) {
                  d_eos = EOS2Battistelli.convertEOS2((EOS2)d_eos,d_attr);
                  ((ToughDoc)d_petraMod).setEOS(d_eos);
               }
            } else {
               d_attr.add("TOUGH_SimulatorVersion", 21);
               // For version 2.1, an EWASG EOS has its Battistelli-specific options removed from
               // the attributes instead of being converted.
               if ( d_eos instanceof EOS2 ) {
                  d_eos = EOS2.convertEOS2((EOS2)d_eos,d_attr);
                  ((ToughDoc)d_petraMod).setEOS(d_eos);
               } else if ( d_eos instanceof EWASG ) {  // Don't write EWASG options for v21.
                  ((EWASG)d_eos).suppressBattistelliOptions(d_attr);
               }
            }
         }
         // Checked against the current d_eos, which the conversions above may have just replaced.
         if ( d_eos.getT2React() != null ) {
            Attributes globals = d_eos.getT2React().getGlobals();
            // A checked box stores 0, which enables reactive transport, and an unchecked box
            // stores 2.
            globals.add("T2REACT_ReactConstants_MOPR1",d_reactEnable.isSelected() ? 0 : 2);
         }
      }
   }  // end-analysis panel

   // Apply Listener Class
   public class ApplyListener implements DlgListener
   {
      /**
       * Only Apply does any work. The other dialog events are left to guiDialog.
       */
      public void okPressed() {}
      public void resetPressed() {}
      public void cancelPressed() {}
      public void closePressed() {}
      public void helpPressed() {}
      public void runPressed() {}

      /**
       * Marks the document modified, then saves four panels in the same order as doModal. The
       * element-name and file-format tabs are not saved here.
       */
      public void applyPressed() {
         ObvaLio.document().setModified();
         d_eosPanel.saveData();
         d_mincPanel.saveData();
         d_miscPanel.saveData();
         d_analysisPanel.saveData();
      }
   }  // end - Apply Listener Class

   // Instance Variables
   private JFrame d_parentFrame;
   private ObvaLioDoc d_petraMod;
   /**
    * Shared attribute set for all tabs, taken from the document's defaults in the constructor.
    */
   private Attributes d_attr;
   /**
    * Current EOS. The Change EOS button and AnalysisPanel.saveData can both replace it while the
    * dialog is open.
    */
   private IEOS d_eos;
   private JTabbedPane d_tabbedPane;
   private guiTextField d_titleField;
   private JButton d_switchEOS;
   private guiLabel d_curEOS;
   private guiCheckBox d_reactEnable;
   private guiRadioButton d_version20RB;
   private guiRadioButton d_version21RB;
   private ButtonGroup d_versionGroup;
   private guiRadioButton d_single;
   private guiRadioButton d_dual;
   private ButtonGroup d_porosityGroup;

   /**
    * The MiscPanel constructor creates these fields and its saveData reads them back.
    */
   private ValueField<UnitDouble> d_gf;
   private guiDoubleField d_scale;
   private guiDoubleField d_nx;
   private guiDoubleField d_ny;
   private guiDoubleField d_nz;
   private boolean ok = false;

   /**
    * The EOS tab's panel. A Change EOS replaces this reference, so doModal and Apply save
    * whichever panel is current.
    */
   private SavePanel d_eosPanel;
   private AnalysisPanel d_analysisPanel;
   private ElementNamesPanel d_elemNamesPanel;
   private InputFileFormatPanel d_newPanel;
   private MiscPanel d_miscPanel;
   private MincPanel d_mincPanel;
   /**
    * The MincPanel constructor creates these MINC widgets, which its validateData and saveData
    * then read.
    */
   private guiComboBox d_typeBox;
   private guiCheckBox d_mincEnabled;
   private ValueField<UnitDouble> d_par1;
   private ValueField<UnitDouble> d_par2;
   private ValueField<UnitDouble> d_par3;
   private guiComboBox d_flowBox;
   private guiIntField d_nicField;
   private guiRadioButton d_ffRB;
   private guiRadioButton d_ifRB;
}
