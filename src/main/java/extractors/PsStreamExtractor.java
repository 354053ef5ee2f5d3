package extractors;

import extractor.StreamExtractor;

/** Extractor for MPEG program streams. */
public final class PsStreamExtractor implements StreamExtractor {
}
