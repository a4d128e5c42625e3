/*
 * Builds a four-tab options dialog whose panels mirror iTOUGH2 computation settings held in an
 * iTOUGHData object. Each tab is a private static panel class with three parts: a constructor that
 * lays out its controls, an init that copies values from iTOUGHData into the controls, and a
 * commit that writes the control states back under the same keys. The outer dialog does no work of
 * its own between the two calls; it only fans init and commit out to the four panels. Every key is
 * read and written with a two-element path array whose first element is "iTOUGH.COMPUTATION" and
 * whose second selects the option or convergence section.
 */
package obvalio.itough;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiDoubleField;
import thunderheadeng.gui.guiIntField;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;

//============================================================================

public class OptionsDlg extends guiDialog
{
  /**
   * The four panels are created by field initializers, which Java runs right after the super call,
   * so they already exist when the constructor adds them as tabs and when init or commit delegate
   * to them.
   */
  private ObjFuncPanel  d_objFuncPanel = new ObjFuncPanel();
  private PVMPanel      d_pvmPanel = new PVMPanel();
  private ConvergePanel d_convergePanel = new ConvergePanel();
  private OptsPanel     d_optsPanel = new OptsPanel();

  //==========================================================================

  public OptionsDlg(JFrame parent)
  {
    super(parent,"iTOUGH2 Options",9);

    // Tab order here (Obj Func, Converge, PVM, TOUGH2) is only the visual order; it differs from
    // the order in which init and commit visit the panels.
    JTabbedPane tab = new JTabbedPane();
    tab.add("Obj Func",d_objFuncPanel);
    tab.add("Converge",d_convergePanel);
    tab.add("PVM",d_pvmPanel);
    tab.add("TOUGH2",d_optsPanel);

    // Add tabbed pane to dialog

    guiPanel panel = getDialogPane();
    // BorderLayout CENTER lets the tabbed pane take the whole dialog pane as it resizes.
    panel.setLayout(new BorderLayout());
    panel.add(tab,BorderLayout.CENTER);
  }

  //==========================================================================

  public void init(iTOUGHData p)
  {
    // Each panel reads its own distinct set of keys, so the order of these four calls does not
    // change the result.
    d_objFuncPanel.init(p);
    d_pvmPanel.init(p);
    d_convergePanel.init(p);
    d_optsPanel.init(p);
  }

  //==========================================================================

  public void commit(iTOUGHData p)
  {
    // Writes every control's value back, including fields that are disabled at the time, so an
    // unused choice such as the Andrews c value is still stored.
    d_objFuncPanel.commit(p);
    d_pvmPanel.commit(p);
    d_convergePanel.commit(p);
    d_optsPanel.commit(p);
  }

  //==========================================================================

  private static class ObjFuncPanel extends guiPanel {
    /**
     * The first three radio buttons form the minimizer group and the next five the estimator
     * group; each button maps one-to-one to a boolean key in init and commit.
     */
    private guiRadioButton d_rbLevMarq;
    private guiRadioButton d_rbGaussNewt;
    private guiRadioButton d_rbSimplex;
    private guiRadioButton d_rbCauchy;
    private guiRadioButton d_rbL1;
    private guiRadioButton d_rbLeastSq;
    private guiRadioButton d_rbAndrews;
    private guiRadioButton d_rbQuadLin;
    private guiDoubleField d_fldAndrewsC;
    private guiDoubleField d_fldQuadLinC;

