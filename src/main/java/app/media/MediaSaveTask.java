/*
 * Saves media from a file path or from raw bytes, chosen by mode, using arguments read from the
 * stored MethodCall. On success a NullReply wrapping the Result is posted to the main looper. Any
 * exception, including a failed argument cast, goes to MediaSaver.replyError instead, so each run
 * ends in one of these two paths.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Background work for MediaSaver: saves from a path or from bytes and
 *  replies on the main thread. */
public final class MediaSaveTask implements Runnable {

    public final MediaSaver saver;
    public final MethodChannel.Result result;
    public final MethodCall call;
    public final int mode; // 0 = savePath, otherwise saveBytes

    public MediaSaveTask(MediaSaver saver, MethodCall call, MethodChannel.Result result, int mode) {
        this.mode = mode;
        this.saver = saver;
        this.call = call;
        this.result = result;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                MediaSaver saver = this.saver;
                MethodCall call = this.call;
                try {
                    // The third argument is true only when the invoked method's name contains
                    // "Image", so a method named saveImage gives true and one named saveVideo
                    // gives false.
                    saver.saveFromPath((String) call.argument("path"),
                        (String) call.argument("album"), call.method.contains("Image"));
                    // Posting through a Handler on the main looper makes the success reply run on
                    // the main thread, not on the thread running this task.
                    new Handler(Looper.getMainLooper()).post(new com.cloudwebrtc.webrtc.utils.NullReply(result, 6));
                    return;
                } catch (Exception e) {
                    MediaSaver.replyError(result, e);
                    return;
                }
            }
            default: {
                MediaSaver saver = this.saver;
                MethodCall call = this.call;
                try {
                    // The bytes and name arguments are read only on this branch. A value that is
                    // not a byte[] throws ClassCastException, which the catch below reports.
                    byte[] bytes = (byte[]) call.argument("bytes");
                    saver.saveBytes(bytes, (String) call.argument("album"),
                        (String) call.argument("name"));
                    new Handler(Looper.getMainLooper()).post(new com.cloudwebrtc.webrtc.utils.NullReply(result, 5));
                    return;
                } catch (Exception e) {
                    MediaSaver.replyError(result, e);
                    return;
                }
            }
        }
    }
}
