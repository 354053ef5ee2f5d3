package extractor;

/** Reads one container format into tracks and samples. */
public interface StreamExtractor {
}
