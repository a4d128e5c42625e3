/*
 * Builds a Swing panel that edits TMVOC settings held in an Attributes object: isothermal mode,
 * the TEXP and DIFF0 values, eight non-condensable gas check boxes and the set of active VOCs. The
 * constructor reads current values through the TMVOC object, and saveData writes them back.
 * validateData refuses to go on unless at least one gas is checked. Thermophysical options are
 * edited in a side buffer that saveData copies into the attributes, while diffusion coefficients
 * are edited in place. The nested VOCSelector lists library VOCs beside active ones and, on save,
 * matches stored VOCs to the active list by name.
 */
package obvalio.eos;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.gui.SavePanel;
import obvalio.gui.ToughDoc;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiRadioButton;

/**
 * Control panel of TMVOC options
 */
public class TMVOCOptionsPanel
    extends SavePanel {
	// Data items
	private Attributes d_attr;
	private Attributes d_interSet; // Intermediate settings held in a clone
	private TMVOC d_eos;
	/**
	 * Library of VOC definitions; both the selector lists and the add and update steps of the VOC
	 * save read from it.
	 */
	private VOCFileManager d_vocFile;

	// Components
	private guiRadioButton d_wbaiRB;
	private guiRadioButton d_wbaniRB;
	private guiRadioButton d_wbanaiRB;
	private guiRadioButton d_wbananiRB;
	private guiCheckBox d_molDiffCB;
	private JButton d_editMolDiff;
	private TMVOCOptionsPanel.VOCSelector d_vocSelect;

	private int[] d_vocIDMap;

	private guiDoubleField d_diff0;
	private guiDoubleField d_texp;

	private guiCheckBox d_air;
	private guiCheckBox d_o2;
	private guiCheckBox d_n2;
	private guiCheckBox d_co2;
	private guiCheckBox d_ch4;
	private guiCheckBox d_ethane;
	private guiCheckBox d_ethylene;
	private guiCheckBox d_acetylene;
	private guiCheckBox d_isothermal;

	private JButton d_thermoPhys;
	/**
	 * Holds IE1 to IE3 while the thermophysical dialog is used; null means the dialog has not been
	 * opened since the last save.
	 */
	private Attributes d_thermoPhysBuff;

	/**
	 * Construct options panel containing TMVOC settings
	 * @param attr Top level simulation attributes with TMVOC settings
	 * @param eos TMVOC EOS data extraction object
	 */
	public TMVOCOptionsPanel(Attributes attr, TMVOC eos) {
		d_attr = attr;
		d_eos = eos;
		// The VOC library editor receives this clone rather than d_attr itself.
		d_interSet = (Attributes) d_attr.clone();
		d_vocFile = new VOCFileManager();
		JButton editVOC = new JButton("Edit VOC Data...");

		d_vocSelect = new VOCSelector();
		d_isothermal = new guiCheckBox(" Isothermal Mode", d_eos.getIsothermal());
		d_diff0 = new guiDoubleField(d_attr.getDouble("TOUGH_DIFF0").doubleValue());
		d_texp = new guiDoubleField(d_attr.getDouble("TOUGH_TEXP").doubleValue());
		d_editMolDiff = new JButton("Edit Coefficients...");
		d_editMolDiff.addActionListener(new MolCoefListener());
		// The VOC and thermophysical buttons copy this button's preferred size so the three
		// buttons in column 1 line up at one width.
		editVOC.setPreferredSize(d_editMolDiff.getPreferredSize());

		d_thermoPhys = new JButton("Edit Options...");
		d_thermoPhys.addActionListener(new ThermoPhysListener());
		d_thermoPhys.setPreferredSize(d_editMolDiff.getPreferredSize());

		// Gas indices 4 to 11 must match the indices saveData passes to setNCGActive, or a box
		// would write to a different gas than it shows.
		d_air = new guiCheckBox(" Air",      d_eos.getNCGActive(d_attr,4));
		d_o2 = new guiCheckBox(" Oxygen",    d_eos.getNCGActive(d_attr,5));
		d_n2 = new guiCheckBox(" Nitrogen",  d_eos.getNCGActive(d_attr,6));
		d_co2 = new guiCheckBox(" Carbon Dioxide", d_eos.getNCGActive(d_attr,7));
		d_ch4     = new guiCheckBox(" Methane",     d_eos.getNCGActive(d_attr,8));
		d_ethane  = new guiCheckBox(" Ethane",      d_eos.getNCGActive(d_attr,9));
		d_ethylene  = new guiCheckBox(" Ethylene",  d_eos.getNCGActive(d_attr,10));
		d_acetylene  = new guiCheckBox(" Acetylene",      d_eos.getNCGActive(d_attr,11));

		setLayout(new GridBagLayout());

		// Column 0 holds labels and the first four gas boxes; column 1 holds the fields, the
		// buttons and the other four gas boxes; the VOC selector spans both columns in row 17.
		GridBagUtil.add(this, new guiLabel("TMVOC:  Three-Phase, Non-Isothermal Flow"),
				0,0,2,1, 12,12,12,12);
		GridBagUtil.add(this, d_isothermal,
				0,5,1,1, 0,24,6,12);
		GridBagUtil.add(this, new guiLabel("Vapor-Air Temp Dependence - TEXP:"),
				0,6,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, new guiLabel("Air-Vapor Diffusion - DIFF0:"),
				0,7,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, new guiLabel("Edit Diffusion Coefficients:"),
				0,8,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, new guiLabel("Edit Thermophysical Options:"),
				0,9,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, new guiLabel("Edit VOC Library:"),
				0,10,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, new guiLabel("Select Simulation NCGs:"),
				0,11,1,1, 0,24,6,12, 0,0.0,0.0, GridBagConstraints.WEST);
		GridBagUtil.add(this, d_air,
				0,12,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_o2,
				0,13,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_n2,
				0,14,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_co2,
				0,15,1,1, 0,46,12,12);
		GridBagUtil.add(this, new guiLabel("Select Simulation VOCs:"),
				0,16,1,1, 0,24,12,12);
		GridBagUtil.add(this, d_vocSelect,
				0,17,2,1, 0,46,12,12, 0,0.0,0.0);

		GridBagUtil.add(this, d_texp,
				1,6,1,1, 0,0,5,12, 0,0.0,0.0);
		GridBagUtil.add(this, d_diff0,
				1,7,1,1, 0,0,5,12, 0,0.0,0.0);
		GridBagUtil.add(this, d_editMolDiff,
				1,8,1,1, 0,0,5,12, 0,0.0,0.0);
		GridBagUtil.add(this, d_thermoPhys,
				1,9,1,1, 0,0,5,12, 0,0.0,0.0);
		GridBagUtil.add(this, editVOC,
				1,10,1,1, 0,0,5,12, 0,0.0,0.0);
		GridBagUtil.add(this, d_ch4,
				1,12,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_ethane,
				1,13,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_ethylene,
				1,14,1,1, 0,46,0,12);
		GridBagUtil.add(this, d_acetylene,
				1,15,1,1, 0,46,12,12);
		GridBagUtil.add(this, Box.createGlue(),
				2,16,1,1, 0,0,0,0, 0,1.0,1.0);

		editVOC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor dialog is parented to the enclosing frame, found by walking up the
				// component tree from this panel.
				JFrame parent = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class,TMVOCOptionsPanel.this);
				VOCLibraryEditor editDlg = new VOCLibraryEditor(parent,d_interSet,d_vocFile);
				// Active VOCs are marked as protected in the editor before it opens.
				for(VOCFileEntry ent : d_vocSelect.getSelectedVOCs()) {
					editDlg.protect(ent);
				}
				// A result of 1 means the user saved, so the library list is rebuilt and active
				// entries are replaced with the new library data; any other result leaves the
				// selector as it was.
				if(editDlg.doModal()==1) { //user saved changes
					d_vocSelect.refreshAllList();
				}
			}
		} );
	}

	/**
	 * Writes every control back into d_attr. Thermophysical values are copied only if the dialog
	 * was opened; otherwise the stored IE values stay unchanged.
	 */
	@Override
	public void saveData() {
		d_eos.setNCGActive(d_attr,4,d_air.isSelected());
		d_eos.setNCGActive(d_attr,5,d_o2.isSelected());
		d_eos.setNCGActive(d_attr,6,d_n2.isSelected());
		d_eos.setNCGActive(d_attr,7,d_co2.isSelected());
		d_eos.setNCGActive(d_attr,8,d_ch4.isSelected());
		d_eos.setNCGActive(d_attr,9,d_ethane.isSelected());
		d_eos.setNCGActive(d_attr,10,d_ethylene.isSelected());
		d_eos.setNCGActive(d_attr,11, d_acetylene.isSelected());
		d_eos.setIsothermal(d_isothermal.isSelected());

		d_attr.add("TOUGH_TEXP",(Serializable)d_texp.getValue());
		d_attr.add("TOUGH_DIFF0",(Serializable)d_diff0.getValue());
		if(d_thermoPhysBuff != null) {
			d_eos.setIE1(d_attr,d_eos.getIE1(d_thermoPhysBuff));
			d_eos.setIE2(d_attr,d_eos.getIE2(d_thermoPhysBuff));
			d_eos.setIE3(d_attr,d_eos.getIE3(d_thermoPhysBuff));
			// Clearing the buffer makes the next dialog open reread IE1 to IE3 from d_attr, so the
			// edits just saved become the starting point.
			d_thermoPhysBuff = null;
		}

		d_vocSelect.saveData();
	}

	// Requires at least one NCG to be selected before the superclass validation runs.
	@Override
	public boolean validateData(boolean errorInBox, boolean checkForFocus) {
		// Runs before the superclass checks, so a panel with no gas selected fails here no matter
		// what the other fields hold.
		if(!nonZeroCheckMarks()) {
			showMessageBox("You must select at least one\n" +
					"NCG for this simulation.");
			// Focus is requested after the message box closes, through the event queue.
			requestFocusHack();
			return false;
		}
		return super.validateData(errorInBox,checkForFocus);
	}

	/**
	 * True when any of the eight gas boxes is checked.
	 */
	private boolean nonZeroCheckMarks() {
		return d_air.isSelected() ||
			d_o2.isSelected() ||
			d_n2.isSelected() ||
			d_co2.isSelected() ||
			d_ch4.isSelected() ||
			d_ethane.isSelected() ||
			d_ethylene.isSelected() ||
			d_acetylene.isSelected();
	}

	/**
	 * Two entries match when their names are equal ignoring case and every numeric property agrees
	 * within tolEquals. These are the same fields getAllVOCsAttr copies out of the attributes, so
	 * stored and library versions are compared field for field. A null on either side never
	 * matches.
	 */
	private boolean nameAndDataMatch(VOCFileEntry a, VOCFileEntry b) {
		if(a==null || b==null) return false;

		if(!a.getName().equalsIgnoreCase(b.getName())) return false;
		return
				tolEquals(a.getTCRIT(),b.getTCRIT()) &&
				tolEquals(a.getPCRIT(),b.getPCRIT()) &&
				tolEquals(a.getZCRIT(),b.getZCRIT()) &&
				tolEquals(a.getOMEGA(),b.getOMEGA()) &&
				tolEquals(a.getDIPOLM(),b.getDIPOLM()) &&
				tolEquals(a.getTBOIL(),b.getTBOIL()) &&
				tolEquals(a.getVPA(),b.getVPA()) &&
				tolEquals(a.getVPB(),b.getVPB()) &&
				tolEquals(a.getVPC(),b.getVPC()) &&
				tolEquals(a.getVPD(),b.getVPD()) &&
				tolEquals(a.getAMO(),b.getAMO()) &&
				tolEquals(a.getCPA(),b.getCPA()) &&
				tolEquals(a.getCPB(),b.getCPB()) &&
				tolEquals(a.getCPC(),b.getCPC()) &&
				tolEquals(a.getCPD(),b.getCPD()) &&
				tolEquals(a.getRHOREF(),b.getRHOREF()) &&
				tolEquals(a.getTDENRF(),b.getTDENRF()) &&
				tolEquals(a.getDIFV0(),b.getDIFV0()) &&
				tolEquals(a.getTDIFRF(),b.getTDIFRF()) &&
				tolEquals(a.getTEXPO(),b.getTEXPO()) &&
				tolEquals(a.getVLOA(),b.getVLOA()) &&
				tolEquals(a.getVLOB(),b.getVLOB()) &&
				tolEquals(a.getVLOC(),b.getVLOC()) &&
				tolEquals(a.getVLOD(),b.getVLOD()) &&
				tolEquals(a.getVOLCRT(),b.getVOLCRT()) &&
				tolEquals(a.getSOLA(),b.getSOLA()) &&
				tolEquals(a.getSOLB(),b.getSOLB()) &&
				tolEquals(a.getSOLC(),b.getSOLC()) &&
				tolEquals(a.getSOLD(),b.getSOLD()) &&
				tolEquals(a.getOCK(),b.getOCK()) &&
				tolEquals(a.getFOX(),b.getFOX()) &&
				tolEquals(a.getALAM(),b.getALAM());
	}

	/**
	 * Relative comparison: exact equality passes, otherwise the difference must be below one
	 * hundred-thousandth of the absolute value of the smaller argument. For 100 and 100.0005 the
	 * difference is 0.0005 and the limit is 0.001, so they match. For 0 and 5 the smaller value is
	 * 0, the limit is 0, and they do not match.
	 */
	private boolean tolEquals(double a, double b) {
		double deltaX = Math.abs(a-b);
		if(deltaX==0) return true;
		double smallest = Math.abs(Math.min(a,b));
		return deltaX < smallest/100000;
	}

	/**
	 * Name-only comparison, ignoring case; unlike nameAndDataMatch it does not check for null.
	 */
	private boolean nameMatch(VOCFileEntry a, VOCFileEntry b) {
		return a.getName().equalsIgnoreCase(b.getName());
	}

	protected void showMessageBox(String msg) {
		JOptionPane.showMessageDialog(null, msg,
				"Invalid Entry",
				JOptionPane.WARNING_MESSAGE);
	}

	protected void requestFocusHack() {
		// Deferred with invokeLater so the focus request runs in a later event-queue task, after
		// the current event has been handled.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TMVOCOptionsPanel.this.requestFocus();
			}
		});
	}

	/**
	 * Opens the diffusion coefficient dialog on d_attr itself, so its changes bypass the buffering
	 * used for thermophysical options.
	 */
	private class MolCoefListener
	implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			guiDialog dlg = new TMVOCDiffusion(TMVOCOptionsPanel.this,d_attr,d_eos);
			dlg.doModal();
		}
	}

	/**
	 * The first click creates the buffer from the stored IE1 to IE3. Later clicks reuse it, so
	 * unsaved dialog edits carry over between openings until saveData runs.
	 */
	private class ThermoPhysListener
	implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if(d_thermoPhysBuff==null) {
				d_thermoPhysBuff = new Attributes(null);
				d_eos.setIE1(d_thermoPhysBuff,d_eos.getIE1(d_attr));
				d_eos.setIE2(d_thermoPhysBuff,d_eos.getIE2(d_attr));
				d_eos.setIE3(d_thermoPhysBuff,d_eos.getIE3(d_attr));
			}
			ThermophysProps dlg = new ThermophysProps(TMVOCOptionsPanel.this,d_eos);
			dlg.initData(d_thermoPhysBuff);
			// Only a result of 1 copies dialog values into the buffer; cancelling leaves the
			// buffer as it was.
			if(dlg.doModal()==1) {
				dlg.saveData(d_thermoPhysBuff);
			}
		}
	}

	/**
	 * Two-list picker. availableVocs and allModel hold library VOCs not in use, while selectedVocs
	 * and selModel hold active ones. The entry lists and the name models are changed together by
	 * the add and remove listeners.
	 */
	private class VOCSelector extends SavePanel {
		private List<VOCFileEntry> availableVocs;
		private List<VOCFileEntry> selectedVocs;

		private OrderedListModel allModel;
		private OrderedListModel selModel;
		private JList<String> 	 allList;
		private JList<String> 	 selList;
		private JButton addButton;
		private JButton removeButton;

		public VOCSelector() {
			super();
			// Active VOCs come from the stored attributes, not the library, so their data may
			// differ from the library entries of the same name.
			availableVocs = getAllVOCsFile();
			selectedVocs = getAllVOCsAttr();

			for(int i=0; i<selectedVocs.size(); i++) {
				VOCFileEntry selected = selectedVocs.get(i);
				for(int j=0; j<availableVocs.size(); j++) {
					VOCFileEntry available = availableVocs.get(j);
					// A library entry identical to an active one is dropped from the library list,
					// so it appears only on the active side.
					if(nameAndDataMatch(selected,available)) {
						availableVocs.remove(j);
					} else if(nameMatch(selected,available)) {
						// Same name but different data: the user is warned, because the update
						// step of saveData overwrites the stored VOC with the library entry of
						// that name.
						JOptionPane.showMessageDialog(this.getParent(),
								"A selected VOC (+"+ selected.getName() + ")" + " has the same name\n" +
								"as a library VOC but different data. When changes are saved,\n" +
								"library settings will be applied to the selected VOC.\n\n" +
								"Please review library VOC settings.",
								"Inconsistant Data Warning",
								JOptionPane.WARNING_MESSAGE);
						availableVocs.remove(j);
					}
				}
			}

			// Both models keep names sorted on insertion, so the lists show in alphabetical order
			// however entries arrive.
			allModel = new OrderedListModel();
			selModel = new OrderedListModel();

			for(int i=0; i<availableVocs.size(); i++) allModel.addElement(availableVocs.get(i).getName());
			for(int i=0; i<selectedVocs.size(); i++) selModel.addElement(selectedVocs.get(i).getName());

			this.setLayout(new GridBagLayout());

			allList = new JList<String>(allModel);
			selList = new JList<String>(selModel);

			JScrollPane allPane = new JScrollPane(allList);
			JScrollPane selPane = new JScrollPane(selList);

			allPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			selPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

			// Both panes get a fixed width of 200 and the same height, so the two lists appear the
			// same size.
			allPane.setPreferredSize(new Dimension(200,allPane.getPreferredSize().height));
			selPane.setPreferredSize(allPane.getPreferredSize());

			addButton = new JButton(" --> ");
			removeButton = new JButton(" <-- ");

			addButton.addActionListener(new AddListener());
			removeButton.addActionListener(new RemoveListener());

			GridBagUtil.add(this,new guiLabel(" VOC Library"),
					0,0,1,1, 0,0,6,12);
			GridBagUtil.add(this,new guiLabel(" Active Simulation VOCs"),
					2,0,1,1, 0,0,6,12);
			GridBagUtil.add(this,allPane,
					0,1,1,2, 0,0,0,11, 0,1.0,0.0, GridBagConstraints.NORTHWEST);
			GridBagUtil.add(this,addButton,
					1,1,1,1, 0,0,6,11, 2,0.0,1.0, GridBagConstraints.SOUTH);
			GridBagUtil.add(this,removeButton,
					1,2,1,1, 0,0,6,11, 2,0.0,1.0, GridBagConstraints.NORTH);
			GridBagUtil.add(this,selPane,
					2,1,1,2, 0,0,0,11, 0,1.0,0.0, GridBagConstraints.NORTHWEST);

			// Run once before the listeners are attached so both arrow buttons start disabled
			// while nothing is selected.
			updateButtons();

			allList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Intermediate events during a mouse drag are ignored; the buttons update once
					// the selection settles.
					if(e.getValueIsAdjusting()) return;
					updateButtons();
				}});
			selList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if(e.getValueIsAdjusting()) return;
					updateButtons();
				}});
		}

		/**
		 * Each arrow is enabled only while its source list has at least one selected name.
		 */
		private void updateButtons() {
			addButton.setEnabled(!allList.getSelectedValuesList().isEmpty());
			removeButton.setEnabled(!selList.getSelectedValuesList().isEmpty());
		}

		public List<VOCFileEntry> getSelectedVOCs() {
			return selectedVocs;
		}

		/**
		 * Reloads the library after an edit. Each active VOC with a library entry of the same name
		 * (ignoring case) is replaced by a copy of that entry and takes the library spelling of
		 * the name. That entry is taken out of the library list, which is then rebuilt from what
		 * remains.
		 */
		public void refreshAllList() {
			availableVocs = getAllVOCsFile();
			//replace selected VOCs with their library versions
			for(int i=0; i<selectedVocs.size(); i++) {
				VOCFileEntry selected = selectedVocs.get(i);
				for(int j=0; j<availableVocs.size(); j++) {
					VOCFileEntry available = availableVocs.get(j);
					if(nameMatch(selected,available)) {
						availableVocs.remove(available);
						selectedVocs.set(i, available.copy());
						selectedVocs.get(i).setName(available.getName());
					}
				}
			}
			//re-populate library list-model
			allModel.removeAllElements();

			for(int i=0; i<availableVocs.size(); i++) allModel.addElement(availableVocs.get(i).getName());
		}

		@Override
		public void saveData() {
			// Attributes of the whole document are collected so that removeVoc can act on all of
			// them, not only d_attr.
			Collection<Attributes> allAttrs = ToughDoc.getToughDoc().getAllAttributes();

			// Names are read from the visible model, so the result follows what the user sees on
			// the active side.
			Deque<String> selNames = new ArrayDeque<String>(); //string names of selected VOCs
			for(int i=0; i<selModel.getSize(); i++) {
				selNames.add( selModel.elementAt(i) );
			}

			// Maps each stored VOC name to its id. Names are compared exactly, including case, in
			// the set operations that follow.
			Map<String,TMVOC.VocId> dataStored = new HashMap<String, TMVOC.VocId>();
			for(int i=0; i<d_eos.getNumVOCs(); i++) {
				TMVOC.VocId id = d_eos.getActiveID(i);
				String vocName = d_eos.getVOCName(d_attr,id);
				dataStored.put(vocName,id);
			}

			//DELETE VOCs not active in the ui
			Collection<String> store = new HashSet<String>(dataStored.keySet());
			store.removeAll(selNames);
			for(String vocName : store) {
				TMVOC.VocId id = dataStored.get(vocName);
				d_eos.removeVoc(id,allAttrs);
			}

			//UPDATE VOCs already present in data storage model
			store = new HashSet<String>(dataStored.keySet());
			store.retainAll(selNames);
			for(String vocName : store) {
				TMVOC.VocId id = dataStored.get(vocName);
				VOCFileEntry source = d_vocFile.getVOCEntry(vocName);
                // A name with no library entry is reported and left unchanged rather than
                // overwritten.
                if (source != null) {
                    d_eos.setVocDataFromFileEntry(d_attr, id, source);
                } else {
                    JOptionPane.showMessageDialog(this, vocName + " not found.", "Update Error", JOptionPane.ERROR_MESSAGE);
                }
			}

			//ADD VOCs just added in ui
			store = new HashSet<String>(selNames);
			store.removeAll(dataStored.keySet());
			for(String s : store) {
				VOCFileEntry source = d_vocFile.getVOCEntry(s);
                // A new VOC id is created only when its library entry exists, so a missing entry
                // adds nothing to the attributes.
                if (source != null) {
                    TMVOC.VocId id = d_eos.addVOC(d_attr);
                    d_eos.setVOCName(d_attr,id,s);
                    d_eos.setVocDataFromFileEntry(d_attr,id,source);
                } else {
                    JOptionPane.showMessageDialog(this, s + " not found.", "Add Error", JOptionPane.ERROR_MESSAGE);
                }
			}
		}

		/**
		 * Rebuilds an entry for each active VOC from the stored attributes, one property at a
		 * time, in the active-id order given by getActiveID.
		 */
		private Vector<VOCFileEntry> getAllVOCsAttr() {
			int numVOCs = d_eos.getNumVOCs();
			Vector<VOCFileEntry> vocsAttr = new Vector<VOCFileEntry>(numVOCs);
			for(int i=0; i<numVOCs; i++) {
				TMVOC.VocId vid = d_eos.getActiveID(i);
				VOCFileEntry v = new VOCFileEntry();

				v.setName(d_eos.getVOCName(d_attr, vid));
				v.setTCRIT(d_eos.getTCRIT(d_attr, vid));
				v.setPCRIT(d_eos.getPCRIT(d_attr, vid));
				v.setZCRIT(d_eos.getZCRIT(d_attr, vid));
				v.setOMEGA(d_eos.getOMEGA(d_attr, vid));
				v.setDIPOLM(d_eos.getDIPOLM(d_attr, vid));
				v.setTBOIL(d_eos.getTBOIL(d_attr, vid));
				v.setVPA(d_eos.getVPA(d_attr, vid));
				v.setVPB(d_eos.getVPB(d_attr, vid));
				v.setVPC(d_eos.getVPC(d_attr, vid));
				v.setVPD(d_eos.getVPD(d_attr, vid));
				v.setAMO(d_eos.getAMO(d_attr, vid));
				v.setCPA(d_eos.getCPA(d_attr, vid));
				v.setCPB(d_eos.getCPB(d_attr, vid));
				v.setCPC(d_eos.getCPC(d_attr, vid));
				v.setCPD(d_eos.getCPD(d_attr, vid));
				v.setRHOREF(d_eos.getRHOREF(d_attr, vid));
				v.setTDENRF(d_eos.getTDENRF(d_attr, vid));
				v.setDIFV0(d_eos.getDIFV0(d_attr, vid));
				v.setTDIFRF(d_eos.getTDIFRF(d_attr, vid));
				v.setTEXPO(d_eos.getTEXPO(d_attr, vid));
				v.setVLOA(d_eos.getVLOA(d_attr, vid));
				v.setVLOB(d_eos.getVLOB(d_attr, vid));
				v.setVLOC(d_eos.getVLOC(d_attr, vid));
				v.setVLOD(d_eos.getVLOD(d_attr, vid));
				v.setVOLCRT(d_eos.getVOLCRT(d_attr, vid));
				v.setSOLA(d_eos.getSOLA(d_attr, vid));
				v.setSOLB(d_eos.getSOLB(d_attr, vid));
				v.setSOLC(d_eos.getSOLC(d_attr, vid));
				v.setSOLD(d_eos.getSOLD(d_attr, vid));
				v.setOCK(d_eos.getOCK(d_attr, vid));
				v.setFOX(d_eos.getFOX(d_attr, vid));
				v.setALAM(d_eos.getALAM(d_attr, vid));

				vocsAttr.add(v);
			}
			return vocsAttr;
		}

		/**
		 * Copies the library entries in index order into a new list, so removing from the list
		 * does not change the library itself.
		 */
		private List<VOCFileEntry> getAllVOCsFile() {
			int numVOCs = d_vocFile.getNumVOCs();
			Vector<VOCFileEntry> vocsFile = new Vector<VOCFileEntry>(numVOCs);
			for(int i=0; i<numVOCs; i++) {
				vocsFile.add(d_vocFile.getVOCEntry(i));
			}
			return vocsFile;
		}

		/**
		 * Exact, case-sensitive name lookup; returns null when no entry has the name.
		 */
		private VOCFileEntry findByName(List<VOCFileEntry> s, String name) {
			for(VOCFileEntry f : s) {
				if(f.getName().equals(name))
					return f;
			}
			return null;
		}

		/**
		 * Sorted insert: scans forward past every element that compares less than or equal to the
		 * new name and inserts there. Adding "hexane" to [benzene, toluene] stops at toluene and
		 * inserts at index 1. compareTo is case-sensitive, so capitalised names sort before
		 * lower-case ones.
		 */
		private class OrderedListModel extends DefaultListModel<String> {
			public void addElement(String obj) {
				int indx = 0;
				for(Enumeration<String> e = elements(); e.hasMoreElements();) {
					String q = e.nextElement();
					if(obj.compareTo(q)>=0) indx++;
					else break;
				}
				add(indx,obj);
			}
		}

		/**
		 * Moves each selected library name to the active side, both in the models and in the entry
		 * lists, then selects the moved names in the active list so the user can see where they
		 * landed.
		 */
		private class AddListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				List<String> s = allList.getSelectedValuesList();
				for(String ss : s) {
					allModel.removeElement(ss);
					selModel.addElement(ss);

					VOCFileEntry entry = findByName(availableVocs, ss);
					availableVocs.remove(entry);
					selectedVocs.add(entry);
				}
				selList.clearSelection();
				for(String ss : s) {
					// Indexes are looked up after all inserts, because each sorted insert can
					// shift the positions of names added earlier.
					int i = selModel.indexOf(ss);
					selList.addSelectionInterval(i,i);
				}
			}
		}

		/**
		 * Mirror of AddListener: moves active names back to the library side and selects them
		 * there.
		 */
		private class RemoveListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				List<String> s = selList.getSelectedValuesList();
				for(String ss : s) {
					selModel.removeElement(ss);
					allModel.addElement(ss);

					VOCFileEntry entry = findByName(selectedVocs, ss);
					selectedVocs.remove(entry);
					availableVocs.add(entry);
				}
				allList.clearSelection();
				for(String ss : s) {
					int i = allModel.indexOf(ss);
					allList.addSelectionInterval(i,i);
				}
			}
		}
	}
}
