/*
 * Stops the keep-alive service when run. Mode 0 stops it unconditionally and logs a line. Any
 * other mode stops it only if the static stopRequested flag is set when the task runs.
 */
package app.platform;

import android.util.Log;

import com.zalredex.messenger.app.WivoSendKeepAliveService;

/** Runnables that stop the SEND_KEEPALIVE service. */
public final class KeepAliveTask implements Runnable {

    public final int mode; // 0 = hard cap stop, otherwise stop if requested
    public final WivoSendKeepAliveService service;

    public KeepAliveTask(WivoSendKeepAliveService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                WivoSendKeepAliveService keepaliveService = this.service;
                Log.i("AcmeSendKeepAlive", "SEND_KEEPALIVE hard cap; stopping");
                keepaliveService.stopKeepAlive();
                return;
            }
            default:
                WivoSendKeepAliveService keepaliveService = this.service;
                // The flag is read when run() executes, not when the task is built, so a stop
                // requested after posting still takes effect. With the flag unset, nothing
                // happens.
                if (WivoSendKeepAliveService.stopRequested) {
                    keepaliveService.stopKeepAlive();
                    return;
                }
                return;
        }
    }
}
