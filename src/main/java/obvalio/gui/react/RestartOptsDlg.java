/*
 * Dialog that switches simulation restart on or off and holds the text of two restart input files,
 * INCON and inchem, for the globals returned by d_eos.getT2React(). init copies the restart flag
 * and both stored strings from those globals. The Browse buttons replace a string with text read
 * from a chosen file, and the View buttons display the current string. An empty string means not
 * loaded, and updateTFs shows that state in two read-only fields. validateData rejects a checked
 * restart when either string is empty. saveData writes everything back and offers to clear the
 * strings when restart is off.
 */
package obvalio.gui.react;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import obvalio.core.Attributes;
import obvalio.eos.IEOS;
import obvalio.eos.react.ReactUtil;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiTextField;

/**
 * Dialog for editing the restart options of geochem
 * simulations.
 *
 */
public class RestartOptsDlg extends guiDialog{
      //Fields::Instance
      private IEOS                      d_eos;
      /**
       * Owner window passed to the file reader and to the viewer dialogs.
       */
      private JFrame                d_owner;
      //Fields::GUI Components
      //check
      private  guiCheckBox  d_ckRestart;
      //text
      private String                d_strINCON;
      /**
       * These hold whole file texts, not paths, and empty means not loaded. updateTFs,
       * validateData and saveData all call isEmpty on them, so they must never be null.
       */
      private String                d_strINCHEM;
      //load status
      private guiTextField  d_tfINCON;
      /**
       * Read-only status displays that show Loaded or <not loaded>, never the data itself.
       */
      private guiTextField  d_tfINCHEM;
      //load con files
      private JButton           d_bBrowseINCON;
      private JButton           d_bBrowseINCHEM;
      //view loaded data
      private JButton           d_bViewINCON;
      private JButton           d_bViewINCHEM;
      //Constructors

