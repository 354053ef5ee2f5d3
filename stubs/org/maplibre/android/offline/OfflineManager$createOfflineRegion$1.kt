// Stand-in for MapLibre's OfflineManager$createOfflineRegion$1, compiled over the real (anonymous)
// class from the MapLibre AAR: its lambda bodies as the app's merged callers call them. The native
// file source they also release does not exist on this host.
package org.maplibre.android.offline

object `OfflineManager$createOfflineRegion$1` {
    @JvmStatic
    fun a(manager: OfflineManager, callback: OfflineManager.CreateOfflineRegionCallback, error: String) = callback.onError(error)

    @JvmStatic
    fun b(manager: OfflineManager, callback: OfflineManager.CreateOfflineRegionCallback, region: OfflineRegion) = callback.onCreate(region)
}
