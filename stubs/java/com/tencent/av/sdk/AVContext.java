// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only:
// starting, entering and leaving a room succeed locally; there is no media and no other member.
package com.tencent.av.sdk;

import android.content.Context;
import android.text.TextUtils;

/** The audio/video engine of one logged-in user. */
public class AVContext {
    private final AVVideoCtrl videoCtrl = new AVVideoCtrl(this);
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private String identifier;
    private AVRoomMulti room;

    private AVContext() {
    }

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public void start(String identifier, String userSig, AVCallback cb) {
        if (TextUtils.isEmpty(identifier)) {
            cb.onComplete(1003, "empty identifier");
            return;
        }
        this.identifier = identifier;
        cb.onComplete(0, null);
    }

    public void stop() {
        if (room != null) {
            exitRoom();
        }
        identifier = null;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Enters room {@code roomNum}, leaving any room entered before; the listener hears the result. */
    public int enterRoom(int roomNum, AVRoomMulti.EventListener listener) {
        if (identifier == null) {
            listener.onEnterRoomComplete(1101);
            return 1101;
        }
        if (room != null) {
            exitRoom();
        }
        room = new AVRoomMulti(listener);
        room.notifyEntered();
        return 0;
    }

    public int exitRoom() {
        AVRoomMulti old = room;
        if (old == null) {
            return 1201;
        }
        if (videoCtrl.isCameraEnabled()) {
            videoCtrl.enableCamera(videoCtrl.getCameraId(), false, new AVCallback() {
                @Override
                public void onComplete(int result, String msg) {
                }
            });
        }
        audioCtrl.enableMic(false);
        room = null;
        old.notifyExited();
        return 0;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public AVVideoCtrl getVideoCtrl() {
        return videoCtrl;
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }
}
