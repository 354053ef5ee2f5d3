// Stand-in for Flutter's BinaryMessenger: messages cross between native code and the Dart side inside the
// process, as objects, with no encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** What a channel's native side does with a message from Dart; the reply goes to {@code reply}. */
    interface BinaryMessageHandler {
        void onMessage(Object message, MethodChannel.Result reply);
    }

    /** Sets (or with null removes) the native handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends a message from native code to the Dart side; {@code reply} may be null. */
    void send(String channel, Object message, MethodChannel.Result reply);
}
