/*
 * Builds a Swing wizard that collects one observation for an iTOUGH run and writes it into an
 * iTOUGHData object through each card's saveTo. ParameterCard opens the sequence. Its getNext
 * picks CellConnectionCard for a flow rate, or CellSelectCard with either the chosen physical type
 * or iTOUGH.TIME; both lead to ObsDataCard and then to OptionsCard, which has no successor. From
 * the cell cards on, each getNext hands the next card a two-string type pair: the observation type
 * plus iTOUGH.CONNECTION, iTOUGH.ELEMENT or iTOUGH.MODEL. Later cards key every setting by that
 * pair. The cell cards read the current mesh from the application's iTOUGHDoc and identify each
 * cell by the index of its Attributes in the mesh.
 */
package obvalio.itough;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.grid.Connection;
import obvalio.gui.ObvaLio;
import obvalio.mesh.ICell;
import obvalio.mesh.IMesh;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;

/**
 * Wizard dialog over iTOUGHData; the static helpers below are shared by its nested cards.
 */
public class AddObservationWizard extends WizardDlg<iTOUGHData> {
  /**
   * Hands the frame and the first card, a ParameterCard, to WizardDlg; later cards are created on
   * demand by each card's getNext.
   */
  public AddObservationWizard(JFrame f) {
    // Call super constructor
    super(f, new ParameterCard(), 594, 318);

    setTitle("Add Observation");
  }

