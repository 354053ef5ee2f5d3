// Stand-in for CameraX's Identifier.
package androidx.camera.core.impl;

import java.util.Objects;

/** An opaque identifier compared by its value. */
public final class Identifier {
    private final Object value;

    public Identifier(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier && Objects.equals(((Identifier) o).value, value);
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
