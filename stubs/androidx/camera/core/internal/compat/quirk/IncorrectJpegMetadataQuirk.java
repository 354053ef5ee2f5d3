// Stand-in for CameraX's IncorrectJpegMetadataQuirk.
package androidx.camera.core.internal.compat.quirk;

/** Devices whose JPEG output has bad metadata before the start-of-image marker. */
public final class IncorrectJpegMetadataQuirk {
}
