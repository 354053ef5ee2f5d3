package app.dispatch;

/** Delivers one event to the dispatcher's listener; kind 8 is an audio sink error. */
public final class DispatchTask implements Runnable {
    public final AudioEventDispatcher dispatcher;
    public final Exception error;
    public final int kind;

    public DispatchTask(AudioEventDispatcher dispatcher, Exception error, int kind) {
        this.dispatcher = dispatcher;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                dispatcher.listener.onAudioSinkError(error);
                break;
            default:
                break;
        }
    }
}
