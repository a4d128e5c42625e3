/*
 * A modal dialog for editing per-phase diffusion coefficients for water, each active
 * non-condensable gas and each VOC, with a checkbox that switches molecular diffusion on or off.
 * The constructor reads every coefficient from the TMVOC EOS into d_values and copies it into a
 * four-column table: a row label, then gas, aqueous and NAPL values. Rows are ordered water first,
 * then NCGs, then VOCs, and d_diffuseKeys holds each row's component key. When the user accepts,
 * doModal calls saveData, which pulls the edited cells back through syncValues and writes each row
 * with the setter that matches its range. The renderers and the editability check read the
 * checkbox every time they run, so toggling it greys the table out once the listener repaints.
 */
package obvalio.eos;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;

public class TMVOCDiffusion extends guiDialog {
// constants
  private static final int PHASE_GAS = 0;
  private static final int PHASE_AQ = 1;
  private static final int PHASE_NAPL = 2;
  private static final int NUM_PHASES = 3;
// GUI Data Members
  private guiTable d_table;
  private guiCheckBox d_enable;
  private guiLabel d_label;
  // EOS stuff
  private TMVOC d_eos;
  private Attributes d_attr; // the grid attributes
  private String [] d_rowLabs; // data labels
  private NCGStruct [] d_ncgs;
  private VOCStruct [] d_vocs;
// Table 'Helper' Data Members
  private double [][] d_values; // the size equal to row and col heads
  /**
   * The STD and NCG branches cast these keys to Integer and the VOC branch casts them to
   * TMVOC.VocId, so a key stored with the other type throws ClassCastException.
   */
  private Object [] d_diffuseKeys;  // key() is 'int' for Water and NCG's; 'VocID' for VOCs
  /**
   * d_beginNCGs is always 1, and d_beginVOCs is 1 plus the NCG count; with 2 NCGs and 3 VOCs, rows
   * 1-2 are NCGs, rows 3-5 are VOCs and d_beginVOCs is 3.
   */
  private int d_beginVOCs;
  private int d_beginNCGs;
  private JScrollPane d_sPane;

