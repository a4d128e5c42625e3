/*
 * Imports a keyword-structured grid deck: it parses a root file and every file it INCLUDEs into
 * per-keyword number lists, then can build a mesh in the active document and write porosity onto
 * its cells. parseData drives the flow. parseFile fills d_includeFileNames and d_parsedData and
 * takes d_nx/d_ny/d_nz from DIMENS. generateMesh then builds either a rectilinear layered mesh
 * from DX/DY/DZ/TOPS or a column mesh from COORD pillars and ZCORN corner depths. saveData maps
 * values to cells and needs a mesh to exist. Problems are collected as warnings and shown once at
 * the end.
 */
package obvalio.io.petrel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import obvalio.core.Attributes;
import obvalio.gui.ObvaLio;
import obvalio.gui.ToughDoc;
import obvalio.gui.modelview.IModelView;
import obvalio.mesh.ALayeredMesh;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshRect;
import obvalio.mesh.MeshRz;
import obvalio.mesh.MeshUtil;
import obvalio.mesh.MeshVoronoi;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.value.Loaders;
import obvalio.value.Value;
import obvalio.value.ValueConst;
import obvalio.value.ValueContour2D;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util2D;
import thunderheadeng.geometry.Util3D;
import thunderheadeng.gui.Application;
import thunderheadeng.gui.SelectableAction;
import thunderheadeng.gui.WarningDlg;
import thunderheadeng.util.CSVLineParser;
import thunderheadeng.util.Pair;
import thunderheadeng.util.WarningReport;
import thunderheadeng.util.theUtil;

public class PetrelReader
{
	/**
	 * Indices into the boolean options array given to the constructor; each one switches on one
	 * part of the import.
	 */
	public static int POROSITY           = 0;
	public static int PERMEABILITY       = 1;
	public static int MESH               = 2;
	public static int MESH_INVERSION     = 3;
	public static int MIRROR_X           = 4;
	public static int MIRROR_Y           = 5;

	/**
	 * Keywords recognised at the start of a line; parseFile compares the first token with each
	 * constant's name(), so a constant's name must equal its keyword exactly.
	 */
	public enum State
	{
		UNKNOWN(""), INCLUDE(""), DIMENS(""), PORO(""),
		COORD(""), ZCORN(""), DX(""), DY(""), DZ(""),
		PERMX(""), PERMY(""), PERMZ(""), TOPS("");

		public final String token;

		State(String token)
		{
			this.token = token;
		}
	}

	private final ToughDoc d_doc;
	private final String d_fileDirectoryRoot;
	private final String d_rootFileName;
	/**
	 * Nested file names in the order they were found; names that are equal as strings are stored
	 * once, so a relative and an absolute form of one file both get parsed.
	 */
	private List<String> d_includeFileNames;
	/**
	 * Counts every line read across all files; it is not reset between files.
	 */
	private int d_currentLine = 0;
	private State d_currentState;
	private String d_currentFile = "";
	/**
	 * Per-keyword fallback used for bare repeat tokens such as "5*" and for padding short property
	 * lists in setMeshAttributes.
	 */
	private Map<State, Double> d_defaults;
	/**
	 * Grid size from DIMENS, with -1 meaning not read; the COORD branch of generateMesh overwrites
	 * nx and ny from pillar coordinates and derives nz when it is still -1.
	 */
	private int d_nx, d_ny, d_nz;
	/**
	 * Flattened values per keyword; a later occurrence of the same keyword replaces the earlier
	 * list.
	 */
	private Map<State, List<Double>> d_parsedData;
	private final PetrelWarningReport d_warnings;
	/**
	 * Indexed by the constants above, so it needs at least six entries.
	 */
	private boolean[] d_parseOptions;

	public PetrelReader(String rootFileName, boolean[] parseOptions)
	{
		d_doc = (ToughDoc) Application.getApp().getDocument();
		d_rootFileName = rootFileName;
		// Directory of the root file with a trailing separator; relative include names and
		// generated layer files are resolved against it.
		d_fileDirectoryRoot = new File(rootFileName).getAbsoluteFile().getParent() + File.separator;
		d_warnings = new PetrelWarningReport();

		d_includeFileNames = new ArrayList<>();
		d_defaults = new HashMap<>();
		d_parsedData = new HashMap<>();
		d_nx = -1;
		d_ny = -1;
		d_nz = -1;
		d_parseOptions = parseOptions;
	}

	public void setDefaults(State defaultProperty, double defaultValue)
	{
		d_defaults.put(defaultProperty, defaultValue);
	}

	/**
	 * The caller's map is kept as is and not copied, so later single-value calls write into it.
	 */
	public void setDefaults(Map<State, Double> defaults)
	{
		d_defaults = defaults;
	}

