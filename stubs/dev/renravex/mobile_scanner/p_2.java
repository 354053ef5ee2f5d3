// Stand-in for the mobile_scanner plugin's method-call handler (obfuscated p_2): the scanner it
// drives (x) and the result of an image analysis still waiting for its answer (p).
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.MethodChannel;

public final class p_2 {
    /** The scanner, once created. */
    public j_2 x;
    /** Answered once with the barcodes or an error, then cleared. */
    public MethodChannel.Result p;
}
