// Stand-in for Media3's Player interface.
package androidx.media3.common;

/** A media player; the exoplayer stand-in PlayerImpl is the one in use. */
public interface PlayerApi {
}