	public void parseData()
	{
		// 1.) Get nested file names
		parseFile(d_rootFileName);

		// 2.) Import each for individual data states
		int i = 0;
		// size() is read again on each pass because parsing an included file can append more
		// names, and those are parsed in the same loop.
		while (i < d_includeFileNames.size())
		{
			String fileToParse = d_includeFileNames.get(i++);
			// A name that cannot be resolved gives null after a warning is recorded, and that file
			// is skipped.
			fileToParse = getFileName(fileToParse);
			if (fileToParse != null)
			{
				parseFile(fileToParse);
			}
		}

		// 3.) Save data into ObvaLio
		if (d_parseOptions[MESH])
		{
			try
			{
				// Any exception during mesh building becomes one warning instead of aborting the
				// import, so saveData and the warning dialog still run.
				generateMesh();
			} catch (Exception e)
			{
				d_warnings.addWarning(
						new PetrelWarning(d_rootFileName, "Unable to generate mesh data.",
										  State.UNKNOWN.name()));
			}
		}

		if (d_parseOptions[POROSITY] || d_parseOptions[PERMEABILITY])
		{
			saveData();
		}

		// 4.) Display warnings (if there were any)
		if (!d_warnings.isEmpty())
		{
			d_warnings.showWarnings(Application.getApp().getActiveFrame(), false);
		}
	}

	/**
	 * Finds the name of a file
	 *
	 * @param fileName May be an absolute or relative name (relative to root
	 *     file)
	 * @return Absolute name of file or null if not found
	 */
	private String getFileName(String fileName)
	{
		// Tries the name as given first (absolute, or relative to the working directory) and then
		// relative to the root file's directory, e.g. "grid/coord.inc" with root "/data/deck"
		// resolves to "/data/grid/coord.inc".
		if (new File(fileName).exists())
		{
			return fileName;
		} else
		{
			// Try to parse relative filename
			String fullName = d_fileDirectoryRoot + fileName;
			if (new File(fullName).exists())
			{
				return fullName;
			} else
			{
				//something is wrong.
				d_warnings.addWarning(
						new PetrelWarning(fileName, "Unable to find nested file.",
										  State.UNKNOWN.name()));
				return null;
			}
		}
	}

	private void addFileNames(String fileName)
	{
		if (!d_includeFileNames.contains(fileName))
		{
			d_includeFileNames.add(fileName);
		}
	}

	private String readLine(BufferedReader br) throws IOException
	{
		// The counter is incremented even at end of stream; trimming lets the keyword, comment and
		// "/" checks ignore surrounding whitespace.
		d_currentLine++;
		String readLine = br.readLine();
		if (readLine != null)
		{
			readLine = readLine.trim();
		}
		return readLine;
	}

	/**
	 * A line whose first token names a State switches the state, and other lines leave it
	 * unchanged. Data keywords are handled only when their option is on; otherwise their data
	 * lines match no keyword and are skipped. An exception is printed and ends this file, but
	 * values already stored are kept.
	 */
	private void parseFile(String fileName)
	{
		d_currentFile = fileName;

		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new FileReader(fileName));

			String sCurrentLine = null;
			// State starts over for each file, so a keyword left active in one file does not carry
			// into the next.
			d_currentState = State.UNKNOWN;
			while ((sCurrentLine = readLine(br)) != null)
			{
				if (sCurrentLine.isEmpty())
				{
					continue;
				}

				String[] tokens = getTokens(sCurrentLine);
				for (State state : State.values())
				{
					if (tokens[0].equals(state.name()))
					{
						d_currentState = state;
						break;
					}
				}

				if (!d_currentState.equals(State.UNKNOWN))
				{
					if (d_currentState.equals(State.INCLUDE))
					{
						// The include name must be on the line right after INCLUDE, e.g.
						// "'props/poro.inc' /" loses the "/", then the trailing and leading quote,
						// giving props/poro.inc.
						String subFileName = readLine(br);
						if (subFileName == null)
						{
							// End of file right after INCLUDE ends parsing of this file.
							return;
						}

						//clean token
						if (!subFileName.isEmpty())
						{
							if (subFileName.endsWith("/"))
							{
								subFileName = subFileName.substring(0, subFileName.length() - 1).trim();
							}

							if (subFileName.endsWith("'") || subFileName.endsWith("\""))
							{
								subFileName = subFileName.substring(0, subFileName.length() - 1);
							}

							if (subFileName.startsWith("'") || subFileName.startsWith("\""))
							{
								subFileName = subFileName.substring(1, subFileName.length());
							}

							addFileNames(subFileName.trim());
						}

						// Reset so that the next line is not handled as part of this keyword
						// again.
						d_currentState = State.UNKNOWN;
					}

					if (d_currentState.equals(State.DIMENS))
					{
						int[] dims = getDimensions(br);

						d_nx = dims[0];
						d_ny = dims[1];
						d_nz = dims[2];

						d_currentState = State.UNKNOWN;
					}

					if (d_currentState.equals(State.PORO) && d_parseOptions[POROSITY])
					{
						// With no default registered, the default passed is null, so repeat tokens
						// like "10*" add null entries.
						List<Double> values = parseDataSection(br, d_defaults.get(State.PORO));

						d_currentState = State.UNKNOWN;

						d_parsedData.put(State.PORO, values);
					}

					if (d_currentState.equals(State.DX) && d_parseOptions[MESH])
					{
						List<Double> values = parseDataSection(br, d_defaults.get(State.DX));

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.DX, values);
					}

					if (d_currentState.equals(State.DY) && d_parseOptions[MESH])
					{
						List<Double> values = parseDataSection(br, d_defaults.get(State.DY));

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.DY, values);
					}

