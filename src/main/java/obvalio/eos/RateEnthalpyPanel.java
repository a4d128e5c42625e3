/*
 * Builds a Swing panel that edits a heat, mass or injection source rate, either as one constant
 * value or as a time table, in flow or flux form, and converts it to and from an Attributes map
 * under TOUGH_ keys. The combo box drives everything: its index picks the card shown, which
 * constant field is read and which units apply. The constructor builds the inner table dialog
 * before loading args, because privInit writes table rows into that dialog's model. commitData and
 * privInit mirror each other: a table with fewer than two rows is reloaded as a constant, and
 * table cells hold display-unit numbers while the map holds storage units.
 */
package obvalio.eos;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jscience.physics.units.Unit;

import obvalio.core.Attributes;
import obvalio.gui.Intl;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.theUtil;

class RateEnthalpyPanel extends guiPanel
{
	private final guiComboBox<String> d_combo;
	private final ValueField<UnitDouble> d_constFlowField, d_constFluxField, d_enthField;
	private final JButton d_tableButton;
	private final SSHistoryDlg d_tableDlg;
	private boolean d_tableChanged;
	/**
	 * Selects units and the extra enthalpy column; any value other than HEAT gets mass units, and
	 * only INJECTION adds enthalpy.
	 */
	private int d_type;	// Heat, Mass, or Injection
	/**
	 * Column identifiers shared with the inner dialog, which rebuilds them in updateHeaders and
	 * reuses them when restoring table data after a cancelled edit.
	 */
	private List<String> d_tableHeaders;

	//-----------------------------------------------------------------------
	public static final String[] COMBO_OPTS = {"Constant", "Table", "Constant Flux", "Table Flux"};
	/**
	 * Combo indexes are fixed: 0 constant, 1 table, 2 constant flux, 3 table flux; this shorter
	 * list offers only the first two, so the flux modes cannot be picked from the list.
	 */
	public static final String[] COMBO_OPTS_NOFLUX = {"Constant", "Table"};

	public final static int HEAT = 1;
	public final static int MASS = 2;
	public final static int INJECTION = 3;

	//-----------------------------------------------------------------------
	public RateEnthalpyPanel(int type, Attributes args, String[] combo_opts)
	{
		// init
		d_type = type;

		//-------------------------------------------------------------------
		// controls
		d_combo = new guiComboBox<String>(combo_opts);
		// Flow and flux each get their own field, with a storage unit and a unit-system source, so
		// switching modes keeps both values.
		d_constFlowField = ValueFields.udFld(0.0, getStorageUnit(false), getUnitType(false));
		d_constFluxField = ValueFields.udFld(0.0, getStorageUnit(true), getUnitType(true));
		d_enthField = ValueFields.udFld(0.0, Units.ENTHALPY, UnitSystem.source(UnitType.ENTHALPY));

		guiLabel enthLbl = new guiLabel(Intl.intl("Enthalpy:"));

		d_tableButton = new JButton("Edit...");
		// The button takes the constant field's size so the cards in the shared slot line up.
		d_tableButton.setPreferredSize(d_constFlowField.getPreferredSize());

		//-------------------------------------------------------------------
		// setup main panel
		CardLayout cdLayout = new CardLayout();
		// Three cards, ConstFlow, ConstFlux and Table, share one slot, and only one shows at a
		// time.
		guiPanel mainPanel = new guiPanel(cdLayout);

		d_combo.addItemListener(e ->
		{
			// Item listeners fire on deselection too; acting only on SELECTED handles each change
			// once.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				switch (d_combo.getSelectedIndex())
				{
					// Indexes 1 and 3 both fall to the default, so flow and flux tables share the
					// Table card and the same dialog.
					case 0:		cdLayout.show(mainPanel, "ConstFlow");	break;
					case 2:		cdLayout.show(mainPanel, "ConstFlux"); break;
					default:	cdLayout.show(mainPanel, "Table");
				}
			}
		});

