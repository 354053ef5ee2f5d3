// Stand-in for CameraX's CameraCharacteristicsCompat (obfuscated camera2.internal.compat.j_2).
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

/** Reads camera characteristics. */
public final class j_2 {
    private final CameraCharacteristics characteristics;

    public j_2(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /** The value of key, or null. */
    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
