package obvalio.results.tokenizer;

import java.util.Vector;

/**
 * A tokenizer which splits a line into a series of string representations of decimals.
 *
 * Text following a decimal stays in the same token as that decimal, up to the start of
 * the next decimal.
 */
public class DecimalTokenizer implements Tokenizer {
 /**
  * Splits the given line into an array which contains language-formatted decimals.
  * The string between the decimals is returned as well.
  * @param line The line to split
  * @return One array of all the decimals plus strings appearing between the decimals
  */
  @Override
  public String[] tokenize ( String line ) {

    Vector vec = new Vector();
    int index = 0;
    int prev_index;
    
    index = findNextNumber( line, index );
    if ( index < 0 ) {
      // no decimals
      return new String[ 0 ];
    }
    while( true ) {
      prev_index = index;
      // Searching from index + 3 steps past the '.' of the current number. Example: in "1.5E+02
      // -3.2" the first start is 0, the next '.' is at 10, and the start moves back to the '-' at
      // 8.
      index = findNextNumber( line, index + 3 );
      if ( index < 0 ) {
        // it's the last number
        String rem = line.substring( prev_index ).trim();
        if ( !"".equals( rem ) ) {
          vec.add( rem );
        }
        return ( String[] ) vec.toArray( new String[ vec.size() ] ); 
      }
      vec.add( line.substring( prev_index, index ).trim() );
    }    
  }
  
  // Private
  /** Finds the start of the next number: one digit before the next '.', plus an optional sign */
  private int findNextNumber( String line, int start ) {
    
    int index = line.indexOf( '.', start );
    // No '.' gives -1; a '.' at index 0 or 1 gives a start of 0.
    if ( index < 0 || index <= 0 ) return index;
    if ( --index <= 0 ) return index;
    if ( line.charAt( index-1 ) == '-' || line.charAt( index-1 ) == '+' ) {
      index--;
    }        
    return index;
  }
}
