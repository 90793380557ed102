/*
 * Handles identity verification. The user picks a photo from the gallery, and its file is uploaded
 * with the uid as multipart form data to the verification endpoint. The status lives under key
 * certify_state in the config SharedPreferences via PrefUtils. It is read at start and again after
 * each successful upload, and "1" is the only value shown as pending review. After a successful
 * upload the image is displayed from the URL the server returns.
 */
package com.obrovio.yuenkeji.yeke;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.qcloud.suixinbo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证：选择身份证照片上传，认证状态保存在本地 certify_state
 * certify_state: "1" 已提交认证照片(审核中), 其他 未认证
 */
public class RenZhengActivity extends AppCompatActivity {

    /**
     * The request code that links the gallery pick to its result in onActivityResult.
     */
    private static final int IMAGE_PICK = 1;

    @ViewInject(R.id.tv_renzheng_state)
    private TextView tvState;
    @ViewInject(R.id.img_renzheng)
    private ImageView imgPhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renzheng);
        ViewUtils.inject(this);
        showState();
    }

    @OnClick({R.id.rl_back, R.id.iv_back, R.id.btn_renzheng_upload})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_renzheng_upload://从相册选择身份证照片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // Restricts the picker to images in external media storage.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, IMAGE_PICK);
                break;
        }
    }

    //显示本地保存的认证状态
    private void showState() {
        // Defaults to "0" when nothing is saved, which shows as not verified.
        String state = PrefUtils.getString(this, "certify_state", "0");
        if ("1".equals(state)) {
            tvState.setText("已提交，审核中");
        } else {
            tvState.setText("未认证");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (requestCode == IMAGE_PICK && resultCode == RESULT_OK && data != null) {
            // The content URI is turned into a file path because the upload sends a File. A null
            // path skips the upload.
            String path = UIUtils.getPath(this, data.getData());
            if (path != null) {
                sendimg(path);
            }
        }
    }

    //上传认证照片
    private void sendimg(String pic) {
        // A separate loopj client, built anew for each upload, sends the multipart request.
        AsyncHttpClient client = new AsyncHttpClient();
        com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        File file = new File(pic);
        Log.i("RenZhengActivity", pic + "**************");
        try {
            rp.add("uid", UserInfoVo.DataBean.getInstance().getUid());
            // put with a File declares FileNotFoundException for a file that cannot be opened.
            rp.put("img", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(UrlUtils.REN_ZHENG, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                Log.i("RenZhengActivity", "上传认证照片返回信息" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Only code "0" counts as failure. Any other code is treated as success.
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "上传成功，等待审核", Toast.LENGTH_SHORT).show();
                        QavsdkApplication.bitmapUtils.display(imgPhoto, jb.getString("data"));
                        // Saving "1" keeps the pending state across restarts, and showState then
                        // rereads it for display.
                        PrefUtils.setString(getApplicationContext(), "certify_state", "1");
                        showState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport or HTTP errors leave the saved state unchanged.
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
