/*
 * Holds an ICP number and fifteen CP values in editable fields that belong to the object, not to
 * any editor, so values set in code or typed by the user persist across editors. getEditor builds
 * a panel that creates the labels and check box. The panel lays out ICP and CP(1)-CP(7) in one
 * pair of columns and CP(8)-CP(15) in a second pair. The line count (1 or 2) is shared by
 * setCPCustomLines, the panel constructor and the check-box listener, and decides whether the
 * second pair of columns is enabled. getSamples returns no curves.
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

public class CPCustom implements ICPFunc
{

  /**
   * Value fields are created with the object, so getCP, setCP, getICP and setICP work before any
   * editor exists; each panel only adds these same components to its layout.
   */
  private guiIntField d_icp = new guiIntField();
  private guiDoubleField d_cp1 = new guiDoubleField();
  private guiDoubleField d_cp2 = new guiDoubleField();
  private guiDoubleField d_cp3 = new guiDoubleField();
  private guiDoubleField d_cp4 = new guiDoubleField();
  private guiDoubleField d_cp5 = new guiDoubleField();
  private guiDoubleField d_cp6 = new guiDoubleField();
  private guiDoubleField d_cp7 = new guiDoubleField();
  private guiDoubleField d_cp8 = new guiDoubleField();
  private guiDoubleField d_cp9 = new guiDoubleField();
  private guiDoubleField d_cp10 = new guiDoubleField();
  private guiDoubleField d_cp11 = new guiDoubleField();
  private guiDoubleField d_cp12 = new guiDoubleField();
  private guiDoubleField d_cp13 = new guiDoubleField();
  private guiDoubleField d_cp14 = new guiDoubleField();
  private guiDoubleField d_cp15 = new guiDoubleField();

  /**
   * Created only by the panel constructor and null until getEditor has run; setSecondColumn
   * dereferences them.
   */
  private guiLabel d_icpLB;
  private guiLabel d_cp1LB;
  private guiLabel d_cp2LB;
  private guiLabel d_cp3LB;
  private guiLabel d_cp4LB;
  private guiLabel d_cp5LB;
  private guiLabel d_cp6LB;
  private guiLabel d_cp7LB;
  private guiLabel d_cp8LB;
  private guiLabel d_cp9LB;
  private guiLabel d_cp10LB;
  private guiLabel d_cp11LB;
  private guiLabel d_cp12LB;
  private guiLabel d_cp13LB;
  private guiLabel d_cp14LB;
  private guiLabel d_cp15LB;

  // number of ICP lines in use: 1 or 2
  private int d_cpCustomLines = 1;

  /**
   * Null until the first editor is built, then the newest panel's check box; setCPCustomLines
   * treats non-null as proof that the labels exist too.
   */
  private guiCheckBox d_secondCB;

  // --------------------------------------------------------------------------
  // PUBLIC
  // --------------------------------------------------------------------------

  public int getICP ()
  {
    // Unboxes the int field's current value, so the result follows the last setICP call or user
    // edit.
    return (Integer)d_icp.getValue();
  }

  public void setICP ( int i )
  {
    d_icp.setValue(i);
  }

  public String getStr ()
  {
    // Fixed text that does not go through RPCPUtil, so the ICP number is not part of it.
    return "Custom";
  }

  public Point2D[][] getSamples ()
  {
    // Zero curves, so a caller looping over the outer array draws nothing for this type.
    return new Point2D[][]{};
  }

  public int getCPCustomLines()
  {
    return d_cpCustomLines;
  }

  public void setCPCustomLines ( int lines )
  {
    // Stored first; when an editor exists and the box changes state, SecondListener rewrites the
    // count, so any value other than 1 becomes 2, e.g. 3 turns into 2 if the box was unchecked but
    // stays 3 if it was already checked or no editor exists.
    d_cpCustomLines = lines;
    // the editor widgets only exist once the panel has been built
    if (d_secondCB == null)
      return;
    if (lines == 1)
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

  public guiPanel getEditor ( IEOS ieos )
  {
    // Each call builds a new panel that takes over the shared value fields; AWT removes a
    // component from its former parent when it is added to another, so only the newest panel shows
    // them. The ieos argument is not used.
    return new CPCustomPanel();
  }

  public void setCP ( int i, double v )
  {
    // Valid indices are 1 to 15; any other index reaches assert(false), which throws only when
    // assertions are enabled and otherwise leaves every field unchanged.
    switch ( i )
    {
      case 1:
        d_cp1.setValue(v);
        break;
      case 2:
        d_cp2.setValue(v);
        break;
      case 3:
        d_cp3.setValue(v);
        break;
      case 4:
        d_cp4.setValue(v);
        break;
      case 5:
        d_cp5.setValue(v);
        break;
      case 6:
        d_cp6.setValue(v);
        break;
      case 7:
        d_cp7.setValue(v);
        break;
      case 8:
        d_cp8.setValue(v);
        break;
      case 9:
        d_cp9.setValue(v);
        break;
      case 10:
        d_cp10.setValue(v);
        break;
      case 11:
        d_cp11.setValue(v);
        break;
      case 12:
        d_cp12.setValue(v);
        break;
      case 13:
        d_cp13.setValue(v);
        break;
      case 14:
        d_cp14.setValue(v);
        break;
      case 15:
        d_cp15.setValue(v);
        break;
      default:
        assert ( false );
    }
  }

  public double getCP ( int i )
  {
    // Out-of-range indices return 0 rather than failing, so they read the same as a stored 0.
    switch ( i )
    {
      case 1:
        return (Double)d_cp1.getValue();
      case 2:
        return (Double)d_cp2.getValue();
      case 3:
        return (Double)d_cp3.getValue();
      case 4:
        return (Double)d_cp4.getValue();
      case 5:
        return (Double)d_cp5.getValue();
      case 6:
        return (Double)d_cp6.getValue();
      case 7:
        return (Double)d_cp7.getValue();
      case 8:
        return (Double)d_cp8.getValue();
      case 9:
        return (Double)d_cp9.getValue();
      case 10:
        return (Double)d_cp10.getValue();
      case 11:
        return (Double)d_cp11.getValue();
      case 12:
        return (Double)d_cp12.getValue();
      case 13:
        return (Double)d_cp13.getValue();
      case 14:
        return (Double)d_cp14.getValue();
      case 15:
        return (Double)d_cp15.getValue();
      default:
        return 0;
    }
  }

  /**
   * Needs the panel's labels, so it may run only after CPCustomPanel has been built. Disabling
   * only greys out CP(8)-CP(15); their values stay, and getCP still returns them.
   */
  private void setSecondColumn ( boolean value )
  {
    d_cp8LB.setEnabled(value);
    d_cp8.setEnabled(value);
    d_cp9LB.setEnabled(value);
    d_cp9.setEnabled(value);
    d_cp10LB.setEnabled(value);
    d_cp10.setEnabled(value);

    d_cp11LB.setEnabled(value);
    d_cp11.setEnabled(value);
    d_cp12LB.setEnabled(value);
    d_cp12.setEnabled(value);
    d_cp13LB.setEnabled(value);
    d_cp13.setEnabled(value);

    d_cp14LB.setEnabled(value);
    d_cp14.setEnabled(value);
    d_cp15LB.setEnabled(value);
    d_cp15.setEnabled(value);
  }

  // --------------------------------------------------------------------------
  // PRIVATE
  // --------------------------------------------------------------------------

  // -- panel --

  private class CPCustomPanel extends guiPanel
  {

    /**
     * Writes the label and check-box fields of the enclosing CPCustom, replacing those of any
     * earlier panel.
     */
    public CPCustomPanel ()
    {
      d_icpLB = new guiLabel("ICP:");
      d_cp1LB = new guiLabel("CP(1):");
      d_cp2LB = new guiLabel("CP(2):");
      d_cp3LB = new guiLabel("CP(3):");
      d_cp4LB = new guiLabel("CP(4):");
      d_cp5LB = new guiLabel("CP(5):");
      d_cp6LB = new guiLabel("CP(6):");
      d_cp7LB = new guiLabel("CP(7):");
      d_cp8LB = new guiLabel("CP(8):");
      d_cp9LB = new guiLabel("CP(9):");
      d_cp10LB = new guiLabel("CP(10):");
      d_cp11LB = new guiLabel("CP(11):");
      d_cp12LB = new guiLabel("CP(12):");
      d_cp13LB = new guiLabel("CP(13):");
      d_cp14LB = new guiLabel("CP(14):");
      d_cp15LB = new guiLabel("CP(15):");

      d_secondCB = new guiCheckBox("Use second ICP line:");

      setLayout(new GridBagLayout());

      // ICP and CP(1)-CP(7) fill the left pair of columns, one per row from row 1 to row 8.
      GridBagUtil.add(this,d_icpLB, 0,1, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_icp, 1,1, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp1LB, 0,2, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp1, 1,2, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp2LB, 0,3, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp2, 1,3, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp3LB, 0,4, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp3, 1,4, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp4LB, 0,5, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp4, 1,5, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp5LB, 0,6, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp5, 1,6, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp6LB, 0,7, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp6, 1,7, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp7LB, 0,8, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp7, 1,8, 1,1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // The check box heads the right-hand pair of columns in row 0, above CP(8)-CP(15) in rows 1
      // to 8.
      GridBagUtil.add(this,d_secondCB, 2,0, 2,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp8LB, 2,1, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp8, 3,1, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp9LB, 2,2, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp9, 3,2, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp10LB, 2,3, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp10, 3,3, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp11LB, 2,4, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp11, 3,4, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp12LB, 2,5, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp12, 3,5, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp13LB, 2,6, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp13, 3,6, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp14LB, 2,7, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp14, 3,7, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.add(this,d_cp15LB, 2,8, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
      GridBagUtil.add(this,d_cp15, 3,8, 1,1, 0, 12, 12, 12, 0, 0, 0, GridBagConstraints.WEST);

      GridBagUtil.addGlue(this);

      // The listener is attached before the state is restored below, so restoring two lines fires
      // it once; a new box starts unchecked, so restoring one line fires nothing.
      d_secondCB.addItemListener( new SecondListener() );

      // Restores from the count kept on the outer object, so a new editor shows the same choice as
      // the previous editor or the last setCPCustomLines call.
      if (getCPCustomLines() == 1)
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

  /**
   * Keeps the stored line count in step with the user's clicks, 2 when checked and 1 when
   * unchecked, and enables the second column to match.
   */
  private class SecondListener implements ItemListener
  {
    public void itemStateChanged(ItemEvent e) {
      if (((JCheckBox)e.getSource()).isSelected()) {
        d_cpCustomLines = 2;
        setSecondColumn(true);
      } else {
        d_cpCustomLines = 1;
        setSecondColumn(false);
      }
    }
  }
}
