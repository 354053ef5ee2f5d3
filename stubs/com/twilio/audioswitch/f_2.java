// Stand-in for twilio audioswitch's audio device type (R8 name f_2), as flutter_webrtc's AudioSwitchManager
// hands it around: a named audio output (earpiece, speakerphone, headset ...).
package com.twilio.audioswitch;

public class f_2 {
    public final String name;

    public f_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
