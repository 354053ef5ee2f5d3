/*
 * Routes an event type and id to the handler of the wrapped service. kind chooses how the service
 * is cast and what is posted. A service of the wrong class for its kind throws ClassCastException.
 */
package app.platform;

import android.app.Service;

import androidx.media3.effect.DeferredTask;

import app.dispatch.DispatchRunnable;

import com.zalredex.messenger.app.WivoFcmRetryJobService;
import com.zalredex.messenger.app.WivoFcmWakeService;

/** Posts service events to the owning service's handler. */
public final class ServiceEventPoster {

    public final int kind; // 0 WivoFcmRetryJobService, otherwise WivoFcmWakeService
    public final Service service;

    public ServiceEventPoster(Service service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    public final void postEvent(String type, String id) {
        switch (kind) {
            case 0: {
                WivoFcmRetryJobService jobService = (WivoFcmRetryJobService) service;
                int jobEventHandlerThreadId = WivoFcmRetryJobService.jobId;
                // The retry job service reacts only to "done" and drops every other type. A null
                // type throws NullPointerException here.
                if (type.equals("done")) {
                    jobService.handler.post(new DeferredTask(27, jobService, id));
                    return;
                }
                return;
            }
            default: {
                WivoFcmWakeService wakeService = (WivoFcmWakeService) service;
                int wakeEventHandlerThreadId = WivoFcmWakeService.serviceId;
                // The wake service forwards every event, passing the type along inside the posted
                // runnable.
                wakeService.handler.post(new DispatchRunnable(type, 29, wakeService, id));
                return;
            }
        }
    }
}
