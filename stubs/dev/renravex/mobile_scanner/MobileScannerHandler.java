// Stand-in for the mobile_scanner plugin's method-call handler (MobileScannerHandler): the
// mobileScanner it drives and the analyzerResult of an image analysis still waiting for its answer.
package dev.renravex.mobile_scanner;

import io.flutter.plugin.common.MethodChannel;

public final class MobileScannerHandler {
    /** The scanner, once created. */
    public MobileScanner mobileScanner;
    /** Answered once with the barcodes or an error, then cleared. */
    public MethodChannel.Result analyzerResult;
}
