// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** One element of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
