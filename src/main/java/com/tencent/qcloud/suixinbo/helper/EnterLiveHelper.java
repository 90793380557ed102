/*
 * Drives entering and leaving a live room and reports each result to an EnterQuiteRoomView.
 * startEnterRoom picks the path from the user's status. A host creates the chat room and then
 * enters the AV room. A viewer first posts to the watch endpoint, joins the chat room on code "1",
 * then enters the AV room. Any failure along either path ends in enterRoomComplete with false. The
 * AV SDK answers through the EventListener methods here, which finish the enter or exit and
 * forward camera events. mIdStatus, set on entry, later decides which leave path quiteLive takes.
 */
package com.tencent.qcloud.suixinbo.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.QavsdkApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.LiveInfoJson;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.viewinface.EnterQuiteRoomView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 进出直播间：
 * 主播建聊天室和音视频房间，画面出来后上报服务器（NEW_ROOM_INFO），下播上报 STOP_ROOM；
 * 观众先上报服务器观看（MENBER_WATCH，直播已结束时服务器拒绝），再进聊天室和音视频房间。
 * 房间号为主播 uid，聊天室 id 为房间号的字符串。
 */
public class EnterLiveHelper implements AVRoomMulti.EventListener {
    private static final String TAG = "EnterLiveHelper";
    /**
     * These values are handed back to the view as the id status in every enter and quit callback.
     */
    private static final int ID_STATUS_CREATE = 1;
    private static final int ID_STATUS_JOIN = 0;

    private Context mContext;
    private EnterQuiteRoomView mStepInOutView;
    /**
     * Stays 0 (viewer) until startEnterRoom runs, so a quiteLive call before that takes the viewer
     * path.
     */
    private int mIdStatus;

    public EnterLiveHelper(Context context, EnterQuiteRoomView view) {
        mContext = context;
        mStepInOutView = view;
    }

    private boolean isHost() {
        return "1".equals(UserInfoVo.DataBean.getInstance().getStatus());
    }

    /**
     * 进入房间：主播创建，观众加入
     */
    public void startEnterRoom() {
        // Status "1" is set by StartActivity.startLive before the host opens the room. Any other
        // status, including null, joins as a viewer.
        if (isHost()) {
            mIdStatus = ID_STATUS_CREATE;
            createLive();
        } else {
            mIdStatus = ID_STATUS_JOIN;
            joinLive();
        }
    }

    private void createLive() {
        // Both the group id and the group name are the room number as text, so room 123 gives
        // group "123".
        final String groupId = "" + CurLiveInfo.getRoomNum();
        TIMGroupManager.getInstance().createAVChatroomGroup(groupId, groupId, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "create chat room failed " + code + " " + desc);
                Toast.makeText(mContext, "创建直播间失败:" + desc, Toast.LENGTH_SHORT).show();
                enterFailed();
            }

