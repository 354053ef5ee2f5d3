/*
 * Performs one of five deferred MainActivity actions chosen by mode: refreshing the lock-screen
 * window after a ring expires, cleaning up the focus probe field, telling Dart the window was
 * drawn, calling closePip when entered without a call, or applying the splash theme.
 */
package app.platform;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalredex.messenger.app.MainActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodChannel;

/** Runnables posted against MainActivity. */
public final class MainActivityTask implements Runnable {

    public final int mode; // 0 = ring expired, 1 = focus probe clear, 2 = window drawn,
    // 3 = entered without call, otherwise applySplashTheme
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                boolean restored = MainActivity.Companion.getHasCreatedOnce();
                this.activity.updateLockScreenWindow("ring_expired");
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                EditText field = activity.getFocusProbeField();
                if (field != null) {
                    // Cancelling the pending focus retry first keeps it from running again after
                    // this clean-up has taken focus away.
                    field.removeCallbacks(activity.getFocusRetryTask());
                    // Only a field that still holds focus is cleaned up. If focus has already
                    // moved, the retry is cancelled and nothing else changes.
                    if (field.hasFocus()) {
                        Editable text = field.getText();
                        if (text != null) {
                            text.clear();
                        }
                        Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The instanceof check yields null for a missing or unexpected service,
                        // and in that case the soft keyboard is left as it is.
                        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
                        }
                        // Turning off both focus modes stops the probe from being focused again by
                        // touch or by focus search, before focus goes back to the Flutter view.
                        field.setFocusable(false);
                        field.setFocusableInTouchMode(false);
                        View flutterView = activity.findViewById(FlutterActivity.FLUTTER_VIEW_ID);
                        if (flutterView != null) {
                            flutterView.requestFocus();
                        }
                    }
                }
                return;
            }
            case 2: {
                MethodChannel methodChannel = this.activity.getStartupChannel();
                // Without a startup channel the windowDrawn notice is dropped, not queued.
                if (methodChannel != null) {
                    methodChannel.invokeMethod("windowDrawn", null);
                    return;
                }
                return;
            }
            case 3: {
                boolean restored = MainActivity.Companion.getHasCreatedOnce();
                this.activity.closePip("entered_without_call");
                return;
            }
            default: {
                boolean restored = MainActivity.Companion.getHasCreatedOnce();
                this.activity.applySplashTheme();
                return;
            }
        }
    }
}
