/*
 * Shows one private conversation with another user and lets the signed-in user send messages to
 * that user. The other user's id and nickname come from the launching Intent extras "uidsender"
 * and "nickname", which MessageActivity sets. getdata posts a page number to the talk endpoint and
 * inserts the returned page at the top of mList, so each further page is placed above the rows
 * already shown. sendMessage posts the typed text and appends the data the server returns at the
 * bottom. Both paths redraw through the adapter that was built on mList.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.yuenkeji.adpter.ChatMsgViewAdapter;
import com.obrovio.yuenkeji.bean.MessageListBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends AppCompatActivity {
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Chat rows in display order. getdata inserts at the front and sendMessage appends at the end,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<MessageListBean.DataBean> mList = new ArrayList<>();
    private ChatMsgViewAdapter adapter;
    private ListView mlistView;
    private EditText edtContent;
    private Button btnSend;
    /**
     * Counts pages fetched. It is never reset here, so both pull directions move on to the next
     * page.
     */
    private int pagenum = 0;
    /**
     * Id of the other participant, read from the "uidsender" extra, or null if that extra is
     * absent.
     */
    private String uidsender;
    private String nickName;
    private TextView tv_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        // Read before initView so the title can show nickName, and before getdata so the first
        // request carries uidsender.
        uidsender = intent.getStringExtra("uidsender");
        nickName = intent.getStringExtra("nickname");
        Log.i("RegisterActivity", "被发送者的id==" + uidsender + "========");
        initView();
        getdata();
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.message_detail);
        mPullRefreshListView.getRefreshableView().setDividerHeight(1);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        // There is no setMode call here, so the library's default mode applies; the labels are
        // still set on the end loading layout.
        mPullRefreshListView.setOnRefreshListener(onRefreshListener);
        mlistView = mPullRefreshListView.getRefreshableView();
        adapter = new ChatMsgViewAdapter(MessageListActivity.this, mList);
        mlistView.setAdapter(adapter);
        registerForContextMenu(mlistView);
        edtContent = (EditText) findViewById(R.id.message_list_et_sendmessage);//发送内容
        btnSend = (Button) findViewById(R.id.message_list_btn_send);
        tv_title= (TextView) findViewById(R.id.tv_title);
        // If the "nickname" extra was not passed, nickName is null and setText shows an empty
        // title.
        tv_title.setText(nickName);
    }
        /**
         * The back controls close the screen and the send button calls sendMessage; any other
         * bound id falls through to default and does nothing.
         */
        @OnClick({R.id.rl_back,R.id.iv_back,R.id.message_list_btn_send,R.id.message_list_unused_click})
        public void Click(View view){
            switch (view.getId()){
                case R.id.rl_back:
                    finish();
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.message_list_btn_send:
                    sendMessage();
                    break;
                default:
                    break;
            }
        }
        /**
         * Both directions run the same getdata, so pull-down and pull-up alike request the next
         * page and insert it at the top.
         */
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                getdata();

            }
        };

        private void sendMessage() {
            // Blank input is rejected before any request is made. TextUtils.isEmpty only catches
            // zero length, so whitespace-only text is still sent.
            if (TextUtils.isEmpty(edtContent.getText().toString())) {
                Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                // The sender is the signed-in user (uidone) and the recipient is the other
                // participant (uidtwo); getdata uses the same two keys the other way round.
                params.addBodyParameter("uidone", UserInfoVo.DataBean.getInstance().getUid());
                params.addBodyParameter("uidtwo", uidsender);
                params.addBodyParameter("content", edtContent.getText().toString());
                Log.i("RegisterActivity", "发送消息是否成功==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/mymessagelists");
                QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.SEND_MESSAGE, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("RegisterActivity", "发送消息是否成功==" + result);
                        MessageListBean messageBean = GsonUtils.changeGsonToBean(result, MessageListBean.class);
                        if (messageBean.getCode().equals("1")) {
                            // The response's data is appended at the bottom, and then the box is
                            // cleared so the same text is not sent again by a second tap.
                            mList.addAll(messageBean.getData());
                            adapter.notifyDataSetChanged();
                            edtContent.setText("");
                            //关闭软件盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // 得到InputMethodManager的实例
                            boolean isOpen = imm.isActive();
                            // isActive() with no argument is true when any view currently holds
                            // the input method, so the keyboard is hidden only when it may be
                            // showing.
                            if (isOpen) {
                                // 如果开启
                                imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
                                // 关闭软键盘
                            }
                        } else {
                            Toast.makeText(MessageListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the typed text stays in the box, so it can be sent again as
                        // is.
                        Toast.makeText(MessageListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


        private void getdata() {
            RequestParams params = new RequestParams();
            // Incremented before sending and decremented in onFailure, so a failed page is asked
            // for again on the next pull; e.g. pages 1 and 2 loaded and page 3 failing puts
            // pagenum back to 2.
            pagenum++;//每次加1
            params.addBodyParameter("pagenum", pagenum + "");
            // The current user goes in uidtwo and the other participant in uidone, the reverse of
            // sendMessage.
            params.addBodyParameter("uidtwo", UserInfoVo.DataBean.getInstance().getUid());
            params.addBodyParameter("uidone", uidsender);
            Log.i("RegisterActivity", "消息列表==" + UserInfoVo.DataBean.getInstance().getUid() + "========http://203.0.113.10/Home/Member/mymessagelists");
            QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtils.TALK_TO, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    Log.i("RegisterActivity", "消息列表result==" + result);
                    MessageListBean messageBean = GsonUtils.changeGsonToBean(result, MessageListBean.class);
                    if (messageBean.getCode().equals("1")) {
                        // Inserting each item at index i keeps the page's own order while placing
                        // the whole page before the existing rows; e.g. page [a,b] onto [x,y]
                        // gives [a,b,x,y].
                        for (int i = 0; i < messageBean.getData().size(); i++) {
                            mList.add(i, messageBean.getData().get(i));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MessageListActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    // Ends the pull animation whatever the response code; a non-"1" code leaves
                    // mList untouched.
                    mPullRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    pagenum--;
                    mPullRefreshListView.onRefreshComplete();
                    Toast.makeText(MessageListActivity.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }
