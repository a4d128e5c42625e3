/*
 * Shows two radio-button groups, one for the simulator mode keyed by mode ID and one for the EOS
 * keyed by EOS ID, with each EOS button paired with a label that carries an MP license icon.
 * Selecting a mode fires ModeListener. ModeListener enables a mode-specific subset of EOS buttons
 * through setEnabledEos, may pick a fallback EOS through setEosDefault, and then refreshes icons
 * and tooltips in updateMPStatus. The two maps hold all the panel's state. getMode and getEos read
 * back the selected button, and validateData rejects a selected EOS whose button has been
 * disabled.
 */
package obvalio.gui;

import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.util.Pair;

/** A widget for selecting the simulator mode and equation-of-state. */
@SuppressWarnings("serial")
public class ModeEosPanel extends guiPanel {
    /** The ObvaLioLM instance. */
    private final ObvaLioLM d_lm;

    /** Mappings between TOUGH simulator modes and guiRadioButtons. */
    private final Map<Integer, guiRadioButton> d_modeMap;

    /** Mapping between EOS IDs and guiRadioButtons and MP status labels. */
    private final Map<Integer, Pair<guiRadioButton, guiLabel>> d_eosMap;

    /**
     * Shown beside an EOS when MP applies and is licensed for it; it is also the icon every label
     * starts with before updateMPStatus first runs.
     */
    private static final Icon MP_LICENSED_ICON = guiUtil.loadObvalioIcon("MP_en.png");
    /**
     * Shown beside an EOS when MP applies to both the mode and the EOS but is not licensed for
     * that EOS.
     */
    private static final Icon MP_DISABLED_ICON = guiUtil.loadObvalioIcon("MP_dis.png");

    /**
     * Builds the maps, groups and layout, then selects mode 1, which runs ModeListener; because no
     * EOS is selected yet, that selects EOS 0, so both maps must be filled before setMode is
     * called.
     */
    public ModeEosPanel(ObvaLioLM lm) {
        d_lm = lm;

        // Create mode radio buttons.
        d_modeMap = new HashMap<Integer, guiRadioButton>();
        // Each key needs its own button object, because ModeListener maps the event's button back
        // to its ID by identity.
        d_modeMap.put(1, new guiRadioButton("TOUGH"));
        d_modeMap.put(21, new guiRadioButton("TOUGH v2.1"));
        d_modeMap.put(3, new guiRadioButton("TMVOC"));
        d_modeMap.put(4, new guiRadioButton("TOUGHREACT v1.2"));
        d_modeMap.put(22, new guiRadioButton("TOUGHREACT v2.0"));
        d_modeMap.put(23, new guiRadioButton("TOUGHREACT v3/4"));
        d_modeMap.put(5, new guiRadioButton("TETRAD"));
        d_modeMap.put(7, new guiRadioButton("iTOUGH2"));

        // Create and register listeners for mode buttons.
        ModeListener modeListener = new ModeListener();
        // One ButtonGroup keeps at most one mode selected, so getModeSelected has a single answer;
        // the shared listener sees both the old button's deselection and the new button's
        // selection.
        ButtonGroup modeGroup = new ButtonGroup();
        for (guiRadioButton rb : d_modeMap.values()) {
            modeGroup.add(rb);
            rb.addItemListener(modeListener);
        }

        // Create EOS radio buttons + license labels.
        d_eosMap = new HashMap<Integer, Pair<guiRadioButton, guiLabel>>();
        // Insertion order does not matter in a HashMap; on-screen order comes only from the
        // addEOSCol calls, which together place each of these 15 IDs once.
        registerEOS(0);
        registerEOS(1);
        registerEOS(2);
        registerEOS(3);
        registerEOS(4);
        registerEOS(5);
        registerEOS(7);
        registerEOS(6);
        registerEOS(15);
        registerEOS(8);
        registerEOS(9);
        registerEOS(12);
        registerEOS(14);
        registerEOS(10);
        registerEOS(11);

        // Group the EOS radio buttons.
        ButtonGroup eosGroup = new ButtonGroup();
        for (Pair<guiRadioButton, guiLabel> pair : d_eosMap.values()) {
            eosGroup.add(pair.v1);
        }

        // Layout
        setLayout(new GridBagLayout());
        GridBagUtil.add(this, new guiLabel("Simulator Mode:"), 0, 0, 1, 1,
            0, 0, 6, 12, 0, 0.0, 0.0, 17);
        // Modes 1, 21, 4, 22, 23 and 3 go in rows 1 to 6 of column 0, under the heading in row 0.
        addModeCol(0, d_modeMap, 1, 21, 4, 22, 23, 3);
        GridBagUtil.add(this, new JSeparator(SwingConstants.VERTICAL), 1, 1,
            1, 7, 0, 0, 12, 12, 3, 0.0, 0.0, 17);
        GridBagUtil.add(this, new guiLabel("Equation of State (EOS):"),
            2, 0, 2, 1, 0, 0, 6, 12, 0, 0.0, 0.0, 17);
        addEOSCol(2, d_eosMap, 0, 1, 2, 3, 4, 5, 7, 6);
        addEOSCol(3, d_eosMap, 15, 8, 9, 12, 14, 10, 11);
        GridBagUtil.addGlue(this);
        // Pinning the preferred size to its current value keeps the panel from resizing later when
        // updateMPStatus hides labels or swaps icons.
        setPreferredSize(getPreferredSize());

        // Set default mode and EOS.
        setMode(1);

        // Enable only the TOUGH modes that ObvaLioLM says should be shown.
        for (int i = 0; i < 24; ++i) {
            // setEnabledMode skips IDs with no button, so of 0 to 23 only the registered mode IDs
            // change.
            setEnabledMode(i, lm.getOptionShouldBeShown(i));
        }
    }

