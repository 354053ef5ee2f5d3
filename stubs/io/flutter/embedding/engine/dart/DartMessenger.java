// Stand-in for Flutter's DartMessenger: the in-process link between native channel handlers and whatever
// plays the Dart side (the start, or a test). Messages to Dart arrive in order on the main thread, as they
// do on the platform thread of a device.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartMessenger implements BinaryMessenger {
    /** The Dart side: receives every message native code sends, with the reply to answer it. */
    public interface DartReceiver {
        void onMessage(String channel, Object message, MethodChannel.Result reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> buffered = new ArrayList<>();
    private DartReceiver dart;

    public void setDartReceiver(DartReceiver receiver) {
        List<Runnable> waiting;
        synchronized (buffered) {
            dart = receiver;
            waiting = new ArrayList<>(buffered);
            buffered.clear();
        }
        for (Runnable r : waiting) r.run();
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message, MethodChannel.Result reply) {
        mainHandler.post(() -> {
            DartReceiver receiver;
            synchronized (buffered) {
                receiver = dart;
                if (receiver == null) buffered.add(() -> dart.onMessage(channel, message, reply));
            }
            if (receiver != null) receiver.onMessage(channel, message, reply);
        });
    }

    /** The Dart side sends a message to the native handler of a channel; none there is notImplemented. */
    public void sendFromDart(String channel, Object message, MethodChannel.Result reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) reply.notImplemented();
        else handler.onMessage(message, reply);
    }
}
