// Stand-in for flutter_webrtc's AudioSwitchManager: routes call audio through the AudioManager and keeps
// the audio devices last reported to it and the one selected.
package com.cloudwebrtc.webrtc.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import com.twilio.audioswitch.AudioDevice;
import java.util.ArrayList;
import java.util.List;

public class AudioSwitchManager {
    /** The plugin's manager; null until the plugin made one. */
    public static AudioSwitchManager instance;

    private final AudioManager audioManager;
    private final List<AudioDevice> availableDevices = new ArrayList<>();
    private AudioDevice selectedDevice;

    public AudioSwitchManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        instance = this;
    }

    public void enableSpeakerphone(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
    }

    /** Device selection task: selects the first available device of the given class. */
    public static void selectDeviceOfClass(AudioSwitchManager manager, Class<?> deviceClass) {
        for (AudioDevice device : manager.availableDevices) {
            if (deviceClass.isInstance(device)) {
                manager.selectedDevice = device;
                return;
            }
        }
    }

    /** Device-change listener: keeps the devices now available and the selected one. */
    public static void onAudioDevicesChanged(List<?> devices, AudioDevice selected) {
        AudioSwitchManager manager = instance;
        if (manager == null) return;
        manager.availableDevices.clear();
        if (devices != null) {
            for (Object device : devices) {
                if (device instanceof AudioDevice) manager.availableDevices.add((AudioDevice) device);
            }
        }
        manager.selectedDevice = selected;
        Log.d("AudioSwitchManager", "audioDeviceChanged devices=" + manager.availableDevices + " selected=" + selected);
    }
}
