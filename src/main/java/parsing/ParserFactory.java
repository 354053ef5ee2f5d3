package parsing;

/** Makes parsers for subtitle formats found inside media. */
public interface ParserFactory {
}
