package obvalio.results;

/**
 * DataLine provides a representation for a single line of raw TOUGH-based
 * results data.
 */
public class DataLine {

	protected String d_name;
	protected int d_index;
	protected double[] d_values;

	/**
	 * Calls <code>parseHeader</code> and then <code>parseValues</code> from
	 * the value start it returns, passing the given <code>container</code>.
	 * @param container the container with results.
	 * @return if the parse is successful.
	 */
	public boolean parse(String[] container) {
		
		// A negative start means the header failed, and values are then not parsed.
		int valStart = parseHeader(container);
		if (valStart < 0) return false;
		return parseValues(container, valStart);
	}	
	
	/**
	 * Indicates if the parse is successful. Subclasses may check the length 
	 * or other container properties, as with <code>FluxLine</code>.
	 * @param container the container with results.
	 * @param len the desired length of the container.
	 * @return if the parse is successful.
	 */
	public boolean parse(String[] container, int len) {
		
		// len counts values only. The +2 covers the name and index tokens, so len 4 requires 6
		// tokens.
		if (container.length != len + 2) return false;
		return parse(container);
	}
	
	/**
	 * Parses the header of the container. Sets the name and index.
	 * @param container the container with results.
	 * @return the index into the container where values start, or -1 on failure.
	 */
	protected int parseHeader(String[] container) {
		
		// Fewer than 3 tokens fails: a name, an index and at least one value are required.
		if (container == null || container.length < 3) return -1;
		d_name = container[0];
		if (!parseIndex(container[1])) return -1;
		return 2;
	}

	/**
	 * Parses the index from a string and stores it in <code>d_index</code>.
	 * @param idxStr the string with the index value to parse.
	 * @return if the parse is successful.
	 */
	protected boolean parseIndex(String idxStr) {
		
		try {
			d_index = Integer.parseInt(idxStr);
			
		} catch (NumberFormatException e) {
			
			// source and sink MINC nodes are increasingly named, eg 1**2, 1**3, etc,
			// as it were. info is lost by replacing with -1
			idxStr = idxStr.trim();
			// A token made only of '*' is accepted as index -1, and so is a blank token, since the
			// loop never runs. Any other non-numeric token fails the header.
			for (int i = 0; i < idxStr.length(); ++i) {
				if (idxStr.charAt(i) != '*') return false;
			}
			d_index = -1;
		}
		
		return true;
	}
	
	/**
	 * Parses the values from the container, starting at the given index. 
	 * Stores the values in<code>d_values</code>. The array will be of length
	 * <code>container.length - startIdx</code>.
	 * @param container the container with results.
	 * @param startIdx the index to start reading values.
	 * @return if the parse is successful.
	 */
	protected boolean parseValues(String[] container, int startIdx) {

		d_values = new double[container.length - startIdx];
		for (int i = startIdx; i < container.length; ++i) {
			try {
				d_values[i - startIdx] = Double.parseDouble(container[i]);
				
			// unparsable values are left at 0
			} catch (NumberFormatException e) {
			}
		}	
			
		// This always succeeds once called.
		return true;	
	}
	
	/**
	 * Gets the block/element name.
	 * @return the name.
	 */
	public String getName() {
		return d_name;
	}
	
	/**
	 * Gets the numeric element index as found in the tokens (1-based). For
	 * source/sink nodes, this is -1.
	 * @return the index value as read from the tokens.
	 */
	public int getIndex() {
		return d_index;
	}
	
	public void setValue(int valueIndex, double value) {
		// Before a successful parse, d_values is null and the call is ignored.
		if (d_values != null)
			d_values[valueIndex] = value;
	}
	
	/**
	 * Gets the numeric values as found in the tokens.
	 * @return the values array.
	 */
	public double[] getValues() {
		return d_values;
	}
}
