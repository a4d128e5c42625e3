package obvalio.io;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2d;

import obvalio.core.Attributes;
import obvalio.gui.ToughDoc;
import obvalio.mesh.MeshRz;
import obvalio.value.Value;
import obvalio.value.ValueConst;

/**
 * Builds meshes from imported mesh input.
 */
public class MeshMaker {
	
	
	/**
	 * 2-dimensional rz mesh maker.
	 */
	public static class Rz2d {
		
		// Local Variables //
		//-----------------//
		private Deque<Double> d_rs;
		private Deque<Double> d_dzs;
		
		
		// Methods //
		//---------//
		/**
		 * Initialize the rz mesh graph.
		 * Set the boundary and layerDivisions in
		 * the modelMgr contained in the ModelDoc.
		 * Set the grid as well in the ModelDoc.
		 * @param doc - ToughDoc notified when data is set.
		 */
		public void initMesh(ToughDoc doc, Map<String,Attributes> atts) {

			// Create radius list //
			//--------------------//
			double[] rs = new double[d_rs.size()];
			// Copying drains d_rs, so a second call without a new parse sees no radii. At least
			// one radius is needed, or rs[0] below throws.
			for (int i = 0; i < rs.length; i++) {
				assert !d_rs.isEmpty();
				rs[i] = d_rs.removeFirst().doubleValue();
			}

			// Create layer division list //
			//---------------------------//
			List<Value> dzs = new ArrayList<Value>();
			// zs are cumulative depths going down from 0. For example, thicknesses 2 and 3 give 0,
			// -2, -5.
			dzs.add(new ValueConst(0.0));
			for (Double dz : d_dzs) {
				assert dz != null && 0 < dz.doubleValue();
				Value last = dzs.get(dzs.size()-1);
				dzs.add(new ValueConst(last.getValue()-dz.doubleValue()));
			}
			Value[] zs = new Value[dzs.size()];
			for (int i = 0; i < zs.length; i++) zs[i] = dzs.get(i);

			// Create domain boundary //
			//------------------------//
			double rmin = rs[0];
			double rmax = rs[rs.length-1];
			double zmax = 0;
			double zmin = 1;
			zmax = zs[0].getValue();
			zmin = zs[zs.length-1].getValue();
			List<Point2d> boundary = Arrays.asList(new Point2d[]{new Point2d(rmin,zmax),new Point2d(rmax,zmax),new Point2d(rmax,zmin),new Point2d(rmin,zmin)});

			// Create mesh //
			//-------------//
			doc.getModelMgr().setBoundary(boundary);
			doc.getModelMgr().setLayerDivisions(dzs);
			doc.setMesh(new MeshRz(rs,new double[]{zmax,zmin},zs));
		}
		

