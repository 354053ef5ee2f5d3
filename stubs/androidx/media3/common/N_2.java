// Stand-in for Media3's MediaMetadata (obfuscated N_2): the title, artist and such of a media item.
package androidx.media3.common;

/** Handed to player listeners as it is. */
public final class N_2 {
}
