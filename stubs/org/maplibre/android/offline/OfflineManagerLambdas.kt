// Stand-in for the static lambda helper OfflineManager.b of MapLibre's minified OfflineManager
// (the real class from the MapLibre AAR stays): a merge that cannot start reports its error.
package org.maplibre.android.offline

fun OfflineManager.Companion.b(callback: OfflineManager.MergeOfflineRegionsCallback, error: String) = callback.onError(error)
