/*
 * Reads a text contour file into a ValueContour3D: the loop below finds section headers starting
 * with '<' and each section method pulls its numbers token by token from the following lines. A
 * depth section sets the depth used by every later contour section; fault, surface and well data
 * are read and dropped only to keep the tokens aligned.
 */
package obvalio.value;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.vecmath.Point3d;

//
// Reader for contour files.  Only depth and contour sections are used;
// fault, surface and well sections are read but ignored.
//

public class Contour3DReader {

	private double d_depth = 0.0d;
	private boolean d_hasDepth = false;

	public ValueContour3D readFile(String filename) throws IOException
	{
		// Reset per call so a reused reader starts at depth 0.0, which contours before any depth
		// section keep.
		d_depth = 0.0d;
		d_hasDepth = false;
		DataReader in = new DataReader(filename);
		int line_num = 0;
		String line;
		ValueContour3D.Builder builder = new ValueContour3D.Builder();

		try {
			// The file's first line is skipped whatever it holds.
			in.readLine();
			while((line = in.readLine()) != null) {
				++line_num;
				line = line.trim();
				if(line.length() <= 0) {
					continue;
				}
				// Only headers are handled here; section data is consumed by the section methods.
				if(line.charAt(0) != '<' || line.startsWith("<top")) {
					continue;
				}

				boolean res = true;
				
				if(line.startsWith("<depth>")) {
					res = readDepth(in, builder);
				} else if(line.startsWith("<contour>")) {
					res = readContour(in, builder);
				} else if(line.startsWith("<fault>")) {
					res = readFault(in, builder);
				} else if(line.startsWith("<surface")) {
					res = readSurface(in, builder);
				} else if(line.startsWith("<well>")) {
					res = readWell(in, builder);
				} else {
					System.err.printf("Unknown values on line %d: %s%n", line_num, line);
				}

				if(!res) {
					return null;
				}
			}
		}
		finally {
			// Closed even when parsing throws, as when a number is malformed or the file ends
			// mid-section and nextToken's null reaches Double.parseDouble.
			in.close();
		}
		ValueContour3D result = builder.build(filename);
		return result;
	}

	private boolean readTop(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		return true;
	}

	private boolean readDepth(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		double new_depth = in.readDouble();
		d_depth = new_depth;
		d_hasDepth = true;
		return true;
	}

	private boolean readContour(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		// A contour gives its level, a point count, then count x y pairs; each point takes the
		// level as its value and the set is filed under the current depth.
		double count_value = in.readDouble();
		int count = in.readInt();
		Point2dValue[] pnts = new Point2dValue[count];
		Point3d pnt = new Point3d();
		pnt.z = d_depth;
		for(int i = 0; i < count; ++i) {
			pnt.x = in.readDouble();
			pnt.y = in.readDouble();
			pnts[i] = new Point2dValue(pnt.x, pnt.y, count_value);
		}
		builder.addPoints(d_depth, pnts);
		return true;
	}

	private boolean readFault(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		int count = in.readInt();
		for(int i = 0; i < count; ++i) {
			double x = in.readDouble();
			double y = in.readDouble();
		}
		return true;
	}

	private boolean readSurface(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		int count = in.readInt();
		for(int i = 0; i < count; ++i) {
			double x = in.readDouble();
			double y = in.readDouble();
		}
		return true;
	}

	private boolean readWell(DataReader in, ValueContour3D.Builder builder) throws IOException
	{
		int count = in.readInt();
		for(int i = 0; i < count; ++i) {
			String well_name = in.readString();
			double x = in.readDouble();
			double y = in.readDouble();
		}
		return true;
	}

	private static class DataReader extends BufferedReader {
		public DataReader(String filename) throws IOException {
			super(new FileReader(filename));
			d_line = null;
			d_tokens = null;
			d_numLines = 0;
		}

		public double readDouble() throws IOException {
			return Double.parseDouble(nextToken());
		}

		public int readInt() throws IOException {
			// Parsed as a double and truncated, so '3.0' gives 3 and '2.9' gives 2.
			return (int)Double.parseDouble(nextToken());
		}

		public String readString() throws IOException {
			return nextToken();
		}

		/**
		 * Dropping pending tokens makes a section's data start on the line after its header, never
		 * on the header line itself.
		 */
		public String readLine() throws IOException {
			String line = super.readLine();
			d_tokens = null;
			++d_numLines;
			return line;
		}


		private String d_line = null;
		private StringTokenizer d_tokens = null;
		private int d_numLines = 0;
		private String nextToken() throws IOException {
			// Blank lines yield no tokens, so reading goes on to the next line with one, or
			// returns null at end of file.
			while(d_tokens == null || !d_tokens.hasMoreTokens()) {
				d_line = super.readLine();
				if(d_line == null) {
					return null;
				}
				++d_numLines;
				d_line = d_line.trim();
				d_tokens = new StringTokenizer(d_line, " \r\n\t");
			}
			return d_tokens.nextToken();
		}
	}

}
