/*
 * Dialog that shows a PolyFunc's coefficients in a one-column table, coefficient i being the
 * factor of the i-th power, with a label previewing the polynomial as HTML. Every table edit
 * rebuilds the PolyFunc from all rows and refreshes the preview; saveData hands back the latest
 * one.
 */
package obvalio.value;

import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import thunderheadeng.gui.GridBagUtil;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.table.guiDefaultTableModel;
import thunderheadeng.gui.table.guiTableEditor;
import thunderheadeng.gui.table.guiTableUtil;

public class EditPolyFuncDlg extends guiDialog {

	private PolyFunc d_polyFunc;
	private String d_functionOfLabel;
	private String d_functionForLabel;
	private guiLabel d_previewLabel;
	private guiTableEditor d_editor;
	private JTable table;

	public EditPolyFuncDlg(
		JFrame parent, PolyFunc polyfunc,
		String functionOfLabel, String functionForLabel)
	{
		super(parent, "Edit Polynomial Function", 9);
		d_polyFunc = polyfunc;
		d_functionOfLabel = functionOfLabel;
		d_functionForLabel = functionForLabel;

		guiPanel p = getDialogPane();
		p.setLayout(new GridBagLayout());

		String[] names = new String[1];
		Class[] classes = new Class[1];
		names[0] = "Coefficients";
		classes[0] = Double.class;

		d_editor = new guiTableEditor(guiTableUtil.fixedColumnTable(names, classes), 14);

		d_previewLabel = new guiLabel();
		int ix = 0;
		GridBagUtil.add(p, d_previewLabel, 0, ix++, 1, 1, 0, 0,
			12, 0, 2,
			1.0, 0.0, 17);
		GridBagUtil.add(p, d_editor, 0, ix++, 1, 1, 0, 0,
			6, 0, 1,
			1.0, 1.0, 17);

		setSize(new Dimension(350, 400));
		// The listener is added only after loading, so filling the rows does not fire
		// updatePolyFunc once per row.
		loadData();
		d_editor.getTable().getModel().addTableModelListener(
			new PolyFuncTableChangedListener());
	}

	private void loadData()
	{
		guiDefaultTableModel model = (guiDefaultTableModel)
			d_editor.getTable().getModel();

		for(int i = 0; i < d_polyFunc.getSize(); ++i) {
			model.setValueAt(d_polyFunc.getCoeff(i), i, 0);
		}

		updateLabel(d_polyFunc);
	}

	/**
	 * Returns the PolyFunc passed in until the first edit, then the one rebuilt from the table.
	 */
	public PolyFunc saveData() {return d_polyFunc;}

	public void updateLabel(PolyFunc polyfunc)
	{
		String label = getHTMLPolyFuncString(
			polyfunc, d_functionForLabel, d_functionOfLabel);
		d_previewLabel.setText(label);
	}

	/**
	 * Zero coefficients are left out and ' + ' joins only the terms kept, so {1.0, 0.0, 3.0} with
	 * labels f and x gives f(x) = 1.0 + 3.0*x<sup>2</sup>; negatives show as '+ -2.0', and with no
	 * nonzero term the result is 0.0. A null forLabel omits the blue prefix.
	 */
	public static String getHTMLPolyFuncString(
		PolyFunc polyfunc, String forLabel, String byLabel)
	{
		String s = "<html>";
		if(forLabel != null) {
			s += "<font color='BLUE'>" + forLabel + "(" + byLabel + ") = </font>";
		}

		int num_zero = 0;
		int num_nzro = 0;
		for(int i = 0; i < polyfunc.getSize(); ++i) {
			double c = polyfunc.getCoeff(i);
			if(c != 0.0) {
				if(num_nzro > 0) {
					s += " + ";
				}
				s += c;
				if(i > 0) {
					s += "*" + byLabel;
				}
				if(i > 1) {
					s += "<sup>" + i + "</sup>";
				}
				++num_nzro;
			} else {
				++num_zero;
			}
		}
		if(num_nzro == 0) {
			s += "0.0";
		}

		s += "</html>";
		return s;
	}

	/**
	 * Same terms as the HTML form but in plain text with '^' for powers, so {2.0, 0.0, -1.0} over
	 * x gives 2.0 + -1.0*x^2.
	 */
	public static String getPolyFuncString(
		PolyFunc polyfunc, String forLabel, String byLabel)
	{
		String s = "";
		if(forLabel != null) {
			s += forLabel + "(" + byLabel + ") = ";
		}

		int num_zero = 0;
		int num_nzro = 0;
		for(int i = 0; i < polyfunc.getSize(); ++i) {
			double c = polyfunc.getCoeff(i);
			if(c != 0.0) {
				if(num_nzro > 0) {
					s += " + ";
				}
				s += c;
				if(i > 0) {
					s += "*" + byLabel;
				}
				if(i > 1) {
					s += "^" + i;
				}
				++num_nzro;
			} else {
				++num_zero;
			}
		}
		if(num_nzro == 0) {
			s += "0.0";
		}

		return s;
	}

	public void updatePolyFunc()
	{
		TableModel model = d_editor.getTable().getModel();
		// One coefficient per table row; empty cells become 0.0, so blank rows add zero terms
		// rather than shortening the polynomial.
		final double[] coeffs = new double[model.getRowCount()];
		for(int i = 0; i < model.getRowCount(); ++i) {
			Double d = (Double)model.getValueAt(i, 0);
			if(d != null) {
				coeffs[i] = d;
			} else {
				coeffs[i] = 0.0;
			}
		}
		d_polyFunc = new PolyFunc(coeffs);
		updateLabel(d_polyFunc);
	}

	protected class PolyFuncTableChangedListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent event) {
			updatePolyFunc();
		}
	}
}
