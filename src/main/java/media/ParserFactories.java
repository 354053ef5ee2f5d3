package media;

import parsing.ParserFactory;

/** The parser factories in use. */
public final class ParserFactories {
    private ParserFactories() {}

    /** The default factory. */
    public static final ParserFactory DEFAULT = new ParserFactory() {};
}
