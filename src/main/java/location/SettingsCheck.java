package location;

import io.flutter.plugin.common.MethodChannel;

/** A pending "is the location service enabled" call, answered once the settings check ends. */
public final class SettingsCheck {
    public final MethodChannel.Result result;

    public SettingsCheck(MethodChannel.Result result) {
        this.result = result;
    }
}
