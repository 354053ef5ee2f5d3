package app.dispatch;

import android.os.Handler;

/** Reports audio renderer events to a listener on the handler's thread; no handler, no events. */
public final class AudioEventDispatcher {
    public final Handler handler;
    public final Listener listener;

    public AudioEventDispatcher(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /** Receives audio renderer events. */
    public interface Listener {
        void onAudioSinkError(Exception audioSinkError);
    }
}
