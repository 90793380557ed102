// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent.av.sdk;

/** A multi-member audio/video room entered through {@link AVContext#enterRoom}. */
public class AVRoomMulti {
    public static final int EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO = 3;
    public static final int EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO = 4;

    /** Room events. */
    public interface EventListener {
        void onEnterRoomComplete(int result);

        void onExitRoomComplete();

        void onEndpointsUpdateInfo(int eventid, String[] updateList);
    }

    /** Completion of a request for the video of some members. */
    public interface RequestViewListCompleteCallback {
        void onComplete(String[] identifierList, int result);
    }

    private final EventListener listener;

    AVRoomMulti(EventListener listener) {
        this.listener = listener;
    }

    /** Asks for the video of the given members; granted locally. */
    public int requestViewList(String[] identifierList, RequestViewListCompleteCallback cb) {
        cb.onComplete(identifierList, 0);
        return 0;
    }

    /** Changes this member's rights and control role in the room; granted locally. */
    public int changeAuthority(long authBits, String role, AVCallback cb) {
        cb.onComplete(0, null);
        return 0;
    }

    void notifyEndpoints(int eventid, String[] ids) {
        listener.onEndpointsUpdateInfo(eventid, ids);
    }

    void notifyEntered() {
        listener.onEnterRoomComplete(0);
    }

    void notifyExited() {
        listener.onExitRoomComplete();
    }
}
