// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent.av.sdk;

/** Microphone control; switching it always succeeds locally. */
public class AVAudioCtrl {
    private boolean micEnabled;

    AVAudioCtrl() {
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }
}
