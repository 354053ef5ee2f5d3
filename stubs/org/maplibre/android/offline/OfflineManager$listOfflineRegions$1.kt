// Stand-in for MapLibre's OfflineManager$listOfflineRegions$1, compiled over the real (anonymous)
// class from the MapLibre AAR: its lambda bodies as the app's merged callers call them. The native
// file source they also release does not exist on this host.
package org.maplibre.android.offline

object `OfflineManager$listOfflineRegions$1` {
    @JvmStatic
    fun a(manager: OfflineManager, callback: OfflineManager.ListOfflineRegionsCallback, regions: Array<OfflineRegion>) = callback.onList(regions)

    @JvmStatic
    fun b(manager: OfflineManager, callback: OfflineManager.ListOfflineRegionsCallback, error: String) = callback.onError(error)
}
