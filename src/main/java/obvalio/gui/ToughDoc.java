/*
 * Holds one simulation model: the equation-of-state object (d_eos), a list of extra cells kept
 * after the mesh cells, and the TOUGH_ attribute defaults for the model, its materials and its
 * cells. The constructor chooses the action set and simulator version from the EOS, seeds global
 * and material defaults and registers file types; switchEOS later swaps the EOS and moves boundary
 * conditions to their new component numbers. Cell ids run through the mesh cells first and then
 * the extra cells, so getCell, getId, getEC and getTotalNumCells all depend on the mesh cell
 * count. store writes the superclass data, then the EOS, then the extra cells; load reads them
 * back in that order, and fixLegacyData then upgrades attributes step by step by saved version
 * number. Other methods import well flows, initial conditions and grid files, name output files,
 * load 3D results and supply coloring properties for the views.
 */
package obvalio.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import obvalio.core.Attributes;
import obvalio.eos.AbstractEOS;
import obvalio.eos.ECO2M;
import obvalio.eos.EOS1;
import obvalio.eos.EOS2;
import obvalio.eos.EOS2Battistelli;
import obvalio.eos.EOS3;
import obvalio.eos.EOS5;
import obvalio.eos.EOS7C;
import obvalio.eos.EWASG;
import obvalio.eos.HYDRATE;
import obvalio.eos.IEOS;
import obvalio.eos.REPCellFactory;
import obvalio.eos.REPWellFactory;
import obvalio.eos.T2VOC;
import obvalio.eos.TMVOC;
import obvalio.eos.VOCFileEntry;
import obvalio.eos.VOCFileManager;
import obvalio.eos.react.IT2React;
import obvalio.eos.react.ReactUtil;
import obvalio.eos.react.ThermoDBParser;
import obvalio.gui.react.T2ReactActions;
import obvalio.gui.resultsview.ResultsFileLoader;
import obvalio.io.IOUtil;
import obvalio.io.wells.WellReader;
import obvalio.mesh.ElemEncoder;
import obvalio.mesh.ExtraCell;
import obvalio.mesh.ICell;
import obvalio.mesh.IConnection;
import obvalio.mesh.IMesh;
import obvalio.mesh.MeshUtil;
import obvalio.mesh.MeshVoronoi;
import obvalio.model.Layer;
import obvalio.model.ModelMgr;
import obvalio.results.AttributeSetData3DTough;
import obvalio.results.CSV3DResultsReader;
import obvalio.results.CanceledException;
import obvalio.results.Data3D;
import obvalio.results.ToughFxResultsReader;
import obvalio.results.TrackableResultsReader;
import obvalio.unitsystem.UnitInfo;
import obvalio.unitsystem.UnitType;
import obvalio.unitsystem.Units;
import obvalio.value.Value;
import obvalio.value.ValueConst;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.search.ITest;
import thunderheadeng.gui.Application;
import thunderheadeng.io.BetterFileFilter;
import thunderheadeng.io.ExampleFileFilter;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Warning;
import thunderheadeng.util.WarningReport;

/**
 * Represents a TOUGH model.
 *
 */
public class ToughDoc extends ObvaLioDoc
{
	/**
	 * Constant signifying the default relative permeability model.
	 */
	public static final int	RP_DEFAULT		= 0;
	/**
	 * Constant signifying default permeability model linear.
	 */
	public static final int	RP_LINEAR		= 1;
	/**
	 * Constant signifying default permeability model gas1.
	 */
	public static final int	RP_GAS1			= 2;
	/**
	 * Constant signifying default permeability model corey.
	 */
	public static final int	RP_COREY		= 3;
	/**
	 * Constant signifying default permeability model grant.
	 */
	public static final int	RP_GRANT		= 4;
	/**
	 * Constant signifying default permeability model for all phases.
	 */
	public static final int	RP_ALL			= 5;
	/**
	 * Constant signifying default permeability model fatt.
	 */
	public static final int	RP_FATT			= 6;
	/**
	 * Constant signifying default permeability model genuch.
	 */
	public static final int	RP_GENUCH		= 7;
	/**
	 * Constant signifying default permeability model verma.
	 */
	public static final int	RP_VERMA		= 8;
	/**
	 * Stone model number; its value 6 is the same as RP_FATT, so a TOUGH_IRP of 6 equals both
	 * constants.
	 */
	public static final int	RP_STONE		= 6;
	/** Relative permeability model Parker. */
	public static final int	RP_PARKER		= 9;
	/**
	 * Holds 9, the same value as RP_PARKER.
	 */
	public static final int	RP_STONEMODFX	= 9;
	/**
	 * Holds 10, the same value as RP_POWERLAW.
	 */
	public static final int	RP_STONEMOD		= 10;
	/** Relative permeability model Power-Law. */
	public static final int RP_POWERLAW		= 10;
	/**
	 * Model numbers 11 and 12 follow the values 9 and 10, each of which is shared by two constants
	 * above.
	 */
	public static final int	RP_FAUST		= 11;
	/**
	 * Hysteretic model number; the RP_HRS_ constants below number its submodels in a sequence of
	 * their own.
	 */
	public static final int	RP_HYSTERETIC	= 12;
	// hysteretic submodels
	public static final int	RP_HRS_PARKER	= 1;
	/**
	 * Hysteretic submodel numbers are 1, 2, 3, 5 and 7; the sequence has gaps at 4 and 6.
	 */
	public static final int RP_HRS_STONE_1	= 2;
	public static final int RP_HRS_STONE_2	= 3;
	public static final int RP_HRS_MOBILE	= 5;
	public static final int RP_HRS_GENUCH	= 7;
	
	/**
	 * Constant signifying the default capillary pressure model.
	 */
	public static final int CP_DEFAULT 		= 0;
	/**
	 * Constant signifying default capillary pressure model linear.
	 */
	public static final int	CP_LINEAR		= 1;
	/**
	 * Constant signifying default capillary pressure model pickens.
	 */
	public static final int	CP_PICKENS		= 2;
	/**
	 * Constant signifying default capillary pressure model trust.
	 */
	public static final int	CP_TRUST		= 3;
	/**
	 * Constant signifying default capillary pressure model milly.
	 */
	public static final int	CP_MILLY		= 4;
	/**
	 * Constant signifying default capillary pressure model leverett.
	 */
	public static final int	CP_LEVERETT		= 6;
	/**
	 * Constant signifying default capillary pressure model genuch.
	 */
	public static final int	CP_GENUCH		= 7;	
	/**
	 * Constant signifying default capillary pressure model none.
	 */
	public static final int	CP_NONE			= 8;
	/**
	 * Parker capillary pressure number, equal in value to CP_NONE; initEOSMatlAttributes and
	 * convertCPFunc test TOUGH_ICP against CP_NONE, so a material stored with 8 matches both
	 * constants.
	 */
	public static final int	CP_PARKER		= 8;
	/**
	 * Constant signifying default capillary pressure model none, specific to TOUGH2-VOC.
	 */
	public static final int	CP_NONE_T2VOC	= 9;
	/**
	 * Constant signifying default capillary pressure model hysteretic.
	 */
	public static final int	CP_HYSTERETIC	= 12;
	// hysteretic submodels
	public static final int	CP_HRS_PARKER	= 1;
		
	/**
	 * Data constant for sources and sinks.
	 */
	public static final String DATA_SOURCE_SINK			= "goft";
	/**
	 * Data constant for connections.
	 */
	public static final String DATA_CONNECTION			= "coft";
	/**
	 * Tough input file type.
	 */
	public static final String TOUGH_INPUT				= "input";
	/**
	 * Tough output file type.
	 */
	public static final String TOUGH_OUTPUT				= "output";
	/**
	 * ToughMP input file type.
	 */
	public static final String TOUGHMP_INPUT			= "input_mp";
	/**
	 * ToughMP output file type.
	 */
	public static final String TOUGHMP_OUTPUT			= "output_mp";
	/**
	 * Toughreact cell 2d file type.
	 */
	public static final String REACT_2D					= "cell_2d";
	/**
	 * Toughreact aqueous 3d file type.
	 */
	public static final String REACT_3D_AQ				= "aq_3d";
	/**
	 * Toughreact mineral 3d file type.
	 */
	public static final String REACT_3D_MIN				= "min_3d";
	/**
	 * Toughreact gas 3d file type.
	 */
	public static final String REACT_3D_GAS				= "gas_3d";
	/**
	 * Tough filename specifier for program output.
	 */
	public static final String FX_PLOT_DATA				= "Plot_Data1";
	/**
	 * TOUGH filename specifier for program output.
	 */	
	public static final String FX_PLOT_COORDS_EC		= "Plot_coord";
	/**
	 * Tough filename specifier for program output.
	 */
	public static final String FX_ELEM_TIME_SERIES		= "Elem_Time_Series";	
	
	/**
	 * File type key for grid data, registered with an xyz filter by the constructor.
	 */
	public static final String GRID_DATA				= "Grid Data";
	
	/**
	 * File type key for well data, registered with a wel filter by the constructor.
	 */
	public static final String WELL_DATA				= "Well Data";
	
	/**
	 * Key for the per-cell CSV results; getOutputFilenames maps it to mesh.csv in the model
	 * directory, and getResultsFilename tries it before its alias.
	 */
	public static final String DATA_CSV_MESH_FLOW		= "csv_mesh_flow";
	
	/**
	 * Alternate key for per-cell CSV results, mapped to OUTPUT_ELEME.csv; getPrevSimType reads the
	 * presence of this file as a finished run of type SIMTYPE_TOUGH.
	 */
	public static final String DATA_CSV_MESH_FLOW_ALIAS	= "csv_mesh_flow_alias";
	
	/**
	 * Key for reaction CSV results (react.csv); only get3DResultsDataTOUGHREACT reads it, and
	 * there it is optional.
	 */
	public static final String DATA_CSV_MESH_REACT 		= "csv_mesh_react";
	
	/**
	 * Key for connection CSV results (conn.csv); getResultsFilename returns an empty name instead
	 * of throwing when this key and its alias both have no file.
	 */
	public static final String DATA_CSV_MESH_CONN		= "csv_mesh_conn";
	
	/**
	 * Alternate connection CSV key, mapped to OUTPUT_CONNE.csv; getPrevSimType needs it together
	 * with the mesh alias to report SIMTYPE_TOUGH first.
	 */
	public static final String DATA_CSV_MESH_CONN_ALIAS	= "csv_mesh_conn_alias";
	
	/**
	 * These three keys name the extra-cell, extra-connection and source/sink CSV histories, mapped
	 * to foft.csv, coft.csv and goft.csv by getOutputFilenames.
	 */
	public static final String DATA_CSV_EX_FLOW			= "csv_extra_flow";
	
	public static final String DATA_CSV_EX_CONN			= "csv_extra_conn";
	
	public static final String DATA_CSV_SOURCESINK		= "csv_sourcesink";
	/**
	 * Constant for unknown simulator type.
	 */
	public static final int SIMTYPE_UNKNOWN				= -1;

	/**
	 * Constant for TOUGH 2 simulator type.
	 */
	public static final int SIMTYPE_TOUGH			= 0;
	/**
	 * Constant for TOUGH FX simulator type.
	 */
	public static final int SIMTYPE_TOUGHFX			= 1;
	
	/**
	 * Constant for TOUGHMP simulator type.
	 */
	public static final int	SIMTYPE_TOUGHMP			= 2;
	
	/** Constant for TOUGH3 simulator type. */
	public static final int SIMTYPE_TOUGH3			= 3;	
	
	/**
	 * Number of boundary condition types
	 */
	public static int NUM_BC_TYPES = 4;	
	
	/**
	 * Identifies the LUBAND solver.
	 */
	public static final int LUBAND			= 6;
		
	/**
	 * Identifies the first solver, MA28.
	 */
	public static final int MA28			= 1;
	
	/**
	 * Identifies the DSLUBC solver.
	 */
	public static final int DSLUBC			= 2;
	
	/**
	 * Identifies the DSLUCS solver.
	 */
	public static final int DSLUCS			= 3;
	
	/**
	 * Identifies the DSLUGM solver.
	 */
	public static final int DSLUGM			= 4;
	
	/**
	 * Identifies the DLUSTB solver.
	 */
	public static final int DLUSTB			= 5;
	
	public static final int	DIST_KH		= 0;
	public static final int	DIST_UNIFORM= 1;
	
	/**
	 * Boundary condition value for non-well, flowing bc.
	 */
	public static final int	WELL_USER	= 1;
	/**
	 * Boundary condition value for non-well, non-flowing bc.
	 */
	public static final int	WELL_MODEL	= 0;
	
	
	/**
	 * Entry n is a string of n '0' characters, for n from 0 to 7; writeCellId8 uses it to left-pad
	 * encoded ids to eight characters.
	 */
	private static final String[] PADDING_TBL;

	
	static 
	{
		// Built once when the class loads, so writing an id needs no per-call string building.
		PADDING_TBL = new String[8];
		for (int n = 0; n < PADDING_TBL.length; n ++)
		{
			char[] chars = new char[n];
			Arrays.fill(chars, '0');
			PADDING_TBL[n] = new String(chars);
		}
	}
	
	/**
	 * Equation of state in use; most attribute reads and writes on cells, materials and globals go
	 * through it. store and load persist it, and switchEOS and setEOS replace it.
	 */
	private IEOS d_eos;
	
	/**
	 * Actions offered for this document, chosen once in the constructor by whether the EOS has a
	 * T2React part; it is transient, and store and load never write or read it.
	 */
	private transient Actions d_actions;

	/**
	 * Cells kept outside the mesh; the cell at list index i has id mesh cell count + i, so
	 * removing one shifts the ids of every cell after it.
	 */
	private List<ExtraCell>	d_extraCells;
	
	/**
	 * NaN constant the coloring properties return when an object has no attributes or no value to
	 * show.
	 */
	private static final Value s_nullVal = new ValueConst(Double.NaN);

	
	/**
	 * Creates a toughDoc using EOS1.
	 */
	public ToughDoc()
	{
		// The no-argument form builds an EOS1 model.
		this(EOS1.createEOS1());
	}
	
	/**
	 * Creates a toughDoc for the given EOS.
	 * 
	 * @param eos
	 */
	public ToughDoc(IEOS eos) 
	{
		// Superclass construction runs before d_eos and d_extraCells are assigned, so anything it
		// triggers sees both unset.
		super();
		
		// eos first
		d_eos = eos;
		
		Attributes globalAttr = getDefaultAttributes();
		// Stores the EOS by name, derived from its numeric id through EOSInfo.
		globalAttr.add("TOUGH_EOS", EOSInfo.nameForEOS(eos.getID()));
		
		// initAllVars adds the EOS variables to the global set; NK and NEQ then give TOUGH_NKIN
		// and the Z-procedure flag, Z0 for a single equation and Z1 otherwise.
		eos.initAllVars(globalAttr);		
		globalAttr.add("TOUGH_NKIN", eos.getNK());
		globalAttr.add("TOUGH_ZPROCS", eos.getNEQ() == 1 ? "Z0" : "Z1");

		// The extra cell list exists only from here on; getTotalNumCells and the id methods need
		// it.
		d_extraCells = new ArrayList<ExtraCell>();

		//actions
		IT2React t2React = eos.getT2React();
		// With a T2React part the document gets T2ReactActions and TOUGH_SimulatorVersion 0;
		// without one it gets ActionsTough and version 20, unless the EOS is HYDRATE, which also
		// gets 0. isAlfredoCode tests for that 20.
		if (t2React != null)
		{
			// Version 3 reaction models set MOP14 and MOP17 to 0 and raise TOUGH_KDATA from the
			// general default of 2 to 4; the initEOSAttributes call at the end of the constructor
			// rewrites MOP14 again from the EOS type.
			if (ReactUtil.isT2React_v3(t2React))
			{
				globalAttr.add("TOUGH_MOP14", 0);
				globalAttr.add("TOUGH_MOP17", 0);
				globalAttr.add("TOUGH_KDATA", 4);
			}
			
			// The reaction part receives the same default attribute set and loads its
			// thermodynamic database before the actions object is built around this document.
			t2React.initModelAttributes(getDefaultAttributes());
			t2React.initThermoDB();
			
			d_actions = new T2ReactActions(this);
		}
		else
			d_actions = new ActionsTough(this);
		
		// default file type
		if (t2React == null && !(eos instanceof HYDRATE)) 
			getDefaultAttributes().add("TOUGH_SimulatorVersion", 20);
		else 
			getDefaultAttributes().add("TOUGH_SimulatorVersion", 0); 
		
		// File types are registered only when the application instance exists, so a document built
		// without a running application skips this block.
		if (ObvaLio.instance() != null)
		{
			FilenameManager fileMgr = ObvaLio.instance().getFilenameManager();
			
			// initialize some filename stuff
			fileMgr.addFileType(TOUGH_OUTPUT, new ExampleFileFilter("out", "TOUGH2 Output Files"));	
			// The MP and Fx types get an empty extension; getOutputFilenames gives those files
			// fixed names such as INFILE, OUTPUT and Plot_Data1.
			fileMgr.addFileType(TOUGHMP_OUTPUT, new ExampleFileFilter("", "TOUGH2-MP Output Files"));
			fileMgr.addFileType(TOUGH_INPUT, new ExampleFileFilter("dat", "TOUGH2 Data Files"));	
			fileMgr.addFileType(TOUGHMP_INPUT, new ExampleFileFilter("", "TOUGH2-MP Input Files"));
			// The cell history type is registered under the literal key DataCell, which
			// getOutputFilenames also uses for FOFT.
			fileMgr.addFileType("DataCell", new BetterFileFilter("FOFT", "TOUGH2 Cell History Files"));
			fileMgr.addFileType(DATA_SOURCE_SINK, new BetterFileFilter("GOFT", "TOUGH2 Source/Sink History Files"));
			fileMgr.addFileType(DATA_CONNECTION, new BetterFileFilter("COFT", "TOUGH2 Connection History Files"));	
			fileMgr.addFileType(REACT_2D, new ExampleFileFilter("out", "Cell Time Histories"));
			fileMgr.addFileType(REACT_3D_AQ, new ExampleFileFilter("out", "Aqueous Concentrations"));
			fileMgr.addFileType(REACT_3D_MIN, new ExampleFileFilter("out", "Mineral Concentrations"));
			fileMgr.addFileType(REACT_3D_GAS, new ExampleFileFilter("out", "Gas Concentrations"));
			fileMgr.addFileType(FX_PLOT_DATA, new ExampleFileFilter("", "TOUGH-Fx Data Files"));
			fileMgr.addFileType(FX_PLOT_COORDS_EC, new ExampleFileFilter("", "TOUGH-Fx Plot Coord Files"));
			fileMgr.addFileType(FX_ELEM_TIME_SERIES, new ExampleFileFilter("", "TOUGH-Fx Element Time Series Files"));
			fileMgr.addFileType(GRID_DATA, new ExampleFileFilter("xyz", "Grid Data"));
			fileMgr.addFileType(WELL_DATA, new ExampleFileFilter("wel", "Well Data"));
			// Several keys share the csv extension; they are told apart by key, and
			// getOutputFilenames gives each one a fixed file name.
			fileMgr.addFileType(DATA_CSV_MESH_FLOW, new ExampleFileFilter("csv", "CSV Results Data"));
			fileMgr.addFileType(DATA_CSV_MESH_FLOW_ALIAS, new ExampleFileFilter("csv", "CSV Results Data"));
			fileMgr.addFileType(DATA_CSV_MESH_REACT, new ExampleFileFilter("csv", "CSV Results Data"));
			fileMgr.addFileType(DATA_CSV_MESH_CONN, new ExampleFileFilter("csv", "CSV Connection Data"));
			fileMgr.addFileType(DATA_CSV_MESH_CONN_ALIAS, new ExampleFileFilter("csv", "CSV Connection Data"));
			fileMgr.addFileType(DATA_CSV_EX_FLOW, new ExampleFileFilter("csv", "CSV Extra Results Data"));
			fileMgr.addFileType(DATA_CSV_EX_CONN, new ExampleFileFilter("csv", "CSV Extra Connection Data"));
			fileMgr.addFileType(DATA_CSV_SOURCESINK, new ExampleFileFilter("csv", "CSV Source Sink"));
		}
		
		// init the EOS dependent attributes.
		initEOSAttributes(getDefaultAttributes());
		// Existing materials get the capillary pressure none model of the now-set EOS, just as the
		// call above refreshes the EOS-dependent global values that may have been set while
		// getEOS() was still null.
		for (Attributes matl : getMaterials())
			initEOSMatlAttributes(matl);
	}	
	
