package obvalio.eos;

import obvalio.core.Attributes;

import thunderheadeng.gui.guiPanel;

/**
 * Initial condition dialogue panel for global EOS settings.
 */
public abstract class AICGlobalPanel extends guiPanel {
    /**
     * Subclasses read and write their global settings through pref.
     */
    public abstract void saveToAuto(Attributes pref);

    public abstract void init(Attributes pref);

    public abstract void saveData(Attributes pref);

}
