/*
 * Receives an (output, error) pair and posts a ResultDelivery onto VideoTranscoder's main handler,
 * so the Result is completed on that handler's thread rather than the caller's.
 */
package app.platform;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Hands an (output, error) callback to ResultDelivery on the main thread. */
public final class TranscodeResultCallback implements Function2<String, String, Unit> {

    public final MethodChannel.Result result;
    public final String path;
    /**
     * Numbering runs opposite to ResultDelivery: mode 0 here posts ResultDelivery mode 1, so a
     * failed transcode replies "transcode_failed".
     */
    public final int mode; // 0 = transcode, 1 = remux

    public TranscodeResultCallback(MethodChannel.Result result, String input, int mode) {
        this.mode = mode;
        this.result = result;
        // ResultDelivery deletes this input path when output is null.
        this.path = input;
    }

    @Override
    public Unit invoke(String output, String err) {
        switch (mode) {
            case 0: {
                VideoTranscoder.INSTANCE.getMainHandler().post(
                    new ResultDelivery(output, result, path, err, 1));
                break;
            }
            default: {
                VideoTranscoder.INSTANCE.getMainHandler().post(
                    new ResultDelivery(output, result, path, err, 0));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
