// Stand-in for an obfuscated CameraX class: a still-capture request to the image processor, with
// its JPEG quality [a], sensor-to-buffer rotation [b] and processor [c]. Written from its callers.
package J

class d_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: DefaultSurfaceProcessor)
