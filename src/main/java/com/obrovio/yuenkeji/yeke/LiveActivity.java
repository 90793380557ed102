/*
 * Runs one live-video room screen for either the host (user status "1") or a viewer, and ties room
 * entry, chat, gifts, the member list and exit into one activity. onCreate builds the views for
 * the current role, registers a receiver for AV events, creates the enter-room, live and profile
 * helpers and starts room entry; those helpers then report back through the view-interface
 * callbacks such as enterRoomComplete, memberJoin, refreshText and quiteRoomComplete. Chat lines
 * pass through a staging list into the adapter's list. A gift selection fills the shared giftVo
 * and giftMessage fields that getResultMoney posts. The static CurLiveInfo supplies the room
 * number, host id and member count, and onDestroy resets part of it along with the timers, the
 * receiver and the helpers.
 */
package com.obrovio.yuenkeji.yeke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.adpter.GalleryPagerAdapter;
import com.obrovio.yuenkeji.adpter.RecycleViewAdapter;
import com.obrovio.yuenkeji.adpter.SimplAdapter;
import com.obrovio.yuenkeji.bean.AvatorBean;
import com.obrovio.yuenkeji.bean.GiftBean;
import com.obrovio.yuenkeji.bean.GiftVo;
import com.obrovio.yuenkeji.bean.MenberAccountBean;
import com.obrovio.yuenkeji.bean.MenberListBean;
import com.obrovio.yuenkeji.bean.SendOrder;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.view.GiftShowManager;
import com.obrovio.yuenkeji.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.tencent.TIMUserProfile;
import com.tencent.av.TIMAvManager;
import com.tencent.qcloud.suixinbo.adapter.ChatMsgListAdapter;
import com.tencent.qcloud.suixinbo.avcontrollers.QavsdkControl;
import com.tencent.qcloud.suixinbo.customviews.InputTextMsgDialog;
import com.tencent.qcloud.suixinbo.helper.EnterLiveHelper;
import com.tencent.qcloud.suixinbo.helper.LiveHelper;
import com.tencent.qcloud.suixinbo.helper.ProfileInfoHelper;
import com.tencent.qcloud.suixinbo.model.ChatEntity;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.LiveInfoJson;
import com.tencent.qcloud.suixinbo.utils.Constants;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.utils.Util_ui;
import com.tencent.qcloud.suixinbo.viewinface.EnterQuiteRoomView;
import com.tencent.qcloud.suixinbo.viewinface.LiveView;
import com.tencent.qcloud.suixinbo.viewinface.ProfileView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four callback interfaces so the helpers built in onCreate can call this activity
 * directly. Most branches decide the role by whether UserInfoVo.DataBean.getInstance().getStatus()
 * equals "1" (host) or not (viewer); memberQuiteLive instead checks for "0".
 */
public class LiveActivity extends AppCompatActivity implements EnterQuiteRoomView, LiveView, View.OnClickListener, ProfileView {

    private String TAG = "LiveActivity";

    /**
     * Found in initView and handed to initAvUILayer in enterRoomComplete, so initView has to run
     * before room entry reports back.
     */
    private View avView;//包含画面的avview
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ArrayList<ChatEntity> mArrayListChatEntity;//消息实体
    /**
     * Staging list: notifyRefreshListView appends each new chat entry here, and doRefreshListView
     * then moves everything into mArrayListChatEntity and clears it.
     */
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    /**
     * Set by notifyRefreshListView and cleared by doRefreshListView once the staged entries have
     * been moved into the adapter's list.
     */
    private boolean mBoolNeedRefresh = false;//判断消息是否需要刷新
    private boolean mBoolRefreshLock = false;

    private EnterLiveHelper mEnterRoomHelper;

    private GiftShowManager giftManger;//礼物

    private LinearLayout giftCon;
    private LinearLayout U_money;

    /**
     * Type code that updateUserInfo matches to treat a profile batch as "user joined" notices; any
     * other type is ignored there.
     */
    private static final int GETPROFILE_JOIN = 0x200;
    private ProfileInfoHelper mUserInfoHelper;//用户

    private LiveHelper mLiveHelper;//帮助，livebiewface的实现类
    private RelativeLayout mHostRelativeLayout, mMenberRelativeLayout;
    private TextView tvHostMoney, tvHostUid, tvHostBeauty, tvHostCamera, tvHostDismiss, tvHostMessage, tvHostShare;
    private TextView tvMenberConut, tvSend, tvMemberMessage, tvMemberShared, tvMemberGift, tvMemberDissmiss;
    private TextView tvMembers;
    private RoundImageView imgAvator;
    /**
     * Filled by ViewUtils.inject in onCreate, which runs before initView, where this drawable
     * becomes both the loading and the load-failed image for the host avatar.
     */
    @ResInject(id = R.mipmap.img_avator, type = ResType.Drawable)
    private Drawable drawable;//网络图片加载失败后显示的图片
    /**
     * Host income text passed in the launching intent under "hostmoney", or "0" when that extra is
     * absent; only the viewer branch of initView displays it.
     */
    private String hostsmoney;
    /**
     * Stays "0" for the host; for a viewer initView replaces it with the intent's "deduct_money"
     * extra. memberJoin parses it as an int and sends a deduction request only when the result is
     * above zero.
     */
    private String deduct_money = "0";

    /***
     * 美颜的模块
     */
    private LinearLayout mBeautySettings;//美颜三个进度条
    private TextView mBeautyConfirm;//确定美颜的textview
    private SeekBar mBeautyBar;//seekbar
    /**
     * Last seek-bar progress (0–100) from the beauty slider; the value actually applied is the
     * mapped one from getBeautyProgress.
     */
    private int mBeautyRate;

    /*
      返回监听提示dialog
     */
    private Dialog backDialog;
    /**
     * 直播详情
     */
    private AlertDialog mDetailDialog;
    private TextView mDetailTime, mDetailAdmires, mDetailWatchCount;
    /**
     * Set only when enterRoomComplete reports id_status 1 (room created); initDetailDailog
     * subtracts it from the current time to show how long the broadcast ran.
     */
    private long liveStartTime;//开播时刻


    /**
     * Message code FulshTime posts every tick; handleMessage does not inspect it and treats every
     * message as one countdown step.
     */
    private static final int what_flushTime = 3;
    /**
     * Created first in onCreate because initView schedules the host countdown on it. The handler
     * cancels it and sets it to null when the countdown ends, which is why onDestroy checks for
     * null.
     */
    private Timer timer;
    private WindowManager windowManager;//窗口管理者
    private Display display;//窗口界面的

    private RecyclerView mRecyclerView;
    private SimplAdapter menberAdapter;
    private List<MenberListBean.DataBean> menberList;


    private ListView mListViewMsgItems;


    private GiftBean.GiftInfo mGiftInfo;//礼物的对象

    private String results;//网络请求回来的字符串


