package compat;

import builders.NotificationBuilderHolder;

/** A notification template; apply puts it on the builder being filled. */
public abstract class NotificationStyle {
    public void apply(NotificationBuilderHolder builder) {
    }
}
