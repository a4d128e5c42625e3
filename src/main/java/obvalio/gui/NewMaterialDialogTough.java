/*
 * Supplies the input panel for TOUGH materials: a trimmed name of at most five characters, a wider
 * description field, and a combo of existing names. The default name comes from get5CharName using
 * ROCK and the smallest index whose result is not already a material name in the current ToughDoc,
 * as gathered by nameSet.
 */
package obvalio.gui;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import obvalio.core.Attributes;

import thunderheadeng.gui.Application;
import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiTextField;

public class NewMaterialDialogTough extends NewMaterialDialog {
    public NewMaterialDialogTough(JFrame parent, List<String> names) {
        super (parent, names);
    }

    public guiPanel createDataPanel() {
        guiPanel dataPanel = new guiPanel();
        dataPanel.setLayout(new GridBagLayout());

        // Compute preferred width (but height can be whatever)
        int preferredWidth = new guiComboBox(d_names).getPreferredSize().width;

        // Tough Name:
        GridBagUtil.add(dataPanel,
                        new JLabel("Tough Name (5 char):"),
                        0, 0, 1, 1,
                        0, 0, 5, 12, 0, 0.0, 0.0, 17);
        // Overriding getText trims surrounding spaces, so getName returns the name without them.
        d_nameField = new guiTextField() {
            @Override
            public String getText() {
                return super.getText().trim();
            }
        };
        d_nameField.setHorizontalAlignment(SwingConstants.LEFT);
        Dimension fieldDim = d_nameField.getPreferredSize();
        d_nameField.setPreferredSize(new Dimension(preferredWidth, fieldDim.height));
        GridBagUtil.add(dataPanel,
                        d_nameField,
                        1, 0, 1, 1,
                        0, 0, 5, 0, 0, 1.0, 0.0, 17);

        d_nameField.setMinChars(1);
        // Five characters is the limit, which matches what get5CharName produces for the default.
        d_nameField.setMaxChars(5);
        d_nameField.setRangeCheck(true);

        // Description
        GridBagUtil.add(dataPanel,
                        new JLabel("Description:"),
                        0, 1, 1, 1,
                        0, 0, 5, 12, 0, 1.0, 0.0, 17);
        d_descriptionField = new guiTextField();
        d_descriptionField.setHorizontalAlignment(SwingConstants.LEFT);
        fieldDim = d_descriptionField.getPreferredSize();
        // The description field is twice the combo's width to leave room for longer text.
        d_descriptionField.setPreferredSize(new Dimension(2*preferredWidth, fieldDim.height));
        GridBagUtil.add(dataPanel,
                        d_descriptionField,
                        1, 1, 1, 1,
                        0, 0, 5, 0, 2, 1.0, 0.0, 17);

        // Based-On
        GridBagUtil.add(dataPanel,
                        new JLabel("Based on:"),
                        0, 2, 1, 1,
                        0, 0, 5, 12, 0, 1.0, 0.0, 17);
        d_materialCombo = new guiComboBox(d_names);
        GridBagUtil.add(dataPanel,
                        d_materialCombo,
                        1, 2, 1, 1,
                        0, 0, 5, 0, 0, 1.0, 0.0, 17);

        // find first unique default name and use it
        int index = 1;
        Set<String> nameSet = nameSet();
        // Tries ROCK1, ROCK2 and so on until it finds a name no existing material uses; with ROCK1
        // and ROCK2 taken, for example, it settles on ROCK3.
        while (nameSet.contains(get5CharName("ROCK", index))) {
            index++;
        }
        d_nameField.setValue(new String(get5CharName("ROCK", index)));

        return dataPanel;
    }

    /**
     * Collects TOUGH_MATNAME from each material in the application's current document, which must
     * be a ToughDoc for the cast to succeed.
     */
    private Set<String> nameSet() {
        ToughDoc td = (ToughDoc) Application.getApp().getDocument();
        Set<String> s = new HashSet<String>();
        for (Attributes a : td.getMaterials()) {
            s.add(a.getString("TOUGH_MATNAME"));
        }
        return s;
    }

    /**
     * Keeps the whole number and truncates base so the result fits five characters: 7 gives ROCK7,
     * 10 gives ROC10, 123 gives RO123. base must be at least as long as the prefix kept.
     */
    private String get5CharName(String base, int n) {
        String index = Integer.toString(n);
        int maxBaseLength = 5 - index.length();
        assert maxBaseLength >= 0;
        String prefix = base.substring(0, maxBaseLength);
        return prefix.concat(index);
    }
}
