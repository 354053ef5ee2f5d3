package sources;

/** A candidate source: where it is, its priority (lower first) and its weight within a priority. */
public final class WeightedEntry {
    public final Object location;
    public final int priority;
    public final int weight;

    public WeightedEntry(Object location, int priority, int weight) {
        this.location = location;
        this.priority = priority;
        this.weight = weight;
    }
}
