package ordering;

import java.util.Comparator;

import sources.WeightedEntry;

/** Orders candidates by priority, then by location; kind tells comparators apart. */
public final class EntryComparator implements Comparator<WeightedEntry> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(WeightedEntry a, WeightedEntry b) {
        int byPriority = Integer.compare(a.priority, b.priority);
        return byPriority != 0 ? byPriority : String.valueOf(a.location).compareTo(String.valueOf(b.location));
    }
}