  /**
   * Reports whether the current mesh has at least one cell with a non-empty TOUGH_CellName,
   * stopping at the first one found. A null mesh, or a mesh whose cells are all unnamed, gives
   * false. Both cell cards use the result as the starting state of their Show Named Only box, so
   * the filter starts on only when it would leave something to show.
   */
  private static boolean namedCellsExist() {
    iTOUGHDoc doc =
        (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
    IMesh mesh = doc.getMesh();

    if (mesh != null) {
      for (ICell cell : mesh.getCells()) {
        // Get attributes of this cell
        Attributes attrs = doc.getAttributes(cell);

        String name = attrs.getString("TOUGH_CellName");
        // A null name and an empty name both count as unnamed.
        if (name == null || name.compareTo("") == 0) continue;

        return true;
      }
    }

    return false;
  }

  /**
   * Builds a combo whose items are the Integers 1 to 7 and whose renderer shows them as Seconds
   * through Years. getSelectedItem therefore yields the unit code, not the label; picking Hours,
   * for example, yields 3. Each caller gets a new combo, so the cards never share a selection.
   */
  public static JComboBox getNewTimeCombo() {
    // Create combo box with time unit options
    JComboBox cb = new JComboBox();
    cb.addItem(1);
    cb.addItem(2);
    cb.addItem(3);
    cb.addItem(4);
    cb.addItem(5);
    cb.addItem(6);
    cb.addItem(7);

    // Set renderer
    cb.setRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list,
          Object obj, int i, boolean sel, boolean focus) {
        // Call super to get ListCellRendererComponent
        super.getListCellRendererComponent(list, obj, i, sel, focus);

        // The cast relies on every item being one of the Integers added above; any other object
        // would fail here.
        int value = (Integer)obj;

        switch (value) {
          case 1: this.setText("Seconds"); break;
          case 2: this.setText("Minutes"); break;
          case 3: this.setText("Hours");   break;
          case 4: this.setText("Days");    break;
          case 5: this.setText("Weeks");   break;
          case 6: this.setText("Months");  break;
          case 7: this.setText("Years");   break;
          // Codes outside 1 to 7 trip the assertion when assertions are on; otherwise the label
          // keeps the text set by the super call.
          default: assert false;
        }

        // Returns the renderer itself, whose text the switch has just overwritten.
        return this;
      }
    });

    return cb;
  }

  /**
   * Final card, collecting optional standard deviation, conversion factor and restart settings for
   * the observation keyed by d_type.
   */
  private static class OptionsCard extends AWizardCard {
    private String[] d_type;  // type of observation to add

    private guiCheckBox d_stdDevCB, d_addNoiseCB;
    private guiCheckBox d_convFacCB;
    private guiCheckBox d_restTimeCB;

    private guiDoubleField d_stdDevFld, d_convFacFld, d_restTimeFld;
    private JComboBox      d_restTimeCombo;
    private JTextArea      d_restTimeArea;

    public OptionsCard(String[] type) {
      super("Observation Data: Additional Options", "");

      // Save type of observation
      d_type = type;

      // Set layout
      this.setLayout(new GridBagLayout());

      // Create data panel
      guiPanel dataPanel = new guiPanel();
      GridBagUtil.add(this, dataPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0,
          0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Create components
      d_stdDevCB      = new guiCheckBox("Std. Deviation:");
      d_stdDevFld     = new guiDoubleField();
      d_addNoiseCB    = new guiCheckBox("Add Noise");

      d_convFacCB     = new guiCheckBox("Conversion Factor:");
      d_convFacFld    = new guiDoubleField();

      d_restTimeCB    = new guiCheckBox("Restart Times:");
      d_restTimeFld   = new guiDoubleField();
      d_restTimeCombo = getNewTimeCombo();
      // The label serves as a column header for the restart lines typed into d_restTimeArea.
      guiLabel lbl    = new guiLabel("element     ipv     pv/vol");
      d_restTimeArea  = new JTextArea();
      JScrollPane sp  = new JScrollPane(d_restTimeArea);
      sp.setPreferredSize(new Dimension(300, 50));

      // Link components
      LinkStatus.link(d_stdDevCB, new Component[] { d_stdDevFld,
                                                    d_addNoiseCB });
      LinkStatus.link(d_convFacCB, new Component[] { d_convFacFld });
      LinkStatus.link(d_restTimeCB, new Component[] { d_restTimeFld,
                                                      d_restTimeCombo,
                                                      lbl,
                                                      d_restTimeArea });

      // Set layout of data panel
      dataPanel.setLayout(new GridBagLayout());

      // Add components
      GridBagUtil.add(dataPanel, d_stdDevCB,      0, 1, 1, 1, 12, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_stdDevFld,     1, 1, 1, 1, 12, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_addNoiseCB,    0, 2, 1, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(dataPanel, d_convFacCB,     0, 3, 1, 1, 6, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_convFacFld,    1, 3, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(dataPanel, d_restTimeCB,    0, 4, 1, 1, 6, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_restTimeFld,   1, 4, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_restTimeCombo, 2, 4, 1, 1, 6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, lbl,             0, 5, 1, 1, 6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, sp,              0, 6, 3, 1, 0, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    }

    // *********************************
    // Implementation of abstract methods
    // *********************************
    public AWizardCard getNext() {
      assert false;  // This function should never be called

      return null;
    }

    /**
     * Action 1 is always refused here, in line with getNext having no card to return. Action 4
     * waits on checkData, action 0 is always allowed, and any other code is refused.
     */
    public boolean isActionEnabled(int action) {
      switch (action) {
        case 1: return false;

        case 4: return checkData();
        case 0: return true;

        default: return false;
      }
    }

    /**
     * Nothing is read from obj; the fields keep what the constructor or the user put in them.
     */
    public void initFrom(Object obj) {
    }

    /**
     * Writes each option's on/off flag under d_type, and writes the option's values only when its
     * box is ticked, so an unticked option leaves its value keys unwritten.
     */
    public void saveTo(Object obj) {
      assert obj instanceof iTOUGHData;

      // Get iTOUGH data
      iTOUGHData data = (iTOUGHData)obj;

      // Save values
      boolean useDev = d_stdDevCB.isSelected();
      data.setBool("iTOUGH.DEVIATION", useDev, d_type);

      if (useDev) {
        // The cast and unboxing need a non-null field value; checkData refuses action 4 while a
        // ticked option's field gives null.
        data.setDouble("iTOUGH.DEVIATION_value",
            (Double)d_stdDevFld.getValue(), d_type);
        data.setBool("iTOUGH.DEVIATION_noise",
            d_addNoiseCB.isSelected(), d_type);
      }

      boolean useFactor = d_convFacCB.isSelected();
      data.setBool("iTOUGH.FACTOR", useFactor, d_type);

      if (useFactor) {
        data.setDouble("iTOUGH.FACTOR_value",
            (Double)d_convFacFld.getValue(), d_type);
      }

      boolean useRestart = d_restTimeCB.isSelected();
      data.setBool("iTOUGH.RESTART", useRestart, d_type);

      if (useRestart) {
        data.setDouble("iTOUGH.RESTART_value",
            (Double)d_restTimeFld.getValue(), d_type);
        // Stores the numeric unit code from getNewTimeCombo, for example 4 for Days, rather than
        // the shown label.
        data.setInt("iTOUGH.RESTART_timeUnit",
            (Integer)d_restTimeCombo.getSelectedItem(), d_type);
        // The restart text is stored as typed; its element, ipv and pv/vol columns are not parsed
        // here.
        data.setString("iTOUGH.RESTART_text",
            d_restTimeArea.getText(), d_type);
      }
    }

    /**
     * Returns false as soon as a ticked option lacks its input: a null number for any of the three
     * options, or, for restart times, an empty text area as well. Unticked options are not
     * checked, so with nothing ticked the card is always valid.
     */
    private boolean checkData() {
      // If std. dev. was selected, check for valid data
      if (d_stdDevCB.isSelected()) {
        // A null value means the field holds no usable number.
        if (d_stdDevFld.getValue() == null) return false;
      }

      // If conversion factor was selected, check for valid data
      if (d_convFacCB.isSelected()) {
        if (d_convFacFld.getValue() == null) return false;
      }

      // If restart times was selected, check for valid data
      if (d_restTimeCB.isSelected()) {
        if (d_restTimeFld.getValue() == null ||
            d_restTimeArea.getText().compareTo("") == 0) return false;
      }

      return true;
    }
  }

  /**
   * Card choosing whether the observation has measured data and, if so, how to read it: a header
   * line count, data columns with an optional standard-deviation column, a time unit, and either a
   * file path or pasted text.
   */
  private static class ObsDataCard extends AWizardCard {
    private String[] d_type;    // type of observation to add

    private guiRadioButton d_noDataRB, d_obsDataRB;
    private guiCheckBox    d_headersCB, d_dataColsCB;
    private guiCheckBox    d_stdDevColCB;
    private guiIntField    d_headersFld;
    private guiIntField    d_dataColsFld1, d_dataColsFld2;
    private guiIntField    d_stdDevColFld;
    private JComboBox      d_timeUnitsCombo;
    private guiRadioButton d_fileRB, d_textRB;
    private guiTextField   d_fileFld;
    private JTextArea      d_textFld;
    private JButton        d_fileBtn;

    public ObsDataCard(String[] type) {
      super("Observation Data", "");

      // Save type of observation
      d_type = type;

      // Set layout
      this.setLayout(new GridBagLayout());

      // Create data panel
      guiPanel dataPanel = new guiPanel();
      GridBagUtil.add(this, dataPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0,
          0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Create components
      d_noDataRB     = new guiRadioButton("No Data");
      // No Data starts selected, so isActionEnabled passes without calling checkData until
      // Observation Data is chosen.
      d_noDataRB.setSelected(true);
      d_obsDataRB    = new guiRadioButton("Observation Data");
      d_headersCB    = new guiCheckBox("Header Lines:");
      d_dataColsCB   = new guiCheckBox("Data Columns:");
      d_stdDevColCB  = new guiCheckBox("Std. Dev. Col.:");
      d_headersFld   = new guiIntField();
      d_dataColsFld1 = new guiIntField();
      d_dataColsFld2 = new guiIntField();
      d_stdDevColFld = new guiIntField();

      guiLabel lbl = new guiLabel("Time Unit:");
      d_timeUnitsCombo = getNewTimeCombo();

      guiLabel lbl2       = new guiLabel("Data Source:");
      // File is the preselected data source; bg2 below makes File and Text exclusive.
      d_fileRB            = new guiRadioButton("File:", true);
      d_textRB            = new guiRadioButton("Text:");
      d_fileFld           = new guiTextField();
      d_textFld           = new JTextArea();
      JScrollPane sp      = new JScrollPane(d_textFld);
      sp.setPreferredSize(new Dimension(300, 60));
      d_fileBtn           = new JButton("...");
      // Opens a file chooser over the main frame and copies the absolute path of an approved file
      // into d_fileFld. A cancelled dialog leaves the field as it was.
      d_fileBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Create file chooser
          JFileChooser fc = new JFileChooser();

          // Show file chooser and set data file text field
          if (fc.showOpenDialog(Application.getApp().getMainFrame())
              == JFileChooser.APPROVE_OPTION) {
            d_fileFld.setText(fc.getSelectedFile().getAbsolutePath());
          }
        }
      });

      // Create button groups
      ButtonGroup bg1 = new ButtonGroup();
      bg1.add(d_noDataRB);
      bg1.add(d_obsDataRB);

      ButtonGroup bg2 = new ButtonGroup();
      bg2.add(d_fileRB);
      bg2.add(d_textRB);

      // Link components
      LinkStatus.link(d_obsDataRB, new Component[] { d_headersCB,
                                                     d_dataColsCB,
                                                     d_stdDevColCB,
                                                     lbl,
                                                     d_timeUnitsCombo,
                                                     lbl2,
                                                     d_fileRB,
                                                     d_textRB });
      // Runs on each click of Observation Data. The controls linked above do not include the
      // nested fields, so this listener disables each nested field whose own checkbox or radio
      // button is off. The else branch disables all of them.
      d_obsDataRB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if (d_obsDataRB.isSelected()) {
            if (!d_headersCB.isSelected()) {
              d_headersFld.setEnabled(false);
            }

            if (!d_dataColsCB.isSelected()) {
              d_dataColsFld1.setEnabled(false);
              d_dataColsFld2.setEnabled(false);
              // The standard-deviation column checkbox is linked under Data Columns, so it is
              // disabled along with the two column fields.
              d_stdDevColCB.setEnabled(false);
              d_stdDevColFld.setEnabled(false);
            }

            if (!d_fileRB.isSelected()) {
              d_fileFld.setEnabled(false);
              d_fileBtn.setEnabled(false);
            }

            if (!d_textRB.isSelected()) {
              d_textFld.setEnabled(false);
            }
          } else {
            d_headersFld.setEnabled(false);
            d_dataColsFld1.setEnabled(false);
            d_dataColsFld2.setEnabled(false);
            d_stdDevColFld.setEnabled(false);
            d_fileFld.setEnabled(false);
            d_fileBtn.setEnabled(false);
            d_textFld.setEnabled(false);
          }
        }
      });
      LinkStatus.link(d_headersCB, new Component[] { d_headersFld });
      LinkStatus.link(d_dataColsCB, new Component[] { d_dataColsFld1,
                                                      d_dataColsFld2,
                                                      d_stdDevColCB });
      // Keeps the standard-deviation column field disabled whenever Data Columns is turned off, or
      // turned on while Std. Dev. Col. is unticked, since that field is linked only to its own
      // checkbox.
      d_dataColsCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          if (d_dataColsCB.isSelected()) {
            if (!d_stdDevColCB.isSelected()) {
              d_stdDevColFld.setEnabled(false);
            }
          } else {
            d_stdDevColFld.setEnabled(false);
          }
        }
      });
      LinkStatus.link(d_stdDevColCB, new Component[] { d_stdDevColFld });
      LinkStatus.link(d_fileRB, new Component[] { d_fileFld, d_fileBtn });
      LinkStatus.link(d_textRB, new Component[] { d_textFld });

      // Set layout of data panel
      dataPanel.setLayout(new GridBagLayout());

      // Add components
      GridBagUtil.add(dataPanel, d_noDataRB,       0, 0, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_obsDataRB,      1, 0, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(dataPanel, d_headersCB,      0, 1, 1, 1,
          12, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_headersFld,     1, 1, 1, 1,
          12, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_dataColsCB,     0, 2, 1, 1,
          6, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_dataColsFld1,   1, 2, 1, 1,
          6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_dataColsFld2,   2, 2, 1, 1,
          6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_stdDevColCB,    0, 3, 1, 1,
          6, 32, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_stdDevColFld,   1, 3, 1, 1,
          6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, lbl,              0, 4, 1, 1,
          12, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_timeUnitsCombo, 1, 4, 1, 1,
          12, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(dataPanel, lbl2,             0, 5, 1, 1,
          12, 16, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_fileRB,         0, 6, 1, 1,
          6, 32, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_fileFld,        1, 6, 1, 1,
          6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_fileBtn,        2, 6, 1, 1,
          6, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, d_textRB,         0, 7, 1, 1,
          6, 32, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(dataPanel, sp,               0, 8, 3, 1,
          6, 32, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(dataPanel);
    }

    // *********************************
    // Implementation of abstract methods
    // *********************************
    public AWizardCard getNext() {
      // Passes the same type pair on, so OptionsCard writes its settings under the key this card
      // used.
      return new OptionsCard(d_type);
    }

    /**
     * Actions 1 and 4 need checkData only when Observation Data is chosen; with No Data both are
     * allowed.
     */
    public boolean isActionEnabled(int action) {
      switch (action) {
        case 1: return d_obsDataRB.isSelected() ? checkData() : true;

        case 4: return d_obsDataRB.isSelected() ? checkData() : true;
        case 0: return true;

        default: return false;
      }
    }

    public void initFrom(Object obj) {
    }

    /**
     * Writes the data flag, then the header, column, time unit and source settings under d_type.
     * These are written even when No Data is chosen; only each option's own checkbox decides
     * whether its value key is added.
     */
    public void saveTo(Object obj) {
      assert obj instanceof iTOUGHData;

      // Get iTOUGH data
      iTOUGHData data = (iTOUGHData)obj;

      // Save values
      boolean hasData = d_obsDataRB.isSelected();
      data.setBool("iTOUGH.DATA", hasData, d_type);

      // Each boolean records its checkbox, and the matching value key is written only when the box
      // is ticked.
      boolean singleDataSet = d_headersCB.isSelected();
      data.setBool("iTOUGH.HEADER", singleDataSet, d_type);

      if (singleDataSet) {
        data.setInt("iTOUGH.HEADER_value",
            (Integer)d_headersFld.getValue(), d_type);
      }

      boolean singleDataSet2 = d_dataColsCB.isSelected();
      data.setBool("iTOUGH.COLUMN", singleDataSet2, d_type);

      if (singleDataSet2) {
        // The two fields hold the data column numbers; unboxing needs a non-null value from each.
        int col1 = (Integer)d_dataColsFld1.getValue();
        int col2 = (Integer)d_dataColsFld2.getValue();
        data.setInt("iTOUGH.COLUMN_value1", col1, d_type);
        data.setInt("iTOUGH.COLUMN_value2", col2, d_type);

        // The std. dev. column is recorded only inside the Data Columns branch, so with Data
        // Columns off, COLUMN_stdDev is not written at all.
        boolean useStdDev = d_stdDevColCB.isSelected();
        data.setBool("iTOUGH.COLUMN_stdDev", useStdDev, d_type);

        if (useStdDev) {
          int col3 = (Integer)d_stdDevColFld.getValue();
          data.setInt("iTOUGH.COLUMN_stdDev_value", col3, d_type);
        }
      }

      // The time unit is written as its code from getNewTimeCombo, for example 1 for Seconds.
      data.setInt("iTOUGH.DATA_timeUnit",
                  (Integer)d_timeUnitsCombo.getSelectedItem(), d_type);

      // DATA_file and DATA_text are always written as opposites. Only the chosen source's text is
      // stored: a path for File, the pasted text for Text.
      boolean obsFile = d_fileRB.isSelected();
      data.setBool("iTOUGH.DATA_file", obsFile, d_type);
      data.setBool("iTOUGH.DATA_text", !obsFile, d_type);

      if (obsFile) {
        data.setString("iTOUGH.DATA_file_value",
            d_fileFld.getText(), d_type);
      } else {
        data.setString("iTOUGH.DATA_text_value",
            d_textFld.getText(), d_type);
      }
    }

    /**
     * Checks each ticked option by its field's text rather than by a parsed value, returning false
     * at the first empty one; the chosen data source must always be non-empty. Example: Header
     * Lines ticked with an empty field gives false even if everything else is filled in.
     */
    private boolean checkData() {
      // If headers was selected, check for valid data
      if (d_headersCB.isSelected()) {
        if (d_headersFld.getText().compareTo("") == 0) return false;
      }

      // If data columns was selected, check for valid data
      if (d_dataColsCB.isSelected()) {
        if (d_dataColsFld1.getText().compareTo("") == 0 ||
            d_dataColsFld2.getText().compareTo("") == 0) return false;
      }

      // If std. dev. column was selected, check for valid data
      if (d_stdDevColCB.isSelected()) {
        if (d_stdDevColFld.getText().compareTo("") == 0) return false;
      }

      // If text or file was checked, check for valid data
      if (d_fileRB.isSelected()) {
        if (d_fileFld.getText().compareTo("") == 0) return false;
      } else {
        if (d_textFld.getText().compareTo("") == 0) return false;
      }

      return true;
    }
  }

  /**
   * Card for flow observations, where the user builds a list of cell pairs. The pairs live in the
   * parallel vectors d_con1 and d_con2, and the connection list is rebuilt from them after every
   * change.
   */
  private static class CellConnectionCard extends AWizardCard {
    private String    d_type;   // type of observation to add
    private HashMap   d_idMap;  // HashMap of attributes -> cell IDs

    private guiCheckBox d_namedOnlyCB;
    private JList       d_cellList1, d_cellList2, d_cellConnections;
    private JButton     d_addButton, d_delButton;

    /**
     * d_con1 and d_con2 always have the same size; entry i of each forms connection i, and the
     * connection list shows the pairs in that order.
     */
    private Vector<Attributes>   d_con1 = new Vector<Attributes>();
    private Vector<Attributes>   d_con2 = new Vector<Attributes>();

    public CellConnectionCard(String type) {
      super("Select Observation Connections", "");

      // Save type of observation
      d_type = type;

      // Create ID Map
      d_idMap = new HashMap();

      // Maps each cell's Attributes to its position in the mesh, which is the ID the renderers
      // show and saveTo writes. With no mesh the map stays empty.
      iTOUGHDoc doc =
          (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
      IMesh mesh = doc.getMesh();

      if (mesh != null) {
        for (int i = 0; i < mesh.getCellCount(); i++) {
          ICell cell = mesh.getCell(i);

          d_idMap.put(doc.getAttributes(cell), i);
        }
      }

      // Set main layout
      this.setLayout(new GridBagLayout());

      // Create front panel
      guiPanel frontPanel = new guiPanel();
      GridBagUtil.add(this, frontPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0,
          0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Create components
      d_namedOnlyCB = new guiCheckBox("Show Named Only",
                                      namedCellsExist());
      // Toggling the filter rebuilds the first list from the mesh; setting a new model clears its
      // current selection.
      d_namedOnlyCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          updateList1(d_namedOnlyCB.isSelected());
        }
      });
      d_cellList1 = new JList();
      d_cellList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      d_cellList1.setCellRenderer(new SSCellRenderer());
      // When a cell is picked in the first list, finds the mesh cell whose Attributes is that very
      // object (== rather than equals) and passes it to updateList2. A cleared selection passes
      // null.
      d_cellList1.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          if (d_cellList1.getSelectedValue() != null) {
            assert d_cellList1.getSelectedValue() instanceof Attributes;

            Attributes atts = (Attributes)d_cellList1.getSelectedValue();

            iTOUGHDoc doc =
                (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
            IMesh mesh = doc.getMesh();
            // Without a mesh there is no cell to match, so the second list is left as it is.
            if (mesh == null) return;

            for (ICell cell : mesh.getCells()) {
              if (atts == doc.getAttributes(cell)) {
                updateList2(cell);
                break;
              }
            }
          } else {
            updateList2(null);
          }
        }
      });

      JScrollPane sp1 = new JScrollPane(d_cellList1);
      sp1.setPreferredSize(new Dimension(150, 200));
      // The first list is filled here, once the checkbox state is known and the renderer is set.
      updateList1(d_namedOnlyCB.isSelected());

      d_cellList2 = new JList();
      d_cellList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      d_cellList2.setCellRenderer(new SSCellRenderer());
      // The Add button follows the second list: it is enabled only while a cell is selected there.
      d_cellList2.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          if (d_cellList2.getSelectedValue() != null) {
            d_addButton.setEnabled(true);
          } else {
            d_addButton.setEnabled(false);
          }
        }
      });

      JScrollPane sp2 = new JScrollPane(d_cellList2);
      sp2.setPreferredSize(new Dimension(150, 200));

      d_addButton = new JButton("Add");
      // Add starts disabled because nothing is selected in the second list yet.
      d_addButton.setEnabled(false);
      d_addButton.addActionListener(new ActionListener() {
        // Appends the pair (first list selection, second list selection) unless an equal pair is
        // already stored. The check uses equals and is order-sensitive, so A to B and B to A count
        // as distinct pairs.
        public void actionPerformed(ActionEvent evt) {
          assert d_cellList1.getSelectedValue() != null;
          assert d_cellList2.getSelectedValue() != null;

          Attributes atts1 = (Attributes)d_cellList1.getSelectedValue();
          Attributes atts2 = (Attributes)d_cellList2.getSelectedValue();

          for (int i = 0; i < d_con1.size(); i++) {
            if (atts1.equals(d_con1.get(i)) && atts2.equals(d_con2.get(i)))
              return;
          }

          d_con1.add(atts1);
          d_con2.add(atts2);

          // The connection list is rebuilt before d_comm is touched, so its entry count, which
          // isActionEnabled tests, already includes the new pair.
          updateList3();

          d_comm.touch(evt);
        }
      });

      d_delButton = new JButton("Delete");
      d_delButton.setEnabled(false);
      d_delButton.addActionListener(new ActionListener() {
        // Removes the selected pair from both vectors at the same index. This works because
        // updateList3 lists the pairs in vector order, so the list index and the vector index
        // match.
        public void actionPerformed(ActionEvent evt) {
          assert d_cellConnections.getSelectedValue() != null;

          int index = d_cellConnections.getSelectedIndex();

          d_con1.remove(index);
          d_con2.remove(index);

          updateList3();

          d_comm.touch(evt);
        }
      });
      d_cellConnections = new JList();
      d_cellConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      d_cellConnections.setCellRenderer(new ConnectionCellRenderer());
      // Delete is enabled only while a connection is selected; rebuilding the list clears its
      // selection, which disables Delete again.
      d_cellConnections.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          if (d_cellConnections.getSelectedValue() != null) {
            d_delButton.setEnabled(true);
          } else {
            d_delButton.setEnabled(false);
          }
        }
      });

      JScrollPane sp3 = new JScrollPane(d_cellConnections);
      sp3.setPreferredSize(new Dimension(150, 200));

      guiLabel lbl1 = new guiLabel("Cell 1");
      guiLabel lbl2 = new guiLabel("Cell 2");
      guiLabel lbl3 = new guiLabel("Connections");

      // Set layout of front panel
      frontPanel.setLayout(new GridBagLayout());

      // Add components
      GridBagUtil.add(frontPanel, d_namedOnlyCB, 0, 0, 1, 1,
          0, 0, 12, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, lbl1,          0, 1, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, sp1,           0, 2, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, lbl2,          1, 1, 1, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, sp2,           1, 2, 1, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_addButton,   2, 2, 1, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, lbl3,          3, 1, 1, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, sp3,           3, 2, 1, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(frontPanel, d_delButton,   3, 3, 1, 1,
          6, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(frontPanel);
    }

    // *********************************
    // Implementation of abstract methods
    // *********************************
    public AWizardCard getNext() {
      // Pairs the flow type with iTOUGH.CONNECTION. saveTo writes its default flags under this
      // same pair, so the later cards' values replace those defaults.
      String[] newType = new String[] { d_type, "iTOUGH.CONNECTION" };
      return new ObsDataCard(newType);
    }

    /**
     * Actions 1 and 4 need at least one connection; action 0 is always allowed.
     */
    public boolean isActionEnabled(int action) {
      switch (action) {
        case 1: return d_cellConnections.getModel().getSize() != 0;

        case 4: return d_cellConnections.getModel().getSize() != 0;
        case 0: return true;

        default: return false;
      }
    }

    public void initFrom(Object obj) {
    }

    /**
     * Writes type2 and the connections as two comma-separated ID strings under d_type, then
     * presets five flags to false under the type pair that the next cards receive.
     */
    public void saveTo(Object obj) {
      assert obj instanceof iTOUGHData;

      // Get iTOUGH data
      iTOUGHData data = (iTOUGHData)obj;

      // Set type
      data.setString("iTOUGH.type2", "iTOUGH.CONNECTION", d_type);

      // Set connections
      String con1 = "";
      String con2 = "";

      // Builds con1 and con2 in step, putting a comma before every entry but the first. For pairs
      // (4,5) and (7,9) the result is con1 "4,7" and con2 "5,9"; with no pairs both stay empty.
      for (int i = 0; i < d_con1.size(); i++) {
        if (i > 0) {
          con1 = con1.concat(",");
          con2 = con2.concat(",");
        }

        // Each ID comes from d_idMap, and + "" turns the Integer into its decimal text.
        con1 = con1.concat((Integer)d_idMap.get(d_con1.get(i)) + "");
        con2 = con2.concat((Integer)d_idMap.get(d_con2.get(i)) + "");
      }

      data.setString("iTOUGH.CONNECTION_one", con1, d_type);
      data.setString("iTOUGH.CONNECTION_two", con2, d_type);

      // Set unknown values to "false"
      String[] key = new String[] { d_type, "iTOUGH.CONNECTION" };
      // ObsDataCard and OptionsCard rewrite DATA, DEVIATION, FACTOR and RESTART under the same
      // pair when they save; TIME_cal is set by no other card in this wizard.
      data.setBool("iTOUGH.DATA", false, key);
      data.setBool("iTOUGH.TIME_cal", false, key);
      data.setBool("iTOUGH.DEVIATION", false, key);
      data.setBool("iTOUGH.FACTOR", false, key);
      data.setBool("iTOUGH.RESTART", false, key);
    }

    // *********************************
    // Private methods
    // *********************************
    private void updateList1(boolean namedOnly) {
      // Rebuilds the first list from the mesh in mesh order, skipping cells with a null or empty
      // TOUGH_CellName when namedOnly is set; a null mesh gives an empty list. The model holds
      // Attributes objects, which SSCellRenderer turns into text.
      DefaultListModel model = new DefaultListModel();

      iTOUGHDoc doc =
          (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
      IMesh mesh = doc.getMesh();

      if (mesh != null) {
        for (ICell cell : mesh.getCells()) {
          // Get attributes of this cell
          Attributes attrs = doc.getAttributes(cell);

          String name = attrs.getString("TOUGH_CellName");
          if (namedOnly && (name == null || name.compareTo("") == 0))
            continue;

          model.addElement(attrs);
        }
      }

      d_cellList1.setModel(model);
    }

    private void updateList2(ICell cell1) {
    }

    /**
     * Rebuilds the connection list from the two vectors, giving each Connection its position i and
     * the mapped IDs of its two cells. ConnectionCellRenderer then shows each one as id1 -> id2.
     */
    private void updateList3() {
      DefaultListModel model = new DefaultListModel();

      for (int i = 0; i < d_con1.size(); i++) {
        // Each stored Attributes must be a key of d_idMap, or the unboxing throws.
        int id1 = (Integer)d_idMap.get(d_con1.get(i));
        int id2 = (Integer)d_idMap.get(d_con2.get(i));

        model.addElement(new Connection(i, id1, id2, 0));
      }

      d_cellConnections.setModel(model);
    }

    // *********************************
    // Private class for rendering cell labels
    // *********************************
    private class SSCellRenderer extends DefaultListCellRenderer {
      /**
       * Shows a cell as its mesh index, followed by a comma and its name when it has one. A cell
       * at index 12 named A1 shows as "12, A1"; an unnamed one shows as "12".
       */
      public Component getListCellRendererComponent(JList list, Object obj,
          int i, boolean sel, boolean focus) {
        assert obj instanceof Attributes;

        Attributes atts = (Attributes)obj;

        // Get cell ID
        int id = (Integer)d_idMap.get(atts);

        // Get cell name
        String name = atts.getString("TOUGH_CellName");
        String disp = (name == null || name.compareTo("") == 0) ? "" :
          ", " + name;

        // Call super to get ListCellRendererComponent
        return super.getListCellRendererComponent(list, id + disp, i, sel,
            focus);
      }
    }

    /**
     * Shows a Connection by its two cell IDs, for example "4 -> 5".
     */
    private class ConnectionCellRenderer extends DefaultListCellRenderer {
      public Component getListCellRendererComponent(JList list, Object obj,
          int i, boolean sel, boolean focus) {
        assert obj instanceof Connection;

        Connection c = (Connection)obj;

        // Call super to get ListCellRendererComponent
        return super.getListCellRendererComponent(list, c.getId1() +
            " -> " + c.getId2(), i, sel, focus);
      }
    }
  }

  /**
   * Card picking the cells for a non-flow observation: either the whole model or one or more
   * listed cells. saveTo stores the chosen cells as the attribute list iTOUGH.FLOW_cells under
   * d_type.
   */
  private static class CellSelectCard extends AWizardCard {
    private String    d_type;   // type of observation to add
    private HashMap<Attributes, Integer> d_idMap;  // HashMap of attributes -> cell IDs

    private guiRadioButton d_entireRB;
    private guiRadioButton d_gridRB;
    private guiCheckBox    d_namedOnlyCB;
    private JList          d_cellList;

    /**
     * The second super argument is the hint for Ctrl + Click, which matches the multiple selection
     * mode the list below allows.
     */
    public CellSelectCard(String type) {
      super("Select Observation Cells",
            "To Select Multiple Cells, Use Ctrl + Click");

      // Save type of observation
      d_type = type;

      // Create ID Map
      d_idMap = new HashMap<Attributes, Integer>();

      iTOUGHDoc doc =
          (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
      IMesh mesh = doc.getMesh();

      if (mesh != null) {
        for (int i = 0; i < mesh.getCellCount(); i++) {
          ICell cell = mesh.getCell(i);

          d_idMap.put(doc.getAttributes(cell), i);
        }
      }

      // Set main layout
      this.setLayout(new GridBagLayout());

      // Create front panel
      guiPanel frontPanel = new guiPanel();
      GridBagUtil.add(this, frontPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0,
          0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Create components
      d_entireRB    = new guiRadioButton("Entire Model");
      // Entire Model starts disabled with Grid Cells selected; only initFrom can enable it.
      d_entireRB.setEnabled(false);
      d_gridRB      = new guiRadioButton("Grid Cells:", true);
      d_namedOnlyCB = new guiCheckBox("Show Named Only",
                                      namedCellsExist());
      d_namedOnlyCB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          updateList(d_namedOnlyCB.isSelected());
        }
      });
      d_cellList = new JList();
      d_cellList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      d_cellList.setCellRenderer(new SSCellRenderer());
      // The list is filled before the selection listener is attached, so the first fill does not
      // touch d_comm.
      updateList(d_namedOnlyCB.isSelected());
      // Every selection change touches d_comm, because actions 1 and 4 depend on whether anything
      // is selected.
      d_cellList.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent evt) {
          d_comm.touch(evt);
        }
      });

      JScrollPane sp = new JScrollPane(d_cellList);
      sp.setPreferredSize(new Dimension(150, 200));

      // Create button groups
      ButtonGroup bg = new ButtonGroup();
      bg.add(d_entireRB);
      bg.add(d_gridRB);

      // Link components
      LinkStatus.link(d_gridRB, new Component[] { d_namedOnlyCB, d_cellList });

      // Set layout of front panel
      frontPanel.setLayout(new GridBagLayout());

      // Add components
      GridBagUtil.add(frontPanel, d_entireRB,    0, 0, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_gridRB,      0, 1, 1, 1,
          12, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.add(frontPanel, d_namedOnlyCB, 0, 2, 1, 1,
          6, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, sp,            1, 1, 1, 3,
          12, 6, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
    }

    // *********************************
    // Implementation of abstract methods
    // *********************************
    public AWizardCard getNext() {
      // The second element of the type pair is iTOUGH.MODEL for Entire Model and iTOUGH.ELEMENT
      // otherwise; saveTo chooses its key the same way, so both cards use one pair.
      String p1 = "iTOUGH.ELEMENT";
      if (d_entireRB.isSelected()) p1 = "iTOUGH.MODEL";

      String[] newType = new String[] { d_type, p1 };
      return new ObsDataCard(newType);
    }

    /**
     * With Entire Model chosen, actions 1 and 4 are always allowed; with Grid Cells they need at
     * least one selected cell.
     */
    public boolean isActionEnabled(int action) {
      switch (action) {
        case 1:
          if (d_entireRB.isSelected()) return true;

          return !d_cellList.isSelectionEmpty();

        case 4:
          if (d_entireRB.isSelected()) return true;

          return !d_cellList.isSelectionEmpty();

        case 0: return true;

        default: return false;
      }
    }

    /**
     * Enables and selects Entire Model for every type except iTOUGH.FLOW and iTOUGH.TIME; for
     * those two, Grid Cells stays the only usable choice. obj itself is not read.
     */
    public void initFrom(Object obj) {
      if (d_type.compareTo("iTOUGH.FLOW") != 0 &&
          d_type.compareTo("iTOUGH.TIME") != 0) {
        d_entireRB.setEnabled(true);
        d_entireRB.setSelected(true);
      }
    }

    public void saveTo(Object obj) {
      assert obj instanceof iTOUGHData;

      // Get iTOUGH data
      iTOUGHData data = (iTOUGHData)obj;

      // Drop the cells saved by an earlier pass through this card (Back, then Next)
      for (int i = data.getAttrListSize("iTOUGH.FLOW_cells", d_type) - 1; i >= 0; i--)
        data.removeAttrListEntry("iTOUGH.FLOW_cells", i, d_type);

      // Add selected cells
      if (d_entireRB.isSelected()) {
        // type2 records the same choice that picks the second element of the type pair below.
        data.setString("iTOUGH.type2", "iTOUGH.MODEL", d_type);

        // Save all cells of the mesh, whatever the list is filtered to
        iTOUGHDoc doc =
            (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
        IMesh mesh = doc.getMesh();

        if (mesh != null) {
          for (ICell cell : mesh.getCells()) {
            // Each mesh cell's Attributes is added in mesh order, so the list covers the whole
            // mesh even when the visible list is filtered.
            data.addAttrListEntry("iTOUGH.FLOW_cells", doc.getAttributes(cell), d_type);
          }
        }
      } else {
        // The saved cells are the list's current selection in list order, so the named-only filter
        // limits which cells can be chosen here.
        data.setString("iTOUGH.type2", "iTOUGH.ELEMENT", d_type);

        // Save selected cells
        for (Object selected : d_cellList.getSelectedValuesList()) {
          assert selected instanceof Attributes;

          Attributes att = (Attributes)selected;

          data.addAttrListEntry("iTOUGH.FLOW_cells", att, d_type);
        }
      }

      // Set unknown values to "false"
      String p1 = "iTOUGH.ELEMENT";
      if (d_entireRB.isSelected()) p1 = "iTOUGH.MODEL";
      // Presets the five flags to false under the same pair the next cards use; ObsDataCard and
      // OptionsCard replace four of them when they save.
      String[] key = new String[] { d_type, p1 };
      data.setBool("iTOUGH.DATA", false, key);
      data.setBool("iTOUGH.TIME_cal", false, key);
      data.setBool("iTOUGH.DEVIATION", false, key);
      data.setBool("iTOUGH.FACTOR", false, key);
      data.setBool("iTOUGH.RESTART", false, key);
    }

    // *********************************
    // Private methods
    // *********************************
    private void updateList(boolean namedOnly) {
      // Applies the same filter as the connection card's first list: mesh order, with unnamed
      // cells dropped only when namedOnly is set. Setting a new model clears the current
      // selection.
      DefaultListModel model = new DefaultListModel();

      iTOUGHDoc doc =
          (iTOUGHDoc)((ObvaLio)Application.getApp()).getDocument();
      IMesh mesh = doc.getMesh();

      if (mesh != null) {
        for (ICell cell : mesh.getCells()) {
          // Get attributes of this cell
          Attributes attrs = doc.getAttributes(cell);

          String name = attrs.getString("TOUGH_CellName");
          if (namedOnly && (name == null || name.compareTo("") == 0))
            continue;

          model.addElement(attrs);
        }
      }

      d_cellList.setModel(model);
    }

    // *********************************
    // Private class for rendering cell labels
    // *********************************
    private class SSCellRenderer extends DefaultListCellRenderer {
      /**
       * Uses the same label format as the connection card's renderer, but reads this card's own
       * d_idMap.
       */
      public Component getListCellRendererComponent(JList list, Object obj,
          int i, boolean sel, boolean focus) {
        assert obj instanceof Attributes;

        Attributes atts = (Attributes)obj;

        // Get cell ID
        int id = (Integer)d_idMap.get(atts);

        // Get cell name
        String name = atts.getString("TOUGH_CellName");
        String disp = (name == null || name.compareTo("") == 0) ? "" :
          ", " + name;

        // Call super to get ListCellRendererComponent
        return super.getListCellRendererComponent(list, id + disp, i, sel,
            focus);
      }
    }
  }

  /**
   * First card: a description and the observation kind, which is a physical parameter chosen from
   * four, a flow rate of heat, liquid or gas, or source/sink. The kind decides which card follows.
   */
  private static class ParameterCard extends AWizardCard {
    private guiTextField   d_nameFld;
    private guiRadioButton d_physRB, d_flowRB, d_ssRB;
    private guiComboBox    d_flowTypeCB;
    private guiComboBox    d_physCB;

    public ParameterCard() {
      super("Select a Parameter to Estimate", "");

      // Set main layout
      this.setLayout(new GridBagLayout());

      // Create front panel
      guiPanel frontPanel = new guiPanel();
      GridBagUtil.add(this, frontPanel, 0, 0, 1, 1, 12, 12, 12, 12, 0,
          0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // Create components
      guiLabel lbl3        = new guiLabel("Description:");
      // The description starts as OBSRV and is saved as entered, with no check for empty text.
      d_nameFld            = new guiTextField("OBSRV");
      guiLabel lbl1        = new guiLabel("Parameter Type:");
      d_physRB             = new guiRadioButton("Physical Parameter:",
                                                true);
      d_flowRB             = new guiRadioButton("Flow Rate");
      d_ssRB               = new guiRadioButton("Source/Sink");
      d_flowTypeCB         = new guiComboBox();
      // The combo items are the type keys themselves; FlowTypeRenderer shows readable names, and
      // saveTo stores the key.
      d_flowTypeCB.add("iTOUGH.FLOW_heat");
      d_flowTypeCB.add("iTOUGH.FLOW_liquid");
      d_flowTypeCB.add("iTOUGH.FLOW_gas");
      d_flowTypeCB.setRenderer(new FlowTypeRenderer());
      d_physCB             = new guiComboBox();
      // The order of these four keys must match the index switch in getType.
      d_physCB.add("iTOUGH.CONCENTRATION");
      d_physCB.add("iTOUGH.PRESSURE");
      d_physCB.add("iTOUGH.SATURATION");
      d_physCB.add("iTOUGH.TEMPERATURE");
      d_physCB.setRenderer(new PhysParamRenderer());

      // Create button group
      ButtonGroup bg = new ButtonGroup();
      bg.add(d_physRB);
      bg.add(d_flowRB);
      bg.add(d_ssRB);

      // Link components
      LinkStatus.link(d_physRB, new Component[] { d_physCB });
      LinkStatus.link(d_flowRB, new Component[] { d_flowTypeCB });

      // Set layout of front panel
      frontPanel.setLayout(new GridBagLayout());

      // Add components
      GridBagUtil.add(frontPanel, lbl3, 0, 0, 1, 1,
          0, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_nameFld, 1, 0, 2, 1,
          0, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, lbl1, 0, 1, 2, 1,
          12, 0, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_physRB, 0, 2, 2, 1,
          6, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_physCB, 2, 2, 1, 1,
          6, 6, 0, 0, 2, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_flowRB, 0, 3, 2, 1,
          6, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_flowTypeCB, 2, 3, 1, 1,
          6, 6, 0, 0, 2, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(frontPanel, d_ssRB, 0, 4, 2, 1,
          6, 12, 0, 0, 0, 0.0, 0.0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(frontPanel);
    }

    // *********************************
    // Implementation of abstract methods
    // *********************************
    public AWizardCard getNext() {
      // Flow rate leads to the connection card. Physical parameter and source/sink both lead to
      // the cell card, source/sink under the type iTOUGH.TIME.
      if (d_flowRB.isSelected()) {
        return new CellConnectionCard("iTOUGH.FLOW");
      } else {
        if (d_physRB.isSelected()) {
          return new CellSelectCard(getType());
        } else {
          return new CellSelectCard("iTOUGH.TIME");
        }
      }
    }

    /**
     * On this first card, action 1 is always allowed and action 4 never is, whatever the fields
     * hold.
     */
    public boolean isActionEnabled(int action) {
      switch (action) {
        case 1: return true;

        case 4: return false;
        case 0: return true;

        default: return false;
      }
    }

    public void initFrom(Object obj) {
    }

    /**
     * Unlike the later cards, writes without a type key: the name, the type and, for flow rate,
     * the selected flow key.
     */
    public void saveTo(Object obj) {
      assert obj instanceof iTOUGHData;

      // Get iTOUGH data
      iTOUGHData data = (iTOUGHData)obj;

      // Get description
      data.setString("iTOUGH.name", d_nameFld.getText());

      // Get parameter type
      if (d_physRB.isSelected()) {
        data.setString("iTOUGH.type", getType());
      } else if (d_flowRB.isSelected()) {
        data.setString("iTOUGH.type", "iTOUGH.FLOW");
        data.setString("iTOUGH.FLOW_type",
            (String)d_flowTypeCB.getSelectedItem());
      } else {
        // Source/Sink is stored as iTOUGH.TIME, the same type its CellSelectCard receives.
        data.setString("iTOUGH.type", "iTOUGH.TIME");
      }
    }

    // *********************************
    // Private methods
    // *********************************
    private String getType() {
      // Maps the combo's index back to its key, for example index 1 to iTOUGH.PRESSURE. An index
      // of -1 or above 3 trips the assertion and returns null.
      switch (d_physCB.getSelectedIndex()) {
        case 0: return "iTOUGH.CONCENTRATION";
        case 1: return "iTOUGH.PRESSURE";
        case 2: return "iTOUGH.SATURATION";
        case 3: return "iTOUGH.TEMPERATURE";

        default: assert false; return null;
      }
    }

    // *********************************
    // Private classes for combo boxes
    // *********************************
    private class FlowTypeRenderer extends DefaultListCellRenderer {
      public Component getListCellRendererComponent(JList list, Object obj,
          int i, boolean sel, boolean focus) {
        // Call super to get ListCellRendererComponent
        super.getListCellRendererComponent(list, obj, i, sel, focus);

        String name = "";

        // Compares by reference against the same string constants added to the combo; any other
        // object is shown with empty text.
        if (obj == "iTOUGH.FLOW_heat")      name = "Heat";
        if (obj == "iTOUGH.FLOW_liquid")    name = "Liquid";
        if (obj == "iTOUGH.FLOW_gas")       name = "Gas";

        this.setText(name);

        return this;
      }
    }

    private class PhysParamRenderer extends DefaultListCellRenderer {
      public Component getListCellRendererComponent(JList list, Object obj,
          int i, boolean sel, boolean focus) {
        // Call super to get ListCellRendererComponent
        super.getListCellRendererComponent(list, obj, i, sel, focus);

        String name = "";

        // Works like FlowTypeRenderer, matching the four constants added to d_physCB by reference.
        if (obj == "iTOUGH.CONCENTRATION")  name = "Concentration";
        if (obj == "iTOUGH.PRESSURE")       name = "Pressure";
        if (obj == "iTOUGH.SATURATION")     name = "Saturation";
        if (obj == "iTOUGH.TEMPERATURE")    name = "Temperature";

        this.setText(name);

        return this;
      }
    }
  }
}
