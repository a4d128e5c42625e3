package obvalio.results.tokenizer;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class splits up lines like:
 * " STEP:   0     ITL:  0 NET2:   1 NET3:  1   \\ 1"
 * or
 * " EXT:        1 NET:        0 DVD:      2e-08        2"
 * It takes the first 5 (or 6) characters of the line as the label token, then splits the rest by whitespace.
 *
 */
public class NameSpaceTokenizer implements Tokenizer {	
	public NameSpaceTokenizer() {		
	}

	@Override
	public String[] tokenize( String line ) {
		// Index 5 is read below.
		if ( line.length() <= 5 ) {
			// else we have some data missing
      return new String[0];
    }
		
		// A space at index 5 means a 5-character label: " EXT:" gives 5, while " STEP:" has ':' at
		// index 5 and gives 6.
		int lableLength = (line.charAt(5) == ' ') ? 5 : 6;
		
		Vector vec = new Vector();
		
		vec.add( line.substring( 0, lableLength ) );
		String remainder = line.substring( lableLength );
		
		StringTokenizer st = new StringTokenizer( remainder );
		while(st.hasMoreTokens())
		  vec.add(st.nextToken());
		
		return ( String[] ) vec.toArray( new String[ vec.size() ] );    
	}
}
