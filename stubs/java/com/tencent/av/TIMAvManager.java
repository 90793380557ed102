// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent.av;

/** Stream pushing side of the live SDK. The stand-in pushes no streams; only the result type is carried. */
public class TIMAvManager {

    /** Result of pushing a live stream to the cloud. */
    public static class StreamRes {
    }
}
