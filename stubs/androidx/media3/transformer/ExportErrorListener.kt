// Stand-in for a Media3 Transformer listener: told when an export step fails (e).
package androidx.media3.transformer

fun interface ExportErrorListener {
    fun e(exception: ExportException)
}