    /**
     * 礼物dialog
     * 提醒的dialog
     */
    private AlertDialog giftDialog;
    private Dialog watchPeopleDialog;
    TextView tv_focus, tv_local, tv_upaid, tv_fans_number, tv_attention_number, tv_u_number, tv_signature, tv_send_number;
    ImageView imgAvatorDialog, imgsex, imglevel, img_dialog_dismiss;
    RelativeLayout rl_main,rl_focus,rl_message;
    TextView tvNickName;
    /**
     * Viewer's ticket balance. geMoneyDate sets it, a successful getResultMoney overwrites it, and
     * initGiftDialog shows it in the balance field.
     */
    private int moneyResult;
    private String hostMoney;
    /**
     * flag is the in-page position of the currently selected gift (-1 when none) and selectpagenum
     * the pager page it is on; together they let the item listener redraw the previously selected
     * cell when the selection moves.
     */
    private int flag = -1, selectpagenum = 0;//viewpager recyler flag 开关
    /**
     * One sub-list per pager page, each holding at most eight gifts cut from mList.
     */
    private ArrayList<List<GiftBean.GiftInfo>> pagerlist;
    /**
     * One RecyclerView per gift page; the pager adapter, the dot indicators and the item listener
     * all index into this list by page number.
     */
    private List<RecyclerView> giftPages = new ArrayList<RecyclerView>();
    private RecycleViewAdapter mAdapter;
    /**
     * Flat gift list parsed from results; the item listener picks a gift by page * 8 + position
     * within the page.
     */
    private List<GiftBean.GiftInfo> mList = new ArrayList<GiftBean.GiftInfo>();
    private View pagerview;
    private ViewPager giftPager;
    /**
     * Price of the selected gift parsed from its uticket string. The send button compares it with
     * the balance shown in the dialog; it stays 0 until a gift is picked.
     */
    private int giftResult;//礼物的比对数据
    /**
     * JSON of the selected gift built by the item listener and sent as the "msg" parameter by
     * getResultMoney.
     */
    private String giftMessage;//礼物的信息字符串
    /**
     * Gift chosen in the dialog; getResultMoney reads its id and price when posting the order.
     */
    private GiftVo giftVo;//礼物的实体类
    private String faceurl;
    /**
     * Size of the last member list returned by getMenberList; the host's closing detail dialog
     * shows it as the watch count.
     */
    private int menberlistSize;
    private TextView tv_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 获取window管理者，display
         */

