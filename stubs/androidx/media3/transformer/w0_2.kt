// Stand-in for the minified Media3 Transformer w0_2: the export source a session event is about;
// its users only pass it on.
package androidx.media3.transformer

interface w0_2
