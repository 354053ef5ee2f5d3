// Stand-in for the minified kotlinx.coroutines.l_2 (ChildHandle): the link from a child job to its
// parent.
package kotlinx.coroutines

interface l_2 {
    val parent: Z_2?
}