		/**
		 * @param dqr - used to find the last dr
		 * @return last dr
		 */
		private double getLastDr(Deque<Double> dqr) {
			// Takes off the last element to peek at the one before it, then puts it back, so the
			// deque ends unchanged. For example, radii 1, 3 give 2.
			assert 2 <= dqr.size();
			Double lastEle = dqr.removeLast();
			Double nextToLast = dqr.getLast();
			dqr.addLast(lastEle);
			return lastEle-nextToLast;
		}
		
		
		/**
		 * Parse the RADII, EQUID, LOGAR and LAYER blocks from the given
		 * line scanner until an empty line is reached.
		 * @param ds - line scanner
		 */
		public void parse(Import.LineCountScanner ds) {

			Deque<Double> rs = new ArrayDeque<Double>();
			Deque<Double> dzs = new ArrayDeque<Double>();

			String line = Import.str80(ds.nextLine());
			while (!line.trim().isEmpty()) {
				// Values sit in fixed 10-column fields, at most 8 per line.
				if (line.startsWith("RADII")) {
					line = Import.str80(ds.nextLine());
					Double ele = parseDouble(line,0,5);
					int num = ele.intValue();
					assert num <= 8;
					line = Import.str80(ds.nextLine());
					for (int i = 0; i < num; i++) {
						ele = parseDouble(line,      // addlub line
								(i%8)*10,            // 0-10, 10-20, 20-30, ...
								(i%8+1)*10);         // 10-20, 20-30, 30-40, ...
						assert ele != null;
						// Radii must strictly increase.
						assert rs.peekLast() == null || rs.peekLast() < ele;
						rs.add(ele);
					}
				}
				else if (line.startsWith("EQUID")) {
					line = Import.str80(ds.nextLine());

					Double num = parseDouble(line,0,5);
					Double dr  = parseDouble(line,10,20);
					assert num != null;
					assert dr != null;
					assert rs.peekLast() != null;

					for (int i = 0; i < num.intValue(); i++) {
						// Appends num radii spaced dr apart after the current last radius, so a
						// radius must already exist.
						rs.add(rs.getLast() + dr.doubleValue());
					}
				}
				else if (line.startsWith("LOGAR")) {
					line = Import.str80(ds.nextLine());

					Double num  = parseDouble(line,0,5);
					Double lrad = parseDouble(line,10,20);
					Double frst = parseDouble(line,20,30);

					// If the first-step field is blank, the previous spacing is used, which needs
					// at least two radii.
					Double frrel = frst!=null ? frst.doubleValue() : getLastDr(rs);

					Double firs = rs.getLast();
					assert num != null;
					assert lrad != null;
					assert frrel != null;
					assert firs != null;

					double gtot = lrad - firs;
					double gert = logarFindF(num.intValue(),firs,lrad,frrel);

					double delta = frrel;
					// The added steps are frrel*g, frrel*g^2, ..., matching the sum that
					// logarFindF solves, so the last radius lands on lrad.
					for (int i = 0; i < num; i++) {
						delta *= gert;
						rs.add(rs.getLast() + delta);
					}
				}
				else if (line.startsWith("LAYER")) {
					// A later LAYER block replaces any earlier one.
					dzs.clear();

					line = Import.str80(ds.nextLine());
					Double num = parseDouble(line,0,5);
					assert num != null;
					assert num <= 8;

					line = Import.str80(ds.nextLine());
					for (int i = 0; i < num; i++) {
						Double ele = parseDouble(line, // addlub line
								(i%8)*10,              // 0-10,  10-20,  20-30,  ...
								(i%8+1)*10);           // 10-20, 20-30,  30-40,  ...

						// Positive values are kept and negative ones become 0. Zero or blank
						// repeats the previous value, and on the first entry getLast throws.
						if (ele != null && 0 < ele) {
							dzs.add(ele);
						}
						else if (ele != null && ele < 0) {
							dzs.add(0.0);
						}
						else {
							assert ele == null || ele.doubleValue() == 0;
							dzs.add(dzs.getLast());
						}
					}
				}
				line = Import.str80(ds.nextLine());
			}

			// The fields are replaced only after the closing blank line.
			d_rs = rs;
			d_dzs = dzs;
		}
	}
	

	// Static Functions //
	//------------------//
	private static double logarErrorF(int num, double firs, double lrad, double frrel, double gert) {
		// Signed overshoot of the final position past lrad. It grows with gert when frrel is
		// positive.
		double posit = firs;
		double delta = frrel;
		for (int i = 0; i < num; i++) {
			delta *= gert;
			posit += delta;
		}
		return posit-lrad;
	}
	
	/**
	 * Find by bisection the growth factor f such that
	 * firs + sum_{i=1..num}(frrel * f^i) equals lrad.
	 * Returns NaN when lrad <= firs or num <= 0.
	 */
	public static double logarFindF(int num, double firs, double lrad, double frrel) {
		
		// Range Checker //
		if (lrad <= firs) return Double.NaN;
		if (num  <= 0   ) return Double.NaN;
		
		// Solution Range //
		double min = 0.0d;
		// At f = gap/frrel + 1 the first step alone is gap + frrel, so the error is positive. At 0
		// it is firs - lrad < 0, so the root is bracketed.
		double max = (lrad-firs)/frrel+1;
		
		for (;;) {  // bisect until converged
			
			double cntr = (min+max)/2.0;
			double err  = logarErrorF(num,firs,lrad,frrel,cntr);
			
			if (err == 0.0d    ) return cntr;
			if (max == min     ) return cntr;
			// When cntr cannot move off an endpoint in floating point, that endpoint jumps to the
			// other one, so max == min ends the loop next pass.
			if (err <   0.0d   ) min = min==cntr?max:cntr;
			if (0.0d < err     ) max = max==cntr?min:cntr;
		}
	}
	

	// Private Static Functions //
	//--------------------------//
	private static Double parseDouble(String line, int begin, int end) {
		String str = line.substring(begin,end).trim();
		return Import.parseDouble(str);
	}
}
