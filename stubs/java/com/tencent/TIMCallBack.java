// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** Result of an IM call without a value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
