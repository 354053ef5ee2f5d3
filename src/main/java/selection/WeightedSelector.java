/*
 * Picks one entry from a list. Entries whose location or priority has a pending exclusion in the
 * two deadline maps are skipped first. Among the leading group of entries sharing the first
 * entry's priority after sorting, one is chosen at random by weight. The choice is cached per
 * group, so an identical group later yields the same entry.
 */
package selection;

import android.os.SystemClock;
import android.util.Pair;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import ordering.EntryComparator;

import sources.WeightedEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class WeightedSelector {

  /**
   * Keyed by the (location, weight) list of a priority group, so equal groups map to the same
   * earlier pick.
   */
  public final HashMap<List<Pair<Object, Integer>>, WeightedEntry> pickedCache;
  public final Random random;
  /**
   * Exclusion deadlines in elapsedRealtime milliseconds: A is keyed by entry location, B by entry
   * priority.
   */
  public final HashMap<Object, Long> expiresByKeyA;
  public final HashMap<Object, Long> expiresByKeyB;

  public WeightedSelector() {
    Random rng = new Random();
    HashMap<List<Pair<Object, Integer>>, WeightedEntry> pickedCache = new HashMap<>();
    this.random = rng;
    this.pickedCache = pickedCache;
    this.expiresByKeyA = new HashMap<>();
    this.expiresByKeyB = new HashMap<>();
  }

  public static void removeExpired(long now, HashMap<?, Long> map) {
    // Gathers expired keys first and removes them in a second pass, since removing inside the
    // entrySet loop would throw ConcurrentModificationException. A deadline equal to now counts as
    // expired.
    ArrayList<Object> retainedKeys = new ArrayList<>();
    for (Map.Entry<?, Long> entry : map.entrySet()) {
      long key = entry.getValue();
      if (key <= now) {
        retainedKeys.add(entry.getKey());
      }
    }
    int i = 0;
    while (i < retainedKeys.size()) {
      map.remove(retainedKeys.get(i));
      i++;
    }
  }

  public final ArrayList<WeightedEntry> filterAvailable(List<WeightedEntry> muxes) {
    long now = SystemClock.elapsedRealtime();
    HashMap<Object, Long> expiresByKeyA = this.expiresByKeyA;
    // Purging first keeps lapsed exclusions from still filtering entries out.
    removeExpired(now, expiresByKeyA);
    HashMap<Object, Long> expiresByKeyB = this.expiresByKeyB;
    removeExpired(now, expiresByKeyB);
    ArrayList<WeightedEntry> filtered = new ArrayList<>();
    for (int i = 0; i < muxes.size(); i++) {
      WeightedEntry mux = muxes.get(i);
      if (!expiresByKeyA.containsKey(mux.location) && !expiresByKeyB.containsKey(mux.priority)) {
        filtered.add(mux);
      }
    }
    return filtered;
  }

  public final WeightedEntry pick(List<WeightedEntry> muxes) {
    ArrayList<WeightedEntry> available = filterAvailable(muxes);
    // With zero or one available entry there is nothing to weigh: the sole entry, or null.
    if (available.size() < 2) {
        return Iterators.getNext(available.iterator(), null);
    }
    Collections.sort(available, new EntryComparator(2));
    ArrayList<Pair<Object, Integer>> needles = new ArrayList<>();
    int currentId = available.get(0).priority;
    for (int i = 0; i < available.size(); i++) {
        WeightedEntry mux = available.get(i);
        // At the first priority change: if only one entry was collected, it wins outright;
        // otherwise collection stops there.
        if (currentId != mux.priority) {
            if (needles.size() != 1) {
                break;
            }
            return available.get(0);
        }
        needles.add(new Pair<>(mux.location, mux.weight));
    }
    HashMap<List<Pair<Object, Integer>>, WeightedEntry> pickedCache = this.pickedCache;
    WeightedEntry cachedMuxItem = pickedCache.get(needles);
    if (cachedMuxItem == null) {
        List<WeightedEntry> subset = available.subList(0, needles.size());
        int weight = 0;
        for (int i = 0; i < subset.size(); i++) {
            weight += subset.get(i).weight;
        }
        // A total weight of 0 makes nextInt throw IllegalArgumentException. Example: weights 3 and
        // 1 give a total of 4; values 0 to 2 pick the first entry and 3 picks the second.
        int value = random.nextInt(weight);
        int total = 0;
        int j = 0;
        while (true) {
            if (j >= subset.size()) {
                // Reached only if no running total exceeds the draw; the last entry of the group
                // is used.
                cachedMuxItem = Iterables.getLast(subset);
                break;
            }
            WeightedEntry mux = subset.get(j);
            int i = mux.weight;
            total += i;
            if (value < total) {
                cachedMuxItem = mux;
                break;
            }
            j++;
        }
        pickedCache.put(needles, cachedMuxItem);
        return cachedMuxItem;
    }
    return cachedMuxItem;
  }
}
