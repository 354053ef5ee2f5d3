package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;

import androidx.annotation.RequiresApi;

/** The media-style settings that need API 34. */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public final class NotificationStylesApi34 {
    private NotificationStylesApi34() {}

    /** Shows the remote playback device on the style only when showRemotePlayback is true. */
    public static Notification.MediaStyle configure(Notification.MediaStyle style, CharSequence deviceName, int deviceIconRes,
            PendingIntent deviceIntent, Boolean showRemotePlayback) {
        if (Boolean.TRUE.equals(showRemotePlayback)) {
            style.setRemotePlaybackInfo(deviceName, deviceIconRes, deviceIntent);
        }
        return style;
    }
}