    /**
     * Each EOS gets a button named by EOSInfo and a label that starts with the licensed icon; a
     * repeated ID would replace the earlier pair.
     */
    private void registerEOS(int eosId) {
        guiRadioButton button = new guiRadioButton(EOSInfo.nameForEOS(eosId));
        guiLabel licenseLabel = new guiLabel(MP_LICENSED_ICON);
        d_eosMap.put(eosId, new Pair<guiRadioButton, guiLabel>(button, licenseLabel));
    }

    /** Updates status of regular/MP licenses displayed next to EOS radio buttons. */
    private void updateMPStatus() {
        // Labels are shown only for modes 1 and 3; for any other mode every label is hidden, and
        // its icon and tooltip are left unchanged.
        Integer mode = getMode();
        boolean isVisible = (mode == 1) || (mode == 3);

        for (Map.Entry<Integer, Pair<guiRadioButton, guiLabel>> entry : d_eosMap.entrySet()) {
            int eos = entry.getKey();
            guiLabel label = entry.getValue().v2;
            label.setVisible(isVisible);
            if (isVisible) {
                // The icon may be null when MP is unavailable for the mode or unsupported for the
                // EOS, which leaves the visible label empty.
                label.setIcon(getMPIcon(mode, eos));
                // Only enabled EOS buttons get a tooltip, so a greyed-out choice shows no MP text.
                if (entry.getValue().v1.isEnabled()) {
                    label.setToolTipText(getTooltip(mode, eos));
                } else {
                    label.setToolTipText(null);
                }
            }
        }
    }

    /**
     * Returns the licensed or disabled icon only when ToughDoc reports MP available for the mode
     * and supported for the EOS; otherwise it returns null.
     */
    private Icon getMPIcon(int mode, int eos) {
        if (ToughDoc.isMPAvailable(mode) && ToughDoc.isMPSupported(eos)) {
            return ToughDoc.isMPLicensed(eos) ? MP_LICENSED_ICON : MP_DISABLED_ICON;
        }
        return null;
    }

