/*
 * Reads the boolean "toAlbum" argument, passes it to toggleAlbum and sends the returned Boolean
 * back as the success reply, on whatever thread runs the task.
 */
package app.media;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Runs MediaSaver.toggleAlbum and replies with its result. */
public final class AlbumToggleTask implements Runnable {

    public final MediaSaver saver;
    public final MethodChannel.Result result;
    public final MethodCall call;

    public AlbumToggleTask(MediaSaver saver, MethodChannel.Result result, MethodCall call) {
        this.saver = saver;
        this.result = result;
        this.call = call;
    }

    @Override
    public void run() {
        // A missing toAlbum argument unboxes null and throws NullPointerException before any reply
        // is sent.
        boolean argument = (Boolean) this.call.argument("toAlbum");
        Boolean bool = this.saver.toggleAlbum(argument);
        this.result.success(bool);
    }
}
