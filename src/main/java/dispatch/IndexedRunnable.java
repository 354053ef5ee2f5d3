package dispatch;

import android.media.ImageWriter;

/** Runs one deferred call, chosen by kind, on target with argument. */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public IndexedRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 20:
                // An ImageWriter released an image; the release callback is told which writer.
                ((ImageWriter.OnImageReleasedListener) target).onImageReleased((ImageWriter) argument);
                break;
            default:
                break;
        }
    }
}
