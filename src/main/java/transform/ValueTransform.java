package transform;

import kotlin.reflect.t_2;

public interface ValueTransform {
    /**
     * Returns the value to expose for backing_value, given type.
     */
    Object transform(Object backing_value, t_2 type);
}
