/*
 * Holds fifteen RP values and an IRP number for a free-form function with no formula of its own,
 * so getSamples yields no curves. The value fields are created with the object and outlive any
 * editor. The labels and the check box exist only after getEditor has built an RPCustomPanel. That
 * panel puts RP(1)–RP(7) in one column pair and RP(8)–RP(15) in a second. Through SecondListener
 * and setSecondColumn, the check box keeps d_rpCustomLines in step with whether that second column
 * is enabled.
 */
package obvalio.gui.rpcpfuncs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;

import javax.swing.JCheckBox;

import obvalio.eos.IEOS;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class RPCustom implements IRPFunc
{
  /**
   * The value fields are built here, not in the panel, so setRP and getRP work before any editor
   * exists and keep their values across editors. Swing gives a component only one parent, so each
   * new panel takes these fields from the previous one.
   */
  private guiIntField d_irp = new guiIntField();
  private guiDoubleField d_rp1 = new guiDoubleField();
  private guiDoubleField d_rp2 = new guiDoubleField();
  private guiDoubleField d_rp3 = new guiDoubleField();
  private guiDoubleField d_rp4 = new guiDoubleField();
  private guiDoubleField d_rp5 = new guiDoubleField();
  private guiDoubleField d_rp6 = new guiDoubleField();
  private guiDoubleField d_rp7 = new guiDoubleField();
  private guiDoubleField d_rp8 = new guiDoubleField();
  private guiDoubleField d_rp9 = new guiDoubleField();
  private guiDoubleField d_rp10 = new guiDoubleField();
  private guiDoubleField d_rp11 = new guiDoubleField();
  private guiDoubleField d_rp12 = new guiDoubleField();
  private guiDoubleField d_rp13 = new guiDoubleField();
  private guiDoubleField d_rp14 = new guiDoubleField();
  private guiDoubleField d_rp15 = new guiDoubleField();
  /**
   * These labels stay null until RPCustomPanel's constructor assigns them, and setSecondColumn
   * dereferences them.
   */
  private guiLabel d_irpLB;
  private guiLabel d_rp1LB;
  private guiLabel d_rp2LB;
  private guiLabel d_rp3LB;
  private guiLabel d_rp4LB;
  private guiLabel d_rp5LB;
  private guiLabel d_rp6LB;
  private guiLabel d_rp7LB;
  private guiLabel d_rp8LB;
  private guiLabel d_rp9LB;
  private guiLabel d_rp10LB;
  private guiLabel d_rp11LB;
  private guiLabel d_rp12LB;
  private guiLabel d_rp13LB;
  private guiLabel d_rp14LB;
  private guiLabel d_rp15LB;
  /**
   * A value of 1 means only RP(1)–RP(7) are in use, and 2 also enables RP(8)–RP(15).
   * SecondListener writes only these two values.
   */
  private int d_rpCustomLines = 1;
  private guiCheckBox d_secondCB;

  @Override
  public int getIRP(){ return (Integer)d_irp.getValue(); }
  public void setIRP(int value){ d_irp.setValue(value); }

  @Override
  public String getStr(){ return "Custom"; }

  @Override
  public Point2D[][] getSamples(){ return new Point2D[0][]; }

  public int getRPCustomLines(){ return d_rpCustomLines; }
  /**
   * Needs getEditor to have run first, since it touches d_secondCB and the labels. Any value other
   * than 1 enables the second column. When setSelected changes the box state, SecondListener runs
   * and stores 1 or 2 over the value just written. For example, setRPCustomLines(3) on an unticked
   * box ends with 2, but on an already ticked box no change happens and 3 stays.
   */
  public void setRPCustomLines(int d_rpCustomLines)
  {
    this.d_rpCustomLines = d_rpCustomLines;
    if (d_rpCustomLines == 1)
    {
      d_secondCB.setSelected(false);
      setSecondColumn(false);
    }
    else
    {
      d_secondCB.setSelected(true);
      setSecondColumn(true);
    }
  }

  @Override
  public guiPanel getEditor(IEOS ieos)
  {
    // Each call builds a fresh panel that reassigns the shared labels and check box, so later
    // setSecondColumn calls reach only the newest panel's widgets.
    return new RPCustomPanel();
  }

  @Override
  public void setRP(int index, double value)
  {
    // Indices run from 1 to 15. Any other index trips the assertion when assertions are enabled
    // and is otherwise ignored.
    switch (index)
    {
      case 1: d_rp1.setValue(value); break;
      case 2: d_rp2.setValue(value); break;
      case 3: d_rp3.setValue(value); break;
      case 4: d_rp4.setValue(value); break;
      case 5: d_rp5.setValue(value); break;
      case 6: d_rp6.setValue(value); break;
      case 7: d_rp7.setValue(value); break;
      case 8: d_rp8.setValue(value); break;
      case 9: d_rp9.setValue(value); break;
      case 10: d_rp10.setValue(value); break;
      case 11: d_rp11.setValue(value); break;
      case 12: d_rp12.setValue(value); break;
      case 13: d_rp13.setValue(value); break;
      case 14: d_rp14.setValue(value); break;
      case 15: d_rp15.setValue(value); break;
      default: assert false;
    }
  }

  @Override
  public double getRP(int index)
  {
    // Uses the same 1-to-15 mapping as setRP, but an unknown index returns 0.0 instead of
    // asserting. Each case unboxes a Double.
    switch (index)
    {
      case 1: return (Double)d_rp1.getValue();
      case 2: return (Double)d_rp2.getValue();
      case 3: return (Double)d_rp3.getValue();
      case 4: return (Double)d_rp4.getValue();
      case 5: return (Double)d_rp5.getValue();
      case 6: return (Double)d_rp6.getValue();
      case 7: return (Double)d_rp7.getValue();
      case 8: return (Double)d_rp8.getValue();
      case 9: return (Double)d_rp9.getValue();
      case 10: return (Double)d_rp10.getValue();
      case 11: return (Double)d_rp11.getValue();
      case 12: return (Double)d_rp12.getValue();
      case 13: return (Double)d_rp13.getValue();
      case 14: return (Double)d_rp14.getValue();
      case 15: return (Double)d_rp15.getValue();
      default: return 0.0;
    }
  }

  /**
   * Enables or disables the labels and fields for RP(8)–RP(15) together, while RP(1)–RP(7) and IRP
   * are never touched.
   */
  private void setSecondColumn(boolean doEnable)
  {
    d_rp8LB.setEnabled(doEnable); d_rp8.setEnabled(doEnable);
    d_rp9LB.setEnabled(doEnable); d_rp9.setEnabled(doEnable);
    d_rp10LB.setEnabled(doEnable); d_rp10.setEnabled(doEnable);
    d_rp11LB.setEnabled(doEnable); d_rp11.setEnabled(doEnable);
    d_rp12LB.setEnabled(doEnable); d_rp12.setEnabled(doEnable);
    d_rp13LB.setEnabled(doEnable); d_rp13.setEnabled(doEnable);
    d_rp14LB.setEnabled(doEnable); d_rp14.setEnabled(doEnable);
    d_rp15LB.setEnabled(doEnable); d_rp15.setEnabled(doEnable);
  }

  private class RPCustomPanel extends guiPanel
  {
    public RPCustomPanel()
    {
      d_irpLB = new guiLabel("IRP:");
      d_rp1LB = new guiLabel("RP(1):");
      d_rp2LB = new guiLabel("RP(2):");
      d_rp3LB = new guiLabel("RP(3):");
      d_rp4LB = new guiLabel("RP(4):");
      d_rp5LB = new guiLabel("RP(5):");
      d_rp6LB = new guiLabel("RP(6):");
      d_rp7LB = new guiLabel("RP(7):");
      d_rp8LB = new guiLabel("RP(8):");
      d_rp9LB = new guiLabel("RP(9):");
      d_rp10LB = new guiLabel("RP(10):");
      d_rp11LB = new guiLabel("RP(11):");
      d_rp12LB = new guiLabel("RP(12):");
      d_rp13LB = new guiLabel("RP(13):");
      d_rp14LB = new guiLabel("RP(14):");
      d_rp15LB = new guiLabel("RP(15):");
      d_secondCB = new guiCheckBox("Use second IRP line:");
      setLayout(new GridBagLayout());
      // Labels go in column 0 and fields in column 1, with IRP on row 1 and RP(1)–RP(7) below it.
      // Row 0 of this pair stays empty, and the check box sits there in the second column pair.
      GridBagUtil.add(this,d_irpLB,0,1,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_irp,1,1,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp1LB,0,2,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp1,1,2,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp2LB,0,3,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp2,1,3,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp3LB,0,4,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp3,1,4,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp4LB,0,5,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp4,1,5,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp5LB,0,6,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp5,1,6,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp6LB,0,7,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp6,1,7,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp7LB,0,8,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp7,1,8,1,1,0,0,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);
      GridBagUtil.add(this,d_secondCB,2,0,2,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp8LB,2,1,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp8,3,1,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp9LB,2,2,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp9,3,2,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp10LB,2,3,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp10,3,3,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp11LB,2,4,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp11,3,4,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp12LB,2,5,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp12,3,5,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp13LB,2,6,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp13,3,6,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp14LB,2,7,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp14,3,7,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp15LB,2,8,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.add(this,d_rp15,3,8,1,1,0,12,12,12,0,0,0,GridBagConstraints.WEST);
      GridBagUtil.addGlue(this);
      // The listener is attached before the initial selection below, so selecting the box there
      // can run SecondListener, which rewrites d_rpCustomLines as 2.
      d_secondCB.addItemListener(new SecondListener());
      // Mirrors setRPCustomLines so that a new editor reflects the stored line count, enabling
      // RP(8)–RP(15) only when the count is not 1.
      if(d_rpCustomLines == 1)
      {
        d_secondCB.setSelected(false);
        setSecondColumn(false);
      }
      else
      {
        d_secondCB.setSelected(true);
        setSecondColumn(true);
      }
    }
  }

  private class SecondListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      // Casts the event source to JCheckBox, which relies on this listener being registered only
      // on d_secondCB.
      if(((JCheckBox)e.getSource()).isSelected())
      {
        d_rpCustomLines = 2;
        setSecondColumn(true);
      }
      else
      {
        d_rpCustomLines = 1;
        setSecondColumn(false);
      }
    }
  }
}