		d_combo.addItemListener(e ->
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				// Enthalpy is edited in this field only in constant modes; in table modes it lives
				// in the table's third column.
				boolean con = isConstant();
				enthLbl.setVisible(con);
				d_enthField.setVisible(con);
				Window win = SwingUtilities.getWindowAncestor(this);
				// A fixed-size dialog will not grow on its own, so it is repacked to fit the shown
				// or hidden row; resizable dialogs keep the size the user gave them.
				if (win instanceof Dialog)
					if (!((Dialog) win).isResizable())
						win.pack();
			}
		});

		guiPanel conFlowPanel = new guiPanel();
		new GridBagHelper(conFlowPanel).addRow(new Object[]
		{
				Intl.intl("Rate:"),						GridBagHelper.Anchor.LEFT,		1.0,	d_constFlowField,	GridBagHelper.Anchor.RIGHT
		});
		mainPanel.add(conFlowPanel, "ConstFlow");

		guiPanel fluxPanel = new guiPanel();
		new GridBagHelper(fluxPanel).addRow(new Object[]
		{
				Intl.intl("Rate:"),						GridBagHelper.Anchor.LEFT,		1.0,	d_constFluxField,	GridBagHelper.Anchor.RIGHT
		});
		mainPanel.add(fluxPanel, "ConstFlux");


		guiPanel tabPanel = new guiPanel();
		new GridBagHelper(tabPanel).addRow(new Object[]
		{
				Intl.intl("Rate:"),						GridBagHelper.Anchor.LEFT,		1.0,	d_tableButton,		GridBagHelper.Anchor.RIGHT
		});
		mainPanel.add(tabPanel, "Table");

		//-------------------------------------------------------------------
		// layout
		GridBagHelper gbh = new GridBagHelper(this);
		gbh.addRow(new Object[]
		{
				d_combo,							mainPanel,						1.0,					0	// Combo box and main panel
		});
		// The enthalpy row is laid out only for injection sources.
		if (d_type == INJECTION)
			gbh.addRow(new Object[]
			{
					null,								enthLbl,						d_enthField,			GridBagHelper.Anchor.RIGHT		// Enthalpy value for injected fluid
			});


		//-------------------------------------------------------------------
		// logic
		d_tableDlg = new SSHistoryDlg(Application.getApp().getActiveFrame());

		// init
		privInit(args);

		// listeners
		d_tableButton.addActionListener(e -> { if (d_tableDlg.doModal() == 1) setModified(true); });

		// finish
		setModified(false);
	}

	//-----------------------------------------------------------------------
	// Get field unit type
	private IUnitSrc getUnitType(boolean flux)
	{
		// Every non-HEAT type, INJECTION included, uses mass units.
		switch (d_type)
		{
			case HEAT:	return flux ? UnitSystem.source(UnitType.HEAT_FLUX) : UnitSystem.source(UnitType.HEAT_FLOW_RATE);
			default:	return flux ? UnitSystem.source(UnitType.MASS_FLUX) : UnitSystem.source(UnitType.MASS_FLOW_RATE);
		}
	}

	//-----------------------------------------------------------------------
	private Unit getDisplayUnit(boolean flux)
	{
		switch (d_type)
		{
			case HEAT:	return flux ? UnitSystem.unit(UnitType.HEAT_FLUX) : UnitSystem.unit(UnitType.HEAT_FLOW_RATE);
			default:	return flux ? UnitSystem.unit(UnitType.MASS_FLUX) : UnitSystem.unit(UnitType.MASS_FLOW_RATE);
		}
	}
	
	//-----------------------------------------------------------------------
	private Unit getStorageUnit(boolean flux)
	{
		// Storage units are the fixed units used in Attributes, while getDisplayUnit follows the
		// current unit system; table cells hold display-unit numbers and are converted between the
		// two.
		switch (d_type)
		{
			case HEAT:	return flux ? Units.HEAT_FLUX : Units.HEAT_FLOW_RATE;
			default:	return flux ? Units.MASS_FLUX : Units.MASS_FLOW_RATE;
		}
	}
	
	//-----------------------------------------------------------------------
	// Helper
	private ValueField<UnitDouble> getConstField(boolean flux)
	{
		return flux ? d_constFluxField : d_constFlowField;
	}

	//-----------------------------------------------------------------------
	private boolean isConstant()
	{
		if ((d_combo.getSelectedIndex() == 0) || (d_combo.getSelectedIndex() == 2))
			return true;
		return false;
	}

	//-----------------------------------------------------------------------
	private void setConstant(boolean enable, boolean flux)
	{
		// Setting the index fires the item listeners, so the visible card and the enthalpy row
		// follow the new mode.
		if (enable)
		{
			if (flux)
				d_combo.setSelectedIndex(2);
			else
				d_combo.setSelectedIndex(0);
		}
		else
		{
			if (flux)
				d_combo.setSelectedIndex(3);
			else
				d_combo.setSelectedIndex(1);
		}
	}

	//-----------------------------------------------------------------------
	private boolean isFlux()
	{
		if ((d_combo.getSelectedIndex() == 2) || (d_combo.getSelectedIndex() == 3))
			return true;
		return false;
	}

	//-----------------------------------------------------------------------
	public void commitData(Attributes args)
	{
		boolean flux = isFlux();
		// The flux flag is written in every mode so privInit can pick the matching field and units
		// on reload.
		args.add("TOUGH_IsFlux", flux);

		if (isConstant())
		{
			// LTAB 0 marks a constant; privInit treats any LTAB below 2 as constant.
			args.add("TOUGH_LTAB", 0);
			args.add("TOUGH_ITAB", 0);
			try
			{
				// Stored in the storage unit; if reading or casting the field value throws, 0 is
				// stored instead.
				args.add("TOUGH_GX", (UnitDouble) getConstField(flux).getValue(), getStorageUnit(flux));
			}
			catch (Exception e)
			{
				args.add("TOUGH_GX", 0);
			}

			if (d_type == INJECTION)
			{
				try
				{
					args.add("TOUGH_EX", (UnitDouble) d_enthField.getValue(), Units.ENTHALPY);
				}
				catch (Exception e)
				{
					args.add("TOUGH_EX", 0);
				}
			}
		}
		else if (d_tableDlg != null)
		{
			Unit utime = UnitSystem.unit(UnitType.SHORT_TIME);
			Unit urate = getStorageUnit(flux);
			Unit uratedisp = getDisplayUnit(flux);
			Unit uenth = UnitSystem.unit(UnitType.ENTHALPY);

			// build preferred table (i.e. sorted) order
			guiTable table = d_tableDlg.getTable();
			TableModel model = table.getModel();
			
			// LTAB is the row count; ITAB equals it only for injection, and a zero ITAB tells
			// privInit to fill every enthalpy cell from TOUGH_EX.
			int nenthRows = model.getRowCount();
			args.add("TOUGH_LTAB", nenthRows);
			args.add("TOUGH_ITAB", (d_type == INJECTION) ? nenthRows : 0);

			// Sorting by the time column and mapping each view row back to its model row writes
			// rows in sorted order, so key index i follows that order, not the order of entry.
			table.setSortColumn(0);
			table.setSortOrder(1);
			int nPoints = model.getRowCount();
			for (int i = 0; i < nPoints; i++)
			{
				int idx = table.convertRowIndexToModel(i);
				// Display-unit cells are converted to storage units as they are added; row 0 gives
				// keys TOUGH_F10, TOUGH_F20 and, for injection, TOUGH_F30.
				UnitDouble utime_v = Units.ud(guiTableUtil.getDouble(model, idx, 0), utime);
				args.add("TOUGH_F1" + i, utime_v, Units.TIME);
				
				UnitDouble urate_v = Units.ud(guiTableUtil.getDouble(model, idx, 1), uratedisp);
				args.add("TOUGH_F2" + i, urate_v, urate);

				if (d_type == INJECTION)
				{
					UnitDouble uenth_v = Units.ud(guiTableUtil.getDouble(model, idx, 2), uenth);
					args.add("TOUGH_F3" + i, uenth_v, Units.ENTHALPY);
				}
			}
		}
	}

	//-----------------------------------------------------------------------
	private void privInit(Attributes args)
	{
		Boolean flux = false;
		// Flux only when TOUGH_IsFlux is present and true; a missing key means flow.
		if (args != null && args.isDefined("TOUGH_IsFlux") && args.getBool("TOUGH_IsFlux"))
			flux = true;

		// For example, LTAB 0 or 1 loads as a constant, while LTAB 5 loads five table rows.
		if ((args == null) || (!args.isDefined("TOUGH_LTAB")) ||  (args.getInt("TOUGH_LTAB") < 2))
		{
			// constant
			setConstant(true, flux);

			if (args != null)
			{
				// Only the field for the stored mode is filled; the other keeps its prior value.
				UnitDouble ud = args.getUD("TOUGH_GX", getStorageUnit(flux));
				
				getConstField(flux).setValue(ud);
				if (d_type == INJECTION)
					d_enthField.setValue(args.getUD("TOUGH_EX", Units.ENTHALPY));
			}
		}
		else
		{
			// table
			setConstant(false, flux);
			TableModel model = d_tableDlg.getTable().getModel();
			int ntotal = args.getInt("TOUGH_LTAB").intValue();
			// ITAB 0 means no per-row enthalpy was stored, so one value fills every row: TOUGH_EX
			// if present, otherwise 0.1 in storage enthalpy units.
			boolean allButtonFunction = ((args.getInt("TOUGH_ITAB").intValue() == 0) ? true : false);
			UnitDouble allButtonEnthalpy = Units.ud(0.1, Units.ENTHALPY);
			if (allButtonFunction && args.isDefined("TOUGH_EX"))
				allButtonEnthalpy = args.getUD("TOUGH_EX", Units.ENTHALPY);

			Unit utime = UnitSystem.unit(UnitType.SHORT_TIME);
			Unit urate = getStorageUnit(flux);
			Unit uratedisp = getDisplayUnit(flux);
			Unit uenth = UnitSystem.unit(UnitType.ENTHALPY);
			for (int i = 0; i < ntotal; i++)
			{
				UnitDouble utime_v = args.getUD("TOUGH_F1" + i, Units.TIME);
				// Stored values are converted to display units before going into the cells, the
				// reverse of commitData.
				model.setValueAt(utime_v.get(utime), i, 0);
				
				UnitDouble urate_v = args.getUD("TOUGH_F2" + i, urate);
				model.setValueAt(urate_v.get(uratedisp), i, 1);
				
				if (d_type == INJECTION)
				{
					if (allButtonFunction)
						model.setValueAt(allButtonEnthalpy.get(uenth), i, 2);
					else
					{
						UnitDouble uenth_v = args.getUD("TOUGH_F3" + i, Units.ENTHALPY);
						model.setValueAt(uenth_v.get(uenth), i, 2);
					}
				}
			}
		}

		// Reset after loading so the freshly loaded table counts as unedited.
		d_tableChanged = false;
	}

	//-----------------------------------------------------------------------
	public void init(Attributes args)
	{
		privInit(args);
	}

	//-----------------------------------------------------------------------
	@Override
	public boolean validateData(boolean errTrap, boolean strict)
	{
		if (!super.validateData(errTrap, strict))
			return false;

		if (isConstant())
		{
			// Only mass and injection rates are checked; heat rates may be negative, and zero
			// passes for all types.
			if (d_type == MASS || d_type == INJECTION)
			{
				if (((UnitDouble) getConstField(isFlux()).getValue()).getRawValue() < 0.0)
				{
					JOptionPane.showMessageDialog(this, "Mass and injection rates must be positive.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				else
					return true;
			}
			return true;
		}

		if (d_tableDlg == null)
		{
			JOptionPane.showMessageDialog(this, "Please click 'Edit...' to enter the values.", "No Data Entered", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// Table modes defer to the dialog, which may also switch the panel back to a constant.
		return d_tableDlg.validateData(errTrap, strict);
	}

	//-----------------------------------------------------------------------
	protected Dimension getTextFieldSize()
	{
		// Lets subclasses size their added controls to match the rate field.
		return d_constFlowField.getPreferredSize();
	}
	
	//-----------------------------------------------------------------------------
	class SSHistoryDlg extends guiDialog
	{
		/**
		 * The dialog is an inner class so it can read the panel's d_type, combo mode and shared
		 * header list.
		 */
		private guiTable d_table;
		private guiTableEditor d_editor;

		//-------------------------------------------------------------------------
		public SSHistoryDlg(JFrame caller)
		{
			super(caller, "", 9);

			setResizable(true);

			getDialogPane().setLayout(new GridBagLayout());

			// Headers start blank and get their unit-bearing text from updateHeaders at the end of
			// the constructor; injection adds a third Double column for enthalpy.
			List<String> headers = new ArrayList<String>();
			List<Class<?>> types = new ArrayList<Class<?>>();

			headers.add("");
			types.add(Double.class);

			headers.add("");
			types.add(Double.class);

			String headerStr;
			switch (d_type)
			{
				case HEAT: 			headerStr = Intl.intl("Heat Rates");	break;
				case INJECTION:		headerStr = Intl.intl("Injection Rates");
									headers.add("");
									types.add(Double.class);							break;
				default:			headerStr = Intl.intl("Production Rates");	break;
			}
			
			setTitle(headerStr);

			// Shares the column list with the outer panel so doModal can restore data with the
			// same identifiers.
			d_tableHeaders = headers;
			Class[] ts = theUtil.toArray(types, Class.class);
			d_table = guiTableUtil.fixedColumnTable(
				theUtil.toArray(d_tableHeaders, String.class), ts,
				0, Integer.MAX_VALUE, 31);

			d_editor = new guiTableEditor(d_table, 18);
			d_editor.setPreferredSize(new Dimension(425, 250));

			GridBagUtil.add(getDialogPane(), d_editor, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1.0, 1.0, 18);

			updateHeaders();
		}

		//-------------------------------------------------------------------------
		public void updateHeaders()
		{
			// Headers carry the current unit names, e.g. "Time (%s)" formatted with the short-time
			// unit; doModal calls this again so unit-system changes appear.
			Unit ufresh = UnitSystem.unit(UnitType.SHORT_TIME);
			Unit uhisdisp = getDisplayUnit(isFlux());
			Unit uenth = UnitSystem.unit(UnitType.ENTHALPY);

			List<String> headers = new ArrayList<String>();
			String heatStr;

			headers.add(String.format(Intl.intl("Time (%s)"), ufresh));
			heatStr = (d_type == HEAT) ? "Heat In (%s)" : "Rate (%s)";
			headers.add(String.format(Intl.intl(heatStr), uhisdisp));
			if (d_type == INJECTION)
				headers.add(String.format(Intl.intl("Enthalpy (%s)"), uenth));

			d_tableHeaders = headers;

			TableColumnModel columnModel = d_table.getColumnModel();
			// The list size matches the column count set in the constructor, since both depend
			// only on d_type.
			for (int i = 0; i < headers.size(); i++)
			{
				TableColumn column = columnModel.getColumn(i);
				column.setHeaderValue(headers.get(i));
			}
		}

		//-------------------------------------------------------------------------
		@Override
		public boolean validateData(boolean errTrap, boolean strict)
		{
			if (!super.validateData(errTrap, strict))
				return false;

			TableModel model = d_table.getModel();
			// Any empty cell fails the whole table.
			if (guiTableUtil.containsNull(model))
			{
				JOptionPane.showMessageDialog(this, "Blank history lines not allowed. Please enter a rate and enthalpy for each timestep.", "Invalid Entry", JOptionPane.WARNING_MESSAGE);
				return false;
			}

			int N = model.getRowCount();
			// With 0 or 1 rows the user may accept a fallback to constant: one row's rate (and
			// enthalpy) is copied into the constant fields, zero rows give 0, and validation then
			// succeeds.
			if (N < 2)
			{
				int ret = JOptionPane.showConfirmDialog(this, "You've entered fewer than 2 timesteps. This will be reverted to a constant value.\nIs this ok?", "Invalid Entry", JOptionPane.YES_NO_OPTION);
				if (ret != JOptionPane.YES_OPTION)
					return false;

				// revert table to constant
				setConstant(true, isFlux());

				double rate = 0.0;
				double enth = 0.0;

				if (model.getRowCount() == 1)
				{
					rate = guiTableUtil.getDouble(model, 0, 1);

					if (d_type == INJECTION)
						enth = guiTableUtil.getDouble(model, 0, 2);
				}

				// The copied numbers are in display units, so they are wrapped in display units
				// before going into the field.
				getConstField(isFlux()).setValue(new UnitDouble(rate, getDisplayUnit(isFlux())));

				if (d_type == INJECTION)
				{
					d_enthField.setValue(new UnitDouble(enth, UnitSystem.unit(UnitType.ENTHALPY)));
				}
			}
			else if (d_type == MASS || d_type == INJECTION)
			{
				for (int i = 0; i < N; i++)
				{
					// Only the rate column is checked; negative times or enthalpies pass.
					if (guiTableUtil.getDouble(model, i, 1) < 0.0)
					{
						JOptionPane.showMessageDialog(this, "Mass and injection rates must be positive.", "Invalid Entry", JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}

			}

			return true;
		}

		//-------------------------------------------------------------------------
		@Override
		public int doModal()
		{
			updateHeaders(); // refresh if needed
			d_table.setSortOrder(1);

			// clone the data
			guiDefaultTableModel model = (guiDefaultTableModel) d_table.getModel();
			// Each row vector is cloned before editing so a cancel can put the data back without
			// edits leaking into the snapshot.
			Vector dataVector = model.getDataVector();
			Vector newVector = new Vector(dataVector.size());
			for (int c = 0; c < dataVector.size(); c++)
				newVector.add(((Vector) dataVector.elementAt(c)).clone());

			// run modal dialog
			int ret = super.doModal();

			// 1 is the accepting result, the same value the panel's Edit button listener tests to
			// mark the panel modified.
			if (ret == 1)
			{
				// record changes
				d_tableChanged = true;
			}
			else
			{
					// restore table data
					model.setDataVector(newVector, new Vector(d_tableHeaders));
			}

			return ret;
		}

		//-------------------------------------------------------------------------
		public guiTable getTable()
		{
			return d_table;
		}

	}}
