// Stand-in for Guava's ListenableFuture under its obfuscated name Q_2.
package com.google.common.util.concurrent;

/** A future that runs listeners when it completes. */
public interface Q_2<V> extends ListenableFuture<V> {
}
