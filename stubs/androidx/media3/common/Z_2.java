// Stand-in for Media3's Player interface (obfuscated Z_2).
package androidx.media3.common;

/** A media player; the exoplayer stand-in F_2 is the one in use. */
public interface Z_2 {
}
