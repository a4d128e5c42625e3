/*
 * Turns mesh files in three formats into MeshSpec objects, each a point array plus flat index
 * arrays where every three entries of tris and every four of quads name one face. Each
 * MeshInputGenerator pairs a file filter for a chooser with getMeshSpecs, which returns an empty
 * array rather than throwing on the failures it catches. DXF faces are gathered by a converter
 * that merges equal points into one shared index space; contour and XYZ input yield triangles
 * only.
 */
package obvalio.value;

import de.caff.dxf.file.AbstractBasicDxf14Converter;
import de.caff.dxf.file.Dxf3DFACE;
import de.caff.dxf.file.DxfEntitySet;
import de.caff.dxf.file.DxfException;
import de.caff.dxf.file.DxfFile;
import de.caff.dxf.file.DxfPOLYLINE;
import de.caff.dxf.file.DxfVERTEX;
import de.caff.trafo.Point3D;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import thunderheadeng.delaunay.Mesh;
import thunderheadeng.delaunay.TriangulatorInfo;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.util.theUtil;

public class Loaders {

	public static interface MeshInputGenerator {
		/**
		 * Gets the file filter of the file type accepted by this input generator.
		 * Used to present a file dialog for opening files supported by this.
		 */
		public FileFilter getFileFilter();

		/**
		 * Reads the file and provides a collection of mesh specifications.
		 */
		public MeshSpec[] getMeshSpecs(String filename);

	}

	public static class MeshSpec {
		/**
		 * Arrays are kept as given; tris holds index triples and quads index quadruples into
		 * points.
		 */
		public MeshSpec(Point3d[] pnts, int[] tris, int[] quads) {
			points = pnts;
			this.tris = tris;
			this.quads = quads;
		}
		public final Point3d[] points;
		public final int[] tris, quads;
	}

	public static class DxfMig implements MeshInputGenerator {

		private static final FileFilter s_filter = new ExampleFileFilter(
			"dxf", "Drawing Exchange Format File");

		public FileFilter getFileFilter() { return s_filter; }

		public MeshSpec[] getMeshSpecs(String filename)
		{
			try {
				DxfCvt cvt = new DxfCvt();
				DxfFile file = new DxfFile(filename);
				file.getEntities().getModelSpaceEntitySet().convert(cvt, file, null);
				// The map's keys come out in insertion order, so each point lands at the array
				// index getPointIx handed out for it.
				Point3d[] points = cvt.d_points.keySet().toArray(new Point3d[cvt.d_points.size()]);
				int[] tris = theUtil.toIntArray(cvt.d_tris);
				int[] quads = theUtil.toIntArray(cvt.d_quads);
				return new MeshSpec[] {
					new MeshSpec(points, tris, quads)
				};
			} catch(DxfException exc) {
				// A DXF parse error gives no meshes rather than an exception.
				exc.printStackTrace();
				return new MeshSpec[0];
			}
		}

		private static class DxfCvt extends AbstractBasicDxf14Converter {
			private LinkedHashMap<Point3d, Integer> d_points =
				new LinkedHashMap<Point3d, Integer>();
			private List<Integer> d_tris = new ArrayList<Integer>();
			private List<Integer> d_quads = new ArrayList<Integer>();

			/**
			 * Points equal in all three coordinates share an index; a new point gets the current
			 * map size, so indices run 0, 1, 2 in order of first sight. A copy is stored so the
			 * caller's object cannot disturb the map key.
			 */
			private int getPointIx(Point3d pnt) {
				Integer ix = d_points.get(pnt);
				if(ix == null) {
					ix = d_points.size();
					d_points.put(new Point3d(pnt), ix);
				}
				return ix;
			}

			public void convert(Dxf3DFACE e, DxfFile f, Object o) {
				Point3D[] corners = e.getCorners();
				// A 3DFACE whose third and fourth corners coincide is a triangle; otherwise all
				// four corners form a quad.
				if(corners[2].equals(corners[3])) {
					int ix1 = getPointIx(new Point3d(corners[0].x, corners[0].y, corners[0].z));
					int ix2 = getPointIx(new Point3d(corners[1].x, corners[1].y, corners[1].z));
					int ix3 = getPointIx(new Point3d(corners[2].x, corners[2].y, corners[2].z));
					d_tris.addAll(Arrays.asList(ix1, ix2, ix3));
				} else {
					int ix1 = getPointIx(new Point3d(corners[0].x, corners[0].y, corners[0].z));
					int ix2 = getPointIx(new Point3d(corners[1].x, corners[1].y, corners[1].z));
					int ix3 = getPointIx(new Point3d(corners[2].x, corners[2].y, corners[2].z));
					int ix4 = getPointIx(new Point3d(corners[3].x, corners[3].y, corners[3].z));
					d_quads.addAll(Arrays.asList(ix1, ix2, ix3, ix4));
				}
			}

