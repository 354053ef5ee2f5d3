package location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.RequiresApi;

/** Position updates of one stream, started with its request once the location settings allow. */
@RequiresApi(Build.VERSION_CODES.S)
public final class PositionTracker {
    public final LocationManager locationManager;
    public final LocationListener listener;
    public final LocationRequest locationRequest;

    public PositionTracker(LocationManager locationManager, LocationListener listener, LocationRequest locationRequest) {
        this.locationManager = locationManager;
        this.listener = listener;
        this.locationRequest = locationRequest;
    }

    /** Starts the updates from the fused provider, delivered on the main thread. */
    public void requestUpdates(LocationRequest request) {
        locationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, request,
                androidx.core.os.ExecutorCompat.create(new android.os.Handler(Looper.getMainLooper())), listener);
    }
}
