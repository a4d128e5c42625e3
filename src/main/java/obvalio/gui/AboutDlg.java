package obvalio.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiURLLabel;
import thunderheadeng.scene3d.gui.GPUInfoPnl;
import thunderheadeng.scene3d.nativebuffered.IRenderSurface;

/**
 * User dialog that shows information about this Obvalio revision.
 */
public class AboutDlg
extends guiDialog {
	/** Creates a new instance of AboutDlg */
	public AboutDlg(JFrame frame, ObvaLioLM lm, Supplier<IRenderSurface.OpenGLInfo> glInfo) {
		super(frame, Version.FULL_NAME, 1);

		// Built without padding, so the rows sit directly inside the thin black border.
		guiPanel interior = newCanvas(false);
		guiPanel contents = new guiPanel();
		// A fully transparent background lets the interior canvas's white fill show through this
		// panel.
		contents.setBackground(new Color(0,0,0,0));
		interior.add(contents);
		GridBagHelper hlp = new GridBagHelper(contents, true);
		// With the helper's row spacing at zero, vertical gaps come only from the 12-pixel struts
		// that addEmptyRow inserts.
		hlp.d_rowSpace = 0;
		addEmptyRow(hlp);
		hlp.addRow(new Object[] {
				String.format("%s: %s %s",
					Intl.intl("Revision"), "2025.2.1231", Version.BITS),
				0});
		addEmptyRow(hlp);
		guiLabel lblTitle = new guiLabel(guiUtil.loadObvalioIcon("banner60.png"));
		hlp.addRow(new Object[]{ lblTitle });
		addEmptyRow(hlp);

		final String txtSummary = Intl.intl(
"ObvaLio helps a user construct simulator input files and graphically view the results.  " +
"TOUGH2, TMVOC, TOUGHREACT, and TOUGH FX are the supported simulators.");
		final String txtCompany = Intl.intl("Developed by RockWare Inc.");
		final Component lblCompanyURL = init(new guiURLLabel("http://www.northwind-sim.example"));
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		final String txtCopyright = String.format(
				Intl.intl("Copyright (c) 1999-%d All Rights Reserved."), currentYear);
		final String txtProduct = lm.getDescription();
		Runtime jvm = Runtime.getRuntime();
		// Each byte count is divided by 1024 twice in long arithmetic, which truncates. For
		// example, 1,610,612,736 bytes gives 1536 MB. The embedded newlines are later turned into
		// line breaks by lbl.
		final String txtMemory = String.format(
				Intl.intl("Free Java Memory:  %d MB\nJava Memory Limit:  %d MB\nJava Max Memory:  %d MB"),
				jvm.freeMemory() / 1024l / 1024l,
				jvm.totalMemory() / 1024l / 1024l,
				jvm.maxMemory() / 1024l / 1024l);
		hlp.addFilledRow(lbl(txtSummary));
		hlp.addFilledRow(txtCompany);
		hlp.addFilledRow(lblCompanyURL);
		addEmptyRow(hlp);
		hlp.addFilledRow(lbl(txtCopyright));
		hlp.addFilledRow(lbl(txtProduct));
		addEmptyRow(hlp);

		hlp.addFilledRow(lbl(txtMemory));
		addEmptyRow(hlp);
		{
			hlp.addTitle("GPU Information");
			addEmptyRow(hlp);

			GPUInfoPnl gpuInfo = new GPUInfoPnl(glInfo, true);
			// The GPU panel goes in an indented row, like the other rows passing extra layout
			// values to the helper.
			hlp.addIdentRow(new Object[]{ gpuInfo, 0, 1.0 });
		}
		addEmptyRow(hlp);
		final guiLabel lblTECILogo = new guiLabel(thunderheadeng.gui.guiUtil.loadTeciIcon("teci_logo.png"));
		hlp.addRow(new Object[] { lblTECILogo, 0 });
		addEmptyRow(hlp);
		hlp.finalizeRows();

		getDialogPane().add(interior, "Center");

		JButton btnOK = getButton(1);

		JButton btnDisc = new JButton(Intl.intl("Disclaimer"));
		btnDisc.addActionListener(e -> showDisclaimer());

		JButton btnCredits = new JButton(Intl.intl("Credits"));
		btnCredits.addActionListener(e -> showCredits());

		setButtons(new JComponent[]{ btnDisc, btnCredits, btnOK });
		// Making OK the default button means pressing Enter activates it from anywhere in the
		// dialog.
		getRootPane().setDefaultButton(btnOK);
	}

	private void showCredits() {
		JOptionPane.showMessageDialog(
			this,
			"ObvaLio uses the following open source libraries:\n" +
					"        FreeImage v3.18.0\n" +
					"        ImageInfo v1.1\n" +
					"        FreeType v2.2.1\n" +
					"        FTGL v2.15\n" +
					"        VTK 8.1.0",
			Intl.intl("Credits"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	private void showDisclaimer() {
		JOptionPane.showMessageDialog(
			this,
			"Northwind Sim makes no warranty, expressed or implied, to \n"+
			"users of ObvaLio, and accepts no responsibility for its use. Users of ObvaLio\n"+
			"assume sole responsibility under Federal law for determining the "+
			"appropriateness\nof its use in any particular "+
			"application, for any conclusions drawn from the\n"+
			"results of its use, and for any actions taken or not "+
			"taken as a result of\nanalyses performed using "+
			"these tools.",
			Intl.intl("Disclaimer"),
			JOptionPane.INFORMATION_MESSAGE);
	}

	private static void addEmptyRow(GridBagHelper hlp) {
		// A fixed 12-pixel vertical strut acts as the spacer, because the helper's own row spacing
		// was set to zero.
		hlp.addRow(new Object[]{ Box.createVerticalStrut(12), 0 });
	}

	private static JComponent lbl(String txt) {
		// HTML labels ignore plain newlines, so they become <br>. The 300px body width makes long
		// text wrap instead of widening the dialog.
		txt = txt.replace("\n", "<br>");
		return init(new guiLabel("<html><body style='width:300px'>"+txt+"</body></html>"));
	}

	/**
	 * Set the component up to allow background canvas colors to shine through.
	 */
	private static <T extends Component> T init(T canvas) {
		// White with zero alpha, so only whatever is painted behind the component is visible.
		canvas.setBackground(new Color(1f, 1f, 1f, 0f));
		return canvas;
	}

	/**
	 * Create a new dialog "canvas" on which controls can be placed.
	 * The canvas is white-filled and thinly outlined in black.
	 * @param padding whether or not to add white padding around the line border
	 * @return new panel
	 */
	private static guiPanel newCanvas(boolean padding) {
		guiPanel canvas = new guiPanel();
		canvas.setBackground(Color.WHITE);
		Border border = BorderFactory.createLineBorder(Color.BLACK);
		// With padding, a 6-pixel empty inset sits inside the line border; the constructor's only
		// call passes false.
		if (padding) {
			border = BorderFactory.createCompoundBorder(
					border,
					BorderFactory.createEmptyBorder(6, 6, 6, 6));
		}
		canvas.setBorder(border);
		return canvas;
	}
}