    /**
     * Uses the same conditions as getMPIcon, so a label has a tooltip exactly when it has an icon
     * and its EOS button is enabled.
     */
    private String getTooltip(int mode, int eos) {
        if (ToughDoc.isMPAvailable(mode) && ToughDoc.isMPSupported(eos)) {
            String eosName = EOSInfo.nameForEOS(eos);
            return ToughDoc.isMPLicensed(eos)
                ? String.format("TOUGH2-MP purchased for %s", eosName)
                : String.format("TOUGH2-MP available for purchase for %s", eosName);
        }
        return null;
    }

    /**
     * Inherited checks run first. An EOS that stays selected after a mode change disabled it is
     * then rejected. For example, with EOS 7 selected under mode 1, switching to mode 21 disables
     * EOS 7 without picking a fallback, so validation fails and a message is shown.
     */
    @Override
    public boolean validateData(boolean checkRequired, boolean checkRanges) {
        if (!super.validateData(checkRequired, checkRanges)) {
            return false;
        }
        int eos = getEos();
        if (!d_eosMap.get(eos).v1.isEnabled()) {
            guiDialog.showInvalidEntryMessage(this, 
                "EOS not available.  Please select an EOS compatible\n" +
                "with the selected simulator.");
            return false;
        }
        return true;
    }

    /**
     * Places one button per row from row 1 down in the given column, then puts glue in the next
     * row; each key must be present in the map.
     */
    private void addModeCol(int col, Map<Integer, guiRadioButton> map, int... keys) {
        int row = 1;
        for (int key : keys) {
            GridBagUtil.add(this, map.get(key), col, row, 1, 1,
                0, 0, 2, 12, 0, 0.0, 0.0, 17);
            row++;
        }
        GridBagUtil.add(this, Box.createGlue(), col, row, 1, 1,
            0, 0, 10, 12, 0, 0.0, 0.0, 17);
    }

    /**
     * Uses the same row scheme as addModeCol, but wraps each EOS button with its MP label in a
     * left-aligned flow panel so the icon sits right beside the button.
     */
    private void addEOSCol(int col, Map<Integer, Pair<guiRadioButton, guiLabel>> map, int... keys) {
        int row = 1;
        for (int key : keys) {
            Pair<guiRadioButton, guiLabel> pair = map.get(key);
            guiPanel panel = new guiPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
            panel.add(pair.v1);
            panel.add(pair.v2);
            GridBagUtil.add(this, panel, col, row, 1, 1,
                0, 0, 2, 6, 0, 0.0, 0.0, 17);
            row++;
        }
        GridBagUtil.add(this, Box.createGlue(), col, row, 1, 1,
            0, 0, 10, 12, 0, 0.0, 0.0, 17);
    }

    /**
     * Unknown IDs are ignored, which lets the constructor loop over a plain numeric range.
     */
    public void setEnabledMode(int mode, boolean enable) {
        if (d_modeMap.containsKey(mode)) {
            d_modeMap.get(mode).setEnabled(enable);
        }
    }

    /**
     * If allowUnspecified is true, enables only the EOSs passed in; otherwise
     * enables all EOSs except the ones passed in.
     */
    public void setEnabledEos(boolean allowUnspecified, int... keys) {
        // Set all EOSs to the opposite state...
        for (Pair<guiRadioButton, guiLabel> pair : d_eosMap.values()) {
            // Labels follow their buttons' enabled state, but updateMPStatus decides tooltips from
            // the button alone.
            pair.v1.setEnabled(!allowUnspecified);
            pair.v2.setEnabled(!allowUnspecified);
        }
        // ... then apply the requested state to the EOSs in the keys parameter.
        for (int key : keys) {
            // Each key must be a registered EOS ID, because the pair is used without a null check.
            // For example, (false, 11, 14) leaves every EOS enabled except 11 and 14, while (true)
            // with no keys leaves all disabled.
            Pair<guiRadioButton, guiLabel> pair = d_eosMap.get(key);
            pair.v1.setEnabled(allowUnspecified);
            pair.v2.setEnabled(allowUnspecified);
        }
    }

