// Stand-in for CameraX's UseCaseConfig, which this build also names impl.M0_2.
package androidx.camera.core.impl

/** The config of a use case. */
typealias UseCaseConfig<T> = M0_2<T>
