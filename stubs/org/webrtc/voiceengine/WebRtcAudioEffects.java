// Stand-in for the WebRTC Android WebRtcAudioEffects (not served here): asks the platform's
// AcousticEchoCanceler.
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

public class WebRtcAudioEffects {

    public static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isAcousticEchoCancelerExcludedByUUID() {
        return false;
    }
}
