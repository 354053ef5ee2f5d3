// Stand-in for MapLibre's OfflineRegion$setObserver$1, compiled over the real (anonymous) class
// from the MapLibre AAR: its lambda bodies as the app's merged callers call them.
package org.maplibre.android.offline

object `OfflineRegion$setObserver$1` {
    @JvmStatic
    fun b(observer: OfflineRegion.OfflineRegionObserver, error: OfflineRegionError) = observer.onError(error)

    @JvmStatic
    fun c(observer: OfflineRegion.OfflineRegionObserver, status: OfflineRegionStatus) = observer.onStatusChanged(status)
}
