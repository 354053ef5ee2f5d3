// Stand-in for the minified name kotlinx.coroutines.Z_2 (kotlinx-coroutines' Job), which the app's
// merged classes use: it is the real Job under that name.
package kotlinx.coroutines

typealias Z_2 = Job
