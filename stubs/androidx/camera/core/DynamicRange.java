// Stand-in for CameraX's DynamicRange.
package androidx.camera.core;

import java.util.Objects;

/** An encoding and bit depth of camera output. */
public final class DynamicRange {
    /** HLG, 10 bit: the range the dynamic-range feature asks for. */
    public static final DynamicRange HLG_10_BIT = new DynamicRange(3, 10);

    public final int encoding;
    public final int bitDepth;

    public DynamicRange(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }

    /** Whether this is a specified HDR encoding of 10 bits. */
    public boolean is10BitHdr() {
        // Encodings 0 to 2 are unspecified, SDR and unspecified HDR.
        return encoding > 2 && bitDepth == 10;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicRange
                && ((DynamicRange) o).encoding == encoding
                && ((DynamicRange) o).bitDepth == bitDepth;
    }

    @Override
    public int hashCode() {
        return Objects.hash(encoding, bitDepth);
    }

    @Override
    public String toString() {
        return "DynamicRange@" + Integer.toHexString(System.identityHashCode(this))
                + "{encoding=" + encoding + ", bitDepth=" + bitDepth + "}";
    }
}
