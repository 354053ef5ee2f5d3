// Stand-in for CameraX's DynamicRange under the obfuscated name A_2 that some callers use.
package androidx.camera.core

/** The same class as [DynamicRange]. */
typealias A_2 = DynamicRange
