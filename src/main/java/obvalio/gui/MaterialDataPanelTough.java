/*
 * Builds and backs a Swing panel for editing one TOUGH material, seeding every value from an
 * Attributes object when it is constructed. A few values get editable fields on the panel: name,
 * description, code, colour, density, porosity, three permeabilities, wet conductivity and
 * specific heat. The remaining values live only in private fields, and an "advanced" button
 * exchanges them with a modal dialog. The panel copies its fields into the dialog, shows it, and
 * copies them back only when the dialog returns 1. Callers read the result through the getters;
 * the panel's own code never writes back into the attributes object.
 */
package obvalio.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import obvalio.core.Attributes;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.mesh.MeshVoronoi;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.colorscheme.ColorButton;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.units.UnitDoubleVR;
import thunderheadeng.util.DoubleVR;

public class MaterialDataPanelTough extends guiPanel {

  /**
   * Owner frame for the advanced dialog opened by AdvButtonListener.
   */
  private JFrame d_frame;
  /**
   * Source of every initial value; it is also handed unchanged to the advanced dialog.
   */
  private Attributes d_mat;
  /**
   * Only passed through to the advanced dialog; the HYDRATE checks in the listener read the
   * application document's EOS instead.
   */
  private IEOS d_eos;
  private guiTextField d_name;
  private guiTextField d_describe;
  private guiDoubleField d_matCode;
  private ColorButton d_colorBtn;
  /**
   * Unit-aware fields hold a UnitDouble, which the getters convert to a fixed base unit before
   * returning a plain double.
   */
  private ValueField<UnitDouble> d_drok;
  private guiDoubleField d_por;
  private ValueField<UnitDouble> d_per1;
  private ValueField<UnitDouble> d_per2;
  private ValueField<UnitDouble> d_per3;
  private ValueField<UnitDouble> d_cwet;
  private ValueField<UnitDouble> d_spht;

  /**
   * Values from here down have no field on the panel; they change only through the advanced dialog
   * or the public setters.
   */
  private double d_com;

  private int d_conDryEqWet;
  private double d_expan;
  private double d_cdry;
  private double d_tortx;
  private double d_gk;
  private double d_xkd3;
  private double d_xkd4;
  private double d_foc;

  private int d_irp;
  /**
   * Stored as a boolean, although the attribute is an int; any nonzero value reads as true.
   */
  private boolean d_rpCustom;
  private double d_rp1;
  private double d_rp2;
  private double d_rp3;
  private double d_rp4;
  private double d_rp5;
  private double d_rp6;
  private double d_rp7;
  private double d_rp8;
  private double d_rp9;
  private double d_rp10;
  private double d_rp11;
  private double d_rp12;
  private double d_rp13;
  private double d_rp14;
  private double d_rp15;
  /**
   * Custom-line count, copied to and from the dialog alongside the relative-permeability values.
   */
  private int d_rpCustomLines;

  private int d_icp;
  private boolean d_cpCustom;
  private double d_cp1;
  private double d_cp2;
  private double d_cp3;
  private double d_cp4;
  private double d_cp5;
  private double d_cp6;
  private double d_cp7;
  private double d_cp8;
  private double d_cp9;
  private double d_cp10;
  private double d_cp11;
  private double d_cp12;
  private double d_cp13;
  private double d_cp14;
  private double d_cp15;
  private int d_cpCustomLines;

  /**
   * Meaningful only when d_useDefRGrain is false; otherwise it keeps its default 0.0 or whatever
   * was last set.
   */
  private double d_rGrain;
  /**
   * True when the material has no TOUGH_RGrain attribute, so a missing attribute means "use the
   * default" rather than zero.
   */
  private boolean d_useDefRGrain;
  private double d_xpIce;
  private double d_sIceCr;

