// Stand-in for CameraX's Identifier (obfuscated impl.V_2).
package androidx.camera.core.impl;

import java.util.Objects;

/** An opaque identifier compared by its value. */
public final class V_2 {
    private final Object value;

    public V_2(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof V_2 && Objects.equals(((V_2) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return "Identifier{value=" + value + "}";
    }
}
