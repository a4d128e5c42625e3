package obvalio.eos;

import java.io.File;

import javax.swing.JOptionPane;

import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiTFWithButton;

/**
 * A text field with button control designed to hold well file names.
 */
public class WellFileControl extends guiTFWithButton
{
    /**
     * Created at declaration so it already exists when the constructor builds WellFileCommand,
     * which hands it to the browse command.
     */
    private WellFileChooser d_fileChooser = new WellFileChooser();
    
    /**
     * Default constructor.
     */
    public WellFileControl()
    {
        this("");
    }
    
    /**
     * Construct with an initial filename.
     * @param initialFilename Initial filename.
     */
    public WellFileControl(String initialFilename)
    {
        super(initialFilename);
        
        setButtonCommand(new WellFileCommand());
    }
    
    /**
     * Check to see if the data entered into the text field is valid.  The input is
     * valid only if it matches the format that ObvaLio uses.
     * @return true if the data entered is valid.
     */
    public boolean validateData(boolean saveData, boolean checkCache)
    {
        // The name check and its dialog run only after the base check passes.
        if (!super.validateData(saveData, checkCache))
            return false;
        
        // Check the validity of the entered filename.
        return nameValid(getTextField().getText());
    }
    
    /**
     * Make sure that the filename given follows the ObvaLio format.
     * @param filename String containing the proposed filename.
     * @return true If the filename is acceptable.
     */
    private boolean nameValid(String filename)
    {
        // && binds tighter than ||, so a name fails when it starts with neither f nor F, or when
        // it is not exactly five characters. "F0001" passes; "f12" and "G0001" do not.
        if (!filename.startsWith("f") && !filename.startsWith("F") || filename.length() != 5)
        {
            JOptionPane.showMessageDialog(this,
                    "The file name must start with F or f and be five characters"
                    + "\nlong, i.e. F**** or f****\n", "Invalid File Name",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        if (!guiFileChooser.isFilenameLegal(filename))
        {
            JOptionPane.showMessageDialog(this,
                    "The filename cannot contain any of the following illegal characters:\n"
                            + ": * ? \" < > |", "Illegal characters",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        return true;
    }
    
    /**
     * The command executed by the browse button; overriding the default action to
     * validate the file name before returning it.
     */
    class WellFileCommand extends BrowseFileCmd
    {
        public WellFileCommand()
        {
            super(getTextField(), d_fileChooser);
        }
        
        /**
         * Only the bare name is stored, so a file chosen from another folder keeps no path.
         */
        public void commitFilename()
        {
            // Keep only the file name, not the full path
            d_target.setText(d_fileChooser.getSelectedFile().getName());
        }
    }
    
    /**
     * A class overriding the guiFileChooser to verify that the well's filename entered
     * follows the ObvaLio format.
     */
    class WellFileChooser extends guiFileChooser
    {
        public void approveSelection()
        {
            File file = getSelectedFile();
            // Not calling super keeps the chooser open after an invalid name, so the user can pick
            // again.
            if (nameValid(file.getName()))
                super.approveSelection();
        }
    }
}
