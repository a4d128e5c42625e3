/*
 * Holds a Swing panel that edits one layer's properties: name, color, material, top and base
 * elevations, and the vertical cell spacing (dz). Dz can be entered in two modes, chosen by radio
 * buttons that switch a card panel: a regular division (cell count plus factor) or a custom table
 * of fraction and cell-count rows. setDz splits an existing dz array into one of these modes and
 * remembers it. getDz rebuilds the array from whichever mode is selected. validateData checks the
 * table and the elevations, and compares elevations with other layers only after setLayerData has
 * supplied a model manager and layer index.
 */
package obvalio.gui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import obvalio.mesh.MeshUtil;
import obvalio.model.ModelMgr;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.EditValue;
import obvalio.value.Value;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.colorscheme.ColorButton;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.gui.table.guiTable;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;
import thunderheadeng.util.theUtil;

public class LayerPropsPanel extends guiPanel
{
	private guiTextField	d_fldName;
	private ColorButton		d_btColor;
	private MaterialPnl		d_matPnl;
	private EditValue	d_valBase;
	private EditValue	d_valTop;
	private guiRadioButton d_rbRegular;
	private guiRadioButton d_rbCustom;
	private guiLabel	d_labTop;
	private guiIntField d_fldCells;
	private guiDoubleField d_fldFactor;
	private guiTable	d_customTable;
	/**
	 * Holds the dz array last passed to setDz; validateData compares it with the current getDz
	 * result. It stays null until setDz is called, and then no change warning is shown.
	 */
	private double[]	d_oldDZ;
	private boolean		d_gridExists = false;
	private ModelMgr	d_modMgr;
	/**
	 * Stays -1 until setLayerData is called; index 0 is treated specially in validateData, where
	 * the model top stands in for its top.
	 */
	private int			d_layerIndex;

