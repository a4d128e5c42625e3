/*
 * A modal dialog that collects which Petrel data to import and a small set of default values.
 * Checkbox states are packed by getReadOptions into a boolean array indexed by PetrelReader
 * constants. The default values are exported by getDefaults as a map keyed by PetrelReader.State.
 * The Defaults button opens a nested dialog seeded with the current defaults, and those defaults
 * are replaced only when that dialog is confirmed. The PORO..DZ constants are the shared indexes
 * into every seven-slot array: defaults, enabled flags, labels and editors.
 */
package obvalio.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;

import obvalio.io.petrel.PetrelReader;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.util.DoubleVR;

public class LoadPetrelDlg extends guiDialog
{
	/**
	 * Indexes 0 to 6 into the seven-slot arrays below, so any new constant needs each of those
	 * arrays grown to match.
	 */
	public static final int PORO  = 0;
	public static final int PERMX = 1;
	public static final int PERMY = 2;
	public static final int PERMZ = 3;

	public static final int DX    = 4;
	public static final int DY    = 5;
	public static final int DZ    = 6;

	private final guiCheckBox d_meshOpt;
	private final guiCheckBox d_invertOpt;

	private final guiCheckBox d_porosityOpt;
	private final guiCheckBox d_permeabilityOpt;

	private final guiCheckBox d_mirrorX;
	private final guiCheckBox d_mirrorY;

	/**
	 * Holds seven values at the PORO..DZ indexes; confirming the defaults dialog replaces the
	 * whole array rather than editing it in place.
	 */
	private double[] d_defaultValues;

