/*
 * Loads a whitespace-separated text table of well flow data into memory. The first line gives well
 * names, the next tokens give one type per well, and each later row holds a time followed by a
 * flow and an enthalpy for every well in header order. Times go into one shared list, and each
 * well keeps its own flow and enthalpy lists, which the getters return by well index.
 */
package obvalio.gui;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class WellFlowRateData
{
	private Vector d_wells;
	private Vector d_times;

	public WellFlowRateData(String fileName) throws IOException
	{
		d_wells = new Vector();
		d_times = new Vector();
		readWellData(fileName);
	}

	public void readWellData(String fileName) throws IOException
	{
		FileInputStream fin = new FileInputStream(fileName);
		InputStreamReader ins = new InputStreamReader(fin);
		StreamTokenizer s = new StreamTokenizer(new BufferedReader(ins));

		// Characters up to space are separators; only + - . digits and letters join into words, so
		// "1.5e3" is one token and any other punctuation becomes a separate token.
		s.resetSyntax();
		s.whitespaceChars(0, ' ');
		s.wordChars('+', '+');
		s.wordChars('-', '.');
		s.wordChars('0', '9');
		s.wordChars('A', 'Z');
		s.wordChars('a', 'z');
		s.eolIsSignificant(true);

		// The first line holds the well names.
		int token = 0;
		// End of line is significant only here, so the well count is the number of names on the
		// first line.
		while ((token = s.nextToken()) != StreamTokenizer.TT_EOL
				&& token != StreamTokenizer.TT_EOF)
		{
			WellData well = new WellData();
			well.d_name = s.sval;
			d_wells.add(well);
		}

		s.eolIsSignificant(false);

		for (int i = 0; i < d_wells.size(); i++)
		{
			token = s.nextToken();
			((WellData) d_wells.elementAt(i)).d_type = s.sval;
		}

		try
		{
			Object numTimes = null;
			// With wells W1 W2, the row "0 10 200 5 150" adds time 0, W1 flow 10 and enthalpy 200,
			// and W2 flow 5 and enthalpy 150. Any exception while reading rows, such as a token
			// that is not a number, is rethrown as a bare IOException.
			while (s.nextToken() != StreamTokenizer.TT_EOF)
			{
				d_times.add(Double.valueOf(s.sval));

				for (int i = 0; i < d_wells.size(); i++)
				{
					token = s.nextToken();
					((WellData) d_wells.elementAt(i)).d_flow.add(Double
							.valueOf(s.sval));
					token = s.nextToken();
					((WellData) d_wells.elementAt(i)).d_enthalpy.add(Double
							.valueOf(s.sval));
				}
			}
		}
		catch (Exception e)
		{
			throw new IOException();
		}
		fin.close();
	}

	public int getNumWells()
	{
		return d_wells.size();
	}

	public int getNumTimes()
	{
		return d_times.size();
	}

	public String getWellName(int index)
	{
		return ((WellData) d_wells.elementAt(index)).d_name;
	}

	public String getWellType(int index)
	{
		return ((WellData) d_wells.elementAt(index)).d_type;
	}

	/**
	 * Returns the stored Vector itself, so changes made by the caller alter this object's data.
	 */
	public Vector getWellFlows(int index)
	{
		return ((WellData) d_wells.elementAt(index)).d_flow;
	}

	public Vector getWellEnthalpies(int index)
	{
		return ((WellData) d_wells.elementAt(index)).d_enthalpy;
	}

	public Vector getTimes()
	{
		return d_times;
	}

	private void showMessage(String message)
	{
		JOptionPane.showMessageDialog(null, message, "Message",
				JOptionPane.INFORMATION_MESSAGE);
	}

	private class WellData
	{
		public String d_name;
		public String d_type;
		public Vector d_flow;
		public Vector d_enthalpy;

		public WellData()
		{
			d_flow = new Vector();
			d_enthalpy = new Vector();
		}
	}
}
