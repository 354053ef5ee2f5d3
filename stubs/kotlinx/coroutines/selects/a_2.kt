// Stand-in for the minified kotlinx.coroutines.selects.a_2 (the onTimeout clause): the clause object
// a select completes with when its timeout fires.
package kotlinx.coroutines.selects

class a_2