        timer = new Timer();
        // Keeps the display awake for as long as this window is showing the live stream.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        // Injects the @ResInject drawable; initView later reads it, so this call has to come
        // before initView.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        faceurl = intent.getStringExtra("avatorurl");
        // Extra missing → "0", so the viewer's income label never shows "null".
        if (intent.getStringExtra("hostmoney") == null) {
            hostsmoney = "0";
        } else {
            hostsmoney = intent.getStringExtra("hostmoney");
        }
        /**
         * 获取当前显示器
         */
        windowManager = this.getWindowManager();
        display = windowManager.getDefaultDisplay();
        // Runs before the helpers are built because giftCon, which LiveHelper receives, is only
        // looked up inside initView.
        initView();//初始化view
        // Registered before startEnterRoom so the receiver is in place for the AV events that room
        // entry produces.
        registerReceiver();//注册广播
        mEnterRoomHelper = new EnterLiveHelper(this, this);
        mLiveHelper = new LiveHelper(this, this, giftCon);
        mUserInfoHelper = new ProfileInfoHelper(this);
        // Starts joining or creating the room; the outcome arrives later through
        // enterRoomComplete.
        mEnterRoomHelper.startEnterRoom();//开始进入房间
        // Also called again in enterRoomComplete once the AV layer has been set up.
        mLiveHelper.setCameraPreviewChangeCallback();

    }

    /**
     * Gift button handler target: builds a fresh gift dialog on each press.
     */
    private void initDate() {
        initGiftDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The heartbeat timer exists only after showVideoView ran for the host, hence the null
        // check.
        if (mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        // Pairs with registerReceiver in onCreate; the helpers are torn down after it, so no
        // further broadcast reaches the activity while they shut down.
        unregisterReceiver();
        mLiveHelper.onDestory();//关闭一切
        mEnterRoomHelper.onDestory();

        // CurLiveInfo is static, so its member and request counts are reset here; otherwise the
        // next room screen would start from this room's totals.
        CurLiveInfo.setMembers(0);//成员数
        CurLiveInfo.setCurrentRequestCount(0);

        // Clears the AV control singleton's member views and widget so that a later room starts
        // with no leftover video members.
        QavsdkControl.getInstance().clearVideoMembers();//清除成员列表
        QavsdkControl.getInstance().onDestroy();//清除Qavsdk的widget
    }


    /**
     * Looks up the shared views, starts the balance fetch and seeds the chat list. It then splits
     * on role: the host gets the countdown, beauty controls and stored income; the viewer gets the
     * gift list fetch, the income from the intent and the deduction amount.
     */
    private void initView() {
        giftCon = (LinearLayout) findViewById(R.id.gift_con);
        U_money = (LinearLayout) findViewById(R.id.U_money);
        // Opens the contribution screen, passing the room number under the "uidsender" key.
        U_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveActivity.this, ContributeActivity.class);
                intent.putExtra("uidsender", "" + CurLiveInfo.getRoomNum());
                startActivity(intent);
            }
        });
        giftManger = new GiftShowManager(this, giftCon);//初始化礼物管理者
        imgAvator = (RoundImageView) findViewById(R.id.img_host_avator);//主播的头像
        imgAvator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the chat room id as the user id to look up. watchPeopleDialog does
                // nothing when that id equals the current user's own uid.
                watchPeopleDialog("" + CurLiveInfo.getChatRoomId(), CurLiveInfo.getHostName());
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Starts the balance request for both roles; the gift dialog shows its result.
        geMoneyDate();

        avView = findViewById(R.id.av_video_layer_ui);
        mHostRelativeLayout = (RelativeLayout) findViewById(R.id.host_bottom_layout);//主播的底部按钮
        mMenberRelativeLayout = (RelativeLayout) findViewById(R.id.member_bottom_layout);//观众的按钮
        tvMembers = (TextView) findViewById(R.id.member_counts);//成员数
        tvHostMoney = (TextView) findViewById(R.id.tv_hostmoney);//主播收到的钱
        tvHostUid = (TextView) findViewById(R.id.host_upa_id);
        tvHostUid.setText("ID:" + CurLiveInfo.getRoomNum());
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadFailedDrawable(drawable);
        config.setLoadingDrawable(drawable);
        WindowManager wm = this.getWindowManager();
        // Screen width handed to the chat adapter.
        int width = wm.getDefaultDisplay().getWidth();
        mListViewMsgItems = (ListView) findViewById(R.id.im_msg_listview);
        mArrayListChatEntity = new ArrayList<>();
        // Seeds the chat list with a fixed system notice of type 11, so it is always the first row
        // above any later message.
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setContext("我们提倡绿色直播,封面和直播内容包含吸烟、低俗、引诱、暴露等都将会被封停账号，网警24小时在线巡查哦！");
        chatEntity.setSenderName("直播消息:");
        chatEntity.setType(11);
        mArrayListChatEntity.add(chatEntity);
        mChatMsgListAdapter = new ChatMsgListAdapter(this, mListViewMsgItems, mArrayListChatEntity, width);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        // Host branch: user status "1". Any other status value falls into the viewer branch below.
        if (UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {//判断自己是否是主播
            tv_animation = (TextView) findViewById(R.id.tv_aniation);
            // First tick at once, then every 1000 ms. The handler shows "3", "2", "1", then the
            // start text, and on the fifth tick hides the label and cancels the timer, so the
            // countdown lasts about four seconds.
            timer.schedule(new FulshTime(), 0, 1000);
            QavsdkApplication.bitmapUtils.display(imgAvator, UserInfoVo.DataBean.getInstance().getFace(), config);
            mHostRelativeLayout.setVisibility(View.VISIBLE);
            mMenberRelativeLayout.setVisibility(View.GONE);
            tvHostMessage = (TextView) findViewById(R.id.hout_message_input);//输入消息框的
            tvHostMessage.setOnClickListener(this);
            tvHostCamera = (TextView) findViewById(R.id.img_houst_camere);//摄像头
            tvHostCamera.setOnClickListener(this);
            tvHostShare = (TextView) findViewById(R.id.img_houst_live_share);//分享
            tvHostShare.setOnClickListener(this);
            // Replaces the listener set just above, so taps on share go straight to
            // Constants.showShare and never reach onClick.
            tvHostShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showShare(LiveActivity.this);
                }
            });
            tvHostBeauty = (TextView) findViewById(R.id.img_houst_beauty);//美颜
            tvHostBeauty.setOnClickListener(this);
            tvHostDismiss = (TextView) findViewById(R.id.img_hout_dissmiss);//直播dissmiss
            tvHostDismiss.setOnClickListener(this);
            mBeautySettings = (LinearLayout) findViewById(R.id.qav_beauty_setting);//整个美颜所占区域
            mBeautyConfirm = (TextView) findViewById(R.id.qav_beauty_setting_finish);//确定美眼按钮
            mBeautyConfirm.setOnClickListener(this);
            mBeautyBar = (SeekBar) findViewById(R.id.qav_beauty_progress);
            mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    SxbLog.d("SeekBar", "onStopTrackingTouch");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    SxbLog.d("SeekBar", "onStartTrackingTouch");
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean statues) {
                    mBeautyRate = progress;
                    // Applies the beauty level while the slider moves; getBeautyProgress maps
                    // progress 0–100 to 0–9, so progress 50 is applied as 4.5.
                    QavsdkControl.getInstance().getAVContext().getVideoCtrl().inputBeautyParam(getBeautyProgress(progress));
                }
            });
            // Reads the stored income under "user_income_ushield" with "0" as the default and
            // shows it as this broadcast's income.
            if (PrefUtils.getString(this, "user_income_ushield", "0") == null) {
                tvHostMoney.setText("0");
            } else {
                tvHostMoney.setText(PrefUtils.getString(this, "user_income_ushield", "0"));
            }//获取这场直播的收入

            // The host never triggers the join-time deduction in memberJoin.
            deduct_money = "0";

        } else {
            // Viewers fetch the gift list now so results is already filled when the gift dialog
            // opens.
            getGiftDate();
            tvHostMoney.setText(hostsmoney);//观众这边收到的主播头像下的钱
            mMenberRelativeLayout.setVisibility(View.VISIBLE);
            mHostRelativeLayout.setVisibility(View.GONE);
            tvMemberMessage = (TextView) findViewById(R.id.message_input);//消息按钮
            tvMemberMessage.setOnClickListener(this);
            tvMemberShared = (TextView) findViewById(R.id.img_live_share);//观众分享
            tvMemberShared.setOnClickListener(this);
            // As on the host side, this replaces the onClick registration above, so share taps
            // call Constants.showShare directly.
            tvMemberShared.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showShare(LiveActivity.this);
                }
            });
            tvMemberGift = (TextView) findViewById(R.id.img_live_gift);//礼物
            tvMemberGift.setOnClickListener(this);
            tvMemberDissmiss = (TextView) findViewById(R.id.img_live_dissmiss);//退出
            tvMemberDissmiss.setOnClickListener(this);
            QavsdkApplication.bitmapUtils.display(imgAvator, faceurl, config);
            // Amount to deduct when this viewer's join is reported; memberJoin parses it as an
            // int.
            deduct_money = getIntent().getStringExtra("deduct_money");
        }
        // Initial count from CurLiveInfo; getMenberList overwrites it with the server list size
        // after each join or leave.
        tvMembers.setText("" + CurLiveInfo.getMembers());
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Registers for five AV action strings; onReceive acts on the surface-created, camera-open
        // and host-leave actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED");
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_HOST_ENTER");
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE");
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_SWITCH_VIDEO");
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        Log.i("scr", "unregisterReceiver");
        // Unregisters the same receiver instance passed to registerContext in registerReceiver;
        // onDestroy calls this once.
        this.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reacts to AV broadcasts. Each action is tested with its own if, so one intent runs at most
     * the single matching branch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED")) {
                Log.i("RegisterActivity", "观众进来ACTION_SURFACE_CREATED");
                // Only the host opens camera and microphone once the video surface exists; viewers
                // just watch.
                if (UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {//判断是否是主播
                    Log.i("RegisterActivity", "--7--" + UserInfoVo.DataBean.getInstance().getStatus());
                    mLiveHelper.openCameraAndMic();
                }
            }

            /**
             * 初始化视频流
             * 上麦者视频会打开，非上麦者不返回任何消息
             */
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_CAMERA_OPEN_IN_LIVE")) {
                Log.i("RegisterActivity", "观众进来ACTION_CAMERA_OPEN_IN_LIVE");
                int requestCount = 0;
                // Ids of members whose camera is now open in the room.
                ArrayList<String> ids = intent.getStringArrayListExtra("ids");
                for (String id : ids) {
                    Log.i("RegisterActivity", "--9--" + id + "--00--" + UserInfoVo.DataBean.getInstance().getUid());
                    // If the current user is among them, the local view is shown as host video and
                    // the method returns at once, so none of the listed ids is requested as a
                    // remote view.
                    if (id.equals(UserInfoVo.DataBean.getInstance().getUid())) {
                        showVideoView(true, id);
                        return;//本地先加载出来
                    }
                }
                // Adds the newly requested ids to the running request count, e.g. 2 already
                // requested plus 3 ids gives 5.
                requestCount = CurLiveInfo.getCurrentRequestCount();
                mLiveHelper.requestViewList(ids);
                CurLiveInfo.setCurrentRequestCount(requestCount + ids.size());
            }
            /**
             * 主播离开
             */
            if (action.equals("com.tencent.qcloud.suixinbo.ACTION_HOST_LEAVE")) {
                // The host has left, so the viewer quits passively (no confirmation dialog).
                quiteLivePassively();
            }

        }
    };


    /**
     * Callback from the enter-room helper. id_status 1 means this user created the room; any other
     * value means it joined an existing one.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
        if (!succ) {
            finish();
            Toast.makeText(this, "直播已经结束", Toast.LENGTH_SHORT).show();
        }
        // The AV layer and camera callback are set up whatever succ is.
        mEnterRoomHelper.initAvUILayer(avView);//初始化视图
        mLiveHelper.setCameraPreviewChangeCallback();//摄像头工作准备

        /**
         * 初始化聊天组件
         */
        if (succ) {
            // Chat listeners are keyed by the room number as a string and only start after a
            // successful entry.
            mLiveHelper.initTIMListener(CurLiveInfo.getRoomNum() + "");//初始化tim的监听器
            if (id_status == 1) {//创建
                // Start of the broadcast; the detail dialog later measures the elapsed time from
                // here.
                liveStartTime = System.currentTimeMillis();
                SxbLog.i(TAG, "createlive enterRoomComplete isSucc" + succ);
            } else {//加入直播间,像直播间发送加入消息
                // A joining member announces itself to the group with the member-enter command and
                // empty content.
                mLiveHelper.sendGroupMessage(Constants.CMD_MEMBER_ENTER, "");
            }
        }
    }

    /**
     * 退出直播间回调
     */
    @Override
    public void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveInfo) {
        if (UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {
            initDetailDailog();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
            params.addBodyParameter("roomnum", CurLiveInfo.getRoomNum() + "");
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MENBR_QUILT, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jb = new JSONObject(responseInfo.result);
                        jb.getString("code").equals("0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
            finish();
            Log.i("RegisterActivity", "观众完全退出");
        }
    }


    @Override
    public void memberQuiteLive(String[] users) {
        if (users != null) {
            for (String id : users) {
                Log.i("RegisterActivity", "观众进来memberQuiteLive" + id);
                SxbLog.i(TAG, "memberQuiteLive id " + id);
                if (CurLiveInfo.getHostID().equals(id)) {
                    if (UserInfoVo.DataBean.getInstance().getStatus().equals("0")) {
                        quiteLivePassively();
                    }
                }
            }
        }
    }

    @Override
    public void memberJoinLive(String[] users) {

    }


    @Override
    public void alreadyInLive(String[] users) {
        // Marks every already-present user as having video: the current user's id as local video
        // (also setting the self id), every other id as remote camera video.
        for (String id : users) {
            if (id.equals(UserInfoVo.DataBean.getInstance().getUid())) {
                QavsdkControl.getInstance().setSelfId(UserInfoVo.DataBean.getInstance().getUid());
                QavsdkControl.getInstance().setLocalHasVideo(true, UserInfoVo.DataBean.getInstance().getUid());
            } else {
                QavsdkControl.getInstance().setRemoteHasVideo(true, id, Constants.VIDEO_SRC_CAMERA);
            }
        }
    }

    @Override
    public void showVideoView(boolean isHost, String id) {
        if (isHost) {
            SxbLog.i(TAG, "showVideoView host :" + UserInfoVo.DataBean.getInstance().getUid());
            QavsdkControl.getInstance().setSelfId(UserInfoVo.DataBean.getInstance().getUid());
            QavsdkControl.getInstance().setLocalHasVideo(true, UserInfoVo.DataBean.getInstance().getUid());
            if (UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {//只有主播需要做的事情
                // Only the host reports room creation to the server, then starts the heartbeat.
                mEnterRoomHelper.notifyServerCreateRoom();//主播上报服务器进入直播间，逻辑和成员分开
                // Any earlier heartbeat timer is cancelled first so repeated calls leave only one
                // heartbeat running.
                if (mHearBeatTimer != null) {
                    mHearBeatTimer.cancel();
                }
                // Daemon timer; first heartbeat after 1 s, then every 300000 ms (five minutes).
                mHearBeatTimer = new Timer(true);
                mHeartBeatTask = new HeartBeatTask();
                mHearBeatTimer.schedule(mHeartBeatTask, 1000, 300000);
            }
        } else {
            QavsdkControl.getInstance().setRemoteHasVideo(true, id, Constants.VIDEO_SRC_CAMERA);
        }
    }

    @Override
    public void showInviteDialog() {

    }

    /**
     * 文本消息
     *
     * @param text     消息内容
     * @param fromName 发送者
     */
    @Override
    public void refreshText(final String text, final String fromName) {

        if (text == null)
            return;
        refreshTextListView(fromName, text, 0);
    }

    /**
     * 自定义消息
     *
     * @param userAction 动作类型
     * @param content    内容
     */
    @Override
    public void refreshCuctomText(String userAction, String content) {
        if (content == null) {
            return;
        }
        Log.i("RegisterActivity", "主播收到礼物" + content);
        GiftVo giftVo = GsonUtils.changeGsonToBean(content, GiftVo.class);
        giftManger.addGift(giftVo);//添加礼物数据
        giftManger.showGift();//展示礼物
        Log.i("RegisterActivity", "收到消息后主播的钱----------------------------" + giftVo.getHostIncome());
        tvHostMoney.setText(giftVo.getHostIncome());
    }

    @Override
    public void refreshThumbUp() {

    }

    /**
     * 页面签退
     */
    private void quiteLivePassively() {
        mLiveHelper.perpareQuitRoom(false);
    }


    @Override
    public void refreshUI(String id) {
    }

    @Override
    public boolean showInviteView(String id) {
        return false;
    }

    @Override
    public void cancelInviteView(String id) {
    }

    /**
     * Viewers are switched back to a normal member role before the group is told to cancel this
     * id's view and its video view is closed locally; the host skips the role change.
     */
    @Override
    public void cancelMemberView(String id) {
        if (!UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {
            mLiveHelper.changeAuthandRole(false, 170L, "NormalMember");//退出成员角色
        }
        mLiveHelper.sendGroupMessage(Constants.CMD_CANCEL_MEMBER_VIEW, id);
        QavsdkControl.getInstance().closeMemberView(id);
    }

    @Override
    public void memberJoin(String id, String name) {
        // Join notice of type 1, using the id when the name is empty.
        refreshTextListView((TextUtils.isEmpty(name) ? id : name), "来了", 1);
        // Only viewers launched with a positive deduct_money trigger this request; a response with
        // code "0" shows the server's message and closes the screen.
        if (Integer.parseInt(deduct_money) > 0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
            params.addBodyParameter("roomnum", CurLiveInfo.getRoomNum() + "");
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.DEDUCT_MONEY, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("RegisterActivity", "扣钱了==" + responseInfo.result);

                    try {
                        JSONObject jb = new JSONObject(responseInfo.result);
                        if (jb.getString("code").equals("0")) {
                            Toast.makeText(LiveActivity.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
        // Increments the static member count, then refreshes the list, whose size then sets the
        // on-screen count.
        CurLiveInfo.setMembers(CurLiveInfo.getMembers() + 1);
        getMenberList(CurLiveInfo.getRoomNum() + "");
    }

    @Override
    public void memberQuit(String id, String name) {
        refreshTextListView((TextUtils.isEmpty(name) ? id : name), "离开了", 2);
        // Refreshes the member list; its size then overwrites the displayed member count.
        getMenberList(CurLiveInfo.getRoomNum() + "");//刷新成员列表
    }

    @Override
    public void readyToQuit() {
        mEnterRoomHelper.quiteLive();
    }

    @Override
    public void hideInviteDialog() {
    }

    @Override
    public void pushStreamSucc(TIMAvManager.StreamRes arg0) {

    }

    @Override
    public void stopStreamSucc() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quiteLiveByPurpose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * User-chosen exit: the host must confirm in the back dialog, while a viewer starts quitting
     * at once.
     */
    private void quiteLiveByPurpose() {
        Log.i("RegisterActivity", "观众进来quiteLiveByPurpose");
        if (UserInfoVo.DataBean.getInstance().getStatus().equals("1")) {//主播
            initBackDialog();
        } else {
            mLiveHelper.perpareQuitRoom(true);
        }
    }


    /**
     * 播放信息dialog
     */
    private void initDetailDailog() {
        Log.i("RegisterActivity", "观众进来initDetailDailog");
        mDetailDialog = new AlertDialog.Builder(this, R.style.dialogs).create();
        // show() comes before setContentView on the window, so the custom layout replaces the
        // content the AlertDialog sets up when first shown.
        mDetailDialog.show();
        Window dialogWindow = mDetailDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        // Multiplying by 1.0 keeps the full pixel width and height of the screen.
        lp.width = (int) (dm.widthPixels * 1.0);
        lp.height = (int) (dm.heightPixels * 1.0);
        Log.i("RegisterActivity", "opopo" + lp.width + "---" + lp.height);
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        mDetailDialog.setCancelable(true);
        dialogWindow.setContentView(R.layout.dialog_live_detail);

        /**
         * 第三方分享按钮
         */

        ImageView QQShare = (ImageView) dialogWindow.findViewById(R.id.img_qq);
        // The four share buttons call Constants.showShareSingle with the same flags and differ
        // only in the platform name passed.
        QQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showShareSingle(false, QQ.NAME, false, LiveActivity.this);
            }
        });
        ImageView QQZomeShare = (ImageView) dialogWindow.findViewById(R.id.img_qq_zome);
        QQZomeShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showShareSingle(false, QZone.NAME, false, LiveActivity.this);
            }
        });
        ImageView weChat = (ImageView) dialogWindow.findViewById(R.id.img_wechat);
        weChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showShareSingle(false, Wechat.NAME, false, LiveActivity.this);
            }
        });
        ImageView weChatFriend = (ImageView) dialogWindow.findViewById(R.id.img_friend);
        weChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showShareSingle(false, WechatMoments.NAME, false, LiveActivity.this);

            }
        });

        mDetailTime = (TextView) dialogWindow.findViewById(R.id.tv_time);
        mDetailAdmires = (TextView) dialogWindow.findViewById(R.id.tv_admires);
        mDetailWatchCount = (TextView) dialogWindow.findViewById(R.id.tv_members);
        // Elapsed whole seconds, e.g. 3725 s formats as 01:02:05 (3725/3600 = 1, 3725/60 % 60 = 2,
        // 3725 % 60 = 5).
        long seconds = (System.currentTimeMillis() - liveStartTime) / 1000;
        mDetailTime.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // Income is copied from the live label, so it shows whatever the last gift message or
        // stored value set there.
        mDetailAdmires.setText("" + tvHostMoney.getText());
        mDetailWatchCount.setText("" + menberlistSize);
        // Overrides the earlier setCancelable(true): only the cancel button can close this dialog,
        // and it always finishes the activity.
        mDetailDialog.setCancelable(false);
        TextView btn_cancel = (TextView) dialogWindow.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDetailDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Builds a new gift dialog on each gift button press, after clearing the previous gift list,
     * pages and selection so indices start fresh.
     */
    private void initGiftDialog() {
        mList.clear();
        selectpagenum = 0;
        flag = -1;
        giftPages.clear();

        giftDialog = new AlertDialog.Builder(this, R.style.dialogs).create();
        giftDialog.show();
        Window dialogWindow = giftDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * 1.0);
        // Height follows the screen width at a 320:215 ratio, e.g. width 720 gives 720*215/320 =
        // 483 px after integer division.
        lp.height = display.getWidth()*215/320;
        Log.i("RegisterActivity", "opopo" + lp.width + "---" + lp.height);
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        giftDialog.setCancelable(true);
        dialogWindow.setContentView(R.layout.dialog_gift);
        RelativeLayout giftdialog_layout_parent = (RelativeLayout) dialogWindow.findViewById(R.id.giftdialog_layout_parent);
        Util_ui.adapterLinearView(giftdialog_layout_parent, 320, 45, display.getWidth());

        tvMenberConut = (TextView) dialogWindow.findViewById(R.id.tv_account_menber);
        // Balance from geMoneyDate or from the last successful order.
        tvMenberConut.setText(moneyResult + "");
        tvSend = (TextView) dialogWindow.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("RegisterActivity", "账号余额+礼物价格" + moneyResult + "----" + giftResult);
                // Compares the balance shown in the dialog with the chosen gift's price. When it
                // is too low a pay dialog opens whose two buttons both only dismiss it; otherwise
                // the order is posted.
                if (Integer.parseInt(tvMenberConut.getText() + "") < giftResult) {
                    final Dialog dialog = new Dialog(LiveActivity.this, R.style.MyDialog);
                    dialog.setContentView(R.layout.pay_dialog);
                    dialog.findViewById(R.id.btn_oks).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btn_cancels).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    getResultMoney();//赠送请求
                }
            }
        });

        // Pages are built only once the gift list response has arrived; before that the dialog
        // opens without pages.
        if (results != null) {
            GiftBean giftBean = GsonUtils.changeGsonToBean(results, GiftBean.class);
            mList.addAll(giftBean.getData());

            RelativeLayout pagerContainer = (RelativeLayout) dialogWindow.findViewById(R.id.recycle);
            // Inflated with no parent; it is attached to the container only after initgiftpager
            // has filled it.
            pagerview = LayoutInflater.from(this).inflate(R.layout.giftpagerlayout, null);
            initgiftpager(mList);
            pagerContainer.addView(pagerview);
        }

    }

    /**
     * Page indicator dots, one per gift page, rebuilt by initgiftpager.
     */
    private ImageView[] imageViews = null;
    private ImageView imageView = null;
    /**
     * Shared by every page adapter. It converts the in-page position to an index in mList and
     * marks the tapped cell as checked. If an earlier selection sits at another position or page,
     * that page's adapter redraws the old cell. It then builds the gift payload.
     */
    RecycleViewAdapter.OnItemClickListener giftItemClickListener = new RecycleViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int positions) {
            // Eight gifts per page, so item 3 on page 1 is mList index 1*8 + 3 = 11.
            int position = giftPager.getCurrentItem() * 8 + positions;

            ImageView img_flag = (ImageView) view.findViewById(R.id.img_flag);
            img_flag.setBackgroundResource(R.drawable.img_cb_checked);
            if (flag != -1) {
                if (flag != positions || selectpagenum != giftPager.getCurrentItem()) {
                    // Redraws the old cell through its own page's adapter, so the checked mark
                    // leaves it while the new cell keeps its mark.
                    giftPages.get(selectpagenum).getAdapter().notifyItemChanged(flag);
                    Log.i("RegisterActivity", "flag:" + flag + "position" + position);
                }
            }
            mGiftInfo = mList.get(position);
            giftResult = Integer.parseInt(mGiftInfo.getUticket());
            // Cleared before being rebuilt from the new selection below.
            if (giftMessage != null) {
                giftMessage = "";
            }
            //在这里对传过去的礼物信息都额外添加了giftId和uid
            giftVo = new GiftVo();
            giftVo.setAvatorUrl(UserInfoVo.DataBean.getInstance().getFace());
            giftVo.setGiftAccount(1);
            giftVo.setNickName(UserInfoVo.DataBean.getInstance().getNickname());
            giftVo.setGiftUrl(mGiftInfo.getGiftimg());
            giftVo.setGiftName(mGiftInfo.getBody());
            giftVo.setGiftId(mGiftInfo.getId());
            giftVo.setGiftPrice(mGiftInfo.getUticket());
            giftVo.setGrade(UserInfoVo.DataBean.getInstance().getGrade());
            giftVo.setUid(UserInfoVo.DataBean.getInstance().getUid());
            Log.i("RegisterActivity", "mGiftInfo.getGiftimg()" + mGiftInfo.getGiftimg());//礼物的地址
            // Serialised payload carrying sender face, nickname, grade and uid with gift id, name,
            // image and price, one gift per send.
            giftMessage = GsonUtils.createGsonString(giftVo);
            Log.i("RegisterActivity", "礼物的信息" + giftMessage);

            // Send becomes usable only after a gift is picked, so getResultMoney has giftVo and
            // giftMessage to post.
            tvSend.setEnabled(true);
            tvSend.setBackgroundResource(R.color.yellows);
            // Remembered so the next tap can find and redraw this cell.
            selectpagenum = giftPager.getCurrentItem();
            flag = positions;
            Log.i("RegisterActivity", "flag==" + flag + "--pos==" + positions + "giftPager.getCurrentItem()=" + giftPager.getCurrentItem());
        }
    };

    /**
     * Splits the gift list into pages of eight, gives each page a four-column grid (two rows),
     * puts the pages in the pager and adds one indicator dot per page.
     */
    public void initgiftpager(List<GiftBean.GiftInfo> aList) {
        giftPager = (ViewPager) pagerview.findViewById(R.id.hpnews_viewpager_igadvertisement);
        Util_ui.adapterRelativeView(giftPager,320,170,display.getWidth());

        LinearLayout group = (LinearLayout) pagerview.findViewById(R.id.hpnews_viewpager_group);

        giftPager.setAdapter(new GalleryPagerAdapter(giftPages));
        // Page count rounds up, e.g. 19 gifts gives 19/8 = 2 plus one for the remainder 3, so
        // three pages: [0,8), [8,16), [16,19).
        int allpage = aList.size() / 8;
        if (aList.size() % 8 != 0) {
            allpage = allpage + 1;
        }
        List<GiftBean.GiftInfo> list = null;
        pagerlist = new ArrayList<List<GiftBean.GiftInfo>>();
        for (int i = 0; i < allpage; i++) {

            if (allpage - 1 != i) {
                // subList views onto aList, so each page shows the matching slice of the gift list
                // passed in.
                list = aList.subList(i * 8, (i + 1) * 8);
                pagerlist.add(list);
                Log.i("RegisterActivity", "list.size==" + pagerlist.size());
            } else {
                list = aList.subList(i * 8, aList.size());
                pagerlist.add(list);
                Log.i("RegisterActivity", "list.size==" + pagerlist.size() + "==" + i * 8 + aList.size() % 8);
            }
        }
        for (int i = 0; i < pagerlist.size(); i++) {

            RecyclerView recview = new RecyclerView(this);
            recview.setLayoutManager(new GridLayoutManager(this, 4));
            Log.i("RegisterActivity", "mList:" + aList.size());
            mAdapter = new RecycleViewAdapter(this, pagerlist.get(i),display.getWidth());
            mAdapter.setData();
            mAdapter.setOnItemClickListener(giftItemClickListener);
            giftPages.add(recview);
            recview.setAdapter(mAdapter);
        }

        // Set again once giftPages is filled, so the pager sees every page.
        giftPager.setAdapter(new GalleryPagerAdapter(giftPages));
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int index) {
                // Highlights the dot of the selected page and greys every other dot; imageViews is
                // filled below, before any page can be selected.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[index].setBackgroundResource(R.drawable.hpnews_doc_b);
                    if (index != i) {
                        imageViews[i].setBackgroundResource(R.drawable.hpnews_doc_g);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // One dot per page; the first starts highlighted because the pager opens on page 0.
        imageViews = new ImageView[giftPages.size()];
        // 创建imageviews数组，大小是要显示的图片的数量
        for (
                int i = 0;
                i < giftPages.size(); i++)

        {
            imageView = new ImageView(this);
            // Dots are 10x10 in the 320-wide design scale used by Util_ui.
            Util_ui.adapterRelativeView(imageView,10,10,display.getWidth());
            imageView.setPadding(5, 5, 5, 5);
            imageViews[i] = imageView;//为数组赋值
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.hpnews_doc_b);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.hpnews_doc_g);

            }
            group.addView(imageViews[i]);

        }

    }

    /**
     * 退出直播确认Dialog
     */
    public void initBackDialog() {
        backDialog = new Dialog(this, R.style.MyDialog);
        backDialog.setContentView(R.layout.tt_dialog);
        backDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLiveHelper != null) {
                    mLiveHelper.perpareQuitRoom(true);
                }
                backDialog.dismiss();
            }
        });
        backDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog.dismiss();
            }
        });
        backDialog.show();
    }

    /*
    用户资料dialog
    nicknames为被查看用户的昵称
     */
    public void watchPeopleDialog(final String clicksUid, final String nicknames) {
        if (!clicksUid.equals(UserInfoVo.DataBean.getInstance().getUid())) {
            watchPeopleDialog = new Dialog(LiveActivity.this, R.style.MyDialog);
            watchPeopleDialog.setContentView(R.layout.watch_people);

            tvNickName = (TextView) watchPeopleDialog.findViewById(R.id.tv_id);
            tv_local = (TextView) watchPeopleDialog.findViewById(R.id.tv_local);
            tv_upaid = (TextView) watchPeopleDialog.findViewById(R.id.tv_upaid);
            tv_fans_number = (TextView) watchPeopleDialog.findViewById(R.id.tv_fans_number);
            tv_attention_number = (TextView) watchPeopleDialog.findViewById(R.id.tv_attention_number);
            tv_u_number = (TextView) watchPeopleDialog.findViewById(R.id.tv_u_number);
            tv_signature = (TextView) watchPeopleDialog.findViewById(R.id.tv_signature);
            tv_send_number = (TextView) watchPeopleDialog.findViewById(R.id.tv_send_number);
            tv_focus = (TextView) watchPeopleDialog.findViewById(R.id.tv_focus);

            imgAvatorDialog = (ImageView) watchPeopleDialog.findViewById(R.id.img_avator_dialog);
            imgsex = (ImageView) watchPeopleDialog.findViewById(R.id.sex);
            imglevel = (ImageView) watchPeopleDialog.findViewById(R.id.img_levels);

            rl_main= (RelativeLayout) watchPeopleDialog.findViewById(R.id.rl_main);
            rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiveActivity.this, PersonSelfActivity.class);
                    intent.putExtra("uidsender", clicksUid);
                    Log.i("RegisterActivity","liveactivity被发送者的id=="+clicksUid+"========");
                    startActivity(intent);
                }
            });
            rl_focus = (RelativeLayout) watchPeopleDialog.findViewById(R.id.rl_focus);
            rl_message = (RelativeLayout) watchPeopleDialog.findViewById(R.id.rl_message);
            rl_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiveActivity.this, MessageListActivity.class);
                    intent.putExtra("uidsender", clicksUid);
                    intent.putExtra("nickname", nicknames);
                    startActivity(intent);
                }
            });
            img_dialog_dismiss = (ImageView) watchPeopleDialog.findViewById(R.id.img_dialog_dismiss);
            img_dialog_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchPeopleDialog.dismiss();

                }
            });
            // Lookup sends the viewed user as uidone and the current user as uidtwo.
            RequestParams params = new RequestParams();
            params.addBodyParameter("uidone", clicksUid);
            params.addBodyParameter("uidtwo", UserInfoVo.DataBean.getInstance().getUid());
            // The dialog is shown below right away; these fields are filled only when the response
            // arrives.
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.SEARCH_SOMEONE,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.i("RegisterActivity", "--个人中心资料的数据--" + responseInfo.result);
                            AvatorBean avatorBean = GsonUtils.changeGsonToBean(responseInfo.result, AvatorBean.class);
                            // Fields are filled only when the response code is not "0".
                            if (!avatorBean.getCode().equals("0")) {
                                tvNickName.setText("" + avatorBean.getData().getNickname());
                                tv_upaid.setText("ID:" + avatorBean.getData().getUid());
                                tv_local.setText("" + avatorBean.getData().getUser_address());
                                tv_fans_number.setText("" + avatorBean.getData().getUser_fans());
                                tv_attention_number.setText("" + avatorBean.getData().getUser_focus());
                                tv_u_number.setText("" + avatorBean.getData().getSelfmoney());
                                tv_send_number.setText("" + avatorBean.getData().getSend());
                                tv_signature.setText("" + avatorBean.getData().getUser_signature());
                                // Gender "0" picks one icon; any other value picks the other.
                                if (avatorBean.getData().getUser_gender().equals("0")) {
                                    imgsex.setImageResource(R.mipmap.img_sex);

                                } else {
                                    imgsex.setImageResource(R.mipmap.img_man);
                                }
                                // Grade is 1-based, so grade 3 selects rank_str[2].
                                imglevel.setImageResource(Constants.rank_str[Integer.parseInt(avatorBean.getData().getGrade()) - 1]);
                                ImageLoaderHelper.init(LiveActivity.this);
                                ImageLoaderHelper.loadround(avatorBean.getData().getFace(), imgAvatorDialog);
                                imgAvatorDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(LiveActivity.this, PersonSelfActivity.class);
                                        intent.putExtra("uidsender", clicksUid);
                                        startActivity(intent);
                                    }
                                });
                                //判断是否已经关注
                                if (avatorBean.getData().getIsfans().equals("0")) {
                                    tv_focus.setText("关注");
                                    rl_focus.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RequestParams params = new RequestParams();
                                            // Follow reverses the lookup's order: the current user
                                            // is uidone and the viewed user uidtwo. Code "1"
                                            // counts as success.
                                            params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
                                            params.addBodyParameter("uidtwo", clicksUid);
                                            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_FOLLOW,
                                                    params, new RequestCallBack<String>() {
                                                        @Override
                                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                                            try {
                                                                JSONObject jb = new JSONObject(responseInfo.result);
                                                                if (jb.getString("code").equals("1")) {
                                                                    Toast.makeText(LiveActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                                                    tv_focus.setText("已关注");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(HttpException e, String s) {

                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    tv_focus.setText("已关注");
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });

            watchPeopleDialog.show();
        }

    }


    /**
     * Turns a sender, text and type into a chat entry (0 text, 1 joined, 2 left, 11 system notice)
     * and pushes it through the staging list; the list view is made visible in case it was hidden.
     */
    public void refreshTextListView(String name, String context, int type_message) {
        Log.i("RegisterActivity", "观众进来refreshTextListView");
        ChatEntity entity = new ChatEntity();
        entity.setSenderName(name);
        entity.setContext(context);
        entity.setType(type_message);
        notifyRefreshListView(entity);
        mListViewMsgItems.setVisibility(View.VISIBLE);
        SxbLog.d(TAG, "refreshTextListView height " + mListViewMsgItems.getHeight());
    }

    /**
     * Marks a refresh as needed before flushing, so doRefreshListView moves this entry at once.
     */
    private void notifyRefreshListView(ChatEntity entity) {
        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);
        doRefreshListView();
    }

    @Override
    public void onClick(View view) {
        // Only views registered with this listener reach here; the two share buttons had it
        // replaced by their own listeners.
        switch (view.getId()) {
            case R.id.hout_message_input:
                inputMsgDialog();
                break;
            case R.id.img_houst_beauty:
                // Beauty settings exist only for the host; the button toggles the panel between
                // visible and gone.
                if (mBeautySettings != null) {
                    if (mBeautySettings.getVisibility() == View.GONE) {
                        mBeautySettings.setVisibility(View.VISIBLE);
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                    }
                } else {
                    SxbLog.i(TAG, "beauty_btn mTopBar  is null ");
                }
                break;
            case R.id.img_houst_camere:
                mLiveHelper.switchCamera();
                break;
            case R.id.img_hout_dissmiss:
                initBackDialog();
                break;
            case R.id.message_input:
                inputMsgDialog();
                break;
            case R.id.img_live_gift:
                initDate();
                break;
            case R.id.img_live_dissmiss:
                quiteLiveByPurpose();
                break;
            case R.id.qav_beauty_setting_finish:
                mBeautySettings.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Moves all staged entries into the adapter's list and notifies it when a refresh is pending,
     * otherwise just clears the lock flag.
     */
    private void doRefreshListView() {
        Log.i("RegisterActivity", "观众进来doRefreshListView");
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;
            mArrayListChatEntity.addAll(mTmpChatList);
            mTmpChatList.clear();
            mChatMsgListAdapter.notifyDataSetChanged();
        } else {
            mBoolRefreshLock = false;
        }
    }

    /**
     * Opens the chat input at full screen width; mLiveHelper is passed so the dialog can send the
     * message.
     */
    private void inputMsgDialog() {
        InputTextMsgDialog inputMsgDialog = new InputTextMsgDialog(this, R.style.inputdialog, mLiveHelper, this);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = inputMsgDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        inputMsgDialog.getWindow().setAttributes(lp);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.show();
    }

    @Override
    public void updateProfileInfo(TIMUserProfile user) {

    }

    /**
     * Profile batch from ProfileInfoHelper; null is ignored and only GETPROFILE_JOIN produces
     * "joined" notices.
     */
    @Override
    public void updateUserInfo(int type, List<TIMUserProfile> profiles) {
        /**
         * 显示系统消息
         */
        if (profiles == null)
            return;

        switch (type) {
            case GETPROFILE_JOIN:
                for (TIMUserProfile user : profiles) {
                    SxbLog.w(TAG, "get nick name:" + user.getNickName());
                    SxbLog.w(TAG, "get remark name:" + user.getRemark());
                    SxbLog.w(TAG, "get avatar:" + user.getFaceUrl());

                    // Nickname when present, otherwise the raw identifier.
                    if (!TextUtils.isEmpty(user.getNickName())) {
                        refreshTextListView(user.getNickName(), "来了", 1);
                    } else {
                        refreshTextListView(user.getIdentifier(), "来了", 1);
                    }

                }
                break;
        }
    }

    /**
     * 心跳定时器
     */
    private Timer mHearBeatTimer;
    /**
     * Task currently scheduled on mHearBeatTimer; replaced whenever showVideoView restarts the
     * heartbeat.
     */
    private HeartBeatTask mHeartBeatTask;

    /**
     * Runs on the timer thread and posts the room number to the heartbeat endpoint; the response
     * is only logged and no UI is touched.
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            RequestParams params = new RequestParams();
            params.addBodyParameter("roomnum", "" + CurLiveInfo.getRoomNum());
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.HEAT, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("RegisterActivity", "心跳===" + responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });

        }
    }

    /**
     * 调整美颜的控制器
     *
     * @param progress 0-100
     * @return 0-9
     */
    private float getBeautyProgress(int progress) {
        SxbLog.d("shixu", "progress: " + progress);
        return (float) 9 * progress / (float) 100;
    }

    /**
     * Stores every response in results before parsing it. Code "0" or a network failure sends the
     * same request again, so results ends up holding the last response that was not code "0".
     */
    public void getGiftDate() {
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.GET, UrlUtils.GIFT_LIST, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", "----------礼物列表" + responseInfo.result);
                results = responseInfo.result;
                try {
                    JSONObject jb = new JSONObject(results);
                    if (jb.getString("code").equals("0")) {
                        getGiftDate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getGiftDate();
            }
        });
    }

    /**
     * Fetches the current user's ticket balance. Code "0" or a failure repeats the request; any
     * other code parses user_account_uticket into moneyResult.
     */
    public void geMoneyDate() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        Log.i("RegisterActivity", "用户余额00000" + UserInfoVo.DataBean.getInstance().getUid());
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MONEY_DATA, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", "用户余额111111" + responseInfo.result);
                MenberAccountBean menberAccount = GsonUtils.changeGsonToBean(responseInfo.result, MenberAccountBean.class);
                if (menberAccount.getCode().equals("0")) {
                    geMoneyDate();
                } else {
                    moneyResult = Integer.parseInt(menberAccount.getData().getUser_account_uticket());
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                geMoneyDate();
            }
        });

    }

    /**
     * Posts the gift order from the current selection: gift id and price from giftVo, the
     * serialised selection as msg, and the chat room id. Code "0" reports insufficient balance.
     * Otherwise the new balance is stored and displayed, and a GiftVo rebuilt from the response,
     * including host income, is sent to the group as a gift command.
     */
    public void getResultMoney() {
        String roomid = "" + CurLiveInfo.getChatRoomId();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("goodsid", giftVo.getGiftId());
        params.addBodyParameter("uticket", giftVo.getGiftPrice());
        params.addBodyParameter("roomid", roomid);
        params.addBodyParameter("msg", giftMessage);
        Log.i("RegisterActivity", "上个界面传过来的roomid" + roomid + "--uid" + UserInfoVo.DataBean.getInstance().getUid() + "goodsid" + giftVo.getGiftId() + "uticket" + giftVo.getGiftPrice() + "msg" + giftMessage);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.SEND_ORDER, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                SendOrder orderbean = GsonUtils.changeGsonToBean(responseInfo.result, SendOrder.class);
                Log.i("RegisterActivity", "------送完礼物后的信息------" + responseInfo.result);
                Log.i("RegisterActivity", "------送完礼物后的信息------------000000000000000000000000000------" + responseInfo.result);
                if (orderbean.getCode().equals("0")) {
                    Toast.makeText(LiveActivity.this, "余额不足", Toast.LENGTH_LONG).show();
                } else {

                    moneyResult = Integer.parseInt(orderbean.getData().getUser_account_uticket());
                    hostMoney = orderbean.getData().getZhubomoney();
                    GiftVo giftVo = new GiftVo();
                    giftVo.setAvatorUrl(orderbean.getData().getAvatorUrl());
                    giftVo.setGiftId(orderbean.getData().getGiftId());
                    giftVo.setUid(orderbean.getData().getUid());
                    giftVo.setGiftName(orderbean.getData().getGiftName());
                    giftVo.setGrade(orderbean.getData().getGrade());
                    giftVo.setGiftPrice(orderbean.getData().getGiftPrice());
                    giftVo.setGiftUrl(orderbean.getData().getGiftUrl());
                    giftVo.setGiftAccount(orderbean.getData().getGiftAccount());
                    giftVo.setNickName(orderbean.getData().getNickName());
                    giftVo.setHostIncome(orderbean.getData().getZhubomoney());
                    // Group members receive this as a custom message, which refreshCuctomText
                    // turns into a gift animation and an income update.
                    mLiveHelper.sendGroupMessage(Constants.CMD_GIFT, GsonUtils.createGsonString(giftVo));
                    Log.i("RegisterActivity", "送完礼物后的余额" + moneyResult);
                    tvMenberConut.setText("" + moneyResult);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Fetches the viewers of the given room. On code "1" it stores the list and its size, updates
     * the count label and installs a new adapter whose item click opens that member's profile
     * card.
     */
    public void getMenberList(final String roomNum) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("roomnum", roomNum);
        Log.i("RegisterActivity", "----------------房间参数-----------" + roomNum);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.LIVE_MENBER_LIST, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {//请求看房间的人列表
                MenberListBean menberlistBean = GsonUtils.changeGsonToBean(responseInfo.result, MenberListBean.class);
                Log.i("RegisterActivity", "----------------房间成员信息-----------" + responseInfo.result);
                if (menberlistBean.getCode().equals("1")) {
                    menberList = menberlistBean.getData();
                    menberlistSize = menberList.size();
                    tvMembers.setText("" + menberList.size());
                    menberAdapter = new SimplAdapter(getApplicationContext(), menberList);
                    menberAdapter.setOnItemClickListener(new SimplAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads the list captured by this adapter's refresh, so the clicked
                            // position matches the rows shown.
                            watchPeopleDialog(menberList.get(position).getUid(), menberList.get(position).getNickname());
                        }
                    });
                    mRecyclerView.setAdapter(menberAdapter);
                    menberAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

        });
    }

    /**
     * Counts down from 4; each tick decrements first, so the shown values are strings[3] down to
     * strings[0].
     */
    private int countdown = 4;
    private String strings[] = {"开始", "1", "2", "3"};

    /**
     * 开播倒计时
     */
    private class FulshTime extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(what_flushTime);
        }
    }

    /**
     * Created with the activity, so it runs on the main thread. Ticks 1–4 show strings[3] through
     * strings[0] with a scale animation. Tick 5 takes countdown to -1, hides the label, cancels
     * and clears the timer and resets countdown to 4.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown < 0) {
                tv_animation.setVisibility(View.GONE);
                timer.cancel();
                timer = null;
                countdown = 4;
            } else {
                tv_animation.setText(strings[countdown]);
                Animation scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
                tv_animation.startAnimation(scale);
            }
        }
    };


}
