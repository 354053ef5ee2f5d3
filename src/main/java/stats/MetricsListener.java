package stats;

/** A listener that collects playback metrics. */
public interface MetricsListener {
}