	/**
	 * Fills an attribute set with model-wide defaults after the superclass ones: run control, MOP
	 * flags, initial state, boundary and cell settings, tracer, MINC and water table values. Times
	 * are in seconds, so TOUGH_TIMAX of 315360000 is 3650 days. initEOSAttributes runs near the
	 * end so TOUGH_ZPROCS, MOP14 and MOP19 follow the EOS, and it copes with getEOS() being null.
	 */
	public void addDefAttributes(Attributes attr) 
	{
		super.addDefAttributes(attr);

		// Keys are plain strings that other methods of this class read back by exactly these
		// names, so renaming one means changing every reader.
		attr.add("TOUGH_TITLE", "TOUGH2 Analysis");		
		attr.add("TOUGH_OPROCS", "O0");
		attr.add("TOUGH_GF", 9.81d);
		attr.add("TOUGH_REDLT", 4d);
		attr.add("TOUGH_SCALE", 1d);
		attr.add("TOUGH_NOITE", 8);
		attr.add("TOUGH_KDATA", 2);
		
		//mcyc, maximum number of time steps
		attr.add("TOUGH_MCYC", 200);
		
		//msec, max number of sec
		attr.add("TOUGH_MSEC", 0);
		
		//mcypr, frequency of output
		attr.add("TOUGH_MCYPR", 100);

		//MOP parameters on default
		attr.add("TOUGH_MOP01", 0);
		attr.add("TOUGH_MOP02", 0);
		attr.add("TOUGH_MOP03", 0);
		attr.add("TOUGH_MOP04", 0);
		attr.add("TOUGH_MOP05", 0);
		attr.add("TOUGH_MOP06", 0);
		attr.add("TOUGH_MOP07", 0);
		attr.add("TOUGH_MOP08", 0);
		attr.add("TOUGH_MOP09", 0);
		attr.add("TOUGH_MOP10", 0);
		attr.add("TOUGH_MOP11", 0);
		// MOP12 defaults to 1 and MOP16 and MOP21 to 3; the other MOP flags start at 0, and MOP14
		// and MOP19 are left to initEOSAttributes.
		attr.add("TOUGH_MOP12", 1);		
		attr.add("TOUGH_MOP15", 0);		
		attr.add("TOUGH_MOP16", 3);
		attr.add("TOUGH_MOP17", 0);
		attr.add("TOUGH_MOP18", 0);
		attr.add("TOUGH_MOP20", 0);		
		attr.add("TOUGH_MOP21", 3);		
				
		// Files older than version 138 get CORNER_POINT set to 1 during loading.
		attr.add("CORNER_POINT", 1);	
		
		// Files older than version 102 get this same value during loading.
		attr.add("TOUGHMP_MOP21", 0);
		attr.add("TOUGH_MOP24", 0);		
		
		//tstart, starting time				
		attr.add("TOUGH_TSTART", 0d);
		
		//timax, maximum time
		attr.add("TOUGH_TIMAX", 315360000d);
		
		//delten, initial time step
		attr.add("TOUGH_DELTEN", 100d);
		
		//deltmx, maximum time step
		attr.add("TOUGH_DELTMX", 0d);
		
		//re1, relative pressure convergence criterion
		attr.add("TOUGH_RE1", 1e-5);
		
		//re2, relative saturation convergence criterion
		attr.add("TOUGH_RE2", 1d);
		
		//u, upstream weighting factor
		attr.add("TOUGH_U", 0.1);
		
		//wup, upstream weighting factor, relative permeability
		attr.add("TOUGH_WUP", 1d);
		
		//wnr, non-rel permeability weighting factor
		attr.add("TOUGH_WNR", 1d);
		
		attr.add("TOUGH_DFAC", 0d);
		
		//ritmax, max residual for N-R convergence
		attr.add("TOUGH_RITMAX", 0.1);
		
		attr.add("TOUGH_CLOSUR", 1e-6);

		//autotstep
		attr.add("TOUGH_AutoTstep", 1);

		//p0, initial pressure
		attr.add("TOUGH_P0", 1e5);

		//t0, initial temperature
		attr.add("TOUGH_T0", 25d);

		//bdens, initial grain density
		attr.add("TOUGH_BDENS", 1185.1);
		
		//v1
		attr.add("TOUGH_V1", 0.4819);
		
		//v2
		attr.add("TOUGH_V2", -0.2774);
		
		//v3
		attr.add("TOUGH_V3", 0.7814);
				
		attr.add("TOUGH_PrintVersion", true);

		// additional BC defaults
		attr.add("TOUGH_BedT", 250d);
		attr.add("TOUGH_BedCP", 1000d);
		attr.add("TOUGH_BedK", 2d);
		attr.add("TOUGH_BedDens", 2500d);	
		// Boundary condition table defaults; loadWellFlowRates overwrites TOUGH_TYPE, TOUGH_LTAB,
		// TOUGH_ITAB, TOUGH_GX and TOUGH_EX on each well condition it imports.
		attr.add("TOUGH_LTAB", 0);
		attr.add("TOUGH_TYPE", "NONE");
		attr.add("TOUGH_ITAB", 0);
		attr.add("TOUGH_GX", 0d);
		attr.add("TOUGH_EX", 0d);		
		attr.add("TOUGH_HG", 0d);		
		
		// additional cell def attributes
		attr.add("TOUGH_EOSDescription", "EOS Description");
		attr.add("TOUGH_PrintCell", 0);
		attr.add("TOUGH_ITI", 0);
		attr.add("TOUGH_ITE", 0);
		// Empty name and id by default; makeCellLabel shows only the encoded id when the name is
		// empty.
		attr.add("TOUGH_CellName", "");
		attr.add("TOUGH_CellID", "");
		attr.add("TOUGH_TEXP", 1.8);
		attr.add("TOUGH_BE", 0d);
		attr.add("TOUGH_DIFF0", 0d);
		// Volume factor 1; getColoringProps exposes it for cells through DoubleProp.
		attr.add("TOUGH_VolFactor", 1.0);
		
		attr.add("TOUGH_FixedThermo", false);
		
		// active by default
		attr.add("Active", true);
		
		//IE1: boundary condition flag
		attr.add("TOUGH_IE1", 6);		
		
		//NGBINP1: applyet: coord1 multi for bcs
		attr.add("TOUGH_NGBINP1", 1);	
		
		//NGBINP2: applyet: coord2 multi for bcs 
		attr.add("TOUGH_NGBINP2", 1);

		//NGBINP3: applyet: coord3 multi for bcs 
		attr.add("TOUGH_NGBINP3", 1);
		
		//NFBL: left foot print for band matrix
		attr.add("TOUGH_NFBL", 1);		
		
		//NFBR: right foot print for band matrix
		attr.add("TOUGH_NFBR", 1);
		
		//NFBT: foot print for band matrix
		attr.add("TOUGH_NFBT", 1);
		
		//NFBB: foot print for band matrix
		attr.add("TOUGH_NFBB", 1);
		
		//ALPHAT: dispersivity for tracers
		attr.add("TOUGH_ALPHAT", 0d);
		
		//ALPHAL: Longitudinal dispersivity for tracers
		attr.add("TOUGH_ALPHAL", 0d);
		
		//xhalf3: half life for tracer 
		attr.add("TOUGH_XHALF3", new Double(1e+50));
		
		//xmw3: molecular weight for tracer 
		attr.add("TOUGH_XMW3", 1.0);
		
		//hcrn1:
		attr.add("TOUGH_HCRN1", 1.0);
		
		//xhalf4: half life for tracer 
		attr.add("TOUGH_XHALF4", new Double(1e+50));
		
		//xmw4: molecular weight for tracer 
		attr.add("TOUGH_XMW4", 1.0);
		
		//hcrn2:
		attr.add("TOUGH_HCRN2", 1.0);	

		//PMX: Permeability multiplier
		attr.add("TOUGH_PMX", new ValueConst(1.0));
					
		// Cell porosity override: CondVarProp shows TOUGH_PORX instead of the material porosity
		// only when TOUGH_PORX_FLAG is true. Files older than version 106 get these two values
		// during loading.
		attr.add("TOUGH_PORX", new ValueConst(0.0));
		attr.add("TOUGH_PORX_FLAG", false);		
		
		//Minc Data:
		attr.add("TOUGH_MINC", 0);
		// MINC stays off while TOUGH_MINC is 0; getNumCellsIncludingEcAndMinc and getColoringProps
		// change behavior when it is nonzero, and TOUGH_J sets the subcell multiplier.
		attr.add("TOUGH_MINCTYPE", "THRED");
		attr.add("TOUGH_DUAL", "");
		attr.add("TOUGH_J", 1);
		attr.add("TOUGH_WHERE", "OUT");
		// The cast to Serializable is needed because List is not declared Serializable; the
		// unmodifiable wrapper is serializable at run time, so the value can be stored with the
		// document.
		attr.add("TOUGH_PAR", (Serializable)Collections.unmodifiableList(Arrays.asList(10d, 10d, 10d)));
		attr.add("TOUGH_VOL", (Serializable)Collections.unmodifiableList(Collections.EMPTY_LIST));
		
		//WATER TABLE
		attr.add("TOUGH_GravNX", 0d);
		attr.add("TOUGH_GravNY", 0d);
		// Gravity points along negative z by default; getGravity returns this vector as stored and
		// getGravityDir normalizes it.
		attr.add("TOUGH_GravNZ", -1.0d);
		attr.add("TOUGH_GceGselev", 0d);
		attr.add("TOUGH_GceWtelev", 0d);
		attr.add("TOUGH_GceTemp", 22.0);
		attr.add("TOUGH_GcePatm", 101325.0);
		attr.add("TOUGH_GceIunits", 0);
		
		attr.add("TOUGH_GceX1", 0d);
		attr.add("TOUGH_GceY1", 0d);
		attr.add("TOUGH_GceZ1", 0d);
		attr.add("TOUGH_GceX2", 0d);
		attr.add("TOUGH_GceY2", 0d);
		attr.add("TOUGH_GceZ2", 0d);
		attr.add("TOUGH_GceX3", 0d);
		attr.add("TOUGH_GceY3", 0d);
		attr.add("TOUGH_GceZ3", 0d);
		attr.add("TOUGH_GceNcyl", 0);
		attr.add("TOUGH_GCeWtConstant", 1);
		
		// Hysteretic kr approach restart data
		attr.add("TOUGH_HysteresisRestart", 0);
		// Restart settings for the hysteretic approach; files older than version 105 get the same
		// values during loading.
		attr.add("TOUGH_INCON_Data", "");
		
		// These flags count as supported only when isAlfredoCode is true, that is when
		// TOUGH_SimulatorVersion is 20.
		attr.add("TOUGH_IE7", Boolean.valueOf(false));
		attr.add("TOUGH_FE9", Boolean.valueOf(false));
		attr.add("TOUGH_FE12", Boolean.valueOf(false));
		attr.add("TOUGH_FE13", 0);
		attr.add("TOUGH_FE24", 0);
		attr.add("TOUGH_FE24_enable", Boolean.valueOf(false));
		
		// Stores the element encoder as an attribute set; files older than version 122 have it
		// rewritten from getElemeEncoder during loading.
		attr.add("TOUGH_Encoder", getElemeEncoder().toAttributeSet());
		// The OUTPU and MOMOP blocks are seeded through init, which the version 137 and 138
		// upgrade steps also call.
		initOutpu(attr);
		
		initMOMOP(attr);	
				
		// eos dependencies.
		initEOSAttributes(attr);
		
		// Files older than version 139 receive the same false value during loading.
		attr.add("INPUT_SEPARATE", false);
	}
	
	/**
	 * Seeds the optional OUTPU block: a disabled flag and default block text with CRLF line ends,
	 * written through init so new documents and upgraded files share the same defaults.
	 */
	private static void initOutpu(Attributes attr)
	{
		attr.init("TOUGH3_OUTPU_FLAG", false);
		attr.init("TOUGH3_OUTPU_CONTENT", "OUTPU----1----*----2----*----3----*----4----*----5----*----6\r\n"+
			"OBVALIO\r\n"+
			"1\r\n"+
			"                 SET    1");
	}
	
	/**
	 * Initializes the MOMOP output attributes.
	 */
	private static void initMOMOP(Attributes attr)
	{
		// Seeds the disabled MOMOP block with only its header line.
		attr.init("MOMOP_OUTPU_FLAG", false);
		attr.init("MOMOP_OUTPU_CONTENT", "MOMOP----1----*----2----*----3----*----4----*----5----*----6----*----7----*----8\r\n");
	}
	
	/**
	 * Adds/Removes attributes that depend on the EOS in use.
	 */
	protected void initEOSAttributes(Attributes attr)
	{
		// getEOS() is null when this runs before the constructor stores the EOS; the null case
		// takes Z1 and the non-HYDRATE branch.
		if (getEOS() != null && getEOS().getNEQ() == 1)
			attr.add("TOUGH_ZPROCS", "Z0");
		else
			attr.add("TOUGH_ZPROCS", "Z1");

		// HYDRATE sets MOP14 to 1 and MOP19 to 8, every other EOS sets both to 0, so a change of
		// EOS type needs this method to run again to update them.
		if(getEOS() instanceof HYDRATE)
		{
			attr.add("TOUGH_MOP14", 1);
			attr.add("TOUGH_MOP19", 8);
		}
		else
		{
			attr.add("TOUGH_MOP14", 0);
			attr.add("TOUGH_MOP19", 0);			
		}	
	}
	
	/**
	 * Simulator version 20 marks the variant in which the IE7 and FE flags are supported; the
	 * constructor sets it for models with neither a reaction part nor HYDRATE.
	 */
	public static boolean isAlfredoCode(Attributes attrs)
	{
		return attrs.getInt("TOUGH_SimulatorVersion") == 20;
	}
	
	public boolean isSupported(String key)
	{
		// Checks the key against the current EOS and the global attribute set.
		return isSupported(getEOS(), getGlobalAttributes(), key);
	}
	
	public static boolean isSupported(IEOS eos, Attributes attrs, String key)
	{		
		// A key must pass the EOS check first, so an EOS can veto any key; only then does the
		// simulator version rule below apply.
		if (eos.isSupported(attrs, key)) 
			return isSupported(attrs, key);
		
		else return false;
	}
			
	public static boolean isSupported(Attributes attrs, String key)
	{
		// The extended flags and TOUGH_DELIVERABILITY_START need isAlfredoCode, and every other
		// key passes. Example: TOUGH_FE9 with TOUGH_SimulatorVersion 0 gives false, with 20 gives
		// true.
		switch (key)
		{
			case "TOUGH_IE7":
			case "TOUGH_FE9":
			case "TOUGH_FE12":
			case "TOUGH_FE13":
			case "TOUGH_FE24":
			case "TOUGH_FE24_enable":
			case "TOUGH_DELIVERABILITY_START":
				if (isAlfredoCode(attrs)) return true; 
				return false;
			default:
				return true;
		}
	}
	
