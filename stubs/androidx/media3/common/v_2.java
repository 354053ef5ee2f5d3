// Stand-in for Media3's TimestampIterator (obfuscated v_2): the presentation times an effect bitmap is shown at.
package androidx.media3.common;

/** Handed on with a bitmap; its callers read nothing from it. */
public interface v_2 {
}