					if (d_currentState.equals(State.DZ) && d_parseOptions[MESH])
					{
						List<Double> values = parseDataSection(br, d_defaults.get(State.DZ));

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.DZ, values);
					}

					if (d_currentState.equals(State.TOPS) && d_parseOptions[MESH])
					{
						// No default is used for TOPS, COORD and ZCORN, so any bare repeat token
						// there adds nulls.
						List<Double> values = parseDataSection(br, null);

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.TOPS, values);
					}

					if (d_currentState.equals(State.COORD) && d_parseOptions[MESH])
					{
						List<Double> values = parseDataSection(br, null);

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.COORD, values);
					}

					if (d_currentState.equals(State.ZCORN) && d_parseOptions[MESH])
					{
						List<Double> values = parseDataSection(br, null);

						d_currentState = State.UNKNOWN;
						d_parsedData.put(State.ZCORN, values);
					}

				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads Eclipse DIMENS section
	 */
	private int[] getDimensions(BufferedReader br) throws IOException
	{
		// Collects three integers across as many lines as needed, ignoring the rest of a line
		// after "--". For "10 10 5 /" it stops after 5 without reading "/". Any other non-integer
		// token throws and ends parsing of the file in parseFile.
		int[] dims = new int[3];

		String sCurrentLine;
		int i = 0;
		while (i < 3 && (sCurrentLine = readLine(br)) != null)
		{
			if (sCurrentLine.isEmpty())
			{
				continue;
			}

			String[] tokens = getTokens(sCurrentLine);
			for (String token : tokens)
			{
				if (token.startsWith("--"))
				{
					break;
				}

				int value = Integer.parseInt(token);
				dims[i++] = value;
				if (i >= 3)
				{
					break;
				}
			}

		}
		// Calculated and not used.
		int count = dims[0] * dims[1] * dims[2];
		return dims;
	}

	/**
	 * Reads values until a line that starts with "/", or a line that ends with "/" (whose values
	 * are kept). E.g. "3*0.25 0.3 /" gives 0.25, 0.25, 0.25, 0.3 and returns at once. End of
	 * stream returns whatever was read.
	 */
	private List<Double> parseDataSection(BufferedReader br, Double defaultValue) throws IOException
	{
		List<Double> parsedValues = new ArrayList<>();

		String sCurrentLine;
		while ((sCurrentLine = readLine(br)) != null)
		{
			if (sCurrentLine.isEmpty())
			{
				continue;
			} else
			{
				boolean lastLine = false;
				if (sCurrentLine.startsWith("/"))
				{
					break;
				} else if (sCurrentLine.endsWith("/"))
				{
					sCurrentLine = sCurrentLine.substring(0, sCurrentLine.length() - 1).trim();
					lastLine = true;
				}
				String[] tokens = getTokens(sCurrentLine);
				for (String token : tokens)
				{
					// Rest of this line is a comment
					if (token.startsWith("--"))
					{
						break;
					}

					Pair<Integer, Double> values = parseEclipseValue(token);
					// v1 is the repeat count; a count of 0 adds nothing.
					for (int i = 1; i <= values.v1; i++)
					{
						parsedValues.add(values.v2 == null ? defaultValue : values.v2);
					}
				}
				if (lastLine)
				{
					return parsedValues;
				}
			}

		}
		return parsedValues;
	}

	/**
	 * Handles three token forms: "v" gives (1, v), "n*" gives (n, null) and "n*v" gives (n, v),
	 * e.g. "4*0.2" gives (4, 0.2). Malformed numbers throw NumberFormatException.
	 */
	private Pair<Integer, Double> parseEclipseValue(String token)
	{
		Pair<Integer, Double> result = null;
		if (token.contains("*"))
		{
			//something like: 4000* means set the next 4000 values to the default value.
			if (token.endsWith("*"))
			{
				result = new Pair<>(Integer.parseInt(token.substring(0,
															  token.length() - 1)), null);
			} else
			{
				String[] sub_tokens = getTokens(token, "*");
				result = new Pair<>(
						Integer.parseInt(sub_tokens[0]), // repeat count
						Double.parseDouble(sub_tokens[1]) // value
				);
			}
		} else
		{
			result = new Pair<>(1, Double.parseDouble(token));
		}

		return result;
	}

	/**
	 * Saves data in ObvaLio
	 */
	private void saveData()
	{
		if (d_doc.getMesh() == null)
		{
			d_warnings.addWarning(
					new PetrelWarning(d_rootFileName, "Unable to save Petrel data. No mesh found.",
									  State.UNKNOWN.name()));
			return;
		}

		// Sanity check dimensions
		if (d_nx < 0 || d_ny < 0 || d_nz < 0)
		{
			d_warnings.addWarning(
					new PetrelWarning(d_rootFileName, "There was an issue reading DIMENS",
									  State.DIMENS.name()));
		}

		// Save porosity data
		if (d_parseOptions[POROSITY])
		{
			setMeshAttributes(State.PORO, (attrs, values, index) ->
			{
				// Each cell gets its own constant porosity value plus a flag attribute.
				attrs.add("TOUGH_PORX", new ValueConst(values.get(index)));
				attrs.add("TOUGH_PORX_FLAG", Boolean.valueOf(true));
			});
		}
	}

	/**
	 * Receives the cell's attributes, the full value list and the index of the value meant for
	 * that cell.
	 */
	@FunctionalInterface
	private interface TriConsumer<A, B, C>
	{
		void apply(A a, B b, C c);
	}


	/**
	 * Loops through each mesh item and allows the caller to apply a value to the
	 * attributes at that mesh item.
	 *
	 * @param state    State to lookup values from <code>d_parsedData</code>.
	 * @param consumer Action to apply for each component.
	 */
	private void setMeshAttributes(State state, TriConsumer<Attributes, List<Double>, Integer> consumer)
	{
		// Pads the list with the keyword's default up to the mesh cell count and then maps deck
		// order (x fastest, then y, then z) onto cell order. In cell order y is reversed, and z is
		// reversed when MESH_INVERSION is set. E.g. nx=2, ny=3, nz=1: value 0 (k=0, j=0) goes to
		// cell 0 + 2*(3-0-1) = 4.
		List<Double> values = d_parsedData.get(state);

		if (values == null)
		{
			values = new ArrayList<>();
		}

		if (values.size() != d_doc.getMesh().getCellCount())
		{
			// Grab default value
			double defaultValue = d_defaults.get(state);

			d_warnings.addWarning(
					new PetrelWarning(d_rootFileName, String.format(
							"An insufficient number of %s values defined. Setting undefined values to the default value, %.3f",
							state.name(), defaultValue), state.name()));

			// Padding writes into the list stored in d_parsedData itself, so the stored list grows
			// too.
			for (int i = values.size(); i < d_doc.getMesh().getCellCount(); i++)
			{
				values.add(defaultValue);
			}
		}

		int xyPlaneSize = d_nx * d_ny;
		for (int i = 0; i < d_nz; i++)
		{
			int zOffset = 0;
			// Get begin index for z value
			if (d_parseOptions[MESH_INVERSION])
			{
				// With inversion the first deck layer goes to the last z slab, e.g. nx*ny=6, nz=2,
				// i=0 gives offset 6.
				zOffset = xyPlaneSize * (d_nz - i - 1);
			} else
			{
				zOffset = i * xyPlaneSize;
			}

			for (int j = 0; j < d_ny; j++)
			{
				// Get yoffset
				int yOffset = d_nx * (d_ny - j - 1);

				for (int k = 0; k < d_nx; k++)
				{
					int xOffset = k;

					Attributes cell = d_doc.getCellAttr(zOffset + yOffset + xOffset);

					// Get value index for this component
					int valueIndex = k + j * d_nx + i * xyPlaneSize;

					consumer.apply(cell, values, valueIndex);
				}
			}
		}

	}

	/**
	 * Attempts to generate mesh data, either from DX/DY/DZ/TOPS data or from
	 * COORD/ZCORN data.
	 */
	private void generateMesh()
	{
		// The DX/DY/DZ branch needs all three lists to hold exactly nx*ny*nz values. Any other
		// case falls to the COORD/ZCORN branch, and an exception there is turned into a warning by
		// parseData.
		int nCells = d_nx * d_ny * d_nz;

		// Validate mesh data
		if ((d_parsedData.containsKey(State.DX) && d_parsedData.containsKey(
				State.DY) && d_parsedData.containsKey(State.DZ)) && nCells == d_parsedData.get(
				State.DX).size() && nCells == d_parsedData.get(State.DY).size() && nCells == d_parsedData.get(
				State.DZ).size())
		{
			// Generate simple mesh using delta and elevation data
			double[] layerThicknesses = new double[d_nz];
			ALayeredMesh mesh = generateSimpleMesh(layerThicknesses);

			// Reset model
			ModelMgr modelMgr = d_doc.getModelMgr();

			// Set boundary of mesh
			List<Point2d> bnd = new ArrayList<>();
			AABox meshBounds = mesh.getBounds();
			double xMin = meshBounds.getMinX();
			double yMin = meshBounds.getMinY();
			double xMax = meshBounds.getMaxX();
			double yMax = meshBounds.getMaxY();
			bnd.add(new Point2d(xMin, yMin));
			bnd.add(new Point2d(xMax, yMin));
			bnd.add(new Point2d(xMax, yMax));
			bnd.add(new Point2d(xMin, yMax));

			// The model is rebuilt as a box over the mesh's XY rectangle, with the top at its
			// highest Z and the bottom at its lowest.
			modelMgr.reset(bnd, new ValueConst(meshBounds.getMaxZ()),
						   new ValueConst(meshBounds.getMinZ()), layerThicknesses);
			d_doc.setMesh(mesh);
			d_doc.updateWells();
			d_doc.setModified();
			d_doc.clearModified();
			d_doc.updateViews();
			ObvaLio app = ObvaLio.instance();
			// This event is passed to the active view's grid action to trigger it once the new
			// mesh is set.
			ActionEvent event = new ActionEvent(this, 0, "mesh created");
			((SelectableAction) ((IModelView) app.getActiveView()).getActions().VIEW_GRID).actionPerformed(event);
			app.getEvents().changed(app, new Object[]{ObvaLio.DOC_CHANGED});

		} else
		{
			// Attempt to generate an arbitrary mesh
			List<Double> coords = d_parsedData.get(State.COORD);
			List<Pair<Point3d, Point3d>> edges = new ArrayList<>();

			// Parse coord data into points
			for (int i = 0; i < coords.size(); i += 6)
			{
				Point3d start = new Point3d(coords.get(i), coords.get(i + 1),
											coords.get(i + 2));
				Point3d end = new Point3d(coords.get(i + 3), coords.get(i + 4),
										  coords.get(i + 5));

				edges.add(new Pair<>(start, end));
			}

			// Include all vertices
			List<Double> xCoords = new ArrayList<>();
			List<Double> yCoords = new ArrayList<>();
			// Pillar start points are kept in COORD order with exact-equality deduplication. The
			// distinct x and y counts minus one give the cell counts, e.g. x in {0,100,200} and y
			// in {0,50} give nx=2, ny=1.
			List<Point2d> uniquePoints = new ArrayList<>();

			for (Pair<Point3d, Point3d> v : edges)
			{
				Point2d p = new Point2d(v.v1.x, v.v1.y);
				if (!uniquePoints.contains(p))
				{
					uniquePoints.add(p);
				}

				if (!xCoords.contains(p.x))
				{
					xCoords.add(p.x);
				}

				if (!yCoords.contains(p.y))
				{
					yCoords.add(p.y);
				}
			}

			d_nx = xCoords.size() - 1;
			d_ny = yCoords.size() - 1;

			// Elevations can be inverted
			List<Double> zcorn = d_parsedData.get(State.ZCORN);
			if (d_parseOptions[MESH_INVERSION])
			{
				// Inversion negates every corner depth before surfaces are built.
				zcorn = zcorn.stream().map(value -> -value).collect(Collectors.toList());
			}

			if (d_nz == -1)
			{
				// Each cell has eight ZCORN corners, e.g. a 2 by 1 grid with 64 values gives nz =
				// 64/8/2/1 = 4.
				d_nz = zcorn.size() / 8 / d_nx / d_ny;
			}

			List<Value> generatedLayers = accumulateLayerData(uniquePoints, zcorn);

			// Assign TOP value to top value
			ModelMgr modelMgr = d_doc.getModelMgr();

			// The first surface becomes the model top and the second the base of layer 0; every
			// further surface is appended as a new layer.
			int layerSkip, layersToProcess;
			if (d_parseOptions[MESH_INVERSION])
			{
				modelMgr.setTop(generatedLayers.get(0));
				modelMgr.getLayer(0).setBase(modelMgr, generatedLayers.get(1));

				layerSkip = 2;
				layersToProcess = generatedLayers.size();
			} else
			{
				modelMgr.setTop(generatedLayers.get(0));
				modelMgr.getLayer(0).setBase(modelMgr, generatedLayers.get(1));

				layerSkip = 2;
				layersToProcess = generatedLayers.size();
			}


			for (int i = layerSkip; i < layersToProcess; i++)
			{
				String message = String.format("Adding layer: %d", i);
				System.out.println(message);

				Layer l = new Layer(new Attributes(d_doc.getDefaultAttributes()));
				// Names are offset by one, so the third surface becomes GeneratedLayer_1.
				l.setName(String.format("GeneratedLayer_%d", i - 1));
				l.setBase(modelMgr, generatedLayers.get(i));
				l.setDz(ModelMgr.getDefaultDz());
				l.setColor(Layer.COLOR_DEFAULT);
				modelMgr.insertLayer(l);
			}

			// Assign meshes to layers
			ALayeredMesh mesh = attachGeometriesManual(uniquePoints, edges,
					 MeshUtil.buildLayerInfo(modelMgr.getAllLayers()).v1);

			List<Point2d> bnd = new ArrayList<>();
			// The first and last unique points are used as opposite corners, so COORD must list
			// pillars from one corner of the grid to the diagonally opposite one.
			double xMin = uniquePoints.get(0).x;
			double yMin = uniquePoints.get(0).y;
			double xMax = uniquePoints.get(uniquePoints.size() - 1).x;
			double yMax = uniquePoints.get(uniquePoints.size() - 1).y;
			bnd.add(new Point2d(xMin, yMin));
			bnd.add(new Point2d(xMax, yMin));
			bnd.add(new Point2d(xMax, yMax));
			bnd.add(new Point2d(xMin, yMax));

			// Use calculated boundary instead
			modelMgr.setBoundary(bnd, true);
			d_doc.setMesh(mesh);
			d_doc.updateWells();
			d_doc.setModified();
			d_doc.clearModified();
			d_doc.updateViews();
			ObvaLio app = ObvaLio.instance();
			ActionEvent event = new ActionEvent(this, 0, "mesh created");
			((SelectableAction) ((IModelView) app.getActiveView()).getActions().VIEW_GRID).actionPerformed(event);
			app.getEvents().changed(app, new Object[]{ObvaLio.DOC_CHANGED});
		}
	}

	/**
	 * Builds a rectangular mesh from the sorted distinct x and y of the points, with z levels
	 * computed from the layers.
	 */
	private IMesh createMesh(List<Point2d> points, List<Layer> layers)
	{
		// Assign z values
		Pair<Value[], double[][]> mpp = MeshUtil.buildLayerInfo(layers);
		Value[] zs = MeshUtil.calcZs(mpp.v1, mpp.v2);

		double[] xTick = points.stream().mapToDouble(value -> value.x).sorted().distinct().toArray();
		double[] yTick = points.stream().mapToDouble(value -> value.y).sorted().distinct().toArray();

		IMesh simpleMesh = new MeshRect(xTick, yTick, zs);

		return simpleMesh;
	}

	/**
	 * Attempts to instantiate a kind of RZ mesh
	 *
	 * @param layerThicknesses Used to save layer thickness
	 * @return Mesh
	 */
	private ALayeredMesh generateSimpleMesh(double[] layerThicknesses)
	{
		// Tick positions are running sums starting at 0. X widths come from the first nx DX
		// entries, Y widths from every nx-th DY entry, and Z from every (nx*ny)-th DZ entry. E.g.
		// DX 10 and 20 give xTicks 0, 10, 30.
		double[] xTicks = new double[d_nx + 1];
		double[] yTicks = new double[d_ny + 1];
		Value[] zElevation = new Value[d_nz + 1];

		xTicks[0] = 0.0f;
		yTicks[0] = 0.0f;
		// Only the first TOPS value is used; e.g. TOPS 1000 with DZ 5 and 10 gives elevations
		// 1000, 1005, 1015.
		double initialElevation = d_parsedData.get(State.TOPS).get(0);
		zElevation[0] = new ValueConst(initialElevation);

		// Accumulate the tick data
		Double pxTick = 0.0;
		for (int i = 1; i <= d_nx; i++)
		{
			Double deltaX = d_parsedData.get(State.DX).get(i - 1);
			xTicks[i] = pxTick + deltaX;
			pxTick = xTicks[i];
		}

		// Accumulate y values
		Double pyTick = 0.0;
		for (int i = 1, k = 0; i <= d_ny; i++, k += d_nx)
		{
			Double deltaY = d_parsedData.get(State.DY).get(k);
			yTicks[i] = pyTick + deltaY;
			pyTick = yTicks[i];
		}

		// Accumulate z values
		Double pzTick = initialElevation;
		for (int i = 1, k = 0; i <= d_nz; i++, k += (d_nx * d_ny))
		{
			// Set layer thickness
			Double deltaZ = d_parsedData.get(State.DZ).get(k);
			layerThicknesses[i - 1] = deltaZ;

			// Add z value
			zElevation[i] = new ValueConst(pzTick + deltaZ);

			pzTick = zElevation[i].getValue();
		}

		return new MeshRz(xTicks, yTicks, zElevation);
	}

	/**
	 * Visits the nz+1 corner surfaces, from 0 upward with inversion or from nz downward without
	 * it. Flat surfaces become constants. Others are written to an XYZ file and re-imported as
	 * contours. On a write failure the method returns null, and the caller then fails and records
	 * a warning.
	 */
	private List<Value> accumulateLayerData(List<Point2d> points, List<Double> zcorn)
	{
		List<Value> values = new ArrayList<>();

		boolean noErrors = true;
		int i = d_parseOptions[MESH_INVERSION] ? 0 : d_nz;
		Function<Integer, Boolean> loopY = j ->
		{
			if (d_parseOptions[MESH_INVERSION])
			{
				return j <= d_nz;
			} else
			{
				return j >= 0;
			}
		};

		Function<Integer, Integer> applyLoopY = j ->
		{
			if (d_parseOptions[MESH_INVERSION])
			{
				// Inverting the mesh from top to bottom
				return j + 1;
			} else
			{
				// Working from the top down
				return j - 1;
			}
		};


		while (noErrors && loopY.apply(i))
		{
			System.out.printf("Writing layer: %d%n", i);
			Double value = getDivision(zcorn, i);
			if (value == null)
			{
				String filename = writeXYZFileForLayer(points, zcorn, i);
				if (filename == null)
				{
					d_warnings.addWarning(
							new PetrelWarning(d_rootFileName, "Unable to generate layer data",
											  State.ZCORN.name()));
					noErrors = false;
					break;
				} else
				{
					// Import the contour to build mesh from
					ValueContour2D c = importValueContour2D(filename);
					values.add(c);
				}
			} else
			{
				// Layer is consistent across entire plane, add known value
				values.add(new ValueConst(value));
			}
			i = applyLoopY.apply(i);
		}

		if (!noErrors)
		{
			return null;
		}

		// Sort values from top to bottom
		values.sort((v1, v2) ->
		{
			// Contours are ranked by the upper end of their range, constants by their value.
			double v1World = v1 instanceof ValueContour2D ? ((ValueContour2D) v1).getRange()[1] : ((ValueConst) v1).getValue();
			double v2World = v2 instanceof ValueContour2D ? ((ValueContour2D) v2).getRange()[1] : ((ValueConst) v2).getValue();
			return theUtil.compare(v2World, v1World, 1.0e-9);
		});

		return values;
	}

	private ALayeredMesh attachGeometriesManual(List<Point2d> uniquePoints, List<Pair<Point3d, Point3d>> edges,
									   Value[] layers)
	{
		// Pillars are stored row by row with nx+1 per row, so cell (x,y) uses pillars x+(nx+1)y
		// and the next one, plus the same pair in the following row. E.g. nx=2, cell (1,0) uses 1,
		// 2, 4, 5. Slots 0, 1, 2, 3 hold them in perimeter order.
		int[][] columnIds = new int[d_nx * d_ny][4];
		Point2d[] centers = new Point2d[d_nx * d_ny];

		// Assign column ids
		for (int y = 0; y < d_ny; y++)
		{
			for (int x = 0; x < d_nx; x++)
			{
				// Assign Ids
				Point2d point1 = new Point2d(
						edges.get(x + d_nx * y + y).v1.x, // X
						edges.get(x + d_nx * y + y).v1.y);// Y
				columnIds[x + d_nx * y][0] = uniquePoints.indexOf(point1);

				Point2d point2 = new Point2d(
						edges.get(x + d_nx * y + 1 + y).v1.x, // X
						edges.get(x + d_nx * y + 1 + y).v1.y);// Y
				columnIds[x + d_nx * y][1] = uniquePoints.indexOf(point2);

				Point2d point3 = new Point2d(
						edges.get(x + (d_nx) * (y + 1) + 1 + y).v1.x, // X
						edges.get(x + (d_nx) * (y + 1) + 1 + y).v1.y);// Y
				columnIds[x + d_nx * y][3] = uniquePoints.indexOf(point3);
				Point2d point4 = new Point2d(
						edges.get(x + (d_nx) * (y + 1) + 2 + y).v1.x, // X
						edges.get(x + (d_nx) * (y + 1) + 2 + y).v1.y);// Y
				columnIds[x + d_nx * y][2] = uniquePoints.indexOf(point4);

				// The corners are passed in perimeter order (point4 before point3), which the
				// centroid calculation needs.
				centers[x + d_nx * y] = Util2D.simplePolygonCentroid(new Point2d[]{point1, point2, point4, point3});
			}
		}

		//===============================
		// Assign neighbour ids
		//===============================
		int[][] neighbourIds = new int[d_nx * d_ny][4];
		// Order: y - 1, x - 1, y + 1, x + 1
		for (int y = 0; y < d_ny; y++)
		{
			for (int x = 0; x < d_nx; x++)
			{
				// Assume that all neighbours are out-of-bounds
				neighbourIds[x + d_nx * y][0] = -1;
				neighbourIds[x + d_nx * y][1] = -1;
				neighbourIds[x + d_nx * y][2] = -1;
				neighbourIds[x + d_nx * y][3] = -1;

				// Set the neighbours to the left, right, upper and down
				if (y != 0)
				{
					neighbourIds[x + d_nx * y][0] = x + d_nx * (y - 1);
				} else
				{
					// Snap the center to the first boundary row
					Point2d center = centers[x + d_nx * y];
					double newY = edges.get(0).v1.y;
					centers[x + d_nx * y] = new Point2d(center.x, newY);
				}

				if (y != d_ny - 1)
				{
					neighbourIds[x + d_nx * y][2] = x + d_nx * (y + 1);
				} else
				{
					// Snap the center to the last boundary row
					Point2d center = centers[x + d_nx * y];
					double newY = edges.get(edges.size() - 1).v1.y;
					centers[x + d_nx * y] = new Point2d(center.x, newY);
				}

				if (x != 0)
				{
					neighbourIds[x + d_nx * y][1] = (x - 1) + d_nx * y;
				} else
				{
					// Snap the center to the first boundary column
					Point2d center = centers[x + d_nx * y];
					double newX = edges.get(0).v1.x;
					centers[x + d_nx * y] = new Point2d(newX, center.y);
				}

				if (x != d_nx - 1)
				{
					neighbourIds[x + d_nx * y][3] = (x + 1) + d_nx * y;
				} else
				{
					// Snap the center to the last boundary column
					Point2d center = centers[x + d_nx * y];
					double newX = edges.get(edges.size() - 1).v1.x;
					centers[x + d_nx * y] = new Point2d(newX, center.y);
				}
			}
		}

		// The array keeps uniquePoints order, so the indices in columnIds point into it.
		Point2d[] points = new Point2d[uniquePoints.size()];
		points = uniquePoints.toArray(points);

		return new MeshVoronoi(points, columnIds, neighbourIds, centers, layers);
	}

	/**
	 * Finds a unique elevation constraint. Checks slices zCorn data for this layer to positively identify.
	 *
	 * @param layer Layer to look up zCorn values
	 * @return First Value encountered when iterating, otherwise null.
	 */
	private Double getDivision(List<Double> zCorn, int layer)
	{
		// Reads the surface depth at every pillar node (0..nx by 0..ny) and returns it only when
		// all are exactly equal; a single difference returns null.
		int x1 = 0, x2 = d_nx, y1 = 0, y2 = d_ny;
		Double known = null;
		for (int x = x1; x <= x2; x++)
		{
			for (int y = y1; y <= y2; y++)
			{
				double zValue = zCoordLookup(zCorn, x, y, layer);

				if (known == null)
				{
					known = zValue;
				} else
				{
					if (known.doubleValue() != zValue)
					{
						return null; // These values are not constant
					}
				}
			}
		}

		return known;
	}


	/**
	 * Writes an XYZ file for the provided layer and returns the path of the
	 * file.
	 *
	 * @param zcorn XYZ data for elevation
	 * @param layer Layer to write information
	 */
	private String writeXYZFileForLayer(List<Point2d> points, List<Double> zcorn, int layer)
	{
		// Files are named after the surface index in the root directory, so a later import writes
		// over them.
		String fileName = d_fileDirectoryRoot.concat(String.format("GENERATED_LAYER_%d", layer));

		// Write to file
		try (PrintWriter out = new PrintWriter(fileName))
		{
			// Indices used to look up the elevation, possibly mirrored
			int x = 0;
			int y = 0;
			for (int j = 0; j <= d_ny; j++)
			{
				y = j;
				if(d_parseOptions[MIRROR_Y])
				{
					y =  d_ny - j;
				}

				for (int i = 0; i <= d_nx; i++)
				{
					x = i;
					if (d_parseOptions[MIRROR_X])
					{
						x = d_nx - i;
					}

					// Locations are read in row order with nx+1 per row, so uniquePoints must be
					// in that order. Mirroring changes only which node's depth is read.
					Point2d loc = points.get(i + (d_nx + 1) * j);

					// Surfaces are counted the same way as in getDivision, so layer 0 reads ZCORN
					// surface 0.
					double zValue = zCoordLookup(zcorn, x, y, layer);

					out.printf("%f, %f, %f%n", loc.x, loc.y, zValue);
				}

			}
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}

		return fileName;
	}

	private double zCoordLookup(List<Double> zcorn, int x, int y, int layer)
	{
		// Maps pillar node (x, y) on a surface to a ZCORN index, where each cell row has 2nx
		// corner values per line and each cell layer has a top and a bottom sheet of 4*nx*ny
		// values. Node x>0 takes the second corner of cell x-1, and the same holds for y and
		// layer. E.g. nx=2, ny=1, node (2,1,1): 3 + 4 + 8 = 15.
		int predictedOffset = x == 0 ? 0 : 2 * x - 1;
		predictedOffset += y == 0 ? 0 : 2 * d_nx * (2 * (y - 1) + 1);
		predictedOffset += layer == 0 ? 0 : 4 * d_ny * d_nx * (2 * (layer - 1) + 1);

		return zcorn.get(predictedOffset);
	}

	private ValueContour2D importValueContour2D(String filename)
	{
		// Only the first mesh spec from the file is used; the identity transform leaves every
		// point unchanged.
		Loaders.MeshSpec[] meshes = new Loaders.XyzMig().getMeshSpecs(filename);

		Matrix4d xform = new Matrix4d();
		xform.setIdentity();

		Point2d[] points = new Point2d[meshes[0].points.length];
		double[] heights = new double[meshes[0].points.length];
		for (int i = 0; i < points.length; i++)
		{
			Point3d pt = Util3D.xform(xform, meshes[0].points[i]);

			points[i] = new Point2d(pt.x, pt.y);
			heights[i] = pt.z;
		}

		return new ValueContour2D(filename, points, meshes[0].tris,  heights);
	}

	private String[] getTokens(String line)
	{
		return getTokens(line, " ");
	}

	private String[] getTokens(String line, String delimiter)
	{
		// Splits on the delimiter, with the double quote passed as the quote character.
		List<String> tokens = CSVLineParser.parse(line, delimiter, "\"");
		return tokens.toArray(new String[tokens.size()]);
	}


	public class PetrelWarningReport extends WarningReport<PetrelWarning>
	{
		public PetrelWarningReport()
		{
			super(PetrelWarning.class, PetrelWarning.getWarningInfoTypes(),
				  PetrelWarning.getWarningInfoDescriptions(), 0);
		}

		/**
		 * Returns whether anything was reported. The dialog is modal and blocks until closed,
		 * while console mode prints the prepared report instead.
		 */
		public boolean showWarnings(Component owner, boolean in_console)
		{
			if (!isEmpty())
			{
				if (!in_console)
				{
					WarningDlg dlg = WarningDlg.create(owner,
													   "Import Summary", "ObvaLio Import Summary", this);
					dlg.doModal();
				} else
				{
					System.out.println("Warnings:\n" + prepareReport());
				}
				return true;
			}
			return false;
		}
	}
}
