// Stand-in for a minified class that R8 placed in Media3 Transformer's package: Firebase
// datatransport's critical section (a unit of store work run under its guard). Written from its
// one caller, ActionHandler, whose d() deletes or counts events.
package androidx.media3.transformer

interface v_2 {
    fun d(): Any?
}
