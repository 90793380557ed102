/*
 * Shows the signed-in user's profile page. onCreateView inflates the layout, binds the click
 * handlers and looks up the views, and every onResume posts the user's uid to the self-center
 * endpoint. The JSON reply is parsed into a SelfBean. Its fields fill the text and image views and
 * are also written to preferences under fixed keys. Two account amounts from the reply are kept in
 * fields so that Click can pass them to the income and payment screens, and each listed row opens
 * its own activity.
 */
package com.obrovio.yuenkeji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.SelfBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.view.RoundImageView;
import com.obrovio.yuenkeji.yeke.ContributeActivity;
import com.obrovio.yuenkeji.yeke.EditorActivity;
import com.obrovio.yuenkeji.yeke.IncomeActivity;
import com.obrovio.yuenkeji.yeke.LevelActivity;
import com.obrovio.yuenkeji.yeke.MyFansActivity;
import com.obrovio.yuenkeji.yeke.MyFollowActivity;
import com.obrovio.yuenkeji.yeke.PayActivity;
import com.obrovio.yuenkeji.yeke.R;
import com.obrovio.yuenkeji.yeke.RenZhengActivity;
import com.obrovio.yuenkeji.yeke.SettingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.qcloud.suixinbo.utils.Constants;

/**
 * Profile tab fragment that holds a reference to every view it fills; initView finds them once per
 * created view, and the network callback writes to them later.
 */
