// Stand-in for MapLibre's entry point (org.maplibre.android.MapLibre), compiled over the real
// class from the MapLibre AAR: the real getInstance starts the native file source, which this
// host cannot load. Only the application context is kept.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {

    private static MapLibre instance;

    private final Context context;

    private MapLibre(Context context) {
        this.context = context;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            instance = new MapLibre(context.getApplicationContext());
        }
        return instance;
    }
}