	/**
	 * Adds the default attributes of a new material.
	 */
	public void addDefMatlAttributes(Attributes attr)
	{
		// Material defaults follow the superclass ones: matrix rock properties, fracture
		// properties used with MINC, relative permeability and capillary pressure parameter slots
		// 1 to 15 for both, and ice values.
		super.addDefMatlAttributes(attr);

		// intrinsic rock props
		attr.add("TOUGH_MATNAME","ROCK1");
		attr.add("MatDescr", "");
		attr.add("TOUGH_NAD", 0);		
		attr.add("TOUGH_DROK", 2600d);	// dry, bulk
		attr.add("TOUGH_POR_DEFAULT", 0.1d);	// default porosity
		attr.add("TOUGH_POR", 0.1d);		
		attr.add("TOUGH_PERMX", 1e-13);
		attr.add("TOUGH_PERMY", 1e-13);		
		attr.add("TOUGH_PERMZ", 1e-13);
		attr.add("TOUGH_CWET", 2d);
		attr.add("TOUGH_SPHT", 1000d);

		// fracture rock props
		attr.add("TOUGH_FRACDROK", 2600d);	// dry, bulk
		attr.add("TOUGH_FRACPOR", 0.5d);	// default fracture porosity
		attr.add("TOUGH_FRACPERMX", 6e-15);	// fracture permeability
		attr.add("TOUGH_FRACPERMY", 6e-15);	// fracture permeability
		attr.add("TOUGH_FRACPERMZ", 6e-15);	// fracture permeability
		attr.add("TOUGH_FRACCWET", 2.1d);	
		attr.add("TOUGH_FRACSPHT", 1000d);	
		
		
		// add intrinsic properties
		attr.add("TOUGH_COM", 0d);
		attr.add("TOUGH_EXPAN", 0d);
		attr.add("TOUGH_CDRY", 2d);
		attr.add("TOUGH_TORTX", 0d);
		attr.add("TOUGH_GK", 0d);
		attr.add("TOUGH_XKD3", 0d);
		attr.add("TOUGH_XKD4", 0d);
		

		// rel perm
		attr.add("TOUGH_IRP", 1);
		// IRP 1 is RP_LINEAR with parameters 0.2, 0.1, 0.9 and 0.7; importIntersimFileJava writes
		// the same four values onto the materials it creates.
		attr.add("TOUGH_RP1", 0.2d);
		attr.add("TOUGH_RP2", 0.1d);
		attr.add("TOUGH_RP3", 0.9d);
		attr.add("TOUGH_RP4", 0.7d);
		attr.add("TOUGH_RP5", 0d);
		attr.add("TOUGH_RP6", 0d);
		attr.add("TOUGH_RP7", 0d);
		attr.add("TOUGH_RP8", 0d);
		attr.add("TOUGH_RP9", 0d);
		attr.add("TOUGH_RP10", 0d);
		attr.add("TOUGH_RP11", 0d);
		attr.add("TOUGH_RP12", 0d);
		attr.add("TOUGH_RP13", 0d);
		attr.add("TOUGH_RP14", 0d);
		attr.add("TOUGH_RP15", 0d);
		// The custom line counts default to 1; materials from files older than version 105 get
		// them during loading.
		attr.add("TOUGH_RP_CUSTOM_LINES", 1);

		// cap pressure
		attr.add("TOUGH_CP1", 0d);
		attr.add("TOUGH_CP2", 0d);
		attr.add("TOUGH_CP3", 0d);
		attr.add("TOUGH_CP4", 0d);
		attr.add("TOUGH_CP5", 0d);
		attr.add("TOUGH_CP6", 0d);
		attr.add("TOUGH_CP7", 0d);
		attr.add("TOUGH_CP8", 0d);
		attr.add("TOUGH_CP9", 0d);
		attr.add("TOUGH_CP10", 0d);
		attr.add("TOUGH_CP11", 0d);
		attr.add("TOUGH_CP12", 0d);
		attr.add("TOUGH_CP13", 0d);
		attr.add("TOUGH_CP14", 0d);
		attr.add("TOUGH_CP15", 0d);
		attr.add("TOUGH_CP_CUSTOM_LINES", 1);
		attr.add("TOUGH_ConDryEqWet", 1);
		
		// fracture props
		attr.add("TOUGH_FRACCOM", 0d);
		attr.add("TOUGH_FRACEXPAN", 0d);
		attr.add("TOUGH_FRACCDRY", 2d);
		attr.add("TOUGH_FRACTORTX", 0d);
		attr.add("TOUGH_FRACGK", 0d);
		attr.add("TOUGH_FRACXKD3", 0d);
		attr.add("TOUGH_FRACXKD4", 0d);
		
		// rel perm
		attr.add("TOUGH_FRACIRP", 0);
		attr.add("TOUGH_FRACRP1", 0d);
		attr.add("TOUGH_FRACRP2", 0d);
		attr.add("TOUGH_FRACRP3", 0d);
		attr.add("TOUGH_FRACRP4", 0d);
		attr.add("TOUGH_FRACRP5", 0d);
		attr.add("TOUGH_FRACRP6", 0d);
		attr.add("TOUGH_FRACRP7", 0d);
		attr.add("TOUGH_FRACRP8", 0d);
		attr.add("TOUGH_FRACRP9", 0d);
		attr.add("TOUGH_FRACRP10", 0d);
		attr.add("TOUGH_FRACRP11", 0d);
		attr.add("TOUGH_FRACRP12", 0d);
		attr.add("TOUGH_FRACRP13", 0d);
		attr.add("TOUGH_FRACRP14", 0d);
		attr.add("TOUGH_FRACRP15", 0d);
		attr.add("TOUGH_FRACRP_CUSTOM_LINES", 1);

		// cap pressure
		attr.add("TOUGH_FRACICP", 0);
		attr.add("TOUGH_FRACCP1", 0d);
		attr.add("TOUGH_FRACCP2", 0d);
		attr.add("TOUGH_FRACCP3", 0d);
		attr.add("TOUGH_FRACCP4", 0d);
		attr.add("TOUGH_FRACCP5", 0d);
		attr.add("TOUGH_FRACCP6", 0d);
		attr.add("TOUGH_FRACCP7", 0d);
		attr.add("TOUGH_FRACCP8", 0d);
		attr.add("TOUGH_FRACCP9", 0d);
		attr.add("TOUGH_FRACCP10", 0d);
		attr.add("TOUGH_FRACCP11", 0d);
		attr.add("TOUGH_FRACCP12", 0d);
		attr.add("TOUGH_FRACCP13", 0d);
		attr.add("TOUGH_FRACCP14", 0d);
		attr.add("TOUGH_FRACCP15", 0d);
		attr.add("TOUGH_FRACCP_CUSTOM_LINES", 1);
		attr.add("TOUGH_FRACConDryEqWet", 1);
		
		// FOC's
		attr.add("TOUGH_FOC", 0d);
		attr.add("TOUGH_FRACFOC", 0d);
		
		attr.add("TOUGH_RPCUSTOM", 0);
		attr.add("TOUGH_CPCUSTOM", 0);
		attr.add("TOUGH_FRACRPCUSTOM", 0);
		attr.add("TOUGH_FRACCPCUSTOM", 0);
		
		attr.add("TOUGH_Sicecr", 0.05d);
		attr.add("TOUGH_xpice", 3d);
		attr.add("TOUGH_FRACSicecr", 0.05d);
		attr.add("TOUGH_FRACxpice", 3d);
		
		// TOUGH_ICP is set last because its none value depends on the EOS.
		initEOSMatlAttributes(attr);
	}

