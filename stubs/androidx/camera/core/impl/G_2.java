// Stand-in for CameraX's CameraRepository (obfuscated impl.G_2).
package androidx.camera.core.impl;

import androidx.concurrent.futures.Completer;
import androidx.concurrent.futures.SafeFuture;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The cameras by id (b), those being released (c), the deinit future (d) and its completer (e). */
public final class G_2 {
    public final Object a = new Object();
    public final Map<String, B_2> b = new LinkedHashMap<>();
    public final Set<B_2> c = new HashSet<>();
    public SafeFuture d;
    public Completer e;
}
