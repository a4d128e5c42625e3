/*
 * Adds a table of non-condensable gas (NCG) and VOC mole fractions to the cell initial-conditions
 * panel for the TMVOC equation of state. One table row is made per VOC and then per NCG, named
 * from the default attributes. init fills the rows from the cell attribute sets, marking a row as
 * multiple when the sets disagree. saveData writes the edited fractions back to every set,
 * saveToAuto removes them, and updateEnabled greys rows according to the selected variable format.
 * The two renderers read the shared row flags to draw disabled and multiple states.
 */
package obvalio.eos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;

public class ICCellPanelTMVOC extends ICCellPanel
{
  public ICCellPanelTMVOC(REPFactory repFactory)
  {
    // The editor is built before the superclass constructor runs, because super immediately calls
    // its init and getPanel.
    super(repFactory, new NCGEditor(
        (TMVOC) repFactory.getEOS(), ToughDoc.getToughDoc().getDefaultAttributes()));
  }

  private static class NCGEditor extends guiPanel  implements IEditor
  {
    private guiTable d_table;
    /**
     * Per-row flags shared by the table model and both renderers: rowEnabled controls editing and
     * grey text; multiple marks rows whose value differs across attribute sets.
     */
    private boolean[] d_rowEnabled;
    private boolean[] d_multiple;
    /**
     * Index of the last NCG row and of the first VOC row, or -1 when that group has no rows;
     * updateEnabled toggles only these two rows.
     */
    private int d_lastNCGLab;
    private int d_firstVOCLab;
    private final Attributes d_gattr;

    public NCGEditor(TMVOC tmvoc, Attributes gattr)
    {
      super();
      d_gattr = gattr;

      d_lastNCGLab = -1;
      d_firstVOCLab = -1;

      String[] colLabs = new String[]
      {
          " Component ",
          " Mole Fraction "
      };

      String[] ncgNames = TMVOC.getNCGs(tmvoc, gattr);
      String[] vocNames = TMVOC.getVOCs(tmvoc, gattr);
      // The row count comes from the equation of state's counts while the labels come from the
      // name arrays, so those lengths are expected to agree.
      int rowCount = tmvoc.getNumVOCs() + tmvoc.getNumNCGs();
      String[] rowLabs = new String[rowCount];
      d_rowEnabled = new boolean[rowCount];
      Arrays.fill(d_rowEnabled, true);
      d_multiple = new boolean[rowCount];
      Arrays.fill(d_multiple, false);

      int count = 0;
      for(int i=0; i<vocNames.length; ++i)
      {
        // Set on the first iteration only, so it holds 0 when any VOC exists; VOC rows always come
        // before NCG rows.
        if(d_firstVOCLab == -1)
          d_firstVOCLab = count;
        rowLabs[count] = " " + vocNames[i] + ":";
        ++count;
      }
      for(int i=0; i<ncgNames.length; ++i)
      {
        // Overwritten each pass, so after the loop it holds the index of the final NCG row.
        d_lastNCGLab = count;
        rowLabs[count] = " " + ncgNames[i] + ":";
        ++count;
      }
      
      guiDefaultTableModel model = new guiDefaultTableModel(
          rowCount, colLabs.length, false, rowCount, false
          , colLabs.length)
      {
        @Override
        public boolean isCellEditable(int row, int col)
        {
          // The component name column is never editable; the mole fraction cell is editable only
          // while its row is enabled.
          if(col == 0)
            return false;
          else
          {
            return d_rowEnabled[row];
          }
        }
      };
      d_table = new guiTable(model, 1);
      d_table.getColumnModel().getColumn(0).setHeaderValue(colLabs[0]);
      d_table.getColumnModel().getColumn(1).setHeaderValue(colLabs[1]);
      model.setColumnClass(0, String.class);
      model.setColumnClass(1, Double.class);
      d_table.setRowHeight(d_table.getRowHeight() + 5);
      d_table.setRowSelectionAllowed(false);

      JScrollPane js = new JScrollPane(d_table);

      for(int i=0; i<rowCount; ++i)
        d_table.setValueAt(rowLabs[i], i, 0);
      
      TableColumnModel tcm = d_table.getColumnModel();
      TableColumn tc1 = tcm.getColumn(0);
      TableColumn tc2 = tcm.getColumn(1);
      tc1.setCellRenderer(new LabelCellRenderer());
      tc2.setCellRenderer(new ValueRenderer());
      int colWidth = d_table.autoSizeColumns();
      d_table.setPreferredSize(new Dimension(colWidth
          , d_table.getPreferredSize().height));
      js.setPreferredSize(new Dimension(d_table.getPreferredSize().width
          , d_table.getTableHeader().getHeight() + 8 * d_table.getRowHeight()));

      add(js, BorderLayout.CENTER);
    }

