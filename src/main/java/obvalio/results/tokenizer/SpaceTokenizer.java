package obvalio.results.tokenizer;

/**
 * A tokenizer which splits a line into tokens by whitespace.
 *
 * It considers multiple spaces as one delimiter.
 *
 */
public class SpaceTokenizer implements Tokenizer
{
    public SpaceTokenizer()
    {
    }

    /**
     * Splits the given line into an array of whitespace seperated tokens.
     * @param line The line to split
     * @return An array of whitespace seperated tokens.
     */
    @Override
    public String[] tokenize(String line)
    {
    	// Trimming first avoids an empty leading token; a blank line still yields one empty
    	// string.
    	return line.trim().split("\\s+");
    }
}
