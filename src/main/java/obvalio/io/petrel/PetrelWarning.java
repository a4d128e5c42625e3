/*
 * Keeps the file name, message and dataset of one Petrel import warning in a three-slot array,
 * read back by index through getWarningInfo.
 */
package obvalio.io.petrel;

import thunderheadeng.util.IWarning;

/**
 * Holds warning information for an import
 * from Petrel.
 */
public class PetrelWarning implements IWarning {


	// Constants //
	//-----------//
	public static final int INFO_FILENAME = 0;
	public static final int INFO_MESSAGE  = 1;
	public static final int INFO_DATASET  = 2;


	// Static Variables //
	//------------------//
	private static final int[]    INFO_TYPES = {INFO_FILENAME,INFO_MESSAGE,INFO_DATASET};
	/**
	 * Labels pair by position with INFO_TYPES, so both arrays must keep the same order.
	 */
	private static final String[] INFO_DESC  = {"File Name" , "Message"  , "Value Type"};


	// Local Variables //
	//-----------------//
	private Comparable[] d_data = new Comparable[3];


	// Methods //
	//---------//
	public PetrelWarning(String fileName, String message, String dataset) {
		d_data[INFO_FILENAME]    = fileName;
		d_data[INFO_MESSAGE]     = message;
		d_data[INFO_DATASET]     = dataset;
	}
	
	@Override
	public Comparable getWarningInfo(int type) {
		// The type should be one of the INFO constants; any value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		return d_data[type];
	}


	// Static Methods //
	//----------------//
	public static int[] getWarningInfoTypes() {
		return INFO_TYPES;
	}

	public static String[] getWarningInfoDescriptions() {
		return INFO_DESC;
	}
}
