// Stand-in for Tencent's live video/IM SDK (a video cloud and a camera: not rebuilt). In-process only.
package com.tencent.av.sdk;

/**
 * Camera control; opening, switching and beauty succeed locally. Opening or closing the camera while in
 * a room tells that room's listener that this member's camera video started or stopped.
 */
public class AVVideoCtrl {
    public static final int FRONT_CAMERA = 0;
    public static final int BACK_CAMERA = 1;

    /** Told which camera the preview now comes from. */
    public interface CameraPreviewChangeCallback {
        void onCameraPreviewChangeCallback(int cameraId);
    }

    private final AVContext context;
    private boolean cameraEnabled;
    private int cameraId = FRONT_CAMERA;
    private float beautyParam;
    private CameraPreviewChangeCallback previewCallback;

    AVVideoCtrl(AVContext context) {
        this.context = context;
    }

    public void setCameraPreviewChangeCallback(CameraPreviewChangeCallback callback) {
        previewCallback = callback;
    }

    public int enableCamera(int camera, boolean enable, AVCallback cb) {
        AVRoomMulti room = context.getRoom();
        if (enable) {
            cameraId = camera;
        }
        boolean changed = cameraEnabled != enable;
        cameraEnabled = enable;
        cb.onComplete(0, null);
        if (enable && previewCallback != null) {
            previewCallback.onCameraPreviewChangeCallback(cameraId);
        }
        if (changed && room != null) {
            room.notifyEndpoints(enable ? AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO
                    : AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO, new String[]{context.getIdentifier()});
        }
        return 0;
    }

    public int switchCamera(int camera, AVCallback cb) {
        if (!cameraEnabled) {
            cb.onComplete(1, "camera not open");
            return 1;
        }
        cameraId = camera;
        cb.onComplete(0, null);
        if (previewCallback != null) {
            previewCallback.onCameraPreviewChangeCallback(cameraId);
        }
        return 0;
    }

    /** Beauty level, 0 (off) to 9. */
    public void inputBeautyParam(float value) {
        beautyParam = value;
    }

    public float getBeautyParam() {
        return beautyParam;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public int getCameraId() {
        return cameraId;
    }
}
