package app.resolution

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

/**
 * The phone-hint request in flight: the activity that launches the hint picker and the Dart
 * result that a failure to launch it is reported on.
 */
class ResolutionHost(val activity: Activity, val result: MethodChannel.Result)
