/*
 * Builds a modal editor for a table of numeric values, one per component and phase, plus two
 * single values labelled TEXP and BE. The constructor asks the EOS for the component names and the
 * phase count, then lays out two panels stacked in the dialog pane. The upper panel holds phase
 * labels across the top, component labels down the left and the field matrix. The lower panel
 * holds the two single fields. Callers fill the fields with the setters, call doModal, and read
 * the values back with the getters when it returns true.
 */
package obvalio.eos;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

/**
 * Dialog for editing the diffusion coefficients per component and phase,
 * together with the TEXP and BE parameters.
 */
public class EditDiffusionDialogTough {

        /**
         * Supplies the component names and the phase count; its concrete class also decides the
         * third and fourth phase labels.
         */
        private IEOS d_eos;
        private int d_numComponents;

        private JFrame d_frame;
        private guiDoubleField d_texp;
        private guiDoubleField d_be;
        /**
         * Indexed [component][phase], the same order the coefficient arrays passed in and returned
         * use; the constructor sizes it from getComponents and getPhases.
         */
        private guiDoubleField[][] d_fields;
        private guiDialog d_dlg;

        public EditDiffusionDialogTough(JFrame frame, IEOS eos, int numComponents) {
            d_frame = frame;
            d_eos = eos;
            d_numComponents = numComponents;

            // 9: dialog button flags
            d_dlg = new guiDialog(d_frame, "Edit Coefficients", 9);

            String[] components = getComponents();
            String[] phases = getPhases();
            d_fields = new guiDoubleField[components.length][phases.length];

            Container guiDialogPane = d_dlg.getDialogPane();
            guiDialogPane.setLayout(new GridBagLayout());
            GridBagConstraints gbc;
            JPanel matrixPage = new JPanel(new GridBagLayout());
            gbc = new GridBagConstraints();

            GridBagConstraints gbcMain = new GridBagConstraints();
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.gridx   = 0;
            gbc.gridy   = 0;
            gbc.insets  = new Insets(12, 12, 12, 12);
            gbc.anchor  =  GridBagConstraints.WEST;
            gbc.gridwidth = 5;
            matrixPage.setBorder(new TitledBorder("Diffusion Coefficients"));

            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.gridwidth = 1;
            gbc.insets    = new Insets(0, 0, 6, 12);
            gbc.anchor    = GridBagConstraints.CENTER;
            // gridx is incremented before each add, so the phase labels sit in row 1 from column 2
            // onward, leaving column 1 free for the component labels; two phases land in columns 2
            // and 3.
            for (int i = 0; i < phases.length; i++) {
              gbc.gridx++;
              matrixPage.add(new guiLabel(phases[i]), gbc);
            }

            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.insets = new Insets(0, 12, 6, 6);
            gbc.anchor = GridBagConstraints.WEST;
            // Component labels fill column 1 from row 2 down, so component i sits in row i+2,
            // level with its row of fields.
            for (int i = 0; i < components.length; i++) {
              gbc.gridy++;
              matrixPage.add(new guiLabel(components[i]), gbc);
            }

            gbc.gridx = 2;
            gbc.gridy = 2;
            gbc.insets = new Insets(0, 0, 5, 5);
            gbc.anchor = GridBagConstraints.CENTER;

            // Field [i][j] is placed at column j+2, row i+2, under its phase label and beside its
            // component label.
            for (int i = 0; i < components.length; i++) {
              for (int j = 0; j < phases.length; j++) {
                // The last column gets a right inset of 11 and the last row a bottom inset of 11,
                // instead of 5. For a 2x2 matrix, [0][0] gets (0,0,5,5), [0][1] gets (0,0,5,11),
                // [1][0] gets (0,0,11,5) and [1][1] gets (0,0,11,11).
                if (j == phases.length - 1 && i != components.length - 1) {
                  gbc.insets = new Insets(0, 0, 5, 11);
                }
                else if (j != phases.length - 1 && i == components.length - 1) {
                  gbc.insets = new Insets(0, 0, 11, 5);
                }
                else if (j == phases.length - 1 && i == components.length - 1) {
                  gbc.insets = new Insets(0, 0, 11, 11);
                }
                else {
                  gbc.insets = new Insets(0, 0, 5, 5);
                }
                d_fields[i][j] = new guiDoubleField(0.0);
                matrixPage.add(d_fields[i][j], gbc);
                gbc.gridx++;
              }
              // Each new component row starts again at the first field column.
              gbc.gridx = 2;
              gbc.gridy++;
            }

            // With zero weight, the matrix panel keeps its preferred size in the top-left corner,
            // and the lower panel takes any extra space.
            gbcMain.gridx      = 0;
            gbcMain.gridy      = 0;
            gbcMain.weightx    = 0.0;
            gbcMain.weighty    = 0.0;
            gbcMain.gridwidth  = 1;
            gbcMain.gridheight = 1;
            gbcMain.anchor     = GridBagConstraints.NORTHWEST;
            gbcMain.fill       = GridBagConstraints.NONE;
            gbcMain.insets     = new Insets(0, 0, 0, 0);
            guiDialogPane.add(matrixPage, gbcMain);

            // Create a new panel
            guiPanel texpPage = new guiPanel();
            texpPage.setLayout(new GridBagLayout());

            // gbc still holds the values left by the matrix loop, so every constraint is set again
            // before the first add to the new panel.
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth  = 1;
            gbc.gridheight = 1;
            gbc.anchor     = GridBagConstraints.NORTHWEST;
            gbc.fill       = GridBagConstraints.NONE;
            gbc.insets     = new Insets(12, 8, 0, 12);
            texpPage.add(new guiLabel("T. Dependence - TEXP:"), gbc);

            gbc.gridx  = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.insets = new Insets(12, 0, 0, 18);
            // The value column carries the weight and is anchored NORTHEAST, so the fields sit
            // against the right edge while the labels stay on the left.
            gbc.anchor = GridBagConstraints.NORTHEAST;
            d_texp = new guiDoubleField();
            texpPage.add(d_texp, gbc);

            gbc.gridx  = 0;
            gbc.gridy  = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth  = 1;
            gbc.gridheight = 1;
            gbc.anchor     = GridBagConstraints.NORTHWEST;
            gbc.fill       = GridBagConstraints.NONE;
            gbc.insets     = new Insets(5, 8, 0, 12);
            texpPage.add(new guiLabel("Vapor Diffusion - BE:"), gbc);

            gbc.gridx = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.insets  =  new Insets(5, 0, 0, 18);
            gbc.anchor  =  GridBagConstraints.NORTHEAST;
            d_be = new guiDoubleField();
            texpPage.add(d_be, gbc);

            // The lower panel gets weight and BOTH fill, so it absorbs any growth when the dialog
            // is resized.
            gbcMain.gridx = 0;
            gbcMain.gridy = 1;
            gbcMain.weightx = 1.0;
            gbcMain.weighty = 1.0;
            gbcMain.gridwidth  = 1;
            gbcMain.gridheight = 1;
            gbcMain.anchor     = GridBagConstraints.NORTHWEST;
            gbcMain.fill       = GridBagConstraints.BOTH;
            gbcMain.insets     = new Insets(0, 0, 0, 0);
            guiDialogPane.add(texpPage, gbcMain);
        }

