/*
 * Shows another user's profile page. onCreate reads the target uid from the launching intent and
 * binds the views, then initData posts the viewer's and target's uids to the profile endpoint
 * behind a progress dialog. It fills the texts, avatar, gender and level icons and up to three
 * contributor avatars from the parsed reply. The reply also sets isFocus and nickName, which the
 * follow toggle and the message row read later. Focus and UNFocus switch isFocus and the label at
 * once, send the change, and switch both back if the request fails.
 */
package com.obrovio.yuenkeji.yeke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.PersonSelfBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.ImageLoaderHelper;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.qcloud.suixinbo.utils.Constants;

import java.util.List;

public class PersonSelfActivity extends AppCompatActivity {

    private ImageView imgAvators;
    private TextView tvSends;
    private TextView tvNickName;
    private TextView tvSignature;
    private TextView tvFansNumber;
    private TextView tvFocusNumber;
    private ImageView imgLevels;
    private ImageView imgGender;
    private TextView tvAge;
    private TextView tvJob;
    private TextView tvUpaId;
    private RelativeLayout rl_message;
    private RelativeLayout rl_upa;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    /**
     * Uid of the profile being viewed; sent as uidtwo in every request here and passed on to the
     * contribution and message screens.
     */
    private String uidsender;
    private ProgressDialog dialog;
    /**
     * Set to 1 in initData and sent as the page number; nothing else here changes it.
     */
    private int pagenum = 0;
    /**
     * Top contributors from the last reply; only its size and its first three faces are used.
     */
    private List<PersonSelfBean.DataBean.ContributionthreeBean> mList;
    private TextView tv_blackname;
    private TextView tv_focus;
    /**
     * Follow state as the server's string, "0" or "1"; null until the profile reply arrives, so a
     * focus tap before then matches neither branch and does nothing.
     */
    private String isFocus;
    private TextView tv_message;
    /**
     * Null until the profile reply arrives; the message row passes whatever it holds at tap time.
     */
    private String nickName;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personself);
        // Wires the @OnClick handler below to its view ids; it needs setContentView to have run
        // first so those views exist.
        ViewUtils.inject(this);

        // Null if the launching intent carries no "uidsender" extra, and that null is then sent as
        // uidtwo.
        uidsender = getIntent().getStringExtra("uidsender");
        initView();
        initData();
    }

    private void initView() {

        imgAvators = (ImageView) findViewById(R.id.img_avator);
        tvSends = (TextView) findViewById(R.id.tvSends);
        tvNickName = (TextView) findViewById(R.id.tv_id);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvFansNumber = (TextView) findViewById(R.id.tv_fans_number);
        tvFocusNumber = (TextView) findViewById(R.id.tv_attention_number);

        tvAge = (TextView) findViewById(R.id.tv_age);
        tvJob = (TextView) findViewById(R.id.tv_job);
        tvUpaId = (TextView) findViewById(R.id.tv_upaid);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        tv_message = (TextView) findViewById(R.id.tv_message);

        tv_blackname = (TextView) findViewById(R.id.tv_blackname);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);

        imgGender = (ImageView) findViewById(R.id.sex);
        imgLevels = (ImageView) findViewById(R.id.img_levels);

        rl_upa = (RelativeLayout) findViewById(R.id.rl_upa);
        // Opens the contribution screen for the same target uid.
        rl_upa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonSelfActivity.this, ContributeActivity.class);
                intent.putExtra("uidsender", uidsender);
                startActivity(intent);
            }
        });

        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        // Opens the message list with the target uid and the nickname loaded so far.
        rl_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonSelfActivity.this, MessageListActivity.class);
                intent.putExtra("uidsender", uidsender);
                intent.putExtra("nickname", nickName);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        RequestParams params = new RequestParams();
        // Always requests the first page.
        pagenum = 1;
        params.addBodyParameter("pagenum", pagenum + "");
        // uidone is the logged-in user from the shared singleton and uidtwo is the profile owner,
        // so the reply can say whether one follows the other.
        params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("uidtwo", uidsender);
        // Shown before sending and dismissed in both callbacks, so it blocks the screen for the
        // length of one request.
        dialog = new ProgressDialog(PersonSelfActivity.this);
        dialog.setMessage("正在获取信息...");
        dialog.show();
        Log.i("RegisterActivity", "个人主页==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/Membermain");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.PERSON_SELF, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", "个人主页信息==" + responseInfo.result);

                PersonSelfBean personSelf = GsonUtils.changeGsonToBean(responseInfo.result, PersonSelfBean.class);
                // Dismissed before the code check so the dialog closes on both the error and the
                // success branch.
                dialog.dismiss();
                // A code of "0" means failure and only shows a toast; any other code is treated as
                // success.
                if (personSelf.getCode().equals("0")) {
                    Toast.makeText(PersonSelfActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                } else {

                    tvSends.setText(personSelf.getData().getSend() + "");
                    tvNickName.setText(personSelf.getData().getNickname() + "");
                    tvSignature.setText(personSelf.getData().getUser_signature() + "");
                    tvFansNumber.setText(personSelf.getData().getUser_fans() + "");
                    tvFocusNumber.setText(personSelf.getData().getUser_focus() + "");
                    tvAge.setText(personSelf.getData().getUser_age() + "");
                    tvJob.setText(personSelf.getData().getUser_occupation() + "");
                    tvUpaId.setText(personSelf.getData().getUid() + "");
                    // Kept for the focus tap in Click, which picks Focus or UNFocus from it.
                    isFocus = personSelf.getData().getIsfans();
                    nickName = personSelf.getData().getNickname();
                    // Runs before the first loadround call, which covers the contributor avatars
                    // below as well.
                    ImageLoaderHelper.init(PersonSelfActivity.this);
                    ImageLoaderHelper.loadround(personSelf.getData().getFace(), imgAvators);

                    // A value other than "0" or "1" leaves the label as the layout set it.
                    if (isFocus.equals("0")) {
                        tv_focus.setText("关注");
                    } else if (isFocus.equals("1")) {
                        tv_focus.setText("已关注");

                    }

                    mList = personSelf.getData().getContributionthree();

                    // "0" shows img_sex; any other value shows img_man.
                    if (personSelf.getData().getUser_gender().equals("0")) {
                        imgGender.setImageResource(R.mipmap.img_sex);
                    } else {
                        imgGender.setImageResource(R.mipmap.img_man);
                    }

                    // The grade is 1-based, so grade "3" selects index 2 of rank_str.
                    imgLevels.setImageResource(Constants.rank_str[Integer.parseInt(personSelf.getData().getGrade()) - 1]);

                    // Each size from 0 to 3 shows that many avatar slots in order and hides the
                    // rest; for 2, img1 and img2 are shown and img3 is hidden.
                    if (mList.size() == 0) {
                        img1.setVisibility(View.GONE);
                        img2.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);

                    }

                    if (mList.size() == 1) {

                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.GONE);
                        img3.setVisibility(View.GONE);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(0).getFace(), img1);

                    }


                    if (mList.size() == 2) {

                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.GONE);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(0).getFace(), img1);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(1).getFace(), img2);

                    }


                    if (mList.size() == 3) {

                        img1.setVisibility(View.VISIBLE);
                        img2.setVisibility(View.VISIBLE);
                        img3.setVisibility(View.VISIBLE);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(0).getFace(), img1);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(1).getFace(), img2);
                        ImageLoaderHelper.loadround(personSelf.getData().getContributionthree().get(2).getFace(), img3);

                    }

                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Closes the dialog and leaves every field at its layout default; isFocus stays
                // null.
                dialog.dismiss();
                Toast.makeText(PersonSelfActivity.this, "网络获取失败", Toast.LENGTH_SHORT).show();

            }
        });


    }

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.rl_focus})
    public void Click(View view) {

        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_focus:

                // Comparing the constant first keeps a null isFocus from throwing.
                if ("0".equals(isFocus)) {
                    Focus();
                } else if ("1".equals(isFocus)) {
                    UNFocus();
                }

                break;

            case R.id.rl_message:
                Intent intent = new Intent(PersonSelfActivity.this, MessageListActivity.class);
                intent.putExtra("uidsender", uidsender);
                intent.putExtra("nickname", nickName);
                startActivity(intent);
                break;

        }
    }

    /**
     * Updates state and label before the request so the tap shows at once; success only logs and
     * does not read the server's reply, and failure puts "1" and its label back.
     */
    private void UNFocus() {

        isFocus = "0";
        tv_focus.setText("关注");

        RequestParams params = new RequestParams();
        params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("uidtwo", uidsender);
        Log.i("RegisterActivity", "个人主页==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/cancelconcern");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_REMOVEFOLLOW, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", responseInfo.result + "取消关注");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isFocus = "1";
                tv_focus.setText("已关注");
                Toast.makeText(PersonSelfActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Mirror of UNFocus: switches to "1" before sending, and failure restores "0" and its label.
     */
    private void Focus() {

        isFocus = "1";
        tv_focus.setText("已关注");
        RequestParams params = new RequestParams();
        params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
        params.addBodyParameter("uidtwo", uidsender);
        Log.i("RegisterActivity", "个人主页==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/concern");
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.MYFOLLOW_FOLLOW, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("RegisterActivity", responseInfo.result + "已关注");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                isFocus = "0";
                tv_focus.setText("关注");
                Toast.makeText(PersonSelfActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }
        });


    }


}