            @Override
            public void onSuccess(String id) {
                SxbLog.i(TAG, "create chat room succ " + id);
                // The id returned by the IM SDK is stored as the chat room id, which
                // notifyServerCreateRoom and quiteLive read later.
                CurLiveInfo.setChatRoomId(id);
                enterAVRoom();
            }
        });
    }

    private void joinLive() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("roomnum", "" + CurLiveInfo.getRoomNum());
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MENBER_WATCH, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SxbLog.i(TAG, "watchlive " + responseInfo.result);
                // The screen may close while the request is in flight. After onDestory this
                // returns without touching the view.
                if (mStepInOutView == null) {//界面已经关了
                    return;
                }
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // Only code "1" lets the viewer in. Any other code, or a body that is not JSON
                    // or has no code, reports a failed entry.
                    if (jb.getString("code").equals("1")) {
                        joinChatRoom();
                    } else {
                        enterFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enterFailed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SxbLog.e(TAG, "watchlive failed " + s);
                if (mStepInOutView == null) {
                    return;
                }
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                enterFailed();
            }
        });
    }

    private void joinChatRoom() {
        final String groupId = "" + CurLiveInfo.getRoomNum();
        // The chat room id is rebuilt from the room number, by the same rule the host used when
        // creating it.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.e(TAG, "join chat room failed " + code + " " + desc);
                enterFailed();
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "join chat room succ " + groupId);
                CurLiveInfo.setChatRoomId(groupId);
                enterAVRoom();
            }
        });
    }

    private void enterAVRoom() {
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // The AV context exists only after a successful QavsdkControl.startContext; without it,
        // entry fails at once.
        if (avContext == null) {
            SxbLog.e(TAG, "enter AV room: AV SDK not started");
            enterFailed();
            return;
        }
        // The result arrives later in onEnterRoomComplete, through this listener.
        avContext.enterRoom(CurLiveInfo.getRoomNum(), this);
    }

    private void enterFailed() {
        if (mStepInOutView != null) {
            mStepInOutView.enterRoomComplete(mIdStatus, false);
        }
    }

    @Override
    public void onEnterRoomComplete(int result) {
        SxbLog.i(TAG, "enter AV room result " + result);
        if (mStepInOutView != null) {
            // Only result 0 counts as a successful entry.
            mStepInOutView.enterRoomComplete(mIdStatus, result == 0);
        }
    }

    @Override
    public void onExitRoomComplete() {
        SxbLog.i(TAG, "exit AV room");
        if (mStepInOutView != null) {
            // Exit always reports success, together with a LiveInfoJson snapshot of CurLiveInfo
            // taken at this moment.
            mStepInOutView.quiteRoomComplete(mIdStatus, true, LiveInfoJson.fromCurLiveInfo());
        }
    }

    @Override
    public void onEndpointsUpdateInfo(int eventid, String[] updateList) {
        SxbLog.i(TAG, "endpoints event " + eventid + " " + Arrays.toString(updateList));
        switch (eventid) {
            // Members who turned their camera on are broadcast within this package as a list of
            // ids under EXTRA_IDS. Members who turned it off have their view removed from
            // QavsdkControl directly. Other event ids are only logged.
            case AVRoomMulti.EVENT_ID_ENDPOINT_HAS_CAMERA_VIDEO:
                Intent intent = new Intent(Constants.ACTION_CAMERA_OPEN_IN_LIVE);
                intent.setPackage(mContext.getPackageName());
                intent.putStringArrayListExtra(Constants.EXTRA_IDS, new ArrayList<>(Arrays.asList(updateList)));
                mContext.sendBroadcast(intent);
                break;
            case AVRoomMulti.EVENT_ID_ENDPOINT_NO_CAMERA_VIDEO:
                for (String id : updateList) {
                    QavsdkControl.getInstance().closeMemberView(id);
                }
                break;
        }
    }

    /**
     * 初始化画面层
     */
    public void initAvUILayer(View avView) {
        QavsdkControl.getInstance().initAvUILayer(mContext, avView);
    }

    /**
     * 主播画面出来后向服务器上报开播，房间出现在直播列表里
     */
    public void notifyServerCreateRoom() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("roomnum", "" + CurLiveInfo.getRoomNum());
        params.addBodyParameter("groupid", CurLiveInfo.getChatRoomId());
        // A null address is sent as an empty string.
        params.addBodyParameter("address", CurLiveInfo.getAddress() == null ? "" : CurLiveInfo.getAddress());
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.NEW_ROOM_INFO, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SxbLog.i(TAG, "roominfo " + responseInfo.result);
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // A code other than "1" shows the server's msg, or a default text when msg is
                    // absent. A malformed body is only logged.
                    if (!jb.getString("code").equals("1")) {
                        Toast.makeText(mContext, jb.optString("msg", "开播上报失败"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SxbLog.e(TAG, "roominfo failed " + s);
                Toast.makeText(mContext, "开播上报失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 主播下播，通知服务器关闭房间
     */
    private void notifyServerLiveEnd() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("roomnum", "" + CurLiveInfo.getRoomNum());
        // Results are only logged; the leave flow does not wait for this request.
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.STOP_ROOM, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SxbLog.i(TAG, "closeroom " + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SxbLog.e(TAG, "closeroom failed " + s);
            }
        });
    }

    /**
     * 退出房间：主播关房间并解散聊天室，观众退出聊天室；然后离开音视频房间，完成后回调 quiteRoomComplete
     */
    public void quiteLive() {
        String groupId = CurLiveInfo.getChatRoomId();
        TIMCallBack imResult = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                SxbLog.w(TAG, "leave chat room " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "left chat room");
            }
        };
        // The host also tells the server the room is closed and deletes the chat room; a viewer
        // only quits it. IM results are only logged, so leaving continues even if they fail.
        if (mIdStatus == ID_STATUS_CREATE) {
            notifyServerLiveEnd();
            TIMGroupManager.getInstance().deleteGroup(groupId, imResult);
        } else {
            TIMGroupManager.getInstance().quitGroup(groupId, imResult);
        }
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // With no context, no room, or a nonzero exitRoom result, onExitRoomComplete is called
        // here directly, so the view still gets quiteRoomComplete. Otherwise the SDK calls it when
        // the exit finishes.
        if (avContext == null || avContext.getRoom() == null || avContext.exitRoom() != 0) {
            onExitRoomComplete();
        }
    }

    public void onDestory() {
        // After this, every guarded callback above skips the view. The toasts in the server-report
        // callbacks do not check this field and can still show.
        mStepInOutView = null;
    }
}
