/*
 * Builds a Swing form that edits an EOS8 instance's mode and SELEC parameters. The constructor
 * lays out one radio button per mode with the current one preselected, and one HintDoubleField per
 * SELEC constant, seeded from the instance's map and arranged in rows that mirror the SELEC record
 * layout. A HelpField below them describes whichever field has focus. Nothing reaches the EOS
 * until saveData, which stores the selected mode and puts or removes each SELEC key depending on
 * whether its field holds a number.
 */
package obvalio.eos;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import obvalio.core.Attributes;
import obvalio.eos.EOS8.SELEC;
import obvalio.gui.SavePanel;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.gui.guiTextField;

/**
 * EOS8 options panel - mode and SELEC parameters.
 */
public class EOS8OptionsPanel extends SavePanel  {
    private Attributes d_attr;
    /**
     * The instance whose mode and SELEC map saveData overwrites in place.
     */
    private EOS8 d_eos;
    
    /** mode options */
    private Map<Integer, guiRadioButton> d_modes;
    /** SELEC data */
    private Map<SELEC, HintDoubleField> d_selec;
    
    /**  Create a new panel. */
    public EOS8OptionsPanel(Attributes attr, EOS8 eos) {
        d_attr = attr;
        d_eos = eos;

        setLayout(new GridBagLayout());
        
        // text 
        GridBagUtil.add(this, new guiLabel(eos.getDescription()), 0, 0, 2, 1, 12, 12, 5, 12, 0, 0.0, 0.0,
                GridBagConstraints.WEST);
        
        // mode
        int id = 1;
        // Insertion order sets the display order, so buttons appear top to bottom in mode-number
        // order; rows start at 1 because row 0 holds the description label.
        d_modes = new LinkedHashMap<>();
        d_modes.put(EOS8.MODE_WATER_AIR_OIL_ISOTHERMAL, new guiRadioButton("Water, Air, Oil, Isothermal"));
        d_modes.put(EOS8.MODE_WATER_AIR_OIL_NONISOTHERMAL,  new guiRadioButton("Water, Air, Oil, Nonisothermal"));
        d_modes.put(EOS8.MODE_WATER_AIR_ISOTHERMAL, new guiRadioButton("Water, Air, Isothermal"));
        d_modes.put(EOS8.MODE_WATER_AIR_NONISOTHERMAL, new guiRadioButton("Water, Air, Nonisothermal"));
        // Grouping makes the buttons mutually exclusive, which saveData relies on to find a single
        // selected mode.
        ButtonGroup group = new ButtonGroup();
        for (guiRadioButton button : d_modes.values()) {
            GridBagUtil.add(this, button, 0, id++, 2, 1, 0, 24, 0, 12, 0, 0.0, 0.0,
                    GridBagConstraints.WEST);
            group.add(button);
        }
        
        // set value
        int val = d_eos.getMode();
        // Selects the button whose key equals the current mode; a mode with no button leaves none
        // selected.
        for (Map.Entry<Integer, guiRadioButton> entry : d_modes.entrySet()) {
            entry.getValue().setSelected(entry.getKey() == val);
        }
        
        // help field
        final HelpField helpField = new HelpField();
        
        // selec data
        d_selec = new HashMap<>();
        Map<SELEC, Double> data = d_eos.getSelecData();
        // One field per SELEC constant; an absent key leaves the field blank, since
        // HintDoubleField starts with a null value, and registering each field with the help field
        // makes focusing it show its description.
        for (SELEC s : SELEC.values()) {
            HintDoubleField selec = new HintDoubleField(s.toString());
            if (data.containsKey(s)) {
                selec.setValue(data.get(s));
            }
            d_selec.put(s, selec);
            helpField.listen(s, selec);
        }
        
        // Only Sr3 gets a tooltip; the others rely on the help field.
        d_selec.get(SELEC.Sr3).setToolTipText("Irreducible Saturation");
        
        // add selec data - start from top
        GridBagUtil.add(this, new TitleSeparator("Parameters for 3rd Phase - SELEC"), 0, id++, 2, 1,
                12, 12, 12, 12,
                0, 0.0, 0.0, GridBagConstraints.WEST);
        
        guiPanel selecPanel = new guiPanel(new GridBagLayout());
        // The nested grid repeats writeSelec's lines: Sr3 and Av3, then the eight viscosity
        // parameters, the five density parameters, then Ah3. fixBorder drops a 1-pixel edge where
        // a neighbour already draws one: Av3 uses (1, 0) because Sr3 draws its left line, p1v3
        // uses (0, 0) because the first row and bv3 supply its top and left, and from cv3 on the
        // top stays 1 since the first row has only two fields.
        GridBagHelper helper = new GridBagHelper(selecPanel, false, 0, 0);
        
        // spacing does not look good with even spacing, so fix by hand the border
        helper.addRow(new Object[] {
            d_selec.get(SELEC.Sr3),
            d_selec.get(SELEC.Av3).fixBorder(1, 0),
        });
        
        helper.addRow(new Object[] {
            d_selec.get(SELEC.bv3).fixBorder(0, 1),
            d_selec.get(SELEC.p1v3).fixBorder(0, 0),
            d_selec.get(SELEC.cv3).fixBorder(1, 0),
            d_selec.get(SELEC.p2v3).fixBorder(1, 0),
            d_selec.get(SELEC.dv3).fixBorder(1, 0),
            d_selec.get(SELEC.t1v3).fixBorder(1, 0),
            d_selec.get(SELEC.ev3).fixBorder(1, 0),
            d_selec.get(SELEC.t2v3).fixBorder(1, 0),
        });
        
        helper.addRow(new Object[] {
            d_selec.get(SELEC.Ad3).fixBorder(0, 1),
            d_selec.get(SELEC.bd3).fixBorder(0, 0),
            d_selec.get(SELEC.p1d3).fixBorder(0, 0),
            d_selec.get(SELEC.cd3).fixBorder(0, 0),
            d_selec.get(SELEC.t1d3).fixBorder(0, 0),
        });
        
        helper.addRow(new Object[] {
            d_selec.get(SELEC.Ah3).fixBorder(0, 1),
        });
        
        // An 18-pixel spacer separates the parameter rows from the help field.
        helper.addRow(new Object[] {
            Box.createVerticalStrut(18),
        });
        
        helper.addRow(new Object[] {
            helpField, 5, new double[] { 1.0, 0.0},
        });
        
        helper.finalizeRows();
        
        GridBagUtil.add(this, selecPanel, 0, id++, 2, 1,
                0, 12, 12, 12,
                0, 0.0, 0.0, GridBagConstraints.WEST);

        GridBagUtil.addGlue(this);
    }

