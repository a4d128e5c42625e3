/*
 * A modal dialog for choosing TMVOC thermophysical options with two exclusive radio groups. The
 * real gas mixture group maps to the EOS's IE2 code, and the air solubility group maps to IE3.
 * initData selects buttons from the stored codes, and saveData writes the codes for the selected
 * buttons back. doModal saves nothing itself, so the caller must call saveData with the attributes
 * to keep.
 */
package obvalio.eos;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obvalio.core.Attributes;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

public class ThermophysProps extends guiDialog {

  // parameters
  private Component d_parent;
  private TMVOC d_eos;

  // gui data members
  private guiRadioButton d_soaveRB;
  private guiRadioButton d_idealRB;
  private guiRadioButton d_modifRB;
  private guiRadioButton d_pengRB;
  private guiRadioButton d_ewasgRB;
  private guiRadioButton d_indepRB;
  private guiRadioButton d_harmRB;

/**
 *  ---[ CONSTRUCTORS ]------------------------------------------------------
 */
// -- constructor
  public ThermophysProps( Component parent, TMVOC eos ) {
    // get parent frame
    super( (JFrame)SwingUtilities.getAncestorOfClass( JFrame.class, parent ),
           "Thermophysical Properties", 9 );
    d_parent = parent;
    d_eos = eos;
// -- create labels
    String fontFamily = (new guiLabel()).getFont().getFamily();
    guiLabel gaseousLab = new guiLabel("Real Gas Mixture Options:");
    d_soaveRB = new guiRadioButton(" Soave-Redlich-Kwong");
    d_idealRB = new guiRadioButton(" Ideal Gas Mixture");
    d_modifRB = new guiRadioButton(" Modified Soave-Redlich-Kwong");
    d_pengRB = new guiRadioButton(" Peng-Robinson");
    ButtonGroup thermoGroup = new ButtonGroup();
    thermoGroup.add(d_soaveRB);
    thermoGroup.add(d_idealRB);
    thermoGroup.add(d_modifRB);
    thermoGroup.add(d_pengRB);
    guiLabel henryLab = new guiLabel("<html><font face='"+fontFamily+"'>Air Solubility Correlation (K<sub>H</sub>):</face>");
    d_ewasgRB = new guiRadioButton("<html><font face='"+fontFamily+"'> K<sub>H</sub> = K<sub>H</sub>(T) as in EWASG</face>");
    d_indepRB = new guiRadioButton("<html><font face='"+fontFamily+"'> K<sub>H</sub> = 10<sup>10</sup> (Pa) Independent of Temperature</face>");
    d_harmRB = new guiRadioButton("Calculate using Henry's Coefficients for Oxygen and Nitrogen");
    ButtonGroup henryGroup = new ButtonGroup();
    henryGroup.add(d_ewasgRB);
    henryGroup.add(d_indepRB);
    henryGroup.add(d_harmRB);
    // match the preferred sizes of the HTML labels to the first radio button
    henryLab.setPreferredSize(d_soaveRB.getPreferredSize());
    d_ewasgRB.setPreferredSize(d_soaveRB.getPreferredSize());
    d_indepRB.setPreferredSize(d_soaveRB.getPreferredSize());
    // -- layout the complete panel
    Container content = this.getDialogPane();
    content.setLayout(new GridBagLayout());
    GridBagUtil.add(content,gaseousLab,0,0,1,1,0,0,
                    6,0);
    GridBagUtil.add(content,d_soaveRB,0,1,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,d_idealRB,0,2,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,d_modifRB,0,3,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,d_pengRB,0,4,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,henryLab,0,5,1,1,0,0,
                    6,0);
    GridBagUtil.add(content,d_ewasgRB,0,6,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,d_indepRB,0,7,1,1,0,18,
                    6,0);
    GridBagUtil.add(content,d_harmRB,0,8,1,1,0,18,
                    0,0);
  } //End of constructor

/**
 *  ---[ DATA ]---------------------------------------------------------------
 */
// -- doModal
  public int doModal() {
    // Unlike the diffusion dialog, no data is saved here; the result is passed straight through.
    return super.doModal();
  } // End method doModal

// -- saveData
  public void saveData( Attributes attr ) {
    // TMVOC-EOS specific parameters
    if ( d_soaveRB.isSelected() ) {
      d_eos.setIE2(attr, 0);
    } else if ( d_idealRB.isSelected() ) {
      d_eos.setIE2(attr, -1);
    } else if ( d_modifRB.isSelected() ) {
      d_eos.setIE2(attr, 2);
    } else if ( d_pengRB.isSelected() ) {
      d_eos.setIE2(attr, 3);
    }
    // IE3 codes are 0 for the EWASG-style correlation, 1 for the temperature-independent constant
    // and 2 for Henry's coefficients of oxygen and nitrogen.
    if ( d_ewasgRB.isSelected() ) {
      d_eos.setIE3(attr, 0);
    } else if ( d_indepRB.isSelected() ) {
      d_eos.setIE3(attr, 1);
    } else if ( d_harmRB.isSelected() ) {
      d_eos.setIE3(attr, 2);
    }
  } // End saveData method

// -- initData
  public void initData( Attributes attr ) {
    // A code outside the listed cases selects nothing, so that group keeps whatever selection it
    // already had, possibly none.
    switch(d_eos.getIE2( attr )) {
      case -1  : d_idealRB.setSelected(true); break;
      case 0   : d_soaveRB.setSelected(true); break;
      case 2   : d_modifRB.setSelected(true); break;
      case 3   : d_pengRB.setSelected(true); break;
      default  :
        break;
    }
    switch(d_eos.getIE3( attr )) {
      case 0  : d_ewasgRB.setSelected(true); break;
      case 1  : d_indepRB.setSelected(true); break;
      case 2  : d_harmRB.setSelected(true); break;
      default : break;
    }
  } // End initData method

} // end Class ThermophysProps