			/**
			 * True only when every bit of the mask is set, so 192 needs both 128 and 64.
			 */
			private static boolean testFlag(short i, short bit) {
				return (i & bit) == bit;
			}

			public void convert(DxfPOLYLINE p, DxfFile f, Object o) {
				short type = p.getType();
				// In DXF, polyline flag 64 marks a polyface mesh.
				if(testFlag(type, (short) 64)) {
					convertAsPolyfaceMesh(p, f, o);
				} else if(testFlag(type, (short) 16)
					|| testFlag(type, (short) 8))
				{
				}
			}

			/**
			 * All or nothing: one entity of another type makes the result null so the caller can
			 * reject the whole set.
			 */
			private static <T> List<T> convertEntities(DxfEntitySet set, Class<T> t) {
				List<T> entities = new ArrayList<T>(set.getNrOfEntities());
				for(Object e : set.getEntities()) {
					if(!t.isInstance(e)) {
						return null;
					}
					entities.add(t.cast(e));
				}
				return entities;
			}

			private static Point3d toP3d(Point3D p3d) {
				return new Point3d(p3d.x, p3d.y, p3d.z);
			}

			private void convertAsPolyfaceMesh(DxfPOLYLINE p, DxfFile f, Object o) {
				int nvert = p.getNrPolyMeshKnots();
				int nface = p.getNrPolyMeshFaces();
				int nentity = nvert + nface;
				List<DxfVERTEX> entities = convertEntities(p.getVertices(), DxfVERTEX.class);
				if(entities == null) {
					System.err.println("Invalid entities specified for polygon mesh vertices.");
					return;
				} else if(entities.size() < nentity) {
					System.err.println("Invalid polyface specified; not enough vertices: "
						+ entities.size() + " provided, " + nentity + " needed.");
					return;
				}

				List<Point3d> points = new ArrayList<Point3d>(nvert);
				p.getLayer();
				final List<Integer>[] faces = new List[4];
				for(int i = 0; i < faces.length; ++i) {
					faces[i] = new ArrayList<Integer>(nface * (i + 1));
				}

				int maxPntIx = Integer.MIN_VALUE;

				for(DxfVERTEX pmv : entities) {
					short vtype = pmv.getType();
					// Position vertices carry both bits 128 and 64, face records only 128, so the
					// 192 test must come first or positions would be read as faces.
					if(testFlag(vtype, (short) 192)) {
						points.add(toP3d(pmv.getPosition()));
					} else if(testFlag(vtype, (short) 128)) {
						int[] path = pmv.getReferences();
						int ifaceSize = 0;
						for(; ifaceSize < path.length; ++ifaceSize) {
							if(path[ifaceSize] == 0) {
								break;
							}
						}
						if(ifaceSize == 0) {
							continue;
						}
						// Faces are bucketed by size, counting references before the first 0, with
						// size n going to faces[n - 1] as a flat run of n indices.
						List<Integer> face = faces[ifaceSize - 1];
						for(int j = 0; j < ifaceSize; ++j) {
							// References are 1-based and may be negative; abs minus one gives the
							// 0-based point, so {3, -5, 2, 0} becomes a triangle on 2, 4, 1.
							int ix = Math.abs(path[j]) - 1;
							if(ix >= nvert) {
								System.err.println("Bad polyface vertex index: " +
									ix + ". The maximum possible is " + nvert + ".");
								// A bad index abandons the whole polyline before anything is added
								// to the shared lists.
								return;
							}
							face.add(ix);
							if(ix > maxPntIx) {
								maxPntIx = ix;
							}
						}
					}
				}
				// maxPntIx starts at Integer.MIN_VALUE, so a polyline with no faces passes;
				// otherwise each referenced point must have been read as a position vertex.
				if(maxPntIx >= points.size()) {
					System.err.println( "Invalid polyface specified; not enough vertices exist to fulfill index requirements.");
					return;
				}

				if(!faces[0].isEmpty()) {
				}
				if(!faces[1].isEmpty()) {
				}
				if(!faces[2].isEmpty()) {
					List<Integer> face = faces[2];
					for(int i = 0; i < face.size(); i += 3) {
						// Local indices are mapped through getPointIx into the converter's shared,
						// deduplicated index space.
						int ix1 = getPointIx(points.get(face.get(i)));
						int ix2 = getPointIx(points.get(face.get(i + 1)));
						int ix3 = getPointIx(points.get(face.get(i + 2)));
						d_tris.addAll(Arrays.asList(ix1, ix2, ix3));
					}
				}
				if(!faces[3].isEmpty()) {
					List<Integer> face = faces[3];
					for(int i = 0; i < face.size(); i += 4) {
						int ix1 = getPointIx(points.get(face.get(i)));
						int ix2 = getPointIx(points.get(face.get(i + 1)));
						int ix3 = getPointIx(points.get(face.get(i + 2)));
						int ix4 = getPointIx(points.get(face.get(i + 3)));
						// A four-sided face whose last point merges with its first is stored as a
						// triangle.
						if(ix4 == ix1) {
							d_tris.addAll(Arrays.asList(ix1, ix2, ix3));
						} else {
							d_quads.addAll(Arrays.asList(ix1, ix2, ix3, ix4));
						}
					}
				}
			}
		}

	}

