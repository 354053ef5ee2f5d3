// Stand-in for CameraX's ImageCapture, which this build also names a0_2.
package androidx.camera.core

/** The same class as [a0_2]. */
typealias ImageCapture = a0_2
