// Stand-in for Media3's description of one media load (obfuscated t_2).
package androidx.media3.common;

/** Handed on with load events; its callers read nothing from it. */
public final class t_2 {
}
