/*
 * Edits the TOUGH properties of every material in a document, with one matrix panel and one
 * fracture panel per material, and writes the edited values back only when asked. Four lists are
 * kept index-aligned: the document's material attribute sets, the names shown in the list, the
 * matrix panels and the fracture panels. Choosing a name in the list validates the panels, then
 * swaps that material's two panels into the tabbed pane. Apply and a modal result of 1 both copy
 * every panel's values into its attribute set. New and Delete grow or shrink all four lists in
 * step with the document's material list.
 */
package obvalio.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import obvalio.core.Attributes;
import obvalio.eos.EOS9;
import obvalio.eos.IEOS;
import obvalio.model.Material;

import thunderheadeng.gui.AbstractDlgListener;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;

public class EditMaterialDialogTough extends guiDialog
{
	/**
	 * Parent frame, reused as the owner of every panel and of the new-material dialog.
	 */
	private JFrame d_frame;
	private ToughDoc d_petraMod;
	private JTabbedPane d_dataHolder;
	/**
	 * Entry i matches entry i of d_materials, d_names and d_fractureDataPanels; every add and
	 * remove below touches all four lists together.
	 */
	private List<MaterialDataPanelTough> d_materialDataPanels = new ArrayList<MaterialDataPanelTough>();
	/**
	 * Holds FractureDataPanelTough entries when d_minc is set and NoMincPanel entries otherwise,
	 * so casts to FractureDataPanelTough are guarded by d_minc.
	 */
	private List<guiPanel> d_fractureDataPanels = new ArrayList<guiPanel>();
	private MaterialSelectionPanel d_materialSelectionPanel;
	private JList d_nameList;
	private boolean ok = false;
	private List<Attributes> d_materials = new ArrayList<Attributes>();
	/**
	 * Index of the material whose panels are shown; the selection listener compares against it to
	 * tell a real change from a repeated event.
	 */
	private int d_selectedMaterial;
	private DefaultListModel d_names = new DefaultListModel();
	/**
	 * True when the document's TOUGH_MINC global attribute is non-zero, so fracture panels are
	 * built, validated and saved.
	 */
	private boolean d_minc;
	/**
	 * Panels currently in the tabbed pane, kept so switchDataPanel can remove them before adding
	 * the next pair.
	 */
	private Component d_oldMat;
	private Component d_oldFrac;

	public EditMaterialDialogTough(JFrame frame, ToughDoc petraMod)
	{
		this(frame, petraMod, null);
	}

	/**
	 * Opens on the material called name, or on the first material when name is null or not in the
	 * list; at least one material is expected, since get on an empty panel list throws.
	 */
	public EditMaterialDialogTough(JFrame frame, ToughDoc petraMod,
		String name)
	{
		super(frame, "Material Data", 11);
		d_frame = frame;
		d_petraMod = petraMod;
		d_oldMat = null;
		d_oldFrac = null;
		// Any non-zero TOUGH_MINC value counts as enabled; only 0 disables the fracture panels.
		d_minc = !(petraMod.getGlobalAttributes().getInt("TOUGH_MINC").intValue() == 0);
		// Builds the four parallel lists in the document's material order, so list index i refers
		// to the same material everywhere.
		Iterator i = d_petraMod.getMaterials().iterator();
		while (i.hasNext())
		{
			Attributes next = (Attributes)i.next();
			d_materials.add(next);
			d_names.addElement(next.getString("TOUGH_MATNAME"));
			d_materialDataPanels.add(new MaterialDataPanelTough(d_frame, next, d_petraMod.getEOS()));
			if (d_minc)
			{
				d_fractureDataPanels.add(new FractureDataPanelTough(d_frame, next, d_petraMod.getEOS()));
			}
			else
				d_fractureDataPanels.add(new NoMincPanel());
		}
		Container cont = getDialogPane();
		cont.setLayout(new GridBagLayout());
		d_dataHolder = new JTabbedPane(JTabbedPane.TOP);

		if (name != null)
		{
			// indexOf gives -1 for an unknown name, which is then replaced by 0.
			d_selectedMaterial = d_names.indexOf(name);
			if (d_selectedMaterial < 0)
				d_selectedMaterial = 0;
		}
		else
			d_selectedMaterial = 0;

		// Must come after d_selectedMaterial is set, because the panel's constructor creates
		// d_nameList and selects that index; the ensureIndexIsVisible call at the end depends on
		// d_nameList existing.
		d_materialSelectionPanel = new MaterialSelectionPanel();
		d_oldMat = d_materialDataPanels.get(d_selectedMaterial);
		d_oldFrac = d_fractureDataPanels.get(d_selectedMaterial);
		// The initial pair is added with explicit titles; later swaps insert by index and set the
		// titles again.
		d_dataHolder.add("Matrix",d_oldMat);
		d_dataHolder.add("Fracture",d_oldFrac);

		GridBagUtil.add(cont, d_materialSelectionPanel, 0, 0, 1, 1,
				0, 0, 0, 12, 1, 1.0, 1.0);
		GridBagUtil.add(cont, d_dataHolder, 1, 0, 1, 1,
				0, 0, 0, 0, 1, 0.0, 0.0);

		addDlgListener(new ApplyButtonListener());
		
		//See if the list can show the selected item
		d_nameList.ensureIndexIsVisible(d_nameList.getSelectedIndex());
	}
	
