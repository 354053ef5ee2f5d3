// Stand-in for Media3 Transformer's ExportException (media3-transformer is not on the class path):
// why an export failed, with its error code.
package androidx.media3.transformer

class ExportException(message: String?, cause: Throwable?, @JvmField val errorCode: Int) : Exception(message, cause)
