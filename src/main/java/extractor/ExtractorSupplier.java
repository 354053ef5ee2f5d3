package extractor;

/** Makes new extractors, one per format to try. */
public interface ExtractorSupplier {
    StreamExtractor[] createExtractors();
}
