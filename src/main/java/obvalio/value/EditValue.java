/*
 * Provides a Swing panel that edits a Value by letting the user pick a value kind from a combo box
 * and showing the matching editor card. The constructor builds one AValueEditor per requested kind
 * and keys it by its combo label in a map and in a CardLayout. setValue pushes the value into
 * every editor and then selects the card for the value's class. getValue reads from whichever
 * editor is selected. The linear editors and the file-based contour editor open dialogs on the
 * event thread and convert between storage units and display units through tryGetValue.
 */
package obvalio.value;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

import org.jscience.physics.units.ConversionException;
import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import obvalio.gui.Intl;
import obvalio.gui.ObvaLio;
import obvalio.unitsystem.UnitSystem;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.HTMLBtn;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiFileChooser;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.units.ConstantUnitSrc;
import thunderheadeng.units.IUnitSrc;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.Global;

/**
 * A panel for editing values.
 */
public class EditValue extends guiPanel
{
    /**
     * Shared folder icon for the contour editor's browse button, loaded once from the system class
     * path.
     */
    private static final Icon ICON_OPEN = new ImageIcon(
        ClassLoader.getSystemResource("thunderheadeng/gui/graphics/Open16.gif"));

    /**
     * Bit flags for the constructor's types mask; combine with OR, e.g. TYPE_CONST |
     * TYPE_CONTOUR2D = 0b1001 offers a constant field and a file loader.
     */
    public static final int TYPE_CONST = 0b001;
    public static final int TYPE_LINEAR2D = 0b010;
    public static final int TYPE_LINEAR3D = 0b100;
    public static final int TYPE_CONTOUR2D = 0b1000;

    /**
     * Each label serves three roles at once: it is the combo item, the key in d_editorMap and the
     * card name in d_cardsPanel.
     */
    public static final String STR_CONST = "Constant";
    public static final String STR_LINEAR2D = "Function";
    public static final String STR_LINEAR3D = "Function";
    public static final String STR_CONTOUR2D = "From File";

    /**
     * Its selected item names the active editor, and a null selection means no single kind
     * applies.
     */
    private guiComboBox d_cbValueType;

    /**
     * Maps a combo label to its editor; getCurrentEditor looks up the selected label here.
     */
    private Map<String, AValueEditor> d_editorMap;
    /**
     * Holds one card per editor under the same label, so showing a card by its label swaps the
     * visible editor.
     */
    private guiPanel d_cardsPanel;
    private ItemListener d_cbEditValueList;

    private String d_varName;