	/**
	 * Sets the material's capillary pressure function to the "none" model of the EOS in use.
	 */
	protected void initEOSMatlAttributes(Attributes attr)
	{
		// TMVOC and T2VOC use CP_NONE_T2VOC as their none model, every other EOS uses CP_NONE;
		// convertCPFunc keeps this pairing when switchEOS changes EOS.
		if (getEOS() instanceof TMVOC || getEOS() instanceof T2VOC)
			attr.add("TOUGH_ICP", CP_NONE_T2VOC);
		else		
			attr.add("TOUGH_ICP", CP_NONE);			
	}
	
	
	/**
	 * Replaces the EOS by id while keeping materials and cell boundary conditions usable.
	 * Conditions are stored under a component number whose meaning differs between EOS types, so
	 * each defined condition whose decoded type name changes is taken off the cell and re-added at
	 * the number the new EOS parses for its old type name.
	 */
	public void switchEOS(int eosId)
	{
		int oldEosId = getEOS().getID();
		// A matching id returns at once, except id 1, which is always rebuilt.
		if (oldEosId == eosId && oldEosId != 1)
			return;
		
		IT2React t2React = getEOS().getT2React();
		// Converting the id to a name and back gives the id EOSInfo uses for creation.
		int newEosId = EOSInfo.eosIDFor(EOSInfo.nameForEOS(eosId));
		
		// bc array is passed around by a perm index which don't stay the same between eos.
		// so we need to backup the bc that would be lost.
		int[] oldBCNums = getAvailableComps().v1;
		Map<Integer, String> oldTypes = new HashMap<Integer, String>();
		for (int i = 0; i < oldBCNums.length; i ++)
			oldTypes.put(oldBCNums[i], d_eos.decodeType(oldBCNums[i]));
		
		// create eos and init variables for it.
		d_eos = EOSInfo.createEOS(newEosId, isAlfredoCode(getGlobalAttributes()));
		
		// The reaction part of the old EOS moves to the new one unchanged.
		d_eos.setT2React(t2React);
		
		// Uses the old and requested ids, so each material's none model flips between CP_NONE and
		// CP_NONE_T2VOC when the switch crosses between EOS ids 10 or 11 and the rest.
		for (Attributes attr : getMaterials())		
			convertCPFunc(attr, oldEosId, eosId);
				
		for (Attributes attr : getAllAttributes())
		{				
			// Every attribute set that defined a variable format is reset to format 0 before the
			// new EOS initializes its global variables.
			if (d_eos.isVarFormatDefined(attr))
				d_eos.setVarFormat(attr, 0);
		}
		
		d_eos.initAllVars(getGlobalAttributes());

		
		// move the defined cell bcs whose type changed to their index in the new eos
		for (int i = 0; i < getTotalNumCells(); i ++)
		{
			// getTotalNumCells includes extra cells, so their conditions move too.
			Attributes cellAttr = getAttributes(getCell(i));
			
			// bc array is passed around by a perm index which don't stay the same between eos.
			Map<Integer, Attributes> newBCAttrMap = new HashMap<Integer, Attributes>();
			// Example: if number 3 decodes to a type name under the old EOS and that name parses
			// to 5 under the new one, the condition at 3 is removed and written back at 5;
			// conditions whose decoded name is unchanged stay where they are.
			for (int bcNum : oldBCNums)
			{				
				// if bc not defined, we don't care about it
				if (!getEOS().isCompBCDefined(cellAttr, bcNum))
					continue;
				
				// same bc (by type and label) not lost.
				if (oldTypes.get(bcNum).equals(d_eos.decodeType(bcNum)))
					continue;

				// we save this bc and remove from the cell. We are gonna 
				// add it back in using the new perm index
				Attributes bcAttr = getEOS().getCompBCAttr(cellAttr, bcNum);
				// Moved conditions are collected in a map and written after the loop, so a
				// condition moved onto a number not yet scanned is not read or removed a second
				// time.
				newBCAttrMap.put(d_eos.parseType(oldTypes.get(bcNum)), bcAttr);
				
				d_eos.removeCompBC(cellAttr, bcNum);
			}
			
			for (Map.Entry<Integer, Attributes> entry : newBCAttrMap.entrySet())
				d_eos.setCompBCAttr(cellAttr, entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * Gets the type of the previously ran simulation that the files represent. If there are both types of output
	 * files (really just if both output and outputMP file exist), i.e. either SIMTYPE_TOUGH or SIMTYPE_TOUGHMP,
	 * still reports the type for the most recent output file.
	 * 
	 * @param fileMgr assumed non official file mgr.
	 */
	public int getPrevSimType(FilenameManager fileMgr)
	{
		// Inspects files on disk to tell which simulator produced the results. Both CSV aliases
		// present gives SIMTYPE_TOUGH first; then, if both text outputs exist, the newer one
		// decides; then the single text output, the mesh CSV alias or the MP output, in that
		// order; otherwise SIMTYPE_UNKNOWN.
		String outputName = fileMgr.getFilename(TOUGH_OUTPUT);
		String outputMPName = fileMgr.getFilename(TOUGHMP_OUTPUT);
		
		File output = outputName != null ? new File(outputName) : new File(""); 
		File outputMP = outputMPName != null ? new File(outputMPName) : new File(""); 
		
		File simOutputd_conne = new File(fileMgr.getFilename(DATA_CSV_MESH_CONN_ALIAS));
		File simOutputd_eleme = new File(fileMgr.getFilename(DATA_CSV_MESH_FLOW_ALIAS));
		
		if (simOutputd_conne.exists() && simOutputd_eleme.exists())
			return SIMTYPE_TOUGH;
		
		if (output.exists() && outputMP.exists())
		{
			// Equal modification times favor SIMTYPE_TOUGH.
			if (output.lastModified() >= outputMP.lastModified())
				return SIMTYPE_TOUGH;
			else
				return SIMTYPE_TOUGHMP;
		}
		else if (output.exists())
			return SIMTYPE_TOUGH;
		else if (simOutputd_eleme.exists())
			return SIMTYPE_TOUGH;
		else if (outputMP.exists())
			return SIMTYPE_TOUGHMP;
		else
			return SIMTYPE_UNKNOWN;
	}
	
	// Reports whether tough mp is available period. Reports for the app's current document.
	public boolean isMPAvailable()
	{
		// Uses the document mode the application reports for this document.
		return isMPAvailable(ObvaLio.getDocumentMode(this));		
	}
	
	public static boolean isMPAvailable(int mode)
	{
		// Only modes 1 and 3 reach the license check; every other mode reports false.
		if (mode != 1 && mode != 3)
			return false;
		
		return ObvaLio.getApp().getLicenseManager().getOptionShouldBeShown(mode);
	}
	
	// Reports whether eos is supported for tough mp. Reports for the app's current document.
	public boolean isMPEosSupported()
	{
		return isMPSupported(d_eos.getID());
	}
	
	// Reports whether eos is supported for tough mp.
	public static boolean isMPSupported(int eosID)
	{
		return EOSInfo.isMPSupported(eosID);
	}
	
	// Reports whether eos is supported and licensed for mp. Reports for the app's current document.
	public boolean isMPEosLicensed()
	{
		return isMPLicensed(d_eos.getID());
	}
	
	// Reports whether eos is supported and licensed for mp.
	public static boolean isMPLicensed(int eosID)
	{
		// EOS support and licensing both come from EOSInfo; the licensed check also consults the
		// application's license manager.
		return EOSInfo.isMPLicensed(ObvaLio.getApp().getLicenseManager(), eosID);
	}
	
	/**
	 * Returns the actions for this document.
	 */
	public Actions getActions() 
	{
		return d_actions;
	}
	
	protected String getCellName(Attributes attr)
	{
		return attr.getString("TOUGH_CellName");
	}
	
	protected String getCellID(Attributes attr)
	{
		return attr.getString("TOUGH_CellID");
	}

	private void convertCPFunc(Attributes matl, int oldEosId, int newEosId)
	{
		// Leaving EOS ids 10 or 11 for another id turns CP_NONE_T2VOC into CP_NONE; entering 10 or
		// 11 from another id turns CP_NONE into CP_NONE_T2VOC. Other TOUGH_ICP values, and moves
		// within or outside that pair, leave the material alone.
		if ((oldEosId == 11 || oldEosId == 10) && newEosId != 11 && newEosId != 10)
			if (matl.getInt("TOUGH_ICP") == CP_NONE_T2VOC)
				matl.add("TOUGH_ICP", CP_NONE);
		
		if (oldEosId != 11 && oldEosId != 10 && (newEosId == 11 || newEosId == 10))
			if (matl.getInt("TOUGH_ICP") == CP_NONE)
				matl.add("TOUGH_ICP", CP_NONE_T2VOC);
	}
	
	/**
	 * Returns the number of cells that will actually be printed into the input
	 * file.
	 */
	public int getNumberOfActiveElements() 
	{
		// Counts active mesh cells plus every extra cell; extra cells count whether or not their
		// Active flag is set.
		int count = 0;
		
		for (ICell cell : getMesh().getCells(getCellFilterActive()))
			count ++;			
		
		count += getECCount();
		
		return count;
	}
	
	public int getTotalNumCells()
	{
		// Mesh cells plus extra cells; the loops here that call getCell(i) for i below this total
		// visit both kinds.
		return super.getTotalNumCells() + d_extraCells.size();
	}
	
	public int getNumCellsIncludingEcAndMinc()
	{
		// Adds MINC subcells to the count, multiplying only mesh cells: with 100 mesh cells, 5
		// extra cells and TOUGH_J of 3 the total is 105 + (3 - 1) * 100 = 305.
		int totalCells = 0;
		totalCells = super.getTotalNumCells();
		totalCells  += d_extraCells.size();
		if (getGlobalAttributes().getInt("TOUGH_MINC") != 0)
		{
			int numMinC = getGlobalAttributes().getInt("TOUGH_J");
			totalCells += (numMinC - 1) * (totalCells - d_extraCells.size());
		}
		return totalCells;
	}
	
	/**
	 * Returns the number of connections that will actually be printed into the
	 * input file.
	 */
	public int getNumberOfConnections() 
	{
		// Active mesh connections plus every connection listed by the extra cells.
		int count = 0;
		
		for (IConnection connection : getMesh().getConnections(getCxnFilterActive()))
			count++;

		for (ExtraCell cell : d_extraCells)
			count += cell.getConnections().size();
		
		return count;
	}
	
	/**
	 * Import the well data file.
	 */
	public void loadWellData(JFrame frame, ToughDoc doc, String t2data) 
	{
		try
		{
			// WellReader parses the well file; any failure is printed and not reported to the
			// caller.
			WellReader wr = new WellReader(new FileInputStream(t2data));
			wr.run();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Import the INCON (initial condition) file.
	 */
	public boolean loadInitCond(JFrame frame, ToughDoc doc, String t2data) 
	{
		// Reads an initial conditions file through the EOS into the given document's mesh; returns
		// false if opening or importing throws, and closes the reader in every case.
		BufferedReader br = null;
		try
		{			
			br = new BufferedReader(new FileReader(t2data));
			doc.getEOS().importINCON(doc, doc.getMesh(), br);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			return false;
		}
		finally
		{
			if (br != null)
				try
				{
					br.close();
				}
				catch (Exception ex2)
				{
					ex2.printStackTrace();
				}
		}
		return true;
	}

	/**
	 * Import the well flow rates data file. Returns 1 if there is an error.
	 * Returns 0 if the import was successful.
	 */
	public int loadWellFlowRates(JFrame frame, ObvaLioDoc doc, String flowdata, String cellFlowKind)
	{
		// Assigns time tables of well flows to cells. Every well name is resolved to a cell before
		// any attribute changes, so a bad name or missing times returns 1 with the model
		// unchanged; on success each cell gets one condition per well type with cell printing
		// turned on, and 0 is returned.
		WellFlowRateData wellFlowRates;		
		
		// read the well flow data file
		try 
		{
			wellFlowRates = new WellFlowRateData(flowdata);
		} 
		catch (IOException ex) 
		{
			// error opening/reading the well data file	
			JOptionPane.showMessageDialog(null,
					"Error reading the well data file.",
					"Well Data Error",
					JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}

		// get cells that correspond to data
		ToughDoc currDoc = (ToughDoc)ObvaLio.getApp().getDocument();
		ICell cell;
		Vector cells = new Vector();
		String ckStr = "";
		
		// ckStr only words the error message; the lookup itself uses cellFlowKind.
		if(cellFlowKind.equalsIgnoreCase(PetraPrefs.LOAD_CELL_FLOWS[0]))
			ckStr = "cell ID.";
		else if(cellFlowKind.equalsIgnoreCase(PetraPrefs.LOAD_CELL_FLOWS[1]))
			ckStr = "cell name.";
		
		for (int i = 0; i < wellFlowRates.getNumWells(); ++i)
		{
			String wellName = wellFlowRates.getWellName(i);

			cell = currDoc.getCellByName(wellName, cellFlowKind);
			
			if (cell == null) 
			{
				JOptionPane.showMessageDialog(null, 
						"The following well name (" + wellName
								+ ") was not defined\nas a " + ckStr,
						"Well Name Error",
						JOptionPane.INFORMATION_MESSAGE);
				return 1;
			} 
			else
			{
				cells.add(cell);
			}
		}
		
		// One list of times serves every well; trimToSize leaves its contents unchanged.
		Vector times = wellFlowRates.getTimes();
		times.trimToSize();
		int ntimes = times.size();			
		
		if (ntimes < 1) 
		{
			// no data read
			JOptionPane.showMessageDialog(null, 
					"Error reading the well data file - No time data.",
					"Well Data Error",
					JOptionPane.INFORMATION_MESSAGE);
			return 1;
		}
		else
		{
			Vector flows;
			Vector enthalpies;
			for (int iWell = 0; iWell < wellFlowRates.getNumWells(); ++iWell)
			{
				// cells holds one entry per well in file order, so iWell indexes both.
				ICell targetCell = (ICell)(cells.get(iWell));
				Attributes cellAttr = getAttributes(targetCell);
				
				flows = wellFlowRates.getWellFlows(iWell);
				enthalpies = wellFlowRates.getWellEnthalpies(iWell);
				double multWellFlow = 1;
				String wellType = wellFlowRates.getWellType(iWell);				
						
				// The well type string is parsed to the EOS component number under which the
				// condition is stored.
				int compNum = getEOS().parseType(wellType);	

				// check if the extra timeseries (table) exists in the cell
				IEOS eos = getEOS();
				Attributes saveCompBCAttr = null;
				// An existing condition set is updated in place so its other settings survive;
				// otherwise a fresh set is filled.
				boolean isCompBCAttrDefined = eos.isCompBCDefined(cellAttr, compNum);
				if (isCompBCAttrDefined)
				{
					saveCompBCAttr = eos.getCompBCAttr(cellAttr, compNum);						
				}
				else
				{					
					saveCompBCAttr = new Attributes(null);						
				}
				// Imported tables are always stored as rates, never as flux.
				saveCompBCAttr.add("TOUGH_IsFlux", false);
				saveCompBCAttr.add("TOUGH_TYPE", wellFlowRates.getWellType(iWell).toUpperCase()); 
				saveCompBCAttr.add("TOUGH_LTAB", ntimes);
					
				// check for steady state
				if (wellType.equals("MASS") || wellType.equals("HEAT") || ntimes == 1)
					saveCompBCAttr.add("TOUGH_ITAB", 0);
				else
				{
					// ITAB is 0 for MASS and HEAT types and for single-time data; other types with
					// several times get 1.
					saveCompBCAttr.add("TOUGH_ITAB", 1);
				}
						
				String wellName = wellFlowRates.getWellName(iWell);
				// One time stores single GX and EX values. Several times store rows keyed by
				// index: row 2 becomes TOUGH_F12, TOUGH_F22 and TOUGH_F32 for time, rate and
				// enthalpy.
				if (ntimes == 1) 
				{
					double g = multWellFlow*((Double) flows.elementAt(0)).doubleValue();
					double e = ((Double) enthalpies.elementAt(0)).doubleValue();
					saveCompBCAttr.add("TOUGH_GX", g);
					saveCompBCAttr.add("TOUGH_EX", e);
				}
				else 
				{
					for (int i = 0; i < wellFlowRates.getNumTimes(); i++) 
					{
						double t = ((Double) times.elementAt(i)).doubleValue();
						double g = multWellFlow*((Double) flows.elementAt(i)).doubleValue();
						double e = ((Double) enthalpies.elementAt(i)).doubleValue();
						
						saveCompBCAttr.add("TOUGH_F1" + i, t);
						saveCompBCAttr.add("TOUGH_F2" + i, g);
						saveCompBCAttr.add("TOUGH_F3" + i, e);
								
						// Each table row is also echoed to standard output.
						System.out.println(((Double) times.elementAt(i)).toString() + "  " + 
						((Double) flows.elementAt(i)).toString() + "  " +
						((Double) enthalpies.elementAt(i)).toString());
					}
				}
				
				// write back in any changes.
				eos.setCompBCAttr(cellAttr, compNum, saveCompBCAttr);
				
				// enable printing the well cell histories
				cellAttr.add("TOUGH_PrintCell", 1);
			}		
		}
		
		return 0;
	}
	

	/**
	 * Adds a well to the list of wells.
	 * @param attribs the attributes of the well.
	 * @return the well ID
	 */
	public int addWell(Attributes attribs)
	{
		// addWell reuses the lowest free id, so after a deletion a new well can take an old
		// number.
		int newId = getNextWellId(true);
		attribs.add("TOUGH_WellID", newId);
		getWells().add(attribs);
		
		return newId;
	}
	
	public int getNextWellId(boolean reuseID) 
	{	
		// Collects the stored TOUGH_WellID values in ascending order.
		List<Integer> wellIds = (List<Integer>)getWells().stream().map(attr -> (Integer)(attr.get("TOUGH_WellID")))
			.sorted()
			.collect(Collectors.toList());
		
		// With reuse, walks the sorted ids from 0 and returns the first gap: ids 0, 1, 3 give 2
		// and an empty list gives 0. A duplicate also ends the walk, so 0, 0 gives 1.
		if (reuseID) 
		{
            int i = 0;

        	for (int id : wellIds)
        	{
                if (id != i)
                   break;
                i ++;
            }
        	
            return i;
        }
		else 
		{
        	// Without reuse, returns one past the largest id: 0, 1, 3 give 4.
        	if (wellIds.size() == 0)
        		return 0;
            return wellIds.get(wellIds.size() - 1) + 1;
        }
    }

	public void updateWells()
	{
		IMesh mesh = getMesh();
		// Nothing is updated while no mesh exists.
		if (mesh != null)
		{
			int len = getWells().size();
			for (int i = 0; i < len; i++)
				updateWell(i);
		}		
	}

	public void updateWell(int i)
	{
		Attributes attrs = getDefaultAttributes();
		// GridHelpersTough.wellIntersect recomputes the well against the current mesh.
		GridHelpersTough.wellIntersect(this, getMesh(), (Attributes)getWells().get(i));
	}
	
	public void updateStatRegions()
	{
		IMesh mesh = getMesh();
		if (mesh != null)
		{
			int len = getStatRegions().size();
			for (int i = 0; i < len; i++)
				updateStatRegion(i);
		}		
	}
	
	public void updateStatRegion(int i)
	{
		Attributes attrs = getDefaultAttributes();
		IMesh mesh = getMesh();
		// GridHelpersTough.statRegionIntersect recomputes the region against the current mesh.
		GridHelpersTough.statRegionIntersect((Attributes)getStatRegions().get(i), mesh, this);
	}
	
	/**
	 * Get the number of sources and sinks
	 * filterOnType true to count every defined boundary condition, false to count each cell only once
	 */
	public int getNumSourceSinks(boolean filterOnType)
	{
		// Counts over mesh cells only. With filterOnType true every defined condition adds one;
		// with false the first defined one adds one and the inner loop stops, so a cell with both
		// a mass and a heat condition adds 2 or 1.
		int count = 0;	
		Iterator iter = getMesh().getCells().iterator();
		while (iter.hasNext()) 
		{
			ICell cell = (ICell)iter.next();	
			Attributes cellAttr = getAttributes(cell);
			
			// Component numbers run through the EOS components plus NUM_BC_TYPES further types.
			for (int compNum = 0; compNum < getEOS().getNumComponents() + NUM_BC_TYPES; compNum ++)
			{
				// check if the one BC is defined
				if (getEOS().isCompBCDefined(cellAttr, compNum))
				{
					count++;
					
					if (!filterOnType)
						break;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Returns the scalar properties available for coloring in the 3d view.
	 */
	private List<Pair<IScalarProp, String>> getColoringProps(boolean cell)
	{		
		// Builds the list in display order: phase, the EOS logical variables, then rock
		// properties.
		List<Pair<IScalarProp, String>> coloringProps = new ArrayList<Pair<IScalarProp, String>>();
		
		coloringProps.add(new Pair<IScalarProp, String>(PhaseProp.INSTANCE, "Phase"));
		
		IEOS eos = getEOS();
		for (int i : eos.getLogicalVariables())
			coloringProps.add(new Pair<IScalarProp, String>(new LogicalVarProp(i), eos.getLogicalVarName(i)));

		UnitInfo humPermInfo = new UnitInfo(UnitType.PERMEABILITY, Units.PERMEABILITY);
		
		// Voronoi meshes show a single XY permeability and no separate Y entry.
		boolean voronoi = (getMesh() instanceof MeshVoronoi);
		
		coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_DROK", 
				new UnitInfo(UnitType.DENSITY, Units.DENSITY)), "Rock Density"));

		coloringProps.add(new Pair<IScalarProp, String>(new CondVarProp("TOUGH_POR", "TOUGH_PORX", 
				"TOUGH_PORX_FLAG", UnitInfo.NO_UNIT), "Porosity"));
		coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_PERMX", humPermInfo), 
				voronoi ? "XY_Permeability" : "X_Permeability"));
		if (!voronoi)
			coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_PERMY", humPermInfo), "Y_Permeability"));
		coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_PERMZ", humPermInfo), "Z_Permeability"));
		// Permeability and volume factors are cell settings, so region lists leave them out.
		if (cell)
		{
			coloringProps.add(new Pair<IScalarProp, String>(new ValueProp("TOUGH_PMX", UnitInfo.NO_UNIT), "Permeability Factor"));
			coloringProps.add(new Pair<IScalarProp, String>(new DoubleProp("TOUGH_VolFactor", UnitInfo.NO_UNIT), "Volume Factor"));
		}
		coloringProps.add(new Pair<IScalarProp, String>(
				new MatVarProp("TOUGH_CWET", new UnitInfo(
						UnitType.CONDUCTIVITY, Units.CONDUCTIVITY)), "Wet Conductivity"));
		coloringProps.add(new Pair<IScalarProp, String>(
				new MatVarProp("TOUGH_SPHT", new UnitInfo(
						UnitType.SPECIFIC_HEAT, Units.SPECIFIC_HEAT)), "Specific Heat"));
		
		// Fracture properties join the list only while MINC is on.
		if (getDefaultAttributes().getInt("TOUGH_MINC") != 0)
		{
			coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_FRACDROK", 
					new UnitInfo(UnitType.DENSITY, Units.DENSITY)), "Fracture Density"));
	
			coloringProps.add(new Pair<IScalarProp, String>(
					new MatVarProp("TOUGH_FRACPOR", UnitInfo.NO_UNIT), "Fracture Porosity"));
			coloringProps.add(new Pair<IScalarProp, String>(new MatVarProp("TOUGH_FRACPERMX", 
					humPermInfo), "Fracture " + (voronoi ? "XY_Permeability" 
							: "X_Permeability")));
			if (!voronoi)
				coloringProps.add(new Pair<IScalarProp, String>(
						new MatVarProp("TOUGH_FRACPERMY", humPermInfo), 
						"Fracture Y_Permeability"));
			coloringProps.add(new Pair<IScalarProp, String>(
					new MatVarProp("TOUGH_FRACPERMZ", humPermInfo), 
					"Fracture Z_Permeability"));
			coloringProps.add(new Pair<IScalarProp, String>(
					new MatVarProp("TOUGH_FRACCWET", new UnitInfo(
							UnitType.CONDUCTIVITY, Units.CONDUCTIVITY)), 
							"Fracture Wet Conductivity"));
			coloringProps.add(new Pair<IScalarProp, String>(
					new MatVarProp("TOUGH_FRACSPHT", new UnitInfo(
							UnitType.SPECIFIC_HEAT, Units.SPECIFIC_HEAT)), 
							"Fracture Specific Heat"));
		}
		
		return coloringProps;
	}
	
	public List<Pair<IScalarProp, String>> getCellColoringProps()
	{
		return getColoringProps(true);
	}
	
	public List<Pair<IScalarProp, String>> getRegionColoringProps()
	{
		return getColoringProps(false);
	}
	
	public Vector3d getGravity()
	{
		Attributes globalAttr = getDefaultAttributes();
		// Built from the stored components without normalizing.
		Vector3d v = new Vector3d(
				globalAttr.getDouble("TOUGH_GravNX"),
				globalAttr.getDouble("TOUGH_GravNY"),
				globalAttr.getDouble("TOUGH_GravNZ")
				);
		
		return v;
	}
	
	public Vector3d getGravityDir()
	{
		Vector3d v = getGravity();
		// Scaled to unit length; the default (0, 0, -1) comes back unchanged.
		v.normalize();
		return v;
	}
	
	/**
	 * Imports an Intersim grid file, building the mesh and the materials from it.
	 */
	public void importIntersimFileJava(String filename) throws IOException
	{
		// Reads a grid file: a title line, a property count, grid sizes, four geometry sections,
		// then numProps property sections. It resets the model outline, builds a grid mesh, groups
		// cells with equal properties into at most 10 materials and assigns them. Depths grow
		// downward in the file and are negated into elevations, and row and layer order are
		// reversed for the mesh.
		try (FileInputStream fis = new FileInputStream(filename))
		{
			double totalX = 0.0;
			double totalY = 0.0;
			
			StreamTokenizer tokenizer = new StreamTokenizer(new BufferedReader(new InputStreamReader(fis)));
			// resetSyntax turns off the tokenizer's own number parsing; with the listed ranges as
			// word characters, every value arrives as text in sval and is converted with
			// Integer.parseInt or Double.parseDouble.
			tokenizer.resetSyntax();
			tokenizer.whitespaceChars(0, 32);
			tokenizer.wordChars(33, 42);
			tokenizer.wordChars(43, 43);
			tokenizer.wordChars(45, 46);
			tokenizer.wordChars(48, 57);
			tokenizer.wordChars(65, 90);
			tokenizer.wordChars(97, 122);
			
			Attributes globalAttr = getGlobalAttributes();
			
			// the first line is the title
			tokenizer.eolIsSignificant(true);
			// End of line matters only while the title is read; each title word is appended with a
			// trailing space.
			String title = "";
			while (tokenizer.nextToken() != StreamTokenizer.TT_EOL)
				title = title + tokenizer.sval + " ";
			globalAttr.add("TOUGH_TITLE", title);
			tokenizer.eolIsSignificant(false);
			
			// The token after the title is the number of property sections.
			tokenizer.nextToken();
			int numProps = Integer.parseInt(tokenizer.sval);
			
			// skip to the grid dimensions
			for (int n = 0; n < 6; n ++)
				tokenizer.nextToken();
			
			// After six skipped tokens, the grid sizes nx, ny and nz follow.
			tokenizer.nextToken();
			int nx = Integer.parseInt(tokenizer.sval);
			tokenizer.nextToken();
			int ny = Integer.parseInt(tokenizer.sval);
			tokenizer.nextToken();
			int nz = Integer.parseInt(tokenizer.sval);
			
			// Thicknesses are indexed k*nx*ny + j*nx + i; tops hold one value per column, indexed
			// j*nx + i.
			double[] dx = new double[nx];
			double[] dy = new double[ny];
			double[] thicknesses = new double[nx * ny * nz];
			double[] tops = new double[nx * ny];
			double[][] bottoms = new double[nx][ny];
			// These extremes set the vertical extent of the model outline.
			double maxBottom = Double.NEGATIVE_INFINITY;
			double minTop = Double.POSITIVE_INFINITY;
			double maxTop = Double.NEGATIVE_INFINITY;
			
			// geometry sections
			for (int n = 0; n < 4; n ++)
			{
				// The four geometry sections are matched by name in any order, except that
				// Thickness starts from tops, so Top must come before it.
				tokenizer.nextToken();
				String name = tokenizer.sval;
				System.out.println("Reading " + name);
				
				if (name.equals("DX"))
				{
					// Only the first row of DX values is kept; the other (ny - 1) * nx tokens are
					// read and dropped.
					for (int i = 0; i < nx; i ++)
					{
						tokenizer.nextToken();
						dx[i] = Double.parseDouble(tokenizer.sval);
						totalX += dx[i];
					}
					// only the first row is used
					for (int j = 1; j < ny; j ++)
						for (int i = 0; i < nx; i ++)
							tokenizer.nextToken();
				}
				else if (name.equals("DY"))
				{
					// only the first column is used
					for (int j = 0; j < ny; j ++)
					{
						// Keeps the first value of each row as dy[j] and drops the other nx - 1.
						tokenizer.nextToken();
						dy[j] = Double.parseDouble(tokenizer.sval);
						totalY += dy[j];
						for (int i = 1; i < nx; i ++)
							tokenizer.nextToken();
					}
				}
				else if (name.compareTo("Top") == 0)
				{
					for (int idx = 0; idx < tops.length; idx ++)
					{
						tokenizer.nextToken();
						double top = Double.parseDouble(tokenizer.sval);
						tops[idx] = top;
						if (top < minTop)
							minTop = top;
						if (top > maxTop)
							maxTop = top;
					}
				}
				else if (name.compareTo("Thickness") == 0)
				{
					// Each column's bottom starts at its top and gains every layer thickness: with
					// top 1000 and layers 20 and 30 the bottom is 1050.
					for (int j = 0; j < ny; j ++)
						for (int i = 0; i < nx; i ++)
							bottoms[i][j] = tops[j * nx + i];
					
					for (int k = 0; k < nz; k ++)
						for (int j = 0; j < ny; j ++)
							for (int i = 0; i < nx; i ++)
							{
								tokenizer.nextToken();
								double thickness = Double.parseDouble(tokenizer.sval);
								bottoms[i][j] += thickness;
								thicknesses[k * nx * ny + j * nx + i] = thickness;
							}
					
					for (int i = 0; i < nx; i ++)
						for (int j = 0; j < ny; j ++)
							if (bottoms[i][j] > maxBottom)
								maxBottom = bottoms[i][j];
				}
			}
			
			// Outline rectangle of totalX by totalY with its upper edge on y = 0, so the grid
			// spans y from -totalY to 0.
			List outline = Arrays.asList(new Point2d[] { new Point2d(0.0, -totalY), new Point2d(totalX, -totalY),
					new Point2d(totalX, 0.0), new Point2d(0.0, 0.0) });
			// Depths are negated: the shallowest top becomes the highest elevation and the deepest
			// bottom the lowest, so tops from 1000 down and a deepest bottom of 1100 give zMax
			// -1000 and zMin -1100.
			ValueConst zMax = new ValueConst(-minTop);
			ValueConst zMin = new ValueConst(-maxBottom);
			getModelMgr().reset(outline, zMax, zMin, ModelMgr.getDefaultDz());
			
			// reverse the y and z order of the input data for the mesh
			double[] flippedDy = new double[ny];
			// Reverses row and layer order: with nx 2, ny 3 and nz 2, the value at k 0, j 0, i 1
			// (index 1) moves to index 1*6 + 2*2 + 1 = 11.
			double[] flippedThicknesses = new double[nx * ny * nz];
			double[] flippedBottoms = new double[nx * ny];
			for (int j = 0; j < ny; j ++)
				flippedDy[ny - j - 1] = dy[j];
			for (int k = 0; k < nz; k ++)
				for (int j = 0; j < ny; j ++)
					for (int i = 0; i < nx; i ++)
						flippedThicknesses[(nz - k - 1) * nx * ny + (ny - j - 1) * nx + i] = thicknesses[k * nx * ny + j * nx + i];
			// Bottoms become negated elevations per column, in the same reversed row order as
			// flippedDy.
			for (int j = 0; j < ny; j ++)
				for (int i = 0; i < nx; i ++)
					flippedBottoms[(ny - j - 1) * nx + i] = -bottoms[i][j];
			
			// The grid starts at x 0 and y -totalY and is placed in z per column by
			// flippedBottoms.
			IMesh mesh = MeshUtil.createGridShiftZ(0.0, -totalY, flippedBottoms, dx, flippedDy, flippedThicknesses);
			// setMesh also drops extra-cell connections that no longer resolve.
			setMesh(mesh);
			
			double[] por = new double[nx * ny * nz];
			double[] permX = new double[nx * ny * nz];
			double[] permY = new double[nx * ny * nz];
			double[] permZ = new double[nx * ny * nz];
			double[] fracPor = new double[nx * ny * nz];
			double[] fracPermX = new double[nx * ny * nz];
			double[] fracPermY = new double[nx * ny * nz];
			double[] fracPermZ = new double[nx * ny * nz];
			// NaN marks fracture width and spacing as not yet read.
			double fracSpacing = Double.NaN;
			double fracWidth = Double.NaN;
			boolean hasFracture = false;
			
			// property sections
			for (int n = 0; n < numProps; n ++)
			{
				tokenizer.nextToken();
				String name = tokenizer.sval;
				System.out.println("Reading " + name);
				
				// Each section name selects the array it fills; several spellings map to the same
				// property, and the fracture names also set hasFracture.
				double[] target = null;
				if (name.compareTo("Porosity") == 0 || name.compareTo("Porma") == 0 || name.compareTo("POR") == 0
						|| name.compareTo("PORMA") == 0)
					target = por;
				else if (name.compareTo("Porfr") == 0 || name.compareTo("PORFR") == 0)
				{
					hasFracture = true;
					target = fracPor;
				}
				else if (name.compareTo("kX") == 0 || name.compareTo("kXma") == 0 || name.compareTo("PERMX") == 0
						|| name.compareTo("PERMXMA") == 0)
					target = permX;
				else if (name.compareTo("kXfr") == 0 || name.compareTo("PERMXFR") == 0)
				{
					hasFracture = true;
					target = fracPermX;
				}
				else if (name.compareTo("kY") == 0 || name.compareTo("kYma") == 0 || name.compareTo("PERMY") == 0
						|| name.compareTo("PERMYMA") == 0)
					target = permY;
				else if (name.compareTo("kYfr") == 0 || name.compareTo("PERMYFR") == 0)
				{
					hasFracture = true;
					target = fracPermY;
				}
				else if (name.compareTo("kZ") == 0 || name.compareTo("kZma") == 0 || name.compareTo("PERMZ") == 0
						|| name.compareTo("PERMZMA") == 0)
					target = permZ;
				else if (name.compareTo("kZfr") == 0 || name.compareTo("PERMZFR") == 0)
				{
					hasFracture = true;
					target = fracPermZ;
				}
				else if (name.compareTo("ActivBlks") == 0)
					throw new RuntimeException("Active blocks not handled in Intersim Import");
				else if (name.compareTo("Fracwid") == 0 || name.compareTo("FRACWID") == 0)
				{
					// Fracture width and spacing must be one value across all cells; any differing
					// value throws.
					hasFracture = true;
					for (int k = 0; k < nz; k ++)
						for (int j = 0; j < ny; j ++)
							for (int i = 0; i < nx; i ++)
							{
								tokenizer.nextToken();
								double value = Double.parseDouble(tokenizer.sval);
								if (Double.isNaN(fracWidth))
									fracWidth = value;
								else if (value != fracWidth)
									throw new RuntimeException("Only one Fracwid allowed in Intersim Import");
							}
				}
				else if (name.compareTo("Fracspac") == 0 || name.compareTo("FRACSPAC") == 0)
				{
					hasFracture = true;
					for (int k = 0; k < nz; k ++)
						for (int j = 0; j < ny; j ++)
							for (int i = 0; i < nx; i ++)
							{
								tokenizer.nextToken();
								double value = Double.parseDouble(tokenizer.sval);
								if (Double.isNaN(fracSpacing))
									fracSpacing = value;
								else if (value != fracSpacing)
									throw new RuntimeException("Only one Fracspac allowed in Intersim Import");
							}
				}
				else
				{
					// unused property
					for (int k = 0; k < nz; k ++)
						for (int j = 0; j < ny; j ++)
							for (int i = 0; i < nx; i ++)
								tokenizer.nextToken();
				}
				
				// Values go straight into the reversed layout, so the later loops over index idx
				// see them in mesh order.
				if (target != null)
				{
					for (int k = 0; k < nz; k ++)
						for (int j = 0; j < ny; j ++)
							for (int i = 0; i < nx; i ++)
							{
								tokenizer.nextToken();
								target[(nz - k - 1) * nx * ny + (ny - j - 1) * nx + i] = Double.parseDouble(tokenizer.sval);
							}
				}
			}
			
			// group the cells with identical properties into materials
			int numMats = 1;
			// Material groups are capped at 10; group 0 is seeded from the first cell in mesh
			// order.
			double[] matPor = new double[10];
			double[] matPermX = new double[10];
			double[] matPermY = new double[10];
			double[] matPermZ = new double[10];
			double[] matFracPor = new double[10];
			double[] matFracPermX = new double[10];
			double[] matFracPermY = new double[10];
			double[] matFracPermZ = new double[10];
			int[] cellMats = new int[nx * ny * nz];
			matPor[0] = por[0];
			matPermX[0] = permX[0];
			matPermY[0] = permY[0];
			matPermZ[0] = permZ[0];
			matFracPor[0] = fracPor[0];
			matFracPermX[0] = fracPermX[0];
			matFracPermY[0] = fracPermY[0];
			matFracPermZ[0] = fracPermZ[0];
			
			for (int k = 0; k < nz; k ++)
				for (int j = 0; j < ny; j ++)
					for (int i = 0; i < nx; i ++)
					{
						// idx walks the reversed layout, which is the order of mesh.getCell(idx).
						int idx = k * nx * ny + j * nx + i;
						int mat = checkMat(por[idx], permX[idx], permY[idx], permZ[idx], fracPor[idx], fracPermX[idx],
								fracPermY[idx], fracPermZ[idx], numMats, matPor, matPermX, matPermY, matPermZ,
								matFracPor, matFracPermX, matFracPermY, matFracPermZ, hasFracture);
						// A match reuses that group; no match opens a new one, and an eleventh
						// group throws.
						if (mat >= 0)
							cellMats[idx] = mat;
						else
						{
							if (++numMats > 10)
								throw new RuntimeException("Too many materials in Intersim Import");
							matPor[numMats - 1] = por[idx];
							matPermX[numMats - 1] = permX[idx];
							matPermY[numMats - 1] = permY[idx];
							matPermZ[numMats - 1] = permZ[idx];
							matFracPor[numMats - 1] = fracPor[idx];
							matFracPermX[numMats - 1] = fracPermX[idx];
							matFracPermY[numMats - 1] = fracPermY[idx];
							matFracPermZ[numMats - 1] = fracPermZ[idx];
							cellMats[idx] = numMats - 1;
						}
					}
			
			// Assumes the document starts with one material, which becomes group 0; the assert
			// below checks there are no more materials than groups.
			for (int n = 1; n < numMats; n ++)
				getMaterials().add(createMaterial(null));
			
			// permeabilities are converted from millidarcy to m^2
			int matIdx = 0;
			for (Attributes matl : getMaterials())
			{
				assert matIdx < numMats;
				matl.add("TOUGH_POR", matPor[matIdx]);
				// Multiplies millidarcy by 9.869233e-16, so 100 becomes 9.869233e-14.
				matl.add("TOUGH_PERMX", matPermX[matIdx] * 9.869233e-16);
				matl.add("TOUGH_PERMY", matPermY[matIdx] * 9.869233e-16);
				matl.add("TOUGH_PERMZ", matPermZ[matIdx] * 9.869233e-16);
				matl.add("TOUGH_IRP", 1);
				matl.add("TOUGH_RP1", 0.2);
				matl.add("TOUGH_RP2", 0.1);
				matl.add("TOUGH_RP3", 0.9);
				matl.add("TOUGH_RP4", 0.7);
				// ICP 8 is CP_NONE, and IRP 1 with these four values matches addDefMatlAttributes.
				matl.add("TOUGH_ICP", 8);
				if (hasFracture)
				{
					// Fracture data turns MINC on and uses the single spacing in all three
					// directions; these global writes repeat for every material with the same
					// values.
					globalAttr.add("TOUGH_MINC", 1);
					globalAttr.add("TOUGH_PAR", (Serializable)Collections.unmodifiableList(
							Arrays.asList(fracSpacing, fracSpacing, fracSpacing)));
					matl.add("TOUGH_FRACPOR", matFracPor[matIdx]);
					matl.add("TOUGH_FRACPERMX", matFracPermX[matIdx] * 9.869233e-16);
					matl.add("TOUGH_FRACPERMY", matFracPermY[matIdx] * 9.869233e-16);
					matl.add("TOUGH_FRACPERMZ", matFracPermZ[matIdx] * 9.869233e-16);
					matl.add("TOUGH_FRACIRP", 1);
					matl.add("TOUGH_FRACRP1", 0.2);
					matl.add("TOUGH_FRACRP2", 0.1);
					matl.add("TOUGH_FRACRP3", 0.9);
					matl.add("TOUGH_FRACRP4", 0.7);
					matl.add("TOUGH_FRACICP", 8);
				}
				matIdx ++;
			}
			
			for (int k = 0; k < nz; k ++)
				for (int j = 0; j < ny; j ++)
					for (int i = 0; i < nx; i ++)
					{
						int idx = k * nx * ny + j * nx + i;
						Attributes matl = (Attributes)getMaterials().get(cellMats[idx]);
						// Each mesh cell gets its group's material attribute set.
						getAttributes(mesh.getCell(idx)).add("Material", matl);
					}
			
			// Views of the application's current document are refreshed.
			ObvaLio.getApp().getDocument().updateViews();
		}
		catch (IOException ex)
		{
			// I/O failures leave as an unchecked exception, as do the number format errors from
			// the conversions above.
			throw new RuntimeException("Error reading intersim file");
		}
	}
	
	/**
	 * Returns the index of the material with the given properties, or -1 if there is none.
	 */
	private int checkMat(double por, double permX, double permY, double permZ, double fracPor, double fracPermX,
			double fracPermY, double fracPermZ, int numMats, double[] matPor, double[] matPermX, double[] matPermY,
			double[] matPermZ, double[] matFracPor, double[] matFracPermX, double[] matFracPermY,
			double[] matFracPermZ, boolean hasFracture)
	{
		// Matrix values are compared exactly with ==. Without fractures the first group with equal
		// matrix values wins. With fractures a group must match all eight values at the same
		// index, and that check only succeeds if some group matched on matrix values.
		boolean matrixMatch = false;
		for (int n = 0; n < numMats; n ++)
		{
			if (por == matPor[n] && permX == matPermX[n] && permY == matPermY[n] && permZ == matPermZ[n])
			{
				if (!hasFracture)
					return n;
				matrixMatch = true;
			}
		}
		
		if (hasFracture)
		{
			for (int n = 0; n < numMats; n ++)
			{
				if (fracPor == matFracPor[n] && fracPermX == matFracPermX[n] && fracPermY == matFracPermY[n]
						&& fracPermZ == matFracPermZ[n] && matrixMatch && por == matPor[n] && permX == matPermX[n]
						&& permY == matPermY[n] && permZ == matPermZ[n])
					return n;
			}
		}
		
		// -1 tells the caller to open a new group.
		return -1;
	}
	
	/**
	 * Writes the superclass data, then the EOS, then the extra cell list; load must read them in
	 * this same order.
	 */
	public void store(File file, ObjectOutputStream out) throws IOException 
	{
		try
		{
			// Prints diagnostic lines about the RESULTS and PLOT3D sets; any Throwable here is
			// caught and printed so saving continues.
			Attributes globalAttr = getGlobalAttributes();
			boolean hasResults = globalAttr != null && globalAttr.isDefined("RESULTS");
			boolean hasPlot3d = globalAttr != null && globalAttr.isDefined("PLOT3D");
			System.out.println("DEBUG[ToughDoc.store] BEFORE super.store: GlobalAttributes null? "
					+ (globalAttr == null));
			System.out.println("DEBUG[ToughDoc.store] BEFORE super.store: has RESULTS? " + hasResults
					+ " | has PLOT3D? " + hasPlot3d);
			if (hasResults)
			{
				Attributes resultsAttr = globalAttr.getAttr("RESULTS");
				System.out.println("DEBUG[ToughDoc.store] BEFORE super.store: RESULTS has SHOWVEC? "
						+ (resultsAttr != null && resultsAttr.isDefined("RESULTS_showVectors")) + " val="
						+ (resultsAttr != null ? Boolean.valueOf(resultsAttr.getBoolSafe("RESULTS_showVectors", false)) : "null"));
			}
			if (hasPlot3d)
			{
				Attributes plot3dAttr = globalAttr.getAttr("PLOT3D");
				System.out.println("DEBUG[ToughDoc.store] BEFORE super.store: PLOT3D has SHOWVEC? "
						+ (plot3dAttr != null && plot3dAttr.isDefined("RESULTS_showVectors")) + " val="
						+ (plot3dAttr != null ? Boolean.valueOf(plot3dAttr.getBoolSafe("RESULTS_showVectors", false)) : "null"));
			}
		}
		catch (Throwable ex)
		{
			System.out.println("DEBUG[ToughDoc.store] BEFORE super.store: debug failed: " + ex);
		}
		super.store(file, out);
		out.writeObject(d_eos);
		out.writeObject(d_extraCells);	
	}

	/**
	 * After the superclass sets the mesh, each extra cell drops connections for which getId yields
	 * -1 at either end. The list is walked backward so a removal does not shift entries not yet
	 * visited.
	 */
	public void setMesh(IMesh mesh)
	{
		super.setMesh(mesh);
		
		for (ExtraCell cell : d_extraCells)
			for (int i = cell.getConnections().size() - 1; i >= 0; i--)
			{
				IConnection cxn = (IConnection)cell.getConnections().get(i);
				
				// If the cell has been removed, remove this reference.
				if (getId(cxn.getCellA()) == -1
				|| 
					getId(cxn.getCellB()) == -1)
					cell.getConnections().remove(i);				
			}
	}
	
	/**
	 * Reads in the order store writes, then upgrades attributes using the version number read from
	 * the stream.
	 */
	public void load(File file, ObjectInputStream in, 
			WarningReport<Warning> report)  throws IOException, ClassNotFoundException 
	{
		super.load(file, in, report);
		
		d_eos = (IEOS)in.readObject();
		d_extraCells = (List<ExtraCell>)in.readObject();
		
		fixLegacyData(file, ObvaLioIo.getVersion(in), report);
	}
	
	/**
	 * Loads through the superclass, prints diagnostic information, then brings reaction data and
	 * boundary conditions up to date. It passes version 0 to fixLegacyData, so every upgrade step
	 * applies.
	 */
	public void loadLegacy(String filename, WarningReport<Warning> warnings) throws IOException
	{
		super.loadLegacy(filename, warnings);
		try
		{
			Attributes globalAttr = getGlobalAttributes();
			Attributes resultsAttr = globalAttr != null ? globalAttr.getAttr("RESULTS") : null;
			Attributes plot3dAttr = globalAttr != null ? globalAttr.getAttr("PLOT3D") : null;
			System.out.println("DEBUG[loadLegacy] GlobalAttributes null? " + (globalAttr == null));
			System.out.println("DEBUG[loadLegacy] RESULTS attr null? " + (resultsAttr == null));
			System.out.println("DEBUG[loadLegacy] PLOT3D  attr null? " + (plot3dAttr == null));
			if (resultsAttr != null)
				System.out.println("DEBUG[loadLegacy] RESULTS keys dump: " + resultsAttr);
			if (plot3dAttr != null)
				System.out.println("DEBUG[loadLegacy] PLOT3D keys dump: " + plot3dAttr);
		}
		catch (Throwable ex)
		{
			System.out.println("DEBUG[loadLegacy] failed dumping RESULTS/PLOT3D: " + ex);
		}
		// The thermodynamic database is reloaded from the THERMO_IN file only when the stored text
		// does not validate.
		if (getEOS().getT2React() != null)
		{
			Attributes globals = getEOS().getT2React().getGlobals();
			String thermoInFile = globals.getString("T2REACT_ReactConstants_THERMO_IN");
			if (!ThermoDBParser.validate(globals.getString("T2REACT_ReactConstants_THERMO_STR")))
				ReactUtil.loadThermoDB(globals, thermoInFile);
			getEOS().getT2React().initGlobals();
		}
		
		// Initialize IsFlux to false in all defined boundary conditions
		int[] compNums = getAvailableComps().v1;
		// Every defined boundary condition on mesh and extra cells gets TOUGH_IsFlux false.
		for (int i = 0; i < getTotalNumCells(); i ++)
		{
			Attributes cellAttr = getAttributes(getCell(i));
			
			// one iter for each boundary condition
			for (int bcIter = 0; bcIter < compNums.length; bcIter ++)
			{
				int bcNum = compNums[bcIter];
	
				// if bc defined
				if (getEOS().isCompBCDefined(cellAttr, bcNum))
					getEOS().getCompBCAttr(cellAttr, bcNum).add("TOUGH_IsFlux", false);
			}
		}
		
		fixLegacyData(new File(filename), 0, warnings);
	}
	
	/**
	 * Upgrades attributes saved by older file versions in ascending version order; each block runs
	 * when loadedVersionNum is below its threshold, so an old file passes through every later
	 * block. Order matters: the 111 step sets TOUGH_SimulatorVersion before the 115 and 120 steps
	 * adjust it and before the 122 and 129 steps test isAlfredoCode.
	 */
	protected void fixLegacyData(File file, int loadedVersionNum, WarningReport<Warning> 
	warnings)  throws IOException
	{
		// for version 102, we have a new field to support.
		if (loadedVersionNum < 102)
			getGlobalAttributes().add("TOUGHMP_MOP21", 0);
		
		// Same IsFlux initialization that loadLegacy performs, for streamed files older than 103.
		if (loadedVersionNum < 103)
		{
			// initialize the new IsFlux field for all cells
			int[] compNums = getAvailableComps().v1;
			for (int i = 0; i < getTotalNumCells(); i ++)
			{
				Attributes cellAttr = getAttributes(getCell(i));
			
				// one iter for each boundary condition
				for (int bcIter = 0; bcIter < compNums.length; bcIter ++)
				{
					int bcNum = compNums[bcIter];
	
					// if bc defined
					if (getEOS().isCompBCDefined(cellAttr, bcNum))
						getEOS().getCompBCAttr(cellAttr, bcNum).add("TOUGH_IsFlux", false);
				}
			}
		}
		
		// save new hystereis attributes
		if (loadedVersionNum < 105)
		{
			// init fills only the new parameter slots 8 to 15 and the line counts, leaving slots 1
			// to 7 as stored.
			for (Attributes mat : getMaterials())
			{
				mat.init("TOUGH_RP8", 0.0);
				mat.init("TOUGH_RP9", 0.0);
				mat.init("TOUGH_RP10", 0.0);
				mat.init("TOUGH_RP11", 0.0);
				mat.init("TOUGH_RP12", 0.0);
				mat.init("TOUGH_RP13", 0.0);
				mat.init("TOUGH_RP14", 0.0);
				mat.init("TOUGH_RP15", 0.0);
				mat.init("TOUGH_RP_CUSTOM_LINES", 1);

				// cap pressure
				mat.init("TOUGH_CP8", 0.0);
				mat.init("TOUGH_CP9", 0.0);
				mat.init("TOUGH_CP10", 0.0);
				mat.init("TOUGH_CP11", 0.0);
				mat.init("TOUGH_CP12", 0.0);
				mat.init("TOUGH_CP13", 0.0);
				mat.init("TOUGH_CP14", 0.0);
				mat.init("TOUGH_CP15", 0.0);
				mat.init("TOUGH_CP_CUSTOM_LINES", 1);
			}			
			
			// restart data for hysteretic kr approach
			getGlobalAttributes().add("TOUGH_HysteresisRestart", 0);
			getGlobalAttributes().add("TOUGH_INCON_Data", "");
		}
	
		// Adds the cell porosity override and its flag with their defaults.
		if (loadedVersionNum < 106)
		{
			getGlobalAttributes().add("TOUGH_PORX", new ValueConst(0.0));
			getGlobalAttributes().add("TOUGH_PORX_FLAG", false);			 
		}
		
		// TMVOC files older than 107 only get a warning to check source/sink and initial settings;
		// no data changes in this block.
		if (getEOS() instanceof TMVOC && loadedVersionNum < 107)
		{
			if (ObvaLio.getApp() != null)
				ObvaLio.getApp().getMainFrame();
			
			// add warning to user
			warnings.addWarning(new Warning("This model was created with an earlier version of ObvaLio "
					+ "that could cause corruption of NCG "
					+ "and VOC source/sink and initial condition settings.",
					"Please verify source/sink and initial condition settings."));
		}
		
		// MOP19 is added for EOS3 and EOS5 files older than 107.
		if (getEOS() instanceof EOS3 && loadedVersionNum < 107
		 || getEOS() instanceof EOS5 && loadedVersionNum < 107)
		{
			getGlobalAttributes().add("TOUGH_MOP19", 0);// add MOP19
		}
		
		// VOC data is merged into the library on every load, whatever the version.
		if (getEOS() instanceof TMVOC)
			assimilateVocData((TMVOC)getEOS(), getGlobalAttributes());
		if (getEOS() instanceof T2VOC)
			assimilateVocData((T2VOC)getEOS(), getGlobalAttributes());
		
		// For TMVOC files older than 108, cells with their own variable format get explicit values
		// for each enabled logical variable, VOC mole fraction and NCG mole fraction they lacked,
		// set to what the getter returns for the cell; one warning is added if any cell changed.
		if (getEOS() instanceof TMVOC && loadedVersionNum < 108)
		{
			boolean addedOneToCell = false;
			
			TMVOC eos = (TMVOC)getEOS();
			int[] ncgIds = eos.getNCGs(getDefaultAttributes());
			TMVOC.VocId[] actives = eos.getActiveIDs();
			
			for (int i = 0; i < getTotalNumCells(); i ++)
			{
				Attributes cellAttr = getAttributes(getCell(i));
				
				// If the simulation doesn't provide conditions for this cell, 
				// then nothing will be defined.
				if (!eos.isVarFormatDefined(cellAttr))
					continue;
				
				// Logical variables 1 to 5 are tested against the cell's format and the EOS mode.
				int[] varNums = { 1, 2, 3, 4, 5 };
				int varFormat = eos.getVarFormat(cellAttr);
				
				for (int varNum : varNums)
				{
					// If var is enabled for the given global format and we just defaulted its value
					if (eos.isVarEnabled(varFormat, eos.getMode(), varNum) 
					&& !eos.isLogicalVarDefined(cellAttr, varNum))
					{
						addedOneToCell = true;
						eos.setLogicalVar(cellAttr, varNum,	eos.getLogicalVar(cellAttr, varNum));
					}
				}
				
				for (int idIter = 0; idIter < actives.length; idIter ++)
				{
					// Under format 6 the first active VOC is skipped.
					TMVOC.VocId id = actives[idIter];
					
					// The first voc is a special case for this format.
					if (idIter == 0 && varFormat == 6)
						continue;					
	
					// If moles frac has not been defined
					if (!eos.isDefinedVOCMolFrac(cellAttr, id))
					{
						addedOneToCell = true;
						eos.setVOCMolFrac(cellAttr, id, eos.getVOCMolFrac(cellAttr, id));
					}
				}
					
				for (int ncgIter = 0; ncgIter < ncgIds.length; ncgIter ++)
				{
					// The last NCG is filled only for formats 0, 1 and 2.
					int id = ncgIds[ncgIter];
					
					// the last ncg is only set for formats 0, 1 and 2
					if (ncgIter == ncgIds.length - 1 && varFormat != 0 
					 && varFormat != 1 
					 && varFormat != 2)
						continue;
	
					// If moles frac has not been defined
					if (!eos.isDefinedNCGMolFrac(cellAttr, id))
					{
						addedOneToCell = true;
						eos.setNCGMolFrac(cellAttr, id, eos.getNCGMolFrac(cellAttr, id));
					}
				}
				
			
			}
			
			if (addedOneToCell)
			{
				warnings.addWarning(new Warning("TMVOC cells that define initial conditions must now define "
						+ "all initial conditions in the cell.","For affected cells, migrated initial "
								+ "conditions from parent region to cell."));
			}
		}
		
		// Reaction globals are re-initialized on every load.
		IT2React t2React = getEOS().getT2React();
		if (t2React != null)
			t2React.initGlobals();
		
		if (loadedVersionNum < 109 && t2React != null)
		{
			// Empty zone names across the eight zone types get numbered names from one shared
			// counter: Unnamed Zone 1, Unnamed Zone 2 and so on.
			int unnamed = 0;
			String unnamedPreface = "Unnamed Zone %d";
			
			// name the zones that have no name
			for (int type = 0; type < 8; type ++)
				for (Attributes z : t2React.getZones(type))
					if (z.getString("T2REACT_Zone_ZONE_NAME").isEmpty())
						z.add("T2REACT_Zone_ZONE_NAME", String.format(unnamedPreface, ++unnamed));
			
			if (unnamed > 0)
				warnings.addWarning(new Warning("Invalid zone names detected.","Invalid zones have been "
						+ "renamed 'Unnamed Zone'."));
			
			// EOS7C and ECO2M with a reaction part only produce a warning.
			if (getEOS() instanceof EOS7C || getEOS() instanceof ECO2M)
				warnings.addWarning(new Warning("The EOS in use in not supported by the current version "
						+ "of TOUGHREACT.","Simulation will be unable to run with the current combination "
								+ "of simulator and eos module."));
		}
		
		// set the version and toughreact constants
		if (loadedVersionNum < 111)
		{	
			// Sets the simulator version the way the constructor does: 0 with HYDRATE or a
			// reaction part, 20 otherwise.
			if (getEOS() instanceof HYDRATE || getEOS().getT2React() != null)
				getGlobalAttributes().add("TOUGH_SimulatorVersion", 0);
			else
				getGlobalAttributes().add("TOUGH_SimulatorVersion", 20);
			
			// set the t2react flags
			if (getEOS().getT2React() != null)
			{
				// Reaction flags MOPR9 to MOPR17 and the removal thresholds are seeded through
				// init.
				Attributes constants = getEOS().getT2React().getGlobals();
				constants.init("T2REACT_ReactConstants_MOPR9", 0);
				constants.init("T2REACT_ReactConstants_MOPR10", 0);
				constants.init("T2REACT_ReactConstants_MOPR11", 0);
				constants.init("T2REACT_ReactConstants_MOPR12", 0);
				constants.init("T2REACT_ReactConstants_MOPR13", 0);
				constants.init("T2REACT_ReactConstants_MOPR14", 0);
				constants.init("T2REACT_ReactConstants_MOPR15", 0);
				constants.init("T2REACT_ReactConstants_MOPR16", 0);
				constants.init("T2REACT_ReactConstants_MOPR17", 0);
				constants.init("T2REACT_ReactConstants_STR_THRESHOLD", 0.0);
				constants.init("T2REACT_ReactConstants_tol_remove", 0.01);
				constants.init("T2REACT_ReactConstants_rate_remove", 0.5);
			}
		}
		
		// reset these global logical variables to zero.
		if (loadedVersionNum < 112 && getEOS() instanceof HYDRATE)
		{
			// HYDRATE files older than 112 get global logical variables 11 to 17 set to 0.
			getEOS().setLogicalVar(getGlobalAttributes(), 11, new ValueConst(0d));				
			getEOS().setLogicalVar(getGlobalAttributes(), 14, new ValueConst(0d));	
			getEOS().setLogicalVar(getGlobalAttributes(), 17, new ValueConst(0d));						
			getEOS().setLogicalVar(getGlobalAttributes(), 12, new ValueConst(0d));
			getEOS().setLogicalVar(getGlobalAttributes(), 15, new ValueConst(0d));
			getEOS().setLogicalVar(getGlobalAttributes(), 13, new ValueConst(0d));
			getEOS().setLogicalVar(getGlobalAttributes(), 16, new ValueConst(0d));
			
			boolean changedGlobal = false;
			// Outside the equilibrium state, formats 0, 3, 5, 8 and 9 are replaced: the global set
			// moves to format 1 and each affected cell loses its own format entry.
			if (!((HYDRATE)getEOS()).isEquilibriumState())
			{
				// set global and all cells to the single phase aqueous format
				int globVarFormat = getEOS().getVarFormat(getGlobalAttributes());
				if (globVarFormat == 0 || globVarFormat == 3
				  || globVarFormat == 5
				  || globVarFormat == 8
				  || globVarFormat == 9)
				{
					getEOS().setVarFormat(getGlobalAttributes(), 1);
					changedGlobal = true;
				}
				
				boolean changedCell = false;
				for (int i = 0; i < getTotalNumCells(); i ++)
				{
					Attributes cellAttr = getAttributes(getCell(i));
					
					int varFormat = getEOS().getVarFormat(cellAttr);
					
					if (varFormat == 0 || varFormat == 3
					  || varFormat == 5
					  || varFormat == 8
					  || varFormat == 9)
					{
						getEOS().removeVarFormat(cellAttr);
						changedCell = true;
					}
				}
				
				// add a warning
				if (changedGlobal)
					warnings.addWarning(new Warning("Specified Initial Condition format options for Global "
							+ "Properties are no longer allowed.","Format option set as 'Single Phase: "
									+ "Aqueous'. Verify settings."));
				if (changedCell)
					warnings.addWarning(new Warning("Specified Initial Condition format options for Cell "
							+ "Properties are no longer allowed.","Format option set as 'Single Phase: "
									+ "Aqueous'. Verify settings."));
			}
		}
		
		// For EWASG files older than 113 with parameter 5 equal to 0, every set using NCG
		// primaries gets format 1 if it had 3 and 0 otherwise; if any did, the mode moves 0 to 2,
		// 1 to 3, 4 to 6 and 5 to 7, and other modes stay.
		if (loadedVersionNum < 113 && getEOS() instanceof EWASG)
		{
			EWASG eos = (EWASG)getEOS();
			
			if (eos.getParam(getGlobalAttributes(), 5) == 0)
			{			
				boolean affectedByEwas4 = false;
				
				List<Attributes> defaultsToUpdate = new ArrayList<Attributes>();
				
				if (eos.usesNCGPrimaries(getGlobalAttributes()))
				{
					affectedByEwas4 = true;
					defaultsToUpdate.add(getGlobalAttributes());
				}
				
				for (int i = 0; i < getTotalNumCells(); i ++)
				{
					Attributes cellAttr = getAttributes(getCell(i));
					if (!((EWASG)getEOS()).usesNCGPrimaries(cellAttr))
						continue;

					affectedByEwas4 = true;
					defaultsToUpdate.add(cellAttr);
				}
				
				// reset the formats that use ncg primaries
				for (Attributes attrs : defaultsToUpdate)
					if (getEOS().getVarFormat(attrs) == 3)
						getEOS().setVarFormat(attrs, 1);
					else
						getEOS().setVarFormat(attrs, 0);
				
				if (affectedByEwas4)
				{
					switch (eos.getMode())
					{
					case 0:
						eos.setMode(2);
						break;
					case 4:
						eos.setMode(6);
						break;
					case 1:
						eos.setMode(3);
						break;
					case 5:
						eos.setMode(7);
						break;
					default:
						break;
					}
					
					warnings.addWarning(new Warning("Some initial condition settings did not match the "
							+ "NCG state.","Initial conditions set to single-phase options."));
				}
			}
		}
		
		// Defined global logical variables whose value is null are re-initialized from the EOS
		// default.
		if (loadedVersionNum < 114)
		{
			// reinitialize the defined global logical variables that hold null values.
			int[] logVars = getEOS().getLogicalVariables();
			for (int logVar : logVars)
			{
				if (!getEOS().isLogicalVarDefined(getGlobalAttributes(), logVar))
					continue;
				
				if (getEOS().getLogicalVar(getGlobalAttributes(), logVar) != null)
					continue;
				
				((AbstractEOS)getEOS()).initLogicalVar(getGlobalAttributes(), 
						logVar, getEOS().getDefaultLogicalVar(logVar));
			}
		}
		
		// Version 2 and 3 reaction models get IWAQ 0 on type 1 chemical components; ECO2M moves to
		// simulator version 21.
		if (loadedVersionNum < 115)
		{
			t2React = getEOS().getT2React();
			if (t2React != null && (ReactUtil.isT2React_v2(t2React) || ReactUtil.isT2React_v3(t2React)))
			{
				for (Attributes salt : t2React.getChemComps(1))
					salt.add("T2REACT_ReactConstants_IWAQ", 0);
			}
			
			if (getEOS() instanceof ECO2M)
				getGlobalAttributes().add("TOUGH_SimulatorVersion", 21);
		}

		// IWAQ is cleared on every type 0 species; when IWCOMT is nonzero, species with IWCOM 1
		// move that flag to IWAQ.
		if (loadedVersionNum < 116)
		{
			t2React = getEOS().getT2React();
			if (t2React != null && (ReactUtil.isT2React_v2(t2React) 
			|| ReactUtil.isT2React_v3(t2React)))
			{				
				int iwcomt = t2React.getGlobals().getInt("T2REACT_ReactConstants_IWCOMT");
				for (Attributes specie : t2React.getChemComps(0))
				{
					specie.add("T2REACT_ReactConstants_IWAQ", 0);
					
					// try to assimilate iwcom chemicals into iwaq
					if (iwcomt == 0)
						continue;
					
					if (specie.getInt("T2REACT_ReactConstants_IWCOM") != 1)
						continue;

					specie.add("T2REACT_ReactConstants_IWAQ", 1);					
					specie.add("T2REACT_ReactConstants_IWCOM", 0);
				}
			}
		}
		
		// Saved views that exist get a unit scale.
		if (loadedVersionNum < 118)
		{
			Attributes globalAttr = getGlobalAttributes();
			if (globalAttr.isDefined("SAVEDVIEW_F1"))
				globalAttr.add("SAVEDVIEW_F1_SCALE", new Point3d(1, 1, 1));
			if (globalAttr.isDefined("SAVEDVIEW_F2"))
				globalAttr.add("SAVEDVIEW_F2_SCALE", new Point3d(1, 1, 1));
			if (globalAttr.isDefined("SAVEDVIEW_F3"))
				globalAttr.add("SAVEDVIEW_F3_SCALE", new Point3d(1, 1, 1));
			if (globalAttr.isDefined("SAVEDVIEW_F4"))
				globalAttr.add("SAVEDVIEW_F4_SCALE", new Point3d(1, 1, 1));
		}
		
		// TMVOC files older than 120 still at simulator version 0 move to 20.
		if (loadedVersionNum < 120 && getEOS() instanceof TMVOC
		&& getGlobalAttributes().getInt("TOUGH_SimulatorVersion") == 0)
			getGlobalAttributes().add("TOUGH_SimulatorVersion", 20);
		
		// Wells from files older than 121 become active.
		if (loadedVersionNum < 121)
			for (Attributes wellAttr : getWells())
				wellAttr.add("Active", true);
		

		// Adds missing extended flags with defaults, converts EOS2 to EOS2Battistelli when
		// isAlfredoCode holds, resets the mesh encoder and renumbers wells 0, 1, 2 in list order.
		if (loadedVersionNum < 122)
		{
			Attributes globalAttr = getDefaultAttributes();
			
			// add alfredo attributes,
			if (!globalAttr.isDefined("TOUGH_FE9"))
				globalAttr.add("TOUGH_FE9", false);
			
			if (!globalAttr.isDefined("TOUGH_FE12"))
				globalAttr.add("TOUGH_FE12", false);
			
			if (!globalAttr.isDefined("TOUGH_FE13"))
				globalAttr.add("TOUGH_FE13", 0);
			
			if (!globalAttr.isDefined("TOUGH_FE24"))
				globalAttr.add("TOUGH_FE24", 0);
			
			if (!globalAttr.isDefined("TOUGH_FE24_enable"))
				globalAttr.add("TOUGH_FE24_enable", false);
			
			if (!globalAttr.isDefined("TOUGH_IE7"))
				globalAttr.add("TOUGH_IE7", false);
			
			if (getEOS() instanceof EWASG && !globalAttr.isDefined(EWASG.getParamKey(8)))
				((EWASG)getEOS()).setParam(globalAttr, 8, 0.0);
			
			if (getEOS() instanceof EOS2 && isAlfredoCode(globalAttr))
				setEOS(EOS2Battistelli.convertEOS2((EOS2)getEOS(), globalAttr));
			
			if (getMesh() != null)
				getMesh().setEncoder(getElemeEncoder());
			
			globalAttr.add("TOUGH_Encoder", getElemeEncoder().toAttributeSet());
			
			List<Attributes> wells = getWells();
			int wellId = 0;			
			for (Attributes well : wells)
				well.add("TOUGH_WellID", wellId ++);		
		}
		
		// Wells with a DELV condition get a start value of 0.
		if (loadedVersionNum < 123)
		{
			// initialize the new deliverability start field for all wells
			for (Attributes wellAttr : getWells())
			{
				REPWellFactory compFact = new REPWellFactory(d_eos, wellAttr);
				int compNum = compFact.parseType("DELV");
				
				if (d_eos.isCompBCDefined(wellAttr, compNum))
					d_eos.getCompBCAttr(wellAttr, compNum).add("TOUGH_DELIVERABILITY_START", (Double)0.0);
			}
		}
		
		// Wells with a DELV condition are marked as specified by well.
		if (loadedVersionNum < 124)
		{
			// initialize the new deliverability spec field for all wells
			for (Attributes wellAttr : getWells())
			{
				REPWellFactory compFact = new REPWellFactory(d_eos, wellAttr);
				int compNum = compFact.parseType("DELV");
				
				if (d_eos.isCompBCDefined(wellAttr, compNum))
					d_eos.getCompBCAttr(wellAttr, compNum).add("TOUGH_DELIVERABILITY_SPEC", "TOUGH_DELIVERABILITY_BYWELL");
			}
		}
		
		// Statistics regions store their cells by id: a region with a box takes the cells the mesh
		// finds in it, any other region takes cells whose TOUGH_StatisticsRegion equals its name.
		// Ids go to TOUGH_StatisticsCellId0, 1 and so on, the count to TOUGH_StatisticsNumCells;
		// with no mesh the regions are cleared.
		if (loadedVersionNum < 125)
		{			
			IMesh mesh = getMesh();
			if (mesh == null)
				getStatRegions().clear();
			else
			{
				for (Attributes sRegionAttr : getStatRegions())
				{
					int count = 0;
					
					if (sRegionAttr.isDefined("TOUGH_StatisticsRegionGeometry"))
					{
						for (ICell cell : mesh.findCells((ITest<AABox>)(AABox)sRegionAttr.get("TOUGH_StatisticsRegionGeometry")))
						{
							int id = mesh.getId(cell);
							sRegionAttr.add("TOUGH_StatisticsCellId"+count, id);
							count ++;
						}
					}
					else
					{
						for (ICell cell : mesh.getCells(new Predicate<ICell>() 
						{
							public boolean test(ICell o) 
							{
								Attributes cellAttr = getAttributes(o);
								
								// If the cell hasn't been assigned a region, then skip it.
								if (!cellAttr.isDefined("TOUGH_StatisticsRegion"))
									return false;
								
								if (cellAttr.getString("TOUGH_StatisticsRegion").equals(sRegionAttr.getString("TOUGH_StatisticsRegionName")))
									return true;
								
								return false;
							}

						}))
						{
							sRegionAttr.add("TOUGH_StatisticsCellId"+count, mesh.getId(cell));
							count ++;
						}
					}
					
					sRegionAttr.add("TOUGH_StatisticsNumCells", count);
				}
			}
		}
		
		// initialize the new spec field for all cells
		if (loadedVersionNum < 126 && getMesh() != null)
		{
			// A REPCellFactory with an empty list parses the DELV type number for each cell, whose
			// condition is then marked as specified by cell.
			for (ICell cell : getMesh().getCells())			
			{
				Attributes cellAttr = getAttributes(cell);
				
				REPCellFactory compFact = new REPCellFactory(this, new ArrayList<>(0));
				int compNum = compFact.parseType("DELV");
				
				if (getEOS().isCompBCDefined(cellAttr, compNum))
					getEOS().getCompBCAttr(cellAttr, compNum).add("TOUGH_DELIVERABILITY_SPEC", "TOUGH_DELIVERABILITY_BYCELL");
			}
		}
		
		if (loadedVersionNum < 127 && getMesh() != null)
		{
			for (ICell cell : getMesh().getCells())			
			{
				Attributes cellAttr = getAttributes(cell);
				
				REPCellFactory compFact = new REPCellFactory(this, new ArrayList<>(0));
				int compNum = compFact.parseType("DELV");
				
				if (getEOS().isCompBCDefined(cellAttr, compNum))
					getEOS().getCompBCAttr(cellAttr, compNum).add("TOUGH_DELIVERABILITY_START", (Double)0.0);
			}
		}		
		
		// Init layer colors when version is under 128
		if (loadedVersionNum < 128)
		{
			// Layers without a color get the default.
			for (Layer layer : getModelMgr().getLayers())			
			{
				Attributes layerAttr = layer.getAttributes();
				if (!layerAttr.isDefined("Color"))
					layer.setColor(Layer.COLOR_DEFAULT);
			}
		}
		
		// EOS2 files older than 129 convert to EOS2Battistelli when isAlfredoCode holds.
		if (loadedVersionNum < 129 && getEOS() instanceof EOS2)
			if (isAlfredoCode(getDefaultAttributes()))
				setEOS(EOS2Battistelli.convertEOS2((EOS2)getEOS(), getDefaultAttributes()));
		
		// For wells specified by cell, the per-cell start entries are removed from each
		// TOUGH_DELIVERABILITY_CELL_ID set, 0 to TOUGH_WellNumCells - 1.
		if (loadedVersionNum < 130)
		{		
			// remove the per cell start dates of wells specified by cell
			for (Attributes wellAttr : getWells())
			{
				REPWellFactory compFact = new REPWellFactory(d_eos, wellAttr);
				int compNum = compFact.parseType("DELV");
				
				if (d_eos.isCompBCDefined(wellAttr, compNum))
				{
					Attributes compBCAttr = d_eos.getCompBCAttr(wellAttr, compNum);
					
					if (compBCAttr.getString("TOUGH_DELIVERABILITY_SPEC").equals("TOUGH_DELIVERABILITY_BYCELL"))
					{	
						Attributes wellCellIDAttr;
						
						for (int n = 0; n < compBCAttr.getInt("TOUGH_WellNumCells"); n ++)
						{
							wellCellIDAttr = compBCAttr.getAttr("TOUGH_DELIVERABILITY_CELL_ID"+n);
							
							if (wellCellIDAttr.isDefined("TOUGH_DELIVERABILITY_START"))
								wellCellIDAttr.remove("TOUGH_DELIVERABILITY_START");
						}
					}					
				}
			}
		}
		
		// EWASG parameters 10 and 9 are set to 0 for files older than 131 and 132.
		if (loadedVersionNum < 131 && getEOS() instanceof EWASG)
			((EWASG)getEOS()).setParam(getDefaultAttributes(), 10, 0.0);
		
		if (loadedVersionNum < 132 && getEOS() instanceof EWASG)
			((EWASG)getEOS()).setParam(getDefaultAttributes(), 9, 0.0);
		
		// Cells holding copies of reaction zones are pointed back at the zone objects the reaction
		// part holds. Each zone maps to itself, and type 0 and 1 zones with a PT entry also map
		// from a copy without PT; lookups go through a HashMap, so matching follows Attributes'
		// equals and hashCode, and unmatched references become a new empty set.
		if (loadedVersionNum < 134)
		{
			IT2React currReact = getEOS().getT2React();
			if (t2React != null && getMesh() != null)
			{
				// map of the unmapped attributes to the mapped attributes
				Map<Attributes, Attributes> mappings = new HashMap<Attributes, Attributes>();
				
				// map each zone to itself, and for init and bc zones also a copy without PT
				for (int type = 0; type < 8; type ++)
					for (Attributes zone : currReact.getZones(type))
					{
						if ((type == 1 || type == 0)
						 && zone.isDefined("T2REACT_Zone_PT"))
						{
							Attributes copy = new Attributes(null);
							Attributes.copyAttributes(zone, copy);
							copy.remove("T2REACT_Zone_PT");
							mappings.put(copy, zone);
						}
							
						mappings.put(zone, zone);
					}
				
				// using the map, map each cell's zones from their copies to the existing zones
				for (Attributes cellAttr : getAllCellAttributes())
				{
					cellAttr.add("T2REACT_ReactConstants_ZONE_INIT_WATER", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_INIT_WATER"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_BC_WATER", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_BC_WATER"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_MINERAL", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_MINERAL"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_GAS", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_GAS"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_CATION", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_CATION"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_PERM_POR", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_PERM_POR"), new Attributes(null)));
					cellAttr.add("T2REACT_ReactConstants_ZONE_LINEARKD", (Serializable)mappings.getOrDefault(cellAttr.get("T2REACT_ReactConstants_ZONE_LINEARKD"), new Attributes(null)));
				}
			}
		}
		
		if (loadedVersionNum < 135)
		{
			for (Attributes attr : getWells())
			{
				if (!attr.isDefined("Active"))
					attr.add("Active", true);
			}			
		}
		
		// Wells are recomputed against the mesh for files older than 136.
		if (loadedVersionNum < 136)
			updateWells();
		
		// The block text is seeded and the flag set to false explicitly.
		if (loadedVersionNum < 137) 
		{
			initOutpu(getDefaultAttributes());
			getDefaultAttributes().add("TOUGH3_OUTPU_FLAG", false);	
		}
		// MOMOP is seeded and disabled, and both corner point flags are set to 1.
		if (loadedVersionNum < 138) 
		{
			initMOMOP(getDefaultAttributes());
			getDefaultAttributes().add("MOMOP_OUTPU_FLAG", false);	
			getDefaultAttributes().add("CORNER_POINT", 1);
			getDefaultAttributes().add("CORNER_POINT_SINGLE", 1);
		}
		if (loadedVersionNum < 139) 
		{			
			getDefaultAttributes().add("INPUT_SEPARATE", false);	
		}
	}

	/**
	 * Adds the voc data to the library and assigns the global voc to it.
	 */
	private void assimilateVocData(T2VOC t2voc, Attributes attr)
	{
		// Adds the global VOC to the library and stores the name it ends up under; the library
		// file is written only when an entry was added or renamed.
		boolean vocFileCreated = false;
		boolean vocFileUpdated = false;

		VOCFileManager vocMgr = new VOCFileManager();
		VOCFileEntry addedEntry;
		
		addedEntry = addVocToLibrary(vocMgr, t2voc.getVocFileEntry(attr));		
		if (addedEntry != null)
		{
			t2voc.setVOCName(attr, addedEntry.getName());
			vocFileUpdated = true;
		}
		
		if (vocFileCreated || vocFileUpdated)
			vocMgr.writeFile();
	}
	
	/**
	 * Adds the voc data to the library and assigns the global voc to it.
	 */
	private void assimilateVocData(TMVOC tmvoc, Attributes attr)
	{
		// Does the same for each active TMVOC VOC, writing the library once at the end if any
		// entry changed.
		boolean vocFileUpdated = false;

		VOCFileManager vocMgr = new VOCFileManager();
		VOCFileEntry addedEntry;
		
		for (int idNum = 0; idNum < tmvoc.getNumVOCs(); idNum ++)
		{
			// save each voc component to the library and to the global component.
			addedEntry = addVocToLibrary(vocMgr, tmvoc.getVocFileEntry(attr, 
					tmvoc.getActiveID(idNum)));		
			if (addedEntry != null)
			{
				tmvoc.setVOCName(attr, tmvoc.getActiveID(idNum), 
						addedEntry.getName());
				vocFileUpdated = true;
			}
		}

		if (vocFileUpdated)
			vocMgr.writeFile();
	}

	/**
	 * Add the entry to the manager if it is not already added.
	 * 
	 * @return The vocFileEntry that gets added. A non-null return value 
	 * signifies that the vocMgr file should be written.
	 */
	private VOCFileEntry addVocToLibrary(VOCFileManager vocMgr, VOCFileEntry entry)
	{
		// Returns the entry when it was added, under its own name or a new one, and null when an
		// identical entry already exists. On a name clash with different data the entry itself is
		// renamed with a numeric suffix, so the caller reads the new name from it: with A and A-1
		// taken it becomes A-2.
		if (entry == null)
			throw new IllegalArgumentException("VOC cannot be null.");
		
		VOCFileEntry currEntry = vocMgr.getVOCEntry(entry.getName());
		
		// if the name is not found.
		if (currEntry == null)
		{
			vocMgr.addEntry(entry);
			return entry;
		}
			
		// if the names match but the data doesn't, rename the data.
		if (!entry.sameData(currEntry))
		{
			// calculate a unique name for the entry 
			int count = 1;
			// The suffix is built on currEntry's name, which equals the name being added.
			do
			{
				entry.setName(currEntry.getName() + "-" + count);
				count ++;
			}
			while (vocMgr.getVOCEntry(entry.getName()) != null);

			// We already have an entry by this name. Warn the user and rename the entry.
			JFrame parent = null;
			
			if (ObvaLio.getApp() != null)
				parent = ObvaLio.getApp().getMainFrame();
			
			// A message dialog tells the user about the rename, parented to the main frame when
			// the application exists.
			JOptionPane.showMessageDialog(parent, 
					"This model contains a VOC that has the same name but different\n"
					+ "data than a library VOC. The VOC from this model will be renamed\n"
					+ "and added to the VOC library.\n\n\"" 
					+ currEntry.getName() + "\" will become \"" + entry.getName() + "\"\n");
			
			vocMgr.addEntry(entry);
			return entry;
		}
		
		// the same entry is already in the library, no need to write the file.
		return null;
	}

	/**
	 * Each eos has diff types of boundary conditions. Use this method to 
	 * get the numbers of the conditions and where to save the user given
	 * boundary condition in the cell attributes.
	 */
	public Pair<int[], int[]> getAvailableComps()
	{
		// Returns component numbers (v1) and bc array positions (v2). For a non-TMVOC EOS: numbers
		// 0 to getNumBCTypes() - 1 with every position -1. For TMVOC: components 0 to 3, only 3 at
		// position 1, then active NCGs among 4 to 11, then active VOCs, each at the next position;
		// NCGs 4 and 6 with two VOCs give -1, -1, -1, 1, 2, 3, 4, 5.
		ToughDoc doc = this; 
		
		int maxLength = doc.getEOS().getNumBCTypes();
			
		if (! TMVOC.class.isInstance(doc.getEOS()))
		{
			int[] defaultCompNums = new int[maxLength];
			int[] defaultArrLocs = new int[maxLength];

			// use a nonsensical location.
			Arrays.fill(defaultArrLocs, -1);
			
			for (int i = 0; i < maxLength; i ++)
				defaultCompNums[i] = i;
			
			return new Pair<int[], int[]>(defaultCompNums, defaultArrLocs);			
		}

		// This local d_eos hides the field within the method.
		TMVOC d_eos = (TMVOC)doc.getEOS();
		
		List<Integer> compNums = new ArrayList<Integer>(maxLength);
		List<Integer> posInBCArr = new ArrayList<Integer>(maxLength);		
		int location = 1;
		
		// Only the last of the first four components has a location in the bc array.
		for (int i = 0; i < 4; i ++)
		{
			int currLoc = -1;
			
			if (i == 3)
				currLoc = location ++;

			posInBCArr.add(currLoc);
			compNums.add(i);
		}
		
		// the rest of the ncg's start at index 4.
		for (int i = 4; i <= 11; i ++)
		{
			if (d_eos.getNCGActive(doc.getDefaultAttributes(), i))
			{
				posInBCArr.add(location ++);
				compNums.add(i);
			}
		}
		
		// add the active voc components
		for (int i = 0; i < d_eos.getNumVOCs(); i ++)
		{
			posInBCArr.add(location ++);
			compNums.add(d_eos.getVOCCompNum(d_eos.getActiveID(i)));
		}
		
		int[] retArr = new int[compNums.size()];
		int[] retLocs = new int[compNums.size()];
		for (int i = 0; i < compNums.size(); i ++)
		{
			retArr[i] = compNums.get(i);
			retLocs[i] = posInBCArr.get(i);
		}
		
		return new Pair<int[], int[]>(retArr, retLocs);
	}

	/**
	 * Sets the equation of state. Does not perform any initialization of cell
	 * or global variables.
	 * 
	 * @param eos
	 *            the equation of state
	 */
	public void setEOS(IEOS eos)
	{
		// Only swaps the field; unlike switchEOS it moves no conditions and resets no formats.
		d_eos = eos;
	}
	
	/**
	 * @return IEOS the equation of state for this model.
	 */
	public IEOS getEOS() 
	{		
		return d_eos;
	}
	
	public List<ExtraCell> getExtraCells()
	{
		// Returns the live list, so callers that change it change the document.
		return d_extraCells;
	}

	public int getECCount()
	{
		return d_extraCells.size();
	}
	/**
	 * Add the ExtraCell.
	 */
	public int addEC(ExtraCell ec, Attributes attr)
	{
		// Cell and attributes are added together; the returned id is mesh cell count + new index,
		// e.g. 105 with 100 mesh cells and 5 earlier extra cells.
		d_extraCells.add(ec);
		addAttributes(ec, attr);
		return extraCellIndexToId(d_extraCells.size() - 1);
	}
	
	public ExtraCell getEC(int id)
	{
		// Ids below the mesh count or past the last extra cell give null.
		int idx = extraCellIdToIndex(id);
		if (idx < 0 || idx >= d_extraCells.size())
			return null;
		
		return d_extraCells.get(idx);
	}

	public void removeExtraCell(ExtraCell cell)
	{
		// Removal shifts the ids of later extra cells down by one. Other extra cells drop
		// connections whose cellB is the removed cell, walking backward so indexes stay valid.
		d_extraCells.remove(cell);	
		removeAttributes(cell);

		// Remove the connections of the other extra cells to the removed cell.
		for (ExtraCell otherCell : d_extraCells)
		{
			List<IConnection> cxns = otherCell.getConnections();

			for (int i = cxns.size() - 1; i >= 0; i--)
			{
				IConnection cxn = (IConnection)cxns.get(i);
				if (cxn.getCellB().equals(cell))
					cxns.remove(i);
			}
		}
	}
	
	private int extraCellIdToIndex(int id)
	{
		// The mesh cell count is read on every call, so extra cell ids follow any change in mesh
		// size.
		return id - getMesh().getCellCount();
	}
	
	private int extraCellIndexToId(int idx)
	{
		return idx + getMesh().getCellCount();
	}
	
	public List<Attributes> getAllCellAttributes()
	{
		// Active mesh cells in id order, then active extra cells; a mesh must exist.
		IMesh mesh = getMesh();
		int beg = 0;
		int end = mesh.getCellCount();
		int beg2 = end;
		int end2 = end + getECCount();
		
		List<Attributes> attrs = new ArrayList<Attributes>();
		
		for (int i = beg; i < end; i ++)
		{
			Attributes cellAttr = getAttributes(mesh.getCell(i));
			
			if (cellAttr.getBool("Active"))
				attrs.add(cellAttr);
		}
		
		for (int i = beg2; i < end2; i ++)
		{
			Attributes ecAttr = getAttributes(getEC(i));	
			
			if (ecAttr.getBool("Active"))
				attrs.add(ecAttr);
		}
			
		return attrs;
	}
	
	public Attributes getCellAttr(int id)
	{
		// Ids inside the mesh go to the mesh; every other id goes through getEC.
		IMesh mesh = getMesh();
		if (id >= 0 && id < mesh.getCellCount())
			return getAttributes(mesh.getCell(id));
		
		return getAttributes(getEC(id));
	}

	protected void finalize() throws Throwable
	{				
		// Releases the native side reached through the JNI methods below.
		super.finalize();
		jniDelete();
	}
	
	public String makeCellLabel(int id)
	{
		return makeCellLabel(getCell(id), id);
	}
	
	public String makeCellLabel(ICell cell)
	{
		return makeCellLabel(cell, getId(cell));
	}

	public String makeCellLabel(ICell cell, int id)
	{		
		// A null cell is labeled Invalid ID.
		String cellName = cell == null ? "Invalid ID" : getAttributes(cell).getString("TOUGH_CellName");
		
		// Unnamed cells give #code, named cells give name (#code), with the code from
		// encodeWithZeros.
		ElemEncoder encoder = getMesh().getEncoder();
		
		String label = "";
		
		if ("".equals(cellName))
			label = "#" + encoder.encodeWithZeros(id);
		else
			label = String.format("%s (#%s)", cellName, encoder.encodeWithZeros(id));
		
		return label;
	}
	
	public boolean isMincEnabled()
	{
		// True only when TOUGH_MINC is positive.
		return getDefaultAttributes().getInt("TOUGH_MINC") > 0;
	}
	
	public int getKDATA()
	{
		return getDefaultAttributes().getInt("TOUGH_KDATA");
	}
	
	public static void writeCellId5(PrintWriter pw, int id, ElemEncoder encoder)
	{
		// Writes the encodeTOUGH text through IOUtil.writeString5.
		String formatedId = encoder.encodeTOUGH(id);	
		IOUtil.writeString5(pw, formatedId);
	}
	
	public static void writeCellId8(PrintWriter pw, int id, ElemEncoder encoder)
	{
		String formatedId = encoder.encodeWithZeros(id);	
		
		// Pads to eight characters: a five-character code gets three zeros in front. Codes of
		// eight characters or more print as they are.
		int numZeros = 8 - formatedId.length();
		
		if (numZeros > 0)		
			pw.print(PADDING_TBL[numZeros]);
		
		pw.print(formatedId);
	}

	public int getId(ICell cell)
	{
		// Mesh cells ask the mesh; extra cells use their list index offset by the mesh count. A
		// cell in neither gets the id one past the last extra cell, the id addEC would give it
		// next.
		if (cell.isMeshCell())
			return getMesh().getId(cell);
		
		if (d_extraCells.contains(cell))
			return extraCellIndexToId(d_extraCells.indexOf(cell));
		
		return extraCellIndexToId(d_extraCells.size());
	}
	
	public ICell getCell(int id)
	{
		// Negative ids and ids at or past the total give null.
		if (id < 0)
			return null;
		
		int numMeshCells = getMesh().getCellCount();
		if (id < numMeshCells)
			return getMesh().getCell(id);
		
		if (id < numMeshCells + d_extraCells.size())			
			return d_extraCells.get(id - numMeshCells);
		
		return null;
	}
	
	public boolean writeToughFile(String filename, boolean input) 
	{	
		// Writes the model through ToughWriter, passing input on to it. An IOException is shown
		// through the application's error method and gives false; errors while closing are
		// ignored.
		BufferedWriter bw = null;
		
		try 
		{	
			bw = new BufferedWriter(new FileWriter(filename));
			
			new ToughWriter(this, input).writeToughFile(bw, filename);

			return true;
		}
		catch (IOException e)
		{
			String errorMessage = String.format("Error writing to file, %1$s:%n%2$s", 
				new File(filename).getName(),
				e.getLocalizedMessage());
			((ObvaLio)Application.getApp()).error(errorMessage);
			return false;
		}
		finally
		{
			if (bw != null)
				try
				{
					bw.close();
				}
				catch (Exception e) {}
		}
	}

		/**
		 * Implemented in native code through JNI; jniDelete is called from finalize, and the
		 * remaining methods expose a model read on the native side.
		 */
		protected native void jniInit();
		protected native void jniDelete();
		protected native int readLegacyModel(String filename);
		public native obvalio.legacy.eos.IEOS getLegacyEOS();
		public native int getLegacyExtraCellCount();
		public native obvalio.legacy.grid.ExtraCell getLegacyExtraCell(int idx);
	
	public static ToughDoc getToughDoc()
	{
		// Casts the application's current document, which must be a ToughDoc.
		return (ToughDoc)ObvaLio.getApp().getDocument();
	}
	
	/**
	 * Returns mapping of cell indices to cell names.
	 * Note: Extra cells are indexed as well
	 */
	public Map<Integer, String> getNameMap()
	{			
		// Keys run 0 to getTotalNumCells() - 1, so extra cells follow mesh cells; unnamed cells
		// map to an empty string.
		Map<Integer, String> nameMap = new HashMap<Integer, String>();
		
		int total = getTotalNumCells();
		
		for (int i = 0; i < total; i ++)
		{
			Attributes attr = getAttributes(getCell(i));
			String name = attr.getString("TOUGH_CellName");
			
			nameMap.put(i, name);
		}		
			 		
		return nameMap;
	}
	
	/**
	 * Returns a mapping of the mesh cell attributes to the cell indices.
	 */	
	public Map<Attributes, Integer> getIdMap()
	{			
		IMesh mesh = getMesh();
		
		if (mesh == null)
			return Collections.emptyMap();
		
		// IdentityHashMap keys by object identity, so a lookup needs the exact attribute object of
		// a cell, not an equal one. Only mesh cells are included, and no mesh gives an empty map.
		Map<Attributes, Integer> idMap = new IdentityHashMap<Attributes, Integer>();
		
		for (int i = 0; i < mesh.getCellCount(); i ++)
			idMap.put(getAttributes(mesh.getCell(i)), i);		
			 		
		return idMap;
	}
	
	/**
	 * Gets whether we've written out results data.
	 */
	public boolean getCSVResultsPresent()
	{
		// Any Throwable, including the IOException for a missing results name, gives false after
		// printing a line starting 1011 to standard error.
		try
		{	
			String filename = getResultsFilename(DATA_CSV_MESH_FLOW, DATA_CSV_MESH_FLOW_ALIAS);
			
			return new File(filename).canRead();
		}
		catch (Throwable ex)
		{
			System.err.println("1011: "+ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Returns the results filename.
	 */
	public String getResultsFilename(String...test) throws IOException
	{
		// Returns the first name the filename manager has for the given types, tried in order. If
		// none has one, the connection pair gives an empty string and any other request throws
		// IOException.
		for (String ext : test)
		{
			String filename = ObvaLio.instance().getFilenameManager().getFilename(ext, 2, 0);
			
			if (filename != null)
				return filename;
		}
		
		// Support a no file found if we aren't looking for the connection file
		if (test.length == 2 && test[0] == DATA_CSV_MESH_CONN && test[1] == DATA_CSV_MESH_CONN_ALIAS)
			return "";
		
		throw new IOException("Results file not found.");
	}
	
	public void updateFilenames(FilenameManager fileMgr, String filename)
	{
		// Stores every file type and name pair from getOutputFilenames into the given manager.
		for (Map.Entry<String, String> entry : getOutputFilenames(filename).entrySet())
			fileMgr.setFilename(entry.getKey(), entry.getValue());
	}
	
	/**
	 * Returns the output filenames of the model by file type.
	 */
	public Map<String, String> getOutputFilenames(String filename)
	{
		// Names every output file in the model directory, in insertion order. Without a reaction
		// part: input with a dat extension, output with out, and fixed names for MP, history and
		// Fx files. With one: flow.inp, flow.out, FOFT, the tec files and time.out. The CSV names
		// are the same for both.
		Map<String, String> filenames = new LinkedHashMap<String, String>();
		String dir = new File(filename).getParent();
		
		if (d_eos.getT2React() == null)
		{
			filenames.put(TOUGH_INPUT, FilenameManager.changeExtension(filename, "dat"));
			filenames.put(TOUGHMP_INPUT, dir + File.separator + "INFILE");
			filenames.put(TOUGH_OUTPUT, FilenameManager.changeExtension(filename, "out"));
			filenames.put(TOUGHMP_OUTPUT, dir + File.separator + "OUTPUT");
			filenames.put("DataCell", dir + File.separator + "FOFT");
			filenames.put(DATA_SOURCE_SINK, dir + File.separator + "GOFT");
			filenames.put(DATA_CONNECTION, dir + File.separator + "COFT");
			filenames.put(FX_PLOT_DATA, dir + File.separator + "Plot_Data1");
			filenames.put(FX_PLOT_COORDS_EC, dir + File.separator + "Plot_coord");
			filenames.put(FX_ELEM_TIME_SERIES, dir + File.separator + "Elem_Time_Series");
		}
		else
		{
			filenames.put(TOUGH_INPUT, dir + File.separator + "flow.inp");
			filenames.put(TOUGH_OUTPUT, dir + File.separator + "flow.out");
			filenames.put("DataCell", dir + File.separator + "FOFT");
			filenames.put(REACT_3D_AQ, dir + File.separator + "plot.tec");
			filenames.put(REACT_3D_MIN, dir + File.separator + "solid.tec");
			filenames.put(REACT_3D_GAS, dir + File.separator + "gas.tec");
			filenames.put(REACT_2D, dir + File.separator + "time.out");
		}
		
		filenames.put(DATA_CSV_MESH_FLOW, dir + File.separator + "mesh.csv");
		filenames.put(DATA_CSV_MESH_FLOW_ALIAS, dir + File.separator + "OUTPUT_ELEME.csv");
		filenames.put(DATA_CSV_MESH_REACT, dir + File.separator + "react.csv");
		filenames.put(DATA_CSV_MESH_CONN, dir + File.separator + "conn.csv");
		filenames.put(DATA_CSV_MESH_CONN_ALIAS, dir + File.separator + "OUTPUT_CONNE.csv");
		filenames.put(DATA_CSV_EX_FLOW, dir + File.separator + "foft.csv");
		filenames.put(DATA_CSV_EX_CONN, dir + File.separator + "coft.csv");
		filenames.put(DATA_CSV_SOURCESINK, dir + File.separator + "goft.csv");
		
		return filenames;
	}
	
	public ResultsFileLoaderToughFx get3DResultsLoaderTOUGHFX() throws IOException
	{			
		// No plot data name for the Fx results gives an IOException.
		String filename = ObvaLio.getApp().getFilenameManager().getFilename(FX_PLOT_DATA, 1, 0);
	
		if (filename == null)			
			throw new IOException("Output does not exist.");
		
		return new ResultsFileLoaderToughFx(this, filename);
	}
	
	public Data3D get3DResultsData() throws CanceledException, IOException
	{
		IEOS eos = getEOS();
		
		// HYDRATE results come from the Fx plot data, reaction models from the CSV files with
		// optional reaction data, every other model from the flow CSV.
		if (eos instanceof HYDRATE)			
			return get3DResultsLoaderTOUGHFX().loadData();
		else if (eos.getT2React() != null)
			return get3DResultsDataTOUGHREACT();
		else
			return get3DResultsDataTOUGH2();
	}
	
	private Data3D get3DResultsDataTOUGH2() throws CanceledException, IOException
	{	
		String resultsFile = getResultsFilename(DATA_CSV_MESH_FLOW, DATA_CSV_MESH_FLOW_ALIAS);
		// Reads the flow CSV for the current mesh.
		return new CSV3DResultsReader(this, resultsFile, getMesh()).readData();
	}
	
	/*
	 * Returns a reader for the attribute set results.
	 */
	public TrackableResultsReader getAttributeSetData3DReader()
	{
		// Reports progress as 1 of 1 and holds nothing to release; readData builds the data from
		// this document's attribute sets on each call.
		return new TrackableResultsReader()
		{
			public Data3D readData() throws IOException 
			{
				return new AttributeSetData3DTough(ToughDoc.this);
			}
	
			public void releaseData() 
			{
			}
	
			public int getTotal() 
			{
				return 1;
			}
			
			public int getCurrent()
			{
				return 1;
			}			
		};
	}
	
	private Data3D get3DResultsDataTOUGHREACT() throws CanceledException, IOException
	{		
		String resultsFile = getResultsFilename(DATA_CSV_MESH_FLOW, DATA_CSV_MESH_FLOW_ALIAS);

		CSV3DResultsReader resultsLoader = null;
		try
		{
			// If react.csv has no name or this constructor throws IOException, the flow-only
			// reader is used instead.
			resultsLoader = new CSV3DResultsReader(this, resultsFile, getMesh(), 
					getResultsFilename(DATA_CSV_MESH_REACT));
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			resultsLoader = new CSV3DResultsReader(this, resultsFile, getMesh());
		}
		
		return resultsLoader.readData();
	}
	
	/**
	 * Ties a plot data filename to this document so each results reader it constructs gets both.
	 */
	public static class ResultsFileLoaderToughFx extends ResultsFileLoader
	{
		private ToughDoc d_doc;
		
		public ResultsFileLoaderToughFx(ToughDoc doc, String filename) 
		{
			super(filename);
			
			d_doc = doc;
		}

		public ToughFxResultsReader constructResultsReader() throws IOException
		{
			return new ToughFxResultsReader(getFilename(), d_doc);
		}
	}
	
	/**
	 * Colors by one EOS logical variable; an object whose format and the EOS mode do not enable
	 * the variable gives NaN.
	 */
	private static class LogicalVarProp implements IScalarProp
	{
		private final int d_logicalVar;
		
		public LogicalVarProp(int logicalVar)
		{
			d_logicalVar = logicalVar;
		}
		
		/**
		 * Two instances are equal when they name the same variable number.
		 */
		public boolean equals(Object obj)
		{
			return obj instanceof LogicalVarProp 
				&& ((LogicalVarProp)obj).d_logicalVar == d_logicalVar;
		}

		public boolean isDiscrete(ObvaLioDoc doc)
		{
			return false;
		}

		public UnitInfo getUnitInfo(ObvaLioDoc doc)
		{
			return ((ToughDoc)doc).getEOS().getLogicalVarUnit(d_logicalVar);
		}

		public String describe(ObvaLioDoc doc, Value val)
		{
			return "";
		}

		public Value getValue(ObvaLioDoc doc, Object obj)
		{
			Attributes attr = doc.getAttributes(obj);
			if (attr == null)
				return s_nullVal;
			
			IEOS eos = ((ToughDoc)doc).getEOS();
			
			int varFormat = eos.getVarFormat(attr);
			int mode = eos.getMode();
			if (!eos.isVarEnabled(varFormat, mode, d_logicalVar))
				return s_nullVal;
			return eos.getLogicalVar(attr, d_logicalVar);
		}		
	}
	
	/**
	 * Reads a plain double attribute such as TOUGH_VolFactor and wraps it, reusing ValueProp's
	 * key, units and equality.
	 */
	private static class DoubleProp extends ValueProp
	{
		public DoubleProp(String attrKey, UnitInfo unitInfo)
		{
			super(attrKey, unitInfo);
		}
		
		@Override
		public Value getValue(ObvaLioDoc doc, Object obj )
		{
			Attributes attr = doc.getAttributes(obj);
			if (attr == null)
				return s_nullVal;
			
			return new ValueConst(attr.getDouble(getAttributeKey()));
		}
	}
	
	/**
	 * Reads a Value attribute such as TOUGH_PMX; when isDefinedHierarchy reports the key absent,
	 * the NaN constant is returned.
	 */
	private static class ValueProp implements IScalarProp
	{
		private final String d_attrKey;
		
		private final UnitInfo d_unitInfo;
		
		public ValueProp(String attrKey, UnitInfo unitInfo)
		{
			d_attrKey = attrKey;
			d_unitInfo = unitInfo;
		}
		
		public boolean equals(Object obj)
		{
			return obj instanceof ValueProp 
				&& ((ValueProp)obj).d_attrKey.equals(d_attrKey);
		}

		public boolean isDiscrete(ObvaLioDoc doc)
		{
			return false;
		}

		public UnitInfo getUnitInfo(ObvaLioDoc doc)
		{
			return d_unitInfo;
		}

		public String describe(ObvaLioDoc doc, Value val)
		{
			return "";
		}

		@Override
		public Value getValue(ObvaLioDoc doc, Object obj)
		{
			Attributes attr = doc.getAttributes(obj);
			if (attr == null || !attr.isDefinedHierarchy(d_attrKey))	
				return s_nullVal;
			
			return attr.getValue(d_attrKey);
		}
		
		public String getAttributeKey()
		{
			return d_attrKey;
		}
	}
	
	/**
	 * Reads a double from the object's Material attribute set, so the object must carry a Material
	 * entry.
	 */
	private static class MatVarProp implements IScalarProp
	{
		private final String d_attrKey;
		
		private final UnitInfo d_unitInfo;
		
		public MatVarProp(String attrKey, UnitInfo unitInfo)
		{
			d_attrKey = attrKey;
			d_unitInfo = unitInfo;
		}
		
		public boolean equals(Object obj)
		{
			return obj instanceof MatVarProp 
				&& ((MatVarProp)obj).d_attrKey.equals(d_attrKey);
		}

		public boolean isDiscrete(ObvaLioDoc doc)
		{
			return false;
		}

		public UnitInfo getUnitInfo(ObvaLioDoc doc)
		{
			return d_unitInfo;
		}

		public String describe(ObvaLioDoc doc, Value val)
		{
			return "";
		}

		@Override
		public Value getValue(ObvaLioDoc doc, Object obj)
		{
			Attributes attr = doc.getAttributes(obj);
			if (attr == null)
				return s_nullVal;
			
			Attributes matAttr = (Attributes)attr.get("Material");
			
			return new ValueConst(matAttr.getDouble(d_attrKey));
		}
	}

	/**
	 * Colors by variable format: the value is format + 1, and describe subtracts 1 before asking
	 * the EOS for the name, so value 3 names format 2. Values are discrete, and one shared
	 * INSTANCE serves every list.
	 */
	private static class PhaseProp implements IScalarProp
	{
		public static final PhaseProp INSTANCE = new PhaseProp();
		
		public UnitInfo getUnitInfo(ObvaLioDoc doc)
		{
			return UnitInfo.NO_UNIT;
		}

		@Override
		public Value getValue(ObvaLioDoc doc, Object obj)
		{
			assert(doc instanceof ToughDoc);
			ToughDoc tough = (ToughDoc)doc;
			
			Attributes attr = doc.getAttributes(obj);
			if (attr == null)
				return s_nullVal;
			
			int varFormat = tough.getEOS().getVarFormat(attr);
			return new ValueConst(varFormat + 1);
		}
		
		public boolean isDiscrete(ObvaLioDoc doc)
		{
			return true;
		}

		public String describe(ObvaLioDoc doc, Value val)
		{
			assert(val instanceof ValueConst);
			assert(doc instanceof ToughDoc);
			ToughDoc tough = (ToughDoc)doc;
			
			int varFormat = (int)((ValueConst)val).getValue() - 1;
			return tough.getEOS().getVarFormatName(varFormat);
		}
	}

	/**
	 * Shows the cell's own value when the flag key is given and true, otherwise the material
	 * value. For porosity, TOUGH_PORX_FLAG true gives the cell's TOUGH_PORX, otherwise the
	 * material's TOUGH_POR. The three-argument constructor passes no flag key, so only the
	 * material is read.
	 */
	private static class CondVarProp implements IScalarProp
	{
		private final String d_matAttrKey;
		
		private final String d_cellAttrKey;
		
		private final String d_cellAttrSetKey;
		
		private final UnitInfo d_unitInfo;
		
		public CondVarProp(String matAttrKey, String cellAttrKey, 
				UnitInfo unitInfo)
		{
			this(matAttrKey, cellAttrKey, null, unitInfo);
		}
		
		public CondVarProp(String matAttrKey, String cellAttrKey, 
				String cellAttrSetKey, UnitInfo unitInfo)
		{
			d_matAttrKey = matAttrKey;
			d_cellAttrKey = cellAttrKey;
			d_cellAttrSetKey = cellAttrSetKey;
			d_unitInfo = unitInfo;
		}
		
		public UnitInfo getUnitInfo(ObvaLioDoc doc)
		{
			return d_unitInfo;
		}

		@Override
		public Value getValue(ObvaLioDoc doc, Object obj)
		{
			Attributes attr = doc.getAttributes(obj);
			if (attr == null)
				return s_nullVal;
			
			if (d_cellAttrSetKey != null && attr.getBool(d_cellAttrSetKey))
				return attr.getValue(d_cellAttrKey);
			
			Attributes matAttr = (Attributes)attr.get("Material");
			
			return new ValueConst(matAttr.getDouble(d_matAttrKey));
		}
		
		/**
		 * Equality compares the two attribute keys only, ignoring the flag key and units.
		 */
		public boolean equals(Object obj)
		{
			return obj instanceof CondVarProp 
				&& ((CondVarProp)obj).d_cellAttrKey.equals(d_cellAttrKey)
				&& ((CondVarProp)obj).d_matAttrKey.equals(d_matAttrKey);
		}

		public String describe(ObvaLioDoc doc, Value val)
		{
			return "";
		}

		public boolean isDiscrete(ObvaLioDoc doc)
		{
			return false;
		}
	}
}
