// Stand-in for MapLibre's OfflineRegion$updateMetadata$1, compiled over the real (anonymous) class
// from the MapLibre AAR: its lambda bodies as the app's merged callers call them.
package org.maplibre.android.offline

object `OfflineRegion$updateMetadata$1` {
    /** The region keeps the new metadata (a private field of the real class) before the callback hears of it. */
    @JvmStatic
    fun a(region: OfflineRegion, metadata: ByteArray, callback: OfflineRegion.OfflineRegionUpdateMetadataCallback) {
        OfflineRegion::class.java.getDeclaredField("metadata").apply { isAccessible = true }.set(region, metadata)
        callback.onUpdate(metadata)
    }

    @JvmStatic
    fun b(callback: OfflineRegion.OfflineRegionUpdateMetadataCallback, error: String) = callback.onError(error)
}
