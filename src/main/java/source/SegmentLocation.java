package source;

/** A byte range of a resource, by URL. */
public final class SegmentLocation {
}