	public LayerPropsPanel(MaterialPnl matPanel)
	{
		guiLabel labName = new guiLabel("Name:");
		guiLabel labColor = new guiLabel("Color:");
		d_labTop = new guiLabel("Top:");
		guiLabel labBase = new guiLabel("Base:");
		guiLabel labDZ = new guiLabel("Dz:");

		d_matPnl = matPanel;

		d_fldName = new guiTextField("Name:");
		d_btColor = new ColorButton();
		d_btColor.addObserver(getComm());

		int len = 11;
		d_valTop = new EditValue(Intl.intl("<i>z</i>"), len, UnitSystem.source(UnitType.LENGTH), Units.LENGTH);
		d_valBase = new EditValue(Intl.intl("<i>z</i>"), len, UnitSystem.source(UnitType.LENGTH), Units.LENGTH);

		d_rbRegular = new guiRadioButton("Regular");
		d_rbCustom = new guiRadioButton("Custom");
		new guiButtonGroup(new AbstractButton[]{d_rbRegular, d_rbCustom});

		final CardLayout cardLayout = new CardLayout();
		final guiPanel cardPanel = new guiPanel(cardLayout);

		guiLabel labCells = new guiLabel("Cells:");
		guiLabel labFactor = new guiLabel("Factor:");
		d_fldCells = new guiIntField();
		d_fldFactor = new guiDoubleField();
		{
			guiPanel pnl = new guiPanel(new GridBagLayout());
			{
				GridBagUtil.add(pnl, labCells, 0, 0, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(pnl, d_fldCells, 1, 0, 1, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(pnl, labFactor, 0, 1, 1, 1, 0, 0, 0, 12, 0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.add(pnl, d_fldFactor, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, GridBagConstraints.WEST);
				GridBagUtil.addGlue(pnl);
			}
			// The card key is the radio button's text, so the listener below can show a card with
			// rb.getText(); the key and the button label must stay identical.
			cardPanel.add(pnl, d_rbRegular.getText());
		}

		{
			d_customTable = guiTableUtil.fixedColumnTable(new String[]{"Fraction", "Cells"}, new Class[]{Double.class, Integer.class});
			guiTableEditor tableEditor = new guiTableEditor(d_customTable, 10);
			tableEditor.setPreferredSize(new Dimension(300, 100));

			guiPanel pnl = new guiPanel(new GridBagLayout());
			{
				GridBagUtil.add(pnl, tableEditor, 0, 0, 1, 1, 0, 0, 0, 0);
			}
			cardPanel.add(pnl, d_rbCustom.getText());
		}

		// Reacts to both selection and deselection events without checking the state, so the card
		// left showing is the one whose event is delivered last.
		ItemListener il = new ItemListener()
		{
			public void itemStateChanged(ItemEvent ie)
			{
				guiRadioButton rb = (guiRadioButton)ie.getSource();
				cardLayout.show(cardPanel, rb.getText());
			}
		};
		d_rbRegular.addItemListener(il);
		d_rbCustom.addItemListener(il);

		int row = 0;
		setLayout(new GridBagLayout());
		{
			GridBagUtil.add(this, labName, 0, row, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_fldName, 1, row++, 3, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);

			GridBagUtil.add(this, labColor, 0, row, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_btColor, 1, row++, 1, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);

			d_matPnl.add(this, 0, row++, 0, 0, 6, 0, 12);

			GridBagUtil.add(this, d_labTop, 0, row, 1, 1, 0, 0, 6, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_valTop, 1, row++, 3, 1, 0, 0, 6, 0, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, labBase, 0, row, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_valBase, 1, row++, 3, 1, 0, 0, 12, 0, 0, 0, 0, GridBagConstraints.WEST);

			GridBagUtil.add(this, labDZ, 0, row, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_rbRegular, 1, row, 1, 1, 0, 0, 12, 12, 0, 0, 0, GridBagConstraints.WEST);
			GridBagUtil.add(this, d_rbCustom, 2, row++, 1, 1, 0, 0, 12, 0, 0, 0, 0, GridBagConstraints.WEST);

			GridBagUtil.add(this, cardPanel, 0, row++, 4, 1, 0, 18, 12, 0, 0, 0, 0, GridBagConstraints.WEST);
		}

		// With no model manager, validateData returns after the table and dz checks and skips
		// every elevation test.
		d_modMgr = null;
		d_layerIndex = -1;
	}
	
	@Override
	public boolean validateData(boolean offerToFix, boolean doFix)
	{
		// The superclass checks run first, so a field-level failure stops validation before any
		// dialog here.
		if (!super.validateData(offerToFix, doFix))
			return false;

		// check custom table data
		if (d_rbCustom.isSelected())
		{
			TableModel tm = d_customTable.getModel();
			double totFrac = 0;
			// Each row needs both a fraction and a cell count, because getCustomDz casts them
			// without null checks. The fractions must sum to 1 within 1e-6: 0.3 + 0.7 passes,
			// while 0.3 + 0.6 fails.
			for (int row = 0; row < tm.getRowCount(); row++)
			{
				Object val = tm.getValueAt(row, 0);
				if (val == null || tm.getValueAt(row, 1) == null)
				{
					guiDialog.showInvalidEntryMessage(this,
							"All data cells must have values.");
					return false;
				}
				totFrac += ((Double)val).doubleValue();
			}
			final double eps = 1e-6;
			if (Math.abs(totFrac - 1) >= eps)
			{
				guiDialog.showInvalidEntryMessage(this,
						"Sum of fractions must be equal to 1.0.");
				return false;
			}
		}

		// warn if model / grid will go out of sync with changes to dz
		if (isModified() && d_oldDZ != null && d_gridExists)
		{
			double[] dz = getDz();
			if (!compareDZ(d_oldDZ, dz))
			{
				String str = "Warning: the grid is now out of sync with the " +
					"model due to changes to DZ.";
				JOptionPane.showMessageDialog(this, str, "Grid Out of Sync",
						JOptionPane.WARNING_MESSAGE);
			}
		}

		if (d_modMgr == null)
			return true;

		// build list of all existing layer divisions (excluding this layer's base)
		List<Value> tops = new ArrayList<Value>();
		// Collects every other layer's base, plus the model top unless this is layer 0, so this
		// layer's base or top cannot coincide with an existing division.
		for (int ii = 0; ii < d_modMgr.getNumLayers(); ii++)
			if (ii != d_layerIndex)
				tops.add(d_modMgr.getLayer(ii).getBase());
		if (d_layerIndex != 0)
			tops.add(d_modMgr.getTop());

		Value base = getBase();
		// A disabled top editor means the layer has no editable top, and the top-related checks
		// below are skipped.
		Value top = d_valTop.isEnabled() ? getTop() : null;

		// By this message, a compare result of 1 for (top, base) means the base lies above the
		// top.
		if (top != null && d_modMgr.compare(top, base) == 1)
		{
			guiDialog.showInvalidEntryMessage(this, "Base cannot be above top.");
			return false;
		}

		for (Value lt: tops)
		{
			if (base.equals(lt))
			{
				guiDialog.showInvalidEntryMessage(this,
						"Invalid base.  Another division exists at " +
						"that location.");
				return false;
			}
			else if (top != null && top.equals(lt))
			{
				guiDialog.showInvalidEntryMessage(this,
						"Invalid top.  Another division exists at " +
						"that location.");
				return false;
			}
		}

		// With no editable top, a base that compare places above the model top asks the user to
		// confirm moving the layer above it. Any answer but Yes fails validation, since OK_OPTION
		// equals YES_OPTION.
		if (top == null && d_modMgr.compare(d_modMgr.getTop(), base) == 1 ||
			top != null && d_modMgr.compare(top, base) == 1)
		{
			String str = "Move layer above model top?  The resulting layer will be\n" +
						"bounded above by BASE and below by the current model top.";
			if (JOptionPane.showConfirmDialog(this, str) != JOptionPane.OK_OPTION)
				return false;
		}

		// The first layer's top must not fall below the base of layer 1 by the same compare test.
		if (d_layerIndex == 0 && 1 < d_modMgr.getNumLayers())
		{
			Value b1 = d_modMgr.getLayer(1).getBase();
			if (d_modMgr.compare(top, b1) == 1)
			{
				guiDialog.showInvalidEntryMessage(this,
						"Invalid Top.  Top must be higher than the base\n"+
						"of all subsequent layers.");
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Arrays of different length are unequal; otherwise each pair of elements is tested with
	 * theUtil.eq at tolerance 1e-8.
	 */
	private static boolean compareDZ(double[] a, double[] b)
	{
		if (a.length != b.length)
			return false;

		for (int ii = 0; ii < a.length; ii++)
			if (!theUtil.eq(a[ii], b[ii], 1e-8))
				return false;

		return true;
	}

	@Override
	public void setName(String nm)
	{
		d_fldName.setText(nm);
	}

	@Override
	public String getName()
	{
		return d_fldName.getValue();
	}

	public void setColor(Color c)
	{
		d_btColor.setColor(c);
	}

	public Color getColor()
	{
		return d_btColor.getColor();
	}

	public void setBase(Value base)
	{
		d_valBase.setValue(base);
	}

	public Value getBase()
	{
		return d_valBase.getValue();
	}

	public void setGridExists(boolean flag)
	{
		d_gridExists = flag;
	}

	public MaterialPnl getMatPanel()
	{
		return d_matPnl;
	}

	/**
	 * Disabling the top editor also makes validateData treat the top as absent.
	 */
	public void setTop(boolean enabled)
	{
		d_valTop.setEnabled(enabled);
		d_labTop.setEnabled(enabled);
	}

	public void setTop(Value top)
	{
		d_valTop.setValue(top);
	}

	public Value getTop()
	{
		return d_valTop.getValue();
	}

	/**
	 * Removes the top editor from the layout only; validate() lays out the panel again. getTop
	 * still reads the detached field.
	 */
	public void removeTopEditorComponents()
	{
		remove(d_labTop);
		remove(d_valTop);
		validate();
	}

	public void setLayerData(ModelMgr mm, int layerIndex)
	{
		d_modMgr = mm;
		d_layerIndex = layerIndex;
	}

	/**
	 * A regular array fills the cells and factor fields and seeds the table with one row (fraction
	 * 1.0, all cells), so switching to Custom shows an equivalent division. A non-regular array
	 * sets the factor to 1.0 and builds one table row per run of equal values.
	 */
	public void setDz(double[] dz)
	{
		List<Integer> numCells = new ArrayList<Integer>();
		List<Double> fractions = new ArrayList<Double>();
		if (MeshUtil.isRegular(dz))
		{
			d_rbRegular.setSelected(true);
			d_fldCells.setValue(dz.length);
			d_fldFactor.setValue(MeshUtil.getFactor(dz));

			numCells.add(dz.length);
			fractions.add(Double.valueOf(1.0));
			initTable(numCells, fractions);
		}
		else
		{
			d_rbCustom.setSelected(true);
			d_fldCells.setValue(dz.length);
			d_fldFactor.setValue(1.0);

			reconstituteTable(dz, numCells, fractions);
			initTable(numCells, fractions);
		}
		d_oldDZ = dz;
	}

	/**
	 * Divides a total of 1.0, so the result is relative, like custom dz whose fractions sum to 1.
	 */
	private double[] getRegularDz()
	{
		return MeshUtil.divide(1.0, ((Integer)d_fldCells.getValue()).intValue(),
				((Double)d_fldFactor.getValue()).doubleValue());
	}

	/**
	 * Empties the table by selecting and removing all rows, then writes the fraction to column 0
	 * and the count to column 1 for each index. The size check is active only when assertions are
	 * enabled.
	 */
	private void initTable(List<Integer> cells, List<Double> fractions)
	{
		// clear table
		d_customTable.selectAll();
		d_customTable.removeSelectedRows();

		// add rows
		assert(cells.size() == fractions.size());
		for (int ii = 0; ii < cells.size(); ii++)
		{
			d_customTable.getModel().setValueAt(fractions.get(ii), ii, 0);
			d_customTable.getModel().setValueAt(cells.get(ii), ii, 1);
		}
	}

	/**
	 * Groups consecutive, exactly equal values into runs, each giving a cell count and a fraction
	 * equal to count times value. For {0.1, 0.1, 0.2, 0.2, 0.4} it yields (2, 0.2), (2, 0.4), (1,
	 * 0.4). An empty array adds no rows, and values that differ only slightly start a new run.
	 */
	private void reconstituteTable(double[] dz, List<Integer> cells,
			List<Double> fractions)
	{
		if (dz.length < 1)
			return;

		double oldVal = dz[0];
		int num = 0;
		for (double val: dz)
		{
			if (val != oldVal)
			{
				cells.add(num);
				fractions.add(num * oldVal);
				num = 1;
			}
			else
			{
				num++;
			}

			oldVal = val;
		}

		// add last one
		cells.add(num);
		fractions.add(num * oldVal);
	}

	/**
	 * Expands each row into numCells copies of fraction / numCells, so the row (0.4, 2) becomes
	 * 0.2, 0.2. A row with 0 cells adds nothing.
	 */
	private double[] getCustomDz()
	{
		int numRows = d_customTable.getModel().getRowCount();
		int[] numCells = new int[numRows];
		double[] fractions = new double[numRows];
		for (int ii = 0; ii < numRows; ii++)
		{
			Object[] data = d_customTable.getRowData(ii);
			fractions[ii] = ((Double)data[0]).doubleValue();
			numCells[ii] = ((Integer)data[1]).intValue();
		}

		// build dz array
		int numElements = 0;
		for (int dzc : numCells)
			numElements += dzc;
		double[] dz = new double[numElements];
		int index = 0;
		for (int ii = 0; ii < numRows; ii++)
		{
			double dzv = fractions[ii] / numCells[ii];
			for (int jj = 0; jj < numCells[ii]; jj++)
				dz[index++] = dzv;
		}

		return dz;
	}

	/**
	 * The regular fields are read only when Regular is selected, so stale values in the hidden
	 * card are ignored.
	 */
	public double[] getDz()
	{
		if (d_rbRegular.isSelected())
			return getRegularDz();
		else
			return getCustomDz();
	}

}
