// Stand-in for Guava's Function under the obfuscated name base.o_2.
package com.google.common.base;

/** Maps an input to an output. */
public interface o_2 {
    Object apply(Object input);
}
