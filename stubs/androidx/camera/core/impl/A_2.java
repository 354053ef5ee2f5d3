// Stand-in for CameraX's CameraInfoInternal (obfuscated impl.A_2).
package androidx.camera.core.impl;

import androidx.camera.core.DynamicRange;
import androidx.lifecycle.Observer;

import java.util.Set;

/** What a camera reports about itself. */
public interface A_2 {
    /** The dynamic ranges the camera supports. */
    Set<DynamicRange> a();

    /** The camera id, or null. */
    String c();

    /** The camera's state, which observers watch. */
    Observable f();

    /** A value observers are told about. */
    interface Observable {
        void removeObserver(Observer observer);
    }
}
