// Stand-in for Flutter's FlutterActivity: a real Activity that makes a FlutterEngine on create, registers
// the app's plugins through GeneratedPluginRegistrant (found by reflection, as Flutter does), calls
// configureFlutterEngine, shows a plain view in place of the Flutter surface, and reports the first drawn
// frame through onFlutterUiDisplayed. It runs no Dart: the Dart side is whoever talks to the messenger.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class FlutterActivity extends Activity {
    public static final int FLUTTER_VIEW_ID = View.generateViewId();

    private FlutterEngine flutterEngine;
    private MethodChannel navigationChannel;
    private MethodChannel backGestureChannel;
    private boolean uiDisplayed;
    private OnBackInvokedCallback backCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (Exception e) {
            Log.w("FlutterActivity", "Tried to automatically register plugins with FlutterEngine but could not find or invoke the GeneratedPluginRegistrant.");
        }
        configureFlutterEngine(flutterEngine);

        // The framework's own channels: the route pops and back gestures go to Dart, and Dart's
        // SystemNavigator.pop comes back here.
        navigationChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flutter/navigation");
        backGestureChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flutter/backgesture");
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "flutter/platform")
                .setMethodCallHandler((call, result) -> {
                    if ("SystemNavigator.pop".equals(call.method)) {
                        if (!popSystemNavigator()) finish();
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                });

        View flutterView = new View(this);
        flutterView.setId(FLUTTER_VIEW_ID);
        flutterView.setFocusable(true);
        flutterView.setFocusableInTouchMode(true);
        flutterView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                flutterView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!uiDisplayed) {
                    uiDisplayed = true;
                    onFlutterUiDisplayed();
                }
                return true;
            }
        });
        setContentView(flutterView);

        if (Build.VERSION.SDK_INT >= 34) {
            backCallback = new android.window.OnBackAnimationCallback() {
                @Override
                public void onBackInvoked() {
                    commitBackGesture();
                }

                @Override
                public void onBackCancelled() {
                    cancelBackGesture();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 34 && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
        cleanUpFlutterEngine(flutterEngine);
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}

    public void onFlutterUiDisplayed() {}

    /** Dart asked to leave its last route; false lets the activity finish. */
    public boolean popSystemNavigator() {
        return false;
    }

    @Override
    public void onBackPressed() {
        navigationChannel.invokeMethod("popRoute", null);
    }

    public void commitBackGesture() {
        backGestureChannel.invokeMethod("commitBackGesture", null);
    }

    public void cancelBackGesture() {
        backGestureChannel.invokeMethod("cancelBackGesture", null);
    }
}