        /**
         * The EOS numbers components from 1, so name lcv is stored at slot lcv-1. A count of zero
         * gives an empty array.
         */
        private String[] getComponents() {
            String[] componentNames = new String[d_numComponents];
            for (int lcv = 1; lcv <= d_numComponents; lcv++) {
                componentNames[lcv - 1] = d_eos.getComponentName(lcv);
            }
            return componentNames;
        }

        /**
         * Labels are chosen by the phase count from getNPH, and for three or four phases also by
         * the EOS class. With four phases and an EOS that is not HYDRATE, slots 2 and 3 stay null.
         * Any count other than 1 to 4 gives all-empty labels.
         */
        private String[] getPhases() {
            int numPhases = d_eos.getNPH();
            String[] result = new String[numPhases];
            if (result.length == 1) {
                result[0] = "Gas";
            }
            else if (result.length == 2) {
                result[0] = "Gas";
                result[1] = "Liquid";
            }
            else if (result.length == 3) {
                result[0] = "Gas";
                result[1] = "Liquid";
                if (d_eos instanceof EWASG)
                  result[2] = "SOLID";
                else if (d_eos instanceof ECO2N)
                  result[2] = "SOLID SALT";
                else
                  result[2] = "NAPL";
            }
            else if (result.length == 4) {
                result[0] = "Gas";
                result[1] = "Liquid";
                if (d_eos instanceof HYDRATE) {
                  result[2] = "Ice";
                  result[3] = "Hydrate";
                }
            }
            else {
                Arrays.fill(result, "");
            }
            return result;
        }

        /**
         * Returns true only when the underlying dialog reports 1.
         */
        public boolean doModal() {
            int result = d_dlg.doModal();
            return (result == 1);
        }

        /**
         * coefs must have at least as many rows and columns as the field matrix; extra entries are
         * ignored, and a shorter array throws ArrayIndexOutOfBoundsException.
         */
        public void setDiffusionCoefs(double[][] coefs) {
            for (int i = 0; i < d_fields.length; i++) {
                for (int j = 0; j < d_fields[i].length; j++) {
                    d_fields[i][j].setValue(coefs[i][j]);
                }
            }
        }

        /**
         * Returns a new array shaped like the field matrix. Reading d_fields[0] needs at least one
         * component, and each cast relies on getValue returning a Double.
         */
        public double[][] getDiffusionCoefs() {
            double[][] result;
            result = new double[d_fields.length][d_fields[0].length];
            for (int i = 0; i < d_fields.length; i++) {
                for (int j = 0; j < d_fields[i].length; j++) {
                    result[i][j] = ((Double) d_fields[i][j].getValue()).
                        doubleValue();
                }
            }
            return result;
        }

        /**
         * The TEXP field is created without an initial value, unlike the matrix fields, which
         * start at 0.0.
         */
        public void setTEXP(double value) {
            d_texp.setValue(value);
        }

        /**
         * Unboxes the field value as a Double, the same way the matrix values are read.
         */
        public double getTEXP() {
            return ((Double) d_texp.getValue()).doubleValue();
        }

        /**
         * Sets the BE field, which, like TEXP, is created without an initial value.
         */
        public void setBE(double value) {
            d_be.setValue(value);
        }

        /**
         * Reads BE with the same Double cast used for TEXP.
         */
        public double getBE() {
            return ((Double) d_be.getValue()).doubleValue();
        }

    }
