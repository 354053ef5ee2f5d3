// Stand-in for Media3's LoadEventInfo (obfuscated source.A_2): the description of one load.
package androidx.media3.exoplayer.source;

/** Passed along with load events; its callers keep nothing of it. */
public final class A_2 {
}