	public LoadPetrelDlg(JFrame frame)
	{
		super(frame, "Load Petrel Data", 9);
		final Container cp = getDialogPane();
		cp.setLayout(new GridBagLayout());

		GridBagHelper gbh = new GridBagHelper(cp);
		guiLabel label = new guiLabel("Select the options to be imported:");
		gbh.addRow(new Object[] {
			label
		});

		d_porosityOpt = new guiCheckBox("Porosity");
		d_permeabilityOpt = new guiCheckBox("Permeability");

		d_meshOpt = new guiCheckBox("Grid");
		d_invertOpt = new guiCheckBox("Invert Grid");
		d_mirrorX = new guiCheckBox("Mirror X");
		d_mirrorY = new guiCheckBox("Mirror Y");

		// Permeability starts disabled, so the user cannot toggle it from this dialog.
		d_permeabilityOpt.setEnabled(false);
		d_meshOpt.setEnabled(true);

		// The grid checkbox is linked to the invert and mirror boxes, which are laid out indented
		// beneath it as its sub-options.
		LinkStatus.link(d_meshOpt,
				new Component[] { d_invertOpt, d_mirrorX, d_mirrorY });
		gbh.addRow(new Object[] { d_meshOpt });
		gbh.addIdentRow(new Object[] { d_mirrorX });
		gbh.addIdentRow(new Object[] { d_mirrorY });
		gbh.addIdentRow(new Object[] { d_invertOpt });

		gbh.addRow(new Object[] { d_porosityOpt });
		gbh.addRow(new Object[] { d_permeabilityOpt });

		JButton b = new JButton("Defaults");
		d_defaultValues = getStaticDefaults();
		
		b.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The nested dialog is built fresh on each click from the current values; if
				// doModal returns anything other than 1, the previous defaults stay in place.
				final SetPetrelImportDefaults defDlg = new SetPetrelImportDefaults(frame, d_defaultValues, getAllowedOptions());
				if (defDlg.doModal() == 1)
					d_defaultValues = defDlg.getDefaults();
			}
		});

		gbh.addRow(new Object[] { b });
		gbh.finalizeRows();
		
	}

	/**
	 * The array has six slots, so the PetrelReader option indexes used here must all lie in 0..5.
	 */
	public boolean[] getReadOptions()
	{
		boolean[] options = new boolean[6];

		options[PetrelReader.POROSITY] = readPorosity();

		options[PetrelReader.PERMEABILITY] = readPermeability();

		options[PetrelReader.MESH] = readMesh();

		options[PetrelReader.MESH_INVERSION] = readMeshInv();
		options[PetrelReader.MIRROR_X] = readMirrorX();
		options[PetrelReader.MIRROR_Y] = readMirrorY();

		return options;
	}

	public boolean readPorosity() { return d_porosityOpt.isSelected(); }
	public boolean readPermeability() { return d_permeabilityOpt.isSelected(); }

	public boolean readMesh() { return d_meshOpt.isSelected(); }
	public boolean readMeshInv() { return d_invertOpt.isSelected(); }

	public boolean readMirrorX() { return d_mirrorX.isSelected(); }
	public boolean readMirrorY() { return d_mirrorY.isSelected(); }

	public double getDefaultValue(int index)
	{ return d_defaultValues[index]; }

	/**
	 * Only porosity and the DX, DY and DZ cell sizes are exported, so permeability defaults never
	 * reach the map. COORD and ZCORN are put in explicitly with null values, and TOPS is read from
	 * the current model's top.
	 */
	public Map getDefaults()
	{
		HashMap map = new HashMap();

		map.put(PetrelReader.State.PORO, d_defaultValues[PORO]);
		map.put(PetrelReader.State.DX , d_defaultValues[DX]);
		map.put(PetrelReader.State.DY , d_defaultValues[DY]);
		map.put(PetrelReader.State.DZ , d_defaultValues[DZ]);

		map.put(PetrelReader.State.COORD, null);
		map.put(PetrelReader.State.ZCORN, null);
		
		map.put(PetrelReader.State.TOPS, ObvaLio.getApp().getDocument().getModelMgr().getTop().getValue());

		return map;
	}

	private class SetPetrelImportDefaults extends guiDialog
	{
		/**
		 * Editors are indexed by the outer class's PORO..DZ constants, so editor i pairs with
		 * label i and enabled[i].
		 */
		private guiDoubleField d_editors[];

		public SetPetrelImportDefaults(JFrame frame, double[] values, boolean[] enabled)
		{
			super(frame, "Petrel Defaults", 9);
			Container cp = getDialogPane();
			cp.setLayout(new GridBagLayout());

			GridBagHelper gbh = new GridBagHelper(cp);
			guiLabel[] labels = new guiLabel[7];

			labels[PORO] = new guiLabel("Porosity:");

			labels[DX] = new guiLabel("DX:");
			labels[DY] = new guiLabel("DY:");
			labels[DZ] = new guiLabel("DZ:");

			labels[PERMX] = new guiLabel("Permeability X:");
			labels[PERMY] = new guiLabel("Permeability Y:");
			labels[PERMZ] = new guiLabel("Permeability Z:");

			d_editors = new guiDoubleField[7];

			// Each cell size is limited by a range built above zero, porosity by a 0..1 range, and
			// each permeability by a 0..1 range with different bound flags.
			d_editors[DX]     = new guiDoubleField(values[DX], DoubleVR.above(0.0, false));
			d_editors[DY]     = new guiDoubleField(values[DY], DoubleVR.above(0.0, false));
			d_editors[DZ]     = new guiDoubleField(values[DZ], DoubleVR.above(0.0, false));

			d_editors[PORO]   = new guiDoubleField(values[PORO], DoubleVR.between(0.0, 1.0, false, true));

			d_editors[PERMX]  = new guiDoubleField(values[PERMX], DoubleVR.between(0.0, 1.0, true, true));
			d_editors[PERMY]  = new guiDoubleField(values[PERMY], DoubleVR.between(0.0, 1.0, true, true));
			d_editors[PERMZ]  = new guiDoubleField(values[PERMZ], DoubleVR.between(0.0, 1.0, true, true));

			// Rows are added in index order (Porosity, Permeability X, Y, Z, then DX, DY, DZ), not
			// the order the editors were created; enabled must hold at least seven entries.
			for (int i = 0; i < 7; i++)
			{
				gbh.addRow(new Object[] { labels[i], d_editors[i] });
				labels[i].setEnabled(enabled[i]);
				d_editors[i].setEnabled(enabled[i]);
			}

			gbh.finalizeRows();
		}

		public double[] getDefaults()
		{
			// Each editor's value is cast to Double, so every field must hold a Double when this
			// is called.
			double[] defaultValues = new double[7];
			for (int i = 0; i < d_editors.length; i++)
				defaultValues[i] = ((Double) d_editors[i].getValue()).doubleValue();

			return defaultValues;
		}
	}
	
	/**
	 * Porosity 0.1, the three permeabilities 0, and each cell size 0.1.
	 */
	private static double[] getStaticDefaults()
	{
		double[] vals = new double[7];
		
		vals[PORO] = .1;
		vals[PERMX] = 0;
		vals[PERMY] = 0;
		vals[PERMZ] = 0;
		
		vals[DX] = .1;
		vals[DY] = .1;
		vals[DZ] = .1;
		
		return vals;
	}

	/**
	 * Only porosity is editable in the defaults dialog; the other six rows are shown disabled.
	 */
	private static boolean[] getAllowedOptions()
	{
		boolean[] vals = new boolean[7];
		
		vals[PORO] = true;
		vals[PERMX] = false;
		vals[PERMY] = false;
		vals[PERMZ] = false;
		
		vals[DX] = false;
		vals[DY] = false;
		vals[DZ] = false;
		
		return vals;
	}
}
