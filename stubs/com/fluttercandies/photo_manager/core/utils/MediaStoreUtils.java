// Stand-in for photo_manager's media store helper: allUri() is the uri of all external media files.
package com.fluttercandies.photo_manager.core.utils;

import android.provider.MediaStore;

public final class MediaStoreUtils {
    private MediaStoreUtils() {}

    public static Object allUri() {
        return MediaStore.Files.getContentUri("external");
    }
}