public class MyFragment extends Fragment{
    private RoundImageView imgAvator;
    private TextView tvNickName,tvUpaId,tvSignature,tvFans,tvFocus,tvLevel,tvCotribute,tvIncome,tvPay,tvSend;
    /**
     * Account amounts from the last successful reply, null until one arrives; Click forwards them
     * as extras to IncomeActivity and PayActivity.
     */
    private String userAccountUshield,userAccountUticket;
    private ImageView imgLevel,imgGender;
    private RelativeLayout rl_fans,rl_attention;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //使用布局加载器将myfragment布局转换为view对象，
        View view = inflater.inflate(R.layout.myfragment, container,false);
        // Binds the @OnClick method Click to the view ids it lists; without this call the rows
        // would not respond to taps.
        ViewUtils.inject(this,view);
        // Runs after inflation because every lookup searches the freshly inflated tree.
        initView(view);
        return view;
    }

    /**
     * 每次界面可见时重新加载个人中心数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, not only on creation, so changes made in screens
        // opened from here appear once the user comes back.
        initData();
    }
/**
 * 初始化界面
 * @param view  布局根视图，控件都从这里查找
 */
    private void initView(View view) {
        tvSend=(TextView)view.findViewById(R.id.tvSends);
        tvNickName=(TextView)view.findViewById(R.id.tv_id);
        tvUpaId=(TextView)view.findViewById(R.id.upa_id);
        tvSignature=(TextView)view.findViewById(R.id.tv_sign);
        tvFans=(TextView)view.findViewById(R.id.tv_fans_number);
        tvFocus=(TextView)view.findViewById(R.id.tv_attention_number);
        tvLevel=(TextView)view.findViewById(R.id.tv_lv_number);
        tvCotribute=(TextView)view.findViewById(R.id.tv_contributions_number);
        tvIncome=(TextView)view.findViewById(R.id.tv_income_number);
        tvPay=(TextView)view.findViewById(R.id.tv_money_number);
        imgLevel=(ImageView)view.findViewById(R.id.img_levels);
        imgGender=(ImageView)view.findViewById(R.id.sex);
        imgAvator=(RoundImageView)view.findViewById(R.id.img_avator);
        // The avatar gets rounded corners with radius 60; the picture itself is loaded later by
        // bitmapUtils in initData.
        imgAvator.setType(RoundImageView.TYPE_ROUND);
        imgAvator.setBorderRadius(60);
        rl_fans=(RelativeLayout)view.findViewById(R.id.rl_fans);
        rl_attention=(RelativeLayout)view.findViewById(R.id.rl_attention);
    }

    private void initData() {
        RequestParams params=new RequestParams();
        // The uid comes from the shared UserInfoVo singleton, and the server identifies whose
        // profile to return by it.
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());
        // Asynchronous POST; the callbacks below run later and write straight into the views found
        // in initView.
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST,UrlUtils.SELF_CENTER,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity","--个人中心界面的数据--"+responseInfo.result);
                // An empty body counts as a failure and only shows a toast, so the views keep
                // their previous values.
                if(responseInfo.result.equals("")){
                    Toast.makeText(QavsdkApplication.getContext(),"获取个人中心数据失败",Toast.LENGTH_SHORT).show();
                }else{
                    SelfBean selfBean= GsonUtils.changeGsonToBean(responseInfo.result,SelfBean.class);
                    // Views are filled only when the code is anything other than "0"; a "0" reply
                    // changes nothing and shows no message.
                    if(!selfBean.getCode().equals("0")){
                        tvCotribute.setText(selfBean.getData().getContribution());
                        Log.i("RegisterActivity","-------贡献榜--------"+selfBean.getData().getContribution());
                        // Joins the prefix "送出" with the sent-ticket count, e.g. "12" is shown as
                        // "送出12".
                        tvSend.setText("送出"+selfBean.getData().getSendticket());
                        tvNickName.setText(selfBean.getData().getNickname());
                        // Shows the uid with an "ID:" prefix, e.g. uid "1001" becomes "ID:1001".
                        tvUpaId.setText("ID:"+selfBean.getData().getUid());
                        tvSignature.setText(selfBean.getData().getUser_signature());
                        // Gender "0" selects img_sex; any other value, including an empty string,
                        // selects img_man.
                        if(selfBean.getData().getUser_gender().equals("0")){
                            imgGender.setImageResource(R.mipmap.img_sex);
                        }else{
                            imgGender.setImageResource(R.mipmap.img_man);
                        }
                        tvFans.setText(selfBean.getData().getUser_fans());
                        tvFocus.setText(selfBean.getData().getUser_focus());
                        // The grade must parse as an integer; "3" is shown as "3级".
                        tvLevel.setText(Integer.parseInt(selfBean.getData().getGrade())+"级");
                        // rank_str is indexed from zero while grades start at 1, so grade 3 uses
                        // rank_str[2]; the grade must lie between 1 and the array's length.
                        imgLevel.setImageResource(Constants.rank_str[Integer.parseInt(selfBean.getData().getGrade())-1]);
                        // The income label shows the account ushield value, which Click also sends
                        // as the "income" extra.
                        tvIncome.setText(selfBean.getData().getUser_account_ushield());
                        // The payment label shows the pay uticket value, while the field set two
                        // lines below keeps the account uticket that PayActivity receives.
                        tvPay.setText(selfBean.getData().getUser_pay_uticket());
                        userAccountUshield=selfBean.getData().getUser_account_ushield();
                        userAccountUticket=selfBean.getData().getUser_account_uticket();
                        // The avatar URL is loaded into the round view by the shared bitmapUtils
                        // and also stored under "avator" just below.
                        QavsdkApplication.bitmapUtils.display(imgAvator, selfBean.getData().getFace());
                        // Mirrors the profile fields into preferences under fixed keys so other
                        // screens can read them without another request; every successful resume
                        // overwrites the same keys.
                        PrefUtils.setString(QavsdkApplication.getContext(),"avator",selfBean.getData().getFace());
                        PrefUtils.setString(QavsdkApplication.getContext(),"gender",selfBean.getData().getUser_gender());
                        PrefUtils.setString(QavsdkApplication.getContext(),"signature",selfBean.getData().getUser_signature());
                        PrefUtils.setString(QavsdkApplication.getContext(),"emotion",selfBean.getData().getEmotion_state());
                        PrefUtils.setString(QavsdkApplication.getContext(),"age",selfBean.getData().getUser_age());
                        PrefUtils.setString(QavsdkApplication.getContext(),"nickname",selfBean.getData().getNickname());
                        PrefUtils.setString(QavsdkApplication.getContext(),"grade",selfBean.getData().getGrade());
                        PrefUtils.setString(QavsdkApplication.getContext(),"address",selfBean.getData().getUser_address());
                        PrefUtils.setString(QavsdkApplication.getContext(),"job",selfBean.getData().getUser_occupation());
                        PrefUtils.setString(QavsdkApplication.getContext(),"user_income_ushield",selfBean.getData().getUser_income_ushield());
                        PrefUtils.setString(QavsdkApplication.getContext(),"user_account_uticket",selfBean.getData().getUser_account_uticket());
                        PrefUtils.setString(QavsdkApplication.getContext(),"certify_state",selfBean.getData().getCertify_state());
                        // Called only after every preference write above has been made.
                        UserInfoVo.DataBean.getInstance().getCache(QavsdkApplication.getContext());
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows the shared error string, and the views keep whatever the
                // previous load put there.
                Toast.makeText(QavsdkApplication.getContext(),R.string.internet_error,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Bound by ViewUtils.inject in onCreateView; every id in this list has a case in the switch
     * below, and a new id needs both.
     */
    @OnClick({R.id.rl_incomes,R.id.rl_money,R.id.rl_levels,R.id.rl_contribution,R.id.img_editor,R.id.rl_register,R.id.rl_settings,R.id.rl_fans,R.id.rl_attention})
    public  void  Click(View view){
        switch (view.getId()){
            case R.id.rl_fans:
                Intent intent7=new Intent(getActivity(), MyFansActivity.class);
                startActivity(intent7);
                break;
            case R.id.rl_attention:
                Intent intent8=new Intent(getActivity(), MyFollowActivity.class);
                startActivity(intent8);
                break;
            case R.id.img_editor:
                Intent intent1=new Intent(getActivity(), EditorActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_contribution:
                Intent intent3=new Intent(getActivity(), ContributeActivity.class);
                // ContributeActivity receives the current user's uid under the key "uidsender".
                intent3.putExtra("uidsender", UserInfoVo.DataBean.getInstance().getUid());
                startActivity(intent3);
                break;
            case R.id.rl_levels:
                Intent intent5=new Intent(getActivity(), LevelActivity.class);
                startActivity(intent5);
                break;
            case R.id.rl_incomes:
                Intent intent4=new Intent(getActivity(), IncomeActivity.class);
                // Both extras carry the ushield balance, one from the label text and one from the
                // stored field; before any successful load the label holds the layout's text and
                // the field is null.
                intent4.putExtra("income",tvIncome.getText().toString());
                intent4.putExtra("mytoal",userAccountUshield);
                startActivity(intent4);
                break;
            case R.id.rl_money:
                Intent intent6=new Intent(getActivity(), PayActivity.class);
                // The key "mytotal" carries the account uticket, which is null if no successful
                // load has happened yet.
                intent6.putExtra("mytotal",userAccountUticket);
                startActivity(intent6);
                break;
            case R.id.rl_register:
                Intent intent=new Intent(getActivity(), RenZhengActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_settings:
                Intent intent2=new Intent(getActivity(), SettingActivity.class);
                startActivity(intent2);
                break;
        }
    }
    /**
     * 礼物套餐
     */
    private  void  getGift(){
        // Posts the uid to the recharge endpoint and only logs the reply; a failure is ignored
        // without any message.
        RequestParams params=new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());//这里是传参数,和服务器拿到参数时的名字相同即可
        //httputis发送网络请求，这里需要传递的参数都封装在params对像里面，
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST,UrlUtils.RECHARGE,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", "礼物套餐====" + responseInfo.result);
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });


    }
}
