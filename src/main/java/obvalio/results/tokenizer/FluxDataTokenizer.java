package obvalio.results.tokenizer;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A tokenizer which splits up flux lines properly, with flux object names containing 
 * spaces
 */
public class FluxDataTokenizer implements Tokenizer {
	
	/** Widths of flux line leading data **/
	private int[] d_leadingWidths = {7,7};
	
	/**
	 * Shares d_leadingWidths, so width changes made in place also reach this tokenizer.
	 */
	private FixedWidthTokenizer d_fwt = new FixedWidthTokenizer( d_leadingWidths );
	
	private DecimalTokenizer d_dt = new DecimalTokenizer();
	
	private Vector d_tokens = new Vector();
	
	public FluxDataTokenizer(){}
	
  /**
   * Applies the correct space/no space for the flux column names and resets the tokenizer
   * 
   * @param hasLeadingSpaceInFluxLine true if the flux lines start with an extra space
   */
  public void setLeadingSpace(boolean hasLeadingSpaceInFluxLine)
  {
    if (hasLeadingSpaceInFluxLine)
      d_leadingWidths[0] = 8;
    else
      d_leadingWidths[0] = 7;
    
    d_fwt = new FixedWidthTokenizer( d_leadingWidths );
  }
    
  public void setToECO2NMode()
  {
    d_leadingWidths[0] = 6;
    d_leadingWidths[1] = 7;    
  }

	@Override
	public String[] tokenize( String line ) {
		// Total leading width, 7 + 7 = 14 by default.
		int dataLength = 0;
		for(int i=0; i<d_leadingWidths.length; ++i) {
		  dataLength += d_leadingWidths[i];
		}
		// A line no longer than the leading fields has no name or values.
		if ( line.length() <= dataLength ) {
			// else we have some data missing
      return new String[0];
    }
		
		String leadingValues = line.substring( 0, dataLength );		
    
    // The list is reused between calls, so it is cleared first.
    d_tokens.clear();
    d_tokens.addAll( Arrays.asList( d_fwt.tokenize( leadingValues )));
    			
		String remainder = line.substring( dataLength ).trim();
		// The name ends at the first space, sign or '.'; the rest goes to the DecimalTokenizer.
		StringTokenizer st = new StringTokenizer( remainder," +-." );
    
		String name = st.hasMoreTokens() ? st.nextToken() : "";
    if ( name.length() == 0 ) {
      return new String[0];
    }
    d_tokens.add( name );    
    
    d_tokens.addAll( Arrays.asList( 
      d_dt.tokenize( remainder.substring( name.length() ) ) ) );

    return ( String[] )d_tokens.toArray( new String[d_tokens.size()] );    
	}
}