    /**
     * Precondition: types must include at least one of the TYPE_ flags, or choices stays empty and
     * choices.get(0) below throws. dispType sets the units shown to the user, and storageUnit sets
     * the units of the raw numbers inside Value objects.
     */
    public EditValue(String varName, int types, IUnitSrc dispType, Unit storageUnit)
    {
        d_varName = varName;

        d_editorMap = new HashMap<>();

        d_cardsPanel = new guiPanel(new CardLayout());

        // The order of the checks fixes the order of the combo items, and the first item added
        // becomes the initial selection.
        List<String> choices = new ArrayList<>();
        if ((types & TYPE_CONST) != 0)
            addEditor(STR_CONST, new ValueEditorConst(dispType, storageUnit), choices);
        if ((types & TYPE_LINEAR2D) != 0)
            addEditor(STR_LINEAR2D, new ValueEditorLinear2d(d_varName, dispType, storageUnit), choices);
        if ((types & TYPE_LINEAR3D) != 0)
            addEditor(STR_LINEAR3D, new ValueEditorLinear3d(d_varName, dispType, storageUnit), choices);
        if ((types & TYPE_CONTOUR2D) != 0)
            addEditor(STR_CONTOUR2D, new ValueEditorContour2d(), choices);

        d_cbValueType = new guiComboBox(choices);
        d_cbValueType.setRenderer(new ComboRenderer());
        // The prototype sets the combo width so that the italic <multiple> placeholder shown for a
        // null selection fits.
        d_cbValueType.setPrototypeDisplayValue("<multiple>M");
        // ComboListener is attached before the initial selection, so that and every later
        // selection flip the card layout to the chosen editor.
        d_cbValueType.addItemListener(new ComboListener());
        d_cbValueType.setSelectedItem(choices.get(0));

        // Opens the chosen editor's own dialog when a selection happens. It is attached only while
        // the popup is open, so only picks the user makes from the list trigger it.
        final ItemListener editListener = new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                    getCurrentEditor().editValue();
            }
        };
        // Popup visibility gates editListener: programmatic setSelectedItem calls from setValue
        // happen with the popup closed and do not launch an editor dialog.
        d_cbValueType.addPopupMenuListener(new PopupMenuListener()
        {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // Removed as the popup closes so later programmatic selections stay silent.
                d_cbValueType.removeItemListener(editListener);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                d_cbValueType.addItemListener(editListener);
            }
        });

        GridBagHelper gbh = new GridBagHelper(this);
        // One row with the kind selector on the left and the current editor card on the right.
        gbh.addRow(d_cbValueType, d_cardsPanel, 1.0, GridBagConstraints.NONE);
        gbh.finalizeRows();
    }



    public String getVarName()
    {
        return d_varName;
    }



    /**
     * Keeps the map, the card panel and the combo list in step under the same label.
     */
    private void addEditor(String name, AValueEditor editor, List<String> choices)
    {
        d_editorMap.put(name, editor);
        d_cardsPanel.add(editor, name);
        choices.add(name);
    }



    /**
     * A null name hides the whole card area instead of showing a card. setValue(null) relies on
     * this to show nothing while the combo reads <multiple>.
     */
    public void setCurrentEditor(String name)
    {
        if (name != null)
        {
            d_cardsPanel.setVisible(true);
            ((CardLayout) d_cardsPanel.getLayout()).show(d_cardsPanel, name);
        }
        else
        {
            d_cardsPanel.setVisible(false);
        }
    }



    /**
     * Returns null when the combo has no selection, because the map has no null key.
     */
    public AValueEditor getCurrentEditor()
    {
        return d_editorMap.get(d_cbValueType.getSelectedItem());
    }



    /**
     * A null value clears the selection so the renderer shows <multiple> and the editors are
     * hidden.
     */
    public void setValue(Value value)
    {
        if (value == null)
        {
            d_cbValueType.setSelectedItem(null);
            setCurrentEditor(null);
            return;
        }

        // update all editors with the value
        for (AValueEditor editor : d_editorMap.values())
            editor.setValue(value);

        // choose the editor based on the value type
        if (value instanceof ValueConst)
            d_cbValueType.setSelectedItem(STR_CONST);
        else if (value instanceof ValueLinear2D)
            d_cbValueType.setSelectedItem(STR_LINEAR2D);
        else if (value instanceof ValueLinear3D)
            d_cbValueType.setSelectedItem(STR_LINEAR3D);
        else if (value instanceof ValueContour2D)
            d_cbValueType.setSelectedItem(STR_CONTOUR2D);

        // Every editor has already received the value, so switching kind afterwards starts from
        // converted numbers rather than defaults. If the value matches none of the four classes,
        // the previous selection stays and its card is shown.
        setCurrentEditor((String) d_cbValueType.getSelectedItem());
    }



    /**
     * A selection index of -1 means the combo was cleared by setValue(null), so there is no value
     * to report.
     */
    public Value getValue()
    {
        return (d_cbValueType.getSelectedIndex() == -1) ? null : getCurrentEditor().getValue();
    }



    /**
     * Gets a unit double converted to a unit. Special handling of some special case units is performed.
     *
     * @param ud unit double
     * @param unit unit to convert to
     * @return the converted value
     */
    private static double tryGetValue(UnitDouble ud, Unit unit)
    {
        // The fallback below handles fraction units such as degrees per length, where the units
        // library refuses temperature conversions.
        double retval;
        try
        {
            retval = ud.get(unit);
        }
        catch (ConversionException e)
        {
            // Unfortunately the units library will not convert coefficient-degree to
            // coefficient-fahrenheit. See if the units are fraction units.
            Unit udUnit = ud.getUnit();
            // Anything other than two fraction units, e.g. plain °C to °F, rethrows the original
            // exception unchanged.
            if (!(udUnit.toString().contains("/") && unit.toString().contains("/")))
                throw e;

            // Check to see if it is simple units.
            String[] ssStart = udUnit.toString().split("/");
            String[] ssEnd = unit.toString().split("/");

            Unit udUnitTemp = Unit.valueOf(ssStart[0]);
            Unit unitTemp = Unit.valueOf(ssEnd[0]);

            // A scale of 1 is kept when the numerators are not the Celsius and Fahrenheit pair.
            double tempDegScale = 1.0;

            // Subtracting one degree from two degrees, both expressed in the target unit, gives
            // the size of one degree step without the zero offset that an absolute conversion
            // would add, e.g. 1.8 from Celsius to Fahrenheit.
            if (udUnitTemp.equals(SI.CELSIUS) && unitTemp.equals(NonSI.FAHRENHEIT))
                tempDegScale = new UnitDouble(2, SI.CELSIUS).convert(NonSI.FAHRENHEIT).diff(new UnitDouble(1, SI.CELSIUS)).getRawValue();
            else if (udUnitTemp.equals(NonSI.FAHRENHEIT) && unitTemp.equals(SI.CELSIUS))
                tempDegScale = new UnitDouble(2, NonSI.FAHRENHEIT).convert(SI.CELSIUS).diff(new UnitDouble(1, NonSI.FAHRENHEIT)).getRawValue();

            // conv is the number of target denominator units in one source denominator unit, e.g.
            // about 3.2808 from metres to feet.
            double conv = Unit.valueOf(ssStart[1]).getConverterTo(Unit.valueOf(ssEnd[1])).convert(1);

            // Worked example: 1 °C/m becomes 1 × 1.8 / 3.2808 ≈ 0.549 °F/ft. The raw value is used
            // because ud is still in its own unit here.
            retval = ud.getRawValue() * tempDegScale / conv;
        }

        return retval;
    }



    /**
     * Builds a formula label from coefficients that are already in display units: coeffs[0] is the
     * constant, and each later entry pairs with varNames[i-1].
     */
    private static void updateFuncBtn(HTMLBtn btn, UnitDouble[] coeffs, IUnitSrc dispUnit,
        IUnitSrc perLenDispUnit, String... varNames)
    {
        // There is exactly one variable name per slope coefficient.
        assert (varNames.length == (coeffs.length - 1));
        Unit perLenDispType = perLenDispUnit.getUnit();

        StringBuilder s = new StringBuilder();
        // A zero constant is left out so that a pure slope reads e.g. 2<i>x</i> instead of 0 +
        // 2<i>x</i>.
        if (coeffs[0].getValue(dispUnit.getUnit()) != 0)
            s.append(Global.format(coeffs[0]));
        // Zero slopes are skipped, and a slope of exactly 1 shows only the variable. For example,
        // A=20, B=0, C=1 gives 20 + <i>y</i>.
        for (int i = 1; i < coeffs.length; i++)
        {
            UnitDouble coeff = coeffs[i];
            String varName = varNames[i - 1];
            double val = tryGetValue(coeff, perLenDispType);
            if (val != 0)
            {
                if (s.length() != 0)
                    s.append(" + ");
                // don't show the coefficient value if it is only the variable name
                if (val != 1)
                    s.append(Global.format(val));
                s.append("<i>" + varName + "</i>");
            }
        }
        // When every term is zero the text would be empty, so the constant is shown, e.g. 0.
        if (s.length() == 0)
            s.append(Global.format(coeffs[0]));
        btn.setText(s.toString());
        // The tooltip is marked as HTML so the italic variable tags render there too.
        btn.setToolTipText("<html>" + s);
    }



    /**
     * File chooser accessory for a translation applied to loaded mesh points. Each field starts at
     * 0 m and is shown in the current length display unit.
     */
    private static class GfcOffset extends guiPanel
    {
        private ValueField<UnitDouble> d_fldX, d_fldY, d_fldZ;



        public GfcOffset()
        {
            IUnitSrc disp = UnitSystem.source(UnitType.LENGTH, false);
            d_fldX = ValueFields.udFld(Units.ud(0, SI.METER), disp);
            d_fldY = ValueFields.udFld(Units.ud(0, SI.METER), disp);
            d_fldZ = ValueFields.udFld(Units.ud(0, SI.METER), disp);

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addRow(Intl.intl("Offset:"));
            gbh.indent();

            gbh.addRow(Intl.intl("x:"), d_fldX, 1.0, GridBagConstraints.NONE);
            gbh.addRow(Intl.intl("y:"), d_fldY, 1.0, GridBagConstraints.NONE);
            gbh.addRow(Intl.intl("z:"), d_fldZ, 1.0, GridBagConstraints.NONE);
            gbh.finalizeRows();
        }



        /**
         * Returns the offset in the internal length unit, whatever unit the user typed in.
         */
        public Tuple3d getValue()
        {
            return new Point3d(
                d_fldX.getValue().getValue(Units.LENGTH),
                d_fldY.getValue().getValue(Units.LENGTH),
                d_fldZ.getValue().getValue(Units.LENGTH));
        }
    }



    /**
     * File chooser accessory for a rotation about Z. It is entered in the angle display unit and
     * defaults to 0 degrees.
     */
    private static class GfcRotation extends guiPanel
    {
        private ValueField<UnitDouble> d_angleFld;



        public GfcRotation()
        {
            d_angleFld = ValueFields.udFld(Units.ud(0, NonSI.DEGREE_ANGLE),
                UnitSystem.source(UnitType.ANGLE, false));

            guiLabel lbl = new guiLabel(Intl.intl("Angle:"));
            lbl.setToolTipText("<html>" + Intl.intl(
                "The CCW rotation angle about the Z axis, centered at the midpoint<br>of the data's bounding box."));

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addRow(Intl.intl("Rotation:"));
            gbh.addIdentRow(lbl, d_angleFld, 1.0, GridBagConstraints.NONE);
            gbh.finalizeRows();
        }



        /**
         * Converted to radians for the rotation matrix built in ValueEditorContour2d.edit.
         */
        public double getRotationAngle()
        {
            return ((UnitDouble) d_angleFld.getValue()).getValue(SI.RADIAN);
        }
    }




    /**
     * Editor for surface values loaded from a file. The text field only displays the loaded
     * value's text, and the browse button is the only way to change it.
     */
    private static class ValueEditorContour2d extends AValueEditor implements ActionListener
    {
        private guiTextField d_fld;
        /**
         * The last loaded contour, or null when none is loaded. getValue returns it directly.
         */
        private ValueContour2D d_value;



        public ValueEditorContour2d()
        {
            d_fld = new guiTextField();
            d_fld.setEditable(false);
            // Doubles the default width so longer file descriptions fit, and then matches the
            // button height to the field, plus two pixels.
            Dimension d = d_fld.getPreferredSize();
            d_fld.setPreferredSize(new Dimension(d.width * 2, d.height));

            JButton btnBrowse = new JButton(ICON_OPEN);
            btnBrowse.setMargin(new Insets(0, 2, 0, 2));
            d = btnBrowse.getPreferredSize();
            btnBrowse.setPreferredSize(new Dimension(d.width, d_fld.getPreferredSize().height + 2));
            btnBrowse.addActionListener(this);

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addRow(d_fld, 1.0, btnBrowse, GridBagConstraints.NONE);
            gbh.finalizeRows();

            // Starts in the not loaded state, which validateData rejects until a file is chosen.
            updateValue(null);
        }



        /**
         * Only changes the display. The text not loaded doubles as the marker that validateData
         * checks.
         */
        public void updateValue(Value value)
        {
            if (value != null)
            {
                assert (value instanceof ValueContour2D);
                d_fld.setEnabled(true);
                d_fld.setText(value.toString());
            }
            else
            {
                d_fld.setEnabled(false);
                d_fld.setText("not loaded");
            }
        }



        /**
         * Any non-contour value, e.g. a ValueConst pushed in by EditValue.setValue to all editors,
         * clears this editor. It is marked modified in either case.
         */
        public void setValue(Value value)
        {
            if (value instanceof ValueContour2D)
            {
                updateValue(value);
                d_value = (ValueContour2D) value;
            }
            else
            {
                updateValue(null);
                d_value = null;
            }

            setModified(true);
        }



        @Override
        public boolean validateData(boolean showWarning, boolean throwException)
        {
            if (!super.validateData(showWarning, throwException))
                return false;

            // Compares against the placeholder text written by updateValue(null), which is the
            // sign that no file has been loaded.
            if (d_fld.getText().equals("not loaded"))
            {
                if (showWarning)
                    guiDialog.showInvalidEntryMessage(this, "Unable to load file. Specify a valid directory path.");
                return false;
            }

            return true;

        }



        public Value getValue()
        {
            return d_value;
        }



        /**
         * Merges the extensions of all given filters into one filter, so the chooser can list
         * every supported file at once.
         */
        private FileFilter createAllTypesFilter(ExampleFileFilter... filters)
        {
            ExampleFileFilter f = new ExampleFileFilter();
            f.setDescription("All supported types");
            for (ExampleFileFilter ff : filters)
            {
                for (String ext : ff.getFilters())
                    f.addExtension(ext);
            }

            return f;
        }



        @Override
        public void actionPerformed(ActionEvent e)
        {
            editValue();
        }



        /**
         * Deferred to the event queue so the chooser opens after the current event, such as the
         * combo popup closing, has finished. The wait cursor is always cleared by the finally
         * block, even if loading throws.
         */
        @Override
        public void editValue()
        {
            SwingUtilities.invokeLater(() ->
            {
                beginWaitCursor(true);
                try
                {
                    edit();
                }
                finally
                {
                    endWaitCursor();
                }
            });
        }



        /**
         * Sequence: install the filters and the accessory on the shared chooser, show it until the
         * input is approved and valid, restore the chooser's earlier filters, then load the file
         * and transform its points into a ValueContour2D.
         */
        private void edit()
        {
            FilenameManager filenameManager = ObvaLio.instance().getFilenameManager();

            Loaders.MeshInputGenerator xyzgen = new Loaders.XyzMig();
            Loaders.MeshInputGenerator contourgen = new Loaders.ContourMig();
            Loaders.MeshInputGenerator dxfgen = new Loaders.DxfMig();

            guiFileChooser chooser = filenameManager.getFileChooser();
            // The casts rely on each loader returning an ExampleFileFilter, whose extension list
            // createAllTypesFilter can read.
            FileFilter allFilter = createAllTypesFilter((ExampleFileFilter) contourgen.getFileFilter(),
                (ExampleFileFilter) dxfgen.getFileFilter(), (ExampleFileFilter) xyzgen.getFileFilter());

            // The chooser comes from the shared filename manager, so its previous filter settings
            // are saved here and put back after the dialog.
            boolean oldAcceptAll = chooser.isAcceptAllFileFilterUsed();
            FileFilter oldFilter = chooser.getFileFilter();
            FileFilter contourFilter = contourgen.getFileFilter();
            FileFilter dxfFilter = dxfgen.getFileFilter();
            FileFilter xyzFilter = xyzgen.getFileFilter();
            // With the catch-all filter off and allFilter selected, only supported file types are
            // listed by default.
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.addChoosableFileFilter(allFilter);
            chooser.addChoosableFileFilter(contourFilter);
            chooser.addChoosableFileFilter(dxfFilter);
            chooser.addChoosableFileFilter(xyzFilter);
            chooser.setFileFilter(allFilter);

            GfcOffset offset = new GfcOffset();
            GfcRotation rotation = new GfcRotation();

            guiPanel accessory = new guiPanel();
            accessory.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
            GridBagHelper gbh = new GridBagHelper(accessory);
            gbh.addFilledRow(rotation);
            gbh.addFilledRow(offset);
            gbh.finalizeRows();
            chooser.setAccessory(accessory);

            Window parent = SwingUtilities.getWindowAncestor(this);
            int result;
            // The dialog is shown again while the user approves with invalid offset or rotation
            // input. Cancelling ends the loop at once.
            do
            {
                result = chooser.showOpenDialog(parent);
            }
            while (result == guiFileChooser.APPROVE_OPTION && !accessory.validateData(
                true, true));
            // The chooser is restored before the cancel check, so both the approve path and the
            // cancel path leave it as it was.
            File f = chooser.getSelectedFile();
            chooser.removeChoosableFileFilter(allFilter);
            chooser.removeChoosableFileFilter(contourFilter);
            chooser.removeChoosableFileFilter(dxfFilter);
            chooser.removeChoosableFileFilter(xyzFilter);
            chooser.setAcceptAllFileFilterUsed(oldAcceptAll);
            if (oldFilter != null)
                chooser.setFileFilter(oldFilter);
            if (result != guiFileChooser.APPROVE_OPTION)
                return;

            // The accessory fields are read before the accessory is removed from the shared
            // chooser.
            Tuple3d offsetValue = offset.getValue();
            double rotationValue = rotation.getRotationAngle();
            chooser.setAccessory(null);

            Loaders.MeshSpec[] specs;
            // The loader is picked by the first filter that accepts the file, checked in the order
            // xyz, contour, dxf.
            if (xyzgen.getFileFilter().accept(f))
                specs = xyzgen.getMeshSpecs(f.getPath());
            else if (contourgen.getFileFilter().accept(f))
                specs = contourgen.getMeshSpecs(f.getPath());
            else if (dxfgen.getFileFilter().accept(f))
                specs = dxfgen.getMeshSpecs(f.getPath());
            else
                throw new IllegalArgumentException("Unable to determine file type.");

            if (specs == null || specs.length == 0)
            {
                guiDialog.showInvalidEntryMessage(parent, "Unknown Error: No data loaded.");
                return;
            }

            // Only the first mesh spec is used, even when a file yields several.
            Loaders.MeshSpec spec = specs[0];

            // Composite transform: M = T(offset) · T(ctr) · R(z) · T(-ctr). Applied to a point,
            // this moves the box centre to the origin, rotates, moves it back, and then adds the
            // offset.
            Matrix4d mStart = new Matrix4d();
            mStart.setIdentity();
            mStart.mul(Util.translateMat(offsetValue.x, offsetValue.y, offsetValue.z));
            // A zero angle skips the bounding box and the rotation. The box centre comes from the
            // untransformed points.
            if (rotationValue != 0)
            {
                AABox box = new AABox(spec.points);
                Point3d ctr = box.getCenter();
                mStart.mul(Util.translateMat(ctr.x, ctr.y, ctr.z));
                mStart.mul(Util.rotMat(0, 0, 1, rotationValue));
                mStart.mul(Util.translateMat(-ctr.x, -ctr.y, -ctr.z));
            }

            // Splits each transformed point into a 2D position and a separate elevation, using
            // parallel arrays of the same length with the same index.
            Point2d[] pts2d = new Point2d[spec.points.length];
            double[] z = new double[spec.points.length];
            for (int i = 0; i < pts2d.length; i++)
            {
                Point3d p = Util3D.xform(mStart, spec.points[i]);
                pts2d[i] = new Point2d(p.x, p.y);
                z[i] = p.z;
            }

            // Stores the absolute path with the mesh, and setValue refreshes the text field and
            // marks the editor modified.
            setValue(new ValueContour2D(f.getAbsolutePath(), pts2d, spec.tris, z));
        }
    }



    /**
     * Modal dialog with one unit field per coefficient, used by both linear editors.
     */
    private static class EditValsDlg extends guiDialog
    {
        private final ValueField<UnitDouble>[] d_flds;



        public EditValsDlg(Window parent, String func, String[] coeffNames, IUnitSrc[] units)
        {
            // 9: OK and cancel buttons
            super(parent, Intl.intl("Edit Function"), 9);

            // One field per unit source. coeffNames must have no more entries than units, or the
            // row loop below indexes past d_flds.
            d_flds = new ValueField[units.length];
            for (int i = 0; i < d_flds.length; i++)
                d_flds[i] = ValueFields.udFld(units[i]);

            guiLabel lblFunc = new guiLabel(func);

            GridBagHelper gbh = new GridBagHelper(getDialogPane());
            gbh.addFilledRow(lblFunc);
            for (int i = 0; i < coeffNames.length; i++)
                gbh.addRow(coeffNames[i], d_flds[i], GridBagConstraints.NONE);
            gbh.finalizeRows();
        }



        /**
         * Returns the values in field order, which the callers read back by position as A, B, C
         * and so on.
         */
        public UnitDouble[] getValues()
        {
            UnitDouble[] vals = new UnitDouble[d_flds.length];
            for (int i = 0; i < d_flds.length; i++)
                vals[i] = d_flds[i].getValue();
            return vals;
        }



        /**
         * vals must hold at least as many entries as there are fields, and the order must match
         * the units passed to the constructor.
         */
        public void setValues(UnitDouble... vals)
        {
            for (int i = 0; i < d_flds.length; i++)
                d_flds[i].setValue(vals[i]);
        }
    }



    /**
     * Editor for a value that varies linearly in x, y and z. It stores the coefficients in storage
     * units and shows them in display units on a button that opens EditValsDlg.
     */
    private static class ValueEditorLinear3d extends AValueEditor
    {
        private final String d_varName;
        private final HTMLBtn d_btn;
        private Value d_value;
        private final IUnitSrc d_type;
        private final IUnitSrc d_perLenDispType;
        private final Unit d_storageUnit;
        private final Unit d_perLenUnit;
        private boolean d_modified = false;



        public ValueEditorLinear3d(String varName, IUnitSrc dispType, Unit storageUnit)
        {
            d_varName = varName;
            d_storageUnit = storageUnit;
            // Slope storage unit: the storage unit per internal length unit, e.g. °C/m when
            // storing in °C.
            d_perLenUnit = d_storageUnit.divide(Units.LENGTH);
            IUnitSrc lenDisplay = UnitSystem.source(UnitType.LENGTH);
            // Slope display unit: the display unit per display length unit, e.g. °F/ft. The two
            // slope units can differ in both parts, which is why the conversions go through
            // tryGetValue.
            d_perLenDispType = new ConstantUnitSrc(dispType.getUnit().divide(lenDisplay.getUnit()));
            d_type = dispType;

            d_btn = new HTMLBtn("");
            d_btn.setWrapEnabled(false);
            d_btn.setPreferredWidth(150);
            d_btn.addActionListener((e) -> editValue());

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addFilledRow(d_btn);
            gbh.finalizeRows();
        }



        /**
         * Precondition: d_value is non-null, since getValues reads from it.
         */
        protected void updateBtnText()
        {
            UnitDouble[] vals = getValues(d_value);
            updateFuncBtn(d_btn, vals, d_type, d_perLenDispType, "x", "y", "z");
        }



        /**
         * Converts a stored value into four display-unit coefficients. A value of another kind,
         * such as a constant, becomes A with zero slopes, so switching from a constant keeps its
         * number.
         */
        protected UnitDouble[] getValues(Value value)
        {
            double A, B, C, D;
            if (value instanceof ValueLinear3D)
            {
                ValueLinear3D l3d = (ValueLinear3D) value;
                A = l3d.getConstant();
                B = l3d.getSlopeX();
                C = l3d.getSlopeY();
                D = l3d.getSlopeZ();
            }
            else
            {
                A = value.getValue();
                B = C = D = 0;
            }

            UnitDouble storedA = new UnitDouble(A, d_storageUnit);
            UnitDouble storedB = new UnitDouble(B, d_perLenUnit);
            UnitDouble storedC = new UnitDouble(C, d_perLenUnit);
            UnitDouble storedD = new UnitDouble(D, d_perLenUnit);
            // The constant uses a plain conversion. The slopes go through tryGetValue because
            // degree-per-length units fail the direct conversion.
            double dispA = storedA.get(d_type.getUnit());
            double dispB = tryGetValue(storedB, d_perLenDispType.getUnit());
            double dispC = tryGetValue(storedC, d_perLenDispType.getUnit());
            double dispD = tryGetValue(storedD, d_perLenDispType.getUnit());

            // wrap the values in display units
            UnitDouble udA = new UnitDouble(dispA, d_type.getUnit());
            UnitDouble udB = new UnitDouble(dispB, d_perLenDispType.getUnit());
            UnitDouble udC = new UnitDouble(dispC, d_perLenDispType.getUnit());
            UnitDouble udD = new UnitDouble(dispD, d_perLenDispType.getUnit());

            return new UnitDouble[]
            {
                udA, udB, udC, udD
            };
        }



        /**
         * Accepts any non-null value kind, since getValues falls back to the constant reading for
         * non-linear values.
         */
        public void setValue(Value value)
        {
            d_value = value;
            updateBtnText();
        }



        public Value getValue()
        {
            return d_value;
        }



        /**
         * Runs on the event queue. Cancelling the dialog leaves d_value untouched.
         */
        @Override
        public void editValue()
        {
            SwingUtilities.invokeLater(() ->
            {
                String func = String.format("<html>%s = A + B<i>x</i> + C<i>y</i> + D<i>z</i>", d_varName);
                String[] coefficientNames = new String[]
                {
                    "A:", "B:", "C:", "D:"
                };
                IUnitSrc[] units = new IUnitSrc[]
                {
                    d_type, d_perLenDispType, d_perLenDispType, d_perLenDispType
                };
                EditValsDlg dlg = new EditValsDlg(SwingUtilities.
                    getWindowAncestor(this), func, coefficientNames, units);
                // The dialog starts from the current value converted to display units, in the same
                // A, B, C, D order as the unit array.
                dlg.setValues(getValues(d_value));

                // 1: confirmed with OK
                if (dlg.doModal() == 1)
                {
                    UnitDouble[] coefficients = dlg.getValues();
                    double A, B, C, D;
                    // The edited display-unit values are converted back to storage units, the
                    // reverse of getValues.
                    A = tryGetValue(coefficients[0], d_storageUnit);
                    B = tryGetValue(coefficients[1], d_perLenUnit);
                    C = tryGetValue(coefficients[2], d_perLenUnit);
                    D = tryGetValue(coefficients[3], d_perLenUnit);

                    d_value = new ValueLinear3D(A, B, C, D);
                    updateBtnText();
                    setModified(true);
                    // The 3D editor also reports the change to the panel's comm object.
                    getComm().touch(this);
                }
            });
        }



        /**
         * Either the local flag or the base class state counts as modified.
         */
        @Override
        public boolean isModified()
        {
            return d_modified || super.isModified();
        }



        /**
         * Keeps the local flag and the base class state in step.
         */
        @Override
        public void setModified(boolean modified)
        {
            d_modified = modified;
            super.setModified(modified);
        }
    }



    /**
     * Same scheme as ValueEditorLinear3d with two variables, x and y, and three coefficients A, B
     * and C.
     */
    private static class ValueEditorLinear2d extends AValueEditor
    {
        private final String d_varName;
        private final HTMLBtn d_btn;
        private Value d_value;
        private final IUnitSrc d_type;
        private final IUnitSrc d_perLenDispType;
        private final Unit d_storageUnit;
        private final Unit d_perLenUnit;
        private boolean d_modified = false;



        public ValueEditorLinear2d(String varName, IUnitSrc dispType, Unit storageUnit)
        {
            d_varName = varName;
            d_storageUnit = storageUnit;
            d_perLenUnit = d_storageUnit.divide(Units.LENGTH);
            IUnitSrc lenDisplay = UnitSystem.source(UnitType.LENGTH);
            d_perLenDispType = new ConstantUnitSrc(dispType.getUnit().divide(lenDisplay.getUnit()));
            d_type = dispType;

            d_btn = new HTMLBtn("");
            d_btn.setWrapEnabled(false);
            d_btn.setPreferredWidth(150);
            d_btn.addActionListener((e) -> editValue());

            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addFilledRow(d_btn);
            gbh.finalizeRows();
        }



        protected void updateBtnText()
        {
            UnitDouble[] vals = getValues(d_value);
            updateFuncBtn(d_btn, vals, d_type, d_perLenDispType, "x", "y");
        }



        /**
         * As in the 3D editor, a non-linear value maps to constant A with B = C = 0, and value
         * must be non-null.
         */
        protected UnitDouble[] getValues(Value value)
        {
            double A, B, C;
            if (value instanceof ValueLinear2D)
            {
                ValueLinear2D l2d = (ValueLinear2D) value;
                A = l2d.getConstant();
                B = l2d.getSlopeX();
                C = l2d.getSlopeY();
            }
            else
            {
                A = value.getValue();
                B = 0;
                C = 0;
            }

            UnitDouble storedA = new UnitDouble(A, d_storageUnit);
            UnitDouble storedB = new UnitDouble(B, d_perLenUnit);
            UnitDouble storedC = new UnitDouble(C, d_perLenUnit);
            double dispA = storedA.get(d_type.getUnit());
            double dispB = tryGetValue(storedB, d_perLenDispType.getUnit());
            double dispC = tryGetValue(storedC, d_perLenDispType.getUnit());

            // wrap the values in display units
            UnitDouble udA = new UnitDouble(dispA, d_type.getUnit());
            UnitDouble udB = new UnitDouble(dispB, d_perLenDispType.getUnit());
            UnitDouble udC = new UnitDouble(dispC, d_perLenDispType.getUnit());

            return new UnitDouble[]
            {
                udA, udB, udC
            };
        }



        public void setValue(Value value)
        {
            d_value = value;
            updateBtnText();
        }



        public Value getValue()
        {
            return d_value;
        }



        /**
         * Deferred to the event queue. Only an OK result, code 1, replaces d_value.
         */
        @Override
        public void editValue()
        {
            SwingUtilities.invokeLater(() ->
            {
                String func = String.format("<html>%s = A + B<i>x</i> + C<i>y</i>", d_varName);
                String[] labels = new String[]
                {
                    "A:", "B:", "C:"
                };
                IUnitSrc[] units = new IUnitSrc[]
                {
                    d_type, d_perLenDispType, d_perLenDispType
                };
                EditValsDlg dlg = new EditValsDlg(SwingUtilities.
                    getWindowAncestor(this), func, labels, units);
                dlg.setValues(getValues(d_value));

                // 1: confirmed with OK
                if (dlg.doModal() == 1)
                {
                    UnitDouble[] coefficients = dlg.getValues();
                    double A, B, C;
                    A = tryGetValue(coefficients[0], d_storageUnit);
                    B = tryGetValue(coefficients[1], d_perLenUnit);
                    C = tryGetValue(coefficients[2], d_perLenUnit);

                    // Unlike the 3D editor, this editor only marks itself modified and does not
                    // touch the comm object.
                    d_value = new ValueLinear2D(A, B, C);
                    updateBtnText();
                    setModified(true);
                }
            });
        }



        @Override
        public boolean isModified()
        {
            return d_modified || super.isModified();
        }



        @Override
        public void setModified(boolean modified)
        {
            d_modified = modified;
            super.setModified(modified);
        }
    }



    /**
     * Editor for a single constant: the field shows the value in the display unit, and conversion
     * to the storage unit happens on read and write.
     */
    private static class ValueEditorConst extends AValueEditor
    {
        private ValueField<UnitDouble> d_fld;
        private final Unit d_storageUnit;



        public ValueEditorConst(IUnitSrc dispType, Unit storageUnit)
        {
            d_fld = ValueFields.udFld(dispType);
            d_storageUnit = storageUnit;
            GridBagHelper gbh = new GridBagHelper(this);
            gbh.addRow(d_fld, GridBagConstraints.NONE);
            gbh.finalizeRows();
        }



        /**
         * Any value kind works, because only its scalar getValue is used, e.g. a linear value
         * contributes just its getValue result.
         */
        public void setValue(Value value)
        {
            d_fld.setValue(new UnitDouble(value.getValue(), d_storageUnit));
        }



        /**
         * Builds a fresh ValueConst on every call from the field, converted back to the storage
         * unit.
         */
        public Value getValue()
        {
            return new ValueConst(d_fld.getValue().get(d_storageUnit));
        }



        @Override
        public void editValue()
        {
            // nothing to edit outside the field
        }
    }



    /**
     * Contract shared by the editor cards: setValue loads any value kind, getValue returns the
     * edited result, and editValue opens the editor's own dialog, if it has one.
     */
    private static abstract class AValueEditor extends guiPanel
    {
        public abstract void setValue(Value value);



        public abstract Value getValue();



        public abstract void editValue();
    }



    /**
     * Switches the visible card whenever an item becomes selected. The item string is the card
     * name.
     */
    private class ComboListener implements ItemListener
    {
        @Override
        public void itemStateChanged(java.awt.event.ItemEvent e)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
                setCurrentEditor((String) e.getItem());
        }
    }



    /**
     * Draws a null item, as set by setValue(null), as an italic <multiple> placeholder. The &lt;
     * and &gt; entities keep the brackets from being read as HTML tags.
     */
    private class ComboRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            if (value != null)
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            else
                super.getListCellRendererComponent(list, "<html><i>&lt;multiple&gt;</i>", index,
                    isSelected, cellHasFocus);
            // DefaultListCellRenderer configures itself as the label, so the renderer itself is
            // returned.
            return this;
        }
    }
}
