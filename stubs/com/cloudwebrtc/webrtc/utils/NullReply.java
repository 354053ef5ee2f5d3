// Stand-in for a runnable that R8 placed in flutter_webrtc's utils package (a_2): the main-thread reply of
// the media saver's background saves; kinds 5 and 6 answer the save's result with null.
package com.cloudwebrtc.webrtc.utils;

import io.flutter.plugin.common.MethodChannel;

public final class NullReply implements Runnable {
    private final MethodChannel.Result result;
    private final int kind;

    public NullReply(MethodChannel.Result result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 5 follows a save of bytes, kind 6 a save of a file; both answer null.
        result.success(null);
    }
}
