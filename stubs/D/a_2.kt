// Stand-in for an obfuscated CameraX/Guava interface: an async function, from a value to a
// future. Written from its callers.
package D

import com.google.common.util.concurrent.Q_2

interface a_2 {
    fun apply(t: Any?): Q_2<*>
}