      public RestartOptsDlg(JFrame frame, IEOS eos){
                super( frame,"Restart Options", 9);

                d_owner = frame;
                d_eos = eos;

                //components
                d_ckRestart = new guiCheckBox("Activate Simulation Restart");
                //text
                d_strINCON = "";
                // Both strings start empty so they are defined before init replaces them from the
                // globals.
                d_strINCHEM = "";
                //labels
                guiLabel initConLB = new guiLabel("Initial Conditions (SAVE):");
                guiLabel chemLB = new guiLabel("Geochem Data (savechem):");
                //text fields
                d_tfINCON = new guiTextField();
                // Not editable and borderless so the field reads as a status label; its text
                // changes only through updateTFs.
                d_tfINCON.setEditable(false);
                d_tfINCON.setBorder(null);
                d_tfINCHEM = new guiTextField();
                d_tfINCHEM.setEditable(false);
                d_tfINCHEM.setBorder(null);
                //load con files
                d_bBrowseINCON = new JButton("Browse...");
                d_bBrowseINCHEM = new JButton("Browse...");
                //view loaded data
                d_bViewINCON = new JButton("View");
                d_bViewINCHEM = new JButton("View");

                //layout
                   Container content = getDialogPane();
                   content.setLayout(new GridBagLayout());
                   int y = 0;
                   // Row 0 holds the restart checkbox across four columns. Rows 1 and 2 hold the
                   // label, status field, Browse and View buttons for INCON and then for inchem,
                   // in columns 0 to 3.
                   GridBagUtil.add(content,d_ckRestart,
                                                   0,y,4,1,
                                                   0,0,12,0,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   y++;
                   GridBagUtil.add(content,initConLB,
                                                   0,y,1,1,
                                                   0,18,6,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_tfINCON,
                                                   1,y,1,1,
                                                   0,0,6,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_bBrowseINCON,
                                                   2,y,1,1,
                                                   0,0,6,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_bViewINCON,
                                                   3,y,1,1,
                                                   0,0,6,0,
                                                   0,
                                                   0.0,0.0,
                                                   17);

                   y++;
                   GridBagUtil.add(content,chemLB,
                                                   0,y,1,1,
                                                   0,18,0,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_tfINCHEM,
                                                   1,y,1,1,
                                                   0,0,0,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_bBrowseINCHEM,
                                                   2,y,1,1,
                                                   0,0,0,12,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.add(content,d_bViewINCHEM,
                                                   3,y,1,1,
                                                   0,0,0,0,
                                                   0,
                                                   0.0,0.0,
                                                   17);
                   GridBagUtil.addGlue(content);

                   //linkage
                   LinkStatus.link(d_ckRestart,
                                                   new Component[]{initConLB, d_tfINCON, d_bBrowseINCON, d_bViewINCON,
                                                   chemLB, d_tfINCHEM, d_bBrowseINCHEM, d_bViewINCHEM});
 
                 //LISTENERS
                   d_bBrowseINCON.addActionListener(new BrowseListener());
                   // Each button gets its own listener instance, but both listener classes tell
                   // the two buttons apart only by event source.
                   d_bBrowseINCHEM.addActionListener(new BrowseListener());
                   d_bViewINCON.addActionListener(new ViewListener());
                   d_bViewINCHEM.addActionListener(new ViewListener());
                 //initialize
                   init();
      }

      //file chooser listener
      private class BrowseListener implements ActionListener{

              /**
               * On approve, the chosen file is read into a string. A null result shows an error
               * and leaves both stored strings unchanged; a cancelled chooser does nothing.
               */
              public void actionPerformed(ActionEvent ae){
                        guiFileChooser fdl = new guiFileChooser();
                        int opened = fdl.showOpenDialog(RestartOptsDlg.this);
                        if(opened == guiFileChooser.APPROVE_OPTION){
                                File f = fdl.getSelectedFile();
                                // The returned text is kept whole, and saveData writes exactly
                                // this text into the globals.
                                String urlString = ReactUtil.readFileToString(f,d_owner);
                                if(urlString != null){
                                        //assign to the member of the pressed button
                                        if(ae.getSource() ==d_bBrowseINCON)
                                                d_strINCON = urlString;
                                        else if(ae.getSource() ==d_bBrowseINCHEM)
                                                d_strINCHEM = urlString;
                                        
                                        // Refreshes both status fields; if the file text is empty,
                                        // the row still shows <not loaded>.
                                        updateTFs();
                                } else
                                       showMessageBox("Unable to load " + f.getName());
                        }
              }
        }
 

      //shows loaded data in a viewer dialog
      private class ViewListener implements ActionListener{

            /**
             * Opens a modal viewer titled INCON or inchem on the current string of the pressed
             * button, even when that string is empty.
             */
            public void actionPerformed(ActionEvent ae){

                if(ae.getSource() == d_bViewINCON)
                    new TextViewerDlg(d_owner,"INCON",d_strINCON,20,80).doModal();
                else if(ae.getSource() == d_bViewINCHEM)
                    new TextViewerDlg(d_owner,"inchem",d_strINCHEM,20,80).doModal();

            }
       }
 
      /**
       * Uses the same three keys that saveData writes; any non-zero restart value counts as on.
       */
      private void init(){
               Attributes      global = d_eos.getT2React().getGlobals();
               //restart activate
               d_ckRestart.setSelected(
                               global.getInt("T2REACT_ReactConstants_Restart").intValue() != 0);
               //inatial conditions
               d_strINCON = global.getString("T2REACT_ReactConstants_INCON_Data");
               d_strINCHEM = global.getString("T2REACT_ReactConstants_INCHEM_Data");

               // Must come after both assignments, because updateTFs reads both strings.
               updateTFs();
      }
      private void updateTFs(){
           // The loaded state uses bold text in RGB (50,100,50); the not-loaded state uses plain
           // text in the field's disabled-text colour.
           Color status = new Color(50,100,50);
           // Both fonts derive from d_tfINCON's current font, which is only ever set to bold or
           // plain. Each call therefore keeps the same family and size, and plain is rederived
           // from bold to drop the style.
           Font bold = d_tfINCON.getFont().deriveFont(Font.BOLD);
           Color enabled = d_tfINCON.getDisabledTextColor();
           Font plain = bold.deriveFont(Font.PLAIN);

           if(!d_strINCON.isEmpty()){
               d_tfINCON.setText("Loaded");
               d_tfINCON.setForeground(status);
               d_tfINCON.setFont(bold);
           }else{
               d_tfINCON.setText("<not loaded>");
               d_tfINCON.setForeground(enabled);
               d_tfINCON.setFont(plain);
            }

            if(!d_strINCHEM.isEmpty()){
               d_tfINCHEM.setText("Loaded");
               d_tfINCHEM.setForeground(status);
               d_tfINCHEM.setFont(bold);
           }else{
               d_tfINCHEM.setText("<not loaded>");
               d_tfINCHEM.setForeground(enabled);
               d_tfINCHEM.setFont(plain);
            }
      }
      //Public::Instance
      public boolean validateData(boolean recursive, boolean isDlgValidate){
            // INCON is checked first, so when both strings are missing only the SAVE-file message
            // appears. For example, restart checked, INCON loaded and inchem empty gives the
            // savechem message and returns false. The parent validation runs only when neither
            // check fails.
            if(d_ckRestart.isSelected() && d_strINCON.isEmpty()){
                    showMessageBox("The restart feature requires INCON data (the SAVE file).");
                    return false;
            }else if(d_ckRestart.isSelected() && d_strINCHEM.isEmpty()){
                    showMessageBox("The restart feature requires inchem data (the savechem file).");
                    return false;
            } else
                return super.validateData(recursive,isDlgValidate);
     }

     
    
      /**
       * The flag and both strings are written before anything is asked, so the globals keep the
       * data if the user declines to release it.
       */
      public void saveData(){
             Attributes      global = d_eos.getT2React().getGlobals();
             //restart activate
             global.add("T2REACT_ReactConstants_Restart",(d_ckRestart.isSelected()) ? 1:0);
             //inatial conditions
             global.add("T2REACT_ReactConstants_INCON_Data", d_strINCON);
             global.add("T2REACT_ReactConstants_INCHEM_Data", d_strINCHEM);

             //offer to release stored data that restart no longer uses
             if(!d_ckRestart.isSelected() && ( !d_strINCON.isEmpty() || !d_strINCHEM.isEmpty() )){
                     // Asked only when restart is unchecked and at least one string is non-empty;
                     // choosing No leaves the stored data as written above.
                     int f = JOptionPane.showConfirmDialog(  this,
                                     "Would you like to release stored SAVE and savechem data?\n" +
                                     "Releasing this data will make your SIM file smaller.",
                                     "Release Unused Data",JOptionPane.YES_NO_OPTION );
                     if(f == JOptionPane.YES_OPTION){
                             // The fields are cleared along with the globals so a later save
                             // writes empty strings too; the status fields are not refreshed here.
                             d_strINCON = d_strINCHEM = "";
                             global.add("T2REACT_ReactConstants_INCON_Data", d_strINCON);
                             global.add("T2REACT_ReactConstants_INCHEM_Data", d_strINCHEM);
                     }
             }
     }

}//RestartOptsDlg
