package obvalio.results.tokenizer;

/**
 * Splits a string into tokens
 */
public interface Tokenizer
{
    /**
     * Splits the given line into a list of tokens in whatever fashion make sense for the tokenizer
     * @param line The line to split
     * @return An array of strings which are the tokens
     */
    public String[] tokenize(String line);
}
