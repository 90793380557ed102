/*
 * Handles in-room work for the LiveView. Chat-room messaging goes through the IM SDK, and camera,
 * mic and role control go through the AVContext held by QavsdkControl. initTIMListener must run
 * first: it binds the group conversation and registers this object for incoming messages.
 * onNewMessages keeps only that group's messages and routes text to refreshText and custom JSON
 * commands to handleCustomMsg. Outgoing text and commands share sendGroup, whose optional Runnable
 * runs after success or failure; perpareQuitRoom uses it to call readyToQuit once the leave
 * message is sent.
 */
package com.tencent.qcloud.suixinbo.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.viewinface.LiveView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间里的事：聊天室的文字和自定义消息（收发），摄像头、麦克风、美颜，退出前的通知
 */
public class LiveHelper implements TIMMessageListener {
    private static final String TAG = "LiveHelper";

    private Context mContext;
    private LiveView mLiveView;
    private String mGroupId;
    private TIMConversation mGroupConversation;
    /**
     * Starts at the front camera and follows the preview callback, so switchCamera and
     * closeCameraAndMic act on the camera in use.
     */
    private int mCurrentCamera = AVVideoCtrl.FRONT_CAMERA;

    /**
     * @param giftCon 礼物栏；礼物由界面自己显示，这里不用
     */
    public LiveHelper(Context context, LiveView liveView, LinearLayout giftCon) {
        mContext = context;
        mLiveView = liveView;
    }

    private boolean isHost() {
        // Same host rule as EnterLiveHelper: status "1" means host.
        return "1".equals(UserInfoVo.DataBean.getInstance().getStatus());
    }

    private AVContext avContext() {
        return QavsdkControl.getInstance().getAVContext();
    }