	public static class ContourMig implements MeshInputGenerator {

		private static final FileFilter s_filter = new ExampleFileFilter(
			"ctr", "Contour File");

		public FileFilter getFileFilter() { return s_filter; }

		public MeshSpec[] getMeshSpecs(String filename)
		{
			ValueContour3D value = ValueContour3D.readFile(filename);
			// An unreadable contour file gives no meshes.
			if(value == null) {
				return new MeshSpec[0];
			}
			ValueContour2D[] cvals = value.getContourValues();
			MeshSpec[] result = new MeshSpec[cvals.length];
			// Each contour level becomes its own triangle MeshSpec, with each point's value as its
			// z.
			for(int i = 0; i < cvals.length; ++i) {
				ValueContour2D cval = cvals[i];
				int[] tris = cval.getTriangles();
				Point3d[] pnts = new Point3d[cval.getPoints().length];
				for(int j = 0; j < pnts.length; ++j) {
					Point2d pnt2 = cval.getPoints()[j];
					double vz = cval.getPointValues()[j];
					pnts[j] = new Point3d(pnt2.x, pnt2.y, vz);
				}
				result[i] = new MeshSpec(pnts, tris, new int[0]);
			}
			return result;
		}

	}

	public static class XyzMig implements MeshInputGenerator {

		private static final ExampleFileFilter s_filter
			= new ExampleFileFilter("xyz", "XYZ File");
		static {
			// Files ending in .txt are offered alongside .xyz.
			s_filter.addExtension("txt");
		}

		public FileFilter getFileFilter() { return s_filter; }

		public MeshSpec[] getMeshSpecs(String filename)
		{
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(filename));
				Map<Point2d, Double> points = new HashMap<Point2d, Double>();
				// p2 is reused only as a lookup key; a fresh copy is stored when a point is added.
				Point2d p2 = new Point2d();
				Mesh mesh = new Mesh();
				while(in.ready()) {
					String line = in.readLine().trim();
					// Fields split on runs of spaces, tabs or commas; lines with fewer than three
					// fields, or whose first three fields are not numbers, are skipped.
					String[] values = line.split("[ \\t,]+");
					if(values.length < 3) {
						continue;
					}
					try {
						double x = Double.parseDouble(values[0]);
						double y = Double.parseDouble(values[1]);
						double z = Double.parseDouble(values[2]);
						p2.set(x, y);
						Double dup = points.get(p2);
						// The first z seen for an xy position is kept: a repeat with a different z
						// is reported and skipped, an identical repeat is ignored.
						if(dup != null && dup != z) {
							System.err.printf("Found a duplicate xy: old value = %g, "
								+ "new value = %g%n", dup, z);
							continue;
						}
						if(dup == null) {
							points.put(new Point2d(p2), z);
							mesh.addPoint(x, y);
						}
					} catch(NumberFormatException exc) {
					}
				}
				// If triangulateConvexHull reports failure, no meshes are returned.
				if(!mesh.triangulateConvexHull(0)) {
					return new MeshSpec[0];
				}
				TriangulatorInfo info = mesh.getOutput();
				Point3d[] pnts = new Point3d[info.points.length];

				// every input point must be present in the triangulation
				if(pnts.length != points.size()) {
					JOptionPane.showMessageDialog(null, "Mesh triangulation fails, please " +
							"check the xyz input values!");
					// The exception is caught below, so after the message the result is an empty
					// array.
					throw new NumberFormatException();
				}

				for(int i = 0; i < pnts.length; ++i) {
					Point2d pnt2 = info.points[i];
					// z is found by exact equality of the triangulator's output point with an
					// input xy.
					double z = points.get(pnt2);
					pnts[i] = new Point3d(pnt2.x, pnt2.y, z);
				}
				return new MeshSpec[] {
					new MeshSpec(pnts, info.triangles, new int[0]),
				};
			} catch(Exception exc) {
				// Any other failure, I/O included, yields an empty array.
				return new MeshSpec[0];
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch(IOException exc) {
						exc.printStackTrace();
					}
				}
			}
		}

	}

}
