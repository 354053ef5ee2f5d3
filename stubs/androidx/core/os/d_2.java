// Stand-in for AndroidX Core's HandlerExecutor (obfuscated d_2): an Executor that runs tasks on a Handler's thread.
package androidx.core.os;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class d_2 implements Executor {
    public final Handler a;

    public d_2(Handler handler) {
        this.a = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!a.post(command)) {
            throw new RejectedExecutionException(a + " is shutting down");
        }
    }
}
