package obvalio.results.tokenizer;

import java.util.Vector;

/**
 * A fixed format tokenizer which splits a line into consecutive fields of different widths.
 * A remainder shorter than the next field width becomes a final token.
 */
public class FixedWidthTokenizer implements Tokenizer {

  /**
   * Kept by reference: a caller changing the array changes later splits.
   */
  public FixedWidthTokenizer( int[] widths ) {    
    d_widths = widths;
  }
  
  @Override
  public String[] tokenize( String line ) {

    Vector vec = new Vector();
    int i = 0;
    while( i < d_widths.length && line.length() >= d_widths[ i ] ) {
      vec.add( line.substring( 0, d_widths[ i ] ).trim() );
      line = line.substring( d_widths[ i ] );
      ++i;
    }
    // Leftover text is kept only while widths remain; widths {7,7} on a 10-character line give
    // tokens of 7 and 3 characters.
    if ( i < d_widths.length && line.length() != 0 ) {      
        vec.add( line.trim() );
    }
    return ( String[] ) vec.toArray( new String[ vec.size() ] );    
  }

  // Private
  private int[] d_widths;
}
