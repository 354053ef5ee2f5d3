package app.platform;

import com.google.android.gms.location.LocationSettingsResponse;
import com.zalredex.messenger.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Callbacks that forward results to MainActivity. */
public final class ActivityResultCallback implements Function1<Object, Unit> {

    public final MainActivity activity;
    public final int mode; // 0 = forwardLockScreenBack, otherwise replyPendingResult

    public ActivityResultCallback(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * result must be a Boolean in mode 0 and a LocationSettingsResponse otherwise, or the cast throws.
     */
    @Override
    public final Unit invoke(Object result) {
        switch (mode) {
            case 0:
                this.activity.forwardLockScreenBack((Boolean) result);
                return Unit.INSTANCE;
            default:
                LocationSettingsResponse response = (LocationSettingsResponse) result;
                boolean restored = MainActivity.Companion.getHasCreatedOnce();
                // Any response delivered here replies true; the response contents do not change
                // the reply.
                this.activity.replyPendingResult(true);
                return Unit.INSTANCE;
        }
    }
}
