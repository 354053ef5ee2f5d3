// Stand-in for Guava's Ordering under the obfuscated name collect.b3_2.
package com.google.common.collect;

import java.util.Comparator;

/** A comparator that Guava's ordering helpers accept. */
public final class b3_2 implements Comparator<Object> {
    private final Comparator<Object> comparator;

    public b3_2(Comparator<Object> comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(Object left, Object right) {
        return comparator.compare(left, right);
    }
}