    @Override
    public guiPanel getPanel(IEOS eos)
    {
      return this;
    }

    @Override
    public boolean validateData(IEOS eos, int formatIndex, boolean msg, boolean check)
    {
      return true;
    }

    @Override
    public void init(IEOS eos, REPCellFactory repFactory)
    {
      TMVOC tmvoc = (TMVOC) eos;

      Double[] values = new Double[d_table.getRowCount()];
      // Rows start at 0.0 and each is then filled in the same order as the table rows: active VOC
      // IDs first, then the NCG IDs of the default attributes.
      Arrays.fill(values, 0.0);
      
      Attributes cattr0 = repFactory.getAttributes(0);
      int row = 0;
      for(TMVOC.VocId id: tmvoc.getActiveIDs())
      {
        if(allSameVOC(tmvoc, repFactory, id))
        {
          d_multiple[row] = false;
          values[row] = getValueVOC(tmvoc, repFactory, id);
        }
        else
        {
          d_multiple[row] = true;
          // A null cell is drawn as <multiple> by ValueRenderer and, when saved, leaves each set's
          // own value unchanged.
          values[row] = null;
        }
        ++row;
      }
      
      int[] ncgIDs = tmvoc.getNCGs(d_gattr);
      for(int i=0; i<ncgIDs.length; ++i)
      {
        int id = ncgIDs[i];
        if(allSameNCG(tmvoc, repFactory, id))
        {
          d_multiple[row] = false;
          values[row] = getValueNCG(tmvoc, repFactory, id);
        }
        else
        {
          d_multiple[row] = true;
          values[row] = null;
        }
        ++row;
      }
      for(int i=0; i<d_table.getRowCount(); ++i)
        d_table.setValueAt(values[i], i, 1);
    }

    @Override
    public void saveData(IEOS eos, REPCellFactory repFactory)
    {
      TMVOC tmvoc = (TMVOC) eos;
      int[] ncgIDs = tmvoc.getNCGs(d_gattr);
      TMVOC.VocId[] vocIDs = tmvoc.getActiveIDs();
      
      for(int i=0; i<vocIDs.length; ++i)
        saveVOC(tmvoc, repFactory, i, vocIDs[i]);
      // NCG rows follow the VOC rows, so their table row is offset by the VOC count; for example,
      // with 2 VOCs the first NCG is row 2.
      for(int i=0; i<ncgIDs.length; ++i)
        saveNCG(tmvoc, repFactory, i + vocIDs.length, ncgIDs[i]);
    }
    
    @Override
    public void saveToAuto(IEOS eos, REPCellFactory repFactory)
    {
      TMVOC tmvoc = (TMVOC) eos;  
      int[] ncgIDs = tmvoc.getNCGs(d_gattr);
      TMVOC.VocId[] vocIDs = tmvoc.getActiveIDs();
      
      // Clears every VOC and NCG mole fraction from every attribute set, matching the parent
      // panel's removal of format and variables.
      for(int m=0; m<repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = repFactory.getAttributes(m);
        for(int j=0; j<vocIDs.length; ++j)
          tmvoc.removeVOCMolFrac(attr, vocIDs[j]);
        for(int j=0; j<ncgIDs.length; ++j)
          tmvoc.removeNCGMolFrac(attr, ncgIDs[j]);
      }
    }
    
    
    @Override
    public void updateEnabled(IEOS eos, REPCellFactory repFactory, int formatIndex)
    {
      boolean enableVOC = false;
      boolean enableNCG = false;

      switch(formatIndex)
      {
        // Format indices 0 to 2 enable both groups, 3 to 5 only VOC, and 6 neither; any other
        // index returns early and leaves the flags as they were.
        case 0:
        case 1:
        case 2:
          enableVOC = true;
          enableNCG = true;
          break;
        case 3:
          enableVOC = true;
          enableNCG = false;
          break;
        case 4:
          enableVOC = true;
          enableNCG = false;
          break;
        case 5:
          enableVOC = true;
          enableNCG = false;
          break;
        case 6:
          enableVOC = false;
          enableNCG = false;
          break;
        default:
          return;
      }
      if(d_firstVOCLab != -1)
        d_rowEnabled[d_firstVOCLab] = enableVOC;
      if(d_lastNCGLab != -1)
        d_rowEnabled[d_lastNCGLab] = enableNCG;
      // The model and renderers read d_rowEnabled on demand, so a repaint is enough to show the
      // new state.
      repaint();
    }

