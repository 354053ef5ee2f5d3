// Stand-in for CameraX's CameraRepository (obfuscated impl.G_2).
package androidx.camera.core.impl;

import androidx.concurrent.futures.j_2;
import androidx.concurrent.futures.m_2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The cameras by id (b), those being released (c), the deinit future (d) and its completer (e). */
public final class G_2 {
    public final Object a = new Object();
    public final Map<String, B_2> b = new LinkedHashMap<>();
    public final Set<B_2> c = new HashSet<>();
    public m_2 d;
    public j_2 e;
}
