package notification;

import android.app.Notification;
import android.media.session.MediaSession;

/** Builds the platform media style of a notification. */
public final class NotificationStyles {
    private NotificationStyles() {}

    public static Notification.MediaStyle create() {
        return new Notification.MediaStyle();
    }

    /**
     * Sets the actions shown in the compact view (an int[] of action indices) and the media
     * session token; a null leaves that part unset.
     */
    public static Notification.MediaStyle configure(Notification.MediaStyle style, Object compactActions, Object sessionToken) {
        if (compactActions != null) {
            style.setShowActionsInCompactView((int[]) compactActions);
        }
        if (sessionToken != null) {
            style.setMediaSession((MediaSession.Token) sessionToken);
        }
        return style;
    }

    public static void setStyle(Notification.Builder builder, Notification.MediaStyle style) {
        builder.setStyle(style);
    }
}