    @Override
    public void saveData() {
        // store mode
        Integer mode = null;
        // The loop keeps the last selected entry; the ButtonGroup allows at most one.
        for (Map.Entry<Integer, guiRadioButton> entry : d_modes.entrySet()) {
            if (entry.getValue().isSelected()) {
                mode = entry.getKey();
            }
        }
        assert mode != null;
        d_eos.setMode(mode);
        
        // store selec data
        Map<SELEC, Double> data = d_eos.getSelecData();
        // An empty field yields a null value and removes its key, which the EOS writers then emit
        // as blank; clearing Sr3 therefore drops its 0.01 default too.
        for (SELEC s : SELEC.values()) {
            guiDoubleField field = d_selec.get(s);
            if (field.getValue() != null) {
                data.put(s, field.getValue());
            } else {
                data.remove(s);
            }
        }
    }
    
    /**
     * A class to provide additional help using a gray hint-message
     */
    private static class HintDoubleField extends guiDoubleField implements FocusListener {
        /**
         * Text drawn inside the field, here the SELEC constant's name.
         */
        private String d_hint;
        private Color d_activeColor;
        private Color d_inactiveColor;
        
        /**
         * @param hint hint message
         */
        public HintDoubleField(String hint) {
            d_hint = hint;
            
            // Remembers the starting background so focusLost can restore it after the yellow
            // highlight.
            d_inactiveColor = getBackground();
            d_activeColor = new Color(255, 255, 225);   // light yellow
            
            // Numbers sit on the right so they keep clear of the hint, which paintComponent draws
            // from the left inset.
            setHorizontalAlignment(SwingConstants.RIGHT);
            // Registers the empty text with a null value, so a blank field reports null, which
            // saveData treats as an absent key.
            addSpecialValue("", null);
            setValue(null);
            
            addFocusListener(this);
            
            // colored line border plus padding
            setBorder(BorderFactory.createCompoundBorder(
                    new MatteBorder(1, 1, 1, 1, new Color(0xABADB3)),
                    new EmptyBorder(2, 2, 2, 2)));
        }
        
