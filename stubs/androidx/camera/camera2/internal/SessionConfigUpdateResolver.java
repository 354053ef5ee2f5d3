// Stand-in for a CameraX camera-control resolver; kind 1 is updateSessionConfigAsync.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.Completer;
import androidx.concurrent.futures.Resolver;

/** Pushes the session config of control and completes when done. */
public final class SessionConfigUpdateResolver implements Resolver {
    private final Camera2CameraControlImpl control;
    private final int kind;

    public SessionConfigUpdateResolver(Camera2CameraControlImpl control, int kind) {
        this.control = control;
        this.kind = kind;
    }

    @Override
    public Object attachCompleter(Completer completer) {
        control.updateSessionConfig();
        completer.set(null);
        return "updateSessionConfigAsync";
    }
}
