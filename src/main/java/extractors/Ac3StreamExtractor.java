package extractors;

import extractor.StreamExtractor;

/** Extractor for AC-3 (Dolby Digital) elementary streams. */
public final class Ac3StreamExtractor implements StreamExtractor {
}
