// Stand-in for CameraX's CameraInfoInternal.
package androidx.camera.core.impl;

import androidx.camera.core.DynamicRange;
import androidx.lifecycle.Observer;

import java.util.Set;

/** What a camera reports about itself. */
public interface CameraInfoInternal {
    /** The dynamic ranges the camera supports. */
    Set<DynamicRange> getSupportedDynamicRanges();

    /** The camera id, or null. */
    String getCameraId();

    /** The camera's state, which observers watch. */
    Observable getCameraState();

    /** A value observers are told about. */
    interface Observable {
        void removeObserver(Observer observer);
    }
}
