/*
 * Holds the server endpoint addresses the app calls, each formed by appending a fixed path to one
 * base address. All values are static final strings computed once when the class loads, so they
 * all share whatever base address was resolved at that moment. Some constants resolve to the same
 * address: QQ_LOGIN equals LOGIN_URL, and BIND_CODE equals REGISTER_URL_CODE.
 */
package com.obrovio.yuenkeji.utils;

/**
 * 类描述：地址utils
 */
public class UrlUtils {

    /**
     * Uses the system property server.url when it is set and the literal default otherwise. The
     * property is read only once, so setting it after the class has loaded changes none of the
     * URLs. This field must stay declared above the others, because Java rejects a simple-name use
     * of a static field in an initializer that appears before the field's declaration.
     */
    public static final String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10");

    //登录
    public static final String LOGIN_URL = SERVER_URL + "/Home/User/login";

    //QQ登录
    public static final String QQ_LOGIN = SERVER_URL + "/Home/User/login";

    //绑定手机
    public static final String YAN_ZHENG = SERVER_URL + "/Home/User/binding";

    //记录
    public static final String RECORD_URL = SERVER_URL + "/Home/Member/historyupa";

    //查询钻石
    public static final String MONEY_DATA = SERVER_URL + "/Home/User/onehasticket";

    //热门列表
    public static final String GET_LIVELIST = SERVER_URL + "/Home/Member/zhibolisthot";

    //最新列表
    public static final String NWELIVE_LIST = SERVER_URL + "/Home/Member/zhibolistnew";

    //直播礼物
    public static final String GIFT_LIST = SERVER_URL + "/Home/Goods/index";

    //轮播图
    public static final String GET_LUNBO = SERVER_URL + "/Home/Member/advertisement";

    //查看所有的贡献值
    public static final String CONTRIBUTION = SERVER_URL + "/Home/Member/watchallcontribution";

    //直播中所有观众列表
    public static final String LIVE_MENBER_LIST = SERVER_URL + "/Home/Member/oneroominfos";

    //心跳
    public static final String HEAT = SERVER_URL + "/Home/member/heartbeat";

    //房间信息
    public static final String NEW_ROOM_INFO = SERVER_URL + "/Home/member/roominfo";

    //关闭房间
    public static final String STOP_ROOM = SERVER_URL + "/Home/member/closeroom";

    //成员观看直播
    public static final String MENBER_WATCH = SERVER_URL + "/Home/Member/watchlive";

    //成员退出观看
    public static final String MENBR_QUILT = SERVER_URL + "/Home/Member/cancelwatch";

    //下单
    public static final String SEND_ORDER = SERVER_URL + "/Home/Order/add";

    //成员扣除余额
    public static final String DEDUCT_MONEY = SERVER_URL + "/Home/Member/watchlivemoney";

    //修改个人信息
    public static final String CHANGE = SERVER_URL + "/Home/Member/modifyselfinfo";

    //获取验证码
    public static final String REGISTER_URL_CODE = SERVER_URL + "/Home/Public/SMScode";

    //绑定验证码
    public static final String BIND_CODE = SERVER_URL + "/Home/Public/SMScode";

    //注册
    public static final String REGISTER_URL = SERVER_URL + "/Home/User/register";

    //搜索好友
    public static final String SEARCH_FRIEND = SERVER_URL + "/Home/Member/seacherfriends";

    //搜索用户
    public static final String SEARCH_SOMEONE = SERVER_URL + "/Home/Member/onedetails";

    //更改头像
    public static final String UP_AVATOR = SERVER_URL + "/Home/Member/modifyheadimg";

    //关注
    public static final String MYFOLLOW_FOLLOW = SERVER_URL + "/Home/Member/concern";

    //取消关注
    public static final String MYFOLLOW_REMOVEFOLLOW = SERVER_URL + "/Home/Member/cancelconcern";

    //获取一个关注列表
    public static final String MYFOLLOW_GETFOLLOWER = SERVER_URL + "/Home/Member/watchmyfocus";

    //个人中心
    public static final String SELF_CENTER = SERVER_URL + "/Home/Member/oneselfmessage";

    //获取一个粉丝列表
    public static final String MYFANS_GETFANS = SERVER_URL + "/Home/Member/watchmyfans";

    //认证
    public static final String REN_ZHENG = SERVER_URL + "/Home/Member/identifierimg";

    //个人中心,我的
    public static final String PERSON_SELF = SERVER_URL + "/Home/Member/Membermain";

    //关注列表
    public static final String FOCUS_LIST = SERVER_URL + "/Home/Member/zhibolistfocus";

    //聊天详情
    public static final String TALK_TO = SERVER_URL + "/Home/Member/onemessagedetail";

    //发送私信
    public static final String SEND_MESSAGE = SERVER_URL + "/Home/Member/messageself";

    //消息
    public static final String MESSAGE_LIST = SERVER_URL + "/Home/Member/mymessagelists";

    /**
     * Built like the rest, from SERVER_URL plus a fixed path, so it too is settled when the class
     * loads. Unlike its neighbours, it carries no label.
     */
    public static final String DRAW_BACK = SERVER_URL + "/Home/Member/useroption";

    //提现
    public static final String GET_MONEY = SERVER_URL + "/Home/OrderRmb/tixian";

    //收支明细
    public static final String MONEY_ZC = SERVER_URL + "/Home/Member/mymoneyzc";

    //充值套餐
    public static final String RECHARGE = SERVER_URL + "/Home/User/recharge";
}
