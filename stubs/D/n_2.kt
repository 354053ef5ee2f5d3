// Stand-in for an obfuscated CameraX futures class: a future that has already failed with the
// given exception. Written from its callers.
package D

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.Q_2

class n_2(exception: Exception, @JvmField val kind: Int) : AbstractFuture<Any?>(), Q_2<Any?> {
    init {
        setException(exception)
    }
}
