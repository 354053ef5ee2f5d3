// Stand-in for an obfuscated kotlinx.coroutines internal class: the thread state that thread
// context elements are folded into (ThreadState). Written from its callers, which only cast to it.
package kotlinx.coroutines.internal

class w_2
