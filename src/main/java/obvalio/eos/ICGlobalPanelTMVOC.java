/*
 * Specializes the generic initial-condition panel for TMVOC. The base class supplies the phase
 * combo and the logical-variable rows. A nested editor adds one mole-fraction field per active
 * VOC, followed by one per NCG. That editor receives the base panel's init, save and enable calls,
 * and on each format change it switches the first VOC row and the last NCG row on or off.
 */
package obvalio.eos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Box;

import obvalio.core.Attributes;
import obvalio.gui.region.InconPanel;
import obvalio.gui.region.NcgVocInconEditor;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiPanel;

/** Initial condition panel for the TMVOC EOS. */
public class ICGlobalPanelTMVOC extends ICGlobalPanel {
  private Attributes d_attr;

  public ICGlobalPanelTMVOC(Attributes attr, TMVOC eos) {
    // The editor is built from the same attribute set, so VOC names and the NCG list come from it
    // at construction time.
    super(eos, "TMVOC: Three-Phase, Non-Isothermal Flow", "Phase:", new NCGEditorPanel(eos, attr));
    d_eos  = eos;
    d_attr = attr;
  }

  /**
   * Editor for the mole fractions of the active NCGs and VOCs.
   */
  private static class NCGEditorPanel extends guiPanel implements IEditor {
    /**
     * Rows in display order: active VOCs first, then NCGs; editor i also uses flag
     * d_rowEnabled[i].
     */
    private List<InconPanel.CustomEditor> d_tmvocEditors;
    /**
     * Row indices of the last NCG and the first VOC, or -1 when there is none; these are the only
     * flags updateEnabled ever changes.
     */
    private int         d_lastNCGLab;
    private int         d_firstVOCLab;
    private boolean[]   d_rowEnabled;
    private IEOS d_eos;

    public NCGEditorPanel(TMVOC eos, Attributes attr) {
      d_eos = eos;
      d_tmvocEditors = new ArrayList<>();
      // One flag per possible row, all starting as true.
      d_rowEnabled   = new boolean[eos.getNumVOCs() + eos.getNumNCGs()];
      Arrays.fill(d_rowEnabled, true);

      d_firstVOCLab = -1;
      d_lastNCGLab  = -1;
      int row = 0;
      for (TMVOC.VocId id : eos.getActiveIDs()) {
        // Set only on the first active ID, so whenever any VOC exists it is 0.
        if (d_firstVOCLab == -1) d_firstVOCLab = row;
        final String key    = eos.getVOCFracKey(id);
        final String niceName = eos.getVOCName(attr, id);

        InconPanel.CustomEditor editor = new NcgVocInconEditor(key, niceName);
        d_tmvocEditors.add(editor);
        row++;
      }

      for (int comp : eos.getNCGs(attr)) {
        final String key    = eos.getNCGFracKey(comp);
        final String name = eos.getNCGName(comp);

        InconPanel.CustomEditor editor = new NcgVocInconEditor(key, name);
        d_tmvocEditors.add(editor);
        // Overwritten on each pass, leaving the index of the final NCG row; for example, 2 VOCs
        // and 3 NCGs give rows 0 to 4, first VOC 0 and last NCG 4.
        d_lastNCGLab = row;
        row++;
      }

      GridBagHelper gh = new GridBagHelper(this);

      gh.addFilledRow(new TitleSeparator("Mole Fractions for Active NCGs and VOCs"));
      gh.addFilledRow(Box.createGlue());

      for (InconPanel.CustomEditor editor : d_tmvocEditors) {
        gh.addRow(editor.getLabel(), editor.getEditor(), 2);
      }
      gh.finalizeRows();
    }

    @Override
    public guiPanel getPanel(IEOS eos) {
      return this;
    }

    @Override
    public void init(IEOS eos, Attributes attr) {
      for (InconPanel.CustomEditor editor : d_tmvocEditors) {
        // The editors work on collections of attribute sets, so the single set is wrapped;
        // saveData and saveToAuto do the same.
        editor.init(Collections.singleton(attr));
      }
    }

    @Override
    public void saveData(IEOS eos, Attributes attr) {
      d_tmvocEditors.forEach(editor -> {editor.store(Collections.singleton(attr));});
    }

    @Override
    public void saveToAuto(IEOS eos, Attributes attr) {
      d_tmvocEditors.forEach(editor -> {editor.remove(Collections.singleton(attr));});
    }

    @Override
    public void updateEnabled(IEOS eos, int format) {
      boolean vocEnabled = false;
      boolean ncgEnabled = false;
      // Formats 0 to 2 enable both rows, 3 to 5 only the VOC row, and 6 neither; any other format
      // returns without touching the flags or the editors.
      switch (format) {
      case 0:
      case 1:
      case 2:
        vocEnabled = true;
        ncgEnabled = true;
        break;
      case 3:
      case 4:
        vocEnabled = true;
        break;

      case 5:
        vocEnabled = true;
        break;

      case 6:
        break;

      default:
        return;
      }

      // With rows 0 to 4 as above and format 6, flags 0 and 4 become false while rows 1 to 3 stay
      // true; the flags persist between calls.
      if (d_firstVOCLab != -1) d_rowEnabled[d_firstVOCLab] = vocEnabled;
      if (d_lastNCGLab != -1)  d_rowEnabled[d_lastNCGLab]  = ncgEnabled;

      for (int i=0; i < d_tmvocEditors.size(); i++) {
        d_tmvocEditors.get(i).updateEnabled(d_rowEnabled[i], format, d_eos.getMode() );
      }

      repaint();
    }

    @Override
    public boolean validateData(IEOS eos, int selectedFormat, boolean silent, boolean throwAll) {
      // No checks here, so this editor never blocks validation.
      return true;
    }
  }
}
