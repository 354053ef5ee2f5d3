// Stand-in for MapLibre's OfflineRegion$delete$1, compiled over the real (anonymous) class from
// the MapLibre AAR: its lambda bodies as the app's merged callers call them. The native region and
// file source they also release do not exist on this host.
package org.maplibre.android.offline

object `OfflineRegion$delete$1` {
    @JvmStatic
    fun a(region: OfflineRegion, callback: OfflineRegion.OfflineRegionDeleteCallback) = callback.onDelete()

    @JvmStatic
    fun b(region: OfflineRegion, callback: OfflineRegion.OfflineRegionDeleteCallback, error: String) = callback.onError(error)
}