  public TMVOCDiffusion(Component parent, Attributes attr, TMVOC eos) {
    // The frame that's the parent of the specified component or null.
    super((JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, parent),
          "Diffusion Coefficients",9);
    d_attr = attr;
    d_eos = eos;
    Container content = this.getDialogPane();
    // -- set layout
    content.setLayout(new GridBagLayout());

    // -- setup data parameters
    d_ncgs = getNCGs(d_eos,d_attr);
    d_vocs = getVOCs(d_eos,d_attr);
    // The row count matches d_ncgs.length plus d_vocs.length, because getNCGs and getVOCs size
    // their arrays from the same EOS counts.
    int nRows = 1 + d_eos.getNumVOCs() + d_eos.getNumNCGs();
    d_rowLabs = new String[nRows];
    d_rowLabs[0] = " Water:";
    int pos = 1;
    for (int i=0; i<d_ncgs.length; ++i) {
      d_rowLabs[pos] = " " + d_ncgs[i].name + ":";
      ++pos;
    }
    for (int i=0; i<d_vocs.length; ++i) {
      d_rowLabs[pos] = " " + d_vocs[i].name + ":";
      ++pos;
    }
    d_values = new double[nRows][NUM_PHASES];
    d_diffuseKeys = new Object[nRows];
    // component key of water
    d_diffuseKeys[0] = 3;
    pos = 1;
    d_beginNCGs = pos;
    for (int i=0; i<d_ncgs.length; ++i) {
      d_diffuseKeys[pos] = d_ncgs[i].compNum;
      ++pos;
    }
    d_beginVOCs = pos;
    for (int i=0; i<d_vocs.length; ++i) {
      d_diffuseKeys[pos] = d_vocs[i].activeID;
      ++pos;
    }
    // -- initialize d_values
    for (int row=0; row<d_diffuseKeys.length; ++row) {
      for (int col=0; col<NUM_PHASES; ++col) {
        // The VOC test must come first, because every VOC row also satisfies row >= d_beginNCGs.
        if (row >= d_beginVOCs) {
          // VOCs
          d_values[row][col] = d_eos.getDiffuseFactorVOC(d_attr,
                                                     (TMVOC.VocId)d_diffuseKeys[row],
                                                     col);
        } else if (row >= d_beginNCGs) {
          // NCGs
          d_values[row][col] = d_eos.getDiffuseFactorNCG(d_attr,
                                                     (Integer)d_diffuseKeys[row],
                                                     col);
        } else {
          // STD
          d_values[row][col] = d_eos.getDiffuseFactorSTD(d_attr,
                                                     (Integer)d_diffuseKeys[row],
                                                     col);
        }
      }
    }
    // --  setup table
    // column headers
    String [] colHeads = new String[] {"",
                                       " Gas ",
                                       " Aqueous ",
                                       " NAPL "};
    // The override reads d_enable on each call, so the label column is never editable and the
    // value columns are editable only while the checkbox is selected.
    guiDefaultTableModel model = new guiDefaultTableModel(nRows,colHeads.length,
                                                 false,nRows,false,colHeads.length) {
      public boolean isCellEditable(int row, int col) {
        // disable first column and entire table based on value of d_enable
        return !((col == 0) || (!d_enable.isSelected()));
      }
    };
    d_table = new guiTable(model,1);
    // -- set column header value
    d_table.getColumnModel().getColumn(0).setHeaderValue(colHeads[0]);
    d_table.getColumnModel().getColumn(1).setHeaderValue(colHeads[1]);
    d_table.getColumnModel().getColumn(2).setHeaderValue(colHeads[2]);
    d_table.getColumnModel().getColumn(3).setHeaderValue(colHeads[3]);
    // -- add column types
    model.setColumnClass(0,String.class);
    model.setColumnClass(1,Double.class);
    model.setColumnClass(2,Double.class);
    model.setColumnClass(3,Double.class);
    // -- set column renderers
    TableColumnModel colModel = d_table.getColumnModel();
    // first column gets a simple label cell renderer
    colModel.getColumn(0).setCellRenderer(new LabelCellRenderer());
    // otherwise a simple value renderer
    TableCellRenderer vr = new ValueRenderer();
    TableCellRenderer hr = new HeaderRenderer();
    colModel.getColumn(1).setCellRenderer(vr);
    colModel.getColumn(2).setCellRenderer(vr);
    colModel.getColumn(3).setCellRenderer(vr);
    // set a custom header renderer for all columns except the first
    colModel.getColumn(1).setHeaderRenderer(hr);
    colModel.getColumn(2).setHeaderRenderer(hr);
    colModel.getColumn(3).setHeaderRenderer(hr);
    // -- Adjust row heights
    d_table.setRowHeight(d_table.getRowHeight()+5);
    // -- set row selection
    d_table.setRowSelectionAllowed(false);
    // create other data members
    d_sPane = new JScrollPane(d_table);
    d_enable = new guiCheckBox(" Enable Molecular Diffusion");
    d_enable.addActionListener(new TMVOCDiffusion.DiffusionListener());
    d_label = new guiLabel("Diffusion Coefficients:");
    GridBagUtil.add(content,d_enable,0,0,1,1,0,0,12,0);
    GridBagUtil.add(content,d_label,0,1,1,1,0,0,6,0);
    GridBagUtil.add(content,d_sPane,0,2,1,1,0,0,0,0);
    GridBagUtil.add(content,Box.createGlue(),10,10,1,1,0,0,0,0,0,1.0,1.0);
    // -- initialize GUI data members
    d_enable.setSelected(d_eos.getMolDiffusion());
    d_label.setEnabled(d_eos.getMolDiffusion());
    for (int i=0; i<d_rowLabs.length; ++i) {
      d_table.setValueAt(d_rowLabs[i],i,0);
      for (int j=0; j<d_values[0].length; ++j) {
        // Each double is autoboxed to a Double, which keeps the cast in syncValues valid for
        // unedited cells.
        d_table.setValueAt(d_values[i][j],i,j+1);
      }
    }
  } //End of constructor

  /**
   * A result of 1 writes everything to the EOS and returns 1; any other result returns 8 and
   * leaves the EOS untouched.
   */
  public int doModal() {
    // Shows the dialog and returns a value based on which button was selected.
    if (super.doModal() == 1) {
      saveData();
      return 1;
    } else {
      return 8;
    }
  } //End method doModal

  /**
   * syncValues must run before the loop so that table edits reach d_values; coefficients are
   * written even when diffusion is unchecked.
   */
  public void saveData() {
    // write the dialog values back to the EOS
    d_eos.setMolDiffusion(d_enable.isSelected());
    syncValues();
    for (int row=0; row<d_diffuseKeys.length; ++row) {
      for (int col=0; col<NUM_PHASES; ++col) {
        if (row >= d_beginVOCs) {
          d_eos.setDiffuseFactorVOC(d_attr,
                                    (TMVOC.VocId)d_diffuseKeys[row],
                                    col,
                                    d_values[row][col]);
        } else if (row >= d_beginNCGs) {
          d_eos.setDiffuseFactorNCG(d_attr,
                                    (Integer)d_diffuseKeys[row],
                                    col,
                                    d_values[row][col]);
        } else {
          d_eos.setDiffuseFactorSTD(d_attr,
                                    (Integer)d_diffuseKeys[row],
                                    col,
                                    d_values[row][col]);
        }
      }
    }
  } // End method saveData

