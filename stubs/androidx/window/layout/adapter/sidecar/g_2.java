// Stand-in for androidx.window's sidecar layout callback wrapper (R8 name g_2): the consumer c that gets each
// new window layout.
package androidx.window.layout.adapter.sidecar;

import androidx.core.util.Consumer;
import androidx.window.layout.i;

public final class g_2 {
    public final Consumer<i> c;

    public g_2(Consumer<i> c) {
        this.c = c;
    }
}
