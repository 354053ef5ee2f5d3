// Stand-in for the minified kotlinx.coroutines.internal.r_2 (ScopeCoroutine): a job that only scopes
// its block, so a flow emission from it belongs to its parent.
package kotlinx.coroutines.internal

import kotlinx.coroutines.g0_2

abstract class r_2 : g0_2()
