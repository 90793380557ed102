// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent;

/** A custom element: bytes the application gives meaning to. */
public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