    public ObjFuncPanel() {
      // The panel itself holds only one inner GridBag panel placed at 0,0 with BOTH fill and
      // weights of 1.0; all controls go into that inner panel.
      setLayout(new GridBagLayout());
      guiPanel panel = new guiPanel(new GridBagLayout());
      GridBagUtil.add(this,panel,0,0,1,1,12,12,12,12,
        GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER);

      TitleSeparator separator1 =
        new TitleSeparator("Objective Function Minimizer");
      d_rbLevMarq = new guiRadioButton("Levenberg-Marquardt");
      d_rbGaussNewt = new guiRadioButton("Gauss-Newton");
      d_rbSimplex = new guiRadioButton("Simplex");
      // Grouping the three minimizer buttons makes them a set of their own, independent of the
      // estimator group built below.
      guiButtonGroup radioGroup1 = new guiButtonGroup(new AbstractButton[] {
        d_rbLevMarq,d_rbGaussNewt,d_rbSimplex});

      TitleSeparator separator2 =
        new TitleSeparator("Objective Function Estimator");
      d_rbCauchy = new guiRadioButton("Cauchy");
      d_rbL1 = new guiRadioButton("L1-Estimator");
      d_rbLeastSq = new guiRadioButton("Least Squares");
      d_rbAndrews = new guiRadioButton("Andrews");
      d_rbQuadLin = new guiRadioButton("Quadratic Linear");

      guiLabel lbl1 = new guiLabel("c =");
      d_fldAndrewsC = new guiDoubleField();
      guiLabel lbl2 = new guiLabel("c =");
      d_fldQuadLinC = new guiDoubleField();

      // Each c label and field is tied to its own estimator button, so the c inputs follow Andrews
      // or Quadratic Linear individually rather than the group as a whole.
      LinkStatus.link(d_rbAndrews,new Component[]{lbl1,d_fldAndrewsC});
      LinkStatus.link(d_rbQuadLin,new Component[]{lbl2,d_fldQuadLinC});

      guiButtonGroup radioGroup2 = new guiButtonGroup(new AbstractButton[] {
        d_rbCauchy,d_rbL1,d_rbLeastSq,d_rbAndrews,d_rbQuadLin});

      // Layout controls

      int gridy = 0;

      // gridy is pre-incremented, so rows start at 1: separator1 is row 1, the minimizers rows 2
      // to 4, separator2 row 5, then Cauchy 6, L1 7, Least Squares 8, Andrews 9 and Quadratic
      // Linear 10. Separators and minimizer buttons use a width of 3 so they span the button
      // column plus the columns 1 and 2 used by the c labels and fields.
      GridBagUtil.add(panel,separator1,0,++gridy,3,1,
        0,0,6,0,GridBagConstraints.HORIZONTAL,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbLevMarq,0,++gridy,3,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbGaussNewt,0,++gridy,3,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      // Simplex uses 12 where the two rows above use 6, widening the gap before the estimator
      // section.
      GridBagUtil.add(panel,d_rbSimplex,0,++gridy,3,1,
        0,12,12,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);

      GridBagUtil.add(panel,separator2,0,++gridy,3,1,
        0,0,6,0,GridBagConstraints.HORIZONTAL,
        0.0,0.0,GridBagConstraints.WEST);
      // Estimator buttons have width 1 so that columns 1 and 2 on the same row stay free for the c
      // label and field.
      GridBagUtil.add(panel,d_rbCauchy,0,++gridy,1,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbL1,0,++gridy,1,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbLeastSq,0,++gridy,1,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbAndrews,0,++gridy,1,1,
        0,12,6,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      // Reuses gridy without incrementing, placing the label in column 1 and the field in column 2
      // of the Andrews row, row 9.
      GridBagUtil.add(panel,lbl1,1,gridy,1,1,
        0,0,6,6,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_fldAndrewsC,2,gridy,1,1,
        0,0,6,0,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_rbQuadLin,0,++gridy,1,1,
        0,12,12,12,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      // Label and field share row 10 with Quadratic Linear and use the same 12 as that button so
      // the row's spacing lines up.
      GridBagUtil.add(panel,lbl2,1,gridy,1,1,
        0,0,12,6,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_fldQuadLinC,2,gridy,1,1,
        0,0,12,0,GridBagConstraints.NONE,
        0.0,0.0,GridBagConstraints.WEST);

      GridBagUtil.addGlue(panel);
    }

    public void init(iTOUGHData p) {
      // Key path passed to every accessor in this panel; commit builds the identical array so
      // values round-trip to the same place.
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      // Each button's state comes straight from its own boolean flag; the data stores one flag per
      // choice rather than a single enumerated value, and init does not check that exactly one
      // flag per group is true.
      d_rbLevMarq.setSelected(p.getBool("iTOUGH.LEVENBERG_MARQUARDT",idx));
      d_rbGaussNewt.setSelected(p.getBool("iTOUGH.GAUSS_NEWTON",idx));
      d_rbSimplex.setSelected(p.getBool("iTOUGH.SIMPLEX",idx));
      d_rbCauchy.setSelected(p.getBool("iTOUGH.CAUCHY",idx));
      d_rbL1.setSelected(p.getBool("iTOUGH.L1_ESTIMATOR",idx));
      d_rbLeastSq.setSelected(p.getBool("iTOUGH.LEAST_SQUARES",idx));
      d_rbAndrews.setSelected(p.getBool("iTOUGH.ANDREWS",idx));
      d_rbQuadLin.setSelected(p.getBool("iTOUGH.QUADRATIC_LINEAR",idx));

      // The c values load whether or not their estimator is selected, so choosing that estimator
      // later shows the stored value.
      d_fldAndrewsC.setValue(p.getDouble("iTOUGH.ANDREWS_c",idx));
      d_fldQuadLinC.setValue(p.getDouble("iTOUGH.QUADRATIC_LINEAR_c",idx));
    }

    public void commit(iTOUGHData p) {
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      // Writes one flag per button; for example, picking Gauss-Newton stores GAUSS_NEWTON true
      // and, as long as the group allows a single selection, LEVENBERG_MARQUARDT and SIMPLEX
      // false.
      p.setBool("iTOUGH.LEVENBERG_MARQUARDT",d_rbLevMarq.isSelected(),idx);
      p.setBool("iTOUGH.GAUSS_NEWTON",d_rbGaussNewt.isSelected(),idx);
      p.setBool("iTOUGH.SIMPLEX",d_rbSimplex.isSelected(),idx);
      p.setBool("iTOUGH.CAUCHY",d_rbCauchy.isSelected(),idx);
      p.setBool("iTOUGH.L1_ESTIMATOR",d_rbL1.isSelected(),idx);
      p.setBool("iTOUGH.LEAST_SQUARES",d_rbLeastSq.isSelected(),idx);
      p.setBool("iTOUGH.ANDREWS",d_rbAndrews.isSelected(),idx);
      p.setBool("iTOUGH.QUADRATIC_LINEAR",d_rbQuadLin.isSelected(),idx);

      // The casts expect each field's value to be a Double; a value of another type would make
      // commit throw ClassCastException.
      p.setDouble("iTOUGH.ANDREWS_c",(Double)d_fldAndrewsC.getValue(),idx);
      p.setDouble("iTOUGH.QUADRATIC_LINEAR_c",(Double)d_fldQuadLinC.getValue(),idx);
    }
  }

  //==========================================================================

  private static class PVMPanel extends guiPanel {
    /**
     * d_pvmHostsCB gates every other control in this panel; d_iniSleepCB further gates the sleep
     * field.
     */
    private guiCheckBox   d_pvmHostsCB;
    private guiCheckBox   d_jacobianCB;
    private guiCheckBox   d_iniSleepCB;
    private guiDoubleField d_iniSleepFld;
    private guiLabel      d_hostsLbl;
    private JTextArea     d_hostsTA;

    public PVMPanel() {
      setLayout(new GridBagLayout());
      guiPanel panel = new guiPanel(new GridBagLayout());
      GridBagUtil.add(this,panel,0,0,1,1,12,12,12,12,
        GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER);

      d_pvmHostsCB = new guiCheckBox("Use PVM Hosts");
      d_jacobianCB = new guiCheckBox("Jacobian Only");
      d_iniSleepCB = new guiCheckBox("Initial Sleep");
      d_iniSleepFld = new guiDoubleField();
      d_hostsLbl = new guiLabel("Hosts");
      d_hostsTA = new JTextArea();
      // Six visible rows; the scroll pane wrapped around the area handles longer host lists.
      d_hostsTA.setRows(6);
      JScrollPane hostsSP = new JScrollPane(d_hostsTA);

      LinkStatus.link(d_pvmHostsCB,new Component[] {
        d_jacobianCB,d_iniSleepCB,d_iniSleepFld,d_hostsLbl,d_hostsTA});

      // Sleep field is enabled only when both PVM hosts and initial sleep are checked
      d_pvmHostsCB.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
          // Worked cases: hosts checked with sleep checked gives enabled; hosts checked with sleep
          // unchecked, or hosts unchecked, gives disabled. Only clicks on the hosts box reach this
          // listener; the sleep box has its own link registered just below.
          if ((d_pvmHostsCB.isSelected()) && (d_iniSleepCB.isSelected()))
            d_iniSleepFld.setEnabled(true);
          else
            d_iniSleepFld.setEnabled(false);
        }
      });

      // The sleep checkbox also drives the field directly, so the field depends on two boxes: the
      // hosts link above and this one.
      LinkStatus.link(d_iniSleepCB,new Component[]{d_iniSleepFld});

      // Layout controls

      int gridy = 0;

      // Rows run hosts 1, jacobian 2, sleep 3 with its field in column 1, the hosts label 4 and
      // the scroll pane 5; the dependent boxes use 12 in the second inset where the hosts box uses
      // 0, indenting them beneath it.
      GridBagUtil.add(panel,d_pvmHostsCB,0,++gridy,1,1,0,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_jacobianCB,0,++gridy,1,1,6,12,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_iniSleepCB,0,++gridy,1,1,6,12,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_iniSleepFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_hostsLbl,0,++gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      // The scroll pane spans three columns with horizontal fill so the host list is as wide as
      // the rows above it.
      GridBagUtil.add(panel,hostsSP,0,++gridy,3,1,6,6,0,0,
        GridBagConstraints.HORIZONTAL,0.0,0.0,GridBagConstraints.WEST);

      GridBagUtil.addGlue(panel);
    }

    public void init(iTOUGHData p) {
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      // The sleep value and host text load regardless of whether PVM is enabled.
      d_pvmHostsCB.setSelected(p.getBool("iTOUGH.PVM",idx));
      d_jacobianCB.setSelected(p.getBool("iTOUGH.PVM_jacobian",idx));
      d_iniSleepCB.setSelected(p.getBool("iTOUGH.PVM_sleep",idx));
      d_iniSleepFld.setValue(p.getDouble("iTOUGH.PVM_isleep",idx));
      // The hosts are kept as one string; line breaks typed in the area pass through getText and
      // setText as part of that string.
      d_hostsTA.setText(p.getString("iTOUGH.PVM_hosts",idx));
    }

    public void commit(iTOUGHData p) {
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      p.setBool("iTOUGH.PVM",d_pvmHostsCB.isSelected(),idx);
      p.setBool("iTOUGH.PVM_jacobian",d_jacobianCB.isSelected(),idx);
      p.setBool("iTOUGH.PVM_sleep",d_iniSleepCB.isSelected(),idx);
      // The sleep value is stored even when its box is unchecked.
      p.setDouble("iTOUGH.PVM_isleep",(Double)d_iniSleepFld.getValue(),idx);
      p.setString("iTOUGH.PVM_hosts",d_hostsTA.getText(),idx);
    }
  }

