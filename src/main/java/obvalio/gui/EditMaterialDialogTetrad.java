/*
 * A modal editor for the model's materials, with a list of names on the left and the selected
 * material's property panel on the right. In dual-porosity models it shows a Matrix tab and a
 * Fracture tab. The constructor reads every material into four parallel vectors, which must keep
 * the same index for the same material; adding and deleting touch all four together. Edits stay in
 * the panels until doModal returns 1, when saveMaterialData writes every panel back into its
 * material. Adding and deleting change the model at once, even if the dialog is later cancelled.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.TetradConstants;
import obvalio.legacy.Convert;
import obvalio.legacy.core.MaterialIterator;
import obvalio.legacy.grid.CellIterator;
import obvalio.legacy.nmt.AttributeSet;
import obvalio.value.EditValue;

import thunderheadeng.gui.guiDialog;
import thunderheadeng.nmt.Region;
import thunderheadeng.nmt.RegionIterator;

public class EditMaterialDialogTetrad
{

    private JFrame        d_frame;
    private TetradDoc    d_petraMod;
    /**
     * Set once in the constructor; it decides whether fracture panels are shown and saved.
     */
    private boolean       d_dualPorosity;

    private JPanel   d_dataHolder;
    /**
     * Created only in dual-porosity mode; in single-porosity mode it stays null and d_oldFrac
     * stays null with it.
     */
    private JPanel   d_fracDataHolder;

    /**
     * Indexed in step with d_materials, d_names and d_fractureDataPanels; one panel per material
     * is built up front so edits survive switching between materials.
     */
    private Vector  d_materialDataPanels = new Vector();
    private Vector  d_fractureDataPanels = new Vector();

    private MaterialSelectionPanel  d_materialSelectionPanel;

    private guiDialog          d_dialog;
    private JList               d_nameList;
    private EditValue           d_density;
    private EditValue           d_permX;
    private EditValue           d_permY;
    private EditValue           d_permZ;
    private EditValue           d_porosity;
    private boolean              ok       = false;
    private Vector              d_materials     = new Vector();
    /**
     * Index of the material whose panels are on screen; the list selection listener compares
     * against it to skip redundant switches.
     */
    private int                 d_selectedMaterial;
    private DefaultListModel    d_names        = new DefaultListModel();
    /**
     * The panels now placed in the holders, kept so switchDataPanel can remove them before adding
     * the next pair.
     */
    private Component d_oldMat;
    private Component d_oldFrac;

    public EditMaterialDialogTetrad(JFrame frame, TetradDoc worldModel)
    {
        this(frame, worldModel, null);
    }


    public EditMaterialDialogTetrad(JFrame frame,
                                     TetradDoc worldModel,
                                     String selectedName)
    {
        d_frame = frame;
        d_petraMod = worldModel;
        d_dialog = new guiDialog(d_frame, "Material Data",
                                   9);
        d_oldMat = null;
        d_oldFrac = null;

        // Any nonzero dual-porosity value in the model's attributes turns on the two-tab layout.
        if (TetradConstants.getDualPorosity(d_petraMod.getLegacyAttrs()) == 0) {
            d_dualPorosity = false;
        }
        else {
            d_dualPorosity = true;
        }

        Container d_dialogPane = d_dialog.getDialogPane();
        d_dialogPane.setLayout(new BorderLayout());

        // Material order from this iterator fixes the index used across all four parallel vectors.
        MaterialIterator matIter = d_petraMod.getLegacyMaterialIterator();
        while (matIter.hasNext()) {
            AttributeSet mat = matIter.next();
            d_materials.addElement(mat);
            d_names.addElement(TetradConstants.getMatName(mat));
            d_materialDataPanels.addElement(new MaterialDataPanelTetrad(d_frame, d_dialog, mat));
            d_fractureDataPanels.addElement(new FractureDataPanelTetrad(d_frame, d_dialog, mat));
        }

        if(selectedName == null) {
            d_selectedMaterial = 0;
        }
        else {
            // A name that is not in the list falls back to the first material; for example "Shale"
            // with no such entry gives indexOf -1 and then 0. The model must hold at least one
            // material, since the panel at this index is fetched unconditionally below.
            d_selectedMaterial = d_names.indexOf(selectedName);
            if(d_selectedMaterial < 0) {
                d_selectedMaterial = 0;
            }
        }

        d_materialSelectionPanel = new MaterialSelectionPanel();
        d_dialogPane.add(d_materialSelectionPanel, BorderLayout.WEST);

        // The property area is added without a constraint, so it lands in BorderLayout's centre
        // beside the selection list on the west.
        if(d_dualPorosity) {
            JTabbedPane tabs = new JTabbedPane();
            tabs.setBorder(new EmptyBorder(0,6,2,0));

            d_dataHolder = new JPanel();

            d_oldMat = (Component)d_materialDataPanels.elementAt(d_selectedMaterial);
            d_dataHolder.add(d_oldMat, BorderLayout.CENTER);
            tabs.addTab("Matrix", d_dataHolder);

            d_fracDataHolder = new JPanel();
            d_oldFrac = (Component)d_fractureDataPanels.elementAt(d_selectedMaterial);
            d_fracDataHolder.add(d_oldFrac, BorderLayout.CENTER);
            tabs.addTab("Fracture", d_fracDataHolder);

            tabs.setSelectedIndex(0);

            d_dialogPane.add(tabs);
        }
        else {
            d_dataHolder = new JPanel();
            d_dataHolder.setBorder(new TitledBorder("Properties"));

            d_oldMat = (Component)d_materialDataPanels.elementAt(d_selectedMaterial);
            d_dataHolder.add(d_oldMat, BorderLayout.CENTER);
            d_dialogPane.add(d_dataHolder);
        }

        d_dialog.pack();

    }

    public int doModal()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = d_dialog.getSize();

        // Centres the dialog on the screen; a 400x300 dialog on a 1920x1080 screen is placed at
        // (760, 390).
        d_dialog.setLocation(
          (screenSize.width / 2) - (dialogSize.width / 2),
          (screenSize.height / 2) - (dialogSize.height / 2)
      );

        int result = d_dialog.doModal();
        // Only a result of 1 writes the panels back; any other result leaves material values as
        // they were, but earlier adds and deletes stay in the model.
        if(result == 1) {
            ObvaLio.document().setModified();
            for(int index = 0; index < d_materials.size(); index++) {
                saveMaterialData(index);
            }
        }

        return result;
    }



    /**
     * Creates a material named through NewMaterialDialogTetrad and seeds its values from an
     * existing material chosen in that dialog.
     */
    private class NewButtonListener implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            Vector matNames = new Vector();

            for (int k = 0; k < d_names.getSize(); k++) {
                matNames.addElement(d_names.getElementAt(k));
            }

            NewMaterialDialogTetrad dlg = new NewMaterialDialogTetrad(d_frame, matNames);

            if (dlg.doModal() == false) {
                return;
            }
            String name = dlg.getName();
            // The name check is exact and case-sensitive, so "Sand" and "sand" may coexist.
            for (int i = 0; i < matNames.size(); i++) {
                if (((String)matNames.get(i)).equals(name)) {
                    JOptionPane.showMessageDialog(null, "You must choose a unique material name.", "Error: Duplicate Name", JOptionPane.PLAIN_MESSAGE);
                    return;
                }
            }

            AttributeSet  mat = d_petraMod.createMaterial();
            TetradConstants.setMatName(mat, dlg.getName());

            // get the selected MaterialdataPanel and copy its contents
            // to the new material.
            int sel = dlg.getBaseMaterial();
            // The values come from the base material's panels rather than its stored attributes,
            // so edits not yet saved are what the new material starts with.
            MaterialDataPanelTetrad pan =
                (MaterialDataPanelTetrad)d_materialDataPanels.elementAt(sel);

            TetradConstants.setPOR(mat, pan.getPorosity().cloneValue());
            TetradConstants.setPERMX(mat, pan.getPermX() .cloneValue());
            TetradConstants.setPERMY(mat, pan.getPermY().cloneValue());
            TetradConstants.setPERMZ(mat, pan.getPermZ().cloneValue());
            TetradConstants.setNET(mat, pan.getNet().cloneValue());
            FractureDataPanelTetrad fpan =
                (FractureDataPanelTetrad)d_fractureDataPanels.elementAt(sel);
            // Fracture values are seeded even in single-porosity mode, so the new material always
            // gets every property set.
            TetradConstants.setPORFR(mat, fpan.getPorosityFr().cloneValue());
            TetradConstants.setPERMXFR(mat, fpan.getPermXFr().cloneValue());
            TetradConstants.setPERMYFR(mat, fpan.getPermYFr().cloneValue());
            TetradConstants.setPERMZFR(mat, fpan.getPermZFr().cloneValue());
            TetradConstants.setFRACSPAC(mat, fpan.getFracspac().cloneValue());
            TetradConstants.setFRACWID(mat, fpan.getFracwid().cloneValue());

            // All four parallel vectors are appended together to keep their indices aligned.
            d_materials.addElement(mat);
            d_names.addElement(TetradConstants.getMatName(mat));
            d_materialDataPanels.addElement(new MaterialDataPanelTetrad(d_frame, d_dialog , mat));
            d_fractureDataPanels.addElement(new FractureDataPanelTetrad(d_frame, d_dialog, mat));

            // Selecting the new row fires the selection listener; the direct switchDataPanel call
            // then makes sure the new panels are shown.
            d_nameList.setSelectedIndex(d_names.size() - 1);
            switchDataPanel(d_names.size() - 1);
            d_dialog.pack();
            d_dialog.validate();
            d_dialog.repaint();
            ObvaLio.document().setModified();
            ObvaLio.document().updateViews();
        }
    }


    /**
     * Repoints every holder of oldMaterial to newMaterial by changing its parent. It checks the
     * world default material, then each region, then each grid cell. A holder matches when its
     * name equals the old one and its current parent defines TETRAD_MatName.
     */
    private void replaceMaterial(AttributeSet oldMaterial,
                                       AttributeSet newMaterial)
    {
        String oldName = TetradConstants.getMatName(oldMaterial);

        AttributeSet defaultMaterial = TetradConstants.getMaterial(d_petraMod.getLegacyAttrs());
        AttributeSet parentMat = defaultMaterial.getParent();
        if (oldName.equals(TetradConstants.getMatName(defaultMaterial)) && parentMat.isDefined("TETRAD_MatName")) {
            defaultMaterial.setParent(newMaterial);
        }

        for (Region reg : (Iterable<Region>) (Iterable) RegionIterator.it(d_petraMod.getModelMgr().getModel())) {
            AttributeSet rmat = TetradConstants.getMaterial(Convert.getAttributes(reg));
            parentMat = rmat.getParent();
            if (oldName.equals(TetradConstants.getMatName(rmat)) && parentMat.isDefined("TETRAD_MatName")) {
                rmat.setParent(newMaterial);
            }
        }

        // Without a grid there are no cells to repoint, so the work ends after the regions.
        if (d_petraMod.getLegacyGrid() == null)  return;

        CellIterator cit = d_petraMod.getLegacyGrid().getCellIterator();

        while (cit.hasNext()) {
            AttributeSet cellMat = TetradConstants.getMaterial(cit.next().getAttributes());
            parentMat = cellMat.getParent();
            if (oldName.equals(TetradConstants.getMatName(cellMat)) && parentMat.isDefined("TETRAD_MatName")) {
                cellMat.setParent(newMaterial);
            }

        }
    }

    /**
     * Decides by name only whether a material is in use: by the world default, by any region, or
     * by any grid cell, checked in that order. The first match returns true.
     */
    private boolean isUsed(AttributeSet material)
    {
        AttributeSet defaultMaterial = TetradConstants.getMaterial(d_petraMod.getLegacyAttrs());

        if (TetradConstants.getMatName(material).equals(TetradConstants.getMatName(defaultMaterial))) {
            return true;
        }

        for (Region reg : (Iterable<Region>) (Iterable) RegionIterator.it(d_petraMod.getModelMgr().getModel())) {
            AttributeSet rmat = TetradConstants.getMaterial(Convert.getAttributes(reg));
            if (TetradConstants.getMatName(material).equals(TetradConstants.getMatName(rmat))) {
                return true;
            }
        }

        if (d_petraMod.getLegacyGrid() == null)  return false;


        CellIterator cit = d_petraMod.getLegacyGrid().getCellIterator();

        while (cit.hasNext()) {
            AttributeSet cellMat = TetradConstants.getMaterial(cit.next().getAttributes());
            if (TetradConstants.getMatName(material).equals(TetradConstants.getMatName(cellMat))) {
                return true;
            }
        }


        return false;
    }

    private class MaterialSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            int index = d_nameList.getSelectedIndex();
            // An index of -1 arrives when the selection is cleared, for instance while list rows
            // are removed; the same index needs no switch.
            if((index== d_selectedMaterial) || ( index== -1)) {
                return;
            }

            switchDataPanel(index);
            d_dialog.pack();
            d_dialog.validate();
            d_dialog.repaint();
        }
    }

    /**
     * Swaps the shown matrix panel, and in dual-porosity mode the fracture panel, for those of the
     * given index, then records it as d_selectedMaterial. The caller must pack or repaint
     * afterward.
     */
    private void switchDataPanel(int index)
    {
        // The null checks cover the first call and single-porosity mode, where d_fracDataHolder
        // does not exist.
        if(d_oldMat != null) {
            d_dataHolder.remove(d_oldMat);
        }

        if(d_oldFrac != null) {
            d_fracDataHolder.remove(d_oldFrac);
        }

        d_oldMat = (Component)d_materialDataPanels.elementAt(index);
        d_dataHolder.add(d_oldMat, BorderLayout.CENTER);
        if(d_dualPorosity) {
            d_oldFrac = (Component)d_fractureDataPanels.elementAt(index);
            d_fracDataHolder.add(d_oldFrac, BorderLayout.CENTER);
        }

        d_selectedMaterial = index;
    }

	/**
	 * Copies the panel values for one material back into its attributes, deleting each old value
	 * before setting the new one. Fracture values are written only in dual-porosity mode, so a
	 * single-porosity session leaves them untouched.
	 */
	private void saveMaterialData(int index)
	{
		AttributeSet mat = (AttributeSet)d_materials.elementAt(index);

		TetradConstants.getPOR(mat).delete();
		TetradConstants.setPOR(mat,
								   ((MaterialDataPanelTetrad)d_materialDataPanels.elementAt(index)).
								   getPorosity());
		TetradConstants.getPERMX(mat).delete();
		TetradConstants.setPERMX(mat,
								   ((MaterialDataPanelTetrad)d_materialDataPanels.elementAt(index)).
								   getPermX());
		TetradConstants.getPERMY(mat).delete();
		TetradConstants.setPERMY(mat,
								   ((MaterialDataPanelTetrad)d_materialDataPanels.elementAt(index)).
								   getPermY());
		TetradConstants.getPERMZ(mat).delete();
		TetradConstants.setPERMZ(mat,
								   ((MaterialDataPanelTetrad)d_materialDataPanels.elementAt(index)).
								   getPermZ());
		TetradConstants.getNET(mat).delete();
		TetradConstants.setNET(mat,
								   ((MaterialDataPanelTetrad)d_materialDataPanels.elementAt(index)).
								   getNet());
		if(d_dualPorosity){
			  TetradConstants.getPORFR(mat).delete();
			  TetradConstants.setPORFR(mat,
										((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										getPorosityFr());
			  TetradConstants.getPERMXFR(mat).delete();
			  TetradConstants.setPERMXFR(mat,
										 ((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										 getPermXFr());
			  TetradConstants.getPERMYFR(mat).delete();
			  TetradConstants.setPERMYFR(mat,
										 ((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										 getPermYFr());
			  TetradConstants.getPERMZFR(mat).delete();
			  TetradConstants.setPERMZFR(mat,
										 ((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										 getPermZFr());
			  TetradConstants.getFRACSPAC(mat).delete();
			  TetradConstants.setFRACSPAC(mat,
										 ((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										 getFracspac());
			  TetradConstants.getFRACWID(mat).delete();
			  TetradConstants.setFRACWID(mat,
										 ((FractureDataPanelTetrad)d_fractureDataPanels.elementAt(index)).
										 getFracwid());

		}
	}

    /**
     * Builds the name list and the New, Delete and Set Default buttons in one GridBag column; the
     * buttons sit in rows 1 to 3.
     */
    private class MaterialSelectionPanel extends JPanel
    {
        private MaterialSelectionPanel()
        {
            super();
            setBorder(new TitledBorder("Materials"));

            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();

            // Name list
            d_nameList = new JList(d_names);
            d_nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // The initial selection is set before the listener is attached, so it does not trigger
            // a panel switch during construction.
            d_nameList.setSelectedIndex(d_selectedMaterial);
            d_nameList.addListSelectionListener(new MaterialSelectionListener());

            JScrollPane nameListPane = new JScrollPane();
            nameListPane.getViewport().setView(d_nameList);
            nameListPane.setPreferredSize(new Dimension(125, 150));
            gc.anchor = GridBagConstraints.WEST;
            gc.gridx = 0;
            gc.gridy = 0;
            gc.insets = new Insets(12,12,11,11);
            add(nameListPane, gc);

            // Default Button
            JButton defaultButton = new JButton("Set Default");
            // This first button is only measured and never added. It gives all buttons the list's
            // 125-pixel width at the normal button height.
            defaultButton.setPreferredSize(new Dimension(nameListPane.getPreferredSize().width,
                                          defaultButton.getPreferredSize().height));

            // New Button
            Dimension defaultSize = defaultButton.getPreferredSize(); // save
            JButton newButton = new JButton("New");
            newButton.addActionListener(new NewButtonListener());
            newButton.setPreferredSize(defaultSize);
            newButton.setMinimumSize(defaultSize);
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridx = 0;
            gc.gridy = 1;
            gc.insets = new Insets(0,0,5,0);
            add(newButton, gc);

            // Delete Button
            JButton deleteButton = new JButton("Delete");
            deleteButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Nothing happens when no row is selected.
                    if (d_nameList.getSelectedIndex() < 0) {
                        return;
                    }

                    // Saved so that after a removal the selection can move to the row that now
                    // takes this slot.
                    int index = d_nameList.getSelectedIndex();

                    // unless used, delete
                    if (isUsed((AttributeSet)d_materials.get(d_nameList.getSelectedIndex())) == false) {
                        String msg = "Delete Material: " + d_names.get(d_nameList.getSelectedIndex());

                        int result = JOptionPane.showConfirmDialog(d_dialog, msg,
                                                "Confirm Delete Material",
                                                JOptionPane.OK_CANCEL_OPTION);

                        if (result == JOptionPane.OK_OPTION) {
                            // The model's material list is removed from by the same index as the
                            // dialog's vectors, which relies on their orders matching.
                            d_petraMod.getMaterials().remove(d_nameList.getSelectedIndex());

                            d_materialDataPanels.remove(d_nameList.getSelectedIndex());
                            d_fractureDataPanels.remove(d_nameList.getSelectedIndex());
                            d_materials.remove(d_nameList.getSelectedIndex());
                            d_names.remove(d_nameList.getSelectedIndex());

                            ObvaLio.document().setModified();
                            ObvaLio.document().updateViews();
                        }

                    }

                    // otherwise, the material is being used by the world, a region, or a cell.
                    // it needs to be reassigned.
                    else {
                        // A material in use cannot go when it is the only one, since there is
                        // nothing to reassign its holders to.
                        if (d_materials.size() < 2) {
                            JOptionPane.showMessageDialog(d_dialog, "Unable to Delete: Material is last remaining.", "Unable to Delete", JOptionPane.ERROR_MESSAGE);

                        }
                        else {
                            DeleteMaterialDialogTetrad dlg = new DeleteMaterialDialogTetrad(d_frame, d_petraMod, d_nameList.getSelectedIndex());

                            boolean result = dlg.doModal();
                            if(result == false) {
                                return;
                            }
                            // k indexes d_materials as it stands before the removal below.
                            int k = dlg .getMaterialIndex();

                            // Holders are repointed before removal, so nothing still names the
                            // deleted material afterward.
                            replaceMaterial((AttributeSet)d_materials.get(d_nameList.getSelectedIndex()), (AttributeSet)d_materials.get(k));

                            d_petraMod.getMaterials().remove(d_nameList.getSelectedIndex());
                            d_materialDataPanels.remove(d_nameList.getSelectedIndex());
                            d_fractureDataPanels.remove(d_nameList.getSelectedIndex());
                            d_materials.remove(d_nameList.getSelectedIndex());
                            d_names.remove(d_nameList.getSelectedIndex());

                            ObvaLio.document().setModified();
                            ObvaLio.document().updateViews();
                        }
                    }

                    // Keeps the same row when it still exists, otherwise moves to the previous
                    // one; deleting row 2 of 3 leaves 2 rows and selects row 1.
                    if (index < d_nameList.getModel().getSize()) {
                        d_nameList.setSelectedIndex(index);
                    }
                    else {
                        d_nameList.setSelectedIndex(index - 1);
                    }
                    // Called directly because, when the new selection equals d_selectedMaterial,
                    // the listener skips the switch even though a different material now fills
                    // that row.
                    switchDataPanel(d_nameList.getSelectedIndex());
                    d_dialog.repaint();
                }
            });
            deleteButton.setPreferredSize(defaultSize);
            deleteButton.setMinimumSize(defaultSize);
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridx = 0;
            gc.gridy = 2;
            gc.insets = new Insets(0,0,5,0);
            add(deleteButton, gc);

            // Default Button
            defaultButton = new JButton("Set Default");
            defaultButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                }
            });
            defaultButton.setPreferredSize(defaultSize);
            defaultButton.setMinimumSize(defaultSize);
            defaultButton.setEnabled(false);
            gc.anchor = GridBagConstraints.CENTER;
            gc.gridx = 0;
            gc.gridy = 3;
            gc.insets = new Insets(0,0,5,0);
            add(defaultButton, gc);

        }
    }
}