	/**
	 * This method returns the first duplicated material name it finds, if any.
	 */
	public String anyDupeNames()
	{
		// Comparison is exact and case-sensitive through HashSet; for example "Rock" and "rock"
		// are not reported here.
		Set names = new HashSet();
		Iterator i = d_materialDataPanels.iterator();
		while (i.hasNext())
		{
			MaterialDataPanelTough next = 
				(MaterialDataPanelTough) i.next();
			String name = next.getName();
			if (names.contains(name))
				return name;
			names.add(name);
		}
		return null;
	}

	/**
	 * Checks run in order and stop at the first failure: base dialog checks, duplicate names, the
	 * optional MINC name warning, then the relative-permeability check for EOS9.
	 */
	public boolean validateData(boolean allowReentry,boolean ensureUnique)
	{
		if (!super.validateData(allowReentry,ensureUnique))
			return false;
		
		String dupeName = anyDupeNames();
		if (dupeName != null)
		{
			showMessageBox("Duplicate material name \"" + dupeName + "\"");
			return false;
		}
		// Only applies when MINC is on and the document reports MP is available; the user may
		// press OK to continue despite the warning, while Cancel rejects the data.
		if (d_minc && d_petraMod.isMPAvailable()
				&& !uniqueInSubstring(getMatNames(), 1,5))
		{
			if (JOptionPane.showConfirmDialog(this,
				"MINC Warning: Material names are not unique in the last four characters.\nThis is only required for TOUGH2-MP, TOUGH2 is unaffected.",
				"Warning",				
				JOptionPane.OK_CANCEL_OPTION) ==
				JOptionPane.CANCEL_OPTION)
				
				return false;
		}
		
		//see if either all materials are waiting for IRP=7 or none are.
		IEOS eos = ((ToughDoc)
				Application.getApp().getDocument()).getEOS();
		if(eos instanceof EOS9)
		{
			// The IRP check only runs for EOS9 when water property 6 is defined.
			if(((EOS9)eos).isDefinedWaterProperty(6))
			{
				// Fails when some but not all panels use IRP 7, or when any panel uses IRP 1, 2 or
				// 5; for example IRP values 7, 7, 3 fail the first test, while 7, 7, 7 pass it.
				if (!noIRP7() && !allIRP7() || !noIRP125())
				{
					JOptionPane.showMessageDialog(this,
					"A material's selected relative permeability is\n"+
					"not compatible with irreducible saturation.",
					"Irreducible Error",
					JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Collects the matrix panel names into a set, so identical names collapse into one entry.
	 */
	private Set getMatNames()
	{
		Set matnames = new HashSet();
		Iterator i = d_materialDataPanels.iterator();
		while (i.hasNext())
		{
			MaterialDataPanelTough next = 
				(MaterialDataPanelTough)i.next();
			matnames.add(next.getName());
		}
		return matnames;
	}
	
	
	/**
	 * Compares a and b case-insensitively from index start up to the end of the shorter string;
	 * last does not affect the result. Example with start 1: "ABCDE" and "XBCDF" give minLen 4,
	 * compare "BCDE" with "BCDF", and return true. For "AB" and "CD", minLen is 1, which is not
	 * above start, so the pair counts as not unique.
	 */
	private static boolean uniqueInSubStr(String a, String b, int start,int last)
	{
		int minLen = Math.min(a.length()-1,b.length()-1);
		if (minLen <= start)
		{
			return false;
		}
		String str1 = a.substring(start,minLen+1);
		String str2 = b.substring(start,minLen+1);
		return !str1.equalsIgnoreCase(str2);
	}
	
	/**
	 * Checks every ordered pair of distinct strings in the set and returns false on the first pair
	 * that uniqueInSubStr does not accept; an empty or single-element set returns true.
	 */
	private static boolean uniqueInSubstring(java.util.Set set, int start,int last)
	{
	 Iterator i = set.iterator();
	 while (i.hasNext())
	 {
		String a = (String)i.next();
		Iterator j = set.iterator();
		while (j.hasNext())
		{
			String b = (String)j.next();
			// Skips comparing a string with itself; a set holds no duplicate entries, so only
			// distinct names are compared.
			if (b.equals(a) ||
			uniqueInSubStr(a,b,start,last-1))
			{
				continue;
			}
			else
			{
				return false;
			}
		}
	 }
	 return true;
	}
	
	/**
	 * True when no matrix panel, and with MINC no fracture panel, uses IRP 7; empty lists give
	 * true.
	 */
	private boolean noIRP7()
	{
		if(d_minc)
		{
			for (int i = 0; i < d_fractureDataPanels.size(); i++)
			{
				int irp = ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACIrp();
				if (irp == 7)
				{
					return false;
				}
			}
		}
		for (int i = 0; i < d_materialDataPanels.size(); i++)
		{
			int irp = d_materialDataPanels.get(i).getIrp();
			if (irp == 7)
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * True when every checked panel uses IRP 7; empty lists also give true, so noIRP7 and allIRP7
	 * can both hold.
	 */
	private boolean allIRP7()
	{
		if(d_minc)
		{
			for (int i = 0; i < d_fractureDataPanels.size(); i++)
			{
				int irp = ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACIrp();
				if (irp != 7)
				{
					return false;
				}
			}
		}
		for (int i = 0; i < d_materialDataPanels.size(); i++)
		{
			int irp = d_materialDataPanels.get(i).getIrp();
			if (irp != 7)
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Returns false as soon as any checked panel uses IRP 1, 2 or 5.
	 */
	private boolean noIRP125()
	{
		if(d_minc)
		{
			for (int i = 0; i < d_fractureDataPanels.size(); i++)
			{
				int irp = ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACIrp();
				if (irp == 1 || irp == 2 || irp == 5)
				{
					return false;
				}
			}
		}
		for (int i = 0; i < d_materialDataPanels.size(); i++)
		{
			int irp = d_materialDataPanels.get(i).getIrp();
			if (irp == 1 || irp == 2 || irp == 5)
			{
				return false;
			}
		}
		return true;
	}

	public int doModal()
	{
		int retval = super.doModal();
		// Only a result of 1 writes the panels back; any other result leaves the attribute sets as
		// they were at the last Apply.
		if(retval == 1)
		{
			for(int i=0;i<d_materials.size();i++)
				saveMaterialData(i);
		}
		return retval;
	}

	/**
	 * Replaces the shown pair of panels with those of newMaterial and records it as the selection;
	 * the caller is expected to pass a valid index.
	 */
	private void switchDataPanel(int newMaterial)
	{
			if(d_oldMat!=null)
				d_dataHolder.remove(d_oldMat);
			if(d_oldFrac!=null)
				d_dataHolder.remove(d_oldFrac);
		
			d_oldMat = d_materialDataPanels.get(newMaterial);
			d_oldFrac = d_fractureDataPanels.get(newMaterial);
			
			// Inserting by index puts the matrix panel first and the fracture panel second;
			// add(Component, int) takes the tab title from the component, so both titles are set
			// again below.
			d_dataHolder.add(d_oldMat, 0);
			d_dataHolder.add(d_oldFrac, 1);
			
			d_dataHolder.setTitleAt(0,"Matrix");
			d_dataHolder.setTitleAt(1,"Fracture");

		d_selectedMaterial = newMaterial;
	}

	/**
	 * Copies panel i's values into attribute set i, matrix values first and then, with MINC,
	 * fracture values.
	 */
	private void saveMaterialData(int i)
	{
		Attributes mat = d_materials.get(i);
		// Name, description and material code are written only when their panel reports a change;
		// the remaining values are written every time.
		if(d_materialDataPanels.get(i).nameIsModified())
			mat.add("TOUGH_MATNAME", d_materialDataPanels.get(i).getName());
		if(d_materialDataPanels.get(i).descrIsModified())
			mat.add("MatDescr", d_materialDataPanels.get(i).getDescription());	
		if(d_materialDataPanels.get(i).materialCodeIsModified())
			mat.add("TOUGH_MATCODE", Double.valueOf(d_materialDataPanels.get(i).getMaterialCode()));
		mat.add("Color", d_materialDataPanels.get(i).getColor());
		
		mat.add("TOUGH_DROK", Double.valueOf(d_materialDataPanels.get(i).getDrok()));
		mat.add("TOUGH_POR", Double.valueOf(d_materialDataPanels.get(i).getPor()));
		mat.add("TOUGH_PERMX", Double.valueOf(d_materialDataPanels.get(i).getPer1()));
		mat.add("TOUGH_PERMY", Double.valueOf(d_materialDataPanels.get(i).getPer2()));
		mat.add("TOUGH_PERMZ", Double.valueOf(d_materialDataPanels.get(i).getPer3()));
		mat.add("TOUGH_CWET", Double.valueOf(d_materialDataPanels.get(i).getCwet()));
		mat.add("TOUGH_SPHT", Double.valueOf(d_materialDataPanels.get(i).getSpht()));
		mat.add("TOUGH_COM", Double.valueOf(d_materialDataPanels.get(i).getCom()));
		mat.add("TOUGH_EXPAN", Double.valueOf(d_materialDataPanels.get(i).getExpan()));
		int conDryEqWet = d_materialDataPanels.get(i).getConDryEqWet();
		mat.add("TOUGH_ConDryEqWet", Integer.valueOf(conDryEqWet));
		// When the dry-equals-wet flag is non-zero, the wet value is stored as the dry value; for
		// example a wet conductivity of 2.5 gives TOUGH_CDRY 2.5.
		double cdry = (conDryEqWet == 0)?d_materialDataPanels.get(i).getCdry():d_materialDataPanels.get(i).getCwet();
		mat.add("TOUGH_CDRY", Double.valueOf(cdry));              
		mat.add("TOUGH_TORTX", Double.valueOf(d_materialDataPanels.get(i).getTortx()));
		mat.add("TOUGH_GK", Double.valueOf(d_materialDataPanels.get(i).getGk()));
		mat.add("TOUGH_XKD3", Double.valueOf(d_materialDataPanels.get(i).getXkd3()));
		mat.add("TOUGH_XKD4", Double.valueOf(d_materialDataPanels.get(i).getXkd4()));
		mat.add("TOUGH_FOC", Double.valueOf(d_materialDataPanels.get(i).getFoc()));
		mat.add("TOUGH_IRP", Integer.valueOf(d_materialDataPanels.get(i).getIrp()));
		mat.add("TOUGH_RP1", Double.valueOf(d_materialDataPanels.get(i).getRp1()));
		mat.add("TOUGH_RP2", Double.valueOf(d_materialDataPanels.get(i).getRp2()));
		mat.add("TOUGH_RP3", Double.valueOf(d_materialDataPanels.get(i).getRp3()));
		mat.add("TOUGH_RP4", Double.valueOf(d_materialDataPanels.get(i).getRp4()));
		mat.add("TOUGH_RP5", Double.valueOf(d_materialDataPanels.get(i).getRp5()));
		mat.add("TOUGH_RP6", Double.valueOf(d_materialDataPanels.get(i).getRp6()));
		mat.add("TOUGH_RP7", Double.valueOf(d_materialDataPanels.get(i).getRp7()));
		mat.add("TOUGH_RP8", Double.valueOf(d_materialDataPanels.get(i).getRp8()));
		mat.add("TOUGH_RP9", Double.valueOf(d_materialDataPanels.get(i).getRp9()));
		mat.add("TOUGH_RP10", Double.valueOf(d_materialDataPanels.get(i).getRp10()));
		mat.add("TOUGH_RP11", Double.valueOf(d_materialDataPanels.get(i).getRp11()));
		mat.add("TOUGH_RP12", Double.valueOf(d_materialDataPanels.get(i).getRp12()));
		mat.add("TOUGH_RP13", Double.valueOf(d_materialDataPanels.get(i).getRp13()));
		mat.add("TOUGH_RP14", Double.valueOf(d_materialDataPanels.get(i).getRp14()));
		mat.add("TOUGH_RP15", Double.valueOf(d_materialDataPanels.get(i).getRp15()));
		mat.add("TOUGH_RP_CUSTOM_LINES", Integer.valueOf(d_materialDataPanels.get(i).getRPCustomLines()));
		mat.add("TOUGH_ICP", Integer.valueOf(d_materialDataPanels.get(i).getIcp()));
		mat.add("TOUGH_CP1", Double.valueOf(d_materialDataPanels.get(i).getCp1()));
		mat.add("TOUGH_CP2", Double.valueOf(d_materialDataPanels.get(i).getCp2()));
		mat.add("TOUGH_CP3", Double.valueOf(d_materialDataPanels.get(i).getCp3()));
		mat.add("TOUGH_CP4", Double.valueOf(d_materialDataPanels.get(i).getCp4()));
		mat.add("TOUGH_CP5", Double.valueOf(d_materialDataPanels.get(i).getCp5()));
		mat.add("TOUGH_CP6", Double.valueOf(d_materialDataPanels.get(i).getCp6()));
		mat.add("TOUGH_CP7", Double.valueOf(d_materialDataPanels.get(i).getCp7()));
		mat.add("TOUGH_CP8", Double.valueOf(d_materialDataPanels.get(i).getCp8()));
		mat.add("TOUGH_CP9", Double.valueOf(d_materialDataPanels.get(i).getCp9()));
		mat.add("TOUGH_CP10", Double.valueOf(d_materialDataPanels.get(i).getCp10()));
		mat.add("TOUGH_CP11", Double.valueOf(d_materialDataPanels.get(i).getCp11()));
		mat.add("TOUGH_CP12", Double.valueOf(d_materialDataPanels.get(i).getCp12()));
		mat.add("TOUGH_CP13", Double.valueOf(d_materialDataPanels.get(i).getCp13()));
		mat.add("TOUGH_CP14", Double.valueOf(d_materialDataPanels.get(i).getCp14()));
		mat.add("TOUGH_CP15", Double.valueOf(d_materialDataPanels.get(i).getCp15()));
		mat.add("TOUGH_CP_CUSTOM_LINES", Integer.valueOf(d_materialDataPanels.get(i).getCPCustomLines()));
		mat.add("TOUGH_CPCUSTOM", Integer.valueOf((d_materialDataPanels.get(i).getCpCustom())?1:0));
		mat.add("TOUGH_RPCUSTOM", Integer.valueOf((d_materialDataPanels.get(i).getRpCustom())?1:0));
		// With the default grain setting the key is removed, so no explicit value stays stored.
		if(d_materialDataPanels.get(i).getUseDefRGrain())
			mat.remove("TOUGH_RGrain");
		else
			mat.add("TOUGH_RGrain", Double.valueOf(d_materialDataPanels.get(i).getRGrain()));
		mat.add("TOUGH_xpice", Double.valueOf(d_materialDataPanels.get(i).getXpIce()));
		mat.add("TOUGH_Sicecr", Double.valueOf(d_materialDataPanels.get(i).getSIceCr()));
		
		if(d_minc)
		{
			// Name and description edits on the fracture panel are applied after those of the
			// matrix panel, under the same keys.
			if(((FractureDataPanelTough)d_fractureDataPanels.get(i)).nameIsModified())
				mat.add("TOUGH_MATNAME", ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getName());
			if(((FractureDataPanelTough)d_fractureDataPanels.get(i)).descrIsModified())
				mat.add("MatDescr", ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getDescription());
		
			mat.add("TOUGH_FRACDROK", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACDrok()));
			mat.add("TOUGH_FRACPOR", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACPor()));
			mat.add("TOUGH_FRACPERMX", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACPer1()));
			mat.add("TOUGH_FRACPERMY", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACPer2()));
			mat.add("TOUGH_FRACPERMZ", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACPer3()));
			mat.add("TOUGH_FRACCWET", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCwet()));
			mat.add("TOUGH_FRACSPHT", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACSpht()));
			mat.add("TOUGH_FRACCOM", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCom()));
			mat.add("TOUGH_FRACEXPAN", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACExpan()));
			int fracConDryEqWet = ((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACConDryEqWet();
			mat.add("TOUGH_FRACConDryEqWet", Integer.valueOf(fracConDryEqWet));
			double fracCdry = (fracConDryEqWet == 0)?((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCdry():((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCwet();
			mat.add("TOUGH_FRACCDRY", Double.valueOf(fracCdry));
			mat.add("TOUGH_FRACTORTX", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACTortx()));
			mat.add("TOUGH_FRACGK", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACGk()));
			mat.add("TOUGH_FRACXKD3", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACXkd3()));
			mat.add("TOUGH_FRACXKD4", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACXkd4()));
			mat.add("TOUGH_FRACFOC", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACFoc()));
			mat.add("TOUGH_FRACIRP", Integer.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACIrp()));
			mat.add("TOUGH_FRACRP1", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp1()));
			mat.add("TOUGH_FRACRP2", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp2()));
			mat.add("TOUGH_FRACRP3", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp3()));
			mat.add("TOUGH_FRACRP4", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp4()));
			mat.add("TOUGH_FRACRP5", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp5()));
			mat.add("TOUGH_FRACRP6", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp6()));
			mat.add("TOUGH_FRACRP7", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRp7()));
			mat.add("TOUGH_FRACICP", Integer.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACIcp()));
			mat.add("TOUGH_FRACCP1", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp1()));
			mat.add("TOUGH_FRACCP2", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp2()));
			mat.add("TOUGH_FRACCP3", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp3()));
			mat.add("TOUGH_FRACCP4", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp4()));
			mat.add("TOUGH_FRACCP5", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp5()));
			mat.add("TOUGH_FRACCP6", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp6()));
			mat.add("TOUGH_FRACCP7", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCp7()));
			mat.add("TOUGH_FRACCPCUSTOM", Integer.valueOf((((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACCpCustom())?1:0));
			mat.add("TOUGH_FRACRPCUSTOM", Integer.valueOf((((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRpCustom())?1:0));
			// Same rule as the matrix value: a default setting removes the key instead of storing
			// a number.
			if(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getUseDefFRACRGrain())
				mat.remove("TOUGH_FRACRGrain");
			else
				mat.add("TOUGH_FRACRGrain", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACRGrain()));
			mat.add("TOUGH_FRACxpice", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACXpIce()));
			mat.add("TOUGH_FRACSicecr", Double.valueOf(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getFRACSIceCr()));
			}
	}

	/**
	 * Left-hand column with the material name list and the New and Delete buttons, sized to the
	 * list's 120-pixel width.
	 */
	private class MaterialSelectionPanel extends guiPanel
	{
		private MaterialSelectionPanel()
		{
			setLayout(new GridBagLayout());
			// The list shares d_names as its model, so adding, removing or renaming entries there
			// updates the list directly.
			d_nameList = new JList(d_names);
			d_nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Selecting before the listener is added keeps the initial selection from running
			// validation.
			d_nameList.setSelectedIndex(d_selectedMaterial);
			d_nameList.addListSelectionListener(new MaterialSelectionListener());
			JScrollPane listPanel = new JScrollPane(d_nameList);
			listPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			listPanel.setPreferredSize(new Dimension(120, 320));
			GridBagUtil.add(this, listPanel, 0, 0, 1, 1,
					0, 0, 12, 12, 1, 1.0, 1.0);
			// Only used to size the other buttons; never added to the panel
			JButton okButton = new JButton("Set Default");
			okButton.setPreferredSize(new Dimension(
					listPanel.getPreferredSize().width,
					okButton.getPreferredSize().height));
			Dimension preferredSize = okButton.getPreferredSize();
			JButton newButton = new JButton("New");
			newButton.addActionListener(new NewButtonListener());
			newButton.setPreferredSize(preferredSize);
			newButton.setMinimumSize(preferredSize);
			GridBagUtil.add(this, newButton, 0, 1, 1, 1,
					0, 0, 0, 12, 1, 1.0, 0.0);
			JButton deleteButton = new JButton("Delete");
			deleteButton.addActionListener (new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Nothing happens when no material is selected.
						int delMat = d_nameList.getSelectedIndex();
						if(delMat < 0)
							return;
						Material tempMaterial = new Material(d_materials.get(delMat));
						// The document's delete action decides whether the material is removed;
						// the four lists change only when it returns true.
						if(d_petraMod.getActions().delete(
						d_petraMod, Arrays.asList(new Material[]{tempMaterial})))
						{
							// Removes the same index from all four lists to keep them aligned.
							d_materialDataPanels.remove(delMat);
							d_fractureDataPanels.remove(delMat);
							d_materials.remove(delMat);
							d_names.remove(delMat);
							// Keeps the same index, now the next material, or moves to the
							// previous one when the last was removed; for example removing index 2
							// of 3 selects index 1. Removing the only material selects -1.
							if(delMat < d_nameList.getModel().getSize())
								d_nameList.setSelectedIndex(delMat);
							else
								d_nameList.setSelectedIndex(delMat-1);
							// The selection change can fire the selection listener; this call
							// makes sure the panels shown match the new index.
							if(d_nameList.getSelectedIndex() >= 0)
								switchDataPanel(d_nameList.getSelectedIndex());
						}
					}
				});
			deleteButton.setPreferredSize(preferredSize);
			deleteButton.setMinimumSize(preferredSize);
			GridBagUtil.add(this, deleteButton, 0, 2, 1, 1,
					0, 0, 0, 12, 1, 1.0, 0.0);
		}
		
		/**
		 * Copies a changed name into the list, preferring the matrix panel's name over the
		 * fracture panel's when both report a change.
		 */
		public void updateMaterialNames()
		{
			for(int i=0;i<d_materials.size();i++)
			{
				if(d_materialDataPanels.get(i).nameIsModified())
				{
					d_names.setElementAt(d_materialDataPanels.get(i).getName(),i);
				}
				else if(d_minc && ((FractureDataPanelTough)d_fractureDataPanels.get(i)).nameIsModified())
				{
					d_names.setElementAt(((FractureDataPanelTough)d_fractureDataPanels.get(i)).getName(),i);
				}
			}
		}
		
	}

	private class NewButtonListener implements ActionListener
	{
		/**
		 * Hands the current names to the new-material dialog, then also rejects an exact,
		 * case-sensitive match itself before creating anything.
		 */
		public void actionPerformed(ActionEvent evt)
		{
			List temp = new ArrayList();
			for(int i=0;i<d_names.getSize();i++)
			{
				String name = (String)d_names.get(i);
				temp.add(name);
			}
			NewMaterialDialogTough dlg = new NewMaterialDialogTough(d_frame,temp);
			if (dlg.doModal())
			{
				String dlgName = dlg.getName();
				for(int i=0;i<temp.size();i++)
				{
					if(((String)temp.get(i)).equals(dlgName))
					{
						JOptionPane.showMessageDialog(null,
								"You must choose a unique material name.",
								"Error: Duplicate Name",
								JOptionPane.PLAIN_MESSAGE);
						return;
					}
				}
				int base=dlg.getBaseMaterial();
				// base is used as an index into the document's material list, and the new material
				// is built from that entry.
				Attributes baseMat = d_petraMod.getMaterials().get(base);
				Attributes newMat = d_petraMod.createMaterial(baseMat);
				// The new material joins the document at once, before Apply or OK, and is appended
				// to the four local lists at the end so indexes stay aligned.
				d_petraMod.getMaterials().add(newMat);
				newMat.add("TOUGH_MATNAME", dlg.getName());
				newMat.add("MatDescr", dlg.getDescription());
				d_materials.add(newMat);
				d_names.addElement(newMat.getString("TOUGH_MATNAME"));
				MaterialDataPanelTough matPanel = new MaterialDataPanelTough(d_frame, newMat,
					d_petraMod.getEOS());
				d_materialDataPanels.add(matPanel);
				if (d_minc)
					d_fractureDataPanels.add(new FractureDataPanelTough(d_frame, newMat,
						d_petraMod.getEOS()));
				else
					d_fractureDataPanels.add(new NoMincPanel());
				// Selects and shows the new last entry; the pack, validate and repaint calls that
				// follow resize the dialog for its panels.
				d_nameList.setSelectedIndex(d_names.size() - 1);
				switchDataPanel(d_names.size() - 1);
				EditMaterialDialogTough.this.pack();
				EditMaterialDialogTough.this.validate();
				EditMaterialDialogTough.this.repaint();
				// The document is marked modified and its views refreshed because a material was
				// added to it.
				ObvaLio.document().setModified();
				ObvaLio.document().updateViews();
			}
		}
	}

	private class MaterialSelectionListener implements ListSelectionListener
	{

		public void valueChanged(ListSelectionEvent evt)
		{
			// A change is accepted only if it differs from the current material, is a real
			// selection and the current panels pass validation with both flags set.
			int newMaterial = d_nameList.getSelectedIndex();
			if (newMaterial != d_selectedMaterial && newMaterial != -1
					&& validateData(true,true))
			{
				switchDataPanel(newMaterial);
				EditMaterialDialogTough.this.validate();
			}
			else
				d_nameList.setSelectedIndex(d_selectedMaterial);
		}
	}

	private class ApplyButtonListener extends AbstractDlgListener
	{
		/**
		 * Writes all panels back only when no matrix panel names repeat; otherwise shows the
		 * duplicate name and saves nothing.
		 */
		public void applyPressed()
		{
	  			String dupeName = anyDupeNames();
				if (dupeName != null)
				{
					showMessageBox("Duplicate material name \"" + dupeName + "\"");
					return;
				}
			
			for(int i=0;i<d_materials.size();i++)
			{
					saveMaterialData(i);
					Attributes mat = d_materials.get(i);
					MaterialDataPanelTough current = d_materialDataPanels.get(i);
					
					// Pushes the stored name, description and colour back into the panels, so both
					// panels show the values just saved.
					current.setName(mat.getString("TOUGH_MATNAME"));
					current.setDescr(mat.getString("MatDescr"));
					current.setColor((Color)mat.get("Color"));
					if(d_minc)
					{
						FractureDataPanelTough fracCurrent = (FractureDataPanelTough)d_fractureDataPanels.get(i);
						fracCurrent.setName(mat.getString("TOUGH_MATNAME"));
						fracCurrent.setDescr(mat.getString("MatDescr"));
					}
			}
			// Refreshes the list text for any panel that still reports a changed name, then marks
			// the document modified and refreshes its views.
			d_materialSelectionPanel.updateMaterialNames();
			ObvaLio.document().setModified();
			ObvaLio.document().updateViews();
		}
	}
		
	/**
	 * Placeholder shown on the Fracture tab when MINC is off; it holds two explanatory labels.
	 */
	private class NoMincPanel extends guiPanel
	{
		guiLabel myLabel = new guiLabel("Fracture data not required: MINC is not enabled.");
		public NoMincPanel()
		{
			super(new GridBagLayout());
			GridBagUtil.add(this, myLabel, 0, 0, 1, 1,
				12, 12, 5, 12);
			// The field is reused for the second label; the first stays in the panel because it
			// was added above.
			myLabel = new guiLabel("To enable MINC, go to Properties/Global Properties... dialog.");
			GridBagUtil.add(this, myLabel, 0, 1, 1, 1,
				0, 12, 12, 12);
		}
	}
}
