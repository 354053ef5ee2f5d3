// Stand-in for MapLibre's OfflineManager$mergeOfflineDatabaseFiles$1, compiled over the real
// (anonymous) class from the MapLibre AAR: its lambda bodies as the app's merged callers call them.
// The native file source they also release does not exist on this host.
package org.maplibre.android.offline

object `OfflineManager$mergeOfflineDatabaseFiles$1` {
    @JvmStatic
    fun a(manager: OfflineManager, callback: OfflineManager.MergeOfflineRegionsCallback, regions: Array<OfflineRegion>) = callback.onMerge(regions)

    @JvmStatic
    fun b(manager: OfflineManager, callback: OfflineManager.MergeOfflineRegionsCallback, error: String) = callback.onError(error)
}
