// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** Kind of a message element. */
public enum TIMElemType {
    Text, Custom
}
