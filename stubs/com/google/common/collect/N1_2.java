// Stand-in for Guava's Iterators/Iterables helpers under the obfuscated name collect.N1_2.
package com.google.common.collect;

import java.util.Iterator;
import java.util.List;

public final class N1_2 {
    private N1_2() {}

    /** Iterators.getNext: the next element, or defaultValue when there is none. */
    public static Object C(Iterator<?> iterator, Object defaultValue) {
        return Iterators.getNext(iterator, defaultValue);
    }

    /** Iterables.getLast: the last element of a non-empty list. */
    public static Object B(List<?> list) {
        return Iterables.getLast(list);
    }
}