    /**
     * Selecting a mode this way also fires ModeListener if the selection changes; the key must be
     * a registered mode ID.
     */
    public void setMode(int key) {
        d_modeMap.get(key).setSelected(true);
    }

    public void setEos(int key) {
        d_eosMap.get(key).v1.setSelected(true);
    }

    public Integer getMode() {
        return getModeSelected(d_modeMap);
    }

    public Integer getEos() {
        return getEOSSelected(d_eosMap);
    }

    /**
     * The ButtonGroup allows at most one selected button, so HashMap iteration order cannot change
     * the result; null means no mode is selected.
     */
    private Integer getModeSelected(Map<Integer, guiRadioButton> map) {
        for (Map.Entry<Integer, guiRadioButton> pair : map.entrySet()) {
            if (pair.getValue().isSelected()) {
                return pair.getKey();
            }
        }
        return null;
    }

    /**
     * Returns null when no EOS is selected yet, which setEosDefault treats as a reason to select
     * its default.
     */
    private Integer getEOSSelected(Map<Integer, Pair<guiRadioButton, guiLabel>> map) {
        for (Map.Entry<Integer, Pair<guiRadioButton, guiLabel>> e : map.entrySet()) {
            if (e.getValue().v1.isSelected()) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Matches by reference, so value must be the exact object stored in the map; ModeListener uses
     * this to turn an event's button into its mode ID.
     */
    private Object reverseLookup(Map map, Object value) {
        for (Object key : map.keySet()) {
            if (map.get(key) == value) {
                return key;
            }
        }
        return null;
    }


    /**
     * Selects key only when nothing is selected or the current EOS is disabled, so a still-valid
     * choice survives a mode change. Under mode 4, for example, an EOS 2 selection stays, while an
     * EOS 7 selection becomes EOS 0.
     */
    private void setEosDefault(int key) {
        // The caller's setEnabledEos must already have enabled the default EOS.
        assert(d_eosMap.get(key).v1.isEnabled());
        Integer current = getEos();
        if (current == null || !d_eosMap.get(current).v1.isEnabled()) {
            setEos(key);
        }
    }

    /** Listens to user actions on simulator mode buttons. */
    private class ModeListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // We only care about selections.
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }

            Integer mode = (Integer) reverseLookup(d_modeMap, e.getItem());
            assert(mode != null);

            // Each branch sets EOS enablement before calling setEosDefault, because setEosDefault
            // reads the new enabled state.
            if (mode == 1 || mode == 7) {
                // Disable EOSs 11 and 14 and fall back to EOS 0.
                setEnabledEos(false, 11, 14);
                setEosDefault(0);
            } else if (mode == 21) {
                // Disable unavailable EOSs.
                setEnabledEos(false, 11, 7);
            } else if (mode == 3) {
                // Enable only EOS 11 and make it default.
                setEnabledEos(true, 11);
                setEosDefault(11);
            } else if (mode == 6) {
                // Leave the EOS selection unchanged.
            } else if (mode == 4) {
                setEnabledEos(true, 0, 1, 2, 3, 8, 12);
                setEosDefault(0);
            } else if (mode == 22) {
                setEnabledEos(true, 0, 1, 2, 3, 5, 8, 12);
                setEosDefault(0);
            } else if (mode == 23) {
                setEnabledEos(true, 0, 1, 2, 3, 5, 8, 12);
                setEosDefault(0);
            } else {
                // Disable all EOSs.
                setEnabledEos(true);
            }
            // Runs after every handled selection so that icons and tooltips match the new mode and
            // the new enablement.
            updateMPStatus();
        }
    }
}