  /**
   * Lays out the visible fields in rows, then loads the hidden values; every attribute except the
   * material code and RGrain is read unconditionally.
   */
  public MaterialDataPanelTough(JFrame frame,
                                Attributes mat, IEOS eos) {
    d_frame = frame;
    d_mat = mat;
    d_eos = eos;
    // Used only to decide the listener's flag from the document's default attributes.
    ObvaLioDoc doc = ObvaLio.document();
    setLayout(new BorderLayout());
    JPanel top = new JPanel();
    top.setLayout(new GridBagLayout());
    // Row counter: each new row is placed with ++r, labels go in column 0 and editors in column 2;
    // the description editor instead starts at column 1 and spans 2.
    int r = 0;

    JLabel label = new JLabel("Name - MAT:");
    GridBagUtil.add(top, label,
        0, r,  // x, y,
        2, 1, // Gridwith, hight,
        12, 12, 5, 12,
        GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
    // The trimming override means getName and the length checks see the name without surrounding
    // spaces, so "  ROCK " counts as 4 characters.
    d_name = new guiTextField(d_mat.getString("TOUGH_MATNAME")) {
      public String getText() {
        return super.getText().trim();
      }
    };
    d_name.setHorizontalAlignment(SwingConstants.LEFT);
    GridBagUtil.add(top, d_name,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        12, 0, 5, 12);
    // Names must be 1 to 5 characters; with range checking on, out-of-range text is rejected by
    // the field.
    d_name.setMaxChars(5);
    d_name.setMinChars(1);
    d_name.setRangeCheck(true);

    label = new JLabel("Description:");
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
    d_describe = new guiTextField(d_mat.getString("MatDescr"));
    d_describe.setHorizontalAlignment(SwingConstants.LEFT);
    GridBagUtil.add(top, d_describe,
        1, r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 0, 5, 12);

    // Material Code
    GridBagUtil.add(top, new JLabel("Material Code:"),
        0, ++r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
    // The code defaults to 0.0 when the attribute is undefined, so a new material still gets a
    // value.
    double mc = 0.0;
    if (d_mat.isDefined("TOUGH_MATCODE")) {
      mc = d_mat.getDouble("TOUGH_MATCODE");
    }
    d_matCode = new guiDoubleField(mc);
    d_matCode.setValueRange(DoubleVR.above(0.0, true));
    GridBagUtil.add(top, d_matCode,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);

    // Color
    GridBagUtil.add(top, new JLabel("Color:"),
        0, ++r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);
    d_colorBtn = new ColorButton();
    GridBagUtil.add(top, d_colorBtn,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);
    // The cast throws ClassCastException if the stored "Color" value is some other type.
    d_colorBtn.setColor((Color)d_mat.get("Color"));

    label = new JLabel("Density - DROK:");
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.HORIZONTAL, 0.0, 0.0, GridBagConstraints.WEST);

    // density
    d_drok = ValueFields.udFld(Units.ud(d_mat.getDouble("TOUGH_DROK"), Units.DENSITY),
                               UnitDoubleVR.above(0.0, Units.DENSITY, true),
                               UnitSystem.source(UnitType.DENSITY));
    GridBagUtil.add(top, d_drok,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);

    label = new JLabel("Porosity - POR:");
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    d_por = new guiDoubleField(d_mat.getDouble("TOUGH_POR"));
    GridBagUtil.add(top, d_por,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);
    // Porosity is limited to the interval 0.0 to 1.0, with both end flags set to true.
    d_por.setValueRange(DoubleVR.between(0.0, 1.0, true, true));

    // builds a permeability field from the given material attribute
    Function<String, ValueField<UnitDouble>> perm =
        (String prop) -> ValueFields.udFld(Units.ud(d_mat.getDouble(prop), Units.PERMEABILITY),
                                    UnitDoubleVR.above(0.0, Units.PERMEABILITY, true),
                                    UnitSystem.source(UnitType.PERMEABILITY));

    // On a Voronoi mesh PER(1) is labelled XY and the Y field is hidden, because one value then
    // covers both horizontal directions.
    boolean voronoi = ObvaLio.document().getMesh() instanceof MeshVoronoi;

    String permTxt = voronoi ? "XY Permeability - PER(1):" : "X Permeability - PER(1):";
    label = new JLabel(permTxt);
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    d_per1 = perm.apply("TOUGH_PERMX");
    GridBagUtil.add(top, d_per1,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);

    // Y permeability is always read, but only shown for non-Voronoi meshes
    d_per2 = perm.apply("TOUGH_PERMY");
    if (!voronoi) {
      label = new JLabel("Y Permeability - PER(2):");
      GridBagUtil.add(top, label,
          0, ++r,  // x, y,
          2, 1, // Gridwith, hight,
          0, 12, 5, 12,
          GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
      GridBagUtil.add(top, d_per2,
          2, r,  // x, y,
          1, 1, // Gridwith, hight,
          0, 0, 5, 12);
    }

    label = new JLabel("Z Permeability - PER(3):");
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    d_per3 = perm.apply("TOUGH_PERMZ");
    GridBagUtil.add(top, d_per3,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);

    label = new JLabel("Wet Heat Conductivity - CWET:");
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 5, 12,
        GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    d_cwet = ValueFields.udFld(
              Units.ud(d_mat.getDouble("TOUGH_CWET"), Units.CONDUCTIVITY),
              UnitDoubleVR.above(0.0, Units.CONDUCTIVITY, true),
              UnitSystem.source(UnitType.CONDUCTIVITY));
    GridBagUtil.add(top, d_cwet,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 5, 12);

    label = new JLabel("Specific Heat - SPHT:");
    // The larger bottom inset (11 rather than 5) separates the last row from the button area
    // below.
    GridBagUtil.add(top, label,
        0, ++r,  // x, y,
        2, 1, // Gridwith, hight,
        0, 12, 11, 12,
        GridBagConstraints.NONE, 0.0, 0.0, GridBagConstraints.WEST);
    // Specific heat has an upper bound of 1.1E50 as well as the lower bound of 0.0.
    d_spht = ValueFields.udFld(
              Units.ud(d_mat.getDouble("TOUGH_SPHT"), Units.SPECIFIC_HEAT),
              UnitDoubleVR.between(0.0,1.1E50, Units.SPECIFIC_HEAT, true, true),
              UnitSystem.source(UnitType.SPECIFIC_HEAT));
    GridBagUtil.add(top, d_spht,
        2, r,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 11, 12);
    add(top, BorderLayout.NORTH);

    JPanel cp = new JPanel();
    cp.setLayout(new GridBagLayout());

    // The flag is computed once, here, so a later change to the default attributes does not reach
    // the dialog this button opens.
    JButton advBtn = new JButton("Additional Material Data...");
    advBtn.addActionListener(
        new AdvButtonListener(ToughDoc.isAlfredoCode(doc.getDefaultAttributes())));
    // The glue takes the horizontal weight of 1.0 and pushes the button to the south-east corner.
    GridBagUtil.add(cp, Box.createHorizontalGlue(),
        0, 0,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 0, 0, GridBagConstraints.HORIZONTAL, 1.0, 0.0, GridBagConstraints.SOUTHEAST);
    GridBagUtil.add(cp, advBtn,
        1, 0,  // x, y,
        1, 1, // Gridwith, hight,
        0, 0, 12, 12, GridBagConstraints.NONE, 1.0, 0.0, GridBagConstraints.SOUTHEAST);
    add(cp, BorderLayout.SOUTH);

    // The hidden values are read into fields now, so the first dialog opens with the stored
    // attribute values.
    d_com = d_mat.getDouble("TOUGH_COM");
    d_expan = d_mat.getDouble("TOUGH_EXPAN");
    d_cdry = d_mat.getDouble("TOUGH_CDRY");
    d_conDryEqWet = d_mat.getInt("TOUGH_ConDryEqWet");

    d_tortx = d_mat.getDouble("TOUGH_TORTX");
    d_gk = d_mat.getDouble("TOUGH_GK");
    d_xkd3 = d_mat.getDouble("TOUGH_XKD3");
    d_xkd4 = d_mat.getDouble("TOUGH_XKD4");
    d_foc = d_mat.getDouble("TOUGH_FOC");

    d_irp = d_mat.getInt("TOUGH_IRP");
    d_rp1 = d_mat.getDouble("TOUGH_RP1");
    d_rp2 = d_mat.getDouble("TOUGH_RP2");
    d_rp3 = d_mat.getDouble("TOUGH_RP3");
    d_rp4 = d_mat.getDouble("TOUGH_RP4");
    d_rp5 = d_mat.getDouble("TOUGH_RP5");
    d_rp6 = d_mat.getDouble("TOUGH_RP6");
    d_rp7 = d_mat.getDouble("TOUGH_RP7");
    d_rp8 = d_mat.getDouble("TOUGH_RP8");
    d_rp9 = d_mat.getDouble("TOUGH_RP9");
    d_rp10 = d_mat.getDouble("TOUGH_RP10");
    d_rp11 = d_mat.getDouble("TOUGH_RP11");
    d_rp12 = d_mat.getDouble("TOUGH_RP12");
    d_rp13 = d_mat.getDouble("TOUGH_RP13");
    d_rp14 = d_mat.getDouble("TOUGH_RP14");
    d_rp15 = d_mat.getDouble("TOUGH_RP15");
    // For example, a stored value of 2 gives true and 0 gives false; the same rule applies to
    // TOUGH_CPCUSTOM below.
    d_rpCustom = d_mat.getInt("TOUGH_RPCUSTOM").intValue() != 0;
    d_rpCustomLines = d_mat.getInt("TOUGH_RP_CUSTOM_LINES");

    d_icp = d_mat.getInt("TOUGH_ICP");
    d_cp1 = d_mat.getDouble("TOUGH_CP1");
    d_cp2 = d_mat.getDouble("TOUGH_CP2");
    d_cp3 = d_mat.getDouble("TOUGH_CP3");
    d_cp4 = d_mat.getDouble("TOUGH_CP4");
    d_cp5 = d_mat.getDouble("TOUGH_CP5");
    d_cp6 = d_mat.getDouble("TOUGH_CP6");
    d_cp7 = d_mat.getDouble("TOUGH_CP7");
    d_cp8 = d_mat.getDouble("TOUGH_CP8");
    d_cp9 = d_mat.getDouble("TOUGH_CP9");
    d_cp10 = d_mat.getDouble("TOUGH_CP10");
    d_cp11 = d_mat.getDouble("TOUGH_CP11");
    d_cp12 = d_mat.getDouble("TOUGH_CP12");
    d_cp13 = d_mat.getDouble("TOUGH_CP13");
    d_cp14 = d_mat.getDouble("TOUGH_CP14");
    d_cp15 = d_mat.getDouble("TOUGH_CP15");
    d_cpCustom = d_mat.getInt("TOUGH_CPCUSTOM").intValue() != 0;
    d_cpCustomLines = d_mat.getInt("TOUGH_CP_CUSTOM_LINES");


    // RGrain is read only when the attribute exists; otherwise d_rGrain stays 0.0 and the default
    // flag is set.
    d_useDefRGrain = !d_mat.isDefined("TOUGH_RGrain");
    if (!d_useDefRGrain) d_rGrain = d_mat.getDouble("TOUGH_RGrain");

    d_xpIce = d_mat.getDouble("TOUGH_xpice");
    d_sIceCr = d_mat.getDouble("TOUGH_Sicecr");
  }

  /**
   * An IllegalArgumentException from the field is shown to the user in a dialog, together with the
   * rejected name, instead of being thrown to the caller.
   */
  public void setName(String name) {
    try {
      d_name.setText(name);
    }
    catch (IllegalArgumentException ex) {
      guiDialog.showInvalidEntryMessage(this,
          String.format("%s:%nNAME=%s", ex.getMessage(), name));
    }
  }

  public void setDescr(String desc) {
    d_describe.setText(desc);
  }

  /**
   * Returns the trimmed text from the overriding getText above.
   */
  public String getName() {
    return d_name.getText();
  }

  /**
   * Lets callers tell whether the user edited the name, so they can skip unchanged fields.
   */
  public boolean nameIsModified() {
    return d_name.isModified();
  }

  public boolean descrIsModified() {
    return d_describe.isModified();
  }

  public void setColor(Color color) {
    d_colorBtn.setColor(color);
  }

  public Color getColor() {
    return d_colorBtn.getColor();
  }

  /**
   * Same pattern as setName: a value outside the field's range is reported in a dialog that shows
   * the rejected code.
   */
  public void setMaterialCode(double materialCode) {
    try {
      d_matCode.setValue(materialCode);
    }
    catch (IllegalArgumentException ex) {
      guiDialog.showInvalidEntryMessage(this,
          String.format("%s:%nMATERIAL CODE=%s", ex.getMessage(), Double.valueOf(materialCode)));
    }
  }

  public double getMaterialCode() {
    return d_matCode.getValue();
  }

  public boolean materialCodeIsModified() {
    return d_matCode.isModified();
  }

  /**
   * Never returns null; a null text becomes an empty string.
   */
  public String getDescription() {
    String desc = d_describe.getText();
    if (desc == null) desc = "";
    return desc;
  }

  /**
   * Converting to Units.DENSITY makes the result independent of whichever unit the field is
   * displaying.
   */
  public double getDrok() {
    return d_drok.getValue().getValue(Units.DENSITY);
  }

  public double getPor() {
    return d_por.getValue();
  }

  /**
   * PER(1) is the X permeability on regular meshes and the XY permeability on Voronoi meshes.
   */
  public double getPer1() {
    return d_per1.getValue().getValue(Units.PERMEABILITY);
  }

  public double getPer2() {
    return d_per2.getValue().getValue(Units.PERMEABILITY);
  }

  public double getPer3() {
    return d_per3.getValue().getValue(Units.PERMEABILITY);
  }

  /**
   * Reads the live visible field; the advanced dialog receives this value but never writes it
   * back.
   */
  public double getCwet() {
    return d_cwet.getValue().getValue(Units.CONDUCTIVITY);
  }

  /**
   * Returns the value loaded from the attribute, or the one from the last accepted dialog.
   */
  public int getConDryEqWet() {
    return d_conDryEqWet;
  }

  public double getSpht() {
    return d_spht.getValue().getValue(Units.SPECIFIC_HEAT);
  }

  /**
   * The hidden-value getters from here on return whatever the constructor loaded or the last
   * accepted dialog stored.
   */
  public double getCom() {
    return d_com;
  }

  public double getExpan() {
    return d_expan;
  }

  public double getCdry() {
    return d_cdry;
  }

  public double getTortx() {
    return d_tortx;
  }

  public double getGk() {
    return d_gk;
  }

  public double getXkd3() {
    return d_xkd3;
  }

  public double getXkd4() {
    return d_xkd4;
  }

  public double getFoc() {
    return d_foc;
  }

  /**
   * IRP is paired with RP1 to RP15 and the custom flag and line count, and all of them travel to
   * and from the dialog together.
   */
  public int getIrp() {
    return d_irp;
  }

  public double getRp1() {
    return d_rp1;
  }

  public double getRp2() {
    return d_rp2;
  }

  public double getRp3() {
    return d_rp3;
  }

  public double getRp4() {
    return d_rp4;
  }

  public double getRp5() {
    return d_rp5;
  }

  public double getRp6() {
    return d_rp6;
  }

  public double getRp7() {
    return d_rp7;
  }

  public double getRp8() {
    return d_rp8;
  }

  public double getRp9() {
    return d_rp9;
  }

  public double getRp10() {
    return d_rp10;
  }

  public double getRp11() {
    return d_rp11;
  }

  public double getRp12() {
    return d_rp12;
  }

  public double getRp13() {
    return d_rp13;
  }

  public double getRp14() {
    return d_rp14;
  }

  public double getRp15() {
    return d_rp15;
  }

  public int getRPCustomLines() {
    return d_rpCustomLines;
  }

  /**
   * ICP is handled exactly like IRP, with CP1 to CP15 and its own custom flag and line count.
   */
  public int getIcp() {
    return d_icp;
  }

  public double getCp1() {
    return d_cp1;
  }
  public double getCp2() {
    return d_cp2;
  }

  public double getCp3() {
    return d_cp3;
  }

  public double getCp4() {
    return d_cp4;
  }

  public double getCp5() {
    return d_cp5;
  }

  public double getCp6() {
    return d_cp6;
  }

  public double getCp7() {
    return d_cp7;
  }

  public double getCp8() {
    return d_cp8;
  }

  public double getCp9() {
    return d_cp9;
  }

  public double getCp10() {
    return d_cp10;
  }

  public double getCp11() {
    return d_cp11;
  }

  public double getCp12() {
    return d_cp12;
  }

  public double getCp13() {
    return d_cp13;
  }

  public double getCp14() {
    return d_cp14;
  }

  public double getCp15() {
    return d_cp15;
  }

  public int getCPCustomLines() {
    return d_cpCustomLines;
  }

  public boolean getRpCustom() { return d_rpCustom; }

  public boolean getCpCustom() { return d_cpCustom; }

  /**
   * Setters change only the panel's copy; the new value is shown the next time the advanced dialog
   * opens.
   */
  public void setRpCustom(boolean rpCustom) {
    d_rpCustom = rpCustom;
  }

  public void setCpCustom(boolean cpCustom) {
    d_cpCustom = cpCustom;
  }

  /**
   * Check getUseDefRGrain first; while it is true this value is not sent to the dialog.
   */
  public double getRGrain() {
    return d_rGrain;
  }

  public void setRGrain(double rGrain) {
    d_rGrain = rGrain;
  }

  /**
   * Setting this true does not clear d_rGrain, so the earlier radius comes back if the flag is
   * turned off again.
   */
  public void setUseDefRGrain(boolean def) { d_useDefRGrain = def; }

  public boolean getUseDefRGrain() {
    return d_useDefRGrain;
  }

  /**
   * Like XpIce, this value is exchanged with the dialog only when the document's EOS is HYDRATE.
   */
  public void setSIceCr(double val) {
    d_sIceCr = val;
  }

  public double getSIceCr() {
    return d_sIceCr;
  }

  public void setXpIce(double val) {
    d_xpIce = val;
  }

  public double getXpIce() {
    return d_xpIce;
  }


  /**
   * Runs one round trip per click: it fills a fresh dialog from the panel's fields, shows it
   * modally, and copies the results back on acceptance.
   */
  private class AdvButtonListener implements ActionListener {
    /**
     * Fixed when the panel is built and passed straight through to the dialog's constructor.
     */
    private final boolean d_isABCode;

    public AdvButtonListener(boolean isABCode) {
      d_isABCode = isABCode;
    }
    public void actionPerformed(ActionEvent event) {

      // The dialog gets the raw attributes and EOS; every editable value is then set explicitly
      // below, so the dialog starts from the panel's current state.
      EditMaterialDialogToughAdv dlg = new EditMaterialDialogToughAdv(d_frame,
          d_mat, 0, d_eos, d_isABCode);
      dlg.setCom(d_com);
      dlg.setExpan(d_expan);
      dlg.setConDryEqWet(d_conDryEqWet);
      dlg.setCdry(d_cdry);
      // Uses the visible field's current value converted to Units.CONDUCTIVITY, so unsaved edits
      // on the panel show up in the dialog.
      dlg.setCwet(d_cwet.getValue().getValue(Units.CONDUCTIVITY));

      dlg.setTortx(d_tortx);
      dlg.setGk(d_gk);
      dlg.setXkd3(d_xkd3);
      dlg.setXkd4(d_xkd4);
      dlg.setFoc(d_foc);

      // The custom flag is set before IRP and the RP values, and the ICP group below follows the
      // same order.
      dlg.setRpCustom(d_rpCustom);
      dlg.setIrp(d_irp);
      dlg.setRp1(d_rp1);
      dlg.setRp2(d_rp2);
      dlg.setRp3(d_rp3);
      dlg.setRp4(d_rp4);
      dlg.setRp5(d_rp5);
      dlg.setRp6(d_rp6);
      dlg.setRp7(d_rp7);
      dlg.setRp8(d_rp8);
      dlg.setRp9(d_rp9);
      dlg.setRp10(d_rp10);
      dlg.setRp11(d_rp11);
      dlg.setRp12(d_rp12);
      dlg.setRp13(d_rp13);
      dlg.setRp14(d_rp14);
      dlg.setRp15(d_rp15);
      dlg.setRPCustomLines(d_rpCustomLines);

      dlg.setCpCustom(d_cpCustom);
      dlg.setIcp(d_icp);
      dlg.setCp1(d_cp1);
      dlg.setCp2(d_cp2);
      dlg.setCp3(d_cp3);
      dlg.setCp4(d_cp4);
      dlg.setCp5(d_cp5);
      dlg.setCp6(d_cp6);
      dlg.setCp7(d_cp7);
      dlg.setCp8(d_cp8);
      dlg.setCp9(d_cp9);
      dlg.setCp10(d_cp10);
      dlg.setCp11(d_cp11);
      dlg.setCp12(d_cp12);
      dlg.setCp13(d_cp13);
      dlg.setCp14(d_cp14);
      dlg.setCp15(d_cp15);
      dlg.setCPCustomLines(d_cpCustomLines);

      // The cast requires the current application document to be a ToughDoc and throws
      // ClassCastException otherwise.
      ToughDoc doc = (ToughDoc)Application.getApp().getDocument();
      if (doc.getEOS() instanceof HYDRATE) {
        // RGrain is passed only when a custom value is in use; otherwise the dialog keeps its own
        // default.
        dlg.setUseDefRGrain(d_useDefRGrain);
        if (!d_useDefRGrain) dlg.setRGrain(d_rGrain);
        dlg.setXpIce(d_xpIce);
        dlg.setSIceCr(d_sIceCr);
      }

      // Display dialog
      if (dlg.doModal() == 1) {
        // Wet conductivity is not read back, so the visible CWET field stays the only source for
        // getCwet.
        d_com = dlg.getCom();
        d_expan = dlg.getExpan();
        d_cdry = dlg.getCdry();
        d_conDryEqWet = dlg.getConDryEqWet();

        d_tortx = dlg.getTortx();
        d_gk = dlg.getGk();
        d_xkd3 = dlg.getXkd3();
        d_xkd4 = dlg.getXkd4();
        d_foc = dlg.getFoc();

        d_irp = dlg.getIrp();
        d_rp1 = dlg.getRp1();
        d_rp2 = dlg.getRp2();
        d_rp3 = dlg.getRp3();
        d_rp4 = dlg.getRp4();
        d_rp5 = dlg.getRp5();
        d_rp6 = dlg.getRp6();
        d_rp7 = dlg.getRp7();
        d_rp8 = dlg.getRp8();
        d_rp9 = dlg.getRp9();
        d_rp10 = dlg.getRp10();
        d_rp11 = dlg.getRp11();
        d_rp12 = dlg.getRp12();
        d_rp13 = dlg.getRp13();
        d_rp14 = dlg.getRp14();
        d_rp15 = dlg.getRp15();

        // The custom flags and line counts are copied together with their coefficient sets so they
        // stay consistent.
        d_rpCustom = dlg.getRpCustom();
        d_rpCustomLines = dlg.getRPCustomLines();

        d_icp = dlg.getIcp();
        d_cp1 = dlg.getCp1();
        d_cp2 = dlg.getCp2();
        d_cp3 = dlg.getCp3();
        d_cp4 = dlg.getCp4();
        d_cp5 = dlg.getCp5();
        d_cp6 = dlg.getCp6();
        d_cp7 = dlg.getCp7();
        d_cp8 = dlg.getCp8();
        d_cp9 = dlg.getCp9();
        d_cp10 = dlg.getCp10();
        d_cp11 = dlg.getCp11();
        d_cp12 = dlg.getCp12();
        d_cp13 = dlg.getCp13();
        d_cp14 = dlg.getCp14();
        d_cp15 = dlg.getCp15();
        d_cpCustom = dlg.getCpCustom();
        d_cpCustomLines = dlg.getCPCustomLines();

        // The EOS check is made again after the dialog closes, and hydrate values are read back
        // only in that case.
        if (doc.getEOS() instanceof HYDRATE) {
          d_useDefRGrain = dlg.getUseDefRGrain();
          // When the dialog reports default RGrain, the previous d_rGrain is kept rather than
          // overwritten.
          if (!d_useDefRGrain) d_rGrain = dlg.getRGrain();
          d_xpIce = dlg.getXpIce();
          d_sIceCr = dlg.getSIceCr();
        }
      }
    }
  }
}
