package obvalio.results.bindata3d;

/**
 * Class store constants information to be used by both the
 * BinData3D family and {@link BD3DWriter} to ensure
 * that things stay in sync.
 *
 */
public class BD3DContants {
	public static final int VERSION_0 = 0;
	public static final int VERSION_1 = 1;
	public static final int VERSION_2 = 2;
	/**
	 * The version number that BD3DWriter writes at the head of every file. The reader treats a bin
	 * file below VERSION_2 as out of date and rebuilds it.
	 */
	public static final int CURR_VERSION = VERSION_2;
	
    // meta data
    public static final short METAKEY_END = 0;
    /**
     * Keys are written as shorts. Key 0 (METAKEY_END) ends the metadata chunk, so real keys start
     * at 1.
     */
    public static final short METAKEY_DATA_TYPE = 1; //byte (0 = float, 1 = double)
    public static final short METAKEY_TIMESTEP_TYPE = 2; //byte (0 = float, 1 = double)

    // meta types
    public static final byte METATYPE_STRING = 0;
    /**
     * A type tag written before each metadata value. These numbers are part of the file format.
     */
    public static final byte METATYPE_BYTE = 1;
    public static final byte METATYPE_BYTE_ARRAY = 2;
    public static final byte METATYPE_SHORT = 3;
    public static final byte METATYPE_SHORT_ARRAY = 4;
    public static final byte METATYPE_INT = 5;
    public static final byte METATYPE_INT_ARRAY = 6;
    public static final byte METATYPE_FLOAT = 7;
    public static final byte METATYPE_FLOAT_ARRAY = 8;
    public static final byte METATYPE_DOUBLE = 9;
    public static final byte METATYPE_DOUBLE_ARRAY = 10;

    // meta enum values
    public static final byte METAVAL_FLOAT = 0;
    public static final byte METAVAL_DOUBLE = 1;
	
	//chunk IDs
	public static final int CHUNKID_METADATA = 0;
	/**
	 * Each ID is written as an int. The data chunk always comes last.
	 */
	public static final int CHUNKID_VARIABLENAMES = 1;
	public static final int CHUNKID_CELLIDS = 2;
	public static final int CHUNKID_DATA = 3;
}
