// Stand-in for MapLibre's OfflineManager$getOfflineRegion$1, compiled over the real (anonymous)
// class from the MapLibre AAR: its lambda bodies as the app's merged callers call them. The native
// file source they also release does not exist on this host.
package org.maplibre.android.offline

object `OfflineManager$getOfflineRegion$1` {
    @JvmStatic
    fun a(manager: OfflineManager, callback: OfflineManager.GetOfflineRegionCallback, region: OfflineRegion) = callback.onRegion(region)

    @JvmStatic
    fun b(manager: OfflineManager, callback: OfflineManager.GetOfflineRegionCallback) = callback.onRegionNotFound()

    @JvmStatic
    fun c(manager: OfflineManager, callback: OfflineManager.GetOfflineRegionCallback, error: String) = callback.onError(error)
}
