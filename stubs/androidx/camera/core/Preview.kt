// Stand-in for CameraX's Preview, which this build also names q0_2.
package androidx.camera.core

/** The same class as [q0_2]. */
typealias Preview = q0_2
