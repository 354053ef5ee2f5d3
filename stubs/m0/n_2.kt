// Stand-in for an obfuscated AndroidX emoji2 class (m0.n_2, the metadata loader callback): a is
// told why loading the emoji metadata failed. Written from its callers.
package m0

abstract class n_2 {
    abstract fun a(throwable: Throwable)
}
