package extractors;

import extractor.StreamExtractor;

/** Extractor for ADTS (AAC) streams. */
public final class AdtsStreamExtractor implements StreamExtractor {
}
