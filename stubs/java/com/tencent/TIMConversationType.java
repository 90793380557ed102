// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** Kind of conversation; the stand-in only carries group (chat room) conversations. */
public enum TIMConversationType {
    Group
}
