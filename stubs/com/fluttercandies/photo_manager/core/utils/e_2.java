// Stand-in for photo_manager's media store helper (obfuscated e_2): a() is the uri of all external media files.
package com.fluttercandies.photo_manager.core.utils;

import android.provider.MediaStore;

public final class e_2 {
    private e_2() {}

    public static Object a() {
        return MediaStore.Files.getContentUri("external");
    }
}
