package wav;

import extractor.StreamExtractor;

/** Extractor for WAV files. */
public final class WavStreamExtractor implements StreamExtractor {
}
