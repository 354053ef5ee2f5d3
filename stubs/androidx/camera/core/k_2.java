// Stand-in for a CameraX image input description (obfuscated k_2): d is set for YUV input.
package androidx.camera.core;

/** Whether the input frames are YUV. */
public final class k_2 {
    public final boolean d;

    public k_2(boolean yuv) {
        this.d = yuv;
    }
}
