package builders;

/** Gives styles the platform Notification.Builder being filled. */
public final class NotificationBuilderHolder {
    public final Object platformBuilder;

    public NotificationBuilderHolder(Object platformBuilder) {
        this.platformBuilder = platformBuilder;
    }
}
