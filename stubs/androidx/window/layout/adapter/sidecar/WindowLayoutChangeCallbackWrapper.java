// Stand-in for androidx.window's sidecar layout callback wrapper (SidecarWindowBackend's
// WindowLayoutChangeCallbackWrapper, not served): the consumer callback that gets each new window layout.
package androidx.window.layout.adapter.sidecar;

import androidx.core.util.Consumer;
import androidx.window.layout.WindowLayoutInfo;

public final class WindowLayoutChangeCallbackWrapper {
    public final Consumer<WindowLayoutInfo> callback;

    public WindowLayoutChangeCallbackWrapper(Consumer<WindowLayoutInfo> callback) {
        this.callback = callback;
    }
}
