package parser;

/**
 * Turns the raw answer of an audiobook request into its data (the parsers under
 * changtingkit/api/parser/imp).
 */
public interface ResponseParser<T> {
    ParseResult<T> parse(byte[] data);
}
