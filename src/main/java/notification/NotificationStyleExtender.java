/*
 * Sets a notification style on the platform Notification.Builder held by the given holder,
 * building that style through NotificationStyles helpers. On API 34 and later the new style first
 * passes through a NotificationStylesApi34 configuration step before the shared configure call.
 */
package notification;

import builders.NotificationBuilderHolder;

import compat.NotificationStyle;

import android.app.Notification;
import android.os.Build;

public class NotificationStyleExtender extends NotificationStyle {
    @Override
    public final void apply(NotificationBuilderHolder builder) {
        Notification.Builder notificationBuilder = (Notification.Builder) builder.platformBuilder;

        // Gating on UPSIDE_DOWN_CAKE keeps NotificationStylesApi34 from being reached on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationStyles.setStyle(notificationBuilder, NotificationStyles.configure(NotificationStylesApi34.configure(NotificationStyles.create(), null, 0, null, Boolean.FALSE), null, null));
        } else {
            NotificationStyles.setStyle(notificationBuilder, NotificationStyles.configure(NotificationStyles.create(), null, null));
        }
    }
}
