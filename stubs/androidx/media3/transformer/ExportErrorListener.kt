// Stand-in for a Media3 Transformer listener: told when an export step fails.
package androidx.media3.transformer

fun interface ExportErrorListener {
    fun onError(exception: ExportException)
}
