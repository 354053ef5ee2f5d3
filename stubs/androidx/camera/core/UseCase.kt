// Stand-in for CameraX's UseCase, which this build also names H0_2.
package androidx.camera.core

/** The same class as [H0_2]. */
typealias UseCase = H0_2
