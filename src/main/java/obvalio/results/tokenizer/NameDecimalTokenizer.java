package obvalio.results.tokenizer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A tokenizer to split a flux line into it's components. It will split up names with spaces correctly.
 * It first splits the name, then uses a DecimalTokenizer to split up the rest.
 */

public class NameDecimalTokenizer implements Tokenizer {
	
	/**
	 * Shared by all instances; DecimalTokenizer keeps no state between calls.
	 */
	private static final DecimalTokenizer DT = new DecimalTokenizer();
	
	public NameDecimalTokenizer() {
		
	}

	@Override
	public String[] tokenize( String line ) {
		if ( line.length() <= 5 ) {
			// else we have some data missing
            return new String[0];
        }
		
		// Index 5 must exist, hence the length check; the label keeps its padding and is not
		// trimmed.
		int index = ( line.charAt( 5 ) == ' ' ) ? 5 : 6;  // the label is 5 or 6 chars
		
		List list = new ArrayList();
		
		list.add( line.substring( 0, index ) );
		line = line.substring( index ).trim();
		// The name ends at the first space, sign or '.'.
		StringTokenizer st = new StringTokenizer( line," +-." );
		String name = st.hasMoreTokens() ? st.nextToken() : "";
        if ( name.length() == 0 ) {
            return new String[0];
        }
		list.add( name ); 
		line = line.substring( name.length() );
		String[] tokens = DT.tokenize( line );
		for ( int i = 0; i < tokens.length; ++i ) {
			list.add( tokens[ i ] );
		}
		
		return ( String[] )list.toArray( new String[list.size()] );
	}

}
