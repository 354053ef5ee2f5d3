// Stand-in for twilio audioswitch's audio device type (AudioDevice, not served), as flutter_webrtc's AudioSwitchManager
// hands it around: a named audio output (earpiece, speakerphone, headset ...).
package com.twilio.audioswitch;

public class AudioDevice {
    public final String name;

    public AudioDevice(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