  //==========================================================================

  private static class ConvergePanel extends guiPanel {
    /**
     * Each Max checkbox is linked to its own field; the incomplete-runs, uphill-steps, Levenberg
     * and Marquardt fields have no checkbox and commit always writes them.
     */
    private guiCheckBox   d_ignoreWarnCB;
    private guiCheckBox   d_maxIterCB;
    private guiCheckBox   d_maxT2RunsCB;
    private guiCheckBox   d_maxStepSzCB;
    private guiRadioButton d_unscaledRB;
    private guiRadioButton d_scaledRB;
    private guiIntField   d_maxIterFld;
    private guiIntField   d_maxT2RunsFld;
    private guiIntField   d_maxIncT2RunsFld;
    private guiDoubleField d_maxStepSzFld;
    private guiIntField   d_maxFailUpStepsFld;
    private guiDoubleField d_levParamFld;
    private guiDoubleField d_marqParamFld;

    public ConvergePanel() {
      setLayout(new GridBagLayout());
      guiPanel panel = new guiPanel(new GridBagLayout());
      GridBagUtil.add(this,panel,0,0,1,1,12,12,12,12,
        GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER);

      d_ignoreWarnCB = new guiCheckBox("Ignore Warnings");
      d_maxIterCB = new guiCheckBox("Max Iterations:");
      d_maxT2RunsCB = new guiCheckBox("Max TOUGH2 Runs:");
      d_maxStepSzCB = new guiCheckBox("Max Step Size");
      d_unscaledRB = new guiRadioButton("unscaled");
      d_scaledRB = new guiRadioButton("scaled");
      d_maxIterFld = new guiIntField();
      d_maxT2RunsFld = new guiIntField();
      d_maxIncT2RunsFld = new guiIntField();
      d_maxStepSzFld = new guiDoubleField();
      d_maxFailUpStepsFld = new guiIntField();
      d_levParamFld = new guiDoubleField();
      d_marqParamFld = new guiDoubleField();

      LinkStatus.link(d_maxIterCB,new Component[]{d_maxIterFld});
      LinkStatus.link(d_maxT2RunsCB,new Component[]{d_maxT2RunsFld});
      LinkStatus.link(d_maxStepSzCB,new Component[]
        {d_maxStepSzFld,d_unscaledRB,d_scaledRB});

      // A plain Swing ButtonGroup, so selecting unscaled clears scaled and the other way round.
      ButtonGroup radioGroup = new ButtonGroup();
      radioGroup.add(d_unscaledRB);
      radioGroup.add(d_scaledRB);

      guiLabel label1 = new guiLabel("Max Incomplete TOUGH2 Runs:");
      guiLabel label2 = new guiLabel("Max Failed Uphill Steps:");
      guiLabel label3 = new guiLabel("Levenberg Parameter:");
      guiLabel label4 = new guiLabel("Marquardt Parameter:");

      // Layout controls

      int gridy = 0;

      // Rows run ignore warnings 1, max iterations 2, max runs 3, incomplete 4, step size 5,
      // unscaled 6, scaled 7, uphill 8, Levenberg 9, Marquardt 10; checkboxes and labels sit in
      // column 0 and their fields in column 1 of the same row.
      GridBagUtil.add(panel,d_ignoreWarnCB,0,++gridy,1,1,0,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxIterCB,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxIterFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxT2RunsCB,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxT2RunsFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,label1,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxIncT2RunsFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxStepSzCB,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxStepSzFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      // The scale buttons get 12 in the second inset and no field, indenting them under Max Step
      // Size on rows of their own.
      GridBagUtil.add(panel,d_unscaledRB,0,++gridy,1,1,0,12,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_scaledRB,0,++gridy,1,1,0,12,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,label2,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_maxFailUpStepsFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,label3,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_levParamFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,label4,0,++gridy,1,1,6,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);
      GridBagUtil.add(panel,d_marqParamFld,1,gridy,1,1,6,6,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

      GridBagUtil.addGlue(panel);
    }

    public void init(iTOUGHData p) {
      // Same computation section as the option panels but the CONVERGE subsection, so these keys
      // are kept apart from the option keys.
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE" };

      d_ignoreWarnCB.setSelected(p.getBool("iTOUGH.WARNING",idx));
      d_maxIterCB.setSelected(p.getBool("iTOUGH.ITERATION",idx));
      d_maxT2RunsCB.setSelected(p.getBool("iTOUGH.SIMULATION",idx));
      d_maxStepSzCB.setSelected(p.getBool("iTOUGH.STEP",idx));
      // Only the unscaled flag is stored, and scaled is derived as its opposite. With
      // STEP_unscaled false, this call leaves unscaled clear and the next line selects scaled, so
      // exactly one of the pair ends up selected.
      d_unscaledRB.setSelected(p.getBool("iTOUGH.STEP_unscaled",idx));
      d_scaledRB.setSelected((!d_unscaledRB.isSelected()));

      // Limits load even when their checkbox is off, so the last stored limit reappears when the
      // box is checked again.
      d_maxIterFld.setValue(p.getInt("iTOUGH.ITERATION_maxIter",idx));
      d_maxT2RunsFld.setValue(p.getInt("SIMULATION_mtough2",idx));
      d_maxIncT2RunsFld.setValue(p.getInt("iTOUGH.INCOMPLETE",idx));
      d_maxStepSzFld.setValue(p.getDouble("iTOUGH.STEP_msize",idx));
      d_maxFailUpStepsFld.setValue(p.getInt("iTOUGH.UPHILL",idx));
      d_levParamFld.setValue(p.getDouble("iTOUGH.LEVENBERG",idx));
      d_marqParamFld.setValue(p.getDouble("iTOUGH.MARQUARDT",idx));
    }

    public void commit(iTOUGHData p) {
      final String[] idx = new String[]
        { "iTOUGH.COMPUTATION", "iTOUGH.CONVERGE" };

      p.setBool("iTOUGH.WARNING",d_ignoreWarnCB.isSelected(),idx);
      p.setBool("iTOUGH.ITERATION",d_maxIterCB.isSelected(),idx);
      p.setBool("iTOUGH.SIMULATION",d_maxT2RunsCB.isSelected(),idx);
      p.setBool("iTOUGH.STEP",d_maxStepSzCB.isSelected(),idx);
      // The scaled button is never written; init rebuilds its state from STEP_unscaled.
      p.setBool("iTOUGH.STEP_unscaled",d_unscaledRB.isSelected(),idx);

      // The Integer casts expect each int field to hold an Integer; keys written with setInt here
      // are read back with getInt in init, and the double keys with getDouble.
      p.setInt("iTOUGH.ITERATION_maxIter",(Integer)d_maxIterFld.getValue(),idx);
      p.setInt("SIMULATION_mtough2",(Integer)d_maxT2RunsFld.getValue(),idx);
      p.setInt("iTOUGH.INCOMPLETE",(Integer)d_maxIncT2RunsFld.getValue(),idx);
      p.setDouble("iTOUGH.STEP_msize",(Double)d_maxStepSzFld.getValue(),idx);
      p.setInt("iTOUGH.UPHILL",(Integer)d_maxFailUpStepsFld.getValue(),idx);
      p.setDouble("iTOUGH.LEVENBERG",(Double)d_levParamFld.getValue(),idx);
      p.setDouble("iTOUGH.MARQUARDT",(Double)d_marqParamFld.getValue(),idx);
    }
  }

  //==========================================================================

  private static class OptsPanel extends guiPanel {
    /**
     * The only setting on this tab; it uses the same OPTION path as the objective-function and PVM
     * panels.
     */
    private guiCheckBox d_ckForward;

    //========================================================================

    public OptsPanel()
    {
      // Overall panel settings

      setLayout(new GridBagLayout());
      guiPanel panel = new guiPanel(new GridBagLayout());
      GridBagUtil.add(this,panel,0,0,1,1,12,12,12,12,
        GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER);

      // Solve forward problem only

      d_ckForward = new guiCheckBox("Solve Forward Problem Only");

      // Layout controls

      int gridy = 0;

      // A single checkbox on row 1 with zero insets; the 12s on the outer panel supply the
      // spacing.
      GridBagUtil.add(panel,d_ckForward,0,++gridy,1,1,0,0,0,0,
        GridBagConstraints.NONE,0.0,0.0,GridBagConstraints.WEST);

      GridBagUtil.addGlue(panel);
    }

    //========================================================================

    public void init(iTOUGHData p)
    {
      final String[] idx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      // Round-trips the FORWARD flag, which commit writes back under the same path.
      d_ckForward.setSelected(p.getBool("iTOUGH.FORWARD",idx));
    }

    //========================================================================

    public void commit(iTOUGHData p)
    {
      final String[] idx = new String[] { "iTOUGH.COMPUTATION", "iTOUGH.OPTION" };

      p.setBool("iTOUGH.FORWARD",d_ckForward.isSelected(),idx);
    }
  }
}

//============================================================================
