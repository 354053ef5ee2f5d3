/*
 * Turns a stored backing value into another value, given its Kotlin property.
 */
package transform;

import kotlin.reflect.KProperty;

public interface ValueTransform {
    Object transform(Object backing_value, KProperty<?> type);
}