        /**
         * @param top top margin thickness
         * @param left left margin thickness
         * @return this
         */
        public HintDoubleField fixBorder(int top, int left) {
            // Rebuilds the border with the given top and left thickness while bottom and right
            // stay 1, so adjacent fields share single lines; returning this lets the call sit
            // inside the row arrays.
            setBorder(BorderFactory.createCompoundBorder(
                    new MatteBorder(top, left, 1, 1, new Color(0xABADB3)),
                    new EmptyBorder(2, 2, 2, 2)));
            return this;
        }
        
        @Override
        public void paintComponent(Graphics g) {
            // The hint is drawn after normal painting, so it shows on top whether or not the field
            // holds a number.
            super.paintComponent(g);
            
            int h = getHeight();
            // font antialiasing is needed or the font looks "weird"
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            
            // be sure to get the inset in order to place text correctly
            Insets i = getInsets();
            FontMetrics font = g.getFontMetrics();
            
            // set the color of the font: average of background and foreground
            int b1 = getBackground().getRGB();
            int b2 = getForeground().getRGB();
            // Clearing the lowest bit of every byte before shifting halves alpha, red, green and
            // blue without borrowing across bytes, so the sum is the per-channel mean. White
            // 0xFFFFFFFF and black 0xFF000000 give 0x7F7F7F7F + 0x7F000000 = 0xFE7F7F7F, a mid
            // grey; passing true keeps that alpha.
            int mask = 0xFEFEFEFE;
            g.setColor(new Color((((b1 & mask) >>> 1) + ((b2 & mask) >>> 1)), true));
            // The baseline sits half the ascent below the middle, raised 2 pixels: a 24-pixel
            // field with ascent 12 gives 12 + 6 - 2 = 16.
            g.drawString(d_hint, i.left, (h / 2) + (font.getAscent() / 2) - 2);
        }
        
        @Override
        public void focusGained(FocusEvent e) {
            // Highlights the field while it has focus; focusLost restores the saved colour.
            setBackground(d_activeColor);
            repaint();
        }

        @Override
        public void focusLost(FocusEvent e) {
            setBackground(d_inactiveColor);
            repaint();
        }
    }
    
    /**
     * The help field gives explanation hints as to what each SELEC variable controls
     */
    private static class HelpField extends guiTextField implements FocusListener {
        /**
         * Maps each registered field, the source of its focus events, to its SELEC constant.
         */
        private Map<Object, SELEC> d_varMap;
        private Color d_activeColor;
        private Color d_inactiveColor;
        
        public HelpField() {
            d_varMap = new HashMap<>();
            
            setEditable(false);
            d_inactiveColor = getBackground();
            d_activeColor = new Color(255, 255, 225);   // light yellow
            
            // Starts disabled, showing the prompt on the normal background.
            updateMessage(null);
        }
        
        /**
         * @param var selec variable
         * @param field text field
         */
        public void listen(SELEC var, guiDoubleField field) {
            // Each field then has two focus listeners, itself and this help field, reacting
            // independently.
            d_varMap.put(field, var);
            field.addFocusListener(this);
        }
        
        /**
         * Update this field with the proper message.
         * 
         * @param var selec variable
         */
        private void updateMessage(SELEC var) {
            // A focused parameter enables the field and shows its description on yellow; null
            // disables it and restores the prompt.
            if (var != null) {
                setEnabled(true);
                setBackground(d_activeColor);
                setText(getMessage(var));
            } else {
                setEnabled(false);
                setBackground(d_inactiveColor);
                setText("Click a SELEC box for additional information.");
            }
        }
        
        /**
         * @param var selec variable
         * @return message
         */
        private String getMessage(SELEC var) {
            // Parameters with the same role share a description, prefixed with the constant's
            // name.
            switch (var) {
                case Sr3:
                    return var.toString() + " - Irreducible Saturation";
                case Av3:
                    return var.toString() + " - Constant portion of Phase 3 Viscosity (Pa-s)";
                case bv3:
                case p1v3:
                case cv3:
                case p2v3:
                case dv3:
                case t1v3:
                case ev3:
                case t2v3:
                    return var.toString() + " - Pressure and Temperature Dependence Coefficient";
                case Ad3:
                    return var.toString() + " - Reference Density";
                case bd3:
                case p1d3:
                case cd3:
                case t1d3:
                    return var.toString() + " - Pressure and Temperature Dependence Parameter";
                case Ah3:
                    return var.toString() + " - Specific Heat";
                default:
                        return "Unknown variable.";
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
            // A source never passed to listen looks up to null and so shows the prompt.
            updateMessage(d_varMap.get(e.getSource()));
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Moving focus between fields first resets to the prompt here, then the new field's
            // focusGained fills it in again.
            updateMessage(null);
        }
    }
}