    /**
     * 跟踪当前预览用的是哪个摄像头（切换摄像头用）
     */
    public void setCameraPreviewChangeCallback() {
        AVContext avContext = avContext();
        if (avContext == null) {
            SxbLog.w(TAG, "setCameraPreviewChangeCallback: AV SDK not started");
            return;
        }
        // Without this callback, mCurrentCamera stays at the front camera after a switch.
        avContext.getVideoCtrl().setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
            @Override
            public void onCameraPreviewChangeCallback(int cameraId) {
                SxbLog.d(TAG, "camera preview " + cameraId);
                mCurrentCamera = cameraId;
            }
        });
    }

    /**
     * 打开摄像头和麦克风（主播）；打开后房间会发出 ACTION_CAMERA_OPEN_IN_LIVE
     */
    public void openCameraAndMic() {
        AVContext avContext = avContext();
        // Needs both a started engine and an entered room; otherwise it only logs.
        if (avContext == null || avContext.getRoom() == null) {
            SxbLog.w(TAG, "openCameraAndMic: not in a room");
            return;
        }
        avContext.getVideoCtrl().enableCamera(mCurrentCamera, true, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                SxbLog.i(TAG, "enable camera result " + result);
                // mContext is checked because this callback may arrive after onDestory.
                if (result != 0 && mContext != null) {
                    Toast.makeText(mContext, "打开摄像头失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The mic is enabled right away, without waiting for the camera result.
        avContext.getAudioCtrl().enableMic(true);
    }

    private void closeCameraAndMic() {
        AVContext avContext = avContext();
        if (avContext == null) {
            return;
        }
        avContext.getVideoCtrl().enableCamera(mCurrentCamera, false, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                SxbLog.i(TAG, "disable camera result " + result);
            }
        });
        avContext.getAudioCtrl().enableMic(false);
    }

    /**
     * 前后摄像头切换
     */
    public void switchCamera() {
        AVContext avContext = avContext();
        if (avContext == null) {
            return;
        }
        // Picks the opposite of the tracked camera, so front gives back. mCurrentCamera is updated
        // by the preview callback, not here.
        int target = mCurrentCamera == AVVideoCtrl.FRONT_CAMERA ? AVVideoCtrl.BACK_CAMERA : AVVideoCtrl.FRONT_CAMERA;
        avContext.getVideoCtrl().switchCamera(target, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                SxbLog.i(TAG, "switch camera result " + result);
                if (result != 0 && mContext != null) {
                    Toast.makeText(mContext, "切换摄像头失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 请求这些成员的画面，拿到后交给界面显示
     */
    public void requestViewList(ArrayList<String> ids) {
        AVContext avContext = avContext();
        // An empty id list returns early, with no request sent.
        if (avContext == null || avContext.getRoom() == null || ids.isEmpty()) {
            return;
        }
        avContext.getRoom().requestViewList(ids.toArray(new String[ids.size()]), new AVRoomMulti.RequestViewListCompleteCallback() {
            @Override
            public void onComplete(String[] identifierList, int result) {
                SxbLog.i(TAG, "requestViewList result " + result);
                // Each returned id is shown as a remote view (first argument false). On a nonzero
                // result or a released view, nothing is shown.
                if (result != 0 || mLiveView == null) {
                    return;
                }
                for (String id : identifierList) {
                    mLiveView.showVideoView(false, id);
                }
            }
        });
    }

    /**
     * 改变自己在房间里的权限和角色；下麦（upToMic 为 false）时关掉摄像头和麦克风
     */
    public void changeAuthandRole(final boolean upToMic, long authBits, String role) {
        AVContext avContext = avContext();
        if (avContext == null || avContext.getRoom() == null) {
            return;
        }
        avContext.getRoom().changeAuthority(authBits, role, new AVCallback() {
            @Override
            public void onComplete(int result, String msg) {
                SxbLog.i(TAG, "changeAuthority result " + result);
                // Camera and mic are closed only when the change succeeded and upToMic is false.
                // Going up to the mic changes authority but opens nothing here.
                if (result == 0 && !upToMic) {
                    closeCameraAndMic();
                }
            }
        });
    }

    /**
     * 开始收聊天室的消息
     */
    public void initTIMListener(String groupId) {
        mGroupId = groupId;
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        // Removing first keeps this object registered only once, even if initTIMListener is called
        // again.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * 发文字消息到聊天室
     */
    public void sendGroupText(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // With no follow-up runnable, a failed send shows the send-failed toast.
        sendGroup(msg, null);
    }

    /**
     * 发自定义消息到聊天室
     *
     * @param cmd   命令号，见 Constants.CMD_*
     * @param param 参数
     */
    public void sendGroupMessage(int cmd, String param) {
        sendGroupMessage(cmd, param, null);
    }

    private void sendGroupMessage(int cmd, String param, Runnable then) {
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.CMD_KEY, cmd);
            // The payload is UTF-8 JSON with the command under CMD_KEY and the text under
            // CMD_PARAM; handleCustomMsg reads the same keys.
            json.put(Constants.CMD_PARAM, param);
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(json.toString().getBytes("UTF-8"));
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            sendGroup(msg, then);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding error the follow-up still runs, so readyToQuit is still reached
            // during a quit.
            if (then != null) {
                then.run();
            }
        }
    }

    private void sendGroup(TIMMessage msg, final Runnable then) {
        // Before initTIMListener or after onDestory there is no conversation. The message is
        // dropped, but the follow-up still runs.
        if (mGroupConversation == null) {
            SxbLog.w(TAG, "send: not in a chat room");
            if (then != null) {
                then.run();
            }
            return;
        }
        mGroupConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "send group message failed " + code + " " + desc);
                // When a follow-up is given, the failure is not shown to the user and the
                // follow-up runs; the toast appears only for plain sends.
                if (then != null) {
                    then.run();
                } else if (mContext != null) {
                    Toast.makeText(mContext, "消息发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                SxbLog.d(TAG, "send group message succ");
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // Once the view is gone, the rest of the batch is ignored.
            if (mLiveView == null) {
                return false;
            }
            TIMConversation conv = msg.getConversation();
            // Only group messages for the bound room pass; messages from other conversations are
            // skipped.
            if (conv == null || conv.getType() != TIMConversationType.Group || !conv.getPeer().equals(mGroupId)) {
                continue;
            }
            String senderId = msg.getSender();
            TIMUserProfile profile = msg.getSenderProfile();
            // Falls back to the sender id when there is no profile or the nickname is empty.
            String senderName = profile != null && !TextUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : senderId;
            // A message can carry several elements. Each text or custom element is handled in
            // order, and other types are ignored.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Text) {
                    mLiveView.refreshText(((TIMTextElem) elem).getText(), senderName);
                } else if (elem.getType() == TIMElemType.Custom) {
                    handleCustomMsg(((TIMCustomElem) elem).getData(), senderId, senderName, msg.isSelf());
                }
            }
        }
        // Returns false for every batch.
        return false;
    }

    private void handleCustomMsg(byte[] data, String senderId, String senderName, boolean isSelf) {
        int cmd;
        String param;
        try {
            // Bad JSON or a missing integer command drops the message after logging; a missing
            // param becomes an empty string.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            cmd = json.getInt(Constants.CMD_KEY);
            param = json.optString(Constants.CMD_PARAM, "");
        } catch (JSONException | UnsupportedEncodingException e) {
            SxbLog.w(TAG, "bad custom message: " + e);
            return;
        }
        SxbLog.i(TAG, "custom message " + cmd + " from " + senderId);
        switch (cmd) {
            case Constants.CMD_MEMBER_ENTER:
                mLiveView.memberJoin(senderId, senderName);
                break;
            case Constants.CMD_MEMBER_EXIT:
                mLiveView.memberQuit(senderId, senderName);
                break;
            case Constants.CMD_HOST_LEAVE:
                // isSelf filters out the host's own leave message, so only other members receive
                // ACTION_HOST_LEAVE.
                if (!isSelf && mContext != null) {//主播自己不用收
                    Intent intent = new Intent(Constants.ACTION_HOST_LEAVE);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
                break;
            case Constants.CMD_GIFT:
                // The command number is passed as its decimal string, and param is passed
                // unchanged.
                mLiveView.refreshCuctomText("" + cmd, param);
                break;
            case Constants.CMD_CANCEL_MEMBER_VIEW:
                // The param carries the uid of the member taken off the mic. Only that member
                // closes its own camera and mic.
                if (param.equals(UserInfoVo.DataBean.getInstance().getUid())) {//自己被下麦
                    closeCameraAndMic();
                }
                break;
        }
    }

    /**
     * 准备退出房间：主动退出时先关摄像头、发离开消息（主播发下播），然后回调 readyToQuit
     *
     * @param bPurpose 是否主动退出（被动时主播已经离开，不用再发）
     */
    public void perpareQuitRoom(boolean bPurpose) {
        Runnable ready = new Runnable() {
            @Override
            public void run() {
                if (mLiveView != null) {
                    mLiveView.readyToQuit();
                }
            }
        };
        // A passive quit sends nothing and calls readyToQuit at once.
        if (!bPurpose) {
            ready.run();
            return;
        }
        if (isHost()) {
            // The host closes camera and mic, then sends the leave command with the room number as
            // param. readyToQuit runs after the send finishes, whether or not it worked.
            closeCameraAndMic();
            sendGroupMessage(Constants.CMD_HOST_LEAVE, "" + CurLiveInfo.getRoomNum(), ready);
        } else {
            sendGroupMessage(Constants.CMD_MEMBER_EXIT, "", ready);
        }
    }

    public void onDestory() {
        // After this, mLiveView and mContext are null, which the null checks in the callbacks
        // above rely on.
        TIMManager.getInstance().removeMessageListener(this);
        mGroupConversation = null;
        mLiveView = null;
        mContext = null;
    }
}