  public void syncValues() {
    // helper method to copy the table values back into d_values
    for (int row=0; row<d_diffuseKeys.length; ++row) {
      for (int col=0; col<NUM_PHASES; ++col) {
        // Column col+1 skips the label column; a cell that does not hold a Double would throw
        // here.
        d_values[row][col] = ((Double)d_table.getValueAt(row,col+1)).doubleValue();
      }
    }
  } // End method syncValues

  public VOCStruct[] getVOCs(TMVOC eos, Attributes attr) {
    // Each VOCStruct records its position i alongside the VocId that the EOS returns for that
    // position.
    int num = eos.getNumVOCs();
    VOCStruct [] vocs = new VOCStruct[num];
    for (int i=0; i<num; ++i) {
      TMVOC.VocId id = eos.getActiveID(i);
      vocs[i] = new VOCStruct(id,i,eos.getVOCName(attr,id));
    }
    return vocs;
  } // End method getVOCs

  public NCGStruct[] getNCGs(TMVOC eos, Attributes attr) {
    int num = eos.getNumNCGs();
    NCGStruct [] ncgs = new NCGStruct[num];
    int pos = 0;
    // Scans every NCG code from NCG_AIR to NCG_ACETYLENE inclusive and keeps only the active ones.
    // This assumes the active count equals getNumNCGs(): more active codes would overflow the
    // array, and fewer would leave null entries that the constructor dereferences.
    for (int i=TMVOC.NCG_AIR; i<=TMVOC.NCG_ACETYLENE; ++i) {
      if (eos.getNCGActive(attr,i)) {
        ncgs[pos] = new NCGStruct(i,eos.getStringForNCG(i));
        ++pos;
      }
    }
    return ncgs;
  } // End method getNCGs

  public class NCGStruct {
    public int compNum;
    public String name;
    public NCGStruct(int ncgNum, String ncgName) {
      compNum = ncgNum;
      name = ncgName;
    }
  }

  public class VOCStruct {
    public TMVOC.VocId activeID;
    public int index;
    public String name;
    public VOCStruct(TMVOC.VocId id, int i, String vocName) {
      activeID = id;
      name = vocName;
      index = i;
    }
  }

///////////////////////////////////////////////
// -- inner class: LabelCellRenderer
  public class LabelCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                          boolean isSelected, boolean hasFocus, int row, int column) {
      // The cell foreground turns light grey whenever diffusion is unchecked, whatever the
      // selection or focus state.
      super.getTableCellRendererComponent(table, value, isSelected,
                                          hasFocus, row, column);
      if (d_enable.isSelected()) {
        setForeground(table.getForeground());
      } else {
        setForeground(Color.lightGray);
      }
      return this;
    }
  }

// -- inner class: ValueRenderer
  public class ValueRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value,
                                          boolean isSelected, boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected,
                                          hasFocus, row, column);
      if (d_enable.isSelected()) {
        setForeground(table.getForeground());
      } else {
        setForeground(Color.lightGray);
      }
      // Numbers are right-aligned so the value columns line up.
      setHorizontalAlignment(RIGHT);
      return this;
    }
  }
///////////////////////////////////////////////
// -- inner class: HeaderRenderer
  public class HeaderRenderer implements TableCellRenderer {
    public HeaderRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table,
                                           Object value, boolean isSelected,
                                           boolean hasFocus, int row, int column) {
      // Delegates to the table header's default renderer, then enables or disables the returned
      // component to follow the checkbox.
      Component component = table.getTableHeader().getDefaultRenderer().
                            getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
      component.setEnabled(d_enable.isSelected());
      return component;
    }
  }

/**
 *  ---[ LISTENERS ]---------------------------------------------------------------
 */
// -- inner class: ActionListener
// updates the label and table when molecular diffusion is toggled
  private class DiffusionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      d_label.setEnabled(d_enable.isSelected());
      // Repainting the scroll pane makes the renderers run again, so the new checkbox state
      // reaches the cells and headers.
      d_sPane.repaint();
    }
  } // End Inner class DiffusionListener

  } // End Class TMVOCDiffusion