    private void saveVOC(TMVOC eos, REPCellFactory repFactory, int row, TMVOC.VocId vocID)
    {
      Double valD = (Double) d_table.getValueAt(row, 1);
      
      for(int m=0; m<repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = repFactory.getAttributes(m);
        // When the cell is null because the sets differ, each set's current value is written back,
        // so an untouched multiple row changes nothing.
        eos.setVOCMolFrac(attr, vocID, valD != null
            ? valD : eos.getVOCMolFrac(attr, vocID));
      }
    }

    private void saveNCG(TMVOC eos, REPCellFactory repFactory, int row, int ncgID)
    {
      Double valD = (Double) d_table.getValueAt(row, 1);
      
      for(int m=0; m<repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = repFactory.getAttributes(m);
        // Sets where this NCG is inactive are skipped entirely and keep whatever they hold.
        if(eos.getNCGActive(attr, ncgID))
          eos.setNCGMolFrac(attr, ncgID, valD != null
              ? valD : eos.getNCGMolFrac(attr, ncgID));
      }
    }
    
    /**
     * This method is only used by the initial conditions panel.
     */
    private boolean allSameNCG(TMVOC eos, REPCellFactory repFactory, int ncgID)
    {
      // Uses the first attribute set as the reference and exact double comparison, the same way
      // the parent's allSame checks work.
      double value = eos.getNCGMolFrac(repFactory.getAttributes(0), ncgID);
      
      for(int m=0; m<repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = repFactory.getAttributes(m);
        if(eos.getNCGMolFrac(attr, ncgID) != value)
          return false;
      }

      return true;
    }
    
    private double getValueNCG(TMVOC eos, REPCellFactory repFactory, int ncgID)
    {
      Attributes attr = repFactory.getAttributes(0);
      return eos.getNCGMolFrac(attr, ncgID);
    }
    
    
    private boolean allSameVOC(TMVOC eos, REPCellFactory repFactory, TMVOC.VocId vocID)
    {
      double value = eos.getVOCMolFrac(repFactory.getAttributes(0), vocID);
      
      for(int m=0; m<repFactory.getAttributeSetCount(); ++m)
      {
        Attributes attr = repFactory.getAttributes(m);
        if(eos.getVOCMolFrac(attr, vocID) != value)
          return false;
      }

      return true;
    }
    
    private double getValueVOC(TMVOC eos, REPCellFactory repFactory, TMVOC.VocId vocID)
    {
      Attributes attr = repFactory.getAttributes(0);
      return eos.getVOCMolFrac(attr, vocID);
    }
    
    
    public class ValueRenderer extends DefaultTableCellRenderer
    {
      @Override
      public Component getTableCellRendererComponent(JTable table
          , Object value, boolean isSelected, boolean hasFocus, int row
          , int col)
      {
        super.getTableCellRendererComponent(table, value, isSelected
            , hasFocus, row, col);

        // Foreground is reset on every call because the renderer component is reused for all
        // cells.
        if(d_rowEnabled[row])
          this.setForeground(table.getForeground());
        else
          this.setForeground(Color.lightGray);
        // A multiple row with no typed value shows <multiple> in normal text colour, even when the
        // row is disabled.
        if(d_multiple[row] && value == null)
        {
          this.setText("<multiple>");
          this.setForeground(table.getForeground());
        }
        setHorizontalAlignment(SwingConstants.RIGHT);
        return this;
      }
    }

    public class LabelCellRenderer extends DefaultTableCellRenderer
    {
      @Override
      public Component getTableCellRendererComponent(JTable table
          , Object value, boolean isSelected, boolean hasFocus, int row
          , int col)
      {
        super.getTableCellRendererComponent(table, value, isSelected
            , hasFocus, row, col);

        // Greys the component name for disabled rows so it matches the value column.
        if(d_rowEnabled[row])
          this.setForeground(table.getForeground());
        else
          this.setForeground(Color.lightGray);
        return this;
      }
    }
  }
}
