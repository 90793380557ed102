// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent.av.sdk;

/** Completion of an audio/video call: result 0 is success. */
public interface AVCallback {
    void onComplete(int result, String msg);
}
