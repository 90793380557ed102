/*
 * Process-wide singleton around the audio/video engine's AVContext and the set of members whose
 * video is shown. startContext creates and starts a context and keeps it only when start reports
 * 0; stopContext drops it and clears all room state. Live-room code adds and removes members
 * through the has-video setters and closeMemberView, and reads them with hasVideo. initAvUILayer
 * stores the video view and broadcasts that the surface is ready.
 */
package com.tencent.qcloud.suixinbo.avcontrollers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.SxbLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 音视频引擎的管理：登录后启动引擎，直播间里管理画面层和有画面的成员
 */
public class QavsdkControl {
    private static final String TAG = "QavsdkControl";
    private static QavsdkControl instance;

    private AVContext mAVContext;
    private View mAvUILayer;
    private String mSelfId;
    /** 正在显示画面的成员：id -> 画面来源 */
    private final Map<String, Integer> mVideoMembers = new LinkedHashMap<>();

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized QavsdkControl getInstance() {
        if (instance == null) {
            instance = new QavsdkControl();
        }
        return instance;
    }

    /**
     * 启动音视频引擎（IM 登录之后）
     */
    public void startContext(Context context, String identifier, String userSig, final AVCallback callback) {
        if (mAVContext != null) {
            // Any previous context is stopped before a new one is created.
            mAVContext.stop();
        }
        final AVContext avContext = AVContext.createInstance(context.getApplicationContext());
        avContext.start(identifier, userSig, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                SxbLog.i(TAG, "startContext result " + result);
                // The new context replaces mAVContext only on result 0. The caller's callback
                // receives the raw result either way.
                if (result == 0) {
                    mAVContext = avContext;
                }
                callback.onComplete(result, msg);
            }
        });
    }

    /**
     * 停止音视频引擎（退出登录）
     */
    public void stopContext() {
        if (mAVContext != null) {
            mAVContext.stop();
            mAVContext = null;
        }
        // Clearing the self id and the members here means the next login starts with no video
        // members.
        mSelfId = null;
        mVideoMembers.clear();
    }

    public AVContext getAVContext() {
        return mAVContext;
    }

    /**
     * 初始化画面层；画面层好了就通知直播间（ACTION_SURFACE_CREATED）
     */
    public void initAvUILayer(Context context, View avView) {
        mAvUILayer = avView;
        Intent intent = new Intent(Constants.ACTION_SURFACE_CREATED);
        // Setting the package limits delivery to receivers inside this app's package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void setSelfId(String id) {
        mSelfId = id;
    }

    /** 本地（自己摄像头）画面 */
    public void setLocalHasVideo(boolean hasVideo, String selfId) {
        if (hasVideo) {
            // Entries are keyed by id, so adding a member again only replaces its source.
            // LinkedHashMap keeps the order in which members were first added.
            mVideoMembers.put(selfId, Constants.VIDEO_SRC_CAMERA);
        } else {
            mVideoMembers.remove(selfId);
        }
    }

    /** 远端成员的画面 */
    public void setRemoteHasVideo(boolean hasVideo, String id, int videoSrcType) {
        if (hasVideo) {
            mVideoMembers.put(id, videoSrcType);
        } else {
            mVideoMembers.remove(id);
        }
    }

    /** 是否正在显示某成员的画面 */
    public boolean hasVideo(String id) {
        return mVideoMembers.containsKey(id);
    }

    /** 关掉某成员的画面 */
    public void closeMemberView(String id) {
        mVideoMembers.remove(id);
    }

    public void clearVideoMembers() {
        mVideoMembers.clear();
    }

    /** 离开直播间时释放画面层 */
    public void onDestroy() {
        // Only the view reference and the members are dropped; the engine keeps running until
        // stopContext.
        mAvUILayer = null;
        mVideoMembers.clear();
    }
}
