// Stand-in for the minified Media3 Transformer B0_2: told when an export step fails (e).
package androidx.media3.transformer

fun interface B0_2 {
    fun e(exception: ExportException)
}
