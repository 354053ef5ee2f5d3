/*
 * Completes a Flutter Result for a remux or transcode job. A non-null output is sent as success. A
 * null output deletes the file at path and replies with an error code naming the job kind,
 * carrying errorMessage and no details.
 */
package app.platform;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

/** Delivers a remux or transcode result on the main thread. */
public final class ResultDelivery implements Runnable {

    public final String output;
    public final MethodChannel.Result result;
    public final String path;
    public final String errorMessage;
    public final int mode; // 0 = remux, 1 = transcode

    public ResultDelivery(String output, MethodChannel.Result result, String path, String errorMessage, int mode) {
        this.mode = mode;
        this.output = output;
        this.result = result;
        this.path = path;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // A null output means the job failed: delete the file and report the error.
                if (this.output != null) {
                    this.result.success(this.output);
                    return;
                } else {
                    // File.delete returns false rather than throwing when the file is missing, so
                    // the error reply is sent either way.
                    new File(this.path).delete();
                    this.result.error("remux_failed", this.errorMessage, null);
                    return;
                }
            default:
                // Same as the remux branch, except for the "transcode_failed" code.
                if (this.output != null) {
                    this.result.success(this.output);
                    return;
                } else {
                    new File(this.path).delete();
                    this.result.error("transcode_failed", this.errorMessage, null);
                    return;
                }
        }
    }
}
