// Stand-in for MapLibre's MapSnapshot, compiled over the real class from the MapLibre AAR: the
// real one is created by native code only. It carries the drawn bitmap.
package org.maplibre.android.snapshotter

import android.graphics.Bitmap

class MapSnapshot internal constructor(val bitmap: Bitmap)
