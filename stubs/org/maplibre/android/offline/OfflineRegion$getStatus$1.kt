// Stand-in for MapLibre's OfflineRegion$getStatus$1, compiled over the real (anonymous) class from
// the MapLibre AAR: its lambda bodies as the app's merged callers call them. The native file source
// they also release does not exist on this host.
package org.maplibre.android.offline

object `OfflineRegion$getStatus$1` {
    @JvmStatic
    fun a(region: OfflineRegion, callback: OfflineRegion.OfflineRegionStatusCallback, error: String) = callback.onError(error)

    @JvmStatic
    fun b(region: OfflineRegion, callback: OfflineRegion.OfflineRegionStatusCallback, status: OfflineRegionStatus) = callback.onStatus(status)
}
