// Stand-in for Media3 Transformer's ProgressHolder: the export progress in percent.
package androidx.media3.transformer

class ProgressHolder {
    @JvmField
    var progress = 0
}
