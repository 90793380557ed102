/*
 * Gathers the live layer's shared values and a share flow. The rank array has 20 icons, so valid
 * levels are 1 to 20. The broadcast action strings name intents passed between screens, and the
 * CMD_ numbers are the command codes placed in the group custom message JSON under CMD_KEY, with
 * CMD_PARAM holding the argument. showShare lets the user pick a platform and hands its name to
 * showShareSingle, which builds a web-page share from the static CurLiveInfo fields, so a room
 * must have been entered first.
 */
package com.tencent.qcloud.suixinbo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.yeke.R;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;

/**
 * 直播层的常量：等级图标、广播、群自定义消息的命令号，以及分享
 */
public class Constants {

    /** 等级图标，等级 n 用 rank_str[n - 1] */
    public static final int[] rank_str = {
            R.mipmap.rank_1,
            R.mipmap.rank_2,
            R.mipmap.rank_3,
            R.mipmap.rank_4,
            R.mipmap.rank_5,
            R.mipmap.rank_6,
            R.mipmap.rank_7,
            R.mipmap.rank_8,
            R.mipmap.rank_9,
            R.mipmap.rank_10,
            R.mipmap.rank_11,
            R.mipmap.rank_12,
            R.mipmap.rank_13,
            R.mipmap.rank_14,
            R.mipmap.rank_15,
            R.mipmap.rank_16,
            R.mipmap.rank_17,
            R.mipmap.rank_18,
            R.mipmap.rank_19,
            R.mipmap.rank_20
    };

    /** 视频画面层准备好了 */
    public static final String ACTION_SURFACE_CREATED = "com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED";
    /** 房间里有成员打开了摄像头，extra "ids" 为这些成员的 id（ArrayList<String>） */
    public static final String ACTION_CAMERA_OPEN_IN_LIVE = "com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE";
    /** 主播离开了房间 */
    public static final String ACTION_HOST_LEAVE = "com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE";
    /**
     * Key of the id list extra carried by ACTION_CAMERA_OPEN_IN_LIVE intents.
     */
    public static final String EXTRA_IDS = "ids";

    /**
     * 群自定义消息：JSON {"userAction":命令号,"actionParam":"参数"}，UTF-8 字节
     */
    public static final String CMD_KEY = "userAction";
    /**
     * Key of the string argument; the value under CMD_KEY is one of the CMD_ numbers below.
     */
    public static final String CMD_PARAM = "actionParam";
    /** 观众进入房间 */
    public static final int CMD_MEMBER_ENTER = 1;
    /** 观众离开房间 */
    public static final int CMD_MEMBER_EXIT = 2;
    /** 主播结束直播 */
    public static final int CMD_HOST_LEAVE = 3;
    /** 礼物，参数为 GiftVo 的 JSON */
    public static final int CMD_GIFT = 257;
    /** 取消某成员的连麦画面，参数为其 id */
    public static final int CMD_CANCEL_MEMBER_VIEW = 2050;

    /** 视频画面来源：摄像头 */
    public static final int VIDEO_SRC_CAMERA = 1;

    /**
     * SHARE_PLATFORMS and SHARE_LABELS are parallel: the dialog shows the labels, and the tapped
     * index picks the platform at the same position, so both must keep the same order and length;
     * tapping the third item, index 2, shares to Wechat.NAME.
     */
    private static final String[] SHARE_PLATFORMS = {QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME};
    private static final String[] SHARE_LABELS = {"QQ", "QQ空间", "微信", "朋友圈"};

    /**
     * 分享当前直播间：先选平台，再分享到所选平台
     */
    public static void showShare(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(SHARE_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sharing from the picker always shows the progress toast and never
                        // attaches the host avatar.
                        showShareSingle(false, SHARE_PLATFORMS[which], false, context);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 分享当前直播间到一个平台
     *
     * @param silent     为 true 时不提示
     * @param platform   平台名，如 QQ.NAME
     * @param withAvatar 为 true 时带上主播头像
     */
    public static void showShareSingle(boolean silent, String platform, boolean withAvatar, Context context) {
        // TextUtils.isEmpty is true for null and "", so a host with no name set is shown by its
        // id.
        String hostName = TextUtils.isEmpty(CurLiveInfo.getHostName()) ? CurLiveInfo.getHostID() : CurLiveInfo.getHostName();
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(hostName + "正在直播");
        sp.setText("房间号 " + CurLiveInfo.getRoomNum() + "，快来看看吧");
        sp.setTitleUrl(UrlUtils.SERVER_URL);
        sp.setUrl(UrlUtils.SERVER_URL);
        // The image is added only when asked for and an avatar is set; otherwise the share carries
        // title, text and link only.
        if (withAvatar && !TextUtils.isEmpty(CurLiveInfo.getHostAvator())) {
            sp.setImageUrl(CurLiveInfo.getHostAvator());
        }
        if (!silent) {
            Toast.makeText(context, "正在分享...", Toast.LENGTH_SHORT).show();
        }
        // The platform is looked up by the name passed in, so it must be a name ShareSDK knows,
        // such as the entries of SHARE_PLATFORMS.
        Platform plat = ShareSDK.getPlatform(platform);
        plat.share(sp);
    }
}
