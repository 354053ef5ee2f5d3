package extractors;

import extractor.StreamExtractor;

/** Extractor for AC-4 elementary streams. */
public final class Ac4StreamExtractor implements StreamExtractor {
}
