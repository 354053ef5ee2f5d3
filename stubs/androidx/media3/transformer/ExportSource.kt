// Stand-in for a Media3 Transformer part: the export source a session event is about;
// its users only pass it on.
package androidx.media3.transformer

interface ExportSource
