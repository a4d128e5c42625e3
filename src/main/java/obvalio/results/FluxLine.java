package obvalio.results;

public class FluxLine extends DataLine {
	
	protected String d_name2;

	public String getName2() {
		return d_name2;
	}
	
	/**
	 * Indicates if the parse is successful.
	 * @param container the tokens.
	 * @param len the desired number of values.
	 * @return if the parse is successful.
	 */
	public boolean parse(String[] container, int len) {
		
		// The +3 covers the two names and the index, so len 2 requires 5 tokens.
		if (container.length != len + 3) return false;
		return parse(container);
	}
	
	/**
	 * Parses the header of the container. Sets the names and index.
	 * @param container the container with results.
	 * @return the index into the container where values start, or -1 on failure.
	 */
	protected int parseHeader(String[] container) {
		
		// Fewer than 4 tokens fails: two names, an index and at least one value are required.
		if (container == null || container.length < 4) return -1;
		d_name = container[0];
		d_name2 = container[1];
		if (!parseIndex(container[2])) return -1;
		return 3;
	}
}
