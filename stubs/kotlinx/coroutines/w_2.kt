// Stand-in for an obfuscated kotlinx.coroutines type: a context element that carries thread state
// (ThreadContextElement). Written from its callers.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

interface w_2<S> : CoroutineContext.Element
